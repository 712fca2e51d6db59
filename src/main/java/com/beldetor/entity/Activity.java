/*
 * Holds an event card as a serializable bean with its id, picture string, title, city and a status
 * text, each read and written through plain getters and setters.
 */
package com.beldetor.entity;

import java.io.Serializable;

/** The event card of a share (ShareNew.activity). */
public class Activity implements Serializable {

	/**
	 * A fixed version keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long activityId;
	private String pics;
	private String title;
	private String city;
	private String statusInfo;

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStatusInfo() {
		return statusInfo;
	}

	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}
}
