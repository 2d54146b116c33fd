package unnamed;

/**
 * One chat line as LoginPanel sends it: sender, type, room id and text.
 */
public final class ChatMessage {

	public final String sender;
	/**
	 * 0 joined, 1 left, 2 text, 3 subject, 5 room closed; 7 asks for a private room with the
	 * user named in text, 13 bans that user (moderators only).
	 */
	public final byte type;
	public final int roomId;
	public final String text;

	public ChatMessage(final String sender, final int type, final int roomId, final String text) {
		this.sender = sender;
		this.type = (byte) type;
		this.roomId = roomId;
		this.text = text;
	}
}
