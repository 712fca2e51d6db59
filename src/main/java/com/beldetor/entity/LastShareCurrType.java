/*
 * Stores a single int currType per objectId in the last_share_curr_type table, so reading or
 * writing it touches one keyed row.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "last_share_curr_type")
public class LastShareCurrType implements Serializable {

	/**
	 * Primary key with no auto-increment: the caller must set objectId before saving, and each
	 * objectId maps to at most one row.
	 */
	@Id(column = "objectId")
	@NoAutoIncrement
	private long objectId;// 用户Id
	@Column(column = "currType")
	private int currType;// 当前查看手机分享

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public int getCurrType() {
		return currType;
	}

	public void setCurrType(int currType) {
		this.currType = currType;
	}

}
