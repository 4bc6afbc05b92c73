/*
 * Relays WeChat SDK callbacks to the Appsdk layer as broadcasts. On creation it reads the WeChat
 * app id from the Appsdk config, registers it, and hands the launching intent to the API with this
 * activity as handler. Login results are sent as an auth broadcast carrying the error code and, on
 * success only, the auth code. Share results are sent with the error code and error string. Either
 * case then finishes the activity.
 */
package com.seltedor.lkplaza4qq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zaltaro.sdk.Appsdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *	微信登录回调接口
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI api;
    private String TAG = "WXEntryActivity";
    //自动获取AppId
	private String appId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //自动获取AppId
        appId = Appsdk.get(this).getAppConfig().getWxAppId();
        
        api = WXAPIFactory.createWXAPI(getApplicationContext(), appId, true);
        api.registerApp(appId);
        api.handleIntent(getIntent(), this);
        
        // The activity is only a relay for results, so it is never shown.
        setVisible(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() current. The api field is set in onCreate,
        // which always runs before this.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	/**
	 * Requests coming from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG,"微信回调");
		// The cast below holds only because the response type is checked first.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			SendAuth.Resp authResp = (SendAuth.Resp) resp ;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Log.d(TAG,"onResp:COMMAND_SENDAUTH:ErrCode.ERR_OK");
				Appsdk.get(WXEntryActivity.this).sendWeChatAuthBroadcast(WXEntryActivity.this,resp.errCode,authResp.code);
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Log.d(TAG,"onResp:COMMAND_SENDAUTH:ErrCode.ERR_USER_CANCEL");
				// On cancel or any other error the code is an empty string, so receivers must
				// check the error code to tell the cases apart.
				Appsdk.get(WXEntryActivity.this).sendWeChatAuthBroadcast(WXEntryActivity.this,resp.errCode,""); 
			} else{
				Log.d(TAG,"onResp:COMMAND_SENDAUTH:else");
				Appsdk.get(WXEntryActivity.this).sendWeChatAuthBroadcast(WXEntryActivity.this,resp.errCode,""); 
			}
			finish();
        }
		else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			// Response types other than login and share fall through and leave the activity open.
			Log.d(TAG,"COMMAND_SENDMESSAGE_TO_WX");
			Appsdk.get(WXEntryActivity.this).sendWeChatShareBroadcast(WXEntryActivity.this,resp.errCode,resp.errStr);
			finish();
        }
	}


}
