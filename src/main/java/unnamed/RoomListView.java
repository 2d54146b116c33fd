/*
 * Turns each message into one text line, splits it into text and image segments at every smiley
 * code, and appends it on the event thread. Transcript paints each line at a fixed lineHeight with
 * its segments side by side, each advanced by its width. It also gives the scroll pane a preferred
 * size from the widest line and the line count. getText puts the lines back together as text, with
 * smileys as their codes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Transcript of a chat room. Each message becomes one line of segments: the sender, its text, and
 * smileys drawn as images. New lines scroll into view.
 */
public final class RoomListView extends JScrollPane {

	/**
	 * The order matters: a code's index here picks its image in smiley().
	 */
	private static final String[] SMILEYS = { ":-)", ":-|", ":-(", ";-)" };

	/**
	 * Each element is a Vector of Segment objects, one line; it is changed only inside invokeLater
	 * runnables.
	 */
	private final Vector lines = new Vector();
	private final Transcript transcript;

	public RoomListView() {
		transcript = new Transcript();
		setViewportView(transcript);
		getViewport().setBackground(Color.white);
	}

	/**
	 * Metrics of the transcript's font, set in Transcript's constructor.
	 */
	public static FontMetrics fontMetrics(final RoomListView v) {
		return v.transcript.getFontMetrics(v.transcript.getFont());
	}

	/**
	 * Distance from a line's top to its text baseline.
	 */
	public static int baselineOffset(final RoomListView v) {
		return fontMetrics(v).getAscent();
	}

	/**
	 * Adds a line: 0 the sender came in, 1 the sender left, 3 the subject, 5 a notice; any other
	 * type shows "sender: text".
	 */
	public final void addMessage(final String from, final String text, final byte type) {
		final String line;
		switch (type) {
		case 0:
			line = "* " + from + " ist da";
			break;
		case 1:
			line = "* " + from + " ist gegangen";
			break;
		case 3:
		case 5:
			line = text;
			break;
		default:
			line = from + ": " + text;
		}
		// Splitting runs on the caller's thread; only adding the line and repainting are deferred.
		final Vector segments = split(line);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lines.addElement(segments);
				transcript.revalidate();
				transcript.repaint();
				// Scrolls to y = line count × line height, e.g. 10 lines at 18 pixels gives y =
				// 180, near the bottom of the newest line.
				transcript.scrollRectToVisible(new java.awt.Rectangle(0, lines.size() * lineHeight(), 1, 1));
			}
		});
	}

	public final void clear() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lines.removeAllElements();
				transcript.revalidate();
				transcript.repaint();
			}
		});
	}

	/**
	 * The plain text of every line, in order.
	 */
	public final String getText() {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			final Vector segments = (Vector) lines.elementAt(i);
			for (int j = 0; j < segments.size(); j++) {
				final Object s = segments.elementAt(j);
				sb.append(s instanceof TextSegment ? TextSegment.getText((TextSegment) s) : ((ImageSegment) s).code);
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Each pass takes the earliest smiley in what is left. For example, "hi :-) ;-)" becomes "hi
	 * ", :-), " ", ;-). An empty line gives no segments.
	 */
	private Vector split(String line) {
		final Vector segments = new Vector();
		while (line.length() > 0) {
			int at = -1, which = -1;
			for (int i = 0; i < SMILEYS.length; i++) {
				final int p = line.indexOf(SMILEYS[i]);
				if (p >= 0 && (at < 0 || p < at)) {
					at = p;
					which = i;
				}
			}
			if (at < 0) {
				segments.addElement(new TextSegment(this, line));
				break;
			}
			// A smiley at the start gives no empty text segment before it.
			if (at > 0) segments.addElement(new TextSegment(this, line.substring(0, at)));
			segments.addElement(new ImageSegment(this, SMILEYS[which], smiley(which)));
			line = line.substring(at + SMILEYS[which].length());
		}
		return segments;
	}

	private static Image smiley(final int i) {
		switch (i) {
		case 0:
			return Panels.smileyHappy;
		case 1:
			return Panels.smileyNeutral;
		case 2:
			return Panels.smileySad;
		default:
			return Panels.smileyWink;
		}
	}

	/**
	 * Never less than 18 pixels, the width an ImageSegment takes.
	 */
	private int lineHeight() {
		return Math.max(fontMetrics(this).getHeight(), 18);
	}

	/**
	 * A smiley inside a line.
	 */
	private static final class ImageSegment extends Segment {
		private final RoomListView owner;
		private final Image image;
		final String code;

		ImageSegment(final RoomListView owner, final String code, final Image image) {
			// No text goes to Segment; the width is set to 18 below.
			super(owner, null);
			this.owner = owner;
			this.code = code;
			this.image = image;
			this.width = 18;
		}

		public final void draw(final Graphics g, final int x, final int y) {
			// A missing image leaves an empty 18-pixel gap. The transcript is the observer, so it
			// repaints when the image has loaded.
			if (image != null) g.drawImage(image, x + 1, y + 1, owner.transcript);
		}
	}

	private final class Transcript extends JComponent {
		Transcript() {
			setOpaque(true);
			setBackground(Color.white);
			setFont(new Font("SansSerif", Font.PLAIN, 12));
		}

		public final Dimension getPreferredSize() {
			int w = 0;
			for (int i = 0; i < lines.size(); i++) {
				int lw = 0;
				final Vector segments = (Vector) lines.elementAt(i);
				for (int j = 0; j < segments.size(); j++) lw += ((Segment) segments.elementAt(j)).width;
				w = Math.max(w, lw);
			}
			// Adds a 4-pixel left margin plus 4 more, and 4 to the height, e.g. 3 lines at 18
			// pixels gives a height of 58.
			return new Dimension(w + 8, lines.size() * lineHeight() + 4);
		}

		public final void paintComponent(final Graphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Color.black);
			g.setFont(getFont());
			final int h = lineHeight();
			for (int i = 0; i < lines.size(); i++) {
				final Vector segments = (Vector) lines.elementAt(i);
				int x = 4;
				for (int j = 0; j < segments.size(); j++) {
					final Segment s = (Segment) segments.elementAt(j);
					s.draw(g, x, 2 + i * h);
					x += s.width;
				}
			}
		}
	}
}
