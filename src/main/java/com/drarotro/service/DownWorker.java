/*
 * Background loop that sleeps one second per tick and on each tick downloads the images of every
 * article the database reports as pending. It fetches the big and middle variant of each image
 * into the image loader's disk cache and then marks the article downloaded. Every 21 ticks it
 * reads the "times" preference, and when a scheduled minute falls between the previous check and
 * now it calls doDownload. That call reads the "deep" preference and logs the regular feed ids.
 * The loop ends when stopFlag is set or the thread is interrupted.
 */
package com.drarotro.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.drarotro.Indexisto;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.db.DBService;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.fragments.article.ArticleViewComposer;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownWorker implements Runnable {

    private final SharedPreferences preferences;
    private final File cacheDir;
    private boolean stopFlag = false;
    /**
     * Minutes since midnight at the last schedule check; 0 means no check yet, so the first check
     * only records the time.
     */
    int prevTimeChecked = 0;
    /**
     * Minute at which a scheduled download last fired; reset to 0 whenever an entry falls outside
     * the window.
     */
    int nowHandling = 0;
    /**
     * Default depth, replaced by the "deep" preference in doDownload when that key exists.
     */
    int deep = 20;
    int prefrencesCheck = 0;
    DefaultHttpClient client = new DefaultHttpClient();

        HashCodeFileNameGenerator hashCodeFileNameGenerator = new HashCodeFileNameGenerator();

    public DownWorker(SharedPreferences preferences, Indexisto indexisto){

        this.preferences = preferences;
        this.cacheDir =  indexisto.getCacheDir();
    }

    public void run(){
        try {
            while(!stopFlag){
                Thread.sleep(1000);
                Logger.log("I'm alive stopFlag="+stopFlag+" prefrencesCheck="+prefrencesCheck);
                prefrencesCheck++;
                // The counter must reach 21 to pass, so the schedule is checked every 21 ticks,
                // about every 21 seconds plus the time spent downloading images.
                if (prefrencesCheck>20){
                    prefrencesCheck = 0;
                    checkPrefrences();
                }

                // Runs every tick, independent of the schedule check.
                startDownloadImages();
            }
        } catch (InterruptedException e) {
            // An interrupt during sleep ends the loop and leaves stopFlag set.
            stopFlag = true;
        }
    }



    private void checkPrefrences(){
        Logger.log("");
        if (preferences.contains("times")){
            String times = preferences.getString("times","no");
            Logger.log("times="+times);
            // comma-separated list of "HH:MM" download times
            String[] timesArr = times.split(",");

            for (String timeStr : timesArr){

                try {
                    Logger.log("timeStr="+timeStr);
                    String[] timeStrArr = timeStr.split(":");

                    // Converts "HH:MM" to minutes since midnight, e.g. "07:30" gives 7*60 + 30 =
                    // 450.
                    int timeHour =  Integer.valueOf(timeStrArr[0])*60;
                    int timeMinutes =  Integer.valueOf(timeStrArr[1]);
                    int totalTimeDown = timeHour+timeMinutes;
                    Calendar calendar = Calendar.getInstance();
                    int hoursCur = calendar.get(Calendar.HOUR_OF_DAY);
                    int minutesCur  = calendar.get(Calendar.MINUTE);
                    int totalTimeCur = hoursCur*60+minutesCur;

                    if (prevTimeChecked!=0){
                        // True when prevTimeChecked <= totalTimeDown <= totalTimeCur; e.g.
                        // previous check 440 and now 451 with a scheduled 450 gives 439 < 450 <
                        // 452, so it fires.
                        if (prevTimeChecked-1<totalTimeDown &&totalTimeDown<totalTimeCur+1){

                            Logger.log("DOOO DOWNLOAD????"+totalTimeCur);
                            if (nowHandling!=totalTimeDown){
                                Logger.log("DOOO DOWNLOAD!!!!"+totalTimeCur);
                                nowHandling = totalTimeCur;
                                doDownload(false);

                            }
                        }
                        else{
                            nowHandling = 0;
                        }

                    }
                    // Updated after each entry, so later entries in the same pass see a window
                    // that starts at the current minute.
                    prevTimeChecked = totalTimeCur;



                } catch (Exception e){

                }

            }

        }


    }

    private void startDownloadImages(){

        Logger.log("");
        List<String> articleIds = DBService.getInstance().getArticlesToDownload();

        for (String aid : articleIds){
            try {
                List<String> imageIds =  getImagesToDowload(aid);
                downloadImages(imageIds,aid);
                // Only reached when both downloads succeeded; any exception leaves the article
                // unmarked and moves on to the next one.
                DBService.getInstance().setArticleDownloaded(aid);
            } catch (Exception e){

            }

        }
    }


    public boolean isStopFlag() {
        return stopFlag;
    }

    /**
     * For each image, fetches the big and then the middle variant. An IOException is rethrown as a
     * RuntimeException, which stops the remaining images of this article and is caught in
     * startDownloadImages.
     */
    public void downloadImages(List<String> imageIds,String aid){

        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(aid,"");

        Logger.log("articleModel="+articleModel.getTitle());

        for(final String imageId :imageIds){
            Logger.log("imageId="+imageId);

            String ulr = ImageUrlsProvider.getBigImage(imageId) ;
            String urlHash = hashCodeFileNameGenerator.generate(ulr);

            new File(cacheDir.getAbsolutePath() + "/" + urlHash);
            try {
                getFile2(ImageUrlsProvider.getBigImage(imageId));
                getFile2(ImageUrlsProvider.getMiddleImage(imageId));
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Collects image ids in order: the main image, then "img" entries from the presented JSON
     * body, then the article's _images list. Duplicates are kept.
     */
    List<String> getImagesToDowload(String artileId){

        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(artileId,"down");

        List<String> images = new ArrayList<String>();
        if (articleModel.getMainImage()!=null) {

            images.add(articleModel.getMainImage());
        }
        JSONArray presentedBody = null;

        // The stored string is parsed only when no parsed object is present, so with an object
        // already set no body images are collected.
        if (articleModel.getPresentedJsonObject()==null){
            try {

                if (articleModel.getPresentedJsonString()!=null&&articleModel.getPresentedJsonString().length()>0){


                    // the stored JSON string carries one leading character before the object
                    presentedBody = new JSONObject(articleModel.getPresentedJsonString().substring(1)).getJSONArray("body");


                }

            } catch (Exception e) {

            }
        }


        if (presentedBody!=null){
            for(int i=0;i<presentedBody.length();i++){
                JSONObject entryObject = null;
                try {
                    entryObject = presentedBody.getJSONObject(i);
                    String name = null;
                    String src = null;
                    if (entryObject.has("name")){

                         name = entryObject.getString("name");

                    }
                    if (entryObject.has("src")){

                        src = entryObject.getString("src");

                    }
                    // Only entries named as images and carrying a src contribute.
                    if (name!=null && name.equals(ArticleViewComposer.NAME_IMG)&&src!=null){

                        images.add(src);
                    }


                } catch (JSONException e) {

                }

            }
        }

        if (articleModel.get_images()!=null && articleModel.get_images().size()>0){

            for (String imageIdImg:articleModel.get_images()){
                images.add(imageIdImg);

            }

        }

        return images;
    }

    /**
     * The loop reads the flag only after each sleep and image pass, so stopping takes effect at
     * the end of the current tick.
     */
    public void setStopFlag(boolean stopFlag) {
        Logger.log("srv901 stopFlag="+stopFlag);
        this.stopFlag = stopFlag;
    }

    /**
     * When the "deep" key is absent, deep keeps its previous value, starting at 20.
     */
    public void doDownload(boolean needReloadAfterDowloaded) {

        if (preferences.contains("deep")){
            deep = preferences.getInt("deep",50);
            Logger.log("deep="+deep);
        }

        List<String> feedIds = FeedComposer.getInstance().getOnlyRegularFids();

        for (String feedId: feedIds){
            Logger.log("feedId="+feedId);
        }

        Logger.log("lifecycle");
        Logger.log("DBService.getInstance().hashCode() = "+DBService.getInstance().hashCode());
    }

    public void getFile2(String url) throws ClientProtocolException, IOException {
        Logger.log("url=" + url);
        try {

            // Downloads only when the URL is absent from the disk cache, and saves only a non-null
            // bitmap; any error, including a null bitmap, is logged and rethrown.
            if (DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache())==null){
                final Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);

                Logger.log("save to cache bitmap="+bitmap);
                if (bitmap!=null){

                    ImageLoader.getInstance().getDiskCache().save(url, bitmap)  ;
                } else {
                    throw new IOException("image not loaded: " + url);
                }
            }else{
                Logger.log("already in cache");
            }

        }catch (Exception e){
            Logger.log("e="+e.getMessage());
            // Every failure, including the null-bitmap IOException above, is wrapped again, so
            // callers get an IOException whose cause is the original error.
            throw new IOException(e);

        }


        Logger.log("done");
    }
}
