package com.example.zerocloud.view.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码控件：3×3个点，手指依次划过的点组成密码。
 * Points are numbered 0..8, row by row from the top left; a pattern is the string of its point
 * numbers in the order drawn, e.g. "01258" for an L. A line that passes right over an unused
 * point between two points takes that point as well.
 * <p>
 * When the finger lifts: in setting mode (setIsSetting(true)) the listener gets
 * onNewPwdEntered(pattern); otherwise onPatternEntered(pattern) and then
 * onPatternChecked(pattern equals the key set with setKey). The drawn pattern stays shown
 * (red when it did not match) for a moment, then the view clears itself and calls
 * onGestureReset. reset() clears it at once.
 */
public class GestureLockView extends View {

	private static final int COLOR_NORMAL = 0xffd0d0d0;
	private static final int COLOR_SELECTED = 0xff1aa0e8;
	private static final int COLOR_ERROR = 0xffff4040;
	/** How long a finished pattern stays on screen. */
	private static final long CLEAR_DELAY = 600;

	private String key;
	private boolean isSetting = false;
	private OnGestureFinishListener listener;

	private final List<Integer> selected = new ArrayList<Integer>();
	private boolean drawing = false;
	private boolean showError = false;
	private float touchX, touchY;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			reset();
		}
	};

	public GestureLockView(Context context) {
		super(context);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The stored pattern a drawn one is checked against. */
	public void setKey(String key) {
		this.key = key;
	}

	/** In setting mode a drawn pattern is handed over as a new one instead of being checked. */
	public void setIsSetting(boolean isSetting) {
		this.isSetting = isSetting;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	/** Clears the drawn pattern and tells the listener. */
	public void reset() {
		removeCallbacks(clearTask);
		selected.clear();
		drawing = false;
		showError = false;
		invalidate();
		if (listener != null) {
			listener.onGestureReset();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square, as wide as it may be.
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = w;
		}
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		return (getWidth() - 3 * cellSize()) / 2 + (point % 3 + 0.5f) * cellSize();
	}

	private float centerY(int point) {
		return (getHeight() - 3 * cellSize()) / 2 + (point / 3 + 0.5f) * cellSize();
	}

	private float radius() {
		return cellSize() / 6;
	}

	/** The point whose touch circle holds (x, y), or -1. */
	private int pointAt(float x, float y) {
		float hit = cellSize() * 0.35f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= hit * hit) {
				return i;
			}
		}
		return -1;
	}

	private void select(int point) {
		if (point < 0 || selected.contains(point)) {
			return;
		}
		if (!selected.isEmpty()) {
			// A point exactly halfway between the last one and this one is passed over on the way.
			int last = selected.get(selected.size() - 1);
			int row = last / 3 + point / 3;
			int col = last % 3 + point % 3;
			if (row % 2 == 0 && col % 2 == 0) {
				int middle = row / 2 * 3 + col / 2;
				if (!selected.contains(middle)) {
					selected.add(middle);
				}
			}
		}
		selected.add(point);
	}

	private String pattern() {
		StringBuilder sb = new StringBuilder();
		for (int p : selected) {
			sb.append(p);
		}
		return sb.toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new pattern replaces the one still shown.
			removeCallbacks(clearTask);
			selected.clear();
			showError = false;
			drawing = true;
			select(pointAt(touchX, touchY));
			if (!selected.isEmpty() && listener != null) {
				listener.onPatternStarted();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				boolean wasEmpty = selected.isEmpty();
				select(pointAt(touchX, touchY));
				if (wasEmpty && !selected.isEmpty() && listener != null) {
					listener.onPatternStarted();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				finishPattern();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			reset();
			break;
		}
		invalidate();
		return true;
	}

	private void finishPattern() {
		if (selected.isEmpty()) {
			return;
		}
		String entered = pattern();
		if (isSetting) {
			if (listener != null) {
				listener.onNewPwdEntered(entered);
			}
		} else {
			boolean match = entered.equals(key);
			showError = !match;
			if (listener != null) {
				listener.onPatternEntered(entered);
				listener.onPatternChecked(match);
			}
		}
		// The listener may already have reset the view; then nothing is left to clear.
		if (!selected.isEmpty()) {
			postDelayed(clearTask, CLEAR_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(clearTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = showError ? COLOR_ERROR : COLOR_SELECTED;
		float r = radius();
		// Lines between the chosen points, then on to the finger while drawing.
		if (!selected.isEmpty()) {
			path.reset();
			path.moveTo(centerX(selected.get(0)), centerY(selected.get(0)));
			for (int i = 1; i < selected.size(); i++) {
				path.lineTo(centerX(selected.get(i)), centerY(selected.get(i)));
			}
			if (drawing) {
				path.lineTo(touchX, touchY);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r / 3);
			paint.setColor(color);
			canvas.drawPath(path, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r / 5);
			paint.setColor(on ? color : COLOR_NORMAL);
			canvas.drawCircle(centerX(i), centerY(i), r, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), r / 3, paint);
			}
		}
	}

	/**
	 * Callbacks of a drawn pattern. Each screen implements the ones it needs; the others do
	 * nothing.
	 */
	public interface OnGestureFinishListener {
		/** A pattern was drawn in checking mode; whether it equals the key. */
		void onPatternChecked(boolean match);

		/** A pattern was drawn in checking mode, before onPatternChecked. */
		default void onPatternEntered(String pattern) {
		}

		/** The finger reached the first point of a pattern. */
		default void onPatternStarted() {
		}

		/** A pattern was drawn in setting mode. */
		default void onNewPwdEntered(String pattern) {
		}

		/** The drawn pattern was cleared. */
		default void onGestureReset() {
		}
	}
}
