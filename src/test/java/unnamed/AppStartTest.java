package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.Test;

public class AppStartTest {

	/** The start opens the editor's main window. */
	@Test(timeout = 60000)
	public void startOpensMainWindow() throws Exception {
		App.main(new String[0]);
		EditorFrame frame = null;
		while(frame == null) {
			for(Frame f : Frame.getFrames()) {
				if(f instanceof EditorFrame && f.isShowing()) frame = (EditorFrame)f;
			}
			Thread.sleep(100);
		}
		assertTrue(frame == AppContext.mainFrame);
	}

}
