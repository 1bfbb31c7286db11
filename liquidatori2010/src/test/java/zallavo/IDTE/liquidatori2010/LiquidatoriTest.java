/*
 * Behaviour tests of the liquidators on a small document: a record B holding only the fiscal code
 * and an empty declaration. Components run in control mode, where they only emit diagnostics, or
 * in assistance mode, where they also write computed values; tests then check cells, the static
 * return code and the diagnostic list. Helpers write PD or PC rows cell by cell before a component
 * reads them.
 */
package zallavo.IDTE.liquidatori2010;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import zallavo.IDTE.generale2010.Diagnostici;
import zallavo.IDTE.generale2010.Dichiarazione;
import zallavo.IDTE.resources.RecordParser;

public class LiquidatoriTest {

	private RecordParser recordB;
	private Dichiarazione dich;
	private ContenutoDocumento doc;

	@Before
	public void nuovoDocumento() {
		// Mode, gravity, return code and diagnostic list are static and shared across tests, so
		// each test starts with them reset.
		Costanti.ASSISTENZA = false;
		Costanti.CONFERMA = 14;
		Costanti.azzeraRC();
		Diagnostici.elenco.clear();
		recordB = new RecordParser("B;RSSMRA80A01H501U");
		dich = new Dichiarazione();
		doc = new ContenutoDocumento(recordB, dich);
	}

	@Test
	public void frontespizioMarcaIQuadri() {
		new Frontespizio(doc, "RN,RX").liquida();
		// In control mode inserisciCampo writes nothing, so the cell stays absent.
		assertFalse(dich.esisteCampo("AN00000000000001"));

		Costanti.ASSISTENZA = true;
		new Frontespizio(doc, "RN,RX").liquida();
		// Status cells follow quadro + 000000 + 00000001; AN expects 1, each listed quadro 2.
		assertEquals("1", dich.leggiValoreCampo("AN00000000000001"));
		assertEquals("2", dich.leggiValoreCampo("RN00000000000001"));
		assertEquals("2", dich.leggiValoreCampo("RX00000000000001"));
	}

	@Test
	public void firmaDichiarante() {
		new FirmaDichiarante(doc, "AN", "B38").liquida();
		assertEquals(14, Costanti.restituisciRC());
		// Field 38 lies past the record's two fields, so it reads empty, hence the blank brackets
		// and the XXB38 name.
		assertEquals("1310 XXB38 (gravita 14) RSSMRA80A01H501U []", Diagnostici.elenco.get(0));

		Costanti.ASSISTENZA = true;
		Costanti.azzeraRC();
		new FirmaDichiarante(doc, "AN", "B38").liquida();
		// Writing field 38 pads the record with empty fields up to it.
		assertEquals("1", recordB.leggiValore(38));
		assertEquals(0, Costanti.restituisciRC());
	}

	private void addizionale(String comune, long imponibile, boolean saldo) {
		// Balance uses row 10 column 1, advance row 17 column 3, matching the RV010001 and
		// RV017003 cells read back.
		new AddizionaleComunale(doc, "RV", saldo ? 10 : 17, saldo ? 1 : 3, imponibile, 0, imponibile, 0, 0, 0, imponibile, 0,
				comune, "01011980", "", "", "", "", saldo, 0).liquida();
	}

	@Test
	public void addizionaleCalcolataInAssistenza() {
		Costanti.ASSISTENZA = true;
		addizionale("H501", 30000, true);
		addizionale("H501", 30000, false);
		// Rome's table rate 0.5 on 30000 gives 150.
		assertEquals("150", dich.leggiValoreCampo("RV01000100000001"));
		assertEquals("45", dich.leggiValoreCampo("RV01700300000001"));
		// Catania: aliquota per fasce di reddito imponibile, non quella della tabella
		addizionale("C351", 12000, true);
		// 24 on 12000 and 180 on 30000 are rates of 0.2% and 0.6%.
		assertEquals("24", dich.leggiValoreCampo("RV01000100000001"));
		addizionale("C351", 30000, true);
		assertEquals("180", dich.leggiValoreCampo("RV01000100000001"));
		// comune fuori tabella: nessuna aliquota
		addizionale("Z999", 30000, true);
		assertEquals("0", dich.leggiValoreCampo("RV01000100000001"));
		assertEquals(0, Costanti.restituisciRC());
	}

	@Test
	public void addizionaleDichiarataNelControllo() {
		dich.scriviValoreCampo("RV01000100000001", "151");
		addizionale("H501", 30000, true);
		// Declared 151 against 150 calculated raises no diagnostic.
		assertEquals(0, Diagnostici.elenco.size());

		dich.scriviValoreCampo("RV01000100000001", "200");
		addizionale("H501", 30000, true);
		assertEquals("1018 RV01000100000001 (gravita 4) RSSMRA80A01H501U [200] [150]", Diagnostici.elenco.get(0));
		// Control mode leaves the declared 200 in place.
		assertEquals("200", dich.leggiValoreCampo("RV01000100000001"));

		// oltre l'1% dell'imponibile
		dich.scriviValoreCampo("RV01000100000001", "400");
		addizionale("H501", 30000, true);
		// 400 exceeds 300, 1% of 30000; earlier entries stay in the list, and the return code
		// rises to the blocking 16.
		assertTrue(Diagnostici.elenco.get(2).startsWith("1027 RV01000100000001 (gravita 16)"));
		assertEquals(16, Costanti.restituisciRC());
	}

	private FamiliariAcarico familiari(long reddito) {
		return new FamiliariAcarico(doc, "PD", "", false, reddito);
	}

