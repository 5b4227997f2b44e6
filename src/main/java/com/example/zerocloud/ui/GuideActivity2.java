/*
 * Shows three guide images inside a MyScrollLayout, with backgrounds decoded through BitmapUtils,
 * and opens the login screen when the third image is tapped. Each decoded drawable is held both by
 * a field and as its ImageView's background. onDestroy recycles those bitmaps before calling
 * super.onDestroy.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.view.MyScrollLayout;

public class GuideActivity2 extends BaseActivity {
	ImageView guideImageOne,guideImageTwo,guideImageThree;
    BitmapDrawable backgroundOne,backgroundTwo,backgroundThree;
	private MyScrollLayout scrollLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide2);
		initGuideImages();
	}

	/**
	 * setBackground needs API level 16; the annotation lets it compile against a lower minimum
	 * level.
	 */
	@SuppressLint("NewApi")
	private void initGuideImages() {
		this.scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
        guideImageOne = (ImageView) findViewById(R.id.guide1);
        guideImageTwo = (ImageView) findViewById(R.id.guide2);
        guideImageThree = (ImageView) findViewById(R.id.guide3);
        backgroundOne = BitmapUtils.rawResourceDrawable(this,R.drawable.paper_one);
        backgroundTwo = BitmapUtils.rawResourceDrawable(this,R.drawable.paper_two);
        backgroundThree = BitmapUtils.rawResourceDrawable(this,R.drawable.paper_three);
        guideImageOne.setBackground(backgroundOne);
        guideImageTwo.setBackground(backgroundTwo);
        guideImageThree.setBackground(backgroundThree);
		guideImageThree.setOnClickListener(new Guide2NextClickListener(this));
	}

	public void goToLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		applySlideAnimation();
		this.finish();
	}

	@Override
	protected void onDestroy() {
        try {
            // Each image has its own try, so a failure on one, such as a background that is not a
            // BitmapDrawable, still lets the other two be recycled.
            backgroundThree.getBitmap().recycle();BitmapDrawable drawable = (BitmapDrawable)guideImageThree.getBackground();drawable.getBitmap().recycle();
            Logger.logDebug("guide","ok3");
        }catch (Exception e){ e.printStackTrace(); }
        try {
        backgroundOne.getBitmap().recycle();BitmapDrawable drawable = (BitmapDrawable)guideImageOne.getBackground();drawable.getBitmap().recycle();
        Logger.logDebug("guide","ok1");
        }catch (Exception e){ e.printStackTrace(); }
        try {
            backgroundTwo.getBitmap().recycle();BitmapDrawable drawable = (BitmapDrawable)guideImageTwo.getBackground();drawable.getBitmap().recycle();
            Logger.logDebug("guide","ok2");
        }catch (Exception e){ e.printStackTrace(); }
		// Only a request to the collector; it may run later or not at all.
		System.gc();
		super.onDestroy();
	}
}
