/*
 * Stand-in for the app's backend storage (the real backend can't be had here): the in-memory state
 * the stand-in server answers from. Callers synchronize on the Store.
 */
package standin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

public class Store {
	static final int[] LEVEL_MIN = { 0, 50, 150, 400, 1000, 2500 };
	static final String[] FEMALE = { "新手妈妈", "进阶妈妈", "达人妈妈", "资深妈妈", "明星妈妈", "传奇妈妈" };
	static final String[] MALE = { "新手爸爸", "进阶爸爸", "达人爸爸", "资深爸爸", "明星爸爸", "传奇爸爸" };
	static final long DAY = 24L * 3600 * 1000;

	public static class User {
		public long id, createTime, age, lastSigninTime, banUntil, fansSeen;
		public String account, pwdSalt, pwdHash, nickname, headKey, phone, email, pendingEmail, apiId, imei;
		public String country, province, city, address, mySign = "";
		public int sex, apiType, totalScore, signinDays, views;
		public boolean official;
		public final Set<Long> reporters = new HashSet<Long>();
	}

	public static class Child {
		public long id, userId, birthDate;
		public String nickname;
		public int sex, stature;
	}

	public static class Sign {
		public long id, userId, createTime;
		public String text;
	}

	public static class Share {
		public long id, userId, tagId, subjectId, createTime;
		public String words, pics, picsTip, sounds, subjectName, items, position, movie, moviePic;
		public int soundsLen, floors;
		public boolean anonym, deleted, showPosition;
		public double lon = Double.NaN, lat = Double.NaN;
		public final int[] votes = new int[4];
		public final Map<Long, Integer> voters = new HashMap<Long, Integer>();
		public final LinkedHashMap<Long, Long> praisers = new LinkedHashMap<Long, Long>();
		public final LinkedHashMap<Long, Long> collectors = new LinkedHashMap<Long, Long>();
		public final Set<Long> reporters = new HashSet<Long>();
		/** users who got the reading reward of an official share */
		public final Set<Long> rewarded = new HashSet<Long>();
	}

	public static class Comment {
		public long id, shareId, userId, rcommentId, createTime;
		public int floor, soundsLen;
		public String words, pics, picsTip, sounds;
		public boolean anonym, deleted;
		public final LinkedHashMap<Long, Long> praisers = new LinkedHashMap<Long, Long>();
		public final Set<Long> reporters = new HashSet<Long>();
	}

	/** A share channel or a certification tag. */
	public static class Tag {
		public long id;
		public String name, intro, picKey;
		public int scoreLevel, sex = 2, seq, isCertified, isHide;
	}

	public static class Subject {
		public long id, createTime;
		public String name, picKey, words;
	}

	public static class Special {
		public long id, createTime, deviceId;
		public String title, shortTitle, author, context, picKey, deviceName, logoKey, factoryName;
		public int hits;
		public final Set<Long> praisers = new HashSet<Long>();
	}

	public static class Event {
		public long id, userId, subjectId, recruitBegin, recruitEnd, begin, end;
		public String title, shortTitle, picKey, city, context;
		public int views;
		/** applicant id -> applyStatus (0 pending, 1 accepted, 2 refused), in apply order */
		public final LinkedHashMap<Long, Integer> applies = new LinkedHashMap<Long, Integer>();
	}

	public static class Cert {
		public long userId, tagId, createTime;
		public String coverKey, introduce;
		/** 0 pending, 1 certified */
		public int status;
	}

	/** A share notification (ShareMsg): o* = what the actor wrote, r* = the recipient's own text. */
	public static class Msg {
		public long id, toUserId, fromUserId, shareId, commentId, rcommentId, createTime;
		public int type, ofloor, rfloor;
		public String owords, opics, opicsTip, osounds, rwords;
		public int osoundsLen;
		public boolean read;
	}

	public static class Official {
		public long id, userId, shareId, specialId, createTime;
		/** true = sent by the user to the official account */
		public boolean send, read;
		public int msgType, type, soundsLen;
		public String words, pics, picsTip, sounds;
	}

	public static class Version {
		public int code, force, appType;
		public String name, describe, fileKey;
	}

	public static class Ad {
		public long id, begin, end;
		public String title, picKey, url, picType;
	}

	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final Map<Long, Child> children = new LinkedHashMap<Long, Child>();
	public final Map<Long, Sign> signs = new LinkedHashMap<Long, Sign>();
	public final Map<Long, Share> shares = new LinkedHashMap<Long, Share>();
	public final Map<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
	public final Map<Long, Tag> tags = new LinkedHashMap<Long, Tag>();
	public final Map<Long, Tag> certTags = new LinkedHashMap<Long, Tag>();
	public final Map<Long, Subject> subjects = new LinkedHashMap<Long, Subject>();
	public final Map<Long, Special> specials = new LinkedHashMap<Long, Special>();
	public final Map<Long, Event> events = new LinkedHashMap<Long, Event>();
	public final Map<Long, Cert> certs = new LinkedHashMap<Long, Cert>();
	public final Map<Long, Msg> msgs = new LinkedHashMap<Long, Msg>();
	public final Map<Long, Official> officials = new LinkedHashMap<Long, Official>();
	public final List<Version> versions = new ArrayList<Version>();
	public final List<Ad> ads = new ArrayList<Ad>();
	/** follower -> (followed -> time) */
	public final Map<Long, LinkedHashMap<Long, Long>> follows = new HashMap<Long, LinkedHashMap<Long, Long>>();
	/** user -> (blocked user -> time) */
	public final Map<Long, LinkedHashMap<Long, Long>> blacks = new HashMap<Long, LinkedHashMap<Long, Long>>();
	/** reports of users: {reporter, target, type, pics, time} */
	public final List<JSONObject> userReports = new ArrayList<JSONObject>();
	public final Map<Long, JSONObject> pushBindings = new HashMap<Long, JSONObject>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final Map<String, String> codes = new HashMap<String, String>();
	public final Set<String> verifiedPhones = new HashSet<String>();
	public final JSONObject config = new JSONObject();
	private final Map<String, Long> seqs = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();

