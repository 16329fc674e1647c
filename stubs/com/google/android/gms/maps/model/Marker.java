/** 谷歌地图 Marker 的替身：包着 MapView 替身上的一个标记点（本应用不调用它的成员）。 */
package com.google.android.gms.maps.model;

import standin.StandInMapView;

public final class Marker {

    private final StandInMapView.Pin pin;

    public Marker(StandInMapView.Pin pin) {
        this.pin = pin;
        pin.owner = this;
    }
}
