/*
 * Builds a combo-box parameter whose choices come from a named list query. The list_queries
 * setting holds entries separated by |, each written as name:sql. On first use every entry is run
 * once, and its rows are converted by ListItem.convertDatabaseResult and cached in a static map
 * shared by all instances. A parameter uses the list whose name equals its type, or else one whose
 * name its type starts with. Its value is the selected item's key.
 */
package be.velneria.reports.data;

import be.velneria.reports.util.Configuration;
import be.velneria.reports.util.ListItem;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ListParameter extends Parameter {
    /**
     * Keys are trimmed but not lowercased, while lookups use lowercased names, so only lowercase
     * list names can match.
     */
    private static HashMap<String, Vector<ListItem>> listParameters;

    final JComboBox combobox;

    public ListParameter(String name) {
        super(name);
        initializeListParameters();
        Vector<ListItem> items = listParameters.get(type);
        // When several keys are prefixes of the type, HashMap iteration order picks the one used.
        for (String key : listParameters.keySet()) {
            if (items == null && type.startsWith(key)) {
                items = listParameters.get(key);
            }
        }
        combobox = new JComboBox(items);
    }

    private static HashMap<String, Vector<ListItem>> initializeListParameters () {
        if (listParameters == null) {
            listParameters = new HashMap<String, Vector<ListItem>>();
            String paramsAsString = Configuration.get(Configuration.ConfigurationKey.list_queries);
            String[] paramsAsStringArray = paramsAsString.split("\\|");
            for (String param : paramsAsStringArray) {
                // The limit of 2 keeps colons inside the SQL, so "klant:SELECT a:b" gives name
                // klant and SQL "SELECT a:b".
                String[] data = param.split(":", 2);
                String name = data[0].trim();
                String sql = data[1];
                Vector<ListItem> items = new Vector<ListItem>();
                // A failing list query still registers its name, with an empty list.
                try {
                    DatabaseResult result = Database.getInstance().fetchData(sql);
                    items = ListItem.convertDatabaseResult(result);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                listParameters.put(name, items);

            }
        }

        return listParameters;
    }

    @Override
    public JComponent getComponent() {
        return combobox;
    }

    @Override
    public Object getValue() {
        ListItem item = (ListItem)combobox.getSelectedItem();
        return item == null ? null : item.getKey();
    }

    public static boolean isListParameter(String name) {
        initializeListParameters();
        for (String key : listParameters.keySet()) {
            if (name.toLowerCase().startsWith(key)) {
                return true;
            }
        }
        return false;
    }
}
