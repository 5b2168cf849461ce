/*
 * Base type for query placeholders written as !{type description}!. The first word, lowercased, is
 * the type and the rest is the description, which becomes the field label. getParameter tries the
 * type, SQL and list forms in that order, and throws an Error for any other name.
 */
package be.velneria.reports.data;

import javax.swing.JComponent;

public abstract class Parameter {
    public static final String PATTERN = "!\\{(.*?)\\}!";

    protected final String type;
    protected final String description;

    public Parameter(String name) {
        // "date Begin periode" gives type date and description "Begin periode".
        String[] data = name.split(" ");
        type = data[0].toLowerCase();
        String description = "";
        for (int i=1; i<data.length;i++) {
            description = description + data[i] + " ";
        }
        this.description = description.trim();
    }

    public abstract JComponent getComponent();

    public abstract Object getValue();

    /**
     * A description of "BEGIN" gives the label "Begin:"; with no description the type is used
     * instead.
     */
    public String getLabel() {
        String label;
        label = capitalize(description);

        if (label.length() == 0) {
            label = capitalize(type);
        }

        return label + ":";
    }

    protected String capitalize(String s) {
        if (s.length() == 0) return s;
        s = s.toLowerCase();
        s = s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
        return s;
    }

    public static Parameter getParameter(String name) {
        if (TypeParameter.isTypeParameter(name)) {
            return new TypeParameter(name);
        } else if (SQLParameter.isSQLParameter(name)) {
            return new SQLParameter(name);
        } else if (ListParameter.isListParameter(name)) {
            return new ListParameter(name);
        } else {
           throw new Error("Parameter "+ name + " not recognized");
        }
    }
}
