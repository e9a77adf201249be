/*
 * Caches stream models in a lazily created singleton, with two separate kinds of cache. Single
 * streams are keyed by name and loaded from the local database. Stream lists are kept per search
 * and fetched from the remote service. getStreamListByQuery keys its list cache by the joined tags
 * of the criteria and records each query's result count, so a later query that extends one which
 * found nothing gets an empty list without a network call. Results reach callers through
 * StreamsDataHandler, either at once from the cache or later from the remote callback.
 */
package com.drarotro.composers;

import android.text.TextUtils;

import com.drarotro.common.Logger;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.composers.db.DBService;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.enums.TagType;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.StreamModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamsComposer {
    private static StreamsComposer instance;
    /**
     * Name-to-stream cache filled by getStream; a null from the database is stored, but because
     * the lookup tests for null, that name is read from the database again on the next call.
     */
    private final Map<String, StreamModel> streamModelsComposed = new HashMap<>();
    /**
     * Result count per raw query string, written only after a successful remote answer; a zero
     * here is what the containment check in getStreamListByQuery looks for.
     */
    private final Map<String, Integer> totalStreamOnQuery = new HashMap<>();
    private final Map<String, StreamModel> streamsList = new HashMap<>();
    /**
     * Stream lists keyed by the concatenated criteria tags, not by the query text.
     */
    private final Map<String, List<StreamModel>> queryStreamList = new HashMap<>();

    private StreamsComposer(){

    }

    public static StreamsComposer getInstance(){
        if (instance == null){
            instance = new StreamsComposer();
        }
        return instance;
    }

    public StreamModel getStream(String name) {
        StreamModel streamModel;

        if(streamModelsComposed.get(name)!=null){
            streamModel = streamModelsComposed.get(name);
        }else{
            streamModel = DBService.getInstance().getStreamByName(name);
            streamModelsComposed.put(name, streamModel);
        }

        return streamModel;
    }

    /**
     * Returns the value of the first tag whose type is streamUri, or an empty string when the tags
     * are null or none match.
     */
    public String getStreamUri(StreamModel stream) {
        if(stream.getTags()!=null){
            for(String tag:stream.getTags()){
                if(TagType.getType(tag)==TagType.streamUri){
                    return TagType.getValue(tag);
                }
            }
        }
        return "";
    }

    /**
     * Empties only the name cache; the two query caches are reset only when getStreamListByQuery
     * is called with needUpdate.
     */
    public void clearAll(){
        streamModelsComposed.clear();
    }

    public Map<String, StreamModel> getStreamsList() {
        return streamsList;
    }

    public void getStreamListByQuery(List<CriteriaModel> criterias,final String query, final boolean needUpdate, final String lang, final StreamsDataHandler streamsDataHandler, boolean skipProgressBar) {
        Logger.log("fopalncy query="+query);
        String tag="";
        // Clearing both query caches empties the zero-result map as well, so the check below finds
        // nothing and this query always goes to the remote service.
        if(needUpdate){
            queryStreamList.clear();
            totalStreamOnQuery.clear();
        }
        // Example: criteria with tags [a, b] and [c] give the key "abc"; changing the order of the
        // criteria changes the key.
        for(CriteriaModel criteria:criterias){
            tag+=TextUtils.join("", criteria.getTags());
        }
        // A one-element array holds the key because the anonymous callback can capture only
        // effectively final locals, and tag is reassigned in the loop above.
        final String[] tag_={tag};

        // A query extending an earlier one that returned nothing gets an empty result too
        for (Map.Entry<String,Integer> entry : totalStreamOnQuery.entrySet()){
            String queryStr = entry.getKey();
            int total = entry.getValue();
            // Example: if "rock" was stored with 0 results, the query "rock live" contains it and
            // gets an empty list. There is no empty-string guard here, so an earlier empty query
            // with 0 results matches every query.
            if(query.contains(queryStr) && total==0){
                boolean wasNil =  true;
                Logger.log("fopalncy wasNil="+ wasNil);
                List<StreamModel> newQueryStreams = new ArrayList<>();
                queryStreamList.put(tag_[0], newQueryStreams);
            }
        }

        if(queryStreamList.get(tag_[0])==null) {
            Logger.log("fopalncy getStreams!");
            RemoteService.getInstance().getStreams(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {
                    Logger.log("strm9 onOk result="+result);
                    List<StreamModel> streamModels = JsonParser.parseStreamsRequest(result);
                    Logger.log("fopalncy onOk! streamModels="+streamModels.size());
                    // Success caches the list under the tag key and its size under the query; the
                    // error callbacks cache nothing, so the next call retries.
                    queryStreamList.put(tag_[0], streamModels);
                    totalStreamOnQuery.put(query, streamModels.size());
                    streamsDataHandler.onHaveStreams(streamModels);
                }

                @Override
                public void onApiError(String result) {
                    Logger.log("strm9 onApiError");
                    streamsDataHandler.onError();
                }

                @Override
                public void onNetworkError(String result) {
                    Logger.log("strm9 onNetworkError");
                    streamsDataHandler.onError();
                }
            }, criterias, skipProgressBar);
        }else{
            Logger.log("fopalncy HAVE CACHED! ="+queryStreamList.get(tag_[0]).size());
            streamsDataHandler.onHaveStreams(queryStreamList.get(tag_[0]));
        }
    }

    public interface StreamsDataHandler {
        void onError();
        void onHaveStreams(List<StreamModel> streamModels);
    }

}
