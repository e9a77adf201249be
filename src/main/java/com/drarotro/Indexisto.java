/*
 * Application startup that wires the app's singletons together, once for each process. It copies
 * optional build-flavor string resources into SettingsProvider and then sets up the database,
 * picks a disk cache directory and configures the image loader. Next it brings up the composers,
 * remote service and notifications, loading feeds from the database before rendering them. GCM
 * registration starts only when Play Services reports success and a sender id is set.
 * SettingsProvider and DBService must be ready before the later steps, because those steps read
 * them.
 */
package com.drarotro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.drarotro.common.Logger;
import com.drarotro.common.NotificationsCenter;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.BannersComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.GcmComposer;
import com.drarotro.composers.UserComposer;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.db.DBService;
import com.drarotro.gcm.RegistrationIntentService;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

import net.danlew.android.joda.JodaTimeAndroid;

public class Indexisto extends Application {

	/**
	 * Filled in by onCreate from getIndxCacheDir, so it stays null until the Application has been
	 * created.
	 */
	public static File diskCacheDir = null;

	FeedComposer feedComposer;

	/**
	 * Application context saved in onCreate. getInternalCacheDir and getExternalCacheDir read it,
	 * so they only work after onCreate has set it.
	 */
	Context context;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log("prcss9 onCreate Indexisto", true);

		Logger.log("notif9");
		Logger.log("lifecycle");
		context = getApplicationContext();

		JodaTimeAndroid.init(this);

		// Settings must be initialized before the flavor overrides below write into them.
		SettingsProvider.getInstance().init(context);

		// Each override applies only when the resource exists and is not empty. A missing resource
		// makes getBuildFavorsParam return null, so the stored setting stays as it was.
		String settingSatelliteId = getBuildFavorsParam("satelliteId");
		if (settingSatelliteId != null && settingSatelliteId.length() > 0) {
			// переписываем только если есть в сборке
			SettingsProvider.getInstance().setSatelliteId(settingSatelliteId);
		}
		String settingsAppSheduledPushesUponInstall = getBuildFavorsParam("app_sheduled_pushes_upon_install");
		boolean bSettingsAppSheduledPushesUponInstall = false;
		if (settingsAppSheduledPushesUponInstall != null && (settingsAppSheduledPushesUponInstall.length()) > 0) {
			// переписываем только если есть в сборке
			try {
				// Boolean.valueOf gives true only for "true" in any letter case. Any other text,
				// such as "yes" or "1", gives false without throwing.
				bSettingsAppSheduledPushesUponInstall = Boolean.valueOf(settingsAppSheduledPushesUponInstall);
			} catch (Exception e) {
				bSettingsAppSheduledPushesUponInstall = false;
			}

			SettingsProvider.getInstance().setSheduledPushesUponInstall(bSettingsAppSheduledPushesUponInstall);
		}

		String settingsGcmSenderID = getBuildFavorsParam("gcmSenderIDProd");
		Logger.log("otaisad gcmSenderIDProd=" + settingsGcmSenderID);
		if (settingsGcmSenderID != null && settingsGcmSenderID.length() > 0) {
			// переписываем только если есть в сборке
			Logger.log("otaisad setGcmSenderIdProd");
			SettingsProvider.getInstance().setGcmSenderIdProd(settingsGcmSenderID);
		}

		String settingsGcmSenderID2 = getBuildFavorsParam("gcmSenderIDDev");
		if (settingsGcmSenderID2 != null && settingsGcmSenderID2.length() > 0) {
			// переписываем только если есть в сборке
			SettingsProvider.getInstance().setGcmSenderIdDev(settingsGcmSenderID2);
		}

		// The database must be ready before FeedComposer.initFromDb reads from it further down.
		DBService.getInstance().init(context);
		// Uses external storage when it is mounted and falls back to the internal files directory
		// otherwise.
		diskCacheDir = this.getIndxCacheDir();

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. Together with integer
		// subsampling on decode, this keeps bitmap memory down.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// Three minimum-priority loader threads take requests newest-first (LIFO), so the images
		// scrolled to most recently load before older ones. The memory cache is capped at 25% of
		// the app's memory and the disk cache at 5000 files named by hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.MIN_PRIORITY)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCacheSizePercentage(25)
				.defaultDisplayImageOptions(defaultOptions)
				.diskCacheFileCount(5000)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		L.disableLogging();

		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().handleSlowNetwork(true);

