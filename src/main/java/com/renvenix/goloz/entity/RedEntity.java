/*
 * One model type serves several red-packet replies, and only the fields belonging to the parsed
 * reply are filled while the rest stay null. Identity rests on rpid alone through equals and
 * hashCode, so entries can be matched or deduplicated in hash-based collections. Ordering is
 * separate and uses the time text, parsed as a number, to put newer entries first.
 */
package com.renvenix.goloz.entity;

import java.util.List;

/**
 * 红包信息: account totals, a history page (list of entries), one entry's details, or the
 * activity banner, depending on the request that filled it.
 */
public class RedEntity implements Comparable<RedEntity> {

    /** 已使用 */
    private String consume;
    /** 已领取 */
    private String receive;
    /** 余额 */
    private String amount;

    /**
     * Nested entries of the same type, stored and returned as given, so sorting the returned list
     * reorders this object's list too.
     */
    private List<RedEntity> list;
    private String sum;

    /**
     * rpid is the identity used by equals and hashCode. Changing it after an entry is put in a
     * HashSet, or used as a HashMap key, leaves that entry filed under its old hash.
     */
    private String rpid;
    private String rpname;
    private String rplogo;
    private String rpamount;
    private String rptitle;
    /** 时间(秒) */
    private String time;

    /**
     * rpnum, rpdrawnum and rpstatus are text as given; nothing here relates the drawn count to the
     * total.
     */
    private String rpnum;
    private String rpdrawnum;
    private String rpstatus;
    private List<HongbaoDetails> drawlist;
    private List<HongbaoComments> comments;

    private String banner;
    private List<HongbaoActivity> activities;

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<RedEntity> getList() {
        return list;
    }

    public void setList(List<RedEntity> list) {
        this.list = list;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getRpid() {
        return rpid;
    }

    public void setRpid(String rpid) {
        this.rpid = rpid;
    }

    public String getRpname() {
        return rpname;
    }

    public void setRpname(String rpname) {
        this.rpname = rpname;
    }

    public String getRplogo() {
        return rplogo;
    }

    public void setRplogo(String rplogo) {
        this.rplogo = rplogo;
    }

    public String getRpamount() {
        return rpamount;
    }

    public void setRpamount(String rpamount) {
        this.rpamount = rpamount;
    }

    public String getRptitle() {
        return rptitle;
    }

    public void setRptitle(String rptitle) {
        this.rptitle = rptitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRpnum() {
        return rpnum;
    }

    public void setRpnum(String rpnum) {
        this.rpnum = rpnum;
    }

    public String getRpdrawnum() {
        return rpdrawnum;
    }

    public void setRpdrawnum(String rpdrawnum) {
        this.rpdrawnum = rpdrawnum;
    }

    public String getRpstatus() {
        return rpstatus;
    }

    public void setRpstatus(String rpstatus) {
        this.rpstatus = rpstatus;
    }

    public List<HongbaoDetails> getDrawlist() {
        return drawlist;
    }

    public void setDrawlist(List<HongbaoDetails> drawlist) {
        this.drawlist = drawlist;
    }

    public List<HongbaoComments> getComments() {
        return comments;
    }

    public void setComments(List<HongbaoComments> comments) {
        this.comments = comments;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public List<HongbaoActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<HongbaoActivity> activities) {
        this.activities = activities;
    }

    /** Two entries are the same red packet when their rpid matches. */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof RedEntity))
            return false;
        String other = ((RedEntity) o).rpid;
        // Two entries whose rpid is null count as equal, which matches hashCode returning 0 for
        // null.
        return rpid == null ? other == null : rpid.equals(other);
    }

    @Override
    public int hashCode() {
        // Equal rpids give equal hash codes, keeping the equals/hashCode contract.
        return rpid == null ? 0 : rpid.hashCode();
    }

    /** Newest first: the history list keeps its latest time at index 0. */
    @Override
    public int compareTo(RedEntity another) {
        // time is parsed with Long.parseLong, so a non-numeric value throws NumberFormatException
        // during sorting, while null counts as 0 and sorts after every real time.
        long t1 = time == null ? 0 : Long.parseLong(time);
        long t2 = another.time == null ? 0 : Long.parseLong(another.time);
        // Example: times "200" and "100" give t1=200 and t2=100, so the result is -1 and the 200
        // entry comes first. Explicit comparison avoids the overflow that casting a long
        // subtraction to int could cause.
        return t1 > t2 ? -1 : (t1 == t2 ? 0 : 1);
    }
}
