/*
 * Starts the program through TestSupport and checks what the first start leaves behind: example
 * query files 0.sql to 3.sql in the queries folder, with 0.sql starting with the example's title,
 * and an exports folder. It then checks the window title and that the five tabs appear in the
 * expected order.
 */
package be.velneria.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import be.velneria.reports.ui.MainFrame;
import be.velneria.reports.util.FileUtils;

import java.io.File;

import javax.swing.JTabbedPane;

import org.junit.Test;

public class ApplicationTest {

    @Test
    public void firstStartCopiesTheExamplesAndShowsTheTabs() throws Exception {
        MainFrame frame = TestSupport.startApplication();

        assertTrue(FileUtils.readFile("queries/0.sql").startsWith("Alle soorten parameters"));
        // Files 1 to 3 only need to exist; file 0 is checked by its contents above.
        for (int i = 1; i < 4; i++) {
            assertTrue(new File("queries/" + i + ".sql").isFile());
        }
        assertTrue(new File("exports").isDirectory());

        assertEquals("Query Tool", frame.getTitle());
        JTabbedPane tabs = TestSupport.find(frame, JTabbedPane.class).get(0);
        String[] expected = {"Queries", "SQL", "Log", "Config", "Help"};
        assertEquals(expected.length, tabs.getTabCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tabs.getTitleAt(i));
        }
    }
}
