/*
 * Reads one byte per pixel into the inherited pixels array, row by row, from the bottom image row
 * up.
 */
package unnamed;

import java.io.IOException;

public final class PixelReader extends ImageDecoder {
    public PixelReader(IconDirEntry ie) throws IOException {
        super(ie);
    }
    
    public final void readPixels(DataReader dr) throws IOException {
        int rowInt, pos;
        byte[] rowData;
        
        rowInt = rowStride(width);
        
        for(int i = 0; i < height; i++) {
            // Each row takes rowStride(width) bytes from the stream, but only the first width of
            // them are kept.
            rowData = dr.readBytes(rowInt);
            
            int idx;
            
            idx = 0;
            // Stream row i fills image row height-1-i, so with height 4 the first row read lands
            // at offset 3*width.
            pos = (height - i - 1) * width;
            
            for(int j = 0; j < width; j++)
                pixels[pos++] = rowData[idx++] & 255;
        }
    }
}
