/*
 * Wraps the Baidu LocationClient as a LocationInterface that takes one high-accuracy fix with
 * address data, then stops and schedules a restart ten minutes later. startLocation builds and
 * configures the client and registers the inner listener only on its first call, then cancels any
 * pending restart and starts. The inner listener writes province, city and coordinates into this
 * object's fields, which the getters read, sets code, stops the client, reports a LocationResult
 * to the current listener and arms a new ten-minute CountDownTimer. The cycle repeats until
 * stopLocation runs while a restart is pending.
 */
package com.zaltaro.location;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocation implements LocationInterface{

    private Context context;
    private LocationClient locationClient;
    private CountDownTimer mCountDownTimer;
    private LkLocationListener mLkLocationListener;

    private static final String TAG = "BaiduLocation";

    private String province;
    private String city;
    private String latitude;
    private String longitude;

    /**
     * Stays 0 until the first result arrives.
     */
    private int code;//定位状态码 0成功 ，1失败

    /**
     * Package-private, so instances come only from this package; LocationManager builds one.
     */
    BaiduLocation(Context context){

        this.context = context.getApplicationContext();
    }

    public void startLocation(){
        Log.d(TAG,"startLocation");
        if(locationClient == null){
            LocationClientOption mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            mOption.setCoorType("gcj02");//返回国测局gcj02经纬度坐标
            // Zero requests a single fix, which is why the listener arms its own timer to locate
            // again.
            mOption.setScanSpan(0);//0代表单次定位，即仅定位一次
            mOption.setIsNeedAddress(true);//需要地址信息
            mOption.setIsNeedLocationDescribe(true);//需要地址描述
            mOption.setNeedDeviceDirect(false);//不需要设备方向结果
            mOption.setLocationNotify(false);//gps有效时不按1S1次频率输出GPS结果
            mOption.setIgnoreKillProcess(true);//stop的时候不杀死定位进程
            mOption.setIsNeedLocationDescribe(true);//需要位置语义化结果
            mOption.setIsNeedLocationPoiList(true);//需要POI结果
            mOption.SetIgnoreCacheException(false);
            this.locationClient = new LocationClient(context);
            locationClient.setLocOption(mOption);
            MyLocationListener mMyLocationListener = new MyLocationListener();
            this.locationClient.registerLocationListener(mMyLocationListener);
        }
        // A start cancels any pending restart so only one timer can be live at a time.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        locationClient.start();
        Log.d(TAG, "定位开始...");
    }
    public void stopLocation(){
        Log.d(TAG,"stopLocation");
        if(locationClient != null){
            locationClient.stop();
        }
        // Cancelling the timer here is what ends the repeating cycle.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setListener(LkLocationListener listener){
        mLkLocationListener = listener;
    }

    public String getLocalProvince(){
        return province;
    }

    public String getLocalCity(){
        return city;
    }

    public String getLatitude(){
        return latitude;
    }

    public String getLongitude(){
        return longitude;
    }

    /**
     * Inner class, so it writes straight into the outer object's fields.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {


            province = location.getProvince();
            city = location.getCity();
            // Doubles become strings by concatenation, e.g. 39.9 becomes "39.9".
            latitude = location.getLatitude()+"";
            longitude = location.getLongitude()+"";
            // A null province alone decides failure, which sets code 1 and blanks all four
            // strings.
            if(province != null){
                code = 0;
                Log.d(TAG, "网络定位成功："+"province="+province+",city="+city+",latitude="+latitude+",longitude="+longitude);
            }else{
                code = 1;
                province = "";
                city = "";
                latitude = "";
                longitude = "";
                Log.d(TAG,"网络定位失败："+"province="+province+",city="+city+",latitude="+latitude+",longitude="+longitude);
            }
            // stopLocation also cancels and clears mCountDownTimer, so the timer created below is
            // the only one pending.
            stopLocation();
            Log.d(TAG,"定位停止...");
            // Without a listener the fix is still stored and the restart still armed.
            if(mLkLocationListener != null){

                LocationResult result = new LocationResult();
                result.code = code;
                result.latitude = latitude;
                result.longitude = longitude;
                result.province = province;
                result.city = city;
                mLkLocationListener.onResult(result);
            }
            //十分钟后重新定位
            mCountDownTimer = new CountDownTimer(1000*60*10,1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    startLocation();
                }
            };
            mCountDownTimer.start();

        }
    }
}
