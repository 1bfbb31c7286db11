package zallavo.IDTE.generale2010;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import zallavo.IDTE.resources.RecordParser;

public class Util {

	// valori dei caratteri del codice fiscale in posizione dispari (0-9 e A-Z)
	private static final int[] DISPARI = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23};

	private static HashSet<String> codiciAttivita;

	/** il piu' grave dei due codici di ritorno */
	public static int aggRc(int rc, int gravita) {
		// A larger number is more serious, so the result never lowers rc.
		return Math.max(rc, gravita);
	}

	/** n su cifre caratteri, con zeri a sinistra */
	public static String formNum(int cifre, int n) {
		// Pads but never truncates: formNum(3, 10) is "010", formNum(3, 1234) is "1234".
		return String.format("%0" + cifre + "d", n);
	}

	public static int valoreInt(String valore) {
		// Truncates toward zero, so "12.9" gives 12. Values outside the int range saturate.
		return (int) valoreDouble(valore);
	}

	/** il valore numerico, 0 se non e' un numero */
	public static double valoreDouble(String valore) {
		try {
			// null (via trim), an empty string and "1,5" all end in the catch and give 0.
			return Double.parseDouble(valore.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** il valore dell'intervallo che contiene valore: limiti[i-1] < valore <= limiti[i]; 0 oltre l'ultimo */
	public static float restituisciValoreIntervallo(long valore, float[] limiti, float[] valori) {
		// limiti must be ascending. With {15000, 28000}, 20000 gives valori[1] and 30000 gives 0.
		for (int i = 0; i < limiti.length; i++) {
			if (valore <= limiti[i]) {
				return valori[i];
			}
		}
		return 0;
	}

	/** codice fiscale di 16 caratteri con il carattere di controllo, o di 11 cifre come la partita IVA */
	public static boolean controlloCF(String cf) {
		if (cf.length() == 11) {
			return controlloPI(cf);
		}
		if (!cf.matches("[A-Z0-9]{15}[A-Z]")) {
			return false;
		}
		int somma = 0;
		for (int i = 0; i < 15; i++) {
			char c = cf.charAt(i);
			// Digits and letters share indices, so '3' and 'D' both count as 3.
			int indice = Character.isDigit(c) ? c - '0' : c - 'A';
			// An even i is an odd position (1st, 3rd, ...) of the code, so it takes the DISPARI
			// value.
			somma += (i % 2 == 0) ? DISPARI[indice] : indice;
		}
		// The remainder 0..25 maps to the letters A..Z.
		return cf.charAt(15) == (char) ('A' + somma % 26);
	}

	/** partita IVA di 11 cifre con la cifra di controllo */
	public static boolean controlloPI(String pi) {
		if (pi.length() != 11 || !isNumericoAssoluto(pi)) {
			return false;
		}
		int somma = 0;
		for (int i = 0; i < 10; i++) {
			int cifra = pi.charAt(i) - '0';
			if (i % 2 == 1) {
				// Digits in the 2nd, 4th, ... places are doubled, and 9 is subtracted when the
				// result exceeds 9: 7 becomes 14, then 5.
				cifra = cifra * 2 > 9 ? cifra * 2 - 9 : cifra * 2;
			}
			somma += cifra;
		}
		// The check digit brings the sum to a multiple of 10: a sum of 43 needs 7, a sum of 40
		// needs 0.
		return (10 - somma % 10) % 10 == pi.charAt(10) - '0';
	}

	public static boolean isNumericoAssoluto(String valore) {
		return valore.matches("[0-9]+");
	}

	/** data reale nel formato ggmmaaaa */
	public static boolean controlloData(String data) {
		// Exactly eight digits; separators such as "01/01/2010" fail.
		if (!data.matches("[0-9]{8}")) {
			return false;
		}
		SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy");
		// Non-lenient parsing rejects 31022010 instead of rolling it into March.
		formato.setLenient(false);
		try {
			formato.parse(data);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/** vuoto o zero */
	public static boolean isNonValorizzato(String valore) {
		// Blank, "0" and "000" count as not set; "0.00" and "-0" do not.
		return valore.trim().matches("0*");
	}

	public static boolean esisteAlmenoUnCampo(RecordParser record, int da, int a) {
		for (int i = da; i <= a; i++) {
			// Both da and a are inclusive.
			if (!isNonValorizzato(record.leggiValore(i))) {
				return true;
			}
		}
		return false;
	}

	/** il codice e' nella tabella dei codici attivita' ATECO */
	public static synchronized boolean esisteCodAtt(String codice) {
		// Loaded once, on the first call.
		if (codiciAttivita == null) {
			codiciAttivita = new HashSet<String>(leggiTabella("ateco.txt"));
		}
		return codiciAttivita.contains(codice);
	}

	/** le righe di una tabella di zallavo/IDTE/resources, senza quelle vuote e i commenti (#) */
	static List<String> leggiTabella(String nome) {
		List<String> righe = new ArrayList<String>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					Util.class.getResourceAsStream("/zallavo/IDTE/resources/" + nome), "UTF-8"));
			try {
				String riga;
				while ((riga = in.readLine()) != null) {
					// Lines are trimmed before the test, so an indented "# ..." is also skipped.
					riga = riga.trim();
					if (riga.length() > 0 && !riga.startsWith("#")) {
						righe.add(riga);
					}
				}
			} finally {
				// Closed in finally, so a read error does not leave the stream open.
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("tabella " + nome + " non leggibile", e);
		}
		return righe;
	}
}
