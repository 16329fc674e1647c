/** 谷歌地图 MapView 的替身（真实的渲染器在 Play 服务里）：一个不画瓦片的 standin.StandInMapView，点击交给 GoogleMap 的监听器。 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.model.LatLng;

import standin.StandInMapView;

public class MapView extends StandInMapView {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 稍后在主线程交出 GoogleMap（onDestroy 后不再交出） */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // This posts from any calling thread, while the real getMapAsync must be called on the
        // main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected boolean acceptsTap() {
        return map.mapClickListener != null;
    }

    /** 关掉滑动手势（如卡片里的预览）后标记不能拖，触摸交给父视图 */
    @Override
    protected boolean acceptsDrag() {
        return map.getUiSettings().scrollGesturesEnabled;
    }

    @Override
    protected void onMapTap(double latitude, double longitude) {
        map.mapClickListener.onMapClick(new LatLng(latitude, longitude));
    }
}
