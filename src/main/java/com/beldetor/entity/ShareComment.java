/*
 * Holds one comment on a share as a plain Serializable value with no database mapping. It records
 * the author and floor, text, images and voice, viewed status, and praise counts. The r-prefixed
 * fields hold the replied-to person's id, floor, words and viewed flag. Only getters and setters
 * exist.
 */
package com.beldetor.entity;

import java.io.Serializable;

/**
 * 分享评论
 */
public class ShareComment implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization tolerate added or removed fields. Changing
	 * a field's type still breaks reading data serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private long commentId;// 评论Id
	private long shareId;// 评论所属 分享Id
	private long userId;// 评论人Id
	/**
	 * isAnonym, status, rstatus and isPraises are ints, not booleans, so any value is accepted.
	 * Only the 0 and 1 meanings noted beside status are spelled out.
	 */
	private int isAnonym;// 是否匿名评论
	private int floor;// 楼层
	private String userPics;// 用户头像
	private String words;// 评论内容
	/**
	 * pics joins several image references with commas, so a reader splits on ','; "a.jpg,b.jpg"
	 * yields two entries.
	 */
	private String pics;// 评论大图逗号隔开
	private String picsTip;// 评论小图
	private String sounds;// 语音
	private int soundsLen;// 语音长度
	private int scoreLevel;// 用户等级
	private int status;// 评论是否查看 (0 未看 1 已看)
	private int userSex;// 评论人性别 (0 女 1 男)
	private String nickname;// 评论者昵称
	private long ruserId;// 被回复的人Id
	private int rfloor;// 被回复的人楼层
	private String rwords;// 被回复的人内容
	private int rstatus;// 被回复的人Id是否查看
	private long createTime;// 创建时间
	/**
	 * praises and isPraises are stored independently, and setting one does not update the other.
	 */
	private int praises;// 赞
	private int isPraises;// 是否赞
	
	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public long getShareId() {
		return shareId;
	}

	public void setShareId(long shareId) {
		this.shareId = shareId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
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

	public String getSounds() {
		return sounds;
	}

	public void setSounds(String sounds) {
		this.sounds = sounds;
	}

	public int getSoundsLen() {
		return soundsLen;
	}

	public void setSoundsLen(int soundsLen) {
		this.soundsLen = soundsLen;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getRuserId() {
		return ruserId;
	}

	public void setRuserId(long ruserId) {
		this.ruserId = ruserId;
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

	public int getRstatus() {
		return rstatus;
	}

	public void setRstatus(int rstatus) {
		this.rstatus = rstatus;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getPraises() {
		return praises;
	}

	public void setPraises(int praises) {
		this.praises = praises;
	}

	public int getIsPraises() {
		return isPraises;
	}

	public void setIsPraises(int isPraises) {
		this.isPraises = isPraises;
	}

	public int getIsAnonym() {
		return isAnonym;
	}

	public void setIsAnonym(int isAnonym) {
		this.isAnonym = isAnonym;
	}

	public String getUserPics() {
		return userPics;
	}

	public void setUserPics(String userPics) {
		this.userPics = userPics;
	}

	public int getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(int scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}
	
	
}
