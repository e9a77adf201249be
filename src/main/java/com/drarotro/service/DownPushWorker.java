/*
 * Runnable guarded by its own static flag so that only one run executes at a time; a concurrent
 * run just logs a skip. Inside the guard run only logs. doDownload, which run does not call, reads
 * the download depth and logs each regular feed id.
 */
package com.drarotro.service;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownPushWorker implements Runnable{
    /**
     * Separate from DownArticlesWorker's flag, so the two workers never block each other.
     */
    private static final AtomicBoolean running = new AtomicBoolean();

    public DownPushWorker() {
    }

    private String myTime;

    @Override
    public void run() {
        Logger.log("srv901 Opana myTime="+myTime);
        if (!running.compareAndSet(false, true)) {
            Logger.log("skipped="+myTime);
        } else {
            try {
                Logger.log("srv901 DOPUSH NOW!!!"+myTime);
            } finally {
                running.set(false);
            }
        }

    }

    public void doDownload() {
        Logger.log("srv901");
        SettingsProvider.getInstance().getDownloadDeep();
        List<String> feedIds = FeedComposer.getInstance().getOnlyRegularFids();

        for (String feedId: feedIds){
            Logger.log("srv901 feedId="+feedId);
        }
    }

    public String getMyTime() {
        return myTime;
    }

    public void setMyTime(String myTime) {
        this.myTime = myTime;
    }


}
