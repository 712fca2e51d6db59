/*
 * Hosts a four-tab home screen where each tab is one fragment from `fragments`, and `currentItem`
 * tracks which one is visible. On creation it closes the other tracked activities and shows the
 * configured default tab. It then tries the daily sign-in, shows any configured alert tip, queues
 * the upgrade check and shared-item view, and opens a pending ad URL. A successful sign-in stores
 * the returned user in `user` and sends a handler message, which then shows the sign-in dialog.
 * `switchTab` keeps tab styling (via `updateTab`), fragment transactions and `currentItem` in
 * step, and sends logged-out users to login instead.
 */
package com.beldetor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.Config;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UpgradeService;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.util.DisplayUtil;
import com.beldetor.util.Util;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;
import com.selmelia.base.wpcf.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;

public class MainActivity extends BaseActivity {

	/**
	 * Filled by `ViewUtils.inject` in `onCreate`, so they are null until then.
	 */
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	@ViewInject(R.id.tqLayout)
	private RelativeLayout tqLayout;
	@ViewInject(R.id.tqText)
	private TextView tqText;
	@ViewInject(R.id.tqMessage)
	private TextView tqMessage;
	@ViewInject(R.id.certifiedText)
	private TextView certifiedText;
	@ViewInject(R.id.mmLayout)
	private RelativeLayout mmLayout;
	@ViewInject(R.id.mmText)
	private TextView mmText;
	@ViewInject(R.id.mmMessage)
	private TextView mmMessage;
	@ViewInject(R.id.myText)
	private TextView myText;

	/**
	 * Set only by the sign-in success callback and read by `showSignDialog`; the local `user`
	 * variables in `onResume` and `switchTab` read storage instead and shadow this field.
	 */
	private User user;
	private final int MSG_WHAT_REPORT_SUCCESS = 1;

	/**
	 * List index equals tab index (0 Tq, 1 Certified, 2 Activity, 3 My), matching the cases in
	 * `onClick`, `switchTab` and `updateTab`.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Changed only in `onCreate` and at the end of a completed `switchTab`.
	 */
	private int currentItem = 0;

