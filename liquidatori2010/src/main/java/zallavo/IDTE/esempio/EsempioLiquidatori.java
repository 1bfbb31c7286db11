package zallavo.IDTE.esempio;

import java.util.Map;

import zallavo.IDTE.generale2010.Diagnostici;
import zallavo.IDTE.generale2010.Dichiarazione;
import zallavo.IDTE.liquidatori2010.AddizionaleComunale;
import zallavo.IDTE.liquidatori2010.ContenutoDocumento;
import zallavo.IDTE.liquidatori2010.Costanti;
import zallavo.IDTE.liquidatori2010.FamiliariAcarico;
import zallavo.IDTE.liquidatori2010.FirmaDichiarante;
import zallavo.IDTE.liquidatori2010.Frontespizio;
import zallavo.IDTE.resources.RecordParser;

/**
 * esempio d'uso dei liquidatori su un documento: Mario Rossi, residente a Roma,
 * con coniuge e due figli a carico e reddito imponibile di 30.000 euro
 */
public class EsempioLiquidatori {

	/**
	 * Runs every liquidator once with Costanti.ASSISTENZA true so the computed values get written,
	 * then runs a second pass with it false against deliberately wrong declared values.
	 */
	public static void main(String[] args) {
		Dichiarazione dich = new Dichiarazione();
		// quadro PD familiari a carico: rigo 1 coniuge, righi 2 e 3 figli
		// colonne 001 relazione, 004 codice fiscale, 005 mesi a carico, 006 mesi minore di 3 anni, A07 percentuale
		dich.scriviValoreCampo("PD00100100000001", "1");
		dich.scriviValoreCampo("PD00100400000001", "BNOPBG47Z20L226W");
		dich.scriviValoreCampo("PD00100500000001", "12");
		dich.scriviValoreCampo("PD00200100000001", "F");
		dich.scriviValoreCampo("PD00200400000001", "RSWMTS12A37O251L");
		dich.scriviValoreCampo("PD00200500000001", "12");
		dich.scriviValoreCampo("PD002A0700000001", "100");
		dich.scriviValoreCampo("PD00300100000001", "F");
		dich.scriviValoreCampo("PD00300400000001", "RSYLEJ21U01B617K");
		dich.scriviValoreCampo("PD00300500000001", "12");
		dich.scriviValoreCampo("PD00300600000001", "12");
		dich.scriviValoreCampo("PD003A0700000001", "50");
		// The liquidators below work through doc, and the cells printed at the end are read from
		// dich, so both must wrap the same Dichiarazione.
		ContenutoDocumento doc = new ContenutoDocumento(new RecordParser("B;RSSMRA80A01H501U"), dich);

		// assistenza: i liquidatori scrivono i valori calcolati
		Costanti.ASSISTENZA = true;
		new Frontespizio(doc, "RN").liquida();
		new FirmaDichiarante(doc, "AN", "AN00001000000001").liquida();
		// addizionale comunale di Roma (H501): saldo nel rigo RV10, acconto nel rigo RV17
		new AddizionaleComunale(doc, "RV", 10, 1, 30000, 0, 30000, 0, 0, 0, 30000, 0, "H501", "01011980", "", "", "", "", true, 2).liquida();
		// Same incomes with saldo false, so this is the acconto: 30% of the annual amount, written
		// into column 3 of rigo 17.
		new AddizionaleComunale(doc, "RV", 17, 3, 30000, 0, 30000, 0, 0, 0, 30000, 0, "H501", "01011980", "", "", "", "", false, 2).liquida();

		FamiliariAcarico familiari = new FamiliariAcarico(doc, "PD", "", false, 30000);
		familiari.calcolaDatiBonus();
		long[] detrazioneFigli = familiari.calcolaDetrazioneFigli();
		System.out.println("nucleo familiare: " + familiari.getNumeroNucleoFam() + ", figli: " + familiari.restituisciNumeroFigli());
		System.out.println("detrazione coniuge: " + familiari.calcolaDetrazioneConiuge());
		System.out.println("detrazione figli: " + detrazioneFigli[0] + ", ulteriore: " + detrazioneFigli[1]);
		System.out.println("detrazione altri familiari: " + familiari.calcolaDetrazioneAltri());
		for (Map.Entry<String, String> cella : dich.celle.entrySet()) {
			System.out.println(cella.getKey() + "=" + cella.getValue());
		}

		// controllo: l'addizionale dichiarata e' diversa da quella calcolata, la firma manca
		Costanti.ASSISTENZA = false;
		// 200 differs from the computed saldo by more than 1, which is what makes the liquidation
		// below emit 1018.
		dich.scriviValoreCampo("RV01000100000001", "200");
		dich.scriviValoreCampo("AN00001000000001", "0");
		new AddizionaleComunale(doc, "RV", 10, 1, 30000, 0, 30000, 0, 0, 0, 30000, 0, "H501", "01011980", "", "", "", "", true, 2).liquida();
		new FirmaDichiarante(doc, "AN", "AN00001000000001").liquida();
		System.out.println("controllo: rc " + Costanti.restituisciRC());
		// Diagnostici.elenco is static and nothing here clears it, so it holds the diagnostics of
		// both passes.
		for (String diagnostico : Diagnostici.elenco) {
			System.out.println("  " + diagnostico);
		}
	}
}
