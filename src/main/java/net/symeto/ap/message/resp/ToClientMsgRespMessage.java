/*
 * Acknowledges a delivered message by carrying its msgId and sender back to the server.
 * PsdApClient.sendMessage encodes it through writeBody.
 */
package net.symeto.ap.message.resp;

import com.alibaba.fastjson.JSONObject;

import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.util.CommandConstants;

/** This client got a delivered message; sent under the delivery's transport id. */
public class ToClientMsgRespMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	private final String msgId;
	private final String fromUserId;

	public ToClientMsgRespMessage(String msgId, String fromUserId) {
		this.msgId = msgId;
		this.fromUserId = fromUserId;
	}

	@Override
	public int getCommand() {
		return CommandConstants.TOK_TO_CLIENT_RESP_MSG;
	}

	/**
	 * Only these two fields go into the body, and a null value is passed on as it stands.
	 */
	@Override
	public void writeBody(JSONObject body) {
		body.put("msgId", msgId);
		body.put("fromUserId", fromUserId);
	}
}
