/*
 * Singleton helper that sets the device wallpaper through the platform WallpaperManager, checks
 * whether the database holds rows for an album file, and reports which app resolves as the home
 * launcher. Each public method except getInstance catches its failures, logs them through
 * IxdetroLOG and returns false or a fallback instead of throwing. The three setWallpaper overloads
 * take an ImageFile, raw bytes or a Bitmap.
 */
package com.ixdetro.libary.manager;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixdetro.libary.model.ImageFile;
import com.ixdetro.libary.util.IxdetroLOG;
import com.ixdetro.libary.util.BitmapUtils;
import com.ixdetro.libary.util.DataBaseUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WPManager {

	private static WPManager instance;

	public static WPManager getInstance() {

		// The second null check inside the lock stops two threads that both passed the first check
		// from each creating an instance.
		if (instance == null) {
			synchronized (WPManager.class) {
				if (instance == null) {
					instance = new WPManager();
				}
			}
		}

		return instance;
	}

	private WPManager() {

	}

	// check whether the database holds wallpapers for the given album file
	public boolean hasWallpapers(Context context, File file) {

		Cursor cursor = null;

		if (file == null) {
			return false;
		}

		try {

			cursor = DataBaseUtils.getCursorByAlbumFile(context, file);

			if (cursor != null) {
				// A count above zero means at least one matching row; the finally block still
				// closes the cursor after this return.
				return cursor.getCount() > 0;
			}
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} finally {
			DataBaseUtils.closeCursor(cursor);
		}

		return false;
	}

	// get the package name of the current launcher
	public String getCurrentLauncher(Context context) {

		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);

			ResolveInfo resolveInfo = context.getPackageManager()
					.resolveActivity(intent,
							PackageManager.MATCH_DEFAULT_ONLY);

			// If no home activity resolves, resolveInfo is null and the resulting exception falls
			// through to the "unknown" fallback.
			return resolveInfo.activityInfo.packageName;

		} catch (Exception e) {
			IxdetroLOG.e(e);
		}

		return "unknown";
	}

	// set bitmap for wallpaper
	private boolean setWpRecycle(WallpaperManager wm, Bitmap bmp)
			throws IOException {

		if (bmp == null || bmp.isRecycled()) {
			return false;
		}

		wm.setBitmap(bmp);
		// The bitmap is recycled once applied, so callers must not draw or reuse it after this
		// returns true.
		bmp.recycle();

		return true;
	}

	public boolean setWallpaper(Context context, ImageFile file) {

		InputStream is = null;

		if (file == null) {
			return false;
		}

		IxdetroLOG.i(this, "setWallpaper",
				"setting : " + file.get_id() + " -> " + file.getPath());

		try {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(context);

			if (wallpaperManager == null) {
				return false;
			}

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight without allocating pixels, keeping
			// the size check cheap.
			opt.inJustDecodeBounds = true;

			// A file present on disk is either streamed unchanged or rebuilt through BitmapUtils,
			// depending on what MarchWH returns for its dimensions; otherwise the ImageFile's
			// stored bytes are used.
			if (file.isExist()) {
				BitmapFactory.decodeFile(file.getPath(), opt);
				if (BitmapUtils.MarchWH(context, opt.outWidth, opt.outHeight)) {
					is = new FileInputStream(file.getPath());
				} else {
					Bitmap bm = BitmapUtils.getDefaultBitmapByImageFile(
							context, file, true);
					return setWpRecycle(wallpaperManager, bm);
				}
			} else {
				is = new ByteArrayInputStream(file.getByte());
			}

			// The stream opened above is closed in the finally block whether setStream succeeds or
			// throws.
			wallpaperManager.setStream(is);
			return true;

		} catch (OutOfMemoryError e) {
			// After an out-of-memory error the method requests garbage collection and returns
			// false rather than crashing.
			System.gc();
			IxdetroLOG.e(e);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					IxdetroLOG.e(e);
				}
			}
		}

		return false;
	}

	public boolean setWallpaper(Context context, byte[] bytes, long imageId,
			String path) {
		IxdetroLOG.i(this, "setWallpaper", "setting : " + imageId + " -> " + path);

		if (bytes == null) {
			return false;
		}

		InputStream ins = null;
		boolean isSuccess = false;
		WallpaperManager wallpaperManager;
		try {

			wallpaperManager = WallpaperManager.getInstance(context);

			if (wallpaperManager == null) {
				return isSuccess;
			}

			// Unlike the ImageFile overload, the bytes are passed on as is, with no size check or
			// rescaling.
			ins = new ByteArrayInputStream(bytes);

			if (wallpaperManager != null) {
				if (ins != null) {
					wallpaperManager.setStream(ins);
					isSuccess = true;
				}
			}

		} catch (OutOfMemoryError ne) {
			System.gc();
			IxdetroLOG.e(ne);
		} catch (Exception e) {
			IxdetroLOG.e(e);

		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					IxdetroLOG.e(e);
				}
			}
		}

		return isSuccess;
	}

	public boolean setWallpaper(Context context, Bitmap bmp, long imageId,
			String path) {
		IxdetroLOG.i(this, "setWallpaper", "setting : " + imageId + " -> " + path);

		boolean isSuccess = false;
		WallpaperManager wallpaperManager;

		// This overload leaves the bitmap unrecycled, so the caller keeps ownership and must free
		// it.
		if (bmp == null || bmp.isRecycled())
			return isSuccess;

		try {
			wallpaperManager = WallpaperManager.getInstance(context);

			if (wallpaperManager != null) {
				wallpaperManager.setBitmap(bmp);
				isSuccess = true;
			}

		} catch (OutOfMemoryError ne) {
			System.gc();
			IxdetroLOG.e(ne);
		} catch (Exception e) {
			IxdetroLOG.e(e);
		}

		return isSuccess;
	}

}
