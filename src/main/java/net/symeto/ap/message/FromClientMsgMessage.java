/*
 * Builds an outgoing chat message to one user. Its fields are fixed at construction, except ext.
 * PsdApClient calls getCommand for the frame's command and writeBody to fill the frame body.
 */
package net.symeto.ap.message;

import com.alibaba.fastjson.JSONObject;

import net.symeto.ap.entity.MsgType;
import net.symeto.ap.message.common.AbstractMessage;
import net.symeto.ap.util.CommandConstants;

/** A chat message from this client to another user. */
public class FromClientMsgMessage extends AbstractMessage {
	private static final long serialVersionUID = 1L;

	private final String toUserId;
	private final MsgType msgType;
	private final byte[] content;
	private final String fileFormat;
	private final int storeType;
	private String ext;

	public FromClientMsgMessage(String toUserId, MsgType msgType, byte[] content, String fileFormat, int storeType) {
		this.toUserId = toUserId;
		this.msgType = msgType;
		this.content = content;
		this.fileFormat = fileFormat;
		this.storeType = storeType;
	}

	/** Extra JSON passed through to the recipient unchanged. */
	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public int getCommand() {
		return CommandConstants.TOK_FROM_CLIENT_MSG;
	}

	@Override
	public void writeBody(JSONObject body) {
		body.put("toUserId", toUserId);
		// The type goes into the frame as its int value, so msgType must not be null here.
		body.put("msgType", msgType.getValue());
		body.put("content", content);
		body.put("fileFormat", fileFormat);
		// The store type is a plain int, for example StoreTypeEnum.CLOUD.getValue(), which is 1.
		body.put("storeType", storeType);
		body.put("ext", ext);
	}
}
