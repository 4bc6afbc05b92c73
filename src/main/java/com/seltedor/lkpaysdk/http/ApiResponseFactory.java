/*
 * Turns an HTTP response into a parsed result for the action that produced it. handleResponse
 * reads the body through HttpUtils.getInputStreamResponse, joins it into one string and strips a
 * leading byte order mark. It then hands the text to the JSONParse method for that action. A
 * parser failure becomes the Integer -1, and an action with no case yields null. HttpApiTask
 * reports these as an error and as a success respectively.
 */
package com.seltedor.lkpaysdk.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

public class ApiResponseFactory {
	/**
	 * HttpApiTask calls this only after seeing status 200. The body is logged here whatever DEBUG
	 * is set to.
	 */
	public static Object handleResponse(int action, HttpResponse response) {
        Object data;
        String jsonData = "";
        InputStream inputStream = null;
        inputStream = HttpUtils.getInputStreamResponse(response);
        jsonData = inputStreamToString(inputStream);
        jsonData = clearBom(jsonData);
        Log.v(LOGTAG,"data:" + jsonData);
        data = null;
        switch (action) {
        case WebApi.ACTION_PAYCONFIG:
            try {
                data = JSONParse.parseGetConfig(jsonData);
            } catch (Exception e) {
                // Any exception from the parser, malformed JSON included, becomes -1. Every case
                // below follows this pattern.
                data = -1;
            }
            break;
        case WebApi.ACTION_ORDERLIST:
            try {
                data = JSONParse.parseOrderList(jsonData);
            } catch (Exception e) {
                data = -1;
            }
            break;
        case WebApi.ACTION_ALIPAYQUICKSDK:
            try {
                data = JSONParse.parseAlipay(jsonData);
            } catch (Exception e) {
                data = -1;
            }
            break;
        case WebApi.ACTION_CHARGECONFIG:
            try {
                data = JSONParse.parseChargeConfig(jsonData);
            } catch (Exception e) {
                data = -1;
            }
            break;
        case WebApi.ACTION_WECHAT_PAY:
            try {
                data = JSONParse.parseWechatPay(jsonData);
            } catch (Exception e) {
                data = -1;
            }
            break;
        case WebApi.ACTION_SHOP_PAY:
            try {
                data = JSONParse.parseShopPayMsg(jsonData);
            } catch (Exception e) {
                data = -1;
            }
            break;
        case WebApi.ACTION_CHECK_CAN_RECHARGE:
            try {
                data = JSONParse.parseSimpleMsg(jsonData);
            } catch (Exception e) {
                data = -1;
            }
            break;
            
        case WebApi.ACTION_HFB_WXPAY:
            try {
                data = JSONParse.parseHFBPay(jsonData);
            } catch (Exception e) {
                data = -1;
            }
            break;
        case WebApi.ACTION_COUPONLIST:
            try {
                data = JSONParse.parseCouponMsg(jsonData);
            } catch (Exception e) {
                data = -1;
            }
            break;
        // Actions without a parser here, ACTION_LOGON among them, return null rather than the body
        // text.
        default:
            break;
        }
        return data;
	}

	/**
	 * 将inputStream转成string
	 */
	public static String inputStreamToString(InputStream input) {
		// readLine drops line terminators, and lines are joined with nothing between them, so a
		// multi-line body becomes one line. The reader uses the platform default charset.
		StringBuilder sb = new StringBuilder();
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(input));
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            Log.v(LOGTAG,sb.toString());
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(LOGTAG,"read response error");
        }
        return "";
	}
	
	private static String clearBom(String jsonData) {
		// 清除json bom
		if (jsonData.startsWith("\uFEFF")) {
			jsonData = jsonData.substring(1);
		}
		return jsonData;
	}

	public static final String LOGTAG = "ApiResponseFactory";
	public static final boolean DEBUG = false;

}
