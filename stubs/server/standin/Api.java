/*
 * Stand-in for the app's backend (can't be had here): answer helpers shared by the area files
 * (ret/msg, paging, the User JSON the app's entity.User is filled from).
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import standin.StandInServer.Req;
import standin.Store.User;

class Api {
	static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("ret", "1");
		return o;
	}

	static JSONObject fail(String msg) {
		JSONObject o = new JSONObject();
		o.put("ret", "0");
		o.put("msg", msg);
		return o;
	}

	/**
	 * One page of an ordered id list: after the id in cursorKey when given (else after where it
	 * would be, for lists in id order), otherwise page pageNo (1-based) of pageSize (default 10).
	 */
	static List<Long> page(List<Long> ids, Req r, String cursorKey) {
		int size = Math.max(1, r.num("pageSize", 10));
		int from = 0;
		if (cursorKey != null && r.has(cursorKey)) {
			long last = r.lng(cursorKey);
			from = ids.indexOf(last) + 1;
			boolean desc = ids.size() < 2 || ids.get(0) > ids.get(1);
			if (from == 0) {
				while (from < ids.size() && (desc ? ids.get(from) >= last : ids.get(from) <= last)) {
					from++;
				}
			}
		} else if (r.has("pageNo")) {
			from = (Math.max(1, r.num("pageNo", 1)) - 1) * size;
		}
		return from >= ids.size() ? new ArrayList<Long>() : new ArrayList<Long>(ids.subList(from, Math.min(ids.size(), from + size)));
	}

	static JSONObject scoreInfo(User u) {
		int lv = Store.level(u.totalScore);
		JSONObject o = new JSONObject();
		o.put("signinDays", u.signinDays);
		o.put("lastSigninTime", u.lastSigninTime);
		o.put("totalScore", u.totalScore);
		o.put("scoreLevel", lv);
		o.put("minScore", Store.LEVEL_MIN[lv - 1]);
		o.put("maxScore", lv < Store.LEVEL_MIN.length ? Store.LEVEL_MIN[lv] : Store.LEVEL_MIN[lv - 1]);
		o.put("femaleTitle", Store.FEMALE[lv - 1]);
		o.put("maleTitle", Store.MALE[lv - 1]);
		o.put("isMaxLevel", lv == Store.LEVEL_MIN.length ? 1 : 0);
		return o;
	}

	/** The user as entity.User reads it; self adds the account fields. */
	static JSONObject user(Store s, User u, long viewer, Req r, boolean self) {
		JSONObject o = new JSONObject();
		o.put("userId", u.id);
		o.put("friendId", u.id);
		o.put("nickname", u.nickname);
		o.put("headUrl", r.url(u.headKey));
		o.put("sex", u.sex);
		o.put("sexName", u.sex == 1 ? "男" : "女");
		o.put("age", u.age);
		o.put("mySign", u.mySign);
		o.put("country", u.country);
		o.put("province", u.province);
		o.put("city", u.city);
		o.put("address", u.address);
		StringBuilder kids = new StringBuilder();
		for (Store.Child c : s.children.values()) {
			if (c.userId == u.id) {
				kids.append(kids.length() > 0 ? " " : "").append(c.nickname);
			}
		}
		o.put("childNames", kids.toString());
		JSONObject si = scoreInfo(u);
		o.put("userScoreInfo", si);
		o.put("scoreLevel", si.get("scoreLevel"));
		o.put("totalScore", u.totalScore);
		o.put("signinDays", u.signinDays);
		o.put("lastSigninTime", u.lastSigninTime);
		o.put("attentionNum", s.following(u.id).size());
		o.put("fansNum", s.fans(u.id).size());
		o.put("viewHomepages", u.views);
		o.put("isAttention", viewer != 0 && s.follows(viewer, u.id) ? 1 : 0);
		int ban = s.banDays(u);
		o.put("isBanSpeak", ban > 0 ? 1 : 0);
		o.put("banSpeakDays", ban);
		Store.Cert c = s.cert(u.id);
		o.put("isCertified", c != null ? 1 : 0);
		if (c != null) {
			o.put("tagName", s.certTags.get(c.tagId).name);
			o.put("introduce", c.introduce);
			o.put("coverPic", c.coverKey);
			o.put("absCoverPic", r.url(c.coverKey));
		}
		o.put("createTime", u.createTime);
		if (self) {
			o.put("account", u.account);
			o.put("email", u.email);
			o.put("phoneNum", u.phone);
			o.put("apiId", u.apiId);
			o.put("apiType", u.apiType);
		}
		return o;
	}

	/** A list row about a person, stamped with the time of the relation (follow, praise...). */
	static JSONObject row(Store s, User u, long viewer, Req r, long time) {
		JSONObject o = user(s, u, viewer, r, false);
		o.put("createTime", time);
		return o;
	}
}
