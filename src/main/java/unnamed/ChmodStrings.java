package unnamed;

/**
 * Texts of ChmodDialog: title, the rows (who), the columns (what), the value field and the
 * buttons.
 */
public final class ChmodStrings {

	public static String[] texts = {
		"Rechte ändern",
		"Besitzer",
		"Gruppe",
		"Andere",
		"Lesen",
		"Schreiben",
		"Ausführen",
		"Wert:",
		"OK",
		"Abbrechen"
	};
}
