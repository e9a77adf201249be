/*
 * Conversions read the display metrics of the given context on every call; randInt draws from one
 * Random shared by the whole process.
 */
package com.drarotro.common;

import android.content.Context;

import java.util.Random;

/**
 * Small static helpers: dp/px conversion, app label, random numbers and grid item sizes.
 */
public class Helper {

	private static final Random random = new Random();

	public static int pxFromDp(float dp, Context context) {
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static float dpFromPx(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static String getAppLable(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * Random int from min to max, both included.
	 */
	public static int randInt(int min, int max) {
		// randInt(3, 5) calls nextInt(3) for 0 to 2, then adds 3. If max is below min the bound is
		// not positive, and nextInt throws IllegalArgumentException.
		return random.nextInt((max - min) + 1) + min;
	}

	/**
	 * Image height of a small item: half the screen width (two items a row) at a 4:3 ratio.
	 */
	public static int getSmallItemHeight(Context context) {
		int halfWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
		// Multiplying before dividing limits integer truncation: a width of 1080 px gives 540,
		// then 1620 / 4 = 405.
		return halfWidth * 3 / 4;
	}
}
