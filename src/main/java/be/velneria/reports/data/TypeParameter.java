/*
 * Turns a parameter whose type text starts with one of five type words into a matching Swing input
 * widget, and reads the entered value back from it. The constructor tests the inherited type once
 * and stores the widget. getValue runs the same prefix tests in the same order, so each branch
 * casts to the widget made for that type. The static isTypeParameter lets callers check a name
 * before constructing, because the constructor throws Error for any other type.
 */
package be.velneria.reports.data;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class TypeParameter extends Parameter {

	private enum ParameterType {
		STRING, BOOLEAN, DOUBLE, DATE, INTEGER ;

		/**
		 * Prefix match against the lowercase enum name, as in isTypeParameter, so the type text must
		 * already be lowercase.
		 */
		public boolean isType(String type) {
			return type.startsWith(name().toLowerCase()) ;
		}
	} ;
	
	/**
	 * Lowercases the name and returns true when it begins with any enum name, e.g. "Date_from"
	 * matches DATE; a null name is rejected with IllegalArgumentException.
	 */
	public static boolean isTypeParameter(String name) {
		
		if (name == null) {
			throw new IllegalArgumentException("name") ;
		}

		for (ParameterType key : ParameterType.values()) {
			if (name.toLowerCase().startsWith(key.name().toLowerCase())) {
				return true ;
			}		
		}

		return false ;
	}

	/**
	 * Assigned once in the constructor; getValue depends on its concrete class matching the type.
	 */
	JComponent component = null ;

	
	public TypeParameter(String name) {
		super(name) ;
		
		if (ParameterType.INTEGER.isType(type)) {
			// A plain JSpinner gets the default integer number model, starting at 0 with step 1.
			component = new JSpinner() ;
		} else if (ParameterType.DOUBLE.isType(type)) {
			component = createDoubleSpinner() ;
		} else if (ParameterType.STRING.isType(type)) {
			component = new JTextField() ;
		} else if (ParameterType.BOOLEAN.isType(type)) {
			component = new JCheckBox() ;
		} else if (ParameterType.DATE.isType(type)) {
			component = createDateChooser() ;
		} else {
			// Reached when the type begins with none of the five lowercase prefixes.
			throw new Error(name + " is recognised as a TypeParameter") ;
		}
	}

	@Override
	public Object getValue() {
		
		Object o = null ;
		
		if (ParameterType.INTEGER.isType(type)) {
			o = ((JSpinner)component).getModel().getValue() ;
		} else if (ParameterType.DOUBLE.isType(type)) {
			o = ((JSpinner)component).getModel().getValue() ;
		} else if (ParameterType.STRING.isType(type)) {
			o = ((JTextField)component).getText() ;
		} else if (ParameterType.BOOLEAN.isType(type)) {
			// The boolean is autoboxed to Boolean.
			o = ((JCheckBox)component).isSelected() ;
		} else if (ParameterType.DATE.isType(type)) {
			// The date spinner's model value is a Date.
			o = ((JSpinner)component).getModel().getValue() ;
		} else {
			throw new Error("TypeParameter in incorrect state: value not found") ;
		}		

		return o ;
	}

	@Override
	public JComponent getComponent() {
		return component ;
	}
	
	private JComponent createDateChooser() {
		Calendar calendar = Calendar.getInstance() ;
		Date initDate = calendar.getTime() ;
		// The calendar is changed in place, so the later +6000 lands 3000 years after now, giving
		// a range of 3000 years either side of the current moment.
		calendar.add(Calendar.YEAR, -3000) ;
		Date earliestDate = calendar.getTime() ;
		calendar.add(Calendar.YEAR, +6000) ;
		Date latestDate = calendar.getTime() ;
		
		// Calendar.YEAR is the model's default step field; the editor below shows the date as
		// day/month/year.
		SpinnerModel dateModel = new SpinnerDateModel(initDate, earliestDate, latestDate, Calendar.YEAR) ;
		JSpinner spinner = new JSpinner(dateModel) ;
		spinner.setEditor(new JSpinner.DateEditor(spinner, "dd/MM/yyyy")) ;
		
		return spinner ;
	}

	private JComponent createDoubleSpinner() {
		// Starts at 0.0 with a range from -1e9 to 1e10 and step 0.0001, matching the four decimals
		// the editor pattern displays.
		SpinnerNumberModel model = new SpinnerNumberModel(0.0, -1e9, 1e10, 0.0001) ;
		JSpinner spinner = new JSpinner(model) ;
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "#0.0000")) ;
		return spinner ;
	}
}
