/*
 * Carries one city event as a serializable bean filled from the event list. It holds the organizer
 * and the subject that collects the event's shares, plus the texts and cover. It also has the
 * recruiting window and start time, coded status and apply flags, counters, and the users who
 * applied. Because the organizer's nickname and head URL sit in the event itself, a list row can
 * show them without loading a profile.
 */
package com.beldetor.entity;

import java.io.Serializable;
import java.util.List;

/** A city event (活动), from the event list JSON. */
public class TribeActivity implements Serializable {

	/**
	 * A fixed version keeps serialized copies compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private long activityId;
	private long userId;	// organizer
	private long subjectId;	// subject that holds the event's shares
	/**
	 * Travels with subjectId, so the subject can be named without another lookup.
	 */
	private String subjectName;
	private String title;
	/**
	 * A second title string of its own; nothing here derives it from title.
	 */
	private String shortTitle;
	private String pics;	// cover URL
	private String city;
	private String context;	// HTML description
	private String nickname;	// organizer
	private String headUrl;	// organizer
	/**
	 * The recruiting window and the event start are three separate numbers; this class does not
	 * check their order or relate them to status.
	 */
	private long recruitBeginTime;
	private long recruitEndTime;
	private long activityBeginTime;
	private int status;	// 1 recruiting, 2 in review, 3 started, 4 ended
	private int isApply;	// 1 = the user has applied
	/**
	 * A separate int from isApply, which only flags whether the user applied; this class gives
	 * applyStatus no coded values.
	 */
	private int applyStatus;
	private int views;
	/**
	 * A count of its own, not derived from applyUserList, so it can differ from that list's size.
	 */
	private int applyNums;
	/**
	 * The applicants as User beans, held by reference; null when the source had none.
	 */
	private List<User> applyUserList;

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public long getRecruitBeginTime() {
		return recruitBeginTime;
	}

	public void setRecruitBeginTime(long recruitBeginTime) {
		this.recruitBeginTime = recruitBeginTime;
	}

	public long getRecruitEndTime() {
		return recruitEndTime;
	}

	public void setRecruitEndTime(long recruitEndTime) {
		this.recruitEndTime = recruitEndTime;
	}

	public long getActivityBeginTime() {
		return activityBeginTime;
	}

	public void setActivityBeginTime(long activityBeginTime) {
		this.activityBeginTime = activityBeginTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsApply() {
		return isApply;
	}

	public void setIsApply(int isApply) {
		this.isApply = isApply;
	}

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getApplyNums() {
		return applyNums;
	}

	public void setApplyNums(int applyNums) {
		this.applyNums = applyNums;
	}

	public List<User> getApplyUserList() {
		return applyUserList;
	}

	public void setApplyUserList(List<User> applyUserList) {
		this.applyUserList = applyUserList;
	}
}
