/*
 * Full-screen popup with a dimmed backdrop, built from the dialog_publish layout, which holds two
 * option rows inside an inner panel, ly_mpop. The constructor inflates the layout, gives both rows
 * the caller's click listener, and puts a touch listener on the root view that dismisses the popup
 * when a touch lands outside the panel.
 */
package com.beldetor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.beldetor.R;

public class PopupWindowPublish extends PopupWindow {
	public Context ctx;
	public View mMenuView;
	public LinearLayout ly_photo;//照片
	public LinearLayout ly_longEssay;//长文
	public RelativeLayout rl_dismiss;
	public LinearLayout ly_mpop;

	public PopupWindowPublish(Window window, Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.ctx = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the layout's root layout params are dropped; the size comes from
		// setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.dialog_publish, null);
		ly_photo = (LinearLayout) mMenuView.findViewById(R.id.ly_photo);
		ly_longEssay = (LinearLayout) mMenuView.findViewById(R.id.ly_longEssay);
		rl_dismiss = (RelativeLayout) mMenuView.findViewById(R.id.rl_dismiss);
		ly_mpop = (LinearLayout) mMenuView.findViewById(R.id.ly_mpop);

		// 设置弹出窗口的可视范围
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高度
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置窗体可聚集
		this.setFocusable(true);
		// 透明区域点击，窗体消失
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 0xb0000000 is black at alpha 0xb0 (176 of 255), which dims the screen behind the panel.
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// x2 and y2 are the touch offsets from ly_mpop's top-left corner, e.g. a touch at
				// x 30 with ly_mpop at x 10 gives 20.
				int location[] = new int[2];
				int origin[] = new int[2];
				v.getLocationInWindow(origin);
				// Event coordinates are relative to v, so adding v's window origin puts them in
				// window coordinates, the same space as ly_mpop's location.
				int x1 = (int) event.getX() + origin[0];
				int y1 = (int) event.getY() + origin[1];
				ly_mpop.getLocationInWindow(location);
				int x2 = x1 - location[0];
				int y2 = y1 - location[1];
				Log.w("nn", "sum = " + (x2 + y2));
				// Only a touch outside ly_mpop's bounds closes the popup.
				if (x2 < 0 || y2 < 0 || x2 >= ly_mpop.getWidth()
						|| y2 >= ly_mpop.getHeight()) {
					dismiss();
				}
				// Returning true for every event keeps the rest of the gesture (move, up) coming
				// to this listener.
				return true;
			}
		});
		// 为按钮绑定监听器
		ly_photo.setOnClickListener(itemsOnClick);
		// Both rows share one listener, so the caller must tell them apart by view id.
		ly_longEssay.setOnClickListener(itemsOnClick);
	}
}
