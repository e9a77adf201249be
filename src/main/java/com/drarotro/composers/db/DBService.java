/*
 * Gives the app one shared gateway to its local SQLite database. It reads and writes users, feeds,
 * cached article JSON, per-article actions and vote counts, image metadata, highlights, criteria,
 * feed templates, domains, streams and a download queue. getInstance returns the single object,
 * and init must run before any other method because every query goes through the db field that
 * init opens. Bulk writers bind each model to one compiled INSERT OR REPLACE statement inside a
 * transaction. Readers turn the first or every cursor row back into a model, and list fields
 * travel as comma-joined text.
 */
package com.drarotro.composers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.api.ApiQuery;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.enums.ImageType;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.DocActModel;
import com.drarotro.models.DomainModel;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.HighlightModel;
import com.drarotro.models.ImageMetaModel;
import com.drarotro.models.StreamModel;
import com.drarotro.models.UserModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DBService {
	
	/**
	 * Created lazily by getInstance and never reset, so every caller shares the same helper and
	 * open database.
	 */
	private static DBService instance = null;
    /**
     * Set by init and reachable through the accessors; it creates the writable database held in
     * db.
     */
    private DBHelper dbHelper = null;
    /**
     * The writable connection every method queries; it stays null until init runs, so calling any
     * query first throws a NullPointerException.
     */
    private SQLiteDatabase db = null;
    
    /**
     * Private so that instances only come from getInstance.
     */
    private DBService() {}
	/**
	 * Opens the writable database and then runs the helper's table creation on it, so the tables
	 * the other methods touch exist before the first query.
	 */
	public void init(Context context) {
        this.setDbHelper(new DBHelper(context));
        db = dbHelper.getWritableDatabase();
        DBHelper.onCreateDbs(db);
	}
	/**
	 * Check-then-create without locking; the first call builds the instance and later calls return
	 * that same object.
	 */
	public static DBService getInstance() {
        if (instance == null)
            instance = new DBService();
        return instance;
    }
	public DBHelper getDbHelper() {
		return dbHelper;
	}
	public void setDbHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	public SQLiteDatabase getDb() {
		return db;
	}
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Counts the user table instead of loading rows, so the answer is simply whether that count is
	 * non-zero.
	 */
	public boolean haveRegisteredUsers() {
		boolean haveRegisteredUsers = false; 
		
		// COUNT(*) always yields exactly one row, which is why the cursor can be read right after
		// moveToFirst without checking its result.
		Cursor cur = db.rawQuery("SELECT COUNT(*) FROM user", null);
		if (cur != null) 
		{
		    cur.moveToFirst();  // always one row returned.
		    if (cur.getInt(0) == 0) 
		    { 
		    	// there are no users in the db
		    } 
		    else 
		    { 
		    	// there is one
		    	haveRegisteredUsers = true;
		    }
		    cur.close();
		}
		
		return haveRegisteredUsers;
	}
	
	public void deleteUsers()
	{
		db.execSQL("delete from user");
	}
	
	/**
	 * Returns only the first user row, or null when the table is empty or that row's first column
	 * reads as 0.
	 */
	public UserModel getUser() 
	{ 
		UserModel userModel = null;
		Cursor cur = db.rawQuery( "SELECT * FROM user", null );
		if (cur != null) 
		{
		    // moveToFirst is tested first, so an empty table never reaches getInt and the method
		    // returns null instead of throwing.
		    if (!cur.moveToFirst() || cur.getInt(0) == 0) 
		    { 
		    	// there are no users in the db
		    } 
		    else 
		    {
			    String userName = cur.getString(cur.getColumnIndex("name"));
				String userUid = cur.getString(cur.getColumnIndex("uid"));
				userModel = new UserModel();
				userModel.setName(userName);
				userModel.setUid(userUid);
		    }
		    cur.close();
		 }
		return userModel;
	}
	/**
	 * Deletes every existing user before inserting, so this method leaves exactly the one given
	 * user in the table.
	 */
	public void createUser(UserModel userModel) 
	{   
    	db.execSQL("delete from user");
		ContentValues insertValues = new ContentValues();
		insertValues.put("uid", userModel.getUid());
		insertValues.put("name", userModel.getName());
		db.insert("user", null, insertValues);
	}
	public void deleteFeedById(String fid) 
	{
		// Removes only the feeds row whose fid matches; the id is passed as a bound argument
		// rather than joined into the SQL.
		db.execSQL("delete from feeds WHERE fid = ?", new Object[]{String.valueOf(fid)});
	}
	/**
	 * Rebuilds each stored feed by parsing its feed_json column, so the list holds only what that
	 * JSON contains. The other columns such as name and lastaccessed are not read back here.
	 */
	public List<FeedModel> getFeedsList() 
	{
			
		// With all null arguments this reads every column of every feeds row in the table's
		// natural order.
		Cursor cur = db.query("feeds", null,  null, null, null, null, null);
        
        List<FeedModel> feedModels = new ArrayList<FeedModel>();
        
        // allocate articles in the array out of cursor
        while(cur.moveToNext()){
        	
            String json = cur.getString(cur.getColumnIndex("feed_json"));
            
            FeedModel feedModel = JsonParser.getFeedModelFromJson(json);
            feedModels.add(feedModel);
        }
        
        // close cursor
        if(cur != null)
            cur.close();
        
		return feedModels;
	}
	/**
	 * Looks an article up by aid and parses the stored JSON blob into a model. It returns null
	 * when nothing matches, when the first column is 0, or when parsing fails.
	 */
	public ArticleModel getArticleFromDb(String articleId) 
	{
		
		ArticleModel articleModel = null;
		Cursor cur = db.rawQuery( "SELECT * FROM articles WHERE aid=?", new String[]{String.valueOf(articleId)} );
		if (cur != null) 
		{
			// The outer catch covers the empty case: with no matching row moveToFirst fails,
			// getInt throws, and null is returned. In that case the cursor is left unclosed.
			try {
			    cur.moveToFirst();
			    if (cur.getInt(0) == 0) 
			    { 
			    	// there are no articles in the db
			    } 
			    else 
			    { 
			    	int articleTimestamp = cur.getInt(cur.getColumnIndex("timestamp"));
			    	// The blob holds the bytes that insertArticles wrote with getBytes, so
			    	// decoding with the same default charset gives back the original JSON text.
			    	String articleJsonString = new String( cur.getBlob(cur.getColumnIndex("article_json")) );
					JSONObject articleJsonObject;
					try 
					{
						articleJsonObject = new JSONObject(articleJsonString);
						// This first instance is replaced straight away by the model that
						// parseArticle returns.
						articleModel = new ArticleModel();
						articleModel = JsonParser.parseArticle(articleJsonObject);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
			    }
			    cur.close();
			} catch (Exception e) {
			}
		 }
		
		return articleModel;
	}
	/**
	 * Plain insert keyed by fid; name, feed_json and lastaccessed go into the columns that
	 * updateFeed later overwrites.
	 */
	public void addFeed(FeedModel feedModel) 
	{
		ContentValues insertValues = new ContentValues();
		insertValues.put("fid", feedModel.get_id());
		insertValues.put("name", feedModel.getName());
		insertValues.put("feed_json", feedModel.getJson());
		insertValues.put("lastaccessed", feedModel.getLastAccessed());
		db.insert("feeds", null, insertValues);
	}
	/**
	 * Overwrites name, JSON and lastaccessed of the row whose fid matches the model's id, leaving
	 * fid unchanged; if no row matches, nothing is written.
	 */
	public void updateFeed(FeedModel feedModel) 
	{
		ContentValues insertValues = new ContentValues();
		insertValues.put("name", feedModel.getName());
		insertValues.put("feed_json", feedModel.getJson());
		insertValues.put("lastaccessed", feedModel.getLastAccessed());
		String strFilter = "fid=?";
		db.update("feeds", insertValues, strFilter, new String[]{String.valueOf(feedModel.get_id())});
		
	}
	
	
	public void createHighlighTable()
	{
		// faid is the primary key, so insertHighlights' INSERT OR REPLACE keeps one row per feed
		// and article pair.
		String sql = "CREATE TABLE IF NOT EXISTS highlight(faid TEXT UNIQUE PRIMARY KEY,hsumtext TEXT,aid TEXT,htitle TEXT)";
		db.execSQL(sql);
		
	}
	
	/**
	 * Each ApiQuery maps to its own article table, whose name and schema come from DBHelper.
	 */
	public void createFeedTable(ApiQuery apiQuery)
	{
		
		String sql = DBHelper.getFeedTableCreateQuery(apiQuery);
		db.execSQL(sql);
		
	}
	
	public void deleteFeedTable(ApiQuery apiQuery)
	{
		// The table name is wrapped in single quotes, which SQLite accepts as an identifier here;
		// IF EXISTS makes dropping a missing table a no-op.
		db.execSQL("DROP TABLE IF EXISTS '"+ DBHelper.getFeedTableName(apiQuery) + "'");
	}
	/**
	 * Reads the stored user actions for one article, or returns null when none are stored.
	 */
	public ClientDocActModel getClientDocAct(String articleId) 
	{
		ClientDocActModel clientDocActModel = null;
		
		Cursor cur = db.rawQuery( "SELECT * FROM clientdocacts WHERE aid=?", new String[]{String.valueOf(articleId)} );
		if (cur != null) 
		{
		    if(cur.moveToFirst())			// moving cursor to the first row it there is any - checking for true here - safe way
		    {  
			    String vote = cur.getString(cur.getColumnIndex("vote"));
			    // Flags are stored as integers, so any value above 0 reads as true; this matches
			    // the 1 and 0 that insertClientDocActs binds.
			    boolean mark = cur.getLong(cur.getColumnIndex("mark"))>0?true:false;
			    boolean view = cur.getLong(cur.getColumnIndex("view"))>0?true:false;
			    boolean open = cur.getLong(cur.getColumnIndex("open"))>0?true:false;
			    
			    clientDocActModel = new ClientDocActModel();
			    clientDocActModel.setArticleId(articleId);
			    clientDocActModel.setMark(mark);
			    clientDocActModel.setVote(vote);
			    clientDocActModel.setView(view);
			    clientDocActModel.setOpen(open);
		    
		    }
		    cur.close();
		 }
		
		return clientDocActModel;
	}

	
	/**
	 * One compiled statement is bound and executed per model inside a single transaction. Each aid
	 * replaces any earlier row for the same article.
	 */
	public void insertClientDocActs(List<ClientDocActModel> clientDocActModels) 
	{
	    // here we define the query as string with '?' instead of values to be inserted
	    String sql = "INSERT OR REPLACE INTO clientdocacts (aid, vote, view, mark, open ) values (?, ?, ?, ?,?);";
	         
	    // we are using transaction and compiled sql statement with placeholders
	    // thanks to this we can reuse sql statement, just bind its places with values
	    db.beginTransaction();
	    
	    SQLiteStatement stmt = db.compileStatement(sql);
	    
	    for(ClientDocActModel clientDocActModel : clientDocActModels)
	    {
	    	// bindString rejects null in Android, so every model needs a non-null article id and
	    	// vote before it is written.
	    	stmt.bindString(1, clientDocActModel.getArticleId());
	    	stmt.bindString(2, clientDocActModel.getVote());
	    	stmt.bindLong(3, clientDocActModel.isView()==true?1:0);
	    	stmt.bindLong(4, clientDocActModel.isMark()==true?1:0);
	    	stmt.bindLong(5, clientDocActModel.isOpen()==true?1:0);
	    	stmt.executeInsert();
	    	// Clearing the bindings resets all five slots, so no value from the previous model can
	    	// carry over to the next one.
	    	stmt.clearBindings();
	    }
	         
	    // Marking the transaction successful before ending it is what commits the rows; ending it
	    // without that call would roll them back.
	    db.setTransactionSuccessful();
	    db.endTransaction();
	}

	
	 
	
	
	/**
	 * Reads the stored vote counts for one article, or returns null when no row exists.
	 */
	public DocActModel getDocAct(String articleId) 
	{
		DocActModel docActModel = null;
		
		Cursor cur = db.rawQuery( "SELECT * FROM docacts WHERE aid=?", new String[]{String.valueOf(articleId)} );
		if (cur != null) 
		{
		    if(cur.moveToFirst())			// moving cursor to the first row it there is any - checking for true here - safe way
		    {  
			    // Counts are read as long and narrowed to int, so values beyond the int range
			    // would wrap.
			    int voteUpCount =  (int) cur.getLong(cur.getColumnIndex("voteup"));
			    int voteDeltaCount =  (int) cur.getLong(cur.getColumnIndex("votedelta"));
			    
			    docActModel = new DocActModel();
			    docActModel.setArticleId(articleId);
			    docActModel.setVoteUpCount(voteUpCount);
			    docActModel.setVoteDeltaCount(voteDeltaCount);
		    }
		    cur.close();
		 }
		
		return docActModel;
	}
	
	/**
	 * Wraps the single model in a one-element list so the same transactional path as insertDocActs
	 * writes it.
	 */
	public void insertDocAct(DocActModel docActModel) 
	{
		List<DocActModel> docActModels = new ArrayList<DocActModel>();
		docActModels.add(docActModel);
		
		insertDocActs(docActModels);
	}
	/**
	 * Rebuilds every size variant of an image from one imagemetas row and derives a single
	 * ImageType for the model.
	 */
	public ImageMetaModel getImageMeta(String imageId) 
	{
		ImageMetaModel imageMetaModel = null;
		
		Cursor cur = db.rawQuery( "SELECT * FROM imagemetas WHERE iid=?", new String[]{String.valueOf(imageId)} );
		if (cur != null) 
		{
		    if(cur.moveToFirst())			// moving cursor to the first row it there is any - checking for true here - safe way
		    {  
		    	imageMetaModel = new ImageMetaModel();
		    	imageMetaModel.setImageId(imageId);
		    	
		    	imageMetaModel.setW1024_w( (int) cur.getLong(cur.getColumnIndex("w1024w")) );
		    	imageMetaModel.setW1024_h( (int) cur.getLong(cur.getColumnIndex("w1024h")) );
		    	imageMetaModel.setW1024_size( (int) cur.getLong(cur.getColumnIndex("w1024s")) );
		    	imageMetaModel.setW1024_type( cur.getString(cur.getColumnIndex("w1024t")) );
		    	
		    	// type ends up as the last non-empty type column in the order w1024, w512, w256,
		    	// sw128, sw64, sw256, original. For example, if only w512t and ot are set, ot's
		    	// value wins.
		    	String type = null;
		    	if(imageMetaModel.getW1024_type() != null && imageMetaModel.getW1024_type().length()>0)
		    		type = imageMetaModel.getW1024_type(); 

		    	imageMetaModel.setW512_w( (int) cur.getLong(cur.getColumnIndex("w512w")) );
		    	imageMetaModel.setW512_h( (int) cur.getLong(cur.getColumnIndex("w512h")) );
		    	imageMetaModel.setW512_size( (int) cur.getLong(cur.getColumnIndex("w512s")) );
		    	imageMetaModel.setW512_type( cur.getString(cur.getColumnIndex("w512t")) );
		    	
		    	if(imageMetaModel.getW512_type() != null && imageMetaModel.getW512_type().length()>0)
		    		type = imageMetaModel.getW512_type(); 
		    	
		    	imageMetaModel.setW256_w( (int) cur.getLong(cur.getColumnIndex("w256w")) );
		    	imageMetaModel.setW256_h( (int) cur.getLong(cur.getColumnIndex("w256h")) );
		    	imageMetaModel.setW256_size( (int) cur.getLong(cur.getColumnIndex("w256s")) );
		    	imageMetaModel.setW256_type( cur.getString(cur.getColumnIndex("w256t")) );
		    	if(imageMetaModel.getW256_type() != null && imageMetaModel.getW256_type().length()>0)
		    		type = imageMetaModel.getW256_type();

		    	imageMetaModel.setSw128_w( (int) cur.getLong(cur.getColumnIndex("sw128w")) );
		    	imageMetaModel.setSw128_h( (int) cur.getLong(cur.getColumnIndex("sw128h")) );
		    	imageMetaModel.setSw128_size( (int) cur.getLong(cur.getColumnIndex("sw128s")) );
		    	imageMetaModel.setSw128_type( cur.getString(cur.getColumnIndex("sw128t")) );
		    	
		    	if(imageMetaModel.getSw128_type() != null && imageMetaModel.getSw128_type().length()>0)
		    		type = imageMetaModel.getSw128_type(); 

		    	imageMetaModel.setSw64_w( (int) cur.getLong(cur.getColumnIndex("sw64w")) );
		    	imageMetaModel.setSw64_h( (int) cur.getLong(cur.getColumnIndex("sw64h")) );
		    	imageMetaModel.setSw64_size( (int) cur.getLong(cur.getColumnIndex("sw64s")) );
		    	imageMetaModel.setSw64_type( cur.getString(cur.getColumnIndex("sw64t")) );
		    	
		    	if(imageMetaModel.getSw64_type() != null && imageMetaModel.getSw64_type().length()>0)
		    		type = imageMetaModel.getSw64_type(); 
		    	
		    	imageMetaModel.setSw256_w( (int) cur.getLong(cur.getColumnIndex("sw256w")) );
		    	imageMetaModel.setSw256_h( (int) cur.getLong(cur.getColumnIndex("sw256h")) );
		    	imageMetaModel.setSw256_size( (int) cur.getLong(cur.getColumnIndex("sw256s")) );
		    	imageMetaModel.setSw256_type( cur.getString(cur.getColumnIndex("sw256t")) );
		    	
		    	if(imageMetaModel.getSw256_type() != null && imageMetaModel.getSw256_type().length()>0)
		    		type = imageMetaModel.getSw256_type();
		    	
		    	imageMetaModel.setO_w( (int) cur.getLong(cur.getColumnIndex("ow")) );
		    	imageMetaModel.setO_h( (int) cur.getLong(cur.getColumnIndex("oh")) );
		    	imageMetaModel.setO_size( (int) cur.getLong(cur.getColumnIndex("os")) );
		    	imageMetaModel.setO_type( cur.getString(cur.getColumnIndex("ot")) );
		    	
		    	if(imageMetaModel.getO_type() != null && imageMetaModel.getO_type().length()>0)
		    		type = imageMetaModel.getO_type();
		    	
		    	imageMetaModel.setUrl( cur.getString(cur.getColumnIndex("iurl")) );
		    	
		    	// valueOf throws on any name that is not a constant of ImageType; that exception
		    	// is logged and the model is returned without a type.
		    	if(type != null)
		    	{
		    		try {
		    			ImageType type1 = ImageType.valueOf(type);
				    	imageMetaModel.setType(type1);
		    		} catch (Exception e) {
						Logger.log(e.getMessage());
					}
		    	}
		    }
		    cur.close();
		 }
		
		return imageMetaModel;
	}
	/**
	 * Writes each highlight with a key built from the query's first feed and the article,
	 * replacing any earlier row that has the same key.
	 */
	public void insertHighlights(ApiQuery apiQuery,List<HighlightModel> highlightModels) 
	{
	    String sql = "INSERT OR REPLACE INTO highlight (faid, aid, htitle, hsumtext ) values (?,   ?,?,?);";
	         
	    // we are using transaction and compiled sql statement with placeholders
	    // thanks to this we can reuse sql statement, just bind its places with values
	    db.beginTransaction();
	    
	    SQLiteStatement stmt = db.compileStatement(sql);
	    
	    for(HighlightModel highlightModel : highlightModels)
	    {
	    	// The feed lookup runs once per highlight, although it depends only on apiQuery. An
	    	// empty result makes get(0) throw.
	    	List<FeedModel> feeds = FeedComposer.getInstance().getFeedsByQueryModel(apiQuery.getQueryModel());
	    	// For example, feed id f1 and article a9 give the key f1_a9, so one article can hold a
	    	// separate highlight in each feed.
	    	String faid =  feeds.get(0).get_id() + "_" + highlightModel.getArticleId();
	    	// Missing title and summary are stored as empty strings because bindString does not
	    	// accept null.
	    	String title = "";
	    	if(highlightModel.getTitle() != null)
	    	{
	    		title = highlightModel.getTitle();
	    	}
	    	String sumtext = "";
	    	if(highlightModel.getSumtext() != null)
	    	{
	    		sumtext = highlightModel.getSumtext();
	    	}
	    	stmt.bindString(1, faid);
	    	stmt.bindString(2, highlightModel.getArticleId());
	    	stmt.bindString(3, title);
	    	stmt.bindString(4, sumtext);
	    	stmt.executeInsert();
	    	stmt.clearBindings();
	    }
	         
	    db.setTransactionSuccessful();
	    db.endTransaction();		
	}
	
	/**
	 * Maps the current cursor row to a CriteriaModel without moving the cursor; the caller
	 * positions the cursor and closes it.
	 */
	private CriteriaModel getCriteriaFromCursor(Cursor cursor)
	{
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String image = cursor.getString(cursor.getColumnIndex("image"));
		String statusStr = cursor.getString(cursor.getColumnIndex("status"));
		String tagsStr = cursor.getString(cursor.getColumnIndex("tags"));
		String id = cursor.getString(cursor.getColumnIndex("cid"));
		
		
		// Reverses the comma join in insertCriterias. For example, x,y becomes [x, y] and an empty
		// string becomes an empty list, so a tag that itself contains a comma comes back as two
		// tags.
		List<String> tags = Arrays.asList(TextUtils.split(tagsStr, ","));
		// The status column must hold an exact enum constant name, otherwise valueOf throws.
		CriteriaModel.Status status = CriteriaModel.Status.valueOf(statusStr);
		
		CriteriaModel criteriaModel = new CriteriaModel();
		criteriaModel.setId(id);
		criteriaModel.setImage(image);
		criteriaModel.setName(name);
		criteriaModel.setTags(tags);
	    criteriaModel.setStatus(status);
	    return criteriaModel;
	}
	
	/**
	 * Returns the criteria with the given cid, or null when no row matches.
	 */
	@Nullable
	public CriteriaModel getCriteria(String criteriaId)
	{
		CriteriaModel criteriaModel  = null;
		Cursor cur = db.rawQuery("SELECT * FROM criterias WHERE cid=?", new String[]{String.valueOf(criteriaId)} );
		if (cur != null) 
		{
		    if(cur.moveToFirst())			// moving cursor to the first row it there is any - checking for true here - safe way
		    {  
		    	criteriaModel = getCriteriaFromCursor(cur);
		    	Logger.log("utasad feedTemplateModel=" + criteriaModel.getName());
		    }
		    cur.close();
		 }
		return criteriaModel;
	}
	
	/**
	 * Stores criteria in one transaction, replacing rows that have the same cid.
	 */
	public void insertCriterias(List<CriteriaModel> criteriaModels) 
	{
		 String sql = "INSERT OR REPLACE INTO criterias (cid, image, status, tags, name ) values (?,?,?,?,?);";
         
		 db.beginTransaction();
	    
	    	SQLiteStatement stmt = db.compileStatement(sql);
	    
	    	for(CriteriaModel criteriaModel : criteriaModels)
	    	{
	    		Logger.log("iraetv criteriaModel.getName()="+criteriaModel.getName() );
		    	stmt.bindString(1, criteriaModel.getId());
		    	// A null image is written as an empty string because bindString rejects null;
		    	// reading it back therefore yields an empty string, not null.
		    	stmt.bindString(2, criteriaModel.getImage() == null ? "" : criteriaModel.getImage());
		    	// Status is stored by its enum name so that getCriteriaFromCursor can restore it
		    	// with valueOf.
		    	stmt.bindString(3, criteriaModel.getStatus().name());
		    	stmt.bindString(4, TextUtils.join(",", criteriaModel.getTags()));
		    	stmt.bindString(5, criteriaModel.getName());
		    	
		    	stmt.executeInsert();
		    	stmt.clearBindings();
	    	}
	    
	    	db.setTransactionSuccessful();
	    	db.endTransaction();
	}
	
	/**
	 * Maps the current row to a FeedTemplateModel; criteria ids and tags both come back from
	 * comma-joined text, in the same way as for criteria.
	 */
	private FeedTemplateModel getFeedTemplateFromCursor(Cursor cursor)
	{
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String criteriaIdsStr = cursor.getString(cursor.getColumnIndex("cids"));
		String image = cursor.getString(cursor.getColumnIndex("image"));
		String statusStr = cursor.getString(cursor.getColumnIndex("status"));
		String tagsStr = cursor.getString(cursor.getColumnIndex("tags"));
		String id = cursor.getString(cursor.getColumnIndex("tid"));
		
		
		List<String> criteriadIds = Arrays.asList(TextUtils.split(criteriaIdsStr, ","));
		List<String> tags = Arrays.asList(TextUtils.split(tagsStr, ","));
		FeedTemplateModel.Status status = FeedTemplateModel.Status.valueOf(statusStr);
		FeedTemplateModel feedTemplateModel = new FeedTemplateModel();
		feedTemplateModel.setId(id);
	    feedTemplateModel.setCriteriaIds(criteriadIds);
	    feedTemplateModel.setImage(image);
	    feedTemplateModel.setName(name);
	    feedTemplateModel.setTags(tags);
	    feedTemplateModel.setStatus(status);
	    return feedTemplateModel;
	}
	
	/**
	 * Returns the template with the given tid, or null when none matches.
	 */
	@Nullable
	public FeedTemplateModel getFeedTemplate(String feedTemplateId)
	{
		
		FeedTemplateModel feedTemplateModel = null;
		Cursor cur = db.rawQuery("SELECT * FROM feedtemplates WHERE tid=?", new String[]{String.valueOf(feedTemplateId)} );
		if (cur != null) 
		{
		    if(cur.moveToFirst())			// moving cursor to the first row it there is any - checking for true here - safe way
		    {  
		    	feedTemplateModel = getFeedTemplateFromCursor(cur);
		    	Logger.log("utasad feedTemplateModel=" + feedTemplateModel.getName());
		    }
		    cur.close();
		 }
		return feedTemplateModel;
	}
	

	/**
	 * Never actually returns null: with no rows, or when the cursor is null, the result is an
	 * empty list.
	 */
	@Nullable
	public List<FeedTemplateModel> getFeedTemplates()
	{
		List<FeedTemplateModel> feedTemplateModels = new ArrayList<>();
		Cursor cur = db.rawQuery( "SELECT * FROM feedtemplates", null );
		if (cur != null) 
		{
		    while(cur.moveToNext())
		    {  
		    	FeedTemplateModel feedTemplateModel = getFeedTemplateFromCursor(cur);
		    	Logger.log("utasad feedTemplateModel=" + feedTemplateModel.getName());
		    	feedTemplateModels.add(feedTemplateModel);
		    }
		    cur.close();
		 }
		return feedTemplateModels;
	}
	
	/**
	 * Stores templates in one transaction, replacing by tid. tags and cids are each joined with
	 * commas, so their elements must not contain commas to split back into the same values.
	 */
	public void insertFeedTemplates(List<FeedTemplateModel> feedTemplateModels) 
	{
		 String sql = "INSERT OR REPLACE INTO feedtemplates (tid, image, status, tags, cids, name ) values (?,?,?,?,?,?);";
         
		 db.beginTransaction();
	    
	    	SQLiteStatement stmt = db.compileStatement(sql);
	    
	    	for(FeedTemplateModel feedTemplateModel : feedTemplateModels)
	    	{
	    		Logger.log("iraetv feedTemplateModel.getName()="+feedTemplateModel.getName() );
		    	stmt.bindString(1, feedTemplateModel.getId());
		    	stmt.bindString(2, feedTemplateModel.getImage() == null ? "" : feedTemplateModel.getImage());
		    	stmt.bindString(3, feedTemplateModel.getStatus().name());
		    	stmt.bindString(4, TextUtils.join(",", feedTemplateModel.getTags()));
		    	stmt.bindString(5, TextUtils.join(",",feedTemplateModel.getCriteriaIds()));
		    	stmt.bindString(6, feedTemplateModel.getName());
		    	
		    	stmt.executeInsert();
		    	stmt.clearBindings();
	    	}
	    
	    	db.setTransactionSuccessful();
	    	db.endTransaction();
	}
	/**
	 * Writes every image variant in one statement of 30 placeholders: the id, then width, height,
	 * size and type for each of seven variants, then the url.
	 */
	public void insertImageMetas(List<ImageMetaModel> imageMetaModels) 
	{
	    // here we define the query as string with '?' instead of values to be inserted
	    String sql = "INSERT OR REPLACE INTO imagemetas (iid, w1024w, w1024h, w1024s, w1024t, w512w, w512h, w512s, w512t, w256w, w256h, w256s, w256t, sw128w, sw128h, sw128s, sw128t, sw64w, sw64h, sw64s, sw64t, sw256w, sw256h, sw256s, sw256t, ow, oh, os, ot, iurl ) values (?,   ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?, ? );";
	         
	    // we are using transaction and compiled sql statement with placeholders
	    // thanks to this we can reuse sql statement, just bind its places with values
	    db.beginTransaction();
	    
	    SQLiteStatement stmt = db.compileStatement(sql);
	    // The finally block always closes the statement and ends the transaction. If any bind or
	    // insert throws, setTransactionSuccessful is skipped and the whole batch rolls back.
	    try {
	    
	    for(ImageMetaModel imageMetaModel : imageMetaModels)
	    {
	    	stmt.bindString(1, imageMetaModel.getImageId());
	    	stmt.bindLong(2, imageMetaModel.getW1024_w());
	    	stmt.bindLong(3, imageMetaModel.getW1024_h());
	    	stmt.bindLong(4, imageMetaModel.getW1024_size());
	    	stmt.bindString(5, imageMetaModel.getW1024_type());
	    	
	    	stmt.bindLong(6, imageMetaModel.getW512_w());
	    	stmt.bindLong(7, imageMetaModel.getW512_h());
	    	stmt.bindLong(8, imageMetaModel.getW512_size());
	    	stmt.bindString(9, imageMetaModel.getW512_type());
	    	
	    	stmt.bindLong(10, imageMetaModel.getW256_w());
	    	stmt.bindLong(11, imageMetaModel.getW256_h());
	    	stmt.bindLong(12, imageMetaModel.getW256_size());
	    	stmt.bindString(13, imageMetaModel.getW256_type());
	    	
	    	stmt.bindLong(14, imageMetaModel.getSw128_w());
	    	stmt.bindLong(15, imageMetaModel.getSw128_h());
	    	stmt.bindLong(16, imageMetaModel.getSw128_size());
	    	stmt.bindString(17, imageMetaModel.getSw128_type());
	    	
	    	stmt.bindLong(18, imageMetaModel.getSw64_w());
	    	stmt.bindLong(19, imageMetaModel.getSw64_h());
	    	stmt.bindLong(20, imageMetaModel.getSw64_size());
	    	stmt.bindString(21, imageMetaModel.getSw64_type());
	    	
	    	stmt.bindLong(22, imageMetaModel.getSw256_w());
	    	stmt.bindLong(23, imageMetaModel.getSw256_h());
	    	stmt.bindLong(24, imageMetaModel.getSw256_size());
	    	stmt.bindString(25, imageMetaModel.getSw256_type());
	    	
	    	stmt.bindLong(26, imageMetaModel.getO_w());
	    	stmt.bindLong(27, imageMetaModel.getO_h());
	    	stmt.bindLong(28, imageMetaModel.getO_size());
	    	stmt.bindString(29, imageMetaModel.getO_type());
	    	
	    	stmt.bindString(30, imageMetaModel.getUrl());
	    	
	    	stmt.executeInsert();
	    	stmt.clearBindings();
	    }
	         
	    db.setTransactionSuccessful();
	    } finally {
	    stmt.close();
	    db.endTransaction();
	    }
	}
	/**
	 * Stores vote counts in one transaction, replacing any existing row for the same article id.
	 */
	public void insertDocActs(List<DocActModel> docActModels) 
	{
	    // here we define the query as string with '?' instead of values to be inserted
	    String sql = "INSERT OR REPLACE INTO docacts (aid, voteup, votedelta ) values (?, ?, ?);";
         
	    // we are using transaction and compiled sql statement with placeholders
	    // thanks to this we can reuse sql statement, just bind its places with values
	    db.beginTransaction();
	    
	    SQLiteStatement stmt = db.compileStatement(sql);
	    
	    for(DocActModel docActModel : docActModels)
	    {
	    	stmt.bindString(1, docActModel.getArticleId());
	    	stmt.bindLong(2, docActModel.getVoteUpCount());
	    	stmt.bindLong(3, docActModel.getVoteDeltaCount());
	    	stmt.executeInsert();
	    	stmt.clearBindings();
	    }
	         
	    db.setTransactionSuccessful();
	    db.endTransaction();
	}


	/**
	 * Builds the IN list by hand because the number of ids varies. Each id is quoted and escaped
	 * with sqlEscapeString, so the ids a and b become 'a','b'.
	 */
	public void deleteArticlesFromFeed(List<String> articleIds, ApiQuery apiQuery) 
	{
		String allid = "";
		for(String articleId : articleIds)
		{
			if(allid.length() != 0)
				allid = allid + ",";
			allid = allid + DatabaseUtils.sqlEscapeString(String.valueOf(articleId));
		}
		
		// The table name is concatenated before formatting, and only the %s placeholder receives
		// the id list.
		db.execSQL(String.format("DELETE FROM " + DBHelper.getFeedTableName(apiQuery) + " WHERE aid IN (%s);", allid));
	}
	
	/**
	 * Adds article references to this query's feed table; pointer is the value that
	 * getArticlesFromFeed sorts by to page through the feed.
	 */
	public void insertArticlesToFeed(List<DBFeedStruct> feedIds, ApiQuery apiQuery) 
	{
	    // here we define the query as string with '?' instead of values to be inserted
	    String sql = "INSERT OR REPLACE INTO " + DBHelper.getFeedTableName(apiQuery) + " (pointer, aid, timestamp) values (?, ?, ?);";
         
	    // we are using transaction and compiled sql statement with placeholders
	    // thanks to this we can reuse sql statement, just bind its places with values
	    db.beginTransaction();
	    
	    SQLiteStatement stmt = db.compileStatement(sql);
	    
	    for(DBFeedStruct feedId : feedIds)
	    {
	    	stmt.bindString(1, feedId.getDbPointer());
	    	stmt.bindString(2, feedId.getArticleId());
	    	stmt.bindLong(3, feedId.getTimestamp());
	    	stmt.executeInsert();
	    	stmt.clearBindings();
	    }
	         
	    db.setTransactionSuccessful();
	    db.endTransaction();
	}
	
	/**
	 * Marks each article as needing download by writing needdown 1. setArticleDownloaded later
	 * sets it to 0, and the two download readers select only rows with needdown 1.
	 */
	public void insertNeedDownload(List<ArticleModel> articlesModels) 
	{
	    // here we define the query as string with '?' instead of values to be inserted
	    String sql = "INSERT OR REPLACE INTO download (aid, needdown) values (?, ?);";
         
	    // we are using transaction and compiled sql statement with placeholders
	    // thanks to this we can reuse sql statement, just bind its places with values
	    db.beginTransaction();
	    
	    SQLiteStatement stmt = db.compileStatement(sql);
	    
	    for(ArticleModel articleModel : articlesModels)
	    {
	    	stmt.bindString(1, articleModel.get_id());
	    	stmt.bindLong(2, 1);
	    	stmt.executeInsert();
	    	stmt.clearBindings();
	    }
	         
	    db.setTransactionSuccessful();
	    db.endTransaction();
	}
	
	
	/**
	 * Caches full article JSON as a blob with its timestamp, replacing any earlier copy of the
	 * same article; getArticleFromDb reads it back.
	 */
	public void insertArticles(List<ArticleModel> articlesModels) 
	{
	    // here we define the query as string with '?' instead of values to be inserted
	    String sql = "INSERT OR REPLACE INTO articles (aid, article_json, timestamp) values (?, ?, ?);";
         
	    // we are using transaction and compiled sql statement with placeholders
	    // thanks to this we can reuse sql statement, just bind its places with values
	    db.beginTransaction();
	    
	    SQLiteStatement stmt = db.compileStatement(sql);
	    
	    for(ArticleModel articleModel : articlesModels)
	    {
	    	stmt.bindString(1, articleModel.get_id());
	    	// getBytes uses the platform default charset, which must match the one new String uses
	    	// when the blob is read back.
	    	stmt.bindBlob(2, articleModel.getArticleJsonString().getBytes());
	    	stmt.bindLong(3, articleModel.getTimestamp());
	    	stmt.executeInsert();
	    	stmt.clearBindings();
	    }
	         
	    db.setTransactionSuccessful();
	    db.endTransaction();
	}
	/**
	 * Uses insertOrThrow so that a rejected row, such as one that breaks a constraint, raises an
	 * exception. The empty catch swallows it, and the existing row stays.
	 */
	public void insertDomain(DomainModel domainModel) 
	{
		
		try 
		{
			ContentValues insertValues = new ContentValues();
			insertValues.put("did", domainModel.getId());
			insertValues.put("image", domainModel.getImage());
			insertValues.put("name", domainModel.getName());
			db.insertOrThrow("domains", null, insertValues);
		} 
		catch (Exception e) 
		{

		}

	}
	/**
	 * Looks up one highlight by its feed_article key, the same key built in insertHighlights, and
	 * returns null when there is none.
	 */
	public HighlightModel getHighlightModel(String id) 
	{
		HighlightModel highlightModel = null;
		Cursor cur = db.rawQuery( "SELECT * FROM highlight WHERE faid=?", new String[]{String.valueOf(id)} );
		if (cur != null) 
		{
		    if(cur.moveToFirst())			// moving cursor to the first row it there is any - checking for true here - safe way
		    {  
			    String articleId = cur.getString(cur.getColumnIndex("aid"));
			    String sumtext = cur.getString(cur.getColumnIndex("hsumtext"));
			    String title = cur.getString(cur.getColumnIndex("htitle"));
			    
			    highlightModel = new HighlightModel();
			    highlightModel.setArticleId(articleId);
			    highlightModel.setTitle(title);
			    highlightModel.setSumtext(sumtext);
		    }
		    
		 }
		cur.close();
		return highlightModel;
	}
	
	/**
	 * Finds a domain by its name, not its id, and returns the first match or null.
	 */
	public DomainModel getDomainByName(String domainName) 
	{
		DomainModel domainModel = null;
		Cursor cur = db.rawQuery( "SELECT * FROM domains WHERE name=?", new String[]{String.valueOf(domainName)} );
		if (cur != null) 
		{
		    if(cur.moveToFirst())			// moving cursor to the first row it there is any - checking for true here - safe way
		    {  
			    String id = cur.getString(cur.getColumnIndex("did"));
			    String image = cur.getString(cur.getColumnIndex("image"));
			    String name = cur.getString(cur.getColumnIndex("name"));
			    
			    domainModel = new DomainModel();
			    domainModel.setId(id);
			    domainModel.setName(name);
			    domainModel.setImage(image);
		    }
		    cur.close();
		 }
		return domainModel;
	}

	/**
	 * Finds a stream by its name and returns the first match or null.
	 */
	public StreamModel getStreamByName(String streamName) 
	{
		StreamModel streamModel = null;
		
		Cursor cur = db.rawQuery( "SELECT * FROM streams WHERE name=?", new String[]{String.valueOf(streamName)} );
		if (cur != null) 
		{
		    if(cur.moveToFirst())			// moving cursor to the first row it there is any - checking for true here - safe way
		    {  
			    String id = cur.getString(cur.getColumnIndex("sid"));
			    String image = cur.getString(cur.getColumnIndex("image"));
			    String name = cur.getString(cur.getColumnIndex("name"));
			    
			    streamModel = new StreamModel();
			    streamModel.setId(id);
			    streamModel.setName(name);
			    streamModel.setImage(image);
		    }
		    cur.close();
		 }
		
		return streamModel;
	}
	/**
	 * Like insertDomain, any insert failure is swallowed, so the call never throws from the insert
	 * step.
	 */
	public void insertStream(StreamModel streamModel) {
		
		
		try 
		{
			ContentValues insertValues = new ContentValues();
			insertValues.put("sid", streamModel.getId());
			insertValues.put("image", streamModel.getImage());
			insertValues.put("name", streamModel.getName());
			db.insertOrThrow("streams", null, insertValues);
		} 
		catch (Exception e) {}

	}

	/**
	 * Clears the need-download flag instead of deleting the row, so the article stays listed in
	 * the download table but is no longer counted as pending.
	 */
	public void setArticleDownloaded(String articleId) 
	{
		ContentValues insertValues = new ContentValues();
		insertValues.put("needdown", 0);
		String strFilter = "aid=?";
		db.update("download", insertValues, strFilter, new String[]{String.valueOf(articleId)});
	}

	/**
	 * Passing null as the where clause deletes every row of the download table.
	 */
	public void clearDownloads() 
	{
			db.delete("download", null, null);
	}

	/**
	 * Counts pending rows by loading them and taking getCount; any failure gives 0.
	 */
	public int getNumberIfArticlesToDownload() 
	{
		int cnt = 0;
		try {
		Cursor cur = db.rawQuery( "SELECT * FROM download WHERE needdown = 1", null );
		cnt = cur.getCount();
        // close cursor
        if(cur != null)
            cur.close();
		} catch (Exception e) {
		}
		return cnt;
	}
	
	/**
	 * LIMIT 1 means the list holds at most one id, the pending row that sorts highest by aid, or
	 * is empty when nothing is pending or the query fails.
	 */
	public List<String> getArticlesToDownload() 
	{
		List<String> articlesIds = new ArrayList<String>();
		
		try {
		Cursor cur = db.rawQuery( "SELECT * FROM download WHERE needdown = 1 ORDER BY aid DESC  LIMIT 1", null );
		
		while(cur.moveToNext()){
		    String aid = cur.getString(cur.getColumnIndex("aid"));
			articlesIds.add(aid);
		}
		
        if(cur != null)
            cur.close();
		} catch (Exception e) {
		}
		return articlesIds;
		
	}
	/**
	 * Reads one page of article ids from the query's feed table, newest pointer first. Unless
	 * skipPointerSetting is true, it records on apiQuery where this page stopped, and it flags the
	 * end when the page is empty.
	 */
	public List<String> getArticlesFromFeed(ApiQuery apiQuery, boolean skipPointerSetting) 
	{
		
		List<String> articlesIds = new ArrayList<String>();
		try 
		{
		// creating query string
		int offsetInt = 0;
		// Page 0 starts at offset 0, page 1 adds 10, and every later page adds 40 more. So page 2
		// starts at 50 and page 3 at 90, which fits a first page of 10 followed by pages of 40.
		if(apiQuery.getApiPage().getPage() > 0)
		{
			for(int i=0;i< apiQuery.getApiPage().getPage() ;i++)
			{
				if(i==0)
					offsetInt = offsetInt + 10;
				else
					offsetInt = offsetInt + 40;
			}
		}
		
		String offset = ""+offsetInt;
        // execute query and return cursor
		String query = "SELECT * FROM " + DBHelper.getFeedTableName(apiQuery) + " ORDER BY pointer DESC  LIMIT "+apiQuery.getApiPage().getSize()+" OFFSET "+offset;
       String dbPointer = "";
		// Starting value used when no row is read; otherwise it becomes the timestamp of the last
		// row in the page.
		int pointerForSelection = Integer.MAX_VALUE - 100;
       int i = 0;
		// Any exception here falls to the empty catch below, which returns the ids gathered so far
		// and leaves apiQuery unchanged.
		Cursor cur = db.rawQuery( query, null );
        while(cur.moveToNext()){
    	    String aid = cur.getString(cur.getColumnIndex("aid"));
    	    // Overwritten on every row, so after the loop it holds the last row's pointer, which
    	    // is the smallest in this descending page.
    	    dbPointer = cur.getString(cur.getColumnIndex("pointer"));
    	    int timestamp = cur.getInt(cur.getColumnIndex("timestamp"));
    	    pointerForSelection = timestamp;
    	    // LIMIT already caps the rows at the page size, so this check only repeats that bound.
    	    if(i<apiQuery.getApiPage().getSize())
    			 articlesIds.add(aid);
    	    i++;
        }
        
        // close cursor
        if(cur != null)
            cur.close();
        
        // Callers pass true to read a page without moving the stored selection pointers.
        if(!skipPointerSetting)
        {
        	apiQuery.setPointerForDbSelection(pointerForSelection);
        	apiQuery.setPointerForDbSelection2(dbPointer);
        }
        
        // An empty page marks the query as finished, so no further pages need to be requested.
        if(articlesIds.size() == 0)
        {
        	apiQuery.setEndReached(true);
        }
		} catch (Exception e) {
		}
        // returning articles ids list
		
        return articlesIds;
	
	}
	
	


}
