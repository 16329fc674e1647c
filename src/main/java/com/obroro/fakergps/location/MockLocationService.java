/*
 * Runs a bound service that feeds a chosen location to the system as a mock position and keeps
 * feeding it until the run is cancelled or fails. A client calls LocationBinder.startMock, which
 * registers the mock provider, starts one shared background HandlerThread if needed, and starts a
 * MockLocationTask that sends a tick to that thread every 400 ms. Each tick converts the stored
 * coordinates and pushes them through MockUtil. The MockLocationListener callbacks update the
 * foreground notification, the stored status, the usage count and the client callback. The fields
 * locationInfo, authInfo, refrashCallBackListener and mockLocationTask hold one run's state and
 * are nulled together when it ends.
 */
package com.obroro.fakergps.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.obroro.fakergps.R;
import com.obroro.fakergps.activity.MainActivity;
import com.obroro.fakergps.common.bean.AuthInfo;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.common.parent.LocationMockApplication;
import com.obroro.fakergps.dao.AuthInfoDao;
import com.obroro.fakergps.dao.LocationInfoDao;
import com.obroro.fakergps.location.api.MockLocationListener;
import com.obroro.fakergps.util.GpsUtil;
import com.obroro.fakergps.util.LogUtil;
import com.obroro.fakergps.util.MockException;
import com.obroro.fakergps.util.MockUtil;

import java.util.UUID;

public class MockLocationService extends Service {
    private static final String TAG = "MockLocationService";
    /**
     * Only logs each real GPS fix; it exists so that a GPS update request can be registered.
     * Because it is one static instance, the removeUpdates calls in the failure, cancel and
     * destroy paths unregister exactly the listener registered by the start message.
     */
    private static LocationListener locationListener = new LocationListener() {
        @Override public void onLocationChanged(Location location) {
            LogUtil.info(TAG,"locationListener获取到定位信息，经度【" + location.getLongitude() +"】，纬度【" + location.getLatitude());
        }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override public void onProviderEnabled(String provider){ }
        @Override public void onProviderDisabled(String provider){ }
    };

    /**
     * 模拟定位任务
     */
    private MockLocationTask mockLocationTask;
    /**
     * Location mocked by the current run; it is re-read on every tick, so a new startMock changes
     * the position pushed on the next tick.
     */
    private LocationInfo locationInfo;
    private AuthInfo authInfo;
    private RefrashCallBackListener refrashCallBackListener;

    private volatile boolean isStop = false;

    private HandlerThread  handlerThread;
    private Handler handler;

    /**
     * Lifecycle callbacks for a run. onStart and onPrograss run on the handler thread, while
     * onFailed and onCanceled can come from either the handler thread or a binder call. The last
     * two tear the run down the same way, except for the final notification and the error flag.
     */
    private MockLocationListener listener = new MockLocationListener() {
        @Override
        public void onStart() {
            LogUtil.info(TAG,"TaskListener--定位服务【启动成功】");
            // Notification id 1 is shared by the start, progress and failure updates, so each one
            // replaces the previous one instead of stacking.
            startForeground(1,getNotification(LocationMockApplication.getStringText(R.string.service_activity_1), LocationMockApplication.getStringText(R.string.service_activity_2) + locationInfo.getRemark(),0));

            // Each successful start adds one to the stored usage count, then saves the location
            // with status 1, the value kept while a run is active.
            authInfo.setHistoryTimes(authInfo.getHistoryTimes() + 1);
            AuthInfoDao.update(authInfo);

            locationInfo.setStatus(1);
            LocationInfoDao.update(locationInfo);
            if (refrashCallBackListener != null){
                // Tells the client the run is active (true) and that no error occurred (false).
                refrashCallBackListener.callBack(true,false);
            }
        }
        @Override
        public void onPrograss(int prograss) {
            LogUtil.info(TAG,"TaskListener--定位服务正在【持续更新】。。。" + isStop);
            // Posts notification 1 again on every tick, about every 400 ms, with the running
            // title.
            getNotificationManager().notify(1,getNotification(LocationMockApplication.getStringText(R.string.service_activity_3), LocationMockApplication.getStringText(R.string.service_activity_2) + locationInfo.getRemark(),prograss));
        }
        @Override
        public void onFailed() {
            LogUtil.info(TAG,"TaskListener--定位服务执行【失败】");
            // Stops the ticking task so it queues no more ticks, then unregisters the GPS listener
            // and marks the location as not running (status 0).
            if (mockLocationTask != null) {
                mockLocationTask.cancelMock();
            }
            MockUtil.getInstance().removeUpdates(locationListener);
            locationInfo.setStatus(0);
            LocationInfoDao.update(locationInfo);
            // Removes the foreground notification, then posts a new failure notification under the
            // same id 1, so the failure message stays visible after the service leaves the
            // foreground.
            stopForeground(true);
            if (refrashCallBackListener != null){
                refrashCallBackListener.callBack(false,true);
            }
            getNotificationManager().notify(1,getNotification(LocationMockApplication.getStringText(R.string.service_activity_4), LocationMockApplication.getStringText(R.string.service_activity_5),-1));

            // Clearing these four fields ends the run: isMocking turns false, and a later
            // cancelMock takes its no-task branch.
            locationInfo = null;
            authInfo = null;
            refrashCallBackListener = null;
            mockLocationTask = null;
        }
        @Override
        public void onCanceled() {
            LogUtil.info(TAG,"TaskListener--定位服务执行【取消】");
            MockUtil.getInstance().removeUpdates(locationListener);
            // Same teardown as onFailed, but the caller has already stopped the task, no failure
            // notification is shown, and the client gets (false, false).
            locationInfo.setStatus(0);
            LocationInfoDao.update(locationInfo);
            stopForeground(true);
            if (refrashCallBackListener != null){
                refrashCallBackListener.callBack(false,false);
            }

            locationInfo = null;
            authInfo = null;
            refrashCallBackListener = null;
            mockLocationTask = null;
        }
    };

