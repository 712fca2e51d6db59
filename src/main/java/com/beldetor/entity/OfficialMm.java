package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/** A message of the official (system) chat: sent by the user (send) or received. */
@Table(name = "official_mm")
public class OfficialMm extends Base {

	private static final long serialVersionUID = 1L;

	@Column(column = "userId")
	private long userId;

	@Column(column = "createTime")
	private long createTime;

	@Column(column = "send")
	private boolean send;	// true = written by the user

	@Column(column = "sendType")
	private int sendType;	// MsgType of a sent message

	@Column(column = "msgType")
	private int msgType;	// received: 0 text, 3 share card, 4 special card

	@Column(column = "type")
	private int type;	// chat type

	@Column(column = "msgWords")
	private String msgWords;	// text, or the image/voice URL

	@Column(column = "picsTip")
	private String picsTip;	// image size "w,h"

	@Column(column = "voiceLength")
	private int voiceLength;

	@Column(column = "pics")
	private String pics;	// card image

	@Column(column = "words")
	private String words;	// card text

	@Column(column = "shareId")
	private long shareId;	// share or special of a card

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean isSend() {
		return send;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsgWords() {
		return msgWords;
	}

	public void setMsgWords(String msgWords) {
		this.msgWords = msgWords;
	}

	public String getPicsTip() {
		return picsTip;
	}

	public void setPicsTip(String picsTip) {
		this.picsTip = picsTip;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}
}
