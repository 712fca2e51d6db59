package com.beldetor.constants;

/**
 * 广播常量类
 * 
 * 
 */
public class ActionConstants {
    // 登陆显示
    public static final String ACTION_LOGIN_SHOW = "com.beldetor.ACTION_LOGIN_SHOW";

    // 选择日期
    public static final String ACTION_ACTIVITY_SELECT_DATE = "com.beldetor.ACTION_ACTIVITY_SELECT_DATE";

    // 退出登录
    public static final String ACTION_LOGOUT = "com.beldetor.ACTION_LOGOUT";

    // 被踢出
    public static final String ACTION_KICK_OUT = "com.beldetor.ACTION_KICK_OUT";

    // 登录成功
    public static final String ACTION_LOGIN_SUCCESS = "com.beldetor.ACTION_LOGIN_SUCCESS";

    // 消息
    public static final String ACTION_MESSAGE = "com.beldetor.ACTION_MESSAGE";

    // 官方消息
    public static final String ACTION_MESSAGE_OFFICIAL = "com.beldetor.ACTION_MESSAGE_OFFICIAL";

    // 回应消息
    public static final String ACTION_MESSAGE_RESPONSE = "com.beldetor.ACTION_MESSAGE_RESPONSE";

    // 更改分享
    public static final String ACTION_MESSAGE_CHANGE_SHARE = "com.beldetor.ACTION_MESSAGE_CHANGE_SHARE";

    // 聊天
    public static final String ACTION_MESSAGE_CHAT = "com.beldetor.ACTION_CHAT_MESSAGE";

    // 评论成功
    public static final String ACTION_SHARE_COMMENT_SUCCESS = "com.beldetor.ACTION_SHARE_COMMENT_SUCCESS";
    // 更新分值
    public static final String ACTION_USER_SCORE_CHANGE_MESSAGE = "com.beldetor.ACTION_USER_SCORE_CHANGE_MESSAGE";
    // 微信支付
    public static final String ACTION_MESSAGE_WX_PAY_RESULT = "com.beldetor.ACTION_MESSAGE_WX_PAY_RESULT";
    // 动态加载配置
    public static final String LOAD_CONFIG = "com.beldetor.LOAD_CONFIG";
}
