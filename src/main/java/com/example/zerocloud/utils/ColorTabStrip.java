/*
 * Draws a folder path as a row of small colored bars, one per FileEntry, cycling through ten
 * colors. The constructor clears the container and posts each path entry to its handler with
 * growing delays. addTab builds, colors, positions and records one bar. Clicking a bar reports its
 * entry to the listener and removes every bar after it, and removeLastTab drops the newest bar.
 */
package com.example.zerocloud.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件路径彩色Tab条
 */
public class ColorTabStrip implements View.OnClickListener {
	
	/**
	 * Holds the tabs in the order they were added. The container holds them in reverse, because
	 * each view is inserted at child index 0.
	 */
	List<View> tabViews = new ArrayList<View>();
	
	private Context context = null;
	
	private ViewGroup container = null;
	
	private List<FileEntry> items;
	
	HorizontalScrollView scrollView = null;
	
	public boolean selectable = true;
	/**
	 * Tab条的颜色
	 */
	int[] colors = new int[] { R.color.c1,R.color.c2, R.color.c3,
			R.color.c4, R.color.c5, R.color.c6, R.color.c7, R.color.c8, R.color.c9, R.color.c10};
	/**
	 * 颜色--下标
	 */
	int colorIndex = 0;
	
	Handler handler = new ScrollStepHandler(this);
	
	/**
	 * 加载Tab条
	 */
	public ColorTabStrip(Context context, ViewGroup container,
			HorizontalScrollView scrollView, List<FileEntry> listPath) {
		this.context = context;
		this.container = container;
		container.removeAllViews();
		this.scrollView = scrollView;
		this.items = listPath;

		// Entry i is sent with what = i and a delay of 50 * i ms, so the third entry arrives after
		// 100 ms.
		for (int i = 0; i < listPath.size(); i++) {
			Message message = new Message();
			message.obj = listPath.get(i);
			message.what = i;
			handler.sendMessageDelayed(message, 50 * i);
		}
	}
	
	/**
	 * Sends the entry with what = 1 through the same handler that receives the path entries.
	 */
	public void notifySelected(FileEntry item) {
		Message message = new Message();
		message.obj = item;
		message.what = 1;
		handler.sendMessage(message);
	}
	
	/**
	 * 添加选择Tab
	 */
	final void addTab(FileEntry item) {
		View view = createTabView();
		view.setOnClickListener(this);
		layoutTab(view);
		tabViews.add(view);
		view.setTag(item);
		//颜色下标
		colorIndex++;
	}
	
	/**
	 * 设置颜色
	 */
	private View createTabView() {
		View view = new View(context);
		// The modulo keeps the index inside the ten colors, so colorIndex 12 picks colors[2].
		if (colorIndex >= 10) {
			view.setBackgroundResource(colors[colorIndex % 10]);
		} else {
			view.setBackgroundResource(colors[colorIndex]);
		}
		return view;
	}
	
	/**
	 * 布局：边距
	 */
	private void layoutTab(View view) {
		// Each bar is 80 by 10 pixels and sits 2 pixels right of the previous bar's right edge;
		// the first bar starts at 0.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80,10);
		if (tabViews.size() == 0) {
			params.leftMargin = 0;
		} else {
			int left_margin = tabViews.get(tabViews.size() - 1).getRight() + 2;
			params.leftMargin = left_margin;
		}
		view.setLayoutParams(params);
		container.addView(view,0);
	}
	
	@Override
	public void onClick(View v) {
		// A strip that is not selectable keeps its tabs, as its listener leaves the folder as it is.
		if (!selectable)
			return;
		FileEntry tag = (FileEntry) v.getTag();
		if (listener != null) {
			listener.onTabSelected(tag);
		}
		// index becomes the clicked tab's position, and every tab from index + 1 onward is
		// removed. If the view is not found, index stays -1 and all tabs go.
		int index = -1;
		for (int i = 0; i < tabViews.size(); i++) {
			View view = tabViews.get(i);
			if (v == view) {
				index = i;
			}
		}

		// The doomed tabs are collected first, so removing them does not shift the positions the
		// loop is reading.
		List<View> removeList = new ArrayList<View>();
		for (int i = index + 1; i < tabViews.size(); i++) {
			removeList.add(tabViews.get(i));
		}

		for (int i = 0; i < removeList.size(); i++) {
			tabViews.remove(removeList.get(i));
			container.removeView(removeList.get(i));
		}
	}
	
	/**
	 * 删除最后一个Tab
	 */
	public void removeLastTab() {
		// The loop starts at size - 1, so only the newest tab is removed. colorIndex steps back so
		// that the next tab added reuses its color.
		int lastIndex = tabViews.size() - 2;
		List<View> removeList = new ArrayList<View>();
		for (int i = Math.max(lastIndex + 1, 0); i< tabViews.size(); i++) {
			removeList.add(tabViews.get(i));
		}
		
		for (int i = 0; i< removeList.size(); i++) {
			tabViews.remove(removeList.get(i));
			container.removeView(removeList.get(i));
		}
		colorIndex--;
	}
	
	
	// Tab选择监听
	public interface TabSelectListener {
		void onTabSelected(FileEntry item);
	}

	private TabSelectListener listener = null;
	
	// Tab选择监听---添加监听
	public void setOnTabSelectListener(TabSelectListener listener) {
		this.listener = listener;
	}
}
