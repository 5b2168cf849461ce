/*
 * Shows a centred pair of buttons, "CSV Export" and "Execute", inside a one-column form, and lets
 * callers attach listeners to either button without reaching the buttons themselves.
 */
package be.velneria.reports.ui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {

	private static final long serialVersionUID = -5284983220690705732L;
	
	private JButton export = new JButton("CSV Export");
	private JButton execute = new JButton("Execute") ;
	
	public ButtonPanel() {
		super() ;
		
		FormLayout layout = new FormLayout("min:grow", "p");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        builder.setRowGroupingEnabled(true);

        JPanel panel = ButtonBarFactory.buildCenteredBar(export, execute) ;
        builder.append(panel) ;

        // JPanel's default FlowLayout ignores the CENTER constraint, so the form keeps its
        // preferred size.
        add(builder.getPanel(), BorderLayout.CENTER);
 	}

	/**
	 * Listeners accumulate; adding the same one twice makes it fire twice per click.
	 */
	public void addListenerToExportButton(ActionListener listener) {
		export.addActionListener(listener);
	}
	
	public void addListenerToExecuteButton(ActionListener listener) {
		execute.addActionListener(listener) ;
	}
}
