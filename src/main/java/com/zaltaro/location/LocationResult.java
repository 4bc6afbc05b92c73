/*
 * Holds one fix: code 0 success, 1 failure, place and coordinates as strings.
 */
package com.zaltaro.location;

//定位结果
public class LocationResult {

    public int code;
    public String province;
    public String city;
    public String latitude;
    public String longitude;

}
