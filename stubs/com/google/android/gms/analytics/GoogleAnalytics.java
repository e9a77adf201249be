/*
 * Stand-in for the Google Analytics SDK's GoogleAnalytics, which no registry serves: makes
 * in-memory trackers configured from the app's tracker XML.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /** Reads the tracking id from the {@code <string name="ga_trackingId">} entry of the XML. */
    public Tracker newTracker(int configResId) {
        // Other settings in the XML, such as ga_autoActivityTracking, are ignored here; the SDK's
        // newTracker applies them as well.
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker config " + configResId, e);
        } finally {
            parser.close();
        }
        return new Tracker(trackingId);
    }
}
