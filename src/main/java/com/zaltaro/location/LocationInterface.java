/*
 * Contract for a location provider: start, stop, a result listener, and the last fix's place and
 * coordinates.
 */
package com.zaltaro.location;

interface LocationInterface {
    void startLocation();
    void stopLocation();
    void setListener(LkLocationListener listener);

    String getLocalProvince();
    String getLocalCity();
    String getLatitude();
    String getLongitude();

}
