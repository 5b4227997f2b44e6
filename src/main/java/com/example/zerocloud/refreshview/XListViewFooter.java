package com.example.zerocloud.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of XListView and XExpandableListView. State 0 shows the normal hint, 1 the
 * ready hint (released now, more is loaded) and 2 the progress wheel. The pulled distance is kept
 * as the bottom margin of the content, so the lists grow it while the finger moves up.
 */
public class XListViewFooter extends LinearLayout {
	private LinearLayout content;
	private ProgressBar progressBar;
	private TextView hintText;

	public XListViewFooter(Context context) {
		super(context);
		initViews(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		content.addView(progressBar, new LayoutParams(4 * pad, 4 * pad));
		hintText = new TextView(context);
		hintText.setText("查看更多");
		hintText.setPadding(pad, 0, 0, 0);
		content.addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setState(int state) {
		if (state == 2) {
			progressBar.setVisibility(View.VISIBLE);
			hintText.setText("正在加载...");
		} else {
			progressBar.setVisibility(View.GONE);
			hintText.setText(state == 1 ? "松开载入更多" : "查看更多");
		}
	}

	public void setBottomMargin(int height) {
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * Collapses the footer to height 0; it stays in the list but takes no room.
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = 0;
		content.setLayoutParams(lp);
		content.setVisibility(View.GONE);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
		content.setVisibility(View.VISIBLE);
	}
}
