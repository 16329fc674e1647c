/*
 * Robolectric tests that drive the location screen in its China-locale map mode the way a user
 * would, starting from the home screen. Each test opens the screen either through the add menu
 * (openNew) or by saving a row and clicking its card (openRow). Both paths end in started(), which
 * pauses home and builds the location activity from the intent home last started, keeping its
 * controller in `location`. The test then touches the map, types into the toolbar search or
 * presses save, and checks the screen's private locationInfo, the pins on the map view and the
 * address text. Setup switches to Locale.CHINA and grants location and storage permissions, and
 * teardown restores the US locale for the classes that follow.
 */
package com.obroro.fakergps;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.obroro.fakergps.activity.*;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.dao.LocationInfoDao;
import com.obroro.fakergps.util.LocalUtil;
import java.io.File;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import standin.StandInMapView;

/** 高德模式（中国地区）的位置页，从首页打开，像新用户那样操作 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityAMapTest {
    /**
     * Exact address strings the location screen is expected to show for the two points used here;
     * tests compare the address field and saved remarks to them verbatim.
     */
    static final String TAM = "北京市东城区东长安街", GUGONG = "北京市东城区景山前街4号";
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> main;
    /**
     * Controller of the location activity most recently built by started(); the recreation test
     * needs it to save instance state and destroy the activity.
     */
    ActivityController<LocationActivity> location;

    /**
     * The locale chosen here selects the map mode under test, and the permission grant lets the
     * screen read the device position that fix() feeds.
     */
    @Before public void china() {
        Locale.setDefault(Locale.CHINA);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Clears the cache type held by LocalUtil and restores the US locale, so state set during one
     * test does not leak into the next.
     */
    @After public void reset() { LocalUtil.setCacheType(null); Locale.setDefault(Locale.US); }

    /**
     * Runs main-looper work due within the next second of simulated time, so posted and delayed
     * callbacks have finished before a test asserts.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    /**
     * Feeds one fix through the shadow LocationManager, stamped with the current time so it does
     * not look old.
     */
    void fix(double lat, double lng) {
        var l = new Location("gps");
        l.setLatitude(lat); l.setLongitude(lng); l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService("location")).simulateLocation(l);
    }

    MainActivity main() {
        // Built lazily at most once per test and idled, so the list is bound before the first menu
        // click or card lookup.
        if (main == null) { main = Robolectric.buildActivity(MainActivity.class).setup(); idle(); }
        return main.get();
    }

    /** 首页的“新增”（可先给设备位置） */
    LocationActivity openNew(double... at) {
        // With no arguments no fix is fed, so the screen opens without a device position and
        // without a pin.
        if (at.length > 0) fix(at[0], at[1]);
        // clickMenuItem only records the intent home starts; started() turns that intent into a
        // running activity.
        shadowOf(main()).clickMenuItem(R.id.action_add);
        return started();
    }

    /** 保存一个位置，点它的卡片 */
    LocationActivity openRow(LocationInfo r, int status) {
        LocationInfoDao.save(r);
        // Status is written by a separate update after the save; status 1 is what makes the first
        // check in saveRunsItsChecksInTheCodesOrder refuse the row.
        if (status != 0) { r.setStatus(status); LocationInfoDao.update(r); }
        // card() idles first, so home's list has picked up the just-saved row at position 0 before
        // it is clicked.
        card().performClick();
        return started();
    }

    View card() {
        idle();
        // Position 0 is enough because each test stores at most one row before opening it.
        return ((RecyclerView) main().findViewById(R.id.main_recycle)).findViewHolderForAdapterPosition(0).itemView;
    }

    LocationActivity started() {
        // Pausing home mirrors another activity coming to the front; saveWritesScreenshot later
        // resumes it to see the refreshed list.
        main.pause();
        // getNextStartedActivity consumes the recorded intent, so every call to started() needs a
        // fresh click beforehand.
        location = Robolectric.buildActivity(LocationActivity.class, shadowOf(main()).getNextStartedActivity()).setup();
        idle();
        return location.get();
    }

    /**
     * Street "1" is what this mode writes on save, and editedLocationKeepsItsMapPointAndAddress
     * shows it picks the map even under the US locale.
     */
    static LocationInfo row(String lat, String lng) {
        var r = new LocationInfo();
        r.setName("天安门"); r.setLatitude(lat); r.setLongitude(lng); r.setRemark("我的地址"); r.setStreet("1");
        return r;
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses;
     * MainActivityTest also uses this to read the service's private fields.
     */
    static Object field(Object o, String name) throws Exception {
        var f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void click(View v) { v.performClick(); idle(); }

    /**
     * In this mode the map shown is the view with id baidu_map.
     */
    static StandInMapView map(Activity a) { return a.findViewById(R.id.baidu_map); }

    static TextView view(Activity a, int id) { return a.findViewById(id); }

    /**
     * The address line the screen fills from reverse geocoding or from a stored remark.
     */
    static String addr(Activity a) { return text(a, R.id.location_province); }

    static String text(Activity a, int id) { return view(a, id).getText().toString(); }

    /** 位置的坐标是 lat,lng，地图上只有那里一个标记 */
    static void assertAt(Activity a, double lat, double lng) throws Exception {
        // Reading the activity's own locationInfo checks that the data to be saved and the drawn
        // pin agree.
        var i = (LocationInfo) field(a, "locationInfo");
        String s = i.getLatitude() + "," + i.getLongitude();
        for (double[] p : map(a).getPinPositions()) s += " " + p[0] + "," + p[1];
        // With one pin at 39.9134,116.3972 the built string is "39.9134,116.3972
        // 39.9134,116.3972"; a missing or second pin changes it and fails.
        assertEquals(lat + "," + lng + " " + lat + "," + lng, s);
    }

    /** 按下、移动、抬起，返回抬起处的 {纬度, 经度} */
    static double[] touch(StandInMapView v, float x0, float y0, float x1, float y1) {
        // Action codes 0, 2 and 1 are DOWN, MOVE and UP at event times 0, 1 and 2, placed at
        // fractions 0, 1/2 and 1 of the path; for x0=100 and x1=103 the MOVE lands at x=101.5.
        for (int i = 0; i < 3; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, i, new int[]{0, 2, 1}[i], x0 + (x1 - x0) * i / 2, y0 + (y1 - y0) * i / 2, 0));
        idle();
        // The lift point is converted back to latitude and longitude, so tests assert against the
        // point the map itself reports.
        return v.fromScreen(x1, y1);
    }

    /** 展开工具栏的搜索并输入 */
    static SearchView type(Activity a, String q) {
        // The search action view only exists once the item is expanded, so expandActionView must
        // precede getActionView.
        var item = ((Toolbar) a.findViewById(R.id.localtionToolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        var s = (SearchView) item.getActionView();
        // Passing false changes the text without submitting, so only the as-you-type suggestion
        // path runs.
        s.setQuery(q, false);
        idle();
        return s;
    }

    /** 键盘的搜索键 */
    static void submit(SearchView s) {
        ((TextView) s.findViewById(androidx.appcompat.R.id.search_src_text)).onEditorAction(3);
        // The preceding onEditorAction uses action id 3, EditorInfo.IME_ACTION_SEARCH, which
        // SearchView handles as a submit of the current query.
        idle();
    }

    static RecyclerView list(Activity a) { return a.findViewById(R.id.location_recycle); }

    /** 点保存；msg 不为空时屏幕上有它（Snackbar） */
    static void save(Activity a, String msg) {
        // click() idles after the tap, so any Snackbar is attached to the window before the text
        // search below.
        click(a.findViewById(R.id.location_save));
        var found = new ArrayList<View>();
        // findViewsWithText matches views whose text contains msg, ignoring case; exactly one such
        // view must be on screen.
        if (msg != null) a.getWindow().getDecorView().findViewsWithText(found, msg, FIND_VIEWS_WITH_TEXT);
        assertEquals(msg == null ? 0 : 1, found.size());
    }

    /**
     * Rows store image paths like "/locationMock_….png", relative to this Pictures directory, so
     * callers concatenate the two.
     */
    String pictures() { return app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath(); }

    @Test public void newLocationTakesDevicePositionAndItsAddress() throws Exception {
        var a = openNew(39.9134, 116.3972);
        assertEquals(GONE, a.findViewById(R.id.google_map).getVisibility());
        assertAt(a, 39.9134, 116.3972);
        assertEquals(TAM, addr(a));
    }

    @Test public void tapPlacesMarkerSetsCoordinatesAndAddress() throws Exception {
        var a = openNew(39.9134, 116.3972);
        // Offsets from the centre put the tap away from the device-position pin; y > 0 checks the
        // map was laid out more than 80 px tall.
        float x = map(a).getWidth() / 2f + 20, y = map(a).getHeight() / 2f - 40;
        assertTrue(y > 0);
        // A 3-pixel move between down and up is still expected to count as a tap, not a drag.
        double[] p = touch(map(a), x, y, x + 3, y);
        assertAt(a, p[0], p[1]);
        assertEquals(GUGONG, addr(a));
    }

    /** 进程被回收后重建：系统送回最初的 intent 和保存的状态，用户选的点不丢 */
    @Test public void pointPickedWhileEditingSurvivesRecreation() throws Exception {
        var a = openRow(row("39.9134", "116.3972"), 0);
        float x = map(a).getWidth() / 2f + 20, y = map(a).getHeight() / 2f - 40;
        double[] p = touch(map(a), x, y, x + 3, y);
        var state = new Bundle();
        // Saving state then destroying mimics the process being reclaimed while the user had an
        // unsaved point.
        location.saveInstanceState(state).pause().stop().destroy();
        // The redelivered intent carries the row as stored, without the picked point, so only the
        // saved Bundle can bring that point back.
        var sent = new Intent(app, LocationActivity.class).putExtra("locationInfo", LocationInfoDao.getAll().get(0));
        a = Robolectric.buildActivity(LocationActivity.class, sent).setup(state).get();
        idle();
        assertAt(a, p[0], p[1]);
        assertEquals(GUGONG, addr(a));
    }

    @Test public void dragMovesMarkerSetsCoordinatesAndAddress() throws Exception {
        var a = openNew(39.9134, 116.3972);
        // The touch starts 5 px right of the current pin, so it grabs the marker, and ends 40 px
        // higher.
        float[] pin = map(a).toScreen(39.9134, 116.3972);
        double[] p = touch(map(a), pin[0] + 5, pin[1], pin[0] + 5, pin[1] - 40);
        assertAt(a, p[0], p[1]);
        assertEquals(GUGONG, addr(a));
    }

    @Test public void pointWithNoPlaceNearGivesFallbackText() throws Exception {
        // Coordinates for which the geocoder returns no place, so the screen must fall back to its
        // placeholder text.
        var a = openNew(31.0, 89.0);
        assertAt(a, 31.0, 89.0);
        assertEquals("未知地址", addr(a));
    }

    @Test public void typingShowsAtMostEightSuggestionsAndPickingOneMovesThere() throws Exception {
        var a = openNew();
        // A one-character query matches many places; the list must be capped at eight entries.
        type(a, "区");
        assertEquals(8, list(a).getAdapter().getItemCount());
        View second = list(a).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(GUGONG, ((TextView) second.findViewById(R.id.search_item_text_view)).getText().toString());
        // Picking an entry moves the point, the pin and the camera to that place, fills its
        // address and hides the list.
        click(second);
        assertAt(a, 39.917839, 116.397029);
        assertEquals(39.917839, map(a).getCameraLatitude(), 0);
        assertEquals(GUGONG, addr(a));
        assertEquals(GONE, list(a).getVisibility());
    }

    @Test public void submittingTakesTheFirstSuggestion() throws Exception {
        var a = openNew();
        // Submitting takes the first suggestion, whose coordinates are 39.90923,116.397428 and
        // whose address is the one in TAM.
        submit(type(a, "东城区"));
        assertAt(a, 39.90923, 116.397428);
        assertEquals(TAM, addr(a));
        assertEquals(GONE, list(a).getVisibility());
    }

    @Test public void switchingMapDropsTheOtherMapsSuggestions() {
        var a = openNew(39.9134, 116.3972);
        var s = type(a, "区");
        // Switching maps through the confirm dialog must hide the list and drop its entries, so
        // resubmitting the old query finds nothing.
        shadowOf(a).clickMenuItem(R.id.action_swip_map);
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(GONE, list(a).getVisibility());
        submit(s);
        assertEquals("没有找到相关地址", ShadowToast.getTextOfLatestToast());
    }

    @Test public void submittingWithNoSuggestionShowsToast() {
        var a = openNew();
        submit(type(a, "不存在的地方"));
        assertEquals("没有找到相关地址", ShadowToast.getTextOfLatestToast());
        // A failed submit must not drop any pin on a screen that had none.
        assertTrue(map(a).getPinPositions().isEmpty());
    }

    /** 替身只在查询的城市未知时失败：这个位置的城市地名表里没有 */
    @Test public void failedSearchEmptiesListAndShowsToast() {
        // The row carries a city name; the search for it fails, emptying the list and showing the
        // failure toast.
        var r = row("29.6525", "91.1721");
        r.setCity("拉萨市");
        var a = openRow(r, 0);
        type(a, "布达拉宫");
        assertEquals("搜索失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(GONE, list(a).getVisibility());
    }

    @Test public void switchItemDialogSwapsToGoogleMap() {
        var a = openNew(39.9134, 116.3972);
        shadowOf(a).clickMenuItem(R.id.action_swip_map);
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        StandInMapView g = a.findViewById(R.id.google_map);
        assertEquals(VISIBLE, g.getVisibility());
        assertEquals(GONE, map(a).getVisibility());
        // The pin placed from the device position is carried over to the newly shown Google map.
        assertArrayEquals(new double[]{39.9134, 116.3972}, g.getPinPositions().get(0), 0);
    }

    @Test public void saveRunsItsChecksInTheCodesOrder() {
        // Status 1 makes the first check refuse this row even though its name is also cleared
        // below.
        var running = openRow(row("39.9", "0.0"), 1);
        view(running, R.id.location_name).setText("");
        save(running, "该位置正在模拟中，请先停止再保存");
        var a = openNew();
        // A new screen with no device position has no point, which is refused before the name is
        // checked.
        save(a, "请先在地图上选择一个位置");
        var g = openNew(51.4779, 0.0);
        save(g, "请输入位置名称");
        var name = (EditText) view(g, R.id.location_name);
        name.setText("格林尼治皇家天文台旧址");
        // An over-long name is reported with setError on the field, not in a Snackbar, so no
        // message text is expected on screen.
        save(g, null);
        assertEquals("名称不能超过10个字", name.getError().toString());
        name.setText("格林尼治");
        // With a valid name, the point with longitude 0.0 reaches the last check and is refused
        // there.
        save(g, "位置无效，请重新选择");
        // None of the refused saves may close its screen.
        assertFalse(running.isFinishing() || a.isFinishing() || g.isFinishing());
    }

    @Test public void saveWritesScreenshotStoresRowClosesAndCardAsksGlideForIt() throws Exception {
        var a = openNew(39.9134, 116.3972);
        view(a, R.id.location_name).setText("天安门");
        save(a, null);
        assertTrue(a.isFinishing());
        var r = LocationInfoDao.getAll().get(0);
        // The stored image path is "/locationMock_" followed by 14 digits and ".png".
        assertTrue(r.getImagePath(), r.getImagePath().matches("/locationMock_\\d{14}\\.png"));
        var png = new File(pictures() + r.getImagePath());
        assertTrue(png.length() > 0);
        // A new location keeps street "1" and stores the reverse-geocoded address as its remark.
        assertEquals("1 " + TAM, r.getStreet() + " " + r.getRemark());
        // Resuming home makes it reload its list, so the card for the new row exists.
        main.resume();
        ImageView thumb = card().findViewById(R.id.recycle_map_view);
        assertEquals(VISIBLE, thumb.getVisibility());
        // Glide keeps its request object under this view tag; its model field holds the file path
        // the thumbnail was asked to load.
        assertEquals(png.getPath(), field(thumb.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model"));
    }

    @Test public void savingAgainDeletesTheEarlierImageAndUpdatesTheRow() throws Exception {
        // An existing image file named like the ones the screen writes, which the row points to
        // before saving again.
        var old = new File(pictures(), "locationMock_20200101000000.png");
        assertTrue(old.createNewFile());
        var r = row("39.90923", "116.397428");
        r.setImagePath("/" + old.getName());
        var a = openRow(r, 0);
        save(a, null);
        assertTrue(a.isFinishing());
        assertFalse(old.exists());
        var rows = LocationInfoDao.getAll();
        // Id and row count are compared in one string: the same row was updated in place rather
        // than a second one added.
        assertEquals(r.getId() + " 1", rows.get(0).getId() + " " + rows.size());
        assertTrue(new File(pictures() + rows.get(0).getImagePath()).exists());
    }

    @Test public void cancelAndUpClose() {
        var a = openNew();
        a.findViewById(R.id.location_cancel).performClick();
        assertTrue(a.isFinishing());
        var b = openNew();
        Toolbar bar = b.findViewById(R.id.localtionToolbar);
        // The toolbar's up arrow is an ImageButton child, so clicking every ImageButton child
        // presses it.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertTrue(b.isFinishing());
    }

    // 规则：编辑已有位置时街道字段决定地图（优于地区），不跟随设备位置，已有地址不被逆地理编码覆盖
    @Test public void editedLocationKeepsItsMapPointAndAddress() throws Exception {
        // US locale plus a different device fix, yet street "1" must still choose this map and the
        // stored point and remark must win.
        Locale.setDefault(Locale.US);
        fix(39.917839, 116.397029);
        var a = openRow(row("39.90923", "116.397428"), 0);
        assertEquals(GONE, a.findViewById(R.id.google_map).getVisibility());
        assertAt(a, 39.90923, 116.397428);
        assertEquals("我的地址", addr(a));
        assertEquals("天安门", text(a, R.id.location_name));
    }
}
