/*
 * Holds one shared post as a row of the xUtils-mapped table shareNew. Each @Column field is stored
 * under the column named in its annotation, and shareId is the primary key. The key has
 * @NoAutoIncrement, so the database never assigns it and callers must set it before saving. Fields
 * marked @Transient live only in memory and come back as 0 or null when a row is read back. The
 * other members are plain getters and setters with no checks, so nulls, negative counts and
 * out-of-list codes are stored exactly as given.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

@Table(name = "shareNew")
public class ShareNew implements Serializable {

    /**
     * A fixed serialVersionUID lets instances serialized before a compatible edit, such as an
     * added field, still deserialize. Changing the number makes those earlier streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7844961666531290845L;
    /**
     * subjectId : 0,'专题id'
     * subjectName : '',专题名称
     * words : '',文字内容
     * pics : '',图片base64格式，以|分隔
     * picsTip : '',图片介绍内容，以|分隔
     * sounds : '',音频url或base64内容
     * soundsLen : 0,音频长度
     * shareId : 0,'分享id'
     * praises : 0,'聊豆数'
     * comments : 0,'评论数'
     * isEssence : 1,'精华，1：正常，2：精华'
     * userId : '用户id'
     * nickname : '',昵称
     * isPraises:0,是否已赞，0：未赞，1：已赞
     * isAnonym:是否匿名
     * userPics:用户头像，以|分隔
     * scoreLevel:'聊币等级'
     * tagIds:标签ID
     * tagNames:标签名称
     * userSex:用户性别，1：男，2：女，12：无头像
     * shareType:'分享栏目，1：美女集，2：大家晒，3：校园聊，4：吃货煲，5:其它',
     * votesA:'A项投票数',
     * votesB:'B项投票数',
     * votesC:'C项投票数',
     * votesD:'D项投票数',
     * isVote:'是否已投票，0：未投票，1：已投票'
     * movieUrl:"视频URL"
     * moviePic:"视频预览图"
     */
    @Column(column = "words")
    private String words;
    /**
     * Several images are packed into one text column. The entity never splits or joins the '|'
     * parts, so that work and keeping them aligned with picsTip fall to the callers.
     */
    @Column(column = "pics")
    private String pics;
    @Column(column = "picsTip")
    private String picsTip;
    @Column(column = "sounds")
    private String sounds;
    /**
     * Stored as a bare int with no range check. A value of 0 cannot tell "no audio" apart from
     * "length not set".
     */
    @Column(column = "soundsLen")
    private int soundsLen;
    @Column(column = "isHasDelete")
    private int isHasDelete;
    @Column(column = "praises")
    private int praises;
    @Column(column = "comments")
    private int comments;
    /**
     * The values listed above are 1 and 2, not 0 and 1. A newly constructed object therefore holds
     * 0, which is neither state until a setter or a database load fills it in.
     */
    @Column(column = "isEssence")
    private int isEssence;
    /**
     * The poster id is a long here, while the list above shows it quoted like text. Callers must
     * convert it before storing it.
     */
    @Column(column = "userId")
    private long userId;
    @Column(column = "nickname")
    private String nickname;
    @Column(column = "position")
    private String position;
    @Column(column = "collects")
    private int collects;
    @Id(column = "shareId")
    @NoAutoIncrement
    private long shareId;
    @Column(column = "isPraises")
    private int isPraises;//是否已赞，0：未赞，1：已赞
    @Column(column = "isCollects")
    private int isCollects;
    /**
     * A long with no unit fixed in this class. Whatever unit the source uses is stored unchanged.
     */
    @Column(column = "createTime")
    private long createTime;
    @Column(column = "isAnonym")
    private int isAnonym;
    @Column(column = "userPics")
    private String userPics;
    @Column(column = "scoreLevel")
    private int scoreLevel;//聊币等级
    @Column(column = "tagIds")
    private String tagIds;//标签ID
    @Column(column = "tagNames")
    private String tagNames;//标签名称
    /**
     * The list above gives 12 alongside 1 and 2, so readers of this field must not treat it as a
     * two-value male/female flag.
     */
    @Column(column = "userSex")
    private int userSex;//用户性别
    /**
     * Held as a long even though the listed section codes are small numbers. Comparisons must use
     * long values.
     */
    @Column(column = "shareType")
    private long shareType;//分享栏目
    /**
     * A separate column from pics. Nothing in the class keeps the URL list and the packed image
     * data consistent with each other.
     */
    @Column(column = "picsUrls")
    private String picsUrls;//图片URL
    /**
     * picsTips and picsTip are two distinct columns. Writing one leaves the other untouched.
     */
    @Column(column = "picsTips")
    private String picsTips;// 图片信息
    @Column(column = "items")
    private String items;//投票数组
    /**
     * Stored on its own and never derived from pics or picsUrls. It reflects only what the last
     * setter or database load put there.
     */
    @Column(column = "picSize")
    private int picSize;//照片数量
    /**
     * A single tag id kept apart from the tagIds string above. The two are not synchronised by
     * this class.
     */
    @Column(column = "tagId")
    private long tagId;//标签id
    @Column(column = "subjectId")
    private long subjectId;//话题Id
    @Column(column = "subjectName")
    private String subjectName;//话题内容
    /**
     * The four vote counts use fixed slots A to D. A poll with fewer options leaves the unused
     * slots at 0.
     */
    @Column(column = "votesA")
    private int votesA;//"A项投票数"
    @Column(column = "votesB")
    private int votesB;//B项投票数
    @Column(column = "votesC")
    private int votesC;//C项投票数
    @Column(column = "votesD")
    private int votesD;//D项投票数
    @Column(column = "isVote")
    private int isVote;//是否已投票
    @Column(column = "isOfficial")
    private int isOfficial;//是否官方
    @Column(column = "isAttention")
    private int isAttention;//是否关注
    @Column(column = "tagName")
    private String tagName;//标签名称
    @Column(column = "movieUrl")
    private String movieUrl;//视频地址
    @Column(column = "moviePic")
    private String moviePic;//视频预览图
    @Transient
    private int isHot;// 是否热点
    @Transient
    private int isCertified;//是否认证 :0否 ,1是
    @Transient
    private List<User> praiseList;//点赞用户头像
    @Transient
    private Activity activity;//活动


    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }


    /**
     * Returns the stored count as is. It is not computed from the pics string.
     */
    public int getPicSize() {
        return picSize;
    }

    public void setPicSize(int picSize) {
        this.picSize = picSize;
    }

    public int getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserPics() {
        return userPics;
    }

    public void setUserPics(String userPics) {
        this.userPics = userPics;

    }

    public int getIsAnonym() {
        return isAnonym;
    }

    public void setIsAnonym(int isAnonym) {
        this.isAnonym = isAnonym;
    }

    public int getIsCollects() {
        return isCollects;
    }

    public void setIsCollects(int isCollects) {
        this.isCollects = isCollects;
    }

    public List<User> getPraiseList() {
        return praiseList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this getter.
     */
    public void setPraiseList(List<User> praiseList) {
        this.praiseList = praiseList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    public long getShareId() {
        return shareId;
    }

    /**
     * Changing the id changes which row a later save or update targets, because it is the primary
     * key.
     */
    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getPicsTip() {
        return picsTip;
    }

    public void setPicsTip(String picsTip) {
        this.picsTip = picsTip;
    }

    public String getSounds() {
        return sounds;
    }

    public void setSounds(String sounds) {
        this.sounds = sounds;
    }

    public int getSoundsLen() {
        return soundsLen;
    }

    public void setSoundsLen(int soundsLen) {
        this.soundsLen = soundsLen;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public int getIsPraises() {
        return isPraises;
    }

    public void setIsPraises(int isPraises) {
        this.isPraises = isPraises;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getIsHasDelete() {
        return isHasDelete;
    }

    public void setIsHasDelete(int isHasDelete) {
        this.isHasDelete = isHasDelete;
    }

    /**
     * Returns 0 for an object that was never filled in, which is neither of the listed states 1
     * and 2.
     */
    public int getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(int isEssence) {
        this.isEssence = isEssence;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getTagNames() {
        return tagNames;
    }

    public void setTagNames(String tagNames) {
        this.tagNames = tagNames;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    /**
     * Returns a long, so switch statements on int codes need a cast.
     */
    public long getShareType() {
        return shareType;
    }

    public void setShareType(long shareType) {
        this.shareType = shareType;
    }

    public String getPicsUrls() {
        return picsUrls;
    }

    public void setPicsUrls(String picsUrls) {
        this.picsUrls = picsUrls;
    }

    public String getPicsTips() {
        return picsTips;
    }

    public void setPicsTips(String picsTips) {
        this.picsTips = picsTips;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getVotesA() {
        return votesA;
    }

    public void setVotesA(int votesA) {
        this.votesA = votesA;
    }

    public int getVotesB() {
        return votesB;
    }

    public void setVotesB(int votesB) {
        this.votesB = votesB;
    }

    public int getVotesC() {
        return votesC;
    }

    public void setVotesC(int votesC) {
        this.votesC = votesC;
    }

    public int getVotesD() {
        return votesD;
    }

    public void setVotesD(int votesD) {
        this.votesD = votesD;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(int isOfficial) {
        this.isOfficial = isOfficial;
    }

    public String getMoviePic() {
        return moviePic;
    }

    public void setMoviePic(String moviePic) {
        this.moviePic = moviePic;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.movieUrl = movieUrl;
    }

    public int getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(int isCertified) {
        this.isCertified = isCertified;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The activity is held only in memory and is not written to the shareNew table.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
