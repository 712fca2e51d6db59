/*
 * Shows a form for one child's nickname, sex, height and birth date, and either adds that child on
 * the server or edits an existing one. initDate decides the mode: any intent extras switch the
 * screen to editing and fill the form from them. Nickname and height come back from two child
 * screens through onActivityResult, while sex and birth date are picked in a popup and a date
 * wheel on this screen. Each pick is held in a field that stays null or unset until the user makes
 * it. The save button then calls save to add or modify to edit; both build a POST form and, on a
 * reply with ret "1", store the child's name in the locally saved user and hand a result back to
 * the caller.
 */
package com.beldetor.ui.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.SelectPicPopupWindow;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.my.MyChildrenHeightAct;
import com.beldetor.ui.my.MyChildrenNNAct;
import com.beldetor.util.DateUtil;
import com.beldetor.util.Util;
import com.beldetor.widget.time.ScreenInfo;
import com.beldetor.widget.time.WheelMain;

import java.util.Calendar;
import java.util.HashMap;

public class MyChildrenDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set only in initDate when extras exist; it makes the save button call modify instead of
	 * save.
	 */
	private Boolean isIntent = false;
	/**
	 * Set by modify when the nickname was not changed, so the success handler stores the passed-in
	 * name rather than the null childName.
	 */
	private Boolean isModity = false;
	private Boolean isResume = true;
	private long userId;
	private User user;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 保存
	 */
	private TextView iv_save;
	/**
	 * 返回
	 */
	private ImageView btn_left;
	/**
	 * 昵称
	 */
	private RelativeLayout ll_my_nickname;
	/**
	 * 身高
	 */
	private RelativeLayout ll_my_height;
	/**
	 * 所选身高
	 */
	private TextView my_childHeight;
	/**
	 * 年龄
	 */
	private RelativeLayout ll_my_brithady;
	/**
	 * 所选年龄
	 */
	private TextView my_age;
	/**
	 * 性别
	 */
	private RelativeLayout ll_my_sexname;
	/**
	 * 所选性别
	 */
	private TextView my_sexname;
	/**
	 * 所选名字
	 */
	private TextView my_nickname;
	/**
	 * 内部性别
	 */
	private int sex;
	/**
	 * sex starts at 0, which is also a real choice, so save relies on this flag rather than on sex
	 * to know whether a pick was made; only the sex popup sets it.
	 */
	private boolean sexChosen = false;
	SelectPicPopupWindow menuWindow; // 性别选择弹出框
	/**
	 * These edits are null until the matching child screen returns or the date dialog is
	 * confirmed; in edit mode a null means "keep the passed-in value".
	 */
	private String childName;
	private String childHeight;
	/**
	 * Birth date as the long from WheelMain.getTime, formatted for display with
	 * DateUtil.dateToString just like the parsed birthDate extra.
	 */
	private Long date;

	// 编辑界面传入参数
	private String intent_childrenName;
	private String intent_sex;
	private String intent_stature;
	private String intent_birthDate;
	private String childId;
	private WheelMain wheelMain;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mchildren_detail);
		initView();
		initDate();
	}

	@Override
	public String getPageName() {
		return "MyChildrenDetailPage";
	}

	/**
	 * The stored user is read first because its userId goes into both the add and the modify
	 * request; the back icon, the four rows and the save text all route to onClick.
	 */
	private void initView() {
		user = UserService.get(this);
		userId = user.getUserId();
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的孩子");
		btn_left = (ImageView) findViewById(R.id.btn_title_left);
		my_sexname = (TextView) findViewById(R.id.my_sexname);

		ll_my_sexname = (RelativeLayout) findViewById(R.id.ll_my_sexname);
		ll_my_nickname = (RelativeLayout) findViewById(R.id.ll_my_nickname);
		ll_my_height = (RelativeLayout) findViewById(R.id.ll_my_height);
		ll_my_brithady = (RelativeLayout) findViewById(R.id.ll_my_brithady);

		my_nickname = (TextView) findViewById(R.id.my_nickname);
		my_childHeight = (TextView) findViewById(R.id.my_height);
		my_age = (TextView) findViewById(R.id.my_age);

		iv_save = (TextView) findViewById(R.id.iv_save);

		btn_left.setOnClickListener(this);
		ll_my_sexname.setOnClickListener(this);

		ll_my_nickname.setOnClickListener(this);
		ll_my_height.setOnClickListener(this);
		ll_my_brithady.setOnClickListener(this);

		iv_save.setOnClickListener(this);
	}

	/**
	 * Without extras the screen stays in add mode with an empty form. With extras, each non-empty
	 * value is shown, and birthDate is parsed with Long.valueOf and shown as yyyy.MM.dd.
	 */
	private void initDate() {
		if (this.getIntent() == null || this.getIntent().getExtras() == null) {

		} else {
			isIntent = true;
			Bundle bundle = this.getIntent().getExtras();
			intent_childrenName = bundle.getString("childrenName");
			intent_sex = bundle.getString("sex");
			intent_stature = bundle.getString("stature");
			intent_birthDate = bundle.getString("birthDate");
			childId = bundle.getString("childId");

			if (!intent_childrenName.isEmpty()) {
				my_nickname.setText(intent_childrenName);
			}
			if (!intent_sex.isEmpty()) {
				sex = Integer.valueOf(intent_sex); // an unchanged sex is sent as it was
				// Only "1" maps to the prince label; any other non-empty value, such as "0", shows
				// the princess label.
				if (intent_sex.equals("1")) {
					my_sexname.setText("王子");
				} else {
					my_sexname.setText("公主");
				}
			}
			if (!intent_stature.isEmpty()) {
				my_childHeight.setText(intent_stature);
			}
			if (!intent_birthDate.isEmpty()) {
				Long date = Long.valueOf(intent_birthDate);
				my_age.setText(DateUtil.dateToString(date, "yyyy.MM.dd"));
			}
			Log.w("nn", "未修改_childrenName=" + intent_childrenName + ",sex="
					+ intent_sex + ",stature=" + intent_stature
					+ ",birthDate=" + intent_birthDate + ",childId=" + childId);
		}
	}

	@Override
	public void onClick(View view) {
		// Nickname and height open child screens with request codes 1 and 2, but onActivityResult
		// switches on the result code those screens return, not on these request codes.
		switch (view.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.ll_my_nickname:
			Intent intent_name = new Intent(mContext,
					MyChildrenNNAct.class);
			// The original nickname goes along under "name"; in add mode it is null.
			intent_name.putExtra("name", intent_childrenName);
			startActivityForResult(intent_name, 1);
			break;
		case R.id.ll_my_sexname:
			childrenSexInfo();
			break;

		case R.id.ll_my_height:
			Intent intent_height = new Intent(mContext,
					MyChildrenHeightAct.class);
			startActivityForResult(intent_height, 2);
			break;
		case R.id.ll_my_brithady:
			setAge();
			break;
		case R.id.iv_save:
			// Edit mode goes to modify, which fills gaps from the extras; add mode goes to save,
			// which requires all four values.
			if (isIntent == true) {
				if ((childName == null && childHeight == null && date == null && String
						.valueOf(sex) == null)) {
				} else {
					modify();
				}
			} else {
				save();
			}
			break;
		}
	}

	/**
	 * 孩子修改
	 */
	private void modify() {
		// If HttpUtil.getInstance returns null, a toast is shown and nothing is sent. Each field
		// falls back to its extra when the user left it alone, so the server gets a full record;
		// for example, picking only a new height sends the original nickname, sex and birth date
		// together with the new height.
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId", userId + "");
		params.put("childId", childId);
		// 如果修改名字为空，将intent_childrenName值进行赋值，如果不为空，赋值为childName；
		if (childName == null) {
			isModity = true;
			params.put("nickname", intent_childrenName);
			Log.w("nn", "intent_childrenName=" + intent_childrenName);
		} else {
			params.put("nickname", childName);
		}
		// If the popup was not used, sex still equals the parsed extra, so the original string is
		// sent; a new pick sends "0" or "1".
		if (String.valueOf(sex).equals(intent_sex)) {
			params.put("sex", intent_sex);
			Log.w("nn", "intent_sex=" + intent_sex);
		} else {
			params.put("sex", sex + "");
		}
		if (childHeight == null) {
			params.put("stature", intent_stature);
			Log.w("nn", "intent_stature=" + intent_stature);
		} else {
			params.put("stature", childHeight);
			Log.w("nn", "childHeight=" + childHeight);
		}
		if (date == null) {
			params.put("birthDate", intent_birthDate);
			Log.w("nn", "intent_birthDate=" + intent_birthDate);
		} else {
			params.put("birthDate", String.valueOf(date));
			Log.w("nn", "date=" + date);
		}

		// This request gives no onStart, so no loading dialog is opened for it before the handlers
		// close one.
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
				+ "/user/child/modify.htm",
				Util.generateRequestParams(params), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UIHelper.closeLoadingDialog();
						try {
							JSONObject jsonObject = JSONObject
									.parseObject(responseInfo.result);
							String code = jsonObject.getString("ret");
							Log.w("nn", "code = " + code);
							// The server reports success with ret "1". Any other value shows the
							// server's msg. A parse failure shows a toast, and the loading
							// dialog is already closed.
							if (code.equals("1")) {
								showToast("修改成功");
								// Result code 2 tells the caller an edit was made.
								setResult(2, new Intent());
								// The saved user must get a real name, so the original nickname is
								// used when the user did not rename the child.
								if (isModity == true) {
									user.setChildNames(intent_childrenName);
									UserService.save(
											MyChildrenDetailActivity.this, user);
								} else {
									user.setChildNames(childName);
									UserService.save(
											MyChildrenDetailActivity.this, user);
								}
								clickBack();
							} else {
								String msg = jsonObject.getString("msg");
								showToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("修改失败");
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						UIHelper.closeLoadingDialog();
						if (HttpUtil.detect(MyChildrenDetailActivity.this)) {
							showToast("连接中，请稍后！");
						} else {
							showToast("请检查你的网络");
						}
					}
				});
	}

	/**
	 * 保存
	 */
	private void save() {
		// The checks run in the order name, sex, height, date and stop at the first missing value
		// with a toast, so no request is sent until all four are set.
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		if (httpUtils == null) {
			showToast("网络不可用，请检查网络");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		if (childName == null) {
			showToast("请输入姓名");
		} else if (!sexChosen) {
			showToast("请选择性别");
		} else if (childHeight == null) {
			showToast("请输入身高");
		} else if (date == null) {
			showToast("请选择时间");
		} else {
			params.put("userId", userId + "");
			params.put("nickname", childName);
			params.put("sex", sex + "");
			// childHeight is the bare string returned by the height screen, without the "cm" that
			// the label shows.
			params.put("stature", childHeight + "");
			params.put("birthDate", date + "");

			httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST
					+ "/user/child/add.htm",
					Util.generateRequestParams(params), new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// The dialog opened here is closed first thing in both onSuccess and
							// onFailure.
							UIHelper.showLoadingDialog(mContext, "正在提交中");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							UIHelper.closeLoadingDialog();
							try {
								JSONObject jsonObject = JSONObject
										.parseObject(responseInfo.result);
								String code = jsonObject.getString("ret");
								Log.w("nn", "code = " + code);
								if (code.equals("1")) {
									showToast("保存成功");
									user.setChildNames(childName);
									UserService.save(
											MyChildrenDetailActivity.this, user);
									// 这里制作反馈给孩子中界面
									Intent intent = new Intent();
									intent.putExtra("isResume", isResume); // isResume = true
									// Result code 1 marks an add, unlike the 2 that modify
									// returns; the isResume extra is always true.
									setResult(1, intent);
									clickBack();

									// A new child list screen is started after this one closes, on
									// top of whatever the caller shows.
									startActivity(new Intent(mContext,
											MyChildrenActivity.class));
								} else {
									String msg = jsonObject.getString("msg");
									showToast(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast("保存失败");
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							UIHelper.closeLoadingDialog();
							if (HttpUtil
									.detect(MyChildrenDetailActivity.this)) {
								showToast("连接中，请稍后！");
							} else {
								showToast("请检查你的网络");
							}
						}
					});
		}
	}

	/**
	 * 出生日期选择，包含年月日
	 */
	@SuppressLint("InflateParams")
	private void setAge() {
		// Builds a date wheel that spans the last 20 years up to the current one and opens on
		// today's date; a new WheelMain replaces the field on every call.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		Calendar c = Calendar.getInstance();
		// Both bounds are set through static setters, so they apply to WheelMain as a whole; in
		// year Y the wheel runs from Y-20 to Y.
		WheelMain.setSTART_YEAR(c.get(Calendar.YEAR) - 20);
		WheelMain.setEND_YEAR(c.get(Calendar.YEAR));

		String time = DateUtil.longToString(System.currentTimeMillis(),
				"yyyy-MM-dd");
		Log.w("nn", "str_currentTime = " + time);
		String[] arr = time.split("-");
		int year = Integer.valueOf(arr[0]);
		// Calendar months count from 0, so the month text is lowered by one; for example, "03"
		// becomes 2.
		int month = Integer.valueOf(arr[1]) - 1;
		int day = Integer.valueOf(arr[2]);

		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this).setTitle("出生日期")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button writes date; cancel keeps any earlier pick.
						date = wheelMain.getTime();
						my_age.setText(DateUtil.dateToString(date,
								"yyyy.MM.dd"));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * 回调获取数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, so the name screen must return 1 and the height screen 2;
		// other codes, including a cancel, change nothing.
		switch (resultCode) {
		// 上一界面数据赋值，已经回调信息
		case 1:
			childName = data.getExtras().getString("childName");
			my_nickname.setText(childName);
			break;
		case 2:
			childHeight = data.getExtras().getString("height");
			// The label gets a "cm" suffix while childHeight keeps the bare value that is sent to
			// the server.
			my_childHeight.setText(childHeight + "cm");

			break;
		default:
			break;
		}
	}

	/**
	 * 男孩女孩
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_one:
				my_sexname.setText("王子");
				sex = 1;
				sexChosen = true;
				break;
			case R.id.btn_two:
				my_sexname.setText("公主");
				sex = 0;
				sexChosen = true;
				break;
			default:
				break;
			}
			menuWindow.dismiss();
		}
	};

	/**
	 * A new popup is built on each tap. Only the two plain buttons stay visible, while the others
	 * and v2 are hidden, and the popup is anchored at the bottom centre of the root layout.
	 */
	private void childrenSexInfo() {
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.btn_one.setText("王子");
		menuWindow.btn_one.setVisibility(View.VISIBLE);

		menuWindow.btn_two.setText("公主");
		menuWindow.btn_two.setVisibility(View.VISIBLE);

		menuWindow.v2.setVisibility(View.GONE);
		menuWindow.btn_one_s.setVisibility(View.GONE);
		menuWindow.btn_two_s.setVisibility(View.GONE);
		menuWindow.btn_three.setVisibility(View.GONE);
		menuWindow.btn_three_s.setVisibility(View.GONE);
		menuWindow.showAtLocation((View) findViewById(R.id.ly_mchrildrent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

}
