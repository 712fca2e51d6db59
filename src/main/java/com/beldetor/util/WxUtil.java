package com.beldetor.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WxUtil {

	/** The bitmap as PNG bytes (a share thumbnail); recycles it when asked. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
