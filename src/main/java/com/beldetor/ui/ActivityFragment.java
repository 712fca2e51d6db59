/*
 * Shows three activity-list pages (ActivityTypeFragment) in a ViewPager with a tab strip, plus a
 * city selector and a date button in the header. The pages live in a static array that the pager
 * adapter, the date broadcast receiver, the city check in onResume and the tab-strip click all
 * read. A date broadcast or a changed stored city is pushed into all three pages, but only the
 * visible page, tracked in currListFrament by onPageSelected, is told to reload. The root view is
 * inflated once and reused on later onCreateView calls.
 */
package com.beldetor.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.beldetor.R;
import com.beldetor.entity.User;
import com.beldetor.ui.activity.ActivityRegionActivity;
import com.beldetor.ui.activity.ActivityTypeFragment;
import com.beldetor.ui.activity.calendar.CalendarActivity;
import com.beldetor.ui.base.BaseFragment;
import com.beldetor.util.DateUtil;
import com.beldetor.widget.PagerSlidingTabStrip;

import java.text.ParseException;

public class ActivityFragment extends BaseFragment implements ViewPager.OnPageChangeListener{
    @ViewInject(R.id.dateImageView)
    private ImageView dateImageView;
    @ViewInject(R.id.screenView)
    private TextView screenView;
    @ViewInject(R.id.screenLayout)
    private LinearLayout screenLayout;
    @ViewInject(R.id.headTitleView)
    private TextView headTitleView;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    /**
     * Static, so every instance of this class shares it. initTabs fills slots 0 to 2 before the
     * adapter is created, which is what lets getItem find them.
     */
    static ActivityTypeFragment[] fragments = new ActivityTypeFragment[4];
    private TqPagerAdapter pagerAdapter;
    User user;
    private View view;
    /**
     * Index of the visible page. It starts at 0 to match setCurrentItem(0) and picks which page
     * refreshData is called on.
     */
    private int currListFrament;
    /**
     * Null until the first onResume. initCity uses that null to tell the first load, which needs
     * no refresh, from later checks.
     */
    private String selectCity;
    
    /**
     * Parses the "dateFormat" extra with the pattern yyyy-MM-dd into epoch milliseconds and gives
     * the same begin time to all three pages. A string that does not parse only prints a stack
     * trace, so no page changes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.beldetor.ACTION_ACTIVITY_SELECT_DATE")) {
                String dateFormat = intent.getStringExtra("dateFormat");
                if (dateFormat != null) {
                    try {
                        long beginTime = DateUtil.stringToDate(dateFormat, "yyyy-MM-dd").getTime();
                        fragments[0].setBeginTime(beginTime);
                        fragments[1].setBeginTime(beginTime);
                        fragments[2].setBeginTime(beginTime);
                        // Only the page on screen reloads now. The other two keep the new begin
                        // time without being refreshed here.
                        fragments[currListFrament].refreshData();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A reused view may still be attached to the container it had before. A view can have only
        // one parent, so adding it again without removing it would throw an IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.activity_fragment, null);
            ViewUtils.inject(this, view);
            view.setTag("activity");
            initView();
            initTabs();
        }
        // Runs on every onCreateView, including when the view is reused. Only onDestroy
        // unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beldetor.ACTION_ACTIVITY_SELECT_DATE");
        getActivity().registerReceiver(receiver, intentFilter);
        return view;
    }
    
    private void initTabs() {
        // The pages are built before the adapter is set, so the pager never asks for an empty slot
        // among positions 0 to 2.
        fragments[0] = new ActivityTypeFragment(1);
        fragments[1] = new ActivityTypeFragment(2);
        fragments[2] = new ActivityTypeFragment(3);
        pagerAdapter = new TqPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setSelectTextColor(Color.parseColor("#FF1B61"));
        tabs.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // Tapping the tab strip reloads whichever page is current.
        tabs.setOnClickListener(new TagOnClickListener());
    }
    
    private void initView() {
        headTitleView.setText("同城活动");
        screenLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * The first call only stores the city. Later calls compare the stored city with it. For
     * example, if the stored city changes from "" to some city X, X is pushed to all three pages,
     * the current page refreshes, and the header shows X. An empty city shows the nationwide label
     * instead.
     */
    private void initCity() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("activityPositionCity", Context.MODE_PRIVATE);
        if (selectCity == null) {
            selectCity = sharedPreferences.getString("positionCity", "");
        }
        else {
            String tempCity = sharedPreferences.getString("positionCity", "");
            if (!tempCity.equals(selectCity)) {
                selectCity = tempCity;
                fragments[0].setCity(selectCity);
                fragments[1].setCity(selectCity);
                fragments[2].setCity(selectCity);
                fragments[currListFrament].refreshData();
            }
        }
        if (selectCity.equals("")) {
            screenView.setText("全国");
        }
        else {
            screenView.setText(selectCity);
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();
        initCity();
    }
    
    @OnClick({R.id.screenLayout, R.id.dateImageView})
    private void onclick(View v) {
        switch (v.getId()) {
        // The region picker receives the current city. Any change it stores under "positionCity"
        // is picked up by initCity in the next onResume.
        case R.id.screenLayout:
            Intent selectRegion = new Intent(getActivity(), ActivityRegionActivity.class);
            selectRegion.putExtra("selectCity", selectCity);
            startActivity(selectRegion);
            break;
        case R.id.dateImageView:
            Intent dateIntent = new Intent(getActivity(), CalendarActivity.class);
            startActivity(dateIntent);
            break;
        }
    }
    
    /**
     * Serves pages from the shared static array instead of creating them. With a count of 3, only
     * positions 0 to 2 are requested.
     */
    public class TqPagerAdapter extends FragmentPagerAdapter {

        public TqPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0, 1 and 2 get their own titles, and any other position falls back to the
            // first title.
            return position == 0 ? "当前活动" : (position == 1 ? "精彩回顾" : (position == 2 ? "我的活动" : "当前活动"));
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            return (position > fragments.length ? null :  fragments[position]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int position) {
        currListFrament = position;
        // The first three children of the strip's container are cast to TextView. The selected one
        // gets the highlight colour and the rest get the strip's normal text colour.
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) tabs.getTabsContainer().getChildAt(i);
            if (i != position) {
                tab.setTextColor(tabs.getTextColor());
            }
            else {
                tab.setTextColor(Color.parseColor("#FF1B61"));
            }
        }
    }
    
    private class TagOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View arg0) {
            fragments[currListFrament].refreshData();
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering is swallowed, so destroying the fragment goes on even
        // if the receiver is not registered.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "activityPage";
    }
    
}
