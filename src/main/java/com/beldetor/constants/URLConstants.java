/*
 * Collects the request paths the client uses, grouped by server area: app version, config and ads;
 * user accounts, verification and blacklists; push binding; certification and tags; official
 * messages; friends; subjects, specials and shares; new-message lists; and follow lists. All
 * entries but two are paths that start with a slash and end in .htm, so they have to be joined to
 * a server base before use. The two WeChat entries are complete https URLs with format
 * placeholders. Because every value is a compile-time constant, Java inlines it into the classes
 * that use it, so changing one means recompiling those callers.
 */
package com.beldetor.constants;

/**
 * Has no instance state; every member is a static final String, and names prefixed TOPIC_ mostly
 * point at /share paths, so read the path rather than the prefix to see which area a call hits.
 */
public class URLConstants {

	/**
	 * Shares the /app prefix with CONFIG_URL below and GET_AD_LIST_URL further down.
	 */
	public static final String VERSION_URL = "/app/getVersion.htm";

	public static final String CONFIG_URL = "/app/getConfig.htm";

	/**
	 * LOGIN_URL and SIGNIN_URL are different paths, /user/login.htm and /user/signIn.htm, so
	 * swapping them sends a request to the wrong action.
	 */
	public static final String LOGIN_URL = "/user/login.htm";

	/**
	 * Bind and unbind are separate paths under /push, and each is called on its own.
	 */
	public static final String BAIDU_PUSH_BIND_URL = "/push/bind.htm";

	public static final String BAIDU_PUSH_UNBIND_URL = "/push/unBind.htm";

	public static final String SIGNIN_URL = "/user/signIn.htm";

	/**
	 * One of four separate verification-code paths in this class, alongside sendVerifyCode,
	 * checkVerifyCode and sendRegisterVerifyCode below; each names its own server action.
	 */
	public static final String VERIFY_CODE_URL = "/user/verifyCode.htm";

	public static final String FORGET_PWD_URL = "/user/forgetPwd.htm";

	/**
	 * Starts the email group of isExistEmail, modifyEmail, checkEmailStatus and activateEmail, all
	 * under /user.
	 */
	public static final String IS_EXIST_EMAIL_URL = "/user/isExistEmail.htm";

	public static final String MODIFY_EMAIL_URL = "/user/modifyEmail.htm";

	public static final String CHECK_EMAIL_STATUS_URL = "/user/checkEmailStatus.htm";

	public static final String ACTIVATE_EMAIL_URL = "/user/activateEmail.htm";

	/**
	 * Registration has its own send-code path, USER_SEND_REGISTER_VERIFY_CODE_URL, separate from
	 * the general send-code path.
	 */
	public static final String USER_REGISTER_URL = "/user/register.htm";

	public static final String USER_SEND_VERIFY_CODE_URL = "/user/sendVerifyCode.htm";

	public static final String USER_CHECK_VERIFY_CODE_URL = "/user/checkVerifyCode.htm";

	/**
	 * The path ends in modifyPhoneNum; callers reach it through the constant name exactly as
	 * spelled here.
	 */
	public static final String USER_MODIFY_PHONE_NUL_URL = "/user/modifyPhoneNum.htm";

	public static final String USER_SEND_REGISTER_VERIFY_CODE_URL = "/user/sendRegisterVerifyCode.htm";

	/**
	 * Checks a nickname by name, as IS_EXIST_EMAIL_URL does for an email; the two are separate
	 * paths.
	 */
	public static final String USER_NICKNAME_ISEXIST_URL = "/user/isExistNickname.htm";

	public static final String SCORE_INFO_URL = "/user/getScoreInfo.htm";

	// third login

	public static final String WEIXIN_GET_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code";

	/**
	 * Like the token URL above, a full https address to be filled by String.format through
	 * positional placeholders: here %1$s takes the access token and %2$s the openid, e.g.
	 * String.format(WEIXIN_GET_USERINFO_URL, token, openId). The token URL takes the app id,
	 * secret and code in that order, with grant_type fixed to authorization_code. String.format
	 * does no URL encoding, so an argument with reserved characters has to be encoded first.
	 */
	public static final String WEIXIN_GET_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%1$s&openid=%2$s";

