/*
 * Opens and versions the SQLite file bfjldb, which holds a single table of the same name with
 * twelve columns for play records. The column order set in onCreate is the order that DataHelper
 * reads by index.
 */
package com.valbevia.eduapp.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbevia.eduapp.Constant;

public class DatabaseUtil extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "bfjldb";
	public static String BFJL_ID = "bfjl_id";
	public static String PRODUCT_ID = "product_id";
	public static String BOFANGSHIJIAN_ = "bf_time";
	public static String NAME_SHIPING = "sp_name";
	public static String SHIPING_SIZE = "sp_size";
	public static String SHIPING_TOTAL_SHIJIAN = "sp_total_time";
	public static String SHIPING_LAST_TIME = "sp_last_time";
	public static String SHIPING_IMAGE_URL = "sp_img_url";
	public static String SHIPING_DES = "sp_des";
	public static String SHIPING_CREATOR = "sp_creator";
	public static String SHIPING_VIDEO_URL = "sp_video_url";
	public static String PRODUCT_GUOQI_TIME = "sp_guoqi_time";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only bfjl_id and product_id are integers; every other column, the times included, is
		// text.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + BFJL_ID + " integer primary key autoincrement,"
				+ PRODUCT_ID + " INTEGER," + NAME_SHIPING + " varchar(20)," + BOFANGSHIJIAN_ + " varchar(20)," + SHIPING_TOTAL_SHIJIAN
				+ " varchar(20)," + SHIPING_SIZE + " varchar(20)," + SHIPING_IMAGE_URL + " varchar(40)," + SHIPING_LAST_TIME
				+ " varchar(20)," + SHIPING_DES + " Text," + SHIPING_CREATOR + " varchar(20)," + SHIPING_VIDEO_URL + " varchar(20) ,"
				+ PRODUCT_GUOQI_TIME + " varchar(20))");
	}

	public DatabaseUtil(Context context) {
		// The database file shares the table's name, and raising Constant.DATABASE_VERSION
		// triggers onUpgrade.
		super(context, "bfjldb", null, Constant.DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops the table and rebuilds it empty, so all stored records are lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
