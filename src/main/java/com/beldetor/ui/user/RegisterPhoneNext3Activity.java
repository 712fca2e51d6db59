/*
 * Final registration step: collects an avatar, a nickname and, on the phone path, a confirmed
 * password, then submits them. Control runs one way: the text watcher enables the next button, a
 * click calls isExistNickname, a server OK posts CHECK_NICKNAME_OK to the handler, uploadHead
 * starts UploadTask, and its onPostExecute calls registerPhone or apiRegister depending on
 * registerType. The avatar passes through fixed files in external storage (lmz.jpg, lmzd.jpg,
 * lmz_s.jpg), which the camera, picker, crop, download and upload steps all share. isSelectHeadUrl
 * blocks submission until those files exist, and uploadUrl caches the upload result so a repeated
 * submit skips re-uploading.
 */
package com.beldetor.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.DataString;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.MainActivity;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.my.PsdServiceAgreement;
import com.beldetor.util.BASE64Util;
import com.beldetor.util.ImageUtils;
import com.beldetor.util.Toaster;
import com.beldetor.util.Util;
import com.beldetor.util.upyun.UpYunException;
import com.beldetor.util.upyun.UpYunUtils;
import com.beldetor.util.upyun.Uploader;
import com.beldetor.widget.CircularImage;
import com.beldetor.widget.ClearEditText;
import com.beldetor.widget.niftydialogeffects.Effectstype;
import com.beldetor.widget.niftydialogeffects.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmelia.base.wpcf.util.UUIDUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/*
 * 用户注册步骤3（填写头像、昵称、密码）
 */

public class RegisterPhoneNext3Activity extends BaseActivity {
	/**
	 * A value of 1 selects the third-party path: the age dialog, a prefilled nickname, hidden
	 * password fields and apiRegister. Any other value, including the Intent default 0, uses phone
	 * registration.
	 */
	private int registerType;
	private int sex;
	private String nickname;
	private String phoneNum;
	private String apiId;
	/**
	 * Starts as the remote avatar address from the Intent. When a crop finishes, onActivityResult
	 * overwrites it with the local path of lmz_s.jpg.
	 */
	private String headUrl;
	private int apiType;
	@ViewInject(R.id.rootLayout)
	private RelativeLayout rootLayout;
	@ViewInject(R.id.headView)
	private CircularImage headView;// 头像
	@ViewInject(R.id.nicknameView)
	private ClearEditText nicknameView;// 昵称
	@ViewInject(R.id.password1View)
	private ClearEditText password1View;// 密码
	@ViewInject(R.id.password2View)
	private ClearEditText password2View;// 密码1
	@ViewInject(R.id.nextView)
	private TextView nextView;// 下一步

	/**
	 * Holds what the first Uploader.upload call returned. UploadTask returns it directly when it
	 * is non-null, and a new crop resets it to null so the new picture gets uploaded.
	 */
	private String uploadUrl;
	
