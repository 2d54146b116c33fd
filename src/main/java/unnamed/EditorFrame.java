package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The editor's main window: menu bar, toolbar with status row, and the places of the page tree,
 * elements view, canvas, property table, toolbox and the dock of the side panels. App.main puts in
 * the menu bar of the action registry, the toolbar and the parts.
 */
public final class EditorFrame extends JFrame {

	/** The screen configuration of the window, for compatible images. */
	public final GraphicsConfiguration graphicsConfig;
	public final GraphicsConfiguration manager;

	/** The places the parts of the editor are put into. */
	public final JPanel toolBarPlace = new JPanel(new BorderLayout());
	public final JPanel pageTreePlace = new JPanel(new BorderLayout());
	public final JPanel elementsViewPlace = new JPanel(new BorderLayout());
	public final JPanel canvasPlace = new JPanel(new BorderLayout());
	public final JPanel propertyTablePlace = new JPanel(new BorderLayout());
	public final JPanel toolboxPlace = new JPanel(new BorderLayout());
	/** The dock of the side panels (colours, media, text style). */
	public final PanelDock dock = new PanelDock();
	/** The right column with toolbox, property table and dock, which the user may hide. */
	public final JPanel optionalPanel = new JPanel(new BorderLayout());

	private final JPanel center = new JPanel(new CardLayout());
	private final JPanel previewPlace = new JPanel(new BorderLayout());

	public EditorFrame() {
		super("Homepage Editor");
		graphicsConfig = manager = getGraphicsConfiguration();
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Each open project is asked about as Fenster > Schließen asks; Abbrechen keeps the program.
				while (Controller.getProject() != null)
					if (!Controller.getProject().closeProject(true, true)) return;
				dock.exitAll();
				App.settings.save();
				App.fileManager.saveRecentFiles();
				System.exit(0);
			}
		});

		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pageTreePlace, elementsViewPlace);
		left.setResizeWeight(0.5);
		JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, propertyTablePlace, dock);
		right.setResizeWeight(0.5);
		optionalPanel.add(toolboxPlace, BorderLayout.NORTH);
		optionalPanel.add(right, BorderLayout.CENTER);
		optionalPanel.setPreferredSize(new Dimension(250, 0));
		center.add(canvasPlace, "canvas");
		center.add(previewPlace, "preview");
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, center);
		main.setDividerLocation(200);

		JPanel content = new JPanel(new BorderLayout());
		content.add(toolBarPlace, BorderLayout.NORTH);
		content.add(main, BorderLayout.CENTER);
		content.add(optionalPanel, BorderLayout.EAST);
		setContentPane(content);
		setJMenuBar(App.mainWindow.createMenuBar());
		setSize(1024, 768);
		setLocationRelativeTo(null);
	}

	/**
	 * Puts a part into its place, replacing what was there.
	 */
	public final void setPart(JPanel place, Component part) {
		place.removeAll();
		place.add(part, BorderLayout.CENTER);
		place.revalidate();
		place.repaint();
	}

	/**
	 * Puts the panel that shows the page preview into its place.
	 */
	public final void setPreviewPanel(Component preview) {
		setPart(previewPlace, preview);
	}

	/**
	 * Shows the preview in place of the canvas.
	 */
	public final void showPreview() {
		((CardLayout) center.getLayout()).show(center, "preview");
	}

	public final void hidePreview() {
		((CardLayout) center.getLayout()).show(center, "canvas");
		showProjectTitle();
	}

	/**
	 * Names the file of the current project in the title, or the program while none is open.
	 */
	public final void showProjectTitle() {
		Project p = Controller.getProject();
		setTitle(ProductInfo.getName() + " " + ProductInfo.getVersion() + (p != null ? " - " + p : ""));
	}

	/**
	 * Closes the editor as the window's close button does; the program ends unless the question
	 * about an open project is cancelled.
	 */
	public final void close() {
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

}
