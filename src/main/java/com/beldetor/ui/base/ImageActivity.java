/*
 * Shows the image URLs passed in the intent as full-screen pages of a ViewPager, with a one-based
 * "n/total" counter and an optional save button. onCreate reads the extras, sets up the adapter
 * and page listener, then jumps to the start index. showPosition keeps the counter in step on
 * every page change. Pages load through the ImageLoader singleton, and saveCurrent uses the same
 * loader to fetch the shown page's bitmap again and write it to disk.
 */
package com.beldetor.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldetor.R;
import com.beldetor.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Full-screen pager of images. Extras: images (ArrayList of URLs), current (start index),
 * isHideSave (true hides the save button). A tap on an image closes the screen.
 */
public class ImageActivity extends BaseActivity {
	private ViewPager viewPager;
	private TextView currentText;
	private ProgressBar progressBar;
	private ArrayList<String> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view);
		// A missing "images" extra becomes an empty list, so getCount, showPosition and
		// saveCurrent never dereference null.
		images = getIntent().getStringArrayListExtra("images");
		if (images == null) {
			images = new ArrayList<String>();
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		currentText = (TextView) findViewById(R.id.currentText);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		View saveImage = findViewById(R.id.saveImage);
		saveImage.setVisibility(getIntent().getBooleanExtra("isHideSave", false) ? View.GONE : View.VISIBLE);
		saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCurrent();
			}
		});

		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		// Calling showPosition directly sets the counter even when no page-change event fires for
		// the start page. Example: current 2 with five images shows "3/5".
		int current = getIntent().getIntExtra("current", 0);
		viewPager.setCurrentItem(current);
		showPosition(current);
	}

	/**
	 * The counter is one-based: position 0 of 3 images reads "1/3".
	 */
	private void showPosition(int position) {
		currentText.setText((position + 1) + "/" + images.size());
	}

	/** Saves the shown image as a JPEG under the app's folder on external storage. */
	private void saveCurrent() {
		// With no images there is nothing to save, and this also keeps images.get from running on
		// an empty list.
		if (images.isEmpty()) {
			return;
		}
		// The bitmap is requested by the URL of the page now shown, and the file is written only
		// in the completion callback.
		ImageLoader.getInstance().loadImage(images.get(viewPager.getCurrentItem()), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				File dir = new File(Constants.BASE_PATH + "/image");
				// The file name is the current time in milliseconds, so repeated saves get
				// different names.
				File file = new File(dir, System.currentTimeMillis() + ".jpg");
				try {
					// The mkdirs result is not checked; if the folder cannot be made,
					// FileOutputStream throws and the catch shows the failure toast.
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					// Asks the media scanner to index the new file so gallery apps can list it.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					showToast("图片已保存到" + file.getPath());
				} catch (Exception e) {
					showToast("保存失败");
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showToast("保存失败");
			}
		});
	}

	/**
	 * Builds one ImageView per page on demand. The view itself is the page key, so
	 * isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The single progress bar is shown when any page starts loading and hidden by the
			// completion, failure or cancellation callback below. The pager also builds
			// neighbouring pages, so several loads can share it.
			progressBar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(images.get(position), imageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar.setVisibility(View.GONE);
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public String getPageName() {
		return "ImagePage";
	}
}
