package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/** A friend the user started a private chat with (counted per day against the chat limit). */
@Table(name = "private_user")
public class PrivateUser extends Base {

	private static final long serialVersionUID = 1L;

	@Column(column = "friendId")
	private long friendId;

	@Column(column = "userId")
	private long userId;

	@Column(column = "createTime")
	private long createTime;

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreatetime(long createTime) {
		this.createTime = createTime;
	}
}
