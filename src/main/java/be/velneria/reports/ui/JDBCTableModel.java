/*
 * Adapts a DatabaseResult to a Swing table model by forwarding each count, value, class and name
 * query to it without copying. Cells stay read-only through AbstractTableModel's default.
 */
package be.velneria.reports.ui;

import be.velneria.reports.data.DatabaseResult;

import javax.swing.table.AbstractTableModel;

public class JDBCTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 6957638325346438983L;
	
	private final DatabaseResult result ;

	public JDBCTableModel(DatabaseResult result) {
		this.result = result ;
	}

	@Override
	public int getRowCount() {
		return result.getRowCount() ;
	}

	@Override
	public int getColumnCount() {
		return result.getColumnCount() ;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return result.getValueAt(row, column) ;
	}

	@Override
	public Class<?> getColumnClass(int col) {
		// This class decides which renderer the table uses, e.g. Grid's two-decimal renderer for
		// Double.
		return result.getColumnClass(col) ;
	}
		
	@Override 
	public String getColumnName(int col) {
		return result.getColumnName(col) ;
	}
}
