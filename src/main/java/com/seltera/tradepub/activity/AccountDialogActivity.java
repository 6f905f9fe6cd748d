package com.seltera.tradepub.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.seltera.tradepub.util.TradePubConstants;
import com.seltera.tradepub.util.TradePubProgressDialog;
import com.seltera.tradepub.util.Utils;

/**
 * This class handle the signIn and register webview. it checked against the keyword and returns the result.
 */
public class AccountDialogActivity extends Activity implements OnClickListener {
    /**
     * Set from the JavaScript bridge thread in showHTML and read on the UI thread in onClick; true
     * once any loaded page has contained one of the success texts.
     */
    private boolean found = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview_dialog);
        initViews();
        loadpage();
    }

    private void initViews() {
        ImageButton closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
    }

    private void loadpage() {

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The name "HTMLOUT" must match the window.HTMLOUT object used by the script injected in
        // onPageFinished.
        webview.addJavascriptInterface(new TradePubJavaScriptInterface(), "HTMLOUT");
        webview.setWebViewClient(new WebClient(webview));
        String uid = Utils.getSharedPreference(this, "uid");
        // The uid comes from shared preferences and is sent unencoded as a query parameter.
        String url = "https://login.example/form0014?uid=" + uid + "&aid=TP-Android-1.0&mdl=" + Build.MODEL + "&ver=2.1";
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeBtn:
                // A result is set only when a success text was seen; otherwise the caller receives
                // the default result, so it does not refresh.
                if (found) {
                    setResult(TradePubConstants.DO_REFRESH);
                }
                finish();
                break;
        }

    }

    class TradePubJavaScriptInterface {

        /**
         * Called from page JavaScript on a background thread, which is why setResult and finish
         * are posted through runOnUiThread.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            String thankYou = "Thank you for registering";
            String verified = "You are registered and verified";
            String login = "Successful Login";
            // Any one of the three phrases counts; the match is case-sensitive and
            // substring-based, so a page merely quoting "Successful Login" would also end the
            // dialog.
            found = (html.contains(thankYou) || html.contains(verified)) || html.contains(login);
            if (found) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setResult(TradePubConstants.DO_REFRESH);
                        finish();
                    }
                });
            }

        }
    }

    private class WebClient extends WebViewClient {
        private WebView webview;
        private TradePubProgressDialog dialog;

        public WebClient(WebView webview) {
            this.webview = webview;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only these two spellings of the scheme are caught; any other URL is loaded in this
            // same WebView, and returning true keeps all navigation out of an external browser.
            if ((url.contains("TradePub://") || url.contains("tradepub://"))) {
                setResult(TradePubConstants.DO_REFRESH);
                finish();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The null check keeps a second dialog from being stacked when a redirect starts a new
            // page before the previous one finishes; the WebView is disabled so it cannot be
            // touched mid-load.
            if (dialog == null) {
                dialog = new TradePubProgressDialog(AccountDialogActivity.this, "Loading page");
                dialog.show();
            }
            webview.setEnabled(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The markup dump runs only when this client showed the loading dialog, and clearing
            // dialog lets the next onPageStarted show a new one, so each completed load is checked
            // once.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                webview.setEnabled(true);
                // Wraps the html element's inner markup in head tags and passes it to showHTML for
                // the keyword check.
                webview.loadUrl("javascript:window.HTMLOUT.showHTML" + "('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            }
        }
    }
}
