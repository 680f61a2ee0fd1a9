package com.ixdetro.libary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for more rows when the user scrolls to its end: it then shows the
 * subclass's footer and calls onLoadMore once, and waits for onLoadMoreComplete before it asks
 * again.
 */
public abstract class AbsLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	protected Context context;

	private OnLoadMoreListener onLoadMoreListener;

	private View footView;

	private boolean loading = false;

	private int scrollState = SCROLL_STATE_IDLE;

	public AbsLoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public AbsLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		super.setOnScrollListener(this);
	}

	/**
	 * The row shown at the end while more rows load.
	 */
	protected abstract View getFootView();

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void onLoadMoreComplete() {
		loading = false;
		if (footView != null) {
			removeFooterView(footView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only a scroll by the user asks; layout passes report scrolls too
		if (onLoadMoreListener == null || loading || scrollState == SCROLL_STATE_IDLE
				|| totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
			return;
		}
		loading = true;
		if (footView == null) {
			footView = getFootView();
		}
		addFooterView(footView);
		onLoadMoreListener.onLoadMore();
	}
}
