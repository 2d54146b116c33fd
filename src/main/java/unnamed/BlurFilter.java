/*
 * Buffers an image's pixels as they stream through an AWT filter chain, then blurs the whole frame
 * with a 3x3 convolution and sends it on. setDimensions must come first so that the frame
 * rectangle exists. Each setPixels call converts its block to default RGB and copies it into one
 * full-frame buffer. imageComplete then convolves that buffer into a new array and sends it to the
 * consumer in one setPixels call, then drops the buffer; for amounts of 100 and up it sends the
 * buffer unchanged.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;

public final class BlurFilter extends ImageFilter {
	/**
	 * Base weights whose centre cell is replaced per instance, so the constructor clones this
	 * shared array before changing it.
	 */
	private static float[] kernel = {
		0.1f, 0.2f, 0.1f,
		0.2f, 0.2f, 0.2f,
		0.1f, 0.2f, 0.1f
	};
    private float[] matrix;
    private int kernelWidth;
    private int kernelHeight;
    private int amount;
    private boolean hasAlpha = true;
    private java.awt.Rectangle rect;
    private ColorModel colorModel;
    private int[] pixelBuffer;

    public BlurFilter(int amount) throws CloneNotSupportedException {
        this.amount = amount;
        float[] localMatrix = kernel.clone();
        localMatrix[4] = (float) amount / 10.0f;
        this.matrix = null;
        this.kernelWidth = 3;
        this.kernelHeight = 3;
        matrix = localMatrix;

        // Check if it needs normalization
        float sum = 0.0f;
        for (int i=0; i<matrix.length; i++) sum += matrix[i];
        // The zero check avoids dividing by zero: with amount -12 the raw weights sum to 1.2 - 1.2
        // = 0 and stay unscaled. For amount 2 the sum is 1.4, giving corners of about 0.071 and
        // edges and centre of about 0.143.
        if (sum != 0.0f)
            for (int i=0; i<matrix.length; i++) matrix[i] /= sum;

        // Buffered pixels are stored in default ARGB form, so this model describes what is sent
        // downstream.
        colorModel = ColorModel.getRGBdefault();
    }

    public final void imageComplete(int error) {
        // On error or abort the buffered pixels are not sent; only the status is passed on.
        if (error == ImageConsumer.IMAGEERROR || error == ImageConsumer.IMAGEABORTED) {
            consumer.imageComplete(error);
            return;
        } else if (amount < 100) {
            // Do the blur
            int w = rect.width, h = rect.height;
            // A separate output array is needed because every output pixel reads its neighbours
            // from the unmodified input.
            int[] momBuffer = new int[w*h];
            convolve(pixelBuffer, momBuffer, w, h, hasAlpha);
            consumer.setPixels(0, 0, w, h, colorModel, momBuffer, 0, w);

            consumer.imageComplete(error);
            // Releasing the buffer makes the next frame's first setPixels allocate a fresh one.
            pixelBuffer = null;
        } else {
            // From 100 up the buffered pixels go out unblurred.
            consumer.setPixels(0, 0, rect.width, rect.height, colorModel, pixelBuffer, 0, rect.width);
            consumer.imageComplete(error);
            pixelBuffer = null;
        }
    }

    /** Convolves the image */
    private void convolve(int[] rawData, int[] blurredData, int width, int height, boolean alpha) {
        // Each output pixel is the weighted sum of its 3x3 neighbourhood, one channel at a time. A
        // neighbour above or below the image is read from the pixel's own row, and one to the left
        // or right from its own column, so edge pixels reuse themselves instead of wrapping.
        int newAlpha, newRed, newGreen, newBlue;
        float[] matrix = this.matrix;
        int cols = this.kernelWidth;
        int rows = this.kernelHeight;
        int cols2 = cols/2;
        int rows2 = rows/2;
        int newIndex = 0;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sumA=0;
                float sumR=0;
                float sumG=0;
                float sumB=0;

                for (int row = -cols2; row <= cols2; row++) {
                    int iy = y+row;
                    int ioffset;
                    if (0 <= iy && iy < height) {
                        ioffset = iy*width;
                    } else {
                        ioffset = y*width;
                    }

                    // Index of the centre cell of this kernel row; adding col (-1..1) picks a
                    // cell, e.g. row -1 gives 3*0+1 = 1, covering cells 0..2.
                    int moffset = rows*(row+cols2)+rows2;
                    for (int col = -rows2; col <= rows2; col++) {
                        float f = matrix[moffset+col];

                        // A zero weight occurs when amount is 0, which zeroes the centre cell.
                        if (f != 0) {
                            int ix = x+col;
                            if (!(0 <= ix && ix < width)) {
                                ix = x;
                            }
                            int rgb = rawData[ioffset+ix];
                            sumA += f * ((rgb >> 24) & 0xFF);
                            sumR += f * ((rgb >> 16) & 0xFF);
                            sumG += f * ((rgb >> 8) & 0xFF);
                            sumB += f * (rgb & 0xFF);
                        }
                    }
                }

                if (alpha) {
                    // Adding 0.5 before truncating rounds non-negative sums to the nearest
                    // integer, and clamp keeps the result within 0..255.
                    newAlpha = clamp((int)(sumA + 0.5));
                }
                else {
                    newAlpha = 0xFF;
                }

                newRed = clamp((int)(sumR + 0.5));
                newGreen = clamp((int)(sumG + 0.5));
                newBlue = clamp((int)(sumB + 0.5));
                // Repacked in default ARGB layout: alpha in bits 24-31, then red, green and blue.
                blurredData[newIndex++] = (newAlpha << 24) | (newRed << 16) | (newGreen << 8) | newBlue;
            }
        }
    }

    /** Clamps values */
    private static int clamp(final int x) {
        if (x < 0) return 0;
        if (x > 255) return 255;
        return x;
    }

    public final void setDimensions(int w, int h) {
        // Frame rectangle that setPixels uses for the buffer's row stride and imageComplete uses
        // for the output size.
        rect = new java.awt.Rectangle(0, 0, w, h);
        consumer.setDimensions(w, h);
    }

    public final void setColorModel(ColorModel model) {
        // The incoming model is not forwarded, because every pixel reaches the consumer in default
        // RGB.
        consumer.setColorModel(colorModel);
    }

    public final void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
        // Gaps skip the rest of a source scanline and the part of a buffer row outside the block.
        // For a 100-wide frame and a block at x=10, y=2, w=30, writing starts at 210 and jumps by
        // 70 to 310 after each row.
        int bufferOffset = y * rect.width + x;
        int srcOffset = off;
        int srcGaps = scansize - w;
        int bufferGaps = rect.width - w;

        // Allocated on the first block after setDimensions; later blocks of the same frame fill
        // the same buffer.
        if (pixelBuffer == null) {
            pixelBuffer = new int[rect.width * rect.height];
        }

        for (int yd = 0; yd < h; yd++) {
            for (int xd = 0; xd < w; xd++)
                pixelBuffer[bufferOffset ++] = model.getRGB(pixels[srcOffset++]);
            srcOffset += srcGaps;
            bufferOffset += bufferGaps;
        }
    }

    public final void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
        // Byte (indexed-color) pixels are turned into RGB values and buffered as the int variant does.
        int[] rgb = new int[pixels.length];
        // The whole byte array is converted, so off and scansize still index it correctly in the
        // int variant.
        for (int i = 0; i < pixels.length; i++)
            rgb[i] = model.getRGB(pixels[i] & 0xFF);
        setPixels(x, y, w, h, colorModel, rgb, off, scansize);
    }

}
