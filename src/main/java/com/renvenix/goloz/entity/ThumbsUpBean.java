/*
 * Holds one praised item, and the same type doubles as a summary carrying totalpraisenum and a
 * nested list of items. created is kept in seconds: getCreatedTime returns it raw, getCreated
 * formats it through DateUtil, and compareTo orders items newest first by it. Every field is
 * stored as given, with no checks.
 */
package com.renvenix.goloz.entity;

import com.renvenix.goloz.tools.DateUtil;

import java.util.List;

/**
 * 点赞: one praised item, or (mine) the total count with the list of my praises.
 */
public class ThumbsUpBean implements Comparable<ThumbsUpBean> {

    private String messageid;
    private String title;
    private String url;
    private String channel;
    private String channelname;
    /** 语音时长(秒) */
    private String voiceLong;
    /** 秒 */
    private long created;
    /**
     * count is an int that reads 0 until set.
     */
    private int count;
    private String starttime;
    private String endtime;
    private String comment;
    private String logo;
    /**
     * The total is text and is kept apart from the int count; this class does not keep the two in
     * step.
     */
    private String totalpraisenum;
    /**
     * Nested items of the same type, stored and returned as given and null until set.
     */
    private List<ThumbsUpBean> thumbsUpBeans;

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getVoiceLong() {
        return voiceLong;
    }

    public void setVoiceLong(String voiceLong) {
        this.voiceLong = voiceLong;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getComment() {
        return comment;
    }

    public String getLogo() {
        return logo;
    }

    public String getTotalpraisenum() {
        return totalpraisenum;
    }

    public void setTotalpraisenum(String totalpraisenum) {
        this.totalpraisenum = totalpraisenum;
    }

    public List<ThumbsUpBean> getThumbsUpBeans() {
        return thumbsUpBeans;
    }

    public void setThumbsUpBeans(List<ThumbsUpBean> thumbsUpBeans) {
        this.thumbsUpBeans = thumbsUpBeans;
    }

    /** The time of day, HH:mm. */
    public String getCreated() {
        // Multiplies seconds by 1000 to get milliseconds before passing them to
        // DateUtil.getShortTime, so created = 90 becomes 90000. A created of 0 is formatted as
        // that instant, not skipped.
        return DateUtil.getShortTime(created * 1000L);
    }

    /**
     * Returns the raw seconds for comparison and paging, where the HH:mm string from getCreated
     * would lose the date.
     */
    public long getCreatedTime() {
        return created;
    }

    /** Newest first: paging reads the first and last created time. */
    @Override
    public int compareTo(ThumbsUpBean another) {
        // Example: 500 against 400 returns -1, so the 500 item sorts first. Equal times return 0,
        // so a stable sort such as Collections.sort keeps their input order.
        return created > another.created ? -1 : (created == another.created ? 0 : 1);
    }
}
