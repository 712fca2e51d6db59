/*
 * Stand-in for the app's backend (can't be had here): shares (publish, lists, detail, comments,
 * praise, collect, vote, report, delete), channels, subjects, specials, share notifications.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.StandInServer.Req;
import standin.Store.Comment;
import standin.Store.Share;
import standin.Store.User;

class ShareApi extends Api {
	static final String[] PATHS = { "/share/getNewShareList.htm", "/share/getFriendShareList.htm", "/share/getShareListByTagId.htm",
			"/share/getSubjectShareList.htm", "/share/getSendShareList.htm", "/share/getUserSendShareList.htm",
			"/share/getParticipationShareList.htm", "/share/getUserParticipationShareList.htm", "/share/getCollectShareList.htm",
			"/share/getShareInfo.htm", "/share/getCommentList.htm", "/share/releaseShare.htm", "/share/commentShare.htm",
			"/share/revertShare.htm", "/share/praiseShare.htm", "/share/cancelPraiseShare.htm", "/share/addCollect.htm",
			"/share/deleteCollect.htm", "/share/voteShare.htm", "/share/informantShare.htm", "/share/informantComment.htm",
			"/share/deleteShare.htm", "/share/deleteComment.htm", "/share/praiseComment.htm", "/share/cancelPraiseComment.htm",
			"/share/getPraiseList.htm", "/share/getNewMsgList.htm", "/share/getTagList.htm", "/subject/getListByType.htm",
			"/subject/getLatelyList.htm", "/play/special/getList.htm", "/play/special/getSpecial.htm", "/play/special/praise.htm" };
	/** Distinct reporters that hide a share or comment. */
	static final int HIDE_REPORTS = 5;

	static JSONObject handle(Store s, String path, Req r) {
		long now = System.currentTimeMillis();
		long uid = r.lng("userId");
		User me = s.user(uid);
		if (path.contains("ShareList") && !path.equals("/share/getCollectShareList.htm")) {
			return lists(s, path, r, uid);
		}
		if (path.equals("/share/getTagList.htm")) {
			JSONArray a = new JSONArray();
			for (Store.Tag t : s.tags.values()) {
				JSONObject o = new JSONObject();
				o.put("tagId", t.id);
				o.put("tagName", t.name);
				o.put("scoreLevel", t.scoreLevel);
				o.put("intro", t.intro);
				o.put("picUrl", r.url(t.picKey));
				o.put("sex", t.sex);
				o.put("seq", t.seq);
				o.put("isCertified", t.isCertified);
				o.put("isHide", t.isHide);
				o.put("isDevice", 0);
				int n = 0;
				long last = 0;
				for (Share sh : s.shares.values()) {
					if (!sh.deleted && sh.tagId == t.id) {
						n++;
						last = Math.max(last, sh.createTime);
					}
				}
				o.put("tagHot", n);
				o.put("updateTime", last);
				a.add(o);
			}
			JSONObject o = ok();
			o.put("tagList", a);
			return o;
		}
		if (path.startsWith("/subject/")) {
			final Map<Long, Double> key = new HashMap<Long, Double>();
			List<Long> ids = new ArrayList<Long>();
			boolean lately = path.endsWith("getLatelyList.htm");
			for (Store.Subject sub : s.subjects.values()) {
				double n = 0, last = 0;
				for (Share sh : s.shares.values()) {
					if (!sh.deleted && sh.subjectId == sub.id) {
						n++;
						last = Math.max(last, sh.createTime);
					}
				}
				if (!lately || n > 0) {
					ids.add(sub.id);
					key.put(sub.id, lately ? last : r.num("type", 0) == 0 ? n : sub.createTime);
				}
			}
			sortDesc(ids, key);
			JSONArray a = new JSONArray();
			for (long id : lately ? ids : page(ids, r, null)) {
				Store.Subject sub = s.subjects.get(id);
				JSONObject o = new JSONObject();
				o.put("subjectId", sub.id);
				o.put("subjectName", sub.name);
				o.put("pics", r.url(sub.picKey));
				o.put("words", sub.words);
				Set<Long> people = new LinkedHashSet<Long>();
				for (Share sh : s.shares.values()) {
					if (!sh.deleted && sh.subjectId == sub.id) {
						people.add(sh.userId);
					}
				}
				o.put("userTotal", people.size());
				a.add(o);
			}
			JSONObject o = ok();
			o.put("subjectList", a);
			return o;
		}
		if (path.startsWith("/play/special/")) {
			if (path.endsWith("getList.htm")) {
				List<Long> ids = new ArrayList<Long>(s.specials.keySet());
				Collections.reverse(ids);
				JSONArray a = new JSONArray();
				for (long id : page(ids, r, "lastId")) {
					a.add(special(s, s.specials.get(id), uid, r));
				}
				JSONObject o = ok();
				o.put("specialList", a);
				return o;
			}
			Store.Special sp = s.specials.get(r.lng("specialId"));
			if (sp == null) {
				return fail("专辑不存在");
			}
			if (path.endsWith("getSpecial.htm")) {
				sp.hits++;
				JSONObject o = ok();
				o.put("special", special(s, sp, uid, r));
				return o;
			}
			if (me == null) {
				return fail("请先登录");
			}
			boolean praise = r.num("praiseType", 0) == 0;
			if (praise ? !sp.praisers.add(uid) : !sp.praisers.remove(uid)) {
				return fail(praise ? "已经赞过了" : "还没有赞过");
			}
			JSONObject o = ok();
			o.put("praises", sp.praisers.size());
			return o;
		}
		if (path.equals("/share/getNewMsgList.htm")) {
			if (me == null) {
				return fail("用户不存在");
			}
			long last = r.lng("lastId", 0);
			int size = Math.max(1, r.num("pageSize", 20));
			JSONArray a = new JSONArray();
			for (Store.Msg m : s.msgs.values()) {
				if (m.toUserId == uid && m.id > last && !m.read && a.size() < size) {
					m.read = true;
					a.add(msg(s, m, r));
					last = m.id;
				}
			}
			JSONObject o = ok();
			o.put("msgList", a);
			o.put("lastId", String.valueOf(last));
			return o;
		}
		if (path.equals("/share/getCollectShareList.htm")) {
			if (me == null) {
				return fail("用户不存在");
			}
			final Map<Long, Double> key = new HashMap<Long, Double>();
			List<Long> ids = new ArrayList<Long>();
			for (Share sh : s.shares.values()) {
				if (sh.collectors.containsKey(uid) && visible(s, sh, uid)) {
					ids.add(sh.id);
					key.put(sh.id, (double) sh.collectors.get(uid));
				}
			}
			sortDesc(ids, key);
			JSONObject o = ok();
			o.put("shareList", shares(s, page(ids, r, null), uid, r));
			o.put("pageNo", Math.max(1, r.num("pageNo", 1)));
			return o;
		}
		if (path.equals("/share/releaseShare.htm")) {
			if (me == null) {
				return fail("用户不存在");
			}
			String ban = banned(s, me);
			if (ban != null) {
				return fail(ban);
			}
			if (!r.has("words") && !r.has("picsUrl") && !r.has("soundsUrl")) {
				return fail("内容不能为空");
			}
			Share sh = new Share();
			if (r.has("tagId")) {
				Store.Tag t = s.tags.get(r.lng("tagId"));
				if (t == null) {
					return fail("频道不存在");
				}
				if (Store.level(me.totalScore) < t.scoreLevel) {
					return fail(s.config.getString("fshareScoreMsg"));
				}
				if (t.sex != 2 && t.sex != me.sex || t.isCertified == 1 && s.cert(uid) == null) {
					return fail("您不能在该频道发帖");
				}
				sh.tagId = t.id;
			}
			if (r.has("subjectId")) {
				Store.Subject sub = s.subjects.get(r.lng("subjectId"));
				if (sub == null) {
					return fail("话题不存在");
				}
				sh.subjectId = sub.id;
				sh.subjectName = sub.name;
			}
			if (r.has("items")) {
				int n = r.str("items").split("#\\*#").length;
				if (n < 2 || n > 4) {
					return fail("投票选项需要2到4个");
				}
				sh.items = r.str("items");
			}
			sh.id = s.next("share");
			sh.userId = uid;
			sh.createTime = now;
			sh.words = r.str("words");
			sh.pics = r.str("picsUrl");
			sh.picsTip = r.str("picsTip");
			sh.sounds = r.str("soundsUrl");
			sh.soundsLen = r.num("soundsLen", 0);
			sh.anonym = r.num("isAnonym", 0) == 1;
			sh.lon = r.dbl("longitude");
			sh.lat = r.dbl("latitude");
			sh.position = r.str("position");
			sh.showPosition = r.num("isShowPosition", 0) == 1;
			s.shares.put(sh.id, sh);
			s.addScore(me, 5);
			JSONObject o = ok();
			o.put("shareId", sh.id);
			return o;
		}
		if (path.equals("/share/deleteComment.htm") || path.endsWith("PraiseComment.htm") || path.equals("/share/praiseComment.htm")
				|| path.equals("/share/informantComment.htm")) {
			Comment c = s.comments.get(r.lng("commentId"));
			if (c == null || c.deleted) {
				return fail("评论已被删除");
			}
			if (me == null) {
				return fail("请先登录");
			}
			Share sh = s.shares.get(c.shareId);
			if (path.equals("/share/deleteComment.htm")) {
				if (c.userId != uid && sh.userId != uid) {
					return fail("只能删除自己的评论");
				}
				c.deleted = true;
			} else if (path.equals("/share/informantComment.htm")) {
				if (!c.reporters.add(uid)) {
					return fail("您已经举报过了");
				}
			} else if (path.equals("/share/praiseComment.htm")) {
				if (c.praisers.containsKey(uid)) {
					return fail("已经赞过了");
				}
				c.praisers.put(uid, now);
				notify(s, c.userId, uid, 4, sh, c, null, c.words != null ? c.words : r.str("commentWords"));
			} else if (c.praisers.remove(uid) == null) {
				return fail("还没有赞过");
			}
			return ok();
		}
		Share sh = s.shares.get(r.lng("shareId"));
		// a deleted or hidden share can still be taken out of a collection
		boolean uncollect = sh != null && path.equals("/share/deleteCollect.htm");
		if (sh == null || sh.deleted && !uncollect) {
			return fail("帖子已被删除");
		}
		if (sh.reporters.size() >= HIDE_REPORTS && sh.userId != uid && !uncollect) {
			return fail("帖子已被屏蔽");
		}
		if (path.equals("/share/getShareInfo.htm")) {
			JSONObject o = ok();
			o.put("share", share(s, sh, uid, r));
			List<Comment> hot = new ArrayList<Comment>();
			for (Comment c : s.comments.values()) {
				if (c.shareId == sh.id && visible(c) && c.praisers.size() > 0) {
					hot.add(c);
				}
			}
			Collections.sort(hot, new Comparator<Comment>() {
				public int compare(Comment a, Comment b) {
					return b.praisers.size() - a.praisers.size();
				}
			});
			JSONArray a = new JSONArray();
			for (Comment c : hot.subList(0, Math.min(3, hot.size()))) {
				a.add(comment(s, c, uid, r));
			}
			o.put("commentList", a);
			String scoreMsg = "";
			if (me != null && r.num("isGetScore", 0) == 1 && s.user(sh.userId).official && sh.rewarded.add(uid)) {
				s.addScore(me, 2);
				scoreMsg = "阅读官方推荐，获得2聊币";
			}
			o.put("scoreMsg", scoreMsg);
			return o;
		}
		if (path.equals("/share/getCommentList.htm")) {
			List<Long> ids = new ArrayList<Long>();
			for (Comment c : s.comments.values()) {
				if (c.shareId == sh.id && visible(c)) {
					ids.add(c.id);
				}
			}
			JSONArray a = new JSONArray();
			for (long id : page(ids, r, "lastId")) {
				a.add(comment(s, s.comments.get(id), uid, r));
			}
			JSONObject o = ok();
			o.put("commentList", a);
			return o;
		}
		if (path.equals("/share/getPraiseList.htm")) {
			JSONArray a = new JSONArray();
			List<Long> ids = new ArrayList<Long>(sh.praisers.keySet());
			Collections.reverse(ids);
			long before = r.lng("lastCreateTime", Long.MAX_VALUE);
			for (long id : ids) {
				long t = sh.praisers.get(id);
				if (t < before && a.size() < 10) {
					a.add(row(s, s.user(id), uid, r, t));
				}
			}
			JSONObject o = ok();
			o.put("praiseList", a);
			return o;
		}
		if (me == null) {
			return fail("请先登录");
		}
		if (path.equals("/share/commentShare.htm") || path.equals("/share/revertShare.htm")) {
			String ban = banned(s, me);
			if (ban != null) {
				return fail(ban);
			}
			if (!r.has("words") && !r.has("picsUrl") && !r.has("soundsUrl")) {
				return fail("内容不能为空");
			}
			Comment target = null;
			if (path.equals("/share/revertShare.htm")) {
				target = s.comments.get(r.lng("rcommentId"));
				if (target == null || target.deleted || target.shareId != sh.id) {
					return fail("评论已被删除");
				}
			}
			Comment c = new Comment();
			c.id = s.next("comment");
			c.shareId = sh.id;
			c.userId = uid;
			c.floor = ++sh.floors;
			c.words = r.str("words");
			c.pics = r.str("picsUrl");
			c.picsTip = r.str("picsTip");
			c.sounds = r.str("soundsUrl");
			c.soundsLen = r.num("soundsLen", 0);
			c.anonym = r.num("isAnonym", 0) == 1;
			c.createTime = now;
			c.rcommentId = target == null ? 0 : target.id;
			s.comments.put(c.id, c);
			s.addScore(me, 2);
			if (target == null) {
				notify(s, sh.userId, uid, 0, sh, c, null, sh.words);
			} else {
				notify(s, target.userId, uid, 1, sh, c, target, target.words);
			}
			JSONObject o = ok();
			o.put("commentId", c.id);
			o.put("floor", c.floor);
			return o;
		}
		if (path.equals("/share/praiseShare.htm")) {
			if (sh.praisers.containsKey(uid)) {
				return fail("已经赞过了");
			}
			sh.praisers.put(uid, now);
			notify(s, sh.userId, uid, 3, sh, null, null, sh.words);
		} else if (path.equals("/share/cancelPraiseShare.htm")) {
			if (sh.praisers.remove(uid) == null) {
				return fail("还没有赞过");
			}
		} else if (path.equals("/share/addCollect.htm")) {
			if (sh.collectors.containsKey(uid)) {
				return fail("已经收藏过了");
			}
			sh.collectors.put(uid, now);
		} else if (path.equals("/share/deleteCollect.htm")) {
			if (sh.collectors.remove(uid) == null) {
				return fail("还没有收藏");
			}
		} else if (path.equals("/share/voteShare.htm")) {
			int opt = r.num("voteOption", 0);
			if (sh.items == null || opt < 1 || opt > sh.items.split("#\\*#").length) {
				return fail("投票选项无效");
			}
			if (sh.voters.containsKey(uid)) {
				return fail("您已经投过票了");
			}
			sh.voters.put(uid, opt);
			sh.votes[opt - 1]++;
		} else if (path.equals("/share/informantShare.htm")) {
			if (!sh.reporters.add(uid)) {
				return fail("您已经举报过了");
			}
		} else if (path.equals("/share/deleteShare.htm")) {
			if (sh.userId != uid) {
				return fail("只能删除自己的帖子");
			}
			sh.deleted = true;
		}
		return ok();
	}

	/** Every share list: which shares, in which order, one page. */
	private static JSONObject lists(Store s, String path, Req r, long uid) {
		final Map<Long, Double> key = new HashMap<Long, Double>();
		List<Long> ids = new ArrayList<Long>();
		long viewer = path.contains("getUser") ? r.lng("selfId") : uid;
		int type = r.num(path.equals("/share/getNewShareList.htm") ? "listType" : "type", 1);
		double lon = r.dbl("longitude"), lat = r.dbl("latitude");
		boolean near = path.equals("/share/getNewShareList.htm") ? type == 4
				: (type == 3 || type == 4) && !Double.isNaN(lon) && !Double.isNaN(lat);
		if (near && (Double.isNaN(lon) || Double.isNaN(lat))) {
			return fail("无法获取位置信息");
		}
		if (path.equals("/share/getFriendShareList.htm") && s.user(uid) == null) {
			return fail("请先登录");
		}
		Set<Long> joined = new LinkedHashSet<Long>();
		for (Comment c : s.comments.values()) {
			if (c.userId == uid && !c.deleted) {
				joined.add(c.shareId);
			}
		}
		for (Share sh : s.shares.values()) {
			if (!visible(s, sh, viewer)) {
				continue;
			}
			boolean in;
			if (path.equals("/share/getFriendShareList.htm")) {
				in = sh.userId == uid || s.follows(uid, sh.userId) && !sh.anonym;
			} else if (path.equals("/share/getShareListByTagId.htm")) {
				in = sh.tagId == r.lng("tagId");
			} else if (path.equals("/share/getSubjectShareList.htm")) {
				in = sh.subjectId == r.lng("subjectId") && (type != 3 || near || s.user(sh.userId).official);
			} else if (path.contains("SendShareList")) {
				in = sh.userId == uid && (!sh.anonym || viewer == uid || path.equals("/share/getSendShareList.htm"));
			} else if (path.contains("ParticipationShareList")) {
				in = joined.contains(sh.id) && (!sh.anonym || sh.userId != uid || viewer == uid);
			} else {
				in = true;
			}
			if (in && near) {
				in = !Double.isNaN(sh.lon) && !Double.isNaN(sh.lat);
			}
			if (in) {
				ids.add(sh.id);
				key.put(sh.id, near ? -distance(lat, lon, sh.lat, sh.lon) : !path.equals("/share/getNewShareList.htm") && type == 2 ? hot(s, sh) : sh.id);
			}
		}
		sortDesc(ids, key);
		JSONObject o = ok();
		o.put("shareList", shares(s, page(ids, r, "lastId"), viewer, r));
		if (path.equals("/share/getNewShareList.htm") && r.num("isNeedHot", 0) == 1) {
			List<Long> hot = new ArrayList<Long>();
			for (Share sh : s.shares.values()) {
				if (visible(s, sh, viewer) && hot(s, sh) > 0) {
					hot.add(sh.id);
					key.put(sh.id, hot(s, sh));
				}
			}
			sortDesc(hot, key);
			o.put("hotShareList", shares(s, hot.subList(0, Math.min(3, hot.size())), viewer, r));
		}
		return o;
	}

	static boolean visible(Store s, Share sh, long viewer) {
		return !sh.deleted && (sh.reporters.size() < HIDE_REPORTS || sh.userId == viewer) && !s.blocked(viewer, sh.userId);
	}

	static boolean visible(Comment c) {
		return !c.deleted && c.reporters.size() < HIDE_REPORTS;
	}

	static double hot(Store s, Share sh) {
		return sh.praisers.size() * 2 + s.commentCount(sh);
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dl = Math.toRadians(lat2 - lat1), dn = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dn / 2) * Math.sin(dn / 2);
		return 12742000 * Math.asin(Math.sqrt(a));
	}

	/** Sorts ids by key, largest first (ties: newer id first). */
	static void sortDesc(List<Long> ids, final Map<Long, Double> key) {
		Collections.sort(ids, new Comparator<Long>() {
			public int compare(Long a, Long b) {
				int c = Double.compare(key.get(b), key.get(a));
				return c != 0 ? c : Long.compare(b, a);
			}
		});
	}

	static String banned(Store s, User u) {
		int d = s.banDays(u);
		return d > 0 ? "您发表的言论被多人举报，您已被禁言，还有" + d + "天可以解禁" : null;
	}

	static JSONArray shares(Store s, List<Long> ids, long viewer, Req r) {
		JSONArray a = new JSONArray();
		for (long id : ids) {
			a.add(share(s, s.shares.get(id), viewer, r));
		}
		return a;
	}

	/** A share as entity.ShareNew reads it. */
	static JSONObject share(Store s, Share sh, long viewer, Req r) {
		User a = s.user(sh.userId);
		JSONObject o = new JSONObject();
		o.put("shareId", sh.id);
		o.put("userId", sh.userId);
		o.put("nickname", a.nickname);
		o.put("userPics", r.url(a.headKey));
		o.put("userSex", a.sex);
		o.put("scoreLevel", Store.level(a.totalScore));
		Store.Cert c = s.cert(a.id);
		o.put("isCertified", c != null ? 1 : 0);
		o.put("tagName", c != null ? s.certTags.get(c.tagId).name : null);
		o.put("isOfficial", a.official ? 1 : 0);
		o.put("isAttention", viewer != 0 && s.follows(viewer, a.id) ? 1 : 0);
		o.put("isAnonym", sh.anonym ? 1 : 0);
		o.put("words", sh.words);
		StringBuilder pics = new StringBuilder();
		int n = 0;
		if (sh.pics != null) {
			for (String k : sh.pics.split(";")) {
				pics.append(n++ > 0 ? ";" : "").append(r.url(k));
			}
		}
		o.put("pics", n > 0 ? pics.toString() : null);
		o.put("picsTip", sh.picsTip);
		o.put("picsUrls", sh.pics);
		o.put("picsTips", sh.picsTip);
		o.put("picSize", n);
		o.put("sounds", r.url(sh.sounds));
		o.put("soundsLen", sh.soundsLen);
		o.put("movieUrl", r.url(sh.movie));
		o.put("moviePic", r.url(sh.moviePic));
		o.put("position", sh.showPosition ? sh.position : null);
		o.put("createTime", sh.createTime);
		JSONArray pl = new JSONArray();
		List<Long> ps = new ArrayList<Long>(sh.praisers.keySet());
		Collections.reverse(ps);
		for (long p : ps.subList(0, Math.min(10, ps.size()))) {
			pl.add(row(s, s.user(p), viewer, r, sh.praisers.get(p)));
		}
		o.put("praises", ps.size());
		o.put("praiseList", pl);
		o.put("isPraises", sh.praisers.containsKey(viewer) ? 1 : 0);
		o.put("comments", s.commentCount(sh));
		o.put("collects", sh.collectors.size());
		o.put("isCollects", sh.collectors.containsKey(viewer) ? 1 : 0);
		o.put("isHasDelete", 0);
		o.put("isEssence", 0);
		o.put("isHot", 0);
		o.put("shareType", 0);
		o.put("tagId", sh.tagId);
		Store.Tag t = s.tags.get(sh.tagId);
		o.put("tagIds", t != null ? String.valueOf(t.id) : null);
		o.put("tagNames", t != null ? t.name : null);
		o.put("subjectId", sh.subjectId);
		o.put("subjectName", sh.subjectName);
		o.put("items", sh.items);
		o.put("votesA", sh.votes[0]);
		o.put("votesB", sh.votes[1]);
		o.put("votesC", sh.votes[2]);
		o.put("votesD", sh.votes[3]);
		Integer v = sh.voters.get(viewer);
		o.put("isVote", v == null ? 0 : v);
		for (Store.Event e : s.events.values()) {
			if (sh.subjectId != 0 && e.subjectId == sh.subjectId) {
				JSONObject ev = new JSONObject();
				ev.put("activityId", e.id);
				ev.put("pics", r.url(e.picKey));
				ev.put("title", e.title);
				ev.put("city", e.city);
				ev.put("statusInfo", new String[] { "报名中", "审核中", "已开始", "已结束" }[Store.status(e, System.currentTimeMillis()) - 1]);
				o.put("activity", ev);
			}
		}
		return o;
	}

	/** A comment as entity.ShareComment reads it. */
	static JSONObject comment(Store s, Comment c, long viewer, Req r) {
		User a = s.user(c.userId);
		JSONObject o = new JSONObject();
		o.put("commentId", c.id);
		o.put("shareId", c.shareId);
		o.put("userId", c.userId);
		o.put("nickname", a.nickname);
		o.put("userPics", r.url(a.headKey));
		o.put("userSex", a.sex);
		o.put("scoreLevel", Store.level(a.totalScore));
		o.put("isAnonym", c.anonym ? 1 : 0);
		o.put("floor", c.floor);
		o.put("words", c.words);
		o.put("pics", r.url(c.pics));
		o.put("picsTip", c.picsTip);
		o.put("sounds", r.url(c.sounds));
		o.put("soundsLen", c.soundsLen);
		o.put("status", 1);
		o.put("createTime", c.createTime);
		o.put("praises", c.praisers.size());
		o.put("isPraises", c.praisers.containsKey(viewer) ? 1 : 0);
		Comment t = s.comments.get(c.rcommentId);
		if (t != null) {
			o.put("ruserId", t.userId);
			o.put("rfloor", t.floor);
			o.put("rwords", t.deleted ? null : t.words);
			o.put("rstatus", 1);
		}
		return o;
	}

	static JSONObject special(Store s, Store.Special sp, long viewer, Req r) {
		JSONObject o = new JSONObject();
		o.put("specialId", sp.id);
		o.put("objectId", sp.id);
		o.put("title", sp.title);
		o.put("shortTitle", sp.shortTitle);
		o.put("author", sp.author);
		o.put("context", sp.context);
		o.put("pics", r.url(sp.picKey));
		o.put("hits", sp.hits);
		o.put("praises", sp.praisers.size());
		o.put("isPraises", sp.praisers.contains(viewer) ? 1 : 0);
		o.put("deviceId", sp.deviceId);
		o.put("deviceName", sp.deviceName);
		o.put("logoUrl", r.url(sp.logoKey));
		o.put("factoryName", sp.factoryName);
		o.put("htmlUrl", r.site() + "/page/special.htm?specialId=" + sp.id);
		o.put("createTime", sp.createTime);
		return o;
	}

	/** Records a share notification for `to` about what `from` did (not for one's own acts). */
	static void notify(Store s, long to, long from, int type, Share sh, Comment c, Comment target, String rwords) {
		if (to == from) {
			return;
		}
		Store.Msg m = new Store.Msg();
		m.id = s.next("msg");
		m.toUserId = to;
		m.fromUserId = from;
		m.type = type;
		m.shareId = sh.id;
		m.createTime = System.currentTimeMillis();
		m.rwords = rwords;
		if (c != null && type <= 2) {
			m.commentId = c.id;
			m.ofloor = c.floor;
			m.owords = c.words;
			m.opics = c.pics;
			m.opicsTip = c.picsTip;
			m.osounds = c.sounds;
			m.osoundsLen = c.soundsLen;
		} else if (c != null) {
			m.rcommentId = c.id;
			m.rfloor = c.floor;
		}
		if (target != null) {
			m.rcommentId = target.id;
			m.rfloor = target.floor;
		}
		s.msgs.put(m.id, m);
	}

	/** A notification as entity.ShareMsg reads it. */
	static JSONObject msg(Store s, Store.Msg m, Req r) {
		User a = s.user(m.fromUserId), to = s.user(m.toUserId);
		Share sh = s.shares.get(m.shareId);
		Comment c = s.comments.get(m.commentId);
		JSONObject o = new JSONObject();
		o.put("msgId", m.id);
		o.put("userId", m.toUserId);
		o.put("shareId", m.shareId);
		o.put("msgType", m.type);
		o.put("ouserId", a.id);
		o.put("ouserPics", r.url(a.headKey));
		o.put("oheadUrl", r.url(a.headKey));
		o.put("onickname", a.nickname);
		o.put("oscoreLevel", String.valueOf(Store.level(a.totalScore)));
		o.put("oUserSex", a.sex == 1 ? 1 : 2);
		o.put("ocommentId", m.commentId);
		o.put("owords", m.owords);
		o.put("opics", r.url(m.opics));
		o.put("opicsTip", m.opicsTip);
		o.put("osounds", r.url(m.osounds));
		o.put("osoundsLen", m.osoundsLen);
		o.put("ofloor", m.ofloor);
		o.put("ruserId", m.toUserId);
		o.put("rcommentId", m.rcommentId);
		o.put("rwords", m.rwords);
		o.put("rfloor", m.rfloor);
		o.put("rnickname", to.nickname);
		o.put("createTime", m.createTime);
		o.put("shareIsAnonym", sh != null && sh.anonym ? 1 : 0);
		o.put("commentIsAnonym", c != null && c.anonym ? 1 : 0);
		return o;
	}
}
