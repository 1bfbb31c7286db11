/*
 * Checks a semicolon-separated supply file record by record and prints each result. The optional
 * arguments come first: the second sets the global BaseTelem.currentSystem, and the third is
 * loaded as a properties file whose values, trimmed, become cells of a single Dichiarazione. The
 * file is read whole before any check. B records are kept in file order, while a later A or Z
 * record replaces an earlier one. Each B record is then passed to ModelloIVC10 with that shared
 * document, and the Z record is checked last against the count of B records.
 */
package zallavo.IDTE.modIVC;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import zallavo.IDTE.generale2010.BaseTelem;
import zallavo.IDTE.generale2010.Dichiarazione;
import zallavo.IDTE.generale2010.Diagnostici;
import zallavo.IDTE.resources.RecordParser;

/**
 * controllo IVC 2010 di una fornitura (record A, B, Z uno per riga, campi separati da ';'):
 * ControlloIVC10 fornitura [currentSystem [celle [quadro [modulo]]]]
 * celle e' un file di righe codice=valore, il documento compilato
 */
public class ControlloIVC10 {

    public static void main(String[] args) throws IOException {

        // With no arguments the program prints its usage and exits with status 2 before touching
        // any file.
        if (args.length == 0) {
            System.err.println("uso: ControlloIVC10 fornitura [currentSystem [celle [quadro [modulo]]]]");
            System.exit(2);
        }
        if (args.length > 1) {
            // A non-numeric value throws NumberFormatException. The value is global, so every
            // later check sees it.
            BaseTelem.currentSystem = Integer.parseInt(args[1]);
        }
        Dichiarazione dich = new Dichiarazione();
        if (args.length > 2) {
            Properties celle = new Properties();
            FileInputStream in = new FileInputStream(args[2]);
            celle.load(in);
            in.close();
            // The same document serves every B record, so anything a check writes into it carries
            // over to the next record.
            for (String codice : celle.stringPropertyNames()) {
                dich.scriviValoreCampo(codice, celle.getProperty(codice).trim());
            }
        }
        // A quadro selects the assistance check of that single quadro instead of the full check.
        // Without a fifth argument, modulo defaults to 00000001.
        String quadro = args.length > 3 ? args[3] : null;
        String modulo = args.length > 4 ? args[4] : "00000001";

        RecordParser recordA = null;
        RecordParser recordZ = null;
        List<RecordParser> recordB = new ArrayList<RecordParser>();
        BufferedReader fornitura = new BufferedReader(new FileReader(args[0]));
        String riga;
        while ((riga = fornitura.readLine()) != null) {
            // Blank or whitespace-only lines are skipped, so no record is built from them. Lines
            // whose first field is not A, B or Z are ignored.
            if (riga.trim().length() == 0) {
                continue;
            }
            RecordParser record = new RecordParser(riga);
            if (record.leggiValore(1).equals("A")) {
                recordA = record;
            } else if (record.leggiValore(1).equals("B")) {
                recordB.add(record);
            } else if (record.leggiValore(1).equals("Z")) {
                recordZ = record;
            }
        }
        fornitura.close();

        ModelloIVC10 modello = new ModelloIVC10();
        System.out.println("ModelloIVC10 " + modello.getVersione() + ", currentSystem " + BaseTelem.currentSystem);
        // A one-element array so the count can be passed to liquidaTRecZ. It also numbers each
        // printed line from 1.
        int[] ctrRecords = new int[1];
        for (RecordParser record : recordB) {
            ctrRecords[0]++;
            // il flag di conferma e' il campo 8 del record B
            modello.impostaFornitura(recordA, record, recordZ, dich, record.leggiValore(8).trim().equals("1"));
            // Clearing before each check keeps the printed diagnostics to those of the current
            // record only.
            Diagnostici.elenco.clear();
            if (quadro == null) {
                int rc = modello.liquida();
                System.out.println("record B " + ctrRecords[0] + " " + record.leggiValore(2) + ": rc " + rc);
            } else {
                modello.liquidaAssistenza(quadro, modulo);
                System.out.println("record B " + ctrRecords[0] + " " + record.leggiValore(2) + ": quadro " + quadro + " modulo " + modulo);
            }
            stampaDiagnostici();
            // Only when currentSystem is 0 are the record and every cell of the document printed
            // as they stand after the check.
            if (BaseTelem.currentSystem == 0) {
                System.out.println("  record B scritto: " + record);
                for (Map.Entry<String, String> cella : dich.celle.entrySet()) {
                    System.out.println("  " + cella.getKey() + "=" + cella.getValue());
                }
            }
        }
        // The Z check runs only if a Z record was read. After three B records, for example, it
        // receives {3}.
        if (recordZ != null) {
            Diagnostici.elenco.clear();
            int rc = modello.liquidaTRecZ(ctrRecords);
            System.out.println("record Z: rc " + rc);
            stampaDiagnostici();
        }
    }

    /**
     * Prints the global diagnostics list, each entry indented by two spaces.
     */
    private static void stampaDiagnostici() {
        for (String diagnostico : Diagnostici.elenco) {
            System.out.println("  " + diagnostico);
        }
    }
}
