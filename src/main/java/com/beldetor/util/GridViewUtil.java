/*
 * GridView that, when its constructor flag isMove is false, drops every move touch event before
 * normal dispatch; all other events pass through unchanged.
 */
package com.beldetor.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewUtil extends GridView {

	private boolean isMove;

	public GridViewUtil(Context context, boolean isMove) {
        super(context);
        this.isMove = isMove;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && isMove == false) {
			// Returning true consumes the move without dispatching it, so neither scrolling nor
			// child views see it.
			return true;
		}else{
			return super.dispatchTouchEvent(event);
		}
	}
}
