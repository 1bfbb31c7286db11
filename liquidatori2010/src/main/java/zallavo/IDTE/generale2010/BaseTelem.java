package zallavo.IDTE.generale2010;

/**
 * contesto in cui girano i controlli:
 * 0 assistenza che scrive i valori calcolati, 3 assistenza che non li scrive,
 * 6 solo codice di ritorno, ogni altro valore il controllo di una fornitura
 */
public class BaseTelem {

	/**
	 * The default 1 is none of 0, 3 or 6, so unless it is set, checks run as the control of a
	 * fornitura.
	 */
	public static int currentSystem = 1;
}
