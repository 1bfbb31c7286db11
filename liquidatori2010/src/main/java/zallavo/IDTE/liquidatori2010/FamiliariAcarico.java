/*
 * Works out household data and deduction amounts from the family rows of a quadro, which can span
 * several modules. Keys are built from the quadro code, a row number, a column code and a module
 * number, the last two formatted by Util.formNum. The reference income passed at construction
 * feeds every deduction formula. is730 sets the last child row and picks the keys for the declared
 * foreign children and the four-children percentage. calcolaDatiBonus alone fills the household
 * count, incomes and disability flag read by the getters, and it only adds to them, so a second
 * call counts everything again.
 */
package zallavo.IDTE.liquidatori2010;

import zallavo.IDTE.generale2010.Util;

import java.util.Hashtable;
import java.util.TreeSet;

public class FamiliariAcarico extends Quadro {					

	private int PRIMO_RIGO_FIGLI = 2;									//il primo rigo è il coniuge, i figli iniziano dal secondo
	private int ULTIMO_RIGO_FIGLI = 2;
	private boolean is730 = false;
	/**
	 * Starts at 1; calcolaDatiBonus adds one for an accepted spouse and one per distinct
	 * qualifying family code.
	 */
	private int numeroNucleoFam = 1;
	/**
	 * When zero or negative, the spouse and children calculations return zero straight away.
	 */
	private long redditoDiRiferimento = 0;
	
	private boolean presenteDisabile = false;
	private int redditoConiuge = 0;
	private int redditoAltri = 0;


	public FamiliariAcarico (ContenutoDocumento doc, String quadro, String quadroDaLiquidare, boolean _is730) {
		// With a reference income of 0, all three deduction methods return 0: the "altri" quotient
		// is 1, which fails its strict less-than-1 test.
		this (doc, quadro, quadroDaLiquidare, _is730, 0L);
	}

	public FamiliariAcarico (ContenutoDocumento doc, String quadro, String quadroDaLiquidare, boolean _is730, long _redditoDiRiferimento) {
		super(doc, quadro, quadroDaLiquidare);
		is730 = _is730;
		redditoDiRiferimento = _redditoDiRiferimento;
		// Child rows therefore run 2..5 for a 730 and 2..6 otherwise; every row loop in the class
		// uses this range.
		if (is730) ULTIMO_RIGO_FIGLI = 5;
		else ULTIMO_RIGO_FIGLI = 6;
	}
	
	public void calcolaDatiBonus() {
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		
		// The spouse counts only when row 001 column 001 is 1 and the code is not "0" and passes
		// Util.controlloCF. The disability flag is then set only if the spouse income is at most
		// 2841 and column 005 is positive.
		if (I(quadro+"001001"+"00000001")==1) {
			if (!S(quadro+"001004"+"00000001").equals("0")) {
				if (Util.controlloCF(S(quadro+"001004"+"00000001"))) {
					numeroNucleoFam++;
					redditoConiuge = I(quadro+"001008"+"00000001");
					if (redditoConiuge<=2841) {
						if (I(quadro+"001005"+"00000001")>0) presenteDisabile = true;
					}
				}

			}
		}
		
		for (int i = 1; i <= doc.dich.maxModuliDaQuadro(quadro); i++ ) {
			String modulo = Util.formNum(8, i);
			for (int j = PRIMO_RIGO_FIGLI; j<=ULTIMO_RIGO_FIGLI; j++ ) {
				String riga = Util.formNum(3, j);
				String cf = S(quadro+ riga + "004" + modulo).trim();
				int redd = I(quadro+ riga + "008" + modulo);
				if ("FDA".indexOf(S(quadro+ riga + "001" + modulo))>=0) {
					if (!cf.equals("0")) {
						if (Util.controlloCF(cf)) {
							// Only members with income at or below 2841 count toward the household
							// and redditoAltri, and each one also sets presenteDisabile.
							if(redd<=2841) {
								if (!presenteDisabile) presenteDisabile = true;
								if (ht.put(cf, "")==null) {		//torna null se la chiave non esiste e ne inserisce una nella tabella
									redditoAltri += redd;
								} else if (redd>0) {
									DIA(Costanti.BLOCCANTE_NO_BP, "1490", "", "");
								}
							}
						}
					}
				} 
			}
		}
		// Distinct codes only, so a member listed in two modules counts once.
		numeroNucleoFam += ht.size();
	}

