/*
 * Shows a month calendar as a swipeable pager of seven-column grids, lets the user pick a day of
 * the shown month, and marks the days the server reports as activity days. Page 500 is the month
 * that was current at creation, and each page's year and month are derived from its distance to
 * that page. Each page selection updates the title and posts a request for that month. The reply
 * is parsed into a date map and passed through a handler on the main thread, which pushes it into
 * the current page's adapter. Tapping a day of the shown month broadcasts its date and closes the
 * screen.
 */
package com.beldetor.ui.activity.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.config.ConfigData;
import com.beldetor.tool.DatePickerPopupWindow;
import com.beldetor.tool.HttpUtil;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.DateUtil;
import com.beldetor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class CalendarActivity extends BaseActivity {
	
	@ViewInject(R.id.calendarTitle)
	private TextView calendarTitle;// 日历标题
	@ViewInject(R.id.calendarOFF)
	private TextView calendarOFF;// 关闭
	@ViewInject(R.id.calendarToday)
	private ImageView calendarToday;// 今天
	@ViewInject(R.id.viewpager)
	private MyViewPager viewPager; // 滑动控件

	/**
	 * Year, month and day are captured once at creation. They anchor page 500 and the today
	 * marker, and are not updated while the screen stays open.
	 */
	private int currentYear;
	private int currentMonth;
	public int currentDay;
	
	/**
	 * Message code that tells the handler the activity days have been parsed and should be
	 * applied.
	 */
	private final int LOAD_ACTIVITY_DAYS = 1;
	
	public MyPagerAdapter pagerAdapter = null;
	private GridView gridView = null;
	/**
	 * Reassigned by every initCalendarView call, including calls for off-screen neighbour pages,
	 * and then by setPrimaryItem. It holds the adapter of the page on screen only after the pager
	 * has picked its primary item.
	 */
	public CalendarAdapter adapter = null;
	private GridView currentView = null;
	
	/**
	 * Keyed by page position. A list is stored only when initCalendar succeeds, so a failed build
	 * is retried the next time that page is instantiated.
	 */
	private Map<Integer, List<DateInfo>> calendarMap = new HashMap<Integer, List<DateInfo>>();// 用于滑动到之前划过的日期的时候可以不用再次计算，直接拿来用
	
	/**
	 * Index of the selected page. It starts in the middle of the 1000 pages so the user can move
	 * months in either direction.
	 */
	private int currentPosition = 500;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");// 标题
	private DatePickerPopupWindow datePickerPopupWindow;
	/**
	 * Used as a set of yyyy-MM-dd activity dates, with each date stored as both key and value. It
	 * is replaced by a new map on every successful response, and the new map stays empty when ret
	 * is not 1.
	 */
	private Map<String, String> activityDayMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		ViewUtils.inject(this);
		// initData must run before initView, which uses the current year and month for the title,
		// the page mapping and the first request.
		initData();
		initView();
		initDatePickerPopupWindow();
	}
	
	private void initData() {
		this.currentYear = TimeUtils.getCurrentYear();
		this.currentMonth = TimeUtils.getCurrentMonth();
		this.currentDay = TimeUtils.getCurrentDay();
	}
	
	private void initView() {
		pagerAdapter = new MyPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The current item is set before the listener is attached, so no onPageSelected fires for
		// page 500. That is why initView ends by requesting the first month directly.
		viewPager.setCurrentItem(currentPosition);
		viewPager.setPageMargin(0);

		calendarTitle.setText(String.format("%04d年%02d月", currentYear, currentMonth));

		// 监听，当左右滑动显示的月份时，所显示月份的gridView的id是从initCalendarView(int position)传递过来的
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				int year = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "year");
				int month = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "month");
				calendarTitle.setText(String.format("%04d年%02d月", year, month));
				// Requests the activity dates of the newly shown month. The reply reaches the grid
				// only through the handler.
				getActivityDates(year, month);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		getActivityDates(currentYear, currentMonth);
	}
	
	private GridView initCalendarView(final int position) {
		int calculateYear = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "year");
		int calculateMonth = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "month");
		String date = TimeUtils.getFormatDate(calculateYear, calculateMonth);
		
		List<DateInfo> calculateList = null;
		calculateList = calendarMap.get(position);
		if (calculateList == null) {
			try {
				calculateList = TimeUtils.initCalendar(date, calculateMonth);
				calendarMap.put(position, calculateList);
			} catch (Exception e) {
			}
		}
		
		gridView = new GridView(this);
		// The same today string is passed to every page's adapter, so only the page whose month
		// contains today finds a matching cell by string equality.
		adapter = new CalendarAdapter(this, calculateList, TimeUtils.getFormatDate(currentYear, currentMonth, currentDay));
		gridView.setAdapter(adapter);
		gridView.setNumColumns(7);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setGravity(Gravity.CENTER);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click's position parameter shadows the page position. The date list is
				// therefore looked up by currentPosition, the page on screen, and the cell index
				// is bounds-checked against it.
				List<DateInfo> dateList = calendarMap.get(currentPosition);
				if ((dateList == null || position >= dateList.size()) || position < 0) {
					return;
				}
				DateInfo info = dateList.get(position);
				// Padding cells from neighbouring months ignore taps. A day of the shown month is
				// sent out as a broadcast carrying its formatted date, and the screen then closes.
				if (info.isThisMonth()) {
					Intent intent = new Intent("com.beldetor.ACTION_ACTIVITY_SELECT_DATE");
					intent.putExtra("dateFormat", info.getDateFormat());
					sendBroadcast(intent);
					finish();
				}
			}
		});
		return gridView;
	}

	@OnClick({R.id.calendarTitle, R.id.calendarOFF, R.id.calendarToday})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendarTitle:// 选择日期控件
			// The picker always opens on the real current date, not on the month being shown.
			datePickerPopupWindow.setCalendar(Calendar.getInstance());
			datePickerPopupWindow.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.calendarToday:// 返回今天
			// The check avoids a needless smooth scroll when the starting month is already shown.
			if (currentPosition != 500) {
				currentPosition = 500;
				viewPager.setCurrentItem(currentPosition, true);
			}
			break;
		case R.id.calendarOFF:// 关闭
			clickBack();
			break;
		}
	}
	
	private void initDatePickerPopupWindow() {
		datePickerPopupWindow = new DatePickerPopupWindow(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Calendar.MONTH is zero-based, hence the +1 to match the 1-based months used
					// everywhere else here.
					String toDate = TimeUtils.getFormatDate(datePickerPopupWindow.calendar.get(Calendar.YEAR), datePickerPopupWindow.calendar.get(Calendar.MONTH) + 1);
					String nowDate = TimeUtils.getFormatDate(currentYear, currentMonth);
					
					int space = TimeUtils.getMonthSpace(nowDate, toDate);
					// The page is 500 plus the month difference, e.g. 3 months ahead gives page
					// 503 and the starting month gives page 500.
					if (currentPosition != 500 + space) {
						currentPosition = 500 + space;
						viewPager.setCurrentItem(currentPosition, true);
					}
				} catch (Exception e) {
				}
				// The popup is dismissed even when building the dates or the month difference
				// throws, and in that case the pager stays where it was.
				datePickerPopupWindow.dismiss();
			}
		});
	}
	
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Starting at 500, this allows 500 months back (to page 0) and 499 forward (to page
			// 999).
			return 1000;// 最多滑动1000次
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView gridView = initCalendarView(position);
			gridView.setId(position);
			container.addView(gridView);
			return gridView;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The pager calls this for the page it treats as current. It keeps adapter pointing at
			// the grid the handler should update.
			currentView = (GridView) object;
			adapter = (CalendarAdapter) currentView.getAdapter();
		}
	}
	
	private void getActivityDates(int year, int monty) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("year", String.valueOf(year));
		paramsMap.put("month", String.valueOf(monty));
		RequestParams params = Util.generateRequestParams(paramsMap);
		HttpUtils http = HttpUtil.getInstance(this);
		if (http != null){
			http.send(HttpRequest.HttpMethod.POST, ConfigData.HOST + "/tribe/activity/getActivityDates.htm", params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
								String code = jsonObject.getString("ret");// 返回码
								// A fresh map replaces the old one before the return code is
								// checked, so a reply whose ret is not 1 clears all markers.
								activityDayMap = new HashMap<String, String>();
								if (code.equals("1")) {
									JSONArray jsonArray = jsonObject.getJSONArray("activityDays");
									if (jsonArray != null && jsonArray.size() > 0){
										for (int i = 0; i < jsonArray.size(); i++) {
											// Each array entry is read as a long and formatted as
											// yyyy-MM-dd. A non-numeric entry throws and ends the
											// loop, but the dates added before it are kept.
											String dateStr = DateUtil.dateToString(Long.valueOf(jsonArray.get(i).toString()), "yyyy-MM-dd");
											activityDayMap.put(dateStr, dateStr);
										}
									}
								} else {
									String msg = jsonObject.getString("msg");
									showToast(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The message is sent outside the try, so the grid is refreshed even
							// after a parse error. On failure no message is sent and the previous
							// markers stay.
							handler.sendEmptyMessage(LOAD_ACTIVITY_DAYS);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if(HttpUtil.detect(CalendarActivity.this)){
								showToast("连接中，请稍后！");
							}else{
								showToast("请检查你的网络");
							}
						}
					});
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case LOAD_ACTIVITY_DAYS:
					// Runs on the main thread, where changing the adapter is allowed. The adapter
					// is notified so the visible cells redraw with their markers.
					adapter.setActivityDays(activityDayMap);
					break;
			}
		}
	};

	@Override
	public String getPageName() {
		return "activityDatePage";
	}
	
}
