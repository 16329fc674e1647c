/** 高德 GeocodeAddress 的替身：地名表中一条的坐标与完整地址。 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import standin.Gazetteer;

public class GeocodeAddress {

    private final LatLonPoint point;
    private final String formatAddress;

    GeocodeAddress(Gazetteer.Entry entry) {
        point = new LatLonPoint(entry.latitude, entry.longitude);
        formatAddress = entry.formatAddress();
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
