package com.zalvidor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalvidor.utils.ImageFileCache;
import com.zalvidor.utils.ImageGetFromHttp;
import com.zalvidor.utils.ImageMemoryCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片：后台线程加载，先查内存缓存，再查SD卡上的Postpartum/ImgCach，最后下载并存入两者。
 * 可按Pwidth×Pheight缩放或裁剪，可切成圆形并描边；加载失败时显示默认图
 */
public class RemoteImageView extends ImageView {
	/** Sketch mode that crops the picture to fill Pwidth x Pheight; other modes fit it inside. */
	private static final int SKETCH_CROP = 2;
	/** Finished pictures, keyed by URL and the way they were shaped. */
	private static ImageMemoryCache memoryCache;
	/** Downloaded pictures, in Postpartum/ImgCach. */
	private static final ImageFileCache fileCache = new ImageFileCache();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private int pwidth;
	private int pheight;
	private int sketchMode;
	private boolean circle;
	private boolean showDefault = true;
	private int defaultImage;
	private boolean isdrawFrame;
	/** The URL this view last asked for. */
	private String url;

	public interface BitmapCallback {
		/**
		 * Called on the main thread with the finished picture, or null when the load failed; url
		 * is the URL that was asked for.
		 */
		void BitmapCallback(Bitmap b, String url);
	}

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPwidth(int pwidth) {
		this.pwidth = pwidth;
	}

	public void setPheight(int pheight) {
		this.pheight = pheight;
	}

	public void setSketchMode(int sketchMode) {
		this.sketchMode = sketchMode;
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	/**
	 * Whether the default image shows while the picture loads.
	 */
	public void setShowDefault(boolean showDefault) {
		this.showDefault = showDefault;
	}

	/**
	 * The image shown when there is no picture; it shows at once.
	 */
	public void setDefaultImage(int resId) {
		this.defaultImage = resId;
		setImageResource(resId);
	}

	/**
	 * Whether a round picture gets a white ring.
	 */
	public void SetisdrawFrame(boolean isdrawFrame) {
		this.isdrawFrame = isdrawFrame;
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	/**
	 * Loads url off the main thread. Without a callback the view shows the picture itself; with
	 * one, the callback gets it. A failed load shows the default image.
	 */
	public void setImageUrl(final String url, final BitmapCallback callback) {
		this.url = url;
		if (showDefault && defaultImage != 0) {
			setImageResource(defaultImage);
		}
		final int w = pwidth;
		final int h = pheight;
		final int mode = sketchMode;
		final boolean round = circle;
		final boolean frame = isdrawFrame;
		final String key = url + "#" + w + "x" + h + "#" + mode + "#" + round + "#" + frame;
		if (memoryCache == null) {
			memoryCache = new ImageMemoryCache(getContext().getApplicationContext());
		}
		final Bitmap cached = memoryCache.getBitmapFromCache(key);
		if (cached != null) {
			// posted, so that a row being bound is in its list when the callback looks for it
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(url, cached, callback);
				}
			});
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = fileCache.getImage(url);
				if (bitmap == null) {
					bitmap = ImageGetFromHttp.downloadBitmap(url);
					fileCache.saveBitmap(bitmap, url);
				}
				if (bitmap != null) {
					bitmap = shape(bitmap, w, h, mode, round, frame);
					memoryCache.addBitmapToCache(key, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(url, result, callback);
					}
				});
			}
		});
	}

	private void deliver(String url, Bitmap bitmap, BitmapCallback callback) {
		// A view that has since been given another URL is left alone.
		boolean current = url.equals(this.url);
		if (bitmap == null) {
			if (current && defaultImage != 0) {
				setImageResource(defaultImage);
			}
		} else if (callback == null && current) {
			setImageBitmap(bitmap);
		}
		if (callback != null) {
			callback.BitmapCallback(bitmap, url);
		}
	}

	private static Bitmap shape(Bitmap src, int w, int h, int mode, boolean round, boolean frame) {
		Bitmap b = src;
		if (w > 0 && h > 0) {
			float sw = (float) w / b.getWidth();
			float sh = (float) h / b.getHeight();
			if (mode == SKETCH_CROP) {
				// fill w x h, cutting off what overhangs
				float scale = Math.max(sw, sh);
				Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				matrix.postTranslate((w - b.getWidth() * scale) / 2, (h - b.getHeight() * scale) / 2);
				new Canvas(out).drawBitmap(b, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
				b = out;
			} else {
				float scale = Math.min(sw, sh);
				b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
						Math.max(1, Math.round(b.getHeight() * scale)), true);
			}
		}
		if (round) {
			int size = Math.min(b.getWidth(), b.getHeight());
			Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(b, (size - b.getWidth()) / 2f, (size - b.getHeight()) / 2f, paint);
			if (frame) {
				Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
				float stroke = Math.max(1f, size / 20f);
				ring.setStyle(Paint.Style.STROKE);
				ring.setStrokeWidth(stroke);
				ring.setColor(Color.WHITE);
				canvas.drawCircle(size / 2f, size / 2f, (size - stroke) / 2f, ring);
			}
			b = out;
		}
		return b;
	}
}
