/*
 * Maps one conversation summary row to the session table, pairing suserId with userId. Next to the
 * unread count and last message, it stores a nickname, head URL, sex, age and score level. A
 * unique index over that pair keeps at most one session for each combination.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * The index statement runs only right after xUtils creates the table, so editing it has no effect
 * on a table that already exists. A second insert with the same suserId and userId fails on the
 * constraint, so updates must target the existing row.
 */
@Table(name = "session", execAfterTableCreated = "CREATE UNIQUE INDEX uidx_session ON session(suserId,userId)")
public class Session extends Base {

	@Column(column = "userId")
	private long userId;
	@Column(column = "suserId")
	private long suserId;
	@Column(column = "nickname")
	private String nickname;
	@Column(column = "headUrl")
	private String headUrl;
	@Column(column = "lastChatTime")
	private Date lastChatTime;
	@Column(column = "newMessages")
	private int newMessages;
	@Column(column = "lastContent")
	private String lastContent;
	@Column(column = "isRead")
	private boolean isRead;
	@Column(column = "readTime")
	private Date readTime;
	@Column(column = "sex")
	private int sex;
	@Column(column = "age")
	private long age;
	@Column(column = "scoreLevel")
	private int scoreLevel;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getSuserId() {
		return suserId;
	}

	public void setSuserId(long suserId) {
		this.suserId = suserId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public Date getLastChatTime() {
		return lastChatTime;
	}

	public void setLastChatTime(Date lastChatTime) {
		this.lastChatTime = lastChatTime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getNewMessages() {
		return newMessages;
	}

	public void setNewMessages(int newMessages) {
		this.newMessages = newMessages;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	/**
	 * isRead/setRead make the bean property read, not isRead.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public Date getReadTime() {
		return readTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

	public long getAge() {
		return age;
	}
	public void setAge(long age) {
		this.age = age;
	}
	public int getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(int scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

}
