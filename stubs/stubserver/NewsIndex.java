/*
 * Stand-in for the app's news API server, which can't be had here: the news index behind it.
 * Holds the streams, documents, feed templates and criteria loaded from data.json, matches them
 * against tag criteria and words, and writes documents and image metas in the wire shape the app
 * reads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NewsIndex {

    /** Stands for the server's own base URL in any string; replaced when an answer is sent. */
    static final String BASE = "{base}";

    private static final Pattern IMAGE_REF = Pattern.compile("\"(?:image|imageGif|src|authorImage)\":\"([^\"]+)\"|\\{base\\}/images/([\\w.-]+)");
    private static final List<String> SUGGEST_TYPES = Arrays.asList("nmE", "kwd", "neP", "neL", "neB", "neO", "neA", "cat", "stN");

    final Map<String, JSONObject> streams = new LinkedHashMap<>();
    final Map<String, JSONObject> docs = new LinkedHashMap<>();
    final Map<String, JSONObject> templates = new LinkedHashMap<>();
    final Map<String, JSONObject> criterias = new LinkedHashMap<>();
    final Map<String, int[]> images = new HashMap<>();
    private final Set<String> gifs = new LinkedHashSet<>();
    final Map<String, Set<String>> docImages = new HashMap<>();
    private final Map<String, String> docText = new HashMap<>();
    private final Map<String, Long> dates = new HashMap<>();
    private final Map<String, Integer> suggestCounts = new LinkedHashMap<>();

    NewsIndex(JSONObject data) throws JSONException {
        JSONObject sizes = data.getJSONObject("images");
        for (String id : strings(sizes.names())) {
            JSONArray wh = sizes.getJSONArray(id);
            images.put(id, new int[]{wh.getInt(0), wh.getInt(1)});
        }
        gifs.addAll(strings(data.optJSONArray("gifs")));
        for (JSONObject s : objects(data.getJSONArray("streams"))) {
            streams.put(s.getString("id"), s);
            addImage(s.getString("image"));
            count(s.getString("name"));
        }
        for (JSONObject d : objects(data.getJSONArray("documents"))) {
            String id = d.getString("id");
            JSONObject stream = streams.get(d.getString("stream"));
            if (stream == null) {
                throw new JSONException("document " + id + " names an unknown stream");
            }
            JSONArray tags = d.getJSONArray("tags");
            tags.put("stN:" + stream.getString("name")).put("stI:" + stream.getString("id")).put("doN:" + host(d.getString("url")));
            docs.put(id, d);
            dates.put(id, Instant.parse(d.getString("date")).toEpochMilli());
            indexDoc(id, d, tags);
        }
        for (JSONObject c : objects(data.getJSONArray("feedCriterias"))) {
            criterias.put(c.getString("id"), c);
        }
        for (JSONObject t : objects(data.getJSONArray("feedTemplates"))) {
            templates.put(t.getString("id"), t);
        }
    }

    static NewsIndex load() throws IOException {
        InputStream in = NewsIndex.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(System.getProperty("stubserver.data", "stubs/stubserver/data.json"));
        }
        try {
            return new NewsIndex(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad stub server data: " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    private void indexDoc(String id, JSONObject d, JSONArray tags) throws JSONException {
        Set<String> ids = new LinkedHashSet<>(strings(d.optJSONArray("images")));
        ids.addAll(strings(d.optJSONArray("imagesGif")));
        StringBuilder text = new StringBuilder(d.getString("title")).append(' ').append(d.optString("description"));
        for (JSONObject part : objects(d.optJSONArray("body"))) {
            text.append(' ').append(part.optString("textHtml")).append(' ').append(part.optString("body")).append(' ')
                    .append(part.optString("description")).append(' ').append(String.join(" ", strings(part.optJSONArray("li"))));
        }
        Matcher m = IMAGE_REF.matcher(d.toString().replace("\\/", "/"));
        while (m.find()) {
            ids.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        for (String image : ids) {
            addImage(image);
        }
        docImages.put(id, ids);
        for (String tag : strings(tags)) {
            text.append(' ').append(value(tag));
            if (SUGGEST_TYPES.contains(tag.substring(0, Math.max(tag.indexOf(':'), 0))) && !tag.startsWith("stN:")) {
                count(value(tag));
            }
        }
        docText.put(id, plain(text.toString()).toLowerCase(Locale.ROOT));
    }

    private void addImage(String id) {
        if (!images.containsKey(id)) {
            images.put(id, new int[]{1024, 768});
        }
    }

    private void count(String value) {
        Integer n = suggestCounts.get(value);
        suggestCounts.put(value, n == null ? 1 : n + 1);
    }

    long date(JSONObject doc) {
        return dates.get(doc.optString("id"));
    }

    static String value(String tag) {
        return tag.substring(tag.indexOf(':') + 1);
    }

    static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** Lower-cased words of a search text; a leading tag code such as "nmE:" is dropped. */
    static List<String> words(String text) {
        String words = text.replaceFirst("^[A-Za-z]{2,6}:", "").toLowerCase(Locale.ROOT).trim();
        return words.isEmpty() ? new ArrayList<String>() : Arrays.asList(words.split("\\s+"));
    }

    boolean textMatches(JSONObject doc, List<String> words) {
        String text = docText.get(doc.optString("id"));
        for (String w : words) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A tag "regex:P" matches when any tag of the item matches P whole (ignoring case); any other
     * tag must be among the item's tags.
     */
    static boolean tagMatches(List<String> tags, String want) {
        Pattern p = want.startsWith("regex:") ? Pattern.compile(want.substring(6), Pattern.CASE_INSENSITIVE) : null;
        for (String tag : tags) {
            if (p != null ? p.matcher(tag).matches() : tag.equalsIgnoreCase(want)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the item meets every tag of some row; "search:words" in a row is a word search of
     * a document.
     */
    boolean anyRow(JSONObject item, List<List<String>> rows) throws JSONException {
        List<String> tags = strings(item.optJSONArray("tags"));
        for (List<String> row : rows) {
            boolean all = !row.isEmpty();
            for (String want : row) {
                if (want.startsWith("search:")) {
                    all &= docs.containsValue(item) && textMatches(item, words(want.substring(7)));
                } else {
                    all &= tagMatches(tags, want);
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Tag values and stream names having a word that starts with the typed text (all for an empty one), most used first. */
    List<String> suggest(String typed, int limit) {
        final String start = typed.toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        for (String v : suggestCounts.keySet()) {
            String low = v.toLowerCase(Locale.ROOT);
            if (low.startsWith(start) || low.contains(" " + start)) {
                found.add(v);
            }
        }
        Collections.sort(found, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byCount = suggestCounts.get(b) - suggestCounts.get(a);
                return byCount != 0 ? byCount : a.compareToIgnoreCase(b);
            }
        });
        return found.subList(0, Math.min(limit, found.size()));
    }

    /** Address host without "www.", or null when the text is no address. */
    static String host(String uri) {
        try {
            String host = new URI(uri.contains("://") ? uri : "http://" + uri).getHost();
            return host == null ? null : host.toLowerCase(Locale.ROOT).replaceFirst("^www\\.", "");
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /** Streams whose feed or site address (stU, doU tags) is on the given host. */
    List<JSONObject> streamsOfHost(String host) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : streams.values()) {
            for (String tag : strings(s.optJSONArray("tags"))) {
                String h = tag.startsWith("stU:") || tag.startsWith("doU:") ? host(value(tag)) : null;
                if (h != null && (host.equals(h) || host.endsWith("." + h))) {
                    found.add(s);
                    break;
                }
            }
        }
        return found;
    }

    JSONObject wireDoc(JSONObject d) throws JSONException {
        JSONObject w = new JSONObject()
                .put("_id", d.getString("id"))
                .put("_title", d.getString("title"))
                .put("_url", d.getString("url"))
                .put("_dateParsed", d.getString("date"))
                .put("_description", d.optString("description"))
                .put("_tags", d.getJSONArray("tags"))
                .put("_bodyPresentedJson", "1" + new JSONObject().put("body", d.optJSONArray("body") == null ? new JSONArray() : d.getJSONArray("body")));
        String[][] names = {{"image", "_image"}, {"images", "_images"}, {"imageGif", "_imageGif"}, {"imagesGif", "_imagesGif"}, {"videoYoutube", "_videoYoutube"}};
        for (String[] name : names) {
            if (d.has(name[0])) {
                w.put(name[1], d.get(name[0]));
            }
        }
        return w.put("_imagesTotal", String.valueOf(d.has("imagesTotal") ? d.getInt("imagesTotal") : strings(d.optJSONArray("images")).size()));
    }

    /** Sizes of one image as "variant:width:height:bytes:type" entries, its URL pointing here. */
    JSONObject imageMeta(String id) throws JSONException {
        int[] size = images.get(id);
        String type = gifs.contains(id) ? "gif" : "png";
        JSONArray attr = new JSONArray().put(variant("o", size[0], size[1], type));
        for (int w : new int[]{1024, 512, 256}) {
            int width = Math.min(w, size[0]);
            attr.put(variant("w" + w, width, size[1] * width / size[0], type));
        }
        for (int w : new int[]{256, 128, 64}) {
            attr.put(variant("sw" + w, w, w, type));
        }
        return new JSONObject().put("imagePrefix", id).put("id", BASE + "/images/" + id).put("attr", attr);
    }

    private static String variant(String name, int w, int h, String type) {
        return name + ":" + w + ":" + h + ":" + (w * h / 8) + ":" + type;
    }

    /** Title and summary pieces of a document with the searched words wrapped in em tags. */
    static JSONObject highlight(JSONObject d, List<String> words) throws JSONException {
        JSONObject h = new JSONObject();
        String title = d.getString("title");
        StringBuilder all = new StringBuilder(d.optString("description"));
        for (JSONObject part : objects(d.optJSONArray("body"))) {
            all.append(' ').append(part.optString("textHtml"));
        }
        String sum = plain(all.toString());
        int at = -1;
        for (String w : words) {
            int i = sum.toLowerCase(Locale.ROOT).indexOf(w);
            at = i >= 0 && (at < 0 || i < at) ? i : at;
            if (title.toLowerCase(Locale.ROOT).contains(w) && !h.has("_title")) {
                h.put("_title", new JSONArray().put(em(title, words)));
            }
        }
        if (at >= 0) {
            int from = at > 60 ? sum.indexOf(' ', at - 60) + 1 : 0;
            h.put("_sumtext", new JSONArray().put(em(sum.substring(from, Math.min(sum.length(), at + 120)), words)));
        }
        return h;
    }

    private static String em(String text, List<String> words) {
        for (String w : words) {
            text = text.replaceAll("(?i)(" + Pattern.quote(w) + ")", "<em>$1</em>");
        }
        return text;
    }

    static List<String> strings(JSONArray a) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.getString(i));
        }
        return list;
    }

    static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }
}
