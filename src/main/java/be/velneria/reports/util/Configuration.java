/*
 * Keeps the settings in a properties file named FILE_NAME in the current working folder, one entry
 * per ConfigurationKey under the constant's name. Nothing is cached: every get and set reads the
 * file again through load, so a value written by set, or a deleted file, shows in the next get.
 * set reads the whole file, changes one key and writes all keys back.
 */
package be.velneria.reports.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Settings of the program, kept in a properties file in the working folder. A key that the file
 * lacks gives its default.
 */
public class Configuration {
    private static final Logger log = Logger.getLogger(Configuration.class.getName());

    public static final String FILE_NAME = "querytool.properties";

    public enum ConfigurationKey {
        queries_folder("queries/"),
        export_folder("exports/"),
        database_driver("org.h2.Driver"),
        database_connectionstring(
                "jdbc:h2:mem:voorbeeld;INIT=RUNSCRIPT FROM 'classpath:data/sample-database.sql'"),
        database_login("sa"),
        database_password(""),
        list_queries("categorie:SELECT id, naam FROM categories ORDER BY naam"
                + "|klant:SELECT id, naam FROM customers ORDER BY naam");

        private final String defaultValue;

        ConfigurationKey(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    public static String get(ConfigurationKey key) {
        // An absent file or absent key yields the constant's defaultValue; for database_login that
        // is sa.
        return load().getProperty(key.name(), key.defaultValue);
    }

    public static void set(ConfigurationKey key, String value) {
        Properties properties = load();
        properties.setProperty(key.name(), value);
        try (Writer writer = new FileWriter(FILE_NAME)) {
            properties.store(writer, "Query Tool");
        } catch (IOException e) {
            log.severe("Kan " + FILE_NAME + " niet schrijven: " + e.getMessage());
        }
    }

    private static Properties load() {
        Properties properties = new Properties();
        // Without the file the Properties stays empty, so every key gets its default; a read error
        // is only logged, never thrown to the caller.
        if (new File(FILE_NAME).exists()) {
            try (Reader reader = new FileReader(FILE_NAME)) {
                properties.load(reader);
            } catch (IOException e) {
                log.severe("Kan " + FILE_NAME + " niet lezen: " + e.getMessage());
            }
        }
        return properties;
    }
}
