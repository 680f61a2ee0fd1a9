/*
 * Background task that copies a ring's temp file into the rings directory and then applies it as
 * the calling, message or alarm tone. doInBackground returns true only when the source file exists
 * and the rings directory is available. onPostExecute turns that result into a toast for the
 * chosen SET value. A file with the same name that is already in the rings directory is reused
 * rather than overwritten.
 */
package com.ixdetro.ring.task;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.libary.task.AsyncTaskNew;
import com.ixdetro.libary.util.FileUtils;
import com.ixdetro.ring.R;
import com.ixdetro.ring.manager.StorageManager;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.RingsUtil;

import java.io.File;

public  class CopyOfSetRingTask extends AsyncTaskNew<String, Void,Boolean> {
	private Activity activity;
	private SET set;
	private Ring ring;
	
	public CopyOfSetRingTask(Activity activity, SET set, Ring ring) {
		super();
		this.activity = activity;
		this.set = set;
		this.ring = ring;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			String fromSavePath = ring.getTempSavePath();
			// Without a source path there is nothing to copy, so the task reports failure.
			if(TextUtils.isEmpty(fromSavePath)){
				return false;
			}
			File from = new File(fromSavePath);
			File dir = StorageManager.getInstance().getRingsDir();
			if(dir != null && from != null && from.exists()){
				File to = new File(String.format("%s%s%s", dir.getAbsolutePath(),File.separator,from.getName()));
				// The destination is matched only by file name, so an existing file of that name
				// is kept as is.
				if(!to.exists()){
					FileUtils.copyFile(from, to);
				}
				
				// savedPath is set before calling RingsUtil, so the tone is applied from the
				// copied file.
				ring.setSavedPath(to.getAbsolutePath());
				switch (set) {
				case set_calling:
					RingsUtil.setCalling(activity, ring);
					break;
				case set_msg:
					RingsUtil.setNotification(activity, ring);
					break;
				case set_alarm:
					RingsUtil.setAlarm(activity, ring);
					break;
				default:
					break;
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the source is missing, the rings directory is null, or any step threw.
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// A null or false result both show the generic failure toast.
		if(result == null || !result){
			// Toasts are skipped once the activity is finishing.
			if(!activity.isFinishing()){
				Toast.makeText(activity, R.string.set_ring_fail, Toast.LENGTH_SHORT).show();
			}
		}else{
			if(!activity.isFinishing()){
				switch (set) {
				case set_calling:
					Toast.makeText(activity, "设置来电铃声成功", Toast.LENGTH_SHORT).show();
					break;
				case set_msg:
					Toast.makeText(activity, "设置短信铃声成功", Toast.LENGTH_SHORT).show();
					break;
				case set_alarm:
					Toast.makeText(activity, "设置闹钟铃声成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
		super.onPostExecute(result);
	}
	
	/**
	 * Chooses which system tone to set; this enum is separate from SetRingTask.SET.
	 */
	public enum SET{
		set_calling,set_alarm,set_msg
	}
}
