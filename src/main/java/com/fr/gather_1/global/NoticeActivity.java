/*
 * Loads the URL from the "url" extra into a zoomable WebView inside a ProgressWebView. The back
 * key steps through the page history before it closes the activity.
 */
package com.fr.gather_1.global;

import app.gather.listener.NoticeWebViewClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.global.weight.ProgressWebView;
import com.fr.gather_1.vw.R;

/**
 * 公告界面
 */
public class NoticeActivity extends ABaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        ProgressWebView webNotice = findViewById(R.id.webNotice);
        webView = webNotice.getWebView();
        webView.setWebViewClient(new NoticeWebViewClient(this));

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        // Built-in zoom is enabled with pinch gestures, while the on-screen zoom buttons are
        // hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }

    /**
     * 网页视图
     */
    public WebView webView;

    /**
     * 检查H5内部 BACK 事件，没处理完时，内部处理。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the WebView has history; only at the first page does it reach the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
