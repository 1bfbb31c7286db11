package zallavo.IDTE.modIVC;

import zallavo.IDTE.generale2010.Assistenza;
import zallavo.IDTE.generale2010.BaseTelem;
import zallavo.IDTE.generale2010.CF;
import zallavo.IDTE.generale2010.Diagnostici;
import zallavo.IDTE.generale2010.Util;
import zallavo.IDTE.liquidatori2010.ContenutoDocumento;
import zallavo.IDTE.liquidatori2010.Costanti;
import zallavo.IDTE.liquidatori2010.ImpegnoTrasmettere;
import zallavo.IDTE.liquidatori2010.ModelloLiquidazione;
import zallavo.IDTE.resources.RecordParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks of a single IVC record B and of the CD quadro; the mode comes from
 * BaseTelem.currentSystem: 0 and 3 are assistance, 6 return code only.
 */
public class ModelloIVC10 extends ModelloLiquidazione implements Assistenza {

    boolean assistenza = false;
    boolean soloRc = false;

    public String getVersione() {
        return "2.0.0";
    }

    // codice "XXBnn": imposta il campo nn del record B
    // altrimenti codice e' il nome di una cella del documento (es. "CDxxxxyy")
    // il valore viene arrotondato e scritto solo se currentSystem vale 0
    public void inserisciCampo(String codice, double valore) {

        // Any code starting with 'X' goes to record B, the field number read from index 3: "XXB37"
        // writes field 37.
        if (BaseTelem.currentSystem == 0) {
            if (codice.charAt(0) == 'X') {
                getRecordB().impostaValore(String.valueOf(Math.round(valore)), Integer.parseInt(codice.substring(3)));
            } else {
                dich.scriviValoreCampo(codice, Math.round(valore));
            }
        }
    }

    /**
     * Record B checks run first because they set codFiscDichiarante used by the later diagnostics;
     * the confirmation flag lowers the gravity from 14 to 8.
     */
    public int liquida() {

        int rc = 0;
        assistenza = (BaseTelem.currentSystem == 0 || BaseTelem.currentSystem == 3);
        soloRc = (BaseTelem.currentSystem == 6);

        codGravConferma = flagConferma ? 8 : 14;
        codFiscDichiarante = BS(2).trim();
        codGravDatiIncoerenti = Costanti.BLOCCANTE_NO_BP;

        rc = Util.aggRc(rc, liquidaTRecB());
        rc = Util.aggRc(rc, liquidaCD());
        rc = Util.aggRc(rc, liquidaTRecBTipoFornitore());

        return rc;
    }

    /**
     * Every gravity is BLOCCANTE_NO_BP here; only "AN" and "CD" run checks, any other quadro does
     * nothing.
     */
    public void liquidaAssistenza(String quadro, String modulo) {

        assistenza = (BaseTelem.currentSystem == 0 || BaseTelem.currentSystem == 3);
        codFiscDichiarante = BS(2).trim();
        CODWARNING = Costanti.BLOCCANTE_NO_BP;

        codGravConferma = Costanti.BLOCCANTE_NO_BP;
        codGravDatiIncoerenti = Costanti.BLOCCANTE_NO_BP;

        if (quadro.equals("AN")) {
            liquidaTRecB();
        }
        if (quadro.equals("CD")) {
           liquidaCD();
        }
    }

