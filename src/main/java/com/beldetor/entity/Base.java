package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/** Superclass of stored entities that use a generated row id (column "id"). */
public class Base implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id(column = "id")
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
