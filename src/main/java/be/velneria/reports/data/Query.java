/*
 * Represents one report query read from a .sql file made of title, description and SQL separated
 * by ----. Each distinct !{...}! placeholder in the SQL becomes a Parameter. ui lays out their
 * widgets below a query chooser and a description pane. Execution first pastes SQL parameters'
 * text into the statement. It then turns the remaining placeholders into ? and binds the other
 * values in the order they appear.
 */
package be.velneria.reports.data;

import be.velneria.reports.Application;
import be.velneria.reports.util.Configuration;
import be.velneria.reports.util.FileUtils;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class Query implements Comparable<Query> {
    private static final Logger log = Logger.getLogger(Query.class.getName());
    private final String title;
    private final String description;
    private final String sql;
    /**
     * Keyed by the placeholder text, so a placeholder that repeats in the SQL shares one Parameter
     * and one widget.
     */
    private final HashMap<String, Parameter> parametersByName;
    private JComboBox queriesComboBox;
    private Container ui;

    private Query(String title, String description, String sql) {
        this.title = title;
        this.description = description;
        this.sql = sql;
        this.parametersByName = new HashMap<String, Parameter>();
        initializeParameters();
    }

    private void initializeParameters() {
        Pattern p = Pattern.compile(Parameter.PATTERN, Pattern.MULTILINE);
        Matcher m = p.matcher(sql);
        while (m.find()) {
            String name = m.group(1);
            // Names that getParameter rejects are logged and left out, so they get no widget.
            if (!parametersByName.containsKey(name)) {
                try {
                    parametersByName.put(name, Parameter.getParameter(name));
                } catch (java.lang.Error e) {
                    log.severe(e.getMessage());
                }
            }
        }
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * The panel and queriesComboBox are built once; addActionListener and setSelectedItem need ui
     * to have been called first.
     */
    public Container ui() {
        if (ui == null) {
            FormLayout layout = new FormLayout("right:pref, 3dlu, min:grow");
            DefaultFormBuilder builder = new DefaultFormBuilder(layout);

            builder.setDefaultDialogBorder();
            builder.setRowGroupingEnabled(true);

            // The chooser shows the shared, title-sorted list from Application, so every Query's
            // panel lists all queries.
            queriesComboBox = new JComboBox(Application.getInstance().queryList());
            builder.appendSeparator("Kies de query");
            builder.append("Query:", queriesComboBox, true);

            JEditorPane desc = new JEditorPane();
            desc.setContentType("text/html");
            desc.setText("<HTML>" + description + "</HTML>");
            desc.setEditable(false);

            CellConstraints cc = new CellConstraints();
            builder.append("Omschrijving:");
            // The description pane spans the current row plus the added 31dlu row; nextLine(2)
            // moves past both.
            builder.appendRow("31dlu");
            builder.add(new JScrollPane(desc), cc.xywh(builder.getColumn(),builder.getRow(), 1, 2));
            builder.nextLine(2);
            if (parametersByName.size() != 0) {
                builder.appendSeparator("Query parameters");
            }
            addParametersToLayout(builder);
            ui = builder.getPanel();
        }
        return ui;
    }

    private void addParametersToLayout(DefaultFormBuilder builder) {
        for (Parameter param : parametersByName.values()) {
            JComponent component = param.getComponent();
            String label = param.getLabel();
            builder.append(label, component, true);
        }
    }

    private List<Object> paramValues() {
        List<Object> objects = new ArrayList<Object>();
        Pattern p = Pattern.compile(Parameter.PATTERN, Pattern.MULTILINE);
        Matcher m = p.matcher(sql);
        // Walks placeholders in SQL order, repeats included, so the list lines up with the ? marks
        // sqlToExecute leaves. For example, !{date van}! ... !{sql filter}! ... !{date van}! gives
        // two values from one widget. SQL placeholders are skipped because they become text, and
        // names that were not recognised add null.
        while (m.find()) {
            String name = m.group(1);
            Parameter param = parametersByName.get(name);
            if (!(param instanceof SQLParameter)) {
                objects.add(param == null ? null : param.getValue());
            }
        }
        return objects;
    }

    public DatabaseResult execute() {
        try {
            return Database.getInstance().fetchData(sqlToExecute(), paramValues());
        } catch (SQLException e) {
            log.severe("Error tijdens het uitvoeren van \n\n (" + e.getMessage() + ")"+ sqlToExecute());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * SQL parameters must be replaced first; turning every placeholder into ? before that would
     * erase their slots.
     */
    private String sqlToExecute() {
        String sqlToExecute = sql;
        // replace SQL parameters
        for (Parameter param : parametersByName.values()) {
            if (param instanceof SQLParameter) {
                sqlToExecute = ((SQLParameter)param).replaceSQL(sqlToExecute);
            }
        }
        // replace variable parameters
       return sqlToExecute.replaceAll(Parameter.PATTERN, "?");

    }

    /**
     * Exactly two ---- separators are required; any other count logs the file as invalid and skips
     * it.
     */
    private static Query parse(String queryText) {
        String [] array = queryText.split("----");
        if (array.length == 3) {
            String title = array[0].trim();
            String description = array[1].trim();
            String sql = array[2].trim();
            return new Query(title,description,sql);
        }
        log.severe("Invalid Query: " + queryText);
        return null;
    }

    /**
     * Throws an Error when the folder lists no .sql files or cannot be listed, which Application's
     * folder check relies on. Paths are built by plain concatenation, so the folder setting must
     * end with a separator.
     */
    public static List<Query> readQueriesFromDirectory() {
        List<Query> queries = new ArrayList<Query>();
        String directory =  Configuration.get(Configuration.ConfigurationKey.queries_folder);
        String [] sqlFiles = sqlFilesInDirectory(directory);
        if ( sqlFiles == null || sqlFiles.length == 0) {
            throw new Error("Configure the query directory!");
        }
        for (String fileName : sqlFiles) {
            String contents = FileUtils.readFile(directory+fileName);
            Query q = parse(contents);
            if (q != null) {
                queries.add(q);
            }
        }
        return queries;
    }

    private static String [] sqlFilesInDirectory(String directory) {
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Hidden files are skipped, and the extension test ignores case, so REPORT.SQL is
                // accepted.
                if (name.startsWith(".")) {
                    return false;
                }
                if (name.toLowerCase().endsWith(".sql")) {
                    return true;
                }
                return false;
            }
        };

        File dir = new File(directory);
        return dir.list(filter);
    }

    public int compareTo(Query o) {
        return title.compareTo(o.title);
    }

    /**
     * The result, which is null after an SQL error, goes to FileUtils.Export under the query
     * title.
     */
    public DatabaseResult export() {
        DatabaseResult result = execute();
        FileUtils.Export(title, result);
        return result;
    }

    public void addActionListener(ActionListener actionListener) {
        queriesComboBox.addActionListener(actionListener);
    }

    public void setSelectedItem(Object item) {
        queriesComboBox.setSelectedItem(item);
    }
}
