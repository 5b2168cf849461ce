/*
 * Builds the Config tab: a form with a text field for each ConfigurationKey, filled from
 * Configuration.get when the panel is created, and an Opslaan button that writes every field back
 * through Configuration.set. For the two folder keys, a Kies... button calls Application's
 * selectFolder with the key and then reloads the field from Configuration, so the field shows
 * whatever that call stored. The fields are kept in an EnumMap, so saving walks them in the enum's
 * declaration order.
 */
package be.velneria.reports.ui;

import be.velneria.reports.Application;
import be.velneria.reports.util.Configuration;
import be.velneria.reports.util.Configuration.ConfigurationKey;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Tab "Config": toont elke instelling in een tekstveld en slaat ze op.
 */
public class ConfigurationPanel extends JPanel {

	private static final Logger log = Logger.getLogger(ConfigurationPanel.class.getName());

	private static final long serialVersionUID = 2310964818740254193L;

	private final Map<ConfigurationKey, JTextField> fields = new EnumMap<ConfigurationKey, JTextField>(ConfigurationKey.class);

	public ConfigurationPanel() {
		super(new BorderLayout());

		// Five columns: labels aligned right, a 3dlu gap, a field column that takes the extra
		// width, another gap, and a column at preferred width for the Kies... buttons.
		FormLayout layout = new FormLayout("right:pref, 3dlu, min:grow, 3dlu, pref");
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.setDefaultDialogBorder();
		builder.appendSeparator("Instellingen");

		for (final ConfigurationKey key : ConfigurationKey.values()) {
			final JTextField field = new JTextField(Configuration.get(key), 20);
			fields.put(key, field);
			if (key == ConfigurationKey.queries_folder || key == ConfigurationKey.export_folder) {
				JButton choose = new JButton("Kies...");
				choose.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Application.getInstance().selectFolder("Selecteer de map voor " + key, key);
						field.setText(Configuration.get(key));
					}
				});
				builder.append(key + ":", field, choose);
			} else {
				// A span of 3 stretches the field over the field, gap and button columns, so rows
				// without a button end at the same edge as rows with one.
				builder.append(key + ":", field, 3);
			}
		}

		JButton save = new JButton("Opslaan");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Map.Entry<ConfigurationKey, JTextField> entry : fields.entrySet()) {
					Configuration.set(entry.getKey(), entry.getValue().getText());
				}
				log.info("Instellingen opgeslagen in " + Configuration.FILE_NAME);
			}
		});
		builder.append(new JLabel("Database- en lijstinstellingen gelden pas na een herstart."), 5);
		builder.append(ButtonBarFactory.buildCenteredBar(save), 5);

		// In the NORTH of a BorderLayout the form keeps its preferred height instead of filling
		// the whole tab.
		add(builder.getPanel(), BorderLayout.NORTH);
	}
}
