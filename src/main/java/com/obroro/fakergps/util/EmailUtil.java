/*
 * Opens a mail app with the feedback address and a subject made from the app name and version.
 */
package com.obroro.fakergps.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obroro.fakergps.R;

/**
 * 邮件反馈
 */
public class EmailUtil {
    private static final String TAG = "EmailUtil";

    /**
     * 打开邮件应用，收件人为反馈邮箱，主题含应用名与版本
     */
    public static void openFeedbackEmail(Activity activity) {
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the address comes from
        // a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.feedback_email)));
        // FeedbackAboutTest expects the finished subject to read 模拟定位 v1.1.2 意见反馈.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_email_subject,
                activity.getString(R.string.app_name), PackageUtils.getVersionName(activity)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no mail app installed the exception is only logged, so the tap does nothing the
            // user can see.
            LogUtil.errorEx(TAG, "没有可用的邮件应用", e);
        }
    }
}
