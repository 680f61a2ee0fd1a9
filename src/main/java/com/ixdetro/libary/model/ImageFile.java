/*
 * Holds one image's storage location, bytes, orientation and size hints, and can write those bytes
 * to external storage and register or remove the image in the MediaStore. Location is kept as a
 * directory plus a file name, and getPath joins them for every file and MediaStore operation.
 * Bytes must be supplied with setByte before saveDest, which writes them and then calls
 * insertInDb. deleteInDb works from the stored _id, so that id has to be set with set_id first,
 * because saveDest does not store the id returned by insertInDb.
 */
package com.ixdetro.libary.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdetro.libary.util.IxdetroLOG;
import com.ixdetro.ring.fuc_util.FileUtil.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("deprecation")
public class ImageFile implements IImageFileBO, IImageFileBehavior, Serializable {

	private static final long serialVersionUID = 1L;

	/** 文件路径 **/
	private String dirPath;

	/** 文件名 **/
	private String name;

	/** 方向 **/
	private int orientation = 0;

	/** 修改日期 **/
	private int date_modified = 0;

	/** 下载地址 **/
	private String downUrl;

	/**
	 * MediaStore row id used by deleteInDb; it stays 0 until set_id is called.
	 */
	private long _id = 0;

	/** 文件字节对象 **/
	private byte[] _byte = null;

	/** 文件是否存在 **/
	private boolean exist = false;
	
	/** 内存名 **/
	private String cacheName = null;
	
	private int imageW = 0;
	private int imageH = 0;

	private CompressFormat compressFormat = null;

	/**
	 * exist records how the object was built: true when wrapping a File, false when built from
	 * strings; it is not checked against the disk.
	 */
	private ImageFile(String dirPath, String name, boolean exist) {
		this.dirPath = dirPath;
		this.name = name;
		this.exist = exist;
	}

	public ImageFile(String dirPath, String name) {
		this(dirPath, name, false);
	}

	public ImageFile(File f) {
		this(f.getParent(), f.getName(), true);
	}

	@Override
	public Long get_id() {
		return this._id;
	}

	@Override
	public void set_id(Long id) {
		this._id = id;
	}

	@Override
	public int getDate_modified() {
		return this.date_modified;
	}

	@Override
	public void setDate_modified(int date_modified) {
		this.date_modified = date_modified;
	}

	@Override
	public String getCategory() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isExist() {
		return this.exist;
	}

	@Override
	public void setCategory(String category) {
	}

	@Override
	public void setExist(boolean exist) {
		this.exist = exist;
	}

	@Override
	public byte[] getByte() {
		return this._byte;
	}

	@Override
	public void setByte(byte[] bytes) {
		this._byte = bytes;
	}

	@Override
	public String getPath() {
		// The joined parts come straight from the fields, so a null dirPath yields a path starting
		// with "null/".
		return addString(dirPath, File.separator, name);
	}

	@Override
	public void setPath(String path) {
	}

	@Override
	public File getFile() {
		return new File(getPath());
	}

	@Override
	public String getDirPath() {
		return this.dirPath;
	}

	@Override
	public String getDirName() {
		if (this.dirPath == null){
			return "";
		}
		// The last segment after "/" is returned; for example "/sdcard/DCIM" gives "DCIM", and a
		// trailing slash gives "".
		int x = this.dirPath.lastIndexOf("/");
		if (x == -1){
			return this.dirPath;
		}
		return this.dirPath.substring(x + 1);
	}

	@Override
	public int getOrientation() {
		return this.orientation;
	}
	
	@Override
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public String getImageId() {
		// Every ".jpg" occurrence in the name is removed, not only a suffix.
		return this.name.replace(".jpg", "");
	}

	@Override
	public boolean checkFile() {
		File file = getFile();
		return file != null && file.exists();
	}