    private LocationBinder mBinder = new LocationBinder();

    /**
     * isCurTrue is true only after a successful start, and isError is true only on the failure
     * path.
     */
    public interface RefrashCallBackListener {
        void callBack(boolean isCurTrue, boolean isError);
    }

    public class LocationBinder extends Binder {

        /**
         * Starts a run under the binder's lock, so it cannot interleave with isMocking or
         * cancelMock. The fields are set before the provider is registered, so if registration
         * throws, onFailed still finds locationInfo set.
         */
        public void startMock(LocationInfo locationInfo, AuthInfo authInfo,RefrashCallBackListener refrashCallBackListener){
            synchronized (this) {
                MockLocationService.this.locationInfo = locationInfo;
                MockLocationService.this.authInfo = authInfo;
                MockLocationService.this.refrashCallBackListener = refrashCallBackListener;
                try {
                    MockUtil.registerProverder();
                    // The thread and its handler are created once and reused by every later run;
                    // only onDestroy quits the thread.
                    if (handlerThread == null){
                        handlerThread = new HandlerThread(UUID.randomUUID().toString(),Thread.MIN_PRIORITY);
                        handlerThread.start();

                        handler = new Handler(handlerThread.getLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                try {
                                    // arg1 1 marks the start message, sent once per startMock; the
                                    // task's ticks carry 2 and go straight to pushing the
                                    // position.
                                    if( msg.arg1 == 1 ){
                                        LocationManager service = MockUtil.getInstance();
                                        // Without either location permission, the run fails before
                                        // any GPS request or onStart, so the usage count does not
                                        // increase.
                                        if (ActivityCompat.checkSelfPermission(LocationMockApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationMockApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                            LogUtil.info(TAG,"无权限！！！！！！！！！");
                                            listener.onFailed();
                                            return;
                                        }
                                        // Registers a real GPS request with a 100 ms minimum
                                        // interval and a 100 m minimum distance, then reports the
                                        // start.
                                        service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 100,
                                                locationListener);
                                        listener.onStart();
                                    }
                                    // Reads the current field on each message rather than a copy
                                    // taken at start.
                                    LocationInfo locationInfo = MockLocationService.this.locationInfo;
                                    LogUtil.info(TAG,"原来的 坐标！！！！" + Double.parseDouble(locationInfo.getLongitude())  + Double.parseDouble(locationInfo.getLatitude()));
                                    // Converts the stored GCJ-02 pair to WGS-84, passing latitude
                                    // first and longitude second. The result goes to
                                    // MockUtil.start as index 1, then index 0.
                                    double[] doubles = GpsUtil.gcj02_To_Gps84(Double.parseDouble(locationInfo.getLatitude()),Double.parseDouble(locationInfo.getLongitude()));
                                    LogUtil.info(TAG,"转换后 坐标！！！！" + doubles[0]+  doubles[1]);

                                    MockUtil.start(doubles[1], doubles[0]);
                                    listener.onPrograss(1);
                                } catch (MockException e) {
                                    listener.onFailed();
                                    return;
                                }
                            }
                        };
                    }
                    // 任务在第一条消息之前记下，服务线程上的失败回调才能取消它
                    MockLocationTask task = mockLocationTask = new MockLocationTask(handler);
                    Message msg = new Message();
                    msg.arg1 = 1;
                    // The start message is queued before the task begins ticking, and the handler
                    // thread handles messages in order, so the permission check and onStart come
                    // before any tick.
                    handler.sendMessage(msg);

                    // Runs doInBackground on AsyncTask's background executor; it loops until
                    // cancelMock is called on this task.
                    task.execute();
                } catch (MockException e) {
                    LogUtil.info(TAG,"无法注册模拟位置，权限不足！！！！");
                    listener.onFailed();
                }
            }
        }

