/*
 * A data holder for one order: identifiers, product and price text, payment state, a reward and
 * device serial, a linked Goods object and contact details. Values are set one by one through
 * setters and kept exactly as given. The class computes nothing, converts nothing and validates
 * nothing, so every rule about these values lives in the code that fills or reads them.
 */
package com.renvenix.goloz.entity;

/**
 * 订单详情, parsed by OrderLogic.
 */
public class OrderDetailBean {

    /**
     * Identifiers such as order_id and product_id are opaque strings; nothing here checks their
     * format or that they are non-null.
     */
    private String order_id;
    private String product_id;
    private String product_name;
    private String img;
    /**
     * count, total_fee, amount, price and market_price are numbers kept as text, so totals or
     * discounts must be parsed before use, and a null or non-numeric value fails parsing.
     */
    private String count;
    private String total_fee;
    private String amount;
    /**
     * currency is stored beside the amounts but never applied to them; the class does no
     * conversion.
     */
    private String currency;
    /**
     * status and pay_status are separate strings, and this class does not keep them in step with
     * each other.
     */
    private String status;
    private String create_date;
    private String type;
    private String item_type;
    private String price;
    private String market_price;
    /**
     * hongbao_limit and usedHongbao are text as well; nothing here checks that the red packet used
     * stays within the limit.
     */
    private String hongbao_limit;
    private String term;
    /** 奖励 */
    private String award;
    /** 设备序列号 */
    private String serial_no;
    private String pay_status;
    private String channel;
    private String payTime;
    /** 已用红包 */
    private String usedHongbao;
    /** 可用支付方式 */
    private int[] payChannel;
    /**
     * goods is stored by reference, so changes made to that Goods object elsewhere show through
     * getGoods.
     */
    private Goods goods;
    /**
     * Contact fields are free text and may be null; nothing here checks the phone or address
     * format.
     */
    private String contactName;
    private String contactPhone;
    private String contactAddress;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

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

    public void setHongbao_limit(String hongbao_limit) {
        this.hongbao_limit = hongbao_limit;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getUsedHongbao() {
        return usedHongbao;
    }

    public void setUsedHongbao(String usedHongbao) {
        this.usedHongbao = usedHongbao;
    }

    public int[] getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int[] payChannel) {
        this.payChannel = payChannel;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }
}
