/** 高德地图 Marker 的替身：包着 MapView 替身上的一个标记点，拖动后位置随之更新。 */
package com.amap.api.maps.model;

import standin.StandInMapView;

public final class Marker {

    private final StandInMapView.Pin pin;

    public Marker(StandInMapView.Pin pin) {
        this.pin = pin;
        pin.owner = this;
    }

    public LatLng getPosition() {
        return new LatLng(pin.latitude, pin.longitude);
    }
}
