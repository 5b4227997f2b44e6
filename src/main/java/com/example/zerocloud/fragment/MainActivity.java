/*
 * Host activity for the four-page bottom-tab screen. onCreate builds the tab views and a ViewPager
 * that MainPagerAdapter fills from the pages list, then opens the page named by the item_pop
 * extra. The static instance and pager let other code switch pages through setCurrentPage and
 * getCurrentPageIndex, which need initTabsAndPager to have run first. Each bottom tab gets a touch
 * listener, and each tab click selects one of pages 0 to 3. A second back press within two seconds
 * moves the task to the background instead of finishing.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.GroupMessageActivity;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set in initTabsAndPager, so it refers to the most recently set-up activity.
	 */
	public static MainActivity instance; 
	/**
	 * Static so the static page methods can reach it. It is null until initTabsAndPager runs.
	 */
	static ViewPager pager; 
	/**
	 * While true, the next upload-tab tap calls uploadFragment.showMenu and then clears the flag.
	 * Being static, it keeps its value across activity instances in the same process.
	 */
	public  static boolean uploadPending = true;

	/**
	 * Time of the last back press that showed the exit toast, in milliseconds.
	 */
	private long				lastBackPressTime;

	LinearLayout bottomBar;
	LinearLayout fileTab;
	LinearLayout transferTab;
	LinearLayout moreTab;
	LinearLayout uploadTab;
	ImageView tabIconOne;
	ImageView tabIconTwo;
	ImageView tabIconThree;
	ImageView tabIconFour;
	ImageView msgBadge;

	private List<Fragment> pages;
	private MainPagerAdapter pagerAdapter;

	FragmentManager fragmentManager = null;
	Fragment_list listFragment = null;
	Fragment_translate translateFragment = null;
	Fragment_upload uploadFragment = null;
	Fragment_group groupFragment = null;
	/**
	 * Receives the what codes from sendWhat. A tap on the group tab sends 8.
	 */
	private Handler handler = new TabVisibilityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainfragment);
		initTabsAndPager();
		// A missing item_pop extra opens page 0.
		setCurrentPage(getIntent().getIntExtra("item_pop",0));
		UILApplication.isTesting = true;
		if (!UILApplication.isShowing && !UILApplication.dataManager.isHint()) {
		}
		// When opened with toMsg true, it clears isInitialized and starts GroupMessageActivity on
		// top.
		if (getIntent().getBooleanExtra("toMsg", false)){
			//从消息跳转过来的
			UILApplication.isInitialized = false ;
			startActivity(new Intent(this, GroupMessageActivity.class));
		}
	}

	/**
	 * Each call creates new fragment objects. initTabsAndPager calls it before filling pages.
	 */
	public void createTabFragments() {
		listFragment = new Fragment_list();
		translateFragment = new Fragment_translate();
		uploadFragment = new Fragment_upload();
		groupFragment = new Fragment_group();
	}
	@SuppressLint({ "ResourceAsColor", "NewApi" }) 
	public void initTabsAndPager() {
		instance = this;

		tabIconOne = (ImageView) findViewById(R.id.one);
		tabIconOne.setImageDrawable(BitmapUtils.rawResourceDrawable(this, R.drawable.bottom_pan_press)); 
		tabIconTwo = (ImageView) findViewById(R.id.two);
		tabIconTwo.setImageDrawable(BitmapUtils.rawResourceDrawable(this, R.drawable.bottom_translate)); 
		tabIconThree = (ImageView) findViewById(R.id.three);
		tabIconThree.setImageDrawable(BitmapUtils.rawResourceDrawable(this, R.drawable.bottom_upload)); 
		tabIconFour = (ImageView) findViewById(R.id.four);
		tabIconFour.setImageDrawable(BitmapUtils.rawResourceDrawable(this, R.drawable.bottom_group)); 
		msgBadge = (ImageView) findViewById(R.id.msg_tishi);

		fragmentManager = getSupportFragmentManager();

		createTabFragments();

		bottomBar = (LinearLayout)findViewById(R.id.file_bottom);
		fileTab = (LinearLayout)findViewById(R.id.mf_filelist);
		transferTab = (LinearLayout)findViewById(R.id.mf_transfer);	
		moreTab = (LinearLayout)findViewById(R.id.mf_more);		
		uploadTab = (LinearLayout)findViewById(R.id.mf_upload);		

		fileTab.setOnTouchListener(new PanTabTouchListener(this));
		uploadTab.setOnTouchListener(new UploadTabTouchListener(this));
		transferTab.setOnTouchListener(new TranslateTabTouchListener(this));
		moreTab.setOnTouchListener(new GroupTabTouchListener(this));

		fileTab.setOnClickListener(this);
		transferTab.setOnClickListener(this);
		moreTab.setOnClickListener(this);
		uploadTab.setOnClickListener(this);

		pages = new ArrayList<Fragment>();
		// This order sets the page indexes used by onClick: 0 list, 1 upload, 2 translate, 3
		// group. The transfer tab therefore opens the translate fragment at index 2.
		pages.add(listFragment);
		pages.add(uploadFragment);
		pages.add(translateFragment);
		pages.add(groupFragment);

		pagerAdapter = new MainPagerAdapter(fragmentManager);
		pager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 3 with four pages keeps every page alive, so swiping does not destroy any
		// fragment.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new MainPageChangeListener(this));

		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Fails with a NullPointerException if pager has not been set yet.
	 */
	public static void setCurrentPage(int item) {
		pager.setCurrentItem(item);
	}

	public static int getCurrentPageIndex(){
		return pager.getCurrentItem();
	}

	/**
	 * Posts a bare what code to the TabVisibilityHandler, which is bound to the thread that
	 * created this activity.
	 */
	public void sendWhat(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mf_filelist:
			pager.setCurrentItem(0);
			break;

		case R.id.mf_upload:
			// showMenu runs only on the first upload tap while uploadPending is true. Later taps
			// just switch to page 1.
			if (uploadPending) {
				uploadFragment.showMenu();
				uploadPending = false;
			}
			pager.setCurrentItem(1);
			break;

		case R.id.mf_transfer:
			pager.setCurrentItem(2);
			break;

		case R.id.mf_more:
			pager.setCurrentItem(3);
			sendWhat(8);
			break;

		default:
			break;
		}
	}

	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		switch (keyCode) { 
		case KeyEvent.KEYCODE_BACK: 
			// The first press, or any press more than 2000 ms after the last toast, only shows the
			// toast and records the time. Example: a press at 10000 ms and another at 11500 ms are
			// 1500 ms apart, so the task moves to the back. The key is consumed either way.
			if(System.currentTimeMillis() - lastBackPressTime > 2000L)
			{
				ToastUtil.showToast(this, getString(R.string.gp_toast_doubleclick_exit));
				lastBackPressTime = System.currentTimeMillis();
			}
			else
			{
				moveTaskToBack(true);
			}
			return true; 

		default: 
			return super.onKeyUp(keyCode, event); 
		}
	} 

	/**
	 * Serves the fixed pages list. getItem returns the prebuilt fragment instead of creating a new
	 * one.
	 */
	class MainPagerAdapter extends FragmentPagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}
	}

	@Override 
	protected void onDestroy() {
		// Clears the service running flag and the isTesting flag that onCreate set.
		MyService.running = false;
		UILApplication.isTesting = false;
		super.onDestroy();
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
	} 
}
