/*
 * Maps a splash ad onto the xUtils table app_ad. The ad id is the key and is supplied rather than
 * generated. Each row stores the picture URL, the URL opened on tap, and the begin and end of the
 * showing window.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/** A splash ad, shown between beginTime and endTime (ms). */
@Table(name = "app_ad")
public class AppAd {

	/**
	 * NoAutoIncrement makes the given adId the row key, so two ads with the same id map to one
	 * row.
	 */
	@Id(column = "adId")
	@NoAutoIncrement
	private long adId;

	@Column(column = "picUrl")
	private String picUrl;	// image

	@Column(column = "linkUrl")
	private String linkUrl;	// page opened when the ad is tapped

	@Column(column = "beginTime")
	private long beginTime;

	@Column(column = "endTime")
	private long endTime;

	public long getAdId() {
		return adId;
	}

	public void setAdId(long adId) {
		this.adId = adId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
