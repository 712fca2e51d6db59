/*
 * Base fragment holding public ActivityFragment and TqFragment references, with an empty
 * stopMediaPlayerInfo hook and page name "TqAbstractPage".
 */
package com.beldetor.ui.share;

import com.beldetor.ui.ActivityFragment;
import com.beldetor.ui.TqFragment;
import com.beldetor.ui.base.BaseFragment;

public class TqAbstractFragment extends BaseFragment  {
	public ActivityFragment msgFragment;
	public TqFragment tqFragment;

	public void stopMediaPlayerInfo() {
	}

	@Override
	public String getPageName() {
		return "TqAbstractPage";
	}
}
