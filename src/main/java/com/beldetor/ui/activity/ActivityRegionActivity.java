/*
 * A region picker screen. It shows the city passed in the "selectCity" extra, or "全国" when that
 * extra is missing or empty. Below that are a letter-indexed region list built by RegionUtil and
 * the city from the location the application has stored. Taps on the country row or the
 * current-city view hand a city string straight to RegionService.shared. The location row first
 * posts province, city and district to the server's replaceRegion endpoint and then passes on the
 * city in the reply. Both the title back button and the hardware back key go to clickBack.
 */
package com.beldetor.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.adapter.ActivitySelectRegionAdapter;
import com.beldetor.config.ConfigApplication;
import com.beldetor.config.ConfigData;
import com.beldetor.service.RegionService;
import com.beldetor.tool.CustomListView;
import com.beldetor.tool.HttpUtil;
import com.beldetor.tool.RegionUtil;
import com.beldetor.tool.UIHelper;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ActivityRegionActivity extends BaseActivity implements View.OnClickListener
{
	//标题栏中相关参数
	@ViewInject(R.id.btn_title_left)
	private ImageView btn_title_left;
    private ActivitySelectRegionAdapter regionAdapter;
	@ViewInject(android.R.id.list)
	private CustomListView list;
	@ViewInject(R.id.activitySortDialog)
	private TextView activitySortDialog;
	@ViewInject(R.id.activityRegionSidrbar)
	private ActivityRegionSort activityRegionSidrbar;
	private String selectCity;
	@ViewInject(R.id.currCityView)
	private TextView currCityView;
	
	@ViewInject(R.id.locationCityLayout)
	private LinearLayout locationCityLayout;
	@ViewInject(R.id.locationCityView)
	private TextView locationCityView;
	
	/**
	 * Set once from ConfigApplication in initLocation and possibly null; read only through the
	 * hasLocation guard.
	 */
	private BDLocation location;
	/**
	 * True only when initLocation found a stored location, so the location row does nothing
	 * without one.
	 */
	private boolean hasLocation = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_region);
		ViewUtils.inject(this);
		// May be null when the extra is absent; initView then falls back to the nationwide label.
		selectCity = getIntent().getStringExtra("selectCity");
		initView();
		initLocation();
		// Registers this screen in RegionService's shared list right after setup.
		RegionService.activityList.add(this);
	}
	
	private void initView(){
		if(null!=selectCity&&!"".equals(selectCity)){
			currCityView.setText(selectCity);
		}else{
			currCityView.setText("全国");
		}
		
		regionAdapter = new ActivitySelectRegionAdapter(mContext,RegionUtil.loadCnPyLocList(this));
        list.setAdapter(regionAdapter);
        activityRegionSidrbar.setTextView(activitySortDialog);
        // Dragging on the sidebar jumps the list to the first region under the touched letter.
        activityRegionSidrbar.setOnTouchingLetterChangedListener(new ActivityRegionSort.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // Only the first character of the letter is used; -1 means no region starts with
                // it, and the list then stays where it is.
                int position = regionAdapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    // Header rows come before adapter rows, so the offset is added. A section at
                    // adapter position 5 with one header selects row 6.
                    list.setSelection(position + list.getHeaderViewsCount());
                }
            }
        });
	}

	@OnClick({R.id.btn_title_left,R.id.locationCityLayout,R.id.countryLayout,R.id.currCityView})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			clickBack();
			break;
		case R.id.countryLayout:
			// The country row passes an empty city rather than a name.
			RegionService.shared(ActivityRegionActivity.this, "");
			break;
		case R.id.currCityView:
			RegionService.shared(ActivityRegionActivity.this, this.selectCity);
			break;
		case R.id.locationCityLayout:
			if(hasLocation){
				// Without a location the tap is ignored and no request is made.
				this.replaceRegion(location.getProvince(), location.getCity(), location.getDistrict());
			}
			break;
		}
		
	}
	
	private void initLocation(){
		location = ConfigApplication.getInstance().getLocation();
		if(null!=location){
			hasLocation = true;
			// Every "市" character is removed from the displayed city name; the stored location
			// keeps the full name.
			locationCityView.setText(location.getCity().replace("市", ""));
		}
	}
	private void replaceRegion(String province,String city,String district){
		Map<String, String> map = new HashMap<String, String>();
		map.put("province", province);
		map.put("city", city);
		map.put("district", district);
		map.put("rtype", "1");
		HttpUtils httpUtils = HttpUtil.getInstance(ActivityRegionActivity.this);
		// If no client is returned, nothing is sent and the user gets no feedback.
		if (null != httpUtils)
			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					ConfigData.HOST + "/region/replaceRegion.htm",
					Util.generateRequestParams(map),
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = JSONObject
										.parseObject(responseInfo.result);
								// Only ret "1" proceeds; the city comes from the nested regionInfo
								// object in the reply. Any other ret shows the server's msg text.
								if (jsonObject.getString("ret").equals("1")) {
									String city = String.valueOf(((Map<String, String>)jsonObject.get("regionInfo")).get("city"));
									RegionService.shared(ActivityRegionActivity.this, city);
								} else {
									String msg = jsonObject.getString("msg");
									showToast(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							UIHelper.closeLoadingDialog();
							// HttpUtil.detect picks which message to show after a failed request.
							if (HttpUtil.detect(ActivityRegionActivity.this)) {
								showToast("连接中，请稍后！");
							} else {
								showToast("请检查你的网络");
							}
						}

					});
	}

	@Override
	public String getPageName() {
		return "ActivityRegionPage";
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key is routed to clickBack instead of the default handling, and the method
		// returns false for it; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack();
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	
	
}
