/*
 * Registers an audio file in MediaStore, makes it a system default sound, and builds share and
 * download requests for tones. setRing is the core path. It reads the current defaults, then
 * deletes and re-inserts the file's MediaStore row, found by getAudioId's lookup. It then writes
 * the new content uri back to each default it should replace. The share methods each end in a
 * system chooser started from the given context, and downloadRing hands a GET request to RxVolley.
 */
package com.ixdetro.ring.fuc_util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.File;
import java.util.ArrayList;

public class RingUtil {
    private static final String TAG = "RingUtil";

    // 获取资源id
    public static int getAudioId(Context context, String path) {
        // Looks up the MediaStore row whose DATA column equals path, on the volume uri chosen from
        // the path. When several rows match, the loop keeps the last id; with no match or a null
        // cursor, the result stays -1.
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(path);
        Cursor cursor = context.getContentResolver()
                .query(newUri, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        int id = -1;
        while (cursor != null && cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * 设置铃声 主要是添加到媒体数据库，然后再设置
     *
     * @param path:铃声路径
     * @param type:1 ->来电铃声 2 ->通知铃声 4 ->闹钟铃声 7 ->所有 ;
     */
    public static void setRing(Context context, int type, String path, String mediaTitle) {
        Log.i(TAG, "setRing: 铃音路劲 " + path);
        // 把文件插入到系统内，为获取URI做准备
        Uri uri = null;
        // 获取当前默认的铃底URI

        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE);// 当前默认来电铃声uri

        // The current defaults are read before the delete below, so their ids can still be
        // compared with the id of the row that is about to be removed.
        Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_NOTIFICATION); // 当前默认通知uri

        Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_ALARM);// 当前默认闹铃uri

        Uri allUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_ALL);// 当前默认全部类型uri

