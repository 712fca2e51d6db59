package com.beldetor.util;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a bitmap: a horizontal and a vertical box blur, repeated twice. */
public class Blur {

	/** A blurred copy of src (src itself is unchanged); null when radius < 1. */
	public static Bitmap fastblur(Context context, Bitmap src, int radius) {
		if (radius < 1 || src == null) {
			return null;
		}
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < 2; i++) {
			pass(pixels, tmp, w, h, radius, true);
			pass(tmp, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each pixel with the radius pixels on both sides of its row (or column). */
	private static void pass(int[] in, int[] out, int w, int h, int r, boolean rows) {
		int lines = rows ? h : w;
		int len = rows ? w : h;
		int step = rows ? 1 : w;
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int start = rows ? l * w : l;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int c = in[start + clamp(i, len) * step];
				a += c >>> 24;
				red += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				out[start + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | b / div;
				int add = in[start + clamp(i + r + 1, len) * step];
				int sub = in[start + clamp(i - r, len) * step];
				a += (add >>> 24) - (sub >>> 24);
				red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				b += (add & 0xff) - (sub & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : i >= len ? len - 1 : i;
	}
}
