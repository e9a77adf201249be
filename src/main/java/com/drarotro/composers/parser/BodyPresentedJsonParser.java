/*
 * Collects the image sources listed in an article's presented body. getImages gets the article
 * from the ArticlesComposer singleton. When the model holds no parsed object, getImages parses the
 * stored presented string and walks its "body" array, keeping the src of each entry whose name
 * equals NAME_IMG. Otherwise nothing is parsed and the list stays empty. The class keeps no state
 * besides its lazily created instance.
 */
package com.drarotro.composers.parser;

import com.drarotro.composers.ArticlesComposer;
import com.drarotro.models.ArticleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyPresentedJsonParser {

    private static BodyPresentedJsonParser instance;

    public static String NAME_P = "p";
    public static String NAME_H1 = "h1";
    public static String NAME_H2 = "h2";
    public static String NAME_H3 = "h3";
    public static String NAME_H4 = "h4";
    public static String NAME_IMG = "img";
    public static String NAME_YOUTUBE = "videoYoutube";

    private BodyPresentedJsonParser() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BodyPresentedJsonParser getInstance() {
        if (instance == null) {
            instance = new BodyPresentedJsonParser();
        }
        return instance;
    }

    public List<String> getImages(String articleId) {
        List<String> images = new ArrayList<>();
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "d");
        JSONArray presentedBody = null;
        if (articleModel.getPresentedJsonObject() == null) {
            try {
                // The string's first character is dropped before parsing. A JSONException leaves
                // presentedBody null, so an empty list is returned.
                presentedBody = new JSONObject(articleModel.getPresentedJsonString().substring(1)).getJSONArray("body");
            } catch (JSONException ignored) {
            }
        }
        if (presentedBody != null) {
            for (int i = 0; i < presentedBody.length(); i++) {
                // A malformed entry only skips itself, and the loop goes on with the next index.
                try {
                    JSONObject entryObject = presentedBody.getJSONObject(i);
                    String name = null;
                    String src = null;
                    if (entryObject.has("name")) {
                        name = entryObject.getString("name");
                    }
                    if (entryObject.has("src")) {
                        src = entryObject.getString("src");
                    }
                    if (name != null) {
                        if (name.equals(NAME_IMG)) {
                            // Sources keep the order of the body array. An img entry without src
                            // adds a null element.
                            images.add(src);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return images;
    }
}
