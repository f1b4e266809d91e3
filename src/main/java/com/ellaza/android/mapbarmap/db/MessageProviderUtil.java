/*
 * Wraps the message provider for the signed-in user. Each helper resolves the car or phone table
 * through Message.getContentUri() and goes through the ContentResolver, filtering by the user id
 * from UserSessionManager wherever it builds its own selection. insertMessage combines the lookup,
 * update, count, delete and insert helpers to keep at most MESSAGE_LIMIT rows per user, refreshing
 * an existing match instead of duplicating it. The remaining helpers copy Poi fields into
 * ContentValues or read a cursor row back into a Poi.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.db.FavoriteEvent.EventMode;
import com.ellaza.android.mapbarmap.db.MessageProviderConfigs.Message;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.mapbarmap.util.Utils;

public class MessageProviderUtil {

	/**
	 * Shared by all callers; noticeDataChange delivers each FavoriteEvent to the listeners held
	 * here.
	 */
	private static WeakGenericListeners<FavoriteEvent> favoriteListeners = new WeakGenericListeners<FavoriteEvent>();

	private static void noticeDataChange(final Poi fav,
			final EventMode eventMode, final int category) {
		// The old key is set only for a non-null Poi, because it comes from calling generateKey()
		// on it; a null Poi still sends an event carrying the mode and category.
		if (fav != null) {
			FavoriteEvent e = new FavoriteEvent();
			e.setNewPoi(fav);
			e.setOldKey(fav.generateKey());
			e.setEventMode(eventMode);
			e.setCategoryFlag(category);
			favoriteListeners.conveyEvent(e);
		} else {
			FavoriteEvent e = new FavoriteEvent();
			e.setNewPoi(fav);
			e.setEventMode(eventMode);
			e.setCategoryFlag(category);
			favoriteListeners.conveyEvent(e);
		}

	}

	/**
	 * 插入消息数据.
	 *
	 * @param context the context
	 * @param poi the poi
	 * @return the int
	 */
	public static int insertMessage(final Context context, final Poi poi) {
		String userID = UserSessionManager.getInstance().getUserInfo().getUserId();
		// Null name and address become empty strings to line up with the IFNULL(...,'') wrapping
		// in the selection, so stored nulls and stored empty strings both match.
		String poiName = poi.getName() == null ? "" : poi.getName();
		String poiAddress = poi.getAddress() == null ? "" : poi.getAddress();
		String poiLatitude = String.valueOf(poi.getLat());
		String poilongitude = String.valueOf(poi.getLon());
		// Looks for a row of this user with the same name, address, latitude and longitude; the
		// coordinates are compared as the text from String.valueOf.
		Cursor query = querySingleMessage(context, null,
				"IFNULL(" + Message.POI_NAME + ",'')=? AND IFNULL(" + Message.POI_ADDRESS + ",'')=? AND "
						+ Message.LATITUDE + "=? AND "
						+ Message.LONGITUDE + "=? AND "
						+ Message.USER_ID + "=?", new String[] {
						poiName, poiAddress, poiLatitude, poilongitude, userID });
		// Only exactly one match counts as existing; zero matches, two or more matches, or a null
		// cursor all go to the insert branch.
		boolean isNotResult = query == null || query.getCount() != 1;
		if (query != null) {
			query.close();
		}

		int result = -1;
		if (!isNotResult) {
			ContentValues values = new ContentValues();
			// An existing match is not duplicated: its update_time is refreshed, and result is the
			// number of rows updated.
			values.put(Message.UPDATE_TIME, System.currentTimeMillis());
			result = updateMessage(
					context,
					values,
					"IFNULL(" + Message.POI_NAME
							+ ",'')=? AND IFNULL("
							+ Message.POI_ADDRESS
							+ ",'')=? AND "
							+ Message.LATITUDE
							+ "=? AND "
							+ Message.LONGITUDE
							+ "=?"
							+ " AND "
							+ Message.USER_ID
							+ "=?", new String[] { poiName, poiAddress, poiLatitude, poilongitude, userID });
		} else {
			Cursor query2 = queryAllMessageByTimeAsc(context);

			int queryNum = 0;
			if (query2 == null) {
				queryNum = 0;
			} else {
				queryNum = query2.getCount();
			}

			Uri insert = null;
			// Below 20 rows the POI is inserted directly. At exactly 20, the first row of the
			// ascending cursor (the oldest update_time) is deleted before inserting, so the count
			// stays at 20. With more than 20 rows nothing is inserted and result is -1.
			if (queryNum < MESSAGE_LIMIT) {
				insert = doInsert(context, poi, userID);
			} else if (queryNum == MESSAGE_LIMIT) {
				if (query2 != null && query2.moveToFirst()) {
					String time = query2.getString(query2
							.getColumnIndex(Message.UPDATE_TIME));
					// Deletes by user and update time, so every row of this user that shares that
					// timestamp is removed.
					deleteMessage(context,
							Message.USER_ID + "=? AND "
									+Message.UPDATE_TIME
									+ "=?", new String[] { userID, time });
				}

				insert = doInsert(context, poi, userID);
			}
			if (query2 != null) {
				query2.close();
			}
			// 1 when the provider returned a URI, -1 otherwise.
			result = insert == null ? -1 : 1;
		}

		return result;

	}

	/** 此处为一次数据写入机会 */
	private static Uri doInsert(final Context context,
			final Poi poi, String userID) {
		// Stores the raw name and address, which may be null, and stores the update time as a
		// millisecond string.
		ContentValues values = new ContentValues();
		values.put(Message.POI_NAME, poi.getName());
		values.put(Message.POI_ADDRESS, poi.getAddress());
		values.put(Message.LONGITUDE, poi.getLon());
		values.put(Message.LATITUDE, poi.getLat());
		values.put(Message.UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
		values.put(Message.USER_ID, userID);
		return context.getContentResolver().insert(
				MessageProviderConfigs.Message.getContentUri(), values);
	}

	/**
	 * 删除当前用户下的所有消息数据
	 * @param context the context
	 *
	 */
	public static void deleteAllMessage(final Context context) {
		String userID = UserSessionManager.getInstance().getUserInfo().getUserId();
		// Removes every row of the current user from the table chosen by getContentUri(); rows of
		// other users stay.
		context.getContentResolver().delete(
				MessageProviderConfigs.Message.getContentUri(),
				Message.USER_ID + "=?"
					   , new String[] {userID });
	}

	/**
	 * 删除消息数据.
	 *
	 * @param context the context
	 * @param where the where
	 * @param values the values
	 * @return the int
	 */
	public static int deleteMessage(final Context context, final String where,
			final String[] values) {
		int deleteFavorite = context.getContentResolver().delete(
				MessageProviderConfigs.Message.getContentUri(), where, values);
		return deleteFavorite;
	}

	/**
	 * Update message.
	 *
	 * @param context the context
	 * @param values the values
	 * @param where the where
	 * @param selectionArgs the selection args
	 * @return the int
	 */
	public static int updateMessage(final Context context,
			final ContentValues values, final String where,
			final String[] selectionArgs) {
		int updateFavorite = context.getContentResolver().update(
				MessageProviderConfigs.Message.getContentUri(), values, where, selectionArgs);
		return updateFavorite;
	}

	/**
	 * 查询单条数据.
	 *
	 * @param context the context
	 * @param projection the projection
	 * @param where the where
	 * @param values the selection args
	 * @return the cursor
	 */
	public static Cursor querySingleMessage(final Context context,
			final String[] projection, final String where,
			final String[] values) {
		// A null sort order makes the provider fall back to ordering by id.
		Cursor query = context.getContentResolver().query(
				MessageProviderConfigs.Message.getContentUri(), projection, where,
				values, null);
		return query;
	}

	/**
	 * 按照时间降序，获取消息全部数据.
	 *
	 * @param context the context
	 * @return the cursor
	 */
	public static Cursor queryAllMessageByTimeDesc(
			final Context context) {
		String userID = UserSessionManager.getInstance().getUserInfo().getUserId();
		Cursor query = context.getContentResolver().query(
				MessageProviderConfigs.Message.getContentUri(),
				null,
				Message.USER_ID + "=?" ,
				new String[] {
						userID },
				Message.UPDATE_TIME + " DESC");
		return query;
	}

	/**
	 * 按照时间升序，查询消息数据.
	 *
	 * @param context the context
	 * @return the cursor
	 */
	public static Cursor queryAllMessageByTimeAsc(final Context context) {
		String userID = UserSessionManager.getInstance().getUserInfo().getUserId();
		Cursor query = context.getContentResolver().query(
				MessageProviderConfigs.Message.getContentUri(),
				null,
				Message.USER_ID + "=?", new String[] {
						userID
				}, Message.UPDATE_TIME + " ASC");
		return query;
	}

	/** 方法功能。<br>
	    * 创建通用的cv数据集合
	    *@param cv 需要插入数据
	    *@param poi poi对象
	    */
	public static void convertGeneralData(final ContentValues cv,
			final Poi poi) {
		cv.put(Message.POI_NAME, Utils.formatStr(poi.getName()));
		cv.put(Message.POI_ADDRESS, Utils.formatStr(poi.getAddress()));
	}

	/** 方法功能。<br>
	    * 创建唯一性的cv数据集合
	    *@param cv 需要插入数据
	    *@param poi poi对象
	    */
	public static void convertUniquenessData(final ContentValues cv,
			final Poi poi) {
		// Coordinates are stored as the text from CoordinateFormatter. The name goes to a poiname
		// column, which differs from Message.POI_NAME (poi_name).
		String lat = CoordinateFormatter.formatCoordinate(poi.getLat());
		String lon = CoordinateFormatter.formatCoordinate(poi.getLon());
		cv.put(Message.LATITUDE, lat);
		cv.put(Message.LONGITUDE, lon);
		cv.put("poiname", poi.getName());
	}

	/**
	 *
	 * 将Cursor中的数据转成poi对象.
	 *
	 *@param poi poi对象
	 *@param cursor 需要转化的Cursor
	 */
	public static void data2PoiObj(Poi poi, Cursor cursor) {
		int naviLat = -1;
		int naviLon = -1;
		// Navigation coordinates are read only when the cursor has more than 22 columns, and sync
		// state and server id only when it has more than 24; narrower cursors leave -1 and empty
		// strings.
		if (cursor.getColumnCount() > 22) {
			naviLat = CoordinateFormatter.parseCoordinate(cursor.getString(cursor
					.getColumnIndex("navilatitude")));
			naviLon = CoordinateFormatter.parseCoordinate(cursor.getString(cursor
					.getColumnIndex("navilonitude")));
		}
		String synchroState = "";
		String serverId = ""; // 后台服务器ServerId
		if (cursor.getColumnCount() > 24) {
			synchroState = cursor.getString(cursor
					.getColumnIndex(Message.SYNCHRO_STATE));
			serverId = cursor.getString(cursor
					.getColumnIndex(Message.SERVER_ID));
		}
		// Columns are found by name, and several are literal names (poiname, poiaddress, _id,
		// updatetime) rather than Message constants.
		poi.setNid(cursor.getString(cursor
				.getColumnIndex(Message.NID)));
		poi.setName(cursor.getString(cursor
				.getColumnIndex("poiname")));
		poi.setLat(CoordinateFormatter.parseCoordinate(cursor.getString(cursor
				.getColumnIndex(Message.LATITUDE))));
		poi.setLon(CoordinateFormatter.parseCoordinate(cursor.getString(cursor
				.getColumnIndex(Message.LONGITUDE))));
		poi.setNaviLat(naviLat);
		poi.setNaviLon(naviLon);
		poi.setAddress(cursor.getString(cursor
				.getColumnIndex("poiaddress")));
		poi.setPhone(cursor.getString(cursor
				.getColumnIndex(Message.POIPHONE)));
		poi.setDiscription(cursor.getString(cursor
				.getColumnIndex(Message.POIDETAIL)));
		poi.setCity(cursor.getString(cursor
				.getColumnIndex(Message.POICITY)));
		poi.setLink(cursor.getString(cursor
				.getColumnIndex(Message.POILINK)));
		poi.setTypeName(cursor.getString(cursor
				.getColumnIndex(Message.POITYPE)));
		poi.setCustomName(cursor.getString(cursor
				.getColumnIndex(Message.CUSTOM_NAME)));
		// isstation is stored as an integer, and only 1 maps to true.
		poi.setStation(cursor.getInt(cursor.getColumnIndex(Message.ISSTATION)) == 1);
		poi.setFavID(cursor.getInt(cursor.getColumnIndex("_id")));
		poi.setOftenAddressTrench(cursor.getInt(cursor
				.getColumnIndex(Message.OFTEN_ADDRESS_TRENCH)));
		poi.setSynchroState(synchroState);
		poi.setServerId(serverId);
		poi.setUpdateTime(cursor.getLong(cursor
				.getColumnIndex("updatetime")));
		poi.setCategory(cursor.getInt(cursor
				.getColumnIndex(Message.CATEGORY_FLAG)));
	}

	/**
	 * 插入消息列表的最大数.
	 */
	public static final int MESSAGE_LIMIT = 20;
}
