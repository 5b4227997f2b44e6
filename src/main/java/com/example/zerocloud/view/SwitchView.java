/*
 * Draws a two-state slide switch from bitmaps and handles touch itself. state is 0 for off, 1 for
 * on and 2 while the thumb is between the ends; in case 2, onDraw resolves it back to 0 or 1 from
 * thumbX. Drags and taps both start a SlideAnimator thread, which updates thumbX and state and
 * posts redraws. The listener is told the state when the finger lifts.
 */
package com.example.zerocloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义开关.
 */
public class SwitchView extends View {

    public static final String TAG = SwitchView.class.getSimpleName();

    private String onLabel = "打开"; // 滑动按钮的左侧文字
    private String offLabel = "关闭"; // 滑动按钮的右侧文字

    // 滑动按钮的当前状态。0－按钮处于关，1－按钮处于开，2－正在滑动。
    private int state = 0;
    /**
     * Set on the first move that changes x and cleared on release; it tells ACTION_UP whether the
     * gesture was a drag or a tap.
     */
    private boolean dragging = false;
    private int downX = 0, thumbX = 0;
    private int width = 0, height = 0, thumbWidth = 0;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 声明画笔
    Bitmap offBackground;
    Bitmap onBackground;
    Bitmap thumb;

    // 开关状态变化监听器
    private OnSwitchChangedListener listener = null;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmapSizes();
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmapSizes();
    }

    private void initBitmapSizes() {
        this.getResources();
        // Caches the bitmap sizes for setLayoutParams and for the split drawing in state 2.
        width = onBackground.getWidth();
        height = onBackground.getHeight();
        thumbWidth = thumb.getWidth();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Whatever size the parent asks for, the view is forced to the size of the on background
        // bitmap.
        params.width = width;
        params.height = height;
        super.setLayoutParams(params);
    }

    // Listener下行代码用来监听开关状态的切换
    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    // 设置开关的状态，打开或者关闭
    public void setStatus(boolean isOpen) {
        this.state = isOpen ? 1 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 获得当前按下时候的坐标
                downX = (int) event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 获得移动的时候的X坐标，看看是否有和当前的X坐标相同，如果不同，则需要重新绘制。
                thumbX = (int) event.getX();
                // Clamps the touch x to 10..62, the same end points the tap animation uses.
                thumbX = Math.max(thumbX, 10);
                thumbX = Math.min(thumbX, 62);
                if (downX != thumbX) {
                    dragging = true;
                    // With animate 0 the animator only sets state to 2 and posts a redraw. downX
                    // then moves up, so the next move compares against this one.
                    SlideAnimator slideAnimator = new SlideAnimator(downX, thumbX, 0);
                    Thread thread = new Thread(slideAnimator);
                    thread.start();
                    downX = thumbX;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!dragging) {
                    // A tap flips 0 to 1 or 1 to 0 first, then slides from the old end to the new
                    // one, for example from 10 to 62 when switching on.
                    state = Math.abs(state - 1);
                    int x1 = state == 0 ? 62 : 10;
                    int x2 = state == 0 ? 10 : 62;
                    SlideAnimator slideAnimator = new SlideAnimator(x1, x2, 1);
                    Thread thread = new Thread(slideAnimator);
                    thread.start();
                } else {
                    // After a drag, onDraw has already resolved state from thumbX, so only a
                    // redraw is needed here.
                    invalidate();
                    dragging = false;
                }
                if (listener != null)
                    listener.onSwitchChanged(SwitchView.this, state);
                break;
            }
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(14);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

        if (state == 0) {//在初始位置
            drawBitmap(canvas, null, null, offBackground);
            drawBitmap(canvas, null, null, thumb);
            paint.setColor(Color.rgb(105, 105, 105));
            canvas.translate(thumb.getWidth(), 0);
            canvas.drawText(offLabel, 0, 20, paint);
        } else if (state == 1) {//在第二位置
            drawBitmap(canvas, null, null, onBackground);
            int onCurrent = canvas.save();
            canvas.translate(onBackground.getWidth() - thumb.getWidth(), 0);
            drawBitmap(canvas, null, null, thumb);
            paint.setColor(Color.WHITE);
            canvas.restoreToCount(onCurrent);//恢复
            canvas.drawText(onLabel, 17, 20, paint);
        } else {
            // Settles the in-between position for later draws: thumbX 40 gives on, and 30 gives
            // off.
            state = thumbX > 35 ? 1 : 0;
            // The on background shows left of thumbX and the off background right of it, shifted
            // to start at thumbX, so the colour split follows the thumb.
            drawBitmap(canvas,
                    new Rect(0, 0, thumbX, height),
                    new Rect(0, 0, thumbX, height),
                    onBackground);
            paint.setColor(Color.WHITE);
            canvas.drawText(onLabel, 17, 20, paint);
            int saveCount = canvas.save();
            canvas.translate(thumbX, 0);
            drawBitmap(canvas,
                    new Rect(thumbX, 0, width, height),
                    new Rect(0, 0, width - thumbX, height),
                    offBackground);
            canvas.restoreToCount(saveCount);
            int saveCount2 = canvas.save();
            // The off label is clipped to the region right of thumbX, so it is hidden as the on
            // side grows.
            canvas.clipRect(thumbX, 0, width, height);
            canvas.translate(thumbWidth, 0);
            paint.setColor(Color.rgb(105, 105, 105));
            canvas.drawText(offLabel, 0, 20, paint);
            canvas.restoreToCount(saveCount2);
            int saveCount3 = canvas.save();
            canvas.translate(thumbX - thumbWidth / 2, 0);
            drawBitmap(canvas, null, null, thumb);
            canvas.restoreToCount(saveCount3);
        }
    }

    public void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
        // A null dst draws at the bitmap's own size at the origin, and a null src uses the whole
        // bitmap.
        canvas.drawBitmap(bitmap, src, dst == null ? new Rect(0, 0, bitmap.getWidth(), bitmap
                .getHeight()) : dst, new Paint());
    }

    private class SlideAnimator implements Runnable {
        private int startX, endX; // 起始点和结束点的X坐标
        private int animate;

        public SlideAnimator(float startX, float endX, int animate) {
            super();
            this.startX = (int) startX;
            this.endX = (int) endX;
            this.animate = animate;
        }

        @Override
        public void run() {
            int delta;
            if (endX > startX) {
                // 向右滑动，顺序为正
                delta = 5;
            } else {
                // 向左，逆序为负
                delta = -5;
            }

            if (animate == 0) {
                // Drag mode takes no steps: it marks the thumb as between the ends and lets onDraw
                // place it at thumbX.
                state = 2;
                postInvalidate();
            } else {
                int current = startX + delta;
                // Moves 5 px every 10 ms and stops once within 5 px of the end: from 10 to 62 it
                // draws 15, 20 and so on up to 55, then jumps to 62.
                while (Math.abs(current - endX) > 5) {
                    // 通过时间换取移动速度
                    thumbX = current;
                    state = 2;
                    postInvalidate();
                    current += delta;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // 移动到终点，防止留下残影
                thumbX = endX;
                // The final state follows the end position, so ending at 62 gives 1 and ending at
                // 10 gives 0.
                state = thumbX > 35 ? 1 : 0;
                postInvalidate();
            }

        }
    }

    /**
     * 开关切换监听器
     */
    public interface OnSwitchChangedListener {
        // 开关状态变化时触发的动作
        void onSwitchChanged(SwitchView switchView, int isOpen);
    }
}
