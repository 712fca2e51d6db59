/*
 * Stand-in for the app's backend (can't be had here): accounts, login, verification codes,
 * passwords, profile, children, signatures, sign-in score, region, push binding.
 */
package standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.StandInServer.Req;
import standin.Store.User;

class UserApi extends Api {
	static final String[] PATHS = { "/user/login.htm", "/user/apiLogin.htm", "/user/apiRegister.htm", "/user/register.htm",
			"/user/sendRegisterVerifyCode.htm", "/user/checkVerifyCode.htm", "/user/isExistNickname.htm", "/user/isExistEmail.htm",
			"/user/forgetPwd.htm", "/user/verifyCode.htm", "/user/resetPwd.htm", "/user/modifyPwd.htm", "/user/logout.htm",
			"/user/signIn.htm", "/user/getScoreInfo.htm", "/user/modifyHeadImg.htm", "/user/modifyInfo.htm", "/user/modifyEmail.htm",
			"/user/activateEmail.htm", "/user/checkEmailStatus.htm", "/user/emailActivate.htm", "/user/sendVerifyCode.htm",
			"/user/modifyPhoneNum.htm", "/user/child/getByUserId.htm", "/user/child/add.htm", "/user/child/modify.htm",
			"/user/child/remove.htm", "/user/getMySign.htm", "/user/modifyMySign.htm", "/user/deleteMySign.htm",
			"/user/modifyRegion.htm", "/push/bind.htm", "/push/unBind.htm" };

