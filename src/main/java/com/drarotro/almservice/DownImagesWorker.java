/*
 * Collects image and gif references from the articles the database reports as pending download,
 * then fetches each one through the image loader so that it lands in the disk cache, posting
 * start, progress and stop events on the EventBus as it goes. run is the entry point: it admits
 * only one worker at a time across all instances, holds a wake lock, registers for cancel events
 * and calls startDownloadImages. That method drains pending article ids through getImagesToDowload
 * into two sets and hands them to downloadImages, which calls getFile2 per url and then blocks
 * until every url is counted or a cancel arrives. The counters and the cancel flag are shared by
 * the calling thread, the loader callbacks and the EventBus handlers.
 */
package com.drarotro.almservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.view.View;

import com.drarotro.R;
import com.drarotro.common.ConnectivityMeasure;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.db.DBService;
import com.drarotro.events.CancelAllRequestsEvent;
import com.drarotro.events.ProgressEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ProgressModel;
import com.drarotro.views.fragments.article.ArticleViewComposer;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownImagesWorker implements Runnable {

    private Context context;
    private final File cacheDir;
    private int startedImgs;
    /**
     * totalImgs is fixed once per downloadImages call; executedImgs counts urls that reached a
     * final outcome. The wait loop and updateImgProgress compare the two.
     */
    private int totalImgs;
    private int executedImgs;
    /**
     * Set by either cancel handler and cleared at the start of startDownloadImages. It is read by
     * the article loop, both url loops, the wait loop and the loader callbacks.
     */
    private boolean stoppedExternally = false;
    HashCodeFileNameGenerator hashCodeFileNameGenerator = new HashCodeFileNameGenerator();

    private PowerManager powerManager;
    PowerManager.WakeLock wakeLock;


    /**
     * A wake lock passed in takes priority over powerManager. Otherwise a partial wake lock is
     * created, which keeps the CPU running while the screen may be off.
     */
    public DownImagesWorker(Context context, File cacheDir, PowerManager powerManager, PowerManager.WakeLock wakeLock) {
        if (wakeLock != null) {
            this.wakeLock = wakeLock;
        } else if (powerManager != null) {
            this.wakeLock = powerManager.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK,
                    "MyWakelockTag");

        }
        this.context = context;
        this.cacheDir = cacheDir;
        this.powerManager = powerManager;
    }

    /**
     * Static, so it is shared by every instance: a run on any worker while another is active logs
     * SKIPPED and returns without touching the wake lock or the bus.
     */
    private static final AtomicBoolean running = new AtomicBoolean();

    public void run() {
        Logger.log("stiplea9 DownImagesWorker GOGOGGO!!!");
        Logger.log("fofoo try RUN");
        // compareAndSet checks and sets in one atomic step, so two threads entering together
        // cannot both pass.
        if (!running.compareAndSet(false, true)) {
            Logger.log("SKIPPED");
        } else {
            try {
                Logger.log("fofoo wakeLock.acquire()");
                // Dereferences wakeLock unguarded, so a worker built with both wakeLock and
                // powerManager null fails here and again in finally. A lock handed over by the
                // caller is already held; acquiring it again would leave it held after finally.
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
                // Registration comes before the download so that cancels posted during the whole
                // article scan and image wait reach the onEvent handlers below.
                EventBus.getDefault().register(this);
                startDownloadImages();

            } catch (Exception e) {
                // Any exception from the scan or the downloads is logged and swallowed. The
                // finally block still unregisters, frees the running flag and releases the lock.
                Logger.log("fofoo Exception e=" + e.getMessage());
            } finally {
                Logger.log("fofoo finally");
                EventBus.getDefault().unregister(this);
                // The flag is cleared before the lock is released, so a later run can start as
                // soon as this one leaves.
                running.set(false);
                wakeLock.release();

            }
            Logger.log("fofoo DownImagesWorker DONE ALL!!!", true);
        }
    }

    /**
     * Synchronized so that the increment and the notifyAll hold the monitor that downloadImages
     * waits on. Example: with totalImgs 3, the third call raises executedImgs to 3 and wakes the
     * waiter, which then exits its loop.
     */
    public synchronized void addExecutedImages() {
        executedImgs++;
        notifyAll();
    }

    private void startDownloadImages()  {
        Logger.log("");
        stoppedExternally = false;
        boolean doDownload = true;
        Set<String> imagesToDownSet;
        Set<String> gifsToDownSet;
        gifsToDownSet = new HashSet<String>();
        imagesToDownSet = new HashSet<String>();
        // The same model is started here and closed by sendStop once the article scan ends, so
        // listeners see the search phase as one progress item.
        ProgressModel progressModel = new ProgressModel();
        progressModel.setDetails(context.getResources().getString(R.string.downimg_search_images_in_articles));
        progressModel.setType(ProgressModel.Type.SIMPLE);
        sendProgress(progressModel);
        // Keeps asking the database for pending articles until it returns an empty list or a
        // cancel arrives. Progress depends on setArticleDownloaded removing each article from the
        // next batch; an article whose parsing throws is marked as well, so it is not offered again.
        while (doDownload && !stoppedExternally) {
            List<String> articleIds = DBService.getInstance().getArticlesToDownload();
            if (articleIds.size() > 0) {
                for (String aid : articleIds) {
                    // This lookup feeds only the log line. getImagesToDowload fetches the article
                    // again with "down".
                    ArticleModel articleModel = ArticlesComposer.getInstance()
                            .getArticle(aid, "");
                    Logger.log("rtyadc parsing articleModel=" + articleModel.getTitle() + " aid=" + aid);
                    try {
                        Map<String, List<String>> images = getImagesToDowload(aid);
                        // getImagesToDowload always puts both keys, so these lists are never null.
                        // The sets drop repeats across articles: two articles sharing a main image
                        // yield one download.
                        imagesToDownSet.addAll(images.get("images"));
                        gifsToDownSet.addAll(images.get("gifs"));
                        DBService.getInstance().setArticleDownloaded(aid);

                    } catch (Exception e) {
                        DBService.getInstance().setArticleDownloaded(aid);
                    }

                }
            } else {
                doDownload = false;
            }
        }
        sendStop(progressModel);


        // With nothing found, downloadImages is skipped and no download progress is posted.
        if (gifsToDownSet.size() > 0 || imagesToDownSet.size() > 0) {
            downloadImages(imagesToDownSet, gifsToDownSet);
        }

    }

    /**
     * Builds a map that always holds both an "images" and a "gifs" list, possibly empty. Its
     * sources are the main image, a non-empty gif, image entries of the presented body, and the
     * article's images list. A list may contain the same id twice; the caller's sets remove
     * repeats.
     */
    Map<String, List<String>> getImagesToDowload(String artileId) {
        ArticleModel articleModel = ArticlesComposer.getInstance()
                .getArticle(artileId, "down");
        List<String> images = new ArrayList<String>();
        List<String> gifs = new ArrayList<String>();
        Map<String, List<String>> ret = new HashMap<String, List<String>>();
        ret.put("images", images);
        ret.put("gifs", gifs);
        if (articleModel.getMainImage() != null) {
            images.add(articleModel.getMainImage());
        }
        if (articleModel.get_imageGif() != null && articleModel.get_imageGif().length() > 0) {
            gifs.add(articleModel.get_imageGif());
        }
        JSONArray presentedBody = null;
        // The body is parsed only from the string form, and only when getPresentedJsonObject
        // returns null; otherwise presentedBody stays null and the body loop is skipped.
        if (articleModel.getPresentedJsonObject() == null) {

            try {
                if (articleModel.getPresentedJsonString() != null && articleModel.getPresentedJsonString().length()>0) {
                    // the stored string carries one leading character before the JSON object
                    JSONObject presentdJsonObject = new JSONObject(articleModel.getPresentedJsonString().substring(1));
                    presentedBody = presentdJsonObject.getJSONArray("body");
                }
            } catch (Exception e) {
                // Any parse failure, including a missing "body" array, leaves only the main image,
                // the gif and the images list in the result.
                presentedBody = null;
            }
        }

        if (presentedBody != null) {
            for (int i = 0; i < presentedBody.length(); i++) {
                try {
                    // A JSONException on one entry skips just that entry, so one malformed item
                    // does not drop the rest of the body.
                    JSONObject entryObject = (JSONObject) presentedBody.getJSONObject(i);
                    String name = null;
                    String src = null;
                    String type = null;
                    Logger.log("imgm parse entryObject=" + entryObject.toString());
                    if (entryObject.has("name")) {
                        name = entryObject.getString("name");
                        Logger.log("imgm parse name=" + name);

                    }
                    if (entryObject.has("src")) {
                        src = entryObject.getString("src");
                        Logger.log("imgm parse src=" + src);

                    }
                    if (entryObject.has("type")) {
                        type = entryObject.getString("type");
                        Logger.log("imgm parse type=" + type);

                    }
                    // Example: an entry with name equal to NAME_IMG, src "a" and type "gif" goes
                    // to gifs; the same entry with no type, or any other type, goes to images.
                    // Entries lacking name or src are ignored.
                    if (name != null && name.equals(ArticleViewComposer.NAME_IMG)) {
                        if (src != null) {
                            if (type != null && type.equals("gif")) {
                                gifs.add(src);
                            } else {
                                images.add(src);
                            }
                        }
                    }
                } catch (JSONException e) {
                }

            }
        }

        if (articleModel.get_images() != null && articleModel.get_images().size() > 0) {
            for (String imageIdImg : articleModel.get_images()) {
                images.add(imageIdImg);
            }
        }
        return ret;
    }

    /**
     * The counters are reset and totalImgs is taken from both set sizes before any url is
     * requested, so every progress text reads against the final total. Example: 4 images and 1 gif
     * give totalImgs 5.
     */
    public void downloadImages(Set<String> imageIds, Set<String> gifIds) {
        ProgressModel progressModel = new ProgressModel();
        progressModel.setType(ProgressModel.Type.SIMPLE);
        progressModel.setWhat(context.getResources().getString(R.string.
                imgdown_down_images));
        progressModel.setDetails("");
        Logger.log("stiplea9 imageIds.size=" + imageIds.size());
        Logger.log("stiplea9 gifIds.size=" + gifIds.size());
        startedImgs = 0;
        totalImgs = imageIds.size() + gifIds.size();
        executedImgs = 0;
        Logger.log("stiplea9 totalImgs=" + totalImgs + " executedImgs=" + executedImgs + " startedImgs=" + startedImgs);

        for (String imageId : imageIds) {
            Logger.log("stiplea9 imageId=" + imageId);
            // After a cancel the loop still walks the remaining ids but requests none of them.
            if (!stoppedExternally) {
                try {
                    getFile2(ImageUrlsProvider.getBigImage(imageId), progressModel);
                } catch (Exception e) {
                    Logger.log("fofoo Exception e=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        for (String gifId : gifIds) {
            Logger.log("stiplea9 gifId=" + gifId);
            if (!stoppedExternally) {
                try {
                    getFile2(ImageUrlsProvider.getGifImage(gifId), progressModel);
                } catch (Exception e) {
                    Logger.log("fofoo Exception e=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // Loads finish on the loader's threads; run keeps its wake lock until each one is counted
        // or a cancel arrives. The cancel handlers don't notify, so the flag is checked each second.
        synchronized (this) {
            while (executedImgs < totalImgs && !stoppedExternally) {
                try {
                    // wait releases the monitor, letting addExecutedImages enter and call
                    // notifyAll.
                    wait(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early. run then unregisters and releases the wake
                    // lock even if loads are still in flight.
                    break;
                }
            }
        }
    }


    /**
     * needStart marks a progress update; sendStop sets needStop instead. Both post the shared
     * model on the default bus.
     */
    private void sendProgress(ProgressModel progressModel) {
        ProgressEvent progressEvent = new ProgressEvent();
        progressEvent.setNeedStart(true);
        progressEvent.setProgressModel(progressModel);
        EventBus.getDefault().post(progressEvent);
    }

    private void sendStop(ProgressModel progressModel) {
        ProgressEvent progressEvent = new ProgressEvent();
        progressEvent.setNeedStop(true);
        progressEvent.setProgressModel(progressModel);
        EventBus.getDefault().post(progressEvent);
    }


    /**
     * EventBus calls this on a background thread and onEvent on the posting thread, so one cancel
     * sets the flag twice, which has no further effect.
     */
    public void onEventBackgroundThread(CancelAllRequestsEvent cancelAllRequestsEvent) {
        Logger.log("strnm onEventBackgroundThread CancelAllRequestsEvent");
        stoppedExternally = true;
    }


    public void onEvent(CancelAllRequestsEvent cancelAllRequestsEvent) {
        Logger.log("strnm onEvent CancelAllRequestsEvent");
        stoppedExternally = true;
    }

    /**
     * Called after each url is counted. Example: 5 of 5 sends a stop; 3 of 5 sends a progress
     * update with the new details text.
     */
    private void updateImgProgress(ProgressModel progressModel) {
        if (totalImgs == executedImgs) {
            sendStop(progressModel);
        } else {
            sendProgress(progressModel);
        }
    }

    /**
     * Each url ends with one addExecutedImages call. The Wi-Fi skip and cache-hit paths count it
     * unconditionally. Loader results and thrown exceptions count it only while no cancel has been
     * seen.
     */
    public void getFile2(String url, final ProgressModel progressModel) {
        Logger.log("fofoo url=" + url);
        try {
            // When the setting asks to skip downloads off Wi-Fi and there is no Wi-Fi connection,
            // the url is counted as done without loading. The details then show the skip text with
            // a fraction such as "2/5".
            if (SettingsProvider.getInstance().isSkipImageDownloadIfNoWiFi() && !ConnectivityMeasure.isConnectedWifi(context)) {
                Logger.log("stiplea9 NOT WIFI SKIIIP!");
                addExecutedImages();
                Logger.log("stiplea9 totalImgs=" + totalImgs + " executedImgs=" + executedImgs + " startedImgs=" + startedImgs);
                progressModel.setDetails(context.getResources().getString(R.string.imgdown_skip_because_not_wifi) + " " + executedImgs + "/" + totalImgs);
                updateImgProgress(progressModel);
            } else {
                // Only uncached urls trigger loadImage; cached ones are counted immediately.
                // loadImage returns at once; downloadImages waits for the callbacks to count it.
                if (DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) == null) {
                    Logger.log("stiplea9 NOT IN CACHE url=" + url);

                    // Three of the callbacks (failed, complete and cancelled) count the url;
                    // onLoadingStarted only bumps startedImgs.
                    ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Logger.log("fofoo onLoadingStarted url=" + imageUri);
                            startedImgs = startedImgs + 1;
                            Logger.log("rtyadc totalImgs=" + totalImgs + " executedImgs=" + executedImgs + " startedImgs=" + startedImgs);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Logger.log("strnm fofoo onLoadingFailed url=" + imageUri);
                            // Once a cancel is seen, results are neither counted nor reported,
                            // since the wait loop already exits on the flag.
                            if (!stoppedExternally) {
                                addExecutedImages();
                                Logger.log(" totalImgs=" + totalImgs + " executedImgs=" + executedImgs + " startedImgs=" + startedImgs);
                                progressModel.setDetails(context.getResources().getString(R.string.imgdown_error_loading_image) + " " + executedImgs + "/" + totalImgs);
                                updateImgProgress(progressModel);

                            }


                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Logger.log("strnm fofoo onLoadingComplete url=" + imageUri);
                            if (!stoppedExternally) {
                                addExecutedImages();
                                Logger.log("rtyadc totalImgs=" + totalImgs + " executedImgs=" + executedImgs + " startedImgs=" + startedImgs);
                                progressModel.setDetails(context.getResources().getString(R.string.imgdown_downed) + " " + executedImgs + "/" + totalImgs);
                                updateImgProgress(progressModel);
                            }


                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Logger.log("strnm fofoo onLoadingCancelled url=" + imageUri);
                            if (!stoppedExternally) {
                                addExecutedImages();
                                Logger.log("rtyadc totalImgs=" + totalImgs + " executedImgs=" + executedImgs + " startedImgs=" + startedImgs);
                                progressModel.setDetails(context.getResources().getString(R.string.imgdown_image_loading_canceled) + " " + executedImgs + ", всего " + totalImgs);
                                updateImgProgress(progressModel);
                            }


                        }
                    });
                } else {
                    // A cache hit is counted immediately on the calling thread. Its progress text
                    // is posted only if no cancel has been seen.
                    startedImgs++;
                    addExecutedImages();

                    Logger.log("strnm rtyadc totalImgs=" + totalImgs + " executedImgs=" + executedImgs + " startedImgs=" + startedImgs);
                    if (!stoppedExternally) {
                        progressModel.setDetails(context.getResources().getString(R.string.imgdown_image_already_in_cache) + " " + executedImgs + ", всего " + totalImgs);
                        updateImgProgress(progressModel);
                    }


                }
            }
        } catch (Exception e) {
            // A failure in the settings check, the cache lookup or the loadImage call still counts
            // the url, so the wait in downloadImages can reach the total.
            Logger.log("strnm Exception e=" + e.getMessage());
            if (!stoppedExternally) {
                addExecutedImages();
                Logger.log("rtyadc Exception totalImgs=" + totalImgs + " executedImgs=" + executedImgs);
                progressModel.setDetails(context.getResources().getString(R.string.imgdown_image_error) + " " + executedImgs + ", всего " + totalImgs);
                updateImgProgress(progressModel);
            }
        }
        Logger.log("done");
    }
}
