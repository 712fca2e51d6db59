/*
 * Shows a list of images full screen in a pager, starting at the given position, and lets the user
 * delete the shown image or exit. When targetList names a list, that shared static list itself is
 * edited, so a delete is visible to every page reading it without any result. Otherwise the list
 * comes from the intent, and failing that an empty list is used.
 */
package com.beldetor.ui.share;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldetor.R;
import com.beldetor.entity.ImageItem;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.util.ImageDisplayer;
import com.beldetor.util.IntentConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the picked images from "current_img_position". Delete removes the shown image from
 * the caller's static mDataList (by "type"); extra "image_list" is only used for a type without one.
 */
public class ImageZoomActivity extends BaseActivity {

	private List<ImageItem> mDataList;
	private ViewPager viewPager;
	private PagerAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tq_image_act_zoom);
		mDataList = ImageBucketChooseActivity.targetList(getIntent().getIntExtra("type", 0));
		if (mDataList == null) {
			mDataList = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		}
		// mDataList is never null after this, so getCount and the delete button use it without
		// checks.
		if (mDataList == null) {
			mDataList = new ArrayList<ImageItem>();
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return mDataList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// Rebuilds every page after a delete.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageZoomActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageItem item = mDataList.get(position);
				// A null thumbnail path makes ImageDisplayer load the full picture, which suits
				// the zoomed view.
				ImageDisplayer.getInstance(mContext).displayBmp(imageView, null, item.bImage);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0));
		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three images and the second shown, delete removes index 1 and the pager
				// rebuilds two pages. Deleting the last image leaves the list empty and closes the
				// page.
				if (!mDataList.isEmpty()) {
					mDataList.remove(viewPager.getCurrentItem());
					adapter.notifyDataSetChanged();
				}
				if (mDataList.isEmpty()) {
					finish();
				}
			}
		});
	}

	@Override
	public String getPageName() {
		return "ImageZoomPage";
	}
}
