package unnamed;

import java.awt.Frame;

/**
 * Starts the new-site wizard: a new PageDocument goes through the steps page size (ResizeDialog),
 * background image (ImageSelectDialog), grid and colours (ColorOptionsDialog) and forms
 * (ProfileDialog), which builds the starter project (FormLayoutThread) and then offers
 * publishing (ProfileDialog2).
 */
public final class PatternChooserDialog {

	private static PatternChooserDialog instance;

	private PatternChooserDialog() {
	}

	public static PatternChooserDialog getInstance() {
		if (instance == null) {
			instance = new PatternChooserDialog();
		}
		return instance;
	}

	/**
	 * Builds the steps, each with the following step as the one its own button (Weiter) goes on to
	 * and the step before as the one the button bar's OK (Zurück) goes back to, hands every step
	 * the new document and shows the first.
	 */
	public final void loadPatterns() {
		Frame frame = AppContext.mainFrame;
		PageDocument document = new PageDocument();
		ProfileDialog2 publish = new ProfileDialog2(frame, null);
		ProfileDialog forms = new ProfileDialog(frame, publish);
		ColorOptionsDialog colors = new ColorOptionsDialog(frame, forms);
		ImageSelectDialog image = new ImageSelectDialog(frame, colors);
		ResizeDialog size = new ResizeDialog(frame, image);
		image.setNext(size);
		colors.setNext(image);
		forms.setNext(colors);
		BaseDialog[] steps = {size, image, colors, forms, publish};
		for (int i = 0; i < steps.length; i++) {
			steps[i].setDocument(document);
		}
		size.show();
	}
}
