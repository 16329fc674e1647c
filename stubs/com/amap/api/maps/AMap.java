/** 高德地图 AMap 控制器的替身：镜头与标记落在 MapView 替身上，我的位置取设备最后已知位置，截图把视图画进 Bitmap。 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle;
    OnMapClickListener mapClickListener;
    OnMarkerDragListener markerDragListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        // The style is only stored, never applied; the AMap SDK uses it to draw the location
        // marker and choose the location mode.
        myLocationStyle = style;
    }

    /**
     * 开启时投递一次设备最后已知位置（本应用只用类型 1“定位一次”）。回调稍后在主线程执行，
     * 因为应用在开启之后才设置监听器；没有位置或没有权限时不回调。
     */
    public void setMyLocationEnabled(boolean enabled) {
        // Disabling does nothing here, while the AMap SDK turns the my-location layer off.
        if (!enabled) {
            return;
        }
        view.runLater(new Runnable() {
            @Override
            public void run() {
                Location location = lastKnownLocation(view.getContext());
                if (location != null && myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(location);
                }
            }
        });
    }

    private static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 没有定位权限或没有该提供者：试下一个
            }
        }
        return null;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            view.setCameraTarget(update.target.latitude, update.target.longitude);
        }
        if (update.zoom != null) {
            view.setCameraZoom(update.zoom);
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** 清除所有标记 */
    public void clear() {
        view.clearPins();
    }

    public Marker addMarker(MarkerOptions options) {
        // Only position and draggability are used; the icon and other options are ignored, whereas
        // the AMap SDK draws them.
        return new Marker(view.addPin(options.getPosition().latitude, options.getPosition().longitude,
                options.isDraggable()));
    }

    /** 把视图当前的样子画进 Bitmap（至少 1x1），稍后在主线程以状态 1 回调 */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        view.runLater(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMapClickListener {
        void onMapClick(com.amap.api.maps.model.LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}
