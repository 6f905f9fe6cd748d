/*
 * Builds its whole view as a single WebView created in code, without inflating a layout, and loads
 * the help page URL from TradePubConstants into it.
 */
package com.seltera.tradepub.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltera.tradepub.util.TradePubConstants;

/**
 * Shows the help page in a WebView.
 */
public class HelpFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new WebView is made on each onCreateView call, so the page loads again whenever the
		// fragment's view is recreated.
		WebView webview = new WebView(getActivity());
		// Links open in the same view.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(TradePubConstants.HELP_PAGE_URL);
		return webview;
	}
}
