/*
 * Plain holder of the app, wx, qq and xf settings that AppConfig.config copies into the shared
 * configuration, skipping any field left null or empty. Every value is a string, including isTest,
 * which config treats as true only when it equals true exactly.
 */
package com.zaltaro.common;

public class ConfigParams {
    public String appId;
    public String appKey;
    public String spreader;
    public String openVoucherashx;
    public String isTest;
    public String gameName;

    public String wxAppId;
    public String wxAppSecret;
    public String wxAppkey;
    public String wxAppMchId;

    public String qqAppId;
    public String qqAppKey;

    public String xfAppId;
    public String xfAppKey;

    /**
     * Prints every field with its raw value, wxAppSecret and the keys included, and shows null for
     * fields never set.
     */
    @Override
    public String toString() {
        return "ConfigParams{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", spreader='" + spreader + '\'' +
                ", openVoucherashx='" + openVoucherashx + '\'' +
                ", isTest=" + isTest +
                ", gameName='" + gameName + '\'' +
                ", wxAppId='" + wxAppId + '\'' +
                ", wxAppSecret='" + wxAppSecret + '\'' +
                ", wxAppkey='" + wxAppkey + '\'' +
                ", wxAppMchId='" + wxAppMchId + '\'' +
                ", qqAppId='" + qqAppId + '\'' +
                ", qqAppKey='" + qqAppKey + '\'' +
                ", xfAppId='" + xfAppId + '\'' +
                ", xfAppKey='" + xfAppKey + '\'' +
                '}';
    }
}
