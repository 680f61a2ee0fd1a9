/*
 * A list view that supplies the load_more_footer layout as its footer; all other load-more
 * behaviour comes from AbsLoadMoreListView.
 */
package com.ixdetro.ring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixdetro.libary.ui.AbsLoadMoreListView;
import com.ixdetro.ring.R;

public class LoadMoreListView extends AbsLoadMoreListView {

	public LoadMoreListView(Context context) {
		super(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View getFootView() {
		// context is a field inherited from the base class, not a parameter of this method.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot false gives the footer layout params from this list without adding it as a
		// child.
		return inflater.inflate(R.layout.load_more_footer, this, false);
	}

}
