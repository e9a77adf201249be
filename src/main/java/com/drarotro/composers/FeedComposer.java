/*
 * Keeps the app's feed catalogue and, for each feed, the paged query, the grid items, the article
 * ids and the tab items the feed screens read. Feeds come from the local database or the remote
 * API and are registered in several id-keyed maps. commitDisplayFeedListChanges then derives the
 * tab and drawer lists from those maps. EventBus events for switching feeds, loading the next page
 * or refreshing reset or advance a feed's ApiQuery and send it through RemoteService. The response
 * is parsed in the background, renderFeedItems rebuilds the feed's items from the database, and a
 * HaveComposedFeedEvent is posted. One registered instance holds all of this state, and init must
 * supply a Context before any path that reads resources or shows a toast.
 */
package com.drarotro.composers;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.api.ApiPage;
import com.drarotro.composers.api.ApiQuery;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.composers.db.DBService;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.enums.ArticleRenderType;
import com.drarotro.enums.FeedRenderRegion;
import com.drarotro.enums.TagType;
import com.drarotro.enums.TypeArticle;
import com.drarotro.enums.TypeFeed;
import com.drarotro.events.FeedSwitchedEvent;
import com.drarotro.events.FeedsListChangedEvent;
import com.drarotro.events.FeedsWasUpdatedEvent;
import com.drarotro.events.GoToFeedEvent;
import com.drarotro.events.HaveComposedFeedEvent;
import com.drarotro.events.HideDrawerEvent;
import com.drarotro.events.NeedAllFreshFeedsEvent;
import com.drarotro.events.NeedNextDataEvent;
import com.drarotro.events.NeedOneFreshFeedEvent;
import com.drarotro.events.PopBackState;
import com.drarotro.events.ProgressEvent;
import com.drarotro.events.ProgressStopEvent;
import com.drarotro.events.RefreshFromDbEvent;
import com.drarotro.events.SetNewArticlesCountEvent;
import com.drarotro.events.ShowFeedEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ArticleTabsItem;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.DateFilter;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedModels;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.Flags;
import com.drarotro.models.ParamsModel;
import com.drarotro.models.ProgressModel;
import com.drarotro.models.QueryModel;
import com.drarotro.models.StreamModel;
import com.drarotro.views.fragments.feed.FeedRenderItemModel;
import com.drarotro.views.fragments.feed.FeedTabs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.apache.commons.lang3.StringUtils;

import ru.pelraro.android.mytarget.nativeads.NativePromoAd;

/**
 * Mission of feedComposer is to compose feed items for rendering them in grid
 * view and data providing articles, watching what feed is opened
 */
public class FeedComposer {

    /**
     * Per-feed flag for cycled reloads. A feed with no entry reads as false in
     * isFeedNeedCycledReloads.
     */
    private final Map<String, Boolean> needCycledReloads = new HashMap<>();
    /**
     * Cache of sort types keyed by feed id. getFeedSortType fills it lazily from SettingsProvider,
     * and setFeedSortType writes through to both.
     */
    private final Map<String, ApiPage.SortType> feedSorts = new HashMap<>();
    /**
     * Per-feed sort direction read by getFeedSortDir, which falls back to DESC for feeds with no
     * entry.
     */
    private final Map<String, ApiPage.SortDir> feedSortsDir = new HashMap<>();

    /**
     * Grid items per feed id, in display order: an optional criteria block, the switcher, one item
     * per article, then an optional banner. Rendering page 0 empties the list, and later pages
     * append to it.
     */
    private final Map<String, List<FeedRenderItemModel>> composedFeedItems = new HashMap<>();
    private final Map<String, List<String>> recentFeedArticles = new HashMap<>();
    private final Map<String, List<String>> popular10FeedArticles = new HashMap<>();
    /**
     * Article ids already placed in each feed's item list. Later pages check against it to drop
     * repeated articles, and getYoutubeIdsFromFeed walks it in order.
     */
    private final Map<String, List<String>> composedFeedArticles = new HashMap<>();
    /**
     * The flattened tab sequence of each feed. An article adds one tab, or one per gallery image,
     * and each tab records the id of the tab before it.
     */
    private final Map<String, LinkedList<ArticleTabsItem>> composedFeedTabsItems = new HashMap<>();
    /**
     * Maps a stream name to the id of a feed whose criteria carry that stream tag.
     * populateExistingStreamNamesList rebuilds it.
     */
    private final HashMap<String, String> existInFeedsStreams = new HashMap<>();
    /**
     * The live paged query of each feed. Switching, paging, resets and rendering all mutate or
     * read this same object, so a change made here shows up in every later render of that feed.
     */
    private final Map<String, ApiQuery> composedFeedApiQueries = new HashMap<>();
    /**
     * App-built feeds (ALL and MARK) keyed by id. They are kept apart from the regular feeds.
     */
    private LinkedHashMap<String, FeedModel> feedsListApp = new LinkedHashMap<>();
    /**
     * Feeds registered by initRegularDbFeed, in insertion order. The ALL feed's feed ids and the
     * tab order are computed from these keys.
     */
    private LinkedHashMap<String, FeedModel> feedsListRegular = new LinkedHashMap<>();
    /**
     * Every feed known to the composer, including the criteria and template feeds built by
     * showFeed. Those are not added to the regular or app maps.
     */
    private LinkedHashMap<String, FeedModel> feedsListAll = new LinkedHashMap<>();
    /**
     * Tab order computed by commitDisplayFeedListChanges: ALL first when it qualifies, then
     * regular feeds in saved order, then MARK if it renders in tabs.
     */
    private LinkedHashMap<String, FeedModel> feedsListTabs = new LinkedHashMap<>();
    /**
     * Feeds that render in the drawer but not in tabs. It is rebuilt on each
     * commitDisplayFeedListChanges.
     */
    private LinkedHashMap<String, FeedModel> feedsListDrawer = new LinkedHashMap<>();

    /**
     * Set by init and used for string resources, progress text and toasts. Those paths throw if
     * init has not run.
     */
    private Context context;

    //singleton things
    private static FeedComposer feedComposer;

