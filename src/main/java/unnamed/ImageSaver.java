package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Writes a BufferedImage to a file; isSupported tells whether this writer can be used.
 */
public interface ImageSaver
{

    public abstract boolean isSupported();

    public abstract void save(BufferedImage bufferedimage, File file);

    /**
     * Writes the image as a PNG file of its own in data/clipboard (bild1.png, bild2.png, ...), so
     * that a catalogue can keep it; null when it cannot be written.
     */
    public static File saveToFile(Image image)
    {
        File folder = new File("data", "clipboard");
        folder.mkdirs();
        int n = 1;
        File file;
        while ((file = new File(folder, "bild" + n + ".png")).exists()) n++;
        BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        try
        {
            ImageIO.write(buffered, "png", file);
            return file;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
