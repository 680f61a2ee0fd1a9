/*
 * Ring list for one category. newInstance stores the initial rings under KEY and the Category
 * under ACTION_KEY. The category is then used for the title, for the list URL and for getID.
 */
package com.ixdetro.ring.fragment;

import android.os.Bundle;
import android.view.View;

import com.ixdetro.ring.model.Category;
import com.ixdetro.ring.model.Ring;

import java.util.ArrayList;

/**
 * 分类列表
 */
public class TitleListCategoryFragment extends TitleRingListFragment {

	private Category category;
	
	/**
	 * KEY carries the initial ring list and ACTION_KEY the category.
	 */
	public static TitleListCategoryFragment newInstance(
			ArrayList<Ring> rings, Category category) {
		TitleListCategoryFragment fragment = new TitleListCategoryFragment();
		Bundle data = new Bundle();
		data.putParcelableArrayList(KEY, rings);
		data.putParcelable(ACTION_KEY, category);
		fragment.setArguments(data);
		return fragment;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the category is set before the base class's creation
		// logic runs.
		category = getArguments().getParcelable(ACTION_KEY);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initHeadView(View v) {
		super.initHeadView(v);
		mainTitle.setText(category.getName());
	}

	@Override
	protected String getUrl() {
		// Appends "&skip=…&limit=…" with SKIP and LIMIT, so the category URL must already contain
		// a query string.
		return String.format("%s&skip=%s&limit=%s", category.getCateurl(), SKIP,LIMIT);
	}

	@Override
	public String getID() {
		// Falls back to the literal "null" when no category was given.
		return category == null ? "null" : category.getCid();
	}

	@Override
	public String getPageName() {
		return "cate";
	}
}
