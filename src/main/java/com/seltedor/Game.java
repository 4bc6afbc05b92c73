/*
 * Runs the game's Android activity and serves as the Java end of a bridge, keyed by function name,
 * between the game's Lua code and the Appsdk, login, payment, voice and video helpers. onCreate
 * configures Appsdk from PackageInfos values and a channel string, then installs a handler that
 * forwards calls from SDK web pages into Lua. Lua reaches Java through the static platformCall and
 * platformSupports methods. Both first fill SDKCallback.androidPCFs with one handler per name and
 * then dispatch by that name. Each handler returns a PlatformCallResult status and, for work that
 * finishes later, keeps the caller's callback ID in a static field. Results go back through
 * SDKCallback.nativePlatformCallback as parallel type, number and string arrays of length five,
 * where type 1 marks a string slot and type 2 a number slot.
 */
package com.seltedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.zaltaro.common.AppsdkListener;
import com.zaltaro.common.ConfigParams;
import com.zaltaro.login.LoginListener;
import com.zaltaro.login.LoginParams;
import com.zaltaro.login.LoginResult;
import com.zaltaro.login.ThirdLoginParams;
import com.zaltaro.sdk.Appsdk;
import com.zaltaro.share.ShareListener;
import com.zaltaro.share.ShareParams;
import com.zaltaro.web.SDKWebView;
import com.seltedor.login.LKExitCallback;
import com.seltedor.login.LKExitGame;
import com.seltedor.login.LKLoginCallback;
import com.seltedor.login.LKThirdLogin;
import com.seltedor.pay.LKPay;
import com.seltedor.pay.LKPayCallback;
import com.seltedor.pay.LKPayParams;
import com.seltedor.playVedio.VideoActivity;

import java.util.ArrayList;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one activity object is tracked: onCreate stores itself in the static instance field, and
 * every static method below dereferences that field, so any of them called before onCreate would
 * find it null.
 */
public class Game extends Cocos2dxActivity implements SDKCallback.PackageInfoProvider {
    /**
     * Preference key under which getSpreader saves the channel string read from metadata, so a
     * later launch whose metadata yields null can still report the last known channel.
     */
    private static final String SPREADER_KEY = "__lk__spreader";

    /**
     * Set at the very start of onCreate and read by every static bridge method and SDK callback in
     * this class; it is never reset here.
     */
    public static Game instance = null;
    private     static Activity  activity = null;
    /**
     * Callback IDs handed in by Lua through platformCall; zero means nothing is waiting, and most
     * senders below skip their reply while the matching ID is zero.
     */
    public static long lkOnSDKLoginCallbackID = 0;
    /**
     * Set by the sdkSetHandler handler and not cleared after use, unlike the one-shot IDs:
     * invokeGameMethod and appBackGroundForGround push every event through it, so events sent
     * before Lua registers go out with ID zero.
     */
    public static long lkOnSetHandlerAndroidID = 0;
    public static long lkOnSDKBindAccountCallbackID = 0;//只用于记录回调的ID
    /**
     * A single shared slot for one-shot requests (login, location, contacts, web, gallery), so a
     * second request made before the first replies overwrites the ID and the first result then
     * goes to the newer callback.
     */
    public static long lkSimpleSDKCallbackID = 0;
    /**
     * Stored by the sdkPlayMp4 handler; finishPlayMp4 replies on it when playback ends.
     */
    public static long playFinishID = 0;
    /**
     * Set by sdkPurchase and sdkBuyItem; the pay callbacks in simpleSDKPay reply on it but, unlike
     * the login paths, do not reset it to zero afterwards.
     */
    public static long lkOnSimpleSDKPayCallbackID = 0;
    /**
     * Tracks the lifecycle: true from onPause until the next onResume.
     */
    public static boolean isPause = false;

    /**
     * Stays at this default unless onCreate runs its debug branch, which replaces it with the
     * Wi-Fi address; getLocalIpAddress returns whatever value is current.
     */
    static String hostIpAddress = "0.0.0.0";
    /**
     * Cache for getBuildVersion; zero doubles as "not yet loaded", so a failed lookup leaves it at
     * zero and the next call tries again.
     */
    public static int versionCode = 0;
    private static String roomId = "";
    private PhoneStateUtils mPhoneStateUtils;
    /**
     * Session token from the last successful login or setUserInfo call; simpleSDKPay copies it,
     * together with sNickname, into every payment request.
     */
    private static String lkToken;
    private static String sNickname;
    private UserPicture userPicture = null;

