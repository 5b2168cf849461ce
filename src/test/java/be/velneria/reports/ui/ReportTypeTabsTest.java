package be.velneria.reports.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import be.velneria.reports.TestSupport;
import be.velneria.reports.data.Database;
import be.velneria.reports.util.Configuration;
import be.velneria.reports.util.Configuration.ConfigurationKey;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReportTypeTabsTest {

    private static MainFrame frame;
    private static JTabbedPane tabs;

    @BeforeClass
    public static void startTheProgram() throws Exception {
        frame = TestSupport.startApplication();
        tabs = TestSupport.find(frame, JTabbedPane.class).get(0);
    }

    private static Container tab(String title) {
        return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
    }

    private static AbstractButton button(Container tab, String text) {
        for (AbstractButton button : TestSupport.find(tab, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Types the statement on the SQL tab, presses Execute and waits until the window leaves its wait state. */
    private static void executeSql(final String statement) throws Exception {
        final Container sqlTab = tab("SQL");
        TestSupport.onEventThread(new Runnable() {
            public void run() {
                TestSupport.find(sqlTab, JTextArea.class).get(0).setText(statement);
                button(sqlTab, "Execute").doClick();
            }
        });
        for (int i = 0; i < 100 && frame.getCursor() == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300); // the grid swaps its model from a thread of its own
        TestSupport.waitForEventThread();
    }

    @Test
    public void sqlTabExecuteFillsTheGridAndAWrongStatementLeavesItAsItWas() throws Exception {
        JTable grid = TestSupport.find(frame, JTable.class).get(0);

        executeSql("SELECT naam FROM categories ORDER BY naam");
        assertEquals(3, grid.getRowCount());
        assertEquals("Dranken", grid.getValueAt(0, 0));

        executeSql("SELECT * FROM bestaat_niet");
        assertEquals(3, grid.getRowCount());
        assertEquals("Dranken", grid.getValueAt(0, 0));
        assertNotEquals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), frame.getCursor());
        assertNotEquals(Color.LIGHT_GRAY, grid.getBackground());
    }

    @Test
    public void aRecordLoggedByAProgramClassShowsOnTheLogTab() throws Exception {
        Database.getInstance().fetchData("SELECT 'voor het logboek' AS tekst");
        TestSupport.waitForEventThread();

        String log = TestSupport.find(tab("Log"), JTextArea.class).get(0).getText();
        assertTrue(log.contains("SQL Executed in"));
        assertTrue(log.contains("SELECT 'voor het logboek' AS tekst"));
    }

    @Test
    public void aSavedSettingSurvivesAReloadAndAMissingKeyGivesItsDefault() throws Exception {
        final Container configTab = tab("Config");
        try {
            TestSupport.onEventThread(new Runnable() {
                public void run() {
                    ((JTextField) TestSupport.field(configTab, "database_login:")).setText("beheerder");
                    button(configTab, "Opslaan").doClick();
                }
            });
            assertEquals("beheerder", Configuration.get(ConfigurationKey.database_login));

            assertTrue(new File(Configuration.FILE_NAME).delete());
            assertEquals("sa", Configuration.get(ConfigurationKey.database_login));
        } finally {
            new File(Configuration.FILE_NAME).delete();
        }
    }
}