	/**
	 * API_LOGIN_URL and API_REGISTER_URL are relative /user paths on the app's own server, unlike
	 * the two absolute WeChat URLs.
	 */
	public static final String API_LOGIN_URL = "/user/apiLogin.htm";

	public static final String API_REGISTER_URL = "/user/apiRegister.htm";

	// 举报用户
	public final static String INFORMANT_USER_URL = "/user/informantUser.htm";
	// 黑名单
	public final static String BLACK_USER_URL = "/user/blackUser.htm";
	// 获取黑名单
	public final static String GET_BLACK_USER_URL = "/user/getBlackUserList.htm";
	// 解除黑名单
	public final static String REMOVE_BLACK_USER_URL = "/user/unBlackUser.htm";
	// 用户socket操作时间列表
	public final static String GET_USER_SOCKET_OPERATE_TIME_URL = "/user/getUserSocketOpTimeList.htm";

	// 添加认证
	public final static String CERTIFIED_APPLY_URL = "/certified/apply.htm";

	// 获取用户所有认证信息
	public final static String CERTIFIED_GET_URL = "/certified/get.htm";

	// 获取所有标签
	public final static String CERTIFIED_GET_ALL_TAGS_URL = "/user/tag/getAllTags.htm";

	// 获取标签下的用户信息
	public final static String GET_CERTIFIED_LIST_BY_ID_URL = "/certified/getListByTagId.htm";

	// 获取最近认证的用户信息
	public final static String GET_CERTIFIED_LATELY_LIST_URL = "/certified/getLatelyList.htm";

	// 官方消息已读
	public static final String OFFICIAL_MM_READ_URL = "/official/hasRead.htm";

	// 官方发送消息
	public static final String OFFICIAL_MM_SEND_URL = "/official/sendMsg.htm";

	// 官方消息列表
	public static final String OFFICIAL_MESSAGE_URL = "/official/getList.htm";

	// 官方未阅读消息
	public static final String MESSAGE_CHECK_URL = "/official/getUnreadsMsg.htm";

	// /////////////////////////////////////////////////////////////////////////
	// / friend api

	// 查看好友
	public static final String FRIEND_GET_URL = "/sex/viewFriend.htm";

	// /////////////////////////////////////////////////////////////////////////
	// // topic api

	// 获取标签列表
	public static final String TOPIC_TAG_URL = "/share/getTagList.htm";
	// 获取专题
	public static final String TOPIC_SUBJECT_URL = "/subject/getListByType.htm";
	// 获取最近专题
	public static final String TOPIC_SUBJECT_lately_URL = "/subject/getLatelyList.htm";
	// 获取推荐的专辑
	public static final String GET_RECOM_SPECIAL_URL = "/play/special/getSpecial.htm";
	// 专辑点赞
	public static final String GET_RECOM_SPECIAL_PRAISE_URL = "/play/special/praise.htm";
	// 获取专辑
	public static final String TOPIC_GET_THEMELIST_URL = "/play/special/getList.htm";
	// 根据标签获取分享
	public static final String TOPIC_GET_TAGSHARELIST_URL = "/share/getShareListByTagId.htm";
	// 获取好友分享
	public static final String TOPIC_GET_FRIENDSHARELIST_URL = "/share/getFriendShareList.htm";
	// 发表分享
	public static final String TOPIC_PUBLISH_URL = "/share/releaseShare.htm";
	// 分享赠予红包
	public static final String RERWARD_SHARE_URL = "/share/reward/add.htm";
	// 更新红包感谢状态
	public static final String RERWARD_UPDATE_THANKS_URL = "/share/reward/updateIsThanks.htm";
	// 分享点赞
	public static final String TOPIC_PRAISE_SHARE_URL = "/share/praiseShare.htm";
	// 取消分享点赞
	public static final String TOPIC_CANCEL_PRAISE_SHARE_URL = "/share/cancelPraiseShare.htm";
	// 评论分享点赞
	public static final String TOPIC_PRAISE_COMMENT_URL = "/share/praiseComment.htm";
	// 取消评论分享点赞
	public static final String TOPIC_CANCEL_PRAISE_COMMENT_URL = "/share/cancelPraiseComment.htm";
	// 删除分享信息
	public static final String TOPIC_DELETE_SHARE_URL = "/share/deleteShare.htm";
	// 分享评论
	public static final String TOPIC_COMMENT_URL = "/share/commentShare.htm";
	// 回复评论
	public static final String TOPIC_COMMENT_REPLY_URL = "/share/revertShare.htm";
	// 删除分享评论
	public static final String TOPIC_DELETE_COMMENT_URL = "/share/deleteComment.htm";
	// 分享投票
	public static final String TOPIC_VOTE_SHARE_URL = "/share/voteShare.htm";
	// 举报评论
	public final static String TOPIC_INFORMANT_COMMENT_URL = "/share/informantComment.htm";
	// 举报分享
	public final static String TOPIC_INFORMANT_SHARE_URL = "/share/informantShare.htm";
	// 删除收藏
	public final static String TOPIC_DELETE_COLLECT_URL = "/share/deleteCollect.htm";
	// 添加收藏
	public final static String TOPIC_ADD_COLLECT_URL = "/share/addCollect.htm";

