/*
 * Creates the search history database on first open, with an autoincrement id whose order the dao
 * treats as recency and a keyword text column.
 */
package com.nornedex.comics.discover.search.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "comics_search_history.db";
	public static final String TABLE_NAME = "search_history";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_KEYWORD = "key_word";
	/** 创建 history 表的 SQL 语句 */
	private static final String SQL_CREATE_TABLE_HISTORY = "CREATE TABLE " + TABLE_NAME +
			" (" + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NAME_KEYWORD + " TEXT )";

	public SearchHistoryOpenHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE_HISTORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when DATABASE_VERSION exceeds the stored version; dropping the table discards
		// all saved history before recreating it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