	/**
	 * entro il limite di reddito di 80000 euro calcola l'ammontare della detrazione spettante per gli altri familiari
	 */
	public long calcolaDetrazioneAltri() {
		float totDetrazioneTeorica = 0;
		float totDetrazioneOrdinaria = 0;
		for (int i = 1; i <= doc.dich.maxModuliDaQuadro(quadro); i++ ) {
			String modulo = Util.formNum(8, i);
			// Relation "A" is looked for only from row 3 onward, past the first child row.
			for (int j = PRIMO_RIGO_FIGLI+1; j<=ULTIMO_RIGO_FIGLI; j++ ) {
				String riga = Util.formNum(3, j);
				String relazioneParentela = S(quadro+ riga + "001" + modulo);
				if ("A".equals(relazioneParentela)) {
					int mesiCarico = I(quadro+ riga + "005" + modulo);
					float perc = F(quadro+ riga + "A07" + modulo);		//Percentuale di spettanza
					// Example: 12 months at 100% gives 750; 6 months at 50% gives 187.5.
					totDetrazioneTeorica += 750*(float)mesiCarico/12* perc / 100;
				}
			}
		}
		
		float quoziente = 1 - (redditoDiRiferimento/80000f);
		// The quotient is truncated to four decimals and forced to 0 outside (0,1). Example:
		// income 20000 gives 0.75, so 750 becomes 562.5 and rounds to 563.
		quoziente = quoziente>0 && quoziente<1 ? (float)(Math.floor(quoziente*10000)/10000): 0;
		
		totDetrazioneOrdinaria = (totDetrazioneTeorica * quoziente);
		
		return Math.round(totDetrazioneOrdinaria);
	}
	
	public long calcolaDetrazioneConiuge() {
		return calcolaDetrazioneConiuge("001");
	}
	
	private long calcolaDetrazioneConiuge(String riga) {
		// Three brackets: up to 15000, up to 40000 and up to 80000. Above 80000 no branch matches
		// and the result stays 0.
		if (redditoDiRiferimento<=0) return 0;
		
		long detrazioneConiuge = 0;
		float quoziente = 0;
		// ---------calcolo della detrazione coniuge---------
		if (redditoDiRiferimento<=15000) {
			// Example: income 7500 gives 0.5, so 800-55=745 for 12 months.
			quoziente = redditoDiRiferimento/15000f;
			quoziente = (float)(Math.floor(quoziente*10000)/10000);
			// Truncation can make the quotient 0 for very small incomes, e.g. 1/15000 gives 0, and
			// the result is then 0.
			if (quoziente==0) return 0;
			detrazioneConiuge = Math.round( (800 - (110*quoziente)) * (calcolaMesiAcarico(riga)/12f) );
		} else if (redditoDiRiferimento<=40000) {
			float[] redRif = {15000, 29000, 29200, 34700, 35000, 35100, 35200, 40000};
			float[] maggiorazioni = {0, 0, 10, 20, 30, 20, 10, 0};
			// The amount from Util.restituisciValoreIntervallo is added only when at least one
			// month is recorded, so zero months gives 0.
			float maggiorazione = Util.restituisciValoreIntervallo(redditoDiRiferimento, redRif, maggiorazioni);
			detrazioneConiuge = Math.round( 690 * (calcolaMesiAcarico(riga)/12f) );
			if (calcolaMesiAcarico(riga)>0) {
				detrazioneConiuge += maggiorazione;
			}
		} else if (redditoDiRiferimento<=80000) {
			// Example: income 60000 gives 20000/40000=0.5, so 690*0.5=345 for 12 months.
			quoziente = (80000L - redditoDiRiferimento)/40000f;
			quoziente = (float)(Math.floor(quoziente*10000)/10000);
			detrazioneConiuge = Math.round( 690 * quoziente * (calcolaMesiAcarico(riga)/12f) );
		}
		return detrazioneConiuge;
	}
	
