/*
 * Holds the metadata of one image: its url, imageId and ImageType, plus width, height, size and
 * format for each stored variant (o, w1024, w512, w256, sw256, sw128, sw64). Each variant has the
 * same four getter and setter pairs. The int fields stay 0 until set, and each format string
 * starts as "jpeg".
 */
package com.drarotro.models;

import com.drarotro.enums.ImageType;

public class ImageMetaModel {
	private String url, imageId;
	private ImageType type;
	/**
	 * Each variant's format starts as "jpeg" until a setter replaces it. Setters accept any
	 * string, including null.
	 */
	private String sw64_type = "jpeg";
	private String sw256_type = "jpeg";
	private String w1024_type = "jpeg";
	private String w512_type = "jpeg";
	private String o_type = "jpeg";
	private String w256_type = "jpeg";
	private String sw128_type = "jpeg";
	/**
	 * Three ints per variant: width, height and size. They start at 0, so a 0 may mean the value
	 * was never filled in.
	 */
	private int sw64_w, sw64_h, sw64_size;

	public int getSw64_w() {
		return sw64_w;
	}

	public void setSw64_w(int sw64_w) {
		this.sw64_w = sw64_w;
	}

	public int getSw64_h() {
		return sw64_h;
	}

	public void setSw64_h(int sw64_h) {
		this.sw64_h = sw64_h;
	}

	public int getSw64_size() {
		return sw64_size;
	}

	public void setSw64_size(int sw64_size) {
		this.sw64_size = sw64_size;
	}

	public String getSw64_type() {
		return sw64_type;
	}

	public void setSw64_type(String sw64_type) {
		this.sw64_type = sw64_type;
	}

	/**
	 * Same layout as the sw64 group, for the sw256 variant.
	 */
	private int sw256_w, sw256_h, sw256_size;

	public int getSw256_w() {
		return sw256_w;
	}

	public void setSw256_w(int sw256_w) {
		this.sw256_w = sw256_w;
	}

	public int getSw256_h() {
		return sw256_h;
	}

	public void setSw256_h(int sw256_h) {
		this.sw256_h = sw256_h;
	}

	public int getSw256_size() {
		return sw256_size;
	}

	public void setSw256_size(int sw256_size) {
		this.sw256_size = sw256_size;
	}

	public String getSw256_type() {
		return sw256_type;
	}

	public void setSw256_type(String sw256_type) {
		this.sw256_type = sw256_type;
	}

	/**
	 * Same width, height and size layout, for the o variant, whose format lives in o_type.
	 */
	private int o_w, o_h, o_size;

	public int getO_w() {
		return o_w;
	}

	public void setO_w(int o_w) {
		this.o_w = o_w;
	}

	public int getO_h() {
		return o_h;
	}

	public void setO_h(int o_h) {
		this.o_h = o_h;
	}

	public int getO_size() {
		return o_size;
	}

	public void setO_size(int o_size) {
		this.o_size = o_size;
	}

	public String getO_type() {
		return o_type;
	}

	public void setO_type(String o_type) {
		this.o_type = o_type;
	}

	/**
	 * Nested enum with W1024, W512, W256, SW128 and GIF. It has no constants for o, sw64 or sw256.
	 */
	public enum Type {
		W1024, W512, W256, SW128, GIF;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the ImageType field, not the nested Type enum declared in this class.
	 */
	public ImageType getType() {
		return type;
	}

	public void setType(ImageType type) {
		this.type = type;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getW1024_w() {
		return w1024_w;
	}

	public void setW1024_w(int w1024_w) {
		this.w1024_w = w1024_w;
	}

	public int getW1024_h() {
		return w1024_h;
	}

	public void setW1024_h(int w1024_h) {
		this.w1024_h = w1024_h;
	}

	public int getW1024_size() {
		return w1024_size;
	}

	public void setW1024_size(int w1024_size) {
		this.w1024_size = w1024_size;
	}

	public String getW1024_type() {
		return w1024_type;
	}

	public void setW1024_type(String w1024_type) {
		this.w1024_type = w1024_type;
	}

	/**
	 * Declared after its getters and setters, which Java allows. The fields start at 0, and
	 * w1024_type starts as "jpeg".
	 */
	private int w1024_w, w1024_h, w1024_size;

	public int getW512_w() {
		return w512_w;
	}

	public void setW512_w(int w512_w) {
		this.w512_w = w512_w;
	}

	public int getW512_h() {
		return w512_h;
	}

	public void setW512_h(int w512_h) {
		this.w512_h = w512_h;
	}

	public int getW512_size() {
		return w512_size;
	}

	public void setW512_size(int w512_size) {
		this.w512_size = w512_size;
	}

	public String getW512_type() {
		return w512_type;
	}

	public void setW512_type(String w512_type) {
		this.w512_type = w512_type;
	}

	/**
	 * w512 values follow the same width, height, size and format pattern as the other variants.
	 */
	private int w512_w, w512_h, w512_size;

	public int getW256_w() {
		return w256_w;
	}

	public void setW256_w(int w256_w) {
		this.w256_w = w256_w;
	}

	public int getW256_h() {
		return w256_h;
	}

	public void setW256_h(int w256_h) {
		this.w256_h = w256_h;
	}

	public int getW256_size() {
		return w256_size;
	}

	public void setW256_size(int w256_size) {
		this.w256_size = w256_size;
	}

	public String getW256_type() {
		return w256_type;
	}

	public void setW256_type(String w256_type) {
		this.w256_type = w256_type;
	}

	/**
	 * w256 values. Note that sw256 is a separate variant with its own fields.
	 */
	private int w256_w, w256_h, w256_size;

	public int getSw128_w() {
		return sw128_w;
	}

	public void setSw128_w(int sw128_w) {
		this.sw128_w = sw128_w;
	}

	public int getSw128_h() {
		return sw128_h;
	}

	public void setSw128_h(int sw128_h) {
		this.sw128_h = sw128_h;
	}

	public int getSw128_size() {
		return sw128_size;
	}

	public void setSw128_size(int sw128_size) {
		this.sw128_size = sw128_size;
	}

	public String getSw128_type() {
		return sw128_type;
	}

	public void setSw128_type(String sw128_type) {
		this.sw128_type = sw128_type;
	}

	/**
	 * sw128 values. They start at 0, and sw128_type starts as "jpeg" like the other variants.
	 */
	private int sw128_w, sw128_h, sw128_size;

}
