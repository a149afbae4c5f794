/*
 * Stand-in for LatLng of the Baidu map SDK (package com.baidu.mapapi.model): a point given by latitude and
 * longitude in degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
