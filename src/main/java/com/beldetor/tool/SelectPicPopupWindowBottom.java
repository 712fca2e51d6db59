/*
 * Full-screen popup built from alert_dialog_bottom: the caller's listener handles btn_one, while
 * the cancel button and releases above the button area dismiss it.
 */
package com.beldetor.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.beldetor.R;

/**
 * Bottom popup with one caller-handled button and a cancel button (alert_dialog_bottom).
 */
public class SelectPicPopupWindowBottom extends PopupWindow {

	/**
	 * Public, so callers can change the button text or its listener after construction.
	 */
	public Button btn_one, btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindowBottom(Activity context, OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_bottom, null);
		btn_one = (Button) mMenuView.findViewById(R.id.btn_one);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_one.setOnClickListener(itemsOnClick);
		setContentView(mMenuView);
		// Both dimensions fill the parent, so the popup's background covers the screen behind the
		// buttons.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// Focusable lets the popup take focus and key input while it is shown.
		setFocusable(true);
		setAnimationStyle(R.anim.animbottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// a tap above the buttons closes the popup
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The release point's y is compared with the top of pop_layout, and only a release
				// above it dismisses; returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}
}
