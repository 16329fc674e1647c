/*
 * Thin static wrappers over android.util.Log, one per level, each taking the tag first.
 */
package com.obroro.fakergps.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorEx(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
