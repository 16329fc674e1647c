/*
 * Exercises the five WebService calls against a LocationMockServer started for each test from JSON
 * written to a temp file, with fakergps.server.url pointing at it. Each test triggers calls,
 * directly or by starting MainActivity, then polls with waitFor until stored state or the server's
 * records show the result.
 */
package com.obroro.fakergps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.obroro.fakergps.activity.MainActivity;
import com.obroro.fakergps.common.bean.AuthInfo;
import com.obroro.fakergps.common.bean.Config;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.common.bean.Suggest;
import com.obroro.fakergps.dao.AdInfoDao;
import com.obroro.fakergps.dao.AuthInfoDao;
import com.obroro.fakergps.dao.ConfigDao;
import com.obroro.fakergps.dao.LocationInfoDao;
import com.obroro.fakergps.dao.SuggestDao;
import com.obroro.fakergps.webclient.WebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;

import locationmockserver.LocationMockServer;

/** WebService 的五个接口，对本机启动的替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private LocationMockServer server;

    @Before
    public void startServer() throws Exception {
        // Default data: version and must-update version 1.2.0 under the google key, the merchant
        // of the default AuthInfo row, and one status-0 ad whose window spans now.
        serve("{\"versions\":{\"google\":{\"version\":\"1.2.0\",\"mustUpdateVersion\":\"1.2.0\"}},"
                + "\"adInfos\":[{\"id\":7,\"status\":0,\"startDate\":\"2020-01-01\",\"endDate\":\"2099-12-31\"}]}");
    }

    /** 用这份数据在本机启动替代服务器，并让应用指向它 */
    private void serve(String json) throws Exception {
        Path data = Files.createTempFile("server-data", ".json");
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
        // Overwrites the server field, so a running server must be stopped first, as serveVersion
        // does.
        server = LocationMockServer.start(0, data);
        System.setProperty("fakergps.server.url", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Leaves the property on a fixed local address rather than the stopped server's URL.
        System.setProperty("fakergps.server.url", "http://127.0.0.1:9");
    }

    /**
     * Up to 200 polls 50 ms apart, about 10 s; the condition is checked once more in the assert,
     * so it may turn true during the last sleep.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static void saveSuggest(String text) {
        Suggest suggest = new Suggest();
        suggest.setSuggestDetail(text);
        // Saved directly, not through SuggestDao.save, so that method's additions are skipped.
        suggest.save();
    }

    @Test
    public void firstStartSyncsUploadsChecksVersionAndFetchesAds() throws Exception {
        saveSuggest("地图加载慢");
        LocationInfo home = new LocationInfo();
        home.setName("家");
        home.setLongitude("116.397");
        home.setLatitude("39.908");
        LocationInfoDao.save(home);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final String deviceCode = AuthInfoDao.getAuthInfo().getDeviceCode();
        waitFor("同步后保存服务器分配的 indexCode", () -> AuthInfoDao.getAuthInfo().getIndexCode() != null);
        // The stored index code must match what the server assigned to this device code, and sync
        // must leave a single AuthInfo row.
        assertEquals(server.getDevice(deviceCode).get("indexCode"), AuthInfoDao.getAuthInfo().getIndexCode());
        assertEquals(1, DataSupport.findAll(AuthInfo.class).size());

        waitFor("反馈上传后清空", () -> SuggestDao.getAll().isEmpty());
        assertEquals("地图加载慢", server.getSuggests().get(0).get("suggestDetail"));

        waitFor("写入最新版本", () -> ConfigDao.getConfigByConfigName("must_update_time") != null);
        assertEquals("1.2.0", ConfigDao.getConfigByConfigName("latest_version").getConfigValue());
        assertEquals("1.2.0", ConfigDao.getConfigByConfigName("must_update_version").getConfigValue());
        // The deadline is expected about four days from now, within 60,000 ms (one minute).
        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DATE, 4);
        Date mustUpdateTime = ConfigDao.getConfigByConfigName("must_update_time").getUpdateTime();
        assertTrue(Math.abs(mustUpdateTime.getTime() - deadline.getTimeInMillis()) < 60_000);

        waitFor("保存广告", () -> AdInfoDao.getAllAdInfo().size() == 1);
        // Pause, resume and drain the main looper so the list is read after resume work has run;
        // with one location and one active ad stored it must hold two items, the second of view
        // type 2.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.main_recycle);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(1));

        // The key the server received must equal WebService's private PUBLIC_KEY constant.
        waitFor("公钥", () -> server.getPublicKey().equals(publicKey()));
    }

    /**
     * Reads the private static field by reflection; failure becomes an AssertionError.
     */
    private static String publicKey() {
        try {
            Field field = WebService.class.getDeclaredField("PUBLIC_KEY");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void sameVersionClearsUpdateConfigsAndAnExistingDeadlineStays() throws Exception {
        Config deadline = new Config();
        deadline.setConfigName("must_update_time");
        // A deadline one hour ahead; the 1.2.0 data is newer than the local version, yet this
        // deadline must be neither moved nor duplicated.
        Date earlier = new Date(System.currentTimeMillis() + 3600_000);
        deadline.setUpdateTime(earlier);
        ConfigDao.save(deadline);
        WebService.getVersion();
        waitFor("写入必须更新的版本", () -> ConfigDao.getConfigByConfigName("must_update_version") != null);
        Thread.sleep(200);
        assertEquals(earlier, ConfigDao.getConfigByConfigName("must_update_time").getUpdateTime());
        assertEquals(1, ConfigDao.getAll().stream().filter(c -> c.getConfigName().equals("must_update_time")).count());

        // 1.1.2 equals the default local version, so all update configs are expected to be
        // deleted.
        serveVersion("1.1.2");
        WebService.getVersion();
        waitFor("同版本时删除更新配置", () -> ConfigDao.getAll().isEmpty());
    }

    /** 版本号逐段按数字比较：1.1.10 比 1.1.2 新 */
    @Test
    public void versionWithATwoDigitPartCountsAsNewer() throws Exception {
        // As text, 1.1.10 sorts before 1.1.2 because '1' < '2'; numerically 10 > 2, so it must be
        // stored as latest.
        serveVersion("1.1.10");
        WebService.getVersion();
        waitFor("写入最新版本", () -> ConfigDao.getConfigByConfigName("latest_version") != null);
        assertEquals("1.1.10", ConfigDao.getConfigByConfigName("latest_version").getConfigValue());
    }

    /**
     * Restarts with version data only: an empty must-update version and no ads.
     */
    private void serveVersion(String version) throws Exception {
        server.stop();
        serve("{\"versions\":{\"google\":{\"version\":\"" + version + "\",\"mustUpdateVersion\":\"\"}}}");
    }

    @Test
    public void withTheServerStoppedEveryCallLogsItsFailureAndChangesNothing() throws Exception {
        server.stop();
        saveSuggest("离线时的建议");
        AuthInfo authInfo = new AuthInfo();
        authInfo.setDeviceCode("device-1");
        authInfo.save();
        // Earlier log entries are dropped so the count below sees only these five calls.
        ShadowLog.clear();

        WebService.getPublicKey();
        WebService.syncAuthInfo(authInfo);
        WebService.suggest();
        WebService.getVersion();
        WebService.getAdInfo();
        // Waits for five ERROR entries under tag WebService in total.
        waitFor("五个接口都记录失败", () -> ShadowLog.getLogsForTag("WebService").stream()
                .filter(log -> log.type == android.util.Log.ERROR).count() == 5);

        // None of the failures may change data: the suggestion stays, no index code, configs or
        // ads appear, and the server never got the key.
        assertEquals(1, SuggestDao.getAll().size());
        assertNull(AuthInfoDao.getAuthInfo().getIndexCode());
        assertTrue(ConfigDao.getAll().isEmpty());
        assertTrue(AdInfoDao.getAllAdInfo().isEmpty());
        assertFalse(server.getPublicKey().equals(publicKey()));
    }
}
