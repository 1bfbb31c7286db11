/*
 * JUnit tests that drive ModelloIVC10 with hand-built A, B and Z records and a document of five CD
 * cells. They check the returned gravity and the text of Diagnostici entries.
 * BaseTelem.currentSystem, Costanti.ASSISTENZA and the diagnostics list are static and shared, so
 * each test starts from values reset in nuovaFornitura. Several tests change currentSystem midway
 * to compare modes on the same input. The last test runs ControlloIVC10.main on a sample file and
 * reads its printed output.
 */
package zallavo.IDTE.modIVC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import zallavo.IDTE.generale2010.BaseTelem;
import zallavo.IDTE.generale2010.Diagnostici;
import zallavo.IDTE.generale2010.Dichiarazione;
import zallavo.IDTE.liquidatori2010.Costanti;
import zallavo.IDTE.resources.RecordParser;

public class ModelloIVC10Test {

    // liquidaTRecB vuole l'anno precedente a quello corrente
    private static final int ANNO = Calendar.getInstance().get(Calendar.YEAR) - 1;

    private Dichiarazione dich;

    @Before
    public void nuovaFornitura() {
        // Reset because tests change these statics and diagnostics would otherwise accumulate
        // across tests.
        BaseTelem.currentSystem = 1;
        Costanti.ASSISTENZA = false;
        Diagnostici.elenco.clear();
        dich = new Dichiarazione();
        // These cells mirror fields 14, 21, 26, 35 and 36 of recordB(), which is why the plain
        // record checks with return code 0.
        dich.scriviValoreCampo("CD00001400000001", "620100");
        dich.scriviValoreCampo("CD00002100000001", "100000");
        dich.scriviValoreCampo("CD00002600000001", "50000");
        dich.scriviValoreCampo("CD00003500000001", "22000");
        dich.scriviValoreCampo("CD00003600000001", "10000");
    }

    private RecordParser recordB() {
        // Field 8 holds the confirmation flag 0. Field 37 holds 12000, which is 22000 minus 10000
        // from fields 35 and 36, the value assistenzaCalcolaCD6 expects written back.
        return new RecordParser("B;RSSMRA80A01H501U;;;;;;0;;ROSSI;MARIO;" + ANNO + ";12345678903;620100;;;;;;;"
                + "100000;0;0;0;0;50000;0;0;0;0;;;;;22000;10000;12000;0;;;;;;;");
    }

    private ModelloIVC10 modello(RecordParser recordB, String recordA, boolean flagConferma) {
        ModelloIVC10 modello = new ModelloIVC10();
        // The Z record declares one B record in its third field, so a counter of {1} matches it.
        modello.impostaFornitura(new RecordParser(recordA), recordB, new RecordParser("Z;;1"), dich, flagConferma);
        return modello;
    }

    private ModelloIVC10 modello(RecordParser recordB) {
        return modello(recordB, "A;;;01;RSSMRA80A01H501U", false);
    }

