package zallavo.IDTE.liquidatori2010;

/**
 * un quadro del documento: la sua cella di stato (codiceQuadroOK) e i quadri
 * riepilogativi da liquidare di nuovo quando il quadro cambia
 */
public abstract class Quadro extends Componente {

	protected String codiceQuadroOK;
	protected String[] quadriRiepilogativi;
	protected boolean isAggiungibile;

	/**
	 * @param quadroDaLiquidare i quadri riepilogativi, separati da virgola
	 */
	public Quadro(ContenutoDocumento doc, String quadro, String quadroDaLiquidare) {
		super(doc, quadro);
		// the status cell is row 000000 of module 1 of the quadro.
		codiceQuadroOK = quadro + "000000" + "00000001";
		// "".split(",") would give one empty quadro, so an empty string yields no summary quadri.
		quadriRiepilogativi = quadroDaLiquidare.length() == 0 ? new String[0] : quadroDaLiquidare.split(",");
		// called from the constructor, so an override runs before the subclass field initializers
		// and must not rely on them.
		setIsAggiungibile();
	}

	/** se al documento si possono aggiungere moduli del quadro */
	protected void setIsAggiungibile() {
		isAggiungibile = false;
	}

	// i quadri senza controlli propri non liquidano nulla
	protected void liquidaComponente() {
	}
}
