package zallavo.IDTE.liquidatori2010;

import zallavo.IDTE.generale2010.Util;

/**
 * contesto dei liquidatori e codice di ritorno dei componenti
 */
public class Costanti {

	/** in assistenza i componenti scrivono i valori calcolati */
	public static boolean ASSISTENZA = false;
	public static int ANNO_RIFERIMENTO = 2009;
	public static int ANNO_PRESENTAZIONE = 2010;

	/** gravita' dei diagnostici da confermare, e di quelli bloccanti */
	public static int CONFERMA = 14;
	public static int BLOCCANTE_NO_BP = 16;

	/**
	 * static and shared by every component until azzeraRC, so it must be reset between documents
	 * or gravities carry over.
	 */
	private static int rc = 0;

	public static void azzeraRC() {
		rc = 0;
	}

	public static void aggiornaRC(int gravita) {
		rc = Util.aggRc(rc, gravita);
	}

	public static int restituisciRC() {
		return rc;
	}
}
