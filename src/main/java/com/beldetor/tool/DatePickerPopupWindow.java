/*
 * A full-screen popup holding a DatePicker whose chosen date is kept in the public calendar field.
 * The constructor inflates the layout and wires the cancel button to dismiss. It hands the
 * caller's listener to btn_ok and starts the picker at today, with a listener that writes each
 * change into calendar, so the ok handler can read the result through getCalendar. setCalendar
 * depends on dp being set by the constructor, and it replaces both the field and the picker's
 * change listener. A touch released above the content layout dismisses the popup.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beldetor.R;

import java.util.Calendar;

public class DatePickerPopupWindow extends PopupWindow {
	
	private View mMenuView;
	public ImageView btn_cancel,btn_ok;
	private DatePicker dp;
	public Calendar calendar;
	public Calendar getCalendar() {
		return calendar;
	}
	public void setCalendar(Calendar c) {
		this.calendar = c;
		// The picker now shows the given date, and its listener updates the passed Calendar
		// itself, so the caller's object changes as the user scrolls.
		dp.init(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH),  
            new DatePicker.OnDateChangedListener()  
            {  
                public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth)  
                {  
                	// Calendar.set changes only year, month and day, keeping the time of day.
                	// Month stays zero-based as DatePicker reports it.
                	calendar.set(year, monthOfYear, dayOfMonth);  
                }  
            });
	}
	@SuppressLint("InflateParams")
	public DatePickerPopupWindow(Activity context,OnClickListener itemsOnClick) {  
    	super(context);  
    	LayoutInflater inflater = (LayoutInflater) context  
    				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    	mMenuView = inflater.inflate(R.layout.datepicker_layout,null);  
    	//取消按钮  
    	btn_cancel = (ImageView) mMenuView.findViewById(R.id.btn_cancel);  
    	//取消按钮  
    	btn_cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				//销毁弹出框
				dismiss();  
			}
    	});
    	//设置按钮监听  
    	btn_ok = (ImageView) mMenuView.findViewById(R.id.btn_ok);
    	btn_ok.setOnClickListener(itemsOnClick);
    	//日期选择
    	dp = (DatePicker) mMenuView.findViewById(R.id.dpPicker);
    	dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    	//初始化日期
        calendar = Calendar.getInstance();
        //隐藏日期选择器的第三个选择列
        ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0))
				.getChildAt(2).setVisibility(View.GONE);
        // The listener writes to the field rather than a local, so after setCalendar swaps the
        // field any update goes to the new Calendar.
        dp.init(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH),  
                new DatePicker.OnDateChangedListener()  
                {  
                    public void onDateChanged(DatePicker view, int year,  
                            int monthOfYear, int dayOfMonth)  
                    {  
                    	calendar.set(year, monthOfYear, dayOfMonth);  
                    }  
                });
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
    	initListener();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initListener(){
    	//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
    	mMenuView.setOnTouchListener(new OnTouchListener()
    	{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// getTop is relative to mMenuView, the same frame as event.getY, so only a release
				// above contentLayout dismisses. For example, y 120 against a top of 300 closes
				// the popup. Returning true consumes every touch that reaches the root view.
				int height = mMenuView.findViewById(R.id.contentLayout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
