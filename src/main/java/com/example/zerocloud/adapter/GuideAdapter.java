package com.example.zerocloud.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Each page object is the View itself, which is why isViewFromObject compares by identity.
 */
public class GuideAdapter extends android.support.v4.view.PagerAdapter {
	ArrayList<View> views;

	/**
	 * 获取页卡数目
	 */
	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * 判断是否view=Object
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 添加一个item
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * 销毁一个item
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view must still sit at the same index in views, or a different view is removed.
		container.removeView(views.get(position));
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

}
