/*
 * Holds the integer command tokens that tag messages exchanged between clients and the server.
 * Each request token has a matching response token made by setting the top bit, so a response
 * equals its request OR 0x80000000. Codes from 0x1100 to 0x3100 cover messaging, presence, file
 * upload, logout and friend requests. Codes from 0x11000 to 0x92000 cover invites, control and cr
 * exchanges. Some tokens, such as the split, notice and system message ones, have no response
 * constant.
 */
package net.symeto.ap.util;

public class CommandConstants {

    /* Server 2 Client User Online */
    public static final int TOK_TO_CLIENT_UONLINE = 0x1300;
    /**
     * With the top bit set, a response token is negative as a Java int: 0x80001300 is -2147478784,
     * so code that reads tokens as unsigned values must widen or mask them before comparing.
     */
    public static final int TOK_TO_CLIENT_UONLINE_RESP = 0x80001300;

    /* Server 2 Client User Offline */
    public static final int TOK_TO_CLIENT_UUNONLINE = 0x1400;
    public static final int TOK_TO_CLIENT_UUNONLINE_RESP = 0x80001400;

    /* Client 2 Server Device Online */
    public static final int TOK_FROM_CLIENT_DONLINE = 0x1500;
    public static final int TOK_FROM_CLIENT_DONLINE_RESP = 0x80001500;

    /* Server 2 Client Device Online */
    public static final int TOK_TO_CLIENT_DONLINE = 0x1700;
    public static final int TOK_TO_CLIENT_DONLINE_RESP = 0x80001700;

    /* Client 2 Server Device OffLine */
    public static final int TOK_FROM_CLIENT_DUNONLINE = 0x1600;
    /**
     * Values are declared out of numeric order: 0x1600 here comes after 0x1700 above, so check
     * values, not positions, before choosing a new code.
     */
    public static final int TOK_FROM_CLIENT_DUNONLINE_RESP = 0x80001600;

    /* Server 2 Client Device OffLine */
    public static final int TOK_TO_CLIENT_DUNONLINE = 0x1800;
    public static final int TOK_TO_CLIENT_DUNONLINE_RESP = 0x80001800;

    /* Send user msg to server */
    public static final int TOK_FROM_CLIENT_MSG = 0x1100;
    /* user send msg response */
    public static final int TOK_FROM_CLIENT_RESP_MSG = 0x80001100;

    /* user receive msg from server */
    public static final int TOK_TO_CLIENT_MSG = 0x1200;
    /* user receive msg response */
    public static final int TOK_TO_CLIENT_RESP_MSG = 0x80001200;

    /**
     * The ready pair follows the same rule: 0x1900 | 0x80000000 gives 0x80001900.
     */
    public static final int TOK_READY = 0x1900;
    public static final int TOK_RESP_READY = 0x80001900;

    public static final int TOK_FILE_UPLOAD = 0x2000;
    public static final int TOK_FILE_UPLOAD_RESP = 0x80002000;
    
    /**
     * Neither this token nor the notice token below has a response constant.
     */
    public static final int TOK_SPLITED = 0x2100;
    
    public static final int TOK_TO_CLIENT_NOTICE = 0x2200;
    
    /**
     * 用户注销发送到服务器
     */
    public static final int TOK_FROM_CLIENT_LOGOUT = 0x2300;
    public static final int TOK_FROM_CLIENT_LOGOUT_RESP = 0x80002300;
    
    /**
     * 服务器发送注销到用户
     */
    public static final int TOK_TO_CLIENT_LOGOUT = 0x2400;
    public static final int TOK_TO_CLIENT_LOGOUT_RESP = 0x80002400;
    
    /**
     * 用户请求添加好友
     */
    public static final int TOK_FROM_CLIENT_ADD_FRIEND_REQUEST = 0x2500;
    public static final int TOK_FROM_CLIENT_ADD_FRIEND_REQUEST_RESP = 0x80002500;
    
