/*
 * Holds per-article social state, namely document acts and client document acts, in memory, and
 * sends vote, mark and open requests through RemoteService. Getters look in the in-memory map
 * first, then in DBService, and finally return a new model holding only the article id, so they
 * never return null. Each remote call reports back through a small result interface. Mark and open
 * fail at once in offline mode; on success they update FeedComposer's marked state or post a
 * SetOpenedEvent for each article.
 */
package com.drarotro.composers;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.composers.db.DBService;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.events.SetOpenedEvent;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.DocActModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialComposer {
    private static SocialComposer instance;

    /**
     * Both maps are keyed by article id, and a put with an existing id replaces the earlier model.
     */
    Map<String, ClientDocActModel> clientDocActs = new HashMap<>();
    Map<String, DocActModel> docActs = new HashMap<>();

    public static SocialComposer getInstance() {
        if (instance == null) {
            instance = new SocialComposer();
        }
        return instance;
    }

    private SocialComposer() {

    }

    /**
     * A null list throws. Models are stored one by one, so a later duplicate id wins.
     */
    public void putDocActs(List<DocActModel> docActModels) {
        for (DocActModel docActModel : docActModels) {
            putDocAct(docActModel);
        }
    }

    public void putDocAct(DocActModel docActModel) {
        docActs.put(docActModel.getArticleId(), docActModel);
    }

    /**
     * Lookup order is memory, then database, then a fresh model with only the article id set.
     * Neither a database result nor a fresh model is put into the map, so every miss reads the
     * database again.
     */
    public DocActModel getDocAct(String articleId) {
        DocActModel docActModel = docActs.get(articleId);

        if (docActModel == null) {
            docActModel = DBService.getInstance().getDocAct(articleId);
        }

        if (docActModel == null) {
            docActModel = new DocActModel();
            docActModel.setArticleId(articleId);
        }

        return docActModel;
    }

    public void putClientDocActs(List<ClientDocActModel> clientDocActModels) {
        for (ClientDocActModel clientDocActModel : clientDocActModels) {
            putClientDocAct(clientDocActModel);
        }
    }

    public void putClientDocAct(ClientDocActModel clientDocActModel) {
        clientDocActs.put(clientDocActModel.getArticleId(), clientDocActModel);
    }

    /**
     * Uses the same memory, database, fresh-model fallback as getDocAct, again without caching the
     * result.
     */
    public ClientDocActModel getClientDocAct(String articleId) {
        ClientDocActModel clientDocActModel = clientDocActs.get(articleId);

        if (clientDocActModel == null) {
            clientDocActModel = DBService.getInstance().getClientDocAct(articleId);
        }

        if (clientDocActModel == null) {
            clientDocActModel = new ClientDocActModel();
            clientDocActModel.setArticleId(articleId);
        }

        return clientDocActModel;
    }

    public interface VoteResults {
        public void onOk();

        public void onError();
    }

    /**
     * Unlike setMark and setOpen, no offline check is made before the request. On success the
     * response goes through JsonParser.parseVoteResult before onOk is called.
     */
    public void setVote(final String articleId, final int vote, final VoteResults voteResults) {
        RemoteService.getInstance().doVote(new RemoteServiceResults() {
            @Override
            public void onOk(String result) {
                Logger.log("olav result=" + result);
                JsonParser.parseVoteResult(result);
                voteResults.onOk();
            }

            @Override
            public void onApiError(String result) {
                voteResults.onError();
            }

            @Override
            public void onNetworkError(String result) {
                voteResults.onError();
            }
        }, articleId, vote);
    }

    public interface MarkResults {
        public void onOk();

        public void onError();
    }

    /**
     * In offline mode onError is called at once and no request is sent.
     */
    public void setMark(final List<String> articleIds, final boolean mark, final MarkResults markResults) {
        if (!SettingsProvider.getInstance().isOffLineMode()) {
            RemoteService.getInstance().setMark(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {
                    Logger.log("frtytal result=" + result);
                    JsonParser.parseVoteResult(result);
                    // onOk fires before FeedComposer records the new marks, so code inside onOk
                    // that reads them sees the previous values.
                    markResults.onOk();

                    for (String articleId : articleIds) {
                        FeedComposer.getInstance().putArticleToMarked(articleId, mark);
                    }
                }

                @Override
                public void onApiError(String result) {
                    markResults.onError();
                }

                @Override
                public void onNetworkError(String result) {
                    markResults.onError();
                }
            }, articleIds, mark);
        } else {
            markResults.onError();
        }
    }

    public interface OpenResults {
        public void onOk();

        public void onError();
    }

    /**
     * Follows the same offline rule as setMark. On success, every event is posted before onOk is
     * called, which is the reverse of setMark's order.
     */
    public void setOpen(final List<String> articleIds, final boolean open, final OpenResults openResults) {
        if (!SettingsProvider.getInstance().isOffLineMode()) {
            RemoteService.getInstance().setOpen(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {
                    Logger.log("tapayd result=" + result);
                    JsonParser.parseVoteResult(result);

                    // An opened event is posted for each id, carrying the requested open flag.
                    // The debug lookups may read the database for each id.
                    for (String articleId : articleIds) {
                        ClientDocActModel clientDocActModel = getClientDocAct(articleId);
                        Logger.log("tapayd clientDocActModel.isMark()" + clientDocActModel.isMark());
                        Logger.log("tapayd clientDocActModel.isOpen()" + clientDocActModel.isOpen());

                        SetOpenedEvent setOpenedEvent = new SetOpenedEvent();
                        setOpenedEvent.setArticleId(articleId);
                        setOpenedEvent.setOpened(open);
                        EventBus.getDefault().post(setOpenedEvent);
                    }

                    openResults.onOk();
                }

                @Override
                public void onApiError(String result) {
                    openResults.onError();
                }

                @Override
                public void onNetworkError(String result) {
                    openResults.onError();
                }
            }, articleIds, open);
        } else {
            openResults.onError();
        }
    }

}
