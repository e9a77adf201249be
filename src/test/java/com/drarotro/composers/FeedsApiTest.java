/*
 * Drives the feed composers against the stub server and waits on AppHarness.settle after each
 * asynchronous call. Results are read from lists the handlers fill and from FeedComposer's
 * in-memory state. ArticlesApiTest reuses put, so its package-private signature and its returned
 * server id are shared. serverFeedIds asks the server again, which lets the delete test check both
 * the local model and the server's list.
 */
package com.drarotro.composers;

import com.drarotro.AppHarness;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.api.ApiPage;
import com.drarotro.enums.TagType;
import com.drarotro.events.NeedOneFreshFeedEvent;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedTemplateModel;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Feed templates, feeds and a feed's documents through the composers, UserRequestWrapper and
 * RemoteService against the stub server, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsApiTest {

	@Before
	public void startServer() throws Exception {
		AppHarness.startServer();
	}

	@Test
	public void feedTemplatesOfTheSatelliteLoadWithTheirCriteria() {
		final List<FeedTemplateModel> loaded = new ArrayList<FeedTemplateModel>();
		// The satellite tag is built from the configured satellite id and is the only tag passed
		// to filter the templates.
		String satellite = TagType.newTag(TagType.satelliteId, SettingsProvider.getInstance().getSatelliteId());
		FeedTemplatesComposer.getInstance().loadAllFeedTemplates(new FeedTemplatesComposer.FeedTemplatesDataHandler() {
			@Override
			public void onHaveFeedTemplates(List<FeedTemplateModel> feedTemplateModels) {
				loaded.addAll(feedTemplateModels);
			}

			@Override
			public void onError() {
			}
		}, true, TagType.generateSimpleTagsList(satellite), true);
		AppHarness.settle();

		// Five templates arrive, but the composer's map holds four ids, so it does not keep one
		// entry per loaded model.
		assertEquals(5, loaded.size());
		assertEquals(new HashSet<String>(Arrays.asList("tpl-tech", "tpl-verge", "tpl-space", "tpl-video")),
				FeedTemplatesComposer.getInstance().getFeedTemplates().keySet());
		// Only two of tpl-tech's criteria ids pass the enabled filter, and they must come back in
		// this order.
		assertEquals(Arrays.asList("cr-gadgets", "cr-apple"), CriteriasComposer.getInstance().filterOnlyEnabled(
				FeedTemplatesComposer.getInstance().getFeedTemplate("tpl-tech").getCriteriaIds()));
	}

	@Test
	public void feedsArePutThenDeleted() {
		// needQueryCall false only creates the feed without loading its documents. Its name must
		// be the value of the nmE tag.
		String id = put(false, "nmE:Tesla");
		assertEquals("Tesla", FeedComposer.getInstance().getFeedModelById(id).getName());
		assertTrue(serverFeedIds().contains(id));

		final List<String> outcome = new ArrayList<String>();
		FeedComposer.getInstance().deleteFeed(Arrays.asList(id), new FeedComposer.HaveApiResults() {
			@Override
			public void onApiResultOk() {
				outcome.add("ok");
			}

			@Override
			public void onApiResultFail() {
				outcome.add("fail");
			}
		});
		AppHarness.settle();
		assertEquals(Arrays.asList("ok"), outcome);
		// Deleting removes both the local model and the server copy, so the lookup returns null
		// and the fresh server list lacks the id.
		assertNull(FeedComposer.getInstance().getFeedModelById(id));
		assertFalse(serverFeedIds().contains(id));
	}

	@Test
	public void feedDocumentsMatchItsCriteriaSortedByVotesOrDateOnPagesOfTen() {
		// 12 documents match: the first page shows 10, by votes (the default sort), then by date
		String id = put(true, "siT:tech", "siT:world", "kwd:space");
		assertEquals(Arrays.asList("d07", "d12", "d03", "d09", "d01", "d11", "d02", "d06", "d04", "d10"),
				FeedComposer.getInstance().getComposedFeedArticles().get(id));

		// The sort type is set per feed, then a refresh event fetches the first page again. The
		// date-sorted page brings in d05 and d08, which the vote sort left past the first ten, and
		// drops d01 and d12.
		FeedComposer.getInstance().setFeedSortType(id, ApiPage.SortType._dateParsed);
		NeedOneFreshFeedEvent refresh = new NeedOneFreshFeedEvent();
		refresh.setFeedId(id);
		EventBus.getDefault().post(refresh);
		AppHarness.settle();
		assertEquals(Arrays.asList("d02", "d05", "d10", "d04", "d11", "d09", "d06", "d08", "d07", "d03"),
				FeedComposer.getInstance().getComposedFeedArticles().get(id));
	}

	/**
	 * PUT /feeds of a new feed with one criteria per tag, made as the search block's fast add makes
	 * it; returns its server id.
	 */
	static String put(boolean needQueryCall, String... tags) {
		// Builds one criteria per tag string, in the order given.
		List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
		for (String tag : tags) {
			criteriaModels.add(CriteriaModels.criteriaFromTag(tag));
		}
		// initCriteriaFeed gets null for its other two arguments. The id it sets is cleared before
		// the add, and the id returned is the one in the callback's models.
		FeedModel feedModel = FeedComposer.getInstance().initCriteriaFeed(criteriaModels, null, null);
		feedModel.set_id(null);
		final List<FeedModel> added = new ArrayList<FeedModel>();
		FeedComposer.getInstance().generateFeedsFromTemplatesAdd(Arrays.asList(feedModel), needQueryCall, new FeedComposer.HaveFeedsApiResults() {
			@Override
			public void onApiResultOk(List<FeedModel> feedModels) {
				added.addAll(feedModels);
			}

			@Override
			public void onApiResultFail() {
			}
		});
		AppHarness.settle();
		// Returns the first feed the callback delivered. If the call fails, added stays empty and
		// get(0) throws IndexOutOfBoundsException, failing the calling test.
		return added.get(0).get_id();
	}

	/**
	 * Lists the ids from a fresh GET of all feeds. On failure, or if no callback ran, it returns
	 * an empty list.
	 */
	private static List<String> serverFeedIds() {
		final List<String> ids = new ArrayList<String>();
		FeedComposer.getInstance().getAllFeedsApiCall(new FeedComposer.HaveFeedsApiResults() {
			@Override
			public void onApiResultOk(List<FeedModel> feedModels) {
				for (FeedModel feedModel : feedModels) {
					ids.add(feedModel.get_id());
				}
			}

			@Override
			public void onApiResultFail() {
			}
		}, true);
		AppHarness.settle();
		return ids;
	}
}