	/**
	 * uguale a quella non deceduto, ma con i mesi a carico del solo rigo e modulo indicati
	 * @param riga
	 * @param modulo
	 */
	private float calcolaDetrazioneConiugeDeceduto(String riga, String modulo) {
		// Same brackets as calcolaDetrazioneConiuge, but months come from column 005 of this row
		// and module only, without the cap of 12.
		if (redditoDiRiferimento<=0) return 0;
		
		long detrazioneConiuge = 0;
		float quoziente = 0;
		// ---------calcolo della detrazione coniuge---------
		if (redditoDiRiferimento<=15000) {
			quoziente = redditoDiRiferimento/15000f;
			quoziente = (float)(Math.floor(quoziente*10000)/10000);
			if (quoziente==0) return 0;
			detrazioneConiuge = Math.round( (800 - (110*quoziente)) * (I(quadro+ riga + "005" + modulo)/12f) );
		} else if (redditoDiRiferimento<=40000) {
			float[] redRif = {15000, 29000, 29200, 34700, 35000, 35100, 35200, 40000};
			float[] maggiorazioni = {0, 0, 10, 20, 30, 20, 10, 0};
			float maggiorazione = Util.restituisciValoreIntervallo(redditoDiRiferimento, redRif, maggiorazioni);
			detrazioneConiuge = Math.round( 690 * (I(quadro+ riga + "005" + modulo)/12f) );
			if (I(quadro+ riga + "005" + modulo)>0) {
				detrazioneConiuge += maggiorazione;
			}
		} else if (redditoDiRiferimento<=80000) {
			quoziente = (80000L - redditoDiRiferimento)/40000f;
			quoziente = (float)(Math.floor(quoziente*10000)/10000);
			detrazioneConiuge = Math.round( 690 * quoziente * (I(quadro+ riga + "005" + modulo)/12f) );
		}
		return detrazioneConiuge;
	}
	
	public long[] calcolaDetrazioneFigli() {
		// Returns {ordinary deduction, extra deduction for four or more children}. Both are zero
		// when the reference income is not positive or the foreign-children check fails.
		if (redditoDiRiferimento<=0) return new long[2];
		
		int numeroFigli = restituisciNumeroFigli();
		// The count includes declared foreign children, so four or more in total adds 200 a year,
		// weighted by months, to every child row.
		int maggPiu3Figli = numeroFigli>3 ? 200 : 0;
		float totDetrazioneTeorica = 0;
		float totDetrazioneTeoricaConiuge = 0;
		float totDetrazioneTeoricaPrimoFiglio = 0;

		float detrazioneSpettantePrimoFiglio = 0;
		float detrazioneFavorevolePrimoFiglio = 0;
		float detrazioneFigli = 0;

		float totDetrazioneOrdinaria = 0;
		for (int i = 1; i <= doc.dich.maxModuliDaQuadro(quadro); i++ ) {
			String modulo = Util.formNum(8, i);
			for (int j = PRIMO_RIGO_FIGLI; j<=ULTIMO_RIGO_FIGLI; j++ ) {
				String riga = Util.formNum(3, j);
				String relazioneParentela = S(quadro+ riga + "001" + modulo);
				if ("FD".indexOf(relazioneParentela)>=0) {
					int mesiMeno3 = I(quadro+ riga + "006" + modulo);
					int mesiCarico = I(quadro+ riga + "005" + modulo);
					// Months over three are total months minus months under three, floored at 0.
					int mesiPiu3 = (mesiCarico-mesiMeno3)<0 ? 0 : (mesiCarico-mesiMeno3);
					float perc = S(quadro+ riga + "B07" + modulo).equals("C") ? 100 : F(quadro+ riga + "A07" + modulo);		//Percentuale di spettanza
					int maggDisabile = relazioneParentela.equals("D") ? 220 : 0;
					// Example: 12 months, 4 of them under three, 100%: 900*4/12 + 800*8/12 =
					// 833.33.
					float detrazioneTeorica = (900*(float)mesiMeno3/12 + 800*(float)mesiPiu3/12 + (maggDisabile+maggPiu3Figli)*(float)mesiCarico/12)* perc / 100;
					// Rows marked "C" in B07 use 100% and go into the first-child bucket. The
					// deceased-spouse amount of the same row is summed alongside.
					if (!S(quadro+ riga + "B07" + modulo).equals("C")) {
						totDetrazioneTeorica += detrazioneTeorica;
					} else {
						totDetrazioneTeoricaConiuge += calcolaDetrazioneConiugeDeceduto(riga,modulo);
						totDetrazioneTeoricaPrimoFiglio +=detrazioneTeorica;
					}
				}
			}
		}
		
		long incremento = (numeroFigli-1)*15000;
		// Example: 2 children give a limit of 110000; income 55000 gives a quotient of 0.5. Zero
		// children lowers the limit to 80000.
		float quoziente = 1 - (redditoDiRiferimento/(95000f+incremento));
		quoziente = (quoziente>0 && quoziente<1) ? (float)(Math.floor(quoziente*10000)/10000): 0;	//ATTENZIONE SERVE L'ARROTONDAMENTO PER DIFETTO!!!
		
		detrazioneSpettantePrimoFiglio = (totDetrazioneTeoricaPrimoFiglio * (quoziente));
		// Only the larger of the spouse-based amount and the reduced first-child amount is kept.
		detrazioneFavorevolePrimoFiglio = Math.max(totDetrazioneTeoricaConiuge, detrazioneSpettantePrimoFiglio);
		
		detrazioneFigli = (totDetrazioneTeorica * quoziente);
		
		int[] figliStranieri = restituisciNumeroFigliStranieri();
		// The declared foreign-children count must lie within the min/max range, or a confirmation
		// diagnostic is raised and {0,0} is returned.
		if(I(campoFigliStranieriDichiarati())<figliStranieri[0]) {
			DIA(Costanti.CONFERMA, "1240", campoFigliStranieriDichiarati(), S(campoFigliStranieriDichiarati()), "");
			return new long[2];
		}
		
		if(I(campoFigliStranieriDichiarati())>figliStranieri[1]){
			DIA(Costanti.CONFERMA, "1241", campoFigliStranieriDichiarati(), S(campoFigliStranieriDichiarati()), "");
			return new long[2];
		}


		totDetrazioneOrdinaria = (detrazioneFigli + detrazioneFavorevolePrimoFiglio);

		float ulterioreDetrazione=0;
		// Example: 5 children, income below 155000, 50% gives 600.
		if ((campoPercUltDetr4figli()>0) &&
				(numeroFigli>=4) &&
				(redditoDiRiferimento<(140000f+(numeroFigli-4)*15000f))) {
			
			if(campoPercUltDetr4figli()==0) {
				DIA(4, "1708", "", "", "");
			}
			ulterioreDetrazione = 1200f*(campoPercUltDetr4figli()/100f);
		}
		
		
		
		return new long[]{Math.round(totDetrazioneOrdinaria), Math.round(ulterioreDetrazione)};
	}

