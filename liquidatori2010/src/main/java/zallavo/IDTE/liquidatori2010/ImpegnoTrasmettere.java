package zallavo.IDTE.liquidatori2010;

import java.util.ResourceBundle;

import zallavo.IDTE.generale2010.Util;

/**
 * controlli della sezione impegno alla presentazione telematica; i campi della sezione
 * sono quelli della risorsa zallavo.IDTE.resources.[sezione]
 */
public class ImpegnoTrasmettere extends Sezione {

	private String codiceFiscale;
	private String dataImpegno;
	private String firma;
	private String dataMinima;

	/**
	 * @param firma il campo della firma dell'intermediario
	 * @param dataMinima la prima data d'impegno ammessa, ggmmaaaa
	 */
	public ImpegnoTrasmettere(ContenutoDocumento doc, String quadro, String sezione, int tipoFornitore, String firma, String dataMinima) {
		super(doc, quadro);
		// the bundle maps the keys codiceFiscale and dataImpegno to field codes; a missing key
		// throws MissingResourceException.
		ResourceBundle campi = ResourceBundle.getBundle("zallavo.IDTE.resources." + sezione);
		codiceFiscale = campi.getString("codiceFiscale");
		dataImpegno = campi.getString("dataImpegno");
		this.firma = firma;
		this.dataMinima = dataMinima;
	}

	protected void liquidaComponente() {
		// a section with both fields empty is skipped entirely, including the signature check.
		if (Util.isNonValorizzato(S(codiceFiscale)) && Util.isNonValorizzato(S(dataImpegno))) {
			return;
		}
		String data = S(dataImpegno).trim();
		// controlloData runs first, so aaaammgg only reorders valid 8-character dates; dataMinima
		// is reordered without a check, and "15032010" becomes "20100315".
		if (!Util.controlloData(data) || aaaammgg(data).compareTo(aaaammgg(dataMinima)) < 0) {
			DIA(Costanti.BLOCCANTE_NO_BP, "1015", restituisciCodiceCampo(dataImpegno), data, dataMinima);
		}
		new FirmaDichiarante(doc, quadro, firma).liquida();
	}

	private static String aaaammgg(String data) {
		// ggmmaaaa to aaaammgg, so string order matches date order.
		return data.substring(4) + data.substring(2, 4) + data.substring(0, 2);
	}
}
