/*
 * Lets the user type a suggestion and store it locally through SuggestDao. A tap on save rejects
 * empty text and text over 200 characters. Otherwise the suggestion is saved only while fewer than
 * five are stored, and a dialog confirms the save and then closes the screen. The save button is
 * unclickable while a tap is handled and becomes clickable again on every outcome.
 */
package com.obroro.fakergps.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.obroro.fakergps.R;
import com.obroro.fakergps.common.bean.Suggest;
import com.obroro.fakergps.common.parent.BaseActivity;
import com.obroro.fakergps.common.parent.LocationMockApplication;
import com.obroro.fakergps.dao.SuggestDao;
import com.obroro.fakergps.util.LogUtil;
import com.obroro.fakergps.util.ToastUtil;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FeedbackActivity";
    Button save;
    TextInputEditText suggText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The toolbar must be set as the support action bar before getSupportActionBar can return
        // it for the up arrow.
        setSupportActionBar((Toolbar) findViewById(R.id.feed_back_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.suggText = (TextInputEditText) findViewById(R.id.feed_back_info_edit);
        this.save = (Button) findViewById(R.id.feed_back_save);
        this.save.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View view) {
        // Work goes ahead only for the save button, and only when the base class's
        // btnOnClickPermissionNormal returns true.
        if (view.getId() == R.id.feed_back_save && btnOnClickPermissionNormal()) {
            // Disabling the button keeps a second tap from saving the same text again while this
            // one is handled.
            view.setClickable(false);
            String info = this.suggText.getText().toString();
            if (info == null || info.equals("")) {
                ToastUtil.show(LocationMockApplication.getStringText(R.string.feedback_activity_7));
                view.setClickable(true);
            } else if (info.length() > 200) {
                this.suggText.setError(LocationMockApplication.getResourceText(R.string.feedback_activity_1));
                view.setClickable(true);
                LogUtil.info(TAG, "超出字数范围");
            } else if (SuggestDao.getAll().size() < 5) {
                Suggest suggest = new Suggest();
                suggest.setSuggestDetail(this.suggText.getText().toString());
                SuggestDao.save(suggest);
                LogUtil.info(TAG, "提交建议成功");
                // On success, clickability comes back only from the dialog's positive button, just
                // before the screen finishes.
                new AlertDialog.Builder(this).setTitle(LocationMockApplication.getResourceText(R.string.feedback_activity_4)).setMessage(LocationMockApplication.getResourceText(R.string.feedback_activity_5)).setPositiveButton(LocationMockApplication.getResourceText(R.string.feedback_activity_6), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.setClickable(true);
                        FeedbackActivity.this.finish();
                    }
                }).show();
            } else {
                ToastUtil.show(LocationMockApplication.getStringText(R.string.feedback_activity_2));
                view.setClickable(true);
                LogUtil.info(TAG, "已超出当日最大建议数量");
            }
        }
    }
}
