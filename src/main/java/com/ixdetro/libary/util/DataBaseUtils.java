/*
 * Reads and writes image rows in the Android MediaStore external images table and turns their
 * cursors into ImageFile objects. Queries select rows by bucket display name, by a path substring,
 * by exact path or by id. Methods that open their own cursor close it in a finally block through
 * closeCursor, while the public getCursor… and getAllImageFileCursor methods hand the open cursor
 * to the caller, who must close it. Almost every method catches its exceptions, logs them and
 * returns a fallback of null, 0 or an empty string instead of throwing.
 */
package com.ixdetro.libary.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;

import com.ixdetro.libary.model.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataBaseUtils {
	
	/**
	 * 在media表中添加一条图片数据
	 * 
	 * @param context
	 * @param file
	 * @return (0: 失败, id)
	 */
	public static long createContent(Context context, File file) {
		// Stays 0 when the insert or the id parse fails, so 0 is the failure value the caller
		// tests.
		long id = 0;
		try {
			long dateAdded = System.currentTimeMillis();
			ContentValues values = new ContentValues(7);
			values.put(Images.Media.TITLE, file.getName());
			values.put(Images.Media.DISPLAY_NAME, file.getName());
			// DATE_ADDED is stored in seconds while DATE_TAKEN below is in milliseconds, e.g.
			// 12,345,678 ms becomes 12,345 here.
			values.put(Images.Media.DATE_ADDED, dateAdded / 1000);
			values.put(Images.Media.MIME_TYPE, "image/jpeg");
			values.put(Images.Media.DATA, file.getAbsolutePath());
			values.put(Images.Media.SIZE, file.length());

			long dateTaken = new Date().getTime();
			values.put(Images.Media.DATE_TAKEN, dateTaken);

			final Uri uri = context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			// A null uri or a non-numeric last segment makes parseId throw; a
			// NumberFormatException is an IllegalArgumentException, so it lands in the first
			// catch.
			id = ContentUris.parseId(uri);
		} catch (IllegalArgumentException e) {
			if (file != null) {
				try {
					if (file.exists()) {
						context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
								+ file.getAbsolutePath())));
					}
				} catch (Exception ex) {
				}
			}
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 删除media表中的一条图片数据
	 * 
	 * @param cx
	 * @param id
	 */
	public static void deleteContentByID(Context cx, long id) {
		try {
			ContentResolver cr = cx.getContentResolver();
			// Builds the row uri by appending the id, e.g. 42 gives the images media uri ending in
			// /42, so only that one row can be deleted.
			Uri uri = ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, id);
			cr.delete(uri, null, null);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
	}

	/**
	 * 通过名字获取所有的图片文件对象
	 * 
	 * @param cx
	 * @param albumName
	 * @return
	 */
	public static List<ImageFile> getImageFilesByAlbumName(Context cx, String albumName) {
		Cursor cursor = null;
		try {
			// The list is built fully before the finally block closes the cursor; any exception
			// gives null rather than an empty list.
			cursor = getCursorByAlbumName(cx, albumName);
			return buildImageFilesByCursor(cursor);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * <pre>
	 * (含有子相册图片数据)
	 * 通过路径获取所有的图片文件对象
	 * </pre>
	 * 
	 * @param cx
	 * @param albumPath
	 * @return
	 */
	public static List<ImageFile> getImageFilesByAlbumPath(Context cx, String albumPath) {
		Cursor cursor = null;
		try {
			cursor = getCursorByAlbumPath(cx, albumPath);
			return buildImageFilesByCursor(cursor);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * 通过文件夹Files获取所有的图片文件对象
	 * 
	 * @param cx
	 * @param albumFile
	 * @return
	 */
	public static List<ImageFile> getImageFilesByAlbumFile(Context cx, File albumFile) {
		// A missing folder returns null without running a query.
		if (albumFile != null && albumFile.exists()) {
			return getImageFilesByAlbumPath(cx, albumFile.getAbsolutePath());
		}
		return null;
	}

	/**
	 * 通过名字获取所在的uri游标
	 * 
	 * @param cx
	 * @param albumName
	 * @return
	 */
	public static Cursor getCursorByAlbumName(Context cx, String albumName) {
		try {
			String[] projection = new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.ORIENTATION };
			// Matches the bucket name exactly, newest first; String.valueOf turns a null name into
			// the text "null".
			String selection = " " + Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(albumName) };
			return Images.Media.query(cx.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, selectionArgs, Images.Media.DATE_ADDED + " desc");

		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		return null;
	}

	/**
	 * 通过路径获取所有的uri游标
	 * 
	 * @param cx
	 * @param albumPath
	 * @return
	 */
	public static Cursor getCursorByAlbumPath(Context cx, String albumPath) {
		try {
			String[] projection = new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.ORIENTATION };
			String selection = Images.Media.DATA + " like ?";
			// Percent signs on both ends match any path containing albumPath, so "/DCIM" also
			// returns "/DCIM/Camera/a.jpg"; this is how sub-album images get included, and % or _
			// inside albumPath also act as LIKE wildcards.
			String[] selectionArgs = new String[] { "%" + albumPath + "%" };
			String orderBy = "";
			return Images.Media.query(cx.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, selectionArgs, orderBy);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		return null;
	}

	/**
	 * 通过文件夹对象获取所在的uri游标
	 * 
	 * @param cx
	 * @param albumFile
	 * @return
	 */
	public static Cursor getCursorByAlbumFile(Context cx, File albumFile) {
		// Unlike getImageFilesByAlbumFile, the folder's existence is not checked here.
		if (albumFile == null) {
			return null;
		}
		return getCursorByAlbumPath(cx, albumFile.getAbsolutePath());
	}

	/**
	 * 通过游标获取图片文件对象
	 * 
	 * @param cursor
	 * @return
	 */
	private static List<ImageFile> buildImageFilesByCursor(Cursor cursor) {
		// A null cursor gives null, while a cursor with no rows gives an empty list.
		if (cursor == null) {
			return null;
		}
		List<ImageFile> images = new ArrayList<ImageFile>();
		// Acts as a seen-set keyed by path: the first row for a path is kept, and rows whose file
		// is missing or is not a regular file are dropped, e.g. rows A, A, B with B deleted yield
		// [A].
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ImageFile image = getImageFileByCursor(cursor);
			if (!map.containsKey(image.getPath())) {
				File file = new File(image.getPath());
				if (file != null && file.exists() && file.isFile()) {
					map.put(image.getPath(), true);
					images.add(image);
				}
			}
			cursor.moveToNext();
		}
		return images;
	}

	/**
	 * 通过游标获取图片文件对象
	 * 
	 * @param cursor
	 * @return
	 */
	public static ImageFile getImageFileByCursor(Cursor cursor) {
		// The cursor must project _ID, DATA and ORIENTATION, or getColumnIndexOrThrow throws; the
		// cursor from getCursorByImageFile lacks _ID and ORIENTATION and cannot be read here.
		Long id = cursor.getLong(cursor.getColumnIndexOrThrow(Images.Media._ID));
		String path = cursor.getString(cursor.getColumnIndexOrThrow(Images.Media.DATA));
		int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(Images.Media.ORIENTATION));
		ImageFile image = new ImageFile(new File(path));
		image.set_id(id);
		image.setOrientation(orientation);
		return image;
	}

	/**
	 * 通过相册名查找最后一次添加的图片文件对象
	 * 
	 * @param cx
	 * @param albumName
	 * @return
	 */
	public static ImageFile getLatestAddImageFileByAlbumName(Context cx, String albumName) {
		Cursor cursor = null;
		try {
			// _ID is not projected, so the returned ImageFile has no id set.
			String[] projection = new String[] { Images.Media.DATA, Images.Media.ORIENTATION };
			String selection = " " + Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(albumName) };
			String sortOrder = Images.Media.DATE_ADDED + " desc";
			cursor = Images.Media.query(cx.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, selectionArgs, sortOrder);
			
			// Rows are sorted by DATE_ADDED descending, so the first row is the newest; no rows
			// returns null, and a null cursor throws here and is caught, also giving null.
			cursor.moveToFirst();

			if (!cursor.isAfterLast()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(Images.Media.DATA));
				int orientation = cursor.getInt(cursor.getColumnIndexOrThrow(Images.Media.ORIENTATION));
				ImageFile file = new ImageFile(new File(path));
				file.setOrientation(orientation);
				return file;
			}
		} catch (Exception ex) {
			IxdetroLOG.e(ex);
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * 获取显示所有文件的游标
	 * 
	 * @param cx
	 * @return
	 */
	public static Cursor getAllImageFileCursor(Context cx) {
		Cursor cursor = null;
		String[] projection = new String[] { Images.Media._ID, Images.Media.DATA, Images.Media.ORIENTATION,
				Images.Media.BUCKET_DISPLAY_NAME };
		// Sorted by modification time rather than DATE_ADDED; the caller owns the returned cursor
		// and gets null if the query threw.
		String sortOrder = Images.Media.DATE_MODIFIED + " desc";

		try {
			cursor = Images.Media.query(cx.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, projection, null,
					sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 通过图片路径获取对应的ID
	 * 
	 * @param cx
	 * @param path
	 * @return
	 */
	public static long getImageFileIdByPath(Context cx, String path) {
		Cursor cursor = null;
		try {
			String[] projection = new String[] { Images.Media._ID, Images.Media.DATA };
			String selection = Images.Media.DATA + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(path) };
			String sortOrder = null;
			cursor = Images.Media.query(cx.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, selectionArgs, sortOrder);
			
			// When several rows share the path, the last one's id is returned; an empty cursor
			// reports isAfterLast, so the method falls through to 0.
			cursor.moveToLast();
			if (!cursor.isAfterLast()) {
				long id = cursor.getLong(cursor.getColumnIndexOrThrow(Images.Media._ID));
				return id;
			}
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} finally {
			closeCursor(cursor);
		}
		return 0;
	}

	/**
	 * 通过图片ID获取图片路径
	 * 
	 * @param cx
	 * @param id
	 * @return
	 */
	public static String getImageFilePathByID(Context cx, String id) {
		Cursor cursor = null;
		try {
			int intID = 0;
			try {
				// A non-numeric id leaves intID at 0, so the query then looks for _ID 0.
				intID = Integer.parseInt(id);
			} catch (Exception e) {
			}

			String[] projection = new String[] { Images.Media._ID, Images.Media.DATA };
			// Because intID is an int, only digits reach the selection text, e.g. "17" gives _id =
			// '17'.
			String selection = Images.Media._ID + " = '" + intID + "'";
			String sortOrder = null;
			cursor = Images.Media.query(cx.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, sortOrder);
			int count = cursor.getCount();
			cursor.moveToLast();
			int position = cursor.getPosition();

			// Passing DataBaseUtils.class makes the logger print the simple name of Class itself;
			// the message shows the row count and last position, e.g. 1 and 0 for one match.
			IxdetroLOG.i(DataBaseUtils.class, "getImgPathByID", count + "   " + "   " + position);
			if (!cursor.isAfterLast()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(Images.Media.DATA));
				return path;
			}
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} finally {
			closeCursor(cursor);
		}
		// An empty string, not null, signals no match or a failure.
		return "";
	}

	/**
	 * 通过file文件查找所对应的游标集合
	 * 
	 * @param cx
	 * @param file
	 * @return
	 */
	public static Cursor getCursorByImageFile(Context cx, ImageFile file) {
		try {
			// The projection has no _ID or ORIENTATION; the caller must close the returned cursor.
			String[] projection = new String[] { Media.DATA, Media.MIME_TYPE, Media.SIZE, Media.DATE_TAKEN };
			String selection = Images.Media.DATA + " = ? ";
			String[] selectionArgs = new String[] { String.valueOf(file.getPath()) };
			String orderBy = "";
			return Images.Media.query(cx.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
					selectionArgs, orderBy);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}
		return null;
	}

	/**
	 * 通过路径读取文件方向
	 * 
	 * @param path
	 * @return
	 */
	public static int getOrientateByPath(Context ctx, String path) {
		Cursor imageCursor = null;
		// -1 means no matching row or a failed query; 0 means a row was found whose orientation
		// was null or not parsable.
		int orientate = -1;
		try {
			String[] cols = new String[] { Images.ImageColumns.ORIENTATION };
			String selection = Images.Media.DATA + " like ?";
			String[] selectionArgs = new String[] { "%" + path + "%" };

			imageCursor = Images.Media.query(ctx.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, cols,
					selection, selectionArgs, null);

			if (imageCursor != null) {
				// Every matching row is visited and the last one wins, since the LIKE pattern can
				// match several paths, e.g. "a.jpg" matches both "/x/a.jpg" and "/x/ba.jpg".
				while (imageCursor.moveToNext()) {
					try {
						String orientation = imageCursor.getString(imageCursor
								.getColumnIndexOrThrow(Media.ORIENTATION));
						if (orientation != null) {
							// 解析失败时保持为0
							orientate = 0;
							orientate = Integer.parseInt(orientation);
						} else {
							orientate = 0;
						}
					} catch (Exception e) {
						IxdetroLOG.e(e);
					}
				}
			}
		} catch (Exception ex) {
			IxdetroLOG.e(ex);
		} finally {
			closeCursor(imageCursor);
		}
		return orientate;
	}

	/**
	 * 通过图片文件夹获取所有文件路径集合
	 * 
	 * @param cx
	 * @param albumFile
	 * @return
	 */
	public static Set<String> getImageFilePathsByAlbumFile(Context cx, File albumFile) {
		Cursor cursor = null;
		try {
			Set<String> imgPaths = new HashSet<String>();
			// Goes through the path LIKE query, so images in subfolders are included; a null
			// folder yields an empty set, and paths are not checked on disk.
			cursor = getCursorByAlbumFile(cx, albumFile);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow(Images.Media.DATA));
					if (!imgPaths.contains(path)) {
						imgPaths.add(path);
					}
					cursor.moveToNext();
				}
			}
			return imgPaths;
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} finally {
			closeCursor(cursor);
		}
		return null;
	}

	/**
	 * 关闭游标
	 * 
	 * @param cursor
	 */
	public static void closeCursor(Cursor cursor) {
		try {
			// Accepts null or already closed cursors, so callers can call it unconditionally from
			// finally.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception ex) {
			IxdetroLOG.e(ex);
		}
	}
}
