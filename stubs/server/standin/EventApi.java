/*
 * Stand-in for the app's backend (can't be had here): city events and applications, certified
 * experts and certification, app config / version / ads, region names.
 */
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.StandInServer.Req;
import standin.Store.Cert;
import standin.Store.Event;
import standin.Store.User;

class EventApi extends Api {
	static final String[] PATHS = { "/tribe/activity/list.htm", "/tribe/activity/get.htm", "/tribe/activity/getActivityDates.htm",
			"/tribe/activity/apply.htm", "/certified/getLatelyList.htm", "/certified/getListByTagId.htm", "/certified/apply.htm",
			"/certified/get.htm", "/user/tag/getAllTags.htm", "/app/getConfig.htm", "/app/getVersion.htm", "/app/getAdList.htm",
			"/region/replaceRegion.htm" };

	static JSONObject handle(Store s, String path, Req r) {
		long now = System.currentTimeMillis();
		long uid = r.lng("userId");
		if (path.equals("/tribe/activity/list.htm")) {
			Map<Long, Double> key = new HashMap<Long, Double>();
			List<Long> ids = new ArrayList<Long>();
			boolean ended = "4".equals(r.str("status")), mine = r.has("userId");
			String city = r.has("city") ? cityName(r.str("city")) : null;
			long day = r.has("beginTime") ? UserApi.dayStart(r.lng("beginTime")) : 0;
			for (Event e : s.events.values()) {
				boolean in = mine ? e.applies.containsKey(uid) : ended == (Store.status(e, now) == 4);
				if (in && (city == null || city.equals(cityName(e.city))) && (day == 0 || UserApi.dayStart(e.begin) == day)) {
					ids.add(e.id);
					key.put(e.id, (double) (mine || ended ? e.begin : -e.begin));
				}
			}
			ShareApi.sortDesc(ids, key);
			JSONArray a = new JSONArray();
			for (long id : page(ids, r, null)) {
				a.add(event(s, s.events.get(id), uid, r));
			}
			JSONObject o = ok();
			o.put("list", a);
			return o;
		}
		if (path.equals("/tribe/activity/getActivityDates.htm")) {
			JSONArray a = new JSONArray();
			Calendar c = Calendar.getInstance();
			for (Event e : s.events.values()) {
				c.setTimeInMillis(e.begin);
				if (c.get(Calendar.YEAR) == r.num("year", 0) && c.get(Calendar.MONTH) + 1 == r.num("month", 0)) {
					a.add(e.begin);
				}
			}
			JSONObject o = ok();
			o.put("activityDays", a);
			return o;
		}
		if (path.startsWith("/tribe/activity/")) {
			Event e = s.events.get(r.lng("activityId"));
			if (e == null) {
				return fail("活动不存在");
			}
			if (path.endsWith("get.htm")) {
				e.views++;
				JSONObject o = ok();
				o.put("activity", event(s, e, uid, r));
				o.put("timestamp", now);
				return o;
			}
			if (s.user(uid) == null) {
				return fail("请先登录");
			}
			String code = e.applies.containsKey(uid) ? "102" : Store.status(e, now) != 1 ? "101" : "100";
			if (code.equals("100")) {
				e.applies.put(uid, 0);
			}
			JSONObject o = ok();
			o.put("resultCode", code);
			return o;
		}
		if (path.equals("/certified/getLatelyList.htm")) {
			Map<Long, List<Cert>> byTag = new LinkedHashMap<Long, List<Cert>>();
			Map<Long, Double> key = new HashMap<Long, Double>();
			for (Cert c : latest(s, 0)) {
				if (!byTag.containsKey(c.tagId)) {
					byTag.put(c.tagId, new ArrayList<Cert>());
					key.put(c.tagId, (double) c.createTime);
				}
				byTag.get(c.tagId).add(c);
			}
			List<Long> tagIds = new ArrayList<Long>(byTag.keySet());
			ShareApi.sortDesc(tagIds, key);
			JSONArray a = new JSONArray();
			for (long t : tagIds) {
				JSONObject o = new JSONObject();
				o.put("tagId", t);
				o.put("tagName", s.certTags.get(t).name);
				JSONArray users = new JSONArray();
				for (Cert c : byTag.get(t).subList(0, Math.min(4, byTag.get(t).size()))) {
					users.add(row(s, s.user(c.userId), 0, r, c.createTime));
				}
				o.put("userList", users);
				a.add(o);
			}
			JSONObject o = ok();
			o.put("tagList", a);
			return o;
		}
		if (path.equals("/certified/getListByTagId.htm")) {
			if (!s.certTags.containsKey(r.lng("tagId"))) {
				return fail("标签不存在");
			}
			long before = r.lng("lastTime", Long.MAX_VALUE);
			JSONArray a = new JSONArray();
			for (Cert c : latest(s, r.lng("tagId"))) {
				if (c.createTime < before && a.size() < 10) {
					a.add(row(s, s.user(c.userId), 0, r, c.createTime));
				}
			}
			JSONObject o = ok();
			o.put("userList", a);
			return o;
		}
		if (path.equals("/user/tag/getAllTags.htm")) {
			JSONArray a = new JSONArray();
			for (Store.Tag t : s.certTags.values()) {
				JSONObject o = new JSONObject();
				o.put("tagId", t.id);
				o.put("tagName", t.name);
				o.put("intro", t.intro);
				a.add(o);
			}
			JSONObject o = ok();
			o.put("tagList", a);
			return o;
		}
		if (path.startsWith("/certified/")) {
			User u = s.user(uid);
			if (u == null) {
				return fail("用户不存在");
			}
			Cert c = s.certs.get(uid);
			if (path.endsWith("get.htm")) {
				if (c == null) {
					return fail("还没有申请认证");
				}
				JSONObject res = user(s, u, uid, r, true);
				res.put("tagId", c.tagId);
				res.put("tagName", s.certTags.get(c.tagId).name);
				res.put("coverPic", c.coverKey);
				res.put("absCoverPic", r.url(c.coverKey));
				res.put("introduce", c.introduce);
				res.put("status", c.status);
				JSONObject o = ok();
				o.put("result", res);
				return o;
			}
			if (!s.certTags.containsKey(r.lng("tagId"))) {
				return fail("请选择认证标签");
			}
			if (!r.has("introduce")) {
				return fail("请填写认证介绍");
			}
			if (c != null && c.status == 0) {
				return fail("您的认证申请正在审核中");
			}
			if (c == null) {
				c = new Cert();
				c.userId = uid;
				s.certs.put(uid, c);
			}
			// an edit by a certified user in the same tag stays certified; anything else awaits review
			boolean edit = c.status == 1 && c.tagId == r.lng("tagId");
			c.tagId = r.lng("tagId");
			c.coverKey = r.has("coverPic") ? r.str("coverPic") : c.coverKey;
			c.introduce = r.str("introduce");
			if (!edit) {
				c.status = 0;
				c.createTime = now;
			}
			return ok();
		}
		if (path.equals("/app/getConfig.htm")) {
			JSONObject o = ok();
			o.put("result", new JSONObject(new LinkedHashMap<String, Object>(s.config)));
			return o;
		}
		if (path.equals("/app/getVersion.htm")) {
			Store.Version v = null;
			for (Store.Version x : s.versions) {
				if (x.appType == r.num("appType", 0) && (v == null || x.code > v.code)) {
					v = x;
				}
			}
			if (v == null) {
				return fail("没有版本信息");
			}
			JSONObject res = new JSONObject();
			res.put("versionCode", v.code);
			res.put("versionName", v.name);
			res.put("force", v.force);
			res.put("describe", v.describe);
			res.put("appUrl", r.url(v.fileKey));
			JSONObject o = ok();
			o.put("result", res);
			return o;
		}
		if (path.equals("/app/getAdList.htm")) {
			JSONArray a = new JSONArray();
			for (Store.Ad ad : s.ads) {
				if (!r.has("picType") || r.str("picType").equals(ad.picType)) {
					JSONObject o = new JSONObject();
					o.put("adId", ad.id);
					o.put("title", ad.title);
					o.put("picUrl", r.url(ad.picKey));
					o.put("linkUrl", ad.url != null && ad.url.startsWith("/") ? r.site() + ad.url : ad.url);
					o.put("picType", ad.picType);
					o.put("beginTime", ad.begin);
					o.put("endTime", ad.end);
					a.add(o);
				}
			}
			JSONObject o = ok();
			o.put("adList", a);
			return o;
		}
		// /region/replaceRegion.htm: the located names in the form the event cities use
		if (!r.has("city")) {
			return fail("无法获取城市");
		}
		String city = cityName(r.str("city"));
		for (Event e : s.events.values()) {
			if (cityName(e.city).equals(city)) {
				city = e.city;
			}
		}
		JSONObject reg = new JSONObject();
		reg.put("country", "中国");
		reg.put("province", r.has("province") ? cityName(r.str("province")) : null);
		reg.put("city", city);
		reg.put("district", r.str("district"));
		JSONObject o = ok();
		o.put("regionInfo", reg);
		return o;
	}

