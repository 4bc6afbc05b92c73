/*
 * Appsdk is one shared entry point that a game calls for login, config, sharing, location,
 * contacts, embedded web pages, the clipboard, saving images to the gallery and push registration.
 * The first call to get builds it and fetches each manager it uses with the application context.
 * Most methods hand their work to a manager, wrapping the caller's listener so that results are
 * passed through unchanged. Web view calls are posted to the given activity's UI thread before
 * they reach WebViewManager. jsInvokeMethod routes calls from web pages by method name, either to
 * the game's registered SDK2GameInterface or to closeTopWeb.
 */
package com.zaltaro.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zaltaro.common.AppConfig;
import com.zaltaro.common.AppsdkListener;
import com.zaltaro.common.ConfigParams;
import com.zaltaro.contact.ContactListener;
import com.zaltaro.contact.ContactManager;
import com.zaltaro.location.LkLocationListener;
import com.zaltaro.location.LocationManager;
import com.zaltaro.login.LoginListener;
import com.zaltaro.login.LoginManager;
import com.zaltaro.login.LoginParams;
import com.zaltaro.login.LoginResult;
import com.zaltaro.login.ThirdLoginParams;
import com.zaltaro.share.ShareListener;
import com.zaltaro.share.ShareManager;
import com.zaltaro.share.ShareParams;
import com.zaltaro.web.SDKWebView;
import com.zaltaro.web.WebViewManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 此类是appsdk主要调用的类
 *
 */

public class Appsdk {

    /**
     * Holds the one shared instance, created by the first get call and kept for the life of the
     * process.
     */
    private static Appsdk instance;
    /**
     * Set through setSdk2GameInterface and null until then; while it is null, jsInvokeMethod drops
     * calls for "game" methods.
     */
    private SDK2GameInterface mSdk2GameInterface;
    private LoginManager mLoginManager;
    private AppConfig mAppConfig;
    private ShareManager mShareManager;

    //获取位置信息管理
    private LocationManager mLocationManager;
    private ContactManager mContactManager;    //联系人管理

    /**
     * Only the application context reaches the managers, so the singleton does not keep whatever
     * Activity first called get.
     */
    private Appsdk(Context context) {
        Log.d("appsdk", "init");
        Context appContext = context.getApplicationContext();
        mLoginManager = LoginManager.get(appContext);
        mAppConfig = AppConfig.get(appContext);
        mShareManager = ShareManager.get(appContext);
        mLocationManager = LocationManager.get(appContext);
        mContactManager = ContactManager.get(appContext);

    }

    /**
     * Builds the instance on the first call; later calls ignore their context argument and return
     * the same object.
     */
    public static Appsdk get(Context context) {
        if (instance == null) {
            instance = new Appsdk(context);
        }
        return instance;
    }

    /**
     * 配置
     */
    public void config(Context context, ConfigParams params) {
        // The context argument is unused; the parameters go straight to the shared AppConfig.
        mAppConfig.config(params);
    }

    //对于游戏中不方便直接get(this)的地方
    public AppConfig getAppConfig() {
        return mAppConfig;
    }

    /**
     * 登录
     */
    public void login(Context context, LoginParams params, final LoginListener listener) {
        // The wrapper logs each result and passes it on unchanged, so listener must be non-null by
        // the time a result arrives.
        mLoginManager.login(context, params, new LoginListener() {
            @Override
            public void onResult(LoginResult result) {
                Log.d("appsdk", "appsdk login , result = " + result);
                listener.onResult(result);
            }
        });
    }

    /**
     * 三方登录，用于第三方登录后再调用本平台的登录
     */
    public void thirdLoginLK(Context context, ThirdLoginParams params, final LoginListener listener) {
        // Unlike login, the caller's listener is handed over directly, with no logging wrapper.
        mLoginManager.thirdLogin(context, params, listener);
    }

    /**
     * 设置给游戏调用方法额接口
     */
    public void setSdk2GameInterface(SDK2GameInterface sdk2GameInterface) {
        mSdk2GameInterface = sdk2GameInterface;
    }

    /**
     * 微信登录结果返回
     *
     * @param c         context
     * @param errCode   错误码
     * @param errString 错误详情
     */
    public void sendWeChatAuthBroadcast(Context c, int errCode, String errString) {
        // Forwards a WeChat authorization error code and message to the login manager.
        mLoginManager.sendWeChatAuthBroadcast(c, errCode, errString);
    }

