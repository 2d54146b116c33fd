/*
 * Icon image base that allocates one int per pixel, width times height.
 */
package unnamed;

public abstract class ImageBase extends IconImage {
    public int[] pixels;
    public ImageBase(IconDirEntry header) {
        super(header);
        pixels = new int[width * height];
    }
}
