/*
 * Fetches the home data over HTTP and, on success, fills a three-page pager with the newest, hot
 * and category ring lists, opening on the hot page. Three tab labels and the pager follow each
 * other: a tap moves the pager, and a page change recolours the labels and writes a page-entry
 * record to preferences for analytics. Pending events and page records are sent on pause. On
 * destroy the temporary ring directory is deleted in the background. The activity also stores a
 * list row's view holder for other code to read back.
 */
package com.ixdetro.ring.activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.libary.analysis.UserStatistics;
import com.ixdetro.libary.http.JsonHttpResponseHandler;
import com.ixdetro.libary.task.AsyncTaskNew;
import com.ixdetro.libary.util.FileUtils;
import com.ixdetro.ring.R;
import com.ixdetro.ring.adapt.RingsListAdapt;
import com.ixdetro.ring.analysis.AnalysisPageManager;
import com.ixdetro.ring.analysis.PageAnalysis;
import com.ixdetro.ring.analysis.SendUtil;
import com.ixdetro.ring.fragment.AbstractRingFragment;
import com.ixdetro.ring.fragment.CategoryFragment;
import com.ixdetro.ring.fragment.HotListFragment;
import com.ixdetro.ring.fragment.LocalRingListFragment;
import com.ixdetro.ring.fragment.NewestListFragment;
import com.ixdetro.ring.fragment.SearchFragment;
import com.ixdetro.ring.manager.StorageManager;
import com.ixdetro.ring.model.Home;
import com.ixdetro.ring.util.Constant;
import com.ixdetro.ring.util.JsonResolve;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class MainActivity extends AbstractRingsActivity {

	/**
	 * Upper bound on simultaneous connections, passed to the HTTP client.
	 */
	private static final int MAX_CONNET_NUM = 15;
	/**
	 * Pager positions of the three pages; NUM is the page count that the adapter reports.
	 */
	private static final int NEWS = 0;
	private static final int HOTS = 1;
	private static final int CATES = 2;
	private static final int NUM = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cap is set before this method's startAna call sends statistics.
		client.setMaxConnections(MAX_CONNET_NUM);
		fragmentDisplays = new ArrayList<>();
		startAna();
		PageAnalysis analysis = new PageAnalysis();
		analysis.setId(getID());
		analysis.setPage(getPageName());
		// The main screen gets its own page-entry record when it is created, before any page is
		// selected.
		analysis.setEnterTs(System.currentTimeMillis());
		AnalysisPageManager.setStringToPrefs(context, analysis);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_main);
		mPager = findViewById(R.id.mainpager);
		newTv = findViewById(R.id.new_tv);
		hotTv = findViewById(R.id.hot_tv);
		cateTv = findViewById(R.id.cate_tv);
		loadProgress = findViewById(R.id.progressBar1);
		textViews.add(cateTv);
		textViews.add(hotTv);
		textViews.add(newTv);
		// The hot tab starts highlighted to match the page that initHome selects.
		updateButtonState(hotTv);
	}

	@Override
	protected void initListener() {
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateFragmentAndButton(position);
				// Skips a position that has no slot in fragmentDisplays yet. Only the category
				// page gets onDisPlay, through a cast that relies on CATES holding a
				// CategoryFragment.
				if (fragmentDisplays.size() > position) {
					AbstractRingFragment fragment = fragmentDisplays.get(position);
					if (position == CATES) {
						((CategoryFragment) fragment).onDisPlay();
					}
					PageAnalysis analysis = new PageAnalysis();
					analysis.setId(fragment.getID());
					analysis.setPage(fragment.getPageName());
					analysis.setEnterTs(System.currentTimeMillis());
					AnalysisPageManager.setStringToPrefs(context, analysis);
				}
			}
		});
		newTv.setOnClickListener(clickListener);
		hotTv.setOnClickListener(clickListener);
		cateTv.setOnClickListener(clickListener);
		// The left header button opens search and the right one opens the local ring list, each
		// pushed through addFragmentAddStack.
		mainLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragmentAddStack(new SearchFragment());
			}
		});
		mainRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragmentAddStack(new LocalRingListFragment());
			}
		});
	}

	@Override
	protected void initHeadView() {
		mainLeft = findViewById(R.id.main_ib_left);
		mainRight = findViewById(R.id.main_ib_right);
		mainTitle = findViewById(R.id.main_title);
		mainLeft.setImageResource(R.drawable.top_search);
		mainRight.setImageResource(R.drawable.top_down);
		mainTitle.setText(R.string.app_name);
	}

	@Override
	protected void initData() {
		initHome();
	}

	private void updateFragmentAndButton(int cur) {
		switch (cur) {
			case NEWS:
				updateButtonState(newTv);
				break;
			case HOTS:
				updateButtonState(hotTv);
				break;
			case CATES:
				updateButtonState(cateTv);
				break;
			default:
				break;
		}
	}

	/**
	 * Shared by the three tab labels only, which is why the view can be cast to TextView. The
	 * highlight changes at once; when the page actually changes, the pager then calls
	 * onPageSelected, which sets the same highlight again.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			updateButtonState((TextView) v);

			switch (v.getId()) {
				case R.id.new_tv:
					mPager.setCurrentItem(NEWS);
					break;
				case R.id.hot_tv:
					mPager.setCurrentItem(HOTS);
					break;
				case R.id.cate_tv:
					mPager.setCurrentItem(CATES);
					break;
				default:
					break;
			}
		}
	};

	private TextView newTv;
	private TextView hotTv;
	private TextView cateTv;
	private ProgressBar loadProgress;
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	/**
	 * Gives the matching label red text and the tab background, and resets every other label to
	 * black with no background. If t matches none of the labels, all three are reset.
	 */
	private void updateButtonState(TextView t) {
		for (TextView tv : textViews) {
			if (tv != t) {
				tv.setTextColor(context.getResources().getColor(R.color.BLACK));
				tv.setBackgroundDrawable(null);

			} else {
				tv.setTextColor(context.getResources().getColor(
						R.color.simple_red));
				tv.setBackgroundResource(R.drawable.tab_tv_style);
			}
		}
	}

	public RingsListAdapt.ViewHolder getPlayViewHolder() {
		return playViewHolder;
	}

	public void setPlayViewHolder(RingsListAdapt.ViewHolder playViewHolder) {
		this.playViewHolder = playViewHolder;
	}


	/**
	 * The ring-list row stored by setPlayViewHolder; it is null until set.
	 */
	public RingsListAdapt.ViewHolder playViewHolder;


	private ViewPager mPager;
	private ArrayList<AbstractRingFragment> fragmentDisplays;

	/**
	 * Loads the home data; the progress bar is hidden in onFinish. A null parsed response leaves
	 * the pager without an adapter, and a failure only shows a toast.
	 */
	private void initHome() {

		getClient().get(context, Constant.URL.GET_HOME(),
				new JsonHttpResponseHandler<Home>() {
					@Override
					protected Home parseResponse(String responseString)
							throws Throwable {
						return JsonResolve.getHome(responseString);
					}

					@Override
					public void onFinish() {
						loadProgress.setVisibility(View.GONE);
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString, final Home response) {
						if (response != null) {
							mPager.setAdapter(new FragmentPagerAdapter(
									getSupportFragmentManager()) {
								@Override
								public int getCount() {
									return NUM;
								}

								@Override
								public int getItemPosition(@NonNull Object object) {
									// POSITION_NONE reports every page as changed whenever the
									// adapter is notified.
									return POSITION_NONE;
								}

								@Override
								public Fragment getItem(int position) {
									// A position outside 0 to 2 would yield null; getCount keeps
									// the pager from asking for one.
									AbstractRingFragment fragment = null;
									switch (position) {
										case NEWS:
											fragment = NewestListFragment
													.newInstance(response.getNews());
											break;
										case HOTS:
											fragment = HotListFragment.newInstance(response
													.getHots());
											break;
										case CATES:
											fragment = CategoryFragment
													.newInstance(response.getCategories());
											break;
										default:
											break;
									}
									// Kept at its position: the pager creates the current page
									// before its neighbours.
									while (fragmentDisplays.size() <= position) fragmentDisplays.add(null);
									fragmentDisplays.set(position, fragment);
									return fragment;
								}
							});
							// With three pages, a limit of two keeps all of them alive from any
							// position, so every fragment is created and fragmentDisplays fills
							// completely. On HOTS (1) the pages within 2 cover 0 to 2, and on NEWS
							// (0) pages 1 and 2 both stay.
							mPager.setOffscreenPageLimit(2);
							mPager.setCurrentItem(HOTS);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String responseString, Home response) {
						Toast.makeText(context, R.string.play_ring_fail,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Points this activity's cache directory to the one StorageManager manages, so any caller of
	 * getCacheDir here gets that directory.
	 */
	@Override
	public File getCacheDir() {
		return StorageManager.getInstance().getCacheDir();
	}

	@Override
	public int fragmentRoot() {
		return R.id.main_root;
	}

	private void startAna() {
		new UserStatistics() {
			
			@Override
			protected String getUserSendUrl() {
				return Constant.URL.ANA_USER();
			}
			
			@Override
			protected String getUpdateSendUrl() {
				return Constant.URL.ANA_UPDATE();
			}
		}.run(context, getClient());
	}

	@Override
	protected void onPause() {
		// Pending events and page records are sent before super.onPause, each time the screen
		// leaves the foreground.
		SendUtil.sendEvent(context, client);
		SendUtil.sendPageNow(context, client);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The directory is deleted off the main thread. super.onDestroy then stops the shared
		// player through AbstractRingsActivity.
		AsyncTaskNew.executeSingle(new Runnable() {
			
			@Override
			public void run() {
				FileUtils.deleteDir(StorageManager.getInstance().getRingTempDir());
			}
		});
		super.onDestroy();
	}

	@Override
	protected String getID() {
		// The main page has no id, so its page records carry null.
		return null;
	}

	@Override
	public String getPageName() {
		return "main";
	}
}
