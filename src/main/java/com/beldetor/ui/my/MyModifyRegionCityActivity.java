package com.beldetor.ui.my;

/**
 * The cities of the province in extra "region" (see MyModifyRegionActivity).
 */
public class MyModifyRegionCityActivity extends MyModifyRegionActivity {

	@Override
	public String getPageName() {
		return "MyModifyRegionCityPage";
	}
}
