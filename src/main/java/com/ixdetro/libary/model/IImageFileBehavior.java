package com.ixdetro.libary.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * What can be done with an image file: check, save, delete, register in MediaStore and name it.
 */
public interface IImageFileBehavior {

	boolean checkFile();

	int saveDestSync(Context context);

	int saveDest(Context context);

	void destory();

	String addString(String... strings);

	boolean deleteInDb(Context context);

	long insertInDb(Context context);

	Bitmap getOriginalBitmap(Context context);

	boolean isRotate();

	String getShorName();

	boolean deleteInSdCard();

	String getMemoryCacheName();
}
