package net.symeto.ap.main;

import java.io.Serializable;

import net.symeto.ap.message.common.AbstractMessage;

/** A received frame: its transport id and the message it carried. */
public class MsgObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String messageId;
	private final AbstractMessage message;

	public MsgObject(String messageId, AbstractMessage message) {
		this.messageId = messageId;
		this.message = message;
	}

	/** Transport id; the same on every redelivery, and the id an answer is sent under. */
	public String getMessageId() {
		return messageId;
	}

	public AbstractMessage getMessage() {
		return message;
	}
}
