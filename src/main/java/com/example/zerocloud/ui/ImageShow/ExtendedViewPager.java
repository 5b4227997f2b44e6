package com.example.zerocloud.ui.ImageShow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A zoomed TouchImageView decides itself whether it can still scroll
	 * horizontally before the pager takes over the drag.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView) {

			// The pager's dx is passed negated, and the image alone decides; checkV and the
			// image's children are not consulted.
			return ((TouchImageView) v).canScrollImage(-dx);
		} else {

			return super.canScroll(v, checkV, dx, x, y);
		}
	}

}
