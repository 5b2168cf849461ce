/*
 * Builds the right-hand panel of the main screen as a tabbed pane with tabs for predefined
 * queries, free SQL, the log, configuration and help. The constructor collects each query's UI
 * component, shows the first one and swaps in another when a query's combo box fires. The Queries
 * and SQL tabs each get execute and export buttons whose listeners run the work on a new thread
 * and hand the result to the shared grid, calling toggleWait once before the thread starts and
 * once at its end. The SQL text area paints a Mandelbrot image over itself while a trigger word is
 * in its text, driven by a repaint thread started the first time that word appears.
 */
package be.velneria.reports.ui;

import be.velneria.reports.Application;
import be.velneria.reports.data.Database;
import be.velneria.reports.data.DatabaseResult;
import be.velneria.reports.data.Query;
import be.velneria.reports.util.FileUtils;
import be.velneria.reports.util.TextAreaHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Wordt getoond in de rechterkant van het hoofdscherm, zelf een beetje
 * (onder)verdeeld over verschillende tabs. Tab "Queries" laat toe om
 * voorgedefinieerde queries te starten. Tab "SQL" laat toe om vrij SQL-code te
 * gebruiken.
 * 
 * Heel de logica voor alle bewerkingen die op de queries en de data van die
 * query (uitvoeren etc) gebeuren vindt plaats in {@link be.velneria.reports.data.Query} etc.
 * 
 */
public class ReportTypeTabs extends JPanel {

	private static final Logger log = Logger.getLogger(ReportTypeTabs.class
			.getName());

	private static final long serialVersionUID = -2483600421445281959L;

	/**
	 * Receives every DatabaseResult produced by either tab through refreshTableContents.
	 */
	private final Grid grid;
	private final JTextArea sql;
	/**
	 * One component per query, in queryList order; makeQueriesPanel shows index 0, so an empty
	 * query list makes that get(0) throw.
	 */
	private final List<Component> queriesUis;
	/**
	 * Holds exactly one query UI in CENTER and the button panel in SOUTH; selectedQuery() finds
	 * the current query by scanning these children.
	 */
	final JPanel queriesPanel;

	/* thread die de fractal blijft hertekenen; wordt maar een keer gestart */
	private Thread repaintThread;

