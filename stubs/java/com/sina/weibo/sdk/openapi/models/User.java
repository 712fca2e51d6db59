/* Plain stand-in for the Sina Weibo SDK, written from this app's calls:
 * com.sina.weibo.sdk.openapi.models.User, a Weibo profile parsed from the JSON of UsersAPI.show. */
package com.sina.weibo.sdk.openapi.models;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class User {
	public String name;
	public String gender;
	public String avatar_hd;

	/** The profile, or null when the text is not a JSON object. */
	public static User parse(String json) {
		JSONObject o;
		try {
			o = JSON.parseObject(json);
		} catch (RuntimeException e) {
			return null;
		}
		if (o == null) {
			return null;
		}
		User u = new User();
		u.name = o.getString("name");
		u.gender = o.getString("gender");
		u.avatar_hd = o.getString("avatar_hd");
		return u;
	}
}