	/**
	 * restituisce la percentuale dell'ulteriore detrazione per almeno 4 figli,
	 * letta dal campo del modello 730 o da quello del modello unico
	 */
	private float campoPercUltDetr4figli() {
		return is730 ?
				F(quadro+"000002"+"00000001") : F(quadro+"007001"+"00000001");
				
	}

	/**
	 * restituisce il codice del campo con il numero dei figli stranieri dichiarati,
	 * diverso per il modello 730 e per il modello unico
	 */
	public String campoFigliStranieriDichiarati() {
		return is730?(quadro+"000001"+"00000001") : (quadro+"008001"+"00000001");
	}

	/**
	 * Sums months across all modules and caps them at 12. For example, 8+6 gives 12.
	 */
	private int calcolaMesiAcarico(String riga) {
		int numeroMesi = 0;
		for (int i = 1; i <= doc.dich.maxModuliDaQuadro(quadro); i++ ) {
			String modulo = Util.formNum(8, i);
			numeroMesi += I(quadro+riga+"005"+modulo);
		}
		return numeroMesi>12 ? 12 : numeroMesi;
	}
	
	public int getNumeroNucleoFam() {
		return numeroNucleoFam;
	}

	public int getRedditoAltri() {
		return redditoAltri;
	}

	public int getRedditoConiuge() {
		return redditoConiuge;
	}

	public boolean isPresenteDisabile() {
		return presenteDisabile;
	}

	public int restituisciNumeroFigli() {
		// Children with a code plus the declared foreign children.
		return restituisciNumeroFigliItaliani() + I(campoFigliStranieriDichiarati());
	}
	
	public int restituisciNumeroFigliItaliani() {
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		for (int i = 1; i <= doc.dich.maxModuliDaQuadro(quadro); i++ ) {
			String modulo = Util.formNum(8, i);
			for (int j = PRIMO_RIGO_FIGLI; j<=ULTIMO_RIGO_FIGLI; j++ ) {
				String riga = Util.formNum(3, j);
				if ("FD".indexOf(S(quadro+ riga + "001" + modulo))>=0) {
					//memorizza ogni figlio in una tabella
					String cf = S(quadro+ riga + "004" + modulo);
					// Duplicate codes collapse into one entry, and "0" codes are skipped.
					if (!cf.equals("0")) ht.put(cf, "");
				}
			}
		}
		return ht.size();
	}

