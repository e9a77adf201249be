/*
 * Static helpers for QueryModel: clone makes a copy with its own lists, compareQueries tests two
 * queries for equal content, and the contains, add and remove helpers edit a query's criteria. A
 * criterion with a non-empty id is tracked by that id in criteriaIds. One with a null or empty id
 * is stored whole in the criterias list, and every helper chooses the list by this same test.
 * initQueryFromTemplate builds a query from a template's enabled criteria ids, and
 * commitQueryToFeedTemplate writes a query's ids back into the template's selected ids.
 */
package com.drarotro.models;

import android.text.TextUtils;

import com.drarotro.common.Logger;
import com.drarotro.composers.CriteriasComposer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryModels {


    /**
     * Copies the topic key and template id values as they are. The id list is copied into a new
     * ArrayList, and each criterion is copied with CriteriaModels.clone, so editing the clone's
     * lists or criteria leaves the original's unchanged. A null list in the original leaves the
     * clone holding whatever a new QueryModel starts with.
     */
    public static QueryModel clone(QueryModel queryModelOriginal) {
        QueryModel queryModelCloned = new QueryModel();
        queryModelCloned.setGcmTopicKey(queryModelOriginal.getGcmTopicKey());
        queryModelCloned.setTemplateId(queryModelOriginal.getTemplateId());

        if (queryModelOriginal.getCriteriaIds() != null) {
            queryModelCloned.setCriteriaIds(
                    new ArrayList<>(queryModelOriginal.getCriteriaIds())
            );
        }

        if (queryModelOriginal.getCriterias() != null) {
            queryModelCloned.setCriterias(new ArrayList<>());

            for (CriteriaModel criteriaModelOriginal : queryModelOriginal.getCriterias()) {
                CriteriaModel criteriaModelCloned = CriteriaModels.clone(criteriaModelOriginal);

                queryModelCloned.getCriterias().add(criteriaModelCloned);
            }
        }

        return queryModelCloned;
    }

    /**
     * Compares the template id, the id lists and the criteria lists; for each of the three, null
     * equals only null. Every check runs even after a mismatch, and any failed check makes the
     * result false.
     */
    public static boolean compareQueries(QueryModel queryModelOriginal, QueryModel queryModelCloned) {
        boolean allEqual = true;

        if (queryModelOriginal.getTemplateId() != null) {
            if (queryModelCloned.getTemplateId() == null) {
                allEqual = false;
            } else {
                if (!queryModelOriginal.getTemplateId().equals(queryModelCloned.getTemplateId())) {
                    allEqual = false;
                }
            }
        } else {
            if (queryModelCloned.getTemplateId() != null) {
                allEqual = false;
            }
        }

        if (queryModelOriginal.getCriteriaIds() != null) {
            if (queryModelCloned.getCriteriaIds() == null) {
                allEqual = false;
            } else {
                // Sorting copies keeps the callers' lists in their order. The sort makes the test
                // ignore order: [b, a] and [a, b] both join to "a,b" and count as equal.
                List<String> clonedOriginalCriteriaIds = new ArrayList<>(queryModelOriginal.getCriteriaIds());
                List<String> clonedClonedCriteriaIds = new ArrayList<>(queryModelCloned.getCriteriaIds());

                Collections.sort(clonedOriginalCriteriaIds);
                Collections.sort(clonedClonedCriteriaIds);

                String originalCriteriaIdsStr = TextUtils.join(",", clonedOriginalCriteriaIds);
                String clonedCriteriaIdsStr = TextUtils.join(",", clonedClonedCriteriaIds);
                Logger.log("nlaby originalCriteriaIdsStr=" + originalCriteriaIdsStr);
                Logger.log("nlaby clonedCriteriaIdsStr=" + clonedCriteriaIdsStr);
                if (!originalCriteriaIdsStr.equals(clonedCriteriaIdsStr)) {
                    allEqual = false;
                }
            }
        } else {
            if (queryModelCloned.getCriteriaIds() != null) {
                allEqual = false;
            }
        }

        if (queryModelOriginal.getCriterias() != null) {
            if (queryModelCloned.getCriterias() == null) {
                allEqual = false;
            } else {
                // Each original criterion must match at least one cloned criterion according to
                // CriteriaModels.compareCriterias. The inner loop keeps scanning after a match.
                for (CriteriaModel criteriaModelOriginal : queryModelOriginal.getCriterias()) {
                    boolean originalCriteriaFound = false;
                    for (CriteriaModel criteriaModelCloned : queryModelCloned.getCriterias()) {
                        if (CriteriaModels.compareCriterias(criteriaModelOriginal, criteriaModelCloned)) {
                            originalCriteriaFound = true;
                        }
                    }

                    if (!originalCriteriaFound) {
                        allEqual = false;
                    }
                }

                // Catches extra criteria in the clone, which the loop above does not look for. For
                // example, original [a] and clone [a, b]: a is found, but the sizes 1 and 2
                // differ, so the result is false.
                if (queryModelOriginal.getCriterias().size() != queryModelCloned.getCriterias().size()) {
                    allEqual = false;
                }
            }
        } else {
            if (queryModelCloned.getCriterias() != null) {
                allEqual = false;
            }
        }

        return allEqual;
    }

    /**
     * A criterion with a non-empty id is looked up by string equality in criteriaIds. Any other
     * criterion is looked up with CriteriaModel.equals in criterias. The loops do not stop early;
     * the result is true if any element matches. The chosen list must not be null, since iterating
     * over null throws NullPointerException.
     */
    public static boolean isCriteriaInQuery(CriteriaModel criteriaModelToCheck, QueryModel queryModel) {
        boolean criteriaInQuery = false;

        Logger.log("pilan");
        if (criteriaModelToCheck.getId() != null && criteriaModelToCheck.getId().length() > 0) {
            Logger.log("pilan ID crit");
            for (String criteriaId : queryModel.getCriteriaIds()) {
                Logger.log("pilan query CriteriaId =" + criteriaId);
                Logger.log("pilan criteriaModelToCheck.getId() =" + criteriaModelToCheck.getId());
                if (criteriaId.equals(criteriaModelToCheck.getId())) {
                    criteriaInQuery = true;
                }
            }

        } else {
            for (CriteriaModel criteriaModel : queryModel.getCriterias()) {
                Logger.log("pilan not ID crit");
                Logger.log("pilan criteriaModelInQuery =" + criteriaModel);
                Logger.log("pilan criteriaModelToCheck =" + criteriaModelToCheck);
                if (criteriaModel.equals(criteriaModelToCheck)) {
                    criteriaInQuery = true;
                }
            }

        }

        return criteriaInQuery;
    }

    /**
     * Uses the same id test as isCriteriaInQuery to choose the list. List.remove(Object) removes
     * only the first equal element and leaves the list unchanged when nothing matches.
     */
    public static void removeCriteriaFromQuery(CriteriaModel criteriaModelToRemove, QueryModel queryModel) {
        if (criteriaModelToRemove.getId() != null && criteriaModelToRemove.getId().length() > 0) {
            queryModel.getCriteriaIds().remove(criteriaModelToRemove.getId());
        } else {
            queryModel.getCriterias().remove(criteriaModelToRemove);
        }
    }

    /**
     * Adds nothing if the criterion is already present, so adding through this method never
     * creates duplicates. The new entry goes to the end of whichever list the id test selects.
     */
    public static void addCriteriaToQuery(CriteriaModel criteriaModelToAdd, QueryModel queryModel) {
        Logger.log("fnoalf criteriaModelToAdd=" + criteriaModelToAdd.getTags());
        if (isCriteriaInQuery(criteriaModelToAdd, queryModel) == false) {
            Logger.log("fnoalf not in query");
            if (criteriaModelToAdd.getId() != null && criteriaModelToAdd.getId().length() > 0) {
                Logger.log("fnoalf my ID");
                queryModel.getCriteriaIds().add(criteriaModelToAdd.getId());
            } else {
                queryModel.getCriterias().add(criteriaModelToAdd);
            }
        }
    }

    /**
     * Takes the template's id and appends only the criteria ids that
     * CriteriasComposer.filterOnlyEnabled returns. It calls addAll on a new QueryModel's criteria
     * id list, so that list must already be non-null.
     */
    public static QueryModel initQueryFromTemplate(FeedTemplateModel feedTemplateModel) {
        QueryModel queryModel = new QueryModel();
        queryModel.setTemplateId(feedTemplateModel.getId());
        queryModel.getCriteriaIds().addAll(
                CriteriasComposer.getInstance().filterOnlyEnabled(feedTemplateModel.getCriteriaIds())
        );

        return queryModel;
    }

    /**
     * Rebuilds the template's selected ids from the query: first every entry of criteriaIds, then
     * the ids of those criterias entries that have a non-empty id. Criteria without an id are not
     * written.
     */
    public static void commitQueryToFeedTemplate(FeedTemplateModel feedTemplateModel, QueryModel queryModel) {
        // The clear runs before the null checks. A query whose two lists are both null therefore
        // leaves the template with no selected ids.
        feedTemplateModel.getSelectedCriteriaIds().clear();

        if (queryModel.getCriteriaIds() != null) {
            for (String criteriaId : queryModel.getCriteriaIds()) {
                feedTemplateModel.getSelectedCriteriaIds().add(criteriaId);
            }
        }

        if (queryModel.getCriterias() != null) {
            for (CriteriaModel criteriaModel : queryModel.getCriterias()) {
                if (criteriaModel.getId() != null && criteriaModel.getId().length() > 0) {
                    feedTemplateModel.getSelectedCriteriaIds().add(criteriaModel.getId());
                }
            }
        }
    }
}