    private boolean emesso(String codice) {
        for (String diagnostico : Diagnostici.elenco) {
            // Matching the code plus a space keeps, for example, 1014 from matching a longer code
            // that starts with those digits.
            if (diagnostico.startsWith(codice + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dichiarazioneCorretta() {
        assertEquals(0, modello(recordB()).liquida());
        assertEquals(0, Diagnostici.elenco.size());
    }

    @Test
    public void dichiarazioneConErrori() {
        RecordParser recordB = recordB();
        // Field 37 at 100 against the expected 12000 raises 3502 with gravity 14.
        recordB.impostaValore("100", 37);
        assertEquals(14, modello(recordB).liquida());
        assertEquals("3502 XXB37 (gravita 14) RSSMRA80A01H501U [100] [12000]", Diagnostici.elenco.get(0));
        // con il flag di conferma la gravita' e' 8
        assertEquals(8, modello(recordB, "A;;;01;RSSMRA80A01H501U", true).liquida());

        Diagnostici.elenco.clear();
        // With field 2 emptied and field 14 altered, both 1014 and 3514 are emitted and the return
        // is 16.
        recordB.impostaValore("", 2);
        recordB.impostaValore("999999", 14);
        assertEquals(16, modello(recordB).liquida());
        assertTrue(emesso("1014"));
        assertTrue(emesso("3514"));
    }

    @Test
    public void assistenzaCalcolaCD6() {
        // Mode 0 writes the computed values into this short record, which stops at field 13, and
        // into cell CD00003700000001.
        BaseTelem.currentSystem = 0;
        RecordParser recordB = new RecordParser("B;RSSMRA80A01H501U;;;;;;0;;ROSSI;MARIO;" + ANNO + ";12345678903");
        assertEquals(0, modello(recordB).liquida());
        assertEquals("100000", recordB.leggiValore(21));
        assertEquals("12000", recordB.leggiValore(37));
        assertEquals("0", recordB.leggiValore(38));
        assertEquals("12000", dich.leggiValoreCampo("CD00003700000001"));

        // assistenza che non scrive: il CD6 del documento resta quello compilato
        BaseTelem.currentSystem = 3;
        // With the cell removed, mode 3 reports 3502 against the record's 12000 and does not
        // recreate the cell.
        dich.celle.remove("CD00003700000001");
        assertEquals(14, modello(recordB).liquida());
        assertTrue(emesso("3502"));
        assertFalse(dich.esisteCampo("CD00003700000001"));
    }

    @Test
    public void assistenzaDiUnQuadro() {
        BaseTelem.currentSystem = 3;
        // A CD22 value of 200000 against CD21's 100000 raises 3500 for quadro CD. The AN quadro
        // instead raises 1014 and not 3500.
        dich.scriviValoreCampo("CD00002200000001", "200000");
        RecordParser recordB = new RecordParser("B");
        modello(recordB).liquidaAssistenza("CD", "00000001");
        assertEquals("3500 CD00002100000001 (gravita 4)  [100000] [200000]", Diagnostici.elenco.get(0));
        assertFalse(emesso("1014"));

        Diagnostici.elenco.clear();
        modello(recordB).liquidaAssistenza("AN", "00000001");
        assertTrue(emesso("1014"));
        assertFalse(emesso("3500"));
    }

    @Test
    public void numeroRecordBNelRecordZ() {
        // Counter {2} against the declared 1 gives gravity 4 and diagnostic 1018.
        assertEquals(0, modello(recordB()).liquidaTRecZ(new int[] {1}));
        assertEquals(4, modello(recordB()).liquidaTRecZ(new int[] {2}));
        assertEquals("1018 XXZ03 (gravita 4) ZZZZZZZZZZZZZZZZ [1.0] [2]", Diagnostici.elenco.get(0));
    }

    @Test
    public void fornitoreDiTipo10() {
        // un intermediario (tipo 10) che non e' il dichiarante e senza la sezione intermediario
        String recordA = "A;;;10;VRDGPP70C12L219U";
        modello(recordB(), recordA, false).liquida();
        assertTrue(emesso("1304"));

        // solo codice di ritorno: il fornitore e' il dichiarante
        BaseTelem.currentSystem = 6;
        Diagnostici.elenco.clear();
        modello(recordB(), recordA, false).liquida();
        assertFalse(emesso("1304"));
    }

    @Test
    public void sezioneIntermediario() {
        RecordParser recordB = recordB();
        // Fields 40 to 44 form the intermediary section here. An empty field 44 goes with 1307 and
        // 1309 in this case.
        recordB.impostaValore("VRDGPP70C12L219U", 40);
        recordB.impostaValore("1", 42);
        recordB.impostaValore("1", 43);
        recordB.impostaValore("", 44);
        modello(recordB).liquida();
        assertTrue(emesso("1307"));
        assertTrue(emesso("1309"));

        // Array entries 1 and 2 go to fields 40 and 41, fields 42 and 43 become 0, and field 44 is
        // emptied.
        new ModelloIVC10().resetSezioneIntermediario(recordB, new String[] {"", "BNCLRA75M45F205N", "1"});
        assertEquals("BNCLRA75M45F205N;1;0;0;;", recordB.toString().substring(recordB.toString().indexOf("BNCL")));
    }

    @Test
    public void impegnoTrasmettereNelRcDelRecordB() {
        BaseTelem.currentSystem = 3;
        RecordParser recordB = recordB();
        recordB.impostaValore("VRDGPP70C12L219U", 40);
        recordB.impostaValore("1", 42);
        recordB.impostaValore("15062008", 44);
        ModelloIVC10 modello = modello(recordB);
        modello.liquida();
        assertEquals(16, modello.liquidaTRecB());
        // A commitment date in field 44 is compared with the start of the year before the current
        // one, giving 1015 with gravity 16.
        assertTrue(Diagnostici.elenco.contains("1015 XXB44 (gravita 16) RSSMRA80A01H501U [15062008] [0101" + ANNO + "]"));
        // la firma dell'intermediario scritta in assistenza
        assertEquals("1", recordB.leggiValore(38));
    }

    @Test
    public void avvioSullaFornituraDiEsempio() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream stampa = new ByteArrayOutputStream();
        System.setOut(new PrintStream(stampa, true));
        try {
            // With a single argument, main leaves currentSystem at the 1 set by nuovaFornitura.
            // The path is resolved against the working directory, and the finally block restores
            // System.out even if main throws.
            ControlloIVC10.main(new String[] {"esempio/fornitura.txt"});
        } finally {
            System.setOut(out);
        }
        String testo = stampa.toString();
        assertTrue(testo.contains("record B 2 BNCLRA75M45F205N: rc 16"));
        assertTrue(testo.contains("  3502 XXB37 (gravita 14) BNCLRA75M45F205N [100] [1000]"));
        assertTrue(testo.contains("record B 3 07654321095: rc 16"));
        assertTrue(testo.contains("record Z: rc 0"));
    }
}
