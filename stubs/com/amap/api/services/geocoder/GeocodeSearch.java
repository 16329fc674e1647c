/** 高德地理编码 GeocodeSearch 的替代实现（高德服务器在此不可用）：在 standin.Gazetteer 的地名表里查，结果稍后在主线程回调。 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.Gazetteer;

/**
 * 正向：名称或地址包含查询词的条目（给了城市时只在该城市中找），返回 1000 与（可能为空的）列表；
 * 给的城市地名表里没有时返回 {@link #CODE_UNKNOWN_CITY} 与 null。
 * 逆向：max(半径, 5000) 米内最近的条目，返回 1000 与它的地址；没有则 {@link #CODE_NO_RESULT} 与 null。
 */
public class GeocodeSearch {

    /** 火星坐标系（GCJ-02） */
    public static final String AMAP = "autonavi";
    /** 替身自定的错误码：查询的城市不存在 */
    static final int CODE_UNKNOWN_CITY = 1901;
    /** 替身自定的错误码：附近没有地址 */
    static final int CODE_NO_RESULT = 1902;
    private static final int CODE_OK = 1000;
    private static final float MIN_REGEOCODE_RADIUS = 5000f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** 逆地理编码（异步） */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // Unlike the AMap SDK, which does the search off the calling thread, this lookup runs
        // synchronously here, and only the callback is posted.
        LatLonPoint point = query.point;
        // The query's coordinate type is ignored. AMap also accepts GPS points and converts them,
        // but here the point is compared with the table's coordinates as given.
        Gazetteer.Entry entry = Gazetteer.nearest(point.getLatitude(), point.getLongitude(),
                Math.max(query.radius, MIN_REGEOCODE_RADIUS));
        final RegeocodeResult result = entry == null ? null : new RegeocodeResult(new RegeocodeAddress(entry));
        final int code = entry == null ? CODE_NO_RESULT : CODE_OK;
        final OnGeocodeSearchListener target = listener;
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onRegeocodeSearched(result, code);
                }
            });
        }
    }

    /** 正向地理编码（异步） */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final GeocodeResult result;
        final int code;
        boolean hasCity = query.city != null && !query.city.trim().isEmpty();
        if (hasCity && !Gazetteer.hasCity(query.city)) {
            result = null;
            code = CODE_UNKNOWN_CITY;
        } else {
            List<GeocodeAddress> list = new ArrayList<>();
            for (Gazetteer.Entry entry : Gazetteer.search(query.locationName, query.city, null)) {
                list.add(new GeocodeAddress(entry));
            }
            result = new GeocodeResult(list);
            code = CODE_OK;
        }
        final OnGeocodeSearchListener target = listener;
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onGeocodeSearched(result, code);
                }
            });
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
