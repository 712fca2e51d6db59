package com.beldetor.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/** Shows local pictures (from the phone's albums) in image views. */
public class ImageDisplayer {

	private static ImageDisplayer instance;

	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.considerExifParams(true).build();

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer();
		}
		return instance;
	}

	/** Shows the thumbnail when it exists, else the picture itself. */
	public void displayBmp(ImageView imageView, String thumbPath, String sourcePath) {
		String path = thumbPath != null && new File(thumbPath).exists() ? thumbPath : sourcePath;
		ImageLoader.getInstance().displayImage(path == null ? null : "file://" + path, imageView, options);
	}
}
