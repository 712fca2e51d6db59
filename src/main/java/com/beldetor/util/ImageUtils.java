package com.beldetor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Local image files: scale, crop and save as JPEG. The String results are the size of the written
 * image, "width,height", or null when it failed.
 */
public class ImageUtils {

	/**
	 * Writes src to dst as JPEG, scaled down to at most maxWidth wide (and maxHeight high when it
	 * is not 0), keeping the aspect ratio.
	 */
	public static String compressImage(String src, String dst, int maxWidth, int maxHeight, int quality) {
		int[] size = size(src);
		if (size == null) {
			return null;
		}
		float scale = 1f;
		if (maxWidth > 0 && size[0] > maxWidth) {
			scale = (float) maxWidth / size[0];
		}
		if (maxHeight > 0 && size[1] * scale > maxHeight) {
			scale = (float) maxHeight / size[1];
		}
		int w = Math.max(1, Math.round(size[0] * scale));
		int h = Math.max(1, Math.round(size[1] * scale));
		return write(src, size, new Rect(0, 0, size[0], size[1]), w, h, dst, quality);
	}

	/** Cuts the top-left square of src, width x width at most, to dst. */
	public static String leftSquareScaleBitmap(String src, String dst, int width, int quality) {
		int[] size = size(src);
		if (size == null) {
			return null;
		}
		int side = Math.min(size[0], size[1]);
		int w = Math.min(width, side);
		return write(src, size, new Rect(0, 0, side, side), w, w, dst, quality);
	}

	/** Cuts the centre square of src, width x width at most, to dst. */
	public static String centerSquareScaleBitmap(String src, String dst, int width, int quality) {
		return centerSquareScaleBitmap(src, dst, width, 1f, quality);
	}

	/** Cuts the centre of src with the aspect ratio (width / height), at most width wide, to dst. */
	public static String centerSquareScaleBitmap(String src, String dst, int width, float ratio, int quality) {
		int[] size = size(src);
		if (size == null) {
			return null;
		}
		int cw = size[0];
		int ch = Math.round(cw / ratio);
		if (ch > size[1]) {
			ch = size[1];
			cw = Math.round(ch * ratio);
		}
		int left = (size[0] - cw) / 2;
		int top = (size[1] - ch) / 2;
		int w = Math.min(width, cw);
		int h = Math.max(1, Math.round(w / ratio));
		return write(src, size, new Rect(left, top, left + cw, top + ch), w, h, dst, quality);
	}

	public static Bitmap decodeUriAsBitmap(Uri uri, Context context) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** Saves the bitmap as JPEG (nothing happens for null). */
	public static void saveImage(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** Downloads an image (blocking; not on the main thread); null on failure. */
	public static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				close(in);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Detaches the image so its memory can be freed. */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView != null) {
			imageView.setImageDrawable(null);
		}
	}

	/** {width, height} of an image file, or null when it is not one. */
	private static int[] size(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o.outWidth > 0 && o.outHeight > 0 ? new int[] { o.outWidth, o.outHeight } : null;
	}

	/** Draws the part crop of src scaled to w x h and writes it to dst. */
	private static String write(String src, int[] size, Rect crop, int w, int h, String dst, int quality) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 1;
		while (crop.width() / (o.inSampleSize * 2) >= w && crop.height() / (o.inSampleSize * 2) >= h) {
			o.inSampleSize *= 2;
		}
		Bitmap source = BitmapFactory.decodeFile(src, o);
		if (source == null) {
			return null;
		}
		// the decoded image may be smaller than the file by the sample size
		float f = (float) source.getWidth() / size[0];
		Rect from = new Rect(Math.round(crop.left * f), Math.round(crop.top * f), Math.round(crop.right * f),
				Math.round(crop.bottom * f));
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(source, from, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		source.recycle();
		OutputStream os = null;
		try {
			os = new FileOutputStream(dst);
			if (!out.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			close(os);
			out.recycle();
		}
		return w + "," + h;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}
}
