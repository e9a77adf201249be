/*
 * Contract for views bound to one ArticleModel: the model is set together with criteria, a
 * criteria flag and feed and article type values, and can be read back.
 */
package com.drarotro.views.fragments.feed;

import com.drarotro.enums.TypeArticle;
import com.drarotro.enums.TypeFeed;
import com.drarotro.models.ArticleModel;

import java.util.LinkedList;

public interface HaveArticleModel {
    public ArticleModel getArticleModel();
    public void setModel(ArticleModel articleModel, LinkedList<String> criterias, boolean criteriaFeed,TypeFeed typeFeed, TypeArticle typeArticle, int typeFeedCann);
}
