/*
 * Looks up keys and values by index in a map's iteration order, so positions are only stable for
 * maps with a fixed order.
 */
package com.drarotro.common;

import android.support.annotation.Nullable;

import java.util.Map;

public class MapsHelper {

	/**
	 * Returns 0 when the key is absent, the same as a match at the first position.
	 */
	public static <T, V> int getKeyPosition(T key, Map<T, V> map) {
		int i = 0;
		for (java.util.Map.Entry<T, V> entry : map.entrySet()) {
			if (entry.getKey().equals(key)) {
				return i;
			}
			i++;
		}
		return 0;
	}

	/**
	 * Returns null when pos is negative or not less than the map's size.
	 */
	@Nullable
	public static <T, V> T getKeyByPosition(int pos, Map<T, V> map) {
		int i = 0;
		for (java.util.Map.Entry<T, V> entry : map.entrySet()) {
			if (i == pos) {
				return entry.getKey();
			}
			i++;
		}
		return null;
	}

	@Nullable
	public static <T, V> V getValeuByPosition(int pos, Map<T, V> map) {
		int i = 0;
		for (java.util.Map.Entry<T, V> entry : map.entrySet()) {
			if (i == pos) {
				return entry.getValue();
			}
			i++;
		}
		return null;
	}
}
