/*
 * Demo screen that configures Appsdk and offers two login buttons. onCreate inflates the layout,
 * registers this activity as the click handler for both buttons, fills a ConfigParams with app,
 * spreader, WeChat and QQ values and passes it to Appsdk. Each click builds LoginParams with the
 * login type for that button and logs whatever LoginResult comes back. Because configuration runs
 * in onCreate, it always precedes any login started from a click.
 */
package com.zaltaro.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zaltaro.common.ConfigParams;
import com.zaltaro.login.LoginListener;
import com.zaltaro.login.LoginParams;
import com.zaltaro.login.LoginResult;
import com.zaltaro.sdk.Appsdk;
import com.seltedor.landchannelyyb.R;

public class MainActivity extends Activity implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Button wxButton = (Button)findViewById(R.id.wxLogin);
        Button qqButton = (Button)findViewById(R.id.qqLogin);

        // Both buttons share this activity as listener; onClick tells them apart by view id.
        wxButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);

        //sdk配置参数

        ConfigParams params = new ConfigParams();
        params.appId ="YOUR_APP_ID";
        params.appKey = "YOUR_APP_KEY";
        params.spreader = "lk0001";
        params.wxAppId = "YOUR_WX_APP_ID";
        params.wxAppkey = "YOUR_WX_APP_KEY";
        params.wxAppSecret = "YOUR_WX_APP_SECRET";
        params.wxAppMchId = "YOUR_WX_MCH_ID";

        params.qqAppId = "YOUR_QQ_APP_ID";
        params.qqAppKey = "YOUR_QQ_APP_KEY";

        // Configuration must come before login, which only the button clicks below can start.
        Appsdk.get(this).config(this,params);
    }

    @Override
    public void onClick(View v) {

        // The two ids differ, so at most one of these separate checks matches a click.
        if(v.getId() == R.id.wxLogin){

            LoginParams lp = new LoginParams();
            lp.type = LoginParams.TYPE_WECHAT_LK;

            // The result is only logged; the demo keeps no login state.
            Appsdk.get(this).login(this, lp, new LoginListener() {
                @Override
                public void onResult(LoginResult result) {
                    Log.d("appsdk","main activity  wxlklogin result = "+result);
                }
            });
        }


        if(v.getId() == R.id.qqLogin){

            LoginParams lp = new LoginParams();
            lp.type = LoginParams.TYPE_QQ_LK;

            Appsdk.get(this).login(this, lp, new LoginListener() {
                @Override
                public void onResult(LoginResult result) {
                    Log.d("appsdk","main activity  qqLkLogin result = "+result);
                }
            });
        }
    }
}
