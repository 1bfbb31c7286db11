package zallavo.IDTE.generale2010;

/**
 * aliquote ed esenzioni dell'addizionale comunale di un comune, -1 dove il comune non ne ha fissate
 */
public class ComuneBean {

	/**
	 * These are percentages applied to reddito_imponibile / 100. AddizionaleComunale tests them
	 * for -1 as "not set".
	 */
	public double aliquote = -1;
	public long esenzione = -1;
	public double aliquotaAcconto = -1;
	public long esenzioneAcconto = -1;
}
