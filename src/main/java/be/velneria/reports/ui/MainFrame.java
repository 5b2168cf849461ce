/*
 * Builds and shows the main window: a vertical split with report tabs above and the result grid
 * below, the same Grid instance going to both the tabs and the lower pane.
 */
package be.velneria.reports.ui;

import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class MainFrame extends JFrame {

	private static final long serialVersionUID = 4564833333897889106L;

	private final JSplitPane splitPane  ;
	private final Grid grid ;

	public MainFrame() {
		super("Query Tool") ;

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE) ;

		grid = new Grid() ;
		grid.setOpaque(true) ;

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new ReportTypeTabs(grid), grid) ;
		splitPane.setOneTouchExpandable(true) ;
		splitPane.setDividerLocation(420);
		
		setContentPane(splitPane) ;

		setMinimumSize(new Dimension(650, 550));
		setLocationRelativeTo(null);
		
		// Constructing the frame already makes it visible.
		setVisible(true);
	}

	/**
	 * The cursor is compared by identity with the shared predefined wait cursor; null restores the
	 * inherited cursor, and the grid's colours toggle with it.
	 */
	public void toggleWait() {

		if (getCursor() == Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) {
			setCursor(null) ;
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) ;
		}
		
		grid.toggleWait();
	}
}
