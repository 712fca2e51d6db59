/*
 * Stand-in for the app's backend (can't be had here): the little seed data the stand-in server
 * starts with (users, channels, subjects, shares with pictures, events, experts, official
 * messages, config, a version, an ad). Pictures are drawn here and served by the server itself.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;

import standin.Store.Comment;
import standin.Store.Share;
import standin.Store.User;

class Seed {
	static final String PASSWORD = "123456";
	static final long H = 3600 * 1000L, D = 24 * H;

	static void apply(Store s) {
		long now = System.currentTimeMillis();
		User u1 = user(s, "13800000001", "小雨妈妈", 0, "北京", 120, now);
		User u2 = user(s, "13800000002", "阳阳爸爸", 1, "上海", 60, now);
		User u3 = user(s, "13800000003", "糖糖妈", 0, "北京", 450, now);
		User u4 = user(s, "13800000004", "育儿小助手", 0, "北京", 3000, now);
		User u5 = user(s, "13800000005", "早教李老师", 0, "广州", 200, now);
		u4.official = true;
		u2.email = "yangyang@example.com";
		u1.signinDays = 3;
		u1.lastSigninTime = now - D;
		follow(s, u1, u2, now - 9 * D);
		follow(s, u1, u3, now - 8 * D);
		follow(s, u1, u4, now - 7 * D);
		follow(s, u2, u1, now - 6 * D);
		follow(s, u3, u1, now - 5 * D);
		follow(s, u5, u3, now - 4 * D);
		child(s, u1, "小雨", 0, 98, birth(2020, 5, 1));
		child(s, u2, "阳阳", 1, 110, birth(2019, 9, 12));
		sign(s, u1, "新的一周加油", now - 5 * D);
		sign(s, u1, "今天也要元气满满", now - D);
		sign(s, u3, "科学喂养，快乐成长", now - 3 * D);

		tag(s, s.tags, "育儿经验", "分享带娃的点点滴滴", 2, 0);
		tag(s, s.tags, "妈妈穿搭", "辣妈们的穿搭心得", 0, 0);
		tag(s, s.tags, "奶爸交流", "爸爸们的地盘", 1, 0);
		tag(s, s.tags, "亲子出游", "带娃去哪儿", 2, 0);
		tag(s, s.tags, "专家问答", "认证专家来解答", 2, 1);
		tag(s, s.certTags, "营养师", "儿童营养与辅食", 2, 0);
		tag(s, s.certTags, "早教老师", "早期教育", 2, 0);
		tag(s, s.certTags, "儿科医生", "儿童健康", 2, 0);
		subject(s, "宝宝的第一次", "记录宝宝成长中的每一个第一次", now - 30 * D);
		subject(s, "周末去哪儿", "分享周末遛娃好去处", now - 20 * D);
		subject(s, "北京亲子运动会", "运动会现场分享", now - 3 * D);
		subject(s, "上海绘本分享会", "绘本分享会现场", now - D);
		subject(s, "春季亲子徒步", "徒步活动回顾", now - 40 * D);

		Store.Event e1 = event(s, u4, 3, "北京亲子运动会", "爸爸妈妈带上宝贝，一起来运动！", "北京", now - 3 * D, now + 5 * D, now + 10 * D);
		event(s, u4, 4, "上海绘本分享会", "和孩子一起读绘本", "上海", now - D, now + 2 * D, now + 4 * D);
		Store.Event e3 = event(s, u4, 5, "春季亲子徒步", "走进春天的山野", "北京", now - 40 * D, now - 30 * D, now - 25 * D);
		e1.applies.put(u3.id, 0);
		e3.applies.put(u1.id, 1);
		e3.applies.put(u3.id, 1);

		Share s1 = share(s, u1, 1, 1, "宝宝第一次自己吃饭，满桌都是饭粒，不过吃得很开心！", 2, now - 3 * H);
		s1.lon = 116.40;
		s1.lat = 39.90;
		s1.position = "北京市 东城区";
		s1.showPosition = true;
		Share s2 = share(s, u2, 3, 2, "周末带娃去公园，奶爸一个人也可以！", 1, now - 5 * H);
		s2.lon = 121.47;
		s2.lat = 31.23;
		Share s3 = share(s, u3, 5, 0, "宝宝辅食添加的顺序：先米粉，再菜泥，再果泥，一次只加一种。", 0, now - D);
		Share s4 = share(s, u4, 1, 0, "【官方】春季育儿小贴士：早晚温差大，注意给宝宝防风保暖。", 1, now - 2 * D);
		Share s5 = share(s, u1, 4, 0, "五一带娃去哪玩？", 0, now - 30 * 60 * 1000L);
		s5.items = "动物园#*#海洋馆#*#郊外露营";
		Share s6 = share(s, u3, 0, 3, "报名了亲子运动会，有一起的吗？", 1, now - 10 * 60 * 1000L);
		s6.lon = 116.46;
		s6.lat = 39.92;
		Share s7 = share(s, u5, 1, 0, "新手妈妈求助：宝宝夜里总醒怎么办？", 0, now - 2 * H);
		s7.anonym = true;
		vote(s5, u2, 1);
		vote(s5, u3, 2);

		comment(s, s1, u2, "哈哈，我家也是这样", null, now - 2 * H);
		Comment c2 = comment(s, s1, u3, "可以试试宝宝餐椅，会好很多", null, now - 90 * 60 * 1000L);
		comment(s, s1, u1, "谢谢推荐！", c2, now - 80 * 60 * 1000L);
		comment(s, s3, u1, "收藏了，很实用", null, now - 20 * H);
		c2.praisers.put(u1.id, now - 70 * 60 * 1000L);
		c2.praisers.put(u2.id, now - 60 * 60 * 1000L);
		ShareApi.notify(s, u3.id, u1.id, 4, s1, c2, null, c2.words);
		praise(s, s1, u2, now - 2 * H);
		praise(s, s1, u3, now - H);
		praise(s, s3, u1, now - 20 * H);
		praise(s, s3, u2, now - 10 * H);
		praise(s, s4, u1, now - D);
		praise(s, s4, u2, now - D);
		praise(s, s4, u3, now - D);
		praise(s, s6, u1, now - 5 * 60 * 1000L);
		s3.collectors.put(u1.id, now - 20 * H);
		s4.collectors.put(u1.id, now - D);

		Store.Special sp = special(s, "春季亲子游指南", "周边好去处一网打尽", "<h3>春季亲子游指南</h3><p>公园、植物园、郊野……带上宝贝去看春天。</p>", now - 10 * D);
		special(s, "宝宝辅食大全", "从6个月开始的辅食计划", "<h3>宝宝辅食大全</h3><p>按月龄添加，循序渐进。</p>", now - 5 * D);

		cert(s, u3, 1, "国家二级公共营养师，专注儿童营养。", now - 6 * D);
		cert(s, u5, 2, "十年幼儿园教学经验。", now - 2 * D);

		for (User u : s.users.values()) {
			if (!u.official) {
				official(s, u, 0, "欢迎加入！有任何问题都可以在这里给我们留言。", 0, 0, now - 7 * D);
				official(s, u, 3, null, s4.id, 0, now - 2 * D);
				official(s, u, 4, null, 0, sp.id, now - D);
			}
		}

		JSONObject c = s.config;
		c.put("isShowActivity", 1);
		c.put("isShowSubject", 1);
		c.put("isShowSpecial", 1);
		c.put("isShowHotShare", 1);
		c.put("isShowPublishShare", 1);
		c.put("privateChartLimit", "1,3;2,5;3,10;4,20;5,50;6,100");
		c.put("privateChartLimitMsg", "您今天最多可以和#次数#位新朋友私聊，升级后可以更多哦");
		c.put("fcommentScoreLevel", 1);
		c.put("fcommentScoreMsg", "等级达到LV1才能评论");
		c.put("fshareScoreLevel", 1);
		c.put("fshareScoreMsg", "等级不够，暂时不能在该频道发帖");
		c.put("subjectMemo", "热门话题，一起来聊");
		c.put("specialMemo", "精选专辑");
		c.put("chatWarnContent", "请文明聊天，谨防诈骗");
		c.put("appAlertTip", "");
		c.put("appDefaultIndex", 0);
		c.put("shareMemoTitle", "分享你的育儿故事");
		c.put("commentDemand", demand(1, "等级达到LV1才能评论"));
		c.put("chatDemand", demand(1, "等级达到LV1才能私聊"));
		c.put("shareDemand", demand(1, "等级达到LV1才能发帖"));
		s.addVersion(3, "1.0.1", "当前版本", 0);
		Store.Ad ad = new Store.Ad();
		ad.id = s.next("ad");
		ad.title = "北京亲子运动会报名中";
		ad.picType = "android_size1";
		ad.picKey = pic(s, "/upload/ad/seed/1", 0xff7043, 720, 1280);
		ad.url = "/page/activity.htm?activityId=" + e1.id;
		ad.begin = now - D;
		ad.end = now + 30 * D;
		s.ads.add(ad);
	}

	private static User user(Store s, String phone, String nick, int sex, String city, int score, long now) {
		User u = new User();
		u.id = s.next("user");
		u.account = u.phone = phone;
		u.nickname = nick;
		u.sex = sex;
		u.province = u.city = city;
		u.country = "中国";
		u.address = city;
		u.totalScore = score;
		u.createTime = now - 60 * D + u.id * H;
		u.age = birth(1990, (int) u.id, 1);
		s.setPassword(u, PASSWORD);
		u.headKey = pic(s, "/upload/user/seed/" + u.id, sex == 1 ? 0x42a5f5 : 0xec407a, 640, 640);
		s.users.put(u.id, u);
		return u;
	}

	private static void follow(Store s, User a, User b, long t) {
		s.following(a.id).put(b.id, t);
	}

	private static void child(Store s, User u, String name, int sex, int stature, long birth) {
		Store.Child c = new Store.Child();
		c.id = s.next("child");
		c.userId = u.id;
		c.nickname = name;
		c.sex = sex;
		c.stature = stature;
		c.birthDate = birth;
		s.children.put(c.id, c);
	}

	private static void sign(Store s, User u, String text, long t) {
		Store.Sign g = new Store.Sign();
		g.id = s.next("sign");
		g.userId = u.id;
		g.text = text;
		g.createTime = t;
		s.signs.put(g.id, g);
		u.mySign = text;
	}

	private static void tag(Store s, java.util.Map<Long, Store.Tag> into, String name, String intro, int sex, int certified) {
		Store.Tag t = new Store.Tag();
		t.id = s.next(into == s.tags ? "tag" : "certTag");
		t.name = name;
		t.intro = intro;
		t.sex = sex;
		t.seq = (int) t.id;
		t.isCertified = certified;
		t.picKey = pic(s, "/upload/tag/seed/" + (into == s.tags ? "" : "c") + t.id, 0x26a69a + (int) t.id * 0x1020, 240, 240);
		into.put(t.id, t);
	}

	private static void subject(Store s, String name, String words, long t) {
		Store.Subject sub = new Store.Subject();
		sub.id = s.next("subject");
		sub.name = name;
		sub.words = words;
		sub.createTime = t;
		sub.picKey = pic(s, "/upload/subject/seed/" + sub.id, 0xffa726, 480, 360);
		s.subjects.put(sub.id, sub);
	}

	private static Store.Event event(Store s, User org, long subjectId, String title, String shortTitle, String city, long rb, long re, long b) {
		Store.Event e = new Store.Event();
		e.id = s.next("event");
		e.userId = org.id;
		e.subjectId = subjectId;
		e.title = title;
		e.shortTitle = shortTitle;
		e.city = city;
		e.context = "<h3>" + title + "</h3><p>" + shortTitle + "</p><p>地点：" + city + "</p>";
		e.recruitBegin = rb;
		e.recruitEnd = re;
		e.begin = b;
		e.end = b + 6 * H;
		e.picKey = pic(s, "/upload/activity/seed/" + e.id, 0x66bb6a, 718, 450);
		s.events.put(e.id, e);
		return e;
	}

	private static Share share(Store s, User u, long tagId, long subjectId, String words, int pics, long t) {
		Share sh = new Share();
		sh.id = s.next("share");
		sh.userId = u.id;
		sh.tagId = tagId;
		sh.subjectId = subjectId;
		sh.subjectName = subjectId > 0 ? s.subjects.get(subjectId).name : null;
		sh.words = words;
		sh.createTime = t;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pics; i++) {
			String l = pic(s, "/upload/share/seed/" + sh.id + "_" + i, 0x5c6bc0 + i * 0x203000, 720, 540);
			sb.append(i > 0 ? ";" : "").append(l.replace("l.jpg", "s.jpg"));
		}
		sh.pics = pics > 0 ? sb.toString() : null;
		sh.picsTip = pics == 1 ? "640,480" : null;
		s.shares.put(sh.id, sh);
		return sh;
	}

	private static void vote(Share sh, User u, int opt) {
		sh.voters.put(u.id, opt);
		sh.votes[opt - 1]++;
	}

	private static Comment comment(Store s, Share sh, User u, String words, Comment target, long t) {
		Comment c = new Comment();
		c.id = s.next("comment");
		c.shareId = sh.id;
		c.userId = u.id;
		c.floor = ++sh.floors;
		c.words = words;
		c.createTime = t;
		c.rcommentId = target == null ? 0 : target.id;
		s.comments.put(c.id, c);
		if (target == null) {
			ShareApi.notify(s, sh.userId, u.id, 0, sh, c, null, sh.words);
		} else {
			ShareApi.notify(s, target.userId, u.id, 1, sh, c, target, target.words);
		}
		return c;
	}

	private static void praise(Store s, Share sh, User u, long t) {
		sh.praisers.put(u.id, t);
		ShareApi.notify(s, sh.userId, u.id, 3, sh, null, null, sh.words);
	}

	private static Store.Special special(Store s, String title, String shortTitle, String html, long t) {
		Store.Special sp = new Store.Special();
		sp.id = s.next("special");
		sp.title = title;
		sp.shortTitle = shortTitle;
		sp.author = "育儿小助手";
		sp.context = html;
		sp.createTime = t;
		sp.picKey = pic(s, "/upload/special/seed/" + sp.id, 0xab47bc, 720, 400);
		s.specials.put(sp.id, sp);
		return sp;
	}

	private static void cert(Store s, User u, long tagId, String intro, long t) {
		Store.Cert c = new Store.Cert();
		c.userId = u.id;
		c.tagId = tagId;
		c.introduce = intro;
		c.status = 1;
		c.createTime = t;
		c.coverKey = pic(s, "/upload/certify/seed/" + u.id, 0x8d6e63, 640, 640).replace("l.jpg", "s.jpg");
		s.certs.put(u.id, c);
	}

	private static void official(Store s, User u, int type, String words, long shareId, long specialId, long t) {
		Store.Official m = new Store.Official();
		m.id = s.next("official");
		m.userId = u.id;
		m.msgType = type;
		m.words = words;
		m.shareId = shareId;
		m.specialId = specialId;
		m.createTime = t;
		s.officials.put(m.id, m);
	}

	private static JSONObject demand(int level, String msg) {
		JSONObject o = new JSONObject();
		o.put("scoreLevel", level);
		o.put("msg", msg);
		return o;
	}

	private static long birth(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c.getTimeInMillis();
	}

	/** Draws a picture, stores it as dir/l.jpg and a small dir/s.jpg; returns the l.jpg key. */
	static String pic(Store s, String dir, int rgb, int w, int h) {
		s.files.put(dir + "/l.jpg", jpeg(rgb, w, h));
		s.files.put(dir + "/s.jpg", jpeg(rgb, Math.max(1, w / 4), Math.max(1, h / 4)));
		return dir + "/l.jpg";
	}

	static byte[] jpeg(int rgb, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = new Color(rgb & 0xffffff);
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(c.brighter());
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", bo);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bo.toByteArray();
	}
}
