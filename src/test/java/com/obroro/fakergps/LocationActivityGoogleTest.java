/*
 * Robolectric tests of the location screen in its US-locale Google map mode, opened from the home
 * screen like a new user would. They check that the device position is used only after permission
 * is granted, that taps place a pin, that place search and lookup by place id update the point,
 * and that saving stores a row without a screenshot. The suggestion helpers idle, list and type
 * are shared with LocationActivityAMapTest, while map() and assertAt here read the Google map
 * view. Permissions are not granted in setup, so tests that need the device position call grant()
 * themselves.
 */
package com.obroro.fakergps;

import static android.view.View.*;
import static com.obroro.fakergps.LocationActivityAMapTest.idle;
import static com.obroro.fakergps.LocationActivityAMapTest.list;
import static com.obroro.fakergps.LocationActivityAMapTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.location.*;
import android.os.*;
import android.util.Log;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.obroro.fakergps.activity.*;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.dao.LocationInfoDao;
import com.obroro.fakergps.util.LocalUtil;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import standin.StandInMapView;

/** 谷歌模式（非中国地区）的位置页，从首页打开，像新用户那样操作 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityGoogleTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system LocationManager, captured once per test instance; fixes and provider
     * switches all go through it.
     */
    final ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService("location"));
    ActivityController<MainActivity> main;

    @Before public void us() { Locale.setDefault(Locale.US); }

    @After public void reset() { LocalUtil.setCacheType(null); Locale.setDefault(Locale.US); }

    /**
     * age is subtracted from the current time, so a fix can be made older than another;
     * devicePositionIsTheNewestFix uses 60_000 ms.
     */
    void fix(String provider, double lat, double lng, long age) {
        var l = new Location(provider);
        l.setLatitude(lat); l.setLongitude(lng); l.setTime(System.currentTimeMillis() - age);
        gps.simulateLocation(l);
    }

    /**
     * Grants the same three permissions the save test expects the screen to request when they are
     * missing.
     */
    void grant() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    MainActivity main() {
        if (main == null) { main = Robolectric.buildActivity(MainActivity.class).setup(); idle(); }
        return main.get();
    }

    View card() { return ((RecyclerView) main().findViewById(R.id.main_recycle)).findViewHolderForAdapterPosition(0).itemView; }

    /** 首页菜单“新增” */
    LocationActivity openNew() {
        shadowOf(main()).clickMenuItem(R.id.action_add);
        // Checks the recorded intent targets the location screen before building an activity from
        // it.
        var intent = shadowOf(main()).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        main.pause();
        var a = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        idle();
        return a;
    }

    static StandInMapView map(Activity a) { return a.findViewById(R.id.google_map); }

    static String addr(Activity a) { return ((TextView) a.findViewById(R.id.location_province)).getText().toString(); }

    /** 位置的坐标是 lat,lng，地图上只有那里一个标记 */
    static void assertAt(Activity a, double lat, double lng) throws Exception {
        // Looked up on LocationActivity itself, unlike the reflective helper in the other test
        // class.
        var f = LocationActivity.class.getDeclaredField("locationInfo");
        f.setAccessible(true);
        var i = (LocationInfo) f.get(a);
        String s = i.getLatitude() + "," + i.getLongitude();
        for (double[] p : map(a).getPinPositions()) s += " " + p[0] + "," + p[1];
        assertEquals(lat + "," + lng + " " + lat + "," + lng, s);
    }

    @Test public void mapComesUpWithoutUsingTheDevicePositionBeforePermission() throws Exception {
        // A fix exists, but with no permission granted the screen must not use it.
        fix("gps", 40.748441, -73.985664, 0);
        var a = openNew();
        assertEquals(VISIBLE, map(a).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.baidu_map).getVisibility());
        // The title shows the waiting text and the map has no pin while no position is known.
        assertEquals("正在获取当前位置…", a.getSupportActionBar().getTitle());
        assertTrue(map(a).getPinPositions().isEmpty());
    }

    @Test public void withPermissionNewLocationTakesTheDevicePosition() throws Exception {
        grant();
        fix("gps", 40.748441, -73.985664, 0);
        var a = openNew();
        assertAt(a, 40.748441, -73.985664);
        assertEquals(40.748441, map(a).getCameraLatitude(), 0);
    }

    @Test public void tapPlacesMarkerAndSetsCoordinates() throws Exception {
        grant();
        fix("gps", 40.748441, -73.985664, 0);
        var a = openNew();
        float x = map(a).getWidth() / 2f - 30, y = map(a).getHeight() / 2f + 20;
        // DOWN then UP at the same point with no move, a plain tap.
        map(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map(a).dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
        double[] p = map(a).fromScreen(x, y);
        assertAt(a, p[0], p[1]);
    }

    /** 在中国用谷歌地图保存过的位置（街道 "2"）：国家 CN 的地点足够多 */
    @Test public void searchShowsAtMostEightPredictionsAndPickFetchesThePlace() throws Exception {
        // China locale, but the row's street "2" must still pick the Google map, and place search
        // runs for country CN.
        Locale.setDefault(Locale.CHINA);
        var r = new LocationInfo();
        r.setName("天安门"); r.setLatitude("39.90923"); r.setLongitude("116.397428"); r.setStreet("2");
        LocationInfoDao.save(r);
        card().performClick();
        main.pause();
        var a = Robolectric.buildActivity(LocationActivity.class, shadowOf(main()).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(VISIBLE, map(a).getVisibility());
        type(a, "区");
        assertEquals(8, list(a).getAdapter().getItemCount());
        View second = list(a).findViewHolderForAdapterPosition(1).itemView;
        // Predictions read "name, address"; after picking one, the address field shows only the
        // name.
        assertEquals("故宫博物院, 北京市东城区景山前街4号", ((TextView) second.findViewById(R.id.search_item_text_view)).getText().toString());
        second.performClick();
        idle();
        assertAt(a, 39.917839, 116.397029);
        assertEquals(39.917839, map(a).getCameraLatitude(), 0);
        assertEquals("故宫博物院", addr(a));
    }

    @Test public void unknownPlaceIdIsLoggedThroughTheFailureListener() throws Exception {
        grant();
        fix("gps", 40.748441, -73.985664, 0);
        var a = openNew();
        // An unknown place id leaves the point unchanged; the failure is logged as an error ending
        // with code 13.
        a.getPlaceById("no-such-place");
        idle();
        assertAt(a, 40.748441, -73.985664);
        boolean logged = false;
        for (var log : ShadowLog.getLogsForTag("LocationActivity"))
            logged |= log.type == Log.ERROR && log.msg.startsWith("==Google==根据PlaceID未找到位置") && log.msg.endsWith("错误码：13");
        assertTrue(logged);
    }

    /** 地区没有国家（只有语言）时 Places 拒绝请求 */
    @Test public void failedSearchEmptiesListAndShowsToast() {
        var a = openNew();
        type(a, "Empire");
        // Under Locale.US the query returns one prediction.
        assertEquals(1, list(a).getAdapter().getItemCount());
        // Locale.ENGLISH has a language but no country, so the next request is refused, emptying
        // the list and showing the failure toast.
        Locale.setDefault(Locale.ENGLISH);
        type(a, "Empire State");
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals("搜索失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test public void saveStoresRowWithoutImageClosesAndCardShowsLiveMap() throws Exception {
        grant();
        fix("gps", 40.748441, -73.985664, 0);
        var a = openNew();
        ((TextView) a.findViewById(R.id.location_name)).setText("帝国大厦");
        a.findViewById(R.id.location_save).performClick();
        idle();
        assertTrue(a.isFinishing());
        var r = LocationInfoDao.getAll().get(0);
        // One string checks name, street "2", no image path and the device coordinates in a single
        // assertion.
        assertEquals("帝国大厦 2 null 40.748441,-73.985664", r.getName() + " " + r.getStreet() + " " + r.getImagePath() + " " + r.getLatitude() + "," + r.getLongitude());
        main.resume();
        idle();
        // In this mode the card shows a live Google map with one pin, and the image view stays
        // hidden.
        StandInMapView live = card().findViewById(R.id.recycle_google_map);
        assertEquals(VISIBLE, live.getVisibility());
        assertEquals(GONE, card().findViewById(R.id.recycle_map_view).getVisibility());
        assertArrayEquals(new double[]{40.748441, -73.985664}, live.getPinPositions().get(0), 0);
        assertEquals(1, live.getPinPositions().size());
    }

    // ---- 规则 ----
    /** 设备位置取已开启的定位方式中最新的一个 */
    @Test public void devicePositionIsTheNewestFix() throws Exception {
        grant();
        gps.setProviderEnabled("network", true);
        // The network fix has age 0 and the GPS fix is 60 s older, so the network one must be
        // chosen; enabling network above is needed for it to count.
        fix("network", 40.689247, -74.044502, 0);
        fix("gps", 40.748441, -73.985664, 60_000);
        assertAt(openNew(), 40.689247, -74.044502);
    }

    /** 没有权限时保存先申请权限，什么也不存，页面不关 */
    @Test public void saveWithoutPermissionsAsksForThemAndStoresNothing() {
        var a = openNew();
        // The tap sets a point and a name is typed, so save gets past its input checks and reaches
        // the permission request.
        float x = map(a).getWidth() / 2f, y = map(a).getHeight() / 2f;
        map(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map(a).dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x, y, 0));
        ((TextView) a.findViewById(R.id.location_name)).setText("家");
        a.findViewById(R.id.location_save).performClick();
        idle();
        // All three permissions are requested in one call, nothing is stored and the screen stays
        // open.
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(LocationInfoDao.getAll().isEmpty());
        assertFalse(a.isFinishing());
    }
}
