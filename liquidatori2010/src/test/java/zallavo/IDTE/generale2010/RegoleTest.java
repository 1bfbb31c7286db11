/*
 * Unit checks for the shared rules: fiscal code and VAT check characters, name coherence, birth
 * data read from the code, strict dates, band lookup, diagnostics and resource tables, each
 * pairing accepted values with near misses.
 */
package zallavo.IDTE.generale2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegoleTest {

	@Test
	public void codiceFiscale() {
		assertTrue(Util.controlloCF("RSSMRA80A01H501U"));
		assertFalse(Util.controlloCF("RSSMRA80A01H501V"));
		assertFalse(Util.controlloCF("RSSMRA80A01H501"));
		// An 11-digit code goes to the VAT check: odd positions 2,4,6,8,0 double to 4,8,3,7,0
		// (22), the others give 25, total 47, check digit (10-7)%10 = 3.
		assertTrue(Util.controlloCF("12345678903"));
		assertFalse(Util.controlloCF("12345678904"));
	}

	@Test
	public void partitaIva() {
		// Digits 0..9 give 20 plus 1,3,5,7,9 doubled as 2,6,1,5,9 (23), so 43 and check digit 7.
		assertTrue(Util.controlloPI("01234567897"));
		assertFalse(Util.controlloPI("01234567890"));
		assertFalse(Util.controlloPI("0123456789A"));
	}

	@Test
	public void coerenzaCodiceFiscale() {
		assertEquals(0, new CF("RSSMRA80A01H501U", "Rossi", "Mario", "80", 1, 1, "M").getCfCodiceRitorno());
		assertEquals(5, new CF("RSSMRA80A01H501U", "Bianchi", "Mario", "80", 1, 1, "M").getCfCodiceRitorno());
		// Maria Luisa has four consonants MRLS, so first, third and fourth give MLS, not MRA; the
		// surname matched, so 6.
		assertEquals(6, new CF("RSSMRA80A01H501U", "Rossi", "Maria Luisa", "80", 1, 1, "M").getCfCodiceRitorno());
		// con quattro consonanti nel nome: la prima, la terza e la quarta
		assertEquals(0, new CF("VRDGPP70C12L219U", "Verdi", "Giuseppe", "70", 3, 12, "M").getCfCodiceRitorno());
		// cognome corto completato con X
		assertEquals(0, new CF("FOXLRA75M45F205V", "Fo", "Laura", "75", 8, 5, "F").getCfCodiceRitorno());
	}

	@Test
	public void datiDiNascita() {
		assertEquals("75", CF.getAnno("BNCLRA75M45F205N"));
		// M is at index 7 of the month letters, plus 1; day 45 is above 40, so day 5 and sex F.
		assertEquals(8, CF.getMeseInt("BNCLRA75M45F205N"));
		assertEquals(5, CF.getGiornoInt("BNCLRA75M45F205N"));
		assertEquals("F", CF.getSesso("BNCLRA75M45F205N"));
		assertEquals("M", CF.getSesso("RSSMRA80A01H501U"));
		// codice vuoto o di 11 cifre: nessuna eccezione, nessuna incoerenza
		for (String cf : new String[] {"", "12345678903"}) {
			assertEquals("", CF.getAnno(cf));
			assertEquals(0, CF.getMeseInt(cf) + CF.getGiornoInt(cf));
			assertEquals(0, new CF(cf, "ROSSI", "MARIO", CF.getAnno(cf), 0, 0, CF.getSesso(cf)).getCfCodiceRitorno());
		}
	}

	@Test
	public void date() {
		assertTrue(Util.controlloData("29022008"));
		assertFalse(Util.controlloData("29022009"));
		assertFalse(Util.controlloData("3101201"));
		assertFalse(Util.controlloData(""));
	}

	@Test
	public void valoreIntervallo() {
		float[] limiti = {15000, 29000, 29200, 34700, 35000, 35100, 35200, 40000};
		float[] valori = {0, 0, 10, 20, 30, 20, 10, 0};
		assertEquals(0, Util.restituisciValoreIntervallo(29000, limiti, valori), 0);
		// Upper bounds are inclusive: 29000 stays in the second band, 29001 moves to the 29200
		// band.
		assertEquals(10, Util.restituisciValoreIntervallo(29001, limiti, valori), 0);
		assertEquals(20, Util.restituisciValoreIntervallo(34700, limiti, valori), 0);
		assertEquals(30, Util.restituisciValoreIntervallo(35000, limiti, valori), 0);
		assertEquals(10, Util.restituisciValoreIntervallo(35200, limiti, valori), 0);
		assertEquals(0, Util.restituisciValoreIntervallo(35201, limiti, valori), 0);
		// 90000 is past every bound and takes the fallback 0, while 35201 takes the last band's
		// own 0.
		assertEquals(0, Util.restituisciValoreIntervallo(90000, limiti, valori), 0);
	}

	@Test
	public void diagnosticoAlzaRc() {
		Diagnostici.elenco.clear();
		// The list is static, hence cleared first; each call returns the larger of rc and gravity,
		// 14 then 16.
		assertEquals(14, Diagnostici.DIA(4, 14, "RSSMRA80A01H501U", "3502", "XXB37", "100", 1000L));
		assertEquals(16, Diagnostici.DIA(16, 4, "RSSMRA80A01H501U", "1018", "XXZ03", 2.0, 3));
		assertEquals("3502 XXB37 (gravita 14) RSSMRA80A01H501U [100] [1000]", Diagnostici.elenco.get(0));
		assertEquals(2, Diagnostici.elenco.size());
	}

	@Test
	public void tabelle() {
		// These read ateco.txt and comuni.txt; a commune not in the table yields a fresh bean with
		// every field -1.
		assertTrue(Util.esisteCodAtt("620100"));
		assertFalse(Util.esisteCodAtt("999999"));
		assertEquals(0.5, ComuniProvincia.getComuniBeanDaCodCat("H501").aliquote, 0);
		assertEquals(-1, ComuniProvincia.getComuniBeanDaCodCat("Z999").aliquotaAcconto, 0);
	}
}
