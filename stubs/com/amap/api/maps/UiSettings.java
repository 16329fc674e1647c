/** 高德地图 UiSettings 的替身：替身不画 logo，只记下位置。 */
package com.amap.api.maps;

public class UiSettings {

    private int logoPosition;

    UiSettings() {
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
