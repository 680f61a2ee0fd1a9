package com.ixdetro.libary.model;

/**
 * Width and height of an image in pixels.
 */
public class ImageSize {

	private int width;

	private int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