        /**
         * 是否正在执行
         */
        public boolean isMocking(){
            // True from startMock until a failure, cancel or destroy clears the task field; a
            // failure before the task is created leaves it false.
            synchronized (this) {
                return mockLocationTask != null;
            }
        }

        /**
         * 取消任务
         */
        public void cancelMock(){
            // With an active task, stops the task and the mock provider, then tears the run down
            // through onCanceled, or through onFailed if stopping throws. Without a task, clears
            // only notification 1 and the foreground state, and only if locationInfo is still set.
            synchronized (this) {
                if (mockLocationTask != null){
                    mockLocationTask.cancelMock();
                    try {
                        MockUtil.stop();
                        listener.onCanceled();
                    } catch (MockException e) {
                        listener.onFailed();
                    }
                }else {
                    if (locationInfo != null){
                        NotificationManager notificationManager = getNotificationManager();
                        notificationManager.cancel(1);

                        stopForeground(true);
                    }
                }
            }
        }
    }
    @Override
    public void onCreate() {
        LogUtil.info(TAG,"Service创建成功，onCreate()");
        super.onCreate();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    /**
     * 获取消息通知的管理器
     */
    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
    /**
     * 获取唯一消息通知对象
     */
    private Notification getNotification(String text,String text2,int prograss){
        String channelName = LocationMockApplication.getStringText(R.string.service_activity_6);
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        //8.0 以上需要特殊处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every call uses the same channel id, so repeated calls register the same channel
            // again rather than adding new ones.
            String id = "Location_Mock_ID";
            //id为自己创建的channelId  channelName名称自己随便定义
            NotificationChannel channel = new NotificationChannel(id,channelName, NotificationManager.IMPORTANCE_HIGH);
            // 开启指示灯
            channel.enableLights(true);
            // 设置指示灯颜色
            channel.setLightColor(Color.RED);
            //设置显示模式
            channel.setShowBadge(true);
            //设置可见性
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            //添加渠道
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Notification build = new Notification.Builder(this)
                    .setChannelId(id)
                    .setTicker("Nature")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(text)
                    .setContentText(text2)
                    .setContentIntent(pendingIntent)
                    .getNotification();
            // FLAG_NO_CLEAR stops the user from swiping the notification away, including the
            // failure one posted after the service leaves the foreground.
            build.flags |= Notification.FLAG_NO_CLEAR;
            return build;
        } else {
            //android O以下
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                return  null;
            }
            // Below Android 8.0 no channel is needed, and the compat builder makes the
            // notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            //小图标
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // 点击后逃转
            builder.setContentIntent(pendingIntent);
            //通知标题
            builder.setContentTitle(text);
            //通知内容
            builder.setContentText(text2);
            return builder.build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A service destroyed mid-run saves the location with status 1, so the stored record still
        // shows it as running, unlike the 0 written by a cancel or failure.
        if(locationInfo != null){
            LogUtil.warn(TAG,"service onDestroy: 存在正在定位，更新数据后退出");
            locationInfo.setStatus(1);
            LocationInfoDao.update(locationInfo);
        }else {
            LogUtil.info(TAG,"service onDestroy()");
        }
        // 服务销毁时结束定位任务、定位监听和服务线程
        if (mockLocationTask != null) {
            mockLocationTask.cancelMock();
        }
        MockUtil.getInstance().removeUpdates(locationListener);
        if (handlerThread != null) {
            handlerThread.quit();
        }

        // Unlike onFailed and onCanceled, this path makes no client callback.
        locationInfo = null;
        authInfo = null;
        refrashCallBackListener = null;
        mockLocationTask = null;
    }
}
