/*
 * Base component that also keeps a row index for subclasses.
 */
package zallavo.IDTE.liquidatori2010;

public abstract class Riga extends Componente {

	protected int nRiga;

	public Riga(ContenutoDocumento doc, String quadro, int indriga) {
		super(doc, quadro);
		nRiga = indriga;
	}
}
