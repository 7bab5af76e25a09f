/*
 * A FrameLayout wrapping a WebView and a ProgressBar from its own layout, with a WebChromeClient
 * installed in the constructor that copies the page-load progress into the bar. Setting a
 * different chrome client through getWebView would stop these updates.
 */
package com.fr.gather_1.global.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fr.gather_1.vw.R;

public class ProgressWebView extends FrameLayout {
    public WebView webView;
    public ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

    public final void initView(Context context) {
        LayoutInflater inflater=LayoutInflater.from(context);
        inflater.inflate(R.layout.progress_webview,this);
        webView=this.findViewById(R.id.webView);
        progressBar=this.findViewById(R.id.progressBar);
        ProgressChromeClient progressChromeClient=new ProgressChromeClient();
        webView.setWebChromeClient(progressChromeClient);
    }

    /**
     * An inner, non-static class so it can reach the outer progressBar field.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            progressBar.setProgress(newProgress);
            // Example: progress 30 sets the bar to 30 and keeps it shown; 100 hides it; a later
            // load reporting 10 shows it again.
            if (newProgress==100) {
                progressBar.setVisibility(GONE);
            } else {
                // Visibility is set only when it changes, so repeated progress calls during a load
                // skip redundant updates.
                if(progressBar.getVisibility()!=VISIBLE){
                    progressBar.setVisibility(VISIBLE);
                }
            }
            super.onProgressChanged(webView,newProgress);
        }
    }
}
