/*
 * Represents one chat message row in the message table. It carries the two user ids, content and
 * voice details, delivery state, read and played markers, and a group of fields for shared
 * content. xUtils maps each annotated field to the column named in its annotation. The class adds
 * no logic, so no rule about valid values is enforced here. It extends Base and is Serializable.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

//消息对象
@Table(name = "message")
public class Message extends Base implements Serializable {

	private static final long serialVersionUID = 1L;
	@Column(column = "userId")
	private long userId; // 本地用户id

	@Column(column = "toUserId")
	private long toUserId;

	@Column(column = "messageType")
	private int messageType;

	@Column(column = "content")
	private String content;

	@Column(column = "voiceLength")
	private int voiceLength;// 语音长度

	@Column(column = "storeType")
	private int storeType;// 消息的存储状态0（从网络接受到的消息） 1（从发送框中读取的消息）2（从草稿箱中读取的消息）

	@Column(column = "sendStatus")
	private int sendStatus;// 消息发送的状态

	/**
	 * sendTime is a java.util.Date, and the setter keeps the reference it is given. Later changes
	 * to that Date object therefore show up in this message.
	 */
	@Column(column = "sendTime")
	private Date sendTime;// 消息发送的时间

	/**
	 * msgId is text and is not the table key, and no annotation here makes it unique.
	 */
	@Column(column = "msgId")
	private String msgId;// 消息的id

	@Column(column = "isPlayed")
	private boolean isPlayed;// 语音是否播放过

	@Column(column = "extType")
	private int extType;// 扩展类型0普通消息1分享消息2交友消息3赠送钻石金额

	/**
	 * shareId and the share title, pictures and words are persisted for every message. When not
	 * set, they keep the defaults 0 and null.
	 */
	@Column(column = "shareId")
	private long shareId;// 分享Id

	/**
	 * coord is a String although its values are 0 and 1, so checks must compare text, for example
	 * "1".equals(getCoord()).
	 */
	@Column(column = "coord")
	private String coord;// 是否包含坐标，0不包含，1包含

	@Column(column = "dist")
	private String dist;// 所在位置

	@Column(column = "sourceMsgId")
	private String sourceMsgId;// 原消息id

	@Column(column = "shareTitle")
	private String shareTitle;// 分享标题

	@Column(column = "sharePics")
	private String sharePics;// 分享图片

	@Column(column = "shareWords")
	private String shareWords;// 分享描述

	/**
	 * pics and picsTip are plain strings with no format enforced here.
	 */
	@Column(column = "pics")
	private String pics;

	@Column(column = "picsTip")
	private String picsTip;

	/**
	 * isRead is an int with more than two states, so treat it as a code rather than a flag; 1 and
	 * 4 mean different things.
	 */
	@Column(column = "isRead")
	private int isRead;// 是否已读0未1已读3未播放4已播放(语音和视频聊天的时候)，专用于小视频(isRead=1点头)使用

	@Column(column = "isTouched")
	private int isTouched;// 打招呼操作1点头，10无感觉，11拒绝，12喜欢 专用表情专用

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}

	public int getStoreType() {
		return storeType;
	}

	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * Under standard JavaBeans introspection, the pair isPlayed/setPlayed exposes the bean
	 * property played, not isPlayed.
	 */
	public boolean isPlayed() {
		return isPlayed;
	}

	public void setPlayed(boolean isPlayed) {
		this.isPlayed = isPlayed;
	}

	public int getExtType() {
		return extType;
	}

	public void setExtType(int extType) {
		this.extType = extType;
	}

	public String getCoord() {
		return coord;
	}

	public void setCoord(String coord) {
		this.coord = coord;
	}

	public String getSourceMsgId() {
		return sourceMsgId;
	}

	public void setSourceMsgId(String sourceMsgId) {
		this.sourceMsgId = sourceMsgId;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getSharePics() {
		return sharePics;
	}

	public void setSharePics(String sharePics) {
		this.sharePics = sharePics;
	}

	public String getShareWords() {
		return shareWords;
	}

	public void setShareWords(String shareWords) {
		this.shareWords = shareWords;
	}

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getPicsTip() {
		return picsTip;
	}

	public void setPicsTip(String picsTip) {
		this.picsTip = picsTip;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsTouched() {
		return isTouched;
	}

	public void setIsTouched(int isTouched) {
		this.isTouched = isTouched;
	}

}
