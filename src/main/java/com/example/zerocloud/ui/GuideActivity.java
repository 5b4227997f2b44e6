/*
 * Shows three guide pages in a ViewPager; a tap on the last page reaches goToLogin through
 * GuideNextClickListener, which opens the login screen and finishes this one. GuidePagerAdapter
 * serves the already inflated page views by index.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.example.zerocloud.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	
	private ViewPager viewPager;
	private List<View> pages;
	private GuidePagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initGuidePages();
	}

	@SuppressLint("NewApi")
	private void initGuidePages() {
		// The add order here is the swipe order; the adapter indexes this list by position.
		pages = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View guide1 = inflater.inflate(R.layout.activity_guide_one, null);
		View guide2 = inflater.inflate(R.layout.activity_guide_two, null);
		View guide3 = inflater.inflate(R.layout.activity_guide_three, null);
		pages.add(guide1);
		pages.add(guide2);
		pages.add(guide3);
		viewPager = (ViewPager) findViewById(R.id.guide_view_group);
		pagerAdapter = new GuidePagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		guide3.setOnClickListener(new GuideNextClickListener(this));
	}

	public void goToLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		applySlideAnimation();
		// Finished so that pressing back on the login screen does not return to the guide.
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	private class GuidePagerAdapter extends PagerAdapter {

		private List<View> pages;

		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pages.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(pages.get(position), 0);
			return pages.get(position);
		}
	}
}
