package com.beldetor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same clear-button EditText as ClearEditText, under the name the edit screens use.
 */
public class AutoClearEditText extends ClearEditText {

	public AutoClearEditText(Context context) {
		super(context);
	}

	public AutoClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
