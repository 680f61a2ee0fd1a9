/*
 * Shows a paged list of rings and plays one when it is tapped. The first page comes from the
 * fragment arguments, and later pages are fetched from the subclass's URL as the list scrolls.
 * Playback goes through the hosting MainActivity, which owns the player and the view holder of the
 * row now playing. This fragment swaps that holder, resets the previous row, and plays a saved or
 * temporary local file if one exists. Otherwise it hands the URL to the player when there is no SD
 * card, or downloads to the temporary path first. A repeating runnable copies the player position
 * into the playing row's progress bar until onDestroy removes it.
 */
package com.ixdetro.ring.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.libary.http.FileAsyncHttpResponseHandler;
import com.ixdetro.libary.http.JsonHttpResponseHandler;
import com.ixdetro.libary.ui.AbsLoadMoreListView;
import com.ixdetro.libary.util.FileUtils;
import com.ixdetro.ring.fuc_util.FileUtil.StorageUtils;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;
import com.ixdetro.ring.adapt.RingsListAdapt;
import com.ixdetro.ring.adapt.RingsListAdapt.ItemClickListenr;
import com.ixdetro.ring.adapt.RingsListAdapt.ViewHolder;
import com.ixdetro.ring.analysis.AnalysisEventManager;
import com.ixdetro.ring.manager.StorageManager;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.task.DownRingTask;
import com.ixdetro.ring.ui.LoadMoreListView;
import com.ixdetro.ring.util.JsonResolve;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/** 铃声列表的fragment
 */
