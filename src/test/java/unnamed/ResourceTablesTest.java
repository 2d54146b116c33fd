package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class ResourceTablesTest {

	/** Tables the code leaves empty or partly empty on purpose. */
	private static final List<String> SPARSE = Arrays.asList("IconSet.versions", "Choices.altNames", "DialogText.values", "StringTableB.strings");

	/** After the start every table ResourceLoader fills holds a text at each index, and every element icon loads. */
	@Test
	public void startFillsEveryTable() throws Exception {
		Started.editor();
		assertTrue(ResourceLoader.isLoaded());

		// The classes are those the constructor assigns to, read from its source.
		String source = new String(Files.readAllBytes(Paths.get("src/main/java/unnamed/ResourceLoader.java")), StandardCharsets.ISO_8859_1);
		String body = source.substring(source.indexOf("public ResourceLoader()"), source.indexOf("loaded = true;"));
		TreeSet<String> classes = new TreeSet<String>();
		Matcher m = Pattern.compile("(?m)^\\s*([A-Z]\\w*)\\.\\w+ = ").matcher(body);
		while(m.find()) classes.add(m.group(1));
		assertTrue(classes.size() > 50);

		for(String name : classes) {
			for(Field f : Class.forName("unnamed." + name).getFields()) {
				if(!Modifier.isStatic(f.getModifiers()) || f.getType() != String[].class) continue;
				String table = name + "." + f.getName();
				if(SPARSE.contains(table)) continue;
				String[] texts = (String[])f.get(null);
				assertNotNull(table, texts);
				for(int i = 0; i < texts.length; i++) assertNotNull(table + "[" + i + "]", texts[i]);
			}
		}
		for(int i = 0; i < IconSet.icons.length; i++) assertTrue("IconSet.icons[" + i + "]", IconSet.icons[i].getIconWidth() > 0);
	}

	/**
	 * Controls read what they do, also where two of them read one index of our tables: the
	 * alignment box, the wizard's background step and its buttons, the upload notice's button, the
	 * motion editor's position fields, the text styles and the flow-around flag in the property
	 * table, and each row of the page, a radio button and a check box; a new table and its cells are
	 * named after what they are.
	 */
	@Test(timeout = 60000)
	public void controlsReadWhatTheyDo() throws Exception {
		Started.editor();
		final Object[] shown = new Object[7];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				shown[0] = ((TitledBorder)new LabelGridPanel().getBorder()).getTitle();
				ImageSelectDialog step = new ImageSelectDialog(AppContext.mainFrame, null);
				shown[1] = Started.find(step, JLabel.class).getText();
				shown[2] = Started.find(step, "Zurück");
				shown[3] = Started.find(step, "Weiter");
				shown[6] = Started.find(UploadHelpDialog.getInstance(), "OK");
				RectEditorDialog motion = new RectEditorDialog(null);
				try {
					shown[4] = ((JLabel)ImagesTest.field(motion, "xLabel")).getText();
					shown[5] = ((JLabel)ImagesTest.field(motion, "yLabel")).getText();
				} catch(Exception e) {
					throw new RuntimeException(e);
				}
				step.dispose();
				motion.dispose();
			}
		});
		assertEquals("Ausrichten", shown[0]);
		assertEquals("Hintergrundbild", shown[1]);
		assertNotNull(shown[2]);
		assertNotNull(shown[3]);
		assertNotNull(shown[6]);
		assertEquals("Links", shown[4]);
		assertEquals("Oben", shown[5]);
		assertEquals("Fett", App.labels.getName(IntConstants.boldField));
		assertEquals("Kursiv", App.labels.getName(IntConstants.italicField));
		assertEquals("Verweisstil", App.labels.getName(IntConstants.linkStyleField));
		assertEquals("Umfließen", App.labels.getName(IntConstants.lockedField));
		Record table = TableTest.table("a\tb\n");
		assertTrue(table.getString(IntConstants.value3).matches("Tabelle\\d*"));
		assertTrue(table.getChildren().get(0).getString(IntConstants.value3).matches("Zelle\\d*"));
		// a text field's colour rows: its fill, the text colour the export writes, the one the canvas paints
		BaseComponent page = Controller.getProject().currentPage.pageComponent;
		final Record field = ExportTest.add(8, page, new java.awt.Rectangle(20, 100, 120, 20), null);
		final List<String> colours = new java.util.ArrayList<String>();
		for (Row row : rows(field.component))
			if (row.value instanceof java.awt.Color) colours.add(row.name);
		java.util.Collections.sort(colours);
		assertEquals(Arrays.asList("Farbe", "Schriftfarbe", "Textfarbe"), colours);
		// the page (its fill Farbe, its colour list Farbliste), a text field, a scroll area (its inner size
		// and bar colours), a radio button and a check box name each row once: the box's state reads
		// Markiert, the field's mask Passwort, its text Vorgabe
		BaseComponent[] shownRows = { page, field.component, ExportTest.add(2, page, new java.awt.Rectangle(300, 100, 100, 60), null).component, ExportTest.add(12, page, new java.awt.Rectangle(20, 140, 100, 40), null).component,
			ExportTest.add(13, page, new java.awt.Rectangle(20, 200, 100, 40), null).component };
		for (BaseComponent c : shownRows) {
			TreeSet<String> names = new TreeSet<String>();
			for (Row row : rows(c)) assertTrue(row.name, names.add(row.name));
		}
		assertEquals("Markiert", App.labels.getName(IntConstants.checkedKey));
		assertEquals("Passwort", App.labels.getName(IntConstants.passwordKey));
		assertEquals("Vorgabe", App.labels.getName(IntConstants.textKey));
		CanvasTest.removeAll();
	}

	/** The property table's rows for the element, as it shows them once the element is chosen. */
	private static List<Row> rows(final BaseComponent c) throws Exception {
		final List<Row> rows = new java.util.ArrayList<Row>();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Controller.instance.replace(c, true, true);
				for (int i = 0; i < AppContext.rowTable.getRowCount(); i++) rows.add((Row)AppContext.rowTable.getValueAt(i, 1));
			}
		});
		return rows;
	}

}
