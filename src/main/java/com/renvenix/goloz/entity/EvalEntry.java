/*
 * Holds one product review as plain strings filled through setters. User id, nickname and review
 * id can be set but have no getters, so only content, phone number, rating and time are read back.
 */
package com.renvenix.goloz.entity;

import java.io.Serializable;

/**
 * 一条商品评价
 */
public class EvalEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    /** 昵称 */
    private String suerName;
    private String content;
    private String phoneNum;
    /** 评分 */
    private String rating;
    /** 秒 */
    private String time;
    private String appraiseId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSuerName(String suerName) {
        this.suerName = suerName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Returned exactly as set, as a string rather than a number.
     */
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAppraiseId(String appraiseId) {
        this.appraiseId = appraiseId;
    }
}
