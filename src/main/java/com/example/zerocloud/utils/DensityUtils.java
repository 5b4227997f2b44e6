package com.example.zerocloud.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
