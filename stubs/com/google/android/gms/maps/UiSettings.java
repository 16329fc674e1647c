/** 谷歌地图 UiSettings 的替身：开关只记下；滑动手势关掉时标记不能拖。 */
package com.google.android.gms.maps;

public final class UiSettings {

    boolean zoomControlsEnabled;
    boolean zoomGesturesEnabled = true;
    boolean compassEnabled;
    boolean scrollGesturesEnabled = true;
    boolean scrollGesturesEnabledDuringRotateOrZoom = true;
    boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) {
        scrollGesturesEnabledDuringRotateOrZoom = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /** 替身只有缩放与滑动两种手势 */
    public void setAllGesturesEnabled(boolean enabled) {
        // The real method also switches tilt and rotate gestures.
        zoomGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }
}
