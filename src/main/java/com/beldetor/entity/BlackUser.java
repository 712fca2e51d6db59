/*
 * Stores a blocked user in the xUtils table black_user, keyed by the user's own id, so a user can
 * hold at most one row. The head picture URL, nickname and time of creation go with it.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/** A user on the local black list. */
@Table(name = "black_user")
public class BlackUser {

	/**
	 * The key is the blocked user's id, not a generated number; NoAutoIncrement keeps xUtils from
	 * assigning one.
	 */
	@Id(column = "userId")
	@NoAutoIncrement
	private long userId;

	@Column(column = "headUrl")
	private String headUrl;

	@Column(column = "nickname")
	private String nickname;

	@Column(column = "createTime")
	private long createTime;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
