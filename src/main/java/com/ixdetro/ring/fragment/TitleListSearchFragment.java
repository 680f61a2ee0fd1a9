/*
 * Result list for a search key passed in the arguments. The key sets the title, which falls back
 * to the search string resource when the key is empty. It is also URL-encoded into the
 * hot-search-list template together with SKIP and LIMIT, and it is shown in the no-results
 * message. The left button gets a search icon, but its click is still the inherited back action
 * that removes the fragment.
 */
package com.ixdetro.ring.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdetro.ring.R;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.Constant;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索列表
 */
@SuppressWarnings("deprecation")
public class TitleListSearchFragment extends TitleRingListFragment {

	private String searchkey;
	private TextView noRing;
	/**
	 * KEY carries the initial ring list and ACTION_KEY the search key, which may be empty.
	 */
	public static TitleListSearchFragment newInstance(
			ArrayList<Ring> searchDatas, String searchKey) {
		TitleListSearchFragment fragment = new TitleListSearchFragment();
		Bundle data = new Bundle();
		data.putParcelableArrayList(KEY, searchDatas);
		data.putString(ACTION_KEY, searchKey);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the key is available to the base class's creation logic.
		searchkey = getArguments().getString(ACTION_KEY);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initHeadView(View v) {
		super.initHeadView(v);
		mainLeft.setImageResource(R.drawable.top_search);
		if (TextUtils.isEmpty(searchkey)) {
			mainTitle.setText(R.string.search);
		}else {
			mainTitle.setText(searchkey);
		}
	}
	
	@Override
	public void initView(View v) {
		// Bound before super.initView runs.
		noRing = v.findViewById(R.id.noRing);
		super.initView(v);
	}

	@Override
	public void initListener() {
		super.initListener();
	}
	
	@Override
	protected String getUrl() {
		// The key is URL-encoded, so spaces, "&", "#" and "%" reach the server as typed; the page
		// size is 50.
		String searchUrl = String.format(Constant.URL.GET_HOT_SEARCH_LIST(),URLEncoder.encode(searchkey), SKIP,LIMIT);
		
		try {
			 // rejects keys that do not form a valid URI
			 URI uri = new URI(searchUrl.replaceAll(" ", ""));
			 // The space-stripped copy is used only for the check; the encoded URL is returned
			 // unchanged.
			 return searchUrl;
		} catch (Exception e) {
			e.printStackTrace();
			// An invalid URI yields an empty URL instead of an exception.
			return "";
		}
		
	}

	@Override
	@SuppressLint("StringFormatInvalid")
	protected void onNoData() {
		noRing.setVisibility(View.VISIBLE);
		// search_tip2 is a format string into which the raw, unencoded key is substituted.
		noRing.setText(String.format(getResources().getString(R.string.search_tip2),searchkey));
		super.onNoData();
	}
	
	@Override
	public String getID() {
			// The ID is the encoded key, matching the form used in the request URL.
			return URLEncoder.encode(searchkey);
	}

	@Override
	public String getPageName() {
		return "search_result";
	}

}
