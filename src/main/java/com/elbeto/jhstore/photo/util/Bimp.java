/*
 * Static lists shared across the process, one per goods slot, so any screen reads and changes the
 * same photos; nothing here clears them.
 */
package com.elbeto.jhstore.photo.util;

import java.util.ArrayList;

/**
 * 评价页四个商品各自已拍的照片
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectBitmap2 = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectBitmap3 = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectBitmap4 = new ArrayList<ImageItem>();
}
