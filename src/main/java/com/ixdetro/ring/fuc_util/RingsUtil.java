/*
 * Marks a file in MediaStore as a ringtone, notification or alarm sound and makes its content uri
 * the system default for that type. setting picks the setters by type and shows a notice. Each
 * setter fills the IS_ flags and hands them to getUri. getUri adds path, title, name and mime
 * type, then inserts a row or updates the row that getAudioId finds for that path. The resulting
 * uri goes straight to RingtoneManager, so a null uri from a failed insert is passed on as is.
 */
package com.ixdetro.ring.fuc_util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class RingsUtil {

    private static final String TAG = "RingsUtil";

    /**
     * type takes the RingtoneManager type values 1, 2, 4 and 7. Any other value sets nothing, but
     * on Q and later it still shows the notice below.
     */
    public static void setting(Context context, String paths, String title, int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:    //电话
                setCalling(context, paths, title);
                Toast.makeText(context, "设置来电铃音成功", Toast.LENGTH_LONG).show();
                break;
            case RingtoneManager.TYPE_NOTIFICATION:     //短信
                setNotification(context, paths, title);
                Toast.makeText(context, "设置短信音成功", Toast.LENGTH_LONG).show();
                break;
            case RingtoneManager.TYPE_ALARM:      //闹钟
                setAlarm(context, paths, title);
                Toast.makeText(context, "设置闹铃成功", Toast.LENGTH_LONG).show();
                break;
            case RingtoneManager.TYPE_ALL:      //所有
                // For 7 the three setters run in turn on the same row. Each update rewrites the
                // IS_ flags, so the row ends with setNotification's flags while all three defaults
                // point at it.
                setAlarm(context, paths, title);
                setCalling(context, paths, title);
                setNotification(context, paths, title);
                Toast.makeText(context, "设置铃音成功", Toast.LENGTH_LONG).show();
                break;
        }
        // This check is independent of the switch, so on API 29 and later this notice follows any
        // notice shown above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Toast.makeText(context, "铃声已经加入到铃声列表，快去 [手机铃声] --> [从文件中选择] 设置吧 ！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置为电话
     */
    public static void setCalling(Context context, String paths, String title) {
        // Only the flags are set here; getUri adds the path, title, name and mime type before the
        // write.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        //当前歌曲的路径   insert delete
        Uri uri = getUri(context, paths, values, title);

        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
    }

    /**
     * 获取路径（插入 设置）
     *
     * @param paths  铃声路径
     * @param values 要写入的字段
     */
    public static Uri getUri(Context context, String paths, ContentValues values, String title) {

        // A null values gets an empty set, so the row then holds only the columns added below.
        if (values == null) values = new ContentValues();

        File sdFile = new File(paths);

        // The lookup is by path. -1 means no row has that path, so a new row is inserted.
        int audioId = getAudioId(context, paths);

        values.put(MediaStore.MediaColumns.DATA, sdFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DATA, paths);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, sdFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        // 插入新的铃声;
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(paths);
        Uri uri;
        // With no row for the path, a new one is inserted and its uri returned, null if the insert
        // fails. Otherwise the uri is built from the id, e.g. id 42 gives the volume uri plus /42.
        if (audioId == -1) {
            uri = context.getContentResolver().insert(newUri, values);
        } else {
            uri = Uri.withAppendedPath(newUri, "" + audioId);
            // The update matches by path, the same key as the lookup, so a file of the same name
            // in another folder keeps its row.
            context.getContentResolver().update(newUri, values, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{paths});
        }

        return uri;
    }

    // 获取资源id
    public static int getAudioId(Context context, String paths) {
        // A path for which no volume uri is resolved yields -1, the same value as no matching row.
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(paths);
        if (newUri != null) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver
                    .query(newUri,
                            new String[]{MediaStore.MediaColumns._ID},
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{paths}, null);
            int id = -1;
            boolean isFirstRow = true;
            // The first row's columns are logged once, guarded by isFirstRow. The id of the last matching
            // row is returned.
            while (cursor != null && cursor.moveToNext()) {
                if (isFirstRow) {
                    for (String columnName : cursor.getColumnNames()) {
                        Log.i(TAG, "cursor: " + columnName);
                        Log.e(TAG, "cursor name " + columnName + "，cursor item: "
                                + cursor.getString(cursor.getColumnIndex(columnName)));
                    }

                    isFirstRow = false;
                }

                id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }
            if (cursor != null) {
                cursor.close();
            }
            return id;
        }
        return -1;
    }

    /**
     * true only means no exception was thrown; the count from delete is dropped, so deleting zero
     * rows also gives true.
     */
    public static boolean deleteAudioId(Context context, String paths) {
        try {
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(paths);
            context.getContentResolver().delete(newUri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{paths});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通知
     */
    public static void setNotification(Context context, String paths, String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.MediaColumns.TITLE, title);

        //当前歌曲的路径   isNoti
        Uri uri = getUri(context, paths, values, title);

        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);

    }

    /**
     * 设置为闹钟
     */
    public static void setAlarm(Context context, String paths, String title) {
        //闹钟  //当前歌曲的路径   isAlarm
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        values.put(MediaStore.MediaColumns.TITLE, title);

        Uri uri = getUri(context, paths, values, title);

        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);

    }


    /**
     * 设置所有
     */
    public static void setAll(Context context, String paths, String title) {
        // All four flags are true and the uri becomes the TYPE_ALL default; setting handles type 7
        // through the three single setters instead.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.MediaColumns.TITLE, title);

        //当前歌曲的路径   insert
        Uri uri = getUri(context, paths, values, title);

        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALL, uri);
    }
}
