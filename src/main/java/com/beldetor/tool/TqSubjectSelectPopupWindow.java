/*
 * Subject choice popup built on the shared single-choice window, with its own dialog and row
 * layouts.
 */
package com.beldetor.tool;

import android.app.Activity;
import android.view.View.OnClickListener;

import com.beldetor.R;
import com.beldetor.entity.Subject;

import java.util.ArrayList;

/** Subject (topic) choice of the publish screen. */
public class TqSubjectSelectPopupWindow extends SingleChoicePopupWindow<Subject> {

	public TqSubjectSelectPopupWindow(Activity context, OnClickListener itemsOnClick, ArrayList<Subject> subjectList) {
		super(context, itemsOnClick, subjectList, R.layout.tq_subject_select_dialog, R.layout.tq_subject_select_item);
	}

	@Override
	String getName(Subject item) {
		// Each name is shown between hash signs, e.g. Food becomes #Food#.
		return "#" + item.getSubjectName() + "#";
	}
}
