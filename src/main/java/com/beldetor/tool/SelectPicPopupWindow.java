/*
 * Full-screen popup inflated from alert_dialog with five option buttons, a cancel button, four
 * divider views and four marker images. All of these are public fields, so the caller can relabel,
 * hide or mark them after construction. The five options share the caller's listener. Cancel
 * dismisses the popup, and so does a release above the panel.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beldetor.R;

/**
 * 自定义PopupWindow
 */
public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * Looked up once in the constructor; public so callers can change text or visibility after
	 * construction.
	 */
	public Button btn_one, btn_two, btn_three, btn_four, btn_five,
			btn_cancel;
	/**
	 * Marker images beside the first four options; this class only looks them up and never changes
	 * them.
	 */
	public ImageView btn_one_s, btn_two_s, btn_three_s, btn_four_s;
	public View v1, v2, v3, v4;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		btn_one = (Button) mMenuView.findViewById(R.id.btn_one);
		btn_two = (Button) mMenuView.findViewById(R.id.btn_two);
		btn_three = (Button) mMenuView.findViewById(R.id.btn_three);
		btn_four = (Button) mMenuView.findViewById(R.id.btn_four);
		btn_five = (Button) mMenuView.findViewById(R.id.btn_five);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 分割线
		v1 = mMenuView.findViewById(R.id.v1);
		v2 = mMenuView.findViewById(R.id.v2);
		v3 = mMenuView.findViewById(R.id.v3);
		v4 = mMenuView.findViewById(R.id.v4);
		// 标记
		btn_one_s = (ImageView) mMenuView.findViewById(R.id.btn_one_s);
		btn_two_s = (ImageView) mMenuView.findViewById(R.id.btn_two_s);
		btn_three_s = (ImageView) mMenuView.findViewById(R.id.btn_three_s);
		btn_four_s = (ImageView) mMenuView.findViewById(R.id.btn_four_s);

		// Cancel dismisses here instead of going through itemsOnClick, so the caller's listener
		// never receives it.
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		btn_one.setOnClickListener(itemsOnClick);
		btn_two.setOnClickListener(itemsOnClick);
		btn_three.setOnClickListener(itemsOnClick);
		btn_four.setOnClickListener(itemsOnClick);
		btn_five.setOnClickListener(itemsOnClick);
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

			// Compares the release point with pop_layout's top, both in mMenuView coordinates:
			// with the panel starting at y 900, a release at y 400 dismisses and one at 1200 does
			// not.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root, down and move events included,
				// not just the release.
				return true;
			}
		});

	}

}
