/*
 * Persists one notification about share activity in the shareMsg table, keyed by msgId. Each row
 * pairs a user id and share id with two column groups. The o-prefixed group describes the original
 * share or comment author and content, and the r-prefixed group describes the commented-on party.
 * Floors, creation time and anonymity flags complete the row. xUtils maps every annotated field to
 * the column of the same name, and the class only stores values.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 分享消息
 */
@Table(name = "shareMsg")
public class ShareMsg implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Column(column = "userId")
	private long userId;// 用户id
	
	/**
	 * msgId is the primary key and is not generated, so it must be set before saving. A second
	 * message with an existing msgId collides with that row instead of adding a new one.
	 */
	@Id(column = "msgId")
	@NoAutoIncrement
	private long msgId;// 消息Id
	
	@Column(column = "shareId")
	private long shareId;// 分享Id
	
	/**
	 * msgType is a plain int, and nothing here rejects codes outside 1 to 4.
	 */
	@Column(column = "msgType")
	private int msgType;// 消息类型 (1 新增精华分享 2 新增精品分享 3 新评论 4 新回复)
	
	/** 原评论人部分 */
	@Column(column = "ouserId")
	private long ouserId;// 原分享作者或评论作者Id
	
	@Column(column = "oheadUrl")
	private String oheadUrl;// 头像
	
	@Column(column = "ocommentId")
	private long ocommentId;// 原评论Id
	
	@Column(column = "owords")
	private String owords;// 原评论内容
	
	@Column(column = "opics")
	private String opics;// 原评论图片
	
	@Column(column = "opicsTip")
	private String opicsTip;// 原评论图片
	
	@Column(column = "osounds")
	private String osounds;// 原评论语音
	
	/**
	 * osoundsLen is a long here while ShareComment keeps soundsLen as an int, so copying from this
	 * field into that one needs a narrowing cast.
	 */
	@Column(column = "osoundsLen")
	private long osoundsLen;// 原评论语音时长
	
	/** 被评论人部分 */
	@Column(column = "ruserId")
	private long ruserId;// 被评论人Id
	
	@Column(column = "rcommentId")
	private long rcommentId;// 被评论人回复Id
	
	@Column(column = "rwords")
	private String rwords;// 评论内容
	
	@Column(column = "rfloor")
	private int rfloor;// 自己楼层
	
	@Column(column = "ofloor")
	private int ofloor;// 被评论人楼层
	
	@Column(column = "selfId")
	private long selfId;// 被评论人Id
	
	/**
	 * createTime is a raw long, with no unit or conversion applied here, and it has the same type
	 * as ShareComment.createTime.
	 */
	@Column(column = "createTime")
	private long createTime;// 创建时间
	
	@Column(column = "ouserPics")
	private String ouserPics;// 原用户头像
	
	@Column(column = "onickname")
	private String onickname;// 原用户昵称
	
	/**
	 * oscoreLevel is stored as text, unlike the int scoreLevel in Session and ShareComment. A
	 * numeric comparison needs Integer.parseInt first, which throws NumberFormatException on null
	 * or non-numeric text.
	 */
	@Column(column = "oscoreLevel")
	private String oscoreLevel;// 原用户等级
	
	@Column(column = "rnickname")
	private String rnickname;// 自己的昵称
	
	/**
	 * Per the trailing comments, oUserSex uses 1 for male and 2 for female, while
	 * ShareComment.userSex uses 1 for male and 0 for female. A value of 2 copied across unchanged
	 * would therefore fall outside the other field's codes.
	 */
	@Column(column = "oUserSex")
	private int oUserSex;//被评论人性别 0未设置(男) 1男 2女
	
	/**
	 * Both anonymity flags are ints with no range check.
	 */
	@Column(column = "shareIsAnonym")
	private int shareIsAnonym;//分享人是否匿名
	
	@Column(column = "commentIsAnonym")
	private int commentIsAnonym;//原评论人是否匿名
	
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getOuserId() {
		return ouserId;
	}

	public void setOuserId(long ouserId) {
		this.ouserId = ouserId;
	}

	public String getOheadUrl() {
		return oheadUrl;
	}

	public void setOheadUrl(String oheadUrl) {
		this.oheadUrl = oheadUrl;
	}

	public long getOcommentId() {
		return ocommentId;
	}

	public void setOcommentId(long ocommentId) {
		this.ocommentId = ocommentId;
	}

	public String getOwords() {
		return owords;
	}

	public void setOwords(String owords) {
		this.owords = owords;
	}

	public String getOpics() {
		return opics;
	}

	public void setOpics(String opics) {
		this.opics = opics;
	}
	
	public String getOpicsTip() {
		return opicsTip;
	}

	public void setOpicsTip(String opicsTip) {
		this.opicsTip = opicsTip;
	}

	public String getOsounds() {
		return osounds;
	}

	public void setOsounds(String osounds) {
		this.osounds = osounds;
	}

	public long getOsoundsLen() {
		return osoundsLen;
	}

	public void setOsoundsLen(long osoundsLen) {
		this.osoundsLen = osoundsLen;
	}

	public long getRuserId() {
		return ruserId;
	}

	public void setRuserId(long ruserId) {
		this.ruserId = ruserId;
	}

	public long getRcommentId() {
		return rcommentId;
	}

	public void setRcommentId(long rcommentId) {
		this.rcommentId = rcommentId;
	}

	public int getRfloor() {
		return rfloor;
	}

	public void setRfloor(int rfloor) {
		this.rfloor = rfloor;
	}

	public String getRwords() {
		return rwords;
	}

	public void setRwords(String rwords) {
		this.rwords = rwords;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getOfloor() {
		return ofloor;
	}

	public void setOfloor(int ofloor) {
		this.ofloor = ofloor;
	}

	public long getSelfId() {
		return selfId;
	}

	public void setSelfId(long selfId) {
		this.selfId = selfId;
	}

	public String getOuserPics() {
		return ouserPics;
	}

	public void setOuserPics(String ouserPics) {
		this.ouserPics = ouserPics;
	}

	public String getOnickname() {
		return onickname;
	}

	public void setOnickname(String onickname) {
		this.onickname = onickname;
	}

	public String getOscoreLevel() {
		return oscoreLevel;
	}

	public void setOscoreLevel(String oscoreLevel) {
		this.oscoreLevel = oscoreLevel;
	}

	public String getRnickname() {
		return rnickname;
	}

	public void setRnickname(String rnickname) {
		this.rnickname = rnickname;
	}

	/**
	 * With the lower-case o in getoUserSex/setoUserSex, JavaBeans introspection reports the
	 * property as oUserSex. getOUserSex would be reported as OUserSex, so keep these names
	 * wherever tools bind by property.
	 */
	public int getoUserSex() {
		return oUserSex;
	}

	public void setoUserSex(int oUserSex) {
		this.oUserSex = oUserSex;
	}

	public int getShareIsAnonym() {
		return shareIsAnonym;
	}

	public void setShareIsAnonym(int shareIsAnonym) {
		this.shareIsAnonym = shareIsAnonym;
	}

	public int getCommentIsAnonym() {
		return commentIsAnonym;
	}

	public void setCommentIsAnonym(int commentIsAnonym) {
		this.commentIsAnonym = commentIsAnonym;
	}
	
}
