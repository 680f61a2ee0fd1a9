package com.ixdetro.libary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixdetro.libary.activity.AbstractFragmentActivity;
import com.ixdetro.libary.http.AsyncHttpClient;

/**
 * Base fragment of the library's screens. context is set on attach, so it is ready in onCreate;
 * onCreateView keeps the inflater, then runs getRootView, initHeadView, initView, initListener and
 * initData in that order, so each hook may use what the ones before it set.
 */
public abstract class AbstractFragment<T extends AbstractFragmentActivity> extends Fragment {

	protected Context context;

	protected LayoutInflater inflater;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = getRootView(inflater, container);
		initHeadView(rootView);
		initView(rootView);
		initListener();
		initData();
		return rootView;
	}

	public abstract View getRootView(LayoutInflater inflater, ViewGroup container);

	protected abstract void initHeadView(View headView);

	public abstract void initView(View rootView);

	public abstract void initListener();

	public abstract void initData();

	public abstract T getMainActivity();

	public abstract AsyncHttpClient getAsyncHttpClient();

	public abstract String getPageName();
}
