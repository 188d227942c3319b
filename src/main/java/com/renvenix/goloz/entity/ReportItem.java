/*
 * Holds one report entry: an id, a car_num_theme string, its time in seconds, a URL, a score, a
 * logo, a type and a VIN. Its natural order sorts reports newest first by examination_time.
 */
package com.renvenix.goloz.entity;

/**
 * 体检报告
 */
public class ReportItem implements Comparable<ReportItem> {

    private String id;
    private String car_num_theme;
    /** 秒 */
    private long examination_time;
    private String url;
    /**
     * A primitive int that reads 0 until set, so an unset score cannot be told apart from a real
     * 0.
     */
    private int score;
    private String car_logo;
    /** 6: 自检 */
    private int type;
    /**
     * vin is stored as given, with no length or character check.
     */
    private String vin;

    public void setId(String id) {
        this.id = id;
    }

    public void setCar_num_theme(String car_num_theme) {
        this.car_num_theme = car_num_theme;
    }

    public long getExamination_time() {
        return examination_time;
    }

    public void setExamination_time(long examination_time) {
        this.examination_time = examination_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCar_logo() {
        return car_logo;
    }

    public void setCar_logo(String car_logo) {
        this.car_logo = car_logo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /** Newest first: paging reads the first and last examination_time. */
    @Override
    public int compareTo(ReportItem another) {
        // Example: 300 against 200 returns -1, placing the 300 report first, and equal times
        // return 0. Comparing rather than subtracting avoids long-to-int overflow.
        return examination_time > another.examination_time ? -1
                : (examination_time == another.examination_time ? 0 : 1);
    }
}
