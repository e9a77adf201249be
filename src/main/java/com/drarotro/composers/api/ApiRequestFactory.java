/*
 * Builds the ApiRequest objects the app sends to its news REST API. URLs start from getApiUrl: a
 * host (the indexisto.api system property if set, otherwise the dev or production constant chosen
 * by SettingsProvider) followed by the fixed API path and version, and each endpoint getter
 * appends one segment. The request builders create a fresh ApiRequest and set its HTTP method,
 * URL, JSON body, RequestType, a localized explanation from the Context's resources and a creation
 * timestamp tagged with the same RequestType. Query-style requests share getQueryObject, while
 * feed updates nest createFeedObject, createQueryObject and createCriteriaObject. The class keeps
 * no mutable state; the only outside values read are the system property and the dev flag.
 */
package com.drarotro.composers.api;

import android.content.Context;
import android.text.TextUtils;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.api.ApiRequest.RequestType;
import com.drarotro.composers.api.ApiRequest.Type;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.FeedModel;
import com.drarotro.models.Flags;
import com.drarotro.models.QueryModel;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no field changes, so the methods can be called in any order and from
 * any thread that can reach SettingsProvider.
 */
public class ApiRequestFactory {

	/**
	 * Host used by getApiUrl when the indexisto.api property is unset and SettingsProvider reports
	 * production.
	 */
	public static final String PROD_API_HOST = "https://api.newsreader.example";

	/**
	 * Host used when SettingsProvider reports dev mode; it is plain http rather than https.
	 */
	public static final String DEV_API_HOST = "http://dev.newsreader.example";

	/**
	 * Appended directly after the host on every URL, so the base becomes host + "/api/1_0".
	 */
	public static final String API_PATH = "/api";
	public static final String API_VERSION = "/1_0";
	/**
	 * The ENDPOINT_ constants are suffixes joined to getApiUrl() by the matching getters below,
	 * with no separator added, so each must begin with a slash.
	 */
	public static final String ENDPOINT_LOBBY_DOCS = "/lobby/docs";
	public static final String ENDPOINT_DOCS = "/docs";
	public static final String ENDPOINT_CLIENTS = "/clients";

	/**
	 * Sub-paths of /clients: register is appended directly, while login follows a "/" + uid
	 * segment in getLoginUserRequest.
	 */
	public static final String CLIENTS_REGISTER = "/register";
	public static final String CLIENTS_LOGIN = "/login";

	public static final String ENDPOINT_FEEDS = "/feeds";
	public static final String ENDPOINT_STREAMS = "/streams";
	public static final String ENDPOINT_FEED_TEMPLATES = "/feedTemplates";

	public static final String ENDPOINT_FEEDBACK = "/feedback";
	public static final String ENDPOINT_QUERIES = "/queries";
	public static final String ENDPOINT_QUERIES_FAST = "/queries/fast";
	public static final String ENDPOINT_SUGGESTS = "/suggests";
	public static final String ENDPOINT_PEEP_TO_STREAM = "/peep/toStream";
	public static final String ENDPOINT_PEEP_SCAN = "/peep/scan";

	public static String getApiUrl() {
		return (System.getProperty("indexisto.api") != null ? System.getProperty("indexisto.api") : SettingsProvider.getInstance().isDev() ? DEV_API_HOST : PROD_API_HOST) + API_PATH + API_VERSION;
	}

	public static String getLobbyDocsEndpoint() {
		return getApiUrl() + ENDPOINT_LOBBY_DOCS;
	}

	public static String getDocsEndpoint() {
		return getApiUrl() + ENDPOINT_DOCS;
	}

	public static String getClientsEndpoint() {
		return getApiUrl() + ENDPOINT_CLIENTS;
	}

	public static String getFeedsEndpoint() {
		return getApiUrl() + ENDPOINT_FEEDS;
	}

	public static String getStreamsEndpoint() {
		return getApiUrl() + ENDPOINT_STREAMS;
	}

	public static String getFeedTemplatesEndpoint() {
		return getApiUrl() + ENDPOINT_FEED_TEMPLATES;
	}

	public static String getFeedbackEndpoint() {
		return getApiUrl() + ENDPOINT_FEEDBACK;
	}

