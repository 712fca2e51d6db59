/*
 * Describes a user in every role the app shows: the signed-in account, a friend, or a row of a
 * list. It gathers login data, profile texts and pictures, place, level and score figures, follow
 * and fan counts, and coded flags. fastjson reads and writes it through the getters and setters,
 * and the bean is also serializable. Fields that a given source does not send stay at their
 * defaults, 0 or null, so a zero often means "not sent" rather than a real value.
 */
package com.beldetor.entity;

import java.io.Serializable;

/** The user (self, friends, list rows): a fastjson bean, kept as JSON in the preferences. */
public class User implements Serializable {

	/**
	 * A fixed version keeps serialized copies compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id that tells users apart; it stays 0 when the source carried none.
	 */
	private long userId;
	/**
	 * A second id beside userId; a bean can carry both, and the class does not tie them together.
	 */
	private long friendId;
	private String account;
	private String password;	// plain text, kept locally for the automatic login
	private String apiId;
	private int apiType;
	private String nickname;
	private String headUrl;
	private int sex;	// 0 female, 1 male
	/**
	 * A text of its own beside the coded sex; the setters do not keep the two in step.
	 */
	private String sexName;
	/**
	 * Because this holds a birth date rather than a number of years, the years must be worked out
	 * from the current time. For example, a value 10 × 365 days before now, 315,360,000,000 ms
	 * back, means about ten years.
	 */
	private long age;	// birth date, ms
	private String email;
	private String phoneNum;
	private String country;
	private String province;
	private String city;
	private String address;
	private String childNames;
	private String mySign;
	private String tagName;
	private String introduce;
	private String coverPic;
	/**
	 * A second cover string beside coverPic; neither is derived from the other here.
	 */
	private String absCoverPic;
	/**
	 * Level figures are stored as given; nothing here computes the level or keeps totalScore
	 * between minScore and maxScore.
	 */
	private int scoreLevel;
	private int totalScore;
	private int minScore;
	private int maxScore;
	/**
	 * One title per sex is kept; sex (0 female, 1 male) tells which of the two fits this user.
	 */
	private String femaleTitle;
	private String maleTitle;
	private int isMaxLevel;
	private int signinDays;
	private long lastSigninTime;
	/**
	 * nowScore and nextScore are stored separately from totalScore and are not derived from it by
	 * this class.
	 */
	private int nowScore;
	private int nextScore;
	/**
	 * A nested bean that stays null when the source omits it, so readers must check before use.
	 */
	private UserScoreInfo userScoreInfo;
	private int attentionNum;
	private int fansNum;
	private int viewHomepages;
	private int isAttention;	// 1 = followed
	private int isBanSpeak;	// 0 no, 1 for banSpeakDays days, 2 device banned
	/**
	 * Read together with isBanSpeak; it gives the length of the ban only in the case isBanSpeak is
	 * 1.
	 */
	private int banSpeakDays;
	private int isCertified;
	private long createTime;
	private int newMessages;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getApiId() {
		return apiId;
	}

	public void setApiId(String apiId) {
		this.apiId = apiId;
	}

	public int getApiType() {
		return apiType;
	}

	public void setApiType(int apiType) {
		this.apiType = apiType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSexName() {
		return sexName;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public long getAge() {
		return age;
	}

	public void setAge(long age) {
		this.age = age;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getChildNames() {
		return childNames;
	}

	public void setChildNames(String childNames) {
		this.childNames = childNames;
	}

	public String getMySign() {
		return mySign;
	}

	public void setMySign(String mySign) {
		this.mySign = mySign;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getAbsCoverPic() {
		return absCoverPic;
	}

	public void setAbsCoverPic(String absCoverPic) {
		this.absCoverPic = absCoverPic;
	}

	public int getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(int scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getMinScore() {
		return minScore;
	}

	public void setMinScore(int minScore) {
		this.minScore = minScore;
	}

	public int getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(int maxScore) {
		this.maxScore = maxScore;
	}

	public String getFemaleTitle() {
		return femaleTitle;
	}

	public void setFemaleTitle(String femaleTitle) {
		this.femaleTitle = femaleTitle;
	}

	public String getMaleTitle() {
		return maleTitle;
	}

	public void setMaleTitle(String maleTitle) {
		this.maleTitle = maleTitle;
	}

	public int getIsMaxLevel() {
		return isMaxLevel;
	}

	public void setIsMaxLevel(int isMaxLevel) {
		this.isMaxLevel = isMaxLevel;
	}

	public int getSigninDays() {
		return signinDays;
	}

	public void setSigninDays(int signinDays) {
		this.signinDays = signinDays;
	}

	public long getLastSigninTime() {
		return lastSigninTime;
	}

	public void setLastSigninTime(long lastSigninTime) {
		this.lastSigninTime = lastSigninTime;
	}

	public int getNowScore() {
		return nowScore;
	}

	public void setNowScore(int nowScore) {
		this.nowScore = nowScore;
	}

	public int getNextScore() {
		return nextScore;
	}

	public void setNextScore(int nextScore) {
		this.nextScore = nextScore;
	}

	public UserScoreInfo getUserScoreInfo() {
		return userScoreInfo;
	}

	public void setUserScoreInfo(UserScoreInfo userScoreInfo) {
		this.userScoreInfo = userScoreInfo;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getViewHomepages() {
		return viewHomepages;
	}

	public void setViewHomepages(int viewHomepages) {
		this.viewHomepages = viewHomepages;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getIsBanSpeak() {
		return isBanSpeak;
	}

	public void setIsBanSpeak(int isBanSpeak) {
		this.isBanSpeak = isBanSpeak;
	}

	public int getBanSpeakDays() {
		return banSpeakDays;
	}

	public void setBanSpeakDays(int banSpeakDays) {
		this.banSpeakDays = banSpeakDays;
	}

	public int getIsCertified() {
		return isCertified;
	}

	public void setIsCertified(int isCertified) {
		this.isCertified = isCertified;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getNewMessages() {
		return newMessages;
	}

	public void setNewMessages(int newMessages) {
		this.newMessages = newMessages;
	}
}
