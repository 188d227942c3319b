/*
 * Carries one product with its prices, rebate, seller, validity, device serial number and contact
 * details, mostly as strings. Getters and setters copy fields one to one, except edate and
 * pub_name, which can only be set, and status, which can only be read. getRedPacPrice is the only
 * derived value: it parses price and multiplies it by goodsCount and the rebate percentage.
 */
package com.renvenix.goloz.entity;

import java.io.Serializable;

/**
 * 商品; travels in Intents and inside OrderBean's parcel, so it stays Serializable.
 */
public class Goods implements Serializable {

    /**
     * Stays fixed so serialized copies passed between screens still match this class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /** 价格 */
    private String price;
    /** 市场价 */
    private String market_price;
    /** 促销价, "0" when none */
    private String promotion_price;
    private String img_url;
    /** 返红包比例(%) */
    private float rebate;
    private int soldCount;
    /**
     * Set-only; nothing in this class reads it.
     */
    private String edate;
    /** 商家ID */
    private String pub_id;
    private String pub_name;
    /** 可用红包上限 */
    private String hongbaoLimit;
    /** 秒 */
    private String start_time;
    /** 秒 */
    private String end_time;
    /** 设备序列号 */
    private String deviceSer;
    /** 有效期 */
    private String term;
    private int goodsType;
    /**
     * Multiplies the price in getRedPacPrice; it defaults to 0, which makes that amount 0.
     */
    private int goodsCount;
    private String contactName;
    private String contact_phone;
    private String address;
    /**
     * There is no setter, so on a newly built object this stays null.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Must hold text Float.parseFloat accepts whenever getRedPacPrice is called.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    /**
     * Returned as set; the "0" meaning no promotion is not turned into null here.
     */
    public String getPromotion_price() {
        return promotion_price;
    }

    public void setPromotion_price(String promotion_price) {
        this.promotion_price = promotion_price;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Read as a percentage: 10 means ten per cent, because getRedPacPrice divides by 100.
     */
    public float getRebate() {
        return rebate;
    }

    public void setRebate(float rebate) {
        this.rebate = rebate;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getPub_id() {
        return pub_id;
    }

    public void setPub_id(String pub_id) {
        this.pub_id = pub_id;
    }

    public void setPub_name(String pub_name) {
        this.pub_name = pub_name;
    }

    public String getHongbaoLimit() {
        return hongbaoLimit;
    }

    public void setHongbaoLimit(String hongbaoLimit) {
        this.hongbaoLimit = hongbaoLimit;
    }

    /**
     * Returned as the string that was set, with no conversion to a number or a time.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDeviceSer() {
        return deviceSer;
    }

    public void setDeviceSer(String deviceSer) {
        this.deviceSer = deviceSer;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    /** 返红包金额: price * goodsCount * rebate%. */
    public float getRedPacPrice() {
        // Example: price "25.5", goodsCount 2 and rebate 10 give 25.5 * 2 * 10 / 100 = 5.1. A null
        // price throws NullPointerException, and non-numeric text throws NumberFormatException.
        return Float.parseFloat(price) * goodsCount * rebate / 100f;
    }
}
