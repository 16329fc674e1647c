/** 高德 RegeocodeAddress 的替身：最近一条地名的完整地址、城市与省份。 */
package com.amap.api.services.geocoder;

import standin.Gazetteer;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String city;
    private final String province;

    RegeocodeAddress(Gazetteer.Entry entry) {
        formatAddress = entry.formatAddress();
        city = entry.city;
        province = entry.province;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
