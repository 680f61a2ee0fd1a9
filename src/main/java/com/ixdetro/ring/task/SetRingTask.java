/*
 * Runs DownRingTask's background copy and, when the file is in place, applies it as a system tone.
 * Codes 262 (copied) and 290 (already present) both lead to the RingsUtil call chosen by SET.
 * RingsUtil's boolean result decides between the success and failure toasts. Codes 292, 261 and
 * 257 show the same messages as the parent. Unlike the parent, this override never calls
 * super.onPostExecute.
 */
package com.ixdetro.ring.task;

import android.app.Activity;
import android.widget.Toast;

import com.ixdetro.ring.R;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.RingsUtil;

public class SetRingTask extends DownRingTask {
	/**
	 * The parent's fields are private, so the same activity and ring are kept here as well.
	 */
	private Activity activity;
	private SET set;
	private Ring ring;
	
	public SetRingTask(Activity activity, SET set, Ring ring) {
		super(activity, ring);
		this.activity = activity;
		this.set = set;
		this.ring = ring;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if(!activity.isFinishing()){
			if (result == null) {
				return;
			}
			switch (result.intValue()) {
			case 292:
				Toast.makeText(activity, R.string.file_downing, Toast.LENGTH_SHORT).show();
				break;
			case 261:
				Toast.makeText(activity, R.string.down_fail, Toast.LENGTH_SHORT).show();
				break;
			case 257:
				Toast.makeText(activity, R.string.not_found_sdcard, Toast.LENGTH_SHORT).show();
				break;
			
			// Both a fresh copy and an existing file proceed, since the parent set the ring's
			// savedPath before either result.
			case 262:
			case 290:
					switch (set) {
					case set_calling:
						// The toast reflects whether RingsUtil reported success.
						if (RingsUtil.setCalling(activity, ring))
							Toast.makeText(activity, R.string.calling_ring_succ, Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(activity, R.string.set_ring_fail, Toast.LENGTH_SHORT).show();
						break;
					case set_msg:
						if (RingsUtil.setNotification(activity, ring))
							Toast.makeText(activity, R.string.msg_ring_succ, Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(activity, R.string.set_ring_fail, Toast.LENGTH_SHORT).show();
						break;
					case set_alarm:
						if (RingsUtil.setAlarm(activity, ring))
							Toast.makeText(activity, R.string.alarm_ring_succ, Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(activity, R.string.set_ring_fail, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				break;
			}
		}
	}
	
	/**
	 * Separate from CopyOfSetRingTask.SET; the two enums are not interchangeable even though their
	 * constants share names.
	 */
	public enum SET{
		set_calling,set_alarm,set_msg
	}
}
