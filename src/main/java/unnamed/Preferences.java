package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * The program's preferences, kept between runs in data/settings. One instance is shared under the
 * holder names App.settings, config, options, preferences, appConfig, helpState, state,
 * activeDialog, pageDefaults, AppContext.settings, Globals.settings and Globals.options.
 * Every public field is written by save and read back by the constructor.
 */
public final class Preferences {

	/** The file the settings are kept in. */
	private static final File FILE = new File("data", "settings");

	/** Values stored by key, and the fields, as last read or written. */
	private final Properties values = new Properties();

	private boolean autoSave = true;

	// start and program
	public boolean optionTwo = true, optionFour, scanOnStart, minimizeOnStart, refreshOnChange = true, syncEnabled;
	// reopenLast: an opened project shows its start page (F3, ProjectLoader).
	public boolean advanced, notify = true, reopenLast, showUpdateDialog = true, showAboutDialog = true, showUpdates = true, showHelp = true;
	public boolean firstNoticeEnabled = true, secondNoticeEnabled = true;
	public String firstNoticeKey = "firstNotice", secondNoticeKey = "secondNotice";

	/** "0" default browser, "1" second choice, else a command the page address is appended to. */
	public String mode = "0";

	/** The working folder. */
	public String path = "wrk";

	/** The folder the site was last created in (DirectoryChooserPanel). */
	public String outputPath = "";

	/** Backup interval in minutes. */
	public int interval = 10;

	// view
	public boolean shadow = true, smooth = true, animateDisabled, smoothScaling = true, compress;
	public boolean mainToolBarVisible = true, bottomToolBarVisible = true, toolbarVisible = true, optionalPanelVisible = true, externalToolbar, toggled, optionEnabled;
	// dragPreviewEnabled: a moved element shows a half-transparent picture of itself (F3, SizerHandler).
	public boolean offsetForOverlay = true, keepDialogOpen, inhibitPopups, keepOpen, moveMode, dragPreviewEnabled = true, unixNewlines;
	public int modeIndex, offsetX = 10, offsetY = 10, zoom = 100;

	/** Index into the ruler units (pixel, centimetre, inch). */
	public int unitIndex;

	/** Image quality, 0 to 1. */
	public float quality = 0.85f;

	/** Size of a new page. */
	public int width = 600, height = 600;

	/** Whether the hint of an element kind is still shown, one per kind of the element list. */
	public boolean[] hints = new boolean[25];

	/**
	 * Reads the settings kept by the last run; a missing or unreadable file leaves the defaults.
	 */
	public Preferences() {
		java.util.Arrays.fill(hints, true);
		try {
			FileInputStream in = new FileInputStream(FILE);
			values.load(in);
			in.close();
		} catch (Exception e) {
			return;
		}
		autoSave = !"false".equals(values.getProperty("autoSave"));
		Field[] fields = getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			String v = values.getProperty(fields[i].getName());
			if (v == null || Modifier.isStatic(fields[i].getModifiers())) continue;
			try {
				Class t = fields[i].getType();
				if (t == boolean.class) fields[i].setBoolean(this, v.equals("true"));
				else if (t == int.class) fields[i].setInt(this, Integer.parseInt(v));
				else if (t == float.class) fields[i].setFloat(this, Float.parseFloat(v));
				else if (t == String.class) fields[i].set(this, v);
				else if (t == boolean[].class) {
					boolean[] b = (boolean[]) fields[i].get(this);
					for (int k = 0; k < b.length && k < v.length(); k++) b[k] = v.charAt(k) == '1';
				}
			} catch (Exception e) {
				// a damaged value keeps its default
			}
		}
	}

	public final boolean isAutoSave() {
		return autoSave;
	}

	public final void setAutoSave(boolean b) {
		autoSave = b;
	}

	/**
	 * Keeps a value under a key and writes the settings.
	 */
	public final void store(String key, String value) {
		values.setProperty(key, value);
		save();
	}

	/**
	 * Writes every field and the stored values to data/settings.
	 */
	public final void save() {
		values.setProperty("autoSave", String.valueOf(autoSave));
		Field[] fields = getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers())) continue;
			try {
				Object v = fields[i].get(this);
				if (v instanceof boolean[]) {
					StringBuffer b = new StringBuffer();
					boolean[] a = (boolean[]) v;
					for (int k = 0; k < a.length; k++) b.append(a[k] ? '1' : '0');
					v = b;
				}
				values.setProperty(fields[i].getName(), String.valueOf(v));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(FILE);
			values.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
