/*
 * Manages the app's ringtone files under its external files directory. Audio is downloaded by URL
 * through RxVolley on a pooled thread, each download is recorded in the shared Cache.download
 * list, and finished files are passed to RingsUtil.setting. setRing and download choose between
 * downloading and reusing a file in two steps: they first look for a record with the same id, then
 * scan the directory for a file named like the URL's last segment. Smaller helpers read and write
 * text files, create files and folders, list a directory, and append an ID3v1 tag to a renamed
 * audio file. The nested StorageUtils reports mount state and free space.
 */
package com.ixdetro.ring.fuc_util;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.ixdetro.ring.base.Cache;
import com.ixdetro.ring.model.DownloadDataBean;
import com.ixdetro.ring.model.ListModel1;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Built with File.separator on both sides, so it reads /ixdetro-rings1/rings on Android and
     * can be appended directly to a base directory.
     */
    public static final String RINGS = File.separator + "ixdetro-rings1" + File.separator + "rings";
    /**
     * Result codes of CreateFile; writeExternal stops only on FLAG_FAILED, so a FLAG_EXISTS result
     * leads to the existing file being overwritten.
     */
    public static final int FLAG_EXISTS = 0;
    public static final int FLAG_FAILED = 1;
    public static final int FLAG_SUCCESS = 2;



    /**
     * Base directory for downloads and for writeExternal and readExternal; every such path is this
     * value plus File.separator plus a file name.
     */
    public static String getPath(Context context) {
        return context.getExternalFilesDir("").getAbsolutePath();
    }

    /**
     * Makes sure a diy subfolder exists before returning its path; createFolder creates only that
     * one level and leaves an existing folder as it is.
     */
    public static String getDiyPath(Context context) {
        File file = context.getExternalFilesDir("");
        createFolder(file, "diy");
        return context.getExternalFilesDir("").getAbsolutePath() + "/diy";
    }

    /**
     * 设置铃声
     */
    public static void setRing(Context context, ListModel1.DataBean data, int select) {
        // Takes one of three paths. With no record for this id, it downloads the file, then
        // records it and sets the ringtone. With a record but no matching file, it downloads and
        // sets the ringtone without adding a record. With both present, it sets the ringtone at
        // once. select goes straight to RingsUtil.setting and also decides whether the success
        // toast appears.
        Log.i(TAG, "download: 开始检查文件记录是否存在 --- ----------------------------------------------------------------");
        boolean hasRecord = false;

        // Ids are compared with equals and the scan continues after a match, so duplicate records
        // only set the same flag; an empty list leaves hasRecord false.
        for (int i = 0; i < Cache.download.getDataBeans().size(); i++) {
            if (Cache.download.getDataBeans().get(i).getData().getId().equals(data.getId())) {
                hasRecord = true;
            }
        }
        Log.i(TAG, "download: 记录存在不代表文件存在 --- ----------------------------------------------------------------");
        if (!hasRecord) {
            Log.i(TAG, "download: 文件不存在，去服务器下载 --- ----------------------------------------------------------------");
            // The file name is the URL's last slash-separated segment. For example, a URL ending
            // in /rings/abc.mp3 is saved as getPath(context)/abc.mp3, so two URLs with the same
            // last segment share one file.
            String Url = data.getAudiourl();
            String[] split = Url.split("/");
            String fileName = split[split.length - 1];
            String filePth = getPath(context) + File.separator + fileName;
            Log.i(TAG, "filePth 1: " + filePth);
            // The download counts as finished when current equals total. Only then is the record
            // added and persisted, so a transfer that never completes leaves no record, and the
            // next call downloads again.
            ProgressListener listener = (current, total) -> {
                Log.e(TAG, "onProgress: " + current + "/" + total);
                if (current == total) {
                    Cache.download.getDataBeans().add(new DownloadDataBean(data, false));
                    Cache.saveDownload();
                    Log.e(TAG, "setRing: file size" + new File(filePth).length());
                    RingsUtil.setting(context, filePth, data.getTitle(), select);
                }
            };
            // The transfer starts on a pooled thread, so this method returns before the file
            // exists; the ringtone is set later from the listener.
            ThreadUtil.startThreadInPool(() -> RxVolley.download(filePth, Url, listener, null));
        } else {
            Log.i(TAG, "download: 存在文件记录 --- ----------------------------------------------------------------");
            Log.i(TAG, "download: 开始扫描文件夹，看文件是否存在 --- ----------------------------------------------------------------");

            // A record alone is not relied on, because the file may have been removed; the
            // directory listing is matched by last path segment against the URL's file name.
            List<String> localFilePaths = FileUtil.getFilesAllName(FileUtil.getPath(context));
            String userFileName = data.getAudiourl().split("/")[data.getAudiourl().split("/").length - 1];
            boolean isExists = false;

            for (int i = 0; i < localFilePaths.size(); i++) {
                String localFileName = localFilePaths.get(i).split("/")[localFilePaths.get(i).split("/").length - 1];
                if (localFileName.equals(userFileName)) {
                    isExists = true;
                }
            }
            Log.i(TAG, "文件不存在，则去服务器下载文件 --- ----------------------------------------------------------------");
            // 如果当前文件不存在 则调用服务器下载文件
            if (!isExists) {
                String Url = data.getAudiourl();
                String[] split = Url.split("/");
                String fileName = split[split.length - 1];
                Log.i(TAG, "得到请求结果，向文件写入数据 --- ----------------------------------------------------------------");
                String filePth = getPath(context) + File.separator + fileName;
                Log.i(TAG, "filePth 1: " + filePth);
                // A record already exists in this branch, so on completion the listener only sets
                // the ringtone and adds nothing to Cache.download.
                ProgressListener listener = (current, total) -> {
                    Log.e(TAG, "onProgress: " + current + "/" + total);
                    if (current == total) {
                        RingsUtil.setting(context, filePth, data.getTitle(), select);
                    }
                };
                ThreadUtil.startThreadInPool(() -> RxVolley.download(filePth, Url, listener, null));
            } else {
                Log.i(TAG, "如果文件和记录都存在 --- ----------------------------------------------------------------");
                // The path is rebuilt from the base directory and the URL's name rather than taken
                // from the listing; it names the same file because the two names matched.
                String path = getPath(context) + File.separator + userFileName;
                Log.i(TAG, "文件路径 ---" + path + " ----------------------------------------------------------------");
                Log.i(TAG, "设置铃音 --- ----------------------------------------------------------------");
                RingsUtil.setting(context, path, data.getTitle(), select);
                // Only this branch shows a toast, and only for TYPE_ALL; the download branches
                // report nothing to the user.
                if (select == RingtoneManager.TYPE_ALL) {
                    Toast.makeText(context, "设置铃音成功 ！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Lists a fixed Music folder only to log its entries and then discards the list. Returns the
     * folder path when listing succeeds, or an empty string when getFilesAllName returns null.
     */
    public static String getMusicPath(){

        String musicPath = "/storage/emulated/0/Music";
        Log.i(TAG, "getMusicPath: " + musicPath);

        List<String> files = FileUtil.getFilesAllName(musicPath);
        if (files != null) {
            for (String file : files) {
                Log.i(TAG, "getMusicPath: " + file);
            }
            return musicPath;
        }
        Log.e(TAG, "getMusicPath: 扫描文件失败!");
        return "";
    }

    /**
     * 下载文件
     */
    public static void download(Context context, ListModel1.DataBean dataBean) {
        // Unlike setRing, this adds the record and saves the cache before the transfer starts, and
        // never sets a ringtone; when both the record and a matching file exist, it only shows a
        // toast.
        Log.i(TAG, "download: 开始检查文件是否存在 --- " + Cache.download.getDataBeans().toString());
        Log.e(TAG, "download: 下载文件的编号" + dataBean.getId());
        boolean hasRecord = false;
        for (int i = 0; i < Cache.download.getDataBeans().size(); i++) {
            Log.e(TAG, "download: 本地文件的编号" + Cache.download.getDataBeans().get(i).getData().getId());
            if (Cache.download.getDataBeans().get(i).getData().getId().equals(dataBean.getId())) {
                hasRecord = true;
            }
        }
        if (!hasRecord) {
            Log.e(TAG, "download: 文件不存在");
            String Url = dataBean.getAudiourl();
            String[] split = Url.split("/");
            String fileName = split[split.length - 1];
            String filePth = getPath(context) + File.separator + fileName;
            Log.i(TAG, "filePth 1: " + filePth);
            // Because the record is saved before downloading, an unfinished transfer still leaves
            // a record, and the next call goes through the directory scan below.
            Cache.download.getDataBeans().add(new DownloadDataBean(dataBean, false));
            Cache.saveDownload();
            ProgressListener listener = (current, total) -> {
                Log.e(TAG, "download onProgress: " + current + "/" + total);
                if (current == total) {
                    Log.e(TAG, "download: file size" + new File(filePth).length());
                    Toast.makeText(context, "已下载！", Toast.LENGTH_LONG).show();
                }
            };
            ThreadUtil.startThreadInPool(() -> RxVolley.download(filePth, Url, listener, null));
        } else {
            Log.e(TAG, "download: 文件存在");
            List<String> localFilePaths = FileUtil.getFilesAllName(FileUtil.getPath(context));
            String userFileName = dataBean.getAudiourl().split("/")[dataBean.getAudiourl().split("/").length - 1];
            Log.e(TAG, "download: 文件名" + userFileName);
            boolean isExists = false;
            for (int i = 0; i < localFilePaths.size(); i++) {
                String localFileName = localFilePaths.get(i).split("/")[localFilePaths.get(i).split("/").length - 1];
                Log.e(TAG, "download: 本地文件名" + localFileName);
                if (localFileName.equals(userFileName)) {
                    isExists = true;
                }
            }
            // 如果当前文件不存在 则调用服务器下载文件
            if (!isExists) {
                String Url = dataBean.getAudiourl();
                String[] split = Url.split("/");
                String fileName = split[split.length - 1];
                String filePth = getPath(context) + File.separator + fileName;
                Log.i(TAG, "filePth 1: " + filePth);
                Cache.download.getDataBeans().add(new DownloadDataBean(dataBean, false));
                Cache.saveDownload();
                // Only the first branch tells the user when the transfer finishes; this listener
                // just logs the final file size.
                ProgressListener listener = (current, total) -> {
                    Log.e(TAG, "download onProgress: " + current + "/" + total);
                    if (current == total) {
                        Log.e(TAG, "download: file size" + new File(filePth).length());
                    }
                };
                ThreadUtil.startThreadInPool(() -> RxVolley.download(filePth, Url, listener, null));
            } else {
                Toast.makeText(context, "该文件已经下载过哦！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 写入磁盘
     */
    public static String writeExternal(Context context, String fileName, String data) {
        // Returns the full path whenever external storage is mounted, including when CreateFile
        // fails or the write throws; only an unmounted state yields an empty string.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String filePth = getPath(context) + File.separator + fileName;
            Log.i(TAG, "writeExternal: " + fileName);
            // CreateFile also creates missing parent folders; both FLAG_EXISTS and FLAG_SUCCESS
            // fall through to the write.
            int flag = FileUtil.CreateFile(filePth);
            if (flag == FLAG_FAILED) {
                Toast.makeText(context, "文件下载失败，请检查铃音资源！", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // With append set to false, an existing file is truncated and replaced.
                    // getBytes uses the default charset, the same one bytes.toString uses in
                    // readExternal.
                    FileOutputStream outStream = new FileOutputStream(filePth, false);
                    outStream.write(data.getBytes());
                    outStream.close();
                } catch (FileNotFoundException e) {
                    Log.i(TAG, "writeExternal 49 : " + e.getMessage());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.i(TAG, "writeExternal 52: " + e.getMessage());
                    e.printStackTrace();
                }
            }
            return filePth;
        }
        else {
            return "";
        }
    }

    /**
     * 读取磁盘
     *
     * @param context
     * @param fileName
     * @return
     * @throws IOException
     */
    public static String readExternal(Context context, String fileName) throws IOException {
        // Returns an empty string when storage is not mounted; when storage is mounted but the
        // file is missing, FileNotFoundException reaches the caller instead.
        String res = "";
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            String filePth = getPath(context) + File.separator + fileName;
            Log.i(TAG, "readExternal: " + filePth);
            FileInputStream fin = new FileInputStream(filePth);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads 1024-byte chunks until read returns -1 at end of file; the whole text is then
            // decoded at once with the default charset, so no character is split between chunks.
            int byteread = fin.read(buffer);
            while (byteread > 0) {
                bytes.write(buffer, 0, byteread);
                byteread = fin.read(buffer);
            }
            fin.close();
            res = bytes.toString();
        }
        return res;
    }

    /**
     * Writes to the app's internal files directory with no storage-state check. The one-argument
     * FileOutputStream truncates an existing file, and any IOException reaches the caller.
     */
    public static void writeInternal(Context context, String fileName, String data) throws IOException {
        String filePth = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        FileOutputStream outStream = new FileOutputStream(filePth);
        outStream.write(data.getBytes());
        outStream.close();
    }

    /**
     * Uses the same chunked read as readExternal, but from the internal files directory and
     * without a storage check; a missing file throws FileNotFoundException.
     */
    public static String readInternal(Context context, String fileName) throws IOException {
        String filePth = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        FileInputStream fin = new FileInputStream(filePth);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int byteread = fin.read(buffer);
        while (byteread > 0) {
            bytes.write(buffer, 0, byteread);
            byteread = fin.read(buffer);
        }
        fin.close();
        return bytes.toString();
    }

    public static void createFolder(File parentDir, String folderName) {
        // The path is built from the parent's string form plus a slash; mkdir creates only the
        // last level, so parentDir must already exist.
        File file = new File(parentDir + "/" + folderName);
        if (!file.exists()) {
            file.mkdir();
        } else {
            Log.i(TAG, "文件夹已存在");
        }
    }

    /**
     * 创建文件
     **/
    public static int CreateFile(String fileFullPath) {
        // This check comes first, so a directory already at this path also returns FLAG_EXISTS
        // rather than reaching the separator test below.
        File file = new File(fileFullPath);
        if (file.exists()) {
            Log.e(TAG, "The file [ " + fileFullPath + " ] has already exists");
            return FLAG_EXISTS;
        }

        // 路径不能是目录
        if (fileFullPath.endsWith(File.separator)) {
            Log.e(TAG, "The file [ " + fileFullPath + " ] can not be a directory");
            return FLAG_FAILED;
        }

        // 判断文件所在的目录是否存在
        if (!file.getParentFile().exists()) {
            Log.d(TAG, "creating parent directory...");
            // mkdirs creates every missing ancestor; false means at least one of them could not be
            // created.
            if (!file.getParentFile().mkdirs()) {
                Log.e(TAG, "created parent directory failed.");
                return FLAG_FAILED;
            }
        }
        try {
            // createNewFile returns false if the file appeared after the exists check above, and
            // that case is reported as FLAG_FAILED, not FLAG_EXISTS.
            if (file.createNewFile()) {
                Log.i(TAG, "create file [ " + fileFullPath + " ] success");
                return FLAG_SUCCESS;
            } else {
                return FLAG_FAILED;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "create file [ " + fileFullPath + " ] failed" + e.getMessage());
            return FLAG_FAILED;
        }
    }

    /**
     * 获取当前指定路径下所有文件的绝对路径
     *
     * @param filePath 路径
     * @return 目录不存在或不可读时返回null
     */
    public static List<String> getFilesAllName(String filePath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        // An empty directory yields an empty list rather than null; entries keep the order
        // listFiles gives, with no sorting.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            paths.add(files[i].getAbsolutePath());
        }

        return paths;
    }

    /**
     * 重命名文件，并添加ID3V1标签信息
     *
     * @param srcFile      源文件
     * @param dstFilePath  文件路径+文件名（包含扩展名）
     * @param songName     歌曲名
     * @param artistName   艺术家（歌手）名
     * @param songAlbum    唱片集名
     */
    public static void StorageMusicFileWithID3V1Tag(File srcFile, String dstFilePath, String songName,
                                                    String artistName, String songAlbum) {
        // Renames the file, then appends a 128-byte ID3v1 tag at its end unless one is already
        // there; errors are only logged, and the file is closed on every path.
        RandomAccessFile randomAccessFile = null;
        try {
            srcFile.renameTo(new File(dstFilePath));
            randomAccessFile = new RandomAccessFile(dstFilePath, "rw");
            // A file shorter than 128 bytes makes this offset negative, so seek throws; the
            // exception is only logged and nothing is appended.
            randomAccessFile.seek(randomAccessFile.length() - 128);
            byte[] buffer = new byte[3];
            randomAccessFile.read(buffer);
            // An ID3v1 tag begins with the bytes TAG in the last 128 bytes of the file, so a match
            // means a tag is already there and the file is left unchanged.
            if (new String(buffer).equals("TAG")) {
                return;
            }
            // 添加ID3V1标签信息
            byte[] tagbuf = new byte[128];
            randomAccessFile.seek(randomAccessFile.length());

            // Each field is encoded as GBK and cut to 30 bytes. For example, a 20-character
            // Chinese title takes 40 GBK bytes and keeps only its first 30 bytes, which is 15
            // characters.
            byte[] songData = songName.getBytes("GBK");
            byte[] artistNameData = artistName.getBytes("GBK");
            byte[] songAlbumData = songAlbum.getBytes("GBK");
            int songDataLength = songData.length;
            int artistDataLength = artistNameData.length;
            int songAlbumLength = songAlbumData.length;

            if (songDataLength > 30)
                songDataLength = 30;

            if (artistDataLength > 30)
                artistDataLength = 30;

            if (songAlbumLength > 30)
                songAlbumLength = 30;

            // Byte layout: 0–2 hold TAG, 3–32 the title, 33–62 the artist and 63–92 the album. The
            // year and comment bytes stay zero, and the last byte, the ID3v1 genre field, is set
            // to 0xFF.
            System.arraycopy("TAG".getBytes(), 0, tagbuf, 0, 3);
            System.arraycopy(songData, 0, tagbuf, 3, songDataLength);
            System.arraycopy(artistNameData, 0, tagbuf, 3 + 30, artistDataLength);
            System.arraycopy(songAlbumData, 0, tagbuf, 3 + 60, songAlbumLength);
            tagbuf[127] = (byte) -1;
            randomAccessFile.write(tagbuf);
        } catch (Exception e) {
            Log.e(TAG, "StorageMusicFileWithID3V1Tag: " + e.getMessage());
        } finally {
            try {
                if (randomAccessFile != null) randomAccessFile.close();
            } catch (IOException e) {
                Log.e(TAG, "StorageMusicFileWithID3V1Tag: " + e.getMessage());
            }
        }
    }

    public static class StorageUtils {

        /**
         * The private constructor stops this holder of static helpers from being instantiated.
         */
        private StorageUtils() {
            // hide constructor
        }

        /**
         * 外部存储是否已挂载
         */
        public static boolean hasSD() {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }

        /**
         * 返回SD卡根路径
         *
         * @return 未挂载时返回null
         */
        public static String getSdRoot() {
            return hasSD() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
        }

        /**
         * SD卡是否空间不足
         *
         * @return true if less than 32 KB available, false otherwise.
         */
        public static boolean SDIsFull() {

            // The threshold is 32 KB. For example, 7 free blocks of 4096 bytes give 28672 bytes,
            // below 32 × 1024 = 32768, so the result is true. Unmounted storage reports false, not
            // full.
            int size = 32;
            long availableStore = 0;

            if (hasSD()) {
                availableStore = getAvailableStore(getSdRoot());
                if (availableStore < size * 1024) {
                    return true;
                }
            }

            return false;
        }

        /**
         * get the available store of the filePath.
         *
         * @param filePath
         * @return byte unit
         */
        public static long getAvailableStore(String filePath) {
            StatFs statFs = new StatFs(filePath);
            // 获取block的SIZE
            long blocSize = statFs.getBlockSize();
            // 可使用的Block的数量
            long availaBlock = statFs.getAvailableBlocks();
            // Both int results are stored as long first, so the product is computed in 64 bits and
            // does not overflow on large volumes.
            return blocSize * availaBlock;
        }

        /**
         * 获取SD可用大小
         * {@link StatFs}
         *
         * @return > 0 avariable; -1 unmount.
         */
        public static long getSDAvailableStore() {
            // Returns -1 when storage is unmounted or its root is not writable, so callers can
            // tell that case apart from a real size of 0.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().canWrite()) {
                return getAvailableStore(Environment.getExternalStorageDirectory().getPath());
            }
            return -1;
        }

        /**
         * 获取 /data目录的可用大小
         *
         * @return
         */
        public static long getInternalAvailableStore() {
            // Measures the volume that holds Environment.getDataDirectory, with no mount check.
            return getAvailableStore(Environment.getDataDirectory().getAbsolutePath());
        }
    }

    public static String cutMp3(String path, double from , double end) {
        return "";
    }
}
