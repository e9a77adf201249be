package com.drarotro.models;

/**
 * Width and height of one size variant of an image.
 */
public class SizeModel {
	/**
	 * Immutable width and height pair; both are final and set only by the constructor.
	 */
	private final int width, height;

	public SizeModel(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
