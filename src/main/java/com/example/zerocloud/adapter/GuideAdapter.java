package com.example.zerocloud.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Each page object is the View itself, which is why a(View, Object) compares by identity.
 */
public class GuideAdapter extends android.support.v4.view.ag {
	ArrayList<View> views;

	/**
	 * 获取页卡数目
	 */
	@Override
	public int b() {
		return views.size();
	}

	/**
	 * 判断是否view=Object
	 */
	@Override
	public boolean a(View view, Object object) {
		return view == object;
	}

	/**
	 * 添加一个item
	 */
	@Override
	public Object a(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public int a(Object object) {
		return super.a(object);
	}

	/**
	 * 销毁一个item
	 */
	@Override
	public void a(ViewGroup container, int position, Object object) {
		// The view must still sit at the same index in views, or a different view is removed.
		container.removeView(views.get(position));
	}

	@Override
	public void b(ViewGroup container) {
		super.b(container);
	}

	@Override
	public Parcelable a() {
		return super.a();
	}

}
