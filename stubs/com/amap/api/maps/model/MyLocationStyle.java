/** 高德地图 MyLocationStyle 的替身：只记下设置；替身总是“定位一次”（类型 1，本应用只用它）。 */
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private long interval;
    private int myLocationType;
    private boolean showMyLocation;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }
}
