/*
 * Serves a quotes database that ships as an app asset: openDataBase copies that file into the
 * app's databases folder on first use and opens it, and the other methods read and write the
 * quotes, authors and settings tables through SQLiteOpenHelper's getWritableDatabase. The joined
 * reads match qu_author against au_web_id, so a quote whose author row is missing drops out of
 * them. Most read methods either hand back a Cursor already moved to its first row, which the
 * caller must close, or copy every row into VerseBean objects and close the cursor themselves. The
 * constructor stores the Context in a static field that the path and copy code read, so a helper
 * must be constructed before either runs.
 */
package com.lorvitra.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvitra.model.VerseBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper 
{
	private static final String DATABASE_NAME = "SuccessQuotes";
	private static final String TABLE_QUOTES = "quotes";
	private static final String TABLE_AUTHORS = "authors";
	private static final String TABLE_SETTINGS = "settings";
	private static final String AU_NAME = "au_name";
	private static final String AU_PICTURE = "au_picture";
	private static final String AU_PICTURE_SDCARD = "au_picture_sdcard";
	private static final String AU_WEB_ID = "au_web_id";
	private static final String AU_ID = "_auid";
	private static final String QU_ID = "_quid";
	private static final String QU_TEXT = "qu_text";
	private static final String QU_AUTHOR = "qu_author";
	private static final String QU_FAVORITE = "qu_favorite";
	private static final String QU_WEB_ID = "qu_web_id";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Static, so it holds the Context of whichever helper was built last and is shared by every
	 * instance; getDatabasePath and CopyDataBaseFromAsset depend on it being set.
	 */
	private static Context myContext;
	private static final String DB_PATH_SUFFIX = "/databases/";


	/**
	 * Builds the target path of the asset copy from the app's data directory followed by
	 * "/databases/" and the database name.
	 */
	private static String getDatabasePath() {
		return myContext.getApplicationInfo().dataDir + DB_PATH_SUFFIX + DATABASE_NAME;
	}

	public DataBaseHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		myContext = context;
	}

	/**
	 * Left empty because the tables come from the copied asset; openDataBase must run before any
	 * query method, since getWritableDatabase on a missing file creates an empty database here,
	 * after which openDataBase sees the file exists and skips the copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{		
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}
	
	/**
	 * Returns its own handle, separate from the one getWritableDatabase keeps for the query
	 * methods, so the caller owns and closes it.
	 */
	public SQLiteDatabase openDataBase() throws SQLException
	{ 
		File dbFile = myContext.getDatabasePath(DATABASE_NAME);	        
        if (!dbFile.exists()) {
            try {
            	// Try to copy data base if it doesn't exist
        		CopyDataBaseFromAsset();
                System.out.println("Copying sucess from Assets folder");
            } catch (IOException e) {
                // A copy that failed partway leaves no file behind, so the next open copies again.
                dbFile.delete();
                throw new RuntimeException("Error creating source database", e);
            }
        }
        // NO_LOCALIZED_COLLATORS opens the file without setting up Android's locale collators, and
        // CREATE_IF_NECESSARY lets the open succeed even if no file is present at that path.
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
	}
	
	// copies the bundled database from the assets into the app's databases folder
	public void CopyDataBaseFromAsset() throws IOException
	{
    	// Reads the asset stored under databases/SuccessQuotes inside the app package.
    	InputStream myInput = myContext.getAssets().open("databases/" + DATABASE_NAME);
    	
    	// Path to the db file to be written
    	String outFileName = getDatabasePath();
    	
    	//Open the db file as the output stream
    	File myFile = new File(myContext.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
		// mkdir creates only the last directory level, which is enough because the app's data
		// directory already exists.
		if(!myFile.exists()){
			myFile.mkdir();
		}
		// Opening the FileOutputStream truncates any existing file at that path, so a copy
		// replaces rather than appends.
		OutputStream myOutput = new FileOutputStream(outFileName);
    	
    	//transfer bytes from the inputfile to the myOutput
		byte[] buffer = new byte[1024];
    	int length;
    	try {
    		// read returns -1 at end of stream, which ends the loop; each pass writes only the
    		// bytes actually read, so a final partial read of 300 bytes writes 300, not 1024.
    		while ((length = myInput.read(buffer))>0)
    		{
    			myOutput.write(buffer, 0, length);
    		}
    		myOutput.flush();
    	} finally {
    		//Close the streams, also when the copy fails
    		myOutput.close();
    		myInput.close();
    	}
	}
	
	/**
	 * offset goes straight into the SQL text, so it must be a decimal row offset such as "0" or
	 * "50"; LIMIT offset, count skips offset rows and returns up to count, so "50" yields the 51st
	 * to 100th joined rows.
	 */
	public Cursor getQuotes(String offset) 
	{ 
		String limit = "50";
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The value "1000" switches the page size to the total number of quotes, so everything
		// from the 1001st row on comes back: with 1200 quotes, LIMIT 1000, 1200 returns the last
		// 200 rows.
		if(offset.equals("1000")) {
			String quotesCount = "SELECT COUNT("+QU_ID+") AS count FROM " + TABLE_QUOTES;
			Cursor cursor = db.rawQuery(quotesCount, null);
			// COUNT always yields exactly one row, so this move lands on a row even when the table
			// is empty.
			cursor.moveToFirst();
			Integer result = cursor.getInt(cursor.getColumnIndex("count"));
			cursor.close();
			
			limit = String.valueOf(result);
		}
		
		String query = "SELECT * FROM " + TABLE_QUOTES + " JOIN " + TABLE_AUTHORS + " ON " + QU_AUTHOR + " = " + AU_WEB_ID + " LIMIT " + offset + ", " + limit;
		Cursor cursor = db.rawQuery(query, null);
		// On an empty result moveToFirst returns false, which is not checked here; the caller sees
		// a cursor with count 0 and must close it either way.
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor getFavoriteQuotes() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT * FROM " + TABLE_QUOTES + " JOIN " + TABLE_AUTHORS + " ON " + QU_AUTHOR + " = " + AU_WEB_ID + " WHERE " + QU_FAVORITE + " = 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor getAuthorQuotes(String authorId) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// authorId is bound as a parameter and compared with qu_author, which holds the author's
		// au_web_id rather than _auid.
		String sql = "SELECT * FROM " + TABLE_QUOTES + " JOIN " + TABLE_AUTHORS + " ON " + QU_AUTHOR + " = " + AU_WEB_ID + " WHERE " + QU_AUTHOR + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {authorId});
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor getOneQuote(String quoteId) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Filters by the local _quid rather than qu_web_id.
		String sql = "SELECT * FROM " + TABLE_QUOTES + " JOIN " + TABLE_AUTHORS + " ON " + QU_AUTHOR + " = " + AU_WEB_ID + " WHERE " + QU_ID + " = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {quoteId});
		cursor.moveToFirst();
		return cursor;
	}

	public ArrayList<VerseBean> getAllAuthorQuotesData(String authorid) {
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<VerseBean> versesList = new ArrayList<VerseBean>();
		// Like getAuthorQuotes, this filters by the author's au_web_id, which qu_author holds.
		String selectQuery = "SELECT * FROM " + TABLE_QUOTES + " JOIN " + TABLE_AUTHORS + " ON " + QU_AUTHOR + " = " + AU_WEB_ID + " WHERE " + AU_WEB_ID + " = ?" ;
		Cursor cursor = db.rawQuery(selectQuery, new String[] {authorid});
		cursor.moveToFirst();
		VerseBean verse;
		// Walks the cursor by its count, advancing with moveToNext at the end of each pass, so an
		// empty result skips the loop and returns an empty list.
		for(int i = 0; i < cursor.getCount(); i++){
			verse = new VerseBean();
			verse.au_name = cursor.getString(cursor.getColumnIndex(AU_NAME));
			verse.au_picture = cursor.getString(cursor.getColumnIndex(AU_PICTURE));
			verse.qu_text = cursor.getString(cursor.getColumnIndex(QU_TEXT));
			verse.qu_author = cursor.getString(cursor.getColumnIndex(QU_AUTHOR));
			verse.qu_favorite = cursor.getString(cursor.getColumnIndex(QU_FAVORITE));
			// _auid is the author's local row id; the join itself uses au_web_id.
			verse._auid = cursor.getInt(cursor.getColumnIndex(AU_ID));
			verse.au_picture_sdcard = cursor.getInt(cursor.getColumnIndex("au_picture_sdcard"));
			verse.au_order = cursor.getInt(cursor.getColumnIndex("au_order"));
			verse.au_status = cursor.getInt(cursor.getColumnIndex("au_status"));
			verse.au_web_id = cursor.getInt(cursor.getColumnIndex("au_web_id"));
			verse._quid = cursor.getInt(cursor.getColumnIndex("_quid"));
			verse.qu_order = cursor.getInt(cursor.getColumnIndex("qu_order"));
			verse.qu_status = cursor.getInt(cursor.getColumnIndex("qu_status"));
			verse.qu_web_id = cursor.getInt(cursor.getColumnIndex("qu_web_id"));
			versesList.add(verse);
			cursor.moveToNext();
		}
		cursor.close();
		
		return versesList;
	}
	public ArrayList<VerseBean> getAllQuotesData(String offset) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<VerseBean> versesList = new ArrayList<VerseBean>();
		// Same 50-row page as getQuotes but without the "1000" case, so offset "1000" here returns
		// at most rows 1001 to 1050.
		String selectQuery = "SELECT * FROM " + TABLE_QUOTES + " JOIN " + TABLE_AUTHORS + " ON " + QU_AUTHOR + " = " + AU_WEB_ID + " LIMIT " + offset + ", " + 50;
		Cursor cursor = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		
		
		VerseBean verse;
		for(int i = 0; i < cursor.getCount(); i++){
			verse = new VerseBean();
			verse.au_name = cursor.getString(cursor.getColumnIndex(AU_NAME));
			verse.au_picture = cursor.getString(cursor.getColumnIndex(AU_PICTURE));
			verse.qu_text = cursor.getString(cursor.getColumnIndex(QU_TEXT));
			verse.qu_author = cursor.getString(cursor.getColumnIndex(QU_AUTHOR));
			verse.qu_favorite = cursor.getString(cursor.getColumnIndex(QU_FAVORITE));
			verse._auid = cursor.getInt(cursor.getColumnIndex(AU_ID));
			verse.au_picture_sdcard = cursor.getInt(cursor.getColumnIndex("au_picture_sdcard"));
			verse.au_order = cursor.getInt(cursor.getColumnIndex("au_order"));
			verse.au_status = cursor.getInt(cursor.getColumnIndex("au_status"));
			verse.au_web_id = cursor.getInt(cursor.getColumnIndex("au_web_id"));
			verse._quid = cursor.getInt(cursor.getColumnIndex("_quid"));
			verse.qu_order = cursor.getInt(cursor.getColumnIndex("qu_order"));
			verse.qu_status = cursor.getInt(cursor.getColumnIndex("qu_status"));
			verse.qu_web_id = cursor.getInt(cursor.getColumnIndex("qu_web_id"));
			versesList.add(verse);
			cursor.moveToNext();
		}
		cursor.close();
		
		return versesList;
	}
	
	public ArrayList<VerseBean> getFavQuotesData() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<VerseBean> versesList = new ArrayList<VerseBean>();
		// Unpaged: every favorite quote with a matching author is loaded into memory at once.
		String selectQuery = "SELECT * FROM " + TABLE_QUOTES + " JOIN " + TABLE_AUTHORS + " ON " + QU_AUTHOR + " = " + AU_WEB_ID + " where qu_favorite = 1";
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		cursor.moveToFirst();
		VerseBean verse;
		for(int i = 0; i < cursor.getCount(); i++){
			verse = new VerseBean();
			verse.au_name = cursor.getString(cursor.getColumnIndex(AU_NAME));
			verse.au_picture = cursor.getString(cursor.getColumnIndex(AU_PICTURE));
			verse.qu_text = cursor.getString(cursor.getColumnIndex(QU_TEXT));
			verse.qu_author = cursor.getString(cursor.getColumnIndex(QU_AUTHOR));
			verse.qu_favorite = cursor.getString(cursor.getColumnIndex(QU_FAVORITE));
			verse._auid = cursor.getInt(cursor.getColumnIndex(AU_ID));
			verse.au_picture_sdcard = cursor.getInt(cursor.getColumnIndex("au_picture_sdcard"));
			verse.au_order = cursor.getInt(cursor.getColumnIndex("au_order"));
			verse.au_status = cursor.getInt(cursor.getColumnIndex("au_status"));
			verse.au_web_id = cursor.getInt(cursor.getColumnIndex("au_web_id"));
			verse._quid = cursor.getInt(cursor.getColumnIndex("_quid"));
			verse.qu_order = cursor.getInt(cursor.getColumnIndex("qu_order"));
			verse.qu_status = cursor.getInt(cursor.getColumnIndex("qu_status"));
			verse.qu_web_id = cursor.getInt(cursor.getColumnIndex("qu_web_id"));
			versesList.add(verse);
			cursor.moveToNext();
		}
		cursor.close();
		
		return versesList;
	}
	
	public boolean isFavDataAvailable() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_QUOTES + " JOIN " + TABLE_AUTHORS + " ON " + QU_AUTHOR + " = " + AU_WEB_ID + " where qu_favorite = 1";
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// Counts through the join, so a favorite whose author row is missing is not counted here,
		// while isFavVerse, which skips the join, still reports it.
		int count = cursor.getCount();
		cursor.close();
		if(count > 0){
			return true;
		}
		return false;
	}
	
	public boolean isFavVerse(int _id) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// _id is compared with the local _quid, not qu_web_id.
		String selectQuery = "select * from " + TABLE_QUOTES + " where qu_favorite = 1 and _quid = " + _id;
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		int count = cursor.getCount();
		cursor.close();
		if(count > 0){
			return true;
		}
		return false;
	}

	public void addOrRemoveFavorites(String quid, String status) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// status is written as given; the favorite readers select rows whose qu_favorite equals 1,
		// and addQuote starts each quote at "0". A quid matching no row changes nothing.
		values.put(QU_FAVORITE, status);
		db.update(TABLE_QUOTES, values, QU_ID + "=?",new String[] {quid});
	}

	public Cursor getAllAuthors() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// LEFT JOIN keeps authors without quotes and COUNT(qu_author) skips their NULL match, so
		// such an author shows count 0; grouping by au_name merges authors sharing a name, so two
		// such rows with 3 and 2 quotes come back as one row counting 5.
		String query = "SELECT *, COUNT("+QU_AUTHOR+") AS count FROM " + TABLE_AUTHORS + " LEFT JOIN " + TABLE_QUOTES + " ON " + AU_WEB_ID + " = " + QU_AUTHOR + " GROUP BY  " + AU_NAME + " ORDER BY  " + AU_NAME + " ASC";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		return cursor;
	}

	public Integer getQuotesCount() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// COUNT(qu_text) skips rows whose text is NULL, unlike the COUNT(_quid) that getQuotes
		// uses for its "1000" page.
		String quotesCount = "SELECT COUNT("+QU_TEXT+") AS count FROM " + TABLE_QUOTES;
		Cursor cursor = db.rawQuery(quotesCount, null);
		cursor.moveToFirst();
		Integer result = cursor.getInt(cursor.getColumnIndex("count"));
		cursor.close();
		
		return result;
	}

	public Integer getQotdId() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Picks one quote at random on each call; the table must hold at least one quote, since
		// getInt below needs a current row.
		String query = "SELECT " + QU_ID + " FROM " + TABLE_QUOTES + " ORDER BY RANDOM() LIMIT 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		Integer result = cursor.getInt(cursor.getColumnIndex(QU_ID));
		cursor.close();
		
		return result;
	}

	public void updateSetting(String setting, String option) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(setting, option);
		// setting is used as a column name of the settings table, and with no WHERE clause every
		// row of that table gets the new value.
		db.update(TABLE_SETTINGS, values, null, null);
	}

	public Cursor getSettings() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT * FROM " + TABLE_SETTINGS;
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		return cursor;
	}

	public int getLastAuthor() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Finds the highest au_web_id by sorting descending and keeping one row; the authors table
		// must not be empty for getInt to have a row.
		String query = "SELECT " + AU_WEB_ID + " FROM " + TABLE_AUTHORS + " ORDER BY " + AU_WEB_ID + " DESC LIMIT 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		int result = cursor.getInt(cursor.getColumnIndex(AU_WEB_ID));
		cursor.close();
		return result;
	}

	public int getLastQuote() 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Same as getLastAuthor, for qu_web_id in the quotes table.
		String query = "SELECT " + QU_WEB_ID + " FROM " + TABLE_QUOTES + " ORDER BY " + QU_WEB_ID + " DESC LIMIT 1";
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		
		int result = cursor.getInt(cursor.getColumnIndex(QU_WEB_ID));
		cursor.close();
		return result;
	}

	public void addAuthor(String name, String picture, int web_id) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(AU_NAME, name);
		values.put(AU_PICTURE, picture);
		// Authors added here get au_picture_sdcard = 1, which the VerseBean readers copy out as an
		// int.
		values.put(AU_PICTURE_SDCARD, 1);
		values.put(AU_WEB_ID, web_id);
		db.insert(TABLE_AUTHORS, null, values);
	}

	public void addQuote(String text, int author, int web_id) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(QU_TEXT, text);
		// author must be the author's au_web_id, since that is what the joins match qu_author
		// against.
		values.put(QU_AUTHOR, author);
		values.put(QU_FAVORITE, "0");
		values.put(QU_WEB_ID, web_id);
		db.insert(TABLE_QUOTES, null, values);
	}
}
