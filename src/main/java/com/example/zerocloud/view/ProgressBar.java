/*
 * Draws a circular progress indicator. onDraw paints an optional percent label in the centre and
 * an arc that sweeps progress out of max, either as a stroked ring or a filled pie depending on
 * style. The constructor reads max, label visibility and style from styled attributes and takes
 * colours from resources. setMax and setProgress are synchronized, and setProgress requests a
 * redraw, while the other setters only store a value for the next draw.
 */
package com.example.zerocloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.DensityUtils;

/**
 * 自定义进度条，传递百分比值
 */
public class ProgressBar extends View {
    /**
     * 圆环颜色.
     */
    private int circleColor;
    /**
     * 最粗的圆线宽度.
     */
    private float roundWidth;
    /**
     * 进度条颜色.
     */
    private int circleProgressColor;
    /**
     * 中间字成色
     */
    private int textColor;
    /**
     * 中间进度百分比的字符串的字体大小
     */
    private float textSize;
    /**
     * 最大进度
     */
    private int max;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;
    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    private Paint paint = new Paint();

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Text size starts fixed at 18 pixels and is not read from attributes; setTextSize can
        // change it later.
        this.textSize = 18;
        //获得自定义的样式属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressBar);
        //获取自定义属性和默认值
        circleColor = getResources().getColor(R.color.red);
        textColor = getResources().getColor(R.color.black);
        // Indices 5, 6 and 7 are positions in the ProgressBar styleable array. Max defaults to
        // 100, label visibility to true and style to 0, the ring.
        max = mTypedArray.getInteger(5, 100);
        textIsDisplayable = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(7, 0);
        circleProgressColor = getResources().getColor(R.color.green);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画中间的进度百分比
        int centre = getWidth() / 2;
        // roundWidth stays 0 unless setRoundWidth is called, so a 100 px wide view has centre 50
        // and radius 50. Only the width enters this geometry.
        int radius = (int) (centre - roundWidth / 2);
        paint.setStyle(Paint.Style.STROKE);// 画空心
        paint.setAntiAlias(true);// 消除锯齿
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        float textWidth = paint.measureText(progress + "%");// 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // The label is skipped at 0% and in filled style. The baseline is lowered by half the text
        // size so the digits sit near the vertical centre.
        if (textIsDisplayable && progress != 0 && style == 0) {
            canvas.drawText(progress + "%", centre - textWidth / 2,
                    centre + textSize / 2, paint);
        }
        // 画圆弧 ，画圆环的进度
        int lineWidth = DensityUtils.dp2px(getContext(), 3); // 弧宽度为3dp
        int margin = DensityUtils.dp2px(getContext(), 5); // 圆点距离为5dp
        paint.setStrokeWidth(lineWidth);
        // The arc bounds are inset by the 5dp margin on every side, which keeps the 3dp stroke
        // inside the view.
        RectF oval = new RectF(centre - radius + margin, centre - radius
                + margin, centre + radius - margin, centre + radius - margin);// 用于定义的圆弧的形状和大小的界限
        paint.setColor(circleProgressColor);
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                if (max != 0)
                    canvas.drawArc(oval, 270, 360 * progress / max, false, paint); // 根据进度画圆弧
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max != 0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            default:
                break;
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // A max of 0 is accepted, and onDraw then draws no arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so with max 100 a call with 150 stores 100; negative
        // values throw instead.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return circleColor;
    }

    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
    }

}
