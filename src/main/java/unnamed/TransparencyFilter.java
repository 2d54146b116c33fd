/*
 * Rewrites the alpha bits of an image's pixels according to the record's filter mode. The pixels
 * are read as one int array, using range.getStart() as the width and range.getEnd() as the height.
 * Each pixel is ANDed with a mask built from an alpha value, and the array is written back. Only
 * setAlpha recomputes fadeStep, the per-column or per-row change that modes 3 to 6 apply to the
 * mask.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public final class TransparencyFilter
implements NumberConstants
{
	/** The record's opacity, filter mode, key colours and their tolerance (the image filter block of a project file). */
	private static final Integer FILTER_ALPHA = value19, FILTER_MODE = value63, KEY_COLORS = value22, COLOR_TOLERANCE = value43;
	private int alpha;
	private int keyMask;
	private double fadeStep;
	private boolean keyMatched = false;
	private Record record;
	private ValueRange range;
	public TransparencyFilter(Record record, ValueRange range)
	{
		this.record = record;
		this.range = range;
		setAlpha(record.getInt(FILTER_ALPHA));
	}
	public final void applyTo(BufferedImage image)
	{
		byte mode;
		int startFrame;
		int endFrame;
		int[] pixels;
		int x;
		int y;
		int pixelIndex;

		mode = this.record.getByte(FILTER_MODE);
		startFrame = this.range.getStart();
		endFrame = this.range.getEnd();
		pixels = image.getRGB(0, 0, startFrame, endFrame, null, 0, startFrame);

		if (mode == 0)
		{
			// Mode 0 masks every pixel with the same alpha.
			computeKeyMask(alpha);
			for (y = 0; y < endFrame; y += 1)
			{
				for (x = 0; x < startFrame; x += 1)
				{
					pixels[(y * startFrame) + x] &= keyMask;
				}
			}
		}
		else
		{
			computeKeyMask(alpha);
			for (y = 0; y < endFrame; y += 1)
			{
				for (x = 0; x < startFrame; x += 1)
				{
					pixelIndex = (y * startFrame) + x;
					keyMatched = false;
					// fadeStep is non-zero only in modes 3 to 6 with an alpha below 255. With
					// alpha 255, those modes leave every pixel unchanged.
					if (fadeStep > 0.0)
					{
						keyMatched = true;
						if (mode == 3)
						{
							// Example for mode 3 with alpha 55 and width 200: fadeStep is 1.0, so
							// column 0 uses mask alpha 255 and column 100 uses 155. Mode 4 instead
							// climbs from 55 to 255 across the width, and modes 5 and 6 do the
							// same along rows.
							computeKeyMask(255 - (int)Math.round((double)x * fadeStep));
						}
						else if (mode == 4)
						{
							computeKeyMask(alpha + (int)Math.round((double)x * fadeStep));
						}
						else if (mode == 5)
						{
							computeKeyMask(alpha + (int)Math.round((double)y * fadeStep));
						}
						else if (mode == 6)
						{
							computeKeyMask(255 - (int)Math.round((double)y * fadeStep));
						}
					}
					else
					{
						if (mode == 1)
						{
							keyMatched = matchesKeyColor((pixels[pixelIndex] >> 16) & 255, (pixels[pixelIndex] >> 8) & 255, (pixels[pixelIndex] >> 0) & 255);
						}
						else if (mode == 2)
						{
							// Mode 2 inverts the test: pixels that do not match are masked. With
							// no key colours, that means every pixel.
							keyMatched = !matchesKeyColor((pixels[pixelIndex] >> 16) & 255, (pixels[pixelIndex] >> 8) & 255, (pixels[pixelIndex] >> 0) & 255);
						}
					}
					pixels[pixelIndex] = keyMatched ? (pixels[pixelIndex] & keyMask) : pixels[pixelIndex];
				}
			}
		}
		image.setRGB(0, 0, startFrame, endFrame, pixels, 0, startFrame);
	}
	public final void setAlpha(int alpha)
	{
		byte mode;
		this.alpha = alpha;
		this.fadeStep = 0.0;

		mode = this.record.getByte(FILTER_MODE);

		if (mode == 3)
		{
			this.fadeStep = (double)(255 - alpha) / (double)this.range.getStart();
		}
		else if (mode == 4)
		{
			this.fadeStep = (double)(255 - alpha) / (double)this.range.getStart();
		}
		else if (mode == 5)
		{
			this.fadeStep = (double)(255 - alpha) / (double)this.range.getEnd();
		}
		else if (mode == 6)
		{
			this.fadeStep = (double)(255 - alpha) / (double)this.range.getEnd();
		}
	}
	// Mask that limits a pixel's alpha to alphaValue and keeps its colour
	private void computeKeyMask(int alphaValue)
	{
		// Places the value's hex digits before FFFFFF. For example, 128 gives 0x80FFFFFF, so the
		// AND keeps the colour bits.
		this.keyMask = (int)Long.parseLong(new StringBuffer(String.valueOf(Integer.toHexString(alphaValue))).append("FFFFFF").toString(), 16);
	}
	private boolean matchesKeyColor(int red, int green, int blue)
	{
		ArrayList keyColors;
		Color keyColor;
		int i;

		if ((keyColors = this.record.getColors(KEY_COLORS)).size() > 0)
		{
			i = this.record.getInt(COLOR_TOLERANCE);
			for (int index = 0; index < keyColors.size(); ++index)
			{
				keyColor = (Color)keyColors.get(index);
				// Each channel must fall within the tolerance, inclusive. With tolerance 10 and
				// key (100,100,100), pixel (110,95,100) matches but (111,100,100) does not.
				if (Math.abs(keyColor.getRed() - red) <= i) if (Math.abs(keyColor.getGreen() - green) <= i) if (Math.abs(keyColor.getBlue() - blue) <= i) return true;
			}
		}
		return false;
	}
	public final void delete()
	{
		// applyTo and setAlpha both read record and range, so neither may be called after this.
		this.record = null;
		this.range = null;
	}
}