	long next(String kind) {
		Long n = seqs.get(kind);
		n = n == null ? 1 : n + 1;
		seqs.put(kind, n);
		return n;
	}

	public User user(long id) {
		return users.get(id);
	}

	/** By account, bound phone or activated email. */
	public User byLogin(String acc) {
		for (User u : users.values()) {
			if (acc.equals(u.account) || acc.equals(u.phone) || u.email != null && acc.equalsIgnoreCase(u.email)) {
				return u;
			}
		}
		return null;
	}

	public User byNickname(String n) {
		for (User u : users.values()) {
			if (n.equals(u.nickname)) {
				return u;
			}
		}
		return null;
	}

	public User byApi(String apiId, int apiType) {
		for (User u : users.values()) {
			if (apiId.equals(u.apiId) && u.apiType == apiType) {
				return u;
			}
		}
		return null;
	}

	public void setPassword(User u, String plain) {
		u.pwdSalt = Long.toHexString(random.nextLong());
		u.pwdHash = hash(u.pwdSalt + plain);
	}

	public boolean checkPassword(User u, String plain) {
		return u.pwdHash != null && u.pwdHash.equals(hash(u.pwdSalt + plain));
	}

	private static String hash(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Makes a 6-digit code for a phone, account or email; printed instead of sent. */
	public String newCode(String key) {
		String c = String.format("%06d", random.nextInt(1000000));
		codes.put(key, c);
		System.out.println("[standin] verification code for " + key + ": " + c);
		return c;
	}

	public boolean checkCode(String key, String code) {
		return key != null && code != null && code.trim().equals(codes.get(key));
	}

	public boolean follows(long a, long b) {
		LinkedHashMap<Long, Long> m = follows.get(a);
		return m != null && m.containsKey(b);
	}

	public LinkedHashMap<Long, Long> following(long a) {
		LinkedHashMap<Long, Long> m = follows.get(a);
		if (m == null) {
			follows.put(a, m = new LinkedHashMap<Long, Long>());
		}
		return m;
	}

	/** followed user's fans: fan -> time */
	public LinkedHashMap<Long, Long> fans(long b) {
		LinkedHashMap<Long, Long> m = new LinkedHashMap<Long, Long>();
		for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : follows.entrySet()) {
			Long t = e.getValue().get(b);
			if (t != null) {
				m.put(e.getKey(), t);
			}
		}
		return m;
	}

	public LinkedHashMap<Long, Long> blackList(long a) {
		LinkedHashMap<Long, Long> m = blacks.get(a);
		if (m == null) {
			blacks.put(a, m = new LinkedHashMap<Long, Long>());
		}
		return m;
	}

	public boolean blocked(long viewer, long author) {
		return viewer != 0 && blackList(viewer).containsKey(author);
	}

	/** 1-based score level. */
	public static int level(int score) {
		int l = 0;
		while (l + 1 < LEVEL_MIN.length && score >= LEVEL_MIN[l + 1]) {
			l++;
		}
		return l + 1;
	}

	public void addScore(User u, int pts) {
		u.totalScore += pts;
	}

	/** Days of a ban left (0 = none); 3 distinct reporters ban a user for 7 days. */
	public int banDays(User u) {
		long left = u.banUntil - System.currentTimeMillis();
		return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
	}

	public Cert cert(long userId) {
		Cert c = certs.get(userId);
		return c != null && c.status == 1 ? c : null;
	}

	/** Certifies a pending application (the review a real backend's staff would do). */
	public boolean approveCert(long userId) {
		Cert c = certs.get(userId);
		if (c == null) {
			return false;
		}
		c.status = 1;
		c.createTime = System.currentTimeMillis();
		return true;
	}

	public int commentCount(Share s) {
		int n = 0;
		for (Comment c : comments.values()) {
			if (c.shareId == s.id && !c.deleted) {
				n++;
			}
		}
		return n;
	}

	/** 1 recruiting, 2 reviewing, 3 started, 4 ended */
	public static int status(Event e, long now) {
		return now < e.recruitEnd ? 1 : now < e.begin ? 2 : now < e.end ? 3 : 4;
	}

	public Version addVersion(int code, String name, String describe, int force) {
		Version v = new Version();
		v.code = code;
		v.name = name;
		v.describe = describe;
		v.force = force;
		v.fileKey = "/apk/beldetor-" + name + ".apk";
		files.put(v.fileKey, ("standin package " + name).getBytes(StandInServer.UTF8));
		versions.add(v);
		return v;
	}
}
