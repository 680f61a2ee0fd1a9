/*
 * A compound view that inflates the category grid item layout into itself and exposes its cover
 * image and title, so callers set the title by resource id or string and fill the image through
 * getCover.
 */
package com.ixdetro.ring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.libary.ui.RecyclingImageView;
import com.ixdetro.ring.R;

public class CategoryCoverItem extends LinearLayout {
	private RecyclingImageView cover;
	private TextView title;

	public CategoryCoverItem(Context context) {
		this(context, null);
	}

	public CategoryCoverItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this LinearLayout, which is
		// why the findViewById lookups below can find them; they must run after this call.
		inflater.inflate(R.layout.fg_category_grid_item, this);
		cover = findViewById(R.id.category_img);
		title = findViewById(R.id.category_title);
	}

	public void setTitle(int resid) {
		title.setText(resid);
	}

	public void setTitle(String t) {
		title.setText(t);
	}

	public TextView getTitle() {
		return title;
	}

	/**
	 * Only swaps the reference: later setTitle text calls and getTitle use the given view, not the
	 * inflated one.
	 */
	public void setTitle(TextView title) {
		this.title = title;
	}

	public RecyclingImageView getCover() {
		return cover;
	}
}
