/*
 * Invisible host activity for a payment flow. It reads the pay type from its launching intent and
 * starts the matching provider in onCreate. It then forwards activity results to that provider,
 * which finishes it.
 */
package com.seltedor.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltedor.paysdk.CommonPay;
import com.seltedor.paysdk.xfpay.XFPay;

public class PayActivity extends Activity{
 /**
  * 0 matches no pay type. The intent extra sets it in onCreate, and onActivityResult reuses it for
  * routing.
  */
 private  int payType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取来自 XFPay.pay 传送过来的payType 
		payType = getIntent().getExtras().getInt(CommonPay.KEY_PAY_TYPE);
		// The window is hidden because the activity only hosts the SDK flow and receives its
		// result.
		setVisible(false);
		
		//根据PayType 调起对应类型的支付方式
		switch (payType) {
		case CommonPay.PAY_TYPE.XIANFENG:
			XFPay.getInstance().startPay(this);
			break;
		default:
			break;
		}
	}
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        //分发到对应的界面
        switch (payType){
        	case CommonPay.PAY_TYPE.XIANFENG:
        		XFPay.getInstance().onActivityResult(this, requestCode, resultCode, data);
        	break;
        }
    }
}
