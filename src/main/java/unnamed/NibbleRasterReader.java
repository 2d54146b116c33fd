/*
 * Decoder that fills the inherited pixels array from rows of 4-bit pixels.
 */
package unnamed;

import java.io.IOException;

public final class NibbleRasterReader extends ImageDecoder
{
  public NibbleRasterReader(IconDirEntry e)
    throws IOException
  {
    super(e);
  }

  // Two 4-bit pixels per byte, high nibble first; rows are stored bottom-up
  public final void readPixels(DataReader in)
    throws IOException
  {
    // Each row holds ceil(width/2) bytes, so 5 pixels need 3 bytes; rowStride then pads that
    // count.
    int bpl = rowStride((this.width + 1) >> 1);
    for (int y = 0; y < this.height; y++) {
      byte[] line = in.readBytes(bpl);
      int p = 0;
      int phase = 1;
      // Stored row y lands in image row height-y-1, which flips the rows into top-down order.
      int index = (this.height - y - 1) * this.width;
      for (int x = 0; x < this.width; x++) {
        int pixel;
        if (phase != 0) {
          pixel = (line[p] & 0xF0) >> 4;
        }
        else
        {
          pixel = line[p] & 0xF;
          // p advances only after the low nibble, so an odd width leaves the last low nibble
          // unread.
          p++;
        }
        this.pixels[(index++)] = (pixel & 0xFF);
        phase = phase != 0 ? 0 : 1;
      }
    }
  }
}
