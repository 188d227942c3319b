/*
 * Holds one service record. id and goods_id have getters, the remaining fields are filled through
 * setters, and every value is stored as given with no checks.
 */
package com.renvenix.goloz.entity;

/**
 * 服务记录
 */
public class OrderServerRecordBean {

    private String id;
    private String time;
    private String goods_name;
    private String item_name;
    private String shop_name;
    private String shop_addr;
    private String status;
    private String goods_id;
    private String pub_id;
    /**
     * is_golo_goods is a String, not a boolean; nothing here turns it into a flag.
     */
    private String is_golo_goods;
    /** 救援ID */
    private String emerId;
    /** -1 when unknown */
    private int goodsType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setShop_addr(String shop_addr) {
        this.shop_addr = shop_addr;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setPub_id(String pub_id) {
        this.pub_id = pub_id;
    }

    public void setIs_golo_goods(String is_golo_goods) {
        this.is_golo_goods = is_golo_goods;
    }

    public void setEmerId(String emerId) {
        this.emerId = emerId;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }
}
