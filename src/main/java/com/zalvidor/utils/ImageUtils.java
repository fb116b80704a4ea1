/*
 * Loads images scaled down by powers of two and crops bitmaps to a circle for round avatars.
 */
package com.zalvidor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片处理
 */
public class ImageUtils {

	/**
	 * 读入图片并按 2 的倍数缩小：宽度不小于 width、短边不小于 minSideLength 的前提下尽量小。失败返回 null
	 */
	public static Bitmap getImageFromPath(String path, int minSideLength,
			int width) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixel memory is used before the sample size is
		// chosen.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Sizes of zero or less mean the file is missing or is not an image.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int minSide = Math.min(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles while both limits still hold at the next step; for example 1600x1200 with width
		// 300 and minSideLength 200 goes 1 to 2 to 4, stops because 1600 / 8 = 200 is under 300,
		// and decodes to 400x300.
		while (opts.outWidth / (sample * 2) >= width
				&& minSide / (sample * 2) >= minSideLength) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 取图片中间的正方形裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The square's side is the shorter edge, and left and top centre it; for example 300x200
		// gives side 200, left 50 and top 0.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Starts fully transparent, so everything outside the circle stays transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps the picture's pixels only where the circle was drawn, which gives the round
		// mask; the input bitmap itself is not changed.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
