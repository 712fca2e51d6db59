/*
 * Groups a certification tag's id and name with a list of User beans, as one serializable value.
 */
package com.beldetor.entity;

import java.io.Serializable;
import java.util.List;

/** A certification tag with its (latest) certified users. */
public class CertifiedTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private long tagId;
	private String tagName;
	/**
	 * Held as given; it stays null when the source did not set it.
	 */
	private List<User> userList;

	public long getTagId() {
		return tagId;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}
}
