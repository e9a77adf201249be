/*
 * Holds the state of one paged API query and derives a text name for it. The query model says what
 * to fetch, the ApiPage supplies sorting, and generateName combines both, plus the optional search
 * type, into one string. The remaining fields track paging progress (database pointers, first
 * article id, end-reached and in-progress flags). They are only stored and returned here, so
 * callers own their meaning and the order in which they are updated.
 */
package com.drarotro.composers.api;

import android.text.TextUtils;

import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.DateFilter;
import com.drarotro.models.FeedModel;
import com.drarotro.models.ParamsModel;
import com.drarotro.models.QueryModel;

public class ApiQuery {

    public enum SearchType {
        COUNT
    }

    private QueryModel queryModel;
    private String qid;
    private ApiPage apiPage;
    /**
     * Starts null, and both flags below start false, so a new query counts as neither started nor
     * finished.
     */
    private String firstArticleId = null;
    private boolean endReached = false;
    private boolean inProgress = false;
    private int pointerForDbSelection;
    private int zeroPageLoaded;
    private String pointerForDbSelection2;
    private SearchType searchType;
    private DateFilter dateFilter;
    private ParamsModel paramsModel;

    private ApiPage apiPageDownload;

    public QueryModel getQueryModel() {
        return queryModel;
    }

    public void setQueryModel(QueryModel queryModel) {

        this.queryModel = queryModel;
    }

    /**
     * Takes the name from the first source that matches, in this order: feed ids, criteria,
     * criteria ids, flags, search text. It then appends the sort type, sort direction and search
     * type. It needs queryModel, a non-null feed id list and apiPage to be set, since each is used
     * without a null check. If no source matches, the name starts empty. Example: one feed id
     * "42", a sort type named X, direction d and no search type give "qid_42__X_d". The double
     * underscore comes from the separator left after the id.
     */
    public String generateName() {
        String name = "";
        String idtogen="";
        if (getQueryModel().getFeedIds().size() > 0) {
            // Two or more feeds all collapse to the same prefix, so their ids do not affect the
            // name.
            if (getQueryModel().getFeedIds().size() > 1) {
                name = FeedModel.Type.ALL.name() + "_";
            } else {
                for (String id: getQueryModel().getFeedIds()){
                    idtogen+=id+"_";
                }
                name = "qid_" + idtogen;
            }
        } else if (getQueryModel().getCriterias() != null && getQueryModel().getCriterias().size() > 0) {
            String criteriaNames = "";
            for (CriteriaModel cr : getQueryModel().getCriterias()) {
                // The generated ids are appended with no separator between them.
                criteriaNames += CriteriaModels.getGeneratedId(cr);
            }
            name = "qid_" + criteriaNames;
        } else if (getQueryModel().getCriteriaIds() != null && getQueryModel().getCriteriaIds().size() > 0) {
            String names = TextUtils.join("_", getQueryModel().getCriteriaIds());
            name = "qid_" + names;
        } else if (getQueryModel().getFlags() != null) {
            // Each flag is written as true or false, so any flag object yields a name, even when
            // every flag is false.
            name = "qid_" + "flags_mark_" + getQueryModel().getFlags().isMark() + "_open_" + getQueryModel().getFlags().isOpen() + "_view_" + getQueryModel().getFlags().isView();
        } else if (getQueryModel().getSearchText() != null) {
            name = "qid_" + "searchtext_" + getQueryModel().getSearchText();
        }
        if (getApiPage().getSortType()!=null) {
            name += "_" + getApiPage().getSortType().name();
        }
        if (getApiPage().getSortDir() != null) {
            // Unlike the sort type, the direction is added by plain string concatenation rather
            // than through name().
            name += "_"+getApiPage().getSortDir();
        }
        if (searchType != null) {
            name += "_" + searchType.name();
        }
        return name;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public ApiPage getApiPage() {
        return apiPage;
    }

    public void setApiPage(ApiPage apiPage) {
        this.apiPage = apiPage;
    }

    public String getFirstArticleId() {
        return firstArticleId;
    }

    public void setFirstArticleId(String firstArticleId) {
        this.firstArticleId = firstArticleId;
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public int getPointerForDbSelection() {
        return pointerForDbSelection;
    }

    public void setPointerForDbSelection(int pointerForDbSelection) {
        this.pointerForDbSelection = pointerForDbSelection;
    }

    public int getZeroPageLoaded() {
        return zeroPageLoaded;
    }

    public void setZeroPageLoaded(int zeroPageLoaded) {
        this.zeroPageLoaded = zeroPageLoaded;
    }

    public String getPointerForDbSelection2() {
        return pointerForDbSelection2;
    }

    public void setPointerForDbSelection2(String pointerForDbSelection2) {
        this.pointerForDbSelection2 = pointerForDbSelection2;
    }

    public ApiPage getApiPageDownload() {
        return apiPageDownload;
    }

    public void setApiPageDownload(ApiPage apiPageDownload) {
        this.apiPageDownload = apiPageDownload;
    }

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public DateFilter getDateFilter() {
        return dateFilter;
    }

    public void setDateFilter(DateFilter dateFilter) {
        this.dateFilter = dateFilter;
    }

    public ParamsModel getParamsModel() {
        return paramsModel;
    }

    public void setParamsModel(ParamsModel paramsModel) {
        this.paramsModel = paramsModel;
    }
}
