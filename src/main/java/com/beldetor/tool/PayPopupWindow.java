/*
 * A full-screen popup offering two payment choices, alipayLayout and wxpayLayout. Both report to
 * the single click listener the caller passes in, so that listener must tell them apart by the
 * clicked view. The cancel button only dismisses. As in DatePickerPopupWindow, a touch released
 * above pop_layout dismisses the popup, and every touch reaching the root view is consumed.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.beldetor.R;

public class PayPopupWindow extends PopupWindow {
	
	private View mMenuView;
	public Button  btn_cancel;
	public LinearLayout  alipayLayout,wxpayLayout;
	
	public PayPopupWindow(Activity context,OnClickListener itemsOnClick) {  
    	super(context);  
    	LayoutInflater inflater = (LayoutInflater) context  
    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    	mMenuView = inflater.inflate(R.layout.alert_dialog_pay,null);  
    	//取消按钮  
    	btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
    	//支付宝布局
    	alipayLayout =(LinearLayout) mMenuView.findViewById(R.id.alipayLayout);
    	//微信布局
    	wxpayLayout =(LinearLayout) mMenuView.findViewById(R.id.wxpayLayout);
    	//取消按钮  
    	btn_cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				//销毁弹出框
				dismiss();  
			}
    	});
    	//设置监听  
    	alipayLayout.setOnClickListener(itemsOnClick);
    	// Neither choice dismisses the popup here, so it stays open after a click unless the
    	// passed listener closes it.
    	wxpayLayout.setOnClickListener(itemsOnClick);
    	//设置弹出窗体的View  
    	this.setContentView(mMenuView);  
    	//设置弹出窗体的宽  
    	this.setWidth(LayoutParams.FILL_PARENT);  
    	//设置弹出窗体的高  
    	this.setHeight(LayoutParams.FILL_PARENT);  
    	//设置弹出窗体可点击  
    	this.setFocusable(true);  
    	//设置弹出窗体动画效果  
    	this.setAnimationStyle(R.anim.animbottom); 
    	//实例化一个ColorDrawable颜色为半透明  
    	ColorDrawable dw = new ColorDrawable(0xb0000000);
    	//设置弹出窗体的背景  
    	this.setBackgroundDrawable(dw);  
    	//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
    	mMenuView.setOnTouchListener(new OnTouchListener(){
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			// getTop is relative to mMenuView, matching event.getY, so the comparison uses the
    			// root view's own coordinates.
    			int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
    			int y=(int) event.getY();  
    			if(event.getAction()==MotionEvent.ACTION_UP){  
    				if(y<height){  
    					dismiss();  
    					}  
    				}
    			return true;
    			}
    		});       
		}
}
