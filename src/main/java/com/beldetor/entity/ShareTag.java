/*
 * Maps a tag to the xUtils table share_tag, keyed by tagId, with every other field stored under
 * the column named in its annotation. tagId carries @NoAutoIncrement, so the caller supplies it
 * and the database never generates it. The accessors only read and write fields, without checks.
 * No serialVersionUID is declared, so Java derives one from the class structure, and changing
 * fields changes it.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * The table name share_tag is fixed here. Renaming it points the class at a different table.
 */
@Table(name = "share_tag")
public class ShareTag implements Serializable {

    /**
     * tagName : ,标签名称
     * scoreLevel : 0,'聊币等级'
     * tagId : 0,'标签id'
     * intro : ''标签简介
     * picUrl : ''标签主图
     * sex : 1,适用性别：1：男生，2：女生
     * seq : 0,顺序
     * updateTime : 0,更新时间
     * tagHot : 0 热门指数
     */

    @Id(column = "tagId")
    @NoAutoIncrement
    private long tagId;
    @Column(column = "tagName")
    private String tagName;
    @Column(column = "scoreLevel")
    private int scoreLevel;//聊币等级
    @Column(column = "intro")
    private String intro; //简介

    @Column(column = "picUrl")
    private String picUrl;
    /**
     * Per the list above, only 1 and 2 are meaningful. A default 0 means the value was never set.
     */
    @Column(column = "sex")
    private int sex; //1：男生，2：女生
    /**
     * An ordering number stored as given. The class itself never sorts tags by it.
     */
    @Column(column = "seq")
    private int seq;
    /**
     * Stored as a long with no unit fixed in this class.
     */
    @Column(column = "updateTime")
    private long updateTime;
    @Column(column = "tagHot")
    private int tagHot;
    @Column(column = "isDevice")
    private int isDevice;//是否该登陆设备; 1：YES  0：NO
    /**
     * A 0/1 flag kept as an int, so values other than 0 and 1 are accepted without complaint.
     */
    @Column(column = "isHide")
    private int isHide;//是否只保留最新一条。 1：YES  0：NO
    @Column(column = "isCertified")
    private int isCertified; //是否认证

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Stores the URL without validation. A null or empty value is kept.
     */
    public void setPicUrl(String picUrl) {

        this.picUrl = picUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getTagHot() {
        return tagHot;
    }

    public void setTagHot(int tagHot) {
        this.tagHot = tagHot;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }


    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getIsDevice() {
        return isDevice;
    }

    public void setIsDevice(int isDevice) {
        this.isDevice = isDevice;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public int getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(int isCertified) {
        this.isCertified = isCertified;
    }
}
