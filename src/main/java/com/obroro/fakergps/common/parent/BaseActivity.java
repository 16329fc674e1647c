/*
 * Adds to every screen a check of three runtime permissions, two location and one storage, that is
 * meant to run before a button acts.
 */
package com.obroro.fakergps.common.parent;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：按钮操作前检查运行时权限
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 清单中申请的运行时权限
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 权限都已授予时为 true；否则申请未授予的权限并返回 false
     */
    public boolean btnOnClickPermissionNormal() {
        // Only the missing permissions are requested, with request code 1. The result arrives
        // later through the activity's permission callback, so a caller that gets false must not
        // go on and needs the user to tap again; when all three are granted it returns true at
        // once with no prompt.
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), 1);
        return false;
    }
}
