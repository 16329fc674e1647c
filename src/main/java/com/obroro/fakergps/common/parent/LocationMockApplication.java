/*
 * Application subclass that keeps the application context in a static field and initialises
 * LitePal, so DAOs and the static helpers can reach a context without one being passed.
 */
package com.obroro.fakergps.common.parent;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

/**
 * 应用入口：保存全局上下文并初始化数据库
 */
public class LocationMockApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must happen before any static helper runs: until then getContext returns null and both
        // text helpers throw NullPointerException.
        context = getApplicationContext();
        LitePal.initialize(context);
    }

    public static Context getContext() {
        return context;
    }

    public static String getStringText(int resId) {
        return context.getString(resId);
    }

    public static CharSequence getResourceText(int resId) {
        return context.getText(resId);
    }
}
