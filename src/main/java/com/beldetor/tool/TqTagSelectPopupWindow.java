/*
 * Tag choice popup built on the shared single-choice window, using the tag dialog and row layouts.
 */
package com.beldetor.tool;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.beldetor.R;
import com.beldetor.entity.ShareTag;

import java.util.ArrayList;

/** Channel (tag) choice of the publish screens. */
public class TqTagSelectPopupWindow extends SingleChoicePopupWindow<ShareTag> {

	public TqTagSelectPopupWindow(Activity context, OnClickListener itemsOnClick, ArrayList<ShareTag> tagList) {
		super(context, itemsOnClick, tagList, R.layout.tq_tag_select_dialog, R.layout.tq_tag_select_item);
	}

	@Override
	String getName(ShareTag item) {
		// The tag name is shown as is, with no hash signs as the subject popup adds.
		return item.getTagName();
	}
}
