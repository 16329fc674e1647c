/*
 * Picks the device's most recent last-known location across all enabled providers.
 */
package com.obroro.fakergps.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 设备定位
 */
public class LocationUtil {
    private static final String TAG = "LocationUtil";

    /**
     * 设备最近一次的位置（各定位方式中最新的一个），没有或无权限时为 null
     */
    public static Location getGpsInfo(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Passing true lists only enabled providers, so a disabled GPS contributes nothing.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Chosen by fix time only: a network fix from 1 minute ago beats a GPS fix from 10
                // minutes ago, whatever their accuracy.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without permission the first lookup throws, so the method returns null or whatever
            // was found before the exception.
            LogUtil.errorEx(TAG, "没有定位权限", e);
        }
        return best;
    }
}
