/*
 * Draws a vertical column of the 27 entries in letters, one equal-height band each, and turns
 * touches on it into a selected index. dispatchTouchEvent maps the touch's y to a band, stores it
 * in selectedIndex, notifies the listener and the optional TextView, and calls invalidate so
 * onDraw repaints that entry in the highlight color. Lifting the finger clears the index back to
 * -1, hides the TextView and redraws every entry in the normal color.
 */
package com.example.zerocloud.view.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 *         自定义View：SlideBar
 */
/**
 * 自定义View，结合触摸事件绘制出一个动态的字母索引栏
 * <p/>
 * 1.自定义类继承系统提供的UI控件类，重写带有AttributeSet的构造方法
 * <p/>
 * 2.需要得到setXX的API并在对应的方法中做逻辑处理，在类的内部中声明回调方法，在setXX的API中接收实现了接口的实例
 * <p/>
 * 3.处理触摸事件，采用dispatchTouchEvent方法
 * <p/>
 * 4.重写onDraw方法，实现Canvas的绘制逻辑，改代码总体逻辑分为3步：
 * ① 得到对应的绘制参数
 * ② 设置Paint属性
 * ③ 绘制
 */
public class SlideBar extends View {
    /**
     * 回调的接口
     */
    public interface OnTouchingLetterChangedListener {

        /**
         * Called with the entry whose band the finger has just entered, once per change of band
         * rather than on every move event.
         */
        void onLetterChanged(String letter);
    }

    /**
     * 声明SlideBar中的26字母和井号，构成slidebar整体
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * 选中字母的下标，初始为-1，由触摸事件获得
     */
    private int selectedIndex = -1;

    /**
     * 画笔
     */
    private Paint paint = new Paint();

    /**
     * 回调接口的声明
     */
    private OnTouchingLetterChangedListener listener;

    /**
     * 选中的字母采用TextView来展示
     */
    private TextView textView;

    /**
     * 构造方法
     */
    public SlideBar(Context context) {
        super(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置用于在触摸时显示选中字母的TextView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * 绘制字母，选中的字母使用高亮颜色
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 获取控件的像素值
        int height = getHeight();
        // The band height below uses integer division, so the remainder is dropped: a 540 px view
        // gives 20 px per band, and a 550 px view leaves its last 10 px without a letter.
        int width = getWidth();

        // 将控件的高度分成与字母个数对应的等分
        int singleHeight = height / letters.length;

        // 遍历字母绘制
        for (int i = 0; i < letters.length; i++) {

            // 设置画笔颜色
            paint.setColor(Color.rgb(33, 65, 98));

            // 设置字体加粗，开启字体抗锯齿，设置字体大小
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(20);

            // 判断当前在第几个字母时，调整画笔颜色
            if (i == selectedIndex) {
                // Only the selected band gets this color and bold text; the reset at the end of
                // each pass undoes them, which is why every pass sets color, typeface,
                // anti-aliasing and size again.
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }

            // 获得绘制位置
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of band i: with 20 px bands, "A" (i = 0) is drawn at
            // y = 20 and "#" (i = 26) at y = 540, while x centers the measured text width.
            float y = singleHeight * i + singleHeight;

            // 绘制文字
            canvas.drawText(letters[i], x, y, paint);

            // 重置画笔
            paint.reset();
        }
    }

    /**
     * 处理触摸事件：松开时重置选中状态，其他情况下更新选中的字母并回调
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // 获取触摸事件触发详情
        int action = event.getAction();
        float y = event.getY();
        // Captured before any change so the default branch can tell whether the finger has entered
        // a new band.
        int oldSelected = selectedIndex;
        OnTouchingLetterChangedListener listener = SlideBar.this.listener;
        // Scales y to a band index: height 540 and y = 100 give 100 / 540 * 27 = 5, which is "F".
        // A y at or below the bottom gives 27 or more and is rejected below, while a y just above
        // the top, between -20 and 0 here, truncates toward zero to 0.
        int currentSelected = (int) (y / getHeight() * letters.length);

        // 根据不同的执行不同的逻辑
        switch (action) {

            // 松开
            case MotionEvent.ACTION_UP:
                // 重置当前选中的下标
                selectedIndex = -1;

                // 重绘
                invalidate();

                // 隐藏TextView
                if (textView != null) {
                    // INVISIBLE hides the TextView but keeps its layout space until the next band
                    // change shows it again.
                    textView.setVisibility(View.INVISIBLE);
                }
                break;

            // 按下与移动等
            default:
                // 保证依次触摸的下标有变化，并且触摸位置下标有效
                if (oldSelected != currentSelected) {
                    // Moves within one band, or onto an index outside 0..26, leave the selection,
                    // listener and TextView untouched.
                    if (currentSelected >= 0 && currentSelected < letters.length) {

                        // 完成回调
                        if (listener != null) {
                            listener.onLetterChanged(letters[currentSelected]);
                        }

                        // 设置TextView中的值，之后显示
                        if (textView != null) {
                            textView.setText(letters[currentSelected]);
                            textView.setVisibility(View.VISIBLE);
                        }

                        // 记录选中的位置下标，触发重绘
                        selectedIndex = currentSelected;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true for every action keeps this view receiving the whole gesture, including
        // the ACTION_UP that clears the selection; every action other than ACTION_UP, ACTION_DOWN
        // included, takes the default branch.
        return true;
    }

    /**
     * 提供外部设置接口实例的API
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
