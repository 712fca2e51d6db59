/*
 * Full-screen popup inflated from alert_dialog_delete with one action button and a cancel button.
 * The action button reports to the caller's listener. Cancel dismisses the popup, as does a
 * release above pop_layout.
 */
package com.beldetor.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.beldetor.R;

/**
 * 删除一个item
 *
 */
public class SelectPicPopupWindowDelete extends PopupWindow {

	/**
	 * btn_one is the only view wired to itemsOnClick, so callers can recognise it by this field or
	 * by its view id.
	 */
	public Button btn_one,btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindowDelete(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout root's own layout params are ignored and the
		// window size set below applies.
		mMenuView = inflater.inflate(R.layout.alert_dialog_delete, null);
		btn_one = (Button) mMenuView.findViewById(R.id.btn_one);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		
		// Cancel is handled here and never reaches itemsOnClick.
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		btn_one.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.anim.animbottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top of pop_layout, measured in mMenuView coordinates,
				// dismisses. All touches are consumed.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				// getY() is relative to mMenuView while getTop() is relative to pop_layout's
				// parent, so the test lines up only when pop_layout is a direct child of the root.
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
