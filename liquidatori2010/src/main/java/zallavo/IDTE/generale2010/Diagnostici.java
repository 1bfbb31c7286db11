package zallavo.IDTE.generale2010;

import java.util.ArrayList;
import java.util.List;

public class Diagnostici {

	/** i diagnostici emessi, uno per riga: codice, campo, gravita, codice fiscale e valori */
	public static final List<String> elenco = new ArrayList<String>();

	/**
	 * Returns rc raised to gravita, so a caller can write rc = DIA(rc, ...) to keep the worst
	 * code.
	 */
	public static int DIA(int rc, int gravita, String cf, String codice, String campo, Object... valori) {
		StringBuilder riga = new StringBuilder(codice + " " + campo + " (gravita " + gravita + ") " + cf);
		for (int i = 0; i < valori.length; i++) {
			riga.append(" [").append(valori[i]).append("]");
		}
		elenco.add(riga.toString());
		return Util.aggRc(rc, gravita);
	}
}
