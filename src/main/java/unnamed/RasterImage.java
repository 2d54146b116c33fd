/*
 * Turns an icon directory entry's raw pixel rows into a BufferedImage: readPixels fills the
 * inherited pixels array, and toImage then copies it out as ARGB.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;

final public class RasterImage
extends ImageBase {
    public RasterImage(IconDirEntry entry) {
        super(entry);
    }
    public final void 
    readPixels(DataReader source) 
    throws IOException {
        // rows are stored bottom-up, each pixel as four bytes in little-endian order
        for(int y = 0; 
           y < this.height; y++) {
            byte[] buffer = source.
             readBytes(this.width*4);
            // tip is where the destination row starts, counted from the top: with height 4 and
            // width 3, the first row read (y = 0) starts at index 9.
            int index = 0, tip = 
              (this.height - y - 1)*this.width;
            for(int x = 0; 
               x < this.width; x++) {
                // The first byte lands in the lowest 8 bits; the last needs no mask, because
                // shifting by 24 drops its sign-extended bits.
                this.pixels[tip++] = 
              (buffer[index++] & 0xFF)+
               ((buffer[index++] & 0xFF) << 8)+
             ((buffer[index++] & 0xFF) << 16)+
            (buffer[index++] << 24);
            }
        }
    }
    public final BufferedImage toImage() {
        // Type 2 is TYPE_INT_ARGB, so each pixel's fourth byte becomes alpha.
        BufferedImage image = new BufferedImage(this.width,this.height,2);
        image.setRGB(0,0,this.width,this.height,this.pixels,0,this.width);
        return image;
    }
}
