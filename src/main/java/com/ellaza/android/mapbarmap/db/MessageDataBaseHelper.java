/*
 * Opens message.db at schema version 1 and builds two tables with identical columns through one
 * shared createTable routine. onCreate runs only when the database file is first made. onUpgrade
 * drops both tables and rebuilds them, so a version bump discards every stored message rather than
 * migrating it. Column names come from MessageProviderConfigs.Message, so the provider and this
 * schema must use the same constants.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellaza.android.mapbarmap.db.MessageProviderConfigs.Message;

/**
 * 消息库：car_version（发往车机的位置）与 phone_version（发往手机的位置）两张表，列相同。
 */
public class MessageDataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "message.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which empties both tables.
	 */
	private static final int DATABASE_VERSION = 1;

	public MessageDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables go through the same helper, so a column added there appears in both.
		createTable(db, "car_version");
		createTable(db, "phone_version");
	}

	private static void createTable(SQLiteDatabase db, String table) {
		// _ID is INTEGER PRIMARY KEY, so SQLite fills it with the rowid when an insert leaves it
		// out. A new row gets an empty server id and synchro state 'add' unless the insert sets
		// them.
		db.execSQL("CREATE TABLE " + table + " (" + Message._ID + " INTEGER PRIMARY KEY,"
				+ Message.SERVER_ID + " TEXT NOT NULL DEFAULT '',"
				+ Message.SYNCHRO_STATE + " TEXT NOT NULL DEFAULT 'add',"
				+ Message.USER_ID + " TEXT,"
				+ Message.LATITUDE + " TEXT,"
				+ Message.LONGITUDE + " TEXT,"
				+ Message.POI_NAME + " TEXT,"
				+ Message.POI_ADDRESS + " TEXT,"
				+ Message.UPDATE_TIME + " NUMBER,"
				+ Message.RECEIVE_TIME + " NUMBER,"
				+ Message.NID + " TEXT,"
				+ Message.ISSTATION + " NUMBER,"
				+ Message.RECIECETIME + " NUMBER,"
				+ Message.OFTEN_ADDRESS_TRENCH + " NUMBER,"
				+ Message.CUSTOM_NAME + " TEXT,"
				+ Message.FROMUSER + " TEXT,"
				+ Message.TOUSER + " TEXT,"
				+ Message.SENDTIME + " NUMBER,"
				+ Message.CATEGORY_FLAG + " NUMBER,"
				+ Message.POIDETAIL + " TEXT,"
				+ Message.POICITY + " TEXT,"
				+ Message.POIPHONE + " TEXT,"
				+ Message.POIMARK + " TEXT,"
				+ Message.POILINK + " TEXT,"
				+ Message.POITYPE + " NUMBER"
				+ ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the rebuild go ahead even when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS car_version");
		db.execSQL("DROP TABLE IF EXISTS phone_version");
		onCreate(db);
	}
}