    /**
     * The setup order matters: the static instance and PackageInfos' activity must be in place
     * before the config getters and getSpreader run, and Appsdk must be configured before the
     * web-call handler is installed on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already non-null for anything the
        // superclass setup reaches through this class's static methods.
        instance = this;
        super.onCreate(savedInstanceState);

        // PackageInfos needs the activity before any of the getters below can read the app's IDs
        // and keys.
        PackageInfos.setActivity(this);

        // Registers this activity as SDKCallback's package-info provider; getMainActivity below is
        // the override it supplies.
        SDKCallback.setPkgInfoProvider(instance);

        ConfigParams params = new ConfigParams();
        params.appId = PackageInfos.getAppID();  /// 游戏appid
        params.appKey = PackageInfos.getAppKey();  /// 游戏appkey
        // getSpreader also writes the metadata channel into preferences when it differs from the
        // saved one, so building the config has that side effect.
        params.spreader = getSpreader();  /// 渠道号
        params.wxAppId = PackageInfos.getWechatAppID();   /// 微信appid
        params.wxAppSecret = PackageInfos.getWechatAppSecret();  /// 微信appsecret
        params.wxAppMchId = PackageInfos.getWechatMchId();   /// 微信支付时需要填入的mchId
        params.qqAppId = PackageInfos.getQQAppID();           //QQ appId
        params.qqAppKey = PackageInfos.getQQAppKey();  //QQ appkey
        params.xfAppId = PackageInfos.getXFAppID();    //XF appId
        params.xfAppKey = PackageInfos.getXFAppKey();  //XF appkey

        // Everything later that goes through Appsdk.get(instance) uses the SDK configured here.
        Appsdk.get(instance).config(instance, params);

        // Debug builds only: keep the screen on, warn when neither Wi-Fi nor Ethernet is the
        // active network, and capture the Wi-Fi address for getLocalIpAddress.
        if (AppActivity.nativeIsDebug()) {
            //keep the screen on
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // isNetworkConnected is true only for Wi-Fi or Ethernet, so a device on mobile data
            // alone still gets this warning.
            if (!isNetworkConnected()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("Please open WIFI for debuging...");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing OK opens the system Wi-Fi settings, then finishes the activity
                        // and ends the whole process, so debugging only continues after a
                        // relaunch.
                        Game.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        Game.this.finish();
                        System.exit(0);
                    }
                });
                // A null listener on Cancel just dismisses the dialog and startup continues
                // without a network.
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
            }

            hostIpAddress = getHostIpAddress();
        }

        // Applied in every build, so the screen-on flag set in the debug branch above is repeated
        // here for release builds too.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created here so onResume can register it and onPause can unregister it; both dereference
        // it, so this must happen in onCreate.
        mPhoneStateUtils = new PhoneStateUtils();
        userPicture = new UserPicture(this);

        // Requests from SDK web pages arrive here and are forwarded to Lua through the handler
        // registered by sdkSetHandler; the Callback2Js argument is not used, so nothing is
        // returned to the page from this side.
        Appsdk.get(instance).setSdk2GameInterface(new Appsdk.SDK2GameInterface() {
            @Override
            public void invokeGameMethod(String method, String paramJsonString, final SDKWebView.Callback2Js callback) {
                // Reply layout used throughout: three parallel arrays of five slots, where
                // paramTypes[i] says which array holds slot i and unused slots keep type 0.
                int[] paramTypes = new int[5];
                double[] paramDoubles = new double[5];
                String[] paramStrings = new String[5];
                // Slot 0 carries the fixed tag "JsInvokeMethod" so the Lua handler can tell web
                // calls apart from the "enterbg" and "enterfg" events sent on the same ID.
                paramTypes[0]=1;
                paramStrings[0] = "JsInvokeMethod";
                try {
                    // A null or empty payload becomes an empty JSON object, so a call with no
                    // parameters still yields a valid object holding just the method name.
                    if (paramJsonString == null || paramJsonString.equals("")) {
                        paramJsonString = "{}";
                    }
                    // The method name is merged into the caller's object, replacing any existing
                    // "method" key; for example method "pay" with {"a":1} gives
                    // {"a":1,"method":"pay"}, with key order left to JSONObject.
                    JSONObject jsonObj =  new JSONObject(paramJsonString);
                    jsonObj.put("method",method);
                    paramTypes[1]=1;
                    paramStrings[1] = jsonObj.toString();
                } catch (JSONException e) {
                    System.out.println("paramJson error");
                    e.printStackTrace();
                }
                // The callback is sent with false as its second argument, unlike the one-shot
                // replies elsewhere, which pass true for IDs they then clear.
                SDKCallback.nativePlatformCallback(lkOnSetHandlerAndroidID, false, 3,
                        paramTypes, paramDoubles,
                        paramStrings);//调用lua的方法处理sdk传递过来的参数
            }
        });


    }




    /**
     * Runs the SDK contact query on the UI thread and sends the JSON text to the waiting one-shot
     * callback; Lua reaches this through the sdkGetContacts handler, which stores the callback ID
     * first.
     */
    public static  void sdkGetContacts() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Appsdk.get(instance).getContactsJson(instance, new AppsdkListener() {
                    @Override
                    public void onResult(Object result) {
                        // Appsdk hands the result back as an Object; the cast assumes a String,
                        // and a value of any other type would throw ClassCastException.
                        String contactsJson = (String)result;
                        Log.d("DemoActivity", "getContactsJson result = " + contactsJson);
                        // The check runs when the result arrives rather than when the request was
                        // made, so whatever ID the shared slot holds at that moment receives the
                        // contacts.
                        if (lkSimpleSDKCallbackID != 0) {
                            int[] paramTypes = new int[5];
                            double[] paramDoubles = new double[5];
                            String[] paramStrings = new String[5];
                            paramTypes[0]=1;
                            paramStrings[0] = contactsJson;
                            Log.i("DemoActivity", "SDKCallback.nativePlatformCallback");
                            SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                                    paramTypes, paramDoubles,
                                    paramStrings);
                            // Cleared after a single reply, so a repeated SDK callback for the
                            // same request is dropped.
                            lkSimpleSDKCallbackID = 0;
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks contact permission synchronously on the UI thread and replies with the string
     * "Authorized" or "NotAuthorized" rather than a boolean.
     */
    public static  void sdkHasAuthGetContacts() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
             boolean ret =  Appsdk.get(instance).checkContactPermission(instance);
                Log.d("DemoActivity", "checkContactPermission result = " + ret);
                String result=ret?"Authorized":"NotAuthorized";
                if (lkSimpleSDKCallbackID != 0) {
                    int[] paramTypes = new int[5];
                    double[] paramDoubles = new double[5];
                    String[] paramStrings = new String[5];
                    paramTypes[0]=1;
                    paramStrings[0] = result;
                    Log.i("DemoActivity", "SDKCallback.nativePlatformCallback");
                    SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                            paramTypes, paramDoubles,
                            paramStrings);
                    lkSimpleSDKCallbackID = 0;
                }
            }
        });
    }

    /**
     * Starts a location request and forwards the SDK's result string to the one-shot callback,
     * using the same reply-then-clear pattern as sdkGetContacts.
     */
    public static void sdkGetLocation() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Appsdk.get(instance).startLocation(instance, new AppsdkListener() {
                    @Override
                    public void onResult(Object result) {
                        String  resultStr = (String)result;
                        Log.d("DemoActivity", "startLocation result = " + resultStr);
                        if (lkSimpleSDKCallbackID != 0) {
                            int[] paramTypes = new int[5];
                            double[] paramDoubles = new double[5];
                            String[] paramStrings = new String[5];
                            paramTypes[0]=1;
                            paramStrings[0] = resultStr;
                            Log.i("DemoActivity", "SDKCallback.nativePlatformCallback");
                            SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                                    paramTypes, paramDoubles,
                                    paramStrings);
                            lkSimpleSDKCallbackID = 0;
                        }
                    }
                });
            }
        });
    }

    /**
     * Location-permission counterpart of sdkHasAuthGetContacts; it replies with the same two
     * strings through the shared slot.
     */
    public static  void sdkHasAuthLocation() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean ret =  Appsdk.get(instance).checkLocationPermission(instance);
                Log.d("DemoActivity", "checkContactPermission result = " + ret);
                String result=ret?"Authorized":"NotAuthorized";
                if (lkSimpleSDKCallbackID != 0) {
                    int[] paramTypes = new int[5];
                    double[] paramDoubles = new double[5];
                    String[] paramStrings = new String[5];
                    paramTypes[0]=1;
                    paramStrings[0] = result;
                    Log.i("DemoActivity", "SDKCallback.nativePlatformCallback");
                    SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                            paramTypes, paramDoubles,
                            paramStrings);
                    lkSimpleSDKCallbackID = 0;
                }
            }
        });
    }

    @Override
    protected void onLoadNativeLibraries() {
        super.onLoadNativeLibraries();
    }


    /**
     * Order on pause: mark the paused state, stop phone-state listening, tell Lua with "enterbg",
     * and only then call the superclass; the orientation report runs last.
     */
    @Override
    protected void onPause() {
        isPause = true;
        mPhoneStateUtils.unregister(this);
        // Sent before super.onPause, so Lua hears about the background switch while the activity
        // has not yet completed its own pause handling.
        appBackGroundForGround("enterbg");
        super.onPause();
        SDKCallback.reportOrientation();

    }
    /**
     * Sends the lifecycle event string in slot 0 and an empty string in slot 1 through the handler
     * ID, so Lua receives the same two-string shape on every transition.
     */
    protected void appBackGroundForGround(String isBackGround){
        int[] paramTypes = new int[5];
        double[] paramDoubles = new double[5];
        String[] paramStrings = new String[5];

        paramTypes[0]=1;
        paramStrings[0] = isBackGround;
        paramTypes[1]=1;
        paramStrings[1] = "";

        SDKCallback.nativePlatformCallback(lkOnSetHandlerAndroidID, false, 2,
                paramTypes, paramDoubles, paramStrings);//调用lua的方法处理sdk传递过来的参数
    }



    /**
     * Mirror of onPause in reverse: the superclass resumes first, then listening restarts, the
     * orientation is reported, and Lua gets "enterfg" last.
     */
    @Override
    protected void onResume() {
        isPause = false;
        super.onResume();
        mPhoneStateUtils.register(this);
        SDKCallback.reportOrientation();
        appBackGroundForGround("enterfg");
    }

    /**
     * True only when the active network is Wi-Fi, or Ethernet where the platform defines that
     * constant; a null ConnectivityManager or no active network gives false.
     */
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            ArrayList<Integer> networkTypes = new ArrayList<Integer>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                // TYPE_ETHERNET is read by reflection, so on a platform without the field only
                // Wi-Fi counts; a missing field is ignored, but an access failure is rethrown as a
                // RuntimeException.
                int TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null);
                networkTypes.add(TYPE_ETHERNET);
            } catch (NoSuchFieldException nsfe) {
            }
            catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }
            // A null NetworkInfo means there is no active network at all, and the null test comes
            // first so getType is never called on it.
            if (networkInfo != null && (networkTypes.contains(networkInfo.getType()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats the Wi-Fi IPv4 address, which WifiInfo returns as an int with the first octet in the
     * lowest byte; it needs the Wi-Fi service and a current connection record.
     */
    public String getHostIpAddress() {

        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);

        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        int ip = wifiInfo.getIpAddress();

        return ((ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF));

    }
    public static String getLocalIpAddress(){
        return hostIpAddress;
    }

    /**
     * Wraps the metadata lookup so that any exception from it becomes null, which getSpreader then
     * treats as "no metadata channel".
     */
    public static String getSpreaderFromMeta(Activity instance){
        String spreader = null;
        try {
            spreader = SDKCallback.getChannelFromMeta(instance);
        }catch(Exception e){
            spreader = null;
        }
        return spreader;
    }

    /**
     * Returns the saved channel, or null when it is empty or the read throws, so callers only ever
     * see a usable value or null.
     */
    public static String getSavedSpreader(Activity instance){
        String spreader = null;
        try{
            spreader = Cocos2dxHelper.getStringForKey(SPREADER_KEY, "");
            if (spreader != null && !spreader.equals("")) {
                return spreader;
            }
        }catch(Exception e){
            spreader = null;
        }
        return null;
    }

    /**
     * Prefers the metadata channel and saves it when it changed; without one it falls back to the
     * saved value, and without that to "". For example, metadata "a" with saved "b" saves "a" and
     * returns "a", while metadata null with saved "b" returns "b".
     */
    public static String getSpreader(){
        String spreader = getSpreaderFromMeta(instance);
        if (spreader != null) {
            String savedSpreader = Cocos2dxHelper.getStringForKey(SPREADER_KEY, "");
            //跟save的不一样，就save
            if(!spreader.equals(savedSpreader)){
                Cocos2dxHelper.setStringForKey(SPREADER_KEY, spreader);
            }
        } else {
            String savedSpreader = getSavedSpreader(instance);
            if(savedSpreader != null){
                spreader = savedSpreader;
            }else{
                spreader = "";
            }
        }
        return spreader;
    }

    /**
     * Lazily reads the package's integer versionCode once and caches it in the static field.
     */
    public static int getBuildVersion() {
        // Zero counts as "not cached", which works only because a real versionCode read from the
        // package is expected to be nonzero.
        if (versionCode != 0)
            return versionCode;

        // A NameNotFoundException for the app's own package is only logged, and the method then
        // returns 0.
        PackageManager packageManager = instance.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(instance.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static String getPackName() {
        return instance.getPackageName();
    }
    /**
     * Finishes whatever VideoActivity has stored in its static instance field, which requires a
     * video screen to be open.
     */
    public static void sdkRemoveMp4(){
        VideoActivity.instance.finish();
    }

    /**
     * Starts the video screen as a separate activity; the sdkPlayMp4 handler stores playFinishID
     * before calling this so finishPlayMp4 can report the end.
     */
    public static void sdkPlayMp4(){
        // 启动VideoActivity
        Intent myIntent = new Intent(instance, VideoActivity.class);
        instance.startActivity(myIntent);
    }

    /**
     * Tells Lua that playback finished by sending two empty strings on playFinishID; the ID is
     * kept afterwards, so a second call replies to the same callback.
     */
    public void finishPlayMp4(){ 
        int[] paramTypes = new int[5];
        double[] paramDoubles = new double[5];
        String[] paramStrings = new String[5];

        paramTypes[0]=1;
        paramStrings[0] = "";
        paramTypes[1]=1;
        paramStrings[1] = "";

        SDKCallback.nativePlatformCallback(playFinishID, true, 2,
                paramTypes, paramDoubles, paramStrings);//调用lua的方法处理sdk传递过来的参数
    }

    /**
     * Builds a "latitude,longitude" string from the values Appsdk currently holds, without
     * starting a new location request.
     */
    public static String getLocation(){
        return Appsdk.get(instance).getLatitude()+","+ Appsdk.get(instance).getLongitude();
    }

    /**
     * Uses TelephonyManager.getDeviceId, which needs the READ_PHONE_STATE permission.
     */
    public static String getPhoneDeviceId(){
        TelephonyManager tm = (TelephonyManager) instance.getSystemService(Activity.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call, so no call permission is needed.
     */
    public static void callPhone(String number){
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
        instance.startActivity(callIntent);
    }

    /**
     * Starts a payment with the amount and type parsed from decimal strings and the session token
     * and nickname from the last login; both results are reported to lkOnSimpleSDKPayCallbackID as
     * "successed" or "faild".
     */
    public static void simpleSDKPay(String price, String type, String payString){
        Log.e("DemoActivity","simpleSDKPay");
        LKPayParams params = new LKPayParams();
        // price must be a decimal integer string; anything else makes Integer.parseInt throw
        // NumberFormatException before any payment starts.
        params.amount = Integer.parseInt(price);

        params.orderId = payString;
        // A null or empty order ID is replaced by a random UUID; sdkPurchase always passes "", so
        // each purchase from Lua gets a fresh ID.
        if(params.orderId == null || params.orderId.equals("")) {
            params.orderId = UUID.randomUUID().toString();
        }

        // The coin type from sdkPurchase is parsed here, so it too must be a decimal integer; the
        // handler's catch covers only JSONException.
        params.type = Integer.parseInt(type);
        params.lkToken = lkToken;
        params.lkNickname = sNickname;

        // Both outcomes reply with the same single-string shape, which lets Lua tell them apart by
        // slot 0 alone.
        LKPay.pay(instance, params, new LKPayCallback() {
            @Override
            public void onSuccess() {
                Log.i("Game","  pay  onSuccess");
                if(lkOnSimpleSDKPayCallbackID!=0) {
                    int[] paramTypes = new int[5];
                    double[] paramDoubles = new double[5];
                    String[] paramStrings = new String[5];
                    paramTypes[0]=1;
                    paramStrings[0] = "successed";
                    SDKCallback.nativePlatformCallback(lkOnSimpleSDKPayCallbackID, true, 1, paramTypes, paramDoubles, paramStrings);
                }
            }
            @Override
            public void onFail(String msg) {
                Log.i("Game"," pay onFail:"+msg);
                if(lkOnSimpleSDKPayCallbackID!=0) {
                    int[] paramTypes = new int[5];
                    double[] paramDoubles = new double[5];
                    String[] paramStrings = new String[5];
                    paramTypes[0]=1;
                    paramStrings[0] = "faild";
                    SDKCallback.nativePlatformCallback(lkOnSimpleSDKPayCallbackID, true, 1, paramTypes, paramDoubles, paramStrings);
                }
            }
        });

    }

    /**
     * Logs the item-purchase details and does nothing else; sdkBuyItem still returns status 2
     * after calling it.
     */
    public static void simpleSDKShopPay(String price, String coinType,String orderNo,String desc,int quantity){
        Log.d("DemoActivity","simpleSDKShopPay");
        Log.d("DemoActivity", "price = " + price
                + ",coinType=" + coinType
                + ",orderNo=" + orderNo
                + ",desc=" + desc
                + ",quantity=" + quantity);

    }


    /**
     * Shares a link or image through Appsdk and reports the outcome to the callbackid passed in
     * rather than to a shared field, so concurrent shares each answer their own caller.
     */
    public static void simpleShared(String url, String title, String desc,String picPath,int platform, final long callbackid){
        // Code 0 maps to "succeed" and any other code to "failed"; the SDK message goes in slot 1
        // in both cases.
        ShareListener pListener = new ShareListener() {
            @Override
            public void onResult(int code, String msg) {
                Log.i("DemoActivity", "wxShare error:" + msg);
                int[] paramTypes = new int[5];
                double[] paramDoubles = new double[5];
                String[] paramStrings = new String[5];
                paramTypes[0] = 1;
                if (code == 0) {
                    paramStrings[0] = "succeed";
                } else {
                    paramStrings[0] = "failed";
                }
                paramTypes[1] = 1;
                paramStrings[1] = msg;
                SDKCallback.nativePlatformCallback(callbackid, true, 2,
                        paramTypes, paramDoubles, paramStrings);//调用lua的方法处理sdk传递过来的参数
            }
        };


        ShareParams params = new ShareParams();

        // Platform codes 1 to 4 select QQ, QZone, chat session or timeline; any other value leaves
        // ShareParams' default platform in place.
        if (platform == 1) {
            params.platform = ShareParams.PLATFORM_QQ;
        } else if (platform == 2) {
            params.platform = ShareParams.PLATFORM_QZONE;
        } else if (platform == 3) {
            params.platform = ShareParams.PLATFORM_WECHAT_SESSION;
        } else if (platform == 4) {
            params.platform = ShareParams.PLATFORM_WECHAT_TIMELINE;
        }

        params.content =desc;
        params.imagePath = picPath;
        // An empty url makes this an image share using picPath, otherwise a website share; url
        // must not be null, which sdkShare ensures by defaulting it to "".
        if(url.equals("")) {
            params.shareType = ShareParams.TYPE_IMAGE;
        }else {
            params.shareType = ShareParams.TYPE_WEBSITE;
        }
        params.title = title;
        params.url = url;

        Appsdk.get(instance).share(instance, params, pListener);
    }


    /**
     * Two-step login: LKThirdLogin first obtains third-party credentials, then Appsdk exchanges
     * them for a session; each outcome replies once on the shared one-shot callback.
     */
    public static void thirdLogin(String way) {
        LKThirdLogin.login(instance, new LKLoginCallback() {
            @Override
            public void onSuccess(ThirdLoginParams p) {
                // Runs only after the first step succeeds; a failure there is handled by onFail
                // below and never reaches Appsdk.
                Appsdk.get(instance).thirdLoginLK(instance, p, new LoginListener() {
                    @Override
                    public void onResult(LoginResult loginResult) {
                        Log.d("Game Activity", "login result = " + loginResult);
                        if (loginResult.code == 0) {
                            // On success the token and nickname go both to LKPay and to the static
                            // fields simpleSDKPay reads, so payments made after this login carry
                            // the new session.
                            LKPay.setUserInfo(loginResult.token, loginResult.nickname);
                            final String lkUid = loginResult.uid;
                            lkToken = loginResult.token;
                            sNickname = loginResult.nickname;
                            Log.i("DemoActivity", "lkSimpleSDKCallbackID=" + lkSimpleSDKCallbackID);
                            if (lkSimpleSDKCallbackID != 0) {
                                int[] paramTypes = new int[5];
                                double[] paramDoubles = new double[5];
                                String[] paramStrings = new String[5];
                                paramTypes[0]=1;
                                paramStrings[0] = "succeeded";
                                // The success payload is a JSON string with the login way, uid and
                                // token, for example {"type":"...","uid":"42","token":"t"}; put
                                // can only throw on a null key, so the empty catch is not expected
                                // to run.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", way);
                                    jsonObject.put("uid", lkUid);
                                    jsonObject.put("token", lkToken);
                                } catch (JSONException e) {
                                    ;
                                }
                                paramTypes[1]=1;
                                paramStrings[1] = jsonObject.toString();
                                paramTypes[2]=1;
                                paramStrings[2] = "";
                                Log.i("DemoActivity", "SDKCallback.nativePlatformCallback");
                                SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                                        paramTypes, paramDoubles,
                                        paramStrings);
                                lkSimpleSDKCallbackID = 0;
                            }
                        }else{
                            // The failure reply uses the same three-slot shape as success, with
                            // "failed" and the SDK message, so Lua can parse both with one
                            // routine.
                            if(lkSimpleSDKCallbackID!=0) {
                                int[] paramTypes = new int[5];
                                double[] paramDoubles = new double[5];
                                String[] paramStrings = new String[5];
                                paramTypes[0]=1;
                                paramStrings[0] = "failed";
                                paramTypes[1]=1;
                                paramStrings[1] = loginResult.msg;
                                paramTypes[2]=1;
                                paramStrings[2] = "";
                                SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                                        paramTypes, paramDoubles,
                                        paramStrings);
                                lkSimpleSDKCallbackID = 0;
                            }
                        }
                    }
                });
            }

            // A failure in the first step replies in that same failure shape and clears the slot.
            @Override
            public void onFail(String msg) {
                if(lkSimpleSDKCallbackID!=0) {
                    int[] paramTypes = new int[5];
                    double[] paramDoubles = new double[5];
                    String[] paramStrings = new String[5];
                    paramTypes[0]=1;
                    paramStrings[0] = "failed";
                    paramTypes[1]=1;
                    paramStrings[1] = msg;
                    paramTypes[2]=1;
                    paramStrings[2] = "";
                    SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                            paramTypes, paramDoubles,
                            paramStrings);
                    lkSimpleSDKCallbackID = 0;
                }
            }
        });
    }

    /**
     * Maps the way string to an Appsdk login type; three values use Appsdk.login, two more are
     * handed to thirdLogin, and any other value replies "failed" at once without a login attempt.
     */
    public static void simpleSDKLogin(boolean isSwitch, final String way){
        LoginParams lp = new LoginParams();
        lp.switchLogin = isSwitch;

        if("wechat".equals(way)) {
            lp.type = LoginParams.TYPE_WECHAT_LK;
        }else if("qq".equals(way)) {
            lp.type = LoginParams.TYPE_QQ_LK;
        }else if("xianfeng".equals(way)) {
            lp.type = LoginParams.TYPE_XF_LK;
        }else if("vivo".equals(way)) {
            thirdLogin(way);
            return;
        }else if("oppo".equals(way)) {
            thirdLogin(way);
            return;
        }else{
            // An unknown way is reported synchronously through the slot that the sdkLogin handler
            // has just set, before that handler returns its status.
            int[] paramTypes = new int[5];
            double[] paramDoubles = new double[5];
            String[] paramStrings = new String[5];
            paramTypes[0]=1;
            paramStrings[0] = "failed";
            paramTypes[1]=1;
            paramStrings[1] = "simpleSDKLogin param error";
            paramTypes[2]=1;
            paramStrings[2] = "";
            SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                    paramTypes, paramDoubles,
                    paramStrings);
            lkSimpleSDKCallbackID = 0;
            return ;
        }
        // isSwitch is passed through as switchLogin; the success and failure replies match
        // thirdLogin's, so Lua handles both login routes the same way.
        Appsdk.get(instance).login(instance, lp,  new LoginListener() {
            @Override
            public void onResult(LoginResult loginResult) {
                Log.d("Game Activity", "login result = " + loginResult);
                if (loginResult.code == 0) {

                    // Same session bookkeeping as in thirdLogin: LKPay and the static token and
                    // nickname are updated before Lua hears of the success.
                    LKPay.setUserInfo(loginResult.token, loginResult.nickname);

                    final String lkUid = loginResult.uid;
                    lkToken = loginResult.token;
                    sNickname = loginResult.nickname;
                    Log.i("DemoActivity", "lkSimpleSDKCallbackID=" + lkSimpleSDKCallbackID);
                    if (lkSimpleSDKCallbackID != 0) {
                        int[] paramTypes = new int[5];
                        double[] paramDoubles = new double[5];
                        String[] paramStrings = new String[5];
                        paramTypes[0]=1;
                        paramStrings[0] = "succeeded";
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", way);
                            jsonObject.put("uid", lkUid);
                            jsonObject.put("token", lkToken);
                        } catch (JSONException e) {
                            ;
                        }
                        paramTypes[1]=1;
                        paramStrings[1] = jsonObject.toString();
                        paramTypes[2]=1;
                        paramStrings[2] = "";
                        Log.i("DemoActivity", "SDKCallback.nativePlatformCallback");
                        SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                                paramTypes, paramDoubles,
                                paramStrings);//调用lua的方法处理sdk传递过来的参数
                        lkSimpleSDKCallbackID = 0;
                    }
                } else {
                    if(lkSimpleSDKCallbackID!=0) {
                        int[] paramTypes = new int[5];
                        double[] paramDoubles = new double[5];
                        String[] paramStrings = new String[5];
                        paramTypes[0]=1;
                        paramStrings[0] = "failed";
                        paramTypes[1]=1;
                        paramStrings[1] = loginResult.msg;
                        paramTypes[2]=1;
                        paramStrings[2] = "";
                        SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3,
                                paramTypes, paramDoubles,
                                paramStrings);//调用lua的方法处理sdk传递过来的参数
                        lkSimpleSDKCallbackID = 0;
                    }

                }
            }
        });

    }

    /**
     * Returns v, or def when v is null; an empty string is passed through unchanged.
     */
    private static String def(String v, String def){ return v != null ? v : def;};
    /**
     * Only logs the event; its handler returns status 2 without storing the callback ID, so no
     * reply is ever sent for it.
     */
    public static void lkLuaDidEnterBackGround() {
        Log.i("Game",  "lkLuaDidEnterBackGround");
    }

    /**
     * Fills SDKCallback.androidPCFs with one handler per Lua function name, but only when
     * checkAndroidPCFsInited returns true; platformCall and platformSupports call this before each
     * dispatch so the table is filled before the lookup.
     */
    public static void checkPlatformCallInit() {
        if (!SDKCallback.checkAndroidPCFsInited()) {
            return ;
        }
        // Resets five of the stored callback IDs when SDKCallback clears its callbacks, so later
        // replies skip those zeroed IDs or go out with ID zero.
        SDKCallback.onClearAllCallbacks = new Runnable() {
            @Override
            public void run() {
                lkOnSDKLoginCallbackID = 0;
                lkOnSetHandlerAndroidID = 0;
                lkSimpleSDKCallbackID = 0;
                lkOnSimpleSDKPayCallbackID = 0;
                playFinishID = 0;
            }
        };

        // Handler contract used by every entry: status 0 for bad input, 1 when the work is done on
        // return, 2 when a reply will come later through nativePlatformCallback.
        SDKCallback.androidPCFs.put("appLuaDidEnterBackGround", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                lkLuaDidEnterBackGround();
                return new PlatformCallResult (2); //异步调用
            }
        });
        // Returns a fixed JSON string synchronously, so Lua gets the value as the call's result
        // and no callback is used.
        SDKCallback.androidPCFs.put("distConfigExtra", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                return new PlatformCallResult (1, "{\"distChannel\": \"seltedor\"}");
            }
        });
        // Each call re-reads the metadata and may rewrite the saved channel, as getSpreader does
        // during onCreate.
        SDKCallback.androidPCFs.put("getSpreader", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                return new PlatformCallResult (1, getSpreader());
            }
        });
        // The ID must be stored before the activity starts so that finishPlayMp4 has a target when
        // playback ends.
        SDKCallback.androidPCFs.put("sdkPlayMp4", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                playFinishID = callbackid;
                sdkPlayMp4();
                return new PlatformCallResult (2);   //异步调用
            }
        });
        // Synchronous because finishing the video activity needs no reply; it requires a video
        // screen to be open.
        SDKCallback.androidPCFs.put("sdkRemoveMp4", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                sdkRemoveMp4();
                return new PlatformCallResult (1);   //同步调用
            }
        });
        SDKCallback.androidPCFs.put("sdkGetName", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                return new PlatformCallResult (1, PackageInfos.getSDK_NAME());
            }
        });
        // Expects slot 0 to be JSON like {"way":"...","switch":false}; the ID is stored before
        // parsing, so a parse failure returns 0 while leaving the new ID in the shared slot.
        SDKCallback.androidPCFs.put("sdkLogin", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                // paramNum is never negative in practice, so this check passes for any call,
                // including one with no parameters.
                if (paramNum >= 0) {
                    lkSimpleSDKCallbackID = callbackid;
                    try {
                        // Both "way" and "switch" are required; getString and getBoolean throw
                        // JSONException when a key is missing or of the wrong type.
                        JSONObject object = new JSONObject(paramStrings[0]);
                        String way = object.getString("way");
                        boolean isSwitch = object.getBoolean("switch");
                        Log.i("DemoActivity", "call lkSimpleSDKCallbackID=" + lkSimpleSDKCallbackID);
                        simpleSDKLogin(isSwitch,way);
                        return new PlatformCallResult (2);   //异步调用
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("DemoActivity", "sdkLogin call fail , JSONException");
                        return new PlatformCallResult (0);

                    }
                }
                Log.i("DemoActivity", "sdkLogin call fail");
                return new PlatformCallResult (0);
            }
        });

        // The voice handlers pass the callback ID straight to VoiceCallback, which owns the reply;
        // only deleteRecord and InitVoice report status 1.
        SDKCallback.androidPCFs.put("startRecord", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    VoiceCallback.startRecord(callbackid);
                    return new PlatformCallResult(2);   //异步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        SDKCallback.androidPCFs.put("stopRecord", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    VoiceCallback.stopRecord(callbackid);
                    return new PlatformCallResult(2);   //异步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        SDKCallback.androidPCFs.put("startPlay", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    VoiceCallback.startPlay(paramStrings[0], callbackid);
                    return new PlatformCallResult(2);   //异步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        SDKCallback.androidPCFs.put("stopPlay", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    VoiceCallback.stopPlay(callbackid);
                    return new PlatformCallResult(2);   //异步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // Status 1 here although the callback ID is still passed along, so the deletion is
        // reported done as soon as VoiceCallback.deleteRecord returns.
        SDKCallback.androidPCFs.put("deleteRecord", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    VoiceCallback.deleteRecord(paramStrings[0], callbackid);
                    return new PlatformCallResult(1);   //同步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        SDKCallback.androidPCFs.put("download", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    VoiceCallback.download(paramStrings[0], callbackid);
                    return new PlatformCallResult(2);   //异步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        SDKCallback.androidPCFs.put("upload", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    VoiceCallback.upload(paramStrings[0], callbackid);
                    return new PlatformCallResult(2);   //异步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // Gives VoiceCallback this activity, its GL surface view and the string in slot 0; this
        // must run before the other voice calls.
        SDKCallback.androidPCFs.put("InitVoice", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    VoiceCallback.initRecord(instance, instance.getGLSurfaceView(), paramStrings[0]);
                    return new PlatformCallResult(1);   //同步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // The number in slot 0 is placed after "tel:" as it stands, with no validation.
        SDKCallback.androidPCFs.put("callPhone", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    callPhone(paramStrings[0]);
                    return new PlatformCallResult(1);   //同步调用
                } else {
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // Returns the device ID synchronously as the call's value; the same permission rule as
        // getPhoneDeviceId applies.
        SDKCallback.androidPCFs.put("getPhoneDeviceID", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                return new PlatformCallResult(1, getPhoneDeviceId());   //同步调用
            }
        });
        // Registers the long-lived ID for web-page calls and lifecycle events; Lua is expected to
        // make this call once, and a later call replaces the ID.
        SDKCallback.androidPCFs.put("sdkSetHandler", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                lkOnSetHandlerAndroidID = callbackid;  //记录之后，后面需要用于回调
                return new PlatformCallResult(2);   //异步调用
            }
        });
        // Requires a string in slot 0; the JSON is parsed and its "pwd" read, but a parse failure
        // is ignored and the result is still status 1.
        SDKCallback.androidPCFs.put("sdkSetUserAuth", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 1 && paramTypes[0] == 1 && paramStrings[0] != null) {
                    String userAuthJson = paramStrings[0];
                    try {
                        JSONObject jobj = new JSONObject(userAuthJson);
                        String pwd = jobj.getString("pwd");
                    } catch (JSONException e) {
                    }
                    return new PlatformCallResult(1);   //同步调用
                } else {
                    Log.e("PlatformCall", "Wrong params: should be sdkSetUserAuth([string userAuthJson]).");
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // Validates that slot 0 holds a string and returns 1; the value is not passed on here.
        SDKCallback.androidPCFs.put("sdkSetApiPrefix", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 1 && paramTypes[0] == 1 && paramStrings[0] != null) {
                    String apiPrefix = paramStrings[0];
                    return new PlatformCallResult(1);   //同步调用
                } else {
                    Log.e("PlatformCall", "Wrong params: should be sdkSetApiPrefix([string apiPrefix]).");
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // Only records the ID and returns status 2.
        SDKCallback.androidPCFs.put("sdkBindAccount", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                lkOnSDKBindAccountCallbackID = callbackid;  //记录之后，后面需要用于回调

                return new PlatformCallResult(2);   //异步调用
            }
        });
        // Requires a string account in slot 0 and starts SDK message push for it synchronously.
        SDKCallback.androidPCFs.put("sdkStartAppMsgPush", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 1 && paramTypes[0] == 1 && paramStrings[0] != null) {
                    String account = paramStrings[0];
                    //开启推送
                    Appsdk.get(instance).startMsgPush(instance, account);
                    return new PlatformCallResult(1);   //同步调用
                } else {
                    Log.e("PlatformCall", "Wrong params: should be sdkStartAppMsgPush(string account).");
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // Requires a string in slot 0 and a number in slot 1, checked through their type codes; a
        // number of zero means disabled, any other means enabled.
        SDKCallback.androidPCFs.put("sdkEnableAppMsgPush", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 2 && paramTypes[0] == 1 && paramStrings[0] != null && paramTypes[1] == 2) {
                    String tagName = paramStrings[0];
                    boolean enabled = paramDoubles[1] != 0;

                    return new PlatformCallResult(1);
                } else {
                    Log.e("PlatformCall", "Wrong params: should be sdkEnableAppMsgPush(string tagName, boolean enabled).");
                    return new PlatformCallResult(0);
                }
            }
        });
        // Requires exactly one parameter: a JSON string whose title, content, imagePath, url and
        // platform keys are all optional and fall back to "" or 0 when absent.
        SDKCallback.androidPCFs.put("sdkShare", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum == 1) {
                    final String params = paramStrings[0];
                    Log.i("DemoActivity", "sdkShare:" + params);
                    try {
                        JSONObject jsonObj = new JSONObject(params);
                        String title = "";
                        String content = "";
                        String imagePath = "";
                        String url = "";
                        int platform = 0;
                        // Each key gets its own try so that a missing one keeps its default
                        // without skipping the keys after it.
                        try {
                            title = jsonObj.getString("title");
                        } catch (JSONException e) {
                        }
                        try {
                            content = jsonObj.getString("content");
                        } catch (JSONException e) {
                        }
                        try {
                            imagePath = jsonObj.getString("imagePath");
                        } catch (JSONException e) {
                        }
                        try {
                            url = jsonObj.getString("url");
                        } catch (JSONException e) {
                        }
                        try {
                            platform = jsonObj.getInt("platform");
                        } catch (JSONException e) {
                        }


                        // The values are copied into final locals because the anonymous Runnable
                        // below can only capture effectively final variables.
                        final String ftitle = title;
                        final String fcontent = content;
                        final String fimagePath = imagePath;
                        final String furl = url;
                        final int fplatform = platform;
                        // The share runs on the UI thread while this handler returns status 2 at
                        // once; simpleShared replies through the callback ID it is handed.
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                simpleShared(furl, ftitle, fcontent, fimagePath, fplatform, callbackid);
                            }
                        });






                    } catch (JSONException e) {
                    }

                    return new PlatformCallResult(2);
                } else {
                    Log.e("PlatformCall",
                            "Wrong params: should be sdkShare(LUA_FUNCTION onShare, String title, String content, " +
                            "String imagePath, String url, int platform).");
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // 获取 android versionCode
        SDKCallback.androidPCFs.put("getBuildVersion", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                // Returns the cached or freshly read versionCode as an int result; 0 means the
                // package lookup failed.
                return new PlatformCallResult(1, getBuildVersion());   //同步调用
            }
        });
        SDKCallback.androidPCFs.put("getPackName", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                return new PlatformCallResult(1, getPackName());   //同步调用
            }
        });
        SDKCallback.androidPCFs.put("getAppID", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                return new PlatformCallResult(1, PackageInfos.getAppID());   //同步调用
            }
        });

        SDKCallback.androidPCFs.put("getAppKey", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                return new PlatformCallResult(1, PackageInfos.getAppKey());   //同步调用
            }
        });

        SDKCallback.androidPCFs.put("getLocationXY", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                return new PlatformCallResult(1, getLocation());   //同步调用
            }
        });

        // Expects JSON with an int "openId" and string "token" and "account"; all three are read
        // before anything is stored, so input with a missing key changes nothing and returns 0.
        SDKCallback.androidPCFs.put("setUserInfo", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                Log.i("DemoActivity", "setUserInfo ");
                try {
                    JSONObject object = new JSONObject(paramStrings[0]);
                    int openId = object.getInt("openId");
                    String token = object.getString("token");
                    String account = object.getString("account");

                    // The account name stands in as the nickname for LKPay and for simpleSDKPay's
                    // later requests.
                    lkToken = token;
                    sNickname = account;
                    LKPay.setUserInfo(lkToken, sNickname);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("DemoActivity", "sdk setUserInfo call fail , JSONException");
                    return new PlatformCallResult(0);
                }

                return new PlatformCallResult(1);   //同步调用
            }
        });

        // Expects slot 0 to be JSON with an int "amount" and a string "coinType"; it starts a
        // payment whose result arrives later on lkOnSimpleSDKPayCallbackID.
        SDKCallback.androidPCFs.put("sdkPurchase", new SDKCallback.AndroidPlatformCall() {
           @Override
           public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
               Log.i("DemoActivity", "paramNum:" + paramNum);
               Log.i("DemoActivity", "ss[0]:" + paramStrings[0]);
               Log.i("DemoActivity", "ss[1]:" + paramStrings[1]);
               Log.i("DemoActivity", "ds[2]:" + paramDoubles[2]);
               // The ID is stored before parsing, so a parse failure returning 0 still leaves it
               // set for the next payment.
               if (paramNum >= 1) {
                   lkOnSimpleSDKPayCallbackID = callbackid;

                   Log.d("DemoActivity", "ss[0]=" + paramStrings[0]);

                   try {

                       JSONObject object = new JSONObject(paramStrings[0]);
                       int amount = object.getInt("amount");
                       String coinType = object.getString("coinType");


                       // The empty order string makes simpleSDKPay generate a random UUID order
                       // ID.
                       simpleSDKPay("" + amount, coinType, "");
                       return new PlatformCallResult(2);   //异步调用
                   } catch (JSONException e) {
                       e.printStackTrace();
                       Log.i("DemoActivity", "sdkPay call fail , JSONException");
                       return new PlatformCallResult(0);

                   }
               } else {
                   Log.e("PlatformCall", "Wrong params: should be sdkPurchase(LUA_FUNCTION onShare, String title, String content, " +
                           "String imagePath, String urlList, int platform).");
                   return new PlatformCallResult(0);   //调用出错
               }
           }
        });
        // Requires "description", "quantity", "orderNo", "price" and "coinType" in the slot-0
        // JSON; any missing key returns 0, and valid input is passed to simpleSDKShopPay.
        SDKCallback.androidPCFs.put("sdkBuyItem", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                Log.i("DemoActivity", "sdkBuyItem");
                Log.i("DemoActivity", "paramNum:" + paramNum);
                Log.i("DemoActivity", "ss[0]:" + paramStrings[0]);
                Log.i("DemoActivity", "ss[1]:" + paramStrings[1]);
                Log.i("DemoActivity", "ds[2]:" + paramDoubles[2]);
                if (paramNum >= 1) {
                    lkOnSimpleSDKPayCallbackID = callbackid;

                    Log.d("DemoActivity", "ss[0]=" + paramStrings[0]);

                    try {
                        JSONObject object = new JSONObject(paramStrings[0]);
                        String description = object.getString("description");
                        int quantity = object.getInt("quantity");
                        String orderNo = object.getString("orderNo");
                        int price = object.getInt("price");
                        String coinType = object.getString("coinType");
                        simpleSDKShopPay("" + price, coinType,orderNo,description,quantity);
                        return new PlatformCallResult(2);   //异步调用
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("DemoActivity", "sdkPay call fail , JSONException");
                        return new PlatformCallResult(0);

                    }
                } else {
                    Log.e("PlatformCall", "Wrong params: should be sdkPurchase(LUA_FUNCTION onShare, String title, String content, " +
                            "String imagePath, String urlList, int platform).");
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });

        // Slot 0 JSON holds "open" and "url"; when open is true, "px", "py", "pw" and "ph" are
        // also required and give the web view's placement inside the activity's frame layout.
        SDKCallback.androidPCFs.put("sdkOpenWeb", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    lkSimpleSDKCallbackID = callbackid;
                    try {
                        JSONObject object = new JSONObject(paramStrings[0]);
                        boolean opened = object.getBoolean("open");
                        String url = object.getString("url");
                        // Closing needs only the url, so a close request succeeds even without the
                        // position keys.
                        if (!opened) {
                            Appsdk.get(instance).closeWeb(instance, url);
                            return new PlatformCallResult (1);   //同步调用
                        }
                        else {
                            // JSON numbers are read as doubles and narrowed to float, as openWeb
                            // takes them; for example 0.5 stays 0.5.
                            float px = (float) object.getDouble("px");
                            float py = (float) object.getDouble("py");
                            float pw = (float) object.getDouble("pw");
                            float ph = (float) object.getDouble("ph");

                            Appsdk.get(instance).openWeb(instance, instance.mFrameLayout, url, px, py, pw, ph);
                            return new PlatformCallResult (1);   //同步调用
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("Game", "sdkOpenWeb call fail , JSONException");
                        return new PlatformCallResult (0);

                    }
                }
                Log.i("Game", "sdkOpenWeb call fail");
                return new PlatformCallResult (0);   //调用出错
            }
        });

        // Closes every SDK web view synchronously; the stored ID is not used for any reply here.
        SDKCallback.androidPCFs.put("sdkCloseAllWebs", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                lkSimpleSDKCallbackID = callbackid;
                Appsdk.get(instance).closeAllWebs(instance);
                return new PlatformCallResult (1);   //同步调用
            }
        });
        // Expects {"isVisible":bool} in slot 0 and applies it to all SDK web views at once; a
        // missing key returns 0.
        SDKCallback.androidPCFs.put("sdkSetWebVisible", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    lkSimpleSDKCallbackID = callbackid;
                    try {
                        JSONObject object = new JSONObject(paramStrings[0]);
                        boolean isVisible = object.getBoolean("isVisible");

                        Appsdk.get(instance).setAllWebViewsVisible(instance, isVisible);
                        return new PlatformCallResult (1);   //同步调用
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("Game", "sdkOpenWeb call fail , JSONException");
                        return new PlatformCallResult (0);

                    }
                }
                Log.i("Game", "sdkOpenWeb call fail");
                return new PlatformCallResult (0);   //调用出错
            }
        });

        // Stores the shared ID before starting the check, because sdkHasAuthLocation reads the
        // slot when it runs on the UI thread.
        SDKCallback.androidPCFs.put("sdkHasAuthLocation", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    lkSimpleSDKCallbackID = callbackid;

                    Log.i("DemoActivity", "call lkSimpleSDKCallbackID=" + lkSimpleSDKCallbackID);
                    sdkHasAuthLocation();
                    return new PlatformCallResult(2);   //异步调用
                }

                Log.i("DemoActivity", "sdkHasAuthLocation call fail");
                return new PlatformCallResult(0);   //调用出错
            }
        });

        // The result is delivered later by the location listener, which reads the shared slot at
        // that time rather than the value stored here.
        SDKCallback.androidPCFs.put("sdkGetLocation", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    lkSimpleSDKCallbackID = callbackid;

                    Log.i("DemoActivity", "call lkSimpleSDKCallbackID=" + lkSimpleSDKCallbackID);
                    sdkGetLocation();
                    return new PlatformCallResult(2);   //异步调用
                }

                Log.i("DemoActivity", "sdkGetLocation call fail");
                return new PlatformCallResult(0);   //调用出错
            }
        });

        // Same pattern as the location permission check, routed to sdkHasAuthGetContacts.
        SDKCallback.androidPCFs.put("sdkHasAuthGetContacts", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    lkSimpleSDKCallbackID = callbackid;

                    Log.i("DemoActivity", "call lkSimpleSDKCallbackID=" + lkSimpleSDKCallbackID);
                    sdkHasAuthGetContacts();
                    return new PlatformCallResult(2);   //异步调用
                }

                Log.i("DemoActivity", "sdkGetLocation call fail");
                return new PlatformCallResult(0);   //调用出错
            }
        });

        // Stores the ID first, since sdkGetContacts replies only if the slot is nonzero when the
        // result arrives.
        SDKCallback.androidPCFs.put("sdkGetContacts", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 0) {
                    lkSimpleSDKCallbackID = callbackid;

                    Log.i("DemoActivity", "call lkSimpleSDKCallbackID=" + lkSimpleSDKCallbackID);
                    sdkGetContacts();
                    return new PlatformCallResult(2);   //异步调用
                }

                return new PlatformCallResult(0);   //调用出错
            }
        });

        //复制数据 到剪切板  然后打开微信 。
        SDKCallback.androidPCFs.put("iosCopyToWechat", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                // Needs at least one parameter; the text in slot 0 is given to Appsdk, and the
                // stored ID gets no reply from this code.
                if (paramNum >= 1) {
                    lkSimpleSDKCallbackID = callbackid;

                    Log.i("DemoActivity", "call lkSimpleSDKCallbackID=" + lkSimpleSDKCallbackID);
                    Appsdk.get(instance).copyAndOpenWechat(instance,paramStrings[0]);
                    return new PlatformCallResult(2);   //异步调用
                }else{
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });

        // Saves the image at the path in slot 0 synchronously, yet replies through the callback as
        // well as returning status 2, so Lua receives the result by callback.
        SDKCallback.androidPCFs.put("saveImageToGallery", new SDKCallback.AndroidPlatformCall() {

            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                if (paramNum >= 1) {
                    lkSimpleSDKCallbackID = callbackid;

                    // A result code of 0 is treated as success and any other value as failure.
                    int resultCode = Appsdk.get(instance).saveImageToGallery(instance, paramStrings[0]);

                    int[] replyTypes = new int[5];
                    double[] replyDoubles = new double[5];
                    String[] replyStrings = new String[5];
                    replyTypes[0] = 1;
                    replyStrings[0] = resultCode == 0 ? "success" : "fail";
                    SDKCallback.nativePlatformCallback(lkSimpleSDKCallbackID, true, 3, replyTypes, replyDoubles, replyStrings);//异步调用, 回调传string


                    return new PlatformCallResult(2);   //异步调用
                }else{
                    return new PlatformCallResult(0);   //调用出错
                }
            }
        });
        // Shows the exit flow and returns at once; the process ends only if the user confirms in
        // that flow.
        SDKCallback.androidPCFs.put("exitGame", new SDKCallback.AndroidPlatformCall() {
            @Override
            public PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
                exitGame();
                return new PlatformCallResult(2);   //异步调用
            }
        });
    }


    /**
     * Bridge entry from the game: registers the handlers if needed and dispatches func by name to
     * SDKCallback with the parameters unchanged.
     */
    public static PlatformCallResult platformCall(String func, long callbackid, int paramNum, int[] paramTypes, double[] paramDoubles, String[] paramStrings) {
        checkPlatformCallInit();
        return SDKCallback.platformCall(func, callbackid, paramNum, paramTypes, paramDoubles, paramStrings);
    }

    /**
     * Registers the handlers first, so the answer reflects the names added in
     * checkPlatformCallInit.
     */
    public static boolean platformSupports(String func) {
        checkPlatformCallInit();
        return SDKCallback.platformSupports(func);
    }

    /**
     * Provider method required by SDKCallback.PackageInfoProvider; it returns the same static
     * instance that onCreate assigned.
     */
    @Override
    public Cocos2dxActivity getMainActivity() {
        return instance;
    }

    /**
     * Back first closes the topmost SDK web view and only exits when none is showing, so with
     * several pages open each press closes one.
     */
    @Override
    public void onBackPressed() {
        // 有SDK的WebView显示时先关闭最上层的Web，否则退出游戏
        if (Appsdk.get(instance).topWebViewIsShowing()) {
            Appsdk.get(instance).closeTopWeb();
        } else {
            exitGame();
        }
    }


    /**
     * Exiting goes through LKExitGame so the user can confirm; on confirm the activity finishes
     * and System.exit(0) ends the process, which also stops the game engine's threads.
     */
    private static void exitGame() {
        LKExitGame.exit(instance, new LKExitCallback() {
            @Override
            public void onExit() {
                instance.finish();
                System.exit(0);
            }

            // Cancelling leaves the game running with no callback sent to Lua.
            @Override
            public void onCancel() {
            }
        });
    }

}
