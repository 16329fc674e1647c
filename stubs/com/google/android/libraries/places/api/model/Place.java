/** 谷歌 Places Place 的替身：名称与坐标（未请求的字段为 null）。 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /** 可请求的字段（只有本应用用到的） */
    public enum Field {
        LAT_LNG,
        NAME
    }

    private final String name;
    private final LatLng latLng;

    private Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public static Place newInstance(String name, LatLng latLng) {
        return new Place(name, latLng);
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
