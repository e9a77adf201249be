/*
 * Fetches stream and RSS data for a URI from the remote service and caches the parsed result per
 * URI in a singleton map. getModelsByUri answers from the cache when it can and otherwise scans.
 * doRssScan and doToStream both parse the response with JsonParser, store it under the given URI
 * and then call the handler; API and network errors both go to onError. Callers should pass the
 * processedUri form so the cache keys match.
 */
package com.drarotro.composers;

import android.support.annotation.Nullable;

import com.drarotro.common.Logger;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.models.StreamsAndRssModel;

import java.util.HashMap;
import java.util.Map;

public class RssComposer {
    private static RssComposer instance;

    private Map<String, StreamsAndRssModel> streamsAndRssModels = new HashMap<>();

    public static RssComposer getInstance() {
        if (instance == null) {
            instance = new RssComposer();
        }
        return instance;
    }

    public static String processedUri(String userUri) {
        String processedUri = userUri;
        if (!userUri.startsWith("http://") && !userUri.startsWith("https://")) {
            processedUri = "http://" + userUri;
        }
        return processedUri;
    }

    private RssComposer() {

    }

    public interface RssDataHandler {
        public void onHaveRss(StreamsAndRssModel streamsAndRssModel);

        public void onError();
    }

    /**
     * Returns null for a URI that has not been fetched. The key must be the same processed form
     * that was used when fetching.
     */
    @Nullable
    public StreamsAndRssModel getModelsByUriCached(String processedUri) {
        return streamsAndRssModels.get(processedUri);
    }

    /**
     * On a cache hit the handler is called synchronously; on a miss it is called later from the
     * scan callback. A cached null value counts as a miss.
     */
    public void getModelsByUri(final String processedUri, RssDataHandler rssDataHandler) {
        if (streamsAndRssModels.get(processedUri) != null) {
            rssDataHandler.onHaveRss(streamsAndRssModels.get(processedUri));
        } else {
            doRssScan(processedUri, rssDataHandler);
        }
    }

    /**
     * Follows the same flow as doRssScan but uses doPeepToStream and lets the caller choose
     * skipProgressBar. Its result overwrites any cached entry for the URI.
     */
    public void doToStream(final String processedUri, boolean skipProgressBar, final RssDataHandler rssDataHandler) {
        RemoteService.getInstance().doPeepToStream(new RemoteServiceResults() {
            @Override
            public void onOk(String result) {
                Logger.log("rsspa result=" + result);
                StreamsAndRssModel streamsAndRssModel = JsonParser.parsePeepResponse(result);
                // The model is cached before the handler runs, so a handler that calls
                // getModelsByUriCached already sees it.
                streamsAndRssModels.put(processedUri, streamsAndRssModel);
                rssDataHandler.onHaveRss(streamsAndRssModel);
            }

            @Override
            public void onApiError(String result) {
                rssDataHandler.onError();
            }

            @Override
            public void onNetworkError(String result) {
                rssDataHandler.onError();
            }
        }, processedUri, skipProgressBar);
    }

    public void doRssScan(final String processedUri, final RssDataHandler rssDataHandler) {
        RemoteService.getInstance().doPeepScan(new RemoteServiceResults() {
            @Override
            public void onOk(String result) {
                Logger.log("rsspa result=" + result);
                StreamsAndRssModel streamsAndRssModel = JsonParser.parsePeepResponse(result);
                streamsAndRssModels.put(processedUri, streamsAndRssModel);
                rssDataHandler.onHaveRss(streamsAndRssModel);
            }

            // A scan failure is reported to the handler through onError.
            @Override
            public void onApiError(String result) {
                rssDataHandler.onError();
            }

            @Override
            public void onNetworkError(String result) {
                rssDataHandler.onError();
            }
        }, processedUri, false);
    }

}
