/*
 * Holds one payment order and keeps at most one live instance in static fields, so only one
 * payment runs at a time. create makes a new order only when none exists or the last one was
 * released, and otherwise returns null. release only raises the flag, so getInstance keeps
 * returning the old order until the next create replaces it. The order also travels as a
 * Parcelable, written and read field by field in the same order.
 */
package com.seltedor.lkpaysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppOrder implements Parcelable {

    // 获取唯一实例标志
    private static boolean isReleased = false;
    /**
     * Shared by create, getInstance and release; instances rebuilt from a Parcel are not stored
     * here.
     */
    private static AppOrder instance = null;

    private String id;
    private String clientOrderId;
    private String amount;
    private String type;
    private long count;
    private String tag;

    /**
     * 创建订单实例
     */
    public static AppOrder create(
            String clientOrderId, String amount, String type, long count, String tag) {
        // 保证支付过程的唯一性
        if (instance == null || isReleased) {
            instance = new AppOrder(clientOrderId, amount, type, count, tag);
            isReleased = false;
            return instance;
        }
        // A caller must handle null, which means an earlier order is still live.
        return null;
    }

    /**
     * 获取当前订单实例
     */
    public static AppOrder getInstance() {
        return instance;
    }

    /**
     * 释放实例
     */
    public void release() {
        // Sets a class-wide flag, so calling it on any instance frees the slot for the next
        // create.
        isReleased = true;
    }

    private AppOrder(
            String clientOrderId, String amount, String type, long count, String tag) {
        this.clientOrderId = clientOrderId;
        this.amount = amount;
        this.type = type;
        this.count = count;
        this.tag = tag;
    }

    /**
     * 设置支付订单编号
     * @param id 支付订单编号
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取支付订单编号
     * @return String
     */
    public String getId() {
        return this.id;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // These writes must stay in the same order as the reads in the Parcel constructor, or
        // fields come back shifted.
        dest.writeString(this.id);
        dest.writeString(this.clientOrderId);
        dest.writeString(this.amount);
        dest.writeString(this.type);
        dest.writeLong(this.count);
        dest.writeString(this.tag);
    }

    public static final Parcelable.Creator<AppOrder> CREATOR
            = new Parcelable.Creator<AppOrder>() {
        @Override
        public AppOrder createFromParcel(Parcel source) {
            AppOrder o = new AppOrder(source);
            return o;
        }

        @Override
        public AppOrder[] newArray(int size) {
            return new AppOrder[size];
        }
    };

    private AppOrder(Parcel in) {

        this.id = in.readString();
        this.clientOrderId = in.readString();
        this.amount = in.readString();
        this.type = in.readString();
        this.count = in.readLong();
        this.tag = in.readString();
    }

}
