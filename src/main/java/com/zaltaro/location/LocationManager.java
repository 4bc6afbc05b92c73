/*
 * Starts and stops device location for callers and hands each fix back as a JSON string with
 * latitude and longitude. startLocation checks that every listed permission is granted and
 * otherwise asks for them through PermissionHelper; on a grant it goes on to startLocating, on
 * denial it reports "". startLocating creates one BaiduLocation in a static field and gives it a
 * listener that converts each LocationResult to JSON before passing it on. Because the provider
 * restarts itself every ten minutes, the caller's listener keeps receiving fixes until
 * stopLocation is called. The getters read the provider's last stored coordinates.
 */
package com.zaltaro.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zaltaro.common.PermissionHelper;
import com.zaltaro.common.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager{

    private static Context context;
    /**
     * Static, so every caller shares one provider and its last fix.
     */
    private static LocationInterface locationImp;

    private static LocationManager instance;
    private LocationManager(Context ctx) {
        // The application context is kept so the static field does not hold on to an Activity.
        context = ctx.getApplicationContext();
    }
    public static LocationManager get(Context context){
        if(instance == null){
            instance = new LocationManager(context);
        }
        return instance;
    }

    /**
     * All three must be granted before locating starts; any one missing triggers a request for the
     * whole array.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
    };

    public void startLocation(Activity activity,final LkLocationListener listener){

        // The check works with the application context; only the request needs the Activity.
        if(checkLocationPermission(activity.getApplicationContext())){
            startLocating(listener);
        }else{
            requestLocationPermission(activity, new PermissionListener() {
                @Override
                public void onGranted() {
                    // 进行下一步操作
                    startLocating(listener);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    listener.onResult("");
                }

                // With rationale the listener receives nothing at all, unlike denial, which
                // reports "".
                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {

                }
            });
        }
    }
    private void startLocating(final LkLocationListener listener){

        // The provider is built once; each start hands it this start's listener, which then
        // receives every later result, including timed restarts.
        if(locationImp == null){
            locationImp = new BaiduLocation(context);
        }
        locationImp.setListener(new LkLocationListener() {
            @Override
            public void onResult(Object obj) {
                LocationResult result = (LocationResult)obj;
                String jsonStr = transformToJson(result);
                listener.onResult(jsonStr);
            }
        });
        locationImp.startLocation();
    }
    public void stopLocation(){
        if(locationImp != null){
            locationImp.stopLocation();
        }
    }

    /**
     * Returns "" before any provider exists, null after one exists but before its first fix, and
     * "" after a failed fix.
     */
    public String getLongitude(){

        if(locationImp != null){
            return locationImp.getLongitude();
        }else{
            return "";
        }
    }

    public String getLatitude(){
        if(locationImp != null){
            return locationImp.getLatitude();
        }else{
            return "";
        }
    }

    public boolean checkLocationPermission(Context context){

        List<String> requestPermissionList = new ArrayList<>();
        for(String permission : permissions){
            if(ContextCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED){
                requestPermissionList.add(permission);
            }
        }
        if(requestPermissionList.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    private void requestLocationPermission(Activity activity,final PermissionListener listener){
        PermissionHelper permissionHelper = new PermissionHelper(activity);
        // Forwards each of the three PermissionHelper callbacks to the given listener unchanged.
        permissionHelper.requestPermissions(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                listener.onGranted();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                listener.onDenied(deniedPermission);
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                listener.onShouldShowRationale(deniedPermission);
            }
        });
    }


    /**
     * Example: latitude "31.2" and longitude "121.4" give {"latitude":"31.2","longitude":"121.4"};
     * a failed fix gives both as ""; code, province and city are dropped.
     */
    private String transformToJson(LocationResult result){
        String jsonStr = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("latitude",result.latitude);
            obj.put("longitude",result.longitude);
            jsonStr = obj.toString();
        } catch (JSONException e) {
            // A JSON failure reports "", the same value a permission denial gives.
            e.printStackTrace();
            jsonStr = "";
        }
        return jsonStr;
    }
}
