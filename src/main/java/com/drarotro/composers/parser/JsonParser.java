/*
 * Turns JSON responses from the server into model objects. For most response types it also stores
 * the results through DBService and the in-memory composer singletons. Entry points such as
 * parseAllQueryResult, parseAllFeedsApi and parseAllFeedTemplates parse the whole response and
 * pass each array to a per-item parser. They then hand the models to the database and the
 * composers in a fixed order. Most parsers catch JSONException and return whatever was built so
 * far, so callers see partial data, an empty model or an empty list rather than an exception. All
 * members are static and hold no state; shared state lives in DBService, SettingsProvider and the
 * composers.
 */
package com.drarotro.composers.parser;

import android.text.TextUtils;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.FeedTemplatesComposer;
import com.drarotro.composers.HighlightComposer;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.composers.SocialComposer;
import com.drarotro.composers.UserComposer;
import com.drarotro.composers.api.ApiPage;
import com.drarotro.composers.api.ApiQuery;
import com.drarotro.composers.db.DBFeedStruct;
import com.drarotro.composers.db.DBService;
import com.drarotro.enums.ImageType;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.DocActModel;
import com.drarotro.models.DomainModel;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.HighlightModel;
import com.drarotro.models.ImageMetaModel;
import com.drarotro.models.QueryData;
import com.drarotro.models.QueryModel;
import com.drarotro.models.QueryModels;
import com.drarotro.models.RssModel;
import com.drarotro.models.StreamModel;
import com.drarotro.models.StreamsAndRssModel;
import com.drarotro.models.UserModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Reads only the first entry of the "clients" array. A missing or empty array, or a missing
	 * field, leaves the returned model partly or wholly unset, but the result is never null.
	 */
	public static UserModel parseUser(String articleStringUser) {
		UserModel userModel = new UserModel();
		try {
			JSONObject jsonObject = new JSONObject(articleStringUser);
			JSONObject json = jsonObject.getJSONArray("clients")
					.getJSONObject(0);
			userModel.setName(json.getString("name"));
			userModel.setUid(json.getString("id"));
		} catch (JSONException e) {
		}
		return userModel;
	}
	
	/**
	 * Sends every feed in "feeds" to DBService.updateFeed and returns the last one parsed. The
	 * result is null for an empty array or when parsing fails before the first feed. If a later
	 * element fails, the earlier feeds are already updated and the last successful one is
	 * returned.
	 */
	public static FeedModel parseUpdateFeedApi(String allFeeds) {
		FeedModel GCMfeedModel = null;
		try {
			JSONObject jsonObject = new JSONObject(allFeeds);
			JSONArray jsonArray = jsonObject.getJSONArray("feeds");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject feedListJson = jsonArray.getJSONObject(i);
				FeedModel feedModel = getFeedModelFromJson(feedListJson);
				GCMfeedModel = feedModel;
				DBService.getInstance().updateFeed(feedModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return GCMfeedModel;
	}
	
	/**
	 * Reconciles the stored feed list with the server list. Unknown ids are added, and known ids
	 * are updated only when loadArticles is true. With doOuterClean, any stored feed missing from
	 * the response is deleted. Returns the parsed feeds in response order, or null on a
	 * JSONException; feeds handled before the failure stay written.
	 */
	public static List<FeedModel> parseAllFeedsApi(String allFeeds,
			boolean doOuterClean, boolean loadArticles) {
		Logger.log("gcmak");
		long time0 = System.currentTimeMillis();
		List<FeedModel> feedModels = null;
		try {
			// The snapshot is taken before the loop, so feeds added below are never in it and the
			// clean-up step cannot pick them for deletion.
			List<FeedModel> feedModelsCurrentInDb = DBService.getInstance()
					.getFeedsList();

			List<String> feedIdsNew = new ArrayList<>();
			feedModels = new ArrayList<>();

			List<String> feedIdsDelete = new ArrayList<>();

			JSONObject jsonObject = new JSONObject(allFeeds);
			JSONArray jsonArray = jsonObject.getJSONArray("feeds");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject feedListJson = jsonArray.getJSONObject(i);
				FeedModel feedModel = getFeedModelFromJson(feedListJson);
				feedIdsNew.add(feedModel.get_id());
				feedModels.add(feedModel);

				// A linear scan runs for each response feed. A feed whose id is null never
				// matches, so it is added again on every call.
				boolean feedExistInDb = false;
				for (FeedModel feedModelCurrentInDb : feedModelsCurrentInDb) {
					if (feedModelCurrentInDb.get_id() != null
							&& feedModel.get_id() != null) {
						if (feedModelCurrentInDb.get_id().equals(
								feedModel.get_id())) {
							feedExistInDb = true;
						}
					}
				}
				if (!feedExistInDb) {
					DBService.getInstance().addFeed(feedModel);
				} else {
					if (loadArticles) {
						DBService.getInstance().updateFeed(feedModel);
					}
				}
			}

			// Example: the database holds A, B and C and the response has A, C and D. D is added,
			// A and C are kept, and B is collected and deleted. Because the delete list comes from
			// the snapshot, an empty "feeds" array with doOuterClean deletes every stored feed.
			if (doOuterClean) {
				for (FeedModel feedModel : feedModelsCurrentInDb) {
					if (!feedIdsNew.contains(feedModel.get_id())) {
						feedIdsDelete.add(feedModel.get_id());
					}
				}

				for (String feedId : feedIdsDelete) {
					DBService.getInstance().deleteFeedById(feedId);
				}
			}

		} catch (JSONException e) {
			long timeAll = System.currentTimeMillis() - time0;
			feedModels = null;
		}

		return feedModels;
	}

	/**
	 * Both keys are optional, and a missing key leaves that list unset on the model. On a parse
	 * failure the model is returned with whatever was set before it.
	 */
	public static StreamsAndRssModel parsePeepResponse(String result) {
		StreamsAndRssModel streamsAndRssModel = new StreamsAndRssModel();
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.has("items")) {
				JSONArray items = jsonObject.getJSONArray("items");
				List<RssModel> rssModels = parseRssItems(items);
				streamsAndRssModel.setRssModels(rssModels);
			}

			if (jsonObject.has("streams")) {
				JSONArray streams = jsonObject.getJSONArray("streams");
				List<StreamModel> streamModels = parseStreams(streams);
				streamsAndRssModel.setStreamModels(streamModels);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return streamsAndRssModel;
	}

	/**
	 * One try covers the whole loop, so the first malformed item ends parsing and the items before
	 * it are returned. Within an item every field is optional and is read only when present.
	 */
	public static List<RssModel> parseRssItems(JSONArray items) {
		List<RssModel> rssModels = new ArrayList<>();
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONObject itemObject = items.getJSONObject(i);
				RssModel rssModel = new RssModel();

				if (itemObject.has("uri")) {
					rssModel.setUri(itemObject.getString("uri"));
				}

				if (itemObject.has("statusCode")) {
					rssModel.setStatusCode(itemObject.getInt("statusCode"));
				}

				if (itemObject.has("contentType")) {
					rssModel.setContentType(itemObject
							.getString("contentType"));
				}

				if (itemObject.has("name")) {
					rssModel.setName(itemObject.getString("name"));
					Logger.log("rsspa name=" + itemObject.getString("name"));
				}

				if (itemObject.has("image")) {
					rssModel.setImage(itemObject.getString("image"));
				}

				if (itemObject.has("enriched")) {
					rssModel.setEnriched(itemObject.getBoolean("enriched"));
				}

				rssModels.add(rssModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rssModels;
	}

	/**
	 * Wraps the single query in a list so parseQueriesDocIds can be reused, then merges suggest
	 * tags from every returned entry. An entry whose id matches no query is still stored under a
	 * null key, so its tags are included too.
	 */
	public static List<String> parseSuggestsResult(ApiQuery apiQuery,
			String result) {
		List<String> suggests = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray queries = jsonObject.getJSONArray("queries");

			List<ApiQuery> apiQueries = new ArrayList<>();
			apiQueries.add(apiQuery);
			Map<ApiQuery, QueryData> dataMap = parseQueriesDocIds(apiQueries,
					queries);

			for (Map.Entry<ApiQuery, QueryData> entry : dataMap.entrySet()) {

				QueryData queryData = entry.getValue();

				suggests.addAll(queryData.getSuggestTags());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return suggests;
	}

	/**
	 * Handles a combined query response one section at a time: articles, per-query results,
	 * domains, streams, the current user's doc acts, doc acts, then image metadata. A
	 * JSONException stops processing at that point and is only logged; sections handled earlier
	 * stay stored.
	 */
	public static void parseAllQueryResult(List<ApiQuery> apiQueries,
			String result, boolean loadArticles) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.has("docs")) {
				JSONArray docs = jsonObject.getJSONArray("docs");
				List<ArticleModel> articleModels = parseArticles(docs);
				putArticlesToDb(articleModels);

				if (loadArticles) {
					putArticlesToDownload(articleModels);
				}

				// This runs before the "queries" block because queriesDocIdsComposer looks up each
				// doc id in ArticlesComposer's composed articles and skips ids it cannot find.
				// Articles from this same response therefore need to be handed over first.
				ArticlesComposer.getInstance().putArticles(articleModels);
			}

			if (jsonObject.has("queries")) {
				JSONArray queries = jsonObject.getJSONArray("queries");
				Map<ApiQuery, QueryData> dataMap = parseQueriesDocIds(
						apiQueries, queries);

				for (Map.Entry<ApiQuery, QueryData> entry : dataMap.entrySet()) {

					QueryData queryData = entry.getValue();
					ApiQuery apiQuery = entry.getKey();

					// parseQueriesDocIds uses a null key when a server id matched no request, and
					// those entries are ignored here.
					if (apiQuery != null) {

						if (apiQuery.getQid() != null) {
							// A qid ending in the COUNT search-type name carries only a total,
							// which updates the feed counters. Any other qid carries doc ids and
							// highlights for its feed rows.
							if (apiQuery.getQid().endsWith(
									ApiQuery.SearchType.COUNT.name())) {
								queriesTotalComposer(apiQuery,
										queryData.getTotal());
							} else {
								queriesDocIdsComposer(apiQuery,
										queryData.getDocIds());
								queriesHighlightComposer(apiQuery,
										queryData.getHighlightModels());
							}
						}
					}
				}
			}

			long time1 = System.currentTimeMillis();

			if (jsonObject.has("domains")) {
				JSONArray domains = jsonObject.getJSONArray("domains");
				List<DomainModel> domainModels = parseDomains(domains);
				putDomainsToDb(domainModels);
			}

			long time2 = System.currentTimeMillis();

			if (jsonObject.has("streams")) {
				JSONArray streams = jsonObject.getJSONArray("streams");
				List<StreamModel> streamModels = parseStreams(streams);
				putStreamsToDb(streamModels);
			}

			// Only the array stored under the current user's uid is read; acts listed under other
			// keys are ignored.
			if (jsonObject.has("clientDocActs")) {
				String userId = UserComposer.getInstance().getUserModel()
						.getUid();
				if (jsonObject.getJSONObject("clientDocActs").has(userId)) {
					JSONArray userClientDocActs = jsonObject
							.getJSONObject("clientDocActs").getJSONArray(
									userId);
					List<ClientDocActModel> clientDocActs = parseClientDocActs(userClientDocActs);
					DBService.getInstance().insertClientDocActs(clientDocActs);
					SocialComposer.getInstance().putClientDocActs(
							clientDocActs);
				}
			}

			// Document acts are not keyed by user, so every entry in the array is stored and
			// composed.
			if (jsonObject.has("docActs")) {
				JSONArray docActs = jsonObject.getJSONArray("docActs");
				List<DocActModel> docActsModels = parseDocActs(docActs);
				DBService.getInstance().insertDocActs(docActsModels);
				SocialComposer.getInstance().putDocActs(docActsModels);

			}

			// Image metadata goes to the database first and then to ImagesComposer, the same
			// store-then-compose order used for both kinds of doc acts.
			if (jsonObject.has("imageMetas")) {
				JSONArray imageMetas = jsonObject.getJSONArray("imageMetas");
				List<ImageMetaModel> imageMetaModels = parseImageMetas(imageMetas);
				DBService.getInstance().insertImageMetas(imageMetaModels);
				ImagesComposer.getInstance().putImageMetas(imageMetaModels);
			}

		} catch (JSONException e) {
			Logger.log("roalf e=" + e);
		}
	}

	/**
	 * Builds one model per metadata object and fills its size fields from the "attr" strings. An
	 * object without "attr" is not added to the result, even if it had "imagePrefix" or "id". The
	 * try sits outside the loop, so a JSONException ends parsing and the models built before it
	 * are returned.
	 */
	public static List<ImageMetaModel> parseImageMetas(JSONArray jsonArray) {
		List<ImageMetaModel> imageMetaModels = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject imMetaObject = jsonArray.getJSONObject(i);

				ImageMetaModel imageMetaModel = new ImageMetaModel();
				if (imMetaObject.has("imagePrefix")) {
					String imageId = imMetaObject.getString("imagePrefix");
					imageMetaModel.setImageId(imageId);
				}

				if (imMetaObject.has("id")) {
					String url = imMetaObject.getString("id");
					imageMetaModel.setUrl(url);
				}

				if (imMetaObject.has("attr")) {
					JSONArray attr = imMetaObject.getJSONArray("attr");

					for (int attrI = 0; attrI < attr.length(); attrI++) {
						String attrIJson = attr.getString(attrI);
						// format: "<size>:<width>:<height>:<bytes>:<type>"
						String[] atrAr = attrIJson.split(":", -1);

						// The split uses limit -1, so a trailing empty type field survives as an
						// empty fifth element. For example, "w512:512:384:20480:" gives atrAr[4] =
						// "" and sets no type. Each entry needs at least five fields, and the
						// width, height and byte fields must be numeric for parseInt. type starts
						// as null again for every entry.
						String type = null;
						// The prefixes compared are all different, so at most one size branch
						// matches each entry. An entry with an unlisted prefix leaves the model
						// unchanged.
						if (atrAr[0].equals("w1024")) {
							imageMetaModel.setW1024_w(Integer
									.parseInt(atrAr[1]));
							imageMetaModel.setW1024_h(Integer
									.parseInt(atrAr[2]));
							imageMetaModel.setW1024_size(Integer
									.parseInt(atrAr[3]));
							if (atrAr[4] != null && atrAr[4].length() > 0) {
								type = atrAr[4];
								imageMetaModel.setW1024_type(atrAr[4]);
							}
						} else if (atrAr[0].equals("w512")) {
							imageMetaModel.setW512_w(Integer.parseInt(atrAr[1]));
							imageMetaModel.setW512_h(Integer.parseInt(atrAr[2]));
							imageMetaModel.setW512_size(Integer
									.parseInt(atrAr[3]));

							if (atrAr[4] != null && atrAr[4].length() > 0) {
								type = atrAr[4];
								imageMetaModel.setW512_type(atrAr[4]);
							}
						} else if (atrAr[0].equals("w256")) {
							imageMetaModel.setW256_w(Integer.parseInt(atrAr[1]));
							imageMetaModel.setW256_h(Integer.parseInt(atrAr[2]));
							imageMetaModel.setW256_size(Integer
									.parseInt(atrAr[3]));

							if (atrAr[4] != null && atrAr[4].length() > 0) {
								type = atrAr[4];
								imageMetaModel.setW256_type(atrAr[4]);
							}
						} else if (atrAr[0].equals("sw128")) {
							imageMetaModel.setSw128_w(Integer
									.parseInt(atrAr[1]));
							imageMetaModel.setSw128_h(Integer
									.parseInt(atrAr[2]));
							imageMetaModel.setSw128_size(Integer
									.parseInt(atrAr[3]));

							if (atrAr[4] != null && atrAr[4].length() > 0) {
								type = atrAr[4];
								imageMetaModel.setSw128_type(atrAr[4]);
							}
						} else if (atrAr[0].equals("sw64")) {
							imageMetaModel.setSw64_w(Integer.parseInt(atrAr[1]));
							imageMetaModel.setSw64_h(Integer.parseInt(atrAr[2]));
							imageMetaModel
									.setSw64_size(Integer.parseInt(atrAr[3]));

							if (atrAr[4] != null && atrAr[4].length() > 0) {
								type = atrAr[4];
								imageMetaModel.setSw64_type(atrAr[4]);
							}
						}

						if (atrAr[0].equals("sw256")) {
							imageMetaModel.setSw256_w(Integer
									.parseInt(atrAr[1]));
							imageMetaModel.setSw256_h(Integer
									.parseInt(atrAr[2]));
							imageMetaModel.setSw256_size(Integer
									.parseInt(atrAr[3]));

							if (atrAr[4] != null && atrAr[4].length() > 0) {
								type = atrAr[4];
								imageMetaModel.setSw256_type(atrAr[4]);
							}
						}

						if (atrAr[0].equals("o")) {
							imageMetaModel.setO_w(Integer.parseInt(atrAr[1]));
							imageMetaModel.setO_h(Integer.parseInt(atrAr[2]));
							imageMetaModel
									.setO_size(Integer.parseInt(atrAr[3]));

							if (atrAr[4] != null && atrAr[4].length() > 0) {
								type = atrAr[4];
								imageMetaModel.setO_type(atrAr[4]);
							}
						}

						// The overall type comes from the last entry that had a non-empty type. An
						// unknown name makes valueOf throw; the exception is logged and any type
						// set by an earlier entry is kept.
						if (type != null) {
							try {
								ImageType imageType = ImageType.valueOf(type);
								imageMetaModel.setType(imageType);
							} catch (Exception exception) {
								Logger.log(exception.getMessage());
							}
						}
					}

					imageMetaModels.add(imageMetaModel);

				}
			}

		} catch (JSONException e) {
			Logger.log("imgm cosyak! JSONException=" + e.getMessage());
		}

		return imageMetaModels;
	}

	/**
	 * Applies the social parts of a vote response in the same way as parseAllQueryResult. The
	 * current user's acts and the per-document counts are each inserted into the database and then
	 * given to SocialComposer.
	 */
	public static void parseVoteResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.has("clientDocActs")) {
				String userId = UserComposer.getInstance().getUserModel()
						.getUid();
				if (jsonObject.getJSONObject("clientDocActs").has(userId)) {
					JSONArray userClientDocActs = jsonObject
							.getJSONObject("clientDocActs").getJSONArray(
									userId);
					List<ClientDocActModel> clientDocActs = parseClientDocActs(userClientDocActs);
					DBService.getInstance().insertClientDocActs(clientDocActs);
					SocialComposer.getInstance().putClientDocActs(
							clientDocActs);
				}
			}

			if (jsonObject.has("docActs")) {
				JSONArray docActs = jsonObject.getJSONArray("docActs");
				List<DocActModel> docActsModels = parseDocActs(docActs);
				DBService.getInstance().insertDocActs(docActsModels);
				SocialComposer.getInstance().putDocActs(docActsModels);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each element must have "id", "voteUpCount" and "voteDeltaCount". The first element missing
	 * one ends the loop, and the elements parsed before it are returned.
	 */
	public static List<DocActModel> parseDocActs(JSONArray userClientDocActs) {
		List<DocActModel> docActModels = new ArrayList<>();

		try {
			for (int i = 0; i < userClientDocActs.length(); i++) {
				JSONObject clientDocActObject = userClientDocActs
						.getJSONObject(i);

				String id = clientDocActObject.getString("id");
				int voteUpCount = clientDocActObject.getInt("voteUpCount");
				int voteDeltaCount = clientDocActObject
						.getInt("voteDeltaCount");

				DocActModel docActModel = new DocActModel();
				docActModel.setArticleId(id);
				docActModel.setVoteDeltaCount(voteDeltaCount);
				docActModel.setVoteUpCount(voteUpCount);

				docActModels.add(docActModel);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return docActModels;
	}

	/**
	 * All five fields are required in every element. The first element that lacks one ends
	 * parsing, and the acts parsed before it are returned.
	 */
	public static List<ClientDocActModel> parseClientDocActs(
			JSONArray userClientDocActs) {
		List<ClientDocActModel> clientDocActModels = new ArrayList<>();
		try {
			for (int i = 0; i < userClientDocActs.length(); i++) {
				JSONObject clientDocActObject = userClientDocActs
						.getJSONObject(i);

				String id = clientDocActObject.getString("id");
				String vote = clientDocActObject.getString("vote");
				boolean mark = clientDocActObject.getBoolean("mark");
				boolean view = clientDocActObject.getBoolean("view");
				boolean open = clientDocActObject.getBoolean("open");

				ClientDocActModel clientDocActModel = new ClientDocActModel();
				clientDocActModel.setArticleId(id);
				clientDocActModel.setMark(mark);
				clientDocActModel.setView(view);
				clientDocActModel.setVote(vote);
				clientDocActModel.setOpen(open);

				clientDocActModels.add(clientDocActModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return clientDocActModels;

	}

	/**
	 * Returns an empty list when the JSON is invalid or has no "streams" key.
	 */
	public static List<StreamModel> parseStreamsRequest(String result) {
		List<StreamModel> streamModels = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.has("streams")) {
				JSONArray streams = jsonObject.getJSONArray("streams");
				streamModels = parseStreams(streams);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return streamModels;
	}

	/**
	 * Stores the highlights for the query, then puts them into HighlightComposer under the id of
	 * every feed whose query model matches. Two feeds sharing a query therefore both receive the
	 * same list. Any exception, including one from DBService, is logged and skips the remaining
	 * steps.
	 */
	public static void queriesHighlightComposer(ApiQuery apiQuery,
			List<HighlightModel> highlightModels) {
		try {
			DBService.getInstance().createHighlighTable();
			DBService.getInstance().insertHighlights(apiQuery, highlightModels);

			List<FeedModel> feedModels = FeedComposer.getInstance()
					.getFeedsByQueryModel(apiQuery.getQueryModel());

			for (FeedModel feedModel : feedModels) {
				HighlightComposer.getInstance().putAll(feedModel.get_id(),
						highlightModels);
			}

		} catch (Exception exception) {
			Logger.log("fofol exception=" + exception.getMessage());
		}
	}

	/**
	 * Rolls the counters of every feed matching the query. Without a reset, the stored current
	 * count becomes the previous count and the server total becomes current: stored 40 and total
	 * 55 give prev 40 and current 55. With a reset, the total becomes the previous count and
	 * current drops to 0: total 55 gives prev 55 and current 0.
	 */
	public static void queriesTotalComposer(ApiQuery apiQuery, int total) {
		List<FeedModel> feedModels = FeedComposer.getInstance()
				.getFeedsByQueryModel(apiQuery.getQueryModel());

		Logger.log("utatpoai queriesTotalComposer");

		boolean resetDate = false;
		// A query without a date filter is treated as no reset.
		if (apiQuery.getDateFilter() != null) {
			resetDate = apiQuery.getDateFilter().isResetDate();
		}

		for (FeedModel feedModel : feedModels) {

			Logger.log("utatpoai feedModel=" + feedModel.getName()
					+ " resetDate=" + resetDate);
			if (resetDate) {
				Logger.log("utatpoai Prev = total = " + total);
				Logger.log("utatpoai Cur = 0");
				SettingsProvider.getInstance().setPrevFeedCount(
						feedModel.get_id(), total);
				SettingsProvider.getInstance().setFeedCount(feedModel.get_id(),
						0);
			} else {
				int prev = SettingsProvider.getInstance().getFeedCount(
						feedModel.get_id());
				Logger.log("utatpoai Prev =" + prev);
				Logger.log("utatpoai Cur = " + total);
				SettingsProvider.getInstance().setPrevFeedCount(
						feedModel.get_id(), prev);
				SettingsProvider.getInstance().setFeedCount(feedModel.get_id(),
						total);
			}

		}
	}

	/**
	 * Rebuilds the feed rows for the query from docIds. It ensures the table exists, passes the
	 * ids to deleteArticlesFromFeed, then inserts one row per id that has a composed article in a
	 * single batch. Any exception is logged and skips the insert.
	 */
	public static void queriesDocIdsComposer(ApiQuery apiQuery,
			List<String> docIds) {

		try {
			DBService.getInstance().createFeedTable(apiQuery);
			DBService.getInstance().deleteArticlesFromFeed(docIds, apiQuery);

			List<DBFeedStruct> dbFeedStructs = new ArrayList<DBFeedStruct>();

			// i is the position in the server list and also counts skipped ids, so pointers keep
			// the server order. An id at position 3 gets index 3 even when position 2 was skipped.
			for (int i = 0; i < docIds.size(); i++) {

				String articleId = docIds.get(i);
				// A doc id that has no composed article is skipped, so the rest of the batch for
				// this query is still inserted.
				ArticleModel article = ArticlesComposer.getInstance()
						.getArticleModelsComposed().get(articleId);
				if (article == null) {
					continue;
				}

				// The row's timestamp comes from the composed article, which parseArticle derives
				// from "_dateParsed".
				int timestamp = article.getTimestamp();
				String pointer = getDbPointer(apiQuery, timestamp, i);

				DBFeedStruct dbFeedStruct = new DBFeedStruct();
				dbFeedStruct.setApiQuery(apiQuery);
				dbFeedStruct.setArticleId(articleId);
				dbFeedStruct.setDbPointer(pointer);
				dbFeedStruct.setTimestamp(timestamp);
				dbFeedStructs.add(dbFeedStruct);
			}

			DBService.getInstance().insertArticlesToFeed(dbFeedStructs,
					apiQuery);

		} catch (Exception exception) {
			Logger.log("tropla Exception =" + exception.getMessage());
		}
	}

	/**
	 * Builds the string key for a feed row. Page and position are stored as 1000 minus their
	 * value, zero-padded to seven digits. With the same prefix, a lower page or index then gives a
	 * string that compares greater, as long as both stay between 0 and 1000. Vote sort with page 2
	 * and i 5 gives the zeroPageLoaded value followed by "_0000998_0000995". Other sorts put the
	 * timestamp and an underscore in front, for example "1500000000_".
	 */
	public static String getDbPointer(ApiQuery apiQuery, int timestamp, int i) {
		String pointer = "";
		if (apiQuery.getApiPage().getSortType() == ApiPage.SortType.vote) {

			String pageStr = String.format("%1$07d", 1000 - apiQuery
					.getApiPage().getPage());
			String iStr = String.format("%1$07d", 1000 - i);

			pointer += "" + apiQuery.getZeroPageLoaded();
			pointer += "_" + pageStr + "_" + iStr;

		} else {
			String pageStr = String.format("%1$07d", 1000 - apiQuery
					.getApiPage().getPage());
			String iStr = String.format("%1$07d", 1000 - i);

			pointer += "" + timestamp;
			pointer += "_" + apiQuery.getZeroPageLoaded();
			pointer += "_" + pageStr + "_" + iStr;
		}
		return pointer;

	}

	public static void putArticlesToDownload(List<ArticleModel> articleModels) {
		DBService.getInstance().insertNeedDownload(articleModels);
	}

	public static void putArticlesToDb(List<ArticleModel> articleModels) {
		DBService.getInstance().insertArticles(articleModels);
	}

	/**
	 * Domains and streams are inserted with one DBService call per item, while articles go in one
	 * batch call.
	 */
	public static void putDomainsToDb(List<DomainModel> domainModels) {
		for (DomainModel domainModel : domainModels) {
			DBService.getInstance().insertDomain(domainModel);
		}
	}

	public static void putStreamsToDb(List<StreamModel> streamModels) {
		for (StreamModel streamModel : streamModels) {
			DBService.getInstance().insertStream(streamModel);
		}
	}

	/**
	 * Reads each article field in its own try, so a field of the wrong type falls back to its
	 * default ("", an empty list or 0) without losing the others. The full source object is also
	 * kept as a string, and a Unix-seconds timestamp is derived from "_dateParsed".
	 */
	public static ArticleModel parseArticle(JSONObject articleObject) {
		ArticleModel articleModel = new ArticleModel();
		String _title = "";
		String _url = "";
		String _id = "";
		String _dateParsed = "";
		String _bodyPresentedJson = "";
		String _description = "";
		String _image = "";
		String _imageGif = "";
		String _videoYoutube = "";
		List<String> _images = new ArrayList<>();
		List<String> _imagesGif = new ArrayList<>();
		int _imagesTotal = 0;
		List<String> _tags = new ArrayList<>();

		try {
			if (articleObject.has("_title")) {
				_title = articleObject.getString("_title");
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_url")) {
				_url = articleObject.getString("_url");
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_id")) {
				_id = articleObject.getString("_id");
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_dateParsed")) {
				_dateParsed = articleObject.getString("_dateParsed");
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_bodyPresentedJson")) {
				_bodyPresentedJson = articleObject
						.getString("_bodyPresentedJson");
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_description")) {
				_description = articleObject.getString("_description");
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_image")) {
				_image = articleObject.getString("_image");
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_imageGif")) {
				_imageGif = articleObject.getString("_imageGif");
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_videoYoutube")) {
				_videoYoutube = articleObject.getString("_videoYoutube");
			}
		} catch (Exception exception) {
		}

		// "_images" may be an array or a single string
		try {
			if (articleObject.has("_images")) {
				JSONArray _imagesJson = articleObject.getJSONArray("_images");
				for (int i = 0; i < _imagesJson.length(); i++) {
					String imageIdArrMember = _imagesJson.getString(i);
					_images.add(imageIdArrMember);
				}
			}
		} catch (Exception exception) {
			// Reached when "_images" is present but not an array; the plain string is then stored
			// as the only image. If the value cannot be read as a string either, the list keeps
			// any entries added before the failure.
			try {
				String imagesString = articleObject.getString("_images");
				_images.add(imagesString);
			} catch (Exception exception1) {
			}
		}

		try {
			if (articleObject.has("_imagesGif")) {
				JSONArray _imagesJson = articleObject
						.getJSONArray("_imagesGif");
				for (int i = 0; i < _imagesJson.length(); i++) {
					String imageIdArrMember = _imagesJson.getString(i);
					_imagesGif.add(imageIdArrMember);
				}
			}
		} catch (Exception exception) {
			// The same string fallback, applied to "_imagesGif".
			try {
				String imagesString = articleObject.getString("_imagesGif");
				_imagesGif.add(imagesString);
			} catch (Exception exception1) {
			}
		}

		try {
			if (articleObject.has("_imagesTotal")) {
				// The value is read as a string and then converted, so both 12 and "12" give 12. A
				// non-numeric value leaves 0.
				_imagesTotal = Integer.valueOf(articleObject
						.getString("_imagesTotal"));
			}
		} catch (Exception exception) {
		}

		try {
			if (articleObject.has("_tags")) {
				JSONArray _tagsJson = new JSONArray();
				if (articleObject.has("_tags")) {
					_tagsJson = articleObject.getJSONArray("_tags");
					// A nested array in the first position replaces the outer one, so [["a","b"]]
					// and ["a","b"] both give the tags a and b.
					if (_tagsJson.optJSONArray(0) != null) {
						_tagsJson = _tagsJson.optJSONArray(0);
					}

					for (int i = 0; i < _tagsJson.length(); i++) {
						_tags.add(_tagsJson.getString(i));
					}
				}
			}
		} catch (Exception exception) {
			// Reached when "_tags" is a plain string, or when an element cannot be read. The whole
			// value is added as one tag after any tags already read.
			try {
				String tagString = articleObject.getString("_tags");
				_tags.add(tagString);
			} catch (Exception exception1) {
			}
		}

		int timestamp = 0;

		String timeZuluVal = _dateParsed;

		// Strings ending in "Z" are parsed by Joda-Time as ISO-8601 instants. The milliseconds are
		// divided by 1000 and cast to int, giving Unix seconds.
		if (_dateParsed.endsWith("Z")) {

			DateTime dateTime = new DateTime(_dateParsed);
			timestamp = (int) (dateTime.getMillis() / 1000);

		} else {
			// Otherwise the UTC display name is appended so the "zzzz" pattern has a zone to
			// parse. A missing or unparsable date, including the empty default, throws
			// ParseException and leaves the timestamp 0.
			timeZuluVal = timeZuluVal + " "
					+ TimeZone.getTimeZone("UTC").getDisplayName();
			DateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss zzzz");
			try {
				timestamp = (int) (simpleDateFormat.parse(timeZuluVal)
						.getTime() / 1000);
				timestamp = timestamp - 3 * 60 * 60;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		articleModel.set_dateParsed(_dateParsed);
		articleModel.set_id(_id);
		articleModel.setMainImage(_image);
		articleModel.setPresentedJsonString(_bodyPresentedJson);
		articleModel.setTimestamp(timestamp);
		articleModel.setTitle(_title);
		articleModel.setUrl(_url);
		articleModel.set_description(_description);
		articleModel.set_tags(_tags);
		articleModel.set_images(_images);
		articleModel.setArticleJsonString(articleObject.toString());
		articleModel.set_videoYoutube(_videoYoutube);
		articleModel.setImagesTotal(_imagesTotal);
		articleModel.set_imagesGif(_imagesGif);
		articleModel.set_imageGif(_imageGif);

		return articleModel;
	}

	/**
	 * A missing key leaves "" for that field. The setters run only after all reads, so a
	 * JSONException during a read leaves the returned model blank.
	 */
	public static DomainModel parseDomain(JSONObject domainObject) {
		DomainModel domainModel = new DomainModel();
		try {
			String _id = "";
			String _name = "";
			String _image = "";

			if (domainObject.has("id")) {
				_id = domainObject.getString("id");
			}

			if (domainObject.has("name")) {
				_name = domainObject.getString("name");
			}

			if (domainObject.has("image")) {
				_image = domainObject.getString("image");
			}

			domainModel.setId(_id);
			domainModel.setImage(_image);
			domainModel.setName(_name);

		} catch (JSONException e) {
		}
		return domainModel;
	}

	/**
	 * Tags are appended to the list the new StreamModel already holds. As in parseDomain, the
	 * setters run only when no read failed, so one unreadable tag leaves the whole stream blank.
	 */
	public static StreamModel parseStream(JSONObject streamObject) {
		StreamModel streamModel = new StreamModel();
		try {
			String _id = "";
			String _name = "";
			String _image = "";

			List<String> tagsList = new ArrayList<>();

			if (streamObject.has("id")) {
				_id = streamObject.getString("id");
			}

			if (streamObject.has("name")) {
				_name = streamObject.getString("name");
			}

			if (streamObject.has("image")) {
				_image = streamObject.getString("image");
			}

			if (streamObject.has("tags")) {
				JSONArray tagsArray = streamObject.getJSONArray("tags");
				for (int j = 0; j < tagsArray.length(); j++) {
					String tagString = tagsArray.getString(j);
					tagsList.add(tagString);
				}
			}

			streamModel.setId(_id);
			streamModel.setImage(_image);
			streamModel.setName(_name);
			streamModel.getTags().addAll(tagsList);

		} catch (JSONException e) {
		}
		return streamModel;
	}

	/**
	 * The try is inside the loop, so an element that is not an object is skipped and later
	 * articles are still parsed.
	 */
	public static List<ArticleModel> parseArticles(JSONArray articlesList) {
		List<ArticleModel> articleModels = new ArrayList<>();
		for (int i = 0; i < articlesList.length(); i++) {
			try {
				JSONObject articleObject = articlesList.getJSONObject(i);

				ArticleModel articleModel = parseArticle(articleObject);

				articleModels.add(articleModel);

			} catch (JSONException e) {
			}
		}
		return articleModels;
	}

	/**
	 * The try wraps the whole loop, so the first element that is not an object ends parsing and
	 * the domains before it are returned; parseStreams behaves the same way.
	 */
	public static List<DomainModel> parseDomains(JSONArray domainsList) {
		List<DomainModel> domainModels = new ArrayList<>();
		try {
			for (int i = 0; i < domainsList.length(); i++) {

				JSONObject domainObject = domainsList.getJSONObject(i);

				DomainModel domainModel = parseDomain(domainObject);

				domainModels.add(domainModel);
			}
		} catch (JSONException e) {
		}
		return domainModels;
	}

	public static List<StreamModel> parseStreams(JSONArray streamsList) {
		List<StreamModel> streamModels = new ArrayList<>();
		try {
			for (int i = 0; i < streamsList.length(); i++) {
				JSONObject streamObject = streamsList.getJSONObject(i);

				StreamModel streamModel = parseStream(streamObject);
				streamModels.add(streamModel);
			}
		} catch (JSONException e) {
		}
		return streamModels;
	}

	/**
	 * Collects each server query entry's suggest tags, doc ids, total and highlights under the
	 * requested ApiQuery whose qid equals the entry's "id". The map entry is added before its
	 * fields are read. A JSONException partway through an entry therefore leaves it partly filled
	 * in the map, and the next entry is still processed.
	 */
	public static Map<ApiQuery, QueryData> parseQueriesDocIds(
			List<ApiQuery> apiQueries, JSONArray queries) {
		Map<ApiQuery, QueryData> dataMap = new HashMap<>();
		for (int i = 0; i < queries.length(); i++) {
			try {
				JSONObject queryObjectJsonObject = queries.getJSONObject(i);

				QueryData queryData = new QueryData();

				// "id" is required; an entry without it is logged and skipped before any map entry
				// is made.
				String qid = queryObjectJsonObject.getString("id");

				ApiQuery myApiQuery = null;

				// If several requests share the qid, the last match wins. If none match, the key
				// is null, and a later unmatched entry replaces an earlier one under that key.
				for (ApiQuery apiQuery : apiQueries) {
					if (apiQuery.getQid().equals(qid)) {
						myApiQuery = apiQuery;
					}
				}

				dataMap.put(myApiQuery, queryData);

				if (queryObjectJsonObject.has("suggest")) {
					JSONObject suggestObject = queryObjectJsonObject
							.getJSONObject("suggest");
					if (suggestObject.has("_tags")) {
						JSONArray tagsSuggestObjects = suggestObject
								.getJSONArray("_tags");
						for (int h = 0; h < tagsSuggestObjects.length(); h++) {
							JSONObject tagsSuggestObject = tagsSuggestObjects
									.getJSONObject(h);
							if (tagsSuggestObject.has("text")) {
								String suggestTagText = tagsSuggestObject
										.getString("text");
								queryData.getSuggestTags().add(suggestTagText);
							}
						}
					}
				}

				if (queryObjectJsonObject.has("docIds")) {
					JSONArray docIdsInternal = queryObjectJsonObject
							.getJSONArray("docIds");

					for (int j = 0; j < docIdsInternal.length(); j++) {
						String id = docIdsInternal.getString(j);
						queryData.getDocIds().add(id);
					}
				}

				// When "total" is absent the QueryData default stays, and a COUNT query then
				// passes that default to queriesTotalComposer.
				if (queryObjectJsonObject.has("total")) {
					int total = queryObjectJsonObject.getInt("total");
					queryData.setTotal(total);
				}

				if (queryObjectJsonObject.has("docs")) {
					JSONArray docsArray = queryObjectJsonObject
							.getJSONArray("docs");
					for (int j = 0; j < docsArray.length(); j++) {
						JSONObject docObject = docsArray.getJSONObject(j);

						// Only docs with a "highlight" object produce a highlight, and each one is
						// tagged with the doc's id so it can be tied back to its article.
						String id = docObject.getString("id");

						if (docObject.has("highlight")) {
							JSONObject highlightObject = docObject
									.getJSONObject("highlight");
							HighlightModel highlightModel = parseHighlightModel(highlightObject);
							highlightModel.setArticleId(id);
							queryData.getHighlightModels().add(highlightModel);
						}
					}
				}
			} catch (JSONException e) {
				Logger.log("fofol exception=" + e.getMessage());
			}
		}
		return dataMap;
	}

	/**
	 * Only the first fragment of "_sumtext" and of "_title" is kept; an empty array leaves that
	 * field unset.
	 */
	public static HighlightModel parseHighlightModel(JSONObject highlightObject) {
		HighlightModel highlightModel = new HighlightModel();
		try {
			if (highlightObject.has("_sumtext")) {
				JSONArray sumTextArr = highlightObject.getJSONArray("_sumtext");
				if (sumTextArr.length() > 0) {
					String sumtext = sumTextArr.getString(0);
					highlightModel.setSumtext(sumtext);
				}
			}

			if (highlightObject.has("_title")) {
				JSONArray titleArr = highlightObject.getJSONArray("_title");
				if (titleArr.length() > 0) {
					String title = titleArr.getString(0);
					highlightModel.setTitle(title);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return highlightModel;
	}

	/**
	 * Returns null when the string is not valid JSON, unlike the JSONObject overload, which
	 * returns a model for any object.
	 */
	public static FeedModel getFeedModelFromJson(String feedJson) {

		FeedModel feedModel = null;

		try {
			JSONObject feedObjectjson = new JSONObject(feedJson);

			feedModel = getFeedModelFromJson(feedObjectjson);

		} catch (JSONException e) {
		}

		return feedModel;
	}

	/**
	 * Splits on commas with Android's TextUtils, which returns an empty array for an empty string;
	 * "a, b" gives "a" and " b", spaces kept. Arrays.asList returns a fixed-size list, so tags
	 * cannot be added to or removed from it.
	 */
	public static List<String> getTagsFromJson(String tagsString) {
		String[] urlParts = TextUtils.split(tagsString, ",");
		List<String> tags = Arrays.asList(urlParts);
		return tags;
	}

	/**
	 * Each field is read in its own try, so a missing or malformed one leaves only that field
	 * unset. The feed is always typed REGULAR and keeps its full source JSON.
	 */
	public static FeedModel getFeedModelFromJson(JSONObject feedObjectjson) {
		FeedModel feedModel = new FeedModel();

		try {
			String id = feedObjectjson.getString("id");
			feedModel.set_id(id);

		} catch (Exception exception) {
		}

		try {
			String name = feedObjectjson.getString("name");
			feedModel.setName(name);
		} catch (Exception exception) {
		}

		try {
			JSONArray tagsArray = feedObjectjson.getJSONArray("tags");
			for (int j = 0; j < tagsArray.length(); j++) {
				String tagString = tagsArray.getString(j);
				feedModel.getTags().add(tagString);
			}
		} catch (Exception exception) {
		}

		// A status string that is not a FeedModel.Status constant leaves the status unset.
		try {
			String status = feedObjectjson.getString("status");
			feedModel.setStatus(FeedModel.Status.valueOf(status));
		} catch (Exception exception) {
		}

		try {
			JSONObject queryObject = feedObjectjson.getJSONObject("query");

			QueryModel queryModel = getQueryModelFromJson(queryObject);
			// The clone is made before this feed's id is added to the original query's feed ids,
			// and only the query passed to setQuery gets the id here. If "id" was missing, the id
			// added is null.
			QueryModel queryModelCloned = QueryModels.clone(queryModel);

			queryModel.getFeedIds().add(feedModel.get_id());

			feedModel.setQuery(queryModel);
			feedModel.setQueryCloned(queryModelCloned);
			Logger.log("gcmak " + feedModel.getName()
					+ " queryModel.getGcmTopicKey()="
					+ queryModel.getGcmTopicKey());

		} catch (Exception exception) {
		}
		// "lastAccessed" is read from the nested "ui" object; if either is missing, the value
		// stays unset.
		try {
			String lastAccessed = feedObjectjson.getJSONObject("ui").getString(
					"lastAccessed");
			feedModel.setLastAccessed(lastAccessed);
		} catch (Exception exception) {
		}

		String json = feedObjectjson.toString();
		feedModel.setJson(json);
		feedModel.setType(FeedModel.Type.REGULAR);


		return feedModel;
	}

	/**
	 * The criteria list is attached to the model before "criterias" is read, so a response without
	 * that key still gives an empty list. "criteriaIds" is set only when the whole array reads
	 * without error.
	 */
	public static QueryModel getQueryModelFromJson(JSONObject queryModelJson) {
		QueryModel queryModel = new QueryModel();

		try {
			String gcmTopicKey = queryModelJson.getString("key");
			queryModel.setGcmTopicKey(gcmTopicKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			String templateId = queryModelJson.getString("templateId");
			queryModel.setTemplateId(templateId);
		} catch (Exception e) {
		}

		try {
			List<String> criteriaIds = new ArrayList<>();
			JSONArray criteriaIdsArray = queryModelJson
					.getJSONArray("criteriaIds");
			for (int j = 0; j < criteriaIdsArray.length(); j++) {
				String tagString = criteriaIdsArray.getString(j);
				criteriaIds.add(tagString);
			}
			queryModel.setCriteriaIds(criteriaIds);
		} catch (JSONException e) {
		}

		try {
			List<CriteriaModel> criterias = new ArrayList<>();
			queryModel.setCriterias(criterias);
			JSONArray criteriasArray = queryModelJson
					.getJSONArray("criterias");
			for (int j = 0; j < criteriasArray.length(); j++) {
				JSONObject criteriaObject = criteriasArray.getJSONObject(j);
				CriteriaModel criteriaModel = getCriteriaModelFromJson(criteriaObject);
				queryModel.getCriterias().add(criteriaModel);
			}
		} catch (JSONException e) {
		}

		return queryModel;
	}

	/**
	 * Returns true for text that is not a JSON object and for an object with an "error" key, and
	 * false otherwise. A missing "error" key throws JSONException, which is printed and leaves the
	 * result false.
	 */
	public static boolean checkError(String result) {
		boolean errorRusult = false;
		JSONObject resultJson = null;
		try {
			resultJson = new JSONObject(result);
		} catch (JSONException e) {
			errorRusult = true;
		}

		if (resultJson != null) {
			try {
				String testError = resultJson.getString("error");
				if (testError != null) {
					errorRusult = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			errorRusult = true;
		}
		return errorRusult;
	}

	/**
	 * Fields are read independently, and a failure leaves that field at the model's default.
	 */
	public static FeedTemplateModel getFeedTemplateModelFromJson(
			JSONObject feedTemplateObjectJson) {

		FeedTemplateModel feedTemplateModel = new FeedTemplateModel();

		try {
			String id = feedTemplateObjectJson.getString("id");
			feedTemplateModel.setId(id);
		} catch (JSONException e) {
		}

		try {
			String name = feedTemplateObjectJson.getString("name");
			feedTemplateModel.setName(name);
		} catch (JSONException e) {
		}

		try {
			String statusStrRetrieved = feedTemplateObjectJson
					.getString("status");
			// A status that is not a valid constant throws IllegalArgumentException, which is
			// caught below, so the status is left unset.
			FeedTemplateModel.Status status = FeedTemplateModel.Status
					.valueOf(statusStrRetrieved);
			feedTemplateModel.setStatus(status);
		} catch (JSONException | IllegalArgumentException e) {
		}

		// The pattern has no zone, so the time is read in the device's default zone.
		// DateFormat.parse(String) need not consume the whole string, so text after the seconds,
		// such as a zone suffix, is ignored.
		try {
			String createStr = feedTemplateObjectJson.getString("created");
			DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date2 = df1.parse(createStr);
			feedTemplateModel.setCreated(date2);

		} catch (JSONException | ParseException e) {
		}

		try {

			// The list is cleared only after "tags" is found, so a missing key leaves the model's
			// default tags as they were.
			JSONArray tagsArray = feedTemplateObjectJson.getJSONArray("tags");
			feedTemplateModel.getTags().clear();
			for (int j = 0; j < tagsArray.length(); j++) {
				String tagString = tagsArray.getString(j);
				feedTemplateModel.getTags().add(tagString);
			}

		} catch (JSONException e) {
		}

		try {

			// The same clear-after-found rule applies to "criteriaIds".
			JSONArray criteriasArray = feedTemplateObjectJson
					.getJSONArray("criteriaIds");
			feedTemplateModel.getCriteriaIds().clear();
			for (int j = 0; j < criteriasArray.length(); j++) {
				String criteriaId = criteriasArray.getString(j);
				feedTemplateModel.getCriteriaIds().add(criteriaId);
			}

		} catch (JSONException e) {
		}

		return feedTemplateModel;
	}

	/**
	 * Each field is read in its own broad catch, so any failure, including an unknown status,
	 * leaves only that field at its default.
	 */
	public static CriteriaModel getCriteriaModelFromJson(
			JSONObject criteriaObjectJson) {

		CriteriaModel criteriaModel = new CriteriaModel();

		try {
			if (criteriaObjectJson.has("id")) {
				// The isNull guard stops a JSON null id from being read as the string "null".
				if (!criteriaObjectJson.isNull("id")) {
					String id = criteriaObjectJson.getString("id");
					criteriaModel.setId(id);
				}
			}
		} catch (Exception e) {
		}

		try {
			if (criteriaObjectJson.has("name")) {
				String name = criteriaObjectJson.getString("name");
				criteriaModel.setName(name);
			}
		} catch (Exception e) {
		}

		try {
			String statusStrRetrieved = criteriaObjectJson.getString("status");
			CriteriaModel.Status status = CriteriaModel.Status.valueOf(statusStrRetrieved);
			criteriaModel.setStatus(status);
		} catch (Exception e) {
		}

		try {
			// The date is parsed by the same rule as a template's "created": default zone, and
			// trailing text ignored.
			String createStr = criteriaObjectJson.getString("created");
			DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date2 = df1.parse(createStr);
			criteriaModel.setCreated(date2);
		} catch (Exception e) {
		}

		try {

			JSONArray tagsArray = criteriaObjectJson.getJSONArray("tags");
			criteriaModel.getTags().clear();
			for (int j = 0; j < tagsArray.length(); j++) {
				String tagString = tagsArray.getString(j);
				criteriaModel.getTags().add(tagString);
			}

		} catch (JSONException e) {
		}

		return criteriaModel;
	}

	/**
	 * Parses "feedTemplates" and then "feedCriterias". Each item is put into its composer as it is
	 * parsed, and each list is inserted into the database in one batch. If "feedCriterias" is
	 * missing or malformed, the templates are already stored and are still returned. A failure
	 * inside the templates skips their database insert but returns the templates parsed so far.
	 */
	public static List<FeedTemplateModel> parseAllFeedTemplates(String allFeedTemplateStrings) {
		Logger.log("iraetv parseAllFeedTemplates");
		List<FeedTemplateModel> feedTemplateModels2 = new ArrayList<FeedTemplateModel>();
		try {
			JSONObject jsonObject = new JSONObject(allFeedTemplateStrings);

			JSONArray jsonArray = jsonObject.getJSONArray("feedTemplates");
			
			List<FeedTemplateModel> feedTemplateModels = new ArrayList<FeedTemplateModel>();
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject feedTemplateObject = jsonArray.getJSONObject(i);

				FeedTemplateModel fm = getFeedTemplateModelFromJson(feedTemplateObject);
				feedTemplateModels.add(fm);
				FeedTemplatesComposer.getInstance().putFeedTemplate(fm);
				
				// feedTemplateModels2 is declared outside the try so it survives the catch, while
				// feedTemplateModels holds the same items for the batch insert.
				feedTemplateModels2.add(fm);

			}
			Logger.log("iraetv size feedTemplateModels=" + feedTemplateModels.size());
			DBService.getInstance().insertFeedTemplates(feedTemplateModels);
			
			
			
			JSONArray feedCriteriasArray = jsonObject
					.getJSONArray("feedCriterias");
			
			List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
			for (int i = 0; i < feedCriteriasArray.length(); i++) {
				JSONObject criteriaObject = feedCriteriasArray.getJSONObject(i);
				
				CriteriaModel criteriaModel = getCriteriaModelFromJson(criteriaObject);
				criteriaModels.add(criteriaModel);
				CriteriasComposer.getInstance().putCriteria(criteriaModel);
			}
			Logger.log("iraetv size criteriaModels=" + criteriaModels.size());
			DBService.getInstance().insertCriterias(criteriaModels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return feedTemplateModels2;
	}
}
