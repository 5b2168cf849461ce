/*
 * Reads and writes UTF-8 text, reads classpath resources, and exports a DatabaseResult as a CSV
 * file. Failures are logged, not thrown: the readers then return an empty string and writeFile
 * just returns. Export builds the whole CSV in memory, passing each header and cell through
 * csvField, and then writes it into the configured export folder.
 */
package be.velneria.reports.util;

import be.velneria.reports.data.DatabaseResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Logger;

public class FileUtils {
    private static final Logger log = Logger.getLogger(FileUtils.class.getName());

    private static final String SEPARATOR = ",";

    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.severe("Kan " + path + " niet lezen: " + e.getMessage());
            return "";
        }
    }

    public static void writeFile(String contents, String path) {
        try {
            Files.write(Paths.get(path), contents.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.severe("Kan " + path + " niet schrijven: " + e.getMessage());
        }
    }

    /**
     * Reads a resource from the classpath; a path without a leading slash is taken from the root.
     */
    public static String readFileFromJar(String path) {
        // getResourceAsStream on a Class resolves a name without a leading slash against that
        // class's package, so the slash is added: data/x.sql becomes /data/x.sql.
        String absolutePath = path.startsWith("/") ? path : "/" + path;
        try (InputStream in = FileUtils.class.getResourceAsStream(absolutePath)) {
            // A resource that is not on the classpath gives a null stream, not an exception.
            if (in == null) {
                log.severe("Kan " + path + " niet vinden");
                return "";
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.severe("Kan " + path + " niet lezen: " + e.getMessage());
            return "";
        }
    }

    /**
     * Writes the result to &lt;export_folder&gt;&lt;title&gt;.csv: a line of column names, then a
     * line per row.
     */
    public static void Export(String title, DatabaseResult result) {
        // A null result writes no file at all, so an earlier export with that title stays as it
        // was.
        if (result == null) {
            log.warning("Niets geexporteerd naar " + title + ".csv: de query gaf geen resultaat");
            return;
        }
        StringBuilder csv = new StringBuilder();
        for (int col = 0; col < result.getColumnCount(); col++) {
            csv.append(col == 0 ? "" : SEPARATOR).append(csvField(result.getColumnName(col)));
        }
        csv.append("\r\n");
        for (int row = 0; row < result.getRowCount(); row++) {
            for (int col = 0; col < result.getColumnCount(); col++) {
                csv.append(col == 0 ? "" : SEPARATOR).append(csvField(result.getValueAt(row, col)));
            }
            csv.append("\r\n");
        }
        // The folder setting is prefixed as is, so it must end in a separator, as the default
        // exports/ does.
        String path = Configuration.get(Configuration.ConfigurationKey.export_folder) + title + ".csv";
        writeFile(csv.toString(), path);
        log.info("Geexporteerd naar " + path);
    }

    private static String csvField(Object value) {
        String text = value == null ? "" : value.toString();
        // A field holding a comma, a quote or a line break is wrapped in quotes with its quotes
        // doubled: a"b becomes "a""b"; null becomes an empty field.
        if (text.contains(SEPARATOR) || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return "\"" + text.replace("\"", "\"\"") + "\"";
        }
        return text;
    }
}
