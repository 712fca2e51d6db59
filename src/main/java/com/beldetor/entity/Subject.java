/*
 * Maps a subject to the xUtils table subject, keyed by a caller-supplied subjectId
 * (@NoAutoIncrement), with the name, pics, words and userTotal fields stored in columns of the
 * same names through plain accessors.
 */
package com.beldetor.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "subject")
public class Subject implements Serializable {
    /**
     * Not generated by the database. An unset id stays 0, and all such objects share that key.
     */
    @Id(column = "subjectId")
    @NoAutoIncrement
    private long subjectId;

    @Column(column = "subjectName")
    private String subjectName;

    @Column(column = "pics")
    private String pics;

    @Column(column = "words")
    private String words;

    /**
     * A participant count stored as an int and never recomputed here.
     */
    @Column(column = "userTotal")
    private int userTotal;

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

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public int getUserTotal() {
        return userTotal;
    }

    public void setUserTotal(int userTotal) {
        this.userTotal = userTotal;
    }
}
