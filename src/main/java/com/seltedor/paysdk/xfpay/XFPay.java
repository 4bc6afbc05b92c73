/*
 * Runs a XIANFENG payment in stages that share this singleton's params and listener. pay copies
 * the parameters, keeps the listener and launches PayActivity. PayActivity.onCreate calls
 * startPay, which registers a handler, fetches order data and passes it to the XFLoginSdk pay
 * call. The SDK's request to open its screen arrives through the handler. The returned result
 * reaches onActivityResult via PayActivity, which reports a PayResult, unregisters the handler and
 * closes PayActivity. A new pay call before the last one ends replaces the stored params and
 * listener.
 */
package com.seltedor.paysdk.xfpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.seltedor.paysdk.CommonPay;
import com.seltedor.paysdk.PayListener;
import com.seltedor.paysdk.PayResult;
import com.seltedor.paysdk.activity.PayActivity;
import com.seltedor.paysdk.bean.PayParams;
import com.seltedor.paysdk.bean.XFPayParams;
import com.seltedor.paysdk.http.HttpUtils;
import com.seltedor.paysdk.http.WebApi;
import com.jalmenix.opensdk.Constants;
import com.jalmenix.opensdk.XFLoginSdk;
import com.jalmenix.opensdk.utils.BaseHandleMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XFPay {
	private final static String TAG = "XFPay";
	/**
	 * Request code for the SDK's pay screen; onActivityResult reports only results that carry it.
	 */
	private final static int AUTH_TYPE_PAY = 9;
	
	private static XFPay instance;
	/**
	 * Created in each startPay. removeHandler unregisters this same instance, so it must still be
	 * the one registered.
	 */
	private Handler handler;
	private PayListener listener;
	/**
	 * A private copy taken in pay, so later changes to the caller's object do not reach the
	 * running payment.
	 */
	private XFPayParams params;
	
	public static synchronized XFPay getInstance(){
		if(instance == null){
			instance = new XFPay();
		}
		return instance;
	}
	
	/**
	 * The handler is built on the calling thread's looper. startPay runs from
	 * PayActivity.onCreate, so messages arrive on the main thread.
	 */
	private void initHandler(final Activity activity) {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // SDK asks to start its pay activity
                    case Constants.OPENSDK_XF_PAY_ACTIVITY:
                    {
                        Intent intent = (Intent)msg.obj;
                        // Starting the SDK screen from PayActivity with AUTH_TYPE_PAY sends its
                        // result back to PayActivity.onActivityResult.
                        activity.startActivityForResult(intent, AUTH_TYPE_PAY);
                        break;
                    }
                }
                // Returning false lets the Handler's own handleMessage also see each message.
                return false;
            }
        });
        BaseHandleMessage.getInstance().addBaseHandleMessage(handler);
	}
	
	private void removeHandler(){
		  BaseHandleMessage.getInstance().removeBaseHandleMessage(handler);
	}
	
	public void pay(Activity activity, PayParams params, PayListener listener){
		// The cast needs an XFPayParams; any other PayParams throws ClassCastException before
		// anything is stored.
		this.params = new XFPayParams((XFPayParams)params);
        this.listener = listener;
        
        Intent intent = new Intent(activity, PayActivity.class);
        
        Bundle b = new Bundle();
        b.putInt(CommonPay.KEY_PAY_TYPE, CommonPay.PAY_TYPE.XIANFENG);
        intent.putExtras(b);
        // Nothing more happens here. The request starts once PayActivity calls startPay.
        activity.startActivity(intent);
	}
	
	public void startPay(final Activity activity){
		// Registered before the request so the SDK's activity message can be handled as soon as
		// the SDK call is made.
		initHandler(activity);
		
		// Example: clientOrderId A1 and amount 600 give ...&Billno=A1&Amount=600... A null field
		// is appended as the text null.
		String requestUrl = WebApi.LK_GET_PAY_INFO
                + "?access_token=" + params.token
                + "&KindID=" + params.kindId
                + "&SpreaderAccount=" + params.spreader
                + "&PayType=" + 1 //支付类型 1  咸蜂支付
                + "&Billno=" + params.clientOrderId
                + "&Amount=" + params.amount
                + "&type=" + params.type
                + "&CostomerUserId=" + params.userId; //获取游戏中 真实用户的唯一ID
		
        // Masks the token in the log. With token abc, access_token=abc becomes access_token=***.
        Log.d(TAG, "pay url" + requestUrl.replace("access_token=" + params.token, "access_token=***"));
        
        HttpUtils.getInstance().get(requestUrl,new HttpUtils.StringCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getBoolean throws JSONException when Result is missing or cannot be read as
					// a boolean. That case goes to the parse-error branch.
					boolean result = jsonObject.getBoolean("Result");
					
					if(result)
					{
						JSONObject data = jsonObject.getJSONObject("Data");
						String outTradeNo = data.getString("outTradeNo");
						String body = data.getString("body");
						String notifyUrl = data.getString("notifyUrl");
						String sign = data.getString("sign");
						// 获取虚拟币
						String xfCoin = "" + data.getInt("xfCoin"); 

						// xfCoin is the integer as text, so 100 becomes "100". A missing Data
						// field throws before this call. On success nothing is reported here; the
						// result comes later through onActivityResult.
						XFLoginSdk xfLoginSdk = new XFLoginSdk(activity, params.clientId,params.secretId,
								"1", "super");
						 xfLoginSdk.XFPay(params.userId, params.clientId, outTradeNo, xfCoin, body, notifyUrl,sign);
					
					}
					else
					{
						// Server refusal: its Msg becomes the failure message. Cleanup and finish
						// run only when a listener is set.
						PayResult payResult = new PayResult();
						payResult.success = false;
						payResult.msg = jsonObject.getString("Msg");
						
						if (listener != null) {
				            listener.onResult(payResult);
				            removeHandler();
				            activity.finish();
				        }
					}
				} catch (JSONException e) {
					// An unparseable response or a missing field reports a fixed parse-error
					// message through the same steps.
					PayResult payResult = new PayResult();
		            payResult.success = false;
		            payResult.msg = "解析出错";
		            if (listener != null) {
		                listener.onResult(payResult);
		                removeHandler();
		                activity.finish();
		            }
				}
			}
	
			//网络错误
			@Override
			public void onError(String e) {
				// A network failure is reported the same way, with a fixed message.
				PayResult payResult = new PayResult();
	            payResult.success = false;
	            payResult.msg = "请求网站错误";
	            if (listener != null) {
	                listener.onResult(payResult);
	                removeHandler();
	                activity.finish();
	            }
			}
		});
	}
	
	public void  onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Both checks are needed. RESULT_OK with another request code skips reporting and goes
		// straight to the cleanup below.
		if (resultCode == Activity.RESULT_OK && requestCode == AUTH_TYPE_PAY) {
				// -1 is used when ERRORCODE is absent, so a missing code counts as failure.
				int errorcode = data.getIntExtra("ERRORCODE", -1);
				String result = data.getStringExtra("RESULT");
				Log.d(TAG, "xfCallBack AUTH_TYPE_PAY errorcode "
						+ errorcode + "，result " + result);
				   PayResult payResult = new PayResult();
				   // Only error code 0 is a success, and msg then stays null.
				   if (errorcode == 0)
				   {  
					   payResult.success = true;
				   }
				   else
				   {  
					   payResult.success = false;
					   payResult.msg = result;
				   }
				   
				  listener.onResult(payResult);
		} else if (requestCode == AUTH_TYPE_PAY) {
			PayResult payResult = new PayResult();
			payResult.success = false;
			payResult.msg = "用户取消";
			listener.onResult(payResult);
		}

		// Runs for every request code, so after any result PayActivity closes and the handler is
		// unregistered.
		removeHandler();
		activity.finish();
	}
}
