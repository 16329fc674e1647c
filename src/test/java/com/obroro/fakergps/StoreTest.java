/*
 * Checks the DAO classes, map-type choice and GCJ-02 to WGS-84 conversion under Robolectric by
 * writing rows or setting state and asserting what the app code reads back; the row counts expect
 * each test to start from empty tables.
 */
package com.obroro.fakergps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obroro.fakergps.common.bean.AdInfo;
import com.obroro.fakergps.common.bean.AuthInfo;
import com.obroro.fakergps.common.bean.Config;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.common.bean.Suggest;
import com.obroro.fakergps.dao.AdInfoDao;
import com.obroro.fakergps.dao.AuthInfoDao;
import com.obroro.fakergps.dao.ConfigDao;
import com.obroro.fakergps.dao.LocationInfoDao;
import com.obroro.fakergps.dao.SuggestDao;
import com.obroro.fakergps.util.GpsUtil;
import com.obroro.fakergps.util.LocalUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 数据表（LitePal 替代实现上的各 DAO）与地图类型、坐标转换规则 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Long, so products such as 10 * DAY (864,000,000 ms) and sums with currentTimeMillis stay in
     * long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * LocalUtil's cached type and the default locale are global, so both are put back after every
     * test.
     */
    @After
    public void resetLocale() {
        LocalUtil.setCacheType(null);
        Locale.setDefault(Locale.US);
    }

    private static LocationInfo location(String name) {
        LocationInfo info = new LocationInfo();
        info.setName(name);
        info.setLongitude("116.397");
        info.setLatitude("39.908");
        info.setStatus(1);
        return info;
    }

    @Test
    public void locationRowsAreSavedListedUpdatedAndDeleted() {
        LocationInfo home = location("家");
        LocationInfoDao.save(home);
        LocationInfoDao.save(location("公司"));
        // save is expected to write the new id back into the passed object.
        assertNotNull(home.getId());
        List<LocationInfo> all = LocationInfoDao.getAll();
        assertEquals(2, all.size());
        assertEquals("家", all.get(0).getName());
        // The helper sets status 1, yet the stored row reads 0, so save is expected to reset it;
        // the update below then keeps 1.
        assertEquals(Integer.valueOf(0), all.get(0).getStatus());
        assertNotNull(all.get(0).getCreateTime());

        home.setName("新家");
        home.setStatus(1);
        LocationInfoDao.update(home);
        assertEquals("新家", LocationInfoDao.getAll().get(0).getName());
        assertEquals(Integer.valueOf(1), LocationInfoDao.getAll().get(0).getStatus());

        assertFalse(LocationInfoDao.delete(location("无编号")));
        LocationInfoDao.delete(home);
        all = LocationInfoDao.getAll();
        assertEquals(1, all.size());
        assertEquals("公司", all.get(0).getName());
    }

    @Test
    public void configsAreStampedExceptMustUpdateTimeAndDeletedByName() {
        Date past = new Date(System.currentTimeMillis() - 10 * DAY);
        Config latest = new Config();
        latest.setConfigName(ConfigDao.CONFIG_NAME_LATEST_VERSION);
        latest.setConfigValue("1.2.0");
        latest.setUpdateTime(past);
        ConfigDao.save(latest);
        Config deadline = new Config();
        deadline.setConfigName(ConfigDao.CONFIG_NAME_MUST_UPDATE_TIME);
        deadline.setUpdateTime(past);
        ConfigDao.save(deadline);
        Config copy = new Config();
        copy.setConfigName(ConfigDao.CONFIG_NAME_LATEST_VERSION);
        ConfigDao.save(copy);

        Config found = ConfigDao.getConfigByConfigName(ConfigDao.CONFIG_NAME_LATEST_VERSION);
        assertEquals("1.2.0", found.getConfigValue());
        // The date given was 10 days back; a stamp of now lies about 9 days past this bound, so
        // the check fails only if save kept the old date.
        assertTrue(found.getUpdateTime().getTime() > past.getTime() + DAY);
        assertEquals(past, ConfigDao.getConfigByConfigName(ConfigDao.CONFIG_NAME_MUST_UPDATE_TIME).getUpdateTime());
        assertNull(ConfigDao.getConfigByConfigName(ConfigDao.CONFIG_NAME_NOT_REMIND));

        ConfigDao.delete(ConfigDao.CONFIG_NAME_LATEST_VERSION);
        assertNull(ConfigDao.getConfigByConfigName(ConfigDao.CONFIG_NAME_LATEST_VERSION));
        // Only the deadline row remains, so no row named latest_version survives, whether or not
        // the valueless copy was stored.
        assertEquals(1, ConfigDao.getAll().size());
    }

    /**
     * The suggestion sets neither index code nor time; SuggestDao.save is expected to take IDX-1
     * from the stored AuthInfo row and stamp the time.
     */
    @Test
    public void suggestionsCarryTheIndexCodeAndAreCleared() {
        AuthInfo authInfo = AuthInfoDao.getAuthInfo();
        authInfo.setIndexCode("IDX-1");
        authInfo.save();
        Suggest suggest = new Suggest();
        suggest.setSuggestDetail("希望增加收藏夹");
        SuggestDao.save(suggest);

        List<Suggest> all = SuggestDao.getAll();
        assertEquals(1, all.size());
        assertEquals("IDX-1", all.get(0).getIndexCode());
        assertNotNull(all.get(0).getCreateTime());
        SuggestDao.clear();
        assertTrue(SuggestDao.getAll().isEmpty());
    }

    /**
     * Every ad gets id 99; offsets are in ms from now, so ad(0, -DAY, DAY) runs from one day ago
     * to one day ahead.
     */
    private static AdInfo ad(int status, long startOffset, long endOffset) {
        AdInfo adInfo = new AdInfo();
        adInfo.setId(99L);
        adInfo.setStatus(status);
        adInfo.setStartDate(new Date(System.currentTimeMillis() + startOffset));
        adInfo.setEndDate(new Date(System.currentTimeMillis() + endOffset));
        return adInfo;
    }

    @Test
    public void onlyAdsActiveNowAreShownAndNewListsReplaceOldOnes() {
        // Of the four, only the first has status 0 and a window around now: the second has status
        // 1, the third starts tomorrow, the fourth ended yesterday.
        AdInfoDao.saveListAndDeleteOld(Arrays.asList(ad(0, -DAY, DAY), ad(1, -DAY, DAY), ad(0, DAY, 2 * DAY), ad(0, -2 * DAY, -DAY)));
        List<AdInfo> active = AdInfoDao.getAllAdInfo();
        assertEquals(1, active.size());
        assertEquals(Integer.valueOf(0), active.get(0).getStatus());
        assertTrue(LocalUtil.isShowAd());

        // The new list replaces the old, and its single ad has status 1, so nothing is active and
        // ads are not shown.
        AdInfoDao.saveListAndDeleteOld(Arrays.asList(ad(1, -DAY, DAY)));
        assertTrue(AdInfoDao.getAllAdInfo().isEmpty());
        assertFalse(LocalUtil.isShowAd());
    }

    @Test
    public void authInfoDefaultRowIsCreatedOnceAndUpdated() {
        AuthInfo first = AuthInfoDao.getAuthInfo();
        assertEquals(Integer.valueOf(10), first.getCurrentTimes());
        assertEquals(Integer.valueOf(0), first.getHistoryTimes());
        assertEquals("1.1.2", first.getVersion());
        assertEquals("google", first.getMerchant());
        assertFalse(first.getDeviceCode().isEmpty());

        // A second call must return the same row, not create another default one.
        AuthInfo again = AuthInfoDao.getAuthInfo();
        assertEquals(first.getId(), again.getId());
        assertEquals(first.getDeviceCode(), again.getDeviceCode());

        again.setIndexCode("IDX-2");
        again.save();
        // If first and again are separate objects, first still holds a null index code, so the
        // check below expects update not to overwrite IDX-2.
        first.setHistoryTimes(3);
        AuthInfoDao.update(first);
        AuthInfo stored = AuthInfoDao.getAuthInfo();
        assertEquals(Integer.valueOf(3), stored.getHistoryTimes());
        assertEquals("IDX-2", stored.getIndexCode());
    }

    @Test
    public void mapTypeFollowsTheLocationThenTheLocale() {
        Locale.setDefault(Locale.CHINA);
        assertEquals(1, LocalUtil.getMapType());
        // A cached type overrides the locale: CHINA alone gives 1, but cached "2" gives 2; under
        // US, "1" gives 1 and "3" gives 2.
        LocalUtil.setCacheType("2");
        assertEquals(2, LocalUtil.getMapType());
        Locale.setDefault(Locale.US);
        LocalUtil.setCacheType("1");
        assertEquals(1, LocalUtil.getMapType());
        LocalUtil.setCacheType("3");
        assertEquals(2, LocalUtil.getMapType());
    }

    @Test
    public void gcj02PointsInChinaAreShiftedBackAndOthersKept() {
        // Arguments and result are (latitude, longitude); the Beijing point moves by about -0.0014
        // and -0.0062 within 0.0003, while London, outside China, must come back unchanged to
        // 1e-9.
        double[] beijing = GpsUtil.gcj02_To_Gps84(39.908, 116.397);
        assertEquals(39.9066, beijing[0], 0.0003);
        assertEquals(116.3908, beijing[1], 0.0003);
        double[] london = GpsUtil.gcj02_To_Gps84(51.5007, -0.1246);
        assertEquals(51.5007, london[0], 1e-9);
        assertEquals(-0.1246, london[1], 1e-9);
    }
}
