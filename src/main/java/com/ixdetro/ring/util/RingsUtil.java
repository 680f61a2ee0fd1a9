/*
 * Registers a downloaded ring file in the MediaStore audio table and makes it the default
 * ringtone, notification or alarm sound, or removes it again. Each setter fills the IS_* role
 * flags, getUri adds the file metadata and inserts a new row or updates the one getAudioId finds,
 * and the resulting content Uri is passed to RingtoneManager. Deleting removes the MediaStore rows
 * for the path before the file itself.
 */
package com.ixdetro.ring.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixdetro.libary.util.DataBaseUtils;
import com.ixdetro.libary.util.FileUtils;
import com.ixdetro.ring.model.Ring;

import java.io.File;

public class RingsUtil {
	/**
	 * The flags mark the entry as a ringtone only. Returns false, the default left as it was, when
	 * the MediaStore takes no row; any exception from the MediaStore or settings write is printed
	 * and gives false too.
	 */
	public static boolean setCalling(Context context, Ring ring) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		try {
			Uri uri = getUri(context, ring, values);
			if (uri == null) {
				return false;
			}
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_RINGTONE, uri);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Looks up any existing row for the path, then fills values with file metadata; a new row is
	 * inserted and the insert's Uri returned, an existing one is updated by matching DATA and its
	 * Uri built from the id, e.g. id 42 gives the volume Uri with "/42" appended.
	 */
	public static Uri getUri(Context context, Ring ring, ContentValues values) {
		// With null values the row gets metadata only and no role flags.
		if (values == null) {
			values = new ContentValues();
		}
		String path = ring.getSavedPath();
		File file = new File(path);
		int mediaId = RingsUtil.getAudioId(context, path);
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE,
				FileUtils.getFileNameNoSuffix(path));
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.DURATION, ring.getDuring());
		values.put(MediaStore.MediaColumns.SIZE, ring.getSize());
		// getContentUriForPath chooses the internal or external audio table from the path.
		Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(path);
		Uri uri;
		if (mediaId == -1) {
			// insert can return null, which the setters report as false.
			uri = context.getContentResolver().insert(
					MediaStore.Audio.Media.getContentUriForPath(path), values);
		} else {
			uri = Uri.withAppendedPath(mediaUri, mediaId + "");
			// The update's row count is not checked; the Uri built from the id is returned either
			// way.
			context.getContentResolver().update(mediaUri, values,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { path });
		}
		return uri;
	}

	/**
	 * Returns the _ID of the row whose DATA equals path, or -1 when there is none or the query
	 * gives no cursor; if several rows match, the last one read wins.
	 */
	public static int getAudioId(Context context, String path) {
		Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor cursor = context.getContentResolver().query(mediaUri,
				new String[] { MediaStore.MediaColumns._ID },
				MediaStore.MediaColumns.DATA + "=?",
				new String[] { path }, null);
		int id = -1;
		while (cursor != null && cursor.moveToNext()) {
			int columnIndex = cursor
					.getColumnIndex(MediaStore.MediaColumns._ID);
			id = cursor.getInt(columnIndex);
		}
		DataBaseUtils.closeCursor(cursor);
		return id;
	}

	/**
	 * Returns true whenever delete does not throw, including when no row matched.
	 */
	public static boolean deleteAudioId(Context context, String path) {
		try {
			Uri mediaUri = MediaStore.Audio.Media.getContentUriForPath(path);
			context.getContentResolver().delete(mediaUri,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { path });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置通知
	 */
	public static boolean setNotification(Context context, Ring ring) {
		// Same flow as setCalling, with only the notification flag set and the TYPE_NOTIFICATION
		// default written.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		try {
			Uri uri = getUri(context, ring, values);
			if (uri == null) {
				return false;
			}
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_NOTIFICATION, uri);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置闹钟
	 */
	public static boolean setAlarm(Context context, Ring ring) {
		// Same flow as setCalling, with only the alarm flag set and the TYPE_ALARM default
		// written.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		try {
			Uri uri = getUri(context, ring, values);
			if (uri == null) {
				return false;
			}
			RingtoneManager.setActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_ALARM, uri);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除
	 */
	public static boolean deleteRing(Context context, String path) {
		// True means neither call threw; the result of deleteAudioId is not used.
		try {
			deleteAudioId(context, path);
			FileUtils.deleteFile(new File(path));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除
	 */
	public static boolean deleteRing(Context context, File file) {
		try {
			// Uses the absolute path, the form getUri writes into the DATA column.
			deleteAudioId(context, file.getAbsolutePath());
			FileUtils.deleteFile(file);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
