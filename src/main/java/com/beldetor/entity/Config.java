/*
 * Holds application settings and per-user state as plain fields with accessors and no logic of its
 * own, so every rule about the values lies with the code that fills and reads it. Fields start at
 * Java defaults except those with initializers: the three message switches, the tip flags and
 * isFirstOpen start true, isShowLock starts false and shareTag starts at 0. Accessors read and
 * write fields directly, with no validation, copying or synchronization.
 */
package com.beldetor.entity;

import java.util.HashMap;
import java.util.List;

/**
 * The reference fields, including actionShareList and privateChartMap, stay null until set, so
 * readers have to handle null before iterating.
 */
public class Config {

	// 话题级别
	private int topicLevel;
	// 话题说明
	private String topicTip;

	// 聊天级别
	private int chatLevel;
	// 聊天说明
	private String chatTip;
	// 私信限制说明
	private String privateChartLimitMsg;
	// 私信限制条件
	private String privateChartLimit;

	// 评论级别
	private int commentLevel;
	// 评论说明
	private String commentTip;

	// 分享说明标题
	private String shareMemoTitle;

	private String specialMemo;

	private String subjectMemo;

	// 聊天警告内容
	private String chatWarnContent;

	// 应用提示
	private String appAlertTip;

	/**
	 * A plain int with no range check here; it stays 0 until set.
	 */
	private int appDefaultIndex;

	private long surnameId;

	/**
	 * Null until set, like the other String fields.
	 */
	private String hisotryAccount;

	// 是否接收消息
	private boolean messageReceive = true;

	// 消息声音
	private boolean messageVoice = true;

	// 是否震动
	private boolean messageShake = true;

	// 通知ID
	private int notificationId;

	// 最后检查更新时间
	private long checkUpgrate;

	// 分享标签ID
	private long shareTag = 0L;

	// 评论分值说明
	private String fcommentScoreMsg;

	// 评论分值级别
	private int fcommentScoreLevel;

	// 分享分值说明
	private String fshareScoreMsg;

	// 分享分值级别
	private int fshareScoreLevel;

	// 是否显示发布提示
	private boolean publishTip = true;

	/**
	 * Starts true like the other tip flags and reads true until a setter clears it.
	 */
	private boolean controllTip = true;

	private boolean privateChatTip = true;

	private boolean tqTagTip = true;

	private boolean tqTagTip2 = true;

	// 发布状态提示
	private boolean publishStateTip = true;

	// 是否首次打开
	private boolean isFirstOpen = true;
	// 是否显示活动
	private boolean showActivity;

	// 是否显示发布分享
	private int isShowPublishShare;
	// 是否提示红包状态
	private boolean isTipShareRewar;
	// 运行条件
	private int runCondition;
	// 是否显示专题
	private boolean showSubject;

	// 是否显示专辑
	private boolean showSpecial;

	// 是否显示最热分享
	private boolean showHotShare;
	
	// 当前动态分享
	private List<ShareNew> actionShareList;
	
	// 上次加载时间
	private long lastActionShareTime;
	
	// 当前读取位置
	private int currActionShareIndex;
	
	// 推送id
	private String pushUserId;
	
	// 推送渠道id
	private String pushChannelId;

	// 密锁时间
	private long lastLockTime;

	/**
	 * The only field with an explicit false initializer; its accessors are isShowLock() and
	 * setShowLock(), so JavaBeans introspection names the property showLock.
	 */
	private boolean isShowLock = false;

	// 计费规则
	private HashMap<String, Integer> privateChartMap;

	/**
	 * 新消息
	 */
	private int newMessages;

	/**
	 * 官方公众号消息
	 */
	private int officialMsgs;

	/**
	 * 新粉丝
	 */
	private int newFans;
	
	/**
	 * 最后分享id
	 */
	private long lastShareId;
	
	/**
	 * A boolean read with a get prefix rather than is; JavaBeans introspection still maps it to
	 * the property showActivity, as it does for getMessageReceive, getMessageVoice,
	 * getMessageShake and getPublishTip.
	 */
	public boolean getShowActivity() {
		return showActivity;
	}

	public void setShowActivity(boolean showActivity) {
		this.showActivity = showActivity;
	}

	public int getCommentLevel() {
		return commentLevel;
	}

	public void setCommentLevel(int commentLevel) {
		this.commentLevel = commentLevel;
	}

	public String getCommentTip() {
		return commentTip;
	}

	public void setCommentTip(String commentTip) {
		this.commentTip = commentTip;
	}

	public int getChatLevel() {
		return chatLevel;
	}

	public void setChatLevel(int chatLevel) {
		this.chatLevel = chatLevel;
	}

	public String getChatTip() {
		return chatTip;
	}

