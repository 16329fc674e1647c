/** 谷歌 Places SDK 入口 Places 的替代实现（Places 服务器在此不可用）：客户端在 standin.Gazetteer 的地名表里查。 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;

import standin.Gazetteer;

public final class Places {

    private static volatile boolean initialized;

    private Places() {
    }

    /** 替身不校验 API key */
    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new GazetteerPlacesClient();
    }

    /**
     * 自动完成：名称或地址包含查询词、国家在请求的国家中的条目；有不是两个字母的国家代码时任务以
     * DEVELOPER_ERROR 失败。取地点：未知 id 以 ERROR 失败。成功与失败的监听器都在主线程执行。
     */
    private static final class GazetteerPlacesClient implements PlacesClient {

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
            for (String country : request.getCountries()) {
                if (country == null || !country.matches("[A-Za-z]{2}")) {
                    source.setException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR,
                            "Invalid country code: '" + country + "'")));
                    return source.getTask();
                }
            }
            // Every matching entry is returned, while the real service gives at most five
            // predictions.
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Gazetteer.Entry entry : Gazetteer.search(request.getQuery(), null, request.getCountries())) {
                predictions.add(AutocompletePrediction.newInstance(entry.id, entry.name,
                        entry.name + ", " + entry.formatAddress()));
            }
            // The task is already complete on return, while the real client completes it after a
            // network request.
            source.setResult(FindAutocompletePredictionsResponse.newInstance(predictions));
            return source.getTask();
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
            Gazetteer.Entry entry = Gazetteer.byId(request.getPlaceId());
            if (entry == null) {
                source.setException(new ApiException(new Status(CommonStatusCodes.ERROR,
                        "NOT_FOUND: no place with id '" + request.getPlaceId() + "'")));
                return source.getTask();
            }
            // 只填请求的字段，其余为 null
            List<Place.Field> fields = request.getPlaceFields();
            Place place = Place.newInstance(fields.contains(Place.Field.NAME) ? entry.name : null,
                    fields.contains(Place.Field.LAT_LNG) ? new LatLng(entry.latitude, entry.longitude) : null);
            source.setResult(FetchPlaceResponse.newInstance(place));
            return source.getTask();
        }
    }
}
