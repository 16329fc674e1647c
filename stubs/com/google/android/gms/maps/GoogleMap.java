/** 谷歌地图 GoogleMap 控制器的替身：镜头与标记落在 MapView 替身上，点击地图交给监听器。 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private float minZoom = 2f;
    private boolean myLocationEnabled;
    OnMapClickListener mapClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** 只记下开关；替身不画我的位置 */
    public void setMyLocationEnabled(boolean enabled) {
        // This skips any permission check, while the real map throws SecurityException without
        // location permission.
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(view.addPin(options.getPosition().latitude, options.getPosition().longitude,
                options.isDraggable()));
    }

    /** 缩放级别不低于 setMinZoomPreference 给的值 */
    public void moveCamera(CameraUpdate update) {
        view.setCameraTarget(update.target.latitude, update.target.longitude);
        // The real map also caps zoom at its maximum level.
        view.setCameraZoom(Math.max(minZoom, update.zoom));
    }

    /** 清除所有标记 */
    public void clear() {
        view.clearPins();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
