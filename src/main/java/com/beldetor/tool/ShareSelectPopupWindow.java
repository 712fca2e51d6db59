/*
 * Full-screen share popup inflated from tq_share_dialog with seven text buttons (five share
 * targets, collect and report), each reporting to the caller's listener. A tap on btnShareLayout
 * itself, or a release above contentShareLayout, dismisses the popup. The constructor calls
 * initListener last to attach the touch listener, after the content view and window settings are
 * in place.
 */
package com.beldetor.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.R;

/**
 * 自定义分享PopupWindow
 * 
 * @ClassName: ShareSelectPopupWindow
 * 
 */
public class ShareSelectPopupWindow extends PopupWindow {

	/**
	 * 根视图
	 */
	private View mMenuView;
	/**
	 * 点击区域
	 */
	private LinearLayout btnLayout;
	/**
	 * QQ按钮
	 */
	public TextView btn_share_qq;
	/**
	 * QQ空间按钮
	 */
	public TextView btn_share_qq_space;
	/**
	 * 微信按钮
	 */
	public TextView btn_share_wx;
	/**
	 * 朋友圈按钮
	 */
	public TextView btn_share_wx_friend;
	/**
	 * 新浪微博
	 */
	public TextView btn_share_sina;
	/**
	 * 收藏
	 */
	public TextView btn_addCollect;
	/**
	 * 我要举报
	 */
	public TextView btn_informant;

	/**
	 * 分享构造函数
	 * 
	 * @param context
	 * @param itemsOnClick
	 */
	@SuppressLint("InflateParams")
	public ShareSelectPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		// 导入布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 设置根视图
		mMenuView = inflater.inflate(R.layout.tq_share_dialog, null);
		// 点击区域
		btnLayout = (LinearLayout) mMenuView.findViewById(R.id.btnShareLayout);
		// Only clicks on btnLayout itself dismiss; share buttons inside it that have their own
		// listeners take their clicks first.
		btnLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击收回
				dismiss();
			}
		});
		// QQ按钮
		btn_share_qq = (TextView) mMenuView.findViewById(R.id.btn_share_qq);
		// All seven buttons share one listener, so the caller must tell them apart by view or view
		// id.
		btn_share_qq.setOnClickListener(itemsOnClick);

		// qq空间按钮
		btn_share_qq_space = (TextView) mMenuView
				.findViewById(R.id.btn_share_qq_space);
		btn_share_qq_space.setOnClickListener(itemsOnClick);

		// 微信按钮
		btn_share_wx = (TextView) mMenuView.findViewById(R.id.btn_share_wx);
		btn_share_wx.setOnClickListener(itemsOnClick);

		// 微信朋友圈按钮
		btn_share_wx_friend = (TextView) mMenuView
				.findViewById(R.id.btn_share_wx_friend);
		btn_share_wx_friend.setOnClickListener(itemsOnClick);

		// 新浪微博
		btn_share_sina = (TextView) mMenuView.findViewById(R.id.btn_share_sina);
		btn_share_sina.setOnClickListener(itemsOnClick);

		// 收藏
		btn_addCollect = (TextView) mMenuView.findViewById(R.id.btn_addCollect);
		btn_addCollect.setOnClickListener(itemsOnClick);

		// 我要举报
		btn_informant = (TextView) mMenuView.findViewById(R.id.btn_informant);
		btn_informant.setOnClickListener(itemsOnClick);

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

		// Runs once every view has been looked up; the listener needs only mMenuView, which the
		// inflation above set.
		initListener();
	}

	/**
	 * 注册点击监听
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initListener() {
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The cutoff is contentShareLayout's top within its parent: with the panel
				// starting at 800, a release at y 300 dismisses and one at 900 does not.
				int height = mMenuView.findViewById(R.id.contentShareLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root, so none is passed on.
				return true;
			}
		});
	}
}