	/**
	 * tabs - met een label waar de SQL in kan ingegeven worden, waarna een
	 * actieknop de query naar de database stuurt - met een drop-down-lijst
	 * (combobox) met querys die manueel opgebouwd werden...
	 * 
	 * 
	 * @param grid
	 */
	public ReportTypeTabs(Grid grid) {
		this.grid = grid;
		setLayout(new BorderLayout()); // nodig voor volledige breedte van de
										// controls te gebruiken

		queriesUis = new ArrayList<Component>();
		queriesPanel = new JPanel(new BorderLayout());
		// Must be filled before makeQueriesPanel runs further down, since that method reads the
		// first entry.
		for(Query q: Application.getInstance().queryList())
			queriesUis.add(q.ui());
		
		for(Query q: Application.getInstance().queryList())
			q.addActionListener(new ActionListener() {

				// Removing every query UI before adding the selected one keeps a single query
				// component in CENTER; removing a component that is not a child does nothing.
				public void actionPerformed(ActionEvent e) {
					// Assumes the event comes from a JComboBox whose items are Query objects.
					final JComboBox queriesComboBox = (JComboBox) e.getSource();
					final Query selectedQuery = (Query) queriesComboBox.getSelectedItem();
					for (Component ui : queriesUis)
						queriesPanel.remove(ui);
					selectedQuery.setSelectedItem(selectedQuery);
					queriesPanel.add(selectedQuery.ui(), BorderLayout.CENTER);
					// The panel's children changed after it was laid out, so the parent is
					// revalidated and redrawn to show the new query UI.
					getParent().validate();
					getParent().repaint();
				}
			});

		// Created before makeSQLPanel, which wraps this same area and attaches the caret listener
		// to it.
		sql = new FractalTextArea();
		javax.swing.JTabbedPane tabbedPane = new JTabbedPane();
		javax.swing.ImageIcon icon = createImageIcon("interface_dialog.gif");
		JComponent panelQueries = makeQueriesPanel();
		tabbedPane.addTab("Queries", icon, panelQueries,
				"Voorgedefineerde queries uitvoeren");

		icon = createImageIcon("page_code.gif");
		JComponent panelSQL = makeSQLPanel();
		tabbedPane.addTab("SQL", icon, panelSQL, "Manuele queries uitvoeren");

		icon = createImageIcon("page_text.gif");
		JComponent panelLog = makeLogPanel();
		tabbedPane.addTab("Log", icon, panelLog,
				"Wat doet dit programma allemaal?");

		icon = createImageIcon("list_extensions.gif");
		JComponent configurationPanel = makeConfigurationPanel();
		tabbedPane.addTab("Config", icon, configurationPanel, "Configuration");

		icon = createImageIcon("icon_info.gif");
		JComponent helpPanel = makeHelpPanel();
		tabbedPane.addTab("Help", icon, helpPanel, "Help?");

		add(tabbedPane);
		// Scroll layout keeps all five tabs on one row with arrows instead of wrapping them onto
		// extra rows.
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	private JComponent makeHelpPanel() {
		String contents = FileUtils
				.readFileFromJar("/be/velneria/reports/ui/help.html"); //$NON-NLS-1$
		JEditorPane helpLabel = new JEditorPane();
		helpLabel.setEditable(false);
		helpLabel.setContentType("text/html"); //$NON-NLS-1$
		helpLabel.setPreferredSize(new Dimension(500, 300));
		helpLabel.setText(contents);
		// Moves the caret to the start so the scroll pane opens at the top of the help text.
		helpLabel.setCaretPosition(0);
		return new JScrollPane(helpLabel);

	}

	protected JComponent makeLogPanel() {
		JTextArea output = new JTextArea();
		output.setFont(new Font("Monospaced", Font.PLAIN, 12)); //$NON-NLS-1$
		output.setAutoscrolls(true);
		output.setEditable(false);
		// The area is read-only; its contents come only through
		// TextAreaHandler.setupLoggerHandler, the only code here that receives a reference to it.
		TextAreaHandler.setupLoggerHandler(output);
		return new JScrollPane(output);
	}

	/**
	 * Matches by identity, so ui() must return the same instance on each call; returns the first
	 * query in queryList order whose component is a child of queriesPanel, or null when none is.
	 */
	private Query selectedQuery() {
		for (Query q : Application.getInstance().queryList())
			for (Component c : this.queriesPanel.getComponents())
				if (c == q.ui())
					return q;
		return null;
	}
	
	@SuppressWarnings("serial")
	protected JComponent makeQueriesPanel() {
		// The first query's UI is shown until a combo box selection replaces it.
		this.queriesPanel.add(this.queriesUis.get(0), BorderLayout.CENTER);

		/* panel met de 2 knoppen - uitvoeren, exporteren */
		final ButtonPanel buttonPanel = new ButtonPanel();
		// The same listener class serves both buttons; the flag picks export() over execute().
		buttonPanel.addListenerToExecuteButton(new ExecuteQueryActionListener(
				false));
		buttonPanel
				.addListenerToExportButton(new ExecuteQueryActionListener(true));

		this.queriesPanel.add(buttonPanel, BorderLayout.SOUTH);
		return new JScrollPane(this.queriesPanel);
	}

	protected JComponent makeConfigurationPanel() {
		return new JScrollPane(new ConfigurationPanel());
	}

	protected JComponent makeSQLPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		/* sql: scrollbaar tekstveld voor vrije SQL-code */
		panel.add(new JScrollPane(sql), BorderLayout.CENTER);

		/* panel met de 2 knoppen - uitvoeren, exporteren */
		final ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.addListenerToExecuteButton(new ExecuteSQLQueryActionListener(false));
		buttonPanel.addListenerToExportButton(new ExecuteSQLQueryActionListener(true));

		panel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

		// EasterEgg
		sql.addCaretListener(new CaretListener() {

			// Runs on every edit and caret move; the repaint thread is started only on the first
			// event where the trigger word is present.
			public void caretUpdate(CaretEvent e) {
				if (sql.getText().toLowerCase().contains("lotte")) {
					// repaintThread is set once and never cleared or stopped, so at most one such
					// thread exists and it keeps repainting for the rest of the program, even
					// after the word is removed.
					if (repaintThread == null) {
						Thread t = new Thread() {
							@Override
							public void run() {
								while (true) {
									sql.repaint();
									try {
										// Gives about three repaints per second; an interrupt is
										// swallowed and the loop simply continues.
										Thread.sleep(300);
									} catch (InterruptedException e) {
									}
								}
							}
						};
						t.start();
						repaintThread = t;
					}
					
				} else
					sql.append(""); // dummy to fire repaint...
			}

		});
		return panel;
	}