        File sdFile = new File(path);
        ContentValues values = new ContentValues();
        // All four IS_ flags are true, so the new row is offered in every sound picker, whatever
        // type is being set.
        values.put(MediaStore.MediaColumns.DATA, path); // 当前歌曲的路径
        values.put(MediaStore.MediaColumns.TITLE, mediaTitle);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);

        // 插入新的铃声;
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(path);

        String deleteId = "";
        try {
            // deleteId is the path's old row id as text, "-1" when none exists. If getAudioId
            // throws, delete and insert are skipped, uri stays null and nothing below runs.
            deleteId = getAudioId(context, path) + "";
            Log.i(TAG, "deleteId:" + deleteId);
            // 先删除，再插入;
            context.getContentResolver().delete(newUri,
                    MediaStore.MediaColumns.DATA + "=\"" + sdFile.getAbsolutePath() + "\"", null);
            // The row is deleted and inserted again so the file gets a fresh row with the values
            // above. If insert throws or returns null, no default is changed and no notice
            // appears.
            uri = context.getContentResolver().insert(newUri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uri != null) {
            String ringtoneId = "";
            String notificationId = "";
            String alarmId = "";

            // A default's id is the last path segment of its uri, e.g. "42" for a uri ending in
            // /media/42.
            if (ringtoneUri != null) {
                ringtoneId = ringtoneUri.getLastPathSegment();
            }
            if (notificationUri != null) {
                notificationId = notificationUri.getLastPathSegment();
            }
            if (alarmUri != null) {
                alarmId = alarmUri.getLastPathSegment();
            }

            // 获取当前ringtone的uri ，如果当前铃声已被设为默认；
            // 就不重新设置：

            if (type == RingtoneManager.TYPE_RINGTONE
                    || ringtoneId.equals(deleteId)) {
                // A default is replaced when it is the type asked for, or when it pointed at the
                // deleted row. With deleteId "42" and a ringtone uri ending in 42, the ringtone
                // moves to the new uri even if type is 2, since its old row is gone.
                ringtoneUri = uri;
            }
            if (type == RingtoneManager.TYPE_NOTIFICATION
                    || notificationId.equals(deleteId)) {
                notificationUri = uri;
            }
            if (type == RingtoneManager.TYPE_ALARM
                    || alarmId.equals(deleteId)) {
                alarmUri = uri;
            }
            // Type 7 points all three defaults at the new row, whatever the checks above chose.
            if (type == RingtoneManager.TYPE_ALL) {
                notificationUri = uri;
                alarmUri = notificationUri;
                ringtoneUri = notificationUri;
            }

            // Every default is written back; unchanged ones get the uri they already had, and type
            // 7 receives the ringtone's uri.
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION, notificationUri);

            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM, alarmUri);
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALL, ringtoneUri);

            // Only types 1, 2, 4 and 7 show a notice, and type 4 shows both the alarm notice and
            // the general one.
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    // 温馨提示
                    Toast.makeText(context.getApplicationContext(), "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    // 温馨提示
                    Toast.makeText(context.getApplicationContext(), "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_ALARM:
                    // 温馨提示
                    Toast.makeText(context.getApplicationContext(), "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show();
                    // fall through
                case RingtoneManager.TYPE_ALL:
                    // 温馨提示
                    Toast.makeText(context.getApplicationContext(), "设置铃音成功！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 分享
     *
     * @param context 有上下文
     * @param msg     主要的信息
     * @param ring_md 试听地址
     */
    public static void shareText(Context context, String msg, String ring_md) {
        //调用系统的分享 服务;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // msg serves as subject, as the start of the text and as the chooser title; ring_md is
        // appended as the preview address.
        intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, msg);
        intent.putExtra(Intent.EXTRA_TEXT, msg + "，点击试听：" + ring_md + "。更多铃声，请下载：「铃声来了」http://app.example/landing_page/ring" +
                "/index.html");
        //新任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The NEW_TASK flag set above lets context be a non-activity one when the chooser is
        // started.
        context.startActivity(Intent.createChooser(intent, msg));
    }

    /**
     * 分享file
     *
     * @param file 要分享的文件
     */
    public static void shareFile(Context context, File file, String msg) {

        // A null or missing file only shows a notice and returns, before FileProvider is asked for
        // a uri.
        if (file == null || !file.exists()) {
            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_LONG).show();
            return;
        }

        String type = "audio/*";

        // A content Uri through the app's FileProvider, which the receiving app may read.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        // getUriForFile above throws IllegalArgumentException when the file lies outside the paths
        // configured for the authority packageName + ".fileprovider".
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // addFlags must come after setFlags, which replaces all flags; the read grant lets the
        // receiving app open the content uri.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(share, msg));
    }

    /**
     * 获得文件的媒体类型
     *
     * @param path 文件路径
     */
    private static String getMimeType(String path) {
        String mimeType = "*/*";

        MediaMetadataRetriever retriver = new MediaMetadataRetriever();

        if (path != null) {
            try {
                retriver.setDataSource(path);
                mimeType = retriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException ex) {
            }
        }
        return mimeType;
    }

    /**
     * 通用的分享func
     *
     * @param subject       主题
     */
    public void shareUrl(final String packageName, final String componentName,
                         final String shareContext, String title,
                         String subject, Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // An explicit component is used only when both names are non-empty. A package alone limits
        // the targets to that app, and with neither, any app handling text/plain is offered.
        if (RingUtil.stringCheck(componentName)
                && RingUtil.stringCheck(packageName)) {
            shareIntent.setComponent(new ComponentName(packageName,
                    componentName));
        } else if (RingUtil.stringCheck(packageName)) {
            shareIntent.setPackage(packageName);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContext);
        if (title != null && !TextUtils.isEmpty(title))
            shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        if (subject != null && !TextUtils.isEmpty(subject))
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        context.startActivity(Intent.createChooser(shareIntent, "分享到："));
    }

    /**
     * 下载铃声
     *
     * @param callback 有下载状态
     * @param newUrl   下载的网址
     */
    public static void downloadRing(Context context, HttpCallback callback, String newUrl) {
        // params is empty, so this is a plain GET of newUrl with caching off, and the outcome
        // reaches only the caller's callback.
        HttpParams params = new HttpParams();
        new RxVolley.Builder()
                .url(newUrl)
                .httpMethod(RxVolley.Method.GET)
                .contentType(RxVolley.ContentType.FORM)
                .params(params)
                .shouldCache(false)
                .callback(callback) //这里传进来对应的callback
                .encoding("UTF-8")
                .doTask();
    }


    /**
     * 判断服务是否处于运行状态
     *
     * @return true表示处于运行状态，false表示处于停止状态
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        // Calling equals on the literal handles null without throwing, so an empty or null name
        // returns false.
        if (("").equals(serviceName) || serviceName == null)
            return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are checked. From Android 8.0 this call returns only the
        // caller's own services.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>)
                activityManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            // serviceName must be the full class name.
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean stringCheck(String text) {
        // True for any non-empty string, including one made only of spaces.
        return text != null && !TextUtils.isEmpty(text);
    }
}
