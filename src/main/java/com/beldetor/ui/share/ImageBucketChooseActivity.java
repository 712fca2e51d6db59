/*
 * Loads every external-storage image into albums once, then switches one screen between an album
 * list and a grid of the chosen album's images. Taps in the grid toggle images in a selection
 * capped at canAddSize, and the finish label tracks the count. On finish, the picks go into the
 * caller's shared list when targetList names one; otherwise they go back as a serializable extra
 * in the result. Back from the grid returns to the album list instead of closing.
 */
package com.beldetor.ui.share;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.entity.ImageBucket;
import com.beldetor.entity.ImageItem;
import com.beldetor.ui.base.BaseActivity;
import com.beldetor.ui.certified.CertifiedNext2Activity;
import com.beldetor.ui.friend.InformantUserActivity;
import com.beldetor.util.ImageCustomConstants;
import com.beldetor.util.ImageDisplayer;
import com.beldetor.util.IntentConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to "can_add_image_size" images from the device's albums (MediaStore, grouped by
 * bucket). "完成" appends the picks as ImageItem{imageId, bImage, thumbnailPath} to the static
 * mDataList of the caller named by "type" (a cover replaces the old one) and closes.
 */
public class ImageBucketChooseActivity extends BaseActivity {

	private int canAddSize;
	private int type;
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** The album whose images are shown; null while the album list is shown. */
	private ImageBucket current;
	/**
	 * Picks are kept in tap order, and each pick also has isSelected set, so the grid marks it in
	 * whichever album is shown.
	 */
	private List<ImageItem> selected = new ArrayList<ImageItem>();
	private ListView bucketListView;
	private GridView imageGridView;
	private TextView titleView;
	private TextView finishView;
	private BaseAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tq_image_act_image_bucket_choose);
		// Both extras have defaults, so a caller that sends neither gets the publish list and a
		// cap of MAX_IMAGE_SIZE9.
		canAddSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, ImageCustomConstants.MAX_IMAGE_SIZE9);
		type = getIntent().getIntExtra("type", ImageCustomConstants.PUBLISH_TYPE);
		titleView = (TextView) findViewById(R.id.tv_title);
		finishView = (TextView) findViewById(R.id.finish_btn);
		bucketListView = (ListView) findViewById(R.id.listview);
		imageGridView = (GridView) findViewById(R.id.gridview);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		finishView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliver();
			}
		});
		// Albums are loaded once per page, so images added to the device while it is open do not
		// appear.
		buckets = loadBuckets(getContentResolver());
		bucketListView.setAdapter(new BucketAdapter());
		bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(buckets.get(position));
			}
		});
		imageAdapter = new ImageAdapter();
		imageGridView.setAdapter(imageAdapter);
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// showImages sets current before the grid becomes visible, so current is non-null
				// whenever the grid can be tapped.
				toggle(current.imageList.get(position));
			}
		});
		showBuckets();
		updateFinish();
	}

	/** The caller's list that receives the picks, by "type"; null for a type with no such list. */
	static List<ImageItem> targetList(int type) {
		// The returned lists are static fields of the calling pages and outlive this one, which
		// lets deliver write into them directly and ImageZoomActivity delete from the same list.
		switch (type) {
		case ImageCustomConstants.PUBLISH_TYPE:
			return PublishActivity.mDataList;
		case ImageCustomConstants.INFORMANT_TYPE:
			return InformantUserActivity.mDataList;
		case ImageCustomConstants.COVER_TYPE:
			return CertifiedNext2Activity.mDataList;
		default:
			return null;
		}
	}

	/** Images of external storage, newest first, grouped by bucket in order of their newest image. */
	static List<ImageBucket> loadBuckets(ContentResolver resolver) {
		// Thumbnail paths keyed by image id. An image with no thumbnail row gets a null
		// thumbnailPath, and ImageDisplayer then falls back to the full picture.
		Map<String, String> thumbs = new HashMap<String, String>();
		Cursor c = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				thumbs.put(c.getString(0), c.getString(1));
			}
			c.close();
		}
		// The LinkedHashMap keeps buckets in first-seen order. Because rows arrive newest first,
		// each bucket is placed by its newest image: rows A(newest), B, A give buckets [A, B],
		// with A holding two images.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = c.getString(0);
				item.bImage = c.getString(1);
				item.thumbnailPath = thumbs.get(item.imageId);
				// Buckets are keyed by BUCKET_ID, not by name, so two albums with the same display
				// name stay separate.
				ImageBucket bucket = map.get(c.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = c.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(c.getString(2), bucket);
				}
				bucket.imageList.add(item);
				// count is kept equal to imageList.size().
				bucket.count++;
			}
			c.close();
		}
		// A null cursor from either query gives fewer or no buckets instead of an error.
		return new ArrayList<ImageBucket>(map.values());
	}

	private void showBuckets() {
		// Clearing current makes the grid adapter report zero items and makes back presses close
		// the page.
		current = null;
		titleView.setText("相册");
		imageGridView.setVisibility(View.GONE);
		bucketListView.setVisibility(View.VISIBLE);
	}

	private void showImages(ImageBucket bucket) {
		current = bucket;
		titleView.setText(bucket.bucketName);
		// The grid adapter reads current, so it must be notified after current changes.
		imageAdapter.notifyDataSetChanged();
		bucketListView.setVisibility(View.GONE);
		imageGridView.setVisibility(View.VISIBLE);
	}

	/**
	 * Deselecting is always allowed, and selecting past the cap only shows a toast. With a cap of
	 * 3 and three picks, a fourth tap leaves the selection unchanged, while tapping a picked image
	 * drops it to two.
	 */
	private void toggle(ImageItem item) {
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item);
		} else if (selected.size() >= canAddSize) {
			showToast("最多选择" + canAddSize + "张图片");
		} else {
			item.isSelected = true;
			selected.add(item);
		}
		imageAdapter.notifyDataSetChanged();
		updateFinish();
	}

	private void updateFinish() {
		finishView.setText("完成(" + selected.size() + "/" + canAddSize + ")");
	}

	private void deliver() {
		// With nothing picked, the page just closes and the caller's list is untouched.
		if (!selected.isEmpty()) {
			List<ImageItem> target = targetList(type);
			if (target == null) {
				// For a type with no shared list, the picks are returned in the result intent
				// under EXTRA_IMAGE_LIST.
				setResult(RESULT_OK, new Intent().putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) selected));
			} else {
				// A cover holds a single set of picks, so its list is emptied first. Other lists
				// grow: two existing images plus three picks give five.
				if (type == ImageCustomConstants.COVER_TYPE) {
					target.clear();
				}
				target.addAll(selected);
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back from the grid returns to the album list. Only back from the list closes the page,
		// and it delivers nothing.
		if (current != null) {
			showBuckets();
		} else {
			finish();
		}
	}

	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public ImageBucket getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.tq_image_item_bucket_list, parent, false);
			}
			ImageBucket bucket = buckets.get(position);
			// A bucket is created only when an image is added to it, so get(0) always finds one.
			// It is the bucket's newest image and serves as its cover.
			ImageItem first = bucket.imageList.get(0);
			ImageDisplayer.getInstance(mContext).displayBmp((ImageView) convertView.findViewById(R.id.image), first.thumbnailPath, first.bImage);
			((TextView) convertView.findViewById(R.id.itemName)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
			return convertView;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// This is zero while no album is chosen, so the grid never reads a null current.
			return current == null ? 0 : current.imageList.size();
		}

		@Override
		public ImageItem getItem(int position) {
			return current.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.tq_image_item_list, parent, false);
			}
			ImageItem item = current.imageList.get(position);
			ImageDisplayer.getInstance(mContext).displayBmp((ImageView) convertView.findViewById(R.id.image), item.thumbnailPath, item.bImage);
			// The mark follows item.isSelected on every bind, so recycled cells are reset.
			convertView.findViewById(R.id.isSelected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	@Override
	public String getPageName() {
		return "ImageBucketChoosePage";
	}
}
