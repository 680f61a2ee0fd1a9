/*
 * Lists ringtones saved on the device, loaded in the background by LocalRingsLoader, and lets the
 * user play, pause, resume, set or delete each one. Playback lives in MainActivity, which owns the
 * player and the row shown as playing; this fragment swaps row widgets as play moves between rows
 * and runs a one-second ticker that copies the player's position into that row's progress bar.
 * Each user action is logged through AnalysisEventManager, and stored events are sent on destroy,
 * after the ticker and any playback this fragment started are stopped.
 */
package com.ixdetro.ring.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.ring.R;
import com.ixdetro.ring.activity.MainActivity;
import com.ixdetro.ring.adapt.LocalRingListAdapt;
import com.ixdetro.ring.adapt.RingsListAdapt;
import com.ixdetro.ring.analysis.AnalysisEventManager;
import com.ixdetro.ring.analysis.SendUtil;
import com.ixdetro.ring.loader.LocalRingsLoader;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.RingsUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LocalRingListFragment extends AbstractRingFragment<MainActivity> implements
		LoaderManager.LoaderCallbacks<List<Ring>> {
	protected static final String KEY = "key";
	protected static final int LIMIT = 50;
	private ListView listView;
	protected ImageButton mainLeft;
	protected ImageButton mainRight;
	protected TextView mainTitle;
	private LocalRingListAdapt adapt;
	private ProgressBar loadProgress;
	private List<Ring> rings = new ArrayList<Ring>();
	private Handler playHanlder;
	private Runnable playRunnable;
	/**
	 * Set once this fragment starts a ring; only then does destoryPlay stop the activity's player.
	 */
	protected boolean cleckPlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView(View view) {
		listView = view.findViewById(R.id.rings_listview);
		loadProgress = view.findViewById(R.id.progressBar1);
		// Results arrive in onLoadFinished.
		getLoaderManager().initLoader(LocalRingsLoader.ID, null, this);
	}

	@Override
	protected void initHeadView(View headView) {

		mainLeft = headView.findViewById(R.id.main_ib_left);
		mainRight = headView.findViewById(R.id.main_ib_right);
		mainTitle = headView.findViewById(R.id.main_title);
		mainLeft.setImageResource(R.drawable.top_back);
		mainTitle.setText(R.string.localring);
		mainRight.setImageResource(R.drawable.top_more);
		
	}

	@Override
	public void initListener() {

		mainLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMainActivity().removeFragment();
			}
		});
		mainRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMainActivity().addFragmentAddStack(new AboutFragment());

			}
		});
	}

	@Override
	public void initData() {
		playHanlder = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		// Polls every 1000 ms for as long as it stays posted, reading the activity's current
		// player and row each time so it follows whichever row is playing. When position equals
		// duration the bar is left as it stands.
		playRunnable = new Runnable() {

			@Override
			public void run() {
				MediaPlayer player = getMainActivity().getPlayingPlayer();
				RingsListAdapt.ViewHolder playing = getMainActivity().getPlayViewHolder();
				if (playing != null
						&& player != null
						&& player.getDuration() != player
								.getCurrentPosition()) {
					playing.playProgress.setMax(player.getDuration());
					playing.playProgress.setProgress(player
							.getCurrentPosition());
				}

				// Reposts itself every time; only destoryPlay removes it.
				playHanlder.postDelayed(this, 1000);
			}
		};

		playHanlder.post(playRunnable);

		// The adapter holds the same list object that onLoadFinished refills in place.
		adapt = new LocalRingListAdapt(context, R.layout.fg_ring_list_item,
				rings);

		// The header is added before setAdapter, which older ListView versions require.
		View header = inflater.inflate(R.layout.list_head, null);
		listView.addHeaderView(header);
		listView.setAdapter(adapt);

		adapt.setItemClickListenr(new RingsListAdapt.ItemClickListenr() {

			@Override
			public void clickStop(Ring ring, int position, RingsListAdapt.ViewHolder holder,
					ImageButton bt) {
				getMainActivity().stopPlayer();
			}

			@Override
			public void clickSetRing(final Ring ring, int position,
					RingsListAdapt.ViewHolder holder, TextView text) {
				String name = ring.getName();
				// Ring names are URL-encoded before they go into the logged event.
				AnalysisEventManager.setEventShareToPrefs(LocalRingListFragment.this, AnalysisEventManager.EventType.set,
						URLEncoder.encode(name),getID());
				RingSetDialogFragment.newInstance(ring).show(getFragmentManager(),
						null);
			}

			@Override
			public void clickPlay(final Ring ring, final int position, final RingsListAdapt.ViewHolder holder, ImageButton bt) {
				AnalysisEventManager.setEventShareToPrefs(LocalRingListFragment.this, AnalysisEventManager.EventType.play, URLEncoder.encode(ring.getName()),getID());
				playLocal(ring, holder);

			}

			@Override
			public void clickSecondTextView(final Ring ring, final int position,
					final RingsListAdapt.ViewHolder holder, TextView text) {
				// The delete event is logged when the confirm dialog opens, before the user
				// confirms or cancels.
				AnalysisEventManager.setEventShareToPrefs(LocalRingListFragment.this, AnalysisEventManager.EventType.delete, URLEncoder.encode(ring.getName()),getID());
				new AlertDialog.Builder(context)
						.setTitle(R.string.tip)
						.setMessage(
								String.format(
										LocalRingListFragment.this
												.getString(R.string.del_tip),
										ring.getName()))
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Order: delete the file, clear the playing row, stop the
										// player and the ticker, drop the ring, clear the
										// last-play position with DEFAULT_LAST, then refresh the list.
										RingsUtil.deleteRing(context,
												ring.getSavedPath());
										getMainActivity().setPlayViewHolder(null);
										// Also removes the progress ticker, which starts again
										// at once for the next ring played.
										destoryPlay();
										playHanlder.post(playRunnable);
										rings.remove(ring);
										adapt.setLastPlayPosition(RingsListAdapt.DEFAULT_LAST);
										adapt.notifyDataSetChanged();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();

			}

			@Override
			public void clickPause(Ring ring, int position, RingsListAdapt.ViewHolder holder,
					ImageButton bt) {
				AnalysisEventManager.setEventShareToPrefs(LocalRingListFragment.this, AnalysisEventManager.EventType.pause, URLEncoder.encode(ring.getName()),getID());
				getMainActivity().pausePlayer();
			}

			@Override
			public void clickUnPause(Ring ring, int position,
					RingsListAdapt.ViewHolder holder, ImageButton bt) {
				// Resuming shows the progress bar again, since completion hides it.
				getMainActivity().unPausePlayer();
				holder.playProgress.setVisibility(View.VISIBLE);

			}

			@Override
			public void click(Ring ring, int position, RingsListAdapt.ViewHolder holder) {

			}

			@Override
			public void loadPlayItem(RingsListAdapt.ViewHolder holder) {
				// When the adapter reports a row here, that row gets the pause icon only while the
				// player is actually playing, and becomes the activity's play row so the ticker
				// updates it.
				MediaPlayer player = getMainActivity().getPlayingPlayer();
				if (player != null) {
					if (player.isPlaying())
						holder.play.setImageResource(R.drawable.pause_button);
				}

				getMainActivity().setPlayViewHolder(holder);
			}
		});
	}

	/**
	 * Moves the playing look from lastHolder to holder. A different previous row gets its play
	 * icon back and its spinner, set buttons and progress bar hidden; if it belongs to another
	 * adapter, that adapter's last-play position is cleared too. Then holder is animated and
	 * recorded in the activity.
	 */
	private void resetViewHolder(RingsListAdapt.ViewHolder lastHolder, RingsListAdapt.ViewHolder holder) {
		if (lastHolder != null && lastHolder != holder) {
			lastHolder.play.setImageResource(R.drawable.play_button);
			lastHolder.loadingImage.setAnimation(null);
			lastHolder.loadingImage.setVisibility(View.GONE);

			lastHolder.set_Layout.setAnimation(null);

			lastHolder.set_Layout.setVisibility(View.GONE);
			lastHolder.playProgress.setVisibility(View.GONE);
			if (holder.adapt != lastHolder.adapt)
				lastHolder.adapt.setLastPlayPosition(RingsListAdapt.DEFAULT_LAST);
		}
		addAnimation(holder);
		getMainActivity().setPlayViewHolder(holder);

	}

	/**
	 * Slides in the row's set buttons with push_left_out only when they are not already shown,
	 * keeping the set and second text buttons invisible until the animation ends.
	 */
	private void addAnimation(final RingsListAdapt.ViewHolder viewHolder) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.push_left_out);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				viewHolder.setRing.setVisibility(View.INVISIBLE);
				viewHolder.secondTextView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				viewHolder.setRing.setVisibility(View.VISIBLE);
				viewHolder.secondTextView.setVisibility(View.VISIBLE);

			}
		});

		if (!viewHolder.set_Layout.isShown()) {

			viewHolder.set_Layout.setAnimation(animation);
			viewHolder.set_Layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Order matters: the old row is reset and any current player stopped before the new file
	 * starts. The saved path is copied to the temp path. A missing file leaves the row reset, with
	 * no sound and no pause icon.
	 */
	private void playLocal(Ring ring, RingsListAdapt.ViewHolder viewHolder) {
		cleckPlay = true;
		RingsListAdapt.ViewHolder playing = getMainActivity().getPlayViewHolder();
		resetViewHolder(playing, viewHolder);
		getMainActivity().stopPlayer();
		String savedPath = ring.getSavedPath();
		ring.setTempSavePath(savedPath);
		File file = new File(savedPath);
		if (file != null && file.exists()) {
			if (play(file)) {
				viewHolder.play.setImageResource(R.drawable.pause_button);
				viewHolder.playProgress.setVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * Returns whether MainActivity started the file; only then is a completion listener attached,
	 * which, while the fragment still has its activity, gives the current play row a white play
	 * icon and hides its progress bar.
	 */
	private boolean play(File file) {
		boolean started = getMainActivity().play(file);
		if (started)
			getMainActivity().getPlayingPlayer().setOnCompletionListener(
					new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer player) {
							if (getMainActivity() != null
									&& getMainActivity().getPlayViewHolder() != null) {
								getMainActivity().getPlayViewHolder().play
										.setImageResource(R.drawable.play_button_white);
								getMainActivity().getPlayViewHolder().playProgress
										.setVisibility(View.GONE);
							}
						}
					});
		return started;
	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {

		return getMainActivity().getClient();
	}

	@Override
	public MainActivity getMainActivity() {

		return (MainActivity) getActivity();
	}

	@Override
	public View getRootView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fg_local_ring_list, container, false);
	}

	@Override
	public void onDestroy() {
		// The ticker and any playback this fragment started are stopped before the stored events
		// are sent.
		destoryPlay();
		SendUtil.sendEvent(context, getAsyncHttpClient());
		super.onDestroy();
	}

	/**
	 * Runs both on destroy and after a delete; removing callbacks that are not posted does
	 * nothing.
	 */
	private void destoryPlay() {
		playHanlder.removeCallbacks(playRunnable);
		if (cleckPlay)
			getMainActivity().stopPlayer();

	}

	@Override
	public Loader<List<Ring>> onCreateLoader(int id, Bundle args) {
		// The args bundle is ignored; the loader needs only the context.
		return new LocalRingsLoader(context);
	}

	@Override
	public void onLoadFinished(Loader<List<Ring>> loader, List<Ring> data) {
		// The spinner hides on every result; a null result keeps the current list.
		loadProgress.setVisibility(View.GONE);
		if (data != null) {
			rings.clear();
			rings.addAll(data);
			adapt.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Ring>> loader) {

	}

	@Override
	public String getID() {
		return null;
	}

	@Override
	public String getPageName() {
		return "local";
	}

}