	static JSONObject handle(Store s, String path, Req r) {
		long now = System.currentTimeMillis();
		if (path.equals("/user/login.htm")) {
			String acc = r.str("account"), pwd = plain(r.str("password"));
			if (acc == null || pwd == null) {
				return fail("请输入账号和密码");
			}
			User u = s.byLogin(acc);
			if (u == null) {
				for (User p : s.users.values()) {
					if (acc.equalsIgnoreCase(p.pendingEmail)) {
						JSONObject o = fail("邮箱未激活");
						o.put("ret", "2");
						o.put("userId", p.id);
						return o;
					}
				}
				return fail("账号不存在");
			}
			if (!s.checkPassword(u, pwd)) {
				return fail("密码错误");
			}
			u.imei = r.str("phoneImie");
			return loginResult(s, u, r);
		}
		if (path.equals("/user/apiLogin.htm")) {
			User u = r.has("apiId") ? s.byApi(r.str("apiId"), r.num("apiType", 0)) : null;
			return u == null ? fail("用户不存在") : loginResult(s, u, r);
		}
		if (path.equals("/user/sendRegisterVerifyCode.htm")) {
			String phone = r.str("phoneNum");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号");
			}
			if (s.byLogin(phone) != null) {
				return fail("该手机号已注册");
			}
			s.newCode(phone);
			return ok();
		}
		if (path.equals("/user/checkVerifyCode.htm")) {
			if (!s.checkCode(r.str("phoneNum"), r.str("verifyCode"))) {
				return fail("验证码错误");
			}
			s.verifiedPhones.add(r.str("phoneNum"));
			return ok();
		}
		if (path.equals("/user/isExistNickname.htm") || path.equals("/user/isExistEmail.htm")) {
			String n = r.str(path.contains("Email") ? "email" : "nickname");
			if (n == null) {
				return fail("参数不能为空");
			}
			JSONObject o = ok();
			o.put("result", (path.contains("Email") ? s.byLogin(n) : s.byNickname(n)) == null ? "1" : "0");
			return o;
		}
		if (path.equals("/user/register.htm") || path.equals("/user/apiRegister.htm")) {
			boolean api = path.equals("/user/apiRegister.htm");
			String phone = r.str("mobile"), nick = r.str("nickname"), pwd = plain(r.str("password"));
			if (nick == null) {
				return fail("请输入昵称");
			}
			if (api ? r.str("apiId") == null : phone == null || pwd == null) {
				return fail("参数不完整");
			}
			if (!api && s.byLogin(phone) != null) {
				return fail("该手机号已注册");
			}
			if (!api && !s.verifiedPhones.contains(phone)) {
				return fail("请先验证手机号");
			}
			if (api && s.byApi(r.str("apiId"), r.num("apiType", 0)) != null) {
				return fail("该账号已注册");
			}
			if (s.byNickname(nick) != null) {
				return fail("昵称已存在");
			}
			User u = new User();
			u.id = s.next("user");
			u.createTime = now;
			u.nickname = nick;
			u.sex = r.num("sex", 0) == 1 ? 1 : 0;
			u.headKey = r.str("headUrl");
			u.imei = r.str("phoneImie");
			if (api) {
				u.apiId = r.str("apiId");
				u.apiType = r.num("apiType", 0);
				u.account = "api" + u.apiType + "_" + u.apiId;
			} else {
				u.account = u.phone = phone;
				s.setPassword(u, pwd);
				s.verifiedPhones.remove(phone);
			}
			s.users.put(u.id, u);
			return api ? loginResult(s, u, r) : ok();
		}
		if (path.equals("/user/forgetPwd.htm")) {
			String acc = r.str("account");
			if (acc == null || s.byLogin(acc) == null) {
				return fail("账号不存在");
			}
			s.newCode(acc);
			return ok();
		}
		if (path.equals("/user/verifyCode.htm") || path.equals("/user/resetPwd.htm")) {
			String acc = r.str("account");
			User u = acc == null ? null : s.byLogin(acc);
			if (u == null) {
				return fail("账号不存在");
			}
			if (!s.checkCode(acc, r.str("code"))) {
				return fail("验证码错误");
			}
			if (path.equals("/user/resetPwd.htm")) {
				String pwd = plain(r.str("password"));
				if (pwd == null || pwd.length() < 6) {
					return fail("密码至少6位");
				}
				s.setPassword(u, pwd);
				s.codes.remove(acc);
			}
			return ok();
		}
		User u = s.user(r.lng("userId"));
		if (path.equals("/user/emailActivate.htm")) {
			for (User p : s.users.values()) {
				if (r.has("email") && r.str("email").equalsIgnoreCase(p.pendingEmail) && s.checkCode(p.pendingEmail, r.str("code"))) {
					if (p.account != null && p.account.contains("@")) {
						p.account = p.pendingEmail;
					}
					p.email = p.pendingEmail;
					p.pendingEmail = null;
					return ok();
				}
			}
			return fail("激活链接无效");
		}
		if (u == null) {
			return fail("用户不存在");
		}
		if (path.equals("/push/bind.htm")) {
			JSONObject b = new JSONObject();
			for (String k : new String[] { "puserId", "channelId", "deviceType", "version", "target" }) {
				b.put(k, r.str(k));
			}
			s.pushBindings.put(u.id, b);
			return ok();
		}
		if (path.equals("/push/unBind.htm")) {
			s.pushBindings.remove(u.id);
			return ok();
		}
		if (path.equals("/user/logout.htm")) {
			u.imei = null;
			return ok();
		}
		if (path.equals("/user/modifyPwd.htm")) {
			String o = plain(r.str("opassword")), n = plain(r.str("npassword"));
			if (o == null || !s.checkPassword(u, o)) {
				return fail("原密码错误");
			}
			if (n == null || n.length() < 6) {
				return fail("新密码至少6位");
			}
			s.setPassword(u, n);
			return ok();
		}
		if (path.equals("/user/signIn.htm")) {
			if (u.lastSigninTime > 0 && dayStart(u.lastSigninTime) == dayStart(now)) {
				return fail("今天已经签到过了");
			}
			u.signinDays = u.lastSigninTime > 0 && dayStart(u.lastSigninTime) == dayStart(now) - Store.DAY ? u.signinDays + 1 : 1;
			u.lastSigninTime = now;
			int pts = signPoints(u.signinDays);
			s.addScore(u, pts);
			JSONObject o = ok();
			o.putAll(scoreInfo(u));
			o.put("nowScore", pts);
			o.put("nextScore", signPoints(u.signinDays + 1));
			return o;
		}
		if (path.equals("/user/getScoreInfo.htm")) {
			JSONObject o = ok();
			o.putAll(scoreInfo(u));
			return o;
		}
		if (path.equals("/user/modifyHeadImg.htm")) {
			if (!r.has("headUrl")) {
				return fail("请上传头像");
			}
			u.headKey = r.str("headUrl");
			JSONObject o = ok();
			o.put("headUrl", r.url(u.headKey));
			return o;
		}
		if (path.equals("/user/modifyInfo.htm")) {
			String key = r.str("key"), v = r.str("keyValue");
			if (v == null) {
				return fail("修改内容不能为空");
			}
			if ("sex".equals(key)) {
				u.sex = "1".equals(v) ? 1 : 0;
			} else if ("age".equals(key)) {
				u.age = r.lng("keyValue");
			} else if ("nickname".equals(key)) {
				User o = s.byNickname(v);
				if (o != null && o != u) {
					return fail("昵称已存在");
				}
				u.nickname = v;
			} else {
				return fail("不支持的修改项");
			}
			return ok();
		}
		if (path.equals("/user/modifyEmail.htm")) {
			String email = r.str("email"), pwd = plain(r.str("password"));
			if (pwd == null || !s.checkPassword(u, pwd)) {
				return fail("密码错误");
			}
			if (email == null || !email.contains("@")) {
				return fail("请输入正确的邮箱");
			}
			User o = s.byLogin(email);
			if (o != null && o != u) {
				return fail("该邮箱已被使用");
			}
			u.pendingEmail = email;
			mailLink(s, email, r);
			return ok();
		}
		if (path.equals("/user/activateEmail.htm")) {
			if (u.pendingEmail == null) {
				return fail("没有待激活的邮箱");
			}
			mailLink(s, u.pendingEmail, r);
			return ok();
		}
		if (path.equals("/user/checkEmailStatus.htm")) {
			JSONObject o = ok();
			o.put("result", u.pendingEmail == null && u.email != null ? 1 : 0);
			return o;
		}
		if (path.equals("/user/sendVerifyCode.htm")) {
			String phone = r.str("phoneNum");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号");
			}
			User o = s.byLogin(phone);
			if (o != null) {
				return fail(o == u ? "已绑定" : "该手机号已被绑定");
			}
			s.newCode(phone);
			return ok();
		}
		if (path.equals("/user/modifyPhoneNum.htm")) {
			String phone = r.str("phoneNum");
			if (!s.checkCode(phone, r.str("verifyCode"))) {
				return fail("验证码错误");
			}
			if (u.account != null && !u.account.contains("@")) {
				u.account = phone;
			}
			u.phone = phone;
			s.codes.remove(phone);
			return ok();
		}
		if (path.equals("/user/child/getByUserId.htm")) {
			JSONArray a = new JSONArray();
			for (Store.Child c : s.children.values()) {
				if (c.userId == u.id) {
					JSONObject o = new JSONObject();
					o.put("childId", c.id);
					o.put("nickname", c.nickname);
					o.put("sex", String.valueOf(c.sex));
					o.put("stature", String.valueOf(c.stature));
					o.put("birthDate", String.valueOf(c.birthDate));
					a.add(o);
				}
			}
			JSONObject o = ok();
			o.put("childList", a);
			return o;
		}
		if (path.startsWith("/user/child/")) {
			Store.Child c;
			if (path.endsWith("add.htm")) {
				c = new Store.Child();
				c.userId = u.id;
			} else {
				c = s.children.get(r.lng("childId"));
				if (c == null || c.userId != u.id) {
					return fail("孩子信息不存在");
				}
				if (path.endsWith("remove.htm")) {
					s.children.remove(c.id);
					return ok();
				}
			}
			if (r.has("nickname")) {
				c.nickname = r.str("nickname");
			}
			if (c.nickname == null) {
				return fail("请输入孩子昵称");
			}
			c.sex = r.has("sex") ? r.num("sex", 0) : c.sex;
			c.stature = r.has("stature") ? r.num("stature", 0) : c.stature;
			c.birthDate = r.has("birthDate") ? r.lng("birthDate") : c.birthDate;
			if (c.id == 0) {
				c.id = s.next("child");
				s.children.put(c.id, c);
			}
			JSONObject o = ok();
			o.put("childId", c.id);
			return o;
		}
		if (path.equals("/user/getMySign.htm")) {
			List<Long> ids = new ArrayList<Long>();
			for (Store.Sign g : s.signs.values()) {
				if (g.userId == u.id) {
					ids.add(0, g.id);
				}
			}
			JSONArray a = new JSONArray();
			for (long id : page(ids, r, "lastId")) {
				Store.Sign g = s.signs.get(id);
				JSONObject o = new JSONObject();
				o.put("logId", g.id);
				o.put("userId", g.userId);
				o.put("mySign", g.text);
				o.put("createTime", g.createTime);
				a.add(o);
			}
			JSONObject o = ok();
			o.put("mySignList", a);
			return o;
		}
		if (path.equals("/user/modifyMySign.htm")) {
			String t = r.str("mySign");
			if (t != null && t.length() > 30) {
				return fail("签名最多30个字");
			}
			u.mySign = t == null ? "" : t;
			if (t != null) {
				Store.Sign g = new Store.Sign();
				g.id = s.next("sign");
				g.userId = u.id;
				g.text = t;
				g.createTime = now;
				s.signs.put(g.id, g);
			}
			return ok();
		}
		if (path.equals("/user/deleteMySign.htm")) {
			Store.Sign g = s.signs.get(r.lng("logId"));
			if (g == null || g.userId != u.id) {
				return fail("签名不存在");
			}
			Store.Sign latest = null;
			for (Store.Sign x : s.signs.values()) {
				if (x.userId == u.id) {
					latest = x;
				}
			}
			s.signs.remove(g.id);
			boolean clear = g == latest && g.text.equals(u.mySign);
			if (clear) {
				u.mySign = "";
			}
			JSONObject o = ok();
			o.put("isClear", clear ? "1" : "0");
			return o;
		}
		// /user/modifyRegion.htm
		u.country = r.str("country");
		u.province = r.str("province");
		u.city = r.str("city");
		u.address = r.str("address");
		return ok();
	}

	static JSONObject loginResult(Store s, User u, Req r) {
		JSONObject o = ok();
		o.put("result", user(s, u, u.id, r, true));
		return o;
	}

	/** The BASE64 password as sent by the app, decoded; null when missing or not base64. */
	static String plain(String b64) {
		try {
			return b64 == null ? null : new String(java.util.Base64.getDecoder().decode(b64.trim()), StandInServer.UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The activation mail, printed: the code doubles as the link's token. */
	private static void mailLink(Store s, String email, Req r) {
		String c = s.newCode(email);
		System.out.println("[standin] activation link for " + email + ": " + r.site() + "/user/emailActivate.htm?email="
				+ email + "&code=" + c);
	}

	static int signPoints(int days) {
		return Math.min(days, 7) * 2;
	}

	static long dayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
