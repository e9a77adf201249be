/*
 * Describes one feed. It holds its identity (_id, name, type, status, created date), its tag list
 * and query, and a set of t-prefixed rendering and capability flags. FeedModels.clone copies every
 * field except lastAccessed into a new instance, and it fills query and queryCloned with two
 * separate clones of the source's query.
 */
package com.drarotro.models;

import com.drarotro.enums.TypeFeed;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class FeedModel {
	/**
	 * Defaults: shown in tabs and in the drawer, not rendered as a block in the all-feed view, and
	 * no streams-list block.
	 */
	private boolean tRenderInTabs = true, tRenderInDrawer = true, tRenderAsBlockInAllFeed = false, tRenderStreamsListBlock = false;
	private TypeFeed tAllFeedRenderType;
	/**
	 * Starts as an empty list, not null. The setter replaces the list reference, so whoever passed
	 * the list keeps a handle to it.
	 */
	private List<String> tSubFeedTemplatesList = new ArrayList<String>();
	/**
	 * Defaults: not a streams-list feed, and it needs a count query, can sort by vote or by date,
	 * and can be removed.
	 */
	private boolean tRenderAsStreamsListFeed = false, tNeedCountQuery = true, tCanVoteSortQuery = true, tCanDateSortQuery = true, tCanBeRemoved = true;

	public boolean istRenderInTabs() {
		return tRenderInTabs;
	}

	public void settRenderInTabs(boolean tRenderInTabs) {
		this.tRenderInTabs = tRenderInTabs;
	}

	public boolean istRenderInDrawer() {
		return tRenderInDrawer;
	}

	public void settRenderInDrawer(boolean tRenderInDrawer) {
		this.tRenderInDrawer = tRenderInDrawer;
	}

	public boolean istRenderAsBlockInAllFeed() {
		return tRenderAsBlockInAllFeed;
	}

	public void settRenderAsBlockInAllFeed(boolean tRenderAsBlockInAllFeed) {
		this.tRenderAsBlockInAllFeed = tRenderAsBlockInAllFeed;
	}

	public TypeFeed gettAllFeedRenderType() {
		return tAllFeedRenderType;
	}

	public void settAllFeedRenderType(TypeFeed tAllFeedRenderType) {
		this.tAllFeedRenderType = tAllFeedRenderType;
	}

	public boolean istRenderStreamsListBlock() {
		return tRenderStreamsListBlock;
	}

	public void settRenderStreamsListBlock(boolean tRenderStreamsListBlock) {
		this.tRenderStreamsListBlock = tRenderStreamsListBlock;
	}

	public List<String> gettSubFeedTemplatesList() {
		return tSubFeedTemplatesList;
	}

	public void settSubFeedTemplatesList(List<String> tSubFeedTemplatesList) {
		this.tSubFeedTemplatesList = tSubFeedTemplatesList;
	}

	public boolean istRenderAsStreamsListFeed() {
		return tRenderAsStreamsListFeed;
	}

	public void settRenderAsStreamsListFeed(boolean tRenderAsStreamsListFeed) {
		this.tRenderAsStreamsListFeed = tRenderAsStreamsListFeed;
	}

	public boolean istNeedCountQuery() {
		return tNeedCountQuery;
	}

	public void settNeedCountQuery(boolean tNeedCountQuery) {
		this.tNeedCountQuery = tNeedCountQuery;
	}

	public boolean istCanVoteSortQuery() {
		return tCanVoteSortQuery;
	}

	public void settCanVoteSortQuery(boolean tCanVoteSortQuery) {
		this.tCanVoteSortQuery = tCanVoteSortQuery;
	}

	public boolean istCanDateSortQuery() {
		return tCanDateSortQuery;
	}

	public void settCanDateSortQuery(boolean tCanDateSortQuery) {
		this.tCanDateSortQuery = tCanDateSortQuery;
	}

	public boolean istCanBeRemoved() {
		return tCanBeRemoved;
	}

	public void settCanBeRemoved(boolean tCanBeRemoved) {
		this.tCanBeRemoved = tCanBeRemoved;
	}

	private CriteriaType criteriaType = CriteriaType.REGULAR;
	private QueryModel query;
	/**
	 * FeedModels.clone sets this to its own clone of the source's query, separate from the clone
	 * stored in query.
	 */
	private QueryModel queryCloned;

	/**
	 * Returns the live list. There is no setter, so callers add to this list in place, as
	 * FeedModels.clone does with addAll.
	 */
	public List<String> getTags() {
		return tags;
	}

	private List<String> tags = new ArrayList<String>();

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

	/**
	 * SEARCH or REGULAR. A new instance starts as REGULAR.
	 */
	public static enum CriteriaType {
		SEARCH, REGULAR
	};

	public static enum Type {
		MARK, ALL, REGULAR, ADD, CRITERIA

	};

	/**
	 * All three are kept as plain strings. lastAccessed is not copied by FeedModels.clone.
	 */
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
	 * countableTypes holds ALL and REGULAR. REGULAR_RENDER adds CRITERIA to those two. MARK and
	 * ADD are in neither set. Both sets are static and not final, so they are shared by every
	 * instance and can be reassigned.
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

	public QueryModel getQuery() {
		return query;
	}

	public void setQuery(QueryModel query) {
		this.query = query;
	}
}