	public void setChatTip(String chatTip) {
		this.chatTip = chatTip;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public long getSurnameId() {
		return surnameId;
	}

	public void setSurnameId(long surnameId) {
		this.surnameId = surnameId;
	}

	public String getHisotryAccount() {
		return hisotryAccount;
	}

	public void setHisotryAccount(String hisotryAccount) {
		this.hisotryAccount = hisotryAccount;
	}

	public boolean getMessageReceive() {
		return messageReceive;
	}

	public void setMessageReceive(boolean messageReceive) {
		this.messageReceive = messageReceive;
	}

	public boolean getMessageVoice() {
		return messageVoice;
	}

	public void setMessageVoice(boolean messageVoice) {
		this.messageVoice = messageVoice;
	}

	public boolean getMessageShake() {
		return messageShake;
	}

	public void setMessageShake(boolean messageShake) {
		this.messageShake = messageShake;
	}

	/**
	 * Reads 0 before any setter call, so a caller cannot tell an unset value from an explicit 0.
	 */
	public long getCheckUpgrate() {
		return checkUpgrate;
	}

	public void setCheckUpgrate(long checkUpgrate) {
		this.checkUpgrate = checkUpgrate;
	}

	public long getShareTag() {
		return shareTag;
	}

	public void setShareTag(long shareTag) {
		this.shareTag = shareTag;
	}

	public int getTopicLevel() {
		return topicLevel;
	}

	public void setTopicLevel(int topicLevel) {
		this.topicLevel = topicLevel;
	}

	public String getTopicTip() {
		return topicTip;
	}

	public void setTopicTip(String topicTip) {
		this.topicTip = topicTip;
	}

	public int getFcommentScoreLevel() {
		return fcommentScoreLevel;
	}

	public void setFcommentScoreLevel(int fcommentScoreLevel) {
		this.fcommentScoreLevel = fcommentScoreLevel;
	}

	public String getFcommentScoreMsg() {
		return fcommentScoreMsg;
	}

	public void setFcommentScoreMsg(String fcommentScoreMsg) {
		this.fcommentScoreMsg = fcommentScoreMsg;
	}

	public int getFshareScoreLevel() {
		return fshareScoreLevel;
	}

	public void setFshareScoreLevel(int fshareScoreLevel) {
		this.fshareScoreLevel = fshareScoreLevel;
	}

	public String getFshareScoreMsg() {
		return fshareScoreMsg;
	}

	public void setFshareScoreMsg(String fshareScoreMsg) {
		this.fshareScoreMsg = fshareScoreMsg;
	}

	public boolean getPublishTip() {
		return publishTip;
	}

	public void setPublishTip(boolean publishTip) {
		this.publishTip = publishTip;
	}

	public int getRunCondition() {
		return runCondition;
	}

	public void setRunCondition(int runCondition) {
		this.runCondition = runCondition;
	}

	public boolean isShowSubject() {
		return showSubject;
	}

	public void setShowSubject(boolean showSubject) {
		this.showSubject = showSubject;
	}

	public boolean isShowSpecial() {
		return showSpecial;
	}

	public void setShowSpecial(boolean showSpecial) {
		this.showSpecial = showSpecial;
	}

	public String getSubjectMemo() {
		return subjectMemo;
	}

	public void setSubjectMemo(String subjectMemo) {
		this.subjectMemo = subjectMemo;
	}

	public String getSpecialMemo() {
		return specialMemo;
	}

	public void setSpecialMemo(String specialMemo) {
		this.specialMemo = specialMemo;
	}

	public String getChatWarnContent() {
		return chatWarnContent;
	}

	public void setChatWarnContent(String chatWarnContent) {
		this.chatWarnContent = chatWarnContent;
	}

	public String getAppAlertTip() {
		return appAlertTip;
	}

	public void setAppAlertTip(String appAlertTip) {
		this.appAlertTip = appAlertTip;
	}

	public int getAppDefaultIndex() {
		return appDefaultIndex;
	}

	public void setAppDefaultIndex(int appDefaultIndex) {
		this.appDefaultIndex = appDefaultIndex;
	}

	public boolean isControllTip() {
		return controllTip;
	}

	public void setControllTip(boolean controllTip) {
		this.controllTip = controllTip;
	}

	public boolean isPrivateChatTip() {
		return privateChatTip;
	}

	public void setPrivateChatTip(boolean privateChatTip) {
		this.privateChatTip = privateChatTip;
	}

	public boolean isTqTagTip() {
		return tqTagTip;
	}

	public void setTqTagTip(boolean tqTagTip) {
		this.tqTagTip = tqTagTip;
	}

	public boolean isTqTagTip2() {
		return tqTagTip2;
	}

	public void setTqTagTip2(boolean tqTagTip2) {
		this.tqTagTip2 = tqTagTip2;
	}

	public boolean isPublishStateTip() {
		return publishStateTip;
	}

	public void setPublishStateTip(boolean publishStateTip) {
		this.publishStateTip = publishStateTip;
	}

	public String getShareMemoTitle() {
		return shareMemoTitle;
	}

	public void setShareMemoTitle(String shareMemoTitle) {
		this.shareMemoTitle = shareMemoTitle;
	}

	/**
	 * The field is named isFirstOpen, but the accessors isFirstOpen() and setFirstOpen() give the
	 * bean property the name firstOpen.
	 */
	public boolean isFirstOpen() {
		return isFirstOpen;
	}

	public void setFirstOpen(boolean isFirstOpen) {
		this.isFirstOpen = isFirstOpen;
	}

	public long getLastLockTime() {
		return lastLockTime;
	}

	public void setLastLockTime(long lastLockTime) {
		this.lastLockTime = lastLockTime;
	}

	public boolean isShowLock() {
		return isShowLock;
	}

	public void setShowLock(boolean isShowLock) {
		this.isShowLock = isShowLock;
	}

	public String getPrivateChartLimit() {
		return privateChartLimit;
	}

	public void setPrivateChartLimit(String privateChartLimit) {
		this.privateChartLimit = privateChartLimit;
	}

	public String getPrivateChartLimitMsg() {
		return privateChartLimitMsg;
	}

	public void setPrivateChartLimitMsg(String privateChartLimitMsg) {
		this.privateChartLimitMsg = privateChartLimitMsg;
	}

	/**
	 * Returns the stored map itself, not a copy, so a caller's put changes this Config; it returns
	 * null if the map was never set.
	 */
	public HashMap<String, Integer> getPrivateChartMap() {
		return privateChartMap;
	}

	/**
	 * Stores the caller's map reference, so later changes the caller makes to that map show
	 * through here.
	 */
	public void setPrivateChartMap(HashMap<String, Integer> privateChartMap) {
		this.privateChartMap = privateChartMap;
	}

	public long getLastActionShareTime() {
		return lastActionShareTime;
	}

	public void setLastActionShareTime(long lastActionShareTime) {
		this.lastActionShareTime = lastActionShareTime;
	}

	/**
	 * Returns the live list; currActionShareIndex is meant to point into it, but nothing here
	 * keeps that index within the list's size.
	 */
	public List<ShareNew> getActionShareList() {
		return actionShareList;
	}

	/**
	 * Replacing the list leaves currActionShareIndex unchanged, so the caller has to reset the
	 * index when it swaps in a shorter or different list.
	 */
	public void setActionShareList(List<ShareNew> actionShareList) {
		this.actionShareList = actionShareList;
	}

	/**
	 * No bounds check: any int can be stored, including negative values or values past the end of
	 * actionShareList.
	 */
	public int getCurrActionShareIndex() {
		return currActionShareIndex;
	}

	public void setCurrActionShareIndex(int currActionShareIndex) {
		this.currActionShareIndex = currActionShareIndex;
	}

	public boolean isShowHotShare() {
		return showHotShare;
	}

	public void setShowHotShare(boolean showHotShare) {
		this.showHotShare = showHotShare;
	}

	public String getPushUserId() {
		return pushUserId;
	}

	public void setPushUserId(String pushUserId) {
		this.pushUserId = pushUserId;
	}

	public String getPushChannelId() {
		return pushChannelId;
	}

	public void setPushChannelId(String pushChannelId) {
		this.pushChannelId = pushChannelId;
	}

	/**
	 * Starts false, unlike the tip flags; the accessors isTipShareRewar() and setTipShareRewar()
	 * give the property the name tipShareRewar.
	 */
	public boolean isTipShareRewar() {
		return isTipShareRewar;
	}

	public void setTipShareRewar(boolean isTipShareRewar) {
		this.isTipShareRewar = isTipShareRewar;
	}

	/**
	 * An int, not a boolean, so how its values map to show or hide is up to the caller; the
	 * property is named isShowPublishShare.
	 */
	public int getIsShowPublishShare() {
		return isShowPublishShare;
	}

	public void setIsShowPublishShare(int isShowPublishShare) {
		this.isShowPublishShare = isShowPublishShare;
	}

	/**
	 * The counters newMessages, officialMsgs and newFans are only ever replaced by a setter, with
	 * no increment method and no guard against negative values.
	 */
	public int getNewMessages() {
		return newMessages;
	}

	public void setNewMessages(int newMessages) {
		this.newMessages = newMessages;
	}

	public int getOfficialMsgs() {
		return officialMsgs;
	}

	public void setOfficialMsgs(int officialMsgs) {
		this.officialMsgs = officialMsgs;
	}

	public int getNewFans() {
		return newFans;
	}

	public void setNewFans(int newFans) {
		this.newFans = newFans;
	}

	public long getLastShareId() {
		return lastShareId;
	}

	public void setLastShareId(long lastShareId) {
		this.lastShareId = lastShareId;
	}
}