	/**
	 * Created with the activity on the main thread, so `handleMessage` and the posted delayed
	 * runnables run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_REPORT_SUCCESS:
				showSignDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Closes every activity the application tracks before this one builds itself; `onDestroy`
		// removes this one from the same registry.
		ConfigApplication.getInstance().killActivityAll();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Must follow `setContentView` so the injected ids resolve; the next lines already use the
		// injected views.
		ViewUtils.inject(this);

		tqMessage.setVisibility(View.GONE);
		mmMessage.setVisibility(View.GONE);

		// Add order fixes each fragment's tab index.
		fragments.add(new TqFragment());
		fragments.add(new CertifiedFragment());
		fragments.add(new ActivityFragment());
		fragments.add(new MyFragment());

		Config config = ConfigService.get(this);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only the default fragment is added here; the others are added on their first
		// `switchTab`. The configured index must be 0 to 3, or `get` throws.
		ft.add(R.id.frameLayout, fragments.get(config.getAppDefaultIndex()));
		ft.commit();

		// Matches the added fragment so the first `switchTab` hides the right one.
		currentItem = config.getAppDefaultIndex();

		updateTab(currentItem, true);

		checkSign();
		checkAlertTip();

		// Both runnables fire about 3000 ms after creation, after the sign-in request and alert
		// tip have started.
		handler.postDelayed(new Runnable() {
			public void run() {
				checkUpgrade();
			}
		}, 3000);

		handler.postDelayed(new Runnable() {
			public void run() {
				// A launch intent with type "0" carries an id string, parsed with `Long.valueOf`
				// for `viewShare`.
				String type = getIntent().getStringExtra("type");
				if ("0".equals(type)) {
					String id = getIntent().getStringExtra("id");
					viewShare(Long.valueOf(id));
				}
			}
		}, 3000);

		String adUrl = ConfigApplication.getInstance().getAdUrl();
		if (adUrl != null) {
			// Cleared before starting the page, so the ad opens only once, not on every later
			// creation.
			ConfigApplication.getInstance().setAdUrl(null);

			Intent intent = new Intent(this, LmzUrlActivity.class);
			intent.putExtra("url", adUrl);
			startActivity(intent);
		}
	}

	private void checkAlertTip() {
		Config config = ConfigService.get(this);
		// Runs on every creation and shows the tip whenever the configured text is non-empty.
		if (!StringUtils.isEmpty(config.getAppAlertTip())) {
			dialogmsg(config.getAppAlertTip(), "知道了");
		}
	}

	private void showSignDialog() {
		// Nothing is shown unless a sign-in succeeded during this activity's life.
		if (user != null) {
			final NiftyDialogBuilder signDialog = NiftyDialogBuilder
					.getInstance(this);
			// Title and message are null, so only the custom view (260 dp wide, wrapping its
			// height) appears.
			signDialog.withTitle(null).withMessage(null)
					.isCancelableOnTouchOutside(true).withDuration(10)
					.withEffect(Effectstype.Slidetop);
			signDialog
					.setCustomView(
							R.layout.sign_in_dialog,
							(int) DisplayUtil.getPxByDp(this, 260),
							LayoutParams.WRAP_CONTENT, this);

			TextView signDaysText = (TextView) signDialog
					.findViewById(R.id.signDaysText);
			// These values come from the sign-in response saved in `checkSign`.
			signDaysText.setText("已经连么" + user.getSigninDays() + "天");

			TextView nowScoreText = (TextView) signDialog
					.findViewById(R.id.nowScoreText);
			nowScoreText.setText("+ " + user.getNowScore());

			TextView nextScoreText = (TextView) signDialog
					.findViewById(R.id.nextScoreText);
			nextScoreText.setText("明天再么得" + user.getNextScore() + "分");

			ImageView closeImage = (ImageView) signDialog
					.findViewById(R.id.closeImage);
			closeImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					signDialog.dismiss();
				}
			});
			signDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		User user = UserService.get(this);
		// If the user logged out while on tab 3, fall back to tab 0; `switchTab` lets exactly this
		// 3-to-0 move through without a login prompt.
		if (user == null && currentItem == 3) {
			switchTab(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void checkUpgrade() {
		Config config = ConfigService.get(this);

		// A zero value means no postponement was ever saved; otherwise it is a millisecond time,
		// and the check is skipped until it passes.
		if (config.getCheckUpgrate() == 0
				|| config.getCheckUpgrate() < System.currentTimeMillis()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("appType", "0");
			params.put("ditchName", "yingyongbao");

			HttpUtils httpUtils = HttpUtil.getInstance(this);
			// With no `HttpUtils` instance the check is skipped silently.
			if (httpUtils != null) {
				httpUtils.send(HttpMethod.POST,
						ConfigData.HOST + "/app/getVersion.htm",
						Util.generateRequestParams(params),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									JSONObject jsonObject = JSONObject
											.parseObject(responseInfo.result);
									String code = jsonObject.getString("ret");
									// Only ret "1" with a `result` object continues; anything else
									// is logged.
									if (code != null && code.equals("1")) {
										final JSONObject result = jsonObject
												.getJSONObject("result");
										if (result == null) {
											LogUtils.e("版本检查失败" + code);
											return;
										}
										boolean force = false;
										// A forced update shows no second button and ignores
										// outside touches, so the upgrade button is the only
										// button that closes the dialog.
										if (result.containsKey("force")
												&& result.getInteger("force") == 1) {
											force = true;
										}

										int versionCode = 3;
										int newVersionCode = result
												.getIntValue("versionCode");
										// The dialog appears only when the server's code is
										// higher, e.g. server 4 against 3; an equal or lower code
										// does nothing.
										if (versionCode < newVersionCode) {
											final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
													.getInstance(mContext);
											dialogBuilder
													.withTitle(null)
													.withDuration(10)
													.withEffect(
															Effectstype.Slidetop);
											dialogBuilder
													.isCancelableOnTouchOutside(false);
											dialogBuilder.withMessage(result
													.getString("describe"));
											dialogBuilder.messageToLeft();
											dialogBuilder
													.withButton1Text("马上升级")
													.setButton1Click(
															new View.OnClickListener() {
																public void onClick(
																		View v) {
																	dialogBuilder
																			.dismiss();

																	// Hands the download URL and a target file under the
																	// external storage download folder to
																	// `UpgradeService`.
																	Intent service = new Intent(
																			mContext,
																			UpgradeService.class);
																	service.putExtra(
																			"downloadUrl",
																			result.getString("appUrl"));
																	service.putExtra(
																			"apkFile",
																			Environment
																					.getExternalStorageDirectory()
																					+ "/download/yingyongbao.apk");
																	startService(service);
																}
															});
											if (!force) {
												dialogBuilder
														.withButton2Text(
																"下次再说")
														.setButton2Click(
																new View.OnClickListener() {
																	public void onClick(
																			View v) {
																		dialogBuilder
																				.dismiss();
																		// Reloads the config and stores now + 432,000,000 ms
																		// (5·24·3600·1000), which makes `checkUpgrade` skip
																		// requests until then.
																		Config config = ConfigService
																				.get(mContext);
																		// postpone the next check by five days
																		config.setCheckUpgrate(System
																				.currentTimeMillis()
																				+ 5
																				* 24
																				* 3600
																				* 1000);
																		ConfigService
																				.save(mContext,
																						config);
																	}
																});
											}
											dialogBuilder.show();
										}
									} else {
										LogUtils.e("版本检查失败" + code);
									}
								} catch (Exception e) {
									// Any parse or type error is only logged, and no dialog
									// appears.
									LogUtils.e("版本检查失败", e);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								LogUtils.e("版本检查失败" + msg);
							}
						});
			}
		}
	}

	@Override
	protected void onDestroy() {
		ConfigApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Maps each tab view id to its fragment index.
	 */
	@OnClick({ R.id.certifiedLayout, R.id.tqLayout, R.id.mmLayout, R.id.myText })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tqLayout:
			switchTab(0);
			break;
		case R.id.certifiedLayout:
			switchTab(1);
			break;
		case R.id.mmLayout:
			switchTab(2);
			break;
		case R.id.myText:
			switchTab(3);
			break;
		}
	}

	private void checkSign() {
		User userInfo = UserService.get(this);
		if (userInfo != null) {
			// A zero time means never signed in. Otherwise `isSameDay` compares calendar days, so
			// a sign-in yesterday at 23:00 followed by 08:00 today still sends a request.
			if (userInfo.getLastSigninTime() == 0
					|| !DateUtils.isSameDay(new Date(),
							new Date(userInfo.getLastSigninTime()))) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userInfo.getUserId() + "");

				HttpUtils httpUtils = HttpUtil.getInstance(this);
				if (httpUtils != null) {
					httpUtils.send(HttpMethod.POST, ConfigData.HOST
							+ "/user/signIn.htm",
							Util.generateRequestParams(params),
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {
										JSONObject jsonObject = JSONObject
												.parseObject(responseInfo.result);
										String code = jsonObject
												.getString("ret");
										if (code != null && code.equals("1")) {
											// Reloads the stored user, not the captured
											// `userInfo`, overwrites the four sign-in fields from
											// the response and saves it.
											User u = UserService
													.get(MainActivity.this);
											u.setSigninDays(jsonObject
													.getIntValue("signinDays"));
											u.setNowScore(jsonObject
													.getIntValue("nowScore"));
											u.setNextScore(jsonObject
													.getIntValue("nextScore"));
											u.setLastSigninTime(jsonObject
													.getLongValue("lastSigninTime"));
											UserService.save(
													MainActivity.this, u);
											// Assigned before the message is sent, so
											// `showSignDialog` sees the new values.
											user = u;
											handler.sendEmptyMessage(MSG_WHAT_REPORT_SUCCESS);
										} else {
											LogUtils.e("签到失败" + code);
										}
									} catch (Exception e) {
										LogUtils.e("签到失败", e);
									}
								}

								// Failures are ignored; the next attempt comes from tapping tab 0
								// or the next `onCreate`.
								@Override
								public void onFailure(HttpException exception,
										String error) {
								}
							});
				}
			}
		}
	}

	private void switchTab(int item) {
		// Tab 0 attempts a sign-in on every tap, including a re-tap of the current tab.
		if (item == 0) {
			checkSign();
		}

		User user = UserService.get(this);
		// A logged-out user gets a login broadcast and the tab stays put, except for the move from
		// 3 to 0. For example, logged out on tab 0, tapping tab 1 broadcasts and leaves
		// `currentItem` at 0.
		if (user == null && !(item == 0 && currentItem == 3)) {
			sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SHOW"));
		} else {
			// Re-tapping tab 0 or 1 refreshes it; tabs 2 and 3 do nothing.
			if (currentItem == item) {
				if (item == 0) {
					((TqFragment) fragments.get(item)).refreshData();
				}
				if (item == 1) {
					((CertifiedFragment) fragments.get(item)).refreshData();
				}
			} else {
				updateTab(currentItem, false);
				updateTab(item, true);

				BaseFragment fragment = fragments.get(item);
				// The old fragment gets a direct `onPause` call. The new one gets `onResume` only
				// if already added, because a fragment added below starts through the transaction
				// instead.
				fragments.get(currentItem).onPause();
				if (fragment.isAdded())
					fragment.onResume();

				BaseFragment currentFragment = fragments.get(currentItem);
				// A first visit adds the fragment and later visits show it; either direction runs
				// the same transaction.
				if (!fragment.isAdded()) {
					if (item > currentItem) {
						getSupportFragmentManager().beginTransaction()
								.hide(currentFragment)
								.add(R.id.frameLayout, fragment).commit();
					} else {
						getSupportFragmentManager().beginTransaction()
								.hide(currentFragment)
								.add(R.id.frameLayout, fragment).commit();
					}
				} else {
					if (item > currentItem) {
						getSupportFragmentManager().beginTransaction()
								.hide(currentFragment).show(fragment).commit();
					} else {
						getSupportFragmentManager().beginTransaction()
								.hide(currentFragment).show(fragment).commit();
					}
				}
				// Updated last because the transactions above still needed the old index to find
				// the fragment to hide.
				currentItem = item;
			}
		}
	}

	private void updateTab(int item, boolean select) {
		// Indexes outside 0 to 3 fall to default and change nothing.
		int textColor = getResources().getColor(
				select ? R.color.main_tab_select_text_color
						: R.color.main_tab_text_color);
		Drawable drawable = null;

		int imageSize = (int) DisplayUtil.getPxByDp(this, 24);
		switch (item) {
		case 0:
			tqText.setTextColor(textColor);
			drawable = getResources().getDrawable(
					select ? R.drawable.main_tq_selected_selector
							: R.drawable.main_tq_unselected_selector);
			// `setCompoundDrawables` uses the drawable's own bounds, so without `setBounds` the
			// icon would not get its 24 dp size.
			drawable.setBounds(0, 0, imageSize, imageSize);
			tqText.setCompoundDrawables(null, drawable, null, null);
			break;
		case 1:
			certifiedText.setTextColor(textColor);
			drawable = getResources().getDrawable(
					select ? R.drawable.certified_selected_selector
							: R.drawable.certitied_unselected_selector);
			drawable.setBounds(0, 0, imageSize, imageSize);
			certifiedText.setCompoundDrawables(null, drawable, null, null);
			break;
		case 2:
			mmText.setTextColor(textColor);
			drawable = getResources().getDrawable(
					select ? R.drawable.main_mm_selected_selector
							: R.drawable.main_mm_unselected_selector);
			drawable.setBounds(0, 0, imageSize, imageSize);
			mmText.setCompoundDrawables(null, drawable, null, null);
			break;
		case 3:
			myText.setTextColor(textColor);
			drawable = getResources().getDrawable(
					select ? R.drawable.main_me_selected_selector
							: R.drawable.main_me_unselected_selector);
			drawable.setBounds(0, 0, imageSize, imageSize);
			myText.setCompoundDrawables(null, drawable, null, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean disableSwipeBack() {
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception while restoring saved state is swallowed, so creation continues with the
		// freshly built tabs from `onCreate`.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
		}
	}

	@Override
	public String getPageName() {
		return "MainPage";
	}
}
