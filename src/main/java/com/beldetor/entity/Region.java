/*
 * Models one node of a region tree: a country, province or city with a code, name and type level.
 * A node also carries the names of its place, a pinyin spelling and a sort letter for alphabetic
 * lists. Its children sit in locations, and navigation runs downward only, because a node holds no
 * reference to its parent.
 */
package com.beldetor.entity;

import java.io.Serializable;
import java.util.List;

/** A country, province or city of the region pickers. */
public class Region implements Serializable {

	/**
	 * A fixed version keeps serialized copies compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private int type;	// 1 country, 2 province, 3 city
	/**
	 * With no parent link, these strings are what lets one node be shown with its full place name
	 * without walking up the tree.
	 */
	private String country;
	private String province;
	private String city;
	private String address;
	/**
	 * Kept apart from name so that lists can sort and group by the spelling; sortLetters holds the
	 * group a node falls under.
	 */
	private String pinyin;
	private String sortLetters;	// first letter "A"-"Z" or "#"
	private List<Region> locations;	// children

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public List<Region> getLocations() {
		return locations;
	}

	public void setLocations(List<Region> locations) {
		this.locations = locations;
	}
}
