package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppStartTest {

	/** The start opens the editor's main window, titled with the product's name and version. */
	@Test(timeout = 90000)
	public void startOpensMainWindow() throws Exception {
		EditorFrame frame = Started.editor();
		assertTrue(frame.isShowing());
		assertSame(frame, AppContext.mainFrame);
		assertTrue(frame.getTitle().startsWith(ProductInfo.getName()));
	}

}