	/**
	 *  conta i figli senza codice fiscale con 12 mesi a carico e quelli con meno di 12 mesi
	 *  e torna MIN e MAX del range entro cui puo' variare il numero dei figli stranieri dichiarati
	 */
	public int[] restituisciNumeroFigliStranieri() {
		// figli[0] is the minimum, figli[1] the maximum.
		int[] figli = new int[2];
		int numFigli12MesiSenzaCF=0;
		int numFigliNo12MesiSenzaCF=0;
		
		for (int i = 1; i <= doc.dich.maxModuliDaQuadro(quadro); i++ ) {
			String modulo = Util.formNum(8, i);
			for (int j = PRIMO_RIGO_FIGLI; j<=ULTIMO_RIGO_FIGLI; j++ ) {
				String riga = Util.formNum(3, j);
				if ("FD".indexOf(S(quadro+ riga + "001" + modulo))>=0) {
					//conta solo i righi senza codice fiscale
					if (!doc.esisteCampo(quadro+ riga + "004" + modulo)) {

						if (I(quadro+ riga + "005" + modulo)==12) numFigli12MesiSenzaCF++;
						else numFigliNo12MesiSenzaCF++; 
					}
				}
			}
		}
		
		// Rows with fewer than 12 months can pair up, so the minimum takes half of them rounded
		// up. Example: 2 full-year rows and 3 partial rows give min 2+2=4 and max 5.
		if (numFigliNo12MesiSenzaCF>1) {
			figli[0] = numFigli12MesiSenzaCF+(numFigliNo12MesiSenzaCF+1)/2;
			figli[1] = numFigli12MesiSenzaCF+numFigliNo12MesiSenzaCF;
		} else {
			figli[0] = numFigli12MesiSenzaCF+numFigliNo12MesiSenzaCF;
			figli[1] = numFigli12MesiSenzaCF+numFigliNo12MesiSenzaCF;
		}
		
		return figli;
	}
	

	/**
	 * conta i righi dei figli (relazione F o D)
	 */
	public int restituisciNumeroRighiFigli() {
		// Counts rows, not distinct codes, so a child listed twice counts twice.
		int contaRighi = 0;
		for (int i = 1; i <= doc.dich.maxModuliDaQuadro(quadro); i++ ) {
			String modulo = Util.formNum(8, i);
			for (int j = PRIMO_RIGO_FIGLI; j<=ULTIMO_RIGO_FIGLI; j++ ) {
				String riga = Util.formNum(3, j);
				if ("FD".indexOf(S(quadro+ riga + "001" + modulo))>=0) {
					contaRighi++;
				}
			}
		}
		return contaRighi;
	}


	/**
	 * verifica che dichiarante (PD) e coniuge (PC) abbiano indicato gli stessi figli
	 */
	public boolean stessiFigliDichiaranteConiuge() {
		TreeSet<String> figliDic=new TreeSet<String>();
		TreeSet<String> figliCon=new TreeSet<String>();

		// Always reads quadri PD and PC, whatever this instance's quadro is, but uses this
		// instance's child row range.
		int numMaxModPD=doc.dich.maxModuliDaQuadro("PD");
		int numMaxModPC=doc.dich.maxModuliDaQuadro("PC");
		String modulo;
		String riga;
		
		for(int indmod=1; indmod<=numMaxModPD; indmod++) {
			modulo=Util.formNum(8, indmod);
			for(int indriga=PRIMO_RIGO_FIGLI; indriga<=ULTIMO_RIGO_FIGLI; indriga++) {
				riga=Util.formNum(3, indriga);
				if (S("PD"+riga+"001"+modulo).equals("F") ||
					S("PD"+riga+"001"+modulo).equals("D") )	figliDic.add(S("PD"+riga+"004"+modulo));
			}
		}
		
		for(int indmod=1; indmod<=numMaxModPC; indmod++) {
			modulo=Util.formNum(8, indmod);
			for(int indriga=PRIMO_RIGO_FIGLI; indriga<=ULTIMO_RIGO_FIGLI; indriga++) {
				riga=Util.formNum(3, indriga);
				if (S("PC"+riga+"001"+modulo).equals("F") ||
					S("PC"+riga+"001"+modulo).equals("D") )	figliCon.add(S("PC"+riga+"004"+modulo));
			}
		}
		
		// TreeSet keeps its elements sorted, so once the sizes match, comparing by index compares
		// the two sets.
		if (figliDic.size()!=figliCon.size()) return false;
		Object[] arrayDic=figliDic.toArray();
		Object[] arrayCon=figliCon.toArray();
		
		for(int i=0;i<arrayDic.length;i++) {
			if (!arrayDic[i].equals(arrayCon[i])) return false;
		}

		return true;
	}
	
}