	public static String getQueriesEndpoint() {
		return getApiUrl() + ENDPOINT_QUERIES;
	}

	public static String getQueriesFastEndpoint() {
		return getApiUrl() + ENDPOINT_QUERIES_FAST;
	}

	public static String getSuggestEndpoint() {
		return getApiUrl() + ENDPOINT_SUGGESTS;
	}

	public static String getPeepToStreamEndpoint() {
		return getApiUrl() + ENDPOINT_PEEP_TO_STREAM;
	}

	public static String getPeepScanEndpoint() {
		return getApiUrl() + ENDPOINT_PEEP_SCAN;
	}

	public static String getClientsRegisterEndpoint() {
		return getClientsEndpoint() + CLIENTS_REGISTER;
	}

	/**
	 * A GET on /feeds whose body is an empty JSON object; the server returns the full feed list
	 * with no filters sent.
	 */
	static ApiRequest getAllFeedsRequest(Context context) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.GET);
		apiRequest.setUrl(getFeedsEndpoint());
		JSONObject jsonObject = new JSONObject();
		apiRequest.setBodyJson(jsonObject);
		apiRequest.setRequestType(RequestType.ALL_FEEDS);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_get_feeds_list));

		apiRequest.setTimeSended(new Date().getTime(), RequestType.ALL_FEEDS);

		return apiRequest;
	}

	/**
	 * The uid is placed in the path without encoding, so uid "u1" yields ".../clients/u1/login".
	 * The body is empty, and the cookie-setter flag is set, as it is for registration.
	 */
	static ApiRequest getLoginUserRequest(Context context, String uid) {
		ApiRequest apiRequest = new ApiRequest();
		String url = getApiUrl() + ApiRequestFactory.ENDPOINT_CLIENTS + "/" + uid + ApiRequestFactory.CLIENTS_LOGIN;
		apiRequest.setType(Type.POST);

		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_get_user));
		apiRequest.setUrl(url);
		// Only login and registration set this flag among the builders here.
		apiRequest.setCookieSetter(true);
		JSONObject jsonObject = new JSONObject();
		apiRequest.setBodyJson(jsonObject);
		apiRequest.setRequestType(RequestType.LOGIN_USER);

		apiRequest.setTimeSended(new Date().getTime(), RequestType.LOGIN_USER);

		return apiRequest;
	}

	/**
	 * POSTs {"name": userName} to /clients/register. If the put fails, the stack trace is printed
	 * and the request still goes out with an empty body.
	 */
	static ApiRequest getRegisterNewUserRequest(Context context, String userName) {
		ApiRequest apiRequest = new ApiRequest();

		apiRequest.setType(Type.POST);
		apiRequest.setUrl(getClientsRegisterEndpoint());
		apiRequest.setCookieSetter(true);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_register_user));

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", userName);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		apiRequest.setBodyJson(jsonObject);
		apiRequest.setRequestType(RequestType.REGISTER_NEW_USER);

		apiRequest.setTimeSended(new Date().getTime(), RequestType.REGISTER_NEW_USER);

		return apiRequest;
	}

	/**
	 * The document ids are joined with commas into the path, so ["d1","d2"] gives
	 * ".../lobby/docs/d1,d2", and params is wrapped as {"data": {...params}}. An empty id list
	 * leaves a trailing slash.
	 */
	static ApiRequest getLobbyDocRequest(Context context, List<String> docIds, Map<String, Object> params) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.POST);

		apiRequest.setUrl(getLobbyDocsEndpoint() + "/" + TextUtils.join(",", docIds));
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_push_article));

		// The JSONObject(Map) constructor copies the map's entries at this point, so later changes
		// to params do not reach the body.
		JSONObject paramObject = new JSONObject(params);

		JSONObject mainQueryObject = new JSONObject();
		try {
			mainQueryObject.put("data", paramObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setBodyJson(mainQueryObject);
		apiRequest.setRequestType(RequestType.LOBBY_DOC);

		apiRequest.setTimeSended(new Date().getTime(), RequestType.LOBBY_DOC);

		return apiRequest;
	}

	/**
	 * PUTs to /clients with body {"update": {"gcmRegistrationIds": token}}; the token is sent as a
	 * single string, not as an array.
	 */
	static ApiRequest getUpdateGcmTokenRequest(Context context, String token) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.PUT);

		apiRequest.setUrl(getClientsEndpoint());
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_update_gcm_token));

		JSONObject topJsonObject = new JSONObject();
		JSONObject updateJsonObject = new JSONObject();

		try {
			updateJsonObject.put("gcmRegistrationIds", token);
			topJsonObject.put("update", updateJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.log("gcmak topJsonObject=" + topJsonObject.toString());

		apiRequest.setBodyJson(topJsonObject);
		apiRequest.setRequestType(RequestType.UPDATE_GCM_TOKEN);

		apiRequest.setTimeSended(new Date().getTime(), RequestType.UPDATE_GCM_TOKEN);

		return apiRequest;
	}

	/**
	 * POSTs {"uri": uri} to /peep/toStream and shares its explanation string with
	 * getPeepScanRequest; only the endpoint and RequestType differ.
	 */
	static ApiRequest getPeepToStreamRequest(Context context, String uri) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.POST);
		apiRequest.setUrl(getPeepToStreamEndpoint());

		JSONObject mainQueryObject = new JSONObject();
		try {
			mainQueryObject.put("uri", uri);
			// setBodyJson sits inside the try, so if the put throws, no body is set on the request
			// at all.
			apiRequest.setBodyJson(mainQueryObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setRequestType(RequestType.PEEP_TO_STREAM);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_search_rss));
		apiRequest.setTimeSended(new Date().getTime(), RequestType.PEEP_TO_STREAM);

		return apiRequest;
	}

	/**
	 * Same body shape as getPeepToStreamRequest, {"uri": uri}, sent to /peep/scan and tagged
	 * PEEP_SCAN.
	 */
	static ApiRequest getPeepScanRequest(Context context, String uri) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.POST);
		apiRequest.setUrl(getPeepScanEndpoint());

		JSONObject mainQueryObject = new JSONObject();
		try {
			mainQueryObject.put("uri", uri);
			// As in getPeepToStreamRequest, the body is set only once the put succeeds.
			apiRequest.setBodyJson(mainQueryObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setRequestType(RequestType.PEEP_SCAN);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_search_rss));
		apiRequest.setTimeSended(new Date().getTime(), RequestType.PEEP_SCAN);

		return apiRequest;
	}

	/**
	 * Each CriteriaModel becomes one inner array of its tags, so two criteria with tags [a,b] and
	 * [c] give "criterias": [["a","b"],["c"]]. Unlike getQueryObject, criteria with empty tag
	 * lists are kept as empty inner arrays.
	 */
	static ApiRequest getStreamsByCritera(Context context, List<CriteriaModel> criterias) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.GET);

		apiRequest.setUrl(getStreamsEndpoint());

		JSONObject mainQueryObject = new JSONObject();
		try {
			JSONArray criteriasArray = new JSONArray();

			for (CriteriaModel criteriaXModel : criterias) {
				JSONArray criteriaTagsArray = new JSONArray();

				for (String tag : criteriaXModel.getTags())
					criteriaTagsArray.put(tag);

				criteriasArray.put(criteriaTagsArray);
			}

			mainQueryObject.put("criterias", criteriasArray);

			// The names "tags", "image" and "name" are listed under the StreamFieldFilter key
			// alongside the criteria.
			JSONArray streamsFieldFilterArray = new JSONArray();

			streamsFieldFilterArray.put("tags");
			streamsFieldFilterArray.put("image");
			streamsFieldFilterArray.put("name");

			mainQueryObject.put("StreamFieldFilter", streamsFieldFilterArray);

			apiRequest.setBodyJson(mainQueryObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setRequestType(RequestType.STREAMS);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_get_sites_list));
		apiRequest.setTimeSended(new Date().getTime(), RequestType.STREAMS);

		return apiRequest;
	}

	/**
	 * Sends {"ids": [...]} with GET to /docs and sets the pause-images-download flag, as the
	 * suggest and query requests also do.
	 */
	static ApiRequest getDocsRequest(Context context, List<String> docIds) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.GET);

		apiRequest.setUrl(getDocsEndpoint());
		apiRequest.setPauseImagesDownload(true);

		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_get_article));

		JSONObject docMainBodyObject = new JSONObject();
		try {
			// The JSONArray(Collection) constructor copies the ids in list order.
			JSONArray docIdsJson = new JSONArray(docIds);

			Logger.log("roalf docIdsJson=" + docIdsJson);

			docMainBodyObject.put("ids", docIdsJson);
			apiRequest.setBodyJson(docMainBodyObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setRequestType(RequestType.DOCS);
		apiRequest.setTimeSended(new Date().getTime(), RequestType.DOCS);

		return apiRequest;
	}

	/**
	 * Wraps a single query as {"queries": {qid: queryObject}}, the same shape getQueryRequest uses
	 * for several, but sends it to /suggests.
	 */
	static ApiRequest getSuggestRequest(Context context, ApiQuery apiQuery) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.GET);

		apiRequest.setUrl(getSuggestEndpoint());
		apiRequest.setPauseImagesDownload(true);

		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_get_suggests));

		JSONObject mainQueryObject = new JSONObject();
		try {
			JSONObject queryObjects = new JSONObject();
			JSONObject queryObject = getQueryObject(apiQuery);
			Logger.log("drta apiQuery.getQid()=" + apiQuery.getQid());
			// The qid is used as the JSON key, so the response can presumably be matched back to
			// the ApiQuery by the same id.
			queryObjects.put(apiQuery.getQid(), queryObject);
			mainQueryObject.put("queries", queryObjects);

			apiRequest.setBodyJson(mainQueryObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setRequestType(RequestType.SUGGESTS);
		apiRequest.setTimeSended(new Date().getTime(), RequestType.SUGGESTS);

		return apiRequest;
	}

	/**
	 * isFast chooses between /queries/fast and /queries; the body and RequestType QUERY are the
	 * same in both cases.
	 */
	static ApiRequest getQueryRequest(Context context, List<ApiQuery> apiQueries, boolean isFast) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.GET);

		if (isFast)
			apiRequest.setUrl(getQueriesFastEndpoint());
		else
			apiRequest.setUrl(getQueriesEndpoint());
		apiRequest.setPauseImagesDownload(true);

		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_download_articles));

		JSONObject mainQueryObject = new JSONObject();
		try {
			JSONObject queryObjects = new JSONObject();
			// Queries are keyed by qid in one JSON object, so two ApiQuery entries with the same
			// qid keep only the later one, because JSONObject.put replaces an existing key. An
			// empty list sends {"queries": {}}.
			for (ApiQuery apiQuery : apiQueries) {
				JSONObject queryObject = getQueryObject(apiQuery);
				Logger.log("drta apiQuery.getQid()=" + apiQuery.getQid());

				queryObjects.put(apiQuery.getQid(), queryObject);
			}

			mainQueryObject.put("queries", queryObjects);

			apiRequest.setBodyJson(mainQueryObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setRequestType(RequestType.QUERY);
		apiRequest.setTimeSended(new Date().getTime(), RequestType.QUERY);

		return apiRequest;
	}

	/**
	 * Serializes one ApiQuery. A non-empty feedIds list excludes every other filter: flags, text,
	 * criterias and criteriaIds are written only when feedIds is null or empty. Page, sort,
	 * params, searchType and dateFilter are then added in all cases. A JSONException is passed to
	 * the caller, where both request builders catch it.
	 */
	public static JSONObject getQueryObject(ApiQuery apiQuery) throws JSONException {
		JSONObject queryObject = new JSONObject();

		QueryModel queryModel = apiQuery.getQueryModel();

		// Example: feedIds ["f1"] plus search text "x" sends only "feedIds": ["f1"], and the text
		// is dropped.
		if (queryModel.getFeedIds() != null && queryModel.getFeedIds().size() > 0) {
			JSONArray feedIdsArray = new JSONArray();
			for (String fid : queryModel.getFeedIds())
				feedIdsArray.put(fid);
			queryObject.put("feedIds", feedIdsArray);
		} else {

			// Only flags whose send switch is on are written. With all three switches off, the
			// result is still "flagFilter": {"flags": {}}.
			if (queryModel.getFlags() != null) {
				Flags flags = queryModel.getFlags();

				JSONObject flagObject = new JSONObject();
				JSONObject flagFilterObject = new JSONObject();
				if (flags.isSendMark()) {
					flagObject.put("mark", flags.isMark());
				}

				if (flags.isSendOpen()) {
					flagObject.put("open", flags.isOpen());
				}

				if (flags.isSendView()) {
					flagObject.put("view", flags.isView());
				}
				flagFilterObject.put("flags", flagObject);

				queryObject.put("flagFilter", flagFilterObject);
			}

			// Null and empty text are both omitted.
			if (queryModel.getSearchText() != null && queryModel.getSearchText().length() > 0) {
				queryObject.put("text", queryModel.getSearchText());
			}

			// Each criterion with at least one tag becomes an inner tag array, and criteria with
			// null or empty tags are skipped. If every criterion is skipped, "criterias": [] is
			// still written, because the outer check looks only at the list size.
			if (queryModel.getCriterias() != null && queryModel.getCriterias().size() > 0) {
				JSONArray criteriasMain = new JSONArray();

				for (CriteriaModel criteriaModel : queryModel.getCriterias()) {

					JSONArray criteriasSub = new JSONArray();
					if (criteriaModel.getTags() != null && criteriaModel.getTags().size() > 0) {
						for (String criteria : criteriaModel.getTags()) {
							criteriasSub.put(criteria);
						}

						criteriasMain.put(criteriasSub);
					}

				}
				queryObject.put("criterias", criteriasMain);
			}

			Logger.log("huerka apiQuery.getCriteriaIds().size()="
					+ (queryModel.getCriteriaIds() != null ? queryModel.getCriteriaIds().size() : 0));

			// criteriaIds go out as a flat array of strings, next to the nested criterias array if
			// both are set.
			if (queryModel.getCriteriaIds() != null && queryModel.getCriteriaIds().size() > 0) {
				Logger.log("huerka");
				JSONArray criteriasIdsMain = new JSONArray();

				for (String criteriaId : queryModel.getCriteriaIds()) {
					criteriasIdsMain.put(criteriaId);
				}
				Logger.log("huerka criteriasIdsMain=" + criteriasIdsMain);
				queryObject.put("criteriaIds", criteriasIdsMain);
			}
		}

		JSONObject pageObject = new JSONObject();

		// getApiPageDownload, when present, overrides only page and size. Sort is still read from
		// getApiPage below, so getApiPage must be non-null in every case.
		if (apiQuery.getApiPageDownload() == null) {
			pageObject.put("page", apiQuery.getApiPage().getPage());
			pageObject.put("size", apiQuery.getApiPage().getSize());
		} else {
			Logger.log("srv901 ApiPageDownload!!!");
			pageObject.put("page", apiQuery.getApiPageDownload().getPage());
			pageObject.put("size", apiQuery.getApiPageDownload().getSize());
		}

		// The page object is attached before the sort is added. This works because JSONObject.put
		// stores the reference, so the later "sort" put still appears in the output.
		queryObject.put("page", pageObject);

		JSONArray sortsArray = new JSONArray();

		// The sort is a one-element array of {SortTypeName: SortDirName}, for example [{"DATE":
		// "DESC"}] if those were the enum names. getSortDir must be non-null whenever a sort type
		// is set.
		if (apiQuery.getApiPage().getSortType() != null) {
			JSONObject sortObject = new JSONObject();

			sortObject.put(apiQuery.getApiPage().getSortType().name(), apiQuery.getApiPage().getSortDir().name());

			sortsArray.put(sortObject);

			pageObject.put("sort", sortsArray);
		}

		// Only voteWeight is taken from the params model.
		if (apiQuery.getParamsModel() != null) {
			JSONObject paramsObject = new JSONObject();

			paramsObject.put("voteWeight", apiQuery.getParamsModel().getVoteWeight());

			queryObject.put("params", paramsObject);

		}

		if (apiQuery.getSearchType() != null) {
			queryObject.put("searchType", apiQuery.getSearchType().name());

		}

		// Both booleans are always written together once a date filter exists.
		if (apiQuery.getDateFilter() != null) {
			JSONObject dateFilterObject = new JSONObject();

			dateFilterObject.put("disabled", apiQuery.getDateFilter().isDisabled());
			dateFilterObject.put("resetDate", apiQuery.getDateFilter().isResetDate());
			queryObject.put("dateFilter", dateFilterObject);

		}

		return queryObject;
	}

	/**
	 * Sends the article ids comma-joined in the path with an empty body. For example ["a","b"]
	 * with mark true gives ".../feedback/a,b/mark/true?result=true".
	 */
	public static ApiRequest getMarkRequest(Context context, List<String> articleIds, boolean mark) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.POST);
		apiRequest.setRequestType(RequestType.MARK);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_mark));
		apiRequest.setTimeSended(new Date().getTime(), RequestType.MARK);

		apiRequest.setUrl(
				getFeedbackEndpoint() + "/" + TextUtils.join(",", articleIds) + "/mark/" + String.valueOf(mark) + "?result=true");
		JSONObject queryObject = new JSONObject();

		apiRequest.setBodyJson(queryObject);
		return apiRequest;
	}

	/**
	 * Same URL pattern as getMarkRequest with "open" in place of "mark", for example
	 * ".../feedback/a/open/false?result=true".
	 */
	public static ApiRequest getOpenRequest(Context context, List<String> articleIds, boolean open) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.POST);
		apiRequest.setRequestType(RequestType.OPEN);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_open));
		apiRequest.setTimeSended(new Date().getTime(), RequestType.OPEN);

		apiRequest.setUrl(
				getFeedbackEndpoint() + "/" + TextUtils.join(",", articleIds) + "/open/" + String.valueOf(open) + "?result=true");
		JSONObject queryObject = new JSONObject();

		apiRequest.setBodyJson(queryObject);
		return apiRequest;
	}

	/**
	 * The sign chooses the action and the absolute value goes in the path: vote -3 gives
	 * ".../feedback/id/voteDown/3?result=true", and vote 0 gives "voteUp/0".
	 */
	public static ApiRequest getVoteRequest(Context context, String articleId, int vote) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.POST);
		apiRequest.setRequestType(RequestType.VOTE);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_voting));
		apiRequest.setTimeSended(new Date().getTime(), RequestType.VOTE);

		String voteUrl = "voteUp";
		if (vote < 0)
			voteUrl = "voteDown";

		apiRequest.setUrl(getFeedbackEndpoint() + "/" + articleId + "/" + voteUrl + "/" + Math.abs(vote) + "?result=true");
		JSONObject queryObject = new JSONObject();

		apiRequest.setBodyJson(queryObject);
		return apiRequest;
	}

	/**
	 * Both filters are optional: tags become "criterias" as nested arrays, one per row, and
	 * templateIds become "ids". With both null or empty the body is {}. Unlike getQueryObject,
	 * empty tag rows are kept as empty arrays.
	 */
	public static ApiRequest getFeedTemplates(Context context, List<List<String>> tags, List<String> templateIds) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.GET);
		apiRequest.setRequestType(RequestType.FEED_TEMPLATES);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_get_interests_list));
		apiRequest.setTimeSended(new Date().getTime(), RequestType.FEED_TEMPLATES);
		apiRequest.setUrl(getFeedTemplatesEndpoint());

		JSONObject queryObject = new JSONObject();
		if (tags != null && tags.size() > 0) {

			JSONArray tagsArray = new JSONArray();
			for (List<String> tagsRow : tags) {
				JSONArray tagsRowArray = new JSONArray();
				for (String tag : tagsRow)
					tagsRowArray.put(tag);
				tagsArray.put(tagsRowArray);
			}
			try {
				queryObject.put("criterias", tagsArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (templateIds != null && templateIds.size() > 0) {
			JSONArray templateIdsArray = new JSONArray();
			for (String templateId : templateIds)
				templateIdsArray.put(templateId);
			try {
				queryObject.put("ids", templateIdsArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		apiRequest.setBodyJson(queryObject);

		return apiRequest;
	}

	/**
	 * PUTs {"feeds": [...]} with one full object per FeedModel from createFeedObject, in list
	 * order.
	 */
	static ApiRequest putFeeds(Context context, List<FeedModel> feedModels) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.PUT);

		apiRequest.setUrl(getFeedsEndpoint());
		JSONObject queryObject = new JSONObject();
		try {
			JSONArray feedsArray = new JSONArray();

			for (FeedModel feedModel : feedModels) {
				feedsArray.put(createFeedObject(feedModel));
			}

			queryObject.put("feeds", feedsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setBodyJson(queryObject);

		apiRequest.setRequestType(RequestType.PUT_FEEDS);
		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_update_feeds_list));
		apiRequest.setTimeSended(new Date().getTime(), RequestType.PUT_FEEDS);

		return apiRequest;
	}

	/**
	 * The DELETE body carries only the feed ids, {"feedIds": [...]}, not the full feed objects.
	 */
	static ApiRequest deleteFeeds(Context context, List<FeedModel> feedModels) {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.setType(Type.DELETE);

		apiRequest.setUrl(getFeedsEndpoint());
		JSONObject queryObject = new JSONObject();
		try {
			JSONArray feedsArray = new JSONArray();

			for (FeedModel feedModel : feedModels) {
				feedsArray.put(feedModel.get_id());
			}

			queryObject.put("feedIds", feedsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		apiRequest.setReadableExplanation(context.getResources().getString(R.string.api_request_delete_feeds));
		apiRequest.setBodyJson(queryObject);
		apiRequest.setRequestType(RequestType.DELETE_FEEDS);
		apiRequest.setTimeSended(new Date().getTime(), RequestType.DELETE_FEEDS);

		return apiRequest;
	}

	/**
	 * Each field sits in its own try that catches any Exception. A failure in one field, for
	 * example a NullPointerException from a null getStatus(), drops only that key, and the other
	 * fields are still sent.
	 */
	public static JSONObject createFeedObject(FeedModel feedModel) {
		JSONObject queryObject = new JSONObject();

		Logger.log("molya feedModel.get_id()=" + feedModel.get_id());

		try {
			queryObject.put("id", feedModel.get_id());
			Logger.log("molya put done!");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			queryObject.put("name", feedModel.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The JSONArray(Collection) constructor copies the tag list; if getTags() is null, the
			// key is left out through the catch below.
			JSONArray tagsArray = new JSONArray(feedModel.getTags());
			queryObject.put("tags", tagsArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Nests createQueryObject, which in turn nests createCriteriaObject for each
			// criterion.
			queryObject.put("query", createQueryObject(feedModel.getQuery()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			queryObject.put("status", feedModel.getStatus().name());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return queryObject;

	}

	/**
	 * Builds the stored query of a feed, unlike getQueryObject's search form: null lists are
	 * omitted, but empty lists are still written as [], and criteria go out as objects with tags
	 * and status rather than bare tag arrays.
	 */
	public static JSONObject createQueryObject(QueryModel queryModel) {
		JSONObject queryObject = new JSONObject();

		if (queryModel.getCriteriaIds() != null) {
			try {
				JSONArray criteriaIdsArray = new JSONArray();

				for (String criteriaId : queryModel.getCriteriaIds()) {
					criteriaIdsArray.put(criteriaId);
				}
				queryObject.put("criteriaIds", criteriaIdsArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Logger.log("nlaby queryModel.getCriterias()=" + queryModel.getCriterias());

		if (queryModel.getCriterias() != null) {
			try {
				JSONArray criteriasArray = new JSONArray();

				for (CriteriaModel criteriaModel : queryModel.getCriterias()) {
					Logger.log("nlaby criteriaModel=" + criteriaModel.getTags());
					criteriasArray.put(createCriteriaObject(criteriaModel));
				}
				queryObject.put("criterias", criteriasArray);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (queryModel.getTemplateId() != null) {
			try {
				queryObject.put("templateId", queryModel.getTemplateId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return queryObject;
	}

	/**
	 * Writes "tags" and "status" only when each is non-null. A criterion with neither becomes {},
	 * and an empty tag list gives "tags": [].
	 */
	public static JSONObject createCriteriaObject(CriteriaModel criteriaModel) {
		JSONObject queryObject = new JSONObject();

		if (criteriaModel.getTags() != null) {
			try {
				JSONArray tagsArray = new JSONArray();

				for (String tag : criteriaModel.getTags()) {
					tagsArray.put(tag);
				}
				queryObject.put("tags", tagsArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if (criteriaModel.getStatus() != null) {
			try {
				queryObject.put("status", criteriaModel.getStatus().name());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return queryObject;
	}

	// Not implemented yet; always returns null.
	public static ApiRequest getNextFeedRequest(String feedId) {
		return null;
	}

}
