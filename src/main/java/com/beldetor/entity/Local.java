/*
 * Carries one activity listing, keyed by activityId, that xUtils persists to the Local table.
 * Every field is a column of the same name, and the class is Serializable with a fixed
 * serialVersionUID.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 同城
 */
@Table(name = "Local")
public class Local implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * activityId is supplied by the caller, not generated, so saving two listings with the same id
	 * collides on one row.
	 */
	@Id(column = "activityId")
	@NoAutoIncrement
	private long activityId;// 活动Id
	@Column(column = "city")
	private String city;// 所在城市
	@Column(column = "shortTitle")
	private String shortTitle;// 活动简单标题
	@Column(column = "title")
	private String title;// 活动咨询标题
	@Column(column = "pics")
	private String pics;// 活动图片
	/**
	 * The counts are long, so they do not overflow at int range. views and applyNums are plain
	 * values with no checks, and negative numbers are accepted too.
	 */
	@Column(column = "views")
	private long views;// 浏览量
	@Column(column = "applyNums")
	private long applyNums;// 报名人数
	/**
	 * Only the four codes in the trailing comment are described. The setter accepts any long
	 * without checking it.
	 */
	@Column(column = "status")
	private long status;// 活动状态(0 待审核 1开启 2运行中 3结束)

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getApplyNums() {
		return applyNums;
	}

	public void setApplyNums(long applyNums) {
		this.applyNums = applyNums;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getViews() {
		return views;
	}

	public void setViews(long views) {
		this.views = views;
	}

}
