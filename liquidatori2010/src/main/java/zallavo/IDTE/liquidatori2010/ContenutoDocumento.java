package zallavo.IDTE.liquidatori2010;

import zallavo.IDTE.generale2010.Dichiarazione;
import zallavo.IDTE.generale2010.Util;
import zallavo.IDTE.resources.RecordParser;

/**
 * il documento su cui lavorano i componenti: un codice "Bnn" o "XXBnn" e' il campo nn
 * del record B, ogni altro codice una cella della dichiarazione
 */
public class ContenutoDocumento {

	private RecordParser recordB;
	public Dichiarazione dich;

	public ContenutoDocumento(RecordParser recordB, Dichiarazione dich) {
		this.recordB = recordB;
		this.dich = dich;
	}

	/** il numero del campo del record B, 0 se il codice e' di una cella */
	static int campoRecordB(String codice) {
		// the whole code must match, so "B07" and "XXB07" both give 7, while "B7A" or a cell code
		// gives 0 and goes to the declaration.
		return codice.matches("(XX)?B[0-9]+") ? Util.valoreInt(codice.substring(codice.indexOf('B') + 1)) : 0;
	}

	public boolean esisteCampo(String codice) {
		int campo = campoRecordB(codice);
		// a record B field exists only if it is non-blank after trim; a field past the end of the
		// record reads empty, so it does not exist.
		return campo > 0 ? recordB.leggiValore(campo).trim().length() > 0 : dich.esisteCampo(codice);
	}

	String leggiValore(String codice) {
		int campo = campoRecordB(codice);
		return campo > 0 ? recordB.leggiValore(campo) : dich.leggiValoreCampo(codice);
	}

	void scriviValore(String codice, String valore) {
		int campo = campoRecordB(codice);
		if (campo > 0) {
			// writing past the last field extends the record with empty fields.
			recordB.impostaValore(valore, campo);
		} else {
			dich.scriviValoreCampo(codice, valore);
		}
	}
}
