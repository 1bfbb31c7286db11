package zallavo.IDTE.liquidatori2010;

import zallavo.IDTE.generale2010.Util;

public abstract class Sezione extends Componente {

	public Sezione(ContenutoDocumento doc, String quadro) {
		super(doc, quadro);
	}

	/** il codice con cui un diagnostico nomina il campo: XXBnn per un campo del record B */
	protected String restituisciCodiceCampo(String codice) {
		int campo = ContenutoDocumento.campoRecordB(codice);
		// "B7" and "XXB07" name the same field in diagnostics.
		return campo > 0 ? "XXB" + Util.formNum(2, campo) : codice;
	}
}
