package com.pelrobex.magiceffectsfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.DisplayMetrics;

public class Utils {
	/** The screen's size in px. */
	public static PointF getDisplaySize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new PointF(dm.widthPixels, dm.heightPixels);
	}

	/** Decodes the picture file, sampled down by powers of two while it stays above size. */
	public static Bitmap decodeSampled(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= size)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
