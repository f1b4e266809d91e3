/*
 * Stores and reads point-of-interest rows through the content provider at
 * FavoriteProviderConfigs.Favorite.CONTENT_URI, where the "poiflag" column selects which list a
 * row belongs to and, for OVERLAY_FAVORITE rows, "state" holds a slot number. Queries build SQL
 * where clauses, walk the returned Cursor and turn each row into a Poi with data2PoiObj, while
 * writes fill ContentValues through convertUniquenessData and convertGeneralData. A row that
 * carries a "serverid" is usually kept and marked with "synchrostate" = "delete" instead of being
 * removed, and synchroData merges server records against these local sync states. Many writes then
 * send a FavoriteEvent to the listeners registered through addFavoriteListeners.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.sync.SyncManager;
import com.ellaza.android.mapbarmap.db.FavoriteEvent.EventMode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderConfigs;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.util.ViewUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Every member is static, so the listener set below is the only state shared between calls.
 */
public class FavoriteProviderUtil {
	/**
	 * Size cap for recent lists: the two-argument queryDatasByCategory trims OVERLAY_HISTORY rows
	 * beyond it, and addWechatHistory trims OVERLAY_COMPANY rows before inserting.
	 */
	public static final int HISTORY_LIMIT = 50;
	/**
	 * These values are written to and matched against the "poiflag" column. In this file
	 * OVERLAY_HOME rows are handled by the favorite methods, OVERLAY_FAVORITE rows by the
	 * slot-based methods, OVERLAY_COMPANY rows by the wechat history methods, and OVERLAY_BATCH
	 * rows by the shortcut methods. OVERLAY_BATCH is also the category of batch delete events.
	 */
	public static final int OVERLAY_HOME = 1;
	public static final int OVERLAY_COMPANY = 2;
	public static final int OVERLAY_FAVORITE = 3;
	public static final int OVERLAY_HISTORY = 4;
	public static final int OVERLAY_BATCH = 5;

	/**
	 * Shared by all calls. Every event built in this class is conveyed through this one set.
	 */
	private static WeakGenericListeners<FavoriteEvent> favoriteListeners = new WeakGenericListeners<FavoriteEvent>();

	/**
	 * Builds one FavoriteEvent and conveys it. With a non-null poi the old key comes from
	 * poi.generateKey() at the moment of this call, so it reflects the poi's fields as they are
	 * when the notice is sent.
	 */
	private static void noticeDataChange(Poi poi, EventMode eventMode, int categoryFlag) {
		// A null poi, as in batch deletes, gets no old key because there is nothing to compute one
		// from.
		if (poi == null) {
			FavoriteEvent event = new FavoriteEvent();
			event.setNewPoi(poi);
			event.setEventMode(eventMode);
			event.setCategoryFlag(categoryFlag);
			favoriteListeners.conveyEvent(event);
		} else {

			FavoriteEvent event = new FavoriteEvent();
			event.setNewPoi(poi);
			event.setOldKey(poi.generateKey());
			event.setEventMode(eventMode);
			event.setCategoryFlag(categoryFlag);
			favoriteListeners.conveyEvent(event);
		}
	}

	/**
	 * Maps a slot or category number to a tag: 1 adds HOME, 2 adds COMPANY and 4 adds HISTORY. Any
	 * other value, such as 3 or 5, leaves the poi unchanged. The same instance is returned.
	 */
	private static Poi setPoiCategory(Poi poi, int categoryFlag) {
		switch (categoryFlag) {
		case 1:
			poi.addPOITag(POIType.HOME);
			break;
		case 2:
			poi.addPOITag(POIType.COMPANY);
			break;
		case 4:
			poi.addPOITag(POIType.HISTORY);
			break;
		}
		return poi;
	}

	/**
	 * Returns only available rows that are not marked "delete", newest first. For OVERLAY_HISTORY
	 * it also trims the list to HISTORY_LIMIT. For example, 53 rows lose indices 52, 51 and 50,
	 * and each of those rows is deleted or marked in the provider, leaving 50.
	 */
	public static Vector<Poi> queryDatasByCategory(Context context, int sourceType) {
		Vector<Poi> list = queryDatasByCategory(context, sourceType, true);
		if (sourceType == OVERLAY_HISTORY && list != null && list.size() > HISTORY_LIMIT) {
			// The loop walks from the end so that remove(i) never shifts an index that has not
			// been visited yet.
			for (int i = list.size() - 1; i >= HISTORY_LIMIT; i--) {
				deleteDataByUniquenessAndCategory(context, list.remove(i), sourceType);
			}
		}
		return list;
	}

	/**
	 * The second flag is the negation of the first. Passing true keeps only available rows and
	 * drops rows marked "delete". Passing false returns every row of the category.
	 */
	public static Vector<Poi> queryDatasByCategory(Context context, int sourceType, boolean available) {
		return queryDatasByCategory(context, sourceType, available, !available);
	}

	/**
	 * Sorts by "updatetime desc". A filtDelete value of false excludes rows marked "delete", and
	 * true includes them.
	 */
	public static Vector<Poi> queryDatasByCategory(Context context, int sourceType, boolean fialtAvailable, boolean filtDelete) {
		return queryDatasByCategory(context, sourceType, "updatetime desc", fialtAvailable, filtDelete);
	}

	/**
	 * Queries the slot-based OVERLAY_FAVORITE rows ordered by their "state" slot number instead of
	 * by time.
	 */
	public static Vector<Poi> queryOfenAddresses(Context context, boolean fialtAvailable) {
		return queryOfenAddresses(context, fialtAvailable, !fialtAvailable);
	}

	public static Vector<Poi> queryOfenAddresses(Context context, boolean fialtAvailable, boolean filtDelete) {
		return queryDatasByCategory(context, OVERLAY_FAVORITE, "state", fialtAvailable, filtDelete);
	}

