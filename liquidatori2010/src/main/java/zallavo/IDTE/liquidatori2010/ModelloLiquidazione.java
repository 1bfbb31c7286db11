package zallavo.IDTE.liquidatori2010;

import zallavo.IDTE.generale2010.Dichiarazione;
import zallavo.IDTE.generale2010.Util;
import zallavo.IDTE.resources.RecordParser;

/**
 * base dei modelli che controllano i record di una fornitura (A testa, B dichiarante, Z coda)
 * e il documento compilato
 */
public abstract class ModelloLiquidazione {

	protected RecordParser recordA;
	protected RecordParser recordB;
	protected RecordParser recordZ;
	protected Dichiarazione dich;

	protected String codFiscDichiarante = "";
	protected int codGravConferma;
	protected int codGravDatiIncoerenti;
	protected int CODWARNING = 4;
	protected boolean flagConferma;
	protected int tipoFornitore;

	public abstract String getVersione();

	public abstract int liquida();

	/** @param ctrRecords [0] il numero dei record B della fornitura */
	public abstract int liquidaTRecZ(int[] ctrRecords);

	/** i record e il documento che il modello controlla */
	public void impostaFornitura(RecordParser recordA, RecordParser recordB, RecordParser recordZ, Dichiarazione dich, boolean flagConferma) {
		this.recordA = recordA;
		this.recordB = recordB;
		this.recordZ = recordZ;
		this.dich = dich;
		this.flagConferma = flagConferma;
		// read from field 4 of record A, so impostaFornitura must run before liquida.
		tipoFornitore = AI(4);
	}

	public RecordParser getRecordB() {
		return recordB;
	}

	protected String AS(int campo) {
		return recordA.leggiValore(campo);
	}

	protected int AI(int campo) {
		return Util.valoreInt(AS(campo));
	}

	protected String BS(int campo) {
		return recordB.leggiValore(campo);
	}

	protected long BL(int campo) {
		// truncates toward zero, like the Componente casts.
		return (long) Util.valoreDouble(BS(campo));
	}

	protected int BI(int campo) {
		return Util.valoreInt(BS(campo));
	}

	protected double ZD(int campo) {
		return Util.valoreDouble(recordZ.leggiValore(campo));
	}

	/**
	 * reads the declaration directly: unlike Componente.S, "Bnn" codes are not mapped to record B
	 * here.
	 */
	protected String S(String codice) {
		return dich.leggiValoreCampo(codice);
	}

	protected long L(String codice) {
		return (long) Util.valoreDouble(S(codice));
	}

	/** il codice del modulo, 8 cifre */
	protected String mod(int modulo) {
		return Util.formNum(8, modulo);
	}
}
