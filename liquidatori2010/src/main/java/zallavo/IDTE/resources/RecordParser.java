package zallavo.IDTE.resources;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * un record di una fornitura: una riga, campi separati da ';' e numerati da 1,
 * il campo 1 e' il tipo record (A, B, Z)
 */
public class RecordParser {

	private ArrayList<String> campi;

	public RecordParser(String riga) {
		// limit -1 keeps trailing empty fields, so the field count survives a round trip through
		// toString.
		campi = new ArrayList<String>(Arrays.asList(riga.split(";", -1)));
	}

	/** il valore del campo, vuoto oltre l'ultimo */
	public String leggiValore(int campo) {
		// fields are numbered from 1; a number of 0 or less throws.
		return campo <= campi.size() ? campi.get(campo - 1) : "";
	}

	public void impostaValore(String valore, int campo) {
		while (campi.size() < campo) {
			campi.add("");
		}
		campi.set(campo - 1, valore);
	}

	/** il record come riga della fornitura */
	public String toString() {
		// split always returns at least one element, so field 1 exists even for an empty line.
		StringBuilder riga = new StringBuilder(campi.get(0));
		for (int i = 1; i < campi.size(); i++) {
			riga.append(';').append(campi.get(i));
		}
		return riga.toString();
	}
}
