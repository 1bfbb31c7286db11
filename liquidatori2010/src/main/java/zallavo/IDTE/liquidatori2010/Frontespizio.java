/*
 * Liquidates quadro AN: its status field is set to 0, each summary quadro's matching field to 2,
 * then the inherited liquidation runs and the status becomes 1.
 */
package zallavo.IDTE.liquidatori2010;

public class Frontespizio extends Quadro {

	public Frontespizio(ContenutoDocumento doc, String quadroDaLiquidare) {
		super(doc, "AN", quadroDaLiquidare);
	}

	protected void setIsAggiungibile() {
		isAggiungibile = true;
	}
	
	public void liquida() {
		inserisciCampo(codiceQuadroOK, "0");
		
		for (int i = 0 ; i < quadriRiepilogativi.length; i++) {
			// The first two characters of codiceQuadroOK are replaced by each summary quadro's
			// code.
			inserisciCampo(quadriRiepilogativi[i] + codiceQuadroOK.substring(2, codiceQuadroOK.length()), "2");
		}
		
		super.liquida();
		inserisciCampo(codiceQuadroOK, "1");
	}
}
