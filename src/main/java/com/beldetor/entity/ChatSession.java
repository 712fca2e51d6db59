/*
 * Maps one row of the chat_session table through xUtils DB annotations: for each peer user it
 * keeps the last chat time and a count of messages sent, read and written through plain accessors.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 会话表
 * 
 * 
 */
@Table(name = "chat_session")
public class ChatSession {

    /**
     * The primary key is not generated by the database, so the caller has to set userId before
     * saving; that makes it one session row per user id.
     */
    @Id(column = "userId")
    @NoAutoIncrement
    private long userId;

    /**
     * 最后聊天时间
     */
    @Column(column = "lastChatTime")
    private Date lastChatTime;

    /**
     * 我发了多少条信息
     */
    @Column(column = "sendMessages")
    private int sendMessages;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Date getLastChatTime() {
        return lastChatTime;
    }

    public void setLastChatTime(Date lastChatTime) {
        this.lastChatTime = lastChatTime;
    }

    public int getSendMessages() {
        return sendMessages;
    }

    public void setSendMessages(int sendMessages) {
        this.sendMessages = sendMessages;
    }

}
