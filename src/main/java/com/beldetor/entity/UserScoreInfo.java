/*
 * Carries a user's score, level and sign-in state as a plain Serializable value. It has no xUtils
 * table annotations, so nothing here maps it to a database table, unlike the entities alongside
 * it.
 */
package com.beldetor.entity;

import java.io.Serializable;

public class UserScoreInfo implements Serializable {
    private String femaleTitle; //女性头衔
    private int isMaxLevel; //是否超出最大等级，0：否，1：是
    /**
     * A long with no unit fixed in this class. It is 0 until it is set.
     */
    private long lastSigninTime;
    private String maleTitle; //男性头衔
    /**
     * maxScore and minScore are boxed Longs, so they are null when unset, and unboxing them into a
     * long then throws NullPointerException. The other numeric fields default to 0.
     */
    private Long maxScore;
    private Long minScore;
    private int scoreLevel; //聊币等级
    private int signinDays; //连续签到天数
    /**
     * An int total compared against the Long bounds needs a null check on those bounds first.
     */
    private int totalScore; //总聊币数

    /**
     * A fixed value of 1L keeps streams readable across compatible field additions.
     */
    private static final long serialVersionUID = 1L;

    public String getFemaleTitle() {
        return femaleTitle;
    }

    public void setFemaleTitle(String femaleTitle) {
        this.femaleTitle = femaleTitle;
    }

    public int getIsMaxLevel() {
        return isMaxLevel;
    }

    public void setIsMaxLevel(int isMaxLevel) {
        this.isMaxLevel = isMaxLevel;
    }

    public long getLastSigninTime() {
        return lastSigninTime;
    }

    public void setLastSigninTime(long lastSigninTime) {
        this.lastSigninTime = lastSigninTime;
    }

    public String getMaleTitle() {
        return maleTitle;
    }

    public void setMaleTitle(String maleTitle) {
        this.maleTitle = maleTitle;
    }

    public Long getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(Long maxScore) {
        this.maxScore = maxScore;
    }

    public Long getMinScore() {
        return minScore;
    }

    /**
     * Accepts null, which the boxed type allows and the primitive fields do not.
     */
    public void setMinScore(Long minScore) {
        this.minScore = minScore;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getSigninDays() {
        return signinDays;
    }

    public void setSigninDays(int signinDays) {
        this.signinDays = signinDays;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
