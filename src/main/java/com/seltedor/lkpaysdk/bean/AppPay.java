/*
 * Carries the parameters of one payment request, with defaults for amount, currency name,
 * multiplier and type. setType accepts either a plain type code or a JSON object that also
 * supplies count, description and game id. For type "2" it switches the currency to K币 with a
 * multiplier of 10. The object is passed between components as a Parcelable that writes and reads
 * every field in one fixed order.
 */
package com.seltedor.lkpaysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPay implements Parcelable {
    private String billNo;
    private String amount = "50";
    private String subject;
    private String isTest;
    private String gameMoney = "金币";
    private String tag;

    /**
     * Game currency per yuan is 100000 for 金币 by default and 10 after setType gives type "2". The
     * default 50 yuan therefore gives 5000000 金币, or 500 K币.
     */
    private int multiple = 100000; // 游戏币倍数
    private String type = "1"; // 1 金币 | 2 K币
    private int count = 1;
    private String desc = ""; // 游戏描述
    private int payWay = 0;// 支付方式
    private int gameId = 0; // 游戏编号

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int kindId) {
        this.gameId = kindId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBillNo() {
        return billNo;
    }
    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getIsTest() {
        return isTest;
    }
    public void setIsTest(String isTest) {
        this.isTest = isTest;
    }
    public String getGameMoney() {
        return gameMoney;
    }
    public void setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
    }
    public int getMultiple() {
        return multiple;
    }
    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;

        // Any string containing "{" is parsed as JSON, e.g.
        // {"type":"2","count":3,"desc":"x","gameId":7}. Keys are read in order, so a missing key
        // stops parsing there and keeps the values read before it. If "type" itself fails, the raw
        // JSON stays as the type.
        if (type.contains("{")) {
            try {
                JSONObject jObj = new JSONObject(type);
                this.type = jObj.getString("type");

                this.count = jObj.getInt("count");
                this.desc = jObj.getString("desc");
                this.gameId = jObj.getInt("gameId");
            } catch (JSONException e) {
                Log.i("AppPay", "setType: 参数格式不对 " + type);
                e.printStackTrace();
            }
        }

        // Only type "2" changes the currency name and multiplier; any other type leaves them at
        // their current values, which are the defaults unless changed earlier.
        if (this.type.equals("2")) {
            this.gameMoney = "K币";
            this.multiple = 10;
        }
    }

    @Override
    public String toString() {
        return "AppPay [billNo=" + billNo + ", amount=" + amount
                + ", subject=" + subject + ", isTest=" + isTest + ", gameMoney="
                + gameMoney + ", multiple=" + multiple + ", type="
                + type + ", desc=" + desc + ",payWay=" + payWay + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The write order here must match the read order in CREATOR, since Parcel fields are read
        // back by position.
        parcel.writeString(this.billNo);
        parcel.writeString(this.amount);
        parcel.writeString(this.subject);
        parcel.writeString(this.isTest);
        parcel.writeString(this.gameMoney);
        parcel.writeInt(this.multiple);
        parcel.writeString(this.type);
        parcel.writeInt(this.count);
        parcel.writeString(this.desc);
        parcel.writeInt(this.gameId);
        parcel.writeString(this.tag);
        parcel.writeInt(this.payWay);
    }

    public static final Parcelable.Creator<AppPay> CREATOR
            = new Parcelable.Creator<AppPay>() {
        @Override
        public AppPay createFromParcel(Parcel source) {
            // Fields are assigned directly rather than through the setters. The JSON parsing and
            // currency switch in setType therefore do not run again, and the restored values stand
            // as written.
            AppPay o = new AppPay();


            o.billNo = source.readString();
            o.amount = source.readString();
            o.subject = source.readString();
            o.isTest = source.readString();
            o.gameMoney = source.readString();
            o.multiple = source.readInt();
            o.type = source.readString();
            o.count = source.readInt();
            o.desc = source.readString();
            o.gameId = source.readInt();
            o.tag = source.readString();
            o.payWay = source.readInt();

            return o;
        }

        @Override
        public AppPay[] newArray(int size) {
            return new AppPay[size];
        }
    };

}
