/*
 * Full-screen image browser that moves through a list of image paths with horizontal fling
 * gestures and can share the image being shown. The path list and the starting path come from the
 * launching Intent, or from the saved state after a recreation. initViews then loads the starting
 * image into a single TouchImageView. Flings, whether they reach the activity directly or come
 * through the image view's touch listener, end in onFling. onFling moves currentPath one step
 * along filePaths, reloads the bitmap and plays the ViewFlipper transition. Position lookup, state
 * saving and sharing all read currentPath.
 */
package com.example.zerocloud.ui.ImageShow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.example.zerocloud.R;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  图片切换ViewFlipper，手势左右切换
 */

public class ImageSwitchActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Created in initViews with this activity as listener; it serves both activity-level touches
	 * and the image view's touch listener.
	 */
	private GestureDetector gestureDetector;
	private ViewFlipper viewFlipper;
	Animation inAnimation;
	Animation outAnimation;
	TouchImageView imageView;
	DisplayMetrics displayMetrics;
	int screenWidth;
	int screenHeight;
	Button shareButton;// 分享按钮

	ArrayList<String> filePaths;// 图片路径集合。
	String currentPath;// 当前大图的路径
	int currentIndex;// 记录当前从第几张位置开始，方便指示
	List<String> pathList;
	LinearLayout.LayoutParams layoutParams;

	/**
	 * Both branches end in initViews, which needs filePaths and currentPath set first; on
	 * recreation the saved Bundle is used, so the image swiped to is shown again rather than the
	 * one first requested.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.image_switch);
		if (savedInstanceState == null) {
			filePaths = getIntent().getStringArrayListExtra("filePath");
			currentPath = getIntent().getStringExtra("currPath");
			initViews();
			Log.w("addView", "第一次进入");
		} else {
			filePaths = savedInstanceState.getStringArrayList("filePath");
			currentPath = savedInstanceState.getString("currPath");
			initViews();
			Log.w("addView", "转屏而已");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read in onCreate, so a rotation restores the list and the last shown
		// path.
		outState.putStringArrayList("filePath", filePaths);
		outState.putString("currPath", currentPath);
	}

	private void initViews() {
		pathList = new ArrayList<String>();
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_out);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		imageView = (TouchImageView) findViewById(R.id.touchImage);
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(this);
		// Gives -1 if currentPath is not in filePaths; onFling recomputes the index from
		// currentPath before using it.
		currentIndex = filePaths.indexOf(currentPath);
		shareButton = (Button) findViewById(R.id.your);
		shareButton.setOnClickListener(this);

		// Flag 2 marks the initial load, as opposed to 1 for previous and 0 for next.
		showImage(currentPath, 2);
		Log.e("addView", "当前下标：" + currentIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Recomputed from currentPath instead of reusing the stored field, so the index matches
		// the path currently shown.
		currentIndex = filePaths.indexOf(currentPath);
		Log.e("addView", "当前下标：" + currentIndex);
		// Horizontal travel over 120 px counts as a swipe, for example x=400 to x=600 gives +200,
		// a right swipe that goes back one image, while 600 to 400 gives -200 and goes forward;
		// vertical distance and velocity are ignored.
		if (e2.getX() - e1.getX() > 120) {
			// At either end a toast is shown and the path and index stay unchanged.
			if (currentIndex == 0) {
				ToastUtil.showToast(this,
						getString(R.string.gp_toast_has_thefirst));
			} else {

				currentPath = filePaths.get(currentIndex - 1);
				currentIndex = currentIndex - 1;
				// The new bitmap is set on the image view before the flipper animates the
				// transition.
				showImage(currentPath, 1);
				viewFlipper.setInAnimation(inAnimation);
				viewFlipper.setOutAnimation(outAnimation);
				viewFlipper.showPrevious();
				Log.w("addView", "显示上一张--下标-" + currentIndex + " = "
						+ currentPath);
			}
		} else if (e2.getX() - e1.getX() < -120) {
			if (currentIndex == filePaths.size() - 1) {
				ToastUtil.showToast(this,
						getString(R.string.gp_toast_has_thelast));
			} else {

				currentPath = filePaths.get(currentIndex + 1);
				currentIndex = currentIndex + 1;
				showImage(currentPath, 0);
				viewFlipper.setInAnimation(inAnimation);
				viewFlipper.setOutAnimation(outAnimation);
				viewFlipper.showNext();
				Log.w("addView", "显示下一张--下标-" + currentIndex + " = "
						+ currentPath);
			}
		}

		// Reports the fling as handled whether or not the image changed.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private void showImage(String imagePath, int flag) {
		// Display metrics and layout params are filled on the first call only, so later switches
		// skip the window query.
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;

			layoutParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Each flag value loads the same 300x300 sampled bitmap into the single TouchImageView.
		if (flag == 2) {
			imageView.setImageBitmap(BitmapUtils.loadSampledBitmap(imagePath,
					300, 300));
		} else if (flag == 0) {
			imageView.setImageBitmap(BitmapUtils.loadSampledBitmap(imagePath,
					300, 300));
		} else {
			imageView.setImageBitmap(BitmapUtils.loadSampledBitmap(imagePath,
					300, 300));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap of the flipper's first child and detaches its drawable callback; a
		// failure, such as a child without a BitmapDrawable, is logged and does not stop
		// destruction.
		try {

			((BitmapDrawable) ((TouchImageView) viewFlipper.getChildAt(0))
					.getDrawable()).getBitmap().recycle();
			((ImageView) viewFlipper.getChildAt(0)).getDrawable().setCallback(
					null);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("addView-clear", "清理bitmap异常=" + e.getMessage());

		}

		System.gc();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the image view are passed to the gesture detector for switching, then left to
		// the image view's own touch handling for zooming.
		gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.your:
			// Shares currentPath, so the shared file is the image on screen after any swipes.
			share(getString(R.string.gp_please_select), "~~", currentPath);
			break;

		default:
			break;
		}

	}

	public void share(String title, String content, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An empty or null path sends text only; an existing regular file is attached as an image
		// stream; any other path gets neither a type nor a stream.
		if (imagePath == null || imagePath.equals("")) {
			intent.setType("text/plain");
		} else {
			File file = new File(imagePath);
			if (file != null && file.exists() && file.isFile()) {
				intent.setType("image/png");
				Uri u = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser lets the user pick the receiving app, with title as its heading.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, title));
	}

}
