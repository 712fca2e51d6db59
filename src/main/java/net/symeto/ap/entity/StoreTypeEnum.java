package net.symeto.ap.entity;

/** Where a message's content lives: in the text itself (LOCAL) or as an uploaded file's key (CLOUD). */
public enum StoreTypeEnum {
	LOCAL(0), CLOUD(1);

	private final int value;

	private StoreTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
