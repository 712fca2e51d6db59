/*
 * Shows one TribeActivity passed in the launching intent: cover image, title, organiser,
 * recruiting dates, a progress bar placed by the intent's timestamp, the applied users, and four
 * tabs whose content fragments swap inside one container. Each tab appears in two header rows, and
 * handleClickItem styles both rows the same way. A scroll listener shows the second row once the
 * first row reaches the area below the title bar. The apply button starts from the activity's
 * status fields in initApplyBtnView, and tapping it posts an application and updates the button
 * from the server's result code.
 */
package com.beldetor.ui.activity.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.LocalContentImageAdapter;
import com.beldetor.config.ConfigData;
import com.beldetor.constants.Constants;
import com.beldetor.entity.TribeActivity;
import com.beldetor.entity.User;
import com.beldetor.service.UserService;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.ListScrollView;
import com.beldetor.tool.ScrollViewListener;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.share.PublishActivity;
import com.beldetor.util.DateUtil;
import com.beldetor.util.DisplayUtil;
import com.beldetor.util.LogI;
import com.beldetor.util.Util;
import com.beldetor.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Reference time from the intent, 0 if absent. It is compared with the activity's recruit and
	 * start times to place the progress bar.
	 */
	long timestamp;
	@ViewInject(R.id.btn_title_request)
	private ImageView btn_title_request;
	@ViewInject(R.id.userHeadImage)
	private ImageView userHeadImage;// 头像
	@ViewInject(R.id.nickName)
	private TextView nickName;// 昵称
	@ViewInject(R.id.titleView)
	private TextView titleView;// 标题
	@ViewInject(R.id.activityPicImage)
	private ImageView activityPicImage;// 封面
	@ViewInject(R.id.cityView)
	private TextView cityView;// 地点
	@ViewInject(R.id.applyNums)
	private TextView applyNums;// 报名人数
	@ViewInject(R.id.recruitBeginTimeView)
	private TextView recruitBeginTimeView;
	@ViewInject(R.id.recruitEndTimeView)
	private TextView recruitEndTimeView;
	@ViewInject(R.id.activityBeginTimeView)
	private TextView activityBeginTimeView;
	@ViewInject(R.id.applyLayout)
	private HorizontalListView applyLayout;// 报名用户容器
	
	/**
	 * Adapter behind applyLayout; listUserImage is never null once ApplyPeople has run.
	 */
	LocalContentImageAdapter imageAdapter;
	List<User> listUserImage;
	//内容
	@ViewInject(R.id.contentfragment)
	private FrameLayout	contentfragment;
	@ViewInject(R.id.tagLayout)
	private LinearLayout tagLayout;
	@ViewInject(R.id.tagLayout2)
	private LinearLayout tagLayout2;
	
	
	
	@ViewInject(R.id.detailLayout)
	private RelativeLayout detailLayout;// 活动详情
	@ViewInject(R.id.detailLineView)
	private View detailLineView;
	@ViewInject(R.id.detailView)
	private TextView detailView;
	
	@ViewInject(R.id.newLayout)
	private RelativeLayout newLayout;// 上周最新
	@ViewInject(R.id.newsLineView)
	private View newsLineView;
	@ViewInject(R.id.newsView)
	private TextView newsView;
	
	@ViewInject(R.id.officialLayout)
	private RelativeLayout officialLayout;// 官方指南
	@ViewInject(R.id.officialLineView)
	private View officialLineView;
	@ViewInject(R.id.officialView)
	private TextView officialView;
	
	@ViewInject(R.id.hotLayout)
	private RelativeLayout hotLayout;// 上周最热
	@ViewInject(R.id.hotLineView)
	private View hotLineView;
	@ViewInject(R.id.hotView)
	private TextView hotView;
	
	@ViewInject(R.id.applyBtnView)
	private TextView applyBtnView;// 报名按钮
	
	@ViewInject(R.id.detailLayout2)
	private RelativeLayout detailLayout2;// 活动详情
	@ViewInject(R.id.detailLineView2)
	private View detailLineView2;
	@ViewInject(R.id.detailView2)
	private TextView detailView2;
	
	@ViewInject(R.id.newLayout2)
	private RelativeLayout newLayout2;// 上周最新
	@ViewInject(R.id.newsLineView2)
	private View newsLineView2;
	@ViewInject(R.id.newsView2)
	private TextView newsView2;
	
	@ViewInject(R.id.officialLayout2)
	private RelativeLayout officialLayout2;// 官方指南
	@ViewInject(R.id.officialLineView2)
	private View officialLineView2;
	@ViewInject(R.id.officialView2)
	private TextView officialView2;
	
	@ViewInject(R.id.hotLayout2)
	private RelativeLayout hotLayout2;// 上周最热
	@ViewInject(R.id.hotLineView2)
	private View hotLineView2;
	@ViewInject(R.id.hotView2)
	private TextView hotView2;
	/**
	 * Selected tab index, 0 to 3. Its initial value of 1 is overwritten by handleClickItem(0)
	 * during initView.
	 */
	private int	currFriendType	= 1;
	/**
	 * Tab content by index: 0 is the HTML detail, and 1 to 3 are share lists for the subject, each
	 * built with the same type number as its index. They are built once and reused on every tab
	 * switch.
	 */
	Fragment[] fragments = new Fragment[4];
	@ViewInject(R.id.activityScrollView)//活动说明
	private ListScrollView activityScrollView;
	/**
	 * Pixel height of 48dp plus the status bar. This is the screen y at which the first tab row
	 * counts as having reached the title area.
	 */
	int tagTopHight ;
	@ViewInject(R.id.activityPlanProgressBar)
	private ProgressBar activityPlanProgressBar;
	
	
	
	@ViewInject(R.id.titleLayout)
	private RelativeLayout titleLayout;// 标题title
	
	
	TribeActivity				activity;
	@ViewInject(R.id.sendShareView)
	private ImageView	 		sendShareView;// 发征集
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		ViewUtils.inject(this);
		// Must be set before initView, which uses it for the container height and for the scroll
		// check.
		tagTopHight = DisplayUtil.dip2px(this, 48)+ DisplayUtil.getStatusBarHeight(this);
		Intent intent = getIntent();
		// initView and initApplyBtnView both read this object, so the launching intent has to
		// carry the "content" extra.
		activity = (TribeActivity) intent.getSerializableExtra("content");
		timestamp = intent.getLongExtra("timestamp", 0);
		initView();
		initApplyBtnView();
	}
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		// Minimum height is the screen height minus tagTopHight and minus 93dp, so the content
		// area keeps at least that height even when a tab's content is short.
		contentfragment.setMinimumHeight(Constants.SCREEN_HEIGHT-tagTopHight-DisplayUtil.dip2px(this, 93));
		fragments[0] = new ActivityDetailFragment(activity.getContext());
		fragments[1] = new ActivityShareFragment(1, activity.getSubjectId());
		fragments[2] = new ActivityShareFragment(2, activity.getSubjectId());
		fragments[3] = new ActivityShareFragment(3, activity.getSubjectId());
		
		// The cover keeps a 718:450 aspect ratio at full display width, using integer division: a
		// 1080px width gives 1080*450/718 = 676px.
		int bHeight = 450;
		int bwidth = 718; 
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth(); 
		int sheight = width * bHeight / bwidth;
		ViewGroup.LayoutParams para;
		para = activityPicImage.getLayoutParams();
		para.height = sheight;
		LogI.w("sheight = "+ sheight, "ActivityInfoActivity");
		activityPicImage.setLayoutParams(para);
		// Cover and head images load asynchronously into their views through the shared
		// ImageLoader.
		ImageLoader.getInstance().displayImage(activity.getPics(), activityPicImage);
		titleView.setText(activity.getTitle());
		cityView.setText(activity.getCity());
		nickName.setText(activity.getNickname());
		applyNums.setText("已有"+ activity.getApplyNums() +"人报名");
		ImageLoader.getInstance().displayImage(activity.getHeadUrl(), userHeadImage);
		// Each date is formatted as month and day, with a caption on a second line.
		recruitBeginTimeView.setText(DateUtil.dateToString(activity.getRecruitBeginTime(), "MM月dd日") + "\n开始招募");
		recruitEndTimeView.setText(DateUtil.dateToString(activity.getRecruitEndTime(), "MM月dd日") + "\n招募结束");
		activityBeginTimeView.setText(DateUtil.dateToString(activity.getActivityBeginTime(), "MM月dd日") + "\n活动开始");
		
		// Progress falls into four bands: 0 before recruiting starts, 10 up to 50 across the
		// recruiting window, 60 up to 100 between the end of recruiting and the activity start,
		// and 100 after that. For example, recruiting from 0 to 100 with timestamp 25 gives
		// 25/100*40 + 10 = 20.
		if (activity.getRecruitBeginTime() > timestamp ) {
			this.activityPlanProgressBar.setProgress(0);
		}else {
			if (activity.getRecruitEndTime() > timestamp) {
				int progress = (int) ( (timestamp - activity.getRecruitBeginTime()  )*1.0f /  (activity.getRecruitEndTime() - activity.getRecruitBeginTime())  *40f) + 10;
				this.activityPlanProgressBar.setProgress(progress);
			}else {
				if (activity.getActivityBeginTime() > timestamp) {
					// Same scaling for the wait before the activity starts: at the halfway point
					// this gives 0.5*40 + 60 = 80.
					int progress = (int) ( (timestamp - activity.getRecruitEndTime() ) *1.0f /  (activity.getActivityBeginTime()  - activity.getRecruitEndTime())   *40f) + 60;
					this.activityPlanProgressBar.setProgress(progress);
				}else {
					this.activityPlanProgressBar.setProgress(100);
				}
			}
		}
		
		// On every scroll, the first tab row's absolute top is compared with tagTopHight. At or
		// above that line the second tab row is shown; below it, the second row is removed from
		// layout with GONE.
		activityScrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				int[] position = new int[2];
				tagLayout.getLocationOnScreen(position);//获取在屏幕上的绝对坐标，直接返回view的左上角的坐标
				if (position[1] - tagTopHight <= 0) {
					tagLayout2.setVisibility(View.VISIBLE);
				}else{
					tagLayout2.setVisibility(View.GONE);
				}
			}
		});
		// The adapter and item listener are attached before tab 0 is selected, which commits the
		// detail fragment.
		ApplyPeople();
		applyLayout.setOnItemClickListener(this);
		handleClickItem(0, true);
		
		/************* 报名发征集显隐状态 *************/
		activityScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e1) {
				// Move dims the share button's background to alpha 50 of 255, and up restores it
				// to 250. Down and all other actions leave it unchanged. Returning false lets the
				// scroll view still consume the event and scroll.
				if (e1.getAction() !=  MotionEvent.ACTION_DOWN) {
					if (MotionEvent.ACTION_MOVE == e1.getAction()) {
						sendShareView.getBackground().setAlpha(50);
					} else if(MotionEvent.ACTION_UP == e1.getAction()){
						sendShareView.getBackground().setAlpha(250);
					}
					
				}
            	return false;
            }
        });
	}
	
	
	
	
	/**
	 * Binds the applied users to the horizontal list. A null list becomes an empty one, so the
	 * adapter always receives a list.
	 */
	private void ApplyPeople() {
		
		listUserImage = activity.getApplyUserList();
		if (listUserImage == null) {
			listUserImage = new ArrayList<User>();
		}
		imageAdapter = new LocalContentImageAdapter(this,
				listUserImage); 
		
		applyLayout.setAdapter(imageAdapter);
		
	}
	/**
	 * Resets all eight tab labels to the dark colour and hides all eight underlines, then
	 * highlights the chosen type's label and underline in both rows, so the two rows stay in step.
	 * type must be 0 to 3 because it indexes fragments; isGetData is not read here.
	 */
	private void handleClickItem(int type, boolean isGetData) {
		currFriendType = type;
		detailView.setTextColor(Color.parseColor("#2a282d"));
		detailLineView.setVisibility(View.GONE);
		newsView.setTextColor(Color.parseColor("#2a282d"));
		newsLineView.setVisibility(View.GONE);
		hotView.setTextColor(Color.parseColor("#2a282d"));
		hotLineView.setVisibility(View.GONE);
		officialView.setTextColor(Color.parseColor("#2a282d"));
		officialLineView.setVisibility(View.GONE);
		
		detailView2.setTextColor(Color.parseColor("#2a282d"));
		detailLineView2.setVisibility(View.GONE);
		newsView2.setTextColor(Color.parseColor("#2a282d"));
		newsLineView2.setVisibility(View.GONE);
		hotView2.setTextColor(Color.parseColor("#2a282d"));
		hotLineView2.setVisibility(View.GONE);
		officialView2.setTextColor(Color.parseColor("#2a282d"));
		officialLineView2.setVisibility(View.GONE);
		if (currFriendType == 0) {
			detailView.setTextColor(Color.parseColor("#FF1B61"));
			detailLineView.setVisibility(View.VISIBLE);
			detailView2.setTextColor(Color.parseColor("#FF1B61"));
			detailLineView2.setVisibility(View.VISIBLE);
		} else if (currFriendType == 1) {
			newsView.setTextColor(Color.parseColor("#FF1B61"));
			newsLineView.setVisibility(View.VISIBLE);
			newsView2.setTextColor(Color.parseColor("#FF1B61"));
			newsLineView2.setVisibility(View.VISIBLE);
		} else if (currFriendType == 2) {
			hotView.setTextColor(Color.parseColor("#FF1B61"));
			hotLineView.setVisibility(View.VISIBLE);
			hotView2.setTextColor(Color.parseColor("#FF1B61"));
			hotLineView2.setVisibility(View.VISIBLE);
		} else if (currFriendType == 3) {
			officialView.setTextColor(Color.parseColor("#FF1B61"));
			officialLineView.setVisibility(View.VISIBLE);
			officialView2.setTextColor(Color.parseColor("#FF1B61"));
			officialLineView2.setVisibility(View.VISIBLE);
		}
		replceFragment(fragments[type]);
	}

	/**
	 * status 1 means applying is open. If the user has not applied, the button is a clickable pink
	 * "+ 报名"; otherwise it is a grey, disabled button labelled by applyStatus 0, 1 or 2. Any other
	 * status gives a grey, disabled button showing "报名结束" if the user has not applied, and
	 * otherwise the applyStatus label, where 0 and 2 both read "下次再来". An applyStatus outside 0 to
	 * 2 keeps the text set in the layout.
	 */
	private void initApplyBtnView() {
		long status = activity.getStatus();
		long isApply = activity.getIsApply();
		long applyStatus = activity.getApplyStatus();
		if (status == 1) {//开始报名
			if (isApply == 0) {//未报名
				this.applyBtnView.setBackgroundColor(Color.parseColor("#FF1B61"));
				this.applyBtnView.setText("+ 报名");
				this.applyBtnView.setClickable(true);
			}else {
				this.applyBtnView.setBackgroundColor(Color.parseColor("#d9d9d9"));
				if (applyStatus == 0) {
					this.applyBtnView.setText("审核中");
				}else{
					if (applyStatus == 1) {
						this.applyBtnView.setText("报名成功");
					}else {
						if (applyStatus == 2) {
							this.applyBtnView.setText("下次再来");
						}
					}
				}
				this.applyBtnView.setClickable(false);
			}
		}else {
			this.applyBtnView.setBackgroundColor(Color.parseColor("#d9d9d9"));
			this.applyBtnView.setClickable(false);
			if (isApply == 0) {//未报名
				this.applyBtnView.setText("报名结束");
			}else {
				if (applyStatus == 0) {
					this.applyBtnView.setText("下次再来");
				}else {
					if (applyStatus == 1) {
						this.applyBtnView.setText("报名成功");
					}else{
						if (applyStatus == 2) {
							this.applyBtnView.setText("下次再来");
						}
					}
				}
			}
		}
	}
	/**
	 * Each tab's layout in both rows maps to the same index. official is 3 and hot is 2, which
	 * matches the order of fragments and of the highlight branches in handleClickItem.
	 */
	@OnClick({ R.id.detailLayout, R.id.newLayout,R.id.officialLayout,R.id.hotLayout,
		R.id.detailLayout2, R.id.newLayout2,R.id.officialLayout2,R.id.hotLayout2,
		R.id.btn_title_request,R.id.userHeadImage, R.id.applyBtnView,R.id.sendShareView})
	private void oiClick(View v) {
		switch (v.getId()) {
		case R.id.detailLayout://按钮索引
		case R.id.detailLayout2:
			handleClickItem(0, true);//索引参数
			break;
		case R.id.newLayout://按钮索引
		case R.id.newLayout2:
			handleClickItem(1, true);//索引参数
			break;
		case R.id.officialLayout://按钮索引
		case R.id.officialLayout2:
			handleClickItem(3, true);//索引参数
			break;
		case R.id.hotLayout://按钮索引
		case R.id.hotLayout2:
			handleClickItem(2, true);//索引参数
			break;
			
		case R.id.btn_title_request://返回
			clickBack();
			break;	
		case R.id.userHeadImage:
			// Opens the organiser's profile.
			viewFriendUser(this, activity.getUserId(), true); // 查看好友
			break;
		case R.id.applyBtnView:
			// Sends the application; the button changes only when the response arrives.
			mHandler();
			break;
		case R.id.sendShareView:
			// Opens the publish screen preset to this activity's subject id and name.
			Intent intent = new Intent(this,PublishActivity.class);
			intent.putExtra("isSubject", 1);
			intent.putExtra("subjectId", activity.getSubjectId());
			intent.putExtra("subjectName", activity.getSubjectName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/** 替换fragment */
	private void replceFragment(Fragment fragment) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		fTransaction.replace(R.id.contentfragment, fragment);
		fTransaction.commit();
	}
	
	private void showFragment(int type) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		fTransaction.hide(fragments[0]).hide(fragments[1]).hide(fragments[2])
				.hide(fragments[3]);
		switch (type) {
		case 0:
			fTransaction.show(fragments[0]).commit();
			break;
		case 1:
			fTransaction.show(fragments[1]).commit();
			break;
		case 2:
			fTransaction.show(fragments[2]).commit();
			break;
		case 3:
			fTransaction.show(fragments[3]).commit();
			break;

		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		return "activityInfoPage";
	}

	/**
	 * Posts activityId and the signed-in user's id, both as strings, to the apply endpoint on
	 * ConfigData.HOST. On failure, the library's message is shown in a toast.
	 */
	private void mHandler() {
		User user = UserService.get(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", "" + activity.getActivityId());
		params.put("userId", ""+ user.getUserId());
		HttpUtils httpUtils = HttpUtil.getInstance(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/tribe/activity/apply.htm", Util.generateRequestParams(params), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ActivityInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// The button changes only when ret is "1" and resultCode is 100 (a success toast,
				// shown as under review), 101 (applying closed) or 102 (already applied, shown as
				// under review). Each of these greys out and disables the button. Any other code
				// leaves the button as it was.
				JSONObject jsonObject = JSONObject.parseObject(response.result);
				if (jsonObject.getString("ret").equals("1")) {
					String resultCode = jsonObject.getString("resultCode");
					if (resultCode.equals("100")) {
						ToastShow("报名成功");
						applyBtnView.setBackgroundColor(Color.parseColor("#d9d9d9"));
						applyBtnView.setClickable(false);
						applyBtnView.setText("审核中");
					}else {
						if (resultCode.equals("101")) {
							ToastShow("报名已结束");
							applyBtnView.setBackgroundColor(Color.parseColor("#d9d9d9"));
							applyBtnView.setClickable(false);
							applyBtnView.setText("报名已结束");
						}else {
							if (resultCode.equals("102")) {
								ToastShow("已经报名");
								applyBtnView.setBackgroundColor(Color.parseColor("#d9d9d9"));
								applyBtnView.setClickable(false);
								applyBtnView.setText("审核中");
							}
						}
					}
				}
				
			}
			@Override
			public void onLoading(long total,long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	/**
	 * Short toast on this activity.
	 */
	private void ToastShow(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
	/**
	 * position indexes the activity's apply user list, which is the list the adapter shows. The
	 * tapped user's profile opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		viewFriendUser(this, activity.getApplyUserList().get(position)
               .getUserId(), true); // 查看好友

	}
}
