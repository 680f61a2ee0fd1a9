package com.ixdetro.libary.model;

import java.io.File;

/**
 * What an image file is: its ids, name, place on disk, download address and bytes.
 */
public interface IImageFileBO {

	Long get_id();

	void set_id(Long id);

	int getDate_modified();

	void setDate_modified(int date_modified);

	String getCategory();

	void setCategory(String category);

	String getName();

	boolean isExist();

	void setExist(boolean exist);

	byte[] getByte();

	void setByte(byte[] bytes);

	String getPath();

	void setPath(String path);

	File getFile();

	String getDirPath();

	String getDirName();

	int getOrientation();

	void setOrientation(int orientation);

	String getImageId();

	String getDownUrl();

	void setDownUrl(String downUrl);
}
