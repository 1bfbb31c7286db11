package zallavo.IDTE.liquidatori2010;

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
		assertFalse(dich.esisteCampo("AN00000000000001"));

		Costanti.ASSISTENZA = true;
		new Frontespizio(doc, "RN,RX").liquida();
		assertEquals("1", dich.leggiValoreCampo("AN00000000000001"));
		assertEquals("2", dich.leggiValoreCampo("RN00000000000001"));
		assertEquals("2", dich.leggiValoreCampo("RX00000000000001"));
	}

	@Test
	public void firmaDichiarante() {
		new FirmaDichiarante(doc, "AN", "B38").liquida();
		assertEquals(14, Costanti.restituisciRC());
		assertEquals("1310 XXB38 (gravita 14) RSSMRA80A01H501U []", Diagnostici.elenco.get(0));

		Costanti.ASSISTENZA = true;
		Costanti.azzeraRC();
		new FirmaDichiarante(doc, "AN", "B38").liquida();
		assertEquals("1", recordB.leggiValore(38));
		assertEquals(0, Costanti.restituisciRC());
	}

	private void addizionale(String comune, long imponibile, boolean saldo) {
		new AddizionaleComunale(doc, "RV", saldo ? 10 : 17, saldo ? 1 : 3, imponibile, 0, imponibile, 0, 0, 0, imponibile, 0,
				comune, "01011980", "", "", "", "", saldo, 0).liquida();
	}

	@Test
	public void addizionaleCalcolataInAssistenza() {
		Costanti.ASSISTENZA = true;
		addizionale("H501", 30000, true);
		addizionale("H501", 30000, false);
		assertEquals("150", dich.leggiValoreCampo("RV01000100000001"));
		assertEquals("45", dich.leggiValoreCampo("RV01700300000001"));
		// Catania: aliquota per fasce di reddito imponibile, non quella della tabella
		addizionale("C351", 12000, true);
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
		assertEquals(0, Diagnostici.elenco.size());

		dich.scriviValoreCampo("RV01000100000001", "200");
		addizionale("H501", 30000, true);
		assertEquals("1018 RV01000100000001 (gravita 4) RSSMRA80A01H501U [200] [150]", Diagnostici.elenco.get(0));
		assertEquals("200", dich.leggiValoreCampo("RV01000100000001"));

		// oltre l'1% dell'imponibile
		dich.scriviValoreCampo("RV01000100000001", "400");
		addizionale("H501", 30000, true);
		assertTrue(Diagnostici.elenco.get(2).startsWith("1027 RV01000100000001 (gravita 16)"));
		assertEquals(16, Costanti.restituisciRC());
	}
}
