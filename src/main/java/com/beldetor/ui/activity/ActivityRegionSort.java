/*
 * Draws 27 labels in equal horizontal bands over the view's height and maps a touch's Y position
 * to a band index. choose holds the highlighted index, with -1 meaning none; touching sets it,
 * lifting or cancelling resets it and hides the preview TextView.
 */
package com.beldetor.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter sidebar ("A".."Z", "#") of the city list. Touching or dragging over it reports the
 * letter under the finger once per change and shows it in the given TextView until release.
 */
public class ActivityRegionSort extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int choose = -1;

	public ActivityRegionSort(Context context) {
		this(context, null);
	}

	public ActivityRegionSort(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Band height is the view height / 27; the text is capped at 80% of both the band and the
		// width.
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF1B61") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// ascent is negative and descent positive, so subtracting their half-sum centres the
			// glyph vertically in its band.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		setBackgroundColor(Color.parseColor("#22000000"));
		// E.g. height 540 and y 205 give 205/540*27 = 10.25, so index 10, "K"; the int cast
		// truncates toward zero, so y just above the top still gives 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Skipping an unchanged index keeps the callback to one call per band while the finger
		// moves inside it.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returning true for ACTION_DOWN is what lets the following MOVE and UP events reach this
		// view.
		return true;
	}
}
