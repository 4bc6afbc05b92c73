/*
 * Gathers request parameters for payment, order, coupon and recharge queries and starts each one
 * through WebApi.startThreadRequest. Each start method fills a fresh map with the current access
 * token from UserInfo plus its own fields. It then passes the listener and GameInfo's app key
 * along. It returns the ApiAsyncTask, so the caller can cancel it. Values that may not be Strings
 * are converted with + "", so a null becomes the text null.
 */
package com.seltedor.lkpaysdk.http;

import android.content.Context;

import com.seltedor.lkpaysdk.data.GameInfo;
import com.seltedor.lkpaysdk.data.UserInfo;

import java.util.HashMap;

public class ApiSdk {
	private static ApiSdk instance;

	/**
	 * Creates the instance on first use and returns that same instance on every later call.
	 */
	public static ApiSdk get() {
		if (null == instance) {
			instance = new ApiSdk();
		}
		return instance;
	}

	private ApiSdk() {

	}

	/**
	 * Built from the first Context passed to a pay method and then reused, so later contexts are
	 * not consulted.
	 */
	DeviceInfo deviceInfo;

	/* 请求支付配置 */
	public ApiAsyncTask startPayConfig(ApiRequestListener listener) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("access_token", UserInfo.getInstance().getAccessToken());
		System.out.println("startPayConfig");
		return WebApi.startThreadRequest(WebApi.ACTION_PAYCONFIG, listener,
				params, GameInfo.getInstance().getAppKey());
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
		// In String natural order these keys sort as Billno, Phone, access_token, amount, type,
		// voucherCoupons, because uppercase comes first. ApiRequestFactory.getRequest signs values
		// in that order.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", UserInfo.getInstance().getAccessToken());
		params.put("amount", price + "");
		params.put("Billno", orderCode);
		params.put("Phone", deviceInfo.getNativePhoneNumber());
		params.put("type", orderMethod);
		params.put("voucherCoupons", useDisCount);
		System.out.println("params:" + params.keySet());
		return WebApi.startThreadRequest(WebApi.ACTION_ALIPAYQUICKSDK,
				listener, params, GameInfo.getInstance().getAppKey());
	}

	/* 订单列表 */
	public ApiAsyncTask startOrderList(String queryCode, String index,
			String size, ApiRequestListener listener) {
		// Here all keys start in lowercase and sort as access_token, pageIndex, pageSize, status.
		HashMap<String, Object> params = new HashMap<>();
		params.put("access_token", UserInfo.getInstance().getAccessToken());
		params.put("status", queryCode + "");
		params.put("pageIndex", index + "");
		params.put("pageSize", size + "");
		System.out.println("params:" + params.keySet());
		return WebApi.startThreadRequest(WebApi.ACTION_ORDERLIST,
				listener, params, GameInfo.getInstance().getAppKey());
	}
	
	public ApiAsyncTask startCouponList(String status, ApiRequestListener listener) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("access_token", UserInfo.getInstance().getAccessToken());
		params.put("state", status);
		return WebApi.startThreadRequest(WebApi.ACTION_COUPONLIST,
				listener, params, GameInfo.getInstance().getAppKey());
	}

	/* 微信直接支付 */
	public ApiAsyncTask startPayWithWechat(Context context, String tenPayNo,
			String tenPayMoney, String tenPayOper, String voucherCoupons,
			ApiRequestListener listener) {
		if (null == deviceInfo) {
			deviceInfo = new DeviceInfo(context);
		}
		// This method puts the same fields as startPayWithHfbWechat. In ApiRequestFactory,
		// ACTION_WECHAT_PAY is a GET action, while ACTION_HFB_WXPAY is a POST action.
		HashMap<String, Object> params = new HashMap<>();
		params.put("access_token", UserInfo.getInstance().getAccessToken());
		params.put("Billno", tenPayNo);
		params.put("amount", tenPayMoney + "");
		params.put("type", tenPayOper + "");
		params.put("Phone", deviceInfo.getNativePhoneNumber());
		params.put("voucherCoupons", voucherCoupons);
		System.out.println("params:" + params.keySet());
		return WebApi.startThreadRequest(
				WebApi.ACTION_WECHAT_PAY, listener, params, GameInfo.getInstance().getAppKey());
	}
	
	/* 汇付宝微信支付 */
	public ApiAsyncTask startPayWithHfbWechat(Context context, String tenPayNo,
			String tenPayMoney, String tenPayOper, String voucherCoupons,
			ApiRequestListener listener) {
		if (null == deviceInfo) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("access_token", UserInfo.getInstance().getAccessToken());
		params.put("Billno", tenPayNo);
		params.put("amount", tenPayMoney + "");
		params.put("type", tenPayOper + "");
		params.put("Phone", deviceInfo.getNativePhoneNumber());
		params.put("voucherCoupons", voucherCoupons);
		System.out.println("params:" + params.keySet());
		return WebApi.startThreadRequest(
				WebApi.ACTION_HFB_WXPAY, listener, params, GameInfo.getInstance().getAppKey());
	}
	
	/* 道具购买请求 */
	public ApiAsyncTask startMobileGameShopPay(Context context,
			String orderCode, String price, String orderTitle,
			String orderMethod, int commodityNumber, String payType,
			String kindId, ApiRequestListener listener) {
		if (null == deviceInfo) {
			deviceInfo = new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", UserInfo.getInstance().getAccessToken());
		params.put("amount", price + "");
		params.put("Billno", orderCode);
		params.put("Phone", deviceInfo.getNativePhoneNumber());
		params.put("type", orderMethod);
		// commodityNumber is sent as its decimal text, and SystemPlatform is always "0".
		params.put("PurchaseQuantity", commodityNumber + "");
		params.put("PayWays", payType + "");
		params.put("SystemPlatform", "0");
		params.put("KindId", kindId);
		System.out.println("params:" + params.keySet());
		return WebApi.startThreadRequest(
				WebApi.ACTION_SHOP_PAY, listener, params, GameInfo.getInstance().getAppKey());
	}
	
	/* 请求充值列表 */
	public ApiAsyncTask startChargeConfig(Context context,
			ApiRequestListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", UserInfo.getInstance().getAccessToken());
		return WebApi
				.startThreadRequest(WebApi.ACTION_CHARGECONFIG,
						listener, params, GameInfo.getInstance().getAppKey());
	}
}
