/*
 * Shows a toast with the application context, so it works without an activity.
 */
package com.obroro.fakergps.util;

import com.obroro.fakergps.common.parent.LocationMockApplication;

/**
 * 全局提示，使用应用上下文
 */
public class ToastUtil {

    public static void show(String msg) {
        TToast.show(LocationMockApplication.getContext(), msg);
    }
}
