/*
 * Builds signed Apache HttpClient requests for server actions. Each action is looked up in
 * GET_REQUESTS or POST_REQUESTS to choose between a query-string HttpGet and a UTF-8 form
 * HttpPost. Both builders join parameter values, with no keys or separators, into one string, pass
 * it to MD5.getMD5Str and send the result as a final Sign parameter. getRequest signs every map
 * value in ascending key order. getRequest_new signs a caller-ordered pair list and also sends a
 * second map without signing it.
 */
package com.seltedor.lkpaysdk.http;

import android.util.Log;
import android.util.Pair;

import com.seltedor.lkpaysdk.utils.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequestFactory {
	/**
	 * Actions built as HttpGet with parameters in the query string. The static block fills both
	 * lists once, and they are only read afterwards. An action placed in both lists would be sent
	 * as GET, because this list is checked first.
	 */
	private static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();
	/**
	 * Actions built as HttpPost with a UTF-8 form-encoded body.
	 */
	private static ArrayList<Integer> POST_REQUESTS;
	static {
		GET_REQUESTS.add(WebApi.ACTION_GETREGSMSCODE);
        GET_REQUESTS.add(WebApi.ACTION_PAYCONFIG);
        GET_REQUESTS.add(WebApi.ACTION_ORDERLIST);
        GET_REQUESTS.add(WebApi.ACTION_FINDPWDINFO);
        GET_REQUESTS.add(WebApi.ACTION_CHARGECONFIG);
        GET_REQUESTS.add(WebApi.ACTION_HUITONG_GETCODE);
        GET_REQUESTS.add(WebApi.ACTION_HUITONG_POSTCODE);
        GET_REQUESTS.add(WebApi.ACTION_HUITONG_GETCODE_YD);
        GET_REQUESTS.add(WebApi.ACTION_SJ_OPEN);
        GET_REQUESTS.add(WebApi.ACTION_SJ_REG);
        GET_REQUESTS.add(WebApi.ACTION_GETTASKLIST);
        GET_REQUESTS.add(WebApi.ACTION_GETTASKAWARD);
        GET_REQUESTS.add(WebApi.ACTION_SENDVERIFYCODE);
        GET_REQUESTS.add(WebApi.ACTION_SEND_SHARE_SUCCESS);
        GET_REQUESTS.add(WebApi.ACTION_COUPONLIST);
        GET_REQUESTS.add(WebApi.ACTION_GETNICKNAME);
        GET_REQUESTS.add(WebApi.ACTION_CHANGENICKNAME);
        GET_REQUESTS.add(WebApi.ACTION_ISCHANGENICKNAME);
        GET_REQUESTS.add(WebApi.ACTION_WECHAT_PAY);
        GET_REQUESTS.add(WebApi.ACTION_WX_TOKEN_BY_CODE);
        GET_REQUESTS.add(WebApi.ACTION_WX_GET_USER_INFO);
        GET_REQUESTS.add(WebApi.ACTION_CHECK_CAN_RECHARGE);
        GET_REQUESTS.add(WebApi.ACTION_REGISTER_USER_SWITCH);
        GET_REQUESTS.add(WebApi.ACTION_LKAUTHEN_AUTONYM_CHECK);
        
		POST_REQUESTS = new ArrayList<Integer>();
		POST_REQUESTS.add(WebApi.ACTION_INIT);
        POST_REQUESTS.add(WebApi.ACTION_MOBILEREGISTER);
        POST_REQUESTS.add(WebApi.ACTION_REGISTER);
        POST_REQUESTS.add(WebApi.ACTION_TESTPLAY);
        POST_REQUESTS.add(WebApi.ACTION_LOGON);
        POST_REQUESTS.add(WebApi.ACTION_EPAY);
        POST_REQUESTS.add(WebApi.ACTION_UNIONPAY);
        POST_REQUESTS.add(WebApi.ACTION_YEEPAY);
        POST_REQUESTS.add(WebApi.ACTION_ALIPAYQUICKWAP);
        POST_REQUESTS.add(WebApi.ACTION_ALIPAYQUICKSDK);
        POST_REQUESTS.add(WebApi.ACTION_YEEPAYONEKEY);
        POST_REQUESTS.add(WebApi.ACTION_GAOYANGPAY);
        POST_REQUESTS.add(WebApi.ACTION_BIND);
        POST_REQUESTS.add(WebApi.ACTION_LKAUTHENBYUPMESSAGE);
        POST_REQUESTS.add(WebApi.ACTION_LKAUTHENBYDOWNMESSAGE);
        POST_REQUESTS.add(WebApi.ACTION_LKAUTHENBYCALL);
        POST_REQUESTS.add(WebApi.ACTION_SENDFORBINDQQ);
        POST_REQUESTS.add(WebApi.ACTION_SENDFORAUTHEN);
        POST_REQUESTS.add(WebApi.ACTION_GETUSERBINDINFO);
        POST_REQUESTS.add(WebApi.ACTION_GET_VERIFYCODE);
        POST_REQUESTS.add(WebApi.ACTION_CHECK_VERIFYCODE);
        POST_REQUESTS.add(WebApi.ACTION_CHANGE_LOGIN_PASSWORD);
        POST_REQUESTS.add(WebApi.ACTION_SHOP_PAY);
        POST_REQUESTS.add(WebApi.ACTION_WX_LOGIN_DO);
        POST_REQUESTS.add(WebApi.ACTION_WX_LOGIN_SENT_PWD);
        POST_REQUESTS.add(WebApi.ACTION_LKAUTHEN_AUTONYM);
        POST_REQUESTS.add(WebApi.ACTION_HFB_WXPAY);
	}

	/**
	 * Every map value must be a String, because each one is cast without a check. A non-String
	 * value throws ClassCastException out of this method. Keys are sorted with Arrays.sort in
	 * String natural order, where uppercase sorts before lowercase. That order fixes both the
	 * parameter order and the order of values in the signed string. appKey only matters for
	 * ACTION_SJ_OPEN and ACTION_SJ_REG.
	 */
	public static HttpUriRequest getRequest(String url, int action, HashMap<String, Object> param, String appKey) {
		HttpRequestBase request = null;
		Object[] objects = param.keySet().toArray();
		Arrays.sort(objects); // key 升序排序
		if (GET_REQUESTS.contains(action)) {
			// 拼url
			StringBuilder paraStrBuilder = new StringBuilder();
			StringBuilder urlBuilder = new StringBuilder(url);
			urlBuilder.append("?");
			// Each key is written as key=encodedValue&, and the Sign parameter later completes the
			// trailing &. The signed string takes the raw, unencoded value. Example: {b="2",
			// a="1"} gives ?a=1&b=2& and the signed string "12".
			for (Object key : objects) {
                String temp = (String) param.get(key);
                try {
                	urlBuilder.append(key).append("=")
                    .append(URLEncoder.encode(temp, "UTF-8")).append("&");
                	// timeZ is still sent in the URL, but its value is left out of the signed
                	// string.
                	if(!key.equals("timeZ")){
                        paraStrBuilder.append(temp);
                	}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
			// 拼加密String
			String md5Result = "";
            // For these two actions the appKey is appended after all values before hashing, so it
            // is part of the signature but never sent itself. Every other GET action ignores
            // appKey.
            if (action == WebApi.ACTION_SJ_OPEN ||
            		action == WebApi.ACTION_SJ_REG) {
            	md5Result = MD5.getMD5Str(paraStrBuilder.toString() + appKey);
            } else {
            	md5Result = MD5.getMD5Str(paraStrBuilder.toString());
            }
            // 拼result
            urlBuilder.append("Sign=").append(md5Result);
            // DEBUG is a false constant, so these logs of the signed string and URL are skipped.
            if (ApiRequestFactory.DEBUG) {
            	Log.v(LOGTAG, "md5Str " + paraStrBuilder.toString());
                Log.v(LOGTAG, "md5Result" + md5Result);
                Log.v(LOGTAG, "whole url:" + urlBuilder.toString());
            }
            // 生成get request
            request = new HttpGet(urlBuilder.toString());
		} else if (POST_REQUESTS.contains(action)) {
			// The POST branch sends every entry, timeZ included, as a form pair in sorted key
			// order. It signs all values and ignores appKey.
			List<NameValuePair> paraList = new ArrayList<NameValuePair>();
			StringBuilder paraStrBuilder = new StringBuilder();
			for (Object key : objects) {
                String temp = (String) param.get(key);
                try {
                	paraList.add(new BasicNameValuePair((String) key, temp));
                	paraStrBuilder.append(temp);
				}catch (Exception e) {
                    e.printStackTrace();
				}
            }
			// 拼加密String
			String md5Result = "";
            md5Result = MD5.getMD5Str(paraStrBuilder.toString());
            // Sign is added after the values are hashed, so it is not part of its own input.
            paraList.add(new BasicNameValuePair("Sign", md5Result));
            if (ApiRequestFactory.DEBUG) {
                Log.v(LOGTAG, "url " + url);
                Log.v(LOGTAG, "md5Str " + paraStrBuilder.toString());
                Log.v(LOGTAG, "md5Result " + md5Result);
            }
            request = new HttpPost(url);
            try {
                ((HttpPost) request).setEntity(new UrlEncodedFormEntity(paraList, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                
                e.printStackTrace();
            }
            if (ApiRequestFactory.DEBUG) {
                Log.v(LOGTAG, "post params:" + paraList.toString());
            }
		} else{
			// An unknown action is only logged, and the method returns null, so callers get no
			// request for it.
			Log.e(LOGTAG, "request type error.");
		}
		return request;
	}
	
	/**
	 * listSign is used in the order given and is not sorted, so the caller fixes the signing
	 * order. mapUnSign holds extra parameters that are sent but never signed. mapUnSign may be
	 * null, but listSign is iterated directly. A pair named AppKey in listSign takes the place of
	 * the appKey argument.
	 */
	public static HttpUriRequest getRequest_new(String url, int action, ArrayList<Pair<String, String>> listSign, HashMap<String, String> mapUnSign) {
		HttpRequestBase request = null;
		if (GET_REQUESTS.contains(action)) {
			// 拼url
			StringBuilder paraStrBuilder = new StringBuilder();
			StringBuilder urlBuilder = new StringBuilder(url);
			urlBuilder.append("?");
			// Unsigned entries come first, in HashMap iteration order, which is unspecified. This
			// does not affect the server check, because they do not enter the signature.
			if (mapUnSign != null) {
                Iterator<Entry<String, String>> it = mapUnSign.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it
                            .next();
                    try {
                        urlBuilder.append(entry.getKey()).append("=")
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
			for (Pair<String, String> pair : listSign) {
                try {
                	// A pair named AppKey adds its value to the signed string at its list position
                	// but is not sent. Example: pairs (User,"u"), (AppKey,"k") give ?User=u&Sign=
                	// followed by the digest of "uk".
                	if(!pair.first.equals("AppKey")){
                		urlBuilder.append(pair.first).append("=")
                        .append(URLEncoder.encode(pair.second, "UTF-8")).append("&");
                	}
                    paraStrBuilder.append(pair.second);
                    
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
			// 拼加密String
			String md5Result = "";
            md5Result = MD5.getMD5Str(paraStrBuilder.toString());
            // 拼result
            urlBuilder.append("Sign=").append(md5Result);
            if (ApiRequestFactory.DEBUG) {
                Log.v(LOGTAG, "md5Str " + paraStrBuilder.toString());
                Log.v(LOGTAG, "md5Result" + md5Result);
                Log.v(LOGTAG, "whole url:" + urlBuilder.toString());
            }
            // 生成get request
            request = new HttpGet(urlBuilder.toString());
            if (ApiRequestFactory.DEBUG) {
                Log.v(LOGTAG, "whole url:" + urlBuilder.toString());
            }
		} else if (POST_REQUESTS.contains(action)) {
			List<NameValuePair> paraList = new ArrayList<NameValuePair>();
			StringBuilder paraStrBuilder = new StringBuilder();
			// As in the GET branch, unsigned pairs go first, and the AppKey pair is signed but not
			// sent.
			if (mapUnSign != null) {
                Iterator<Entry<String, String>> it2 = mapUnSign.entrySet()
                        .iterator();
                while (it2.hasNext()) {
                    Map.Entry<String, String> entry2 = it2
                            .next();
                    paraList.add(new BasicNameValuePair(entry2.getKey(),
                            entry2.getValue()));
                }
            }
			for (Pair<String, String> pair : listSign) {
                try {
                	if(!pair.first.equals("AppKey")){
                		paraList.add(new BasicNameValuePair(pair.first, pair.second));
                	}
                    paraStrBuilder.append(pair.second);
                    
				}catch (Exception e) {
                    e.printStackTrace();
				}
            }
			// 拼加密String
			String md5Result = "";
            md5Result = MD5.getMD5Str(paraStrBuilder.toString());
            paraList.add(new BasicNameValuePair("Sign", md5Result));
            if (ApiRequestFactory.DEBUG) {
                Log.v(LOGTAG, "url " + url);
                Log.v(LOGTAG, "md5Str " + paraStrBuilder.toString());
                Log.v(LOGTAG, "md5Result " + md5Result);
            }
            request = new HttpPost(url);
            try {
                ((HttpPost) request).setEntity(new UrlEncodedFormEntity(paraList, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                
                e.printStackTrace();
            }
            if (ApiRequestFactory.DEBUG) {
                Log.v(LOGTAG, "post params:" + paraList.toString());
            }
		} else{
			Log.e(LOGTAG, "request type error.");
		}
		return request;
	}

	public static final String LOGTAG = "ApiRequestFactory";
	/**
	 * Constant switch for the verbose request logs in both builders. It is false, so those blocks
	 * do not run.
	 */
	public static final boolean DEBUG = false;
}
