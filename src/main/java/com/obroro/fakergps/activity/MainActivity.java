/*
 * Shows the saved locations in a list and lets each row be deleted, started or stopped through a
 * bound MockLocationService. onCreate wires the adapter's three button listeners, binds the
 * service and fires the server sync calls. The binder arrives later through the connection, so a
 * start pressed before then only redraws the list. Deletes, stops with no running mock, service
 * callbacks and onResume all go through refreshList, which refills the one list instance the
 * adapter also holds.
 */
package com.obroro.fakergps.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroro.fakergps.R;
import com.obroro.fakergps.adapter.LocationRecyclerAdapter;
import com.obroro.fakergps.common.bean.AdInfo;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.common.parent.BaseActivity;
import com.obroro.fakergps.dao.AdInfoDao;
import com.obroro.fakergps.dao.AuthInfoDao;
import com.obroro.fakergps.dao.LocationInfoDao;
import com.obroro.fakergps.location.MockLocationService;
import com.obroro.fakergps.webclient.WebService;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：位置列表，启动与停止模拟定位
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    /**
     * 列表数据：显示广告时，奇数位置为广告
     */
    private final List<Object> locationList = new ArrayList<>();
    private LocationRecyclerAdapter adapter;
    /**
     * Null until onServiceConnected runs and again after a disconnect, so every button handler
     * checks it before use.
     */
    private MockLocationService.LocationBinder locationBinder;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on MockLocationService returning its LocationBinder from onBind; any
            // other binder type would throw ClassCastException here.
            locationBinder = (MockLocationService.LocationBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationBinder = null;
        }
    };

    /**
     * 启动、停止结束或失败后刷新列表（回调来自服务的线程）
     */
    private final MockLocationService.RefrashCallBackListener refrashCallBackListener = new MockLocationService.RefrashCallBackListener() {
        @Override
        public void callBack(boolean isCurTrue, boolean isError) {
            // refreshList touches the adapter, so it is posted to the UI thread; both flags are
            // ignored because the list is simply reread from storage.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshList();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));

        RecyclerView recyclerView = findViewById(R.id.main_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to locationList itself, which is why refreshList can clear
        // and refill it and then only call notifyDataSetChanged.
        adapter = new LocationRecyclerAdapter(locationList);
        adapter.setLocationAdapterDeleteListener(new LocationRecyclerAdapter.LocationAdapterButtonDelete() {
            @Override
            public void onClick(View v, int position) {
                // The cast holds only for location rows; when ads are shown every odd position is
                // an AdInfo, so the adapter must raise this only on location rows.
                LocationInfoDao.delete((LocationInfo) locationList.get(position));
                refreshList();
            }
        });
        adapter.setLocationAdapterButtonStart(new LocationRecyclerAdapter.LocationAdapterButtonStart() {
            @Override
            public void onClick(View v, int position) {
                // With no binder yet, nothing is started and the list is redrawn so the row shows
                // its stored state.
                if (locationBinder == null) {
                    refreshList();
                    return;
                }
                // 同一时间只模拟一个位置
                if (locationBinder.isMocking()) {
                    locationBinder.cancelMock();
                }
                // The outcome is not handled here; the service reports it through
                // refrashCallBackListener, which triggers the refresh.
                locationBinder.startMock((LocationInfo) locationList.get(position), AuthInfoDao.getAuthInfo(), refrashCallBackListener);
            }
        });
        adapter.setLocationAdapterButtonStop(new LocationRecyclerAdapter.LocationAdapterButtonStop() {
            @Override
            public void onClick(View v, int position) {
                // isMocking is read before cancelMock, because cancelling would change it and hide
                // whether a mock was running.
                boolean isMocking = locationBinder != null && locationBinder.isMocking();
                if (locationBinder != null) {
                    locationBinder.cancelMock();
                }
                // When a mock was running, the service's callback refreshes the list; otherwise
                // nothing would, so the row is reset and saved here.
                if (!isMocking) {
                    // 服务未在模拟（如上次退出时留下的状态），直接恢复为未启动
                    LocationInfo locationInfo = (LocationInfo) locationList.get(position);
                    // 0 is the status written for not started; the DAO update stores it so the
                    // following refreshList reads it back.
                    locationInfo.setStatus(0);
                    LocationInfoDao.update(locationInfo);
                    refreshList();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // BIND_AUTO_CREATE creates the service if it is not running; this binding lasts until
        // onDestroy unbinds it.
        bindService(new Intent(this, MockLocationService.class), connection, Context.BIND_AUTO_CREATE);

        // 启动时与服务器同步：秘钥、版本、广告、反馈，首次启动时创建并同步可用次数
        WebService.getPublicKey();
        WebService.getVersion();
        WebService.getAdInfo();
        WebService.suggest();
        // The return value is discarded; the call is made only for what the DAO does on its own.
        AuthInfoDao.getAuthInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so rows added or edited in LocationActivity show up
        // without extra wiring.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the bindService in onCreate; unbinding before super.onDestroy releases the
        // connection while the activity is still valid.
        unbindService(connection);
        super.onDestroy();
    }

    /**
     * 重新读取位置列表；有广告时每个位置后面跟一个广告位
     */
    private void refreshList() {
        // Example: with 3 locations and at least one ad the list becomes L0, A, L1, A, L2, A, the
        // first ad repeated each time; with no ads it is just L0, L1, L2.
        locationList.clear();
        List<AdInfo> adInfoList = AdInfoDao.getAllAdInfo();
        for (LocationInfo locationInfo : LocationInfoDao.getAll()) {
            locationList.add(locationInfo);
            if (!adInfoList.isEmpty()) {
                locationList.add(adInfoList.get(0));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add) {
            // LocationActivity.openActivity is given null as its second argument for the add
            // action.
            LocationActivity.openActivity(this, null);
            return true;
        } else if (itemId == R.id.action_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
            return true;
        } else if (itemId == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
