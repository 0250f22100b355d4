/*
 * Stores and reads search keywords in a SQLite table. Each method opens its own database from a
 * new helper, closes it in finally and swallows exceptions, reporting failure through its return
 * value or an empty list.
 */
package com.nornedex.comics.discover.search.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

	//添加
	public boolean insert(Context context, List<String> temps) {
		boolean isSuccess = true;
		SQLiteDatabase database = null;
		try {
			database = new SearchHistoryOpenHelper(context).getWritableDatabase();
			// Walks the list from its end so the first element is inserted last and gets the
			// highest id: [b, a] inserts a then b, and query's id-desc order returns b, a.
			for (int i = temps.size() - 1; i >= 0; i--) {
				ContentValues values = new ContentValues();
				values.put(SearchHistoryOpenHelper.COLUMN_NAME_KEYWORD, temps.get(i));
				database.insert(SearchHistoryOpenHelper.TABLE_NAME, null, values);
			}

		} catch (Exception e) {
			// Rows inserted before the exception remain, since no transaction wraps the loop.
			isSuccess = false;
		} finally {
			if (database != null)
				database.close();
		}
		return isSuccess;
	}

	//删除所有
	public boolean deleteAll(Context context) {
		SQLiteDatabase database = null;
		boolean isSuccess = true;
		try {
			database = new SearchHistoryOpenHelper(context).getWritableDatabase();
			database.delete(SearchHistoryOpenHelper.TABLE_NAME, null, null);

		} catch (Exception e) {
			isSuccess = false;
		} finally {
			if (database != null)
				database.close();
		}
		return isSuccess;
	}

	//删除单条历史纪录
	public boolean deleteSingleWord(Context context,String key){

		SQLiteDatabase database = null;
		int result=-1;
		try {
			database = new SearchHistoryOpenHelper(context).getWritableDatabase();
			String whereClause = SearchHistoryOpenHelper.COLUMN_NAME_KEYWORD+" = ?";  //删除数据
			String[] whereArgs = new String[]{key};	// 删除的条件
			result = database.delete(SearchHistoryOpenHelper.TABLE_NAME,  //表名
					whereClause, 	// 删除的条件
					whereArgs);	// 删除的条件数值

		} catch (Exception e) {
		} finally {
			if (database != null)
				database.close();
		}
		// delete returns the affected row count, so -1 remains only if an exception came first;
		// zero matching rows still yields true.
		return result==-1?false:true;
	}

	//查询
	public List<String> query(Context context) {
		SQLiteDatabase database = null;
		Cursor cursor = null;

		List<String> temps = new ArrayList<>();
		try {
			database = new SearchHistoryOpenHelper(context).getWritableDatabase();
			// Rows come newest first by id and are limited to ten; after an exception, the rows
			// read so far are returned.
			cursor = database.query(SearchHistoryOpenHelper.TABLE_NAME, null,
					null, null,
					null, null,
					SearchHistoryOpenHelper.COLUMN_NAME_ID + " desc", Integer.toString(10));
			int keywordIndex = 0;
			String keyword = "";
			while (cursor.moveToNext()) {
				keywordIndex = cursor.getColumnIndex(SearchHistoryOpenHelper.COLUMN_NAME_KEYWORD);
				keyword = cursor.getString(keywordIndex);
				temps.add(keyword);
			}
		} catch (Exception e) {
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}

		return temps;
	}

}
