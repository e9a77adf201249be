/*
 * Caches highlight models in memory, keyed by feed id and article id joined with an underscore.
 * warmCache fills missing keys from DBService and putAll stores models directly, while
 * getHighlight only reads the map.
 */
package com.drarotro.composers;

import android.support.annotation.Nullable;

import com.drarotro.composers.db.DBService;
import com.drarotro.models.HighlightModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighlightComposer {

    private static HighlightComposer instance;
    private final Map<String, HighlightModel> higlightsComposed = new HashMap<>();

    private HighlightComposer() {
    }

    public static HighlightComposer getInstance() {
        if (HighlightComposer.instance == null) {
            HighlightComposer.instance = new HighlightComposer();
        }
        return HighlightComposer.instance;
    }

    /**
     * Example: fid "f1" and aid "a7" give "f1_a7"; every method here builds its keys this way.
     */
    public static String getHighlightId(String fid, String aid) {
        return fid + "_" + aid;
    }

    public @Nullable
    HighlightModel getHighlight(String fid, String aid) {
        final String artId = getHighlightId(fid, aid);
        // Returns null when nothing is cached; it never falls back to the database.
        return higlightsComposed.get(artId) != null ? higlightsComposed.get(artId) : null;
    }

    public void clearAll() {
        higlightsComposed.clear();
    }

    public void warmCache(String fid, List<String> aids) {
        for (String aid : aids) {
            String artId = getHighlightId(fid, aid);
            // Keys already cached are not reloaded, and ids with no database row stay absent.
            if (higlightsComposed.get(artId) == null) {
                HighlightModel highlight = DBService.getInstance().getHighlightModel(artId);
                if (highlight != null) {
                    higlightsComposed.put(artId, highlight);
                }
            }
        }
    }

    public void putAll(String fid, List<HighlightModel> highlightModelList) {
        for (HighlightModel highlightModel : highlightModelList) {
            // Overwrites any cached model for the same feed and article.
            String aid = getHighlightId(fid, highlightModel.getArticleId());
            higlightsComposed.put(aid, highlightModel);
        }
    }
}
