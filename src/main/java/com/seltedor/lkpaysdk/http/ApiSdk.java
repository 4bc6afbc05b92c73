package com.seltedor.lkpaysdk.http;

import android.content.Context;

import com.seltedor.lkpaysdk.data.GameInfo;
import com.seltedor.lkpaysdk.data.UserInfo;

import java.util.HashMap;

public class ApiSdk {
	private static ApiSdk instance;

	public static ApiSdk get() {
		if (null == instance) {
			instance = new ApiSdk();
		}
		return instance;
	}

	private ApiSdk() {

	}

	DeviceInfo deviceInfo;

	/* 请求支付配置 */
	public ApiAsyncTask startPayConfig(ApiRequestListener listener) {
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("access_token", UserInfo.getInstance().getAccessToken());
		System.out.println("startPayConfig");
		return WebApi.startThreadRequest(10, listener,
				paramHashMap, GameInfo.getInstance().getAppKey());
	}

	/* 支付宝客户端支付 */
	/**
	 * @param orderCode 订单号
	 * @param price 价格
	 * @param orderTitle 订单主题
	 */
	public ApiAsyncTask startPayWithAlipaySDK(Context context,
			String orderCode, String price, String orderTitle,
			String orderMethod, String useDisCount, ApiRequestListener listener) {
		if (null == deviceInfo) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("access_token", UserInfo.getInstance().getAccessToken());
		paramHashMap.put("amount", price + "");
		paramHashMap.put("Billno", orderCode);
		paramHashMap.put("Phone", deviceInfo.getNativePhoneNumber());
		paramHashMap.put("type", orderMethod);
		paramHashMap.put("voucherCoupons", useDisCount);
		System.out.println("params:" + paramHashMap.keySet());
		return WebApi.startThreadRequest(29,
				listener, paramHashMap, GameInfo.getInstance().getAppKey());
	}

	/* 订单列表 */
	public ApiAsyncTask startOrderList(String queryCode, String index,
			String size, ApiRequestListener listener) {
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("access_token", UserInfo.getInstance().getAccessToken());
		paramHashMap.put("status", queryCode + "");
		paramHashMap.put("pageIndex", index + "");
		paramHashMap.put("pageSize", size + "");
		System.out.println("params:" + paramHashMap.keySet());
		return WebApi.startThreadRequest(13,
				listener, paramHashMap, GameInfo.getInstance().getAppKey());
	}
	
	public ApiAsyncTask startCouponList(String status, ApiRequestListener listener) {
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("access_token", UserInfo.getInstance().getAccessToken());
		paramHashMap.put("state", status);
		return WebApi.startThreadRequest(34,
				listener, paramHashMap, GameInfo.getInstance().getAppKey());
	}

	/* 微信直接支付 */
	public ApiAsyncTask startPayWithWechat(Context context, String tenPayNo,
			String tenPayMoney, String tenPayOper, String voucherCoupons,
			ApiRequestListener listener) {
		if (null == deviceInfo) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("access_token", UserInfo.getInstance().getAccessToken());
		paramHashMap.put("Billno", tenPayNo);
		paramHashMap.put("amount", tenPayMoney + "");
		paramHashMap.put("type", tenPayOper + "");
		paramHashMap.put("Phone", deviceInfo.getNativePhoneNumber());
		paramHashMap.put("voucherCoupons", voucherCoupons);
		System.out.println("params:" + paramHashMap.keySet());
		return WebApi.startThreadRequest(
				38, listener, paramHashMap, GameInfo.getInstance().getAppKey());
	}
	
	/* 汇付宝微信支付 */
	public ApiAsyncTask startPayWithHfbWechat(Context context, String tenPayNo,
			String tenPayMoney, String tenPayOper, String voucherCoupons,
			ApiRequestListener listener) {
		if (null == deviceInfo) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("access_token", UserInfo.getInstance().getAccessToken());
		paramHashMap.put("Billno", tenPayNo);
		paramHashMap.put("amount", tenPayMoney + "");
		paramHashMap.put("type", tenPayOper + "");
		paramHashMap.put("Phone", deviceInfo.getNativePhoneNumber());
		paramHashMap.put("voucherCoupons", voucherCoupons);
		System.out.println("params:" + paramHashMap.keySet());
		return WebApi.startThreadRequest(
				51, listener, paramHashMap, GameInfo.getInstance().getAppKey());
	}
	
	/* 道具购买请求 */
	public ApiAsyncTask startMobileGameShopPay(Context context,
			String orderCode, String price, String orderTitle,
			String orderMethod, int commodityNumber, String payType,
			String kindId, ApiRequestListener listener) {
		if (null == deviceInfo) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("access_token", UserInfo.getInstance().getAccessToken());
		paramHashMap.put("amount", price + "");
		paramHashMap.put("Billno", orderCode);
		paramHashMap.put("Phone", deviceInfo.getNativePhoneNumber());
		paramHashMap.put("type", orderMethod);
		paramHashMap.put("PurchaseQuantity", commodityNumber + "");
		paramHashMap.put("PayWays", payType + "");
		paramHashMap.put("SystemPlatform", "0");
		paramHashMap.put("KindId", kindId);
		System.out.println("params:" + paramHashMap.keySet());
		return WebApi.startThreadRequest(
				44, listener, paramHashMap, GameInfo.getInstance().getAppKey());
	}
	
	/* 请求充值列表 */
	public ApiAsyncTask startChargeConfig(Context context,
			ApiRequestListener listener) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("access_token", UserInfo.getInstance().getAccessToken());
		return WebApi
				.startThreadRequest(17,
						listener, paramHashMap, GameInfo.getInstance().getAppKey());
	}
}
