/*
 * Provides clone, which copies a FeedModel field by field into a new FeedModel. The enums and
 * instance members declared here have the same names as FeedModel's but are separate Java types,
 * so FeedModels.Type or Status values cannot be passed to FeedModel's setters. The clone itself
 * never reads or writes this class's own instance state.
 */
package com.drarotro.models;

import com.drarotro.enums.TypeFeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class FeedModels {
	private boolean tRenderInTabs = true, tRenderInDrawer = true, tRenderAsBlockInAllFeed = false, tRenderStreamsListBlock = false;
	private TypeFeed tAllFeedRenderType;
	private List<String> tSubFeedTemplatesList = new ArrayList<String>();
	private boolean tRenderAsStreamsListFeed = false, tNeedCountQuery = true, tCanVoteSortQuery = true, tCanDateSortQuery = true, tCanBeRemoved = true;

	/**
	 * Builds a new FeedModel and copies every field of the source into it except lastAccessed. The
	 * source must be non-null, and it must have a non-null tag list, or the first getter or addAll
	 * throws.
	 */
	public static FeedModel clone(FeedModel feedModelToClone) {
		FeedModel feedModel = new FeedModel();

		// Copies the tag entries into the new model's own list, so later tag edits on either model
		// stay separate.
		feedModel.getTags().addAll(feedModelToClone.getTags());
		// Both query and queryCloned are cloned from the source's query, not from its queryCloned,
		// so any difference the source had between the two is lost.
		feedModel.setQuery(QueryModels.clone(feedModelToClone.getQuery()));
		feedModel.setQueryCloned(QueryModels.clone(feedModelToClone.getQuery()));
		feedModel.set_id(feedModelToClone.get_id());
		feedModel.settRenderInDrawer(feedModelToClone.istRenderInDrawer());
		feedModel.settNeedCountQuery(feedModelToClone.istNeedCountQuery());
		feedModel.settCanDateSortQuery(feedModelToClone.istCanDateSortQuery());
		feedModel.settCanBeRemoved(feedModelToClone.istCanBeRemoved());
		feedModel.settAllFeedRenderType(feedModelToClone.gettAllFeedRenderType());
		feedModel.settCanVoteSortQuery(feedModelToClone.istCanVoteSortQuery());
		feedModel.settRenderInTabs(feedModelToClone.istRenderInTabs());
		feedModel.settRenderAsBlockInAllFeed(feedModelToClone.istRenderAsBlockInAllFeed());
		feedModel.settRenderStreamsListBlock(feedModelToClone.istRenderStreamsListBlock());
		feedModel.settRenderAsStreamsListFeed(feedModelToClone.istRenderAsStreamsListFeed());
		// Passes the same list reference, so both models share one template list and a change made
		// through either is seen by both.
		feedModel.settSubFeedTemplatesList(feedModelToClone.gettSubFeedTemplatesList());
		feedModel.setType(feedModelToClone.getType());
		feedModel.setCriteriaType(feedModelToClone.getCriteriaType());
		// The Date is shared, not copied, so mutating it through one model changes the other.
		feedModel.setCreated(feedModelToClone.getCreated());
		feedModel.setStatus(feedModelToClone.getStatus());
		feedModel.setName(feedModelToClone.getName());
		feedModel.setJson(feedModelToClone.getJson());

		return feedModel;
	}

	/**
	 * Distinct from FeedModel.CriteriaType even though the constants match. The two cannot be
	 * assigned to each other.
	 */
	public static enum CriteriaType {
		SEARCH, REGULAR
	};

	public static enum Type {
		MARK, ALL, REGULAR, ADD, CRITERIA

	};

	public List<String> getTags() {
		return tags;
	}

	private List<String> tags = new ArrayList<String>();
	private CriteriaType criteriaType = CriteriaType.REGULAR;
	private QueryModel queryCloned;

	public CriteriaType getCriteriaType() {
		return criteriaType;
	}

	public void setCriteriaType(CriteriaType criteriaType) {
		this.criteriaType = criteriaType;
	}

	public QueryModel getQueryCloned() {
		return queryCloned;
	}

	public void setQueryCloned(QueryModel queryCloned) {
		this.queryCloned = queryCloned;
	}

	private String name;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String _id, json, lastAccessed;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	private Type type;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getLastAccessed() {
		return lastAccessed;
	}

	public void setLastAccessed(String lastAccessed) {
		this.lastAccessed = lastAccessed;
	}

	public enum Status {
		FEED_ENABLED,
		FEED_DISABLED;
	}

	private Status status;
	private Date created;

	/**
	 * Same membership as FeedModel's sets: ALL and REGULAR are countable, REGULAR_RENDER also
	 * takes CRITERIA, and MARK and ADD are in neither. They are built from FeedModels.Type.
	 */
	public static EnumSet<Type> countableTypes = EnumSet.of(Type.ALL, Type.REGULAR);
	public static EnumSet<Type> REGULAR_RENDER = EnumSet.of(Type.ALL, Type.REGULAR, Type.CRITERIA);

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	private QueryModel query;

	public QueryModel getQuery() {
		return query;
	}

	public void setQuery(QueryModel query) {
		this.query = query;
	}

}
