/*
 * Finishes sign-up for a user who arrives from a QQ, Weibo or WeChat login. It prefills the
 * nickname, gender and avatar from that provider, then registers the account with the app's
 * server. onCreate reads the provider type, id and token from the Intent, and getApiNickName
 * fetches the provider profile; a recognised gender skips the gender panel, otherwise the user
 * picks one through a confirmation dialog. Tapping register checks the agreement box and the
 * nickname, then asks the server whether the nickname is free. On success the handler either
 * registers at once or first runs UpYunUploadTask to upload the avatar; apiRegister then saves the
 * user, opens MainActivity and broadcasts a login-success action.
 */
package com.beldetor.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.Constants;
import com.beldetor.entity.User;
import com.beldetor.service.OpenAuthService;
import com.beldetor.service.UserService;
import com.beldetor.tool.DataString;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.my.PsdServiceAgreement;
import com.beldetor.util.ImageUtils;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RegisterApiActivity extends BaseActivity implements View.OnClickListener {

	private EditText nickname;
	private ImageView cek;
	private String nicknameStr;
	/**
	 * True while the agreement box shows as unticked. It starts false, so registration is allowed
	 * until the user taps the box, and each call to cek() flips it and swaps the drawable.
	 */
	private boolean is_un_cek;
	private TextView BtnRegister;
	private TextView tv_title;
	private ImageView btn_left;

	private ImageView sex_woman;
	private ImageView sex_man;
	/**
	 * True while the nickname panel is showing after the user confirmed a gender in the dialog;
	 * the back button reads it to return to the gender panel instead of leaving the screen.
	 */
	private boolean isFinal;
	/**
	 * Gender sent to the server as "sex": 0 for the woman choice and 1 for the man choice, set
	 * either by the dialog or by mapping the provider's gender value. It defaults to 0.
	 */
	private int selectsex;
	private LinearLayout sex_ll;
	private LinearLayout regist_ll;
	private TextView is_nick_show;
	/**
	 * Avatar URL returned by the second upload in UpYunUploadTask; it stays null when there is no
	 * provider avatar, and it is sent as the headUrl parameter.
	 */
	private String myHeadUrl;

	private static final int NICKNAME_SUCCESS = 0;

	private String apiId;
	/**
	 * Provider type, compared with the Constants API_TYPE values; it falls back to 1 when the
	 * Intent has no "apiType" extra.
	 */
	private int apiType;
	/**
	 * Avatar URL taken from the provider profile. When it is null the handler registers directly
	 * and skips the avatar upload.
	 */
	private String headUrl;
	private Bundle sinawbToken;
	private String gender;
	private String wxToken;
	private Button Btn_agree_true;

	/**
	 * Receives NICKNAME_SUCCESS only after the server has accepted the nickname on a register tap.
	 * It opens the loading dialog that the registration callbacks later close.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NICKNAME_SUCCESS:
				UIHelper.showLoadingDialog(mContext, "请稍候...");
				if (headUrl == null) {
					apiRegister();
				} else {
					new UpYunUploadTask().execute();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_api);
		initView();
		Intent intent = getIntent();
		// The token extras are read before getApiNickName, because each provider branch needs its
		// own token, or apiId, to fetch the profile.
		apiType = intent.getIntExtra("apiType", 1);
		apiId = intent.getStringExtra("apiId");
		sinawbToken = intent.getBundleExtra("sinawbToken");
		wxToken = intent.getStringExtra("wxToken");
		// Must follow initView, because the profile callbacks write into the nickname field and
		// toggle the two panels.
		getApiNickName();
	}

	private void initView() {
		sex_woman = (ImageView) findViewById(R.id.sex_woman);
		sex_woman.setOnClickListener(this);
		sex_man = (ImageView) findViewById(R.id.sex_man);
		sex_man.setOnClickListener(this);

		btn_left = (ImageView) this.findViewById(R.id.btn_title_left);
		btn_left.setOnClickListener(this);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("设置资料");
		sex_ll = (LinearLayout) findViewById(R.id.sex_ll);
		regist_ll = (LinearLayout) findViewById(R.id.regist_ll);
		BtnRegister = (TextView) findViewById(R.id.btn_register);
		BtnRegister.setOnClickListener(this);
		nickname = (EditText) findViewById(R.id.nickname);
		is_nick_show = (TextView) findViewById(R.id.is_nick_show);
		Btn_agree_true = (Button) findViewById(R.id.btn_agree_true);
		Btn_agree_true.setOnClickListener(this);
		cek = (ImageView) findViewById(R.id.cek);
		cek.setOnClickListener(this);
		is_nick_show.setText("您的昵称");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Back first undoes the gender step when the nickname panel is showing; only from the
			// gender panel does it go back to RegisterLoginActivity and close this screen.
			if (isFinal) {
				sex_ll.setVisibility(View.VISIBLE);
				regist_ll.setVisibility(View.GONE);
				isFinal = false;
			} else {
				this.startActivity(new Intent(this,
						RegisterLoginActivity.class));
				finish();
			}
			break;
		case R.id.btn_register:
			// Registration is blocked while the agreement box is unticked; nothing is sent to the
			// server.
			if (is_un_cek) {
				Toast.makeText(this, "请仔细阅读注册协议并勾选同意",
						Toast.LENGTH_SHORT).show();
				return;
			}
			nicknameStr = nickname.getText().toString();
			if (nicknameStr == null || nicknameStr.equals("")) {
				Toast.makeText(this, "昵称不为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Passing true makes a positive nickname check post NICKNAME_SUCCESS, so registration
			// starts only after the server confirms the name is free.
			isNickName(nicknameStr, true);
			break;
		case R.id.sex_woman:
			showselectsex(0);
			break;
		case R.id.sex_man:
			showselectsex(1);
			break;
		case R.id.cek:
			cek();
			break;
		case R.id.btn_agree_true:
			startActivity(new Intent(mContext, PsdServiceAgreement.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the agreement flag and shows the matching drawable: weigouxuan when unticked, gouxuan
	 * when ticked.
	 */
	private void cek() {
		if (!is_un_cek) {
			is_un_cek = true;
			cek.setBackgroundResource(R.drawable.weigouxuan);
		} else {
			cek.setBackgroundResource(R.drawable.gouxuan);
			is_un_cek = false;
		}
	}

	/**
	 * Asks the user to confirm the gender choice. Only the confirm button stores it and switches
	 * to the nickname panel; the second button just closes the dialog and leaves the gender panel
	 * in place.
	 */
	private void showselectsex(final int sex) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		dialogBuilder.withTitle(null)
				.withMessage("性别选定后不能更改\n确认是否继续").isCancelableOnTouchOutside(false)
				.withDuration(10).withEffect(Effectstype.Slidetop);
		dialogBuilder.withButton1Text("确定").setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogBuilder.dismiss();
				selectsex = sex;
				sex_ll.setVisibility(View.GONE);
				regist_ll.setVisibility(View.VISIBLE);
				isFinal = true;
			}
		});
		dialogBuilder.withButton2Text("重选").setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.show();
	}

	@Override
	protected boolean disableSwipeBack() {
		return true;
	}

	@Override
	public String getPageName() {
		return "RegisterApiPage";
	}

	/**
	 * Posts the nickname to isExistNickname.htm. A "ret" of "1" means the request worked, and a
	 * "result" of "1" means the name may be used. doRegister is false for the automatic check
	 * after prefilling, which only updates the hint text, and true for a register tap, which goes
	 * on to the handler.
	 */
	private void isNickName(final String nickname, final boolean doRegister) {
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
				+ "/user/isExistNickname.htm",
				Util.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject js = JSONObject
									.parseObject(responseInfo.result);
							// If "ret" is missing, getString yields null and equals throws. The
							// catch block turns that into the same failure toast that a network
							// error produces.
							if (js.getString("ret").equals("1")) {
								if (js.getString("result")
										.equals("1")) {
									is_nick_show.setText("您的昵称");
									if (doRegister)
										handler.sendEmptyMessage(NICKNAME_SUCCESS);
								} else {
									is_nick_show.setText("您的昵称已存在，请重新输入");
								}
							} else {
								String msg = js.getString("msg");
								Toast.makeText(RegisterApiActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("昵称校验失败，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String arg1) {
						exception.printStackTrace();
						showToast("昵称校验失败，请稍后重试");
					}
				});
	}

	/**
	 * 
	 * @Method: clearTempImage
	 * @Description: 清除临时文件
	 */
	private void clearTempImage() {
		// Deletes the three temporary JPEGs in external storage that UpYunUploadTask writes: the
		// downloaded original, the large copy and the small copy.
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory()
				+ "/lmz.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/lmz.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory()
				+ "/lmz_l.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/lmz_l.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory()
				+ "/lmz_s.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/lmz_s.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 
	 * @Method: apiRegister
	 * @Description: 第三方账号注册
	 */
	private void apiRegister() {

		// Without a provider id there is nothing to register, so the loading dialog opened by the
		// handler is closed and a failure toast is shown.
		if (!StringUtils.isBlank(apiId)) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("apiId", apiId);
			params.put("apiType", String.valueOf(apiType));
			params.put("nickname", nicknameStr);
			params.put("sex", String.valueOf(selectsex));
			// This is null when the user has no avatar or the upload produced no URL.
			params.put("headUrl", myHeadUrl);
			// The device's ANDROID_ID is sent as "phoneImie".
			params.put("phoneImie", Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID));
			Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			HttpUtils httpUtils = HttpUtil.getInstance(this);
			if (httpUtils != null) {
				httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
						+ "/user/apiRegister.htm",
						Util.generateRequestParams(params),
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The dialog is closed before parsing, so it is dismissed whatever
								// the response holds.
								UIHelper.closeLoadingDialog();
								JSONObject jsonObject = JSONObject
										.parseObject(responseInfo.result);
								String code = jsonObject
										.getString("ret");
								if (code != null && code.equals("1")) {

									// The "result" object holds the user and a nested
									// "userScoreInfo" object; the score fields are copied from
									// that nested object onto the User one by one.
									jsonObject = jsonObject
											.getJSONObject("result");
									User user = JSONObject.toJavaObject(
											jsonObject, User.class);
									if (user == null) {
										Toaster.showShort(
												RegisterApiActivity.this, "注册失败");
									} else {
										JSONObject userScoreJson = jsonObject
												.getJSONObject("userScoreInfo");
										user.setSigninDays(userScoreJson
												.getIntValue("signinDays"));
										user.setLastSigninTime(userScoreJson
												.getLongValue("lastSigninTime"));
										user.setTotalScore(userScoreJson
												.getIntValue("totalScore"));
										user.setMinScore(userScoreJson
												.getIntValue("minScore"));
										user.setMaxScore(userScoreJson
												.getIntValue("maxScore"));
										user.setScoreLevel(userScoreJson
												.getIntValue("scoreLevel"));
										user.setFemaleTitle(userScoreJson
												.getString("femaleTitle"));
										user.setMaleTitle(userScoreJson
												.getString("maleTitle"));
										user.setIsMaxLevel(userScoreJson
												.getIntValue("isMaxLevel"));
										// The user is saved before MainActivity starts and before
										// the login-success broadcast, so both find the stored
										// user.
										UserService.save(
												RegisterApiActivity.this, user);
										RegisterApiActivity.this
												.startActivity(new Intent(
														RegisterApiActivity.this,
														MainActivity.class));
										RegisterApiActivity.this
												.sendBroadcast(new Intent(
														"com.beldetor.ACTION_LOGIN_SUCCESS"));
										finish();
										hideKeyboardForce();
									}
								} else {
									String msg = jsonObject
											.getString("msg");
									LogUtils.e("注册失败" + code);
									Toaster.showShort(RegisterApiActivity.this,
											"注册失败," + msg);
								}
							}

							@Override
							public void onFailure(HttpException exception,
									String msg) {
								UIHelper.closeLoadingDialog();
								Toaster.showShort(RegisterApiActivity.this,
										"注册异常");
								exception.printStackTrace();
								System.out.println("msg:" + msg);
							}
						});
			} else {
				UIHelper.closeLoadingDialog();
				showToast("网络不可用，请检查网络");
			}
		} else {
			UIHelper.closeLoadingDialog();
			Toaster.showShort(RegisterApiActivity.this, "注册失败");
		}
	}

	private void getApiNickName() {

		// Each provider branch fills nicknameStr, headUrl and gender asynchronously and runs the
		// nickname check without registering. The three branches test different apiType values, so
		// at most one runs.
		if (apiType == Constants.API_TYPE_QQ) {
			Tencent mTencent = OpenAuthService.getInstance().getTencentQQ(
					this);
			if (mTencent != null) {
				QQToken qqToken = mTencent.getQQToken();
				UserInfo info = new UserInfo(getApplicationContext(), qqToken);
				info.getUserInfo(new IUiListener() {

					@Override
					public void onComplete(Object response) {

						if (response != null) {
							JSONObject jsonObject = JSONObject
									.parseObject(response.toString());
							gender = jsonObject.getString("gender");
							nicknameStr = jsonObject.getString("nickname");
							nickname.setText(nicknameStr);
							headUrl = jsonObject.getString("figureurl_qq_2");
							isNickName(nicknameStr, false);
							// The QQ profile gives gender as a text value; a recognised value sets
							// selectsex and skips the gender panel, and anything else shows the
							// panel so the user must choose.
							if ("男".equals(gender)) {
								selectsex = 1;
								sex_ll.setVisibility(View.GONE);
								regist_ll.setVisibility(View.VISIBLE);
							} else if ("女".equals(gender)) {
								selectsex = 0;
								sex_ll.setVisibility(View.GONE);
								regist_ll.setVisibility(View.VISIBLE);
							} else {
								sex_ll.setVisibility(View.VISIBLE);
								regist_ll.setVisibility(View.GONE);
							}
						}

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(UiError e) {
						Toast.makeText(getApplicationContext(),
								"获取QQ用户信息失败", Toast.LENGTH_SHORT).show();
						Log.e("Tencent qq api UserInfo onError:",
								"code:" + e.errorCode + ", msg:"
										+ e.errorMessage + ", detail:"
										+ e.errorDetail);
					}

				});
			}
		}

		// The Weibo branch needs the token Bundle from the Intent, and it fetches the profile only
		// while the parsed token is still valid.
		if (apiType == Constants.API_TYPE_WEIBO && null != sinawbToken) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(sinawbToken);
			if (mAccessToken.isSessionValid()) {
				UsersAPI mUsersAPI = new UsersAPI(mContext, apiId, mAccessToken);
				if (null != mUsersAPI) {
					// The uid inside the token is parsed as a long for the profile lookup; a
					// non-numeric uid would throw here.
					long uid = Long.parseLong(mAccessToken.getUid());
					mUsersAPI.show(uid, new RequestListener() {
						@Override
						public void onComplete(String response) {
							if (!TextUtils.isEmpty(response)) {
								com.sina.weibo.sdk.openapi.models.User user = com.sina.weibo.sdk.openapi.models.User
										.parse(response);
								if (user != null) {
									nicknameStr = user.name;
									nickname.setText(nicknameStr);
									headUrl = user.avatar_hd;
									isNickName(nicknameStr, false);
									gender = user.gender;
									// Weibo reports gender as "m" or "f". "m" maps to 1 and "f" to
									// 0; any other value leaves the choice to the user.
									if ("m".equals(gender)) {
										selectsex = 1;
										sex_ll.setVisibility(View.GONE);
										regist_ll.setVisibility(View.VISIBLE);
									} else if ("f".equals(gender)) {
										selectsex = 0;
										sex_ll.setVisibility(View.GONE);
										regist_ll.setVisibility(View.VISIBLE);
									} else {
										sex_ll.setVisibility(View.VISIBLE);
										regist_ll.setVisibility(View.GONE);
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"获取新浪微博用户信息失败!", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}

						@Override
						public void onWeiboException(WeiboException e) {
							Toast.makeText(getApplicationContext(),
									"获取新浪微博用户信息失败", Toast.LENGTH_SHORT).show();
							Log.e("Tencent qq api UserInfo onError:",
									"msg:" + e.getMessage());
						}
					});
				}
			}
		}

		// For WeChat, apiId is passed as the openid and wxToken as the access token to the public
		// userinfo endpoint.
		if (apiType == Constants.API_TYPE_WEIXIN && StringUtils.isNotBlank(wxToken)) {
			HttpUtils httpUtils = HttpUtil.getInstance(this);
			if (httpUtils != null) {
				String url = String.format(
						"https://api.weixin.qq.com/sns/userinfo?access_token=%1$s&openid=%2$s", wxToken,
						apiId);
				httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// This closes any loading dialog that is showing; the profile
								// fetch itself does not open one.
								UIHelper.closeLoadingDialog();
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								gender = jsonObject.getString("sex");
								nicknameStr = jsonObject.getString("nickname");
								headUrl = jsonObject.getString("headimgurl");
								// A missing nickname means the reply is an error object, so its
								// errcode and errmsg are shown instead of prefilling the field.
								if (!TextUtils.isEmpty(nicknameStr)) {
									nickname.setText(nicknameStr);
									isNickName(nicknameStr, false);
								} else {
									Toaster.showShort(RegisterApiActivity.this,
											"获取微信授权信息错误,errcode:"
													+ jsonObject.getString("errcode")
													+ " errmsg:"
													+ jsonObject.getString("errmsg"));
								}
								// WeChat reports sex as "1" or "2". "1" maps to selectsex 1 and
								// "2" to 0; any other value shows the gender panel.
								if ("1".equals(gender)) {
									selectsex = 1;
									sex_ll.setVisibility(View.GONE);
									regist_ll.setVisibility(View.VISIBLE);
								} else if ("2".equals(gender)) {
									selectsex = 0;
									sex_ll.setVisibility(View.GONE);
									regist_ll.setVisibility(View.VISIBLE);
								} else {
									sex_ll.setVisibility(View.VISIBLE);
									regist_ll.setVisibility(View.GONE);
								}
							}

							@Override
							public void onFailure(HttpException exception, String msg) {
								UIHelper.closeLoadingDialog();
								Toaster.showShort(RegisterApiActivity.this,
										"获取微信授权信息异常");
								exception.printStackTrace();
								System.out.println("msg:" + msg);
							}
						});
			}
		}
	}

	/**
	 * @Description: 上传头像后注册
	 */
	private class UpYunUploadTask extends AsyncTask<Void, Void, Boolean> {

		public UpYunUploadTask() {
			LogUtils.e("有拍云init");
		}

		/**
		 * Builds two storage keys that share one random id under the /upload/user/<day>/<hour>/
		 * folder, ending in l.jpg and s.jpg. It signs a policy for each key, downloads the avatar
		 * to lmz.jpg, compresses it to lmz_l.jpg with 640, then compresses that copy to lmz_s.jpg
		 * with 180. Both files are uploaded, and only the URL of the second upload is kept in
		 * myHeadUrl.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String fileName = UUIDUtils.createId();
				String SAVE_KEY = File.separator
						+ "upload"
						+ File.separator
						+ "user"
						+ File.separator
						+ DataString.getyyyyMMdd()
						+ File.separator
						+ DataString.gethh()
						+ File.separator
						+ fileName
						+ File.separator + "l.jpg";
				String SAVE_KEY1 = File.separator
						+ "upload"
						+ File.separator
						+ "user"
						+ File.separator
						+ DataString.getyyyyMMdd()
						+ File.separator
						+ DataString.gethh()
						+ File.separator
						+ fileName
						+ File.separator + "s.jpg";

				String policy = UpYunUtils.makePolicy(SAVE_KEY,
						ConfigData.EXPIRATION, ConfigData.BUCKET);
				String policy1 = UpYunUtils.makePolicy(SAVE_KEY1,
						ConfigData.EXPIRATION, ConfigData.BUCKET);
				// Each signature is computed over the policy, an "&" and the bucket API key, so
				// each of the two keys gets its own signature.
				String signString = UpYunUtils.signature(policy + "&"
						+ ConfigData.API_KEY_UPYUN);
				String signString1 = UpYunUtils.signature(policy1 + "&"
						+ ConfigData.API_KEY_UPYUN);
				String headPath = Environment.getExternalStorageDirectory()
						+ "/lmz_l.jpg";
				// 下载图片
				Bitmap bmp = ImageUtils.getBitmap(headUrl);
				ImageUtils.saveImage(bmp, Environment
						.getExternalStorageDirectory() + "/lmz.jpg");
				// 对图片压缩
				String zipHeadBitMap = ImageUtils.compressImage(
						Environment.getExternalStorageDirectory() + "/lmz.jpg",
						headPath, 640, 0, 80);
				// A failed compression ends the task with false before any upload, so myHeadUrl
				// keeps its previous value.
				if (zipHeadBitMap == null) {
					return false;
				}
				String headPath1 = Environment.getExternalStorageDirectory()
						+ "/lmz_s.jpg";
				zipHeadBitMap = ImageUtils
						.compressImage(headPath, headPath1, 180, 0, 80);
				if (zipHeadBitMap == null) {
					return false;
				}
				Uploader.upload(policy, signString, ConfigData.BUCKET, headPath);
				myHeadUrl = Uploader.upload(policy1, signString1,
						ConfigData.BUCKET, headPath1);
			} catch (Exception e) {
				Log.i("test", "异常了..." + e.getMessage());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			apiRegister();
			clearTempImage();
		}
	}
}
