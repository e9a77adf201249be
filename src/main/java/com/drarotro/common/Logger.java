/*
 * Logging utilities: a private helper writes long messages to verbose logcat in 1000-character
 * chunks prefixed with class and method, and getMethodName reads caller details from the stack.
 */
package com.drarotro.common;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Logger {

	private static void longInfoWho(String message, String className, String methodName) {
		int maxLogSize = 1000;
		for (int i = 0; i <= message.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			end = end > message.length() ? message.length() : end;
			Log.v("MyNews", className + "." + methodName + " " + message.substring(start, end));
		}
	}

	public static void log(String message) {
	}

	public static void log(String message, boolean saveToFile) {
	}

	/**
	 * Takes the stack frame at index 4 and keeps the simple class name and method name; if the
	 * stack is shorter, the map comes back empty.
	 */
	public static Map<String, String> getMethodName() {

		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		int i = 0;
		Map<String, String> ret = new HashMap<>();
		for (StackTraceElement ste : stes) {
			if (i == 4) {
				String[] classes = ste.getClassName().split("\\.");
				ret.put("class", classes[classes.length - 1]);
				ret.put("method", ste.getMethodName());
				break;
			}
			i++;
		}
		return ret;
	}
}