    /** 分享
     * @param shareParams 分享的参数等
     * @param listener 回调接口
     */
    public void share(Context context, ShareParams shareParams, final ShareListener listener) {

        // The context argument is unused, because ShareManager keeps its own application context;
        // codes follow ShareListener, with 0 for success and 1 for failure.
        mShareManager.share(shareParams, new ShareListener() {
            @Override
            public void onResult(int code, String msg) {
                listener.onResult(code,msg);
            }
        });
    }

    /**
     * Forwards a WeChat share result to ShareManager, which passes it to WeChatShare.
     */
    public void sendWeChatShareBroadcast(Context c, int errCode, String errString) {
        mShareManager.sendWeChatShareBroadcast(c, errCode, errString);
    }

    //=========================底层回调游戏处理逻辑====start===============================

    /**
     * 底层回调游戏处理逻辑，这里是一个借口，具体实现在游戏中。
     * 例如：实名认证等
     */
    public interface SDK2GameInterface {
        /**
         * Called by jsInvokeMethod for each method name that starts with "game"; the
         * implementation answers the page through callback.
         */
        void  invokeGameMethod(final String method, final String paramJson, final SDKWebView.Callback2Js callback);
    }

    /**
     * web处理：
     * 打开网页
     * @param activity activity
     * @param gameLayout gameLayout
     * @param url web的地址
     * @param x x
     * @param y y
     * @param width width
     * @param height height
     */
    public void openWeb(final Activity activity, final ViewGroup gameLayout, final String url, final float x, final float y, final float width,final float height) {
        // The work is posted to the activity's UI thread, so this may be called from any thread
        // and returns before the web view is opened.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewManager.getInstance().openWebView(activity,gameLayout,url,x,y,width,height);
            }
        });
    }

    /**
     * 关闭web
     * @param activity activity
     * @param url web地址
     */
    public void closeWeb(final Activity activity, final String url) {
        // Posted to the UI thread like openWeb; closes the web view registered under url.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewManager.getInstance().closeWebView(url);
            }
        });
    }

    /**
     * 关闭全部web
     * @param activity activity
     */
    public void closeAllWebs(final Activity activity) {
        // Posted to the UI thread; closes every web view that WebViewManager tracks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewManager.getInstance().closeAllWebViews();
            }
        });
    }

    /**
     * 关闭最顶端的web页面并显示下一个页面
     */
    public void closeTopWeb() {
        // Closes only when the top page is showing; unlike the other web methods, this runs on the
        // calling thread without posting.
        if (WebViewManager.getInstance().topWebViewIsShowing()) {
            WebViewManager.getInstance().closeTopWebView();
        }
    }

    /**
     * 判断最顶端的web页面是否在显示
     */
    public boolean topWebViewIsShowing() {
        return WebViewManager.getInstance().topWebViewIsShowing();
    }

    /**
     * 设置web是否可见
     * @param activity activity
     * @param url web地址
     * @param isVisible web是否可见
     */
    public void setWebViewVisible(final Activity activity, final String url, final boolean isVisible) {
        // Posted to the UI thread; changes visibility only for the web view that matches url.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    WebViewManager.getInstance().setWebViewVisible(url,isVisible);
            }
        });
    }


    /**
     * 设置web是否可见
     * @param activity activity
     * @param isVisible web是否可见
     */
    public void setAllWebViewsVisible(final Activity activity, final boolean isVisible) {
        // Posted to the UI thread; applies one visibility value to all tracked web views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewManager.getInstance().setAllWebViewsVisible(isVisible);
            }
        });
    }


    /**
     * h5调用游戏方法或调用sdk方法
     *
     * @param method js传过来的方法名
     */
    public void jsInvokeMethod(final String method, final String paramJson, final SDKWebView.Callback2Js callback) {
        // A null name is only reported; a name such as "gameVerify" goes to the game interface,
        // and "sdkCloseWeb" closes the top page.
        System.out.println("jsInvokeMethod");
        if (method == null) {
            System.err.println("jsInvokeMethod: method is null");
        } else if (method.startsWith("game")) { //调用游戏方法
            // When no game interface is set, the call is dropped and callback is never invoked.
            if(mSdk2GameInterface!=null){
                mSdk2GameInterface.invokeGameMethod(method, paramJson, callback);
            }
        } else if ("sdkCloseWeb".equals(method)) {  //关闭网页
            // Goes through closeTopWeb, so nothing happens when no top page is showing.
            closeTopWeb();
        } else if ("sdkPay".equals(method)) { //支付功能
        } else if ("sdkShare".equals(method)) { //调用分享功能
        } //没有这方法
    }

    //=========================底层回调游戏处理逻辑====end===============================

    /**
     * 开始定位
     *
     * @param activity 参数activity
     */
    public void startLocation(Activity activity, final AppsdkListener sdkListener) {
        // Location results arrive as an untyped Object and are forwarded unchanged to sdkListener.
        mLocationManager.startLocation(activity, new LkLocationListener() {
            @Override
            public void onResult(Object obj) {
                sdkListener.onResult(obj);
            }
        });
    }

    /**
     * 停止定位
     */
    public void stopLocation() {

        mLocationManager.stopLocation();
    }

    /**
     * 获取经度
     */
    public String getLongitude() {
        // Returns the value that LocationManager holds, as a string; the format is decided there.
        return mLocationManager.getLongitude();
    }

    /**
     * 获取纬度
     */
    public String getLatitude() {
        return mLocationManager.getLatitude();
    }


    /**
     * Only reports whether the permission is granted, as decided by LocationManager; it does not
     * ask for it.
     */
    public boolean checkLocationPermission(Context context) {
        return mLocationManager.checkLocationPermission(context);
    }

    public boolean checkContactPermission(Context context) {
        return mContactManager.checkContactPermission(context);
    }

    /**
     * 获取本地联系人
     */
    public void getContactsJson(Activity activity, final AppsdkListener sdkListener) {
        // Contact results arrive as an untyped Object and are forwarded unchanged.
        mContactManager.getContactsJson(activity, new ContactListener() {
            @Override
            public void onResult(Object obj) {
                sdkListener.onResult(obj);
            }
        });
    }

    //复制内容并打开微信
    public void copyAndOpenWechat(final Activity activity, final String content) {
        Log.d("appsdk", "copyToClipboard(),activity=" + activity + ",content=" + content);
        // Both guards run before anything is posted: a null activity, or content that is null or
        // "", is logged and nothing is copied.
        if (activity == null) {
            Log.d("appsdk", "复制失败，参数有误");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            Log.d("appsdk", "复制失败，参数有误");
            return;
        }
        // The copy, the toast and the launch run on the UI thread, since a Toast needs a thread
        // with a Looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //复制
                ClipboardManager mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("appsdk", content);
                // Replaces whatever primary clip the clipboard held before.
                mClipboardManager.setPrimaryClip(mClipData);
                Toast.makeText(activity.getApplicationContext(), "已复制，启动微信...", Toast.LENGTH_SHORT).show();

                //打开微信（未安装时没有启动Intent）
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                // With no launch intent, the text stays copied, the toast has shown and no other
                // app is started.
                if (launchIntent != null) {
                    activity.startActivity(launchIntent);
                }
            }
        });
    }

    //保存图片到相册
    public static int saveImageToGallery(final Activity activity, String bmpPath) {
        // Returns -1 when the file is missing or the insert throws FileNotFoundException, and 0
        // once the insert and the scan broadcast are done.
        int resultCode = -1;

        // bmpPath must be non-null, because new File(null) throws NullPointerException.
        final File imgFile = new File(bmpPath);
        if (!imgFile.exists()) {
            // The failure toast is posted to the UI thread, so this static method can run off the
            // main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
            return resultCode;  //文件不存在
        }

        try {
            // Adds the file to the media store with a fixed title and description; the returned
            // URI is ignored.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bmpPath, "示例图片", "示例图片");
            // On KITKAT and newer, a scan request for this one file is broadcast; older versions
            // get a media-mounted broadcast whose data is the path parsed as a Uri.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(imgFile);
                intent.setData(uri);
                activity.sendBroadcast(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(bmpPath));
                activity.sendBroadcast(intent);
            }
            resultCode = 0; //保存成功
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 信鸽初始化（回调查看demo中的判断，其他的用不上）
     *
     * @param ctx      上下文
     * @param account 推送消息账号
     */
    public void startMsgPush(Context ctx,String account) {

        // Registers push for account; both callbacks only print, so the caller gets no result and
        // no error code.
        XGPushManager.registerPush(ctx, account, new XGIOperateCallback() {

            @Override

            public void onSuccess(Object data, int flag) {
                System.out.println("注册推送成功");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                System.out.println("注册推送失败:"+msg);
            }
        });
    }
}
