package com.selnevio.xkt.activity.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows ReadmeActivity's progress bar while a page loads and hides it once the page is done.
 */
final class ReadmeWebViewClient extends WebViewClient {
	final ReadmeActivity activity;

	ReadmeWebViewClient(ReadmeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}
}
