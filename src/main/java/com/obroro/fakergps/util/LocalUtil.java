/*
 * Chooses the map type: a type remembered from a location is used first, and otherwise the device
 * locale decides. It also reports whether ads are shown.
 */
package com.obroro.fakergps.util;

import com.obroro.fakergps.dao.AdInfoDao;

import java.util.Locale;

/**
 * 地区与地图类型：1 高德地图，2 谷歌地图
 */
public class LocalUtil {

    /**
     * Static and in memory only, so it is lost when the process ends and every screen shares it.
     */
    private static String cacheType;

    /**
     * 记住位置所用的地图类型（street 字段为 "1" 或 "2"），其他值清除
     */
    public static void setCacheType(String street) {
        // Any other value, null included, clears the cache, so getMapType falls back to the
        // locale.
        cacheType = "1".equals(street) || "2".equals(street) ? street : null;
    }

    /**
     * 已记住的地图类型；没有时中国地区用高德，其他地区用谷歌
     */
    public static int getMapType() {
        if (cacheType != null) {
            // Safe to parse, because setCacheType stores only "1" or "2".
            return Integer.parseInt(cacheType);
        }
        // Example: with no cache, locale zh_CN gives 1 and en_US gives 2.
        return "CN".equals(getLocaleCountry()) ? 1 : 2;
    }

    public static String getLocaleCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 当前有生效中的广告时显示广告
     */
    public static boolean isShowAd() {
        // Reads the ad table on every call.
        return !AdInfoDao.getAllAdInfo().isEmpty();
    }
}
