/*
 * Builds the share tab once and keeps its view: a pager of four pages (three ListFragments keyed
 * by tag, then one ChannelFragment) under a tab strip that recolours the selected title, plus a
 * publish button gated by login, ban state and level. The list pages are also registered in a
 * static map shared by every instance, which getListFragment reads and onDestroy prunes. For the
 * first three pages the pager position equals the index into TAG_IDS, which refreshData relies on.
 */
package com.beldetor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.constants.ActionConstants;
import com.beldetor.entity.Config;
import com.beldetor.entity.User;
import com.beldetor.service.ConfigService;
import com.beldetor.service.SubjectService;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.ui.share.ChannelFragment;
import com.beldetor.ui.share.ListFragment;
import com.beldetor.ui.share.LongArticleActivity;
import com.beldetor.ui.share.PublishActivity;
import com.beldetor.ui.share.TqAbstractFragment;
import com.beldetor.widget.PagerSlidingTabStrip;
import com.beldetor.widget.PopupWindowPublish;

import java.util.HashMap;
import java.util.Map;

/**
 * Tab 0: the share feeds 动态 (tag -1), 么友圈 (0) and 附近 (-3) as ListFragment pages plus the
 * channel page, and the publish button. The live list pages are found by tag through
 * getListFragment.
 */
