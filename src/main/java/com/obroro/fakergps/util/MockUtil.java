/*
 * Drives the platform's GPS test provider. registerProverder adds and enables it, start pushes a
 * single fix, and stop disables and removes it. Each turns SecurityException or
 * IllegalArgumentException into a MockException with code 1, 2 or 3 in that order. The calls need
 * that order: start before registration makes the platform reject the fix, giving code 2.
 * Coordinates must already be WGS-84, for example from GpsUtil.gcj02_To_Gps84.
 */
package com.obroro.fakergps.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.obroro.fakergps.common.parent.LocationMockApplication;

/**
 * 模拟位置：LocationManager 的 GPS 测试定位源
 */
public class MockUtil {
    private static final String TAG = "MockUtil";

    public static LocationManager getInstance() {
        return (LocationManager) LocationMockApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 注册并启用 GPS 测试定位源；本应用不是模拟位置信息应用时失败
     */
    public static void registerProverder() throws MockException {
        try {
            LocationManager locationManager = getInstance();
            // The flags in order: no network, satellite or cell requirement and no monetary cost;
            // altitude, speed and bearing supported; low power and fine accuracy.
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false,
                    true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            // Adding the provider leaves it disabled; it must be enabled before apps receive its
            // fixes.
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.errorEx(TAG, "注册模拟定位源失败", e);
            // The platform throws SecurityException when this app is not the selected mock
            // location app, so code 1 usually means that developer setting is missing.
            throw new MockException(TAG, 1);
        }
    }

    /**
     * 把位置（WGS-84）交给 GPS 测试定位源
     */
    public static void start(double lng, double lat) throws MockException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lng);
        location.setLatitude(lat);
        // Accuracy, wall time and elapsed realtime are all set because the platform rejects an
        // incomplete Location with IllegalArgumentException.
        location.setAccuracy(1.0f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        try {
            getInstance().setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.errorEx(TAG, "设置模拟位置失败", e);
            throw new MockException(TAG, 2);
        }
    }

    /**
     * 停用并移除 GPS 测试定位源
     */
    public static void stop() throws MockException {
        try {
            LocationManager locationManager = getInstance();
            // Disables before removing, so the provider stops reporting before it is torn down.
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, false);
            locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtil.errorEx(TAG, "移除模拟定位源失败", e);
            throw new MockException(TAG, 3);
        }
    }
}
