/*
 * Holds a chat message received from the server. PsdApClient creates it empty for
 * TOK_TO_CLIENT_MSG, fills it through readBody, and then passes it to the listener. The getters
 * are only meaningful after that.
 */
package net.symeto.ap.message;

import java.util.Date;

import com.alibaba.fastjson.JSONObject;

import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.util.CommandConstants;

/** A chat message the server delivers from another user. */
public class ToClientMsgMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	private String msgId;
	private String fromUserId;
	private int msgType;
	private byte[] content;
	private Date sendTime;
	private int storeType;
	private String ext;

	@Override
	public int getCommand() {
		return CommandConstants.TOK_TO_CLIENT_MSG;
	}

	@Override
	public void readBody(JSONObject body) {
		msgId = body.getString("msgId");
		fromUserId = body.getString("fromUserId");
		// A missing msgType reads as 0, which is MsgType.TEXT.
		msgType = body.getIntValue("msgType");
		content = body.getBytes("content");
		// Without the containsKey check, a missing time would read as 0 and turn into the epoch
		// rather than null.
		sendTime = body.containsKey("sendTime") ? new Date(body.getLongValue("sendTime")) : null;
		// A missing storeType reads as 0, which is StoreTypeEnum.LOCAL.
		storeType = body.getIntValue("storeType");
		ext = body.getString("ext");
	}

	/** The sender's own id for the message. */
	public String getMsgId() {
		return msgId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public int getMsgType() {
		return msgType;
	}

	public byte[] getContent() {
		return content;
	}

	/** When the server took the message. */
	public Date getSendTime() {
		return sendTime;
	}

	public int getStoreType() {
		return storeType;
	}

	public String getExt() {
		return ext;
	}
}
