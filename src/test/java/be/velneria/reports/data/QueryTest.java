/*
 * Tests Query and Parameter against the sample database of the running program: the program is
 * started once, the example query is found by its title, its form is filled in through the
 * labelled fields, and the rows from execute and the CSV from export are compared. Other tests
 * write a separate folder of query files, point queries_folder at it while reading, and check how
 * missing parts, unknown parameter kinds, failing SQL and kind-prefixed parameter words are
 * handled. The last test swaps the Database singleton through reflection to check that a failed
 * connection is made again.
 */
package be.velneria.reports.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import be.velneria.reports.Application;
import be.velneria.reports.TestSupport;
import be.velneria.reports.util.Configuration;
import be.velneria.reports.util.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryTest {

    /**
     * Stays null if no query has the title, and then every test that uses it fails with a
     * NullPointerException.
     */
    private static Query example;

    @BeforeClass
    public static void startTheProgram() throws Exception {
        TestSupport.startApplication();
        // The loop keeps the last query whose toString matches the title.
        for (Query q : Application.getInstance().queryList()) {
            if (q.toString().equals("Alle soorten parameters")) {
                example = q;
            }
        }
    }

    /** Fills in the example's form as a user does, every kind of field by its label. */
    private static void fillInTheExample(final int minimalQuantity) throws Exception {
        // Swing components are changed on the event thread, and invokeAndWait returns only when
        // the whole form is filled, before the caller executes the query.
        TestSupport.onEventThread(new Runnable() {
            public void run() {
                JComboBox category = (JComboBox) TestSupport.field(example.ui(), "Categorie:");
                // Selecting by the shown text rather than by index keeps the test independent of
                // the list's order.
                for (int i = 0; i < category.getItemCount(); i++) {
                    if (category.getItemAt(i).toString().equals("Kazen")) {
                        category.setSelectedIndex(i);
                    }
                }
                ((JTextField) TestSupport.field(example.ui(), "Klantnaam bevat:")).setText("verbeke");
                ((JSpinner) TestSupport.field(example.ui(), "Minimaal aantal:")).setValue(minimalQuantity);
                ((JSpinner) TestSupport.field(example.ui(), "Minimale prijs:")).setValue(5.0);
                ((JSpinner) TestSupport.field(example.ui(), "Besteld tot en met:"))
                        .setValue(new GregorianCalendar(2026, 11, 31).getTime());
                ((JCheckBox) TestSupport.field(example.ui(), "Stopgezet product:")).setSelected(false);
                ((JTextField) TestSupport.field(example.ui(), "Sorteer op kolom:")).setText("bestelling DESC");
            }
        });
    }

    private static List<String> ordersAndProducts(DatabaseResult result) {
        List<String> rows = new ArrayList<String>();
        for (int row = 0; row < result.getRowCount(); row++) {
            // Columns 0 and 4 are the order number and the product, named BESTELLING and PRODUCT
            // in the CSV header below.
            rows.add(result.getValueAt(row, 0) + " " + result.getValueAt(row, 4));
        }
        return rows;
    }

    @Test
    public void executeReturnsTheRowsThatMatchEveryParameter() throws Exception {
        // The customer's two orders have quantities 10 and 12, as the CSV below shows, so a
        // minimum of 10 keeps both, sorted by bestelling DESC as 6 then 4, and a minimum of 11
        // keeps only order 4, which shows the bound is inclusive.
        fillInTheExample(10);
        assertEquals(Arrays.asList("6 Herve \"Remoudou\"", "4 Herve \"Remoudou\""), ordersAndProducts(example.execute()));

        fillInTheExample(11);
        assertEquals(Arrays.asList("4 Herve \"Remoudou\""), ordersAndProducts(example.execute()));
    }

    @Test
    public void csvExportWritesTheHeaderAndTheRows() throws Exception {
        File csv = new File("exports/Alle soorten parameters.csv");
        // Removing the old file first makes sure the comparison reads this export and not one left
        // by an earlier run.
        csv.delete();
        fillInTheExample(10);

        example.export();

        // The product name holds double quotes, so its field is quoted with the inner quotes
        // doubled; every line, the last one included, ends in CRLF.
        assertEquals("BESTELLING,BESTELDATUM,KLANT,MAANDBLAD,PRODUCT,AANTAL,PRIJS,STOPGEZET\r\n"
                + "6,2026-09-18,Kaashandel Verbeke,true,\"Herve \"\"Remoudou\"\"\",10,5.2,false\r\n"
                + "4,2026-05-11,Kaashandel Verbeke,true,\"Herve \"\"Remoudou\"\"\",12,5.2,false\r\n",
                FileUtils.readFile(csv.getPath()));
    }

    @Test
    public void eachParameterKindHandsTheValueItsFieldShows() {
        // The first word picks the kind of field and the rest gives the label; each kind hands
        // back the type its field holds, such as a String here, an Integer, a Double, a Date and a
        // Boolean below.
        Parameter text = Parameter.getParameter("string Naam");
        ((JTextField) text.getComponent()).setText("kaas");
        assertEquals("kaas", text.getValue());

        Parameter number = Parameter.getParameter("integer Aantal");
        ((JSpinner) number.getComponent()).setValue(7);
        assertEquals(7, number.getValue());

        Parameter price = Parameter.getParameter("double Prijs");
        ((JSpinner) price.getComponent()).setValue(2.5);
        assertEquals(2.5, price.getValue());

        Parameter date = Parameter.getParameter("date Datum");
        java.util.Date newYear = new GregorianCalendar(2026, 0, 1).getTime();
        ((JSpinner) date.getComponent()).setValue(newYear);
        assertEquals(newYear, date.getValue());

        Parameter flag = Parameter.getParameter("boolean Actief");
        ((JCheckBox) flag.getComponent()).setSelected(true);
        assertEquals(true, flag.getValue());

        Parameter list = Parameter.getParameter("categorie Categorie");
        ((JComboBox) list.getComponent()).setSelectedIndex(1);
        // categorie matches a name in the list_queries setting, whose default query selects id and
        // naam; index 1 yields 2, a value taken from the list's data rather than the index.
        assertEquals(2, list.getValue());

        SQLParameter order = (SQLParameter) Parameter.getParameter("sql Sorteer op");
        ((JTextField) order.getComponent()).setText("naam DESC");
        // An sql parameter replaces its whole !{...}! marker with the text of its field.
        assertEquals("SELECT naam FROM t ORDER BY naam DESC", order.replaceSQL("SELECT naam FROM t ORDER BY !{sql Sorteer op}!"));

        // With no label after the kind, the marker is just !{sql}! and it is replaced in the same
        // way.
        SQLParameter bare = (SQLParameter) Parameter.getParameter("sql");
        ((JTextField) bare.getComponent()).setText("prijs");
        assertEquals("ORDER BY prijs", bare.replaceSQL("ORDER BY !{sql}!"));
    }

    /**
     * Reads a folder of query files: one good, one failing, one with a parameter of no known kind,
     * one with parameter words that only start with a kind, one without its three parts.
     */
    private static List<Query> readTheRulesFolder() {
        // mkdir returns false when the folder already exists, which does no harm because every
        // file is written again each time.
        new File("rules-queries").mkdir();
        FileUtils.writeFile("Goed\n----\n<p>Categorieen</p>\n----\nSELECT naam FROM categories", "rules-queries/goed.sql");
        FileUtils.writeFile("Mislukt\n----\n<p>Geen tabel</p>\n----\nSELECT * FROM bestaat_niet WHERE id = !{integer Id}!",
                "rules-queries/mislukt.sql");
        FileUtils.writeFile("Onbekend\n----\n<p>Geen soort</p>\n----\nSELECT id FROM orders WHERE id = !{onbekend Iets}!",
                "rules-queries/onbekend.sql");
        FileUtils.writeFile("Vanaf\n----\n<p>Bestellingen van een klant vanaf een datum</p>\n----\n"
                + "SELECT id FROM orders WHERE besteldatum >= !{dateFrom Besteld vanaf}! AND klant_id = !{klantnr Klant}!"
                + " ORDER BY !{SQL Sorteer op}!", "rules-queries/vanaf.sql");
        // This file has only two parts, so reading the folder leaves it out.
        FileUtils.writeFile("Zonder omschrijving\n----\nSELECT naam FROM categories", "rules-queries/half.sql");
        // readQueriesFromDirectory reads the folder named by this setting; the finally sets it
        // back to queries/ so later tests find the example queries again.
        Configuration.set(Configuration.ConfigurationKey.queries_folder, "rules-queries/");
        try {
            List<Query> queries = Query.readQueriesFromDirectory();
            // Sorting by Query's natural order gives Goed, Mislukt, Onbekend, Vanaf, so the
            // indexes used below are stable: 1 is Mislukt, 2 Onbekend and 3 Vanaf.
            java.util.Collections.sort(queries);
            return queries;
        } finally {
            Configuration.set(Configuration.ConfigurationKey.queries_folder, "queries/");
        }
    }

    @Test
    public void aQueryFileWithoutItsThreePartsIsSkipped() {
        // Only half.sql, which has no description part, is missing; the file with a parameter of
        // unknown kind is still read as a query.
        assertEquals("[Goed, Mislukt, Onbekend, Vanaf]", readTheRulesFolder().toString());
    }

    @Test
    public void aQueryThatFailsReturnsNullAndExportsNothing() {
        List<Query> queries = readTheRulesFolder();
        Query failing = queries.get(1);

        // The missing table makes execute return null, and export then writes no CSV for that
        // title.
        assertNull(failing.execute());
        failing.export();
        assertFalse(new File("exports/Mislukt.csv").exists());

        // A parameter of unknown kind also makes execute return null.
        assertNull(queries.get(2).execute());
    }

    @Test
    public void aParameterWordThatStartsWithAKindGetsTheFieldOfThatKind() throws Exception {
        // dateFrom, klantnr and SQL only start with a kind, yet the casts below show they get a
        // date spinner, a list and a text field, so the kind is matched by prefix and SQL matches
        // sql.
        final Query since = readTheRulesFolder().get(3);
        TestSupport.onEventThread(new Runnable() {
            public void run() {
                ((JSpinner) TestSupport.field(since.ui(), "Besteld vanaf:"))
                        .setValue(new GregorianCalendar(2026, 1, 1).getTime());
                ((JComboBox) TestSupport.field(since.ui(), "Klant:")).setSelectedIndex(1);
                ((JTextField) TestSupport.field(since.ui(), "Sorteer op:")).setText("id DESC");
            }
        });
        DatabaseResult result = since.execute();

        // With the customer at index 1 and the date set, two orders remain, sorted by id DESC: 7
        // and then 2.
        assertEquals(2, result.getRowCount());
        assertEquals(7, result.getValueAt(0, 0));
        assertEquals(2, result.getValueAt(1, 0));
    }

    @Test
    public void aConnectionThatFailedIsMadeAgainOnTheNextCall() throws Exception {
        // The private static instance field is reached by reflection so the test can make
        // Database.getInstance build a new connection and can put the sample database back
        // afterwards.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object sampleDatabase = instance.get(null);
        try {
            // An unknown JDBC URL makes the connection fail; fetchData then gives a result with no
            // rows instead of throwing.
            Configuration.set(Configuration.ConfigurationKey.database_connectionstring, "jdbc:geen:database");
            instance.set(null, null);
            assertEquals(0, Database.getInstance().fetchData("SELECT 1 AS een").getRowCount());

            // instance is not reset here, so the one row shows that getInstance connected again
            // after the failure, this time to a new in-memory H2 database.
            Configuration.set(Configuration.ConfigurationKey.database_connectionstring, "jdbc:h2:mem:tweede");
            assertEquals(1, Database.getInstance().fetchData("SELECT 1 AS een").getRowCount());
        } finally {
            // Deleting the settings file brings every key, the connection string included, back to
            // its default for the other tests.
            new File(Configuration.FILE_NAME).delete();
            instance.set(null, sampleDatabase);
        }
    }
}