	@Override
	public int saveDestSync(final Context context) {
		// Writing runs on a new thread, so 262 is returned before the write finishes and any other
		// result code from saveDest is lost.
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveDest(context);
			}
		}).start();
		return 262;
	}

	@Override
	public int saveDest(Context context) {
		FileOutputStream out = null;
		try {
			long availableStore = StorageUtils.getSDAvailableStore();
			// The byte count must be strictly below the free space, so a null _byte throws here
			// and is reported as 261 by the catch.
			if (availableStore > this._byte.length) {
				// 获取SD卡上的文件对象
				File file = getFile();
				if (file == null){
					return 257;
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				out = new FileOutputStream(file);
				out.write(this._byte);
				out.flush();
				// The MediaStore row is only added after the bytes are written and flushed, so
				// DATA and SIZE describe the finished file.
				insertInDb(context);
			} else {
				return 279;
			}
		} catch (Exception e1) {
			IxdetroLOG.e(e1);
			return 261;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					IxdetroLOG.e(e);
				}
			}
		}
		return 262;
	}

	@Override
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	@Override
	public String getDownUrl() {
		return this.downUrl;
	}

	@Override
	public void destory() {
		this._byte = null;
	}

	@Override
	public String addString(String... strings) {
		if (strings == null) {
			return null;
		}
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < strings.length; i++) {
			stringBuffer.append(strings[i]);
		}
		return stringBuffer.toString();
	}

	@Override
	public boolean deleteInDb(Context context) {
		// 删除db
		try {
			ContentResolver cr = context.getContentResolver();
			// With _id still 0, the target uri ends in id 0.
			Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id);
			cr.delete(uri, null, null);
		} catch (Exception e) {
			IxdetroLOG.e(e);
			return false;
		}
		return true;
	}

	@Override
	public long insertInDb(Context context) {
		try {
			// 更新数据库
			ContentValues values = new ContentValues(7);
			values.put(MediaStore.MediaColumns.TITLE, getName());
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, getName());
			// DATE_ADDED is in seconds, while DATE_TAKEN below is in milliseconds.
			values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
			values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.MediaColumns.DATA, getPath());
			values.put(MediaStore.MediaColumns.SIZE, getFile().length());
			// 添加拍摄日期
			Date date = new Date();
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date.getTime());
			ContentResolver cr = context.getContentResolver();
			Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// A null uri from insert makes parseId throw, which the catch turns into a return of
			// 0.
			return ContentUris.parseId(uri);
		} catch (Exception e) {
			IxdetroLOG.e(e);
			return 0;
		}
	}
	
	@Override
	public Bitmap getOriginalBitmap(Context context) {
		return null;
	}

	@Override
	public boolean isRotate() {
		// Any multiple of 360 counts as unrotated; 90, 450 and -90 all give true.
		return this.orientation % 360 != 0;
	}

	@Override
	public String getShorName() {
		// Only the text before the first dot is kept; "a.b.jpg" gives "a".
		return getName().split("\\.")[0];
	}

	@Override
	public boolean deleteInSdCard() {
		File file = getFile();
		if (file != null && file.exists()) {
			file.delete();
			return true;
		}
		return false;
	}

	@Override
	public String getMemoryCacheName() {
		if (TextUtils.isEmpty(cacheName)) {
			Throwable throwable = new Throwable("请设置图片高宽");
		}
		// Width and height are part of the key, so the same path at 100x50 and 200x100 gets
		// different cache names; the key such as "/x/y.jpg_100_50" is returned as its hashCode in
		// decimal.
		String key = String.format("%s_%s_%s", getPath(), getImageW(), getImageH());
		return "" + key.hashCode();
	}

	public int getImageW() {
		return imageW;
	}

	public void setImageW(int imageW) {
		this.imageW = imageW;
	}
	
	/**
	 * Call before getMemoryCacheName so the key reflects the requested size.
	 */
	public void setImageWH(int imageW, int imageH) {
		this.imageW = imageW;
		this.imageH = imageH;
	}

	public int getImageH() {
		return imageH;
	}

	public void setImageH(int imageH) {
		this.imageH = imageH;
	}
	
	public CompressFormat getCompressFormat() {
		return compressFormat;
	}

	public void setCompressFormat(CompressFormat compressFormat) {
		this.compressFormat = compressFormat;
	}
	
	
	public static class EntityContent {
		public static final int CONTENTLENGTH = 0x65;

		public static final int CURRENTPOSITION = 0x66;
	}


}
