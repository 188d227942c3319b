/*
 * Holds one region entry as four strings: a code, its display text, pre_code and is_sms. Nothing
 * is parsed or checked, so is_sms stays text and callers decide how to read it.
 */
package com.renvenix.goloz.entity;

public class RegionEntity {
    private String code;
    private String display;
    private String pre_code;
    private String is_sms;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIs_sms() {
        return is_sms;
    }

    public void setIs_sms(String is_sms) {
        this.is_sms = is_sms;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getPre_code() {
        return pre_code;
    }

    public void setPre_code(String pre_code) {
        this.pre_code = pre_code;
    }
}
