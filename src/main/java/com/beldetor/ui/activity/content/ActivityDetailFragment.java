/*
 * Fragment that shows the activity's HTML description in a WebView. The HTML string comes in
 * through the constructor, and the inflated view is cached, so later onCreateView calls hand back
 * the same WebView instead of inflating and loading it again.
 */
package com.beldetor.ui.activity.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.ui.base.BaseFragment;

public class ActivityDetailFragment extends BaseFragment {
	/**
	 * HTML markup rendered by initView; the no-argument constructor leaves it null.
	 */
	private String context;
	private View view, headView;
	@ViewInject(R.id.localContentWebView)
	private WebView localContentWebView;
	public ActivityDetailFragment() {
		
	}
	public ActivityDetailFragment (String context) {
		this.context = context;
	}
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still be attached to its previous container. It is detached first,
		// because a view that has a parent cannot be added to another one. Injection and initView
		// run only on the first inflate.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		} else {
			view = inflater.inflate(R.layout.activity_detail, null);
			ViewUtils.inject(this, view);
			initView();
		}
		return view;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		localContentWebView.getSettings().setJavaScriptEnabled(true);// 是否设置支持JavaScript
		localContentWebView.getSettings().setSupportZoom(false);
		localContentWebView.getSettings().setBuiltInZoomControls(false);
		localContentWebView.getSettings().setUseWideViewPort(false);
		localContentWebView.getSettings().setLoadWithOverviewMode(false);
		localContentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// The page is loaded as UTF-8 HTML with no base URL. Zoom and the wide viewport are turned
		// off, so the page lays out at the WebView's own width.
		localContentWebView.loadDataWithBaseURL(null, context, "text/html", "utf-8", null);
		
	}
	@Override
	public String getPageName() {
		return "activityDeailPage";
	}
}
