/** 高德地图 BitmapDescriptor 的替身：只记下默认标记的色相。 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
