/*
 * Shows a titleless dialog for one ring passed through the arguments, offering to set it as the
 * call, alarm or message ring. A choice starts a SetRingTask for that use. It then records an
 * analytics event with the ring key and chosen type, and closes the dialog.
 */
package com.ixdetro.ring.fragment;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.ring.R;
import com.ixdetro.ring.analysis.AnalysisEventManager;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.task.SetRingTask;

import java.net.URLEncoder;

/**
 * 设置铃声的dialogFragment
 */
public class RingSetDialogFragment extends DialogFragment {
	private Ring ring;
	private static final String KEY = "key";
	/**
	 * The ring travels in the arguments so a recreated dialog can read it back in onCreate.
	 */
	static RingSetDialogFragment newInstance(Ring ring) {
		RingSetDialogFragment dialog = new RingSetDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(KEY, ring);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ring = getArguments().getParcelable(KEY);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.setrings_dialog, container, false);
		rootView.findViewById(R.id.set_calling).setOnClickListener(new TextViewOnclickListener());
		rootView.findViewById(R.id.set_alarm).setOnClickListener(new TextViewOnclickListener());
		rootView.findViewById(R.id.set_msg).setOnClickListener(new TextViewOnclickListener());
		return rootView;
	}
	
	private class TextViewOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An unknown view id leaves setType empty, but the event is still recorded and the
			// dialog still dismissed.
			String setType = "";
			switch (v.getId()) {
			case R.id.set_calling:
				new SetRingTask(getActivity(), SetRingTask.SET.set_calling, ring).execute();
				setType = "call";
				break;
			case R.id.set_msg:
				new SetRingTask(getActivity(), SetRingTask.SET.set_msg, ring).execute();
				setType = "message";
				break;
			case R.id.set_alarm:
				new SetRingTask(getActivity(), SetRingTask.SET.set_alarm ,ring).execute();
				setType ="clock";
				break;
			default:
				break;
			}
			// The key is the fid when present. When fid is empty, the URL-encoded name is used
			// instead.
			String ringKey = TextUtils.isEmpty(ring.getFid()) ? URLEncoder.encode(ring.getName()):ring.getFid();
			AnalysisEventManager.setEventShareToPrefs(RingSetDialogFragment.this, AnalysisEventManager.EventType.set_to, ringKey, setType, "ring_set");
			dismiss();
		}
	}
}
