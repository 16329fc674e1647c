/*
 * Reads this app's installed version name, falling back to an empty string when it cannot be read.
 */
package com.obroro.fakergps.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtils {
    private static final String TAG = "PackageUtils";

    /**
     * 已安装的版本名，读取失败时为空串
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data; versionName can still be null when the
            // package declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorEx(TAG, "读取版本名失败", e);
            return "";
        }
    }
}
