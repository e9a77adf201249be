/*
 * Fetches name suggestions for typed text from the remote service and caches them per search tag
 * in a lazily created singleton. getSuggestsByQuery wraps the query in a namedEntity tag and
 * answers from the cache when it can. Otherwise it asks for the first page of five suggestions and
 * stores the parsed list and its count on success. A query that contains an earlier non-empty
 * query which returned nothing is answered with an empty list and no request.
 */
package com.drarotro.composers;

import com.drarotro.common.Logger;
import com.drarotro.composers.api.ApiPage;
import com.drarotro.composers.api.ApiQuery;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.enums.TagType;
import com.drarotro.models.QueryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestsComposer {
    private static SuggestsComposer instance;
    /**
     * Keyed by raw query text and written only on success; entries are never removed.
     */
    private final Map<String, Integer> totalSuggestsOnQuery = new HashMap<>();
    /**
     * Keyed by the tag built from the query, so the same query text always maps to the same entry.
     */
    private final Map<String, List<String>> suggestsComposed = new HashMap<>();

    private SuggestsComposer(){

    }

    public static SuggestsComposer getInstance(){
        if (instance == null){
            instance = new SuggestsComposer();
        }
        return instance;
    }

    public void getSuggestsByQuery(final String query, final SuggestsDataHandler suggestsDataHandler) {
        final String tag= TagType.newTag(TagType.namedEntity,query);

        // A query extending an earlier one that returned nothing gets an empty result too
        for (Map.Entry<String,Integer> entry : totalSuggestsOnQuery.entrySet()){
            String queryStr = entry.getKey();
            int total = entry.getValue();
            // The isEmpty check stops an earlier empty query from matching every later query,
            // since every string contains the empty string.
            if(!queryStr.isEmpty() && query.contains(queryStr) && total==0){
                boolean wasNil =  true;
                Logger.log("fopalncy wasNil="+ wasNil);
                List<String> newQuerySuggests = new ArrayList<>();
                suggestsComposed.put(tag, newQuerySuggests);
            }
        }

        if(suggestsComposed.get(tag)==null) {
            // apiQuery is final because the callback passes it to the parser together with the
            // response.
            final ApiQuery apiQuery = new ApiQuery();
            ApiPage apiPage = new ApiPage();
            // Page 0 with size 5 asks only for the first five suggestions.
            apiPage.setPage(0);
            apiPage.setSize(5);
            apiQuery.setApiPage(apiPage);
            QueryModel queryModel = new QueryModel();
            queryModel.setSearchText(tag);
            apiQuery.setQueryModel(queryModel);
            apiQuery.setQid(apiQuery.generateName());

            RemoteService.getInstance().getSuggests(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {
                    Logger.log("fopalncy onOk result="+result);
                    List<String> parseSuggestsResult = JsonParser.parseSuggestsResult(apiQuery, result);
                    Logger.log("fopalncy parseSuggestsResult="+parseSuggestsResult.size());
                    // The error callbacks below store nothing, so the same query is requested
                    // again on the next call.
                    suggestsComposed.put(tag, parseSuggestsResult);
                    totalSuggestsOnQuery.put(query, parseSuggestsResult.size());
                    suggestsDataHandler.onHaveSuggests(parseSuggestsResult);
                }

                @Override
                public void onApiError(String result) {
                    Logger.log("ghopaa onApiError");
                    suggestsDataHandler.onError();
                }

                @Override
                public void onNetworkError(String result) {
                    Logger.log("ghopaa onNetworkError");
                    suggestsDataHandler.onError();
                }
            }, apiQuery, true);
        }else{
            Logger.log("fopalncy CACHED uggestsComposed.get(tag)="+suggestsComposed.get(tag).size());
            suggestsDataHandler.onHaveSuggests(suggestsComposed.get(tag));
        }
    }

    public interface SuggestsDataHandler {
        void onError();
        void onHaveSuggests(List<String> suggests);
    }

}
