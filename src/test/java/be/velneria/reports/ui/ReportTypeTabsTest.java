/*
 * Drives the main window as a user would: the tabbed pane and the result grid are found once,
 * fields are found by their labels and buttons by their text, clicks happen on the event thread,
 * and each test waits for the window to finish before reading the grid. The tests cover the SQL
 * and Queries tabs filling the grid and leaving it unchanged after an error, how an empty number
 * is shown, wheel scrolling of the SQL text, log records reaching the Log tab, and settings saved
 * from the Config tab.
 */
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
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReportTypeTabsTest {

    private static MainFrame frame;
    private static JTabbedPane tabs;
    private static JTable grid;

    @BeforeClass
    public static void startTheProgram() throws Exception {
        frame = TestSupport.startApplication();
        tabs = TestSupport.find(frame, JTabbedPane.class).get(0);
        // The first JTable in the window is the grid that the Execute buttons of both the SQL and
        // the Queries tab fill.
        grid = TestSupport.find(frame, JTable.class).get(0);
    }

    private static Container tab(String title) {
        // indexOfTab returns -1 for an unknown title, which makes getComponentAt throw.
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
        execute(sqlTab, new Runnable() {
            public void run() {
                TestSupport.find(sqlTab, JTextArea.class).get(0).setText(statement);
            }
        });
    }

    /** Fills in the tab, presses its Execute and waits until the window leaves its wait state. */
    private static void execute(final Container tab, final Runnable fillIn) throws Exception {
        TestSupport.onEventThread(new Runnable() {
            public void run() {
                fillIn.run();
                button(tab, "Execute").doClick();
            }
        });
        // Waits while the frame shows the wait cursor, at most 100 times 50 ms, about 5 seconds;
        // if the wait cursor was never set, the loop ends at once.
        for (int i = 0; i < 100 && frame.getCursor() == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300); // the grid swaps its model from a thread of its own
        // Draining the event queue then applies any model change queued by that thread before the
        // grid is read.
        TestSupport.waitForEventThread();
    }

    @Test
    public void sqlTabExecuteFillsTheGridAndAWrongStatementLeavesItAsItWas() throws Exception {
        // The categories table has three rows, and ordering by name puts Dranken first.
        executeSql("SELECT naam FROM categories ORDER BY naam");
        assertEquals(3, grid.getRowCount());
        assertEquals("Dranken", grid.getValueAt(0, 0));

        // A failing statement must keep the last result in the grid, take away the wait cursor and
        // not leave the grid light gray.
        executeSql("SELECT * FROM bestaat_niet");
        assertEquals(3, grid.getRowCount());
        assertEquals("Dranken", grid.getValueAt(0, 0));
        assertNotEquals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), frame.getCursor());
        assertNotEquals(Color.LIGHT_GRAY, grid.getBackground());
    }

    @Test
    public void aFailingQueryOnTheQueriesTabLeavesTheGridAsItWas() throws Exception {
        final Container queriesTab = tab("Queries");
        final JTextField sortOrder = (JTextField) TestSupport.field(queriesTab, "Sorteer op kolom:");

        // A working sort first puts a known result in the grid, whose row count and first cell are
        // kept for the comparison below.
        execute(queriesTab, new Runnable() {
            public void run() {
                sortOrder.setText("bestelling");
            }
        });
        int rows = grid.getRowCount();
        Object first = grid.getValueAt(0, 0);

        execute(queriesTab, new Runnable() {
            public void run() {
                // A sort on a column that does not exist makes the query fail.
                sortOrder.setText("bestaat_niet");
            }
        });
        assertEquals(rows, grid.getRowCount());
        assertEquals(first, grid.getValueAt(0, 0));
    }

    @Test
    public void aNullNumberShowsAsAnEmptyCell() throws Exception {
        // CAST gives a typed NULL in a DOUBLE PRECISION column, so the renderer that the grid
        // picks for that column receives a null value.
        executeSql("SELECT CAST(NULL AS DOUBLE PRECISION) AS leeg");

        final String[] shown = new String[1];
        TestSupport.onEventThread(new Runnable() {
            public void run() {
                // prepareRenderer returns the component the grid would paint for cell 0,0, and its
                // label text is what the user sees.
                shown[0] = ((JLabel) grid.prepareRenderer(grid.getCellRenderer(0, 0), 0, 0)).getText();
            }
        });
        assertEquals("", shown[0]);
    }

    @Test
    public void theWheelScrollsTheSqlText() throws Exception {
        final Container sqlTab = tab("SQL");
        final JTextArea text = TestSupport.find(sqlTab, JTextArea.class).get(0);
        final JViewport viewport = (JViewport) text.getParent();
        TestSupport.onEventThread(new Runnable() {
            public void run() {
                // Selecting the tab and validating the frame gives the text area a real size, so
                // its viewport has 100 lines to scroll through.
                tabs.setSelectedComponent(sqlTab);
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i < 100; i++) {
                    lines.append("-- regel ").append(i).append('\n');
                }
                text.setText(lines.toString());
                frame.validate();
            }
        });
        TestSupport.onEventThread(new Runnable() {
            public void run() {
                viewport.setViewPosition(new Point(0, 0));
                // A unit-scroll wheel event with a scroll amount of 3 and one notch down, at point
                // 10,10 of the text, starting from the top of the view.
                text.dispatchEvent(new MouseWheelEvent(text, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                        10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
            }
        });
        // Read after invokeAndWait has returned, so the scroll caused by the event has already
        // been applied.
        assertTrue(viewport.getViewPosition().y > 0);
    }

    @Test
    public void aRecordLoggedByAProgramClassShowsOnTheLogTab() throws Exception {
        // fetchData runs here outside the event thread; its log record reaches the text area
        // through invokeLater, so waiting for the event thread makes the text visible.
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

            // The delete must succeed, which shows the save created the file; without the file get
            // returns the default sa.
            assertTrue(new File(Configuration.FILE_NAME).delete());
            assertEquals("sa", Configuration.get(ConfigurationKey.database_login));
        } finally {
            // The finally removes the file even when an assertion fails, so the other tests read
            // the default settings.
            new File(Configuration.FILE_NAME).delete();
        }
    }
}
