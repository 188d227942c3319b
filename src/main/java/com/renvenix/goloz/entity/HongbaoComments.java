/*
 * Holds one comment on a red packet as five String fields with getters and setters. RedEntity's
 * comments list is made of these.
 */
package com.renvenix.goloz.entity;

/**
 * 红包评论
 */
public class HongbaoComments {

    private String uid;
    private String message;
    /**
     * time is kept as text exactly as stored and is not parsed or formatted here. It, like every
     * field, is null until set.
     */
    private String time;
    private String nickname;
    private String ulogo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUlogo() {
        return ulogo;
    }

    public void setUlogo(String ulogo) {
        this.ulogo = ulogo;
    }
}