	/**
	 * Kept as a field so the popup's own click listener can dismiss it.
	 */
	private SelectPicPopupWindow menuWindow;
	/**
	 * Becomes true only after both the large and the small avatar files have been written.
	 * isExistNickname refuses to continue while it is false.
	 */
	private boolean isSelectHeadUrl = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone3);
		Intent intent = getIntent();
		// The extras must be read before initView, because registerType decides how initView
		// configures the screen.
		sex = intent.getIntExtra("sex", 0);
		phoneNum = intent.getStringExtra("phoneNum");
		registerType = intent.getIntExtra("registerType", 0);
		apiId = intent.getStringExtra("apiId");
		apiType = intent.getIntExtra("apiType", 0);
		nickname = intent.getStringExtra("nickname");
		headUrl = intent.getStringExtra("headUrl");

		mContext = this;
		// Injection fills the @ViewInject fields, so it has to run before initView touches any
		// view.
		ViewUtils.inject(this);
		initView();
		
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		// Returning true consumes the touch, so tapping empty space only hides the keyboard.
		rootLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				hideKeyboard();
				return true;
			}
		});
		// One watcher is shared by all three fields, so any edit re-runs changText over the whole
		// form.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				changText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		nicknameView.addTextChangedListener(textWatcher);
		password1View.addTextChangedListener(textWatcher);
		password2View.addTextChangedListener(textWatcher);
		// On the third-party path, "知道了" sends the user back to RegisterLoginActivity and closes
		// this screen, while "我是18+" only dismisses the dialog.
		if (registerType == 1) {
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
					.getInstance(this);
			dialogBuilder.withTitle(null).withMessage("禁止18周岁以下未成年人使用")
					.isCancelableOnTouchOutside(false).withDuration(10)
					.withEffect(Effectstype.Slidetop);

			dialogBuilder.withButton1Text("知道了").setButton1Click(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
							startActivity(new Intent(
									RegisterPhoneNext3Activity.this,
									RegisterLoginActivity.class));
							RegisterPhoneNext3Activity.this.finish();
						}
					});
			dialogBuilder.withButton2Text("我是18+").setButton2Click(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					});
			dialogBuilder.show();

			// The watcher is attached earlier in this method, so this setText already runs
			// changText and can enable the button.
			nicknameView.setText(nickname);
			password1View.setVisibility(View.GONE);
			password2View.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(headUrl)){
				// After the download, the bitmap is saved to lmzd.jpg and compressed in place,
				// then compressed again into lmz_s.jpg. The flag is set only if both compressions
				// return non-null, so a failed load still leaves the user needing to pick an
				// avatar.
				ImageLoader.getInstance().displayImage(headUrl, headView, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						String headL = Environment.getExternalStorageDirectory()+"/lmzd.jpg";
						ImageUtils.saveImage(loadedImage, headL);
						if (ImageUtils.compressImage(headL, headL, 640, 0,80) != null) {
							String headS = Environment.getExternalStorageDirectory()+"/lmz_s.jpg";
							if(ImageUtils.compressImage(headL, headS, 180, 0,80)!=null){
								isSelectHeadUrl = true;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 改变下一步按钮颜色
	 */
	private void changText() {
		// The third-party path needs only a non-empty nickname. The phone path also needs two
		// equal, trimmed passwords of at least six characters, so "abc12" keeps the button
		// disabled and "abc123" entered twice enables it.
		if (registerType == 1) {
			String nickname = nicknameView.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				nextView.setBackgroundResource(R.drawable.btn_unable_selector);
				nextView.setEnabled(false);
			} else {
				nextView.setBackgroundResource(R.drawable.btn_red_select_selector);
				nextView.setEnabled(true);
			}
		} else {
			String nickname = nicknameView.getText().toString().trim();
			String password1 = password1View.getText().toString().trim();
			String password2 = password2View.getText().toString().trim();

			if (TextUtils.isEmpty(nickname) || !password1.equals(password2)
					|| TextUtils.isEmpty(password1) || password1.length() < 6) {
				nextView.setBackgroundResource(R.drawable.btn_unable_selector);
				nextView.setEnabled(false);
			} else {
				nextView.setBackgroundResource(R.drawable.btn_red_select_selector);
				nextView.setEnabled(true);
			}
		}
	}

	@OnClick({ R.id.btn_title_left, R.id.nextView, R.id.headView,
			R.id.psdProtocol })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Going back on the phone path reopens RegisterPhoneNext1Activity with sex and
			// phoneNum. The third-party path returns to RegisterLoginActivity instead, and both
			// paths delete the temp images before finishing.
			if (registerType != 1) {
				Intent intent = new Intent(mContext,
						RegisterPhoneNext1Activity.class);
				intent.putExtra("sex", sex);
				intent.putExtra("phoneNum", phoneNum);
				startActivity(intent);
			} else {
				startActivity(new Intent(mContext, RegisterLoginActivity.class));
			}
			clearTempImage();
			finish();
			break;
		case R.id.nextView:
			// This starts the submit chain: nickname check, then upload, then registration.
			isExistNickname();
			break;
		case R.id.headView:
			hideKeyboard();
			modifyHeadImgSet();
			break;
		case R.id.psdProtocol:
			startActivity(new Intent(RegisterPhoneNext3Activity.this, PsdServiceAgreement.class));
			break;
		}
	}
	
	private final int CHECK_NICKNAME_OK = 1;
	/**
	 * The handler is created with the activity on the main thread, so uploadHead, which shows a
	 * dialog and executes an AsyncTask, runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NICKNAME_OK:
				uploadHead();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 判断昵称是否已经存在
	 */
	private void isExistNickname() {
		// The checks run in order: a missing HttpUtils instance means no network, then the avatar
		// must be chosen, and only then does the POST go out.
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		if(!isSelectHeadUrl){
			Toast.makeText(this, "请选择头像", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nicknameView.getText().toString().trim());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				ConfigData.HOST + "/user/isExistNickname.htm",
				Util.generateRequestParams(params),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						showToast("请检查你的网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						JSONObject js = null;
						try {
							js = JSONObject.parseObject(info.result);
							String ret = js.getString("ret");
							// The nickname is free only when both "ret" and "result" are "1". A
							// ret of "1" with any other result means the name is taken, and any
							// other ret shows the server's msg. A parse failure, or a missing
							// field that makes equals throw, lands in the catch block.
							if (ret.equals("1")) {
								String str = js.getString("result");
								if (str.equals("1")) {
									handler.sendEmptyMessage(CHECK_NICKNAME_OK);
								} else {
									Toast.makeText(
											RegisterPhoneNext3Activity.this,
											"昵称已存在，请重新输入", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								String msg = js.getString("msg");
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("昵称校验失败，请稍后重试");
						}
					}
				});
	}
	
	private void uploadHead(){
		// The loading dialog opened here is closed by the registration callbacks, by their early
		// returns, or by the failure branch of UploadTask.onPostExecute.
		UIHelper.showLoadingDialog(this, "请稍后...");
		// The large file goes first because UploadTask returns only the URL of params[0], and that
		// URL becomes the headUrl sent to the server.
		new UploadTask().execute(Environment.getExternalStorageDirectory()+"/lmzd.jpg", Environment.getExternalStorageDirectory()+"/lmz_s.jpg");
	}

	/**
	 * 注册手机用户
	 */
	private void registerPhone(String headUrl) {
		// This reads the untrimmed field text. The same string is sent Base64-encoded and later
		// handed unencoded to login.
		final String password = password1View.getText().toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNum);
		params.put("headUrl", headUrl);
		params.put("nickname", nicknameView.getText().toString());
		// If encoding throws, only a log line is written and the request still goes out without a
		// password entry.
		try {
			params.put(
					"password",
					BASE64Util.encryptBASE64(password));
		} catch (Exception e1) {
			LogUtils.e("加密密码异常");
		}
		params.put("sex", sex + "");
		// "phoneImie" carries Settings.Secure.ANDROID_ID.
		params.put(
				"phoneImie",
				Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID));

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			UIHelper.closeLoadingDialog();
			showToast("网络不可用，请检查网络");
			return;
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
				+ "/user/register.htm", Util.generateRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(responseInfo.result);
							String code = jsonObject.getString("ret");
							// On success, registration is followed directly by login with the
							// phone number and the password typed here.
							if (code.equals("1")) {
								login(phoneNum, password);
							} else {
								String msg = jsonObject.getString("msg");
								Toaster.showShort(
										RegisterPhoneNext3Activity.this, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIHelper.closeLoadingDialog();
						// HttpUtil.detect chooses the wording: a waiting message when a connection
						// is detected, a check-your-network message otherwise.
						if (HttpUtil.detect(RegisterPhoneNext3Activity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
					}

				});

	}
	/**
	 * api注册
	 */
	private void apiRegister(String headUrl) {
		// A blank apiId stops registration before any request and closes the dialog opened in
		// uploadHead.
		if (StringUtils.isBlank(apiId)) {
			UIHelper.closeLoadingDialog();
			Toaster.showShort(RegisterPhoneNext3Activity.this, "注册失败");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("apiId", apiId);
		params.put("apiType", String.valueOf(apiType));
		params.put("nickname", nicknameView.getText().toString().trim());
		params.put("sex", sex + "");
		params.put("headUrl", headUrl);
		params.put(
				"phoneImie",
				Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID));
		String phoneImie = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			UIHelper.closeLoadingDialog();
			showToast("网络不可用，请检查网络");
			return;
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
				+ "/user/apiRegister.htm", Util.generateRequestParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						JSONObject jsonObject = JSONObject
								.parseObject(responseInfo.result);
						String code = jsonObject.getString("ret");
						// Unlike the phone path, this one guards against a missing "ret" before
						// comparing it.
						if (code != null && code.equals("1")) {
							// The "result" object maps onto User. Its nested "userScoreInfo" is
							// then copied field by field, and fastjson's getIntValue and
							// getLongValue give 0 for absent keys.
							jsonObject = jsonObject.getJSONObject("result");
							User user = JSONObject.toJavaObject(jsonObject,
									User.class);
							if (user == null) {
								Toaster.showShort(
										RegisterPhoneNext3Activity.this, "注册失败");
								return;
							}
							jsonObject = jsonObject
									.getJSONObject("userScoreInfo");
							if (jsonObject != null) {
								user.setSigninDays(jsonObject
										.getIntValue("signinDays"));
								user.setLastSigninTime(jsonObject
										.getLongValue("lastSigninTime"));
								user.setTotalScore(jsonObject
										.getIntValue("totalScore"));
								user.setMinScore(jsonObject
										.getIntValue("minScore"));
								user.setMaxScore(jsonObject
										.getIntValue("maxScore"));
								user.setScoreLevel(jsonObject
										.getIntValue("scoreLevel"));
								user.setFemaleTitle(jsonObject
										.getString("femaleTitle"));
								user.setMaleTitle(jsonObject
										.getString("maleTitle"));
								user.setIsMaxLevel(jsonObject
										.getIntValue("isMaxLevel"));
							}
							// The user is saved before MainActivity starts and the login-success
							// broadcast goes out.
							UserService.save(RegisterPhoneNext3Activity.this,
									user);
							startActivity(new Intent(
									RegisterPhoneNext3Activity.this,
									MainActivity.class));
							sendBroadcast(new Intent("com.beldetor.ACTION_LOGIN_SUCCESS"));
							finish();
							hideKeyboardForce();
						} else {
							String msg = jsonObject.getString("msg");
							LogUtils.e("注册失败" + code);
							Toaster.showShort(RegisterPhoneNext3Activity.this,
									"注册失败," + msg);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UIHelper.closeLoadingDialog();
						Toaster.showShort(RegisterPhoneNext3Activity.this, "注册异常");
					}
				});
	}

	/**
	 * 设置头像来源
	 */
	private void modifyHeadImgSet() {
		// The listener handles the choice and then dismisses the popup, whichever button was
		// pressed.
		menuWindow = new SelectPicPopupWindow(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_one:
					takeCamera();
					break;
				case R.id.btn_two:
					choosePhoto();
					break;
				}
				menuWindow.dismiss();
			}
		});
		// Only the first two buttons are shown; every other row of the shared popup is hidden.
		menuWindow.btn_one.setText("拍摄新照片");
		menuWindow.btn_one.setVisibility(View.VISIBLE);
		menuWindow.btn_two.setText("从照片库选择");
		menuWindow.btn_two.setVisibility(View.VISIBLE);
		menuWindow.v2.setVisibility(View.GONE);
		menuWindow.btn_one_s.setVisibility(View.GONE);
		menuWindow.btn_two_s.setVisibility(View.GONE);
		menuWindow.btn_three.setVisibility(View.GONE);
		menuWindow.btn_three_s.setVisibility(View.GONE);
		menuWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 拍照获取相片
	 */
	private void takeCamera() {
		if (hasSdcard()) {
			// EXTRA_OUTPUT makes the camera write to lmz.jpg, so request 13 reads that file
			// instead of the returned Intent.
			Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"lmz.jpg")));
			startActivityForResult(intentCamera, 13);
		} else {
			Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从照片库选择照片
	 */
	private void choosePhoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);    
		// Request code 17 routes the picked image to the gallery branch of onActivityResult.
		startActivityForResult(photoPickerIntent, 17);
	}

	/**
	 * 判断sdcard是否被挂载
	 */

	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 图片裁剪完后，显示图片和上传
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored and leave the avatar state unchanged. Camera (13) crops
		// lmz.jpg, and gallery (17) crops the picked uri. Both crops write lmzd.jpg and come back
		// as 15, which builds lmz_s.jpg and shows it.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 13:
				if(hasSdcard()){
					cropImageUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmz.jpg")), Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmzd.jpg")), 15);
				}else{
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 15:
				File file = new File(Environment.getExternalStorageDirectory(),"lmzd.jpg");
				headUrl = Environment.getExternalStorageDirectory()+"/lmz_s.jpg";
				// The preview, the flag and the cache reset change only if compressing lmzd.jpg
				// into lmz_s.jpg succeeds.
				if(ImageUtils.compressImage(file.getPath(), headUrl, 160, 0, 90)!=null){
					Bitmap bituse = decodeUriAsBitmap(Uri.fromFile(new File(headUrl)));
					headView.setImageBitmap(bituse);
					isSelectHeadUrl = true;
					// Clearing the cache makes the next submit upload this new picture instead of
					// the earlier one.
					uploadUrl = null;
				}
				break;
			case 17:
				if(data!=null){
					Uri uri = data.getData();
					if(uri != null){
						String headImage = Environment.getExternalStorageDirectory()+"/lmz.jpg"; 
						// The path is taken from the picked uri, and the crop is started only if
						// compressing that file into lmz.jpg returns non-null.
						if(ImageUtils.compressImage(getRealFilePath(this, uri), headImage, 852, 0, 80)!=null){
							cropImageUri(uri, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lmzd.jpg")), 15);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void cropImageUri(Uri uri,Uri outUri, int requestCode){
		// "return-data" is false, so the cropped image arrives only in outUri. That is why case 15
		// reads the file from disk rather than the Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");   // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("aspectX", 640);  // aspectX aspectY 是宽高的比例 
		intent.putExtra("aspectY", 641);// aspectX aspectY 是宽高的比例 
		intent.putExtra("outputX", 640);  // outputX outputY 是裁剪图片宽高  
		intent.putExtra("outputY", 641); 
		intent.putExtra("scale", true);// 取消黑边 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri); //  指定输出到文件uri中  
		intent.putExtra("return-data", false);  
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//输出格式 
		intent.putExtra("noFaceDetection", true); // 关闭人脸识别     
		
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 动态获取内存，根据Uri获得Bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			// 先取得图片的宽高, inJustDecodeBounds=true,只是获取宽高
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This is a two-pass decode: the first pass reads only the bounds, and the stream is
			// reopened because that pass has consumed it.
			options.inJustDecodeBounds = true;
			// 图片质量
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			options.inPurgeable = true;
			options.inInputShareable = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			closeStream(in);
			in = null;
			int w = options.outWidth;
			// inSampleSize is the width divided by 800, floored, with a minimum of 1. A width of
			// 1600 gives 2, and a width of 640 gives 0, which is raised to 1.
			int wb = w / 800;
			if (wb <= 0)
				wb = 1;
			options.inSampleSize = wb;// 设置缩放比例
			options.inJustDecodeBounds = false;
			// 获取bitmap
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			// A missing file leaves bitmap null, so setImageBitmap receives null.
			e.printStackTrace();
		} finally {
			closeStream(in);
		}
		return bitmap;
	}

	/**
	 * Closing tolerates a null stream and only logs an IOException, so the finally block can call
	 * it unconditionally.
	 */
	private void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static String getRealFilePath( final Context context, final Uri uri ) {
	    // A uri with no scheme or a file scheme yields its path. A content uri yields the DATA
	    // column of the first row, or null if there is no row or no such column, and any other
	    // scheme yields null.
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if ( scheme == null )
	        data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            cursor.close();
	        }
	    }
	    return data;
	}
	
	/**
	 * 清除临时头像
	 */
	private void clearTempImage() {
		// All three fixed temp files are deleted if present. This runs on back navigation and
		// after a successful upload, before the registration request.
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory()+"/lmz.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory()+"/lmz.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory()+"/lmzd.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory()+"/lmzd.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
		if (!StringUtils.isEmpty(Environment.getExternalStorageDirectory()+"/lmz_s.jpg")) {
			File file = new File(Environment.getExternalStorageDirectory()+"/lmz_s.jpg");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * params[0] is the large image and params[1] the small one. The result is the URL of the large
	 * upload, or null if uploading failed.
	 */
	public class UploadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			String SAVE_KEY1 = null;
			// An empty first path returns "", which onPostExecute treats as success because it is
			// non-null.
			if (TextUtils.isEmpty(params[0])) {
				return "";
			}
			// A cached URL is returned without uploading, so a submit repeated after the temp
			// files were deleted still has an avatar URL.
			if(uploadUrl != null){
				return uploadUrl;
			}
			Log.i("test", "文件大小：" + new File(params[0]).length()/ (1024f *1024f) + "M");
			String SAVE_KEY = null;
			try {
				String number = UUIDUtils.createId();
				// Both keys share the date, hour and generated id directories and differ only in
				// l.jpg and s.jpg, so the two files sit side by side in storage.
				SAVE_KEY = File.separator + "upload" + File.separator + "user"+ File.separator + DataString.getyyyyMMdd() + File.separator + DataString.gethh()+ File.separator + number+ File.separator 
						+ "l.jpg"; // 此key值为文件保存到空间名后的相对路径。
				SAVE_KEY1 = File.separator + "upload" + File.separator + "user"+ File.separator + DataString.getyyyyMMdd() + File.separator + DataString.gethh()+ File.separator + number+ File.separator 
						+ "s.jpg"; // 此key值为文件保存到空间名后的相对路径。
				final String policy = UpYunUtils.makePolicy(SAVE_KEY, ConfigData.EXPIRATION, ConfigData.BUCKET);
				final String policy1 = UpYunUtils.makePolicy(SAVE_KEY1, ConfigData.EXPIRATION, ConfigData.BUCKET);
				// Each policy is signed together with "&" and ConfigData.API_KEY_UPYUN.
				String signature = UpYunUtils.signature(policy + "&" + ConfigData.API_KEY_UPYUN);
				String signature1 = UpYunUtils.signature(policy1 + "&" + ConfigData.API_KEY_UPYUN);
					
				uploadUrl = Uploader.upload(policy, signature, ConfigData.BUCKET, params[0]);
				// The small upload's return value is not kept, so only the large file's URL
				// reaches registration.
				Uploader.upload(policy1, signature1, ConfigData.BUCKET, params[1]);
				
			} catch (UpYunException e) {
				e.printStackTrace();
			}
			return uploadUrl;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// A non-null result clears the temp files and registers by type. A null result closes
			// the dialog and reports the upload failure.
			if (result != null) {
				
				clearTempImage();
				if (registerType == 1) {
					apiRegister(result);
				} else {
					registerPhone(result);
				}

			} else {
				UIHelper.closeLoadingDialog();
				Toaster.showShort(RegisterPhoneNext3Activity.this, "上传头像失败");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "RegisterPhoneNext3Page";
	}
	
}
