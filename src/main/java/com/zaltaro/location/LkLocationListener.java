/*
 * Receives a location result as Object: BaiduLocation passes a LocationResult, LocationManager a
 * JSON string.
 */
package com.zaltaro.location;

//定位结果回调
public interface LkLocationListener {

    void onResult(Object value);

}
