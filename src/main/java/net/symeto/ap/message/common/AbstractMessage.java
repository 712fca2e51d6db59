package net.symeto.ap.message.common;

import java.io.Serializable;

import com.alibaba.fastjson.JSONObject;

/**
 * A message of the chat socket protocol: its command code (CommandConstants) and the fields it
 * carries in the "body" object of a frame (see PsdApClient).
 */
public abstract class AbstractMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract int getCommand();

	/** Puts this message's fields into an outgoing frame body. */
	public void writeBody(JSONObject body) {
	}

	/** Takes this message's fields from a received frame body. */
	public void readBody(JSONObject body) {
	}
}
