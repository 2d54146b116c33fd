package unnamed;

/**
 * The background image settings shared by the project settings (ProjectData) and a page's own
 * style (PageStyle).
 */
public abstract class BaseRecord2
{
	/** The image file's bytes; empty for no image. */
	public byte[] imageData = new byte[0];
	/** The image's file name. */
	public String imageName = "";
	/** Where the image sits (section "bgt position"): 0 top left, 1 centre, 2 bottom right, 3 top, 4 bottom. */
	public byte horizontalAlign = 0;
	/** How it repeats (section "bgt repeat"): 0 not, 1 both ways, 2 across, 3 down. */
	public byte verticalAlign = 0;
	/** 0 draws the image on the page area, scrolling with it; 1 under the whole view (section "bgt attachment"). */
	public byte scaleMode = 0;

	public void setImageData(byte[] data) {
		imageData = data == null ? new byte[0] : data;
	}
}
