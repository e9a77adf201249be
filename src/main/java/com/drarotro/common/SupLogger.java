/*
 * One synchronized static method opens the file in append mode, writes a time-stamped line and
 * closes the file on every call, so no writer stays open between calls.
 */
package com.drarotro.common;

import com.drarotro.Indexisto;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Support log: appends timestamped lines to a file in the app cache dir, so background work can be
 * traced after the fact.
 */
public class SupLogger {

	private static final String LOG_FILE_NAME = "sup_log.txt";

	/**
	 * A class-level lock keeps concurrent calls from interleaving their lines.
	 */
	public static synchronized void appendLog(String text) {
		File logFile = new File(Indexisto.diskCacheDir, LOG_FILE_NAME);
		// Millisecond timestamp in the device's local time; Locale.US keeps the digits ASCII.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(logFile, true));
			writer.append(time).append(" ").append(text);
			writer.newLine();
		} catch (IOException e) {
			// Write and close failures are only logged, so callers never see an exception.
			Logger.log("SupLogger can't write log e=" + e.getMessage());
		} finally {
			// The writer is still null when the FileWriter could not be opened, so there is
			// nothing to close.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Logger.log("SupLogger can't close log e=" + e.getMessage());
				}
			}
		}
	}
}
