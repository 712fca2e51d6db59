/*
 * Stand-in for the app's backend (can't be had here): profiles of others, follow / fans, black
 * list, reporting users, official messages.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.StandInServer.Req;
import standin.Store.Official;
import standin.Store.User;

class FriendApi extends Api {
	static final String[] PATHS = { "/sex/viewFriend.htm", "/user/attentionUser.htm", "/user/unAttentionUser.htm",
			"/user/getAttentionUserList.htm", "/user/getFansList.htm", "/user/blackUser.htm", "/user/unBlackUser.htm",
			"/user/getBlackUserList.htm", "/user/informantUser.htm", "/official/getList.htm", "/official/getUnreadsMsg.htm",
			"/official/hasRead.htm", "/official/sendMsg.htm" };
	/** Distinct reporters that ban a user from speaking, and for how long. */
	static final int BAN_REPORTS = 3;
	static final int BAN_DAYS = 7;

	static JSONObject handle(Store s, String path, Req r) {
		long now = System.currentTimeMillis();
		User u = s.user(r.lng("userId"));
		if (u == null) {
			return fail("用户不存在");
		}
		long self = r.lng("selfId");
		if (path.equals("/sex/viewFriend.htm")) {
			if (self != 0 && self != u.id) {
				u.views++;
			}
			JSONObject o = ok();
			o.put("result", user(s, u, self, r, self == u.id));
			return o;
		}
		if (path.equals("/user/getAttentionUserList.htm") || path.equals("/user/getFansList.htm")) {
			boolean fans = path.equals("/user/getFansList.htm");
			Map<Long, Long> m = fans ? s.fans(u.id) : s.following(u.id);
			List<Long> ids = new ArrayList<Long>(m.keySet());
			Map<Long, Double> key = new HashMap<Long, Double>();
			for (long id : ids) {
				key.put(id, (double) m.get(id));
			}
			ShareApi.sortDesc(ids, key);
			long before = fans ? r.lng("lastCreateTime", Long.MAX_VALUE) : Long.MAX_VALUE;
			JSONArray a = new JSONArray();
			for (long id : ids) {
				long t = m.get(id);
				if (t < before && (!fans || a.size() < 10)) {
					a.add(row(s, s.user(id), self, r, t));
				}
			}
			if (fans && self == u.id) {
				u.fansSeen = now;
			}
			JSONObject o = ok();
			o.put("friendList", a);
			return o;
		}
		if (path.equals("/user/getBlackUserList.htm")) {
			JSONArray a = new JSONArray();
			for (Map.Entry<Long, Long> e : s.blackList(u.id).entrySet()) {
				User b = s.user(e.getKey());
				JSONObject o = new JSONObject();
				o.put("userId", b.id);
				o.put("nickname", b.nickname);
				o.put("headUrl", r.url(b.headKey));
				o.put("createTime", e.getValue());
				a.add(o);
			}
			JSONObject o = ok();
			o.put("blackList", a);
			return o;
		}
		if (path.startsWith("/official/")) {
			return official(s, path, u, r, now);
		}
		User f = s.user(r.lng(path.contains("ttention") ? "friendId" : "objectId"));
		if (f == null) {
			return fail("用户不存在");
		}
		if (f == u) {
			return fail("不能对自己操作");
		}
		if (path.equals("/user/attentionUser.htm")) {
			if (s.follows(u.id, f.id)) {
				return fail("已经关注过了");
			}
			s.following(u.id).put(f.id, now);
		} else if (path.equals("/user/unAttentionUser.htm")) {
			if (s.following(u.id).remove(f.id) == null) {
				return fail("还没有关注");
			}
		} else if (path.equals("/user/blackUser.htm")) {
			if (s.blocked(u.id, f.id)) {
				return fail("该用户已经被拉黑");
			}
			s.blackList(u.id).put(f.id, now);
		} else if (path.equals("/user/unBlackUser.htm")) {
			if (s.blackList(u.id).remove(f.id) == null) {
				return fail("该用户不在黑名单中");
			}
		} else {
			if (!f.reporters.add(u.id)) {
				return fail("您已经举报过该用户");
			}
			JSONObject rep = new JSONObject();
			rep.put("userId", u.id);
			rep.put("objectId", f.id);
			rep.put("type", r.str("type"));
			rep.put("pics", r.str("pics"));
			rep.put("createTime", now);
			s.userReports.add(rep);
			if (f.reporters.size() == BAN_REPORTS) {
				f.banUntil = now + BAN_DAYS * Store.DAY;
			}
		}
		return ok();
	}

	private static JSONObject official(Store s, String path, User u, Req r, long now) {
		if (path.equals("/official/sendMsg.htm")) {
			int t = r.num("msgType", 0);
			Official m = new Official();
			m.send = true;
			m.userId = u.id;
			m.msgType = t;
			m.type = r.num("type", 0);
			m.words = r.str("msgWords");
			m.pics = r.str("pics");
			m.picsTip = r.str("picsTip");
			m.sounds = r.str("sounds");
			m.soundsLen = r.num("soundsLen", 0);
			if (t == 0 ? m.words == null : t == 2 ? m.pics == null : m.sounds == null) {
				return fail("消息内容不能为空");
			}
			m.id = s.next("official");
			m.createTime = now;
			s.officials.put(m.id, m);
			JSONObject o = ok();
			o.put("msgId", m.id);
			o.put("createTime", now);
			return o;
		}
		if (path.equals("/official/hasRead.htm")) {
			long upTo = r.lng("msgId", Long.MAX_VALUE);
			for (Official m : s.officials.values()) {
				if (m.userId == u.id && !m.send && m.id <= upTo) {
					m.read = true;
				}
			}
			return ok();
		}
		boolean unread = path.equals("/official/getUnreadsMsg.htm");
		List<Long> ids = new ArrayList<Long>();
		for (Official m : s.officials.values()) {
			if (m.userId == u.id && (!unread || !m.send && !m.read)) {
				ids.add(m.id);
			}
		}
		JSONArray a = new JSONArray();
		for (long id : unread ? ids : page(ids, r, "lastId")) {
			a.add(official(s, s.officials.get(id), r));
		}
		JSONObject o = ok();
		o.put("msgList", a);
		if (unread) {
			int msgs = 0, fans = 0;
			for (Store.Msg m : s.msgs.values()) {
				msgs += m.toUserId == u.id && !m.read ? 1 : 0;
			}
			for (long t : s.fans(u.id).values()) {
				fans += t > u.fansSeen ? 1 : 0;
			}
			o.put("unreads", a.size());
			o.put("newMessages", msgs);
			o.put("newFans", fans);
		}
		return o;
	}

	/** An official message as entity.OfficialMm reads it (msgType 0 text, 3 share card, 4 special card with its id in shareId; user-sent: 0 text, 1 voice, 2 image). */
	static JSONObject official(Store s, Official m, Req r) {
		JSONObject o = new JSONObject();
		o.put("msgId", m.id);
		o.put("userId", m.userId);
		o.put("send", m.send);
		o.put("msgType", m.msgType);
		o.put("type", m.type);
		o.put("msgWords", m.words != null ? m.words : r.url(m.pics != null ? m.pics : m.sounds));
		o.put("pics", r.url(m.pics));
		o.put("picsTip", m.picsTip);
		o.put("sounds", r.url(m.sounds));
		o.put("voiceLength", m.soundsLen);
		o.put("shareId", m.msgType == 4 ? m.specialId : m.shareId);
		Store.Share sh = s.shares.get(m.shareId);
		Store.Special sp = s.specials.get(m.specialId);
		o.put("words", sh != null ? sh.words : sp != null ? sp.title : m.words);
		if (m.pics == null && (sh != null && sh.pics != null || sp != null)) {
			o.put("pics", r.url(sh != null ? sh.pics.split(";")[0] : sp.picKey));
		}
		o.put("createTime", m.createTime);
		o.put("isRead", m.read ? 1 : 0);
		return o;
	}
}
