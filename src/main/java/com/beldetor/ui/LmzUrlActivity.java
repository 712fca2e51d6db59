/*
 * Loads the page given by the url extra into a WebView with JavaScript enabled, and puts each
 * finished page's title into the header.
 */
package com.beldetor.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.ui.base.BaseActivity;

/**
 * Web page for a link (the splash ad), from extra "url". Links open inside; back goes back in the
 * page history first.
 */
public class LmzUrlActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmz_url_info);
		final TextView titleView = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true keeps navigation inside
				// this screen instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// A page without a title leaves the previous header text in place.
				if (view.getTitle() != null) {
					titleView.setText(view.getTitle());
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without the extra, the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown runs.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "UrlPage";
	}
}
