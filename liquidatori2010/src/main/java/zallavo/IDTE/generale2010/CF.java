package zallavo.IDTE.generale2010;

import java.text.Normalizer;

/**
 * coerenza del codice fiscale di una persona fisica con il cognome e il nome
 */
public class CF {

	/**
	 * The month is the letter's position here plus one. A letter not in the string gives 0.
	 */
	private static final String MESI = "ABCDEHLMPRST";

	private int cfCodiceRitorno = 0;

	/**
	 * confronta i caratteri del cognome e del nome del codice fiscale con quelli ricavati
	 * da cognome e nome; i dati di nascita sono quelli letti dallo stesso codice fiscale
	 */
	public CF(String cf, String cognome, String nome, String anno, int mese, int giorno, String sesso) {
		// Only 16-character codes are compared; an 11-digit code leaves the result at 0.
		if (cf.length() != 16) {
			return;
		}
		if (!codiceCognome(cognome).equals(cf.substring(0, 3))) {
			cfCodiceRitorno = 5;
		} else if (!codiceNome(nome).equals(cf.substring(3, 6))) {
			cfCodiceRitorno = 6;
		}
	}

	/** 0 se cognome e nome sono coerenti, 5 se non lo e' il cognome, 6 se non lo e' il nome */
	public int getCfCodiceRitorno() {
		return cfCodiceRitorno;
	}

	public static String getAnno(String cf) {
		// Two digits only, with no century.
		return cf.length() == 16 ? cf.substring(6, 8) : "";
	}

	public static int getMeseInt(String cf) {
		return cf.length() == 16 ? MESI.indexOf(cf.charAt(8)) + 1 : 0;
	}

	/** il giorno di nascita, tolti i 40 che il codice aggiunge per le donne */
	public static int getGiornoInt(String cf) {
		int giorno = cf.length() == 16 ? Util.valoreInt(cf.substring(9, 11)) : 0;
		// A female code with "45" gives 5. A non-numeric day reads as 0.
		return giorno > 40 ? giorno - 40 : giorno;
	}

	public static String getSesso(String cf) {
		// Any code that is not 16 characters long counts as "M".
		return cf.length() == 16 && Util.valoreInt(cf.substring(9, 11)) > 40 ? "F" : "M";
	}

	private static String codiceCognome(String cognome) {
		String[] lettere = consonantiVocali(cognome);
		// Consonants first, then vowels, padded with X. A surname with letters F and O gives
		// "FOX".
		return (lettere[0] + lettere[1] + "XXX").substring(0, 3);
	}

	// con quattro o piu' consonanti si prendono la prima, la terza e la quarta
	private static String codiceNome(String nome) {
		String[] lettere = consonantiVocali(nome);
		String consonanti = lettere[0];
		// With consonants "GNCR" this gives "GCR", skipping the second one.
		if (consonanti.length() >= 4) {
			return "" + consonanti.charAt(0) + consonanti.charAt(2) + consonanti.charAt(3);
		}
		return (consonanti + lettere[1] + "XXX").substring(0, 3);
	}

	private static String[] consonantiVocali(String testo) {
		// NFD splits an accented letter into the base letter plus a mark, and the filter then
		// drops the mark. Spaces and apostrophes go too.
		String lettere = Normalizer.normalize(testo.toUpperCase(), Normalizer.Form.NFD).replaceAll("[^A-Z]", "");
		return new String[] {lettere.replaceAll("[AEIOU]", ""), lettere.replaceAll("[^AEIOU]", "")};
	}
}
