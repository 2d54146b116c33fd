/*
 * Shows a modal, non-resizable table that compares features across two columns headed "Prof" and
 * "SE", filled from the features.xml data entry. showDialog keeps one dialog per parent frame, so
 * a frame's table is built and the file parsed only the first time that frame asks. The
 * constructor lays out a GridBagLayout panel: header labels go in row 1, then a SAX handler adds
 * one grid row per group or feature element, in document order. Every cell reuses the shared
 * AppContext.constraints object, which is reset before each add. The finished table sits in a
 * scroll pane under a banner image.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class FeaturesDialog extends JDialog
{
    /**
     * Maps each parent Frame to its dialog; entries are only ever added here. Hashtable rejects
     * null keys, so showDialog needs a non-null parent.
     */
    private static Hashtable instances = new Hashtable();

    public static void showDialog(final Frame parent)
	{
        FeaturesDialog dialog = null;

        // Reuses the cached dialog when the frame already has one. Otherwise it builds one, which
        // parses the XML, and caches it. show() blocks until the modal dialog is closed.
        if (instances.containsKey(parent)) dialog = (FeaturesDialog) instances.get(parent);
        else
		{
            dialog = new FeaturesDialog(parent);
            instances.put(parent, dialog);
        }

        dialog.show();
    }

    private FeaturesDialog(final Frame parent)
	{
        // The title comes from MenuResources.strings[10], and true makes the dialog modal.
        super(parent, MenuResources.strings[10], true);

        JPanel table = new JPanel(new GridBagLayout());

        // A final alias of table that the anonymous label and handler classes can capture. Both
        // names refer to the same panel, which is later wrapped in the scroll pane.
        final JPanel innerTable = table;

        // Header row: "Prof" goes in column 2 and "SE" in column 3 of row 1, leaving column 1
        // empty above the feature names. Each set must come right before its add, because the one
        // constraints object is shared and GridBagLayout copies it when the component is added.
        AppContext.constraints.set(2, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
        innerTable.add(new JLabel("Prof") {{
            setOpaque(true);
            setBackground(AppContext.colors.highlight);
            setBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 0, 0, AppContext.colors.lineColor), 
                    BorderFactory.createEmptyBorder(2, 10, 2, 5)
                )
            );
        }}, AppContext.constraints);

        AppContext.constraints.set(3, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
        innerTable.add(new JLabel("SE") {{
            setOpaque(true);
            setBackground(AppContext.colors.highlight);
            setBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 0, 0, AppContext.colors.lineColor), 
                    BorderFactory.createEmptyBorder(2, 10, 2, 5)
                )
            );
        }}, AppContext.constraints);

        try
		{
            InputStream ins = ResourceLoader.openDataEntry("features.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // external entities are not resolved
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser parser = factory.newSAXParser();

            parser.parse(ins, new DefaultHandler() {
                private JPanel panel = innerTable;
                // The next grid row to fill. It starts at 2 because row 1 holds the headers, and
                // each group or feature element advances it by one.
                private int row = 2;

                public final void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException
				{
                    try
					{
                        // A group element becomes a heading label that spans three cells, colored
                        // with lineColor. Other element names, such as the root, add nothing and
                        // leave row unchanged. Example: a group followed by two features fills
                        // rows 2, 3 and 4.
                        if (qName.equals("group"))
						{
                            AppContext.constraints.set(1, row, 3, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
                            panel.add(new JLabel(attributes.getValue("name")) {
                                {
                                    setOpaque(true);
                                    setBackground(AppContext.colors.lineColor);
                                    setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 0));
                                }
                            }, AppContext.constraints);

                            ++row;
                        }
						else if (qName.equals("feature"))
						{
                            // A feature element fills three cells of the current row: its name
                            // attribute in column 1 on the highlight color, then its prof and se
                            // attributes on white in columns 2 and 3. A missing attribute gives
                            // null text, which shows as an empty cell.
                            AppContext.constraints.set(1, row, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
                            panel.add(new JLabel(attributes.getValue("name")) {
                                {
                                    setOpaque(true);
                                    setBackground(AppContext.colors.highlight);
                                    setBorder(
                                        BorderFactory.createCompoundBorder(
                                            BorderFactory.createMatteBorder(0, 1, 0, 0, AppContext.colors.lineColor), 
                                            BorderFactory.createEmptyBorder(2, 10, 2, 5)
                                        )
                                    );
                                }
                            }, AppContext.constraints);

                            AppContext.constraints.set(2, row, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
                            panel.add(new JLabel(attributes.getValue("prof")) {
                                {
                                    setOpaque(true);
                                    setBackground(Color.white);
                                    setBorder(
                                        BorderFactory.createCompoundBorder(
                                            BorderFactory.createMatteBorder(0, 1, 0, 0, AppContext.colors.lineColor), 
                                            BorderFactory.createEmptyBorder(2, 10, 2, 5)
                                        )
                                    );
                                }
                            }, AppContext.constraints);

                            AppContext.constraints.set(3, row, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0);
                            panel.add(new JLabel(attributes.getValue("se")) {
                                {
                                    setOpaque(true);
                                    setBackground(Color.white);
                                    setBorder(
                                        BorderFactory.createCompoundBorder(
                                            BorderFactory.createMatteBorder(0, 1, 0, 0, AppContext.colors.lineColor), 
                                            BorderFactory.createEmptyBorder(2, 10, 2, 5)
                                        )
                                    );
                                }
                            }, AppContext.constraints);

                            ++row;
                        }
                    }
					catch (Exception e)
					{
						// A failure while adding one element's labels is printed, and parsing goes
						// on with the next element.
						e.printStackTrace();
					}
                }
            });

            ins.close();
        }
		catch (Exception e)
		{
			// If the file cannot be opened or parsed, the error is printed. The dialog still opens
			// with the header row and any rows added before the failure.
			e.printStackTrace();
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(ResourceLoader.loadIcon("xpage_banner.jpg")), BorderLayout.NORTH);
        panel.add(new JScrollPane(table, 22, 31), BorderLayout.CENTER);
        setContentPane(panel);
        pack();
        // pack sizes the dialog to the whole table, then the height is capped at 1.5 times the
        // width. A packed 400 by 900 dialog becomes 400 by 600, while 400 by 500 stays as it is.
        setSize(getWidth(), Math.min(getHeight(), (int) (getWidth() * 1.5D)));
        setResizable(false);
        // A null argument centers the dialog on the screen instead of on the parent.
        setLocationRelativeTo(null);
    }
}
