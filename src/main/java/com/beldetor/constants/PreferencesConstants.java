/*
 * String keys under which each kind of saved preference data is stored; the last two keys belong
 * to the lock feature.
 */
package com.beldetor.constants;

public class PreferencesConstants {
	// 配置信息
	public final static String CONFIG_INFO_KEY = "config_info_key";

	// 用户登录信息
	public final static String USER_INFO_KEY = "user_info_key";

	// 认证信息
	public final static String CERTIFIED_TAG_INFO_KEY = "certified_tag_info_key";

	// 官方消息信息
	public final static String OFFICIAL_MM_KEY = "official_mm_key";
	
	// 我的锁
	public final static String MY_LOCK_KEY = "mylock";
	public final static String MY_LOCK_MODE_KEY = "mylockInStealthMode";
}
