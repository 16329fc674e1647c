/*
 * Starts a LocationMockServer, publishes its URL in the fakergps.server.url property, builds
 * MainActivity under Robolectric and prints the visible texts, option menu titles and device index
 * code; the server is stopped in finally even if setup throws.
 */
package com.obroro.fakergps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroro.fakergps.activity.MainActivity;
import com.obroro.fakergps.dao.AuthInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import locationmockserver.LocationMockServer;

/**
 * 启动命令（见 README）：在宿主 Robolectric 中启动 MainActivity，同时在本机启动替代服务器并把应用指向它，
 * 打印屏幕上显示的内容。类名不以 Test 结尾，不在 mvn test 的默认范围内。
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        LocationMockServer server = LocationMockServer.start(0, null);
        System.setProperty("fakergps.server.url", server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polls at most 100 times, 50 ms apart (about 5 s); if no index code arrives the test
            // still goes on, and the closing summary then prints null.
            for (int i = 0; i < 100 && AuthInfoDao.getAuthInfo().getIndexCode() == null; i++) {
                Thread.sleep(50);
            }
            // Runs the tasks queued on the main looper, so UI updates posted during setup land
            // before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("===== " + activity.getClass().getSimpleName() + " 屏幕内容 =====");
            print(activity.getWindow().getDecorView());
            Menu menu = shadowOf(activity).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                System.out.println("[菜单] " + menu.getItem(i).getTitle());
            }
            System.out.println("（服务器 " + server.getUrl() + "，设备编号 " + AuthInfoDao.getAuthInfo().getIndexCode() + "）");
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk: an invisible or gone view hides its whole subtree, and TextView subclasses
     * such as Button print their text too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
