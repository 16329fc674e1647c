/*
 * Robolectric tests of the home screen: the list of stored rows, the empty-state tips, opening the
 * location screen, deleting a row, ad rows, and starting and stopping mock locations through a
 * real MockLocationService. open() creates the service by hand and registers its binder for its
 * component name, so the bindService call from MainActivity gets that binder and the tests keep
 * handles to both. The TestProviders shadow gives LocationManager's test-provider calls an effect,
 * so a started mock becomes visible through getLastKnownLocation. Because the service answers on
 * its own thread, waitFor polls the main looper until the expected state appears or five seconds
 * pass.
 */
package com.obroro.fakergps;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static com.obroro.fakergps.LocationActivityAMapTest.field;
import static com.obroro.fakergps.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroro.fakergps.activity.LocationActivity;
import com.obroro.fakergps.activity.MainActivity;
import com.obroro.fakergps.common.bean.AdInfo;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.dao.*;
import com.obroro.fakergps.location.MockLocationService;
import com.obroro.fakergps.util.GpsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.BooleanSupplier;

/** 首页：列表、空状态、编辑、删除、启动与停止模拟定位、广告位 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.TestProviders.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockLocationService service;
    /**
     * The binder the service returned in open(); tests query isMocking on it directly.
     */
    private MockLocationService.LocationBinder binder;

    /** Robolectric 不实现 LocationManager 的测试定位源：像平台那样接到 ShadowLocationManager 上 */
    @Implements(LocationManager.class)
    public static class TestProviders extends ShadowLocationManager {
        /**
         * Names of providers currently added; start must add GPS and stop must remove it.
         */
        final Set<String> added = new HashSet<>();

        @Implementation
        protected void addTestProvider(String p, boolean a, boolean b, boolean c, boolean d, boolean e, boolean f, boolean g, int i, int j) { added.add(p); }

        @Implementation
        protected void setTestProviderEnabled(String p, boolean on) { setProviderEnabled(p, on); }

        @Implementation
        protected void removeTestProvider(String p) { added.remove(p); }

        @Implementation
        protected void setTestProviderLocation(String p, Location location) {
            // Setting a location on a provider never added throws IllegalArgumentException;
            // otherwise the fix is simulated and becomes the last known location.
            if (!added.contains(p)) throw new IllegalArgumentException(p);
            simulateLocation(location);
        }
    }

    /**
     * Saves two rows from triples of name, longitude and latitude; for i = 1 it reads v[3], v[4],
     * v[5]. Tests compare the ids of the returned objects with rows read back.
     */
    private static LocationInfo[] store() {
        LocationInfo[] rows = {new LocationInfo(), new LocationInfo()};
        String[] v = {"家", "116.397", "39.908", "公司", "121.473", "31.230"};
        for (int i = 0; i < 2; i++) {
            rows[i].setName(v[3 * i]);
            rows[i].setLongitude(v[3 * i + 1]);
            rows[i].setLatitude(v[3 * i + 2]);
            LocationInfoDao.save(rows[i]);
        }
        return rows;
    }

    /** 服务真实绑定后，像用户一样打开首页 */
    private MainActivity open() {
        // create() runs onCreate; onBind is called directly so the binder can be kept and handed
        // to bindService.
        service = Robolectric.buildService(MockLocationService.class).create().get();
        binder = (MockLocationService.LocationBinder) service.onBind(new Intent(app, MockLocationService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MockLocationService.class), binder);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static RecyclerView.Adapter<?> adapter(MainActivity a) { return ((RecyclerView) a.findViewById(main_recycle)).getAdapter(); }

    private static View row(MainActivity a, int position) {
        RecyclerView list = a.findViewById(main_recycle);
        // Scrolling first makes the row get laid out; findViewHolderForAdapterPosition returns
        // null for positions without a view.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * id 0 clicks the whole row; any other id clicks that child view.
     */
    private static void click(MainActivity a, int position, int id) {
        View row = row(a, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    private static boolean shown(MainActivity a, int position, int id) { return row(a, position).findViewById(id).isShown(); }

    /** 服务在自己的线程上回调，经 runOnUiThread 回到主线程：有限轮询 */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper so runOnUiThread callbacks run, then sleeps 20 ms to
        // let the service thread progress, failing after 5 s.
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("超时", System.currentTimeMillis() < end);
        }
    }

    private static int status(LocationInfo info) {
        // Reads the status fresh from the database by id; get() throws if the row is gone.
        return LocationInfoDao.getAll().stream().filter(r -> r.getId().equals(info.getId())).findFirst().get().getStatus();
    }

    /** 行停在“启动”：无停止按钮，也没有留下转圈 */
    private static void assertOnStart(MainActivity a, LocationInfo info) {
        assertEquals(0, status(info));
        assertTrue(shown(a, 0, recycle_start));
        assertFalse(shown(a, 0, recycle_stop) || shown(a, 0, recycle_progress));
    }

    private static void assertOpens(MainActivity a, LocationInfo expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        LocationInfo sent = (LocationInfo) intent.getSerializableExtra("locationInfo");
        // Id and name are compared as one concatenated string.
        assertEquals(expected.getId() + expected.getName(), sent.getId() + sent.getName());
    }

    private static void assertLinkOpens(MainActivity a, TextView tip, String word, String action) {
        assertTrue(tip.isShown());
        Spanned text = (Spanned) tip.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first link's span covers the word plus its closing quote character.
        assertEquals(word + "\"", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(tip);
        assertEquals(action, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyListShowsBothTipsWhoseLinksOpenTheSettingsScreens() {
        MainActivity a = open();
        // With no rows the list still has one item: the empty-state row holding both tips.
        assertEquals(1, adapter(a).getItemCount());
        View empty = row(a, 0);
        assertLinkOpens(a, empty.findViewById(recycle_empty_tip_pre_text), "关于手机", Settings.ACTION_DEVICE_INFO_SETTINGS);
        assertLinkOpens(a, empty.findViewById(recycle_empty_tip_pre_text_1), "开发者选项", Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
    }

    @Test
    public void storedRowsShowAsCardsWithNameAndCoordinates() {
        LocationInfo[] rows = store();
        MainActivity a = open();
        assertEquals(2, adapter(a).getItemCount());
        for (int i = 0; i < 2; i++) {
            View card = row(a, i);
            assertEquals(rows[i].getName(), text(card, recycle_location_name));
            assertEquals(rows[i].getLongitude(), text(card, recycle_location_longitude));
            assertEquals(rows[i].getLatitude(), text(card, recycle_location_latitude));
        }
    }

    @Test
    public void cardClickAndEditButtonOpenLocationScreenWithThatRow() {
        LocationInfo[] rows = store();
        MainActivity a = open();
        // Position 1 with id 0 clicks the second card itself; the edit button on the first card
        // must open the first row.
        click(a, 1, 0);
        assertOpens(a, rows[1]);
        click(a, 0, recycle_edit);
        assertOpens(a, rows[0]);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowFromDatabaseAndList() {
        LocationInfo office = store()[1];
        MainActivity a = open();
        // Deleting row 0 must leave the database unchanged until the dialog is confirmed, and
        // afterwards only the second row remains.
        click(a, 0, recycle_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定删除该位置吗？", shadowOf(dialog).getMessage().toString());
        assertEquals(2, LocationInfoDao.getAll().size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, LocationInfoDao.getAll().size());
        assertEquals(office.getId(), LocationInfoDao.getAll().get(0).getId());
        assertEquals(1, adapter(a).getItemCount());
        assertEquals("公司", text(row(a, 0), recycle_location_name));
    }

    @Test
    public void startFeedsTheStoredPointAsWgs84AndStopEndsTheFeed() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationInfo home = store()[0];
        MainActivity a = open();
        // Usage counter read before starting; one start must raise it by exactly one.
        int used = AuthInfoDao.getAuthInfo().getHistoryTimes();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        TestProviders providers = Shadow.extract(lm);

        click(a, 0, recycle_start);
        // Waits for both the fed location and the stop button, which arrive through separate
        // paths.
        waitFor(() -> lm.getLastKnownLocation(GPS_PROVIDER) != null && shown(a, 0, recycle_stop));
        assertTrue(providers.added.contains(GPS_PROVIDER) && lm.isProviderEnabled(GPS_PROVIDER));
        Location fed = lm.getLastKnownLocation(GPS_PROVIDER);
        // Stored coordinates are converted with gcj02_To_Gps84 before being fed; arguments are
        // latitude then longitude, so 39.908, 116.397.
        assertArrayEquals(GpsUtil.gcj02_To_Gps84(39.908, 116.397), new double[]{fed.getLatitude(), fed.getLongitude()}, 1e-9);
        assertTrue(binder.isMocking());
        assertEquals(1, status(home));
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals("模拟定位已启动", running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(used + 1, AuthInfoDao.getAuthInfo().getHistoryTimes().intValue());

        // Stopping must end mocking, remove the GPS test provider, drop all location listeners and
        // set the status back to 0.
        click(a, 0, recycle_stop);
        waitFor(() -> shown(a, 0, recycle_start));
        assertFalse(binder.isMocking());
        assertFalse(providers.added.contains(GPS_PROVIDER));
        assertTrue(providers.getLocationUpdateListeners().isEmpty());
        assertOnStart(a, home);

        // 再启动另一行：喂的是这一行的位置
        click(a, 1, recycle_start);
        // Waiting for a latitude below 35 makes sure the feed moved from the first row's 39.908 to
        // the second row's 31.230 rather than reading the old fix.
        waitFor(() -> shown(a, 1, recycle_stop) && lm.getLastKnownLocation(GPS_PROVIDER).getLatitude() < 35);
        fed = lm.getLastKnownLocation(GPS_PROVIDER);
        assertArrayEquals(GpsUtil.gcj02_To_Gps84(31.230, 121.473), new double[]{fed.getLatitude(), fed.getLongitude()}, 1e-9);
        click(a, 1, recycle_stop);
        waitFor(() -> shown(a, 1, recycle_start));
    }

    /** 首页退出、服务随解绑销毁：400 ms 任务、定位监听和服务线程都结束 */
    @Test
    public void serviceDestroyedWhileMockingEndsTaskListenerAndThread() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        store();
        MainActivity a = open();
        TestProviders providers = Shadow.extract(app.getSystemService(Context.LOCATION_SERVICE));
        click(a, 0, recycle_start);
        waitFor(() -> shown(a, 0, recycle_stop));
        // The task and thread are read before onDestroy; the wait then checks the task reached
        // FINISHED and the thread exited.
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field(service, "mockLocationTask");
        Thread thread = (Thread) field(service, "handlerThread");
        assertFalse(providers.getLocationUpdateListeners().isEmpty());
        service.onDestroy();
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED && !thread.isAlive());
        assertTrue(providers.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void activeAdPutsAnEmptyAdRowAtEveryOddPosition() {
        // Status 0 and a window from one day before now to one day after make the ad active.
        AdInfo ad = new AdInfo();
        ad.setStatus(0);
        long now = System.currentTimeMillis(), day = 86_400_000L;
        ad.setStartDate(new Date(now - day));
        ad.setEndDate(new Date(now + day));
        AdInfoDao.save(ad);
        store();
        MainActivity a = open();
        // Two rows plus an ad row after each give four items, with the stored rows at 0 and 2.
        assertEquals(4, adapter(a).getItemCount());
        assertEquals("家", text(row(a, 0), recycle_location_name));
        assertEquals("公司", text(row(a, 2), recycle_location_name));
        // For odd = 1 and 3, the ad row's view type differs from the row before it and the ad view
        // has no children.
        for (int odd = 1; odd < 4; odd += 2) {
            assertNotEquals(adapter(a).getItemViewType(odd - 1), adapter(a).getItemViewType(odd));
            assertEquals(0, ((ViewGroup) row(a, odd)).getChildCount());
        }
    }

    @Test
    public void stopOnARowLeftRunningWhileServiceIsIdleReturnsItToStart() {
        LocationInfo stale = store()[0];
        // Status 1 is stored while the service is idle, so the card opens showing stop.
        stale.setStatus(1);
        LocationInfoDao.update(stale);
        MainActivity a = open();
        assertTrue(shown(a, 0, recycle_stop));
        // Stop is checked without waiting because there is no running mock to end.
        click(a, 0, recycle_stop);
        assertFalse(binder.isMocking());
        assertOnStart(a, stale);
    }

    @Test
    public void startWithoutLocationPermissionFailsBackToStartWithNotice() throws Exception {
        // No location permission is granted, so start must fail.
        LocationInfo home = store()[0];
        MainActivity a = open();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        click(a, 0, recycle_start);
        // The failure notification uses id 1, and the row returns to start with status 0.
        waitFor(() -> shadowOf(nm).getNotification(1) != null && shown(a, 0, recycle_start));
        assertEquals("模拟定位失败", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertFalse(binder.isMocking());
        assertOnStart(a, home);
    }
}
