package unnamed;

/**
 * A chat room of the server's room list.
 */
public final class RoomInfo {

	public final int id;
	public final String name;

	public RoomInfo(final int id, final String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Rooms are the same when their ids are.
	 */
	public final boolean equals(final Object o) {
		return o instanceof RoomInfo && ((RoomInfo) o).id == id;
	}

	public final int hashCode() {
		return id;
	}

	public final String toString() {
		return name;
	}
}
