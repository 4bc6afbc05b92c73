/*
 * Turns JSON response strings from the payment server into result beans. Every method except
 * parseSimpleMsg reads a Result/Msg envelope and looks at Data only when Result is true. The
 * methods are static and return Object, so callers must cast to the bean they expect. A missing
 * key or a wrong value type throws JSONException to the caller. parseOrderList also reads lookup
 * maps from the static AppPayActivity.instance.
 */
package com.seltedor.lkpaysdk.http;

import android.util.Log;

import com.seltedor.lkpaysdk.activity.AppPayActivity;
import com.seltedor.lkpaysdk.bean.AppAlipay;
import com.seltedor.lkpaysdk.bean.AppChargeConfig;
import com.seltedor.lkpaysdk.bean.AppChargeData;
import com.seltedor.lkpaysdk.bean.AppCouponItem;
import com.seltedor.lkpaysdk.bean.AppCoupons;
import com.seltedor.lkpaysdk.bean.AppPayConfig;
import com.seltedor.lkpaysdk.bean.AppPayData;
import com.seltedor.lkpaysdk.bean.AppRecordItem;
import com.seltedor.lkpaysdk.bean.AppRecords;
import com.seltedor.lkpaysdk.bean.AppShopPayResult;
import com.seltedor.lkpaysdk.bean.AppSimpleMsg;
import com.seltedor.lkpaysdk.bean.AppWechatPay;
import com.seltedor.lkpaysdk.bean.HFBResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {

	private static final String	LOGTAG	= JSONParse.class.getSimpleName();
	
	// 支付宝订单号返回
	public static Object parseAlipay(String jsonString) throws JSONException
	{
		AppAlipay msg = new AppAlipay();
		
		JSONObject jsonObject = new JSONObject(jsonString);
		// Result and Msg are read with throwing getters, so a response missing either one fails
		// the whole parse.
		boolean r = jsonObject.getBoolean("Result");
		msg.setResult(r);
		msg.setMsg(jsonObject.getString("Msg"));
		
		if(r)
		{
			// Data is read only on success, so a failure response may omit it.
			JSONObject data = jsonObject.getJSONObject("Data");
			msg.setOrderId(data.getString("OrderId"));
		}
		
		return msg;
	}
	
	// 用户支付配置返回
	public static Object parseGetConfig(String jsonString) throws JSONException
	{
		List<AppPayData> appPayDatas = new ArrayList<AppPayData>();
		JSONObject jsonObject = new JSONObject(jsonString);
		AppPayConfig msg = new AppPayConfig();

		boolean r = jsonObject.getBoolean("Result");
		msg.setResult(r);
		msg.setMsg(jsonObject.getString("Msg"));
		if(r)
		{
			JSONArray datas = jsonObject.getJSONArray("Data");
			for(int i=0; i<datas.length(); i++)
			{
				// An element that is not an object fails the cast with ClassCastException, not
				// JSONException.
				JSONObject data = (JSONObject)datas.opt(i);
				AppPayData d = new AppPayData();
				d.setId(data.getString("Id"));
				d.setClassName(data.getString("ClassName"));
				d.setClientFlag(data.getString("ClientFlag"));
				d.setFixMoney(data.getBoolean("IsFixMoney"));
				d.setPayType(data.getString("PayType"));
				d.setPayClass(data.getString("PayClass"));
				d.setParentId(data.getString("ParentId"));
				d.setSelectMoney(data.getString("SelectMoney"));
				appPayDatas.add(d);
			}
			// The list is attached only when Result is true.
			msg.setAppPayDatas(appPayDatas);
		}
		
		return msg;
	}
	
	// 用户充值记录返回
	public static Object parseOrderList(String jsonString) throws JSONException
	{
		List<AppRecordItem> items = new ArrayList<AppRecordItem>();
		JSONObject jsonObject = new JSONObject(jsonString);
		AppRecords pay = new AppRecords();

		boolean r = jsonObject.getBoolean("Result");
		pay.setResult(r);
		pay.setMsg(jsonObject.getString("Msg"));
		if(r)
		{
			JSONArray datas = jsonObject.getJSONArray("Data");
			for(int i=0; i<datas.length(); i++)
			{
				JSONObject data = (JSONObject)datas.opt(i);
				AppRecordItem d = new AppRecordItem();
				d.setOrderId(data.getString("OrderID"));
				d.setAmount(data.getString("Amount"));
				d.setCreateData(data.getString("CreateDate"));
				d.setOrderStatus(data.getInt("StateCode"));
				
				// OpenType is optional, but every other field read here is required.
				if(data.has("OpenType"))
					d.setOpenType(data.getInt("OpenType"));
				
				String _pfcode = data.getString("PayFlatCode");
				// Code "75" is looked up in the name map as "52". The channel lookup below still
				// uses the raw "75".
				if(_pfcode.equals("75"))
					_pfcode = "52";
				String _pName = null;
				String _pChannel = null;
				
				// With no live activity, both lookups stay null and the check below drops every
				// record, so the list comes back empty.
				if(AppPayActivity.instance != null)
				{
					_pName = AppPayActivity.instance.payClassName.get(_pfcode);
					_pChannel = AppPayActivity.instance.payFlatCode2Channel.get(data.getString("PayFlatCode"));
				}
				
				// Records whose code has no non-empty name are skipped, so the list can be shorter
				// than Data.
				if(_pName != null && !_pName.equals(""))
				{
					// Names starting with 支付宝 collapse to 支付宝, and a 高阳 prefix is removed, e.g.
					// 高阳X becomes X. The exact name 网盈 becomes 短信.
					if(_pName.startsWith("支付宝"))
						_pName = "支付宝";
					else if(_pName.startsWith("高阳"))
						_pName = _pName.substring("高阳".length());
					else if(_pName.equals("网盈"))
						_pName = "短信";
					d.setPayTypeName(_pName);
					d.setPayChannel(_pChannel);
					// Pay_msg is read only for kept records, so its absence fails the parse only
					// for those.
					d.setRemark(data.getString("Pay_msg"));
					items.add(d);
				}
			}
			pay.setAppRecordItems(items);
		}
		
		return pay;
	}
	
	// 获取用户优惠券消息返回
	public static Object parseCouponMsg(String jsonString) throws JSONException
	{
		List<AppCouponItem> items = new ArrayList<AppCouponItem>();
		JSONObject jsonObject = new JSONObject(jsonString);
		AppCoupons pay = new AppCoupons();

		boolean r = jsonObject.getBoolean("Result");
		pay.setResult(r);
		pay.setMsg(jsonObject.getString("Msg"));
		if(r)
		{
			JSONArray datas = jsonObject.getJSONArray("Data");
			for(int i=0; i<datas.length(); i++)
			{
				JSONObject data = (JSONObject)datas.opt(i);
				AppCouponItem d = new AppCouponItem();
				
				d.setActivitiesTypeName(data.getString("ActivitiesTypeName"));
				d.setCode(data.getString("Code"));
				d.setStartTime(data.getString("StartTime"));
				d.setEndTime(data.getString("EndTime"));
				d.setActivitiesTypeTreasure(data.getLong("ActivitiesTypeTreasure"));
				// Num1 is read as a double and truncated toward zero by the cast, e.g. 2.9 becomes
				// 2.
				d.setNum1((int)data.getDouble("Num1"));
				if(data.has("UseDate"))
					d.setUseDate(data.getString("UseDate"));
				Log.i("parseCouponMsg", d.toString());
				
				items.add(d);
			}
			
			// A "no coupon" choice is appended after the server's coupons, with Num1 and
			// PresentNum set to -1 to mark it. On success it is always the last entry, even when
			// Data is empty.
			AppCouponItem d = new AppCouponItem();
			d.setActivitiesTypeName("不使用优惠券");
			d.setNum1(-1);
			d.setPresentNum(-1);
			items.add(d);
			
			pay.setList(items);
		}
		
		return pay;
	}
	
	// 微信支付返回
	public static Object parseWechatPay(String jsonString) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(jsonString);
		
		AppWechatPay msg = new AppWechatPay();
		msg.setResult(jsonObject.getBoolean("Result"));
		msg.setMsg(jsonObject.getString("Msg"));
		if(msg.isResult())
		{
			JSONObject data = jsonObject.getJSONObject("Data");
			msg.setAmount(data.getString("Amount"));
			// This response spells the key as lower-case orderId, unlike OrderId in the other
			// order parsers.
			msg.setOrderId(data.getString("orderId"));
		}
		
		return msg;
	}
	
	// HFB 支付返回
	public static Object parseHFBPay(String jsonString) throws JSONException
	{
		HFBResp resp = new HFBResp();
		
		JSONObject jsonObject = new JSONObject(jsonString);
		
		resp.setResult(jsonObject.getBoolean("Result"));
		resp.setMsg(jsonObject.getString("Msg"));
		
		if(resp.isResult())
		{
			JSONObject data = jsonObject.getJSONObject("Data");
			// The raw Data object is kept whole, and the caller reads its fields.
			resp.setData(data);
		}
		
		return resp;
	}
	
	// 服务器返回简单消息
	public static Object parseSimpleMsg(String jsonString) throws JSONException
	{
		AppSimpleMsg msg = new AppSimpleMsg();
		JSONObject jsonObject = new JSONObject(jsonString);
		// This response uses a RetCode/RetMsg envelope instead of Result/Msg. Success means code
		// 0, e.g. 3 gives result false with retCode 3 kept.
		int code = jsonObject.getInt("RetCode");
		msg.setResult(code == 0);
		msg.setRetCode(code);
		msg.setMsg(jsonObject.getString("RetMsg"));
		
		return msg;
	}
	
	// 获取支付配置返回
	public static Object parseChargeConfig(String jsonString) throws JSONException
	{
		AppChargeConfig msg = new AppChargeConfig();
		JSONObject jsonObject = new JSONObject(jsonString);
		
		boolean r = jsonObject.getBoolean("Result");
		msg.setResult(r);
		msg.setMsg(jsonObject.getString("Msg"));
		
		// The list is created up front but attached only when Result is true.
		List<AppChargeData> dataList = new ArrayList<AppChargeData>();
		if(r)
		{
			JSONArray datas = jsonObject.getJSONArray("Data");
			for(int i=0; i<datas.length(); i++)
			{
				JSONObject data = (JSONObject)datas.opt(i);
				AppChargeData d = new AppChargeData();
				d.setExpression1(data.getString("Expression1"));
				d.setPayFlatCode(data.getString("PayFlatCode"));
				d.setTypeCode(data.getString("TypeCode"));
				dataList.add(d);
			}
			
			msg.setDataList(dataList);
		}
		
		return msg;
	}

	// 获取游戏内支付返回
	public static Object parseShopPayMsg(String jsonString) throws JSONException
	{
		AppShopPayResult msg = new AppShopPayResult();
		JSONObject jsonObject = new JSONObject(jsonString);
		
		msg.setResult(jsonObject.getBoolean("Result"));
		msg.setMsg(jsonObject.getString("Msg"));
		if(msg.isResult())
		{
			JSONObject data = jsonObject.getJSONObject("Data");
			// OrderId is read only on success, as in parseAlipay.
			msg.setOrderId(data.getString("OrderId"));
		}
		
		return msg;
	}

}
