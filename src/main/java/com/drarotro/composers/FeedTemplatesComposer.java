/*
 * Holds feed templates in memory keyed by id, filled from DBService whenever the map is empty,
 * including at construction. Other methods relate templates to FeedComposer's regular feeds: a
 * template counts as selected when some regular feed's query names its id. Lookups by position
 * walk the map in iteration order. The main map is a HashMap, so those positions follow hash
 * order, not insertion order.
 */
package com.drarotro.composers;

import com.drarotro.common.Logger;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.composers.db.DBService;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.enums.TagType;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedTemplateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedTemplatesComposer {
    private static FeedTemplatesComposer instance;
    private final Map<String, FeedTemplateModel> feedTemplatesComposed =  new HashMap<>();

    /**
     * Construction reads templates from the database, so the first getInstance call does a
     * database read.
     */
    private FeedTemplatesComposer() {
        getFeedTemplates();
    }

    public static FeedTemplatesComposer getInstance() {

        if (instance == null)
            instance = new FeedTemplatesComposer();

        return instance;
    }

    /**
     * Reads memory only: unlike the other composers it never asks the database, and a miss returns
     * null.
     */
    public FeedTemplateModel getFeedTemplate(String feedTemplateId) {
        FeedTemplateModel feedTemplateModel = null;

        if (feedTemplatesComposed.get(feedTemplateId) != null)
            feedTemplateModel = feedTemplatesComposed.get(feedTemplateId);

        return feedTemplateModel;
    }


    /**
     * Disabled templates are never stored; any other template replaces an entry with the same id.
     */
    public void putFeedTemplate(FeedTemplateModel feedTemplateModel) {
        if (feedTemplateModel.getStatus() != FeedTemplateModel.Status.FEED_DISABLED)
            feedTemplatesComposed.put(feedTemplateModel.getId(), feedTemplateModel);
    }


    /**
     * Builds the expected tag string with TagType.newTag and compares each tag with it exactly; a
     * null template gives false.
     */
    public boolean containsTag(FeedTemplateModel feedTemplateModel, TagType tagType, String tagvalue) {

        String tagToCheck = TagType.newTag(tagType, tagvalue);

        if (feedTemplateModel != null) {
            for (String tag : feedTemplateModel.getTags()) {
                Logger.log("opabrqt tag=" + tag);
                Logger.log("opabrqt tagToCheck=" + tagToCheck);

                if (tag.equals(tagToCheck))
                    return true;
            }
        }

        return false;
    }

    /**
     * pos counts entries in HashMap iteration order, which can shift as entries are added; a pos
     * outside 0 to size-1 gives null.
     */
    public FeedTemplateModel getFeedTemplateModelByPos(int pos) {
        FeedTemplateModel feedTemplateModel = null;

        int i = 0;
        for (Map.Entry<String, FeedTemplateModel> entry : feedTemplatesComposed.entrySet()) {
            if (pos == i) {
                feedTemplateModel = entry.getValue();
                break;
            }
            i++;
        }

        return feedTemplateModel;
    }

    /**
     * Builds the whole selected map on every call, checking every template against every regular
     * feed.
     */
    public boolean isUserSelectedFeedTemplate(String templateId) {
        Map<String, FeedTemplateModel> userSelectedTemplates = getUserSelectedTemplates(true);

        for (Map.Entry<String, FeedTemplateModel> entry : userSelectedTemplates.entrySet()) {
            FeedTemplateModel feedTemplateModel = entry.getValue();

            if (feedTemplateModel.getId().equals(templateId))
                return true;

        }


        return false;
    }

    /**
     * Collects, in regular-feed order, the ids of feeds whose query template id equals templateId.
     * Feeds with no model, query or template id are skipped.
     */
    public List<String> getFeedIdsContainingTemplate(String templateId) {
        List<String> feedIds = new ArrayList<>();

        List<String> regularFeeds = FeedComposer.getInstance().getOnlyRegularFids();


        for (String feedId : regularFeeds) {
            FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);

            if (feedModel != null) {
                if (feedModel.getQuery() != null) {
                    if (feedModel.getQuery().getTemplateId() != null) {
                        if (feedModel.getQuery().getTemplateId().equals(templateId))
                            feedIds.add(feedId);
                    }
                }
            }
        }

        return feedIds;
    }

    /**
     * true keeps the templates used by at least one regular feed and false keeps the rest, so the
     * two results split the map between them. The LinkedHashMap keeps the outer loop's order for
     * position lookups. The inner loop does not stop at the first match, so the cost is templates
     * times regular feeds.
     */
    public Map<String, FeedTemplateModel> getUserSelectedTemplates(boolean selected) { //invert the logic, you need to get not selected as well(choose)
        List<String> regularFeeds = FeedComposer.getInstance().getOnlyRegularFids();
        //invert
        Map<String, FeedTemplateModel> userTemplates = new LinkedHashMap<>();

        for (Map.Entry<String, FeedTemplateModel> entry : feedTemplatesComposed.entrySet()) {
            FeedTemplateModel feedTemplateModel = entry.getValue();

            boolean inFeed = false;
            for (String feedId : regularFeeds) {
                FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);

                if (feedModel != null) {
                    if (feedModel.getQuery() != null) {
                        if (feedModel.getQuery().getTemplateId() != null) {
                            if (feedModel.getQuery().getTemplateId().equals(feedTemplateModel.getId()))
                                inFeed = true;
                        }
                    }
                }
            }

            if (selected) {
                if (inFeed)
                    userTemplates.put(feedTemplateModel.getId(), feedTemplateModel);
            } else {
                if (!inFeed)
                    userTemplates.put(feedTemplateModel.getId(), feedTemplateModel);
            }
        }


        return userTemplates;
    }

    /**
     * Returns the pos-th template not used by any regular feed, or null when pos is out of range.
     */
    public FeedTemplateModel getNotUserSelectedTemplatesByPosition(int pos) {

        Map<String, FeedTemplateModel> notUserSelectedTemplates = getUserSelectedTemplates(false);


        int i = 0;
        FeedTemplateModel feedTemplateModel = null;
        for (Map.Entry<String, FeedTemplateModel> entry : notUserSelectedTemplates.entrySet()) {
            if (pos == i) {
                feedTemplateModel = entry.getValue();
                return feedTemplateModel;
            }
            i++;
        }

        return feedTemplateModel; //null
    }


    public interface FeedTemplatesDataHandler {
        void onHaveFeedTemplates(List<FeedTemplateModel> feedTemplateModels);
        void onError();
    }

    /**
     * Reads the database only while the map is empty, so an empty database result leaves it empty
     * and the next call reads again.
     */
    public Map<String, FeedTemplateModel> getFeedTemplates() {
        if (feedTemplatesComposed.size() == 0) {
            List<FeedTemplateModel> feedTemplateModels = DBService.getInstance().getFeedTemplates();

            for (FeedTemplateModel feedTemplateModel : feedTemplateModels) {
                feedTemplatesComposed.put(feedTemplateModel.getId(), feedTemplateModel);
            }
        }

        return feedTemplatesComposed;
    }

    /**
     * needUpdate empties memory first, which forces the remote path. This method passes the parsed
     * templates to the handler but does not itself put them into feedTemplatesComposed.
     */
    public void loadAllFeedTemplates(final FeedTemplatesDataHandler feedTemplatesDataHandler, boolean needUpdate, List<List<String>> tagsList, boolean skipProgressBar) {
        Logger.log("opabrqt");
        if (needUpdate)
            feedTemplatesComposed.clear();

        if (feedTemplatesComposed.size() == 0) {
            Logger.log("opabrqt not in memory");
            RemoteService.getInstance().getTemplates(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {
                    Logger.log("opabrqt result=" + result);
                    List<FeedTemplateModel> feedTemplateModels = JsonParser.parseAllFeedTemplates(result);

                    feedTemplatesDataHandler.onHaveFeedTemplates(feedTemplateModels);
                }

                @Override
                public void onApiError(String result) {
                    feedTemplatesDataHandler.onError();
                }

                @Override
                public void onNetworkError(String result) {
                    feedTemplatesDataHandler.onError();
                }
            }, tagsList, null, skipProgressBar);
        } else {
            Logger.log("opabrqt in memory");
            // The in-memory path calls the handler synchronously with a new list of the values, so
            // changing that list leaves the map alone.
            List<FeedTemplateModel> feedTemplateModels = new ArrayList<>(feedTemplatesComposed.values());
            feedTemplatesDataHandler.onHaveFeedTemplates(feedTemplateModels);
        }
    }
}
