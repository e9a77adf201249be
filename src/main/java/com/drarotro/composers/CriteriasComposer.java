/*
 * Caches criteria models by id, loads misses from DBService, and filters lists of criteria ids by
 * status. filterNotDisabled joins the enabled and available results.
 * getNotDisabledCriteriaByPosition indexes into that joined list, so positions follow its order.
 */
package com.drarotro.composers;

import android.support.annotation.Nullable;

import com.drarotro.common.Logger;
import com.drarotro.composers.db.DBService;
import com.drarotro.enums.TagType;
import com.drarotro.models.CriteriaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CriteriasComposer {
    private static CriteriasComposer instance;
    private final Map<String, CriteriaModel> criteriasComposed = new HashMap<>();

    private CriteriasComposer() {
    }

    public static CriteriasComposer getInstance() {

        if (instance == null)
            instance = new CriteriasComposer();

        return instance;
    }

    @Nullable
    public CriteriaModel getCriteria(String criteriaId) {
        CriteriaModel criteriaModel = null;

        if (criteriasComposed.get(criteriaId) != null) {
            criteriaModel = criteriasComposed.get(criteriaId);
        }
        else {
            criteriaModel = DBService.getInstance().getCriteria(criteriaId);

            if (criteriaModel != null)
                criteriasComposed.put(criteriaModel.getId(), criteriaModel);
        }

        return criteriaModel;
    }

    public void putCriteria(CriteriaModel criteriaModel) {
        criteriasComposed.put(criteriaModel.getId(), criteriaModel);
    }

    @Nullable
    public String getSearchValue(CriteriaModel criteriaModel) {
        String searchPhrase = null;

        for (String tagCrit : criteriaModel.getTags()) {
            //perfomance issue hnid parsing each time!can be an issue.
            TagType tagType = TagType.getType(tagCrit);
            String tagValue = TagType.getValue(tagCrit);
            if (tagType == TagType.name) {
                if (tagValue != null) {
                    searchPhrase = tagValue;
                    Logger.log("vbplat hasSearch searchPhrase=" + searchPhrase);
                    break; //!!!
                }
            }

        }

        return searchPhrase;
    }


    /**
     * Ids with no model are dropped; the input order and any duplicates are kept.
     */
    public List<String> filterOnlyEnabled(List<String> criteriaIds) {

        List<String> filteredCriterias = new ArrayList<>();

        for (String criteriaId : criteriaIds) {
            CriteriaModel criteriaModel = CriteriasComposer.getInstance().getCriteria(criteriaId);
            if (criteriaModel != null) {
                if (criteriaModel.getStatus() == CriteriaModel.Status.CRITERIA_ENABLED)
                    filteredCriterias.add(criteriaId);
            }

        }

        return filteredCriterias;
    }

    public List<String> filterOnlyAvailable(List<String> criteriaIds) {

        List<String> filteredCriterias = new ArrayList<>();

        for (String criteriaId : criteriaIds) {
            CriteriaModel criteriaModel = CriteriasComposer.getInstance().getCriteria(criteriaId);
            if (criteriaModel != null) {
                if (criteriaModel.getStatus() == CriteriaModel.Status.CRITERIA_AVAILABLE)
                    filteredCriterias.add(criteriaId);
            }


        }

        return filteredCriterias;
    }


    public List<String> filterNotDisabled(List<String> criteriaIds) {
        //show available as well)

        List<String> enabledCriterias = filterOnlyEnabled(criteriaIds);
        List<String> availaleCriterias = filterOnlyAvailable(criteriaIds);

        // Enabled ids come first, then available ones, each in input order rather than
        // interleaved: input [a available, b enabled] gives [b, a].
        List<String> notDisable = new ArrayList<>(enabledCriterias);
        notDisable.addAll(availaleCriterias);

        return notDisable;
    }


    public CriteriaModel getNotDisabledCriteriaByPosition(int pos, List<String> criteriaIds) {

        //todo slow. good idea to caching
        Logger.log("crit9");
        List<String> notDisable = filterNotDisabled(criteriaIds);

        // pos must be from 0 to size-1 of the joined list, or List.get throws
        // IndexOutOfBoundsException. The list is rebuilt, with database lookups for misses, on
        // every call.
        String critId = notDisable.get(pos);

        CriteriaModel criteriaModel = CriteriasComposer.getInstance().getCriteria(critId);

        return criteriaModel;
    }
}
