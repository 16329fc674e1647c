/** 谷歌地图 LatLng 的替身：经纬度对。 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Both values are kept exactly as given. The real LatLng clamps latitude to [-90, 90] and
        // wraps longitude into [-180, 180).
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
