/*
 * Shows one recommended theme passed in as a serializable intent extra: header image, title,
 * author, read and praise counts, and HTML content rendered in a WebView. When the WebView reports
 * the page finished, the handler reveals the related-product block if the theme names a device,
 * and starts the scroll view's appear animation. Praise taps flip the local state and count at
 * once, then post the change to the server. The share button opens a popup whose five buttons map
 * to codes 0–4 for sharePost, which builds a thumbnail and sends the theme's link through the QQ,
 * WX or Weibo SDK.
 */
package com.beldetor.ui.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.IntelligentRecomTheme;
import com.beldetor.entity.User;
import com.beldetor.service.OpenAuthService;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.ScrollViewWithWebView;
import com.beldetor.tool.ShareSelectPopupWindow;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;
import com.beldetor.util.WxUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能推荐主题详情界面的activity
 * 
 */
public class RecomThemeActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_title_left)
	private ImageView btn_pre;			// 返回按钮
	@ViewInject(R.id.theme_share)
	private TextView theme_share;		// 右上角的分享文本
	@ViewInject(R.id.vm)
	private View vm;				// 视图
	@ViewInject(R.id.theme_pic)
	private ImageView theme_pic;		// 上部的图片
	@ViewInject(R.id.theme_title)
	private TextView theme_title;		// 标题
	@ViewInject(R.id.theme_scrollView)
	private ScrollViewWithWebView theme_scrollView; // 滚动控件
	@ViewInject(R.id.theme_author)
	private TextView theme_author;		// 作者
	@ViewInject(R.id.theme_webview)
	private WebView theme_webview;		// webview控件
	@ViewInject(R.id.theme_read)
	private TextView theme_read;		// 阅读数
	@ViewInject(R.id.theme_praise_layout)
	private LinearLayout theme_praise_layout; // 点赞控件
	@ViewInject(R.id.theme_praise_off)
	private ImageView theme_praise_off; 	// 未点赞
	@ViewInject(R.id.theme_praise_on)
	private ImageView theme_praise_on; 		// 已点赞
	@ViewInject(R.id.theme_praise_number)
	private TextView theme_praise_number;	// 点赞数
	@ViewInject(R.id.theme_relate_layout)
	private LinearLayout theme_relate_layout; // 相关产品布局
	@ViewInject(R.id.show_relate_layout)
	private LinearLayout show_relate_layout;
	@ViewInject(R.id.theme_relate_pic)
	private ImageView theme_relate_pic;			// 相关产品的图片
	@ViewInject(R.id.theme_relate_title)
	private TextView theme_relate_title;		// 相关产品标题
	@ViewInject(R.id.theme_relate_band)
	private TextView theme_relate_band; 		// 相关产品品牌
	@ViewInject(R.id.theme_more_layout)
	private LinearLayout theme_more_layout;	// 更多界面
	@ViewInject(R.id.show_bottom_layout)
	private LinearLayout show_bottom_layout; // 底部布局

	/**
	 * The only message the handler reacts to; it is sent from the WebView client's onPageFinished.
	 */
	private static final int WEB_VIEW_LOAD_COMPLETE = 1; // 加载完毕标识

	/**
	 * The screen's single source of data. praiseTheme also mutates its praise flag and count so
	 * repeated taps stay consistent.
	 */
	private IntelligentRecomTheme theme;
	private ShareSelectPopupWindow themeShareMenuWindow;
	/**
	 * Passed to the QQ share call; all its callbacks ignore the result.
	 */
	private IUiListener qqShareListener;

	private Bundle savedInstanceState;

	/**
	 * 处理逻辑
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread, so the visibility changes after page load are made on the UI
		// thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WEB_VIEW_LOAD_COMPLETE:
				// The related-product block appears only when the theme has both a device name and
				// a non-zero device id; otherwise it stays GONE as set in initView.
				if (theme.getDeviceName() != null && theme.getDeviceId() != 0) {
					show_relate_layout.setVisibility(View.VISIBLE);
					vm.setVisibility(View.VISIBLE);
					theme_more_layout.setVisibility(View.VISIBLE);

					ImageLoader.getInstance().displayImage(theme.getLogoUrl(),
							theme_relate_pic);
					theme_relate_title.setText(theme.getDeviceName());
					theme_relate_band.setText("品牌:\t"+ theme.getFactoryName());
				}
				// The animation is started only after the content has loaded, so the bottom layout
				// animates in over a page of its final height.
				theme_scrollView.startApperaAnimation();
				theme_webview.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intelligent_recom_theme);
		// Cast straight from the intent. A missing extra gives null, and the activity finishes
		// before injection and initView, which both rely on theme.
		theme = (IntelligentRecomTheme) getIntent().getSerializableExtra("theme");

		if (theme == null) {
			finish();
			return;
		}

		ViewUtils.inject(this);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		btn_pre.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(theme.getPics(), theme_pic);

		theme_share.setOnClickListener(this);
		theme_title.setText(theme.getTitle());
		theme_author.setText(theme.getAuthor());
		// JavaScript is enabled for the theme's HTML, and zoom and wide-viewport handling are off,
		// so the content lays out at the device width inside the scroll view.
		theme_webview.getSettings().setJavaScriptEnabled(true);
		theme_webview.getSettings().setSupportZoom(false);
		theme_webview.getSettings().setBuiltInZoomControls(false);
		theme_webview.getSettings().setUseWideViewPort(false);
		theme_webview.getSettings().setLoadWithOverviewMode(false);

		theme_relate_layout.setOnClickListener(this);

		// The related-product block and the more layout start hidden and are shown only by the
		// handler. show_bottom_layout starts INVISIBLE rather than GONE, so it keeps its space for
		// the animation.
		show_relate_layout.setVisibility(View.GONE);
		vm.setVisibility(View.GONE);

		show_bottom_layout.setVisibility(View.INVISIBLE);

		theme_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished page load, including pages reached by navigating inside the
				// WebView, re-runs the handler's reveal logic.
				handler.sendEmptyMessage(WEB_VIEW_LOAD_COMPLETE);
			}
		});
		// The HTML comes from the theme object, not from a URL. A null base URL means relative
		// links in it have no base to resolve against.
		theme_webview.loadDataWithBaseURL(null, theme.getContext(),
				"text/html", "utf-8", null);

		theme_read.setText("阅读" + theme.getHits());
		theme_praise_layout.setOnClickListener(this);

		// An isPraises value of 0 shows the empty icon; any other value shows the filled one.
		if (theme.getIsPraises() == 0) {
			theme_praise_on.setVisibility(View.GONE);
			theme_praise_off.setVisibility(View.VISIBLE);
		} else {
			theme_praise_on.setVisibility(View.VISIBLE);
			theme_praise_off.setVisibility(View.GONE);
		}

		theme_praise_number.setText(String.valueOf(theme.getPraises()));

		theme_more_layout.setOnClickListener(this);
		theme_more_layout.setVisibility(View.GONE);

		qqShareListener = new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
			}

			@Override
			public void onError(UiError error) {
			}
		};
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Hands the bottom layout to the scroll view each time the window gains focus, after
			// the views have been laid out.
			theme_scrollView.setAnimationView(show_bottom_layout);
		}
	}

	@SuppressWarnings("deprecation")
	private void themeShare() {
		// Each popup button maps to a sharePost code: 0 QQ, 1 QQ space, 2 WX chat, 3 WX timeline,
		// 4 Weibo. The popup is dismissed after any click, including clicks on buttons not in this
		// switch.
		themeShareMenuWindow = new ShareSelectPopupWindow(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_share_qq:
							sharePost(0);
							break;
						case R.id.btn_share_qq_space:
							sharePost(1);
							break;
						case R.id.btn_share_wx:
							sharePost(2);
							break;
						case R.id.btn_share_wx_friend:
							sharePost(3);
							break;
						case R.id.btn_share_sina:
							sharePost(4);
							break;
						}
						themeShareMenuWindow.dismiss();
					}
				});

		// The report and collect buttons lose their icon and text, so only the share targets look
		// usable.
		themeShareMenuWindow.btn_informant.setCompoundDrawables(null, null,
				null, null);
		themeShareMenuWindow.btn_informant.setText("");
		themeShareMenuWindow.btn_addCollect.setCompoundDrawables(null, null,
				null, null);
		themeShareMenuWindow.btn_addCollect.setText("");
		// Anchored at the bottom centre of the window that holds the theme_share_show view.
		themeShareMenuWindow.showAtLocation(
				(View) findViewById(R.id.theme_share_show), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the WebView's history; only when there is none does normal
		// back handling close the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK &&theme_webview.canGoBack()){
			theme_webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// The title back button follows the same rule as the hardware back key.
			if(theme_webview.canGoBack()){
				theme_webview.goBack();
			}else{
				finish();
			}
			break;
		case R.id.theme_share: // 分享
			themeShare();
			break;
		case R.id.theme_praise_layout:// 点赞
			praiseTheme();
			break;
		}
	}

	private void praiseTheme() {
		// Requires a logged-in user. Without one, a login-show broadcast is sent instead and
		// nothing changes.
		User user = UserService.get(this);
		// 设置数据变化
		if (user != null) {
			if (theme.getIsPraises() == 0) {
			    // The count shown is the label's current text plus one, not the model value.
			    // Example: label "12" with isPraises 0 becomes "13", the filled icon shows, the
			    // model becomes isPraises 1 and praises 13, and praiseType 0 is posted.
			    theme_praise_number.setText(String.valueOf(Integer.parseInt(theme_praise_number.getText().toString()) + 1));
				theme_praise_on.setVisibility(View.VISIBLE);
				theme_praise_off.setVisibility(View.GONE);
				theme.setIsPraises(1);
				theme.setPraises(theme.getPraises()+1);

				praiseTheme(theme.getSpecialId(), user.getUserId(), 0);
			} else if (theme.getIsPraises() == 1) {
			    // The reverse case: label "13" becomes "12", the empty icon shows and praiseType 1
			    // (cancel) is posted. Values other than 0 and 1 match neither branch and are
			    // ignored.
			    theme_praise_number.setText(String.valueOf(Integer.parseInt(theme_praise_number.getText().toString()) - 1));
				theme_praise_on.setVisibility(View.GONE);
				theme_praise_off.setVisibility(View.VISIBLE);

				theme.setIsPraises(0);
				theme.setPraises(theme.getPraises()-1);
				praiseTheme(theme.getSpecialId(), user.getUserId(), 1);
			}
		} else
			sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
	}

	/**
	 * 点赞或取消点赞
	 * 
	 * @param specialId
	 * @param userId
	 * @param praiseType
	 *            0点赞 1取消点赞
	 */
	public void praiseTheme(long specialId, long userId, int praiseType) {

		// 设置入参
		Map<String, String> params = new HashMap<String, String>();
		// Called after the local state has already been flipped; the specialId identifies the
		// theme on the server.
		params.put("specialId", String.valueOf(specialId));
		params.put("userId", String.valueOf(userId));
		params.put("praiseType", String.valueOf(praiseType)); // 0：点赞 1：取消点赞

		// 执行点赞
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		// With no HTTP client the request is skipped silently, and the optimistic UI change stays
		// in place.
		if (httpUtils != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
					+ "/play/special/praise.htm",
					Util.generateRequestParams(params),
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// Only the ret code is read, and no branch acts on it, so the screen
							// keeps the optimistic state whatever the server replies. Parse
							// failures are caught and printed.
							try {

								String result = responseInfo.result;
								String ret = JSONObject.parseObject(result)
										.getString("ret");
								if (ret.equals("1")){
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the toast depends on HttpUtil.detect: one message when it
							// reports true, a network-check prompt otherwise. The local praise
							// state is not rolled back.
							if (HttpUtil.detect(RecomThemeActivity.this)) {
								Toast.makeText(RecomThemeActivity.this, "连接中，请稍候",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(RecomThemeActivity.this,
										"请检查您的网络", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	/**
	 * Code s picks the target as mapped in themeShare. 0 and 1 go to QQ, 2 and 3 go to WX, and
	 * every other value falls through to Weibo.
	 */
	private void sharePost(int s) {
		Bitmap thumb = null;

		if (theme.getPics() != null) {
			// Copies the header image from the view's drawing cache, so the thumbnail is whatever
			// is rendered on screen. The copy is made before the cache is disabled, which may
			// release the cached bitmap.
			theme_pic.setDrawingCacheEnabled(true);
			Bitmap cache = theme_pic.getDrawingCache();
			if (cache != null) {
				thumb = Bitmap.createBitmap(cache);
			}
			theme_pic.setDrawingCacheEnabled(false);
		}
		// Falls back to the app icon when there is no picture URL or the cache came back null.
		if (thumb == null) {
			BitmapDrawable bd = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.icon);
			thumb = bd.getBitmap();
		}

		String desc = theme.getShortTitle();
		// Caps the description at its first 140 characters, for example a 200-character short
		// title is cut to 140.
		if (desc.length() > 140) {
			desc = desc.substring(0, 140);
		}

		final String targetUrl = theme.getHtmlUrl();
		final String title = theme.getTitle();
		final String appName = "辣妈志";

		if (thumb != null) {
			try {
				// The QQ path needs a local image file. The thumbnail is written as PNG, despite
				// the file name, to external storage when it is mounted and to the app's files
				// directory otherwise; each share overwrites the same file.
				if (s == 0 || s == 1) {
					File f;
					if (Environment.MEDIA_MOUNTED.equals(Environment
							.getExternalStorageState())) {
						f = new File(Environment.getExternalStorageDirectory(),
								"lmz_temp_photo.jpg");
					} else {
						f = new File(getFilesDir(), "lmz_temp_photo.jpg");
					}

					FileOutputStream fos = new FileOutputStream(f);

					if (thumb.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
						fos.flush();
						fos.close();
					}

					// Bundle keys for the QQ SDK share call. cflag 1 is set for code 1 (space) and
					// 0 for code 0 (plain QQ).
					final Bundle params = new Bundle();
					params.putString("title", title);
					params.putString("imageLocalUrl",
							f.getAbsolutePath());
					params.putString("summary", desc);
					params.putString("targetUrl", targetUrl);
					params.putString("appName", appName);
					params.putInt("req_type", 1);

					if (s == 1) {
						params.putInt("cflag", 1);
					} else {
						params.putInt("cflag", 0);
					}

					OpenAuthService.getInstance().getTencentQQ(this)
							.shareToQQ(this, params, qqShareListener);
				} else if (s == 2 || s == 3) {
					// The WX path sends a webpage link whose thumbnail is rescaled to 120×120
					// before being turned into bytes.
					IWXAPI api = OpenAuthService.getInstance().getWXAPI(this);

					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = targetUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = desc;

					Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120,
							120, true);
					msg.thumbData = WxUtil.bmpToByteArray(thumbBmp, true);

					// 将信息放入请求
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("url");
					req.message = msg;
					// Code 3 targets the timeline scene; code 2 targets a chat session.
					req.scene = (s == 3) ? SendMessageToWX.Req.WXSceneTimeline
							: SendMessageToWX.Req.WXSceneSession;

					// 发送请求
					api.sendReq(req);
				} else {
					// The Weibo path builds a webpage object with a freshly generated identifier,
					// the same 120×120 thumbnail and the description as default text.
					IWeiboShareAPI mWeiboShareAPI = OpenAuthService
							.getInstance().getWeiboShareApi(this,
									savedInstanceState);

					WebpageObject mediaObject = new WebpageObject();

					mediaObject.identify = Utility.generateGUID();
					mediaObject.title = title;
					mediaObject.description = desc;

					Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120,
							120, true);
					mediaObject.setThumbImage(thumbBmp);
					mediaObject.actionUrl = targetUrl;
					mediaObject.defaultText = desc;

					WeiboMessage weiboMessage = new WeiboMessage();
					weiboMessage.mediaObject = mediaObject;

					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					// The transaction id is just the current time in milliseconds.
					request.transaction = String
							.valueOf(System.currentTimeMillis());
					request.message = weiboMessage;

					mWeiboShareAPI.sendRequest(this, request);
				}
			} catch (Exception e) {
				// Errors from file writing or any SDK call are only logged; the user sees no
				// message.
				Log.e("recomTheme", "recomTheme", e);
			}
		}
	}

	/**
	 * The id is the type prefix followed by the current milliseconds, for example "url" plus the
	 * time value. A null type gives the bare time.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "IntelligentRecomThemePage";
	}
}
