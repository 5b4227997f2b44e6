/*
 * Builds a horizontal, scrollable row of breadcrumb buttons, one per FileEntry in a path. The
 * constructor clears the container and queues one handler message per item. BreadcrumbHandler
 * turns each message into a button through addCrumb and then scrolls to the end. Tapping a crumb
 * reports its entry to the listener and removes every button after it. The buttons list must hold
 * the same buttons as the container, so both are changed together.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.example.zerocloud.R;
import com.example.zerocloud.data.FileEntry;

import java.util.ArrayList;
import java.util.List;

public class BreadcrumbBar implements View.OnClickListener{
	private Context context = null;
	List<Button> buttons = new ArrayList<Button>();
	private ViewGroup container = null;
	private List<FileEntry> items;
	HorizontalScrollView scrollView = null;
	public boolean enabled = true;

	public interface BreadcrumbListener{
		void onSelected(FileEntry item);
	}
	Handler handler = new BreadcrumbHandler(this);
	
	public BreadcrumbBar(Context context,ViewGroup areas,HorizontalScrollView scroll,List<FileEntry> items) {
		super();
		this.context = context;
		this.container = areas;
		container.removeAllViews();
		this.scrollView = scroll;
		this.items = items;
		// Item i is delivered after 50 * i ms, so the third item (i = 2) arrives at 100 ms and the
		// crumbs appear one after another. what carries the index, and the handler only compares
		// it with -1.
		for(int i=0;i<items.size();i++){
			Message message = new Message();
			message.obj = items.get(i);
			message.what = i;
			handler.sendMessageDelayed(message, 50 * i);
		}
	}

	final void addCrumb(FileEntry item){
		String name = item.getName();
		if(name.equals(context.getString(R.string.app_root))){
			name = context.getString(R.string.app_root);
		}

		Button button = createButton(name);
		button.setOnClickListener(this);
		layoutButton(button);
		buttons.add(button);
		button.setTag(item);

	}

	/**
	 * what = 1 is any value other than -1, so the handler treats the message as a crumb to add.
	 */
	public void appendItem(FileEntry item){
		Message message = new Message();
		message.obj = item;
		message.what = 1;
		handler.sendMessage(message);

	}

	private void layoutButton(Button button){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START);

		// Each button overlaps the previous one by 40 px. The first starts at -40; later ones
		// start at the previous button's right edge minus 40, so a right edge of 200 gives a left
		// margin of 160. getRight comes from the last layout pass, so it is 0 for a button not yet
		// laid out.
		if(buttons.size() == 0){
			params.leftMargin = -40;
		}else{
			Button last = buttons.get(buttons.size() - 1);
			params.leftMargin = last.getRight() - 40;
		}
		button.setLayoutParams(params);
		// The button goes in at child index 0, so the FrameLayout draws each newer crumb beneath
		// the earlier ones it overlaps.
		container.addView(button,0);
	}

	@SuppressLint("ResourceAsColor")
	private Button createButton(String name){
		Button button = new Button(context);
		button.setGravity(Gravity.CENTER);
		button.setSingleLine();
		button.setTextColor(context.getResources().getColor(R.color.black));
		button.setPadding(20, 0, 0, 0);
		// Names longer than 7 characters keep their first 7 plus "...", so "Photographs" shows as
		// "Photogr...".
		if(name.length() > 7){
			button.setText(name.substring(0, 7) + "...");
		}else{
			button.setText(name);
		}
		button.setBackgroundResource(R.drawable.location_btn_last);
		return button;
	}

	@Override
	public void onClick(View v) {
		FileEntry fileItem = (FileEntry) v.getTag();
		if(listener != null){
			listener.onSelected(fileItem);
		}
		// Finds the tapped button's position. Tapping index 1 of 4 leaves indices 0 and 1. If the
		// view is not in the list, selectIndex stays -1 and every button is removed.
		int selectIndex = -1;
		for(int i=0;i<buttons.size();i++){
			Button button = buttons.get(i);
			if(v == button){
				selectIndex = i;
			}
		}
		// Removals are collected first, so the list is not changed while it is being indexed.
		List<Button> remove = new ArrayList<Button>();
		for(int i=selectIndex + 1;i<buttons.size();i++){
			Button button = buttons.get(i);
			remove.add(button);
		}
		for(int i=0;i<remove.size();i++){
			buttons.remove(remove.get(i));
			container.removeView(remove.get(i));
		}


	}

	/**
	 * The loop starts at size - 1, so only the last button is removed; with an empty list it does
	 * nothing.
	 */
	public void removeTrailingButtons(){
		int start = buttons.size() - 2;
		List<Button> remove = new ArrayList<Button>();
		for(int i=start + 1;i<buttons.size();i++){
			Button button = buttons.get(i);
			remove.add(button);
		}
		for(int i=0;i<remove.size();i++){
			buttons.remove(remove.get(i));
			container.removeView(remove.get(i));
		}
	}
	
	private BreadcrumbListener listener = null;
	public void setListener(BreadcrumbListener listener) {
		this.listener = listener;
	}		
}
