package unnamed;

/**
 * Compares the ids of records and kinds.
 */
public final class IdMatcher {

	public final boolean equalIds(int i, int j) {
		return i == j;
	}

}
