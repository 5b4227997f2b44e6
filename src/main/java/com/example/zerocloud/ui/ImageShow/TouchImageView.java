package com.example.zerocloud.ui.ImageShow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its image fitted and centred, zooms it with two fingers (1x to 3x) and
 * moves a zoomed image with one finger, never past its edges. canScrollImage tells a pager whether
 * a horizontal drag belongs to the image.
 */
public class TouchImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private int mode = NONE;
	private final PointF last = new PointF();
	/** Zoom relative to the fitted image. */
	private float saveScale = 1f;
	private int viewWidth, viewHeight;
	/** Size of the image as fitted at zoom 1. */
	private float origWidth, origHeight;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setClickable(true);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		fitImage();
	}

	/**
	 * Whether the zoomed image can still move for a drag in this horizontal direction: negative
	 * shows more of its left side, positive more of its right side.
	 */
	public boolean canScrollImage(int direction) {
		matrix.getValues(values);
		float x = values[Matrix.MTRANS_X];
		float width = origWidth * saveScale;
		if (width <= viewWidth) {
			return false;
		}
		if (direction < 0) {
			return x < -1;
		}
		if (direction > 0) {
			return x + width > viewWidth + 1;
		}
		return false;
	}

	/** Back to zoom 1: the whole image, fitted and centred. */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || matrix == null || viewWidth == 0 || viewHeight == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float scale = Math.min(viewWidth / dw, viewHeight / dh);
		matrix.setScale(scale, scale);
		origWidth = dw * scale;
		origHeight = dh * scale;
		matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
		saveScale = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		PointF curr = new PointF(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(curr);
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				float dx = dragDelta(curr.x - last.x, viewWidth, origWidth * saveScale);
				float dy = dragDelta(curr.y - last.y, viewHeight, origHeight * saveScale);
				matrix.postTranslate(dx, dy);
				fixTranslation();
				last.set(curr);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		setImageMatrix(matrix);
		return true;
	}

	/** An image no larger than the view along an axis does not move along it. */
	private static float dragDelta(float delta, float viewSize, float contentSize) {
		return contentSize <= viewSize ? 0 : delta;
	}

	/** Keeps the image over the view: centred along an axis where it is smaller, else edge to edge. */
	private void fixTranslation() {
		matrix.getValues(values);
		float transX = values[Matrix.MTRANS_X];
		float transY = values[Matrix.MTRANS_Y];
		float fixX = fixTrans(transX, viewWidth, origWidth * saveScale);
		float fixY = fixTrans(transY, viewHeight, origHeight * saveScale);
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
	}

	private static float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		float min = viewSize - contentSize;
		if (trans < min) {
			return min - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			float origScale = saveScale;
			saveScale *= factor;
			if (saveScale > MAX_SCALE) {
				saveScale = MAX_SCALE;
				factor = MAX_SCALE / origScale;
			} else if (saveScale < MIN_SCALE) {
				saveScale = MIN_SCALE;
				factor = MIN_SCALE / origScale;
			}
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			setImageMatrix(matrix);
			return true;
		}
	}
}