	/** Web pages the app opens in a WebView or shares out: /page/activity.htm, /page/special.htm. */
	static String page(Store s, String path, Req r) {
		String title, body, pic;
		if (path.equals("/page/activity.htm") && s.events.containsKey(r.lng("activityId"))) {
			Event e = s.events.get(r.lng("activityId"));
			title = e.title;
			body = e.context;
			pic = e.picKey;
		} else if (path.equals("/page/special.htm") && s.specials.containsKey(r.lng("specialId"))) {
			Store.Special sp = s.specials.get(r.lng("specialId"));
			title = sp.title;
			body = sp.context;
			pic = sp.picKey;
		} else {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><img style=\"width:100%\" src=\"" + r.url(pic)
				+ "\"/>" + body + "</body></html>";
	}

	static String cityName(String c) {
		return c.endsWith("市") || c.endsWith("省") ? c.substring(0, c.length() - 1) : c;
	}

	/** Certified users (of one tag, or all for 0), newest certification first. */
	private static List<Cert> latest(Store s, long tagId) {
		List<Cert> l = new ArrayList<Cert>();
		for (Cert c : s.certs.values()) {
			if (c.status == 1 && (tagId == 0 || c.tagId == tagId)) {
				int i = 0;
				while (i < l.size() && l.get(i).createTime >= c.createTime) {
					i++;
				}
				l.add(i, c);
			}
		}
		return l;
	}

	/** An event as entity.TribeActivity reads it; isApply/applyStatus are the viewer's. */
	static JSONObject event(Store s, Event e, long viewer, Req r) {
		User org = s.user(e.userId);
		Store.Subject sub = s.subjects.get(e.subjectId);
		JSONObject o = new JSONObject();
		o.put("activityId", e.id);
		o.put("userId", e.userId);
		o.put("nickname", org.nickname);
		o.put("headUrl", r.url(org.headKey));
		o.put("subjectId", e.subjectId);
		o.put("subjectName", sub != null ? sub.name : null);
		o.put("title", e.title);
		o.put("shortTitle", e.shortTitle);
		o.put("pics", r.url(e.picKey));
		o.put("city", e.city);
		o.put("context", e.context);
		o.put("recruitBeginTime", e.recruitBegin);
		o.put("recruitEndTime", e.recruitEnd);
		o.put("activityBeginTime", e.begin);
		o.put("activityEndTime", e.end);
		o.put("status", Store.status(e, System.currentTimeMillis()));
		o.put("views", e.views);
		o.put("applyNums", e.applies.size());
		Integer st = e.applies.get(viewer);
		o.put("isApply", st == null ? 0 : 1);
		o.put("applyStatus", st == null ? 0 : st);
		JSONArray a = new JSONArray();
		for (Map.Entry<Long, Integer> x : e.applies.entrySet()) {
			a.add(row(s, s.user(x.getKey()), viewer, r, 0));
		}
		o.put("applyUserList", a);
		return o;
	}
}
