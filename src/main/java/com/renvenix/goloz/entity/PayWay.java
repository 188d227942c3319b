/*
 * Describes one selectable payment option with a channel code, picture id, display name and
 * clickable flag, and groups int codes for payment channels and payment purposes. It is
 * Serializable with a fixed serialVersionUID, so instances serialized before a compatible field
 * change still deserialize.
 */
package com.renvenix.goloz.entity;

import java.io.Serializable;

public class PayWay implements Serializable {

    public static final String WX_PAY_RECEIVER_PAY_DONE_ACTION = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";
    private static final long serialVersionUID = 5531555309956250786L;
    public int channel;
    public int picId;
    public String payName;
    /**
     * Options start clickable. The fields are public, so callers can set them directly as well as
     * through the setters.
     */
    public boolean isClickable = true;

    public boolean isClickable() {
        return isClickable;
    }

    public void setIsClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    /**
     * Channel codes are 1–5, 7 and 200; no 6 is defined here.
     */
    public static class PayChannel {
        public static final int PAY_CHANNEL_ALIPAY = 1;
        public static final int PAY_CHANNEL_UNIONPAY = 2;
        public static final int PAY_CHANNEL_WEB = 3;
        public static final int PAY_PAY_PAL = 4;
        public static final int PAY_OFF_LINE = 5;
        /**
         * 微信支付
         */
        public static final int PAY_WE_CHAT = 7;
        /**
         * 个人中心 -> 我的钱包
         */
        public static final int PAY_CHANNEL_MY_ACOUNT = 200;

    }

    /**
     * Purpose codes 1 through 7 are a separate numbering from PayChannel, so 7 here means
     * something other than PAY_WE_CHAT.
     */
    public static class PayFor {
        public static final int FOR_MY_ACCOUNT = 1;
        public static final int FOR_MALL_PAY = 2;
        public static final int FOR_DATA_TRAFFIC_PAY = 3;
        /**
         * 维修保养支付
         */
        public static final int FOR_MAINT_PAY = 4;

        /**
         * 汽车服务支付
         */
        public static final int FOR_CAR_SERVICE = 5;

        /**
         * 急维修
         */
        public static final int FOR_EMER = 6;
        /**
         * 当日达
         */
        public static final int DAY_GOODS = 7;
    }
}
