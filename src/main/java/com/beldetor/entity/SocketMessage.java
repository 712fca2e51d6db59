/*
 * Records each socket message id already received in table socket_message, with a time. The string
 * id is the key, so a repeated message maps to the row that already exists and can be recognised
 * by a lookup on that id.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/** The id of a socket message already received, to drop repeats. */
@Table(name = "socket_message")
public class SocketMessage {

	@Id(column = "msgId")
	@NoAutoIncrement
	private String msgId;

	@Column(column = "createTime")
	private long createTime;

	/**
	 * The database library builds rows through this no-argument constructor when reading; both
	 * fields stay unset until it fills them.
	 */
	public SocketMessage() {
	}

	public SocketMessage(String msgId, long createTime) {
		this.msgId = msgId;
		this.createTime = createTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getCreateTime() {
		return createTime;
	}
}
