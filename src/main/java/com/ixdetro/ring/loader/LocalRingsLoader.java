/*
 * Finds the ringtones already on the device by querying MediaStore's external audio table, newest
 * first. Only rows whose file path lies under the rings or download directory from StorageManager,
 * and whose file still exists, become Ring objects. Since StorageManager.getDownDir returns the
 * rings directory, both prefixes currently match the same folder. The last delivered list is
 * cached in ringsDetail, so a restart redelivers it without a new query. onStopLoading cancels a
 * running load, and onReset clears the cache so that the next start forces a fresh load.
 */
package com.ixdetro.ring.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import androidx.loader.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.ixdetro.libary.util.DataBaseUtils;
import com.ixdetro.ring.manager.StorageManager;
import com.ixdetro.ring.model.Ring;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalRingsLoader extends AsyncTaskLoader<List<Ring>> {
	public static final int ID = 987654322;
	
	private List<Ring> ringsDetail;
	
	public LocalRingsLoader(Context context) {
		super(context);
	}
	
	@Override
	public List<Ring> loadInBackground() {
		List<Ring> rings = new ArrayList<Ring>();
		File downDir = StorageManager.getInstance().getDownDir();
		File ringsDir = StorageManager.getInstance().getRingsDir();
		String pathDown = null;
		String pathRings = null;
		if(downDir != null && downDir.exists()){
			pathDown = downDir.getAbsolutePath();
		}
		if(ringsDir != null && ringsDir.exists()){
			pathRings = ringsDir.getAbsolutePath();
		}
		
		// If neither directory exists, the empty list is returned without touching MediaStore. If
		// only one exists, the other path stays null and its prefix becomes "null/", which an
		// absolute path cannot start with.
		if(TextUtils.isEmpty(pathRings) && TextUtils.isEmpty(pathDown)){
			return rings;
		}
		
		// The trailing separator stops sibling folders from matching. For example,
		// "/sdcard/rings2/a.mp3" does not start with "/sdcard/rings/".
		String downDirPrefix = String.format("%s%s", pathDown,File.separator);
		String ringsDirPrefix = String.format("%s%s", pathRings, File.separator);
		String path = "";
	    Cursor cursor = null;  
	    ContentResolver resolver=getContext().getContentResolver();  
	    String[] projection={"title","duration","_data","_size"};  
	    try {  
	    	// Sorting by date_added descending makes the returned list newest-added first.
	    	cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added desc");
	    	while (cursor != null && cursor.moveToNext()) {
	    		path=cursor.getString(cursor.getColumnIndexOrThrow("_data"));
	    		if(!TextUtils.isEmpty(path) && (path.startsWith(ringsDirPrefix) || path.startsWith(downDirPrefix))){
	    			File file = new File(path);
	    			// A MediaStore row can outlive its file, so rows whose file is gone are
	    			// skipped.
	    			if(file == null || !file.exists()){
	    				continue;
	    			}
	    			Ring ring = new Ring();
	    			ring.setName(cursor.getString(cursor.getColumnIndexOrThrow("title")));
	    			ring.setDuring(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
	    			ring.setSavedPath(path);
	    			ring.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
	    			rings.add(ring);
	    		}
	    	}
	    } catch (Exception e) {  
	    	// Any query or column error ends the scan, and the rings collected so far are still
	    	// returned.
	    	e.printStackTrace();  
	    } finally{
	    	// Runs on every path, so the cursor is released even when the scan fails partway.
	    	DataBaseUtils.closeCursor(cursor);
	    }
		return rings;
	}
	
	@Override
	public void onCanceled(List<Ring> data) {
		super.onCanceled(data);
	}
	
	@Override
	public void deliverResult(List<Ring> data) {
		isReset();
		// The result is cached even while stopped, so onStartLoading can hand it over later
		// without reloading.
		ringsDetail = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}
	
	@Override
	protected void onStartLoading() {
		// A cached list is delivered at once; only a missing cache triggers a background load.
		if (ringsDetail != null) {
			deliverResult(ringsDetail);
		} else {
			forceLoad();
		}
		super.onStartLoading();
	}
	
	@Override
	protected void onStopLoading() {
		cancelLoad();
		super.onStopLoading();
	}
	
	@Override
	protected void onReset() {
		super.onReset();
		// Cancels any running load before dropping the cache, so the next start queries MediaStore
		// again.
		onStopLoading();
		ringsDetail = null;
	}
}
