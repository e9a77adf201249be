/*
 * Defines the SQLite schema of the local cache as table and column name constants plus CREATE
 * statements, and builds it through SQLiteOpenHelper. onCreate and clearTable both end in
 * onCreateDbs, which issues thirteen CREATE TABLE IF NOT EXISTS statements. Besides these fixed
 * tables, getFeedTableCreateQuery describes one extra table per ApiQuery, named by its qid, which
 * onCreateDbs does not create. An upgrade to a higher VERSION goes through clearTable: it drops
 * every table, the per-query ones included, and rebuilds only the fixed schema, empty.
 */
package com.drarotro.composers.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drarotro.composers.api.ApiQuery;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Column names are plain strings shared between tables. USER_NAME, FEED_NAME, DOMAINS_NAME,
     * STREAMS_NAME, FEEDTEMPLATE_NAME and CRITERIA_NAME all equal "name", and ARTILE_AID,
     * DOWNLOAD_AID, DOC_ACTS_AID, CLIENT_DOC_ACTS_AID and HIGHLIGHT_AID all equal "aid". A
     * constant therefore names a column only together with its table.
     */
    public static final String USER_NAME = "name";
    public static final String FEED_NEWARTICLES = "new_articles";
    public static final String FEED_FID = "fid";
    public static final String FEED_JSON = "feed_json";
    public static final String FEED_LASTACCESSED = "lastaccessed";
    public static final String FEED_POSITION = "position";
    public static final String FEED_ARTICLES_POINTER = "pointer";
    public static final String ARTILE_AID = "aid";
    public static final String ARTILE_JSON = "article_json";
    public static final String ARTILE_TIMESTAMP = "timestamp";
    public static final String FEED_NAME = "name";
    public static final String DOMAINS_NAME = "name";
    public static final String DOMAINS_DID = "did";
    public static final String DOMAINS_IMAGE = "image";
    public static final String STREAMS_NAME = "name";
    public static final String STREAMS_SID = "sid";
    public static final String STREAMS_IMAGE = "image";
    public static final String USER_UID = "uid";
    public static final String KEY_ID = "_id";
    public static final String KEY_CREATED_AT = "created_at";
    /**
     * File name of the database handed to SQLiteOpenHelper; all tables below live in this one
     * file.
     */
    private static final String DBNAME = "mynewsdb";
    /**
     * Because every statement uses IF NOT EXISTS, changing a CREATE string never alters a table
     * that already exists. Raising this number is what makes SQLiteOpenHelper call onUpgrade on
     * the next open, which wipes and rebuilds everything and loses all cached rows.
     */
    private static final int VERSION = 24;
    public static final String TABLE_FEEDS = "feeds";
    public static final String TABLE_FEED_ARTICLES = "feed_articles";
    public static final String TABLE_ARTICLES = "articles";
    public static final String TABLE_USER = "user";
    public static final String TABLE_DOMAINS = "domains";
    public static final String TABLE_STREAMS = "streams";
    public static final String TABLE_DOWNLOAD = "download";
    public static final String DOWNLOAD_AID = "aid";
    public static final String DOWNLOAD_FID = "did";
    public static final String DOWNLOAD_NEEDDOWN = "needdown";
    public static final String TABLE_DOC_ACTS = "docacts";
    public static final String TABLE_CLIENT_DOC_ACTS = "clientdocacts";
    public static final String TABLE_IMAGEMETAS = "imagemetas";
    /**
     * Image metadata is stored flat: one row per image id. Each size variant (w1024, w512, w256,
     * sw128, sw64, sw256) and the original (O) gets four columns: width, height, size and type.
     * The image URL is one more column.
     */
    public static final String IMAGEMETAS_IMAGEID = "iid";
    public static final String IMAGEMETAS_W1024_W = "w1024w";
    public static final String IMAGEMETAS_W1024_H = "w1024h";
    public static final String IMAGEMETAS_W1024_SIZE = "w1024s";
    public static final String IMAGEMETAS_W1024_TYPE = "w1024t";
    public static final String IMAGEMETAS_W256_W = "w256w";
    public static final String IMAGEMETAS_W256_H = "w256h";
    public static final String IMAGEMETAS_W256_SIZE = "w256s";
    public static final String IMAGEMETAS_W256_TYPE = "w256t";
    public static final String IMAGEMETAS_W512_W = "w512w";
    public static final String IMAGEMETAS_W512_H = "w512h";
    public static final String IMAGEMETAS_W512_SIZE = "w512s";
    public static final String IMAGEMETAS_W512_TYPE = "w512t";
    public static final String IMAGEMETAS_SW128_W = "sw128w";
    public static final String IMAGEMETAS_SW128_H = "sw128h";
    public static final String IMAGEMETAS_SW128_SIZE = "sw128s";
    public static final String IMAGEMETAS_SW128_TYPE = "sw128t";
    public static final String IMAGEMETAS_SW64_W = "sw64w";
    public static final String IMAGEMETAS_SW64_H = "sw64h";
    public static final String IMAGEMETAS_SW64_SIZE = "sw64s";
    public static final String IMAGEMETAS_SW64_TYPE = "sw64t";
    public static final String IMAGEMETAS_SW256_W = "sw256w";
    public static final String IMAGEMETAS_SW256_H = "sw256h";
    public static final String IMAGEMETAS_SW256_SIZE = "sw256s";
    public static final String IMAGEMETAS_SW256_TYPE = "sw256t";
    public static final String IMAGEMETAS_O_W = "ow";
    public static final String IMAGEMETAS_O_H = "oh";
    public static final String IMAGEMETAS_O_SIZE = "os";
    public static final String IMAGEMETAS_O_TYPE = "ot";
    public static final String IMAGEMETAS_IMAGEURL = "iurl";
    public static final String DOC_ACTS_AID = "aid";
    /**
     * Per-article server counters: a vote-up count and a vote delta, both integers, keyed by aid.
     */
    public static final String DOC_ACTS_VOTEUP_COUNT = "voteup";
    public static final String DOC_ACTS_DELTA = "votedelta";
    public static final String CLIENT_DOC_ACTS_AID = "aid";
    /**
     * Per-article client state: mark, view and open are integers, while vote is stored as text.
     */
    public static final String CLIENT_DOC_ACTS_MARK = "mark";
    public static final String CLIENT_DOC_ACTS_VIEW = "view";
    public static final String CLIENT_DOC_ACTS_OPEN = "open";
    public static final String CLIENT_DOC_ACTS_VOTE = "vote";
    /**
     * Highlight rows are keyed by faid, with the article id, summary text and title stored beside
     * it.
     */
    public final static String HIGHLIGHT_FAID = "faid";
    public final static String HIGHLIGHT_AID = "aid";
    public final static String HIGHLIGHT_SUMTEXT = "hsumtext";
    public final static String HIGHLIGHT_TITLE = "htitle";
    public final static String HIGHLIGHT_DATA = "data";
    public static final String TABLE_HIGHLIGHT = "highlight";
    public static final String TABLE_FEEDTEMPLATES = "feedtemplates";
    public static final String FEEDTEMPLATE_TID = "tid";
    public static final String FEEDTEMPLATE_NAME = "name";
    public static final String FEEDTEMPLATE_IMAGE = "image";
    public static final String FEEDTEMPLATE_CRITERIA_IDS = "cids";
    public static final String FEEDTEMPLATE_TAGS = "tags";
    public static final String FEEDTEMPLATE_STATUS = "status";
    public static final String TABLE_CRITERIAS = "criterias";
    public static final String CRITERIA_CID = "cid";
    public static final String CRITERIA_NAME = "name";
    public static final String CRITERIA_IMAGE = "image";
    public static final String CRITERIA_TAGS = "tags";
    public static final String CRITERIA_STATUS = "status";
    /**
     * fid is UNIQUE, so a second row with the same fid hits a constraint conflict, resolved by
     * whatever insert method the caller uses. created_at is filled by SQLite whenever an insert
     * leaves it out.
     */
    private static final String CREATE_TABLE_FEEDS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_FEEDS + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + FEED_FID + " TEXT UNIQUE,"
                    + FEED_NAME + " TEXT," + FEED_JSON + " TEXT," + FEED_LASTACCESSED
                    + " TEXT," + FEED_POSITION + " INTEGER," + FEED_NEWARTICLES
                    + " INTEGER," + KEY_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    /**
     * Link table between feeds and articles. Nothing makes a (fid, aid) pair unique, so the same
     * pair can be stored more than once.
     */
    private static final String CREATE_TABLE_FEED_ARTICLES =
            "CREATE TABLE IF NOT EXISTS " + TABLE_FEED_ARTICLES + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + FEED_FID + " TEXT,"
                    + ARTILE_AID + " TEXT," + KEY_CREATED_AT
                    + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    /**
     * Article bodies are kept as a BLOB next to an integer timestamp; aid is UNIQUE, so each
     * article is stored at most once.
     */
    private static final String CREATE_TABLE_ARTICLES =
            "CREATE TABLE IF NOT EXISTS " + TABLE_ARTICLES + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + ARTILE_AID + " TEXT UNIQUE,"
                    + ARTILE_JSON + " BLOB," + ARTILE_TIMESTAMP + " INTEGER,"
                    + KEY_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    /**
     * uid has no UNIQUE constraint, so the user table itself does not limit how many user rows
     * exist.
     */
    private static final String CREATE_TABLE_USER =
            "CREATE TABLE IF NOT EXISTS " + TABLE_USER + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + USER_UID + " TEXT,"
                    + USER_NAME + " TEXT," + KEY_CREATED_AT
                    + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";

    private static final String CREATE_TABLE_DOMAINS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_DOMAINS + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + DOMAINS_DID + " TEXT UNIQUE,"
                    + DOMAINS_NAME + " TEXT," + DOMAINS_IMAGE + " TEXT)";

    private static final String CREATE_TABLE_STREAMS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_STREAMS + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + STREAMS_SID + " TEXT UNIQUE,"
                    + STREAMS_NAME + " TEXT," + STREAMS_IMAGE + " TEXT)";

    /**
     * needdown defaults to 1 when an insert omits it; only aid is constrained, and it is UNIQUE.
     */
    private static final String CREATE_TABLE_DOWNLOAD =
            "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + "(" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + DOWNLOAD_AID + " TEXT UNIQUE,"
                    + DOWNLOAD_NEEDDOWN + " INTEGER DEFAULT 1" + ")";

    /**
     * Keyed directly by the text aid rather than by an autoincrement _id, so there is at most one
     * row per article.
     */
    private static final String CREATE_TABLE_DOC_ACTS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_DOC_ACTS + "(" + DOC_ACTS_AID
                    + " TEXT UNIQUE PRIMARY KEY," + DOC_ACTS_VOTEUP_COUNT + " INTEGER,"
                    + DOC_ACTS_DELTA + " INTEGER" + ")";

    private static final String CREATE_TABLE_CLIENT_DOC_ACTS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CLIENT_DOC_ACTS + "("
                    + CLIENT_DOC_ACTS_AID + " TEXT UNIQUE PRIMARY KEY," + CLIENT_DOC_ACTS_MARK
                    + " INTEGER," + CLIENT_DOC_ACTS_VIEW + " INTEGER," + CLIENT_DOC_ACTS_VOTE
                    + " TEXT," + CLIENT_DOC_ACTS_OPEN + " INTEGER" + ")";

    private static final String CREATE_TABLE_IMAGEMETAS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_IMAGEMETAS + "(" + IMAGEMETAS_IMAGEID
                    + " TEXT UNIQUE PRIMARY KEY," + IMAGEMETAS_W1024_W + " INTEGER,"
                    + IMAGEMETAS_W1024_H + " INTEGER," + IMAGEMETAS_W1024_SIZE + " INTEGER,"
                    + IMAGEMETAS_W1024_TYPE + " TEXT," + IMAGEMETAS_W512_W + " INTEGER,"
                    + IMAGEMETAS_W512_H + " INTEGER," + IMAGEMETAS_W512_SIZE + " INTEGER,"
                    + IMAGEMETAS_W512_TYPE + " TEXT," + IMAGEMETAS_W256_W + " INTEGER,"
                    + IMAGEMETAS_W256_H + " INTEGER," + IMAGEMETAS_W256_SIZE + " INTEGER,"
                    + IMAGEMETAS_W256_TYPE + " TEXT," + IMAGEMETAS_SW128_W + " INTEGER,"
                    + IMAGEMETAS_SW128_H + " INTEGER," + IMAGEMETAS_SW128_SIZE + " INTEGER,"
                    + IMAGEMETAS_SW128_TYPE + " TEXT," + IMAGEMETAS_SW64_W + " INTEGER,"
                    + IMAGEMETAS_SW64_H + " INTEGER," + IMAGEMETAS_SW64_SIZE + " INTEGER,"
                    + IMAGEMETAS_SW64_TYPE + " TEXT," + IMAGEMETAS_SW256_W + " INTEGER,"
                    + IMAGEMETAS_SW256_H + " INTEGER," + IMAGEMETAS_SW256_SIZE + " INTEGER,"
                    + IMAGEMETAS_SW256_TYPE + " TEXT," + IMAGEMETAS_O_W + " INTEGER,"
                    + IMAGEMETAS_O_H + " INTEGER," + IMAGEMETAS_O_SIZE + " INTEGER,"
                    + IMAGEMETAS_O_TYPE + " TEXT," + IMAGEMETAS_IMAGEURL + " TEXT)";

    /**
     * Unlike the other CREATE strings this one is public, so code outside this class can reuse it.
     */
    public final static String CREATE_TABLE_HIGHLIGHT =
            "CREATE TABLE IF NOT EXISTS " + TABLE_HIGHLIGHT + "(" + HIGHLIGHT_FAID
                    + " TEXT UNIQUE PRIMARY KEY," + HIGHLIGHT_SUMTEXT + " TEXT,"
                    + HIGHLIGHT_AID + " TEXT," + HIGHLIGHT_TITLE + " TEXT" + ")";

    /**
     * cids holds criteria ids in a single TEXT column; how they are joined is up to the code that
     * writes them.
     */
    private static final String CREATE_TABLE_FEEDTEMPLATES =
            "CREATE TABLE IF NOT EXISTS " + TABLE_FEEDTEMPLATES + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FEEDTEMPLATE_TID + " TEXT UNIQUE," + FEEDTEMPLATE_NAME + " TEXT,"
                    + FEEDTEMPLATE_IMAGE + " TEXT," + FEEDTEMPLATE_CRITERIA_IDS + " TEXT,"
                    + FEEDTEMPLATE_TAGS + " TEXT," + FEEDTEMPLATE_STATUS + " TEXT" + ")";

    private static final String CREATE_TABLE_CRITERIAS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CRITERIAS + "("
                    + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + CRITERIA_CID + " TEXT UNIQUE," + CRITERIA_NAME + " TEXT,"
                    + CRITERIA_IMAGE + " TEXT," + CRITERIA_TAGS
                    + " TEXT," + CRITERIA_STATUS + " TEXT" + ")";

    /**
     * Builds, but does not run, the CREATE statement for one query's article list. Columns are aid
     * (UNIQUE), pointer and timestamp, matching DBFeedStruct's articleId, dbPointer and timestamp.
     * For a qid of q1 the statement begins "CREATE TABLE IF NOT EXISTS q1(". The name is inserted
     * unquoted, so the qid must be a valid SQL identifier.
     */
    public static String getFeedTableCreateQuery(ApiQuery apiQuery) {
        String result =
                "CREATE TABLE IF NOT EXISTS " + getFeedTableName(apiQuery) + "("
                        + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ARTILE_AID
                        + " TEXT UNIQUE, " + FEED_ARTICLES_POINTER
                        + " TEXT, " + ARTILE_TIMESTAMP + " INTEGER," + KEY_CREATED_AT
                        + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";
        return result;
    }

    /**
     * The table name is the qid exactly as returned, with no prefix or escaping; a null apiQuery
     * throws NullPointerException here.
     */
    public static String getFeedTableName(ApiQuery apiQuery) {
        String result = apiQuery.getQid();
        return result;
    }

    public static final String TABLE_FEED = "feed";

    /**
     * SQLiteOpenHelper opens or creates the file lazily, on the first getReadableDatabase or
     * getWritableDatabase call, not in this constructor.
     */
    public DBHelper(Context applicationcontext) {
        super(applicationcontext, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d("MyNews", "DBHelper initprocess onCreate");
        onCreateDbs(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        clearTable(database);
    }

    // Drops every user table and recreates the schema from scratch.
    public static void clearTable(SQLiteDatabase db) {
        // Table names are collected first and dropped afterwards, so the cursor over sqlite_master
        // is closed before the schema changes.
        List<String> tableNames = new ArrayList<String>();
        Cursor c =
                db.rawQuery(
                        "SELECT * FROM sqlite_master WHERE type='table';", null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and only the recreate step runs.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Column 1 of sqlite_master is the name (its columns are type, name, tbl_name,
            // rootpage, sql). This also picks up the per-query feed tables, which are not in the
            // fixed list.
            String tableName = c.getString(1);
            // android_metadata is maintained by Android itself, and sqlite_sequence is SQLite's
            // internal AUTOINCREMENT bookkeeping, which cannot be dropped directly.
            if (!tableName.equals("android_metadata")
                    && !tableName.equals("sqlite_sequence"))
                tableNames.add(tableName);
            c.moveToNext();
        }
        c.close();

        for (String tableName : tableNames) {
            // Each drop has its own try block, so a failing table is skipped silently and the
            // remaining drops still run.
            try {
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            catch (Exception e) {
            }
        }
        // Only the fixed tables come back; per-query feed tables stay absent until something runs
        // getFeedTableCreateQuery's statement again.
        onCreateDbs(db);
    }

    /**
     * Shared by onCreate and clearTable. IF NOT EXISTS makes a repeat call on a populated database
     * leave existing tables and their rows untouched.
     */
    public static void onCreateDbs(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_FEEDS);
        database.execSQL(CREATE_TABLE_FEED_ARTICLES);
        database.execSQL(CREATE_TABLE_ARTICLES);
        database.execSQL(CREATE_TABLE_USER);
        database.execSQL(CREATE_TABLE_DOMAINS);
        database.execSQL(CREATE_TABLE_STREAMS);
        database.execSQL(CREATE_TABLE_DOWNLOAD);
        database.execSQL(CREATE_TABLE_DOC_ACTS);
        database.execSQL(CREATE_TABLE_CLIENT_DOC_ACTS);
        database.execSQL(CREATE_TABLE_IMAGEMETAS);
        database.execSQL(CREATE_TABLE_HIGHLIGHT);
        database.execSQL(CREATE_TABLE_FEEDTEMPLATES);
        database.execSQL(CREATE_TABLE_CRITERIAS);

    }
}
