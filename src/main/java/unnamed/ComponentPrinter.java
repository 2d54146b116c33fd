/*
 * Prints a single page holding a bitmap snapshot of a page component. The constructor does all the
 * work: it paints the component into an ARGB image sized from its record's width and height
 * properties, then lets the user choose a page format and a printer, then prints. The print job
 * calls back into print, which draws the snapshot on page 0 only.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public final class ComponentPrinter
implements Printable, Pageable, IntConstants
{
	private BufferedImage snapshot;
	private PageFormat pageFormat;
	public ComponentPrinter(SelectionEvent eventData)
	{
		PopupCanvas entry;
		Record node;
		Graphics2D g2;
		PrinterJob job;

		// The handles are off while the snapshot is painted and on again afterwards.
		AppContext.editMode = false;
		entry = (PopupCanvas) eventData.pageComponent;
		node = entry.record;
		this.snapshot = new BufferedImage(node.getInt(widthProperty), node.getInt(heightProperty), BufferedImage.TYPE_INT_ARGB);
		g2 = this.snapshot.createGraphics();
		App.theme.applyTheme(g2);
		entry.paintAll(g2);
		g2.dispose();
		AppContext.editMode = true;
		job = PrinterJob.getPrinterJob();
		this.pageFormat = job.defaultPage();
		// If the user cancels the page dialog, pageDialog returns the format it was given, so the
		// default page stays in use.
		this.pageFormat = job.pageDialog(this.pageFormat);
		job.setCopies(1);
		job.setPrintable(this, this.pageFormat);
		job.setPageable(this);
		try
		{
			// A cancelled print dialog ends the constructor without printing. A PrinterException
			// is only written to the stack trace.
			if (job.printDialog() == false) return;
			job.print();
		}
		catch (PrinterException failure)
		{
			failure.printStackTrace();
		}
	}
	public final int print(Graphics g, PageFormat format, int pageIndex)
	{
		Graphics2D g2;
		if (pageIndex == 0)
		{
			g2 = (Graphics2D)g;
			// The snapshot is drawn at its natural size from the top-left corner of the imageable
			// area, without scaling.
			g2.translate(format.getImageableX(), format.getImageableY());
			g2.drawImage(this.snapshot, 0, 0, null);
			return Printable.PAGE_EXISTS;
		}
		else
		{
			return Printable.NO_SUCH_PAGE;
		}
	}
	public final int getNumberOfPages()
	{
		return 1;
	}
	public final PageFormat getPageFormat(int pageIndex)
		throws IndexOutOfBoundsException
	{
		return this.pageFormat;
	}
	public final Printable getPrintable(int pageIndex)
		throws IndexOutOfBoundsException
	{
		return this;
	}
}
