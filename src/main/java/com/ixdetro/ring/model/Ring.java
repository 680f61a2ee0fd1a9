/*
 * Parcelable model for one ringtone, holding both listing fields and local file paths. The
 * background tasks copy from tempSavePath and record the destination in savedPath.
 * LocalRingsLoader fills name, during, size and savedPath from MediaStore. writeToParcel and
 * createFromParcel handle the same eleven fields in the same order, including two longs between
 * strings. Both methods must change together, or values read from a Parcel shift into the wrong
 * fields.
 */
package com.ixdetro.ring.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Ring implements Parcelable{
	private String napply;
	private String nlisten;
	private String durl;
	private String name;
	private String fid;
	/**
	 * Length from MediaStore's duration column, which is in milliseconds; it stays 0 when not set.
	 */
	private long during;
	/**
	 * File size in bytes from MediaStore's _size column; it stays 0 when not set.
	 */
	private long size;
	private String type;
	
	private String desc;
	/**
	 * Source file that the tasks copy into the rings directory; an empty value makes the tasks
	 * fail.
	 */
	private String tempSavePath;
	/**
	 * Destination in the rings directory, or the existing file found by the loader; RingsUtil
	 * receives the ring with this path set.
	 */
	private String savedPath;
	
	public String getNapply() {
		return napply;
	}
	public void setNapply(String napply) {
		this.napply = napply;
	}
	public String getNlisten() {
		return nlisten;
	}
	public void setNlisten(String nlisten) {
		this.nlisten = nlisten;
	}
	public String getDurl() {
		return durl;
	}
	public void setDurl(String durl) {
		this.durl = durl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public long getDuring() {
		return during;
	}
	public void setDuring(long during) {
		this.during = during;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTempSavePath() {
		return tempSavePath;
	}
	public void setTempSavePath(String tempSavePath) {
		this.tempSavePath = tempSavePath;
	}
	public String getSavedPath() {
		return savedPath;
	}
	public void setSavedPath(String savedPath) {
		this.savedPath = savedPath;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns the same CREATOR instance as the static field.
	 */
	public static Parcelable.Creator<Ring> getCreator(){
		return CREATOR;
	}
	
	public static final Parcelable.Creator<Ring> CREATOR = new Creator<Ring>() {
		
		@Override
		public Ring[] newArray(int size) {
			return new Ring[size];
		}
		
		@Override
		public Ring createFromParcel(Parcel source) {
			Ring ring = new Ring();
			ring.napply = source.readString();
			ring.nlisten = source.readString();
			ring.durl = source.readString();
			ring.name = source.readString();
			ring.fid = source.readString();
			// The two longs are read at the same positions where writeToParcel writes them, after
			// fid.
			ring.during = source.readLong();
			ring.size = source.readLong();
			ring.type = source.readString();
			ring.desc = source.readString();
			ring.tempSavePath = source.readString();
			ring.savedPath = source.readString();
			return ring;
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(napply);
		dest.writeString(nlisten);
		dest.writeString(durl);
		dest.writeString(name);
		dest.writeString(fid);
		dest.writeLong(during);
		dest.writeLong(size);
		dest.writeString(type);
		dest.writeString(desc);
		dest.writeString(tempSavePath);
		dest.writeString(savedPath);
	}
}
