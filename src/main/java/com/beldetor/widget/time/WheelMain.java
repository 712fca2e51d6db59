package com.beldetor.widget.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.beldetor.R;

import java.util.Calendar;

/**
 * Year / month / day picker on the view inflated from R.layout.timepicker. The views with ids
 * year, month and day are used when they are NumberPickers; otherwise pickers are created inside
 * them (or in the root view when the id is missing). Months are 0-based as in Calendar.
 */
public class WheelMain {
	private static int START_YEAR = 1900, END_YEAR = 2100;
	/** Screen height, set by the callers; kept for the layout of the picker. */
	public int screenheight;
	private View view;
	private NumberPicker yearPicker, monthPicker, dayPicker;

	public WheelMain() {
	}

	public WheelMain(View view) {
		this.view = view;
	}

	public static void setSTART_YEAR(int startYear) {
		START_YEAR = startYear;
	}

	public static void setEND_YEAR(int endYear) {
		END_YEAR = endYear;
	}

	private NumberPicker picker(int id) {
		View v = view.findViewById(id);
		if (v instanceof NumberPicker) {
			return (NumberPicker) v;
		}
		NumberPicker p = new NumberPicker(view.getContext());
		p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		ViewGroup parent = v instanceof ViewGroup ? (ViewGroup) v : (ViewGroup) view;
		parent.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return p;
	}

	/** Shows the given date; month is 0-11. */
	public void initDateTimePicker(int year, int month, int day) {
		yearPicker = picker(R.id.year);
		monthPicker = picker(R.id.month);
		dayPicker = picker(R.id.day);
		yearPicker.setMinValue(START_YEAR);
		yearPicker.setMaxValue(END_YEAR);
		yearPicker.setValue(Math.max(START_YEAR, Math.min(END_YEAR, year)));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(month + 1);
		dayPicker.setMinValue(1);
		updateDays();
		dayPicker.setValue(Math.max(1, Math.min(dayPicker.getMaxValue(), day)));
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearPicker.setOnValueChangedListener(listener);
		monthPicker.setOnValueChangedListener(listener);
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The chosen date at 00:00 local time, in ms. */
	public long getTime() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
		return c.getTimeInMillis();
	}

	/** Whole years from the birth time (ms) to now. */
	public int getage(long birthTime) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthTime);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return Math.max(age, 0);
	}
}
