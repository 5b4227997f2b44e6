/*
 * Passes each size change of this RelativeLayout to one registered listener, after the framework
 * has handled it, with the new and old width and height.
 */
package com.example.zerocloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义继承RelativeLayout，用于窗口大小改变检测.
 */
public class ResizeLayout extends RelativeLayout {

	private OnResizeListener listener;

	public interface OnResizeListener {
         // 新大小和原大小，onResize()在回调中实现。
		public void onResize(int w, int h, int oldw, int oldh); 
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		// Only one listener is kept: a new call replaces it, and null stops notifications.
		listener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) 
			listener.onResize(w, h, oldw, oldh);
			  
	}
}
