/*
 * Base activity that runs a fixed setup order in onCreate and owns an HTTP client, the screen size
 * and an image fetcher with a cache. It ties the fetcher's work to the lifecycle callbacks.
 * Subclasses supply the UI hooks, the cache directory and the default fragment container id. The
 * fragment helpers add or replace fragments in that container or in a given one, with or without a
 * back stack entry.
 */
package com.ixdetro.libary.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.libary.cache.ImageCacheParams;
import com.ixdetro.libary.cache.ImageViewOnlineFetcher;
import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.libary.manager.DisplayManager;
import com.ixdetro.libary.util.IxdetroLOG;
import com.ixdetro.libary.util.SmartBarUtils;

import java.io.File;

public abstract class AbstractFragmentActivity extends FragmentActivity {

	protected Context context;
	/**
	 * 网络请求
	 */
	protected AsyncHttpClient client;

	/**
	 * 初始化界面
	 */
	protected abstract void initUI();

	/**
	 * 标题栏
	 */
	protected abstract void initHeadView();

	/**
	 * 初始化监听器
	 */
	protected abstract void initListener();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 返回页面名称
	 */
	public abstract String getPageName();

	/**
	 * 返回根页面
	 */
	public abstract int fragmentRoot();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before initParams, because the display size lookups and the fetcher
		// constructor read it.
		context = this;
		// initParams runs before the subclass hooks, so client, the display sizes and
		// mImageFetcher are already set when initUI and initData run.
		initParams();
		initUI();
		initHeadView();
		initListener();
		initData();
		// Failures while hiding the SmartBar are printed and swallowed so they never stop the
		// activity from being created.
		try {
			if (SmartBarUtils.hasSmartBar()) {
				SmartBarUtils.hide(this, getWindow());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化变量 ***/
	protected ImageViewOnlineFetcher mImageFetcher;
	protected DisplayManager dm;
	protected int displayW = 0;
	protected int displayH = 0;
	protected File cacheDir;
	protected String cacheDirPath;

	/**
	 * Each subclass must return its cache directory; it is called from initParams during onCreate,
	 * before initUI and initData, so it cannot rely on state those hooks set.
	 */
	@Override
	public abstract File getCacheDir();

	private void initParams() {
		client = new AsyncHttpClient();
		dm = DisplayManager.getInstance();
		displayW = dm.getDisplayWidth(context);
		displayH = dm.getDisplayHeight(context);
		cacheDir = getCacheDir();
		// cacheDirPath stays null when the directory is null or does not exist yet.
		if (cacheDir != null && cacheDir.exists()) {
			cacheDirPath = cacheDir.getAbsolutePath();

		}
		initFetCher();
	}

	private void initFetCher() {
		// cacheDir is passed as is, whether or not it exists, unlike cacheDirPath above.
		ImageCacheParams imageCacheParams = new ImageCacheParams(cacheDir);
		imageCacheParams.setMemCacheSizePercent(0.2f);
		mImageFetcher = new ImageViewOnlineFetcher(context, 0, 0);
		mImageFetcher.addImageCache(imageCacheParams);
	}

	/**
	 * client is normally created in initParams; creating it here covers a call made before
	 * onCreate.
	 */
	public AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}

	public ImageViewOnlineFetcher getmImageFetcher() {
		return mImageFetcher;
	}

	public int getDisplayW() {
		return displayW;
	}

	public int getDisplayH() {
		return displayH;
	}

	/**
	 * Returns null when the cache directory was missing at creation, see initParams.
	 */
	public String getCacheDirPath() {
		return cacheDirPath;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// On pause the fetcher is unpaused, told to exit its tasks early and flushed, so pending
		// cache data is written while the activity is hidden; onResume clears the exit flag again.
		try {
			if (mImageFetcher != null) {
				mImageFetcher.setPauseWork(false);
				mImageFetcher.setExitTasksEarly(true);
				mImageFetcher.flushCache();
			}
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (mImageFetcher != null) {
				mImageFetcher.setExitTasksEarly(false);
			}
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
	}

	@Override
	protected void onStop() {
		// The memory cache is cleared on stop and the cache is closed on destroy, each before the
		// super call.
		if (mImageFetcher != null) {
			mImageFetcher.clearMemoryCache();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mImageFetcher != null) {
			mImageFetcher.closeCache();
		}
		super.onDestroy();
	}

	public void removeFragment(Fragment fragment) {

		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		bt.remove(fragment);
		// commitAllowingStateLoss lets the change run even after the state has been saved, but the
		// change may then be lost if the activity is recreated.
		bt.commitAllowingStateLoss();
	}

	public void removeFragment() {
		// Pops the top back stack entry at once; on an empty stack nothing is popped.
		getSupportFragmentManager().popBackStackImmediate();
	}

	public void addFragmentAddStack(Fragment fragment) {
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		bt.add(fragmentRoot(), fragment);
		// A back stack entry with no name lets a back press undo this add.
		bt.addToBackStack(null);
		bt.commitAllowingStateLoss();
	}

	public void addFragmentAddStack(Fragment fragment, int id) {
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		bt.add(id, fragment);
		bt.addToBackStack(null);
		bt.commitAllowingStateLoss();
	}

	public void addFragment(Fragment fragment) {
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		bt.add(fragmentRoot(), fragment);
		bt.commitAllowingStateLoss();
	}

	public void addFragment(Fragment fragment, int id) {
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		bt.add(id, fragment);
		bt.commitAllowingStateLoss();
	}

	public void replaceFragmentAddStack(Fragment fragment) {
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		// replace removes the fragments already in the container before adding the new one.
		bt.replace(fragmentRoot(), fragment);
		bt.addToBackStack(null);
		bt.commitAllowingStateLoss();
	}

	public void replaceFragmentAddStack(Fragment fragment, int id) {
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		bt.replace(id, fragment);
		bt.addToBackStack(null);
		bt.commitAllowingStateLoss();
	}

	public void replaceFragment(Fragment fragment) {
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		bt.replace(fragmentRoot(), fragment);
		bt.commitAllowingStateLoss();
	}

	public void replaceFragment(Fragment fragment, int id) {
		FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
		bt.replace(id, fragment);
		bt.commitAllowingStateLoss();
	}
}
