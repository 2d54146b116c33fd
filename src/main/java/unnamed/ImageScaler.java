/*
 * Resizes images three ways: scaleTo stretches a JAI image to an exact width and height with
 * nearest-neighbour sampling, and scaleDown shrinks a JAI image to fit a box with bilinear
 * sampling. scaleImageToFit does the same fit for an AWT Image by drawing it into a new compatible
 * image. The two fitting methods never enlarge, and they raise both box sides to at least 5.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public final class ImageScaler {

    private static final Interpolation nearestInterpolation = Interpolation.getInstance(0);
    private static final Interpolation bilinearInterpolation = Interpolation.getInstance(1);

    /**
     * Width and height get separate factors, so the aspect ratio can change: 100 by 50 to 200 by
     * 200 uses factors 2.0 and 4.0. An image already at that size is returned as is.
     */
    public static PlanarImage scaleTo(PlanarImage planarimage, int i, int j) {
        int k = planarimage.getWidth();
        int l = planarimage.getHeight();
        if (k == i && l == j)
            return planarimage;
        ParameterBlock parameterblock;
        (parameterblock = new ParameterBlock()).addSource(planarimage);
        parameterblock.add((float) i / k);
        parameterblock.add((float) j / l);
        parameterblock.add(0.0F);
        parameterblock.add(0.0F);
        parameterblock.add(nearestInterpolation);
        return JAI.create("scale", parameterblock, null);
    }

    public static PlanarImage scaleDown(PlanarImage planarimage, int i, int j) {
        int k = planarimage.getWidth();
        int l = planarimage.getHeight();
        i = Math.max(5, i);
        j = Math.max(5, j);
        if (k <= i && l <= j) {
            return planarimage;
        } else {
            // The smaller ratio keeps the aspect ratio: 400 by 200 into 100 by 100 gives min(0.25,
            // 0.5) = 0.25, so the result is 100 by 50.
            float f = Math.min((float) i / k, (float) j / l);
            ParameterBlock parameterblock;
            (parameterblock = new ParameterBlock()).addSource(planarimage);
            parameterblock.add(f);
            parameterblock.add(f);
            parameterblock.add(0.0F);
            parameterblock.add(0.0F);
            parameterblock.add(bilinearInterpolation);
            return JAI.create("scale", parameterblock, null);
        }
    }

    public static Image scaleImageToFit(Image image, int i, int j) {
        int k = image.getWidth(null);
        int l = image.getHeight(null);
        i = Math.max(5, i);
        j = Math.max(5, j);
        if (k <= i && l <= j) {
            return image;
        } else {
            float f = Math.min((float) i / k, (float) j / l);
            k = (int) Math.round((double) f * (double) k);
            l = (int) Math.round((double) f * (double) l);
            BufferedImage bufferedimage;
            Graphics g;
            (g = (bufferedimage = AppContext.display.configuration.createCompatibleImage(k, l, 3)).getGraphics()).drawImage(image, 0, 0, k, l, null);
            g.dispose();
            return bufferedimage;
        }
    }
}