@SuppressWarnings("deprecation")
public abstract class RingListFragment extends AbstractRingFragment<MainActivity> {
	/**
	 * Offset of the next page. It starts at the number of rings passed in the arguments and grows
	 * by LIMIT after each full page.
	 */
	protected int SKIP = 0;
	private Animation roundAnimation;//转动的动画
	/**
	 * Page size; a page shorter than this marks the end of the list.
	 */
	protected static final int LIMIT = 50;
	protected static final String KEY = "key";
	private LoadMoreListView listView;
	private RingsListAdapt adapt;
	//数据源
	private List<Ring> rings = new ArrayList<Ring>();
	private Handler playHanlder;
	private Runnable playRunnable;
	private static final String TAG = "ring_play";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding a ring list under KEY. The list starts with these rings, so
		// SKIP begins at their count.
		ArrayList<Ring> parcelRings = getArguments().getParcelableArrayList(KEY);
		rings.addAll(parcelRings);
		SKIP = rings.size();
	}
	
	@Override
	protected void initHeadView(View rootView) {
	}

	@Override
	public void initView(View rootView) {
		listView = rootView.findViewById(R.id.rings_listview);
	}

	@Override
	public void initListener() {
		listView.setOnLoadMoreListener(new AbsLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The "false" tag is set once a short page arrives. After that, load-more requests
				// are closed at once without a server call.
				if(listView.getTag()!=null && listView.getTag().equals("false")) {
					listView.onLoadMoreComplete();
				}else {
					loadNewRingData(SKIP, LIMIT);
				}
			}
		});
	}

	@Override
	public void initData() {
		playHanlder = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		// Polls every 300 ms and copies duration and position into the progress bar of the row
		// MainActivity holds as playing. The equality check leaves the bar untouched once position
		// equals duration. It reposts itself on every run, so it keeps going until onDestroy
		// removes it.
		playRunnable = new Runnable() {
			@Override
			public void run() {
				MediaPlayer playingPlayer = getMainActivity().getPlayingPlayer();
				ViewHolder playViewHolder = getMainActivity().getPlayViewHolder();
				if(playViewHolder!=null && playingPlayer!=null && playingPlayer.getDuration() != playingPlayer.getCurrentPosition()) {
					playViewHolder.playProgress.setMax(playingPlayer.getDuration());
					playViewHolder.playProgress.setProgress(playingPlayer.getCurrentPosition());
				}
				playHanlder.postDelayed(playRunnable, 300);
			}
		};
		playHanlder.post(playRunnable);
		roundAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
		LinearInterpolator lin = new LinearInterpolator();
		roundAnimation.setInterpolator(lin);
		// The adapter reads the same rings list that page loads append to, so notifyDataSetChanged
		// is enough to show a new page.
		adapt = new RingsListAdapt(context, R.layout.fg_ring_list_item, rings);
		View headView =inflater.inflate(R.layout.list_head, null);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headView);
		listView.setAdapter(adapt);
		loadNewRingData(SKIP, LIMIT);
		adapt.setItemClickListenr(new ItemClickListenr() {
			@Override
			public void clickUnPause(Ring ring, int position, ViewHolder viewHolder, ImageButton play) {
				getMainActivity().unPausePlayer();
				viewHolder.playProgress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void clickStop(Ring ring, int position, ViewHolder viewHolder, ImageButton stop) {
				getMainActivity().stopPlayer();
			}
			
			@Override
			public void clickSetRing(Ring ring, int position, ViewHolder viewHolder, TextView setRing) {
				AnalysisEventManager.setEventShareToPrefs(RingListFragment.this, AnalysisEventManager.EventType.set, ring.getFid(), getID());
				RingSetDialogFragment.newInstance(ring).show(getFragmentManager(), null);
			}
			
			@Override
			public void clickSecondTextView(Ring ring, int position, ViewHolder viewHolder, TextView download) {
				AnalysisEventManager.setEventShareToPrefs(RingListFragment.this, AnalysisEventManager.EventType.down, ring.getFid(), getID());
				DownRingTask task = new DownRingTask(getMainActivity(), ring);
				task.execute();
			}
			
			/**
			 * 从内存中拿到这个holder并设置相应控件
			 */
			@Override
			public void loadPlayItem(ViewHolder holder) {
				MediaPlayer playingPlayer = getMainActivity().getPlayingPlayer();
				if(playingPlayer!=null && playingPlayer.isPlaying() ) {
					holder.play.setImageResource(R.drawable.pause_button);
				}
				getMainActivity().setPlayViewHolder(holder);
				//设置转圈的图片
				if(holder.downing) {
					holder.play.setVisibility(View.GONE);
					if(!holder.loadingImage.isShown()) {
						holder.loadingImage.setVisibility(View.VISIBLE);
					}
					holder.loadingImage.startAnimation(roundAnimation);
				}
			}
			
			@Override
			public void clickPlay(Ring ring, int position, final ViewHolder viewHolder, ImageButton play) {
				AnalysisEventManager.setEventShareToPrefs(RingListFragment.this, AnalysisEventManager.EventType.play, ring.getFid(), getID());
				playOnline(ring, viewHolder);
			}
			
			@Override
			public void clickPause(Ring ring, int position, ViewHolder viewHolder, ImageButton play) {
				AnalysisEventManager.setEventShareToPrefs(RingListFragment.this, AnalysisEventManager.EventType.pause, ring.getFid(), getID());
				getMainActivity().pausePlayer();
			}
			
			@Override
			public void click(Ring ring, int position, final ViewHolder viewHolder) {
			}
		});
	}
	
	protected void onNoData() {
	}
	
	protected void onDataFinish() {
	}
	
	/**
	 * @param lastHolder 上一个holder
	 * @param holder	当前holder
	 */
	private void resetViewHolder(ViewHolder lastHolder, ViewHolder holder) {
		// The previous row is restored to its idle look only when a different row is chosen.
		// Tapping the same row skips the reset but still reruns the panel animation and
		// re-registers the holder.
		if(lastHolder!=null && (lastHolder!=holder)) {
			lastHolder.play.setVisibility(View.VISIBLE);
			lastHolder.play.setImageResource(R.drawable.play_button);
			lastHolder.loadingImage.setAnimation(null);
			lastHolder.loadingImage.setVisibility(View.GONE);
			lastHolder.set_Layout.setAnimation(null);
			lastHolder.set_Layout.setVisibility(View.GONE);
			lastHolder.playProgress.setVisibility(View.GONE);
			//不是同一个adapt才取消
			if(holder.adapt!=lastHolder.adapt) {
				lastHolder.adapt.setLastPlayPosition(RingsListAdapt.DEFAULT_LAST);
			}
		}
		addAnimation(holder);
		getMainActivity().setPlayViewHolder(holder);
	}
	
	/**
	 * 从服务器获取内容播放
	 * @param ring
	 * @param viewHolder 
	 */
	protected void playOnline(final Ring ring, final ViewHolder viewHolder) {
		ViewHolder lastViewHolder = getMainActivity().getPlayViewHolder();
		// The holder swap happens before the player stops. Callbacks of an earlier download then
		// see that their row is no longer current.
		resetViewHolder(lastViewHolder, viewHolder);
		getMainActivity().stopPlayer();
		String tempSavePath = getTempSavePath(ring);
		String savePath = getSavePath(ring);
		ring.setTempSavePath(tempSavePath);
		// The saved copy in the rings directory wins over the temporary copy. Only if neither
		// exists, or playback fails to start, does the method go to the network.
		File file = new File(savePath);
		if(!file.exists()) {
			file = new File(tempSavePath);
		}
		//本地文件存在 && 播放 才加动画
		if(file!=null && file.exists() && play(file)) {
			viewHolder.play.setImageResource(R.drawable.pause_button);
			viewHolder.playProgress.setVisibility(View.VISIBLE);
			return;
		}
		//外网播放
		if(!StorageUtils.hasSD()) {
			play(ring.getDurl());
			return;
		}
		// Downloads to the temporary path. Each callback compares this row with MainActivity's
		// current holder, because the user may have tapped another row meanwhile.
		getMainActivity().getClient().get(context, ring.getDurl(), new FileAsyncHttpResponseHandler(context, tempSavePath) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, File file) {
				// The toast appears only if this row is still current. The partial file is deleted
				// so a later tap does not find it in the local-file check and play it.
				try {
					if(getMainActivity().getPlayViewHolder() == viewHolder){
						Toast.makeText(RingListFragment.this.context, R.string.play_ring_fail, Toast.LENGTH_SHORT).show();
					}
					viewHolder.play.setImageResource(R.drawable.play_button);
					FileUtils.deleteFile(file);
				} catch (NullPointerException e) {
					MobclickAgent.onEvent(RingListFragment.this.context, String.format("%s  %s", getMainActivity(), viewHolder));
					e.printStackTrace();
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// A finished download plays only if this row is still current; otherwise the row
				// is set back to idle.
				if(getMainActivity()!=null && getMainActivity().getPlayViewHolder() == viewHolder){
					viewHolder.play.setImageResource(R.drawable.pause_button);
					viewHolder.playProgress.setVisibility(View.VISIBLE);
					play(file);
				}else {
					viewHolder.play.setImageResource(R.drawable.play_button);
					viewHolder.playProgress.setVisibility(View.GONE);
				}
			}
			
			@Override
			protected void sendProgressMessage(int progress, int contentLength) {
				// When another row has become current, the downloading thread's interrupt flag is
				// set so the transfer for an abandoned row can stop. The progress message is still
				// passed on.
				if(getMainActivity().getPlayViewHolder()!=viewHolder) {
					Thread.currentThread().interrupt();
				}
				super.sendProgressMessage(progress, contentLength);
			}
			
			@Override
			public void onInterrupt() {
				viewHolder.loadingImage.setAnimation(null);
				viewHolder.loadingImage.setVisibility(View.GONE);
				viewHolder.play.setVisibility(View.VISIBLE);
				viewHolder.play.setImageResource(R.drawable.play_button);
				super.onInterrupt();
			}
			
			@Override
			public void onStart() {
				super.onStart();
				// The downing flag lets loadPlayItem restore the spinner when this row is bound
				// again.
				viewHolder.downing = true;
				viewHolder.play.setVisibility(View.GONE);
				if(!viewHolder.loadingImage.isShown()) {
					viewHolder.loadingImage.setVisibility(View.VISIBLE);
				}
				viewHolder.loadingImage.startAnimation(roundAnimation);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				viewHolder.downing = false;
				viewHolder.loadingImage.setAnimation(null);
				viewHolder.loadingImage.setVisibility(View.GONE);
				viewHolder.play.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 播放
	 * @param file
	 */
	private boolean play(File file) {
		return play(file.getAbsolutePath());
	}
	private boolean play(String path) {
		// MainActivity.play reports whether playback began, and only then is a completion listener
		// attached. At completion it resets whichever row is current to the white play icon and
		// hides its progress bar.
		boolean started = getMainActivity().play(path);
		if(started) {
			getMainActivity().getPlayingPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(getMainActivity()!=null && getMainActivity().getPlayViewHolder()!=null) {
						getMainActivity().getPlayViewHolder().play.setImageResource(R.drawable.play_button_white);
						getMainActivity().getPlayViewHolder().playProgress.setVisibility(View.GONE);
					}
				}
			});
		}
		return started;
	}

	/**
	 * 显示设置列表
	 * @param viewHolder 
	 */
	private void addAnimation(final ViewHolder viewHolder) {
		// The set-ring and download buttons stay invisible while the panel slides and reappear
		// when the animation ends.
		Animation animOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		animOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				viewHolder.setRing.setVisibility(View.INVISIBLE);
				viewHolder.secondTextView.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				viewHolder.setRing.setVisibility(View.VISIBLE);
				viewHolder.secondTextView.setVisibility(View.VISIBLE);
			}
		});
		// If the panel is already shown, it is left as is without animating again.
		if(!viewHolder.set_Layout.isShown()) {
			viewHolder.set_Layout.setAnimation(animOut);
			viewHolder.set_Layout.setVisibility(View.VISIBLE);
		}
	}

	private String getTempSavePath(Ring ring) {
		// Builds the temporary dir, a separator, the base name and ".ring". For example, a name of
		// "songs/abc.mp3" gives "abc.mp3.ring" in that dir.
		return String.format("%s%s%s.ring", StorageManager.getInstance().getRingTempDir(), File.separator, getFileName(ring));
	}
	
	private String getSavePath(Ring ring) {
		return String.format("%s%s%s.ring", StorageManager.getInstance().getRingsDir(), File.separator, getFileName(ring));
	}

	/**
	 * Strips any directory part from the ring name. A null name stays null, which String.format in
	 * the two path builders writes as "null".
	 */
	private static String getFileName(Ring ring) {
		String name = ring.getName();
		return name == null ? null : new File(name).getName();
	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return getMainActivity().getClient();
	}

	@Override
	public MainActivity getMainActivity() {
		return (MainActivity)getActivity();
	}

	@Override
	public View getRootView(LayoutInflater inflater,ViewGroup parent) {
		return inflater.inflate(R.layout.fg_ring_list, parent, false);
	}

	/**
	 * Subclasses supply the list endpoint that loadNewRingData requests.
	 */
	protected abstract String getUrl();
	
	private void loadNewRingData(final int skip, int limit) {
		getMainActivity().getClient().get(context, getUrl(), new JsonHttpResponseHandler<ArrayList<Ring>>() {
			@Override
			protected ArrayList<Ring> parseResponse(String response) throws Throwable {
				return JsonResolve.getRings(response);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, ArrayList<Ring> response) {
				// With LIMIT 50, a page of 50 advances SKIP by 50, while a page of 20 tags the
				// list "false" so no further load is tried. A null response changes nothing.
				if(response!=null){
					rings.addAll(response);
					adapt.notifyDataSetChanged();
					int len = response.size();
					if(LIMIT > len ) {//没有加载更多了
						listView.setTag("false");
					} else {
						SKIP += LIMIT;
					}
					// Only an empty first page counts as no data. An empty page is shorter than
					// LIMIT, so SKIP is not advanced before this check.
					if(SKIP == 0 && len == 0) {//数据为0
						RingListFragment.this.onNoData();
					}
				}
			}
			@Override
			public void onFinish() {
				// Runs after both success and failure, so the load-more footer is always released.
				onDataFinish();
				listView.onLoadMoreComplete();
				super.onFinish();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, ArrayList<Ring> errorResponse) {
				// Any failed page, not only the first, reports no data to the subclass.
				RingListFragment.this.onNoData();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Stops the polling runnable, which would otherwise keep reposting itself after the
		// fragment is gone.
		playHanlder.removeCallbacks(playRunnable);
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