	// /////////////////////////////////////////////////////////////////////////
	// / Unmsg api

	// 获取新消息列表
	public final static String TOPIC_GET_UNMSG_LIST_URL = "/share/getNewMsgList.htm";
	/**
	 * Sits in the new-message group but is served from /share, next to getNewMsgList.
	 */
	public final static String TOPIC_GET_COMMENT_LIST_URL = "/share/getCommentList.htm";
	/**
	 * The praise list is a third, separate /share endpoint in the same group.
	 */
	public final static String TOPIC_GET_PRAISE_LIST_URL = "/share/getPraiseList.htm";

	// /////////////////////////////////////////////////////////////////////////
	// / user api

	// 获取分享信息
	public final static String TOPIC_INFO_URL = "/share/getShareInfo.htm";
	// 获取最新分享
	public final static String TOPIC_GET_NEWSHARELIST_URL = "/share/getNewShareList.htm";
	// 获取发送内容
	public final static String TOPIC_GET_SENDSHARELIST_URL = "/share/getSendShareList.htm";
	// 获取专题分享
	public final static String TOPIC_GET_SUBJECT_SHARE_LIST_URL = "/share/getSubjectShareList.htm";
	// 获取参与内容
	public final static String TOPIC_GET_PARTICIPATIONSHARE_URL = "/share/getParticipationShareList.htm";
	// 获取收藏列表
	public final static String TOPIC_GET_SHARECOLLECTLIST_URL = "/share/getCollectShareList.htm";
	// 获取用户发表列表
	public final static String TOPIC_GET_USERSENDSHARELIST_URL = "/share/getUserSendShareList.htm";
	// 获取用户参与列表
	public final static String TOPIC_GET_USERPARTICIPATIONSHARE_URL = "/share/getUserParticipationShareList.htm";

	// 获取分享红包列表
	public static final String GET_RERWARD_LIST_URL = "/share/reward/getByShareId.htm";
	// 获取已发红包列表
	public static final String GET_RERWARDED_SHARELIST_URL = "/share/getRewardShareList.htm";
	// 获取广告列表
	public static final String GET_AD_LIST_URL = "/app/getAdList.htm";

	// 关注
	public final static String ATTENTION_ATTENTION_URL = "/user/attentionUser.htm";
	// 取消关注
	public final static String ATTENTION_UNATTENTION__URL = "/user/unAttentionUser.htm";
	// 获取关注
	public final static String ATTENTION_LIST_URL = "/user/getAttentionUserList.htm";
	// 获取粉丝
	public final static String FANS_LIST_URL = "/user/getFansList.htm";

}
