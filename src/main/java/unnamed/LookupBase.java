package unnamed;

/**
 * Base of the listing parsers.
 */
public abstract class LookupBase implements TextSource {

    public LookupBase() {
    }
}
