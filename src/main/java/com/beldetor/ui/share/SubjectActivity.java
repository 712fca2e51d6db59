/*
 * Hosts two topic lists as tabs in a ViewPager with a tab strip above it. onCreate must call
 * ViewUtils.inject before initView and initTabs, because that call binds the annotated view fields
 * and the back-button handler. The pager adapter builds each SubjectFragment once and keeps it in
 * fragments. onPageSelected records the current tab and recolors the titles, and a tap on the
 * strip asks the current tab's fragment to reset its list half a second later.
 */
package com.beldetor.ui.share;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.widget.PagerSlidingTabStrip;

/**
 * 话题列表界面<br>
 */
public class SubjectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.btn_title_left)
	private ImageView btn_title_left;
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.subjectViewpager)
	private ViewPager subjectViewpager;

	/**
	 * Index of the selected tab, written by onPageSelected and read by TagOnClickListener; it
	 * starts at 0, matching setCurrentItem(0).
	 */
	private int currListFrament;

	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;

	/**
	 * Cache of the two tab fragments. It belongs to this activity instance and is filled lazily by
	 * getItem.
	 */
	SubjectFragment[] fragments = new SubjectFragment[2];

	private TqPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_subject_list);
		ViewUtils.inject(this);
		initView();
		initTabs();
	}

	private void initView() {
		tv_title.setText("话题列表");
	}

	@OnClick(R.id.btn_title_left)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_title_left:
				clickBack();
				break;
			default:
				break;
		}
	}

	private void initTabs() {
		pagerAdapter = new TqPagerAdapter(getSupportFragmentManager());

		subjectViewpager.setAdapter(pagerAdapter);

		tabs.setViewPager(subjectViewpager);

		tabs.setDividerColor(Color.TRANSPARENT);
		
		// Same highlight color that onPageSelected applies to the selected tab.
		tabs.setSelectTextColor(Color.parseColor("#FF1B61"));

		tabs.setOnPageChangeListener(this);

		subjectViewpager.setCurrentItem(0);

		tabs.setOnClickListener(new TagOnClickListener());
	}

	public class TqPagerAdapter extends FragmentPagerAdapter {

		public TqPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 1 gets its own title; position 0, and any position other than 0 or 1, gets
			// the first tab's title.
			if (0 == position) {
				return "热门";
			} else if (1 == position) {
				return "最新";
			} else {
				return "热门";
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			SubjectFragment fragment = null;
			if (position > fragments.length) {
				return null;
			}
			fragment = fragments[position];
			if (fragment != null) {
				return fragment;
			}
			switch (position) {
				case 0:
					fragment = new SubjectFragment(0);
					break;
				case 1:
					fragment = new SubjectFragment(1);
					break;
			}

			fragments[position] = fragment;

			return fragment;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		currListFrament = arg0;
		// Covers both tabs: the selected one gets the highlight color, and the other gets the
		// strip's normal text color.
		for (int i = 0; i < 2; i++) {
			TextView tab = (TextView) tabs.getTabsContainer().getChildAt(i);
			if (i != arg0)
				tab.setTextColor(tabs.getTextColor());
			else
				tab.setTextColor(Color.parseColor("#FF1B61"));
		}
	}

	private class TagOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Waits 500 ms, then reads currListFrament at run time, so the reset goes to whichever
			// tab is current at that moment.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int arg0 = currListFrament;
					fragments[arg0].resetList();
				}
			}, 500);
		}

	}

	@Override
	public String getPageName() {
		return "SubjectPage";
	}
}
