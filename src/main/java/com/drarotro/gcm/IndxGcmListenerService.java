package com.drarotro.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.drarotro.common.Logger;
import com.drarotro.common.NotificationsCenter;
import com.drarotro.composers.GcmComposer;

/**
 * Receives GCM messages and displays them as notifications
 */
public class IndxGcmListenerService extends GcmListenerService {

    public IndxGcmListenerService() {
        Logger.log("gcmak IndxGcmListenerService");
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Logger.log("gcmak onMessageReceived Received" + data);

        // A null bundle shows no notification.
        if (data != null) {
            // Each field starts as an empty string, so a missing key reaches the log and the
            // notification as "" and not null.
            String articleId = "";
            String feedId = "";
            String indxTitle = "";
            // Used when the message has no render key.
            NotificationsCenter.RenderType renderType = NotificationsCenter.RenderType.ONE_ARTICLE_BIG_TEXT;
            if (data.containsKey(GcmComposer.INDX_ARTICLEID)) {
            //noinspection ConstantConditions
                articleId = data.getString(GcmComposer.INDX_ARTICLEID);
            }
            if (data.containsKey(GcmComposer.INDX_FEEDID)) {
                //noinspection ConstantConditions
                feedId = data.getString(GcmComposer.INDX_FEEDID);
            }
            if (data.containsKey(GcmComposer.INDX_TITLE)) {
                //noinspection ConstantConditions
                indxTitle = data.getString(GcmComposer.INDX_TITLE);
            }

            if (data.containsKey(GcmComposer.INDX_RENDER)) {
                //noinspection ConstantConditions
                String indxRender = data.getString(GcmComposer.INDX_RENDER);
                // valueOf throws IllegalArgumentException on an unknown name and
                // NullPointerException on null; either keeps the default render type.
                try {
                    renderType = NotificationsCenter.RenderType
                        .valueOf(indxRender);
                } catch (IllegalArgumentException | NullPointerException e) {
                    Logger.log("gcmak onMessageReceived unknown render=" + indxRender);
                }
            }

            Logger.log("gcmak onMessageReceived articleId=" + articleId + " feedId=" + feedId + " indxTitle=" + indxTitle);

            // feedId is read and logged but not passed on, so only articleId, title and render
            // type reach the notification.
            NotificationsCenter.getInstance().displayNotificationByArticleId(articleId, indxTitle,renderType);
        }
    }

    @Override
    public void onDeletedMessages() {
        Logger.log("gcmak onDeletedMessages");
    }

    @Override
    public void onMessageSent(String msgId) {
        Logger.log("gcmak onMessageSent msgId" + msgId);
    }

    @Override
    public void onSendError(String msgId, String error) {
        Logger.log("gcmak onSendError msgId" + msgId + " error=" + error);
    }
}
