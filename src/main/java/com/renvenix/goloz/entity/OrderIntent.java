/*
 * Defines twelve int codes, numbered 1 through 12 without gaps, that name order and account
 * actions. The class holds no state or logic, so the values matter only where callers compare or
 * pass them, and each must stay unique for those comparisons to tell actions apart.
 */
package com.renvenix.goloz.entity;

public class OrderIntent {

    /**
     * 支付
     */
    public static final int PAY = 1;
    /**
     * 到店服务 预约
     */
    public static final int SUBSCRIBE = 2;
    /**
     * 评价
     */
    public static final int EVALUATE = 3;
    /**
     * 到店订单列表
     */
    public static final int ORDER_LIST = 4;
    /**
     * 爱车信息收藏
     */
    public static final int INFO_FAV = 5;
    /**
     * 爱车心愿收藏
     */
    public static final int LOVE_FAV = 6;
    /**
     * 红包列表
     */
    public static final int LIST_RED = 7;
    /**
     * 个人业务
     */
    public static final int PERSON_BUSINESS = 8;
    /**
     * 诊断到店服务商预约
     */
    public static final int DIAG_IN_DOOR_SUBS = 9;
    /**
     * 脱机线下支付
     */
    public static final int OFF_LINE_PAY = 10;
    /**
     * 立刻赶往QR码页面
     */
    public static final int EMER_TO_SEE_QR = 11;
    /**
     * 快修-订单详情
     */
    public static final int ONE_KEY_EMER_TO_SEE_DETAIL = 12;
}
