/*
 * Result screen opened after a successful certification submit. It only shows its layout and sends
 * the back image to clickBack.
 */
package com.beldetor.ui.certified;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.ui.base.BaseActivity;

public class CertifiedNext4Activity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certified_next4);
		ViewUtils.inject(this);
	}
	
	/**
	 * Only the back image is bound, and any other id falls through the switch unhandled.
	 */
	@OnClick({ R.id.backImage })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backImage:
			clickBack();
			break;
		}
	}

	@Override
	public String getPageName() {
		return "certifiedNext4Page";
	}

}
