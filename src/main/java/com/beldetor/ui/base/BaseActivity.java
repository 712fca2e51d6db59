package com.beldetor.ui.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.ActionConstants;
import com.beldetor.entity.Config;
import com.beldetor.entity.IntelligentRecomTheme;
import com.beldetor.entity.TribeActivity;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.activity.content.ActivityInfoActivity;
import com.beldetor.ui.friend.ViewActivity;
import com.beldetor.ui.share.RecomThemeActivity;
import com.beldetor.ui.share.ShareInfoActivity;
import com.beldetor.ui.user.ActivateEmailActivity;
import com.beldetor.ui.user.RegisterLoginActivity;
import com.beldetor.util.BASE64Util;
import com.beldetor.util.MyMediaPlayer;
import com.beldetor.util.Util;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.Map;

import net.symeto.ap.main.PsdApClient;

/**
 * Base of every screen: registers with ConfigApplication, shared dialogs, keyboard and media
 * helpers, and the server look-ups that open a user, share, special or event.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context mContext;
	protected String TAG = getClass().getSimpleName();
	private MediaPlayer mediaPlayer;
	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};
	/** Application the login-show / kick-out receiver is registered on (once per application). */
	private static Application receiverOwner;
	/** The production HOST while a test / pre-release server is chosen, else null. */
	private static String productionHost;

	public abstract String getPageName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ConfigApplication.getInstance().addActivity(this);
		registerBaseReceiver();
	}

	@Override
	protected void onDestroy() {
		ConfigApplication.getInstance().removeActivity(this);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/** Subclasses return true to keep the screen from being swiped closed. */
	protected boolean disableSwipeBack() {
		return false;
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void clickBack() {
		finish();
	}

	public void hideKeyboard() {
		View view = getCurrentFocus();
		if (view != null) {
			inputManager().hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void hideKeyboardForce() {
		View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
		inputManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void showKeyboard(View view) {
		view.requestFocus();
		inputManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private InputMethodManager inputManager() {
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * The stored user, or null when logged out. (No getUser() here: Context.getUser() of the
	 * platform has that name, so its callers use this.)
	 */
	public User getLoginUser() {
		return UserService.get(this);
	}

	/** The chat socket client when it is logged in, else null. */
	public PsdApClient getPsdApClient() {
		PsdApClient client = PsdApClient.getInstance();
		return client.isLogined() ? client : null;
	}

	public void dialogmsg(String msg) {
		showMessageDialog(msg, "确定");
	}

	public void dialogmsg(String msg, String buttonText) {
		showMessageDialog(msg, buttonText);
	}

	private void showMessageDialog(String msg, String buttonText) {
		final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(this);
		dialog.withTitle(null).withMessage(msg).isCancelableOnTouchOutside(true)
				.withDuration(10).withEffect(Effectstype.Slidetop)
				.withButton1Text(buttonText).setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/** Loads the user's profile, then opens ViewActivity with it. */
	public void viewFriendUser(final Context context, final long userId, boolean showLoading) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userId));
		User self = getLoginUser();
		if (self != null) {
			params.put("selfId", String.valueOf(self.getUserId()));
		}
		request("/sex/viewFriend.htm", params, showLoading, new Reply() {
			@Override
			void ok(JSONObject json) {
				Intent intent = new Intent(context, ViewActivity.class);
				intent.putExtra("user", JSONObject.toJavaObject(json.getJSONObject("result"), User.class));
				intent.putExtra("userId", userId);
				context.startActivity(intent);
			}
		});
	}

	/** Loads a share with its hot comments, then opens ShareInfoActivity. */
	public void viewShare(long shareId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("isView", "1");
		putUserId(params);
		params.put("shareId", String.valueOf(shareId));
		request("/share/getShareInfo.htm", params, true, new Reply() {
			@Override
			void ok(JSONObject json) {
				Intent intent = new Intent(BaseActivity.this, ShareInfoActivity.class);
				intent.putExtra("shareInfo", json);
				startActivity(intent);
			}
		});
	}

	/** Loads a special, then opens RecomThemeActivity. */
	public void viewSpecial(long specialId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("specialId", String.valueOf(specialId));
		putUserId(params);
		request("/play/special/getSpecial.htm", params, true, new Reply() {
			@Override
			void ok(JSONObject json) {
				Intent intent = new Intent(BaseActivity.this, RecomThemeActivity.class);
				intent.putExtra("theme", JSONObject.toJavaObject(json.getJSONObject("special"), IntelligentRecomTheme.class));
				startActivity(intent);
			}
		});
	}

	/** Loads an event and the server time, then opens ActivityInfoActivity. */
	public void viewActivity(long activityId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", String.valueOf(activityId));
		putUserId(params);
		request("/tribe/activity/get.htm", params, true, new Reply() {
			@Override
			void ok(JSONObject json) {
				Intent intent = new Intent(BaseActivity.this, ActivityInfoActivity.class);
				intent.putExtra("content", JSONObject.toJavaObject(json.getJSONObject("activity"), TribeActivity.class));
				intent.putExtra("timestamp", json.getLongValue("timestamp"));
				startActivity(intent);
			}
		});
	}

	/** The user of a login answer's result, with the sex and the score info it carries; null without one. */
	public static User userOf(JSONObject result) {
		User user = result == null ? null : JSONObject.toJavaObject(result, User.class);
		if (user == null) {
			return null;
		}
		if ("男".equals(user.getSexName())) {
			user.setSex(1);
		} else if ("女".equals(user.getSexName())) {
			user.setSex(0);
		}
		JSONObject score = result.getJSONObject("userScoreInfo");
		if (score != null) {
			user.setSigninDays(score.getIntValue("signinDays"));
			user.setLastSigninTime(score.getLongValue("lastSigninTime"));
			user.setTotalScore(score.getIntValue("totalScore"));
			user.setMinScore(score.getIntValue("minScore"));
			user.setMaxScore(score.getIntValue("maxScore"));
			user.setScoreLevel(score.getIntValue("scoreLevel"));
			user.setFemaleTitle(score.getString("femaleTitle"));
			user.setMaleTitle(score.getString("maleTitle"));
			user.setIsMaxLevel(score.getIntValue("isMaxLevel"));
		}
		return user;
	}

	/**
	 * Logs in with account and plain password (sent BASE64 like UserService.load), stores the user
	 * with both, then opens MainActivity and broadcasts ACTION_LOGIN_SUCCESS.
	 */
	protected void login(final String account, final String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		try {
			params.put("password", BASE64Util.encryptBASE64(password));
		} catch (Exception e) {
			showToast("登录失败");
			return;
		}
		params.put("isNeedAction", "1");
		params.put("phoneImie", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		request("/user/login.htm", params, true, new Reply() {
			@Override
			void ok(JSONObject json) {
				User user = userOf(json.getJSONObject("result"));
				if (user == null) {
					showToast("登录失败");
					return;
				}
				user.setAccount(account);
				user.setPassword(password);
				UserService.save(BaseActivity.this, user);
				Config config = ConfigService.get(BaseActivity.this);
				config.setHisotryAccount(account);
				ConfigService.save(BaseActivity.this, config);
				// "forgot pattern" on the lock screen comes here with clearLock: drop the pattern
				if (getIntent().getBooleanExtra("clearLock", false)) {
					getSharedPreferences("lmz", Context.MODE_PRIVATE).edit()
							.remove("mylock_" + user.getUserId()).commit();
				}
				sendBroadcast(new Intent(ActionConstants.ACTION_LOGIN_SUCCESS));
				startActivity(new Intent(BaseActivity.this, MainActivity.class));
				finish();
			}

			@Override
			boolean other(JSONObject json) {
				// ret "2": an email account not activated yet; its screen resends the mail and logs in again
				if (!"2".equals(json.getString("ret")) || BaseActivity.this instanceof ActivateEmailActivity) {
					return false;
				}
				Intent intent = new Intent(BaseActivity.this, ActivateEmailActivity.class);
				intent.putExtra("userId", json.getLongValue("userId"));
				intent.putExtra("account", account);
				intent.putExtra("password", password);
				startActivity(intent);
				return true;
			}
		});
	}

	/**
	 * Points ConfigData.HOST at the server of Config.runCondition: 1 test, 2 pre-release (settings
	 * beldetor.host.test / beldetor.host.pre); 0 (production) restores the HOST set before.
	 */
	protected void initRunCondition() {
		int condition = ConfigService.get(this).getRunCondition();
		if (condition == 1 || condition == 2) {
			if (productionHost == null) {
				productionHost = ConfigData.HOST;
			}
			ConfigData.HOST = System.getProperty(condition == 1 ? "beldetor.host.test" : "beldetor.host.pre", productionHost);
		} else if (productionHost != null) {
			ConfigData.HOST = productionHost;
			productionHost = null;
		}
	}

	/** The screen's shared player, created on first use (also before onCreate). */
	public MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MyMediaPlayer(this);
		}
		return mediaPlayer;
	}

	/** Called by MyMediaPlayer.start: playback takes the audio focus. */
	public void onStartMediaPlayer() {
		muteAudioFocus(true);
	}

	/** Called by MyMediaPlayer.stop. */
	public void onStopMediaPlayer() {
		muteAudioFocus(false);
	}

	public void stopMediaPlayer() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (IllegalStateException e) {
		}
	}

	/** Requests (true) or gives back (false) the audio focus, so other players pause meanwhile. */
	protected void muteAudioFocus(boolean mute) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (mute) {
			am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} else {
			am.abandonAudioFocus(focusListener);
		}
	}

	private void putUserId(Map<String, String> params) {
		User user = getLoginUser();
		if (user != null) {
			params.put("userId", String.valueOf(user.getUserId()));
		}
	}

	/** Success handler of {@link #request}: called with the parsed reply when ret is "1". */
	private abstract static class Reply {
		abstract void ok(JSONObject json);

		/** Any other answer; false shows its msg. */
		boolean other(JSONObject json) {
			return false;
		}
	}

	/** POSTs to the server; ret "1" goes to reply, any other ret shows msg. */
	private void request(String path, Map<String, String> params, final boolean showLoading, final Reply reply) {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + path, Util.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (showLoading) {
							UIHelper.showLoadingDialog(BaseActivity.this, "请稍候");
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						JSONObject json;
						try {
							json = JSONObject.parseObject(responseInfo.result);
						} catch (Exception e) {
							showToast("加载失败，请重试！");
							return;
						}
						if (json == null) {
							showToast("加载失败，请重试！");
							return;
						}
						if ("1".equals(json.getString("ret"))) {
							reply.ok(json);
						} else if (!reply.other(json)) {
							showToast(json.getString("msg"));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UIHelper.closeLoadingDialog();
						showToast(HttpUtil.detect(BaseActivity.this) ? "加载失败，请重试！" : "请检查你的网络");
					}
				});
	}

	/** Registers the login-show / kick-out receiver once on the application, so one broadcast acts once. */
	private void registerBaseReceiver() {
		Application app = getApplication();
		if (receiverOwner != app) {
			receiverOwner = app;
			IntentFilter filter = new IntentFilter();
			filter.addAction(ActionConstants.ACTION_LOGIN_SHOW);
			filter.addAction(ActionConstants.ACTION_KICK_OUT);
			app.registerReceiver(new BaseReceiver(), filter);
		}
	}

	private static class BaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ActionConstants.ACTION_KICK_OUT.equals(intent.getAction())) {
				// the user is already deleted: close every screen and show the landing page
				ConfigApplication.getInstance().killActivityAll();
				Toast.makeText(context, "您的账号在其他地方登录，请重新登录", Toast.LENGTH_LONG).show();
			}
			Intent login = new Intent(context, RegisterLoginActivity.class);
			login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(login);
		}
	}
}