    /**
     * In assistance or return-code mode the cells of module 00000001 are copied into record B
     * fields 14 and 21..38, so the same field checks apply, and diagnostics name the cell
     * ("CD00002100000001") instead of "XXB21".
     */
    public int liquidaCD() {

        int rcVariabile = 0;
        int rc = 0;
        long b21lim = 0;
        long b26lim = 0;
        long b37calc = 0;
        long b38calc = 0;
        String codice = "XXB";
        String mod = "";

        if (assistenza || soloRc) {
            codice = "CD0000";
            mod = "00000001";
            recordB.impostaValore(S("CD000014" + mod), 14);

            // copia nel record B i valori delle celle 21..38 del modulo
            for (int i = 21; i <= 38; i++) {
                recordB.impostaValore(String.valueOf(L("CD0000" + i + mod)), i);
            }
            // Field 8 is cleared first and set to 1 by any of 3500, 3501, 3515, 3516; like every
            // inserisciCampo it is written only with currentSystem 0.
            inserisciCampo("XXB08", 0); // pre set della facciata
            // In assistance these checks carry gravity 4, elsewhere the confirmation gravity.
            rcVariabile = 4;
        } else { // Telem è in un altro contesto oppure è la modalità DEFAULT
            rcVariabile = codGravConferma;
        }

        // pre set dei campi da impostare con i totali
        inserisciCampo("XXB37", 0);
        inserisciCampo("CD000037" + mod, 0);
        inserisciCampo("XXB38", 0);
        inserisciCampo("CD000038" + mod, 0);

        String codiceAttivita = BS(14).trim();
        // Only the single character "0" gives 1016; any other code not found by esisteCodAtt gives
        // 3514.
        if (codiceAttivita.trim().length() == 1 && codiceAttivita.equals("0")) {
            rc = Diagnostici.DIA( rc, codGravDatiIncoerenti, codFiscDichiarante, "1016", codice + "14" + mod, "", "");
        } else if (!Util.esisteCodAtt(codiceAttivita) ) {
            rc = Diagnostici.DIA( rc, codGravDatiIncoerenti, codFiscDichiarante, "3514", codice + "14" + mod, "", "");
        }

        // B21 - deve essere >= B22 + B23 + B24
        b21lim = BL(22) + BL(23) + BL(24);

        // Example: B21 100000 with B22 200000 gives 3500 [100000] [200000].
        if (BL(21) != 0 || BL(22) != 0 || BL(23) != 0 || BL(24) != 0) {
            // con entrambi i valori negativi si confrontano i valori assoluti
            if (BL(21) < 0 && b21lim < 0) {
                // Example: B21 -50 with limit -80 passes the plain comparison but fails here,
                // since 50 < 80.
                if (Math.abs(BL(21)) < Math.abs(b21lim)) {
                    inserisciCampo("XXB08", 1); // setta il bit nella facciata
                    rc = Diagnostici.DIA( rc, rcVariabile, codFiscDichiarante, "3500", codice + "21" + mod, BS(21), b21lim);
                }
            } else if (BL(21) < b21lim) {
                inserisciCampo("XXB08", 1); // setta il bit nella facciata
                rc = Diagnostici.DIA( rc, rcVariabile, codFiscDichiarante, "3500", codice + "21" + mod, BS(21), b21lim);
            }
        }

        // B25 - deve essere <= rigo B21
        if (BL(25) > BL(21)) {
            inserisciCampo("XXB08", 1); // setta il bit nella facciata
            rc = Diagnostici.DIA( rc, rcVariabile, codFiscDichiarante, "3515", codice + "25" + mod, BS(25), BL(21));
        }

        // B26 - deve essere >= B27 + B28 + B29
        b26lim = BL(27) + BL(28) + BL(29);

        if (BL(26) != 0 || BL(27) != 0 || BL(28) != 0 ||BL(29) != 0) {
            // oltre al controllo di B26 >= B27 + B28 + B29
            // nel caso in cui B26 e B27+B28+B29 siano entrambi negativi
            // si confrontano i valori assoluti
            if (BL(26) < 0 && b26lim < 0) {
                if (Math.abs(BL(26)) < Math.abs(b26lim)) {
                    inserisciCampo("XXB08", 1); // setta il bit nella facciata
                    rc = Diagnostici.DIA( rc, rcVariabile, codFiscDichiarante, "3501", codice + "26" + mod, BS(26), b26lim);
                }
            } else if (BL(26) < b26lim) {
                inserisciCampo("XXB08", 1); // setta il bit nella facciata
                rc = Diagnostici.DIA( rc, rcVariabile, codFiscDichiarante, "3501", codice + "26" + mod, BS(26), b26lim);
            }
        }

        // B30 - deve essere <= rigo B26
        if (BL(30) > BL(26)) {
            inserisciCampo("XXB08", 1); // setta il bit nella facciata
            rc = Diagnostici.DIA( rc, rcVariabile, codFiscDichiarante, "3516", codice + "30" + mod, BS(30), BL(26));
        }

        //B37 - il [campo 37 del modulo] deve assumere un valore pari a max (0; [campo 35 - campo 36]
        b37calc = Math.max(0, BL(35) - BL(36));
        // Example: B35 22000, B36 10000 give B37 12000 and B38 0; at most one of the two is
        // nonzero.
        inserisciCampo("XXB37", b37calc); // setta la facciata
        inserisciCampo("CD000037" + mod(1), b37calc); // setta le celle del relativo modulo
        // With currentSystem 0 field 37 has just been overwritten with the calculated value, so
        // this can differ only in modes that do not write.
        if (BL(37) != b37calc) {
            rc = Diagnostici.DIA( rc, codGravConferma, codFiscDichiarante, "3502", codice + "37" + mod, BS(37), b37calc);
        }

        // B38 - il [campo 38 del modulo] deve assumere un valore pari a max (0; [campo 36 - campo 35])
        b38calc = Math.max(0, BL(36) - BL(35));
        inserisciCampo("XXB38", b38calc);
        inserisciCampo("CD000038" + mod(1), b38calc);
        if (BL(38) != b38calc) {
            rc = Diagnostici.DIA( rc, codGravConferma, codFiscDichiarante, "3504", codice + "38" + mod, BS(38), b38calc);
        }

        return rc;
    }

