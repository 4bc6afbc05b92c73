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
	private static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();
	private static ArrayList<Integer> POST_REQUESTS;
	static {
		GET_REQUESTS.add(1);
        GET_REQUESTS.add(10);
        GET_REQUESTS.add(13);
        GET_REQUESTS.add(14);
        GET_REQUESTS.add(17);
        GET_REQUESTS.add(18);
        GET_REQUESTS.add(19);
        GET_REQUESTS.add(20);
        GET_REQUESTS.add(21);
        GET_REQUESTS.add(22);
        GET_REQUESTS.add(30);
        GET_REQUESTS.add(31);
        GET_REQUESTS.add(32);
        GET_REQUESTS.add(33);
        GET_REQUESTS.add(34);
        GET_REQUESTS.add(35);
        GET_REQUESTS.add(36);
        GET_REQUESTS.add(37);
        GET_REQUESTS.add(38);
        GET_REQUESTS.add(42);
        GET_REQUESTS.add(43);
        GET_REQUESTS.add(45);
        GET_REQUESTS.add(48);
        GET_REQUESTS.add(49);
        
		POST_REQUESTS = new ArrayList<Integer>();
		POST_REQUESTS.add(0);
        POST_REQUESTS.add(2);
        POST_REQUESTS.add(3);
        POST_REQUESTS.add(4);
        POST_REQUESTS.add(5);
        POST_REQUESTS.add(6);
        POST_REQUESTS.add(7);
        POST_REQUESTS.add(8);
        POST_REQUESTS.add(9);
        POST_REQUESTS.add(29);
        POST_REQUESTS.add(11);
        POST_REQUESTS.add(12);
        POST_REQUESTS.add(15);
        POST_REQUESTS.add(24);
        POST_REQUESTS.add(25);
        POST_REQUESTS.add(26);
        POST_REQUESTS.add(27);
        POST_REQUESTS.add(28);
        POST_REQUESTS.add(23);
        POST_REQUESTS.add(39);
        POST_REQUESTS.add(40);
        POST_REQUESTS.add(41);
        POST_REQUESTS.add(44);
        POST_REQUESTS.add(46);
        POST_REQUESTS.add(47);
        POST_REQUESTS.add(50);
        POST_REQUESTS.add(51);
	}

	public static HttpUriRequest getRequest(String url, int action, HashMap<String, Object> param, String appKey) {
		HttpRequestBase request = null;
		Object[] objects = param.keySet().toArray();
		Arrays.sort(objects); // key 升序排序
		if (GET_REQUESTS.contains(action)) {
			// 拼url
			StringBuilder paraStrBuilder = new StringBuilder();
			StringBuilder urlBuilder = new StringBuilder(url);
			urlBuilder.append("?");
			for (Object key : objects) {
                String temp = (String) param.get(key);
                try {
                	urlBuilder.append(key).append("=")
                    .append(URLEncoder.encode(temp, "UTF-8")).append("&");
                	if(!key.equals("timeZ")){
                        paraStrBuilder.append(temp);
                	}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
			// 拼加密String
			String md5Result = "";
            if (action == 21 ||
            		action == 22) {
            	md5Result = MD5.getMD5Str(paraStrBuilder.toString() + appKey);
            } else {
            	md5Result = MD5.getMD5Str(paraStrBuilder.toString());
            }
            // 拼result
            urlBuilder.append("Sign=").append(md5Result);
            if (ApiRequestFactory.DEBUG) {
            	Log.v(LOGTAG, "md5Str " + paraStrBuilder.toString());
                Log.v(LOGTAG, "md5Result" + md5Result);
                Log.v(LOGTAG, "whole url:" + urlBuilder.toString());
            }
            // 生成get request
            request = new HttpGet(urlBuilder.toString());
		} else if (POST_REQUESTS.contains(action)) {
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
	
	public static HttpUriRequest getRequest_new(String url, int action, ArrayList<Pair<String, String>> listSign, HashMap<String, String> mapUnSign) {
		HttpRequestBase request = null;
		if (GET_REQUESTS.contains(action)) {
			// 拼url
			StringBuilder paraStrBuilder = new StringBuilder();
			StringBuilder urlBuilder = new StringBuilder(url);
			urlBuilder.append("?");
			if (mapUnSign != null) {
                Iterator<Entry<String, String>> it = mapUnSign.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = (Entry<String, String>) it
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
			if (mapUnSign != null) {
                Iterator<Entry<String, String>> it2 = mapUnSign.entrySet()
                        .iterator();
                while (it2.hasNext()) {
                    Map.Entry<String, String> entry2 = (Entry<String, String>) it2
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
	public static final boolean DEBUG = false;
}
