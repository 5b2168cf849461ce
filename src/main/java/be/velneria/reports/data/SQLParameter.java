/*
 * Text-field parameter for placeholders whose type starts with "sql"; its text is pasted into the
 * statement instead of being bound.
 */
package be.velneria.reports.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class SQLParameter extends Parameter {
    final JTextField component = new JTextField();

    public static boolean isSQLParameter(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name");
        }
        if (name.toLowerCase().startsWith("sql")) {
            return true;
        }
        return false;
    }

    public SQLParameter(String name) {
        super(name);
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public Object getValue() {
        return component.getText();
    }

    public String replaceSQL(String originalSQL) {
        // Matches case-insensitively with any whitespace between type and description, so !{SQL
        // where}! is found; quoteReplacement keeps $ and \ in the typed text literal.
        String completeName =  "(?i)!\\{"+ Pattern.quote(type) + "\\s*" + Pattern.quote(description) + "\\}!";
        return originalSQL.replaceAll(completeName, Matcher.quoteReplacement(getValue().toString()));
    }
}
