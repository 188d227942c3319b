/*
 * Holds one order's fields, mostly as strings, and carries them between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order, because a Parcel stores no field names. Adding, removing or moving a field on one side
 * only shifts every later read and corrupts the rest of the order. goods travels through Java
 * serialization inside the parcel, and payChannel gets an extra length prefix. The nested
 * OrderType and OrderListType classes hold int codes, and OrderType can list its own values
 * through reflection.
 */
package com.renvenix.goloz.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

public class OrderBean implements Parcelable {
    /**
     * Rebuilds an order by reading values in exactly the order writeToParcel wrote them. new
     * OrderBean() first sets type to "", but the read of type then replaces it with whatever was
     * written, including null.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            // Fields not read here stay at their defaults after unparcelling.
            OrderBean orderBean = new OrderBean();
            orderBean.id = source.readString();
            orderBean.title = source.readString();
            orderBean.amount = source.readString();
            // The cast compiles only because writeSerializable accepts Serializable values, so
            // Goods must stay Serializable. A null goods is written and read back as null.
            orderBean.goods = (Goods) source.readSerializable();
            orderBean.create_date = source.readString();
            orderBean.type = source.readString();
            orderBean.pay_look_status = source.readString();
            orderBean.server_look_status = source.readString();
            orderBean.evaluate_look_status = source.readString();
            orderBean.finish_look_status = source.readString();
            orderBean.total_fee = source.readString();
            orderBean.award = source.readString();
            orderBean.sellerId = source.readString();
            orderBean.contactName = source.readString();
            orderBean.contactPhone = source.readString();
            orderBean.contactAddress = source.readString();
            orderBean.comment = source.readString();
            orderBean.myHongbaoAmount = source.readFloat();
            orderBean.usedHongbaoAmount = source.readFloat();
            orderBean.status = source.readString();
            // Reads the first of the two length ints that writeToParcel emits for payChannel. For
            // {1, 7} the parcel holds 2, then 2, 1, 7: this read takes the first 2, the array is
            // sized 2, and readIntArray consumes its own 2 plus both elements. readIntArray fills
            // an existing array and needs it sized to the written length, which is why the count
            // is sent separately.
            int length = source.readInt();
            int[] payChannel = null;
            if (length > 0) {
                payChannel = new int[length];
                source.readIntArray(payChannel);
            } else {
                // skip the single length marker written for a null or empty array
                source.readInt();
            }
            // Both null and empty arrays come back as null. An empty array is written as 0 then 0,
            // and a null array as 0 then -1; in each case the else branch consumes the second int
            // and leaves payChannel null.
            orderBean.payChannel = payChannel;
            orderBean.isNeedPay = source.readString();
            orderBean.subTime = source.readString();
            orderBean.remark = source.readString();
            return orderBean;
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
    private String id;
    private String title;
    private String amount;
    private Goods goods;
    /**
     * Unlike the other strings, type starts as "" on a newly constructed bean rather than null.
     */
    private String type = "";
    private String create_date;
    private String remark;
    private String pay_look_status;
    private String server_look_status;
    private String evaluate_look_status;
    private String finish_look_status;
    /**
     * Money values such as amount, total_fee and award are kept as unparsed strings, so callers
     * must convert them before doing arithmetic.
     */
    private String total_fee;
    private String award;
    private String sellerId;
    private String contactName;
    private String contactPhone;
    private String contactAddress;
    /**
     * 订单的状态
     */
    private String status;
    /**
     * 当前登录用户的红包总金额
     */
    private float myHongbaoAmount;
    /**
     * 当前登录用户的可用红包
     */
    private float usedHongbaoAmount;
    private String comment;

    /**
     * The getter and setter hand out and store this array by reference, so a caller that changes
     * the array changes this bean's channels.
     */
    private int[] payChannel;

    private String isNeedPay;

    private String subTime;

    public String getSubTime() {
        return subTime;
    }

    public void setSubTime(String subTime) {
        this.subTime = subTime;
    }

    /**
     * Kept as a string rather than a boolean, so the text that means "needs payment" is set by
     * whoever fills the bean.
     */
    public String getIsNeedPay() {
        return isNeedPay;
    }

