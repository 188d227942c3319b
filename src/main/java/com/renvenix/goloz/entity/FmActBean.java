/*
 * Holds one radio programme: its time, content, host, category, name and popularity count. Content
 * and category have setters only, so of the text fields only time, host and name are read back.
 */
package com.renvenix.goloz.entity;

/**
 * 电台节目
 */
public class FmActBean {

    private String time;
    private String content;
    /** 主持人 */
    private String compere;
    private String actCategory;
    private String actName;
    /** 热度 */
    private int hot;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCompere() {
        return compere;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    public void setActCategory(String actCategory) {
        this.actCategory = actCategory;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    /**
     * The only numeric field; it is 0 until set.
     */
    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
