package com.beldetor.widget.niftydialogeffects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog built in code: optional title, message, custom view and up to two buttons (a
 * button shows only once its text is set). The with... setters chain; show() runs the effect.
 */
public class NiftyDialogBuilder extends Dialog {
	private final LinearLayout root, buttonRow;
	private final TextView titleView, messageView, button1, button2;
	private final FrameLayout customPanel;
	private final View line;
	private Effectstype effect;
	private int duration = 300;

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	private NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackgroundDrawable(bg);

		titleView = text(context, 18, Color.parseColor("#2a282d"));
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(dp(20), dp(16), dp(20), 0);
		messageView = text(context, 16, Color.parseColor("#333333"));
		messageView.setPadding(dp(20), dp(20), dp(20), dp(20));
		customPanel = new FrameLayout(context);
		customPanel.setVisibility(View.GONE);
		root.addView(titleView);
		root.addView(messageView);
		root.addView(customPanel);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#E5E5E5"));
		buttonRow = new LinearLayout(context);
		buttonRow.setVisibility(View.GONE);
		button1 = text(context, 16, Color.parseColor("#FF1B61"));
		button2 = text(context, 16, Color.parseColor("#666666"));
		for (TextView b : new TextView[] { button1, button2 }) {
			b.setPadding(0, dp(12), 0, dp(12));
			buttonRow.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		root.addView(buttonRow);
		line.setVisibility(View.GONE);
		setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView text(Context context, int sp, int color) {
		TextView t = new TextView(context);
		t.setTextSize(sp);
		t.setTextColor(color);
		t.setGravity(Gravity.CENTER);
		t.setVisibility(View.GONE);
		return t;
	}

	private int dp(int v) {
		return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	private static void setText(TextView view, CharSequence text) {
		view.setText(text);
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		setText(titleView, title);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		setText(messageView, message);
		return this;
	}

	/** Left-aligns the message (for long texts such as release notes). */
	public NiftyDialogBuilder messageToLeft() {
		messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.effect = type;
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		setText(button1, text);
		updateButtonRow();
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		setText(button2, text);
		updateButtonRow();
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	/** Puts the given layout, sized width x height px, in the dialog; find its views with findViewById. */
	public NiftyDialogBuilder setCustomView(int layoutResId, int width, int height, Context context) {
		customPanel.removeAllViews();
		View view = LayoutInflater.from(context).inflate(layoutResId, customPanel, false);
		customPanel.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL));
		customPanel.setVisibility(View.VISIBLE);
		return this;
	}

	private void updateButtonRow() {
		boolean any = button1.getVisibility() == View.VISIBLE || button2.getVisibility() == View.VISIBLE;
		buttonRow.setVisibility(any ? View.VISIBLE : View.GONE);
		line.setVisibility(any ? View.VISIBLE : View.GONE);
	}

	@Override
	public void show() {
		super.show();
		if (effect != null) {
			effect.start(root, duration);
		}
	}
}
