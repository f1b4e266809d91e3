/*
 * SQLite helper for a single table of log rows, each with an autoincrement id, sid, type and JSON
 * text. init builds one static instance and opens its writable database at once; the StatHeader
 * helpers then reach it through getInstance to run raw SQL. getInstance returns null until init
 * has run.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * 统计日志数据库
 * <p>
 */
public final class StatDatabase extends SQLiteOpenHelper {

	/** 建表语句 */
	private String createTableSql = "CREATE TABLE [mapbar_mobstat_log] (id integer PRIMARY KEY AUTOINCREMENT,sid text,type text,json text)";

	/** 数据库版本号 */
	private static final int DB_VERSION = 1;
	/** 数据库文件名称 */
	private static final String DB_NAME = "DB_STAT";
	private SQLiteDatabase database;
	private static StatDatabase instance;

	private StatDatabase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, DB_VERSION);
	}

	private StatDatabase(Context context) {
		this(context, DB_NAME, null, DB_VERSION);
		// Opening here runs onCreate, and so creates the table, on first use of the database file.
		database = getWritableDatabase();
	}

	public static void init(Context context) {
		// Each call replaces the instance; the previous one is not closed here.
		instance = new StatDatabase(context);
	}

	public static StatDatabase getInstance() {
		return instance;
	}

	/**
	 * 创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 执行指定的sql
	 * 
	 * @param sql
	 *            要执行的sql
	 * @return 是否执行成功
	 */
	public boolean execSql(String sql) {
		// Failures return false and are printed instead of thrown.
		boolean flag = false;
		try {
			database.execSQL(sql);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 查询
	 * 
	 * @param sql
	 *            查询语句
	 * @return 查询结果
	 */
	public Cursor query(String sql) {
		// The caller owns the returned cursor and must close it.
		Cursor cursor = database.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * 关闭数据库
	 */
	@Override
	public void close() {
		database.close();
	}

}
