/*
 * Keeps OfficialMm data for each user in two places. A session summary (last chat time, last
 * content and new-message count) is stored as JSON in preferences under "official_mm_key" plus the
 * userId. The OfficialMm rows live in the database, and each call to list trims them down to the
 * newest entries. getSession, list and clear act on the logged-in user from UserService.get.
 */
package com.beldetor.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.beldetor.constants.PreferencesType;
import com.beldetor.entity.OfficialMm;
import com.beldetor.entity.OfficialMmSession;
import com.beldetor.entity.User;

import java.util.ArrayList;
import java.util.List;

public class OfficialMmService extends BaseService {
	
	/**
	 * The key uses the session's own userId, so getSession finds this entry only when that id
	 * matches the logged-in user.
	 */
	public static void saveSession(Context context, OfficialMmSession session) {
		PreferenceService.instance(context).saveSystemProperties("official_mm_key" + session.getUserId(), JSONObject.toJSON(session).toString(), PreferencesType.STRING);
	}
	
	/**
	 * Returns an empty session when no user is logged in or nothing is stored for that user.
	 */
	public static OfficialMmSession getSession(Context context) {
		User user = UserService.get(context);
		OfficialMmSession session;
		if(user == null) {
			session = new OfficialMmSession();
		} else {
			String officialMmStr = (String)PreferenceService.instance(context).getSystemProperties("official_mm_key" + user.getUserId(), "{}", PreferencesType.STRING);
			JSONObject officialMmJson = JSONObject.parseObject(officialMmStr);
			if(officialMmJson.isEmpty()) {
				session = new OfficialMmSession();
			} else {
				session = JSONObject.toJavaObject(officialMmJson, OfficialMmSession.class);
			}
		}
		return session;
	}
	
	public static void save(Context context, OfficialMm officialMm) {
		saveOrUpdate(context, officialMm);
	}
	
	public static void deleteById(Context context, OfficialMm officialMm) {
        // Deletes every row of that entry's user whose id is lower than the entry's id, not only
        // the entry itself.
        delete(context, OfficialMm.class, WhereBuilder.b("userId", "=", officialMm.getUserId()).and("id", "<", officialMm.getId()));
    }
	
	public static List<OfficialMm> list(Context context) {
		User user = UserService.get(context);
		List<OfficialMm> list;
		if(user == null) {
			list = new ArrayList<OfficialMm>();
		} else {
			Selector selector = Selector.from(OfficialMm.class).where("userId", "=", user.getUserId()).orderBy("createTime", false);
			list = find(context, selector, OfficialMm.class);
			// keep only the newest 50 entries
			if (list.size() > 50) {
				// Entry size - 51 is the 51st newest. Rows with lower ids are deleted, then the list is
				// read again.
				OfficialMm officialMm = list.get(list.size() - 51);
				// With 60 rows, this picks index 9 and removes that user's rows with smaller ids;
				// the trim assumes ids rise with createTime.
				deleteById(context, officialMm);
				// Reads the rows again so the returned list reflects the deletion.
				list = find(context, selector, OfficialMm.class);
			}
		}
		return list;
	}
	
	/**
	 * Removes only the database rows; the preferences session is reset separately by clearSession.
	 */
	public static void clear(Context context) {
		User user = UserService.get(context);
		if(user != null) {
			delete(context, OfficialMm.class, WhereBuilder.b("userId", "=", user.getUserId()));
		}
	}
	
	/**
	 * Resets the last chat time, last content and new-message count, keeps the other session
	 * fields, and writes the session back.
	 */
	public static void clearSession(Context context) {
		OfficialMmSession officialMmSession = OfficialMmService.getSession(context);
		officialMmSession.setLastChatTime(null);
        officialMmSession.setLastContent(null);
        officialMmSession.setNewMessages(0);
        OfficialMmService.saveSession(context, officialMmSession);
	}
}
