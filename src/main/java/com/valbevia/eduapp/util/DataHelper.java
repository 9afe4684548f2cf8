/*
 * Reads and writes the bfjldb SQLite table that DatabaseUtil creates, one row per product id
 * holding video details and play progress. A writable connection opens in the constructor and is
 * shared by every method until Close. Saving checks HaveBFJL first and then either inserts a full
 * row or updates only the progress columns. The list readers map each cursor column by position
 * into a BFJLEntity.
 */
package com.valbevia.eduapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valbevia.eduapp.entity.BFJLEntity;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

	private SQLiteDatabase db;
	private DatabaseUtil dbHelper;

	public DataHelper(Context context) {
		dbHelper = new DatabaseUtil(context);
		// getWritableDatabase may create or upgrade the file through DatabaseUtil's onCreate and
		// onUpgrade.
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		db.close();
		dbHelper.close();
	}

	public List<BFJLEntity> getBFJLList() {
		List<BFJLEntity> bfjlList = new ArrayList<BFJLEntity>();
		// Newest sp_last_time first; the column is varchar, so this is text order, e.g. "900"
		// comes before "1000".
		Cursor cursor = db.query(DatabaseUtil.TABLE_NAME, null, null, null, null, null, DatabaseUtil.SHIPING_LAST_TIME
				+ " DESC");
		cursor.moveToFirst();
		// Stops at the end or at the first row whose product_id is null, leaving out that row and
		// every row after it.
		while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
			BFJLEntity be = new BFJLEntity();
			// Indexes 0 to 11 follow the column order in DatabaseUtil.onCreate, so reordering
			// those columns breaks this mapping.
			be.setId(cursor.getString(0));
			be.setProductId(cursor.getString(1));
			be.setName(cursor.getString(2));
			be.setBofangTime(cursor.getString(3));
			be.setTotleTime(cursor.getString(4));
			be.setSize(cursor.getString(5));
			be.setImgUrl(cursor.getString(6));
			be.setBofangLast(cursor.getString(7));
			be.setDesc(cursor.getString(8));
			be.setCreator(cursor.getString(9));
			be.setVideoUrl(cursor.getString(10));
			be.setGuoqiTime(cursor.getString(11));
			bfjlList.add(be);
			cursor.moveToNext();
		}
		cursor.close();
		return bfjlList;
	}

	public List<BFJLEntity> getBFJLList(String lastTime) {
		List<BFJLEntity> bfjlList = new ArrayList<BFJLEntity>();
		// Keeps rows whose sp_last_time is greater than lastTime, compared as text with the same
		// ordering as above.
		Cursor cursor = db.query(DatabaseUtil.TABLE_NAME, null, DatabaseUtil.SHIPING_LAST_TIME + ">?",
				new String[] { lastTime }, null, null, DatabaseUtil.SHIPING_LAST_TIME + " DESC");
		System.out.println(cursor + "=====test");
		cursor.moveToFirst();
		while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
			BFJLEntity be = new BFJLEntity();
			be.setId(cursor.getString(0));
			be.setProductId(cursor.getString(1));
			be.setName(cursor.getString(2));
			be.setBofangTime(cursor.getString(3));
			be.setTotleTime(cursor.getString(4));
			be.setSize(cursor.getString(5));
			be.setImgUrl(cursor.getString(6));
			be.setBofangLast(cursor.getString(7));
			be.setDesc(cursor.getString(8));
			be.setCreator(cursor.getString(9));
			be.setVideoUrl(cursor.getString(10));
			be.setGuoqiTime(cursor.getString(11));
			bfjlList.add(be);
			cursor.moveToNext();
		}
		cursor.close();
		return bfjlList;
	}

	public Boolean HaveBFJL(String productId) {
		Boolean b = false;
		Cursor cursor = db.query(DatabaseUtil.TABLE_NAME, new String[] { DatabaseUtil.PRODUCT_ID }, DatabaseUtil.PRODUCT_ID
				+ "=?", new String[] { productId }, null, null, null);
		cursor.moveToFirst();
		try {
			// For a product with no row the cursor is empty and getString throws; the catch turns
			// that into false.
			String id = cursor.getString(0);
			// Only an exact text match on the first returned row gives true.
			if (id.equals(productId)) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return b;
	}

	public int UpdateBFJL(BFJLEntity bfjl) {
		ContentValues values = new ContentValues();
		// Only the product id, the play time and the last-play time change; the name, size, URLs
		// and other details keep their stored values.
		values.put(DatabaseUtil.PRODUCT_ID, bfjl.getProductId());
		values.put(DatabaseUtil.BOFANGSHIJIAN_, bfjl.getBofangTime());
		values.put(DatabaseUtil.SHIPING_LAST_TIME, bfjl.getBofangLast());
		// Returns the number of rows changed, which is 0 when no row has this product id.
		return db.update(DatabaseUtil.TABLE_NAME, values, DatabaseUtil.PRODUCT_ID + "=?",
				new String[] { String.valueOf(bfjl.getProductId()) });
	}

	public void SaveBFJL(BFJLEntity bfjl) {
		if (!HaveBFJL(bfjl.getProductId())) {
			ContentValues values = new ContentValues();
			// The product id also goes into the autoincrement key column, so bfjl_id equals
			// product_id for rows saved here.
			values.put(DatabaseUtil.BFJL_ID, bfjl.getProductId());
			values.put(DatabaseUtil.PRODUCT_ID, bfjl.getProductId());
			values.put(DatabaseUtil.NAME_SHIPING, bfjl.getName());
			values.put(DatabaseUtil.BOFANGSHIJIAN_, bfjl.getBofangTime());
			values.put(DatabaseUtil.SHIPING_TOTAL_SHIJIAN, bfjl.getTotleTime());
			values.put(DatabaseUtil.SHIPING_SIZE, bfjl.getSize());
			values.put(DatabaseUtil.SHIPING_LAST_TIME, bfjl.getBofangLast());
			values.put(DatabaseUtil.SHIPING_IMAGE_URL, bfjl.getImgUrl());
			values.put(DatabaseUtil.SHIPING_DES, bfjl.getDesc());
			values.put(DatabaseUtil.SHIPING_CREATOR, bfjl.getCreator());
			values.put(DatabaseUtil.SHIPING_VIDEO_URL, bfjl.getVideoUrl());
			values.put(DatabaseUtil.PRODUCT_GUOQI_TIME, bfjl.getGuoqiTime());
			// BFJL_ID is passed as the null-column hack, and the row id returned by insert is not
			// read.
			db.insert(DatabaseUtil.TABLE_NAME, DatabaseUtil.BFJL_ID, values);
		} else {
			UpdateBFJL(bfjl);
		}
	}

	public int DelBFJL(String productId) {
		int rows = db.delete(DatabaseUtil.TABLE_NAME, DatabaseUtil.PRODUCT_ID + "=?", new String[] { productId });
		Log.e("DelUserInfo", rows + "");
		return rows;
	}

	public int DelBFJL() {
		// A null where clause targets every row in the table.
		int rows = db.delete(DatabaseUtil.TABLE_NAME, null, null);
		Log.e("DelUserInfo", rows + "");
		return rows;
	}

	public long getBFtime(String productId) {
		long time = 0;
		Cursor cursor = db.query(DatabaseUtil.TABLE_NAME, new String[] { DatabaseUtil.BOFANGSHIJIAN_ }, DatabaseUtil.PRODUCT_ID
				+ "=?", new String[] { productId }, null, null, null);
		cursor.moveToFirst();
		try {
			// A missing row or a non-numeric bf_time leaves the result at 0.
			time = Long.parseLong(cursor.getString(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return time;
	}

	public int UpdateBFJLTime(BFJLEntity bfjl) {
		ContentValues values = new ContentValues();
		values.put(DatabaseUtil.PRODUCT_ID, bfjl.getProductId());
		values.put(DatabaseUtil.BOFANGSHIJIAN_, bfjl.getBofangTime());
		values.put(DatabaseUtil.SHIPING_LAST_TIME, bfjl.getBofangLast());
		// Same columns as UpdateBFJL; this variant also logs the changed row count.
		int rows = db.update(DatabaseUtil.TABLE_NAME, values, DatabaseUtil.PRODUCT_ID + "=?",
				new String[] { String.valueOf(bfjl.getProductId()) });
		Log.e("UpdateUserInfo", rows + "");
		return rows;
	}
}
