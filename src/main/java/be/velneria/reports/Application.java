/*
 * Starts the report application: main stores the one Application instance, and its constructor
 * queues the UI start on the Swing event thread. That start sets the native look and feel, makes
 * sure the queries and export folders exist, and then builds the MainFrame. The folder check may
 * copy example SQL files from the jar into a default queries folder. It then keeps showing
 * folder-chooser dialogs until the configured paths can be used, saving each choice through
 * Configuration. The loaded Query list is cached by queryList for other code, which reaches it
 * through getInstance.
 */
package be.velneria.reports;

import be.velneria.reports.data.Query;
import be.velneria.reports.ui.MainFrame;
import be.velneria.reports.util.Configuration;
import be.velneria.reports.util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Application {
    private static final Logger log = Logger.getLogger(Application.class.getName());

    private MainFrame mainFrame;
    private Vector<Query> queries;
    /**
     * Set only by main; getInstance returns null until main has run.
     */
    private static Application instance;

    public Application() {
        // The work runs later on the event dispatch thread, so the constructor returns before
        // MainFrame exists and mainFrame stays null until run finishes; toggleWait needs it to
        // have finished.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    UIManager.setLookAndFeel(
                            UIManager.getSystemLookAndFeelClassName());  // Set native look and feel.
                } catch (Exception e) {
                    log.severe("Error setting native L&F: " + e);
                }

                // Folders are checked first, so MainFrame is only built once both configured
                // folders exist.
                checkFolders();
                mainFrame = new MainFrame();
            }
        });
    }

    public void toggleWait() {
        mainFrame.toggleWait();
    }

    public Vector<Query> queryList() {
        // Loaded once and then reused, so .sql files added later are not seen by later calls;
        // sorting uses Query.compareTo, which orders by title.
        if (queries == null) {
            queries = new Vector<Query>();
            queries.addAll(Query.readQueriesFromDirectory());
            Collections.sort(queries);
        }

        return queries;
    }

    public static void main(String[] args) {
        instance = new Application();
    }

    public static Application getInstance() {
        return instance;
    }

    private void checkFolders() {
        boolean showMessage = false;
        String queriesFolder = Configuration.get(Configuration.ConfigurationKey.queries_folder);
        String exportFolder = Configuration.get(Configuration.ConfigurationKey.export_folder);

        // Examples are copied only when the setting is the default relative "queries/" and that
        // folder was missing; mkdir creates just that one level.
        if (!folderExists(Configuration.ConfigurationKey.queries_folder)) {            
            if ("queries/".equals(queriesFolder)) {
                boolean success = new File(queriesFolder).mkdir();
                if (success) {
                    String[] exampleQueries = new String[]{
                            "data/example/ui-elements.sql",
                            "data/example/order-subtotals.sql",
                            "data/example/select-category.sql",
                            "data/example/orders-by-costumer.sql"
                    };
                    // Copies are named by index, so the second example becomes queries/1.sql; the
                    // folder value already ends with a slash.
                    int fileNumber = 0;
                    for (String example : exampleQueries) {
                        String contents = FileUtils.readFileFromJar(example);
                        FileUtils.writeFile(contents, queriesFolder + fileNumber + ".sql");
                        fileNumber++;
                    }
                }
            }
        }
        // Repeats until the folder exists and lists at least one .sql file. Cancelling the chooser
        // leaves the setting unchanged, so the loop asks again. showMessage is false on the first
        // pass, so the "no sql files" dialog only appears after the user has picked a folder.
        while (!folderExists(Configuration.ConfigurationKey.queries_folder) || !queryFolderContainsSqlFiles(showMessage) ) {
            selectFolder("Selecteer de map met queries (*.sql bestanden)", Configuration.ConfigurationKey.queries_folder);
            showMessage = true;
        }

        // Only the default "exports/" path is created automatically; any other missing export path
        // is asked for until it exists.
        if ("exports/".equals(exportFolder) && !folderExists(Configuration.ConfigurationKey.export_folder)) {
            new File(exportFolder).mkdir();
        }
        while (!folderExists(Configuration.ConfigurationKey.export_folder)) {
            selectFolder("Selecteer de (CSV) export map", Configuration.ConfigurationKey.export_folder);
        }
    }

    /**
     * Stores the absolute path with a trailing separator, so /home/u/q becomes /home/u/q/, because
     * callers append file names directly to the stored value. Nothing is saved on cancel.
     */
    public void selectFolder(String title, Configuration.ConfigurationKey key) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new java.io.File("."));
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            String dir = chooser.getSelectedFile().getAbsolutePath();
            if (!dir.endsWith(System.getProperty("file.separator"))) {
                dir = dir + System.getProperty("file.separator");
            }
            Configuration.set(key, dir);
        }
    }

    private boolean folderExists(Configuration.ConfigurationKey key) {
        File f = new File(Configuration.get(key));
        if (f.exists() && f.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * Loads every query only to learn whether any .sql file exists. The Error that
     * readQueriesFromDirectory throws for an empty folder, or one it cannot list, turns into
     * false.
     */
    private boolean queryFolderContainsSqlFiles(boolean showMessage) {
        try {
            Query.readQueriesFromDirectory();
            return true;
        } catch (Error e) {
            if (showMessage) {
                JOptionPane.showMessageDialog(null, "Geen sql files in de query directory");
            }
            return false;
        }
    }

}