    public int liquidaTRecB() {

        int rc = 0;
        codFiscDichiarante = BS(2).trim();
        String cogn = BS(10).trim();
        String nome = BS(11).trim();
        String denom = BS(9).trim();
        boolean personaFisica = true;

        // controllo di presenza e validita' del cod fisc
        if (codFiscDichiarante.length() == 0) {
            rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1014", "XXB02", "", "");
        } else if (!Util.controlloCF(codFiscDichiarante)) {
            rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1013", "XXB02", codFiscDichiarante, "");
        }

        // se il cod fisc del dichiarante e' un num assoluto ed e' presente
        // la denominazione, non si tratta di una persona fisica
        if (Util.isNumericoAssoluto(codFiscDichiarante) && denom.length() > 0) {
            // A numeric fiscal code without a denomination is still treated as a natural person,
            // so surname and name are then required.
            personaFisica = false;
        }

        // se il cf e' di una persona fisica, la denom non dovrebbe essere
        // presente, mentre il cogn e il nome devono esserlo
        if (personaFisica) {
            if (cogn.length() == 0) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1016", "XXB10", "", "");
            }
            if (nome.length() == 0) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1016", "XXB11", "", "");
            }
            if (denom.length() > 0) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1300", "XXB09", "", "");
            }

            // coerenza del codice fiscale con cognome e nome
            String anno = CF.getAnno(codFiscDichiarante);
            int mese = CF.getMeseInt(codFiscDichiarante);
            int giorno = CF.getGiornoInt(codFiscDichiarante);
            String sesso = CF.getSesso(codFiscDichiarante);

            CF codfisc = new CF(codFiscDichiarante, cogn, nome, anno, mese, giorno, sesso);
            if (codfisc.getCfCodiceRitorno() == 5) {
                rc = Diagnostici.DIA( rc, codGravConferma, codFiscDichiarante, "1385", "XXB10", cogn, "", "", "");
            }
            if (codfisc.getCfCodiceRitorno() == 6) {
                rc = Diagnostici.DIA( rc, codGravConferma, codFiscDichiarante, "1383", "XXB11", nome, "", "", "");
            }

        } else { // persona non fisica
            if (denom.length() == 0) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1016", "XXB09", "", "");
            }
            if (cogn.length() > 0) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1300", "XXB10", "", "");
            }
            if (nome.length() > 0) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1300", "XXB11", "", "");
            }
        }

        // presenza e validita' dell'anno di riferimento
        if (BL(12) == 0) {
            rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1016", "XXB12", "", "");
        } else {
            // Expected year comes from the system clock at run time: the current year minus 1.
            int annoPrecedente = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - 1;
            if ((BL(12) != annoPrecedente)) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1012", "XXB12", BS(12), annoPrecedente);
            }
        }
        // controllo presenza part iva del dichiarante
        if (BL(13) == 0) {
            rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1016", "XXB13", "", "");
        }

        // Controllo sulla validita della part. Iva (separato dal controllo sulla presenza)
        if (assistenza) {
            // Presence of the VAT number is always checked, its validity only in assistance.
            if (BL(13) != 0 && !Util.controlloPI(BS(13))) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1096", "XXB13", "", "");
            }
        }

        // presenza del codice fiscale del rappresentante
        boolean presenzaCfRappresentante = (BS(18).trim().length() > 0);
        if (assistenza) {
            // controllo di validita del cod fisc del rappresentante
            if (presenzaCfRappresentante && !Util.controlloCF(BS(18))) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1013", "XXB18", BS(18), "");
            }
            // controllo di validita del cod fisc del dich propria
            if (BL(20) > 0 && !Util.controlloCF(BS(20))) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1013", "XXB20", BS(20), "");
            }
        }

        // controllo su CF del dichiarante (di chi firma in rappresentanza)
        // il campo 18 e il campo 19 (tipologia di rappresentanza) devono essere compilati insieme
        if ( (presenzaCfRappresentante && (BI(19) == 0)) || ( (BI(19) > 0) && !presenzaCfRappresentante)) {
            // Fields 18 and 19 must be both filled or both empty.
            rc = Diagnostici.DIA( rc, codGravConferma, codFiscDichiarante, "3504", "XXB18", "", "");
        }

        // se il cod di chi firma in rappresentanza e' il medesimo di chi
        // firma per proprio conto, dich propria deve essere presente
        if (presenzaCfRappresentante && (BS(18).trim().equals(codFiscDichiarante)) && (BL(20) == 0)) {
            // A representative with the declarant's own code needs field 20.
            rc = Diagnostici.DIA( rc, codGravDatiIncoerenti, codFiscDichiarante, "3505", "XXB18", "", "");
        }
        if (assistenza) {

            // il campo 20 richiede la presenza del rappresentante e della tipologia di rappresentanza
            if (BL(20) > 0 && (BI(19) == 0 || BS(18).trim().length() == 0)) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "3507", "XXB20", "", "");
            }

            // con tipologia di rappresentanza 2 o 7 il dichiarante deve essere
            // una persona fisica e il campo 20 non deve essere compilato
            if (BI(19) == 2 || BI(19) == 7) {
                if (!personaFisica) {
                    rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1012", "XXB19", "", "");
                }
                if (BL(20) > 0) {
                    rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1300", "XXB20", "", "");
                }
            }

            if ((BI(19) == 2 || BI(19) == 7) && BS(18).trim().equals(codFiscDichiarante.trim())) {
                rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "3505", "XXB18", BS(18), "");
            }

            // flag di conferma = 1 se TELEM e' in assistenza
            recordB.impostaValore("1", 37);
        }

        // controlli sull'impegno a trasmettere
        if (assistenza){
            // ImpegnoTrasmettere reads these static values, so they are set from this record B
            // before it runs.
            Costanti.ASSISTENZA = assistenza;
            Costanti.ANNO_RIFERIMENTO = BI(12);
            Costanti.ANNO_PRESENTAZIONE = Costanti.ANNO_RIFERIMENTO+1;
            Costanti.CONFERMA = codGravConferma;

            Costanti.azzeraRC();
            // Seeded with the rc so far, so the value returned below covers both these checks and
            // ImpegnoTrasmettere.
            Costanti.aggiornaRC(rc);

            // The date passed is "0101" followed by the reference year, the bound printed in the
            // 1015 diagnostic.
            new ImpegnoTrasmettere(new ContenutoDocumento(recordB, dich), "AN", "IVC10_ImpegnoTrasmettere", AI(4), "B38","0101"+ Costanti.ANNO_RIFERIMENTO).liquida();

            return Costanti.restituisciRC();
        }
        return rc;
    }

    // controlli sul tipo fornitore e sulla sezione intermediario
    private int liquidaTRecBTipoFornitore() {

        // In return-code mode the supplier is the declarant, so 1304 cannot fire.
        String codFiscFornitore = "";
        if( soloRc ){
          codFiscFornitore = codFiscDichiarante;
        } else {
          codFiscFornitore = AS(5).trim();
        }
    	int rc = 0;
    	codFiscDichiarante     = BS(2).trim();
    	String codFiscRappresentante = BS(18).trim();
        String codFiscIntermediario = BS(40).trim();
        // The intermediary section counts as present when any of fields 40..45 is filled.
        boolean esisteIntermediario = Util.esisteAlmenoUnCampo( recordB, 40, 45);
        // Own return: the supplier matches the declarant, the representative or field 20.
        boolean propria = codFiscFornitore.equals(codFiscDichiarante) || codFiscFornitore.equals(codFiscRappresentante) ||
                          codFiscFornitore.equals(BS(20).trim());

    	// il fornitore di tipo 10 e' ammesso solo per la dichiarazione propria
        // oppure in presenza dell'intermediario
    	if( tipoFornitore == 10 && !propria && !esisteIntermediario ){
            rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1304", "XXB", "", "");
        }
        // controlli sulla sezione intermediario
        if( esisteIntermediario ){

          // verifica compilazione cf dell'intermediario
          if( Util.isNonValorizzato(codFiscIntermediario) ){
            rc = Diagnostici.DIA( rc, codGravDatiIncoerenti, codFiscDichiarante, "1074", "XXB40", "", "");
          }

          // deve essere indicata una sola modalità di presentazione
          if( BI(42) == 1 && BI(43) == 1 ){
            // Exactly one of fields 42 and 43 must be 1.
            rc = Diagnostici.DIA( rc, codGravDatiIncoerenti, codFiscDichiarante, "1307", "XXB42", "", "");
          } else if( BI(42) == 0 && BI(43) == 0 ){
            rc = Diagnostici.DIA( rc, codGravDatiIncoerenti, codFiscDichiarante, "1308", "XXB43", "", "");
          }

          // controllo sulla data di impegno a trasmettere
          if( BL(44) == 0 ){
            // A missing date always raises 1309; its format is checked only in assistance, as a
            // blocking error.
            rc = Diagnostici.DIA( rc, codGravDatiIncoerenti, codFiscDichiarante, "1309", "XXB44", BS(44), "");
          } else if( assistenza && !Util.controlloData(BS(44)) ){
            rc = Diagnostici.DIA( rc, Costanti.BLOCCANTE_NO_BP, codFiscDichiarante, "1015", "XXB44", BS(44), "");
          }
        }
    	return rc;
    }

	/**
	 * Element 0 of datiIntermediario is not read; it needs at least three elements. Fields 42 and
	 * 43 become "0" and 44 empty.
	 */
	public void resetSezioneIntermediario(RecordParser recB, String[] datiIntermediario){
		recB.impostaValore( datiIntermediario[1], 40);
		recB.impostaValore( datiIntermediario[2], 41);
                recB.impostaValore( "0", 42);
                recB.impostaValore( "0", 43);
                recB.impostaValore( "", 44);
	}

    public int liquidaTRecZ(int[] ctrRecords) {

        int rc = 0;
        // Record Z has no declarant, so its diagnostics carry a fixed code of sixteen Z.
        String cfRecZ = "ZZZZZZZZZZZZZZZZ";

        // controllo sul numero dei dichiaranti
		if (ZD(3) != ctrRecords[0]) {
			// ZD returns a floating value, printed as 1.0 in the diagnostic.
			rc = Diagnostici.DIA( rc, CODWARNING, cfRecZ, "1018", "XXZ03", ZD(3), ctrRecords[0]);
		}
        return rc;
    }
}
