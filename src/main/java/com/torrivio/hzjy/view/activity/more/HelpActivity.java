/*
 * Shows a help page in a WebView with JavaScript enabled and a progress bar. loadUserHelp installs
 * a WebViewClient that sends every link back through loadurl, and a WebChromeClient that feeds
 * load progress to the bar, then loads the address from getPageUrl. loadurl and the progress
 * callback post messages 0 and 1 to mHandler, which shows or hides the bar. The back key steps
 * back through the page history before it leaves the screen.
 */
package com.torrivio.hzjy.view.activity.more;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.Constants;
import com.torrivio.hzjy.view.activity.BaseActivity;

/**
 * 使用帮助
 * 
 */
public class HelpActivity extends BaseActivity {

    private WebView mWebView;

    private ProgressBar mProgress;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_help);
        ((TextView) findViewById(R.id.title_text)).setText(getTitle()); // 各页的标题是清单里的 label
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        loadUserHelp();
    }

    private void loadUserHelp() {
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            // url参数是用户将要点击的url。返回true表示已经处理此url，WebView不会再处理这个url
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing the link through loadurl keeps it inside this WebView and shows the
                // progress bar again while it loads.
                loadurl(view, url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                mProgress.setProgress(progress);
                // At 100 the page has finished loading, so message 1 hides the bar.
                if (progress == 100) {
                    mHandler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, progress);
            }
        });
        // The layout background shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        loadurl(mWebView, getPageUrl());
    }

    /** 本页的地址；协议、隐私和常见问题页各给出自己的 */
    protected String getPageUrl() {
        return Constants.USEHELP_WEB_URL;
    }

    /**
     * Created during construction on the main thread, so its messages run there and may touch the
     * views; message 0 shows the progress bar and message 1 hides it.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        mProgress.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mProgress.setVisibility(View.GONE);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history while a previous page exists; only when none is
        // left does it fall through to the default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadurl(final WebView view, final String url) {
        mHandler.sendEmptyMessage(0);
        view.loadUrl(url);// 载入网页
    }

}
