/*
 * Builds an ordered map of default feeds from streams and feed templates whose tags mark them as
 * install defaults, and passes it to a callback. getSortedFeedsSuppouse starts makeTemplatesCall,
 * which loads feed templates filtered by the current satellite id tag. Both the success and error
 * callbacks set feedTemplatesGetted and then call getDefaultFeeds. getDefaultFeeds runs only once
 * both readiness flags are true; it turns the held streamModels and feedTemplateModels into feed
 * models and hands over a map keyed by order value. The singleton keeps the templates and flags
 * between calls, and the first complete build clears needUpdate, so later template loads pass
 * false.
 */
package com.drarotro.composers;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.enums.TagType;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.StreamModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReffererComposer {
    private static ReffererComposer instance;

    /**
     * Holds the list from the most recent successful template load. A failed load leaves it
     * unchanged, so an earlier list, or null, is used instead.
     */
    List<FeedTemplateModel> feedTemplateModels;
    /**
     * Package-visible. getDefaultFeeds skips all stream processing while this is null.
     */
    List<StreamModel> streamModels;

    /**
     * Both flags must be true before getDefaultFeeds builds anything. This one starts true, so in
     * this class only the template flag gates the build.
     */
    private boolean streamsGetted = true;
    private boolean feedTemplatesGetted = false;

    /**
     * Passed to loadAllFeedTemplates on each template call. It is true until the first complete
     * build in getDefaultFeeds sets it to false.
     */
    private boolean needUpdate = true;

    public static ReffererComposer getInstance() {
        if (instance == null) {
            instance = new ReffererComposer();
        }
        return instance;
    }

    /**
     * In this class only haveSortedFeedsSuppouse is invoked, and its criteriaFeedModel argument is
     * always null.
     */
    public interface SortedFeedsSuppouseDataHandler {
        public void haveSortedFeedsSuppouse(Map<Integer, FeedModel> sortedFeedsSuppouse, FeedModel criteriaFeedModel);

        public void onError();

        public void onEmpty();
    }

    /**
     * Starts the template load. The handler is called later from getDefaultFeeds, once the
     * template callback has arrived.
     */
    public void getSortedFeedsSuppouse(String broadcastedReferrer, SortedFeedsSuppouseDataHandler sortedFeedsSuppouseDataHandler) {
        makeTemplatesCall(sortedFeedsSuppouseDataHandler);
    }

    private ReffererComposer() {

    }

    /**
     * Returns as soon as FeedTemplatesComposer has been asked for templates. On success the list
     * is stored; on failure the old one is kept. Either path then attempts the build with the same
     * handler.
     */
    public void makeTemplatesCall(final SortedFeedsSuppouseDataHandler sortedFeedsSuppouseDataHandler) {
        CriteriaModel criteriaModelName = new CriteriaModel();
        criteriaModelName.getTags().add("regex:" + TagType.streamName.getPrefix() + ".*");

        List<CriteriaModel> criteriaModels = new ArrayList<>();
        criteriaModels.add(criteriaModelName);

            // The satellite id from settings becomes a satellite tag, and that tag is the only
            // entry in the filter list given to the loader.
            String satelliteId = SettingsProvider.getInstance().getSatelliteId();

            Logger.log("Oprahw satelliteId=" + satelliteId);

            String tagSatId = TagType.newTag(TagType.satelliteId, satelliteId);

            FeedTemplatesComposer.getInstance().loadAllFeedTemplates(new FeedTemplatesComposer.FeedTemplatesDataHandler() {
                @Override
                public void onHaveFeedTemplates(List<FeedTemplateModel> feedTemplateModels) {
                    Logger.log("vbplat onHaveFeedTemplates");
                    feedTemplatesGetted = true;

                    ReffererComposer.this.feedTemplateModels = feedTemplateModels;

                    getDefaultFeeds(sortedFeedsSuppouseDataHandler);
                }

                @Override
                public void onError() {
                    // Setting the flag on failure too lets getDefaultFeeds still run, using
                    // whatever templates are already held, which may be null.
                    feedTemplatesGetted = true;
                    getDefaultFeeds(sortedFeedsSuppouseDataHandler);
                }
            }, needUpdate, TagType.generateSimpleTagsList(tagSatId), true);
    }

    /**
     * Does nothing while either flag is false. Otherwise it scans stream tags first and template
     * tags second. A defaultOnInstall tag goes into the sorted map under its numeric value times
     * 1000 plus a running counter. A defaultForCampaign tag goes into the campaign maps under its
     * raw value. Only the sorted map reaches the handler.
     */
    public void getDefaultFeeds(SortedFeedsSuppouseDataHandler sortedFeedsSuppouseDataHandler) {
        Logger.log("bopal getDefaultFeeds feedTemplatesGetted=" + feedTemplatesGetted + " streamsGetted=" + streamsGetted);
        if (feedTemplatesGetted && streamsGetted) {
            needUpdate = false;

            Logger.log("bopal LETS DO IT");

            // The TreeMap iterates in ascending key order, so the handler sees feeds ordered by
            // tag number, with ties broken by the order in which they were found.
            Map<Integer, FeedModel> sortedFeedModelsSuppouse = new TreeMap<Integer, FeedModel>();
            Map<String, Object> campaigns = new HashMap<>();
            Map<String, FeedModel> campaignsFeedModels = new HashMap<>();

            // One counter is shared by both loops. It goes up for every matching tag of either
            // kind, before parsing, so each sorted key is unique while it stays under 1000.
            // Example: streams tagged 2 and 1, then a template tagged 1, give keys 2001, 1002 and
            // 1003, which iterate as 1002, 1003, 2001.
            int mover = 0;
            if (streamModels != null) {
                for (StreamModel streamModel : streamModels) {
                    List<String> tags = streamModel.getTags();
                    for (String tag : tags) {
                        // An exception for one tag, such as a non-numeric value in
                        // Integer.parseInt, skips only that tag; the counter has already been
                        // incremented by then.
                        try {
                            Logger.log("vbplat tag=" + tag);
                            if (TagType.getType(tag) == TagType.defaultOnInstall) {
                                Logger.log("vbplat NEED THIS stream tag=" + tag + " name=" + streamModel.getName());

                                mover++;
                                String valueStr = TagType.getValue(tag);

                                int valueInt = Integer.parseInt(valueStr) * 1000 + mover;
                                Logger.log("vbplat NEED THIS stream valueInt=" + valueInt);

                                CriteriaModel criteriaModel = CriteriaModels.criteriaFromStream(streamModel);

                                List<CriteriaModel> criteriaModels = new ArrayList<>();
                                criteriaModels.add(criteriaModel);
                                FeedModel feedModel = FeedComposer.getInstance().initCriteriaFeed(criteriaModels, null, null);

                                // The feeds handed out carry no _id.
                                feedModel.set_id(null);
                                sortedFeedModelsSuppouse.put(valueInt, feedModel);
                            } else if (TagType.getType(tag) == TagType.defaultForCampaign) {
                                Logger.log("vbplat NEED THIS CAMPAGN feedtemplate tag=" + tag + " name=" + streamModel.getName());

                                mover++;
                                String valueStr = TagType.getValue(tag);
                                Logger.log("vbplat NEED THIS CAMPAGN feedtemplate valueStr=" + valueStr);
                                // A later entry with the same campaign value replaces an earlier
                                // one. Templates are scanned after streams, so a template wins any
                                // clash.
                                campaigns.put(valueStr, streamModel);

                                CriteriaModel criteriaModel = CriteriaModels.criteriaFromStream(streamModel);

                                List<CriteriaModel> criteriaModels = new ArrayList<>();
                                criteriaModels.add(criteriaModel);
                                FeedModel feedModel = FeedComposer.getInstance().initCriteriaFeed(criteriaModels, null, null);

                                feedModel.set_id(null);
                                campaignsFeedModels.put(valueStr, feedModel);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            if (feedTemplateModels != null) {
                for (FeedTemplateModel feedTemplateModel : feedTemplateModels) {
                    // Adds the enabled subset of the template's criteria ids to its selected ids.
                    // This changes the held template object itself, and it happens on every build.
                    feedTemplateModel.getSelectedCriteriaIds().addAll(CriteriasComposer.getInstance().filterOnlyEnabled(feedTemplateModel.getCriteriaIds()));
                    List<String> tags = feedTemplateModel.getTags();
                    for (String tag : tags) {
                        Logger.log("vbplat tag=" + tag);
                        try {
                            if (TagType.getType(tag) == TagType.defaultOnInstall) {
                                Logger.log("vbplat NEED THIS feedtemplate tag=" + tag + " name=" + feedTemplateModel.getName());

                                mover++;
                                String valueStr = TagType.getValue(tag);

                                int valueInt = Integer.parseInt(valueStr) * 1000 + mover;
                                Logger.log("vbplat NEED THIS feedtemplate valueInt=" + valueInt);

                                String searchPhrase = null;
                                for (String criteriaId : feedTemplateModel.getSelectedCriteriaIds()) {
                                    CriteriaModel criteriaModel = CriteriasComposer.getInstance().getCriteria(criteriaId);
                                    if (searchPhrase == null) {
                                        searchPhrase = CriteriasComposer.getInstance().getSearchValue(criteriaModel);
                                    }
                                }

                                // Template feeds are built from the template id alone; the
                                // criteria looked up above are not passed in.
                                FeedModel feedModel = FeedComposer.getInstance().initFeedTemplateFeed(feedTemplateModel.getId(), null);
                                feedModel.set_id(null);
                                sortedFeedModelsSuppouse.put(valueInt, feedModel);
                            } else if (TagType.getType(tag) == TagType.defaultForCampaign) {
                                Logger.log("vbplat NEED THIS CAMPAGN feedtemplate tag=" + tag + " name=" + feedTemplateModel.getName());

                                mover++;
                                String valueStr = TagType.getValue(tag);
                                Logger.log("vbplat NEED THIS CAMPAGN feedtemplate valueStr=" + valueStr);
                                campaigns.put(valueStr, feedTemplateModel);

                                FeedModel feedModel = FeedComposer.getInstance().initFeedTemplateFeed(feedTemplateModel.getId(), null);
                                feedModel.set_id(null);
                                campaignsFeedModels.put(valueStr, feedModel);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            for (Map.Entry<String, Object> entry : campaigns.entrySet()) {
                if (entry.getValue() instanceof StreamModel) {
                    StreamModel streamModel = (StreamModel) entry.getValue();
                    Logger.log("vbplat campaigns streamModel=" + streamModel.getName() + " campaign=" + entry.getKey());
                } else if (entry.getValue() instanceof FeedTemplateModel) {
                    FeedTemplateModel feedTemplateModel = (FeedTemplateModel) entry.getValue();
                    Logger.log("vbplat sortedFeedsSuppouse feedTemplateModel=" + feedTemplateModel.getName() + " campaign=" + entry.getKey());
                }
            }

            SettingsProvider.getInstance().getBroadcastedReferrer();

            Logger.log("vbplat go for templates");

            // A null handler lets the build run without any callback.
            if (sortedFeedsSuppouseDataHandler != null) {
                    sortedFeedsSuppouseDataHandler.haveSortedFeedsSuppouse(sortedFeedModelsSuppouse, null);
            }
        }
    }

}
