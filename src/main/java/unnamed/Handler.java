package unnamed;

/**
 * Single-method callback that receives each Request to process.
 */
public interface Handler {

	public void handle(Request request);
	
}
