/*
 * Shows one web page under a toolbar: the caller passes the page URL and toolbar title in
 * EXTRA_URL and EXTRA_TITLE, and the toolbar's up arrow closes the screen.
 */
package com.obroro.fakergps.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obroro.fakergps.R;

/**
 * 网页：用户协议、隐私政策
 */
public class WebActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setSupportActionBar((Toolbar) findViewById(R.id.web_toolbar));
        // Extras can be null when the activity is started with none; the title and URL then both
        // stay unset.
        Bundle extras = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(extras != null ? extras.getString(EXTRA_TITLE) : null);
        }
        // The page loads only when a URL is present, so an intent without one leaves the WebView
        // blank.
        if (extras != null && extras.getString(EXTRA_URL) != null) {
            ((WebView) findViewById(R.id.web_view)).loadUrl(extras.getString(EXTRA_URL));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled above; finishing returns to the screen that
        // opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
