package com.beldetor.ui.my;

/**
 * The provinces of the country in extra "region" (see MyModifyRegionActivity).
 */
public class MyModifyRegionProvinceActivity extends MyModifyRegionActivity {

	@Override
	public String getPageName() {
		return "MyModifyRegionProvincePage";
	}
}
