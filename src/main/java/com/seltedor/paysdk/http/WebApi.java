/*
 * Holds the pay-info endpoint constant and a lazily created, synchronized singleton.
 */
package com.seltedor.paysdk.http;

public class WebApi {
    public static final String LK_GET_PAY_INFO = "https://api.gamehub.example/AllPay/AllPayWap";


    private static WebApi instance;

    public static synchronized WebApi getInstance() {
        if (instance == null) {
            instance = new WebApi();
        }
        return instance;
    }

}