    /**
     * Registering on the default bus is what routes the onEvent methods below. getInstance is the
     * only caller, so registration happens once.
     */
    private FeedComposer() {
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards. All maps
     * in this class are therefore shared by every caller.
     */
    public static FeedComposer getInstance() {
        if (feedComposer == null) {
            feedComposer = new FeedComposer();
        }
        return feedComposer;
    }

    //singleton section ends

    public void init(Context context) {
        // Used by initMarkFeed, initAllFeed, sendApiQueryRequest and the toasts in deleteFeed and
        // addFeedToTabs.
        this.context = context;
    }

    /**
     * Builds a feed id from criteria. It concatenates each model's tags, then the model's id, then
     * every criteria id, and returns the CRC32 of the result as a decimal string. Equal inputs in
     * the same order give the same id, so initCriteriaFeed reuses the entry for repeated criteria.
     * The same criteria in a different order give a different id. Null lists are skipped.
     */
    public static String feedIdFromCriterias(List<CriteriaModel> criteriaModels, List<String> criteriaIds) {
        String critsTagsStr = "";
        if (criteriaModels != null) {
            for (CriteriaModel criteriaModel : criteriaModels) {
                if (criteriaModel.getTags() != null && criteriaModel.getTags().size() > 0) {
                    critsTagsStr = critsTagsStr + TextUtils.join("", criteriaModel.getTags());
                }
                if (criteriaModel.getId() != null && criteriaModel.getId().length() > 0) {
                    critsTagsStr = critsTagsStr + criteriaModel.getId();
                }
            }
        }
        if (criteriaIds != null) {
            for (String criteriaId : criteriaIds) {
                critsTagsStr = critsTagsStr + criteriaId;
            }
        }
        // String.getBytes() uses the platform default charset, so non-ASCII tags hash according to
        // it.
        byte bytes[] = critsTagsStr.toString().getBytes();
        Checksum checksum = new CRC32();
        checksum.update(bytes, 0, bytes.length);
        // CRC32 yields an unsigned 32-bit value in a long, so the id is a non-negative number
        // below 4294967296.
        long checksumValue = checksum.getValue();
        return "" + checksumValue;
    }

    public void setFeedNeedCycledReloads(String feedId, boolean needCycledReload) {
        needCycledReloads.put(feedId, needCycledReload);
    }

    /**
     * A missing key returns false instead of unboxing a null Boolean.
     */
    public boolean isFeedNeedCycledReloads(String feedId) {
        return needCycledReloads.get(feedId) != null ? needCycledReloads.get(feedId) : false;
    }

    public void setFeedSortDir(String feedId, ApiPage.SortDir sortDir) {
        feedSortsDir.put(feedId, sortDir);
    }

    /**
     * DESC is the default when no direction was stored. resetApiQuery sets DESC on the page
     * directly and does not consult this map.
     */
    public ApiPage.SortDir getFeedSortDir(String feedId) {
        ApiPage.SortDir sortDir = ApiPage.SortDir.DESC;

        if (feedSortsDir.get(feedId) != null) {
            sortDir = feedSortsDir.get(feedId);
        }
        return sortDir;
    }

    /**
     * Persists the choice in SettingsProvider and updates the cache, so the two agree after this
     * call.
     */
    public void setFeedSortType(String feedId, ApiPage.SortType sortType) {
        SettingsProvider.getInstance().setSortType(feedId, sortType);
        feedSorts.put(feedId, sortType);
    }

    /**
     * The settings value is read only on the first lookup for a feed. After that the cache answers
     * until setFeedSortType or populateSortTypes overwrites it.
     */
    public ApiPage.SortType getFeedSortType(String feedId) {
        //get from settings provider
        if (feedSorts.get(feedId) == null) {
            feedSorts.put(feedId, SettingsProvider.getInstance().getSortType(feedId));
        }
        ApiPage.SortType sortType = feedSorts.get(feedId);
        return sortType;
    }

    /**
     * Overwrites the cache for every feed in feedsListAll with the persisted sort types.
     * commitDisplayFeedListChanges calls it at its end.
     */
    public void populateSortTypes() {
        for (Map.Entry<String, FeedModel> entry : feedsListAll.entrySet()) {
            feedSorts.put(entry.getValue().get_id(), SettingsProvider.getInstance().getSortType(entry.getValue().get_id()));
        }
    }

    /**
     * Handles a feed switch. The feed's stored query is reset to page 0 with its current sort, and
     * a one-feed request is sent, which ends in a HaveComposedFeedEvent for that feed on success
     * or failure. The feed id must have a stored query, because resetApiQuery dereferences it.
     */
    public void onEvent(FeedSwitchedEvent feedSwitchedEvent) {
        Logger.log("fortad feedId=" + feedSwitchedEvent.getFeedId());

        String feedId = feedSwitchedEvent.getFeedId();
        FeedModel feedModel = getFeedModelById(feedId);

        ApiQuery apiQuery = getCurrentApiQuery(feedId);

        // Because the reset puts the query on page 0, the render after the response clears the
        // feed's old items first.
        resetApiQuery(apiQuery, feedId);
        Logger.log("oarqjmf reset API query, curretn = " + apiQuery.getQid());

        List<FeedModel> feedModels = new ArrayList<>();
        feedModels.add(feedModel);
        getSomeFeedsQueryApiCall(feedModels, false, false);

    }

    /**
     * Returns the live map, not a copy, so callers see later renders as they happen.
     */
    public Map<String, List<FeedRenderItemModel>> getComposedFeedItems() {
        return composedFeedItems;
    }

    /**
     * Loads the next page of a feed. Only feeds in feedsListAll that have a stored query are
     * handled, and other ids are ignored. Online, the query is sent and rendered when it returns.
     * Offline, the feed is rendered at once from the database for the advanced page. Either way a
     * HaveComposedFeedEvent follows.
     */
    public void onEvent(NeedNextDataEvent event) {
        final String feedId = event.getFeedId();
        Logger.log("jajajof NeedNextDataEvent");
        if (feedsListAll.containsKey(feedId)) {
            final ApiQuery apiQuery = composedFeedApiQueries.get(feedId);
            if (apiQuery != null) {
                // Once the end is reached, the page number stays where it is, so the same page is
                // requested and rendered again.
                if (!apiQuery.isEndReached()) {
                    apiQuery.getApiPage().setPage(apiQuery.getApiPage().getPage() + 1);
                    // Later pages use 40 items, against the 10 that resetApiQuery sets for page 0.
                    // After a reset and one NeedNextDataEvent, the query is on page 1 with size
                    // 40.
                    apiQuery.getApiPage().setSize(40);
                }
                final List<ApiQuery> apiQueries = new ArrayList<>();
                apiQueries.add(apiQuery);
                Logger.log("jajajof apiQuery=" + apiQuery.getQid());
                // In offline mode no request is made. The render reads whatever the database
                // already holds for the advanced page.
                if (!SettingsProvider.getInstance().isOffLineMode()) {
                    sendApiQueryRequest(apiQueries, false, false, false, new HaveApiResults() {
                        @Override
                        public void onApiResultOk() {
                            // Rendering comes before the event, so listeners that read
                            // composedFeedItems find the new items.
                            dataRefreshed(apiQueries, "onApiResultOk !isOffLineMode sendApiQueryRequest NeedNextDataEvent");

                            HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
                            haveComposedFeedEvent.setFeedId(feedId);
                            Logger.log("gorad getComposedFeedTabsItems().get(feedId).size()=" + getComposedFeedTabsItems().get(feedId).size());
                            EventBus.getDefault().post(haveComposedFeedEvent);


                        }

                        @Override
                        public void onApiResultFail() {
                            dataRefreshed(apiQueries, "onApiResultFail  !isOffLineMode sendApiQueryRequest NeedNextDataEvent");

                            HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
                            haveComposedFeedEvent.setFeedId(feedId);
                            EventBus.getDefault().post(haveComposedFeedEvent);

                        }
                    });
                } else {
                    // The same render-then-notify order as the online path, without a request.
                    dataRefreshed(apiQueries, "onApiResultFail  isOffLineMode NeedNextDataEvent");

                    HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
                    haveComposedFeedEvent.setFeedId(feedId);
                    EventBus.getDefault().post(haveComposedFeedEvent);
                }
            }
        }
    }

    /**
     * Returns null for ids not in feedsListAll. Several callers dereference the result directly,
     * so they need a known id.
     */
    @Nullable
    public FeedModel getFeedModelById(String feedId) {
        FeedModel feedModel = feedsListAll.get(feedId);
        return feedModel;
    }

    public void prepareInitialFeedItems(final String feedId) {
        Logger.log("gorad");

    }

    /**
     * Rebuilds the catalogue from the database. Regular feeds are registered first, then the app
     * feeds, then the tab and drawer lists are derived.
     */
    public void initFromDb() {
        Logger.log("stayu");
        List<FeedModel> feedModels = DBService.getInstance().getFeedsList();
        for (FeedModel feedModel : feedModels) {
            initRegularDbFeed(feedModel);
        }
        // This must follow the loop: initAllFeed copies the keys of feedsListRegular into ALL's
        // query, so feeds registered later would be missing from it.
        initMarkFeed();
        initAllFeed();
        // Derives tabs and drawer from the maps just filled and posts the list-changed events.
        commitDisplayFeedListChanges();

    }

    /**
     * Renders every tab feed from the database at its query's current page. No request is sent and
     * no event is posted.
     */
    public void renderFromDb() {
        Logger.log("stayu");

        //compose articles for every tab feed
        for (Map.Entry<String, FeedModel> feedEntry : feedsListTabs.entrySet()) {
            Logger.log("stayu feed=" + feedEntry.getValue().getName());
            String feedId = feedEntry.getValue().get_id();

            // The query's page decides whether the feed's items are cleared (page 0) or appended
            // to.
            renderFeedItems(feedId);
        }

    }

    /**
     * Going offline and a tapped notification ask for this: every tab's feed is rendered again
     * from the local database, from its first page, with no request.
     */
    public void onEvent(RefreshFromDbEvent event) {
        // Iterating over a copy of the keys keeps the loop valid if a listener of the posted
        // events changes the tab map.
        for (String feedId : new ArrayList<>(feedsListTabs.keySet())) {
            reRenderFeed(feedId);
        }
    }

    /**
     * Reloads a single feed from page 0. The feed id must be known and must have a stored query,
     * since both are dereferenced.
     */
    public void onEvent(NeedOneFreshFeedEvent event) {
        //render one feed
        FeedModel feedModel = getFeedModelById(event.getFeedId());
        ApiQuery apiQuery = composedFeedApiQueries.get(event.getFeedId());
        resetApiQuery(apiQuery, feedModel.get_id());
        final List<FeedModel> feedModels = new ArrayList<>();
        feedModels.add(feedModel);

        getSomeFeedsQueryApiCall(feedModels, false, false);
    }

    /**
     * Leaves offline mode, then either refreshes the feed list before querying every feed or
     * queries straight away. skipProgressBar is passed to both remote calls.
     */
    public void onEvent(final NeedAllFreshFeedsEvent needAllFreshFeedsEvent) {
        Logger.log("gunit09");
        SettingsProvider.getInstance().setOffLineMode(false);
        final boolean skipProgressBar = needAllFreshFeedsEvent.isSkipProgressBar();
        Logger.log("bopal skipProgressBar = "+skipProgressBar);
        // When the feed list is refetched, the display lists are recommitted and
        // FeedsListChangedEvent is posted before the data queries go out.
        if (needAllFreshFeedsEvent.isNeedUpdateFeeds()) {
            getAllFeedsApiCall(new HaveFeedsApiResults() {
                @Override
                public void onApiResultOk(List<FeedModel> feedModels) {
                    // commitDisplayFeedListChanges posts its own FeedsListChangedEvent, so
                    // listeners receive this event twice on this path.
                    commitDisplayFeedListChanges();
                    Logger.log("gcmak needAllFreshFeedsEvent onOk");
                    EventBus.getDefault().post(new FeedsListChangedEvent());
                    getAllQueryApiCall(skipProgressBar);
                }

                @Override
                public void onApiResultFail() {
                    // An empty query list makes dataRefreshed render nothing, and no data request
                    // or ProgressStopEvent follows on this failure.
                    dataRefreshed(new ArrayList<ApiQuery>(), "getAllFeedsApiCall onApiError");
                }
            }, skipProgressBar);
        } else {
            // Without a feed-list refresh, the existing catalogue is queried as it stands.
            getAllQueryApiCall(skipProgressBar);
        }
    }

    /**
     * Fetches the feed list from the server and hands the parsed models to the callback. API
     * errors and network errors both end in onApiResultFail.
     */
    public void getAllFeedsApiCall(final HaveFeedsApiResults haveFeedsApiResults, final boolean skipProgressBar) {
        Logger.log("gunit09");
        RemoteService.getInstance().getAllFeeds(new RemoteServiceResults() {
            @Override
            public void onOk(String result) {
                Logger.log("gcmak onOk");

                // The parsed list goes to the callback only. This method itself adds nothing to
                // the feed maps.
                List<FeedModel> feedModels = JsonParser.parseAllFeedsApi(result, true, true);
                haveFeedsApiResults.onApiResultOk(feedModels);
            }

            @Override
            public void onApiError(String result) {
                Logger.log("hht9 FeedComposer getAllFeedsApiCall onApiError ");
                haveFeedsApiResults.onApiResultFail();
            }

            @Override
            public void onNetworkError(String result) {
                Logger.log("hht9 FeedComposer onNetworkError onApiError ");
                haveFeedsApiResults.onApiResultFail();
            }
        }, skipProgressBar);
    }

    /**
     * Ids of feedsListAll entries whose type is REGULAR, in the map's insertion order.
     */
    public List<String> getOnlyRegularFids() {
        List<String> feedsRegular = new ArrayList<>();
        for (Map.Entry<String, FeedModel> feedEntry : feedsListAll.entrySet()) {
            if (feedEntry.getValue().getType() == FeedModel.Type.REGULAR) {
                feedsRegular.add(feedEntry.getValue().get_id());
            }
        }
        return feedsRegular;
    }

    /**
     * Builds one batch request for all data. It holds each regular feed's paging query reset to
     * page 0, a COUNT query for each feed whose type is countable, and the same pair for ALL. Both
     * outcomes render every affected feed, post one HaveComposedFeedEvent per matching feed and
     * query, and end with ProgressStopEvent.
     */
    public void getAllQueryApiCall(final boolean skipProgressBar) {
        String curFeedId = SettingsProvider.getInstance().getSelectedFeedId();
        final List<ApiQuery> apiQueries = new ArrayList<>();

        // The loop covers regular feeds only. MARK and criteria feeds are not in feedsListRegular
        // and get no query here.
        for (Map.Entry<String, FeedModel> feedEntry : feedsListRegular.entrySet()) {
            String feedId = feedEntry.getValue().get_id();
            FeedModel feedModel = getFeedModelById(feedId);
            Logger.log("oarqjmf feedModel=" + feedModel.getName());
            ApiQuery apiQuery = composedFeedApiQueries.get(feedId);
            Logger.log("oarqjmf apiQuery=" + apiQuery);
            // Feeds without a stored query are still given a COUNT query below.
            if (apiQuery != null) {
                resetApiQuery(apiQuery, feedId);
                apiQueries.add(apiQuery);
            }

            // A COUNT query is a fresh ApiQuery that shares the feed's QueryModel, so responses to
            // it map back to the same feed.
            if (FeedModel.countableTypes.contains(feedModel.getType())) {
                boolean resetDate = false;
                // Only the feed currently selected in settings asks the server to reset its date.
                // With selected id "ALL", every regular feed's count query has resetDate false and
                // only ALL's is true.
                if (curFeedId != null && feedId.equals(curFeedId)) {
                    resetDate = true;
                }
                ApiQuery apiQueryCount = initApiQuery(feedModel, ApiQuery.SearchType.COUNT, resetDate);
                if (apiQueryCount != null) {
                    apiQueries.add(apiQueryCount);
                }
            }

        }

        // The ALL feed is keyed by its enum name, as initAllFeed stores it.
        String feedIdAll = FeedModel.Type.ALL.name();

        //handle all feed query
        ApiQuery apiQueryAll = composedFeedApiQueries.get(feedIdAll);
        resetApiQuery(apiQueryAll, feedIdAll);
        if (apiQueryAll != null) {
            apiQueries.add(apiQueryAll);
        }
        // The same selected-feed rule as for regular feeds, applied to ALL.
        boolean resetDateAll = false;
        if (curFeedId != null && feedIdAll.equals(curFeedId)) {
            resetDateAll = true;
        }
        FeedModel feedModelAll = getFeedModelById(feedIdAll);
        ApiQuery apiQueryCountAll = initApiQuery(feedModelAll, ApiQuery.SearchType.COUNT, resetDateAll);
        if (apiQueryCountAll != null) {
            apiQueries.add(apiQueryCountAll);
        }

        // isFast and needDownloadArticles are false, so this is a normal query that does not
        // download articles.
        sendApiQueryRequest(apiQueries, false, false, skipProgressBar, new HaveApiResults() {
            @Override
            public void onApiResultOk() {
                dataRefreshed(apiQueries, "getAllQueryApiCall onApiResultOk");
                for (ApiQuery apiQueryGetted : apiQueries) {
                    // Paging and COUNT queries of one feed share its QueryModel, so each matches
                    // the same feed. That feed therefore receives one event per query in the
                    // batch.
                    List<FeedModel> feedModelsToUpdate = getFeedsByQueryModel(apiQueryGetted.getQueryModel());
                    for (FeedModel feedModelToUpdate : feedModelsToUpdate) {
                        HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
                        haveComposedFeedEvent.setFeedId(feedModelToUpdate.get_id());
                        EventBus.getDefault().post(haveComposedFeedEvent);

                    }
                }
                // Posted after the feed events, on success and on failure alike.
                EventBus.getDefault().post(new ProgressStopEvent());
            }

            @Override
            public void onApiResultFail() {
                dataRefreshed(apiQueries, "getAllQueryApiCall onApiResultFail");
                for (ApiQuery apiQueryGetted : apiQueries) {
                    List<FeedModel> feedModelsToUpdate = getFeedsByQueryModel(apiQueryGetted.getQueryModel());
                    for (FeedModel feedModelToUpdate : feedModelsToUpdate) {
                        HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
                        haveComposedFeedEvent.setFeedId(feedModelToUpdate.get_id());
                        EventBus.getDefault().post(haveComposedFeedEvent);

                    }
                }
                EventBus.getDefault().post(new ProgressStopEvent());

            }
        });
    }

    /**
     * Scans every feed and keeps those whose QueryModel equals the given one, in map order. A
     * model that belongs to no feed gives an empty list.
     */
    public List<FeedModel> getFeedsByQueryModel(QueryModel queryModel) {
        Logger.log("goaoads");
        List<FeedModel> feedModels = new ArrayList<>();
        for (Map.Entry<String, FeedModel> entry : getFeedsListAll().entrySet()) {
            Logger.log("goaoads entry.getValue().getName=" + entry.getValue().getName());
            // Every ApiQuery built here holds its feed's own QueryModel object, so the comparison
            // matches at least that feed.
            if (entry.getValue().getQuery().equals(queryModel)) {
                Logger.log("goaoads MMMMY");
                feedModels.add(entry.getValue());
            }
        }
        return feedModels;
    }

    //assign result to feeds in feedModels
    public void getSomeFeedsQueryApiCall(final List<FeedModel> feedModels, final boolean skipProgressBar, final boolean isFast) {
        Logger.log("huerka feedModels");
        Logger.log("huerka feedModels.size()" + feedModels.size());
        // An empty list returns here, with no request and no event. feedModels is dereferenced by
        // the log line above, so a null list fails before this check.
        if (feedModels == null || feedModels.size() == 0) {
            return;
        }
        final List<ApiQuery> apiQueries = new ArrayList<>();
        for (FeedModel feedModel : feedModels) {
            if (feedModel != null) {
                Logger.log("oarqjmf feedModel=" + feedModel);
                String feedId = feedModel.get_id();
                Logger.log("oarqjmf feedModel=" + feedModel.getName() + " feedId=" + feedModel.get_id());
                ApiQuery apiQuery = composedFeedApiQueries.get(feedId);
                // The reset gives page 0, so the render that follows replaces the feed's items
                // instead of appending.
                resetApiQuery(apiQuery, feedId);
                apiQueries.add(apiQuery);
            }
        }

        // needDownloadArticles is false, so only query results are parsed.
        sendApiQueryRequest(apiQueries, isFast, false, skipProgressBar, new HaveApiResults() {
            @Override
            public void onApiResultOk() {
                dataRefreshed(apiQueries, "getAllQueryApiCall onApiResultOk");
                for (FeedModel feedModel : feedModels) {
                    // One HaveComposedFeedEvent is posted per listed feed. The failure path does
                    // the same without the null check.
                    if (feedModel != null) {
                        Logger.log("ddd9 send fortad feedModel=" + feedModel.getName() + " feedId=" + feedModel.get_id());
                        String feedId = feedModel.get_id();
                        HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
                        haveComposedFeedEvent.setFeedId(feedId);
                        EventBus.getDefault().post(haveComposedFeedEvent);
                    }
                }
            }

            @Override
            public void onApiResultFail() {
                dataRefreshed(apiQueries, "getAllQueryApiCall onApiResultFail");
                for (FeedModel feedModel : feedModels) {
                    String feedId = feedModel.get_id();
                    HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
                    haveComposedFeedEvent.setFeedId(feedId);
                    EventBus.getDefault().post(haveComposedFeedEvent);
                }

            }
        });
    }

    /**
     * Prepares offline content. New queries, not the stored ones, are built for each requested
     * feed and for ALL. Each has page 0 and page size deep, and its download page is set to that
     * same ApiPage object. needLoadImages is passed as needDownloadArticles. Nothing is rendered
     * here, and the outcome goes to the caller's callback.
     */
    public void downloadFeedsQueryApiCall(List<String> feedIds, int deep, final boolean skipProgressBar, final boolean needLoadImages, final HaveApiResults haveApiResults) {
        // Leaves offline mode before downloading. The meaning of the second argument lies inside
        // SettingsProvider.
        SettingsProvider.getInstance().setOffLineMode(false, true);
        Logger.log("lift9");
        List<ApiQuery> apiQueries = new ArrayList<>();
        for (String feedId : feedIds) {
            FeedModel feedModel = getFeedModelById(feedId);
            // Unknown feed ids yield a null query from initApiQuery and are skipped. With deep =
            // 50, each query asks for page 0 with 50 items.
            ApiQuery apiQueryRecent = initApiQuery(feedModel, null, false);
            if (apiQueryRecent != null) {
                ApiPage apiPageDownloadRecent = apiQueryRecent.getApiPage();
                // This overrides the size of 10 that initApiQuery's reset applied.
                apiPageDownloadRecent.setSize(deep);
                apiQueryRecent.setApiPageDownload(apiPageDownloadRecent);
                apiQueries.add(apiQueryRecent);
            }

        }
        // ALL is added even when the caller did not list it.
        String feedIdAll = FeedModel.Type.ALL.name();
        FeedModel feedModelAll = getFeedModelById(feedIdAll);
        ApiQuery apiQueryAll = initApiQuery(feedModelAll, null, false);

        if (apiQueryAll != null) {
            ApiPage apiPageDownloadAll = apiQueryAll.getApiPage();
            apiPageDownloadAll.setSize(deep);
            apiQueryAll.setApiPageDownload(apiPageDownloadAll);
            apiQueries.add(apiQueryAll);
        }
        // Uses the shared send path, so parsing happens in the background and the callback runs
        // after it.
        sendApiQueryRequest(apiQueries, false, needLoadImages, skipProgressBar, haveApiResults);
    }

    /**
     * Asks the server to reset a feed's new-article date. Offline it fails at once, and with a
     * stored count of zero it succeeds at once without a request. Otherwise it sends a COUNT query
     * with resetDate true, parses the reply, and posts SetNewArticlesCountEvent before calling
     * back.
     */
    public void resetDate(final String feedId, final boolean skipProgressBar, final HaveApiResults haveApiResults) {
        Logger.log("utatpoai resetDate 1 feedId=" + feedId);
        // Offline mode reports failure without touching the network.
        if (SettingsProvider.getInstance().isOffLineMode()) {
            haveApiResults.onApiResultFail();
        } else {
            Logger.log("utatpoai resetDate 2 feedId=" + feedId);
            // A count of zero means there is nothing to reset, so success is reported without a
            // request.
            if (SettingsProvider.getInstance().getFeedCount(feedId) == 0) {
                haveApiResults.onApiResultOk();
            } else {
                Logger.log("utatpoai resetDate 3  feedId=" + feedId);
                final List<ApiQuery> apiQueries = new ArrayList<>();
                FeedModel feedModel = getFeedModelById(feedId);
                // A fresh COUNT query with resetDate set. The stored paging query is left alone.
                ApiQuery apiQuery = initApiQuery(feedModel, ApiQuery.SearchType.COUNT, true);
                if (apiQuery != null) {
                    apiQueries.add(apiQuery);
                }
                RemoteService.getInstance().resetDate(new RemoteServiceResults() {
                    @Override
                    public void onOk(String result) {
                        Logger.log("utatpoai OK feedId=" + feedId);
                        // The response is parsed directly in this callback, not in a background
                        // task as sendApiQueryRequest does.
                        JsonParser.parseAllQueryResult(apiQueries, result, false);

                        SetNewArticlesCountEvent setNewArticlesCountEvent = new SetNewArticlesCountEvent();
                        setNewArticlesCountEvent.setFeedId(feedId);
                        // Posted before the caller's callback, so count listeners update first.
                        EventBus.getDefault().post(setNewArticlesCountEvent);

                        haveApiResults.onApiResultOk();

                    }

                    @Override
                    public void onApiError(String result) {
                        Logger.log("notreset onApiError feedId=" + feedId);
                        haveApiResults.onApiResultFail();
                    }

                    @Override
                    public void onNetworkError(String result) {
                        Logger.log("notreset onApiError feedId=" + feedId);
                        haveApiResults.onApiResultFail();
                    }
                }, apiQueries, skipProgressBar);
            }
        }
    }



    /**
     * The common send path. On success it optionally posts a progress start, parses the response
     * into the given queries on a pool thread, then stops the progress and calls onApiResultOk.
     * API and network errors call onApiResultFail at once, without parsing or progress events.
     */
    void sendApiQueryRequest(final List<ApiQuery> apiQueries, final boolean isFast, final boolean needDownloadArticles, final boolean skipProgressBar, final HaveApiResults haveApiResults) {
        Logger.log("lift9");
        RemoteService.getInstance().getQuery(new RemoteServiceResults() {
            @Override
            public void onOk(String result) {
                Logger.log("lift9 getQuery onOk");
                // The same ProgressModel goes into the start and stop events, so listeners can
                // pair them.
                final ProgressModel progressModel = new ProgressModel();
                // A visible progress needs context, so init must have run before a request that
                // shows one.
                if (!skipProgressBar) {
                    progressModel.setType(ProgressModel.Type.SIMPLE);
                    progressModel.setWhat(context.getString(R.string.feeds_composer_processing_articles));
                    ProgressEvent progressEvent = new ProgressEvent();
                    progressEvent.setNeedStart(true);
                    progressEvent.setProgressModel(progressModel);
                    EventBus.getDefault().post(progressEvent);
                }

                // parse the response off the main thread
                new AsyncTask<Void, Void, Void>() {
                    private boolean wasCanceled = false;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(final Void... arg0) {
                        Logger.log("lift9 start parseAllQueryResult");
                        // Parsing fills the database and query state used by renderFeedItems. That
                        // is why callbacks render only after this step.
                        JsonParser.parseAllQueryResult(apiQueries, result, needDownloadArticles);
                        return null;
                    }

                    // onPostExecute runs on the main thread, so the onApiResultOk work (rendering
                    // and event posts) runs there.
                    @Override
                    protected void onPostExecute(final Void result) {
                        Logger.log("hht9 cancelAllRequestsEvent feedComposer");
                        if (!skipProgressBar) {

                            ProgressEvent progressEvent = new ProgressEvent();
                            progressEvent.setNeedStop(true);
                            progressEvent.setProgressModel(progressModel);
                            EventBus.getDefault().post(progressEvent);
                        }
                        if (!wasCanceled) {
                            Logger.log("lift9 onApiResultOk");
                            haveApiResults.onApiResultOk();
                        } else {
                            Logger.log("hht9 wasCanceled!!!!");
                        }


                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onApiError(String result) {

                // No parse happens on failure. Callers still render from what the database already
                // holds.
                haveApiResults.onApiResultFail();
            }

            @Override
            public void onNetworkError(String result) {
                haveApiResults.onApiResultFail();
            }
        }, apiQueries, skipProgressBar, isFast);
    }

    /**
     * Turns queries into the set of feeds they serve and renders each feed once. The set removes
     * duplicates when a feed's paging and COUNT queries are both in the list. A query that throws
     * during lookup, for example a null entry, is logged and skipped. whois is only logged.
     */
    private void dataRefreshed(List<ApiQuery> apiQueries, String whois) {
        Logger.log("stwo whois=" + whois);
        // A HashSet, so the render order of feeds is unspecified.
        Set<String> touchedFeeds = new HashSet<>();
        for (ApiQuery apiQuery : apiQueries) {
            try {
                List<FeedModel> feedModels = getFeedsByQueryModel(apiQuery.getQueryModel());
                for (FeedModel feedModel : feedModels) {
                    touchedFeeds.add(feedModel.get_id());
                }
            } catch (Exception e) {
                Logger.log("stwo Errpr e=" + e.getMessage());
            }

        }
        // Rendering reads each feed's stored query, not the queries passed in.
        for (String feedId : touchedFeeds) {
            renderFeedItems(feedId);
        }
    }

    /**
     * Rebuilds or extends a feed's grid items from the database. Page 0 clears the items, ids and
     * tabs first. The criteria block and the switcher are then prepended when they apply. Each
     * article id from the database for the current page becomes one item with its render type and
     * tab ids. A banner may close the page. The feed must exist in feedsListAll, since its model
     * is dereferenced.
     */
    public void renderFeedItems(final String feedId) {
        ApiQuery apiQuery = composedFeedApiQueries.get(feedId);
        final List<String> articleIdsToWarmCache = new ArrayList<>();
        if (apiQuery != null) {
            Logger.log("oarqjmf" + " feedId=" + feedId + " apiQuery=" + apiQuery.getQid() + " page=" + apiQuery.getApiPage().getPage());
            // Page 0 means a fresh render, so the three per-feed collections are emptied in place
            // and holders of those lists see them empty.
            if (apiQuery.getApiPage() != null && apiQuery.getApiPage().getPage() == 0) {
                Logger.log("oarqjmf" + " feedId=" + feedId + " clear!!!");
                clearComposedFeedItems(feedId);
                clearComposedFeedArticles(feedId);
                clearComposedFeedTabsItems(feedId);
            }
        }
        List<FeedRenderItemModel> feedRenderItems = composedFeedItems.get(feedId);
        List<String> feedRenderArticles = composedFeedArticles.get(feedId);
        LinkedList<ArticleTabsItem> feedArticleTabsItems = composedFeedTabsItems.get(feedId);
        // A feed rendered for the first time has no lists yet, so empty ones are created and read
        // back.
        if (feedRenderItems == null) {
            clearComposedFeedItems(feedId);
            feedRenderItems = composedFeedItems.get(feedId);
        }
        if (feedRenderArticles == null) {
            clearComposedFeedArticles(feedId);
            feedRenderArticles = composedFeedArticles.get(feedId);
        }
        // The tab list is only created here. parseArticleForTabItems looks it up again in the map.
        if (feedArticleTabsItems == null) {
            clearComposedFeedTabsItems(feedId);
        }

        FeedModel feedModel = getFeedModelById(feedId);

        // The criteria block appears only for feeds with this flag, on page 0, and when the query
        // has more than one criteria id or more than one inline criteria. Two criteria ids add the
        // block. One id plus one inline criteria does not, since each count is 1.
        if (feedModel.istRenderStreamsListBlock()) {
            if (apiQuery != null && apiQuery.getApiPage() != null && apiQuery.getApiPage().getPage() == 0) {
                if (
                        (apiQuery.getQueryModel().getCriteriaIds() != null && apiQuery.getQueryModel().getCriteriaIds().size() > 1) ||
                                (apiQuery.getQueryModel().getCriterias() != null && apiQuery.getQueryModel().getCriterias().size() > 1)
                        ) {
                    FeedRenderItemModel feedRenderItemModelCriterias = new FeedRenderItemModel();
                    feedRenderItemModelCriterias.setTypeFeed(TypeFeed.FEED_CRITERIAS);
                    feedRenderItemModelCriterias.setFeedId(feedId);
                    feedRenderItems.add(feedRenderItemModelCriterias);
                }
            }
        }
        // The first page starts with the switcher between date and popularity order.
        if (apiQuery != null && apiQuery.getApiPage() != null && apiQuery.getApiPage().getPage() == 0) {
            FeedRenderItemModel feedRenderItemModelSwitcher = new FeedRenderItemModel();
            feedRenderItemModelSwitcher.setTypeFeed(TypeFeed.SWITCHER);
            feedRenderItemModelSwitcher.setFeedId(feedId);
            feedRenderItems.add(feedRenderItemModelSwitcher);
        }

        //push recent articles
        Logger.log("stayu start getting articleIdsRecent");
        // The database chooses which article ids belong to the query's current page and sort.
        List<String> articleIdsRecent = DBService.getInstance().getArticlesFromFeed(apiQuery, false);
        List<String> articleIdsRecentDedublicated = new ArrayList<>();
        // Only later pages are checked against ids already shown. Ids already present are dropped
        // while the drop count is at most size − 5. With 8 ids all already shown, the first 4 are
        // dropped and the last 4 are kept. With fewer than 5 ids nothing is dropped, because the
        // threshold is negative.
        if (apiQuery != null && apiQuery.getApiPage() != null && apiQuery.getApiPage().getPage() != 0) {
            Logger.log("stayu dedublicate articles!!!");
            int foundedDublicates = 0;
            for (String articleId : articleIdsRecent) {
                if (feedRenderArticles.contains(articleId) && foundedDublicates <= articleIdsRecent.size() - 5) {
                    foundedDublicates++;
                    Logger.log("stayu FOUND DUBLICATE!!!");
                } else {
                    Logger.log("stayu FOUND NOT DUBLICATE!!!");
                    articleIdsRecentDedublicated.add(articleId);
                }

                Logger.log("stayu FOUND foundedDublicates=" + foundedDublicates);

            }
            // The filtered list replaces the database list for the rest of the render.
            articleIdsRecent = articleIdsRecentDedublicated;
        }

        Logger.log("stayu articleIdsRecent=" + StringUtils.join(articleIdsRecent, ","));
        // Each id produces one grid item, appended after any header items.
        for (String articleId : articleIdsRecent) {
            articleIdsToWarmCache.add(articleId);
            FeedRenderItemModel feedRenderItemModel = new FeedRenderItemModel();
            ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "FeedComposer renderFeedItems");
            // Sets the item's feed type, article type and extended flag from user settings or
            // article tags.
            handleRenderType(articleModel, feedId, feedRenderItemModel);

            feedRenderItemModel.getArticleModels().add(articleModel);
           // Unprocessed articles are handed to the post-processor before their tabs are built,
           // since tab building reads the article's render type.
           if (!articleModel.isProcessed()) {
                Logger.log("dgdg articlePostProcessor articleId=" + articleId);
                ArticlesComposer.getInstance().articlePostProcessor(articleId);
           }
            // Appends this article's tabs to the feed's tab sequence and stores the new tab ids on
            // the item, so a tap can open the matching tab.
            LinkedList<String> tabIds = parseArticleForTabItems(articleId, feedId, FeedRenderRegion.MAIN_SCROLL);
            feedRenderItemModel.getArticleTabsIds().add(tabIds);
            feedRenderArticles.add(articleId);
            feedRenderItems.add(feedRenderItemModel);

            // Each pass sends the whole list of ids collected so far to both caches.
            HighlightComposer.getInstance().warmCache(feedId, articleIdsToWarmCache);
            ImagesComposer.getInstance().warmCache(articleIdsToWarmCache);

            Logger.log("gorad getComposedFeedTabsItems().get(feedId).size()=" + getComposedFeedTabsItems().get(feedId).size());
        }

        // A page of articles ends with a native ad when the ad pool holds one.
        NativePromoAd nativePromoAd = articleIdsRecent.isEmpty() ? null : BannersComposer.getInstance().getBanner();
        // A page with no articles does not ask BannersComposer at all, so no banner is added after
        // an empty page.
        if (nativePromoAd != null) {
            FeedRenderItemModel feedRenderItemModelBanner = new FeedRenderItemModel();
            feedRenderItemModelBanner.setTypeFeed(TypeFeed.BANNER_NATIVE);
            feedRenderItemModelBanner.setNativePromoAd(nativePromoAd);
            feedRenderItems.add(feedRenderItemModelBanner);
        }
    }

    /**
     * full rerender of the feed
     * */
    public void reRenderFeed(final String feedId) {
        // Resets the stored query to page 0 and renders from the database without a request, then
        // notifies listeners. The feed id must be known and must have a stored query.
        FeedModel feedModel = getFeedModelById(feedId);
        ApiQuery apiQuery = composedFeedApiQueries.get(feedId);
        resetApiQuery(apiQuery, feedModel.get_id());
        final List<ApiQuery> apiQueries = new ArrayList<>();
        apiQueries.add(apiQuery);
        dataRefreshed(apiQueries, "getAllQueryApiCall onApiResultOk");
        HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
        haveComposedFeedEvent.setFeedId(feedId);
        EventBus.getDefault().post(haveComposedFeedEvent);
    }

    /**
     * Picks how an article item renders. The user's per-feed setting wins, with the article type
     * fixed to snippetExtended. Next comes the article's renderType tag, when it names a TypeFeed
     * constant. Otherwise snippetExtended is used. The extended flag is true when the chosen name
     * ends with "Extended", so a tag of snippetExtended yields TypeFeed.snippetExtended with
     * extended true.
     */
    private void handleRenderType(ArticleModel articleModel, String feedId, FeedRenderItemModel feedRenderItemModel) {
        String renderTypeFeedStr = null;

        if (articleModel.get_tags() != null) {
            renderTypeFeedStr = TagType.getValueByTagType(articleModel.get_tags(), TagType.renderType);
        }

        // A non-null user choice skips the tag lookup entirely.
        TypeFeed typeFeedUser = SettingsProvider.getInstance().getFeedRenderType(feedId);
        if (typeFeedUser == null) {
            TypeFeed typeFeed = null;
            // valueOf throws NullPointerException for a missing tag and IllegalArgumentException
            // for an unknown name. Both are swallowed, so typeFeed stays null and the default
            // applies.
            try {
                typeFeed = TypeFeed.valueOf(renderTypeFeedStr);
            } catch (Exception e) {

            }
            if (typeFeed != null) {
                // The tag must also name a TypeArticle constant, or valueOf throws here, outside
                // the try.
                TypeArticle typeArticle = TypeArticle.valueOf(renderTypeFeedStr);

                feedRenderItemModel.setTypeFeed(typeFeed);
                feedRenderItemModel.setTypeArticle(typeArticle);


                // The suffix check is case-sensitive, so only names ending exactly in "Extended"
                // set the flag.
                if (renderTypeFeedStr.endsWith("Extended")) {
                    feedRenderItemModel.setExtended(true);
                } else {
                    feedRenderItemModel.setExtended(false);
                }
            } else {
                //standart render type
                feedRenderItemModel.setTypeFeed(TypeFeed.snippetExtended);
                feedRenderItemModel.setTypeArticle(TypeArticle.snippetExtended);
                feedRenderItemModel.setExtended(true);


            }
        } else {
            // The user's choice sets only the feed type. The article type stays snippetExtended
            // whatever the tag says.
            feedRenderItemModel.setTypeFeed(typeFeedUser);
            feedRenderItemModel.setTypeArticle(TypeArticle.snippetExtended);
            if (typeFeedUser.name().endsWith("Extended")) {
                feedRenderItemModel.setExtended(true);
            } else {
                feedRenderItemModel.setExtended(false);
            }
        }
    }

    /**
     * Returns the zero-based index of the tab with startTabId in the feed's tab sequence. Tabs
     * [t1, t2, t3] with startTabId t3 give 2.
     */
    public Integer getArticleTabsStartPos(String startTabId, String feedId, String imageId) {
        try {
            List<ArticleTabsItem> articleTabsItems = composedFeedTabsItems.get(feedId);
            Integer position = 0;
            // A feed with no tab list throws inside the try and falls through to -1, like an id
            // that is not found.
            for (ArticleTabsItem articleTabsItem : articleTabsItems) {
                if (articleTabsItem.getId().equals(startTabId)) {
                    return position;
                }
                position++;
            }
        } catch (Exception e) {

        }
        // -1 means the tab was not found or the feed has no tabs.
        return -1;
    }

    /**
     * Builds the tabs for one article by its render type. ARTICLE gives one article tab. GALLERY
     * gives one image tab per image, or a single placeholder with an empty image id when there are
     * none. VIDEO gives one YouTube tab. Any other type gives an empty list. Every tab built in
     * one call gets the same prevArticleTabId.
     */
    public LinkedList<ArticleTabsItem> parseArticleTabItems(String articleId, String feedId, FeedRenderRegion feedRenderRegion, String prevArticleTabId) {
        LinkedList<ArticleTabsItem> articleTabsItems = new LinkedList<>();

        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");
        // The article's render type must already be set, which is why callers run the
        // post-processor on unprocessed articles first.
        if (articleModel.getArticleRenderType() == ArticleRenderType.ARTICLE) {
            ArticleTabsItem articleTabsItem = new ArticleTabsItem();
            articleTabsItem.setArticleId(articleId);
            articleTabsItem.setFeedId(feedId);

            articleTabsItem.setType(ArticleTabsItem.Type.ARTICLE);
            articleTabsItem.setFeedRenderRegion(feedRenderRegion);
            articleTabsItem.combineId();
            articleTabsItem.setPrevArticleTabId(prevArticleTabId);
            articleTabsItems.add(articleTabsItem);
        } else if (articleModel.getArticleRenderType() == ArticleRenderType.GALLERY) {
            //parse of images
            int i = 0;
            // Image positions start at 0 and each tab carries the total. Three images give tabs
            // with positions 0, 1 and 2, each with totalImages 3.
            int totalImages = ImagesComposer.getInstance().getImagesByArticleId(articleId, "FeedComposer").size();
            for (String imageId : ImagesComposer.getInstance().getImagesByArticleId(articleId, "FeedComposer")) {
                ArticleTabsItem articleTabsItem = new ArticleTabsItem();
                articleTabsItem.setArticleId(articleId);
                articleTabsItem.setFeedId(feedId);
                articleTabsItem.setTotalImages(totalImages);
                articleTabsItem.setImagePos(i);
                articleTabsItem.setImageId(imageId);
                articleTabsItem.setPrevArticleTabId(prevArticleTabId);
                articleTabsItem.setType(ArticleTabsItem.Type.IMAGE);
                articleTabsItem.setFeedRenderRegion(feedRenderRegion);
                articleTabsItem.combineId();
                articleTabsItems.add(articleTabsItem);
                i++;
            }
            // A gallery with no images still gets one tab, with position 0 and total 0, so the
            // article can be opened.
            if (i == 0) {
                // there is 0 images
                ArticleTabsItem articleTabsItem = new ArticleTabsItem();
                articleTabsItem.setArticleId(articleId);
                articleTabsItem.setFeedId(feedId);
                articleTabsItem.setTotalImages(totalImages);
                articleTabsItem.setImagePos(i);
                articleTabsItem.setImageId("");
                articleTabsItem.setPrevArticleTabId(prevArticleTabId);
                articleTabsItem.setType(ArticleTabsItem.Type.IMAGE);
                articleTabsItem.setFeedRenderRegion(feedRenderRegion);
                articleTabsItem.combineId();
                articleTabsItems.add(articleTabsItem);
            }

        } else if (articleModel.getArticleRenderType() == ArticleRenderType.VIDEO) {
            //parse of video
            ArticleTabsItem articleTabsItem = new ArticleTabsItem();
            articleTabsItem.setArticleId(articleId);
            articleTabsItem.setFeedId(feedId);
            articleTabsItem.setType(ArticleTabsItem.Type.VIDEO_YOUTUBE);
            articleTabsItem.setYoutubeId(articleModel.get_videoYoutube());
            articleTabsItem.setFeedRenderRegion(feedRenderRegion);
            articleTabsItem.setPrevArticleTabId(prevArticleTabId);
            articleTabsItem.combineId();
            articleTabsItems.add(articleTabsItem);

        }

        return articleTabsItems;
    }

    //returns tabs ids and put tabs items in composedTabItems
    public LinkedList<String> parseArticleForTabItems(String articleId, String feedId, FeedRenderRegion feedRenderRegion) {
        LinkedList<String> tabIds = new LinkedList();
        // Appends one article's tabs to the feed's existing sequence and returns their ids in
        // order. The feed's tab list must already exist, as renderFeedItems ensures.
        LinkedList<ArticleTabsItem> feedArticleTabsItems = composedFeedTabsItems.get(feedId);
        String prevArticleTabId = null;
        // New tabs link back to the last tab already in the feed. For the first article of a feed
        // the link is null.
        if (feedArticleTabsItems.size() > 0) {
            ArticleTabsItem prevArticleTabsItem = feedArticleTabsItems.get(feedArticleTabsItems.size() - 1);
            prevArticleTabId = prevArticleTabsItem.getId();
        }

        LinkedList<ArticleTabsItem> parsedArticleTabsItems = parseArticleTabItems(articleId, feedId, feedRenderRegion, prevArticleTabId);
        for (ArticleTabsItem articleTabsItem : parsedArticleTabsItems) {
            feedArticleTabsItems.add(articleTabsItem);
            tabIds.add(articleTabsItem.getId());
        }
        return tabIds;
    }

    /**
     * Gives a feed a tab sequence holding only this article. The article is post-processed if
     * needed, its tabs are built without a previous-tab link, and the feed's tab list is replaced
     * by a new list. Tabs from earlier renders are dropped, and lists held elsewhere keep their
     * old contents.
     */
    public LinkedList<String> checkIfTabsExistAndAdd(String articleId, String feedId, FeedRenderRegion feedRenderRegion) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");
        Logger.log("stiplea9 articleModel title=" + articleModel.getTitle());
        Logger.log("stiplea9 articleModel get_id=" + articleModel.get_id());
        if (!articleModel.isProcessed()) {
            ArticlesComposer.getInstance().articlePostProcessor(articleId);
        }

        // prevArticleTabId is null because these tabs start a new sequence.
        LinkedList<ArticleTabsItem> parsedArticleTabsItems = parseArticleTabItems(articleId, feedId, feedRenderRegion, null);

        LinkedList<String> tabIds = new LinkedList<>();

        LinkedList<ArticleTabsItem> tempFeed = new LinkedList<>();
        for (ArticleTabsItem parsedArticleTabsItem : parsedArticleTabsItems) {
            tabIds.add(parsedArticleTabsItem.getId());
            tempFeed.add(parsedArticleTabsItem);
        }
        // put installs a new list, unlike clearComposedFeedTabsItems, which empties the existing
        // one.
        composedFeedTabsItems.put(feedId, tempFeed);

        return tabIds;
    }

    /**
     * This getter and the feed-list getters below return the live maps. Changes made by callers
     * change this composer's state.
     */
    public Map<String, List<String>> getComposedFeedArticles() {

        return composedFeedArticles;
    }

    public Map<String, FeedModel> getFeedsListAll() {
        return feedsListAll;
    }

    public Map<String, FeedModel> getFeedsListTabs() {
        return feedsListTabs;
    }

    public Map<String, FeedModel> getFeedsListApp() {
        return feedsListApp;
    }

    public Map<String, FeedModel> getFeedsListDrawer() {
        return feedsListDrawer;
    }

    public Map<String, FeedModel> getFeedsListRegular() {
        return feedsListRegular;
    }

    /**
     * Zero-based position of a feed in the tab order. With tabs [ALL, f1, MARK], f1 gives 1. An id
     * that is not a tab gives the tab count, here 3.
     */
    public int getFeedListTabPositionByFeedId(String feedId) {

        int i = 0;
        for (Map.Entry<String, FeedModel> entry : getFeedsListTabs().entrySet()) {
            if (entry.getKey().equals(feedId)) {
                break;
            }
            i++;
        }
        // No match leaves i equal to the number of tabs.
        return i;
    }

    // init from db
    public FeedModel initRegularDbFeed(FeedModel feedModel) {

        // Registers a feed as regular. It goes into the all and regular maps, gets its tag flags
        // applied and a fresh paging query, and replaces any entry with the same id. ALL's feed
        // ids and the tab lists are not updated here, so callers follow with updateAllQueryModel
        // or commitDisplayFeedListChanges as needed.
        feedsListAll.put(feedModel.get_id(), feedModel);
        populateTagsToModel(feedModel);
        feedsListRegular.put(feedModel.get_id(), feedModel);
        // A paging query with no search type, starting at page 0 with size 10.
        ApiQuery apiQuery = initApiQuery(feedModel, null, false);
        composedFeedApiQueries.put(feedModel.get_id(), apiQuery);
        return feedModel;
    }

    /**
     * Builds the bookmarks feed under the id "MARK". Its query only sets the mark flag. It cannot
     * be removed, asks for no count, and shows in the drawer, not in tabs. It lives in the app and
     * all maps, not in the regular map, so it is neither part of ALL's feed ids nor queried by
     * getAllQueryApiCall. Needs context for its name.
     */
    public FeedModel initMarkFeed() {
        String feedId = FeedModel.Type.MARK.name();
        FeedModel feedModelMark = new FeedModel();
        feedModelMark.set_id(feedId);
        feedModelMark.setName(context.getResources().getString(R.string.bookmarks));
        feedModelMark.setType(FeedModel.Type.MARK);
        QueryModel queryModel = new QueryModel();
        Flags flags = new Flags();
        flags.setMark(true);
        queryModel.setFlags(flags);
        feedModelMark.setQuery(queryModel);
        feedModelMark.settRenderStreamsListBlock(false);
        feedModelMark.settCanBeRemoved(false);
        feedModelMark.settCanDateSortQuery(true);
        feedModelMark.settCanVoteSortQuery(true);
        feedModelMark.settNeedCountQuery(false);
        feedModelMark.settRenderInDrawer(true);
        // With tabs off and drawer on, commitDisplayFeedListChanges puts MARK in the drawer list.
        feedModelMark.settRenderInTabs(false);
        feedsListApp.put(feedId, feedModelMark);
        feedsListAll.put(feedId, feedModelMark);
        // MARK has no params model, so its query carries no vote weight.
        ApiQuery apiQuery = initApiQuery(feedModelMark, null, false);
        composedFeedApiQueries.put(feedId, apiQuery);

        return feedModelMark;
    }

    /**
     * Replaces the model's feed ids with the keys of feedsListRegular, in insertion order. Regular
     * feeds {a, b} give [a, b]. The model is changed in place, so ALL's stored ApiQuery, which
     * holds the same object, follows without being rebuilt.
     */
    public void updateAllQueryModel(QueryModel queryModel) {
        queryModel.getFeedIds().clear();
        for (Map.Entry<String, FeedModel> entry : feedsListRegular.entrySet()) {
            queryModel.getFeedIds().add(entry.getKey());
        }

    }

    /**
     * Builds the ALL feed under the id "ALL". Its query targets every regular feed registered so
     * far, and it uses count queries. It is allowed in both tabs and drawer, but
     * commitDisplayFeedListChanges adds it to tabs only when more than one regular feed exists.
     * Needs context for its name.
     */
    public FeedModel initAllFeed() {
        Logger.log("dasasd feedModelAll");
        String feedId = FeedModel.Type.ALL.name();
        FeedModel feedModelAll = new FeedModel();
        feedModelAll.set_id(feedId);
        feedModelAll.setName(context.getResources().getString(R.string.feed_composer_all_name));
        QueryModel queryModel = new QueryModel();
        // Takes the current regular keys, so regular feeds must be registered before this call.
        updateAllQueryModel(queryModel);
        feedModelAll.settRenderStreamsListBlock(false);
        feedModelAll.settCanBeRemoved(false);
        feedModelAll.settCanDateSortQuery(true);
        feedModelAll.settCanVoteSortQuery(true);
        feedModelAll.settNeedCountQuery(true);
        feedModelAll.settRenderInDrawer(true);
        feedModelAll.settRenderInTabs(true);

        feedModelAll.setQuery(queryModel);
        feedModelAll.setType(FeedModel.Type.ALL);
        // Like MARK, ALL goes into the app and all maps, not into the regular map.
        feedsListAll.put(feedId, feedModelAll);
        feedsListApp.put(feedId, feedModelAll);
        // The ALL type gives the query a vote weight of 2 in initApiQuery.
        ApiQuery apiQuery = initApiQuery(feedModelAll, null, false);
        composedFeedApiQueries.put(feedId, apiQuery);
        return feedModelAll;
    }

    /**
     * Creates a feed for ad-hoc criteria. Its id is the checksum from feedIdFromCriterias, so the
     * same criteria replace the earlier entry in feedsListAll. It is registered only there and in
     * the query map, not in the regular, tab or drawer maps.
     */
    public FeedModel initCriteriaFeed(List<CriteriaModel> criteriaModels, List<String> criteriaIds, String feedNameProposal) {
        String feedId = feedIdFromCriterias(criteriaModels, criteriaIds);
        FeedModel feedModel = new FeedModel();
        feedModel.set_id(feedId);
        feedModel.setStatus(FeedModel.Status.FEED_ENABLED);
        String feedNameCalculated = "";

        QueryModel queryModel = new QueryModel();
        Logger.log("huerka");
        if (criteriaIds != null) {
            // Both lists are copied into the query's own lists, which must exist on a new
            // QueryModel.
            queryModel.getCriteriaIds().addAll(criteriaIds);
        }
        if (criteriaModels != null) {
            queryModel.getCriterias().addAll(criteriaModels);
        }


        if (criteriaModels != null) {
            for (CriteriaModel criteriaModel : criteriaModels) {
                if (criteriaModel.getTags() != null && criteriaModel.getTags().size() > 0) {
                    Logger.log("So I have TAGS criteriaModel.getTags()=" + criteriaModel.getTags());

                    // The name joins, without a separator, the value that TagType.getValue gives
                    // for the first tag of each criteria model.
                    feedNameCalculated = feedNameCalculated + TagType.getValue(criteriaModel.getTags().get(0));
                }
            }
        }
        // Any criteria id replaces the whole tag-based name with "inters".
        if (
                (criteriaIds != null && criteriaIds.size() > 0)

                ) {
            feedNameCalculated = "inters";
        }


        // A proposed name, when given, wins over the computed one.
        if (feedNameProposal == null) {
            feedModel.setName(feedNameCalculated);
        } else {
            feedModel.setName(feedNameProposal);
        }
        feedModel.setType(FeedModel.Type.CRITERIA);
        feedModel.setQuery(queryModel);
        feedsListAll.put(feedId, feedModel);
        ApiQuery apiQuery = initApiQuery(feedModel, null, false);
        composedFeedApiQueries.put(feedId, apiQuery);
        return feedModel;
    }

    /**
     * Applies per-feed display flags from the feed's tags. Each of the five tags takes effect only
     * when present and non-empty, and missing tags leave the model's current value.
     * Boolean.valueOf gives true only for "true" in any case, so "TRUE" sets true and "yes" sets
     * false.
     */
    public void populateTagsToModel(FeedModel feedModel){
        Logger.log("oryamd");
        if (feedModel != null && feedModel.getTags() != null) {
            Logger.log("oryamd feedTemplateModel=" + feedModel.getName());
            Logger.log("oryamd feedTemplateModel getTags=" + feedModel.getTags());

            // An unknown TypeFeed name throws inside the try and leaves the render type unchanged.
            String tAllFeedRenderType = TagType.getValueByTagType(feedModel.getTags(), TagType.tAllFeedRenderType);

            if (tAllFeedRenderType != null && !tAllFeedRenderType.isEmpty()) {
                try {
                    TypeFeed typeFeed = TypeFeed.valueOf(tAllFeedRenderType);
                    feedModel.settAllFeedRenderType(typeFeed);
                } catch (Exception e) {

                }

            }

            String tCanBeRemoved = TagType.getValueByTagType(feedModel.getTags(), TagType.tCanBeRemoved);

            if (tCanBeRemoved != null && !tCanBeRemoved.isEmpty()) {
                try {
                    // Boolean.valueOf does not throw. The catch only matters if a setter throws.
                    boolean tCanBeRemovedBool = Boolean.valueOf(tCanBeRemoved);
                    feedModel.settCanBeRemoved(tCanBeRemovedBool);
                } catch (Exception e) {

                }

            }

            String tRenderStreamsListBlock = TagType.getValueByTagType(feedModel.getTags(), TagType.tRenderStreamsListBlock);

            if (tRenderStreamsListBlock != null && !tRenderStreamsListBlock.isEmpty()) {
                try {
                    boolean tRenderStreamsListBlockBool = Boolean.valueOf(tRenderStreamsListBlock);
                    feedModel.settRenderStreamsListBlock(tRenderStreamsListBlockBool);
                } catch (Exception e) {

                }

            }

            String tRenderInTabs = TagType.getValueByTagType(feedModel.getTags(), TagType.tRenderInTabs);

            if (tRenderInTabs != null && !tRenderInTabs.isEmpty()) {
                try {
                    boolean tRenderInTabsBool = Boolean.valueOf(tRenderInTabs);
                    feedModel.settRenderInTabs(tRenderInTabsBool);
                } catch (Exception e) {

                }

            }

            String tRenderInDrawer = TagType.getValueByTagType(feedModel.getTags(), TagType.tRenderInDrawer);

            if (tRenderInDrawer != null && !tRenderInDrawer.isEmpty()) {
                try {
                    boolean tRenderInDrawerBool = Boolean.valueOf(tRenderInDrawer);
                    feedModel.settRenderInDrawer(tRenderInDrawerBool);
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Creates a feed from a template under the template's id. It takes the template's selected
     * criteria ids and template id, the template's name or the proposed one, and its tags. The
     * tags are applied as flags and the feed is registered in feedsListAll with a fresh query. The
     * template must exist, since its model is dereferenced at once.
     */
    public FeedModel initFeedTemplateFeed(String feedTemplateId, String feedNameProposal) {
        FeedTemplateModel feedTemplateModel = FeedTemplatesComposer.getInstance().getFeedTemplate(feedTemplateId);
        String feedId = feedTemplateId;
        FeedModel feedModel = new FeedModel();
        feedModel.setStatus(FeedModel.Status.FEED_ENABLED);
        feedModel.setType(FeedModel.Type.CRITERIA);
        QueryModel queryModel = new QueryModel();
        List<String> selectedCriteriaIds = feedTemplateModel.getSelectedCriteriaIds();
        queryModel.setCriteriaIds(selectedCriteriaIds);
        queryModel.setTemplateId(feedTemplateModel.getId());
        feedModel.setName(feedTemplateModel.getName());
        feedModel.set_id(feedId);
        feedModel.setQuery(queryModel);
        if (feedNameProposal != null) {
            feedModel.setName(feedNameProposal);
        }
        // The tags must be copied before populateTagsToModel runs, because that method reads them.
        TagType.copyTags(feedModel.getTags(), feedTemplateModel.getTags(), true);

        populateTagsToModel(feedModel);
        feedsListAll.put(feedId, feedModel);
        ApiQuery apiQuery = initApiQuery(feedModel, null, false);
        composedFeedApiQueries.put(feedId, apiQuery);
        return feedModel;
    }

    /**
     * Deletes each feed from the database and removes it from every feed map and from the query
     * map. Composed items, article ids and tabs for those ids stay in memory. ALL's feed ids are
     * not updated here, so deleteFeed calls updateAllQueryModel afterwards.
     */
    public void removeFeed(List<String> feedIds) {
        for (String feedId : feedIds) {

            DBService.getInstance().deleteFeedById(feedId);
            // Removing the id from all five maps keeps it out of the next
            // commitDisplayFeedListChanges.
            feedsListAll.remove(feedId);
            feedsListTabs.remove(feedId);
            feedsListApp.remove(feedId);
            feedsListDrawer.remove(feedId);
            feedsListRegular.remove(feedId);
            composedFeedApiQueries.remove(feedId);
        }

    }


    /**
     * Recomputes the tab and drawer lists. Saved ids that are regular feeds come first, in saved
     * order, then the other regular feeds in insertion order. Saved order [c, a] with regular
     * feeds {a, b, c} gives [c, a, b]. The stream index and sort cache are rebuilt, and two change
     * events are posted.
     */
    public void commitDisplayFeedListChanges() {
        Logger.log("fopadq");
        List<String> feedIdsOrdered = SettingsProvider.getInstance().getFeedsOrder();
        Logger.log("adsdagfg feedIdsOrdered=" + feedIdsOrdered);

        final List<String> currentFeedsListTabs = new ArrayList(feedsListTabs.keySet());
        final List<String> currentRegularFeedsList = new ArrayList(feedsListRegular.keySet());
        final List<String> currentFeedsListSorted = new ArrayList<>();
        // Saved ids that are no longer regular feeds are skipped.
        for (String feedId : feedIdsOrdered) {
            if (currentRegularFeedsList.contains(feedId)) {
                Logger.log("adsdagfg feedIdsOrdered feedModel=" + getFeedModelById(feedId).getName());
                currentFeedsListSorted.add(feedId);
            }
        }
        // Regular feeds missing from the saved order are appended in insertion order.
        for (String feedId : currentRegularFeedsList) {
            Logger.log("adsdagfg currentRegularFeedsList feedModel=" + getFeedModelById(feedId).getName());
            if (!currentFeedsListSorted.contains(feedId)) {
                Logger.log("adsdagfg add currentRegularFeedsList feedModel=" + getFeedModelById(feedId).getName());
                currentFeedsListSorted.add(feedId);
            }
        }

        feedsListTabs.clear();

        if (feedsListApp.containsKey(FeedModel.Type.ALL.name())) {
            FeedModel feedModelAll = feedsListApp.get(FeedModel.Type.ALL.name());
            // With zero or one regular feed, the ALL tab is left out.
            if (feedModelAll.istRenderInTabs() && feedsListRegular.size() > 1) {
                feedsListTabs.put(feedModelAll.get_id(), feedModelAll);
            }
        }


        // Regular feeds keep the sorted order but appear only if their render-in-tabs flag is set.
        for (String feedIdRegular : currentFeedsListSorted) {
            FeedModel feedModelRegular = feedsListRegular.get(feedIdRegular);
            Logger.log("adsdagfg currentFeedsListSorted feedModel=" + getFeedModelById(feedIdRegular).getName());
            Logger.log("adsdagfg currentFeedsListSorted istRenderInTabs=" + feedModelRegular.istRenderInTabs());
            if (feedModelRegular.istRenderInTabs()) {
                feedsListTabs.put(feedModelRegular.get_id(), feedModelRegular);
            }
        }

        // MARK, when it renders in tabs, is placed after every regular feed.
        if (feedsListApp.containsKey(FeedModel.Type.MARK.name())) {
            FeedModel feedModelMark = feedsListApp.get(FeedModel.Type.MARK.name());
            if (feedModelMark.istRenderInTabs()) {
                feedsListTabs.put(feedModelMark.get_id(), feedModelMark);
            }
        }


        //rendering in feedsListDrawer
        feedsListDrawer.clear();
        Logger.log("otyaub display");

        // Regular feeds come before app feeds in the drawer, each in its map's insertion order.
        for (Map.Entry<String, FeedModel> entry : feedsListRegular.entrySet()) {
            FeedModel feedModelRegular = entry.getValue();
            if (!feedModelRegular.istRenderInTabs() && feedModelRegular.istRenderInDrawer()) {
                feedsListDrawer.put(feedModelRegular.get_id(), feedModelRegular);
            }
        }
        for (Map.Entry<String, FeedModel> entry : feedsListApp.entrySet()) {
            FeedModel feedModelApp = entry.getValue();
            if (!feedModelApp.istRenderInTabs() && feedModelApp.istRenderInDrawer()) {
                feedsListDrawer.put(feedModelApp.get_id(), feedModelApp);
            }
        }


        // Runs after the lists are rebuilt so both indexes cover the current feeds.
        populateExistingStreamNamesList();
        populateSortTypes();

        // Both events are posted after all lists are consistent.
        EventBus.getDefault().post(new FeedsListChangedEvent());
        EventBus.getDefault().post(new FeedsWasUpdatedEvent());
    }

    /**
     * Builds a fresh ApiQuery for a feed, or returns null for a null feed. The query holds the
     * feed's own QueryModel. ALL and REGULAR feeds get a vote weight of 2, while CRITERIA and MARK
     * get no params. A non-null searchType also attaches a date filter carrying resetDate. Without
     * one, the query is a plain paging query.
     */
    public ApiQuery initApiQuery(FeedModel feedModel, ApiQuery.SearchType searchType, boolean resetDate) {
        ApiQuery apiQuery = null;
        if (feedModel == null) {
            return null;
        }
        apiQuery = new ApiQuery();
        // Sharing, not copying, the QueryModel is what lets getFeedsByQueryModel map responses
        // back to the feed and lets edits reach the query.
        apiQuery.setQueryModel(feedModel.getQuery());
        if (feedModel.getType() == FeedModel.Type.CRITERIA) {
            Logger.log("huerka CRITERIA");
        } else if (feedModel.getType() == FeedModel.Type.ALL) {

            ParamsModel paramsModel = new ParamsModel();
            paramsModel.setVoteWeight(2f);
            apiQuery.setParamsModel(paramsModel);
        } else if (feedModel.getType() == FeedModel.Type.MARK) {

        } else if (feedModel.getType() == FeedModel.Type.REGULAR) {

            ParamsModel paramsModel = new ParamsModel();
            paramsModel.setVoteWeight(2f);
            apiQuery.setParamsModel(paramsModel);
        }

        // Only typed queries, such as COUNT, carry a date filter. Paging queries leave it unset.
        if (searchType != null) {
            apiQuery.setSearchType(searchType);
            DateFilter dateFilter = new DateFilter();
            dateFilter.setResetDate(resetDate);
            apiQuery.setDateFilter(dateFilter);
        }

        // A new page is attached before the reset, because resetApiQuery writes into it.
        ApiPage apiPage = new ApiPage();
        apiQuery.setApiPage(apiPage);
        resetApiQuery(apiQuery, feedModel.get_id());
        return apiQuery;

    }

    /**
     * Returns a query to its first page. It clears the end and progress flags and the first
     * article id. It sets the database pointers to fixed starting values and records the current
     * time in seconds as the zero-page load time. It puts the page at 0 with size 10 and DESC
     * order, takes the sort type from the feed's settings, drops any download page and regenerates
     * the qid. The query and its page must be non-null.
     */
    public void resetApiQuery(ApiQuery apiQuery, String feedId) {
        apiQuery.setEndReached(false);
        apiQuery.setFirstArticleId(null);
        apiQuery.setInProgress(false);


        apiQuery.setPointerForDbSelection(2147482647);

        // Milliseconds are divided down to whole seconds. A getTime() of 12,345,678 ms stores
        // 12,345.
        apiQuery.setZeroPageLoaded((int) ((new Date()).getTime() / 1000));
        apiQuery.setPointerForDbSelection2("2140005344_1405947205_0000997_0000993");

        ApiPage apiPage = apiQuery.getApiPage();
        // renderFeedItems treats page 0 as a fresh render and clears the feed before adding items.
        apiPage.setPage(0);
        apiPage.setSize(10);
        // The direction is fixed to DESC here. Only the sort type follows the per-feed setting.
        apiPage.setSortDir(ApiPage.SortDir.DESC);

        // Reading the sort type through getFeedSortType fills the cache from settings if needed.
        ApiPage.SortType sortTypeIn = getFeedSortType(feedId);
        apiPage.setSortType(sortTypeIn);

        apiQuery.setApiPageDownload(null);
        // The qid is set last, after every other field has been reset.
        apiQuery.setQid(apiQuery.generateName());

    }

    /**
     * Empties the feed's item list in place, so references held elsewhere see it empty. A feed
     * with no list gets a new empty one, so callers can read it back right after.
     */
    public void clearComposedFeedItems(String feedId) {
        if (composedFeedItems.get(feedId) != null) {
            composedFeedItems.get(feedId).clear();
        } else {
            List<FeedRenderItemModel> feddRenderItems = new ArrayList();
            composedFeedItems.put(feedId, feddRenderItems);
        }
    }

    /**
     * Same in-place rule for the feed's rendered article ids.
     */
    public void clearComposedFeedArticles(String feedId) {
        if (composedFeedArticles.get(feedId) != null) {
            composedFeedArticles.get(feedId).clear();
        } else {
            List<String> articleIds = new ArrayList();
            composedFeedArticles.put(feedId, articleIds);
        }
    }

    /**
     * Same in-place rule for the feed's tab sequence.
     */
    public void clearComposedFeedTabsItems(String feedId) {
        Logger.log("teree9");
        if (composedFeedTabsItems.get(feedId) != null) {
            composedFeedTabsItems.get(feedId).clear();
        } else {
            LinkedList<ArticleTabsItem> tabItems = new LinkedList();
            composedFeedTabsItems.put(feedId, tabItems);
        }
    }

    /**
     * Drops the composed data, the queries and every feed map. The tab sequences, the stream
     * index, the sort caches and the cycled-reload flags are left as they are.
     */
    public void clearAll() {
        composedFeedItems.clear();
        recentFeedArticles.clear();
        popular10FeedArticles.clear();
        composedFeedArticles.clear();
        composedFeedApiQueries.clear();

        feedsListAll.clear();
        feedsListApp.clear();
        feedsListDrawer.clear();
        feedsListRegular.clear();
        feedsListTabs.clear();
    }

    /**
     * Callback for data requests. Success is called after the response is parsed, and failure
     * after an API or network error.
     */
    public interface HaveApiResults {
        void onApiResultOk();

        void onApiResultFail();
    }

    /**
     * Callback for feed-list requests. Success receives the feed models, and failure covers API
     * and network errors.
     */
    public interface HaveFeedsApiResults {
        void onApiResultOk(List<FeedModel> feedModels);

        void onApiResultFail();
    }

    /**
     * Saves feeds on the server and adopts its reply. On success, it drops the database tables of
     * the submitted feeds that already have queries. It registers the returned feeds as regular,
     * refreshes ALL's feed ids and drops ALL's table, then recommits the lists and updates GCM
     * topics. It may request data, navigates to the first new feed, and finally calls back.
     */
    public void generateFeedsFromTemplatesAdd(final List<FeedModel> feedModelsPut, final boolean needQueryCall, final HaveFeedsApiResults haveFeedsApiResults) {
        RemoteService.getInstance().putFeeds(new RemoteServiceResults() {
            @Override
            public void onOk(String result) {
                Logger.log("gcmak I have feeds!! result=" + result);
                for (FeedModel feedModel : feedModelsPut) {

                    // Clearing the stored articles of an existing query keeps stale results out of
                    // the next render of that feed.
                    ApiQuery apiQueryRecent = composedFeedApiQueries.get(feedModel.get_id());
                    if (apiQueryRecent != null) {
                        DBService.getInstance().deleteFeedTable(apiQueryRecent);
                    }
                }
                // The feeds registered here come from the server's reply, not from the submitted
                // models.
                List<FeedModel> feedModels = JsonParser.parseAllFeedsApi(result, false, true);
                for (FeedModel feedModel : feedModels) {
                    initRegularDbFeed(feedModel);
                }

                FeedModel feedModelAll = getFeedModelById(FeedModel.Type.ALL.name());
                Logger.log("oarqjmf cur query ALL =" + feedModelAll.getQuery().getFeedIds());
                // ALL's query model is updated in place, so its stored ApiQuery now covers the new
                // feeds too.
                updateAllQueryModel(feedModelAll.getQuery());
                Logger.log("oarqjmf updated query ALL =" + feedModelAll.getQuery().getFeedIds());
                ApiQuery apiQueryAll = composedFeedApiQueries.get(feedModelAll.get_id());
                if (apiQueryAll != null) {
                    DBService.getInstance().deleteFeedTable(apiQueryAll);
                }

                // Lists are recommitted before navigation, so the target tab exists when
                // GoToFeedEvent arrives.
                commitDisplayFeedListChanges();
                GcmComposer.getInstance().updateGcmTopicIds();

                String firstAddedFeedId = null;
                if (feedModels != null && feedModels.size() > 0) {
                    firstAddedFeedId = feedModels.get(0).get_id();
                }
                // When requested, the new feeds and ALL are reloaded from page 0 in one batch.
                if (needQueryCall) {
                    // This adds ALL to the same list that is later passed to the callback.
                    feedModels.add(feedModelAll); //refreshing all feed for all feed after adding criteria;
                    getInstance().getSomeFeedsQueryApiCall(feedModels, false, false);
                }

                GoToFeedEvent goToFeedEvent = new GoToFeedEvent();
                // An empty reply leaves the target id null.
                goToFeedEvent.setFeedId(firstAddedFeedId);
                EventBus.getDefault().post(goToFeedEvent);

                // The callback runs after navigation and after the data request has been sent.
                haveFeedsApiResults.onApiResultOk(feedModels);
            }

            @Override
            public void onApiError(String result) {
                haveFeedsApiResults.onApiResultFail();
            }

            @Override
            public void onNetworkError(String result) {
                haveFeedsApiResults.onApiResultFail();
            }
        }, feedModelsPut, false);
    }

    /**
     * Copies an edited query back into the live one. Criteria ids are replaced and inline criteria
     * are replaced by clones of the edited ones. The live QueryModel is shared with the feed's
     * ApiQuery, so the next reset and request use the edits. Any exception, such as for an unknown
     * feed id, is swallowed and nothing is changed.
     */
    public void updateQueryFromEdit(String feedId) {
        try {
            QueryModel queryModelOriginal = getFeedModelById(feedId).getQuery();

            // The clone holds the edits, and the original is overwritten from it.
            QueryModel queryModelCloned = getFeedModelById(feedId).getQueryCloned();

            queryModelOriginal.getCriteriaIds().clear();
            queryModelOriginal.getCriteriaIds().addAll(queryModelCloned.getCriteriaIds());
            queryModelOriginal.getCriterias().clear();
            for (CriteriaModel criteriaModelCloned : queryModelCloned.getCriterias()) {
                CriteriaModel toAdd = CriteriaModels.clone(criteriaModelCloned);
                queryModelOriginal.getCriterias().add(toAdd);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Replaces a feed's criteria ids in place. An unknown feed id or a null list is ignored
     * through the swallowed exception.
     */
    public void updateCriteriaIds(final String feedId, final List<String> criteriaIds) {
        try {
            feedsListAll.get(feedId).getQuery().getCriteriaIds().clear();
            feedsListAll.get(feedId).getQuery().getCriteriaIds().addAll(criteriaIds);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes feeds on the server first and changes local state only if that succeeds. It removes
     * the feeds everywhere, refreshes ALL's feed ids, recommits the lists, updates GCM topics and
     * calls back. On failure a short toast is shown, which needs context, and the callback reports
     * failure.
     */
    public void deleteFeed(final List<String> feedIds, final HaveApiResults haveApiResults) {
        final List<FeedModel> feedModels = new ArrayList<>();
        for (String feedId : feedIds) {
            FeedModel feedModel = getFeedModelById(feedId);

            // An unknown id adds null to the list sent to the server.
            feedModels.add(feedModel);
        }
        RemoteService.getInstance().deleteFeeds(new RemoteServiceResults() {

            @Override
            public void onOk(String result) {
                // Local removal happens only after the server has accepted the deletion.
                removeFeed(feedIds);

                FeedModel feedModelAll = getFeedModelById(FeedModel.Type.ALL.name());
                updateAllQueryModel(feedModelAll.getQuery());
                commitDisplayFeedListChanges();

                GcmComposer.getInstance().updateGcmTopicIds();
                haveApiResults.onApiResultOk();
            }

            @Override
            public void onApiError(String result) {
                Toast toast = Toast.makeText(context, "Can't delete feed now - API error, try later", Toast.LENGTH_SHORT);
                toast.show();
                haveApiResults.onApiResultFail();
            }

            @Override
            public void onNetworkError(String result) {
                Toast toast = Toast.makeText(context, "Can't delete feed now - network error, try later", Toast.LENGTH_SHORT);
                toast.show();
                haveApiResults.onApiResultFail();
            }
        }, feedModels);
    }


    public Map<String, LinkedList<ArticleTabsItem>> getComposedFeedTabsItems() {
        return composedFeedTabsItems;
    }


    /**
     * Rebuilds the stream-name index. Only feeds with a query and no template id are scanned.
     * Every streamName tag of every inline criteria maps that stream to the feed's id. When two
     * feeds tag the same stream, the one later in feedsListAll's order wins.
     */
    public void populateExistingStreamNamesList() {
        existInFeedsStreams.clear();
        for (Map.Entry<String, FeedModel> entry : feedsListAll.entrySet()) {
            FeedModel feedModel = entry.getValue();
            if (
                    feedModel.getQuery() != null &&
                            (feedModel.getQuery().getTemplateId() == null || feedModel.getQuery().getTemplateId().isEmpty())
                    ) {
                for (CriteriaModel criteriaModel : feedModel.getQuery().getCriterias()) {
                    for (String tag : criteriaModel.getTags()) {
                        TagType tagType = TagType.getType(tag);
                        String tagValue = TagType.getValue(tag);
                        if (tagType == TagType.streamName) {
                            // put overwrites, so each stream name keeps a single feed id.
                            existInFeedsStreams.put(tagValue, feedModel.get_id());
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the stream's name is in the index built by populateExistingStreamNamesList. The
     * index reflects the last commitDisplayFeedListChanges.
     */
    public boolean isStreamExistInFeeds(StreamModel streamModel) {
        return streamModel != null &&
                streamModel.getName() != null &&
                existInFeedsStreams != null &&
                existInFeedsStreams.get(streamModel.getName()) != null
                ;
    }

    /**
     * The feed id indexed for the stream's name, or null when the stream or its name is missing or
     * not indexed.
     */
    @Nullable
    public String getStreamFeedId(StreamModel streamModel) {
        return streamModel != null &&
                streamModel.getName() != null &&
                existInFeedsStreams != null &&
                existInFeedsStreams.get(streamModel.getName()) != null
                ? existInFeedsStreams.get(streamModel.getName()) : null
                ;
    }

    /**
     * Copies criteria into another query as inline criteria. When asked, it first removes each one
     * from the source: by id from the source's criteria ids when it has a non-empty id, otherwise
     * as an object from the inline list. The copy is a clone with its id cleared, so a criteria
     * referenced by id becomes an inline copy in the target.
     */
    public void copyCriteriasToQuery(QueryModel queryModelFrom, QueryModel queryModelTo, List<CriteriaModel> criteriaModels, boolean deleteFromSource) {
        for (CriteriaModel criteriaModel : criteriaModels) {
            if (deleteFromSource) {
                // An id-based criteria is removed by id string, and an inline one by equals on the
                // model.
                if (criteriaModel.getId() != null && criteriaModel.getId().length() > 0) {
                    queryModelFrom.getCriteriaIds().remove(criteriaModel.getId());
                } else {
                    queryModelFrom.getCriterias().remove(criteriaModel);
                }
            }

            CriteriaModel criteriaModelToCopy = CriteriaModels.clone(criteriaModel);
            criteriaModelToCopy.setId(null);
            queryModelTo.getCriterias().add(criteriaModelToCopy);
        }
    }

    /**
     * Submits a referrer feed as a new server feed and reloads it along with ALL. Both results are
     * ignored.
     */
    public void handleRefferer(FeedModel referrerFeedModel) {
        Logger.log("mpale handleRefferer");
        if (referrerFeedModel != null) {
            List<FeedModel> feedModels = new ArrayList<>();
            feedModels.add(referrerFeedModel);
            generateFeedsFromTemplatesAdd(feedModels, true, new HaveFeedsApiResults() {
                @Override
                public void onApiResultOk(List<FeedModel> feedModels) {

                }

                @Override
                public void onApiResultFail() {

                }
            });
        }
    }

    /**
     * Adds an article to, or removes it from, the bookmarks feed locally. The MARK query is reset,
     * with its end flag kept. The id is passed to JsonParser.queriesDocIdsComposer when marking,
     * or deleted from the feed's database rows when unmarking. MARK is then re-rendered from page
     * 0 and listeners are notified. No server call is made here, and the MARK query must exist.
     */
    public void putArticleToMarked(final String articleId, final boolean isMark) {
        Logger.log("adasfqqa articleId");
        ApiQuery apiQuery = composedFeedApiQueries.get(FeedModel.Type.MARK.name());
        Logger.log("adasfqqa apiQuery=" + apiQuery);
        Logger.log("adasfqqa apiQuery=" + apiQuery.getQid());
        List<String> artcleIds = new ArrayList<>();
        artcleIds.add(articleId);

        // The reset clears the end flag, so it is saved here and restored right after.
        boolean endReached = apiQuery.isEndReached();
        resetApiQuery(apiQuery, FeedModel.Type.MARK.name());
        apiQuery.setEndReached(endReached);
        // Marking and unmarking go through different stores before the shared re-render.
        if (isMark) {
            JsonParser.queriesDocIdsComposer(apiQuery, artcleIds);
        } else {
            DBService.getInstance().deleteArticlesFromFeed(artcleIds, apiQuery);
        }


        final List<ApiQuery> apiQueries = new ArrayList<>();
        apiQueries.add(apiQuery);

        // The reset put MARK on page 0, so this render replaces its items.
        dataRefreshed(apiQueries, "");
        HaveComposedFeedEvent haveComposedFeedEvent = new HaveComposedFeedEvent();
        haveComposedFeedEvent.setFeedId(FeedModel.Type.MARK.name());
        EventBus.getDefault().post(haveComposedFeedEvent);

    }

    /**
     * The live stored query, or null for an unknown feed.
     */
    public ApiQuery getCurrentApiQuery(String feedId) {
        return composedFeedApiQueries.get(feedId);
    }

    /**
     * Opens a feed by the first non-null argument: id, then template, then criteria. An id already
     * in tabs hides the drawer and switches tabs, and any other id is shown on its own. Template
     * and criteria feeds are created and registered in feedsListAll first, then shown by their new
     * id.
     */
    public void showFeed(String feedId, String feedTemplateId, List<String> criteriaIds, List<CriteriaModel> criteriaModels) {
        if (feedId != null) {
            // Only tab feeds can be reached by switching tabs. Drawer or ad-hoc feeds get a
            // ShowFeedEvent.
            if (feedsListTabs.containsKey(feedId)) {
                //go to it
                HideDrawerEvent hideDrawerEvent = new HideDrawerEvent();
                EventBus.getDefault().post(hideDrawerEvent);
                GoToFeedEvent goToFeedEvent = new GoToFeedEvent();
                goToFeedEvent.setFeedId(feedId);
                EventBus.getDefault().post(goToFeedEvent);
            } else {
                ShowFeedEvent showFeedEvent = new ShowFeedEvent();
                showFeedEvent.setFeedId(feedId);
                EventBus.getDefault().post(showFeedEvent);
            }
        } else if (feedTemplateId != null) {
            // The template's id becomes the feed id, so showing the same template again replaces
            // the earlier entry.
            FeedModel feedModel = initFeedTemplateFeed(feedTemplateId, null);
            ShowFeedEvent showFeedEvent = new ShowFeedEvent();
            showFeedEvent.setFeedId(feedModel.get_id());
            EventBus.getDefault().post(showFeedEvent);
        } else {
            // The criteria checksum becomes the feed id.
            FeedModel feedModel = initCriteriaFeed(criteriaModels, criteriaIds, null);
            ShowFeedEvent showFeedEvent = new ShowFeedEvent();
            showFeedEvent.setFeedId(feedModel.get_id());
            EventBus.getDefault().post(showFeedEvent);
        }
    }

    /**
     * Saves a feed to the user's tabs on the server. It clones the source, which is an existing
     * feed, a template-built feed or a criteria-built feed. It forces the tab and drawer tags to
     * true and clears the id before submitting. On success it pops back to the tabs screen and
     * shows a toast. Template and criteria sources are also registered in feedsListAll before
     * cloning.
     */
    public void addFeedToTabs(String feedId, String feedTemplateId, List<String> criteriaIds,
                              List<CriteriaModel> criteriaModels, String nameProposal, boolean doPeriodicalUpdate) {
        FeedModel feedModelNew = null;
        if (feedId != null) {
            FeedModel feedModel = feedsListAll.get(feedId);
            // The feed id must be known, because the clone is dereferenced below.
            feedModelNew = FeedModels.clone(feedModel);


        } else if (feedTemplateId != null) {
            feedModelNew = FeedModels.clone(initFeedTemplateFeed(feedTemplateId, nameProposal));
        } else {
            feedModelNew = FeedModels.clone(initCriteriaFeed(criteriaModels, criteriaIds, nameProposal));
        }
        // The tags are what populateTagsToModel later reads, so the saved feed renders in both
        // tabs and drawer.
        TagType.setTagBoolean(feedModelNew.getTags(), TagType.tRenderInTabs, true);
        TagType.setTagBoolean(feedModelNew.getTags(), TagType.tRenderInDrawer, true);
        // With no id, the server's reply supplies the id under which the feed is registered.
        feedModelNew.set_id(null);
        List<FeedModel> feedModels = new ArrayList<>();
        feedModels.add(feedModelNew);
        // needQueryCall is true, so the new feed and ALL are loaded right after saving.
        getInstance().generateFeedsFromTemplatesAdd(feedModels, true, new HaveFeedsApiResults() {
            @Override
            public void onApiResultOk(List<FeedModel> feedModels) {
                try {
                    Logger.log("biaoa onApiResultOk");
                    PopBackState popBackState = new PopBackState();
                    popBackState.setFmId(FeedTabs.fmId);
                    EventBus.getDefault().post(popBackState);
                    Toast toast = Toast.makeText(context, context.getResources().getString(R.string.my_action_bar_feed_added), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    Logger.log("biaoa Exception " + e.getMessage());
                }

            }

            @Override
            public void onApiResultFail() {
                Logger.log("biaoa onApiResultFail");
            }
        });
    }

    /**
     * Builds a play list that starts with startYouTubeId. It walks the feed's rendered article ids
     * in order and appends the YouTube id of each YouTube article after the first one whose id
     * matches the start. With rendered videos v1, v2, v3 and start v2, the result is [v2, v3].
     * When the start is not found, the result is just [start]. The feed must have a rendered
     * article list.
     */
    public List<String> getYoutubeIdsFromFeed(final String startYouTubeId, String feedId) {
        List<String> youTubeIds = new ArrayList<>();
        youTubeIds.add(startYouTubeId);
        List<String> articleIDs = getComposedFeedArticles().get(feedId);
        boolean currentYouTubeIdPassed = false;
        // The order follows composedFeedArticles, which is the order articles were rendered in the
        // grid.
        for (String articleId : articleIDs) {
            ArticleModel articleModelC = ArticlesComposer.getInstance().getArticle(articleId, "");
            if (articleModelC.isImYoutube()) {
                if (!currentYouTubeIdPassed) {
                    // Articles before the match, and the match itself, are not appended. The start
                    // id is already first in the list.
                    if (articleModelC.get_videoYoutube().equals(startYouTubeId)) {
                        currentYouTubeIdPassed = true;
                    }
                } else {
                    youTubeIds.add(articleModelC.get_videoYoutube());
                }
            }
        }
        return youTubeIds;
    }
}
