/*
 * Shows a DatabaseResult in a sortable, scrollable table, showing Double columns with at most two
 * decimals. refreshTableContents swaps in a new JDBCTableModel on the event dispatch thread once
 * the table is on screen and then shares the visible width evenly among the columns. toggleWait
 * switches the table between its original colours and grey so a running query can be shown.
 */
package be.velneria.reports.ui;

import be.velneria.reports.data.DatabaseResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class Grid extends JPanel {
	 
	private static final long serialVersionUID = 8815982566893354329L ;

	private final JScrollPane tableScrollPane ;
	private final JTable table ;
	
	private final Color defaultForegroundColor ;
	private final Color defaultBackgroundColor ;
	
	public Grid() {
		setLayout(new BorderLayout()) ;
		table = new JTable();
		// With auto-resize off, columns keep their set widths and the scroll pane scrolls sideways
		// when they are wider.
		table.setPreferredScrollableViewportSize(new Dimension(520, 300));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF) ;
		
		table.setAutoCreateRowSorter(true) ; 
		table.setRowSelectionAllowed(true) ;
	
		table.setColumnSelectionAllowed(true) ;
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) ;
		
		tableScrollPane = new JScrollPane(table) ;
		
		// Used only for columns whose model class is Double.
		table.setDefaultRenderer(Double.class, new DoubleCellRenderer()) ;
		
		add(tableScrollPane, BorderLayout.CENTER);
		
		// Captured after setup so toggleWait can compare against and restore these exact objects.
		defaultForegroundColor = table.getForeground() ;
		defaultBackgroundColor = table.getBackground() ;
	}
	
	/**
	 * One renderer instance is shared by every DoubleCellRenderer call.
	 */
	private static final DefaultTableCellRenderer internalRenderer = new DefaultTableCellRenderer() ;
	private static final DecimalFormat format = new DecimalFormat("0.##") ;
	
	/**
	 * Keeps the shared renderer's look but shows at most two decimals, e.g. 3.14159 as "3.14" and
	 * 2.0 as "2"; a database NULL shows as an empty cell.
	 */
	private class DoubleCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -426230260814391549L;

		@Override 
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Double val = (Double)value ;
			
			// The shared renderer supplies colours, selection and focus look; only the text is
			// replaced.
			Component c = Grid.internalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column) ;
			JLabel label = (JLabel)c ;
			label.setText(val == null ? "" : format.format(val)) ;
			
			return label ;
		}
	}
	
	public void toggleWait() {
		
		// Compares by identity: the table counts as normal only when both colours are the original
		// objects, so successive calls alternate grey and normal, and any other colours are reset
		// to the defaults.
		if (table.getForeground() == defaultForegroundColor && table.getBackground() == this.defaultBackgroundColor) {
			table.setForeground(Color.GRAY);
			table.setBackground(Color.LIGHT_GRAY) ;
		} else {
			table.setForeground(this.defaultForegroundColor);
			table.setBackground(this.defaultBackgroundColor) ;
		}
	}
	
	/**
	 * Returns at once: a background thread polls every 100 ms until the table is showing, then
	 * hands the model swap to the event dispatch thread.
	 */
	public void refreshTableContents(final DatabaseResult result) {
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// wait until the table is on screen so its parent has a real width
				while (!table.isShowing()) { try { Thread.sleep(100) ; } catch (Exception e) {} }

				Runnable runner = new Runnable() {
					@Override
					public void run() {
						JDBCTableModel model = new JDBCTableModel(result);
						table.setModel(model);
						
						TableColumnModel colModel = table.getColumnModel() ;
						int tWidth = table.getParent().getSize().width ;
						// The parent is the scroll pane's viewport; e.g. 600 px and 4 columns
						// gives 150 px each, and Math.max keeps zero columns from dividing by
						// zero.
						int colWidth = tWidth / Math.max(1, table.getColumnCount()) ;
						for (int i = 0; i < colModel.getColumnCount() ; ++i) {
							colModel.getColumn(i).setPreferredWidth(colWidth) ;
						}
                    }
				} ;

				SwingUtilities.invokeLater(runner) ;
			}
		} ;
		
		new Thread(r).start() ;
	}
	
}
