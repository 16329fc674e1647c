package com.obroro.fakergps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.obroro.fakergps.R;
import com.obroro.fakergps.util.EmailUtil;
import com.obroro.fakergps.util.PackageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends AppCompatActivity {
    QMUIGroupListView mAboutGroupListView;
    TextView mCopyrightTextView;
    QMUITopBarLayout mTopBar;
    TextView mVersionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        QMUIStatusBarHelper.translucent(this);
        this.mTopBar = (QMUITopBarLayout) findViewById(R.id.topbar);
        this.mVersionTextView = (TextView) findViewById(R.id.version);
        this.mAboutGroupListView = (QMUIGroupListView) findViewById(R.id.about_list);
        this.mCopyrightTextView = (TextView) findViewById(R.id.copyright);
        initTopBar();
        // The displayed version is the name from PackageUtils with a leading "v", read each time
        // the screen is created.
        this.mVersionTextView.setText("v" + PackageUtils.getVersionName(this));
        // Items are collected in the section and appear only after addTo attaches the section to
        // the list view.
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(this);
        section.addItemView(this.mAboutGroupListView.createItemView("用户协议"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The agreement entry and the privacy entry send the same pair of extra keys to
                // WebActivity and differ only in address and title.
                bundle.putString("EXTRA_URL", "http://docs.example/game/ysxy/yhxy.html?appname=模拟定位神器&company=示例科技有限公司");
                bundle.putString("EXTRA_TITLE", "用户协议");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(AboutActivity.this, WebActivity.class);
                AboutActivity.this.startActivity(intent);
            }
        });
        section.addItemView(this.mAboutGroupListView.createItemView("隐私政策"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_URL", "http://docs.example/game/ysxy/yszc.html?appname=模拟定位神器&company=示例科技有限公司");
                bundle.putString("EXTRA_TITLE", "隐私政策");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(AboutActivity.this, WebActivity.class);
                AboutActivity.this.startActivity(intent);
            }
        });
        section.addItemView(this.mAboutGroupListView.createItemView("反馈（邮件打开）"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailUtil.openFeedbackEmail(AboutActivity.this);
            }
        });
        section.addTo(this.mAboutGroupListView);
        // about_copyright needs one format specifier, which receives the current four-digit year
        // at the moment the screen is created.
        this.mCopyrightTextView.setText(String.format(getResources().getString(R.string.about_copyright), new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date())));
    }

    private void initTopBar() {
        // The back button only finishes this activity and returns to the screen below it.
        this.mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
        this.mTopBar.setTitle("设置");
    }
}
