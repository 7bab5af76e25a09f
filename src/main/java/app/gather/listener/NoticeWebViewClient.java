/*
 * Keeps link navigation inside the notice screen by loading each requested URL in the same
 * WebView.
 */
package app.gather.listener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.gather_1.global.NoticeActivity;

/**
 * 在当前WebView中加载链接.
 *
 */
public class NoticeWebViewClient extends WebViewClient {
    public final NoticeActivity activity;

    public NoticeWebViewClient(NoticeActivity activity) {
        super();
        this.activity=activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 这个方法能执行加载网址.
        view.loadUrl(url);


        // Returning true tells WebView that the host handled the URL, so the original navigation
        // is not carried out a second time.
        return true;
    }
}
