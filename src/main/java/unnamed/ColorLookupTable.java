/*
 * Maps 24-bit RGB colours to the nearest entry of a palette held as parallel red, green and blue
 * byte arrays. Construction precomputes the closest palette index for each of 32×32×32 cells, one
 * per top-five-bits of every channel, so lookup is a single array read.
 */
package unnamed;

public final class ColorLookupTable{
	public byte[] reds;
	public byte[] greens;
	public byte[] blues;
	public byte[] nearest;
	public int count;

	public ColorLookupTable(byte[] r, byte[] g, byte[] b){
		this.reds = r;
		this.greens = g;
		this.blues = b;
		this.count = reds.length;
		nearest = new byte[32768];
		buildTable();
	}
	public ColorLookupTable(byte[] r, byte[] g, byte[] b, int count){
		this.reds = r;
		this.greens = g;
		this.blues = b;
		this.count = count;
		nearest = new byte[32768];
		buildTable();
	}
	// For every 5-bit-per-channel cell, finds the palette index with the smallest squared distance
	private void buildTable(){
		int dlts[]= new int[32768];

		for(int index= 0; index < count; index++){
			int red= (int) reds[index] & 0xff;
			int green= (int) greens[index] & 0xff;
			int blue= (int) blues[index] & 0xff;

			int dr = red - 4;
			int dg = green - 4;
			int db = blue - 4;
			int redDist = dr * dr + dg * dg + db * db;

			// Distances grow incrementally. Cell r has centre 8r+4, and (8r+12−c)² − (8r+4−c)² =
			// 128 − 16c + 128r, so the step starts at 128 − 16c and grows by 128 per cell. For c =
			// 4 the distances run 0, 64, 256.
			int redStart = 2 * ( 0x00040 - ( red << 3));
			int greenStart = 2 * ( 0x00040 - (green << 3));
			int blueStart = 2 * ( 0x00040 - (blue << 3));

			int cell = 0;
			int redStep = redStart;
			for(int r = 0; r < 32; r++, redDist += redStep, redStep += 0x80){
				int greenDist = redDist;
				int greenStep = greenStart;
				for(int g = 0; g < 32; g++, greenDist += greenStep, greenStep += 0x80){
					int blueDist = greenDist;
					int blueStep = blueStart;
					for(int b = 0; b < 32; b++, cell++, blueDist += blueStep, blueStep += 0x80){
						// Entry 0 seeds every cell, and later entries replace it only when
						// strictly closer, so ties keep the lower index.
						if(index == 0 || dlts[cell] > blueDist){
							dlts[cell]= blueDist;
							nearest[cell]= (byte) index;
						}
					}
				}
			}
		}
	}
	public final byte lookup(int rgb){
		return nearest[((rgb >> 9) & 0x00007c00) + ((rgb >> 6) & 0x000003e0) + ((rgb >> 3) & 0x0000001f)];
	}
}
