/*
 * Carries one live radio item as plain fields. id and url have getters; title, channel, duration,
 * time and state are filled through setters, and nothing is checked on the way in.
 */
package com.renvenix.goloz.entity;

/**
 * 直播电台
 */
public class LiveBean {

    private String id;
    private String url;
    private String title;
    private String channel;
    /** 时长(秒) */
    private int mp3Leng_s;
    private long time;
    /**
     * state reads false until setState is called.
     */
    private boolean state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMp3Leng_s(int mp3Leng_s) {
        this.mp3Leng_s = mp3Leng_s;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
