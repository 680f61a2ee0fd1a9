/*
 * Background task that copies a ring's temp file into the download directory and reports the
 * outcome as an integer code. The codes are: 257 when there is no SD card, 261 for failure, 290
 * when the target already exists, 292 when a "_temp" companion shows the download is still
 * running, and 262 after a successful copy. onPostExecute maps each code to a toast. SetRingTask
 * reuses the background step and overrides only the result handling.
 */
package com.ixdetro.ring.task;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.libary.task.AsyncTaskNew;
import com.ixdetro.libary.util.FileUtils;
import com.ixdetro.ring.fuc_util.FileUtil.StorageUtils;
import com.ixdetro.ring.R;
import com.ixdetro.ring.manager.StorageManager;
import com.ixdetro.ring.model.Ring;
import com.ixdetro.ring.util.RingsUtil;

import java.io.File;

public class DownRingTask extends AsyncTaskNew<String, Void, Integer> {
	private Activity activity;
	private Ring ring;
	
	public DownRingTask(Activity activity, Ring ring) {
		super();
		this.activity = activity;
		this.ring = ring;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		try {
			String fromSavePath = ring.getTempSavePath();
			if(!StorageUtils.hasSD()){
				// The SD check comes first, so a missing card reports 257 even when the source
				// path is also empty.
				return 257;
			}
			if(TextUtils.isEmpty(fromSavePath)){
				return 261;
			}
			File dir = StorageManager.getInstance().getDownDir();
			File from = new File(fromSavePath);
			// If getDownDir returns null, this line throws, and the catch block turns that into
			// 261.
			File to = new File(String.format("%s%s%s", dir.getAbsolutePath(),File.separator,from.getName()));
			// savedPath is set before the existence check, so a 290 result also carries the
			// destination path that SetRingTask applies.
			ring.setSavedPath(to.getAbsolutePath());
			if(to.exists()){
				return 290;
			}else{
				if(dir != null && from != null){
					// a "_temp" companion file means the ring is still being downloaded
					File fileTemp = new File(String.format("%s%s", from.getPath(),"_temp"));
					// For example, source "/x/a.mp3" is reported as still downloading (292) while
					// "/x/a.mp3_temp" exists.
					if(fileTemp != null && fileTemp.exists()){
						return 292;
					}
					if(from != null && from.exists()){
						FileUtils.copyFile(from, to);
						RingsUtil.getUri(activity, ring, null);
						return 262;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when the source file does not exist, or after any exception.
		return 261;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if(!activity.isFinishing()){
			// A null result returns early and skips super.onPostExecute.
			if (result == null) {
				return;
			}
			// Codes with no matching case show no toast.
			switch (result.intValue()) {
			case 292:
				Toast.makeText(activity, R.string.file_downing, Toast.LENGTH_SHORT).show();
				break;
			case 290:
				Toast.makeText(activity, R.string.file_exist, Toast.LENGTH_SHORT).show();
				break;
			case 262:
				Toast.makeText(activity, R.string.down_succ, Toast.LENGTH_SHORT).show();
				break;
			case 257:
				Toast.makeText(activity, R.string.not_found_sdcard, Toast.LENGTH_SHORT).show();
				break;
			case 261:
				Toast.makeText(activity, R.string.down_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		super.onPostExecute(result);
	}
}
