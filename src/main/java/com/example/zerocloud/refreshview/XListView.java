package com.example.zerocloud.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.zerocloud.R;

/**
 * ListView with pull-to-refresh and load-more. Dragging the list down at its top grows the
 * XListViewHeader; released past the height of the header content it calls onRefresh and holds
 * the header open until stopRefresh. Dragging up at the bottom, or clicking the footer, calls
 * onLoadMore while load-more is enabled, until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** A finger move of 90px grows the header by 50px. */
	private static final float OFFSET_RADIO = 1.8f;
	/** A footer pulled further than this loads more on release. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;

	private float lastY = -1;
	private Scroller scroller;
	/** 0 while the scroller resets the header, 1 while it resets the footer. */
	private int scrollTarget;
	private AbsListView.OnScrollListener scrollListener;
	private OnRefreshListener refreshListener;

	private XListViewHeader headerView;
	private RelativeLayout headerContent;
	private TextView headerTime;
	int pullRefreshHeight;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing = false;

	private XListViewFooter footerView;
	private boolean pullLoadEnabled;
	private boolean loadingMore;
	private boolean footerAdded = false;
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The list itself listens; an outside scroll listener gets the events passed on.
		super.setOnScrollListener(this);

		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);

		footerView = new XListViewFooter(context);
		footerView.hide();

		// The refresh threshold is the full height of the header content, known after layout.
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						pullRefreshHeight = headerContent.getHeight();
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, once, and before the adapter so the list wraps it.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerView.stopLoading();
			headerView.setState(0);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerView.setState(0);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setXListViewListener(OnRefreshListener l) {
		refreshListener = l;
	}

	private void updateHeaderHeight(float delta) {
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing) {
			if (headerView.getVisiableHeight() > pullRefreshHeight) {
				headerView.setState(1);
			} else {
				headerView.setState(0);
			}
		}
		setSelection(0);
	}

	/**
	 * Closes the header, or while refreshing brings it back to the threshold height.
	 */
	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		if (refreshing && height <= pullRefreshHeight) {
			return;
		}
		int finalHeight = 0;
		if (refreshing && height > pullRefreshHeight) {
			finalHeight = pullRefreshHeight;
		}
		scrollTarget = 0;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loadingMore) {
			if (height > PULL_LOAD_MORE_DELTA) {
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
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		if (loadingMore) {
			return;
		}
		loadingMore = true;
		footerView.setState(2);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// At the top: the pull grows the header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (pullLoadEnabled && getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// UP or CANCEL ends the pull.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (pullRefreshEnabled && !refreshing
						&& headerView.getVisiableHeight() > pullRefreshHeight) {
					refreshing = true;
					headerView.setState(2);
					headerView.startLoading();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullLoadEnabled && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passed on, so the list still scrolls and a drag cancels the item click.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Called on release of a pull past the header (onRefresh) and when the footer asks for more
	 * (onLoadMore).
	 */
	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}
}
