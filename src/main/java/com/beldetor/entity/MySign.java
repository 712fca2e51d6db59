/*
 * Holds one entry of a user's signature history as a serializable bean: the log id, the owner's
 * user id, the signature text and its creation time.
 */
package com.beldetor.entity;

import java.io.Serializable;

/** One signature line of a user's history. */
public class MySign implements Serializable {

	/**
	 * A fixed version keeps serialized copies compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private long logId;
	private long userId;
	private String mySign;
	private long createTime;

	public long getLogId() {
		return logId;
	}

	public void setLogId(long logId) {
		this.logId = logId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getMySign() {
		return mySign;
	}

	public void setMySign(String mySign) {
		this.mySign = mySign;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
