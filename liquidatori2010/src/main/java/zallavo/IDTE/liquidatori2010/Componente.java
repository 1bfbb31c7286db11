package zallavo.IDTE.liquidatori2010;

import zallavo.IDTE.generale2010.Diagnostici;
import zallavo.IDTE.generale2010.Util;

/**
 * base dei quadri, delle sezioni e delle righe: legge e scrive i campi del documento
 * ed emette i diagnostici nel codice di ritorno di Costanti
 */
public abstract class Componente {

	protected ContenutoDocumento doc;
	protected String quadro;

	public Componente(ContenutoDocumento doc, String quadro) {
		this.doc = doc;
		this.quadro = quadro;
	}

	protected abstract void liquidaComponente();

	/**
	 * public entry point: subclasses put their checks in liquidaComponente, so anything added here
	 * runs for every quadro, section and row.
	 */
	public void liquida() {
		liquidaComponente();
	}

	protected String S(String codice) {
		return doc.leggiValore(codice);
	}

	/**
	 * the casts truncate toward zero, so a field read as 12.9 gives 12 and -3.7 gives -3.
	 */
	protected int I(String codice) {
		return (int) D(codice);
	}

	protected long L(String codice) {
		return (long) D(codice);
	}

	protected float F(String codice) {
		return (float) D(codice);
	}

	protected double D(String codice) {
		return Util.valoreDouble(S(codice));
	}

	/** scrive solo in assistenza: nel controllo resta il valore dichiarato */
	protected void inserisciCampo(String codice, String valore) {
		if (Costanti.ASSISTENZA) {
			doc.scriviValore(codice, valore);
		}
	}

	protected void inserisciCampo(String codice, long valore) {
		inserisciCampo(codice, String.valueOf(valore));
	}

	protected void DIA(int gravita, String codice, String campo, Object valore) {
		// every diagnostic carries field 2 of record B, trimmed, and its gravity is merged into
		// the static return code of Costanti.
		Costanti.aggiornaRC(Diagnostici.DIA(0, gravita, S("B02").trim(), codice, campo, valore));
	}

	protected void DIA(int gravita, String codice, String campo, Object valore, Object atteso) {
		Costanti.aggiornaRC(Diagnostici.DIA(0, gravita, S("B02").trim(), codice, campo, valore, atteso));
	}
}
