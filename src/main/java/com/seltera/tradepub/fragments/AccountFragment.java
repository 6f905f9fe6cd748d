/*
 * Shows the account web page in a WebView and watches its content for a finished registration or
 * account deletion. Once the view exists, the page is loaded with the stored uid and the device
 * model in its query. WebClient shows a loading dialog and disables the view while a page loads.
 * When loading ends, it injects script that hands the page's HTML back to the HTMLOUT bridge,
 * which sets a shared-preference flag when it sees one of the known phrases.
 */
package com.seltera.tradepub.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltera.tradepub.activity.R;
import com.seltera.tradepub.util.TradePubProgressDialog;
import com.seltera.tradepub.util.Utils;

public class AccountFragment extends BaseFragment {

	private View rootView;
	public WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.account, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		webview = (WebView) rootView.findViewById(R.id.accountview);
		loadPage();
	}

	private void loadPage() {
		// Script must be enabled both for the injected javascript: call in onPageFinished and for
		// the HTMLOUT bridge to run.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.addJavascriptInterface(new TradePubJavaScriptInterface(),
				"HTMLOUT");
		webview.setWebViewClient(new WebClient());
		String uid = Utils.getSharedPreference(getActivity(), "uid");
		webview.loadUrl("https://portal.example/page0014?uid=" + uid
				+ "&aid=TP-Android-1.0&mdl=" + Build.MODEL + "&ver=2.1");
	}

	class TradePubJavaScriptInterface {
		@JavascriptInterface
		public void showHTML(String html) {
			boolean isRegister;
			String registered = "Thank you for registering";
			String deleted = "Your account has been deleted";
			String registered_success = "registered";
			// Any one of the three phrases sets regsts to true. Nothing here sets it back to
			// false, so a later page without them leaves an earlier true in place.
			isRegister = html.contains(registered) || html.contains(deleted)
					|| html.contains(registered_success);
			if (isRegister)
				Utils.setSharedPreference(getActivity(), "regsts", true);
		}
	}

	private class WebClient extends WebViewClient {
		private TradePubProgressDialog dialog;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.contains("TradePub://") && (!url.contains("tradepub://"))) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The null check stops a second onPageStarted, arriving before onPageFinished, from
			// opening another dialog on top of the first.
			if (dialog == null) {
				dialog = new TradePubProgressDialog(getActivity(), "Loading");
				dialog.show();
			}
			webview.setEnabled(false);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Everything here runs only while a dialog is up. Clearing the field lets the next
			// page open a new one, and the HTML is sent to the bridge only on that path.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
				webview.setEnabled(true);
				webview.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// The soft keyboard opened for the page's input fields is closed when the fragment pauses.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(webview.getWindowToken(), 0);
	}
}
