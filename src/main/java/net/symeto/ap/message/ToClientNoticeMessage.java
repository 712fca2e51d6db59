/*
 * Holds a server notice. readBody fills its single text field from the received frame body.
 */
package net.symeto.ap.message;

import com.alibaba.fastjson.JSONObject;

import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.util.CommandConstants;

/** A notice text from the server. */
public class ToClientNoticeMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	private String content;

	@Override
	public int getCommand() {
		return CommandConstants.TOK_TO_CLIENT_NOTICE;
	}

	@Override
	public void readBody(JSONObject body) {
		// A body with no content leaves the text null.
		content = body.getString("content");
	}

	public String getContent() {
		return content;
	}
}
