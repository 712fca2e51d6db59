package com.beldetor.ui.friend;

import android.os.Bundle;

import com.beldetor.config.ConfigData;
import com.beldetor.ui.LmzUrlActivity;

/** Frequently asked questions of the official chat: the FAQ web page of the app's site. */
public class SysFAQActivity extends LmzUrlActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", ConfigData.WEB_APP_URL + "page/faq.htm");
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getPageName() {
		return "SysFAQPage";
	}
}
