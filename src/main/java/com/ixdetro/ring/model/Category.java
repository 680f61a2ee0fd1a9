/*
 * Parcelable holder for a category's five string fields, so categories can be passed between
 * Android components. createFromParcel reads the fields in exactly the order writeToParcel writes
 * them. Any field added or reordered must be changed in both places together, or values land in
 * the wrong fields.
 */
package com.ixdetro.ring.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable{
	private String ename;
	private String coverid;
	private String name;
	private String cid;
	private String cateurl;
	
	public String getEname() {
		return ename;
	}
	public void setEname(String ename) {
		this.ename = ename;
	}
	public String getCoverid() {
		return coverid;
	}
	public void setCoverid(String coverid) {
		this.coverid = coverid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCateurl() {
		return cateurl;
	}
	public void setCateurl(String cateurl) {
		this.cateurl = cateurl;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Android looks up this static CREATOR field by name when unparcelling a Category.
	 */
	public static final Parcelable.Creator<Category> CREATOR = new Creator<Category>() {
		
		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
		
		@Override
		public Category createFromParcel(Parcel source) {
			// Fields are assigned directly in write order: ename, coverid, name, cid, cateurl.
			Category category = new Category();
			category.ename = source.readString();
			category.coverid = source.readString();
			category.name = source.readString();
			category.cid = source.readString();
			category.cateurl = source.readString();
			return category;
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in CREATOR.createFromParcel.
		dest.writeString(ename);
		dest.writeString(coverid);
		dest.writeString(name);
		dest.writeString(cid);
		dest.writeString(cateurl);
	}
}
