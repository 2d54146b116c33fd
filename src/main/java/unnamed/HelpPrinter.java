package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.print.Printable;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JEditorPane;

/**
 * Prints the shown help page. The print dialog comes up on printerTarget; the chosen settings are
 * kept for the next print.
 */
public final class HelpPrinter {

	/** Screen on which the print dialog is shown; null means the default screen. */
	public GraphicsConfiguration printerTarget;

	private PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
	private DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

	/**
	 * Lets the user pick a printer. Returns null when there is none or the dialog is cancelled.
	 */
	public final PrintService getService() {
		final PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, attributes);
		if (services.length == 0) return null;
		PrintService preset = PrintServiceLookup.lookupDefaultPrintService();
		if (preset == null) preset = services[0];
		return ServiceUI.printDialog(printerTarget, 50, 50, services, preset, flavor, attributes);
	}

	/**
	 * Hands the page to the service; failures are printed to the error stream.
	 */
	public final void print(final JEditorPane pane, final PrintService service) {
		try {
			final Printable printable = pane.getPrintable(null, null);
			final DocPrintJob job = service.createPrintJob();
			job.print(new SimpleDoc(printable, flavor, null), attributes);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
