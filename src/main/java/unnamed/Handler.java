package unnamed;

/**
 * Single-method callback that receives each ParserConfig to process.
 */
public interface Handler {

	public void handle(ParserConfig request);
	
}
