package com.zalvidor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的全屏图片。触摸事件由宿主传入：init按下，getOldDist第二指按下，
 * drag/zoom移动，up抬起，setView把结果显示出来
 */
public class HyImageView extends ImageView {
	/** The modes the host passes to up(), as in MoonBigImg. */
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/** Largest zoom, relative to the picture fitted to the screen. */
	private static final float MAX_SCALE = 4f;

	private int screenWidth;
	private int screenHeight;
	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private float fitScale = 1f;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	public HyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows bitmap fitted to the screen width and centred.
	 */
	public void setScreenSize(Context context, int screenWidth, int screenHeight, Bitmap bitmap) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		setInit();
	}

	/**
	 * Back to the fitted picture.
	 */
	public void setInit() {
		matrix.reset();
		if (bitmap != null && bitmap.getWidth() > 0) {
			fitScale = (float) screenWidth / bitmap.getWidth();
			matrix.postScale(fitScale, fitScale);
			matrix.postTranslate(0, (screenHeight - bitmap.getHeight() * fitScale) / 2);
		}
		setView();
	}

	/** First finger down: a drag starts from here. */
	public void init(MotionEvent event) {
		savedMatrix.set(matrix);
		start.set(event.getX(), event.getY());
	}

	/**
	 * Second finger down: returns the distance between the fingers, and a zoom starts from here.
	 */
	public float getOldDist(MotionEvent event) {
		oldDist = spacing(event);
		savedMatrix.set(matrix);
		mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		return oldDist;
	}

	/** The picture's right edge is on the screen: a further left swipe is the pager's. */
	public boolean getNext() {
		return getRect().right <= screenWidth + 1;
	}

	/** The picture's left edge is on the screen: a further right swipe is the pager's. */
	public boolean getBack() {
		return getRect().left >= -1;
	}

	public void drag(MotionEvent event) {
		matrix.set(savedMatrix);
		matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
	}

	public void zoom(MotionEvent event) {
		float newDist = spacing(event);
		if (newDist > 10f) {
			matrix.set(savedMatrix);
			float scale = newDist / oldDist;
			matrix.postScale(scale, scale, mid.x, mid.y);
		}
	}

	public void setView() {
		setImageMatrix(matrix);
	}

	/**
	 * Finger lifted: the zoom is kept between the fitted size and MAX_SCALE times it, and the
	 * picture is moved so that no gap shows where it is larger than the screen and it is centred
	 * where it is smaller.
	 */
	public void up(int mode) {
		if (bitmap == null) {
			return;
		}
		if (mode == ZOOM) {
			float[] values = new float[9];
			matrix.getValues(values);
			float scale = values[Matrix.MSCALE_X];
			if (scale < fitScale) {
				setInit();
				return;
			}
			if (scale > fitScale * MAX_SCALE) {
				float back = fitScale * MAX_SCALE / scale;
				matrix.postScale(back, back, mid.x, mid.y);
			}
		}
		if (mode == DRAG || mode == ZOOM) {
			RectF rect = getRect();
			matrix.postTranslate(border(rect.left, rect.right, screenWidth),
					border(rect.top, rect.bottom, screenHeight));
		}
	}

	/** How far to move an edge pair [low, high] to fit or fill [0, size]. */
	private float border(float low, float high, int size) {
		if (high - low <= size) {
			return (size - (high - low)) / 2 - low;
		}
		if (low > 0) {
			return -low;
		}
		if (high < size) {
			return size - high;
		}
		return 0;
	}

	private RectF getRect() {
		RectF rect = new RectF();
		if (bitmap != null) {
			rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
