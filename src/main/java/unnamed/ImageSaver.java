package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Writes a BufferedImage to a file; isSupported tells whether this writer can be used.
 */
public interface ImageSaver
{

    public abstract boolean isSupported();

    public abstract void save(BufferedImage bufferedimage, File file);
}