		GcmComposer.getInstance().init(context);
		BannersComposer.getInstance().init(context);
		feedComposer = FeedComposer.getInstance();
		FeedComposer.getInstance().init(context);
		// The feed state is loaded from the database first and only then rendered. Swapping these
		// two calls would render before the data is loaded.
		FeedComposer.getInstance().initFromDb();
		FeedComposer.getInstance().renderFromDb();

		UserComposer.getInstance().init(context);

		RemoteService.getInstance().init(context);

		NotificationsCenter.getInstance().init(context);

		Logger.log("gcmak lest start rregistration service");
		// Registration needs both Play Services and a non-null sender id. If either is missing,
		// the service is not started.
		if (checkPlayServices()) {
			Logger.log("gcmak lest start rregistration service ALL OK");
			if (!(SettingsProvider.getInstance().getGsmSenderId() == null)) {
				// If a Google Play Services APK is installed, start an intent to register this
				// application with GCM.
				Intent intent = new Intent(this, RegistrationIntentService.class);
				startService(intent);
			}

		}

		// This runs whether or not Play Services is available.
		GcmComposer.getInstance().updateTopicIdsDelayed();

	}

	/**
	 * Resolves a string resource by name in this app's package. getIdentifier returns 0 when no
	 * resource has that name, which gives null here, and any exception also gives null. Callers
	 * must therefore handle null, and treat an empty string as "not set".
	 */
	@Nullable
	private String getBuildFavorsParam(String aString) {
		String oneAppInitTemplates = null;
		try {
			String packageName = this.getPackageName();
			int resId = getResources().getIdentifier(aString, "string", packageName);
			if (resId == 0) {
				Logger.log("Oprahw not found " + aString);
			} else {
				oneAppInitTemplates = getResources().getString(resId);
				Logger.log("Oprahw bfAttr=" + oneAppInitTemplates);
			}
		} catch (Exception e) {
			Logger.log("Oprahw cant find oneAppInitTemplates");
			oneAppInitTemplates = null;
		}
		return oneAppInitTemplates;
	}

	/**
	 * Prefers the overridden getExternalCacheDir, which returns the external files directory, and
	 * falls back to getInternalCacheDir when that is null.
	 */
	public File getIndxCacheDir() {
		File rval = null;

		rval = this.getExternalCacheDir();
		if (rval == null) {
			rval = this.getInternalCacheDir();
		}
		return rval;
	}

	/**
	 * The value returned is the app's private files directory taken from the saved context.
	 */
	public File getInternalCacheDir() {

		File data = Environment.getDataDirectory();
		String sPath3 = data.getAbsolutePath();

		File rval = this.context.getFilesDir();
		String sPath4 = rval.getAbsolutePath();

		File[] fileListImg4 = rval.listFiles();
		for (File f : fileListImg4) {
			if (f.isFile()) {
			}
		}

		return rval;
	}

	/**
	 * Overrides Context.getExternalCacheDir but returns getExternalFilesDir(null), and only while
	 * storage is mounted. Otherwise it returns null. Any caller of getExternalCacheDir on this
	 * Application gets this behavior.
	 */
	@Override
	public File getExternalCacheDir() {
		File rval = null;

		if (isExternalStorageWritable()) {
			rval = context.getExternalFilesDir(null);
		}

		if (rval != null) {

			String sPath2 = rval.getAbsolutePath();

			File[] fileListImg3 = rval.listFiles();
			for (File f : fileListImg3) {
				if (f.isFile()) {
				}
			}
		}

		return rval;
	}

	/**
	 * Only MEDIA_MOUNTED counts as writable. MEDIA_MOUNTED_READ_ONLY and every other state give
	 * false.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Returns true only for ConnectionResult.SUCCESS. Recoverable and non-recoverable errors both
	 * return false and differ only in the log line.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		Boolean isPlayServicesSupported = true;
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Logger.log("gcmak This device is not supported UserRecoverableError.");
			} else {
				Logger.log("gcmak This device is not supported not UserRecoverableError.");
			}
			isPlayServicesSupported = false;
			Logger.log("gcmak checkPlayServices NOT SUPPORTED");
		} else {
			Logger.log("gcmak checkPlayServices SUPPORTED!!!");
			isPlayServicesSupported = true;
		}
		return isPlayServicesSupported;
	}
}
