package com.example.zerocloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.example.zerocloud.data.SpaceUsage;

/**
 * 空间用量条：上面一行是名称和“已用/总量”，下面是按百分比填充的进度条。
 * Built in code, one per server, from a SpaceUsage given with setInfo.
 */
public class MyProgressBar extends View {

    private static final int COLOR_TEXT = 0xff333333;
    private static final int COLOR_TRACK = 0xffe0e0e0;
    private static final int COLOR_USED = 0xff1aa0e8;

    private SpaceUsage info;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float density;

    public MyProgressBar(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        int pad = (int) (10 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public void setInfo(SpaceUsage info) {
        this.info = info;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int h = (int) (fm.descent - fm.ascent + 12 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (info == null) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = getPaddingTop() - fm.ascent;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_TEXT);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(info.getLabel() == null ? "" : info.getLabel(), left, baseline, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(info.getSummary() + "  " + info.getUsagePercent() + "%", right, baseline, paint);

        float top = baseline + fm.descent + 4 * density;
        float bottom = top + 6 * density;
        float r = 3 * density;
        bar.set(left, top, right, bottom);
        paint.setColor(COLOR_TRACK);
        canvas.drawRoundRect(bar, r, r, paint);
        // More used than the total (getUsagePercent over 100) fills the whole bar.
        bar.right = left + (right - left) * Math.min(info.getUsagePercent(), 100) / 100f;
        paint.setColor(COLOR_USED);
        canvas.drawRoundRect(bar, r, r, paint);
    }
}
