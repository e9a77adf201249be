/*
 * Stand-in for the app's news API server, which can't be had here: answers the app's HTTP calls
 * under /api/1_0 with JSON in the shapes JsonParser reads, over the documents of data.json, and
 * keeps clients, sessions, feeds, votes, marks, pushed docs and client updates in memory. Run it
 * with main (port from args, default 8089) or start(0)/stop() in-process, and point the app at it
 * with the system property indexisto.api set to the returned base URL.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stubserver.NewsIndex.objects;
import static stubserver.NewsIndex.strings;

public class StubServer {

    private static final String API = "/api/1_0/";
    private static final String COOKIE = "sid";
    /** Size of the app's first page of a feed (FeedComposer), which its later pages follow. */
    private static final int FIRST_PAGE = 10;
    private static final String[] SHAPES = {"clients/register", "clients/*/login", "clients", "feeds", "feedTemplates", "streams",
            "queries", "queries/fast", "docs", "suggests", "feedback/*/-/*", "peep/toStream", "peep/scan", "lobby/docs/*"};

    private static HttpServer server;
    private static String base;
    private static NewsIndex index;
    private static byte[] placeholder;
    private static final Map<String, JSONObject> clients = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Map<String, JSONObject>> feeds = new HashMap<>();
    private static final Map<String, Map<String, JSONObject>> acts = new HashMap<>();
    private static final Map<String, Long> dateMarks = new HashMap<>();
    private static final List<JSONObject> lobby = new ArrayList<>();
    private static int feedCounter;

    /** An answer with an error status and a JSON body naming the error. */
    private static class ApiException extends Exception {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("News API stand-in listening at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) with fresh state; returns the base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already running at " + base);
        }
        index = NewsIndex.load();
        placeholder = placeholderPng();
        clients.clear();
        sessions.clear();
        feeds.clear();
        acts.clear();
        dateMarks.clear();
        lobby.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** What the client record holds now, including all fields sent by PUT /clients; null if unknown. */
    public static synchronized JSONObject client(String uid) {
        return clients.get(uid);
    }

    /** Every POST /lobby/docs received, as {client, docIds, data}. */
    public static synchronized List<JSONObject> lobbyPushes() {
        return new ArrayList<>(lobby);
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String path = ex.getRequestURI().getPath();
        byte[] out;
        try {
            synchronized (StubServer.class) {
                out = path.startsWith("/images/") ? image(path.substring(8))
                        : route(ex, path).toString().replace(NewsIndex.BASE, base.replace("/", "\\/")).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiException | JSONException | RuntimeException e) {
            status = e instanceof ApiException ? ((ApiException) e).status : e instanceof RuntimeException
                    && !(e instanceof IllegalArgumentException) ? 500 : 400;
            out = ("{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + ",\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        }
        boolean png = status == 200 && path.startsWith("/images/");
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Calls are told apart by method and path, with ids in the path shown as "*". */
    private static JSONObject route(HttpExchange ex, String path) throws ApiException, JSONException, IOException {
        String[] p = path.startsWith(API) ? path.substring(API.length()).split("/", -1) : new String[]{""};
        String shape = p.length == 4 && p[0].equals("feedback") ? "feedback/*/" + p[2] + "/*"
                : p.length == 3 && p[0].equals("clients") ? "clients/*/" + p[2]
                : p.length == 3 && p[0].equals("lobby") ? "lobby/" + p[1] + "/*" : String.join("/", p);
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        String query = ex.getRequestURI().getQuery();
        boolean known = Arrays.asList(SHAPES).contains(shape.replaceFirst("/(voteUp|voteDown|mark|open)/", "/-/"));
        String uid = !known || shape.startsWith("clients/") || shape.equals("suggests") ? null : session(ex);
        switch (ex.getRequestMethod() + " " + shape) {
            case "POST clients/register":
                return register(ex, body);
            case "POST clients/*/login":
                return login(ex, p[1]);
            case "PUT clients":
                return updateClient(uid, body);
            case "GET feeds":
            case "PUT feeds":
            case "DELETE feeds":
                return feeds(ex.getRequestMethod(), uid, body);
            case "GET feedTemplates":
                return templates(body);
            case "GET streams":
                return streams(body);
            case "GET queries":
            case "GET queries/fast":
                return queries(uid, body, shape.endsWith("fast"));
            case "GET docs":
                return extras(uid, strings(need(body.optJSONArray("ids"), "ids")), false);
            case "GET suggests":
                return suggests(body);
            case "POST feedback/*/voteUp/*":
            case "POST feedback/*/voteDown/*":
            case "POST feedback/*/mark/*":
            case "POST feedback/*/open/*":
                return feedback(uid, p[1], p[2], p[3], query != null && query.contains("result=true"));
            case "POST peep/toStream":
            case "POST peep/scan":
                return peep(body, shape.endsWith("scan"));
            case "POST lobby/docs/*":
                return pushDocs(uid, p[2], body);
            default:
                throw new ApiException(known ? 405 : 404, (known ? ex.getRequestMethod() + " not allowed on " : "no such path ") + path);
        }
    }

    private static <T> T need(T value, String name) throws ApiException {
        if (value == null) {
            throw new ApiException(400, "body lacks " + name);
        }
        return value;
    }

    private static String session(HttpExchange ex) throws ApiException {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + COOKIE + "=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        if (!m.find() || !sessions.containsKey(m.group(1))) {
            throw new ApiException(401, "not logged in");
        }
        return sessions.get(m.group(1));
    }

    private static JSONObject openSession(HttpExchange ex, JSONObject client) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, client.getString("id"));
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
        return new JSONObject().put("clients", new JSONArray().put(client));
    }

    private static JSONObject register(HttpExchange ex, JSONObject body) throws ApiException, JSONException {
        if (!(body.opt("name") instanceof String) || body.getString("name").isEmpty()) {
            throw new ApiException(400, "body lacks name");
        }
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        JSONObject client = new JSONObject().put("id", uid).put("name", body.getString("name")).put("created", now());
        clients.put(uid, client);
        feeds.put(uid, new LinkedHashMap<String, JSONObject>());
        acts.put(uid, new HashMap<String, JSONObject>());
        return openSession(ex, client);
    }

    private static JSONObject login(HttpExchange ex, String uid) throws ApiException, JSONException {
        if (!clients.containsKey(uid)) {
            throw new ApiException(404, "no client " + uid);
        }
        return openSession(ex, clients.get(uid));
    }

    private static JSONObject updateClient(String uid, JSONObject body) throws ApiException, JSONException {
        JSONObject update = need(body.optJSONObject("update"), "update");
        for (String key : strings(update.names())) {
            clients.get(uid).put(key, update.get(key));
        }
        return new JSONObject().put("clients", new JSONArray().put(clients.get(uid)));
    }

    private static JSONObject feeds(String method, String uid, JSONObject body) throws ApiException, JSONException {
        Map<String, JSONObject> mine = feeds.get(uid);
        JSONArray out = new JSONArray();
        if (method.equals("DELETE")) {
            for (String id : strings(need(body.optJSONArray("feedIds"), "feedIds"))) {
                if (mine.remove(id) != null) {
                    out.put(id);
                }
            }
            return new JSONObject().put("feedIds", out);
        }
        for (JSONObject sent : method.equals("GET") ? new ArrayList<>(mine.values()) : objects(need(body.optJSONArray("feeds"), "feeds"))) {
            if (method.equals("PUT")) {
                String status = sent.optString("status", "FEED_ENABLED");
                if (!status.equals("FEED_ENABLED") && !status.equals("FEED_DISABLED")) {
                    throw new ApiException(400, "bad feed status " + status);
                }
                String id = sent.optString("id").isEmpty() ? "f" + (++feedCounter) : sent.getString("id");
                JSONObject query = sent.optJSONObject("query") == null ? new JSONObject() : sent.getJSONObject("query");
                sent.put("id", id).put("status", status).put("ui", new JSONObject().put("lastAccessed", now()))
                        .put("query", query.put("key", "feed-" + uid + "-" + id));
                mine.put(id, sent);
            }
            out.put(sent);
        }
        return new JSONObject().put("feeds", out);
    }

    /** Rows of tags from arrays of tags or from criteria objects (disabled criteria skipped). */
    private static List<List<String>> rows(JSONArray a) throws JSONException {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            Object row = a.get(i);
            if (row instanceof JSONObject) {
                if (!"CRITERIA_DISABLED".equals(((JSONObject) row).optString("status"))) {
                    rows.add(strings(((JSONObject) row).optJSONArray("tags")));
                }
            } else if (row instanceof JSONArray) {
                rows.add(strings((JSONArray) row));
            } else {
                throw new JSONException("a criteria must be a list of tags, not " + row);
            }
        }
        return rows;
    }

    /** Tag rows of the given feed criteria, or of only the enabled ones among them. */
    private static List<List<String>> criteriaRows(List<String> ids, boolean onlyEnabled) throws JSONException {
        List<List<String>> rows = new ArrayList<>();
        for (String id : ids) {
            JSONObject c = index.criterias.get(id);
            if (c != null && (!onlyEnabled || c.optString("status").equals("CRITERIA_ENABLED"))) {
                rows.add(strings(c.getJSONArray("tags")));
            }
        }
        return rows;
    }

    private static JSONObject templates(JSONObject body) throws JSONException {
        List<List<String>> rows = rows(body.optJSONArray("criterias"));
        List<String> ids = strings(body.optJSONArray("ids"));
        JSONArray out = new JSONArray();
        Set<String> criteriaIds = new LinkedHashSet<>();
        for (JSONObject t : index.templates.values()) {
            if ((rows.isEmpty() && ids.isEmpty()) || ids.contains(t.getString("id")) || index.anyRow(t, rows)) {
                out.put(t);
                criteriaIds.addAll(strings(t.optJSONArray("criteriaIds")));
            }
        }
        JSONArray criterias = new JSONArray();
        for (String id : criteriaIds) {
            criterias.put(index.criterias.get(id));
        }
        return new JSONObject().put("feedTemplates", out).put("feedCriterias", criterias);
    }

    private static JSONObject streams(JSONObject body) throws JSONException {
        List<List<String>> rows = rows(body.optJSONArray("criterias"));
        List<String> fields = strings(body.optJSONArray("StreamFieldFilter"));
        JSONArray out = new JSONArray();
        for (JSONObject s : index.streams.values()) {
            if (rows.isEmpty() || index.anyRow(s, rows)) {
                JSONObject shown = new JSONObject().put("id", s.getString("id"));
                for (String key : fields.isEmpty() ? strings(s.names()) : fields) {
                    shown.putOpt(key, s.opt(key));
                }
                out.put(shown);
            }
        }
        return new JSONObject().put("streams", out);
    }

    private static JSONObject queries(String uid, JSONObject body, boolean fast) throws ApiException, JSONException {
        JSONObject queries = need(body.optJSONObject("queries"), "queries");
        JSONArray results = new JSONArray();
        List<String> shown = new ArrayList<>();
        for (String qid : strings(queries.names())) {
            JSONObject q = queries.getJSONObject(qid);
            List<JSONObject> hits = select(uid, q);
            JSONObject result = new JSONObject().put("id", qid).put("total", hits.size());
            String searchType = q.optString("searchType");
            if (!searchType.isEmpty() && !searchType.equals("COUNT")) {
                throw new ApiException(400, "unknown searchType " + searchType);
            }
            if (searchType.isEmpty()) {
                JSONObject page = q.optJSONObject("page") == null ? new JSONObject() : q.getJSONObject("page");
                int number = page.optInt("page", 0);
                int size = page.optInt("size", 10) > 0 ? page.optInt("size", 10) : 10;
                if (number < 0) {
                    throw new ApiException(400, "negative page");
                }
                JSONObject params = q.optJSONObject("params");
                sort(hits, page.optJSONArray("sort"), params == null ? 1 : params.optDouble("voteWeight", 1));
                List<String> words = NewsIndex.words(q.optString("text"));
                JSONArray ids = new JSONArray();
                JSONArray docs = new JSONArray();
                // As the app reads its pages (DBService.getArticlesFromFeed): page 0 is the first
                // FIRST_PAGE documents, page N>0 the size documents after FIRST_PAGE + size×(N−1).
                int from = number == 0 ? 0 : FIRST_PAGE + size * (number - 1);
                for (JSONObject d : hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))) {
                    ids.put(d.getString("id"));
                    if (!shown.contains(d.getString("id"))) {
                        shown.add(d.getString("id"));
                    }
                    if (!words.isEmpty()) {
                        docs.put(new JSONObject().put("id", d.getString("id")).put("highlight", NewsIndex.highlight(d, words)));
                    }
                }
                result.put("docIds", ids);
                if (!words.isEmpty()) {
                    result.put("docs", docs);
                }
            }
            results.put(result);
        }
        return extras(uid, shown, fast).put("queries", results);
    }

    /**
     * Documents one query selects: those of the client's feeds named in feedIds, else those meeting
     * the flags, words and criteria given; with a date filter only those newer than the client's
     * last reset of the same selection.
     */
    private static List<JSONObject> select(String uid, JSONObject q) throws ApiException, JSONException {
        JSONObject dateFilter = q.optJSONObject("dateFilter");
        String markKey = null;
        long since = 0;
        if (dateFilter != null && !dateFilter.optBoolean("disabled")) {
            JSONObject selection = new JSONObject();
            for (String key : new String[]{"feedIds", "flagFilter", "text", "criterias", "criteriaIds"}) {
                selection.putOpt(key, q.opt(key));
            }
            markKey = uid + " " + selection;
            since = dateMarks.containsKey(markKey) ? dateMarks.get(markKey) : 0;
        }
        JSONArray feedIds = q.optJSONArray("feedIds");
        JSONObject flags = q.optJSONObject("flagFilter") == null ? null : q.getJSONObject("flagFilter").optJSONObject("flags");
        List<String> words = NewsIndex.words(q.optString("text"));
        List<List<String>> rows = rows(q.optJSONArray("criterias"));
        rows.addAll(criteriaRows(strings(q.optJSONArray("criteriaIds")), false));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject d : index.docs.values()) {
            boolean hit = index.date(d) > since;
            if (feedIds != null) {
                hit &= inFeeds(uid, strings(feedIds), d);
            } else {
                hit &= flags == null || flagsMatch(act(uid, d.getString("id")), flags);
                hit &= words.isEmpty() || index.textMatches(d, words);
                hit &= rows.isEmpty() || index.anyRow(d, rows);
            }
            if (hit) {
                hits.add(d);
            }
        }
        if (markKey != null && dateFilter.optBoolean("resetDate")) {
            dateMarks.put(markKey, System.currentTimeMillis());
        }
        return hits;
    }

    private static boolean inFeeds(String uid, List<String> feedIds, JSONObject d) throws JSONException {
        for (String id : feedIds) {
            JSONObject feed = feeds.get(uid).get(id);
            JSONObject query = feed == null ? null : feed.optJSONObject("query");
            if (query == null || feed.optString("status").equals("FEED_DISABLED")) {
                continue;
            }
            List<String> criteriaIds = strings(query.optJSONArray("criteriaIds"));
            JSONObject template = index.templates.get(query.optString("templateId"));
            List<List<String>> rows = rows(query.optJSONArray("criterias"));
            rows.addAll(criteriaRows(criteriaIds.isEmpty() && template != null ? strings(template.getJSONArray("criteriaIds")) : criteriaIds,
                    criteriaIds.isEmpty()));
            if (index.anyRow(d, rows)) {
                return true;
            }
        }
        return false;
    }

    private static boolean flagsMatch(JSONObject act, JSONObject flags) throws JSONException {
        for (String flag : new String[]{"mark", "open", "view"}) {
            if (flags.has(flag) && flags.getBoolean(flag) != act.getBoolean(flag)) {
                return false;
            }
        }
        return true;
    }

    private static void sort(List<JSONObject> hits, JSONArray sorts, final double voteWeight) throws ApiException, JSONException {
        String field = "_dateParsed";
        String dir = "DESC";
        if (sorts != null && sorts.length() > 0) {
            field = strings(sorts.getJSONObject(0).names()).get(0);
            dir = sorts.getJSONObject(0).getString(field);
        }
        if (!field.equals("_dateParsed") && !field.equals("vote") || !dir.equals("DESC") && !dir.equals("ASC")) {
            throw new ApiException(400, "cannot sort by " + field + " " + dir);
        }
        final boolean byVote = field.equals("vote");
        final int sign = dir.equals("DESC") ? -1 : 1;
        Collections.sort(hits, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = byVote ? Double.compare(voteWeight * votes(a)[1], voteWeight * votes(b)[1]) : 0;
                return sign * (c != 0 ? c : Long.compare(index.date(a), index.date(b)));
            }
        });
    }

    /** {up votes, up minus down} of a document: its own counts plus every client's vote. */
    private static int[] votes(JSONObject d) {
        String id = d.optString("id");
        int up = d.optInt("votesUp");
        int delta = up - d.optInt("votesDown");
        for (Map<String, JSONObject> clientActs : acts.values()) {
            int vote = clientActs.containsKey(id) ? clientActs.get(id).optInt("vote") : 0;
            up += Math.max(vote, 0);
            delta += vote;
        }
        return new int[]{up, delta};
    }

    private static JSONObject act(String uid, String docId) throws JSONException {
        JSONObject act = acts.get(uid).get(docId);
        if (act == null) {
            act = new JSONObject().put("vote", 0).put("mark", false).put("view", false).put("open", false);
            acts.get(uid).put(docId, act);
        }
        return act;
    }

    /** The documents with what goes with them: acts, and unless fast their streams, domains and image metas. */
    private static JSONObject extras(String uid, List<String> ids, boolean fast) throws JSONException {
        JSONArray docs = new JSONArray();
        JSONArray docActs = new JSONArray();
        JSONArray clientActs = new JSONArray();
        Map<String, JSONObject> streams = new LinkedHashMap<>();
        Map<String, JSONObject> domains = new LinkedHashMap<>();
        Set<String> images = new LinkedHashSet<>();
        for (String id : ids) {
            JSONObject d = index.docs.get(id);
            if (d == null) {
                continue;
            }
            int[] votes = votes(d);
            JSONObject act = act(uid, id);
            int vote = act.getInt("vote");
            docs.put(index.wireDoc(d));
            docActs.put(new JSONObject().put("id", id).put("voteUpCount", votes[0]).put("voteDeltaCount", votes[1]));
            clientActs.put(new JSONObject().put("id", id).put("vote", vote > 0 ? "voteUp" : vote < 0 ? "voteDown" : "")
                    .put("mark", act.getBoolean("mark")).put("view", act.getBoolean("view")).put("open", act.getBoolean("open")));
            JSONObject stream = index.streams.get(d.getString("stream"));
            String domain = NewsIndex.host(d.getString("url"));
            streams.put(stream.getString("id"), stream);
            domains.put(domain, new JSONObject().put("id", domain).put("name", domain).put("image", stream.getString("image")));
            images.addAll(index.docImages.get(id));
        }
        JSONObject out = new JSONObject().put("docs", docs).put("docActs", docActs)
                .put("clientDocActs", new JSONObject().put(uid, clientActs));
        if (!fast) {
            JSONArray metas = new JSONArray();
            for (String image : images) {
                metas.put(index.imageMeta(image));
            }
            out.put("streams", new JSONArray(streams.values())).put("domains", new JSONArray(domains.values())).put("imageMetas", metas);
        }
        return out;
    }

    private static JSONObject suggests(JSONObject body) throws ApiException, JSONException {
        JSONObject queries = need(body.optJSONObject("queries"), "queries");
        JSONArray results = new JSONArray();
        for (String qid : strings(queries.names())) {
            JSONObject q = queries.getJSONObject(qid);
            JSONObject page = q.optJSONObject("page");
            int size = page != null && page.optInt("size") > 0 ? page.getInt("size") : 10;
            JSONArray tags = new JSONArray();
            for (String text : index.suggest(q.optString("text").replaceFirst("^[A-Za-z]{2,6}:", "").trim(), size)) {
                tags.put(new JSONObject().put("text", text));
            }
            results.put(new JSONObject().put("id", qid).put("total", tags.length()).put("suggest", new JSONObject().put("_tags", tags)));
        }
        return new JSONObject().put("queries", results);
    }

    /** Votes (/feedback/ID/voteUp|voteDown/N) and flags (/feedback/IDS/mark|open/BOOL). */
    private static JSONObject feedback(String uid, String idList, String what, String value, boolean result) throws ApiException, JSONException {
        List<String> ids = docIds(idList);
        if (what.equals("voteUp") || what.equals("voteDown")) {
            int n = Integer.parseInt(value);
            if (n < 0 || ids.size() != 1) {
                throw new ApiException(400, "a vote is for one document and a count of 0 or more");
            }
            act(uid, ids.get(0)).put("vote", what.equals("voteUp") ? n : -n);
        } else {
            if (!value.equals("true") && !value.equals("false")) {
                throw new ApiException(400, "not a boolean: " + value);
            }
            for (String id : ids) {
                act(uid, id).put(what, Boolean.parseBoolean(value));
                if (what.equals("open") && value.equals("true")) {
                    act(uid, id).put("view", true);
                }
            }
        }
        if (!result) {
            return new JSONObject();
        }
        JSONObject all = extras(uid, ids, true);
        return new JSONObject().put("docActs", all.get("docActs")).put("clientDocActs", all.get("clientDocActs"));
    }

    private static List<String> docIds(String idList) throws ApiException {
        List<String> ids = new ArrayList<>();
        for (String id : idList.split(",")) {
            if (!index.docs.containsKey(id)) {
                throw new ApiException(404, "no document " + id);
            }
            ids.add(id);
        }
        return ids;
    }

    private static JSONObject peep(JSONObject body, boolean scan) throws ApiException, JSONException {
        String host = body.opt("uri") instanceof String ? NewsIndex.host(body.getString("uri")) : null;
        if (host == null) {
            throw new ApiException(400, "body lacks a site address in uri");
        }
        JSONArray streams = new JSONArray();
        JSONArray items = new JSONArray();
        for (JSONObject s : index.streamsOfHost(host)) {
            streams.put(s);
            for (String tag : strings(s.getJSONArray("tags"))) {
                if (tag.startsWith("stU:")) {
                    items.put(new JSONObject().put("uri", NewsIndex.value(tag)).put("statusCode", 200)
                            .put("contentType", "application/rss+xml").put("name", s.getString("name"))
                            .put("image", NewsIndex.BASE + "/images/" + s.getString("image")).put("enriched", true));
                }
            }
        }
        JSONObject out = new JSONObject().put("streams", streams);
        return scan ? out.put("items", items) : out;
    }

    private static JSONObject pushDocs(String uid, String idList, JSONObject body) throws ApiException, JSONException {
        if (idList.isEmpty()) {
            throw new ApiException(400, "no document ids in the path");
        }
        JSONArray ids = new JSONArray(docIds(idList));
        lobby.add(new JSONObject().put("client", uid).put("docIds", ids).put("data", need(body.optJSONObject("data"), "data")));
        return new JSONObject().put("docIds", ids);
    }

    private static byte[] image(String name) throws ApiException, IOException {
        String id = name.replaceFirst("\\.(png|jpe?g|gif)$", "").replaceFirst("_(w1024|w512|w256|sw256|sw128|sw64|o)?$", "");
        if (!index.images.containsKey(id)) {
            throw new ApiException(404, "no image " + name);
        }
        return placeholder;
    }

    private static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0xCCCCCC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
