/*
 * Holds app-wide values: the page size, storage directories under an lmz folder on external
 * storage, screen-size slots, platform codes and timer intervals in milliseconds.
 */
package com.beldetor.constants;

import android.os.Environment;

public class Constants {
    /**
     * 页面容量
     */
    public final static int PAGE_SIZE = 20;

    /**
     * Computed once, when the class is first initialized; each derived path ends in a slash so a
     * file name can be appended, e.g. APK_PATH + APK_NAME gives <storage>/lmz/apk/lmz.apk.
     */
    public static final String BASE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/lmz";
    public static final String RECORD_PATH = BASE_PATH + "/record/";
    public static final String APK_PATH = BASE_PATH + "/apk/";
    public static final String DEVICE_PATH = BASE_PATH + "/device/";

    public static final String APK_NAME = "lmz.apk";

    // 屏幕大小
    public static int SCREEN_WIDTH = 0;
    /**
     * Not final and 0 until some code assigns it, so any read before that gets 0.
     */
    public static int SCREEN_HEIGHT = 0;

    // 平台编号
    public static int API_TYPE_QQ = 1;
    /**
     * Platform codes are mutable statics rather than constants, so any code can reassign them.
     */
    public static int API_TYPE_WEIBO = 2;
    public static int API_TYPE_WEIXIN = 3;

    // 检查更新间隔 单位毫秒
    public static final long UPGRADE_CHECK_TIMEINTERVAL = 5 * 24 * 60 * 60 * 1000;

    // 检查消息间隔 单位毫秒
    public static final int MESSAGE_CHECK_TIMEINTERVAL = 30 * 1000;

    // 定时处理过期消息
    public static final int MESSAGE_CLEAR_TIMEINTERVAL = 5 * 60 * 1000;

    // 分享刷新定时器
    public static final int SHARE_REFRESH_TIMEINTERVAL = 5 * 60 * 1000;
    
    // 分值定时器
    public static final int SCORE_INFO_TIMEINTERVAL = 5 * 60 * 1000;
}
