/*
 * Represents an Sn record with a uid, number, nickname, SIM number, gender and head image URL, and
 * makes records sortable by the first letter of the nickname's pinyin. setNick_name is the only
 * place that sets nnPy and sortKey, and compareTo orders records by sortKey alone.
 */
package com.renvenix.goloz.entity;

import android.text.TextUtils;

import com.renvenix.goloz.tools.Utils;

import java.io.Serializable;

public class Sn implements Serializable, Comparable<Sn> {

    private static final long serialVersionUID = 1L;

    private String sn_uid;
    private String sn_number;
    private boolean isLogin;
    private String nick_name;
    private String nnPy;
    private String sim_num;
    private char sortKey;

    /**
     * Returns "0" in place of a uid that Utils.isEmpty reports empty; getSn_number below uses the
     * same fallback.
     */
    public String getSn_uid() {
        return Utils.isEmpty(sn_uid) ? "0" : sn_uid;
    }

    /**
     * Calls trim on the argument, so it must be non-null; setSn_number has the same requirement.
     */
    public void setSn_uid(String sn_uid) {
        this.sn_uid = sn_uid.trim();
    }

    public String getSn_number() {
        return Utils.isEmpty(sn_number) ? "0" : sn_number;
    }

    public void setSn_number(String sn_number) {
        this.sn_number = sn_number.trim();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getNick_name() {
        return nick_name;
    }


    public void setNick_name(String nick_name) {
        //这里会有异常，待解决
        if (!TextUtils.isEmpty(nick_name) && !TextUtils.isEmpty(nick_name.trim())) {
            // Pinyin form and sort key are derived only for non-blank names; a blank name leaves
            // the previous ones in place.
            nnPy = Utils.getPingYin(nick_name.trim());
            // For a pinyin string "abc", nnPy is "abc" and sortKey is 'A', so lowercase and
            // uppercase initials group under one key.
            sortKey = nnPy.toUpperCase().charAt(0);
        }
        this.nick_name = nick_name.trim();
    }

    public String getNnPy() {
        return nnPy;
    }

    public String getSim_num() {
        return sim_num;
    }

    public void setSim_num(String sim_num) {
        this.sim_num = sim_num;
    }

    public char getSortKey() {
        return sortKey;
    }

    private int gender;
    private String head_url;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    @Override
    public int compareTo(Sn another) {
        return this.sortKey > another.sortKey ? 1 : (this.sortKey == another.sortKey ? 0 : -1);
    }
}