    /**
     * 服务器通知被添加的用户
     */
    public static final int TOK_TO_CLIENT_ADD_FRIEND_REQUEST = 0x2600;
    public static final int TOK_TO_CLIENT_ADD_FRIEND_REQUEST_RESP = 0x80002600;
    
    /**
     * 用户同意添加对方为好友
     */
    public static final int TOK_FROM_CLIENT_ADD_FRIEND_AGREE = 0x2700;
    public static final int TOK_FROM_CLIENT_ADD_FRIEND_AGREE_RESP = 0x80002700;
    
    /**
     * 服务器通知请求方
     */
    public static final int TOK_TO_CLIENT_ADD_FRIEND_AGREE = 0x2800;
    public static final int TOK_TO_CLIENT_ADD_FRIEND_AGREE_RESP = 0x80002800;
    
    public static final int TOK_TO_CLIENT_SYS_OFFICIAL_MSG = 0x3000;
    
    /**
     * 主机发起控制命令
     */
    public static final int TOK_FROM_CLIENT_CONTROL = 0x15000;
    /**
     * The rule still holds for five-digit codes: 0x15000 | 0x80000000 gives 0x80015000.
     */
    public static final int TOK_FROM_CLIENT_CONTROL_RESP = 0x80015000;
    
    public static final int TOK_TO_CLIENT_CONTROL = 0x16000;
    public static final int TOK_TO_CLIENT_CONTROL_RESP = 0x80016000;
    
    /**
     * 邀请好友上线
     */
    public static final int TOK_FROM_CLIENT_INVITE = 0x11000;
    public static final int TOK_FROM_CLIENT_INVITE_RESP = 0x80011000;
    
    public static final int TOK_TO_CLIENT_INVITE = 0x12000;
    public static final int TOK_TO_CLIENT_INVITE_RESP = 0x80012000;
    
    public static final int TOK_FROM_CLIENT_INVITE_RESULT = 0x13000;
    public static final int TOK_FROM_CLIENT_INVITE_RESULT_RESP = 0x80013000;
    
    public static final int TOK_TO_CLIENT_INVITE_RESULT = 0x14000;
    public static final int TOK_TO_CLIENT_INVITE_RESULT_RESP = 0x80014000;

    
    /**
     * 普通消息
     */
    public static final int TOK_TO_CLIENT_OFFICIAL_MSG = 0X2900;
    /**
     * The hex literal already has type int with this bit pattern, so the cast does not change the
     * value.
     */
    public static final int TOK_TO_CLIENT_OFFICIAL_MSG_RESP = (int)0X80002900;
    
    public static final int TOK_FROM_CLIENT_OFF_CONTROL = 0X17000;
    public static final int TOK_FROM_CLIENT_OFF_CONTROL_RESP = (int)0X80017000;
    
    public static final int TOK_TO_CLIENT_OFF_CONTROL = 0X18000;
    public static final int TOK_TO_CLIENT_OFF_CONTROL_RESP = (int)0X80018000;
    
    /**
     * 手机用户撤销邀请。
     */
    public static final int TOK_FROM_CLIENT_UNINVITE = 0X19000;
    public static final int TOK_FROM_CLIENT_UNINVITE_RESP = (int)0X80019000;
    
    /**
     * 0x20000 is distinct from the file upload token 0x2000 only by one extra zero, so a new code
     * must be checked against both ranges.
     */
    public static final int TOK_TO_CLIENT_UNINVITE = 0X20000;
    public static final int TOK_TO_CLIENT_UNINVITE_RESP = (int)0X80020000;
    
    /**
     * PC 主机发送cr
     */
    public static final int TOK_FROM_CLIENT_CR = 0X91000;
    public static final int TOK_FROM_CLIENT_CR_RESP = (int)0X80091000;
    
    /**
     * Like the notice and system message tokens, this server-to-client cr token has no response
     * constant.
     */
    public static final int TOK_TO_CLIENT_CR = 0X92000;

    public static final int TOK_TO_CLIENT_SYS_MSG = 0X3100;

    /**
     * The private constructor stops the class from being instantiated, so it serves only as a
     * holder of static constants.
     */
    private CommandConstants() {}
}