	// rigo del quadro PD: relazione, codice fiscale (null se manca), mesi a carico
	private void familiare(String quadro, int rigo, String relazione, String cf, int mesi) {
		// Codes are quadro + 00 + rigo, so rigo must be one digit to make a three-digit row.
		String riga = quadro + "00" + rigo;
		dich.scriviValoreCampo(riga + "00100000001", relazione);
		if (cf != null) {
			dich.scriviValoreCampo(riga + "00400000001", cf);
		}
		dich.scriviValoreCampo(riga + "00500000001", mesi);
		dich.scriviValoreCampo(riga + "A0700000001", 100);
	}

	@Test
	public void detrazioneConiugePerFasce() {
		dich.scriviValoreCampo("PD00100500000001", 12);
		// Each call builds a new object, so the same spouse row is computed against each income.
		assertEquals(0, familiari(0).calcolaDetrazioneConiuge());
		assertEquals(727, familiari(10000).calcolaDetrazioneConiuge());
		assertEquals(690, familiari(20000).calcolaDetrazioneConiuge());
		assertEquals(710, familiari(30000).calcolaDetrazioneConiuge());
		assertEquals(720, familiari(34800).calcolaDetrazioneConiuge());
		assertEquals(345, familiari(60000).calcolaDetrazioneConiuge());
		assertEquals(0, familiari(90000).calcolaDetrazioneConiuge());
		// mesi a carico di piu' moduli, al piu' 12
		dich.scriviValoreCampo("PD00100500000002", 6);
		assertEquals(710, familiari(30000).calcolaDetrazioneConiuge());
	}

	@Test
	public void figliStranieri() {
		familiare("PD", 2, "F", "RSSGLI05A01H501F", 12);
		familiare("PD", 3, "F", null, 12);
		FamiliariAcarico familiari = familiari(30000);
		// One child row has a fiscal code, the other none.
		assertArrayEquals(new int[] {1, 1}, familiari.restituisciNumeroFigliStranieri());

		dich.scriviValoreCampo("PD00800100000001", 0);
		// The same object is reused after each cell change, so PD008001 is read at call time; 0
		// and 2 each give no deduction and one diagnostic.
		assertArrayEquals(new long[2], familiari.calcolaDetrazioneFigli());
		assertTrue(Diagnostici.elenco.get(0).startsWith("1240 PD00800100000001 "));

		dich.scriviValoreCampo("PD00800100000001", 2);
		assertArrayEquals(new long[2], familiari.calcolaDetrazioneFigli());
		assertTrue(Diagnostici.elenco.get(1).startsWith("1241 PD00800100000001 "));

		// 2 figli: quoziente 1 - 30000 / 110000 = 0,7272
		dich.scriviValoreCampo("PD00800100000001", 1);
		assertEquals(2, familiari.restituisciNumeroFigli());
		assertArrayEquals(new long[] {1164, 0}, familiari.calcolaDetrazioneFigli());
		// The accepted value emits nothing, so the list keeps its two entries.
		assertEquals(2, Diagnostici.elenco.size());
	}

	@Test
	public void ulterioreDetrazioneQuattroFigli() {
		familiare("PD", 2, "F", "RSSGLI05A01H501F", 12);
		familiare("PD", 3, "F", "RSSLCU08A41H501E", 12);
		familiare("PD", 4, "F", "RSSMRC02A01H501G", 12);
		familiare("PD", 5, "D", "RSSNNA03A41H501W", 12);
		// With the factor below, 4220 x 0.7857 = 3315.6, expected as 3316.
		dich.scriviValoreCampo("PD00700100000001", 100);
		// (3 x 1000 + 1220) x (1 - 30000 / 140000 = 0,7857)
		assertArrayEquals(new long[] {3316, 1200}, familiari(30000).calcolaDetrazioneFigli());
		// The D row counts as a child row too, giving 4.
		assertEquals(4, familiari(30000).restituisciNumeroRighiFigli());
	}

	@Test
	public void nucleoPerIlBonus() {
		dich.scriviValoreCampo("PD00100100000001", 1);
		dich.scriviValoreCampo("PD00100400000001", "BNOPBG47Z20L226W");
		dich.scriviValoreCampo("PD00100800000001", 1000);
		familiare("PD", 2, "F", "RSSGLI05A01H501F", 12);
		familiare("PD", 3, "A", "RSSLCU08A41H501E", 12);
		dich.scriviValoreCampo("PD00300800000001", 500);
		FamiliariAcarico familiari = familiari(30000);
		familiari.calcolaDatiBonus();
		// Three filled rows are expected to give a nucleus of 4; column 008 carries each income.
		assertEquals(4, familiari.getNumeroNucleoFam());
		assertEquals(1000, familiari.getRedditoConiuge());
		assertEquals(500, familiari.getRedditoAltri());
		assertEquals(0, Diagnostici.elenco.size());

		// lo stesso familiare su due righi, con reddito
		familiare("PD", 4, "A", "RSSLCU08A41H501E", 12);
		dich.scriviValoreCampo("PD00400800000001", 500);
		familiari(30000).calcolaDatiBonus();
		// Row 4 repeats row 3's code with income; 1490 is first because the list was empty before.
		assertTrue(Diagnostici.elenco.get(0).startsWith("1490 "));
	}

	@Test
	public void stessiFigliDichiaranteConiuge() {
		familiare("PD", 2, "F", "RSSGLI05A01H501F", 12);
		familiare("PC", 2, "F", "RSSGLI05A01H501F", 12);
		// The same child code in PD and PC matches; a D row only in PC breaks the match.
		assertTrue(familiari(30000).stessiFigliDichiaranteConiuge());
		familiare("PC", 3, "D", "RSSLCU08A41H501E", 12);
		assertFalse(familiari(30000).stessiFigliDichiaranteConiuge());
	}
}
