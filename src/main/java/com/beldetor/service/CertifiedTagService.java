package com.beldetor.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beldetor.constants.PreferencesConstants;
import com.beldetor.constants.PreferencesType;
import com.beldetor.entity.CertifiedTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The last loaded certified tags (with their users), cached as JSON in the preferences.
 */
public class CertifiedTagService {

	/** The cached tags; an empty list when there are none. */
	public static List<CertifiedTag> get(Context context) {
		String json = (String) PreferenceService.instance(context).getSystemProperties(
				PreferencesConstants.CERTIFIED_TAG_INFO_KEY, "[]", PreferencesType.STRING);
		try {
			List<CertifiedTag> list = JSON.parseArray(json, CertifiedTag.class);
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			// an unreadable cache counts as empty
		}
		return new ArrayList<CertifiedTag>();
	}

	public static void save(Context context, List<CertifiedTag> tagList) {
		PreferenceService.instance(context).saveSystemProperties(PreferencesConstants.CERTIFIED_TAG_INFO_KEY,
				JSON.toJSONString(tagList), PreferencesType.STRING);
	}
}
