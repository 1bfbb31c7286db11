package zallavo.IDTE.generale2010;

import java.util.TreeMap;

/**
 * il documento compilato: celle con codice di 16 caratteri,
 * quadro(2) rigo(3) colonna(3) modulo(8), es. CD00003700000001
 */
public class Dichiarazione {

	/**
	 * TreeMap keeps the codes sorted, so iteration goes by quadro, rigo, colonna, then modulo.
	 */
	public final TreeMap<String, String> celle = new TreeMap<String, String>();

	/** il valore della cella, "0" se il documento non la ha */
	public String leggiValoreCampo(String codice) {
		String valore = celle.get(codice);
		// A missing cell reads "0", the same as a zero value. Use esisteCampo to tell them apart.
		return valore != null ? valore : "0";
	}

	public boolean esisteCampo(String codice) {
		return celle.containsKey(codice);
	}

	public void scriviValoreCampo(String codice, String valore) {
		celle.put(codice, valore);
	}

	public void scriviValoreCampo(String codice, long valore) {
		scriviValoreCampo(codice, String.valueOf(valore));
	}

	/** il modulo piu' alto tra le celle del quadro, 0 se il quadro non ne ha */
	public int maxModuliDaQuadro(String quadro) {
		int max = 0;
		for (String codice : celle.keySet()) {
			if (codice.startsWith(quadro) && codice.length() == 16) {
				// The last 8 characters are the modulo: "...00000003" gives 3.
				max = Math.max(max, Util.valoreInt(codice.substring(8)));
			}
		}
		return max;
	}
}
