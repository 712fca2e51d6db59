/*
 * Dialog whose layout is chosen by the caller; the layout is set in onCreate, and its message text
 * view is looked up there.
 */
package com.beldetor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.beldetor.R;

public class LoadingDialog extends Dialog {
	private TextView message;
	private int Id;
	
	public LoadingDialog(Context context, int theme,int layout) {
		super(context, theme);
		this.Id=layout;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Id);

		message = (TextView) findViewById(R.id.message_loading);

	}
	
	/**
	 * message stays null until onCreate has run, so calling this earlier throws
	 * NullPointerException.
	 */
	public void setText(String string){
		message.setText(string);
	}
}
