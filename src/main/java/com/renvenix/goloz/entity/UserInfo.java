/*
 * Holds the logged-in user's identity, token, profile fields, the sns list with a current index,
 * addresses with a default index, and contacts. The two indices point into sns and
 * addressEntities, but nothing here checks them against the list sizes, so a reader must
 * bounds-check before calling get.
 */
package com.renvenix.goloz.entity;

import java.util.List;

/**
 * The logged-in user, filled by UserInfoManager from the stored login reply.
 */
public class UserInfo {

    private String user_id;
    /**
     * Any string, including null, is accepted and returned unchanged.
     */
    private String token;
    private String user_name;
    private String nick_name;
    private String mobile;
    private String thumb_url;
    private String sex;
    private List<Sn> sns;
    /**
     * An index into sns that starts at 0 even when sns is null or empty, so
     * getSns().get(getCurSnIndex()) can throw unless the list is checked first.
     */
    private int curSnIndex;
    /** Index of the default address; negative when none is chosen. */
    private int defaultIndex = -1;
    /**
     * The default address is addressEntities.get(defaultIndex) only when defaultIndex is between 0
     * and size()-1. With the initial -1, get would throw IndexOutOfBoundsException.
     */
    private List<AddressEntity> addressEntities;
    /**
     * contacts has the same element type as sns but is a separate list, so setting one does not
     * change the other.
     */
    private List<Sn> contacts;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<Sn> getSns() {
        return sns;
    }

    public void setSns(List<Sn> sns) {
        this.sns = sns;
    }

    public int getCurSnIndex() {
        return curSnIndex;
    }

    public void setCurSnIndex(int curSnIndex) {
        // Accepts any int, including negative values or ones past the end of sns.
        this.curSnIndex = curSnIndex;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public List<AddressEntity> getAddressEntities() {
        return addressEntities;
    }

    public void setAddressEntities(List<AddressEntity> addressEntities) {
        this.addressEntities = addressEntities;
    }

    public List<Sn> getContacts() {
        return contacts;
    }

    public void setContacts(List<Sn> contacts) {
        this.contacts = contacts;
    }
}
