/*
 * Carries one special as a serializable bean: its id, title texts, author, picture, HTML body and
 * share page. It also holds the hit and praise counts and the current user's own praise flag. An
 * optional linked product is described by its id, name, logo and maker. Coded ints and the zero
 * product id are explained beside their fields.
 */
package com.beldetor.entity;

import java.io.Serializable;

/** A special (专辑) shown by RecomThemeActivity. */
public class IntelligentRecomTheme implements Serializable {

	/**
	 * A fixed version keeps serialized copies compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private long specialId;
	private String title;
	private String shortTitle;
	private String author;
	private String pics;
	private String context;	// HTML body
	private String htmlUrl;	// page to share
	private int hits;
	/**
	 * A total over all users, unlike isPraises below, which is only this user's 0/1 flag; the
	 * class does not keep the two in step.
	 */
	private int praises;
	private int isPraises;	// 1 = praised by the user
	private long deviceId;	// 0 = no product
	/**
	 * deviceName, logoUrl and factoryName belong to the product named by deviceId; when deviceId
	 * is 0 there is no product for them to describe.
	 */
	private String deviceName;
	private String logoUrl;
	private String factoryName;

	public long getSpecialId() {
		return specialId;
	}

	public void setSpecialId(long specialId) {
		this.specialId = specialId;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getPraises() {
		return praises;
	}

	public void setPraises(int praises) {
		this.praises = praises;
	}

	public int getIsPraises() {
		return isPraises;
	}

	public void setIsPraises(int isPraises) {
		this.isPraises = isPraises;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}
}
