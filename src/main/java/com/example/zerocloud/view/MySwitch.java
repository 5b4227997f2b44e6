package com.example.zerocloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关控件。A tap toggles it and calls the OnCheckedChangeListener, as any CompoundButton.
 * Code that sets the state itself raises setIsComplete(true) around its setChecked calls; the
 * listeners read isComplete() and then ignore the change.
 */
public class MySwitch extends CompoundButton {

    private static final int COLOR_ON = 0xff1aa0e8;
    private static final int COLOR_OFF = 0xffcccccc;

    /** True while the state is changed by code rather than by the user. */
    private boolean isComplete = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public MySwitch(Context context) {
        this(context, null);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isComplete() {
        return isComplete;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, r, r, paint);
        // The thumb sits at the right end when on, at the left end when off.
        float inset = h / 10;
        float cx = isChecked() ? w - r : r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
