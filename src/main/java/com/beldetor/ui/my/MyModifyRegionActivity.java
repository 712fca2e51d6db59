/*
 * A single screen class serves every level of the region picker. Without a "region" extra it lists
 * the countries from RegionUtil.loadLocList and shows the user's current address. With one, it
 * lists that region's locations under its name. Each instance joins RegionService.activityList on
 * create and leaves it on destroy, so the list holds the picker screens that are open. The user's
 * current choice, found by RegionService.getSelectedRegion, is scrolled into view.
 */
package com.beldetor.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.adapter.RegionAdapter;
import com.beldetor.entity.Region;
import com.beldetor.entity.User;
import com.beldetor.service.RegionService;
import com.beldetor.service.UserService;
import com.beldetor.tool.RegionUtil;
import com.beldetor.ui.base.BaseActivity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 修改地区: the countries of region.json. RegionAdapter opens the province / city screens (this
 * screen with extra "region", listing its children) and saves a leaf through RegionService.save,
 * which finishes every screen in RegionService.activityList.
 */
public class MyModifyRegionActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before anything else and removed in onDestroy; the list is what lets a save close
		// the whole picker stack.
		RegionService.activityList.add(this);
		Region region = (Region) getIntent().getSerializableExtra("region");
		User user = UserService.get(this);
		List<Region> list;
		if (region == null) {
			setContentView(R.layout.my_modify_region);
			((TextView) findViewById(R.id.tv_title)).setText("选择地区");
			// A missing user or a blank address shows the not-set text instead of an address.
			String address = user == null ? null : user.getAddress();
			((TextView) findViewById(R.id.my_position)).setText("当前地区：" + (StringUtils.isBlank(address) ? "未设置" : address));
			list = RegionUtil.loadLocList(this);
		} else {
			setContentView(R.layout.my_modify_region_select);
			((TextView) findViewById(R.id.tv_title)).setText(region.getName());
			list = region.getLocations();
		}
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lv);
		listView.setAdapter(new RegionAdapter(this, list));
		// user may be null here and is passed through as is; a match scrolls the list so that the
		// selected entry is at the top.
		Region selected = RegionService.getSelectedRegion(list, user);
		if (selected != null) {
			listView.setSelection(list.indexOf(selected));
		}
	}

	@Override
	public void onClick(View v) {
		clickBack();
	}

	@Override
	protected void onDestroy() {
		RegionService.activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "MyModifyRegionPage";
	}
}
