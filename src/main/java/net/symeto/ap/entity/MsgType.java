package net.symeto.ap.entity;

/** Kind of a chat message; the value travels in the frame and is stored by the app. */
public enum MsgType {
	TEXT(0), VOICE(1), IMAGE(2), NOTICE(3);

	private final int value;

	private MsgType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** The type with this value, or null for an unknown one. */
	public static MsgType valueOf(int value) {
		for (MsgType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return null;
	}
}
