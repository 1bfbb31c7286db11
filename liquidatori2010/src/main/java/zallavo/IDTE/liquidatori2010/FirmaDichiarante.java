/*
 * Writes "1" into the signature field given at construction, then raises confirmation diagnostic
 * 1310 if L(firma) returns 0.
 */
package zallavo.IDTE.liquidatori2010;

public class FirmaDichiarante extends Sezione {

	private String firma;

	public FirmaDichiarante (ContenutoDocumento doc, String quadro, String firma) {
		super(doc, quadro);
		this.firma = firma;
	}

	protected void liquidaComponente() {

		inserisciCampo(firma, "1");
		

		if (L(firma)==0) {
			DIA(Costanti.CONFERMA, "1310", restituisciCodiceCampo("XX"+firma), "");
		}
		
	}
}