public class TqFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	/**
	 * Index i is pager position i and title i, and the channel page sits at index TAG_IDS.length
	 * (3), so TITLES must hold exactly one entry more than TAG_IDS.
	 */
	private static final long[] TAG_IDS = { -1, 0, -3 };
	private static final String[] TITLES = { "动态", "么友圈", "附近", "频道" };
	private static final int SELECT_COLOR = Color.parseColor("#FF1B61");
	/**
	 * Static, so it outlives each fragment; a newer instance registering the same tag overwrites
	 * the older entry.
	 */
	private static Map<Long, ListFragment> listFragments = new HashMap<Long, ListFragment>();

	@ViewInject(R.id.headTitleView)
	private TextView headTitleView;
	@ViewInject(R.id.publishImage)
	private ImageView publishImage;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.viewPager)
	private ViewPager viewPager;

	private TqAbstractFragment[] pages = new TqAbstractFragment[TITLES.length];
	private int currentPage;
	private View view;
	private PopupWindowPublish publishWindow;

	/** The list page of this tag while it is attached, else null. */
	public static ListFragment getListFragment(long tagId) {
		ListFragment fragment = listFragments.get(tagId);
		// isAdded filters out a page that was created but is not attached, so callers get null
		// instead of a detached fragment.
		return fragment != null && fragment.isAdded() ? fragment : null;
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// built once; a later call only detaches the kept view from its old parent
		if (view != null) {
			// On a later call the kept view can still sit in its previous container, and adding a
			// view that already has a parent throws IllegalStateException, so it is detached
			// first.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.tq, null);
			// Must run before any @ViewInject field is used; headTitleView, tabs and viewPager are
			// null until here.
			ViewUtils.inject(this, view);
			headTitleView.setText("弹情");
			initPages();
			// the publish screen's subject picker reads the subject table
			SubjectService.loadSubject(getActivity());
		}
		return view;
	}

	private void initPages() {
		for (int i = 0; i < TAG_IDS.length; i++) {
			ListFragment list = new ListFragment();
			Bundle args = new Bundle();
			// Each list page learns its tag only through this "tagId" argument.
			args.putLong("tagId", TAG_IDS[i]);
			list.setArguments(args);
			list.tqFragment = this;
			pages[i] = list;
			listFragments.put(TAG_IDS[i], list);
		}
		ChannelFragment channel = new ChannelFragment();
		channel.tqFragment = this;
		pages[TAG_IDS.length] = channel;

		// The child fragment manager is used because the pages live inside this fragment.
		viewPager.setAdapter(new TqPagerAdapter(getChildFragmentManager()));
		tabs.setViewPager(viewPager);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setSelectTextColor(SELECT_COLOR);
		// onPageSelected below is reached through the tab strip's listener, not one set on the
		// pager.
		tabs.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
	}

	/** Reloads the page in view (MainActivity calls it when tab 0 is tapped again). */
	public void refreshData() {
		// Positions 0-2 are list pages refreshed with their own tag (position 2 reloads tag -3);
		// position 3 is the channel page.
		if (currentPage < TAG_IDS.length) {
			((ListFragment) pages[currentPage]).refreshData(TAG_IDS[currentPage]);
		} else {
			((ChannelFragment) pages[currentPage]).refreshData();
		}
	}

	@OnClick({ R.id.publishImage })
	private void onClick(View v) {
		checkPublish();
	}

	/** Same checks as a channel's publish button: login, speech ban, then the level for the sex. */
	private void checkPublish() {
		BaseActivity activity = (BaseActivity) getActivity();
		User user = getUser();
		if (user == null) {
			activity.sendBroadcast(new Intent(ActionConstants.ACTION_LOGIN_SHOW));
			return;
		}
		Config config = ConfigService.get(activity);
		// 1 is a timed ban showing the days left, any other nonzero value is the permanent
		// message, and 0 goes on to the level check.
		if (user.getIsBanSpeak() == 1) {
			activity.dialogmsg("您发表的言论被多人举报，您已被禁言，还有DAYS天可以解禁".replace("DAYS", user.getBanSpeakDays() + ""));
		} else if (user.getIsBanSpeak() != 0) {
			activity.dialogmsg("您发表的言论被多人举报，您的设备已被永久禁言");
		} else if (("女".equals(user.getSexName()) && user.getScoreLevel() >= config.getFshareScoreLevel())
				|| ("男".equals(user.getSexName()) && user.getScoreLevel() >= config.getTopicLevel())) {
			showPublishWindow(user);
		} else {
			// A sex name other than 女 or 男 fails both level tests and gets the topic tip; e.g. a
			// woman at level 3 with fshareScoreLevel 5 sees fshareScoreMsg.
			activity.dialogmsg("女".equals(user.getSexName()) ? config.getFshareScoreMsg() : config.getTopicTip());
		}
	}

	/** Photo post (no channel: 么友圈 only) or long article. */
	private void showPublishWindow(final User user) {
		// One listener serves both choices of the popup; the clicked view's id picks the long
		// article or the photo post.
		publishWindow = new PopupWindowPublish(getActivity().getWindow(), getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishWindow.dismiss();
				Intent intent = new Intent(getActivity(),
						v.getId() == R.id.ly_longEssay ? LongArticleActivity.class : PublishActivity.class);
				// 0 marks a post made without a channel.
				intent.putExtra("isSubject", 0);
				intent.putExtra("sex", user.getSex());
				intent.putExtra("scoreLevel", user.getScoreLevel());
				intent.putExtra("isCertified", user.getIsCertified());
				startActivity(intent);
			}
		});
		publishWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private class TqPagerAdapter extends FragmentPagerAdapter {
		TqPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			// Four: the three list pages and the channel page.
			return pages.length;
		}

		@Override
		public Fragment getItem(int position) {
			return pages[position];
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// the page left stops its voice playback (once its view exists)
		if (pages[currentPage].getView() != null) {
			pages[currentPage].stopMediaPlayerInfo();
		}
		currentPage = position;
		for (int i = 0; i < pages.length; i++) {
			// Relies on the strip holding one TextView per page, in page order.
			TextView tab = (TextView) tabs.getTabsContainer().getChildAt(i);
			tab.setTextColor(i == position ? SELECT_COLOR : tabs.getTextColor());
		}
	}

	@Override
	public void onDestroy() {
		for (int i = 0; i < TAG_IDS.length; i++) {
			// Removes only entries that still point at this instance's pages, so a newer
			// TqFragment's registrations survive.
			if (listFragments.get(TAG_IDS[i]) == pages[i]) {
				listFragments.remove(TAG_IDS[i]);
			}
		}
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "TqPage";
	}
}
