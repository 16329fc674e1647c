/*
 * Converts GCJ-02 coordinates back to WGS-84. transform applies the forward offset, and
 * gcj02_To_Gps84 inverts it approximately in one step.
 */
package com.obroro.fakergps.util;

/**
 * 坐标系转换：GCJ-02（火星坐标）与 WGS-84（GPS 坐标）
 */
public class GpsUtil {
    private static final double PI = Math.PI;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 转 WGS-84，返回 {纬度, 经度}；中国境外的坐标不偏移
     */
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        // transform treats its input as WGS-84 and returns the GCJ-02 point. Mirroring it, 2·gcj −
        // transform(gcj) approximates the WGS-84 point, assuming the offset is about the same at
        // nearby points. Example: outside the box transform returns (40.0, −74.0) unchanged, so
        // the result is 2·40.0 − 40.0 = 40.0 and 2·(−74.0) + 74.0 = −74.0.
        double[] offset = transform(lat, lon);
        return new double[]{lat * 2 - offset[0], lon * 2 - offset[1]};
    }

    private static boolean outOfChina(double lat, double lon) {
        // A plain rectangle with lat 0.8293 to 55.8271 and lon 72.004 to 137.8347, so points
        // inside it but beyond China's border are still shifted.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * WGS-84 转 GCJ-02 的偏移结果
     */
    private static double[] transform(double lat, double lon) {
        // Returning the input unchanged gives a zero offset, so gcj02_To_Gps84 hands back the same
        // point.
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        // Both series are evaluated on the shift from lon 105, lat 35; the x and y arguments are
        // longitude and latitude in that order.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts the offsets to degrees: dLat is divided by the meridian radius of curvature at
        // this latitude, dLon by the radius of the parallel, which carries the cos(lat) factor.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