	/** 
	 * Returns an ImageIcon, or null if the path was invalid. 
	 * @param path
	 */
	public static ImageIcon createImageIcon(String path) {
		// A path without a leading slash resolves relative to this class's package.
		URL imgURL = ReportTypeTabs.class.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			log.severe("Couldn't find file: " + path); //$NON-NLS-1$
			// A null icon is accepted by addTab, which then shows the tab with its title only.
			return null;
		}
	}

	/**
	 * Runs the query currently shown in queriesPanel on a separate thread so the Swing event
	 * thread stays free while it works.
	 */
	@SuppressWarnings("serial")
	private class ExecuteQueryActionListener implements ActionListener {

		private final boolean export;

		public ExecuteQueryActionListener(boolean export) {
			this.export = export;
		}

		public void actionPerformed(ActionEvent e) {
			Thread executeQuery = new Thread() {
				@Override
				public void run() {
					// The query is looked up when the thread runs, not when the button was
					// pressed.
					final Query selectedQuery = ReportTypeTabs.this.selectedQuery();
					final DatabaseResult result;
					if (export)
						result = selectedQuery.export();
					else
						result = selectedQuery.execute();
					// A null result leaves the grid unchanged; the wait state is still toggled
					// back below.
					if (result != null)
						grid.refreshTableContents(result);
					Application.getInstance().toggleWait();
				}
			};
			// Toggled before start so the wait state is on before the worker can toggle it off.
			Application.getInstance().toggleWait();
			executeQuery.start();

		}
	}

	private class ExecuteSQLQueryActionListener implements ActionListener {

		private final boolean export;

		public ExecuteSQLQueryActionListener(boolean export) {
			this.export = export;
		}

		public void actionPerformed(ActionEvent e) {
			Thread executeQuery = new Thread() {
				@Override
				public void run() {
					try {
						// Sends the text area's contents as-is; an SQLException is only logged,
						// and the grid keeps its previous contents.
						DatabaseResult result = Database.getInstance()
								.fetchData(sql.getText());
						grid.refreshTableContents(result);
						// The export runs only after the grid shows the result, under the fixed
						// name "SQL-EXPORT".
						if (export)
							FileUtils.Export("SQL-EXPORT", result);
					} catch (SQLException e1) {
						log.warning("Fout tijdens uitvoeren query:"
								+ e1.getMessage());
						e1.printStackTrace();
					} finally {
						// In finally so the wait state is toggled back even when the query fails.
						Application.getInstance().toggleWait();
					}
				}
			};
			Application.getInstance().toggleWait();
			executeQuery.start();
		}
	}
	
	
	/**
	 * Tekstveld dat een Mandelbrot-fractal tekent zodra het trefwoord in de
	 * tekst staat. Scrollen of een sleep met de muis zoomt in, klikken
	 * verandert het kleurenpalet of zet het beeld terug.
	 */
	class FractalTextArea extends JTextArea {

		private static final long serialVersionUID = -1663980902054617472L;
		
		/**
		 * scale is an exponent: one unit of the plane spans 1.2^scale pixels, so MINSCALE 22 gives
		 * about 55 pixels per unit and each step zooms by a factor 1.2.
		 */
		private static final int MINSCALE = 22; // Below this and no native range
		// of
		// colors yields an interesting image.
		private static final int MAXSCALE = 202; // Above this and no double
		// precision arithmetic
		// yields an interesting
		// image.
		private static final double BASE = 1.2;
		/**
		 * Squared escape radius: a point is counted as escaped once |z| exceeds 2.
		 */
		private static final double LIMIT = 4.0;
		/**
		 * Also the palette length; the iteration loop stops at 255, so palette indices stay within
		 * 0..255.
		 */
		private static final int MAX_ITERATION = 256;
		private static final int PALETTECOUNT = 4;
		private static final int RED = 0, GREEN = 1, BLUE = 2;

		private int scale = MINSCALE;
		/**
		 * Plane coordinates shown at the centre of the area.
		 */
		private double xLoc = 0, yLoc = 0;
		private int curPalette = 0;
		private Color[][] palette = new Color[PALETTECOUNT][MAX_ITERATION];

		public FractalTextArea() {
			curPalette = 0;
			scale = MINSCALE;
			yLoc = 0;
			xLoc = 0;
			initPalette();

			addMouseWheelListener(new MouseWheelListener() {
				public void mouseWheelMoved(MouseWheelEvent e) {
					// A wheel listener on the text area takes wheel events away from the enclosing
					// scroll pane, so while inactive they are converted and passed to the parent
					// to scroll the text.
					if (!isActive()) {
						// Without the fractal the wheel scrolls the text, as in any text area.
						getParent().dispatchEvent(SwingUtilities.convertMouseEvent(FractalTextArea.this, e, getParent()));
						return;
					}
					// Negated so rolling the wheel away from the user (negative rotation) zooms in
					// by one step per notch.
					animate(e.getWheelRotation() * -1);
				}
			});

			addMouseListener(new MouseListener() {
				// (x, y) coordinate of the mouse pointer when the user has
				// clicked the "mouse press" event.
				Point pointPressed;

				public void mouseReleased(MouseEvent event) {
					// A drag of at least 10 pixels is treated as a zoom box; shorter ones are left
					// to mouseClicked. Unlike the other handlers this one does not check
					// isActive().
					if (event.getPoint() != pointPressed
							&& event.getPoint().distance(pointPressed) >= 10) {

						// get the zoom locations
						int x = (event.getPoint().x + pointPressed.x) / 2;
						int y = (event.getPoint().y + pointPressed.y) / 2;

						// set the scale
						Point originalPoint = new Point(0, 0);
						double origDiagonal = originalPoint.distance(getWidth(), getHeight());
						double newDiagonal = pointPressed.distance(event.getPoint());
						// Example: a 400x300 area has diagonal 500, so a 100-pixel drag gives
						// scaleDelta 5, zooming by 1.2^5, about 2.5 times, toward the box
						// midpoint.
						double scaleDelta = origDiagonal / newDiagonal;
						animate((int) scaleDelta, x, y);

						pointPressed = event.getPoint();
					}
				}

				public void mousePressed(MouseEvent event) {
					pointPressed = event.getPoint();
				}

				public void mouseExited(MouseEvent e) {
				}

				public void mouseEntered(MouseEvent e) {
				}

				public void mouseClicked(MouseEvent event) {
					if (!isActive())
						return;
					// The left button cycles the palette 0, 1, 2, 3, 0; the middle or right button
					// returns to the starting view.
					if (event.getButton() == MouseEvent.BUTTON1)
						curPalette = (++curPalette) % PALETTECOUNT;
					else if (event.getButton() == MouseEvent.BUTTON2
							|| event.getButton() == MouseEvent.BUTTON3)
						resetImage();
					repaint();
				}
			});
		}
		
		
		private boolean isActive() {
			return getText().toLowerCase()
					.contains("lotte");
		}


		private void resetImage() {
			// Any value below MINSCALE is clamped, so this restores the widest view.
			setScale(-1000);
			xLoc = 0;
			yLoc = 0;
			repaint();
		}

		@Override
		public void paint(Graphics g) {
			// The text area paints first; the opaque image then covers the whole area, so typed
			// text is hidden while the fractal is active.
			super.paintComponent(g);
			if (!isActive())
				return;
			// The whole image is recomputed on every paint, up to 255 iterations per pixel, on the
			// event thread.
			Image img = DrawMandelbrot(scale, xLoc, yLoc);
			g.drawImage(img, 0, 0, null);
			g.setColor(Color.WHITE);
			g.drawString("Scrollen = zoomen", 3, 14);
			g.drawString("Linkermuisknop = kleur veranderen", 3, 28);
			g.drawString("Rechtermuisknop = beeld opnieuw instellen", 3, 42);
			g.drawString("Backspace = terug naar SQL", 3, 56);
		}

		private void setScale(int newScale) {

			if (newScale > MAXSCALE)
				scale = MAXSCALE;
			else if (newScale < MINSCALE)
				scale = MINSCALE;
			else
				scale = newScale;
		}

		/**
		 * The new scale is set first, so the centre shift uses it. Example: width 400, x 300,
		 * scale 22: xLoc grows by 100 / 55.2, about 1.81.
		 */
		public void animate(int scaledelta, int x, int y) {

			// setten scale
			setScale(scale + scaledelta);

			// setten x en y location
			xLoc += (x - (getWidth() / 2)) / Math.pow(BASE, scale);
			yLoc += (y - (getHeight() / 2)) / Math.pow(BASE, scale);

			// draw the image
			repaint();
		}

		public void animate(int scaledelta) {

			setScale(scale + scaledelta);

			// Without a pointer over the area, the centre is used and the view does not shift.
			int x = getMousePosition() == null ? getWidth() / 2
					: getMousePosition().x;
			int y = getMousePosition() == null ? getHeight() / 2
					: getMousePosition().y;
			xLoc += (x - (getWidth() / 2)) / Math.pow(BASE, scale);
			yLoc += (y - (getHeight() / 2)) / Math.pow(BASE, scale);

			// draw the image
			repaint();
		}

		/**
		 * This routine calculates the Mandelbrot fractal.
		 */
		private Image DrawMandelbrot(int scale, double xLoc, double yLoc) {

			// BufferedImage throws IllegalArgumentException when the width or height is zero, as
			// before the area is laid out.
			BufferedImage image = new BufferedImage(getWidth(), getHeight(),
					BufferedImage.TYPE_INT_RGB);
			WritableRaster raster = image.getRaster();
			ColorModel model = image.getColorModel();
			double ay, ax, nr, ni, nr1, ni1, ays[];
			int x, y, i, xOfs = getWidth() / 2, yOfs = getHeight() / 2;
			double sc = Math.pow(BASE, scale);
			// Row coordinates are computed once and reused for every column.
			ays = new double[getHeight() + 1];
			for (y = 0; y < getHeight(); ++y)
				ays[y] = (y - yOfs) / sc + yLoc;
			for (x = 0; x < getWidth(); ++x) {
				ax = (x - xOfs) / sc + xLoc;
				for (y = 0; y < getHeight(); ++y) {
					ay = ays[y];
					// Rows map to the real part and columns to the imaginary part, so the set
					// appears rotated; z starts at c rather than at zero.
					nr = ay;
					ni = ax;
					for (i = 0; i < MAX_ITERATION - 1; ++i) {
						nr1 = nr;
						ni1 = ni;
						nr = nr1 * nr1 - ni1 * ni1 + ay;
						ni = 2 * nr1 * ni1 + ax;
						// On escape, i holds the iteration count; points that never escape end at
						// i = 255, the palette's last colour.
						if (nr * nr + ni * ni > LIMIT)
							break;
					}
					// Converts the packed RGB value into the data format the image's raster
					// expects.
					Object color = model
							.getDataElements(
									palette[curPalette][i].getRGB(),
									null);
					raster.setDataElements(x, y, color);
				}
			}
			return image;
		}

		private void initPalette() {
			int i, pal;
			int red, green, blue;
			int[] clr;

			pal = 0;
			// A fixed seed makes the random palette identical on every run.
			Random rnd = new Random(2);
			for (i = 0; i < MAX_ITERATION; ++i) {
				// nextFloat is below 1, so each component falls in 0..255.
				red = (int) (256 * rnd.nextFloat() * 255 / 255);
				green = (int) (256 * rnd.nextFloat() * 255 / 255);
				blue = (int) (256 * rnd.nextFloat() * 255 / 255);
				palette[pal][i] = new Color(red, green, blue);
			}
			// Ends of the random palette are fixed: black for points escaping at once, white for
			// points that never escape.
			palette[pal][0] = new Color(0, 0, 0);
			palette[pal][MAX_ITERATION - 1] = new Color(255, 255, 255);
			pal++;

			// Red climbs by 2 and caps at 255 from i = 128; blue falls from 255 and is mirrored
			// once negative (i = 200 gives 145); green stays 0 until i = 128, then climbs to 254
			// at i = 255.
			for (i = 0; i < MAX_ITERATION; ++i) {
				red = i * 2 * 1;
				if (red > 255)
					red = 255;
				blue = 255 - i * 2 * 1;
				if (blue < 0)
					blue = -blue;
				if (i < 128)
					green = 0;
				else
					green = (i - 128) * 2 * 1;
				palette[pal][i] = new Color(red, green, blue);
			}
			pal++;

			// Greyscale: entry i is grey of level i.
			for (i = 0; i < MAX_ITERATION; ++i) {
				red = i * 1;
				green = i * 1;
				blue = i * 1;
				palette[pal][i] = new Color(red, green, blue);
			}
			pal++;

			// Nine colour stops give eight segments of 32 entries, 256 in all, interpolated
			// linearly with rounding. Example: segment 1, j = 16 gives red 209 + (int)(0.5 + 0.5 *
			// 38) = 228. j never reaches 32, so the last entry is 248 red rather than white.
			int topoColors[][] = {
					{ 0, 0, 0 }, { 209, 3, 248 }, { 247, 0, 181 },
					{ 232, 8, 38 }, { 227, 95, 19 }, { 155, 212, 34 },
					{ 36, 198, 60 }, { 44, 140, 192 }, { 255, 255, 255 } };
			clr = new int[3];
			for (i = 0; i < 8; ++i) {
				for (int j = 0; j < 32; ++j) {
					int n = i * 32 + j;
					for (int k = 0; k < 3; ++k) {
						int c1 = topoColors[i][k];
						int c2 = topoColors[i + 1][k];
						clr[k] = c1 + (int) (.5 + ((double) j / 32) * (c2 - c1));
					}
					if (n < MAX_ITERATION)
						palette[pal][n] = new Color(clr[0], clr[1], clr[2]);
				}
			}
			pal++;
		}
	}
}
