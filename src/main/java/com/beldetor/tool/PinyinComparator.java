/*
 * Orders regions by case-sensitive String.compareTo on pinyin; a null pinyin throws
 * NullPointerException.
 */
package com.beldetor.tool;

import com.beldetor.entity.Region;

import java.util.Comparator;

/**
 * 实现地区a-z排序的比较器
 *
 */
public class PinyinComparator implements Comparator<Region> {
	@Override
	public int compare(Region o1, Region o2) {
		return o1.getPinyin().compareTo(o2.getPinyin());
	}

}
