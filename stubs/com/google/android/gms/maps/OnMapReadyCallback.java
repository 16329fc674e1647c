/** 谷歌地图 OnMapReadyCallback 的替身。 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
