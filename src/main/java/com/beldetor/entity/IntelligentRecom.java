/*
 * Holds one recommendation record that xUtils maps to the intelligent_recom table, where each
 * annotated field becomes the column of the same name. The class extends Base and only stores
 * values. Callers fill it through the setters before saving and read it through the getters after
 * a query.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

//智能推荐
@Table(name = "intelligent_recom")
public class IntelligentRecom extends Base {

	private static final long serialVersionUID = 1L;
	@Column(column = "objectId")
	private long objectId;		//对象id
	@Column(column = "recomType")
	private int recomType;	
	@Column(column = "seq")
	private int seq;
	@Column(column = "shortTitle")
	private String shortTitle;
	@Column(column = "title")
	private String title;
	@Column(column = "pics")
	private String pics;
	@Column(column = "versions")
	private String versions;
	/**
	 * Marked transient, so xUtils neither writes nor reads it. An object loaded from the table has
	 * specialId 0 until a caller sets it.
	 */
	@Transient
	private long specialId;
	public long getObjectId() {
		return objectId;
	}
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
	public int getRecomType() {
		return recomType;
	}
	public void setRecomType(int recomType) {
		this.recomType = recomType;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getShortTitle() {
		return shortTitle;
	}
	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPics() {
		return pics;
	}
	public void setPics(String pics) {
		this.pics = pics;
	}
	public String getVersions() {
		return versions;
	}
	public void setVersions(String versions) {
		this.versions = versions;
	}
	public long getSpecialId() {
		return specialId;
	}
	public void setSpecialId(long specialId) {
		this.specialId = specialId;
	}

}
