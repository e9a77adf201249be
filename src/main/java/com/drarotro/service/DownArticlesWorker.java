/*
 * Runs one background download of the regular feeds under a partial wake lock, then optionally
 * shows a notification and fetches images. A static flag lets only one instance at a time enter
 * doDownload through run; a run that finds the flag taken only logs and returns. The feed request
 * goes to FeedComposer with a callback. On success the callback shows a notification when needPush
 * is set. It then either starts a DownImagesWorker thread that receives the wake lock, or releases
 * the lock itself.
 */
package com.drarotro.service;

import android.content.Context;
import android.os.PowerManager;

import com.drarotro.almservice.DownImagesWorker;
import com.drarotro.common.Logger;
import com.drarotro.common.NotificationsCenter;
import com.drarotro.common.SettingsProvider;
import com.drarotro.common.SupLogger;
import com.drarotro.composers.FeedComposer;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownArticlesWorker implements Runnable{
    /**
     * Static, so it is shared by every instance; it is set only while some run is inside
     * doDownload.
     */
    private static final AtomicBoolean running = new AtomicBoolean();
    private boolean needPush = false;
    private boolean needLoadImages = false;
    private Context context;
    private final File cacheDir;
    PowerManager powerManager;

    private PowerManager.WakeLock wakeLock ;
    public DownArticlesWorker(Context activity, boolean needPush,boolean needLoadImages,File cacheDir,PowerManager powerManager) {
        this.needPush = needPush;
        this.context = activity;
        this.cacheDir =cacheDir;
        this.needLoadImages = needLoadImages;
        this.powerManager = powerManager;
         // Created once per worker and acquired in doDownload; every path there either releases it
         // or passes it to the image worker.
         wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
    }

    /**
     * Only used in log lines; callers set it through setMyTime before scheduling run.
     */
    private String myTime;

    @Override
    public void run() {
        SupLogger.appendLog("DownArticlesWorker.run");
        Logger.log("lift9 "+context.getPackageName());
        Logger.log("lift9 Opana myTime="+myTime);
        // compareAndSet claims the flag atomically, so two threads calling run at once cannot both
        // reach doDownload.
        if (!running.compareAndSet(false, true)) {
            SupLogger.appendLog("DownArticlesWorker.run ALREADY RUNNING, SKIP");
            Logger.log("skipped="+myTime);
        } else {
            SupLogger.appendLog("DownArticlesWorker.run DO DOWN");
            try {
                doDownload();
            } finally {
                running.set(false);
            }
        }
    }

    /**
     * Public and unguarded: calling it directly bypasses the running flag in run.
     */
    public void doDownload() {
        Logger.log("lift9");

        // Acquired with no timeout, so each branch below must release it or hand it on.
        wakeLock.acquire();
        int deep = SettingsProvider.getInstance().getDownloadDeep();
        List<String> feedIds = FeedComposer.getInstance().getOnlyRegularFids();
        // With no regular feeds there is nothing to request, and the lock is released at once in
        // the else branch.
        if (feedIds.size()>0){
            for (String feedId: feedIds){
                Logger.log("lift9 STATR DOWN FEEDS feedId="+feedId+" needLoadImages="+needLoadImages+" needPush="+needPush,true);
            }
            FeedComposer.getInstance().downloadFeedsQueryApiCall(feedIds, deep, true, needLoadImages, new FeedComposer.HaveApiResults() {
                @Override
                public void onApiResultOk() {
                    Logger.log("lift9 FEEDS DOWNED!!!",true);

                    if (needPush) {
                        Logger.log("lift9 NEED PUSH!!!",true);
                        Logger.log("lift9 needPush "+context.getPackageName());
                        Logger.log("lift9 isOneFeed=" + true);
                        NotificationsCenter.getInstance().displayNotificationLatest("популярное в фидах");
                    }

                    if (needLoadImages){
                        Logger.log("fofoo FEEDS LOADING IMAGES!!!",true);

                        // the image worker takes over the wake lock and releases it when done
                        DownImagesWorker downImagesWorker = new DownImagesWorker(context,cacheDir,powerManager,wakeLock);
                        Thread t1 = new Thread(downImagesWorker);
                        t1.start();
                    }else{

                        // No image pass follows, so the lock is released here.
                        wakeLock.release();
                    }
                }

                @Override
                public void onApiResultFail() {
                    // A failed request ends the job, so the lock must be released here too.
                    wakeLock.release();
                }


            });
        }else{
            wakeLock.release();
        }

    }

    public String getMyTime() {
        return myTime;
    }

    public void setMyTime(String myTime) {
        this.myTime = myTime;
    }

}
