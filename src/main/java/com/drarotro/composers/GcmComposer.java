/*
 * Keeps the device's GCM topic subscriptions in line with the feeds the user follows.
 * updateGcmTopicIds takes a topic key from each regular feed's query and passes the list to
 * subscribeOnlyThisTopics. That method unsubscribes stored topics that are no longer wanted,
 * subscribes every wanted one on a background thread, and then stores the wanted list through
 * SettingsProvider. updateTopicIdsDelayed runs the same update after a pause. The singleton needs
 * init with a Context before any subscription work, because the GcmPubSub calls use that Context.
 */
package com.drarotro.composers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmPubSub;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.models.DomainModel;
import com.drarotro.models.FeedModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GcmComposer {

    private static GcmComposer instance;
    public static String INDX_TITLE = "INDX_TITLE";
    public static String INDX_TYPE = "INDX_TYPE";
    public static String INDX_FEEDID = "INDX_FEEDID";
    public static String INDX_ARTICLEID = "INDX_ARTICLEID";
    public static String INDX_RENDER = "INDX_RENDER";
    private static int TOPIC_UPDATE_MAX_TRYOUTS = 3;

    private Context context;
    private final Map<String, DomainModel> domainModelsComposed = new HashMap<>();
    private int topicUpdateTryOuts = 0;

    private GcmComposer() {
    }

    /**
     * Stores the Context that GcmPubSub.getInstance uses in subscribeOnlyThisTopics; this field
     * starts null, so call this before any topic update.
     */
    public void init(Context context) {
        this.context = context;
    }

    public static GcmComposer getInstance() {
        if (GcmComposer.instance == null) {
            GcmComposer.instance = new GcmComposer();
        }
        return GcmComposer.instance;
    }

    public void updateGcmTokensIfEmpty() {
        Logger.log("gcmak updateGcmTokensIfEmpty");
        // A null stored topic list and an empty one both count as nothing subscribed yet; any
        // stored id skips the update.
        if (SettingsProvider.getInstance().getGcmTopicIds() == null || SettingsProvider.getInstance().getGcmTopicIds().size() <= 0) {
            updateGcmTopicsIdSuspicious();
        } else {
            Logger.log("gcmak initial topics already ubsribed");
        }
    }

    public void updateTopicIdsDelayed() {
        Logger.log("gcmak updateTopicIdsDelayed");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Waits 20 seconds on a pool thread, so the update starts later without
                    // blocking the caller; an interrupt only ends the wait early.
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void partialPageModels) {
                // onPostExecute runs on the main thread once the wait ends, and the topic update
                // starts from there.
                updateGcmTopicIds();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void updateGcmTopicsIdSuspicious() {

    }

    public void updateGcmTopicIds() {
        Logger.log("gcmak needUpdateGcm");
        // Without a sender id, or with no regular feed ids, nothing is touched; if there are feeds
        // but none has a topic key, the list passed on is empty and every stored topic is
        // unsubscribed.
        if (SettingsProvider.getInstance().getGsmSenderId() != null && FeedComposer.getInstance().getOnlyRegularFids() != null && FeedComposer.getInstance().getOnlyRegularFids().size() > 0) {
            List<String> topicIds = new ArrayList<>();
            Logger.log("gcmak populate");
            for (String feedId : FeedComposer.getInstance().getOnlyRegularFids()) {
                FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
                Logger.log("gcmak feedModel=" + feedModel);
                // Feeds whose query or topic key is null add no topic; duplicate keys are kept as
                // they come.
                if (feedModel.getQuery() != null && feedModel.getQuery().getGcmTopicKey() != null) {
                    Logger.log("gcmak feedModel.getQuery().getGcmTopicKey()=" + feedModel.getQuery().getGcmTopicKey());
                    topicIds.add(feedModel.getQuery().getGcmTopicKey());
                }
            }
            subscribeOnlyThisTopics(topicIds);
        }
    }

    public void subscribeOnlyThisTopics(final List<String> desiredTopicIds) {
        Logger.log("gcmak");
        final String token = SettingsProvider.getInstance().getGcmToken();
        // A null token skips the whole sync and leaves the stored topic ids untouched.
        if (token != null) {
            Logger.log("gcmak token!=null");
            List<String> currentTopicIds = SettingsProvider.getInstance().getGcmTopicIds();
            final List<String> deleteTopicIds = new ArrayList<>();
            final List<String> addTopicIds = new ArrayList<>();
            // Example: stored [a, b] and desired [b, c] give deleteTopicIds [a]; then b and c are
            // both subscribed, b a second time.
            for (String currentTopicId : currentTopicIds) {
                if (!desiredTopicIds.contains(currentTopicId)) {
                    deleteTopicIds.add(currentTopicId);
                }
            }
            Logger.log("gcmak currentTopicIds=" + TextUtils.join(",", currentTopicIds));
            Logger.log("gcmak deleteTopicIds=" + TextUtils.join(",", deleteTopicIds));
            Logger.log("gcmak desiredTopicIds=" + TextUtils.join(",", desiredTopicIds));
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {

                    Logger.log("gcmak doInBackground");
                    try {
                        for (String deleteTopicId : deleteTopicIds) {
                            // Topic names get the "/topics/" prefix; all unsubscribes run before
                            // any subscribe.
                            GcmPubSub.getInstance(context).unsubscribe(token, "/topics/" + deleteTopicId);
                            Logger.log("gcmak unsubscribed =" + deleteTopicId);
                        }
                        for (String desiredTopicId : desiredTopicIds) {
                            GcmPubSub.getInstance(context).subscribe(token, "/topics/" + desiredTopicId, null);
                            Logger.log("gcmak subscribed =" + desiredTopicId);
                        }
                    } catch (IOException e) {
                        Logger.log("gcmak IOException! " + e.getMessage());
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    Logger.log("gcmak onPostExecute");
                    // This runs even after a caught IOException, so the stored list becomes
                    // desiredTopicIds whatever the server calls returned.
                    SettingsProvider.getInstance().setGcmTopicIds(desiredTopicIds);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
