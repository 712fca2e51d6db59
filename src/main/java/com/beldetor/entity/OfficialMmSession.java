/*
 * Plain in-memory summary of one conversation: a user id, the last chat time, a count of new
 * messages and the last content text. It has no persistence annotations and is not Serializable,
 * so it exists only while some object holds it.
 */
package com.beldetor.entity;

import java.util.Date;

public class OfficialMmSession {

	private long userId;
	private Date lastChatTime;
	private int newMessages;
	private String lastContent;
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public Date getLastChatTime() {
		return lastChatTime;
	}
	public void setLastChatTime(Date lastChatTime) {
		this.lastChatTime = lastChatTime;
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
	
}
