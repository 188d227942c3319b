/*
 * A plain data holder for one red-packet activity entry. Every field is a String with a matching
 * getter and setter, and no method checks, converts or relates the values. RedEntity keeps a list
 * of these for its activity banner.
 */
package com.renvenix.goloz.entity;

/**
 * 红包活动
 */
public class HongbaoActivity {

    /**
     * Every field starts as null until set, and each getter returns whatever was last stored,
     * including null or an empty string.
     */
    private String title;
    private String comment;
    private String logo;
    /**
     * Counts, amounts and times are kept as text, not numbers, so any comparison or arithmetic
     * needs parsing first, and parsing fails on null or non-numeric text.
     */
    private String num;
    private String amount;
    private String channel;
    /**
     * start_time and end_time are independent strings, and nothing here checks that the start
     * comes before the end.
     */
    private String start_time;
    private String end_time;
    private String created;
    /** 红包类型 */
    private String hptype;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getHptype() {
        return hptype;
    }

    public void setHptype(String hptype) {
        this.hptype = hptype;
    }
}