	/**
	 * Core list query shared by the category and slot list methods. Query exceptions are not
	 * caught here, so they reach the caller; the cursor is still closed by the finally block.
	 */
	private static Vector<Poi> queryDatasByCategory(Context context, int sourceType, String sortOrder, boolean fialtAvailable, boolean filtDelete) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}

		StringBuilder selection = new StringBuilder();
		selection.append("poiflag").append(" = ").append(sourceType);
		if (!filtDelete) {
			// Example: sourceType 4 with filtDelete false gives "poiflag = 4 AND synchrostate !=
			// 'delete'".
			selection.append(" AND ").append("synchrostate").append(" != '").append("delete").append("'");
		}

		Vector<Poi> list = new Vector<Poi>();
		Cursor recordset = null;
		try {

			recordset = context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI, FavoriteProviderConfigs.Favorite.project, selection.toString(),
					null, sortOrder);

			// A null or empty cursor leaves the returned vector empty. The result is never null.
			if (recordset != null && recordset.getCount() > 0) {
				recordset.moveToFirst();
				do {
					Poi poi = new Poi();

					data2PoiObj(poi, recordset);
					// History rows are given source type 1 and OVERLAY_HOME rows 8. Rows of other
					// categories are not given a source type here.
					if (sourceType == OVERLAY_HISTORY) { // 历史
						poi.setSourceType(1);
					} else if (sourceType == OVERLAY_HOME) {
						poi.setSourceType(8);
					}
					// The availability filter runs in Java after loading, unlike the delete
					// filter, which runs in the SQL clause.
					if (!fialtAvailable || poi.isAvailable()) {
						list.add(poi);
					}
				} while (recordset.moveToNext());
			}
		} finally {
			if (recordset != null) {
				recordset.close();
			}
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> , list = " + list + ", list.size() = " + list.size());
		}
		return list;
	}

	/**
	 * Runs deleteAlls with the global context for OVERLAY_HOME, OVERLAY_FAVORITE and
	 * OVERLAY_HISTORY only. OVERLAY_COMPANY and OVERLAY_BATCH rows stay, and no event is sent.
	 */
	public static void deleteAll() {
		deleteAlls(GlobalUtil.getContext(), OVERLAY_HOME, -1, false);
		deleteAlls(GlobalUtil.getContext(), OVERLAY_FAVORITE, -1, false);
		deleteAlls(GlobalUtil.getContext(), OVERLAY_HISTORY, -1, false);
	}

	/**
	 * Clears one category in two passes. Rows whose serverid equals '' are deleted, and rows whose
	 * serverid is something else are marked "delete". Each pass has its own try, so a failure in
	 * the first pass still lets the second run.
	 */
	public static void deleteAlls(Context context1, int categoryFlag, int state, boolean ifNotice) {

		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("poiflag").append(" = ").append(categoryFlag);
			sb.append(" AND ").append("serverid").append(" = ''");
			context1.getContentResolver().delete(FavoriteProviderConfigs.Favorite.CONTENT_URI, sb.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("poiflag").append(" = ").append(categoryFlag);
			sb.append(" AND ").append("serverid").append(" != ''");
			ContentValues values = new ContentValues();

			values.put("synchrostate", "delete");

			context1.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, sb.toString(), null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The batch event has a null poi and category OVERLAY_BATCH, so listeners get no key for
		// it.
		if (ifNotice) {
			noticeDataChange(null, EventMode.DELETE, OVERLAY_BATCH);
		}

	}

	/**
	 * 统计自定义Poi数据
	 * 
	 * @param context
	 * @return
	 */
	public static int getCount(Context context, int sourceType, int oftenAddressTrench, int state) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// Counts the rows of a category. A value of -1 for oftenAddressTrench or for state leaves
		// that filter out. Rows marked "delete" are counted too. The result is 0 on a null cursor
		// or an exception.
		StringBuilder where = new StringBuilder();
		where.append("poiflag" + " = " + sourceType);
		if (oftenAddressTrench != -1) {
			where.append(" AND " + "poimark" + " = " + oftenAddressTrench);
		}
		if (state != -1) {
			where.append(" AND " + "state" + " = " + state);
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI, FavoriteProviderConfigs.Favorite.project, where.toString(), null,
					null);
			if (cursor != null) {
				// Returning from inside the try still runs the finally block, so the cursor is
				// closed on this path too.
				return cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * A poi counts as a favorite only when the first matching OVERLAY_HOME row exists and is not
	 * marked "delete". A null poi or a failing query gives false.
	 */
	public static boolean isFavorite(Context context, Poi poi) {
		boolean isFavorite = false;
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "poi=" + poi);
		}
		if (poi != null) {
			Poi favPoi = null;
			try {
				favPoi = queryFavoriteByUniqueness(context,poi);
			} catch (Exception e) { e.printStackTrace();}
			isFavorite = (favPoi != null && !"delete".equals(favPoi.getSynchroState()));
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, "savedPoi=" + favPoi + ",result=" + isFavorite);
			}
		}
		return isFavorite;
	}

	/**
	 * Same check as isFavorite, run against OVERLAY_FAVORITE rows.
	 */
	public static boolean isOftenAddress(Context context, Poi poi) {
		boolean isOftenAddress = false;
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		if (poi != null) {
			Poi favPoi = null;
			try {
				favPoi = queryOftenAddressByUniqueness(context, poi);
			} catch (Exception e) { e.printStackTrace();}
			isOftenAddress = (favPoi != null && !"delete".equals(favPoi.getSynchroState()));
		}
		return isOftenAddress;
	}

	private static Vector<Poi> queryFavoritesByUniqueness(Context context, Poi poi) {
		return queryDatasByUniquenessAndCategory(context, poi, OVERLAY_HOME);
	}

	/**
	 * Returns the first match or null. No sort order is passed, so with several matches the chosen
	 * row depends on the provider's order.
	 */
	private static Poi queryFavoriteByUniqueness(Context context, Poi poi) {
		Vector<Poi> favList = queryFavoritesByUniqueness(context, poi);
		Poi realPoi = null;

		if (favList.size() > 0) {
			realPoi = favList.get(0);
		}
		return realPoi;
	}

	private static Vector<Poi> queryHistorysByUniqueness(Context context, Poi poi) {
		return queryDatasByUniquenessAndCategory(context, poi, OVERLAY_HISTORY);
	}

	private static Poi queryHistoryByUniqueness(Context context, Poi poi) {
		Vector<Poi> favList = queryHistorysByUniqueness(context, poi);
		Poi realPoi = null;

		if (favList.size() > 0) {
			realPoi = favList.get(0);
		}
		return realPoi;
	}

	private static Vector<Poi> queryOftenAddressesByUniqueness(Context context, Poi poi) {
		return queryDatasByUniquenessAndCategory(context, poi, OVERLAY_FAVORITE);
	}

	public static Poi queryOftenAddressByUniqueness(Context context, Poi poi) {
		Vector<Poi> favList = queryOftenAddressesByUniqueness(context, poi);
		Poi realPoi = null;

		if (favList.size() > 0) {
			realPoi = favList.get(0);
		}
		return realPoi;
	}

	/**
	 * Finds rows of one category that match the poi's identity. Poi.uniquenessWhere writes the
	 * condition text and its bound arguments. No synchrostate filter is applied, so rows marked
	 * "delete" are returned as well, and that is why callers test getSynchroState themselves.
	 */
	private static Vector<Poi> queryDatasByUniquenessAndCategory(Context context, Poi poi, int categoryFlag) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		Vector<Poi> list = new Vector<Poi>();
		StringBuilder clause = new StringBuilder();
		ArrayList<String> strings = new ArrayList<String>();

		Poi.uniquenessWhere(poi, clause, strings);

		// The appended text starts with AND, so it only forms valid SQL if uniquenessWhere has
		// already written a condition into clause.
		clause.append(" AND ").append("poiflag").append(" = ").append(categoryFlag);
		
		String where = clause.toString();
		// Values stay in whereArgs and are bound to the ? placeholders instead of being
		// concatenated into the SQL.
		String[] whereArgs = toStrings(strings);
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> , where = " + where + ", strings = " + Arrays.toString(whereArgs));
		}
		Cursor recordset = null;
		try {
			recordset = context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI, FavoriteProviderConfigs.Favorite.project, where, whereArgs,
					null);

			// Each row is converted in full by data2PoiObj; the list is empty when nothing
			// matches.
			if (recordset != null && recordset.getCount() > 0) {
				recordset.moveToFirst();
				do {
					Poi onePoi = new Poi();
					data2PoiObj(onePoi, recordset);
					list.add(onePoi);
				} while (recordset.moveToNext());
			}
		} finally {
			if (recordset != null) {
				recordset.close();
			}
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> , list = " + list + ", list.size() = " + list.size());
		}
		return list;
	}

	/**
	 * Sets the caller's poi category to OVERLAY_HISTORY. If a matching history row exists, even
	 * one marked "delete", only its stored name is refreshed through updateHistoryById, which also
	 * resets the sync state to "add" or "modify", and no event is sent. Otherwise the poi is
	 * inserted, tagged and announced with an ADD event. A failing lookup returns without doing
	 * anything.
	 */
	public static void recordHistory(Context context, Poi poi) {
		if (poi != null) {
			poi.setCategory(OVERLAY_HISTORY);
			Poi savedPoi;
			try {
				savedPoi = queryHistoryByUniqueness(context, poi);
			} catch (Exception e) { e.printStackTrace(); return;}
			boolean hasSaved = (savedPoi != null);
			if (hasSaved) {// 对已保存的地址进行操作
				savedPoi.setCustomName(poi.getFitName());
				updateHistoryById(context, savedPoi);
			} else {
				// 添加到历史记录
				if (poi.isHome() || poi.isCompany()) {
					poi.setCustomName(poi.getName());
				}
				// insertHistory swallows its own errors, so the ADD event below is sent even when
				// the insert failed.
				insertHistory(context, poi);
				poi.addPOITag(POIType.HISTORY);
				noticeDataChange(poi, EventMode.ADD,OVERLAY_HISTORY);
			}
		}
	}

	/**
	 * 收藏编辑
	 * 
	 * @param context
	 * @param poi
	 * @return 0成功 2未成功
	 */
	public static int renameFavorite(Context context, Poi poi, String newName) {
		// Updates the stored name of an existing OVERLAY_HOME row found by uniqueness. A missing
		// row throws a RuntimeException instead of returning 2. A blank newName falls back to
		// poi.getName().
		int result = 2;
		poi.generateKey();
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "oldPoi=" + poi);
		}
		if (poi != null) {
			Poi temp = null;
			poi.setCategory(FavoriteProviderUtil.OVERLAY_HOME);
			if (StringUtil.isNull(newName)) {
				newName = poi.getName();
			}
			try {
				temp = queryFavoriteByUniqueness(context, poi);
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			if (temp != null) {// 对已收藏的地址进行操作
				ContentValues values = new ContentValues();
				values.put("oftenaddressname", newName);
				// A row with no server id stays "add"; a row that has one becomes "modify".
				if (StringUtil.isNull(temp.getServerId())) {
					values.put("synchrostate", "add");
				} else {
					values.put("synchrostate", "modify");
				}

				try {
					// result is set before the update so that the catch can reset it to 2 if the
					// update throws.
					result = 0;
					context.getContentResolver().update(Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI, temp.getFavID() + ""), values, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					result = 2;
				}
			} else {// 对未收藏过的地址进行操作
				throw new RuntimeException("no record match");
			}
			// The caller's poi gets the new name only after the write. The UPDATE event's key is
			// then computed from the renamed poi.
			poi.generateKey();
			poi.setCustomName(newName);
			if (result == 0) {
				// The event is sent with category flag 3.
				noticeDataChange(poi, EventMode.UPDATE, 3);
			}
		}
		return result;
	}

	/**
	 * 收藏
	 * 
	 * @param context
	 * @param poi
	 * @return 0成功（新的记录已经生成） 1已经存在 2未成功
	 */
	public static int addFavorite(Context context, Poi poi) {
		// Returns 0 when a row is written, 1 when a matching row already exists, and 2 on a lookup
		// or write failure. A blank custom name is filled with the poi's name before anything is
		// stored.
		int result = 2;
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "poi=" + poi);
		}
		if (poi != null) {
			Poi temp = null;
			poi.setCategory(OVERLAY_HOME);
			if (StringUtil.isNull(poi.getCustomName())) {
				poi.setCustomName(poi.getName());
			}
			try {
				temp = queryFavoriteByUniqueness(context, poi);
			} catch (Exception e) { e.printStackTrace(); return result;}
			if (temp != null) {// 对已收藏的地址进行操作
				// Example: a stored row with serverid "s1" and synchrostate "delete" gives its
				// favID to the poi, and revertFavortite rewrites that row and marks it "modify". A
				// matching row without a server id returns 1 whatever its state.
				if (!StringUtil.isNull(temp.getServerId()) && "delete".equals(temp.getSynchroState())) { // 数据被标记为删除：revert服务
					poi.setFavID(temp.getFavID());
					result = revertFavortite(context, poi);
				} else {
					result = 1;
				}
			} else {// 对未收藏过的地址进行操作
				result = insertFavorite(context, poi);
			}
			// The tag and ADD event follow any completed lookup, including when the result is 1 or
			// 2.
			poi.addPOITag(POIType.FAVORITE);
			noticeDataChange(poi, EventMode.ADD, 3);
		}
		return result;
	}

	/**
	 * Stores the poi as an OVERLAY_COMPANY row. The lookup runs outside the try, so its exceptions
	 * reach the caller, while failures inside the try give 2.
	 */
	public static int addWechatHistory(Context context, Poi poi) {
		if (poi == null) {
			return 2;
		}
		poi.setCategory(OVERLAY_COMPANY);
		Poi favorite = queryWechatHistoryById(context, poi);
		int result = 2;
		try {
			if (favorite == null) {
				Vector<Poi> pois = queryDatasByCategory(context, OVERLAY_COMPANY);
				// The two-argument query returns only available rows that are not marked "delete",
				// and it does not trim this category. Example: with 50 rows, index 49 is deleted
				// before the insert, so the list holds 50 again afterwards.
				if (pois.size() >= FavoriteProviderUtil.HISTORY_LIMIT) {
					for (int i = FavoriteProviderUtil.HISTORY_LIMIT - 1; i < pois.size(); i++) {
						deleteDataByUniquenessAndCategory(context, pois.get(i), OVERLAY_COMPANY);
					}
				}
				insertWechatHistory(context,poi);
			} else {// 地址已存在，对该记录进行操作
				ContentValues values = new ContentValues();
				context.getContentResolver().update(Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI, favorite.getFavID() + ""), values, null, null);
			}
			result = 0;
		} catch (Exception e) { }
		return result;
	}

	/**
	 * Inserts a raw row for any category. The "state" column is taken from
	 * poi.getOftenAddressTrench(). The result is 0 on success and 2 on a null poi or failure.
	 */
	public static int insertPoiData(Context context, Poi poi, int fetchCategory, int oftenAddressTrench) {

		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		int result = 2;
		if (poi != null) {
			try {
				ContentValues values = new ContentValues();

				convertUniquenessData(values, poi);

				convertGeneralData(values, poi);

				values.put("poiflag", fetchCategory);
				values.put("state", poi.getOftenAddressTrench());
				context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, values);
				result = 0;
			} catch (Exception e) { e.printStackTrace();}
		}
		return result;
	}

	/**
	 * @return 0成功 2未成功
	 */

	private static int insertFavorite(Context context, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// Writes an OVERLAY_HOME row. An exception from the insert turns the result into 2.
		int result = 0;
		ContentValues values = new ContentValues();

		convertUniquenessData(values, poi);

		convertGeneralData(values, poi);

		values.put("poiflag", OVERLAY_HOME);
		try {
			context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			result = 2;
		}
		return result;
	}

	/**
	 * Errors are printed and swallowed, so the caller gets no signal of a failed insert.
	 */
	private static void insertHistory(Context context, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		ContentValues values = new ContentValues();

		convertUniquenessData(values, poi);
		convertGeneralData(values, poi);

		values.put("poiflag", OVERLAY_HISTORY);
		try {
			context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, values);
		} catch (Exception e) { e.printStackTrace();}

	}

	/**
	 * First OVERLAY_COMPANY row matching the poi by uniqueness, including rows marked "delete", or
	 * null when none matches.
	 */
	private static Poi queryWechatHistoryById(Context context, Poi poi) {
		Vector<Poi> residualPois = queryDatasByUniquenessAndCategory(context, poi, OVERLAY_COMPANY);
		if (residualPois != null && residualPois.size() > 0) {
			return residualPois.get(0);
		} else {
			return null;
		}
	}

	private static void insertWechatHistory(Context context, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		ContentValues values = new ContentValues();
		// A blank custom name is filled with the poi's name, and the caller's poi is changed by
		// this.
		if (StringUtil.isNull(poi.getCustomName())) {
			poi.setCustomName(poi.getName());
		}

		convertUniquenessData(values, poi);
		convertGeneralData(values, poi);

		values.put("poiflag", OVERLAY_COMPANY);
		try {
			context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** * 恢复被删除的数据 */
	public static int revertFavortite(Context context, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		// Rewrites every identity and general column of the row whose id is poi.getFavID() and
		// sets it to "modify". The caller must set favID beforehand, as addFavorite does.
		int result = 0;
		ContentValues values = new ContentValues();

		convertUniquenessData(values, poi);
		convertGeneralData(values, poi);
		values.put("synchrostate", "modify");
		try {
			context.getContentResolver().update(Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI, poi.getFavID() + ""), values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = 2;
		}
		return result;
	}

	/**
	 * Updates the row with id poi.getFavID(). The stored name comes from getFitName(), and the
	 * sync state is "add" without a server id and "modify" with one. Errors are swallowed.
	 */
	public static void updateHistoryById(Context context, Poi poi) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		ContentValues values = new ContentValues();
		if (StringUtil.isNull(poi.getServerId())) {
			values.put("synchrostate", "add");
		} else {
			values.put("synchrostate", "modify");
		}
		values.put("oftenaddressname", poi.getFitName());
		try {
			context.getContentResolver().update(Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI, poi.getFavID() + ""), values, null, null);
		} catch (Exception e) { e.printStackTrace();}
	}

	/**
	 * 
	 * @param context
	 * @param newPoi
	 * @param trench
	 * @return 0成功 2未成功
	 */
	public static int setupOftenAddress(Context context, Poi newPoi, int trench) {
		// Replaces the location held in one OVERLAY_FAVORITE slot with newPoi. The slot row is
		// read with no filters, so a row marked "delete" is used as well. A missing row leaves
		// oldPoi null, the call on it throws inside the try, and the method returns 2.
		int result = 0;
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "poi=" + newPoi);
		}
		newPoi.setCategory(OVERLAY_FAVORITE);
		Poi oldPoi = null;

		try {
			oldPoi = queryOftenAddressByTrench(context,trench,false);
			oldPoi.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ").append(OVERLAY_FAVORITE).append(" AND ").append("state").append(" = ").append(
				trench);

		// The new location keeps the slot's existing custom name.
		newPoi.setCustomName(oldPoi.getCustomName());
		ContentValues values = new ContentValues();

		convertUniquenessData(values, newPoi);
		convertGeneralData(values, newPoi);

		// The sync state depends on the old row's server id, because the slot row itself is
		// rewritten in place.
		if (StringUtil.isNull(oldPoi.getServerId())) {
			values.put("synchrostate", "add");
			newPoi.setSynchroState("add");
		} else {
			values.put("synchrostate", "modify");
			newPoi.setSynchroState("modify");
		}
		try {
			// The update matches on poiflag and state, so every row in that slot receives the new
			// values.
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// The old location is announced as deleted only when it was available and not marked
		// "delete". Only slots 1 and 2 send events; for example, slot 3 is updated silently and
		// still returns 0.
		if (!(!oldPoi.isAvailable() || "delete".equals(oldPoi.getSynchroState()))) {
			setPoiCategory(oldPoi, trench);
			if (trench == 1) {
				noticeDataChange(oldPoi, EventMode.DELETE, 1);
			} else if (trench == 2) {
				noticeDataChange(oldPoi, EventMode.DELETE, 2);
			}
		}
		setPoiCategory(newPoi, trench);
		if (trench == 1) {
			noticeDataChange(newPoi, EventMode.ADD,1);
		} else if (trench == 2) {
			noticeDataChange(newPoi, EventMode.ADD,2);
		}
		return result;
	}

	/**
	 * 初始化常用地址
	 * 
	 * @param context
	 */
	public static void initOftenAddresses(Context context) {
		// Seeds five slots numbered 1 to 5 with default names when the category has no rows at
		// all, counting rows marked "delete". insertPoiData stores i + 1 as each row's "state".
		if (queryOfenAddresses(context, false).size() < 1) {
			String[] names = { "家", "公司", "地址1", "地址2", "地址3" };
			for (int i = 0; i < names.length; i++) {
				Poi poi = new Poi();
				poi.setCustomName(names[i]);
				poi.setOftenAddressTrench(i + 1);
				insertPoiData(context, poi, FavoriteProviderUtil.OVERLAY_FAVORITE, -1);
			}
		}
	}

	/**
	 * 擦除常用地址
	 * 
	 * @param poi
	 * @return 0成功 2 操作未成功
	 */
	public static int erasureOftenAddress(Context context, int trench, Poi poi) {
		// Clears one slot by overwriting its row with a fresh Poi that carries only the slot
		// number. A slot row without a server id becomes "add", and one with a server id becomes
		// "delete". It returns 2 when the slot has no row or the update fails.
		int result = 0;
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		Poi clearedPoi = new Poi();
		clearedPoi.setOftenAddressTrench(trench);

		Poi oldPoi;
		try {
			oldPoi = queryOftenAddressByTrench(context, trench,false);
			oldPoi.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ").append(OVERLAY_FAVORITE).append(" AND ").append("state").append(" = ").append(
				trench);

		clearedPoi.revertCustomName();
		ContentValues values = new ContentValues();

		convertUniquenessData(values, clearedPoi);
		convertGeneralData(values, clearedPoi);

		if (StringUtil.isNull(oldPoi.getServerId())) {
			values.put("synchrostate", "add");
			clearedPoi.setSynchroState("add");
		} else {
			values.put("synchrostate", "delete");
			clearedPoi.setSynchroState("delete");
		}
		try {
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// The DELETE event carries the caller's poi instead of clearedPoi, and it is sent only for
		// slots 1 and 2.
		setPoiCategory(clearedPoi, trench);
		if (trench == 1) {
			noticeDataChange(poi, EventMode.DELETE,1);
		} else if (trench == 2) {
			noticeDataChange(poi, EventMode.DELETE,2);
		}
		return result;
	}

	/**
	 * 同步时擦除常用地址
	 * 
	 * @param context
	 * @param poi
	 * @return
	 */
	public static int erasureOftenAddressForSynchro(Context context, Poi poi) {
		// Clears the slot named by poi.getOftenAddressTrench() for sync processing. The row is
		// blanked, set to "add" and given an empty server id, so it no longer links to a server
		// record. No event is sent.
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		int result = 0;
		Poi oldPoi = new Poi();
		oldPoi.setOftenAddressTrench(poi.getOftenAddressTrench());

		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ").append(OVERLAY_FAVORITE).append(" AND ").append("state").append(" = ").append(
				poi.getOftenAddressTrench());

		oldPoi.revertCustomName();
		ContentValues values = new ContentValues();

		convertUniquenessData(values, oldPoi);
		convertGeneralData(values, oldPoi);

		values.put("synchrostate", "add");
		oldPoi.setSynchroState("add");
		values.put("serverid", "");

		oldPoi.setServerId("");
		try {
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		return result;
	}

	/**
	 * 重命名常用地址
	 */
	public static int renameOftenAddress(Context context, int trench, String newName) {
		// Renames the location in one slot. Unlike noticeDataChange, the old key is captured
		// before the name changes, so the UPDATE event carries both the old key and the renamed
		// poi. The result is 2 when the slot has no row or the update fails.
		int result = 0;
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		Poi poi = null;
		Poi.PoiKey oldKey;
		try {
			poi = queryOftenAddressByTrench(context, trench, false);
			oldKey = poi.generateKey();

		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ").append(OVERLAY_FAVORITE).append(" AND ").append("state").append(" = ").append(trench);

		ContentValues values = new ContentValues();
		values.put("oftenaddressname", newName);
		poi.setCustomName(newName);
		// A row without a server id stays "add"; a row with one becomes "modify".
		if (StringUtil.isNull(poi.getServerId())) {
			values.put("synchrostate", "add");
			poi.setSynchroState("add");
		} else {
			values.put("synchrostate", "modify");
			poi.setSynchroState("modify");
		}
		try {
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}

		// Only slots 1 and 2 send an event; other slots are renamed silently.
		if (trench == 1) {
			FavoriteEvent event = new FavoriteEvent();
			event.setNewPoi(poi);
			event.setOldKey(oldKey);
			event.setEventMode(EventMode.UPDATE);
			event.setCategoryFlag(1);

			favoriteListeners.conveyEvent(event);
		} else if (trench == 2) {
			FavoriteEvent event = new FavoriteEvent();
			event.setNewPoi(poi);
			event.setOldKey(oldKey);
			event.setEventMode(EventMode.UPDATE);
			event.setCategoryFlag(2);
			favoriteListeners.conveyEvent(event);

		}
		return result;
	}

	/**
	 * 
	 * @param context
	 * @param poi
	 * @param categoryFlag
	 */
	public static void deleteDataByUniquenessAndCategory(Context context, Poi poi, int categoryFlag) {
		// Removes the first row matching the poi in the given category. A row without a server id
		// is deleted, and a row with one is marked "delete". A failing lookup returns quietly.
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> , poi = " + poi + ", categoryFlag = " + categoryFlag);
		}

		Vector<Poi> temps = null;
		try {
			temps = queryDatasByUniquenessAndCategory(context, poi, categoryFlag);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (temps != null && temps.size() > 0) {
			Poi drivingHistory = temps.get(0);
			drivingHistory.generateKey();
			if (drivingHistory != null) {

				if (StringUtil.isNull(drivingHistory.getServerId())) {
					try {
						context.getContentResolver().delete(Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI, drivingHistory.getFavID() + ""), null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ContentValues values = new ContentValues();
					values.put("synchrostate", "delete");
					drivingHistory.setSynchroState("delete");

					try {
						context.getContentResolver().update(Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI, drivingHistory.getFavID() + ""), values,
								null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Only history and OVERLAY_HOME removals send events, with flags 4 and 3. The caller's
			// poi is tagged, and for OVERLAY_HOME its category is reset to 0. The event key is
			// computed from the stored row.
			if (categoryFlag == FavoriteProviderUtil.OVERLAY_HISTORY) {
				poi.addPOITag(POIType.HISTORY);
				noticeDataChange(drivingHistory, EventMode.DELETE,4);
			}
			if (categoryFlag == FavoriteProviderUtil.OVERLAY_HOME) {
				poi.addPOITag(POIType.FAVORITE);
				poi.setCategory(0);
				noticeDataChange(drivingHistory, EventMode.DELETE,3);
			}
		}
	}

	/**
	 * 进行同步入库处理
	 * 
	 * @param poi
	 *            同步过来poi
	 */
	public static void synchroData(Context context, Poi poi, int categoryFlag) {
		// Merges one server record into the local store. The local counterpart is found by slot
		// for OVERLAY_FAVORITE and by uniqueness for OVERLAY_HOME and OVERLAY_HISTORY. Any other
		// category leaves tempPoi null and goes to the no-local-row branch.
		Poi tempPoi = null;
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, "poi=" + poi);
		}
		switch (categoryFlag) {
		case OVERLAY_FAVORITE: // 常用地址
			tempPoi = queryOftenAddressByTrench(context, poi.getOftenAddressTrench(), false);
			break;
		case OVERLAY_HOME: // 收藏
			tempPoi = queryFavoriteByUniqueness(context, poi);
			break;
		case OVERLAY_HISTORY: // 历史
			tempPoi = queryHistoryByUniqueness(context, poi);
			break;
		}
		// 本地记录在上次同步之后被修改过
		if (tempPoi != null) {
			// A local row counts as changed since the last sync when its update time lies between
			// the last sync time and now. Example: last sync at 1000, local time 1500 and now 2000
			// means changed; a local time of 800 lets the server data win in the else branch.
			if (tempPoi.getUpdateTime() > SyncManager.getInstance().getLastSyncTime() && tempPoi.getUpdateTime() < System.currentTimeMillis()) {
				// A locally added or modified row: without a server id the row is just set to
				// "add". With one, an unavailable slot row takes the server fields but stays
				// marked "delete" with its local time, and any other row becomes "modify" and
				// adopts the server id.
				if ("modify".equals(tempPoi.getSynchroState()) || "add".equals(tempPoi.getSynchroState())) {
					if (StringUtil.isNull(poi.getServerId())) { // 第一次收到添加请求
						try {
							ContentValues values = new ContentValues();
							values.put("synchrostate", "add");
							context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, "_id" + " = " + tempPoi.getFavID(),
									null);
						} catch (Exception e) { e.printStackTrace();}
					} else { // 第N次（N>1）收到添加请求
						try {
							if (categoryFlag == OVERLAY_FAVORITE && !tempPoi.isAvailable()) {
								try {
									ContentValues values = new ContentValues();

									convertUniquenessData(values, poi);
									convertGeneralData(values, poi);

									values.put("synchrostate", "delete");
									values.put("serverid", poi.getServerId());
									values.put("updatetime", tempPoi.getUpdateTime() + "");
									context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, "_id" + " = " + tempPoi.getFavID(),
											null);
								} catch (Exception e) { e.printStackTrace();}
							} else {
								ContentValues values = new ContentValues();
								values.put("synchrostate", "modify");
								values.put("serverid", poi.getServerId());
								context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, "_id" + " = " + tempPoi.getFavID(),
										null);
							}
						} catch (Exception e) { e.printStackTrace();}
					}
				} else if ("delete".equals(tempPoi.getSynchroState())) { // 删除本地数据
					if (StringUtil.isNull(poi.getServerId())) { // 第一次收到删除操作
						try {
							// 删除
							if (categoryFlag == OVERLAY_FAVORITE) {
								erasureOftenAddressForSynchro(context, poi);
							} else {
								context.getContentResolver().delete(FavoriteProviderConfigs.Favorite.CONTENT_URI,  "_id" + " = " + tempPoi.getFavID(), null);
							}

						} catch (Exception e) { e.printStackTrace();}
					} else {// N此收到删除指令
						try {
							ContentValues values = new ContentValues();
							values.put("serverid", poi.getServerId());
							context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, "_id" + " = " + tempPoi.getFavID(),
									null);

						} catch (Exception e) { e.printStackTrace();}
					}
				}
			} else {
				// The local row is unchanged. A server state of "none" removes it, and any other
				// state overwrites it with the server's fields, sync state, id and update time.
				if ("none".equals(poi.getSynchroState())) {
					// 删除
					try {
						if (categoryFlag == OVERLAY_FAVORITE) {
							erasureOftenAddressForSynchro(context, poi);
						} else {
							context.getContentResolver().delete(FavoriteProviderConfigs.Favorite.CONTENT_URI, "_id" + " = " + tempPoi.getFavID(), null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {// 用服务器端数据更新本地记录
						ContentValues values = new ContentValues();

						convertUniquenessData(values, poi);

						convertGeneralData(values, poi);

						values.put("synchrostate", poi.getSynchroState());
						values.put("serverid", poi.getServerId());
						values.put("updatetime", poi.getUpdateTime() + "");

						context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, "_id" + " = " + tempPoi.getFavID(), null);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// server端数据合并到client
			if (poi.isServerToClient()) {
				// 本地数据库没记录
				try {// 没有相同Poi时添加
					ContentValues values = new ContentValues();

					convertUniquenessData(values, poi);
					convertGeneralData(values, poi);

					values.put("synchrostate", poi.getSynchroState());
					values.put("serverid", poi.getServerId());
					values.put("updatetime", poi.getUpdateTime() + "");
					values.put("poiflag", categoryFlag);

					context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, values);

				} catch (Exception e) { e.printStackTrace();}
			} else if (!StringUtil.isNull(poi.getServerId())) {
				try {// 以删除状态添加
					ContentValues values = new ContentValues();

					convertUniquenessData(values, poi);
					convertGeneralData(values, poi);

					values.put("synchrostate", "delete");
					values.put("serverid", poi.getServerId());
					values.put("updatetime", poi.getUpdateTime() + "");
					values.put("poiflag", categoryFlag);

					context.getContentResolver().insert(FavoriteProviderConfigs.Favorite.CONTENT_URI, values);

				} catch (Exception e) { e.printStackTrace();}
			}
		}
	}

	/**
	 * 查询单个常用地址, 若fialtDeletion值为false，常用地址就不做区间限定
	 * 
	 * @param context
	 * @param trench
	 * @param fialtDeletion
	 * @return 第一条匹配的记录，没有则返回null
	 */
	public static Poi queryOftenAddressByTrench(Context context, int trench, boolean fialtDeletion) {
		// With false, rows marked "delete" are included as well, since the flag is negated for the
		// delete filter.
		Poi poi = null;
		Vector<Poi> pois = queryOftenAddressesByTrench(context, trench, fialtDeletion);
		if(pois.size()>0){
			poi = pois.get(0);
		}
		return poi;
	}

	/**
	 * 获取常用地址列表, 若fialtDeletion值为false，常用地址就不做区间限定
	 * 
	 * @param context
	 * @return
	 */
	public static Vector<Poi> queryOftenAddressesByTrench(Context context, int trench, boolean fialtDeletion) {
		// true keeps only available rows and excludes rows marked "delete"; false returns every
		// row in the slot.
		return queryOftenAddressesByTrench(context, trench, fialtDeletion, !fialtDeletion);
	}

	public static Vector<Poi> queryOftenAddressesByTrench(final Context context, final int trench, final boolean fialtDeletion, boolean filtDelete) {

		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		Vector<Poi> list = new Vector<Poi>();

		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ").append(OVERLAY_FAVORITE).append(" AND ").append("state").append(" = ").append(
				trench);

		// filtDelete false adds the clause that excludes rows marked "delete".
		if (!filtDelete) {
			where.append(" AND ").append("synchrostate").append(" != '").append("delete").append("'");
		}
		Cursor recordset = null;
		try {
			recordset = context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI, FavoriteProviderConfigs.Favorite.project, where.toString(), null,
					null);

			if (recordset != null && recordset.getCount() > 0) {
				recordset.moveToFirst();
				do {
					Poi oneOfPois = new Poi();
					data2PoiObj(oneOfPois, recordset);
					if (!fialtDeletion || oneOfPois.isAvailable()) {
						list.add(oneOfPois);
					}
				} while (recordset.moveToNext());
			}
		} finally {
			if (recordset != null) {
				recordset.close();
			}
		}

		// 如果列表中没有发现数据，进行初始化
		if (list.size() < 1) {
			initOftenAddresses(context);
		}

		return list;
	}

	/**
	 * 
	 * @param context
	 * @param name
	 *            1、常用地址中人工设定的名字 2、或（人工名字没有设定时）系统获得的地址名字
	 * @param type
	 * 
	 * @return 匹配的Poi，没有或坐标无效时返回null
	 */
	public static Poi queryShortcutPoi(Context context, String name, int type) {
		// Looks up an OVERLAY_BATCH row whose custom name equals name, or whose custom name is
		// NULL and whose poi name equals name. The last row of the cursor is used, and no sort
		// order is given.
		Poi poi = null;

		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ").append(OVERLAY_BATCH)
				.append(" AND (").append("oftenaddressname").append(" = ? OR ( ").append("oftenaddressname").append(" IS NULL AND ").append("poiname").append(" = ?  ")
				.append("))");
		Cursor recordset = null;
		try {
			recordset = context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI, FavoriteProviderConfigs.Favorite.project, where.toString(), new String[] { name, name},
					null);

			if (recordset != null && recordset.getCount() > 0) {
				recordset.moveToLast();
				poi = new Poi();
				// Projection positions 1 and 2 are decoded as coordinates. A -1 from either
				// rejects the row, and null is returned.
				int latitude = CoordinateFormatter.decode(recordset.getString(1));
				int longitude = CoordinateFormatter.decode(recordset.getString(2));
				if (latitude != -1 && longitude != -1) {
					data2PoiObj(poi, recordset);
				} else {
					poi = null;
				}
			}
		} catch (Exception e) { e.printStackTrace(); poi = null;}
		finally{
			if(recordset!=null){
				recordset.close();
			}
		}
		return poi;
	}

	/**
	 * 
	 * @param context
	 * @param name
	 *            常用地址中人工设定的名字
	 * @return 是否存在
	 */
	public static boolean hasShortcut(Context context, String name) {
		// A blank name gives false without opening a cursor. Any matching OVERLAY_BATCH row, under
		// the same name rule as queryShortcutPoi, gives true.
		boolean isShortcutExits = false;

		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ").append(OVERLAY_BATCH)
				.append(" AND (").append("oftenaddressname").append(" = ? OR ( ").append("oftenaddressname").append(" IS NULL AND ").append("poiname").append(" = ?  ")
				.append("))");
		Cursor recordset = null;
		try {

			if (StringUtil.isNull(name)) {
				isShortcutExits = false;
			} else {
				recordset = context.getContentResolver().query(FavoriteProviderConfigs.Favorite.CONTENT_URI, FavoriteProviderConfigs.Favorite.project, where.toString(),
						new String[] { name, name}, null);

				if (recordset != null && recordset.getCount() > 0) {
					recordset.moveToFirst();
					isShortcutExits = true;

				} else {
					isShortcutExits = false;

				}
			}
		} catch (Exception e) { e.printStackTrace();}
		finally{
			if(recordset!=null){
				recordset.close();
			}
		}
		return isShortcutExits;
	}

	public static int updateShortcutData(Context context, Poi poi, int type) {
		// Rewrites every OVERLAY_BATCH row that matches the poi's custom name, or its plain name
		// when the stored custom name is NULL. It returns 0 even when nothing matched and 2 only
		// when an exception is thrown.
		int result = 0;

		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, " -->> ");
		}
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ").append(OVERLAY_BATCH)
				.append(" AND (").append("oftenaddressname").append(" = ? OR ( ").append("oftenaddressname").append(" IS NULL AND ").append("poiname").append(" = ?  ")
				.append("))");

		try {
			ContentValues values = new ContentValues();
			convertGeneralData(values, poi);
			convertUniquenessData(values, poi);
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, where.toString(),
					new String[] { poi.getCustomName(), poi.getName()});
		} catch (Exception e) {
			e.printStackTrace();
			result = 2;
		}

		return result;
	}

	/**
	 * With no where clause, every row of every category is set to "add" and loses its server id.
	 */
	public static void userChange(Context context) {
		try {
			ContentValues values = new ContentValues();
			values.put("synchrostate", "add");
			values.put("serverid", "");
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, values, null, null);
		} catch (Exception e) { e.printStackTrace();}
	}
	
	//通用值
	public static void convertGeneralData(ContentValues values,Poi poi){
		// Navigation coordinates are stored encoded. Text fields turn null into empty strings, but
		// the custom name is stored as given. isstation is stored as 1 or 0.
		values.put("navilatitude", CoordinateFormatter.encode(poi.getNaviLat()));
		values.put("navilonitude", CoordinateFormatter.encode(poi.getNaviLon()));		
		values.put("poiaddress", ViewUtils2.nullToEmpty(poi.getAddress()));
		values.put("poiphone", ViewUtils2.nullToEmpty(poi.getPhone()));
		values.put("poidetail", ViewUtils2.nullToEmpty(poi.getDiscription()));
		values.put("poicity", ViewUtils2.nullToEmpty(poi.getCity()));
		values.put("poilink", ViewUtils2.nullToEmpty(poi.getLink()));
		values.put("poitype", ViewUtils2.nullToEmpty(poi.getTypeName()));
		
		values.put("oftenaddressname", poi.getCustomName());
		values.put("isstation", poi.isStation() ? 1 : 0);
	}
	//唯一值
	public static void convertUniquenessData(ContentValues values,Poi poi){
		// Identity columns: the coordinates are stored encoded, while name and nid are stored as
		// given.
		String encryptNumLat = CoordinateFormatter.encode(poi.getLat());
		 String encryptNumLon = CoordinateFormatter.encode(poi.getLon());
		 if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
		  Log.d(LogTag.USER_CENTER, " -->> " + "encryptNumLat=" + encryptNumLat + ", encryptNumLon=" + encryptNumLon);
		 }
		 values.put("latitude", encryptNumLat);
		 values.put("longitude", encryptNumLon);
		values.put("poiname", poi.getName());
		values.put("nid", poi.getNid());
	}	

	/**
	 * Fills onePoi from the cursor's current row, which the caller must position first. Navigation
	 * coordinates are read only when the cursor has more than 22 columns, and they stay -1
	 * otherwise. Sync state and server id are read only when it has more than 24, and they stay ""
	 * otherwise.
	 */
	public static void data2PoiObj(Poi onePoi, Cursor recordset) {

		int naviLat = -1, naviLon = -1;
		
		String synchroState = "";
		String serverId = "";
		if (recordset.getColumnCount() > 22) {
			naviLat = CoordinateFormatter.decode(recordset.getString(recordset.getColumnIndex("navilatitude")));
			naviLon = CoordinateFormatter.decode(recordset.getString(recordset.getColumnIndex("navilonitude")));
		}
		if(recordset.getColumnCount() > 24){
			synchroState = recordset.getString(recordset.getColumnIndex("synchrostate"));
			serverId = recordset.getString(recordset.getColumnIndex("serverid"));
		}
		onePoi.setNid(recordset.getString(recordset.getColumnIndex("nid")));
		onePoi.setName(recordset.getString(recordset.getColumnIndex("poiname")));
		onePoi.setLat(CoordinateFormatter.decode(recordset.getString(recordset.getColumnIndex("latitude"))));
		onePoi.setLon(CoordinateFormatter.decode(recordset.getString(recordset.getColumnIndex("longitude"))));
		onePoi.setNaviLat(naviLat);
		onePoi.setNaviLon(naviLon);
		onePoi.setAddress(recordset.getString(recordset.getColumnIndex("poiaddress")));
		onePoi.setPhone(recordset.getString(recordset.getColumnIndex("poiphone")));
		onePoi.setDiscription(recordset.getString(recordset.getColumnIndex("poidetail")));
		onePoi.setCity(recordset.getString(recordset.getColumnIndex("poicity")));
		onePoi.setLink(recordset.getString(recordset.getColumnIndex("poilink")));
		onePoi.setTypeName(recordset.getString(recordset.getColumnIndex("poitype")));
		onePoi.setCustomName(recordset.getString(recordset.getColumnIndex("oftenaddressname")));
		onePoi.setStation(recordset.getInt(recordset.getColumnIndex("isstation")) == 1);
		onePoi.setFavID(recordset.getInt(recordset.getColumnIndex("_id")));
		onePoi.setOftenAddressTrench(recordset.getInt(recordset.getColumnIndex("state")));
		onePoi.setSynchroState(synchroState);
		onePoi.setServerId(serverId);
		onePoi.setUpdateTime(recordset.getLong(recordset.getColumnIndex("updatetime")));
		onePoi.setCategory(recordset.getInt(recordset.getColumnIndex("poiflag")));
	}

	/**
	 * Copies the list in order; an empty list gives an empty array.
	 */
	public static String[] toStrings(ArrayList<String> poiKeys) {
		String[] strings = new String[poiKeys.size()];
		for (int i = 0; i < poiKeys.size(); i++) {
			strings[i] = poiKeys.get(i);
		}
		return strings;
	}

	/**
	 * Adds a listener to the shared favoriteListeners set, which receives every event this class
	 * sends.
	 */
	public static void addFavoriteListeners(Listener.GenericListener<FavoriteEvent> listener) {
		favoriteListeners.add(listener);
	}

}
