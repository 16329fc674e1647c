/** 高德地图 MapView 的替身（真实的是原生渲染器）：一个不画瓦片的 standin.StandInMapView，点击与拖动交给 AMap 的监听器。 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import standin.StandInMapView;

public class MapView extends StandInMapView {

    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 高德地图默认以北京天安门为中心
        setCameraTarget(39.909230, 116.397428);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here: nothing is written to outState, whereas the AMap SDK's MapView saves its map
     * state there.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** 在主线程稍后执行（onDestroy 后丢弃） */
    void runLater(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @Override
    protected boolean acceptsTap() {
        return map.mapClickListener != null;
    }

    @Override
    protected void onMapTap(double latitude, double longitude) {
        map.mapClickListener.onMapClick(new LatLng(latitude, longitude));
    }

    @Override
    protected void onPinDragStart(Pin pin) {
        if (map.markerDragListener != null) {
            map.markerDragListener.onMarkerDragStart((Marker) pin.owner);
        }
    }

    @Override
    protected void onPinDrag(Pin pin) {
        if (map.markerDragListener != null) {
            map.markerDragListener.onMarkerDrag((Marker) pin.owner);
        }
    }

    @Override
    protected void onPinDragEnd(Pin pin) {
        if (map.markerDragListener != null) {
            map.markerDragListener.onMarkerDragEnd((Marker) pin.owner);
        }
    }
}
