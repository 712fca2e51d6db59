/*
 * Shared base of the choice popups. It inflates the given popup layout, fills its ListView through
 * an inner adapter that shows getName of each item and marks the row at currPosition, and hands
 * the OK button to the caller, who then reads getCurrPosition. Subclasses supply the two layouts
 * and getName.
 */
package com.beldetor.tool;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetor.R;

import java.util.List;

/**
 * Bottom popup with a single-choice list and an OK button (R.id.btn_ok, handed to the caller's
 * listener). A tap selects a row, a tap on the selected row clears it; -1 is no choice.
 */
abstract class SingleChoicePopupWindow<T> extends PopupWindow {

	private final List<T> list;
	private final LayoutInflater inflater;
	private final int itemLayout;
	private final BaseAdapter adapter;
	/**
	 * Index of the chosen row, or -1. No range check is made, and a value that matches no row
	 * leaves every mark hidden.
	 */
	private int currPosition = -1;

	SingleChoicePopupWindow(Activity context, OnClickListener itemsOnClick, List<T> list, int layout, int itemLayout) {
		super(context);
		this.list = list;
		this.itemLayout = itemLayout;
		inflater = LayoutInflater.from(context);
		final View menuView = inflater.inflate(layout, null);
		menuView.findViewById(R.id.btn_ok).setOnClickListener(itemsOnClick);
		ListView listView = (ListView) menuView.findViewById(R.id.listView);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// The adapter reads the list field on each call, so a null list shows an empty
				// popup instead of failing.
				return SingleChoicePopupWindow.this.list == null ? 0 : SingleChoicePopupWindow.this.list.size();
			}

			@Override
			public T getItem(int position) {
				return SingleChoicePopupWindow.this.list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Row views are recycled; each row layout needs an itemName TextView and an
					// isSelected view, and both are reset on every call.
					convertView = inflater.inflate(SingleChoicePopupWindow.this.itemLayout, parent, false);
				}
				((TextView) convertView.findViewById(R.id.itemName)).setText(getName(getItem(position)));
				// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
				// marked.
				convertView.findViewById(R.id.isSelected).setVisibility(position == currPosition ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrPosition(position == currPosition ? -1 : position);
			}
		});
		setContentView(menuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.anim.animbottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// A release above the list closes the popup without a choice being confirmed.
		menuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						&& event.getY() < menuView.findViewById(R.id.pop_layout).getTop()) {
					dismiss();
				}
				return true;
			}
		});
	}

	abstract String getName(T item);

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
		// Rebinding the visible rows moves the mark; calling this directly lets a caller preselect
		// a row before showing the popup.
		adapter.notifyDataSetChanged();
	}

	public int getCurrPosition() {
		return currPosition;
	}
}
