/*
 * Draws a row of page indicator dots, one ImageView per page. The dot at the current position uses
 * the focused drawable and the rest use the unfocused one; both drawables come from styled
 * attributes or fall back to defaults. setCount must come before setCurrentPosition, because each
 * position change rebuilds every dot from the stored count.
 */
package com.example.zerocloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zerocloud.R;

/**
 * 滑动页指示小圆点。
 */
public class PageControlView extends LinearLayout {

    private Context context;
    /**
     * With the starting value of -1 the loop in setCurrentPosition runs zero times, so no dots
     * appear until setCount is called.
     */
    private int count = -1;

    private int focusedResId = R.drawable.page_indicator_focused;
    private int unfocusedResId = R.drawable.page_indicator_unfocused;

    public PageControlView(Context context) {
        super(context);
        this.context = context;
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 将attrs.xml内的自定义属性值都放入到TypedArray中
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PageControllItem);
        // 得到我们自定义属性值
        focusedResId = mTypedArray.getResourceId(0, R.drawable.page_indicator_focused);
        unfocusedResId = mTypedArray.getResourceId(1, R.drawable.page_indicator_unfocused);
        mTypedArray.recycle();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentPosition(int position) {
        // Every dot is rebuilt. With count 3 and position 1 the dots are unfocused, focused,
        // unfocused, and a position outside 0..count-1 leaves all dots unfocused.
        this.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);
            if (i == position)
                imageView.setImageResource(focusedResId);
            else
                imageView.setImageResource(unfocusedResId);
            this.addView(imageView);
        }
    }
}
