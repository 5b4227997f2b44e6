/*
 * Pull-to-refresh header view: a container inflated at zero height, whose height the owning list
 * changes through setVisiableHeight, plus an arrow, a hint text and an animated progress image
 * that setState switches between. States 0, 1 and 2 show the normal, ready and loading hints. The
 * arrow flips with a rotate animation between states 0 and 1. In state 2 the progress image
 * replaces the arrow, and startLoading and stopLoading drive its frame animation.
 */
package com.example.zerocloud.refreshview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;

public class XListViewHeader extends LinearLayout {
	private LinearLayout container;
	private ImageView arrowImage;
	private TextView hintText;
	private ImageView progressImage;

	private int state = 0;

	private Animation rotateUpAnim;
	private Animation rotateDownAnim;

	private final int rotateDuration = 180;

	public XListViewHeader(Context context) {
		super(context);
		initViews(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	AnimationDrawable animationDrawable;

	private void initViews(Context context) {
		// Zero height keeps the header collapsed until setVisiableHeight grows it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(container, lp);
		setGravity(80);

		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressImage = (ImageView) findViewById(R.id.xlistview_header_progressbar);
		// The layout must give the progress image an AnimationDrawable, or this cast throws while
		// the view is being constructed.
		animationDrawable = (AnimationDrawable) progressImage.getDrawable();

		rotateUpAnim = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		rotateUpAnim.setDuration(180L);
		// Fill-after leaves the arrow at -180 degrees when the up rotation ends, which is where
		// rotateDownAnim starts.
		rotateUpAnim.setFillAfter(true);
		rotateDownAnim = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
		rotateDownAnim.setDuration(180L);
		rotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {

		// A repeated state is ignored, so a repeated call does not restart an animation.
		if (state == this.state) {
			return;
		}

		if (state == 2) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressImage.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressImage.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case 0:
			// Example: going from 1 to 0 rotates the arrow back down, while going from 2 to 0 only
			// clears any held rotation.
			if (this.state == 1) {
				arrowImage.startAnimation(rotateDownAnim);
			}
			if (this.state == 2) {
				arrowImage.clearAnimation();
			}
			hintText.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if (this.state != 1) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnim);
				hintText.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2:
			hintText.setText(R.string.xlistview_header_hint_loading);
			break;
		}

		this.state = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, so -30 collapses the header.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LayoutParams) container
				.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the requested layout height, not the measured height.
		return container.getLayoutParams().height;
	}

	public void startLoading() {
		try {
			animationDrawable.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopLoading() {
		try {
			animationDrawable.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
