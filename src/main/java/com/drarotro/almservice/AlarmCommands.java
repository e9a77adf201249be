package com.drarotro.almservice;

// Commands for AlarmDownloadService ALARM service
public class AlarmCommands {

	// intent action
	public final static String DOWNLOAD_SRV_ALARM = "DOWNLOAD_SRV_ALARM";
	// intent extra values
	public final static String DOWNLOAD_SRV_ALARM_DOWNLOAD = "DOWNLOAD_SRV_ALARM_DOWNLOAD";
	// intent extra values
	public final static String DOWNLOAD_SRV_ALARM_PUSH = "DOWNLOAD_SRV_ALARM_PUSH";
	/**
	 * Declared alongside the other commands; the receivers here never branch on it.
	 */
	public final static String DOWNLOAD_SRV_ALARM_TICTAC = "DOWNLOAD_SRV_ALARM_TICTAC";
	/**
	 * Declared alongside the other commands; the receivers here never branch on it.
	 */
	public final static String DOWNLOAD_SRV_UPDATE_SETTINGS = "DOWNLOAD_SRV_UPDATE_SETTINGS";

	// AlarmDownloadService INTENT
	public final static String DOWNLOAD_NEED_PUSH = "DOWNLOAD_NEED_PUSH";
	/**
	 * Boolean extra; when true, images are downloaded after the feeds.
	 */
	public final static String DOWNLOAD_NEED_IMAGES = "DOWNLOAD_NEED_IMAGES";

	// intent extra key
	public final static String DOWNLOAD_SRV_ALARM_EXTRA = "DOWNLOAD_SRV_ALARM_EXTRA";
	// intent extra key
	public final static String DOWNLOAD_SRV_ALARM_TIME = "DOWNLOAD_SRV_ALARM_TIME";
}