    public void setIsNeedPay(String isNeedPay) {
        this.isNeedPay = isNeedPay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getUsedHongbaoAmount() {
        return usedHongbaoAmount;
    }

    public void setUsedHongbaoAmount(float usedHongbaoAmount) {
        this.usedHongbaoAmount = usedHongbaoAmount;
    }

    public float getMyHongbaoAmount() {
        return myHongbaoAmount;
    }

    public void setMyHongbaoAmount(float myHongbaoAmount) {
        this.myHongbaoAmount = myHongbaoAmount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int[] getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int[] payChannel) {
        this.payChannel = payChannel;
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

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public String getPay_look_status() {
        return pay_look_status;
    }

    public void setPay_look_status(String pay_look_status) {
        this.pay_look_status = pay_look_status;
    }

    public String getServer_look_status() {
        return server_look_status;
    }

    public void setServer_look_status(String server_look_status) {
        this.server_look_status = server_look_status;
    }

    public String getEvaluate_look_status() {
        return evaluate_look_status;
    }

    public void setEvaluate_look_status(String evaluate_look_status) {
        this.evaluate_look_status = evaluate_look_status;
    }

    public String getFinish_look_status() {
        return finish_look_status;
    }

    public void setFinish_look_status(String finish_look_status) {
        this.finish_look_status = finish_look_status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags and writes each value in the position createFromParcel reads it. A new field
     * needs a write here and a read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(amount);
        dest.writeSerializable(goods);
        dest.writeString(create_date);
        dest.writeString(type);
        dest.writeString(pay_look_status);
        dest.writeString(server_look_status);
        dest.writeString(evaluate_look_status);
        dest.writeString(finish_look_status);
        dest.writeString(total_fee);
        dest.writeString(award);
        dest.writeString(sellerId);
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeString(contactAddress);
        dest.writeString(comment);
        dest.writeFloat(myHongbaoAmount);
        dest.writeFloat(usedHongbaoAmount);
        dest.writeString(status);
        // Writes an explicit count before writeIntArray, which adds its own length prefix (-1 for
        // null). createFromParcel reads this count to decide whether to allocate an array; a null
        // array therefore leaves 0 then -1 in the parcel.
        if (payChannel == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(payChannel.length);
        }
        dest.writeIntArray(payChannel);
        dest.writeString(isNeedPay);
        dest.writeString(subTime);
        dest.writeString(remark);
    }

    /**
     * Status codes are 1–4, 6, 7 and 255, with no 5. getFiledArray reflects over every declared
     * field, so any field added here joins its result.
     */
    public static class OrderType {

        /**
         * 待付款
         */
        public static final int TO_PAY = 1;
        /**
         * 待上门
         */
        public static final int TO_SERVICE = 2;
        /**
         * 待评价
         */
        public static final int TO_EVAL = 3;
        /**
         * 已完成
         */
        public static final int DONE = 4;
        /**
         * 已拒绝
         */
        public static final int REFUSE = 255;
        /**
         * 待确认
         */
        public static final int TO_CONFIRMED = 6;
        /**
         * 待签收
         */
        public static final int TO_SIGN = 7;

        /**
         * Reads each declared field of OrderType with getInt. For static fields the object
         * argument is ignored, so passing the field name has no effect. The result has one slot
         * per declared field, in whatever order getDeclaredFields returns, which is not guaranteed
         * to be declaration order, so callers should not rely on position. A field that can't be
         * read as an int prints its exception and leaves 0 in its slot.
         */
        public static int[] getFiledArray() {
            Class<?> cls = OrderType.class;
            Field[] field = cls.getDeclaredFields();
            int[] fields = new int[field.length];
            for (int i = 0; i < field.length; i++) {
                try {
                    fields[i] = field[i].getInt(field[i].getName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return fields;
        }
    }

    /**
     * The values are 1, 3 and 255, with no 2. DEF uses the same 255 as OrderType.REFUSE, so a bare
     * int can't show which set it came from.
     */
    public static class OrderListType {
        public static final int DAY_GOODS = 1;
        public static final int DEF = 255;
        public static final int DATA_TRAFFIC = 3;
    }
}
