/*
 * Holds the server's acknowledgement of a sent message. It is read from the body of a frame that
 * PsdApClient routes to messageResponsed.
 */
package net.symeto.ap.message.resp;

import java.util.Date;

import com.alibaba.fastjson.JSONObject;

import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.util.CommandConstants;

/** The server took a message this client sent. */
public class FromClientMsgRespMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	private String messageId;
	private Date receiveTime;

	@Override
	public int getCommand() {
		return CommandConstants.TOK_FROM_CLIENT_RESP_MSG;
	}

	@Override
	public void readBody(JSONObject body) {
		messageId = body.getString("messageId");
		// A missing receiveTime stays null instead of becoming the epoch, which getLongValue's 0
		// would give.
		receiveTime = body.containsKey("receiveTime") ? new Date(body.getLongValue("receiveTime")) : null;
	}

	/** The id the message was sent under (PsdApClient.sendMsg). */
	public String getMessageId() {
		return messageId;
	}

	public Date getReceiveTime() {
		return receiveTime;
	}
}
