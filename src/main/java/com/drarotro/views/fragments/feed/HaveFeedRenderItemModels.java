/*
 * Contract for views that render a list of ArticleModels with nested criteria lists and a numeric
 * feed type, and report their TypeFeed.
 */
package com.drarotro.views.fragments.feed;

import com.drarotro.enums.TypeFeed;
import com.drarotro.models.ArticleModel;

import java.util.LinkedList;
import java.util.List;

public interface HaveFeedRenderItemModels {
    public void updadeModels(List<ArticleModel> articleModels, LinkedList<LinkedList<String>> criterias, int typeFeed);
    public TypeFeed getTypeFeed();
}
