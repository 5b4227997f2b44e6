/*
 * ExpandableListView with a drag-to-refresh header and a drag-to-load footer. onTouchEvent turns
 * vertical drags, damped by 1.8, into header visible height or footer bottom margin; on release it
 * starts a refresh or a load when the header passes pullRefreshHeight or the margin passes 50.
 * resetHeaderHeight and resetFooterHeight then animate back with scroller, and computeScroll
 * applies each frame to whichever view scrollTarget names. The view registers itself as the
 * underlying scroll listener, caches totalItemCount from onScroll for the touch logic, and
 * forwards scroll events to the listener kept by setOnScrollListener.
 */
package com.example.zerocloud.xexpandablelistview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.refreshview.XListViewFooter;
import com.example.zerocloud.refreshview.XListViewHeader;

/**
 *         自定义下拉刷新组件：XExpandableListView
 */
public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * 实现OnScrollListener接口，将滚动事件转发给外部设置的监听器
	 */
	private ExpandableListViewListener expandableListener;
	private XListViewHeader headerView;
	private XListViewFooter footerView;
	private Scroller scroller;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * -1 marks that no drag is being tracked; release sets it back.
	 */
	private float lastY = -1;
	/**
	 * computeScroll writes scroller frames to the header height when this is 0 and to the footer
	 * bottom margin otherwise.
	 */
	private int scrollTarget;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean refreshing = false;
	private boolean loadingMore;
	private boolean adapterSet = false;
	RelativeLayout headerContent;
	private TextView headerTime;
	private int totalItemCount;
	int pullRefreshHeight;
	private int listViewHeight = 0;
	private int screenHeight = 0;
	/** 可见item个数默认是7个，可以通过方法改变 */
	private static int visibleCount = 7;

	public XExpandableListView(Context context) {
		super(context);
		initView(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);

		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);

		footerView = new XListViewFooter(context);
		footerView.hide();
		// HeaderLayoutListener sets pullRefreshHeight from the laid-out header content. Until
		// then it is 0, and any visible header height counts as past the refresh threshold.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));

		// 初始化屏幕高度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cast above requires the context to be an Activity; any other context throws
		// ClassCastException during construction.
		screenHeight = dm.heightPixels;
	}

	/** 重写setAdapter方法 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The footer is added on the first call only, so setting a new adapter later does not add
		// a second footer.
		if (!adapterSet) {
			adapterSet = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * @param enable
	 *            启动下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			// Only the header's content is hidden; drags still change the header height, but state
			// updates and the refresh on release are skipped while disabled.
			headerContent.setVisibility(INVISIBLE);
		} else {
			headerContent.setVisibility(VISIBLE);
		}
	}

	/**
	 * @param enable
	 *            启动上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			// loadingMore stays true after startLoadMore until this branch clears it, and while it
			// is true updateFooterHeight leaves the footer state alone.
			loadingMore = false;
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new FooterClickListener(this));
		}
		Log.i("XExpandableListView", "mFooterView.isShown()==+++==>" + footerView.isShown());
	}

	public void stopRefresh() {
		if (refreshing) {
			// The flag is cleared before the reset so resetHeaderHeight animates the header all
			// the way to 0 instead of stopping at pullRefreshHeight.
			refreshing = false;
			resetHeaderHeight();
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void notifyScrollListener() {
		if (scrollListener instanceof ListViewAttachListener) {
			((ListViewAttachListener) scrollListener).onViewAttached(this);
		}
	}

	/**
	 * 更新头部可见高度，并根据高度切换头部状态
	 */
	private void updateHeaderHeight(float delta) {
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing) {
			if (headerView.getVisiableHeight() > pullRefreshHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
		// Keeps the list on its first row while the header changes height.
		setSelection(0);
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below the threshold is left open as it is.
		if (refreshing && height <= pullRefreshHeight) {
			return;
		}
		int finalHeight = 0;
		if (refreshing && height > pullRefreshHeight) {
			finalHeight = pullRefreshHeight;
		}
		scrollTarget = 0;
		// Example: height 150, threshold 60 and refreshing, so the animation starts at 150 and
		// moves by -90 to 60 over 400 ms; when not refreshing it moves by -150 to 0.
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loadingMore) {
			// Example: margin 40 plus delta 15 gives 55, above 50, so the state becomes 1; the new
			// margin is stored even when loading is disabled.
			if (height > 50) {
				footerView.setState(1);
			} else {
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollTarget = 1;
			// Animates the margin from its current value to 0 over 400 ms; a margin of 0 or less
			// starts no animation.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	final void startLoadMore() {
		loadingMore = true;
		footerView.setState(2);
		if (expandableListener != null) {
			expandableListener.onLoadMore();
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// A move that arrives with no recorded y measures from its own position, giving a zero
		// delta instead of a jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header branch wins whenever the first row is visible and the header is open
				// or the drag goes down, even if the last row is visible too; a 90 px drag adds 50
				// px. Otherwise the footer grows by -deltaY / 1.8 when visibleCount * 120 exceeds
				// screenHeight, the last row is visible, and the margin already exceeds
				// screenHeight or the drag goes up by more than half the margin; with margin 0,
				// any upward move qualifies.
				if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / 1.8f);
					notifyScrollListener();
				} else if (visibleCount * 120 > screenHeight && (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > screenHeight || deltaY < -footerView.getBottomMargin() / 2))) {
					/**
					 * 判断底部是否到头，即最后一个可见的position即为总条目数-1，
					 * 同时可见条目的总高度要大于屏幕高度
					 */
					updateFooterHeight(-deltaY / 1.8F);
				}
				break;
			default:
				// reset
				lastY = -1;
				// Every action other than DOWN and MOVE, UP and CANCEL included, ends the drag: at
				// the top it may start a refresh, otherwise at the bottom it may start a load, and
				// then it animates the header or footer back.
				if (getFirstVisiblePosition() == 0) {
					// invoke refresh
					if (pullRefreshEnabled && headerView.getVisiableHeight() > pullRefreshHeight) {
						refreshing = true;
						headerView.setState(2);
						if (expandableListener != null) {
							expandableListener.onRefresh();
						}
					}
					resetHeaderHeight();
				} else if (getLastVisiblePosition() == totalItemCount - 1) {
					// invoke load more.
					if (pullLoadEnabled && footerView.getBottomMargin() > 50) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// super still receives every event, so ordinary list scrolling goes on alongside the
		// header and footer drags.
		return super.onTouchEvent(ev);
	}

	public void computeScroll() {
		// postInvalidate asks for another frame until the scroller finishes, and each frame also
		// notifies a ListViewAttachListener.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored instead of passed to super, so this view stays the registered listener that
		// records totalItemCount and forwards each event.
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		listViewHeight = view.getHeight();

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setExpandableListViewListener(ExpandableListViewListener l) {
		expandableListener = l;
	}

	public void setFooterBackgroundRes(int resId) {
		if (footerView != null) {
			footerView.setBackgroundResource(resId);
		}
	}

	public void setFooterBackgroundColor(int color) {
		if (footerView != null) {
			footerView.setBackgroundColor(color);
			footerView.invalidate();
		}
	}

	public void setVisibleCount(int count) {
		// visibleCount is static, so an accepted value applies to every instance. With
		// screenHeight 1920, 15 is refused (1800) and 16 accepted (1920); with the default 7, or
		// 840 px, the footer drag in onTouchEvent stays off on any screen of 840 px or more.
		if (count * 120 >= screenHeight) {
			visibleCount = count;
		}
	}

	/**
	 * A scroll listener that also receives this view from notifyScrollListener during header drags
	 * and during every animation frame.
	 */
	public interface ListViewAttachListener extends OnScrollListener {
		void onViewAttached(View view);
	}

	public interface ExpandableListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
