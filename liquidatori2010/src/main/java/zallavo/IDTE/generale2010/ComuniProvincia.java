package zallavo.IDTE.generale2010;

import java.util.HashMap;
import java.util.List;

public class ComuniProvincia {

	private static HashMap<String, ComuneBean> comuni;

	/**
	 * aliquote ed esenzioni del comune dalla tabella comuni.txt
	 * (codice catastale;aliquota;esenzione;aliquota acconto;esenzione acconto),
	 * tutte -1 per un comune che la tabella non ha
	 */
	public static synchronized ComuneBean getComuniBeanDaCodCat(String codiceCatastale) {
		// The table is loaded on the first call only. synchronized keeps two first calls from
		// building it at once.
		if (comuni == null) {
			comuni = new HashMap<String, ComuneBean>();
			List<String> righe = Util.leggiTabella("comuni.txt");
			for (int i = 0; i < righe.size(); i++) {
				// Every row needs five fields; a short or non-numeric row throws here.
				String[] campi = righe.get(i).split(";");
				ComuneBean comune = new ComuneBean();
				comune.aliquote = Double.parseDouble(campi[1]);
				comune.esenzione = Long.parseLong(campi[2]);
				comune.aliquotaAcconto = Double.parseDouble(campi[3]);
				comune.esenzioneAcconto = Long.parseLong(campi[4]);
				// With duplicate codes, the later row wins.
				comuni.put(campi[0], comune);
			}
		}
		ComuneBean comune = comuni.get(codiceCatastale);
		// A known comune returns the cached instance, shared by every caller. An unknown one gets
		// a fresh bean with all -1.
		return comune != null ? comune : new ComuneBean();
	}
}
