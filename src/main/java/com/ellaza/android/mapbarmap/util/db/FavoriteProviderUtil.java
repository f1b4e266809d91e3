/*
 * Stores favorites, history and often-used addresses through the Favorite content provider, where
 * one table holds every kind of row and tells them apart by the poiflag column, with the state
 * column holding the often-address slot. Queries build a selection, run it through the
 * ContentResolver and turn each cursor row into a POIObject with data2POIObject; writes build
 * ContentValues with convertUniquenessData and convertGeneralData. Each row carries a synchrostate
 * ("add", "modify", "delete") and a serverid; local edits set them, and synchroData reconciles
 * rows against data from SynchroCenter's synchronization. Several writers also keep NaviManager's
 * POI set in step, removing the key taken before the write and adding the new object. Status
 * results use 0 for success and 2 for failure.
 */
package com.ellaza.android.mapbarmap.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.user.synchro.SynchroCenter;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderConfigs.Favorite;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Holds static helpers only. The database methods each take a Context and reach the table through
 * its ContentResolver at Favorite.CONTENT_URI.
 */
public class FavoriteProviderUtil {
    
    /**
     * 根据分类查询数据，只返回可用且未删除的POI
     */
    public static Vector<POIObject> queryDatasByCategory(final Context context, final int category) {
        // Passes isAvailable true, which the next overload turns into include false, so
        // delete-marked rows are dropped as well as unavailable ones.
        return queryDatasByCategory(context , category , true);
    }

    /**
     * @param isAvailable true 仅返回可用的POI，且不包含已删除的
     */
    public static Vector<POIObject> queryDatasByCategory(final Context context,
            final int category, final boolean isAvailable) {
        // The include flag is derived as the opposite of isAvailable: true yields available,
        // non-deleted rows; false yields every row of the category, including those marked delete.
        return queryDatasByCategory(context, category, isAvailable, !isAvailable);
    }
    
    public static Vector<POIObject> queryDatasByCategory(final Context context,
            final int category, final boolean isAvailable ,
            final boolean include) {
        // Sorts by "updatetime desc", so the most recently changed rows come first.
        return queryDatasByCategory(context, category, "updatetime desc"
                , isAvailable, include);
    }
    
    /**
     * 常走地址
     */
    public static Vector<POIObject> queryOfenAddresses(final Context context
            , final boolean isAvailable) {
        // Same pairing as above: isAvailable false also brings back delete-marked often addresses.
        return queryOfenAddresses(context, isAvailable , !isAvailable);
    }
    
    public static Vector<POIObject> queryOfenAddresses(final Context context
            , final boolean isAvailable , final boolean include) {
        // Category 3 is sorted by the state column, so often addresses come back in slot order
        // rather than by time.
        return queryDatasByCategory(context, 3
                , "state" , isAvailable , include);
    }
    
    /**
     * 根据分类查询数据
     * @param order 排序
     * @param include 是否包含已删除的数据
     */
    private static Vector<POIObject> queryDatasByCategory(final Context context,
            final int category, final String order, final boolean isAvailable,
            final boolean include) {
        // Shared query behind the public category overloads. It has no catch, so a provider
        // exception reaches the caller after the cursor is closed.
        if(Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
            Log.ds(LogTag.USER_CENTER, " -->> ");
        }
        // The category is written into the SQL as an integer literal; only the delete test uses a
        // quoted string. For category 3 with include false the text is "poiflag = 3 AND
        // synchrostate != 'delete'".
        StringBuilder where = new StringBuilder();
        where.append("poiflag").append(" = ").append(category);
        if(!include){
            where.append(" AND ").append("synchrostate")
            .append(" != '").append("delete").append("'");
        }
        Vector<POIObject> list = new Vector<POIObject>();
        
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Favorite.CONTENT_URI, Favorite.project,
                    where.toString(), null, order);
               // A null or empty cursor leaves the list empty; otherwise moveToFirst plus the
               // do/while visits each row exactly once.
               if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        POIObject poi = new POIObject();
                        data2POIObject(poi, cursor);
                        // Availability is tested in Java on the mapped object, not in SQL, because
                        // it is POIObject's own rule; with isAvailable false every fetched row is
                        // kept.
                        if(!isAvailable || poi.isAvailable()){
                            list.add(poi);
                        }
                    } while (cursor.moveToNext());
                }
        } finally {
            // Runs on both normal and exceptional exit, so the cursor is never left open.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null: callers can test size() directly, as the ByUniqueness helpers do.
        return list;
    }

    // //////////////////////////////////////////////////////////////////////
    // //////////////////// 常用操作（对外）
    
    public static void deleteAlls(final Context context, final int category
            , final int mark) {
        // Clears one category in two independent steps, each with its own catch, so a failure in
        // the first does not stop the second.
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        try {
            // Rows whose serverid is empty are physically removed, since they carry no server id
            // to report.
            StringBuilder where = new StringBuilder();
            where.append("poiflag").append(" = ").append(category);
            where.append(" AND ").append("serverid").append(" = ''");
            context.getContentResolver().delete(Favorite.CONTENT_URI, where.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }            
        
        try {
            // Rows that do have a serverid are kept and only marked delete, which synchroData
            // later acts on when the server reply arrives.
            StringBuilder where = new StringBuilder();
            where.append("poiflag").append(" = ").append(category);
            where.append(" AND ").append("serverid").append(" != ''");
            ContentValues values = new ContentValues();
            values.put("synchrostate", "delete");
            context.getContentResolver().update(Favorite.CONTENT_URI, values, where.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }  
        // NaviManager drops the whole category even if either database step failed.
        NaviManager.getNaviManager().removeAllPoiByCategory(category);
    }
    
    public static int getCount(final Context context, final int poiFlag
            , final int mark , final int ofenAddresTrench) {
        // Counts rows of one poiflag, with -1 meaning "no filter" for mark and slot. Example:
        // poiFlag 3, mark -1, slot 2 gives "poiflag = 3 AND state = 2". Delete-marked rows are
        // counted too.
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        String where = "poiflag = " + poiFlag;
        if(mark != -1){
            where += " AND poimark = " + mark;
        }
        if(ofenAddresTrench != -1){
            where += " AND state = " + ofenAddresTrench;
        }
        Cursor cursor = null;
        try{
            cursor = context.getContentResolver().query(Favorite.CONTENT_URI
                    , Favorite.project, where, null, null);
            // A null cursor from the provider counts as zero rows.
            if (cursor == null) {
                return 0;
            } else {
                return cursor.getCount();
            }
        }catch (Exception e) {
            e.printStackTrace();
            
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        // Reached only when the query threw; the error is printed and 0 returned.
        return 0;
    }
    
    /**
     * 判断poi是不是收藏
     */
    public static boolean isFavorite(final Context context, final POIObject poi){
        // A POI counts as a favorite only when a category 1 row matches its uniqueness fields and
        // is not marked delete; a null poi or a failed lookup yields false.
        boolean result = false;
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER,"poi=" + poi);
        }
        if(poi != null){
            POIObject savedPoi = null;
            try {
                // The lookup may return a delete-marked row, which is why the synchro state is
                // tested next.
                savedPoi = queryFavoriteByUniqueness(context, poi);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(savedPoi != null && !"delete".equals(
                    savedPoi.getSynchroState())){
                result = true;
            }
            if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
                Log.i(LogTag.USER_CENTER,"savedPoi=" + savedPoi + ",result="
                        + result);
            }
        }
        return result;
    }
    
    /**
     * 判断此POI是不是常去地址
     */
    public static boolean isOftenAddress(final Context context, final POIObject poi){
        // Same test as isFavorite but against category 3 rows matched by uniqueness, not by slot.
        boolean result = false;
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        if(poi != null){
            POIObject savedPoi = null;
            try {
                savedPoi = queryOftenAddressByUniqueness(context, poi);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(savedPoi != null && !"delete".equals(
                    savedPoi.getSynchroState())){
                result = true;
            }
        }
        return result;
    }

    // ///////////////////////根据唯一性取值///////////////////////
    
    /**
     * 取出的POI有可能是已删除的，需要根据同步状态判断
     */
    private static Vector<POIObject> queryFavoritesByUniqueness(final Context context,
            final POIObject poi){
        // Category 1 rows matching the POI's uniqueness fields, with no delete or availability
        // filter.
        return queryDatasByUniquenessAndCategory(context, poi, 1);
    }
    
    /**
     * 取出的POI有可能是已删除的，需要根据同步状态判断
     */
    private static POIObject queryFavoriteByUniqueness(final Context context,
            final POIObject poi) {
        // Takes the first match only; further duplicates are ignored, and no match gives null.
        POIObject p = null;
        Vector<POIObject> list = queryFavoritesByUniqueness(context, poi);
        if(list.size() > 0){//只取一个，存在多个也不管关注多的。
            p = list.get(0);
        }
        return p;
    }

    private static Vector<POIObject> queryHistorysByUniqueness(final Context context,
            final POIObject poi){
        // Category 4 rows matching the POI's uniqueness fields, unfiltered.
        return queryDatasByUniquenessAndCategory(context, poi, 4);
    }
    
    private static POIObject queryHistoryByUniqueness(final Context context,
            final POIObject poi) {
        // First matching history row or null, same rule as queryFavoriteByUniqueness.
        POIObject p = null;
        Vector<POIObject> list = queryHistorysByUniqueness(context, poi);
        if(list.size() > 0){//只取一个，存在多个也不管关注多的。
            p = list.get(0);
        }
        return p;
    }

    private static Vector<POIObject> queryOftenAddressesByUniqueness(final Context context,
            final POIObject poi){ 
        // Category 3 rows matching by uniqueness; slot-based lookups use
        // queryOftenAddressesByTrench instead.
        return queryDatasByUniquenessAndCategory(context, poi, 3);
    }
    
    private static Vector<POIObject> queryDatasByUniquenessAndCategory(final Context context,
            final POIObject poi, final int category){
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // POIObject.uniquenessWhere fills both the selection text and its bound arguments; the
        // category is then joined with AND, so it expects uniquenessWhere to have written a
        // condition first.
        Vector<POIObject> list = new Vector<POIObject>();
        StringBuilder selection = new StringBuilder();
        ArrayList<String> selectionArgs = new ArrayList<String>();
        POIObject.uniquenessWhere(poi, selection, selectionArgs);
        selection.append(" AND ").append("poiflag").append(" = ").append(category);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Favorite.CONTENT_URI, Favorite.project,
                    selection.toString(),
                    toStrings(selectionArgs), null);

            // Every matching row is returned, deleted or not; callers decide by synchro state.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    POIObject p = new POIObject();
                    data2POIObject(p, cursor);
                    list.add(p);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * 根据唯一性获取常去地址
     */
    public static POIObject queryOftenAddressByUniqueness(final Context context, final POIObject poi) {
        // Public entry for the first often address matching by uniqueness, or null.
        POIObject p = null;
        Vector<POIObject> list = queryOftenAddressesByUniqueness(context, poi);
        if(list.size() > 0){//只取一个，存在多个也不管关注多的。
            p = list.get(0);
        }
        return p;
    }
    
    // ///////////////////////往数据库操作新数据///////////////////////

    /**
     * 记录一条历史
     */
    public static void recordHistory(final Context context, final POIObject history) {
        // A null history is ignored. The category is forced to 4 before the lookup so
        // uniquenessWhere runs against history rows.
        if(history != null){
            history.setCategory(4);
            POIObject savedPoi;
            try {
                // If the lookup throws, nothing is written.
                savedPoi = queryHistoryByUniqueness(context, history);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // An existing entry is passed to updateHistoryById, which rewrites only its
            // synchrostate; the other fields of the new object are not stored in that case.
            if (savedPoi != null) {
                updateHistoryById(context, savedPoi);
            } else {
                insertHistory(context, history);
            }
        }
        
    }
    
    /**
     * 添加收藏
     * @return 0 成功，1 已经收藏过，2 失败或参数为null
     */
    public static int addFavorite(final Context context, final POIObject poi) {
        // Returns 0 when inserted or revived, 1 when an active matching favorite already exists,
        // and 2 for null input or a failed lookup or write.
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER,"poi=" + poi);
        }
        int result;
        if (poi == null) {
            result = 2;// 参数null
        }else{
            // Category 1 is set before the lookup, and an empty custom name falls back to the POI
            // name so the stored oftenaddressname is filled.
            poi.setCategory(1);
            if(StringUtil.isNull(poi.getCustomName())){
                poi.setCustomName(poi.getName());
            }
            POIObject savedPoi = null;
            try {
                savedPoi = queryFavoriteByUniqueness(context, poi);
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
            // A matching row that has a server id and is marked delete is revived in place: its
            // _id is copied onto poi so revertFavortite updates that row instead of adding a
            // duplicate. Any other existing match returns 1.
            if(savedPoi != null){
                if(!StringUtil.isNull(savedPoi.getServerId())
                        && "delete".equals(savedPoi.getSynchroState())){
                    poi.setFavID(savedPoi.getFavID());
                    result = revertFavortite(context, poi);//恢复已经存在的serverId的收藏
                }else{
                    result = 1;
                }
            }else{
                result = insertFavorite(context, poi);
            }
            //添加导航数据
            NaviManager.getNaviManager().addPoi(poi);
        }
        return result;
    }
    
    /**
     * 按指定分类添加一条数据
     * @param flag 分类
     */
    public static int insertPoiData(final Context context, final POIObject poi,
            final int flag, final int mark) {
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Inserts under the caller's poiflag and stores the POI's often-address slot in state; no
        // synchrostate is put here. Returns 2 for a null POI or a thrown insert.
        int result = 2;
        if (poi != null) {
            try {
                ContentValues cont = new ContentValues();
                convertUniquenessData(cont, poi);
                convertGeneralData(cont, poi);
                cont.put("poiflag", flag);
                cont.put("state", poi.getOftenAddressTrench());
                context.getContentResolver().insert(Favorite.CONTENT_URI,
                        cont);
                result = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * 添加一条收藏
     */
    private static int insertFavorite(final Context context, final POIObject poi) {
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Writes uniqueness and general columns with poiflag 1; synchrostate is not put, so its
        // value is whatever the provider assigns.
        int result = 0;
        ContentValues cont = new ContentValues();
        convertUniquenessData(cont, poi);
        convertGeneralData(cont, poi);
        cont.put("poiflag" , 1);
        try {
            context.getContentResolver().insert(Favorite.CONTENT_URI, cont);
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }

    /**
     * 添加一条历史
     */
    private static void insertHistory(final Context context, final POIObject poi) {
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Same column set as insertFavorite with poiflag 4; failures are only printed because
        // recordHistory returns nothing.
        ContentValues cont = new ContentValues();
        convertUniquenessData(cont, poi);
        convertGeneralData(cont, poi);
        cont.put("poiflag", 4);
        try {
            context.getContentResolver().insert(Favorite.CONTENT_URI, cont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 恢复存在的收藏，上次删除可能只删除客户端，等待服务端确认的。
     */
    public static int revertFavortite(final Context context, final POIObject fp){
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Rewrites the row addressed by fp.getFavID() with all of fp's fields and marks it modify,
        // so a favorite that was marked delete becomes active again. For id 12 the target is
        // CONTENT_URI with "12" appended.
        int result = 0;
        ContentValues values = new ContentValues();
        convertUniquenessData(values, fp);
        convertGeneralData(values, fp);
        values.put("synchrostate", "modify");
        try {
            context.getContentResolver().update(Uri.withAppendedPath(Favorite.CONTENT_URI
                , "" + fp.getFavID()), values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }

    /**
     * 更新历史
     */
    public static void updateHistoryById(final Context context, final POIObject history) {
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Only the synchrostate changes: rows without a server id stay "add", rows with one become
        // "modify". history must carry the row's _id, which recordHistory supplies by passing the
        // row it read back.
        ContentValues cont = new ContentValues();
        if (StringUtil.isNull(history.getServerId())) {
            cont.put("synchrostate", "add");
        }else{
            cont.put("synchrostate", "modify");
        }
        try {
            context.getContentResolver().update(Uri.withAppendedPath(
                    Favorite.CONTENT_URI, "" + history
                            .getFavID()), cont, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 设置预置常去地址
     */
    public static int setupOftenAddress(final Context context
            , final POIObject poi, final int oftenAddressTrench){
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER,"poi=" + poi);
        }
        // Replaces the POI held in one often-address slot. The current slot row is read with
        // isAvailable false so delete-marked or unavailable rows are found too, and its
        // NaviManager key is taken before the row is overwritten.
        int result = 2;
        poi.setCategory(3);
        POIObject savedPoi = null;
        POIObject.Key key;
        try {
            // If the slot has no row, the call on the missing result throws, the catch returns 2
            // and nothing is written.
            savedPoi = queryOftenAddressByTrench(context, oftenAddressTrench, false);
            key = savedPoi.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        
        StringBuilder where = new StringBuilder();
        where.append("poiflag").append(" = ").append(3);
        where.append(" AND ").append("state").append(" = ").append(oftenAddressTrench);
        
        // The slot keeps its custom name: it is copied onto poi before convertGeneralData writes
        // oftenaddressname.
        poi.setCustomName(savedPoi.getCustomName());
        
        ContentValues cont = new ContentValues();
        convertUniquenessData(cont, poi);
        convertGeneralData(cont, poi);
        // A slot without a server id stays "add"; one already known to the server becomes
        // "modify". poi gets the same state so NaviManager receives it consistent with the row.
        if(StringUtil.isNull(savedPoi.getServerId())){
            cont.put("synchrostate", "add");
            poi.setSynchroState("add");
        }else{
            cont.put("synchrostate", "modify");
            poi.setSynchroState("modify");
        }
        try {
            // The update is addressed by poiflag 3 and slot, not by _id, so every row in that slot
            // receives the values.
            context.getContentResolver().update(Favorite.CONTENT_URI,
                    cont, where.toString(), null);
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        //除去导航对象
        if(savedPoi.isAvailable() && !"delete".equals(savedPoi.getSynchroState())){
            NaviManager.getNaviManager().removePoi(key);
        }
        //添加导航对象
        NaviManager.getNaviManager().addPoi(poi);
        
        return result;
    }
    
    /**
     * 自己操作清除常去地址
     */
    public static int erasureOftenAddress(final Context context, final int oftenAddressTrench){
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Empties a slot without removing its row: a fresh POIObject holding only the slot number,
        // after revertCustomName, supplies the values written over the row.
        int result = 2;
        POIObject poi = new POIObject();
        poi.setOftenAddressTrench(oftenAddressTrench);
        POIObject savedPoi = null;
        POIObject.Key key;
        try {
            // Same lookup as setupOftenAddress; an empty slot ends in the catch and returns 2.
            savedPoi = queryOftenAddressByTrench(context, oftenAddressTrench, false);
            key = savedPoi.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        StringBuilder where = new StringBuilder();
        where.append("poiflag").append(" = ").append(3);
        where.append(" AND ").append("state").append(" = ").append(oftenAddressTrench);
        poi.revertCustomName();
        ContentValues cont = new ContentValues();
        convertUniquenessData(cont, poi);
        convertGeneralData(cont, poi);
        // Without a server id the emptied slot is marked "add"; with one it is marked "delete",
        // which synchroData later handles.
        if(StringUtil.isNull(savedPoi.getServerId())){
            cont.put("synchrostate", "add");
            poi.setSynchroState("add");
        }else{
            cont.put("synchrostate", "delete");
            poi.setSynchroState("delete");
        }
        try {
            context.getContentResolver().update(Favorite.CONTENT_URI,
                    cont, where.toString(), null);
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        
        //除去本地导航数据
        NaviManager.getNaviManager().removePoi(key);
        
        return result;
    }
    
    /**
     * 同步用，清空常去地址的数据，并清除serverId
     */
    public static int erasureOftenAddressForSynchro(final Context context
            , final POIObject poi) {
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Empties a slot during synchronization: only poi's slot number is used, the row is
        // overwritten with blank data, marked "add" and its serverid cleared. NaviManager is not
        // touched.
        int result = 2;
        POIObject p = new POIObject();
        p.setOftenAddressTrench(poi.getOftenAddressTrench());
        StringBuilder where = new StringBuilder();
        where.append("poiflag").append(" = ").append(3);
        where.append(" AND ").append("state").append(" = ").append(poi.getOftenAddressTrench());
        p.revertCustomName();
        ContentValues cont = new ContentValues();
        convertUniquenessData(cont, p);
        convertGeneralData(cont, p);
        
        cont.put("synchrostate", "add");
        p.setSynchroState("add");
        
        cont.put("serverid", "");
        p.setServerId("");
        try {
            // Addressed by poiflag 3 and slot; 0 means the call did not throw, not that a row
            // matched.
            context.getContentResolver().update(Favorite.CONTENT_URI,
                    cont, where.toString(), null);
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        return result;
    }
    
    /**
     * 重命名常去地址
     */
    public static int renameOftenAddress(final Context context, final int oftenAddressTrench
            , final String customName) {
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Changes only oftenaddressname and synchrostate of a slot's row; the other columns are
        // left as they are.
        POIObject savedPoi = null;
        POIObject.Key key;
        try {
            savedPoi = queryOftenAddressByTrench(context, oftenAddressTrench, false);
            // The key is taken from the row as read, before the new name is set on savedPoi, so
            // the old NaviManager entry can still be found.
            key = savedPoi.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        
        StringBuilder where = new StringBuilder();
        where.append("poiflag").append(" = ").append(3);
        where.append(" AND ").append("state").append(" = ").append(oftenAddressTrench);
        
        ContentValues cont = new ContentValues();
        cont.put("oftenaddressname", customName);
        savedPoi.setCustomName(customName);
        // Same rule as setupOftenAddress: "add" without a server id, otherwise "modify".
        if(StringUtil.isNull(savedPoi.getServerId())){
            cont.put("synchrostate", "add");
            savedPoi.setSynchroState("add");
        }else{
            cont.put("synchrostate", "modify");
            savedPoi.setSynchroState("modify");
        }
        try {
            context.getContentResolver().update(Favorite.CONTENT_URI, cont
                    , where.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        
        //删除旧的数据
        NaviManager.getNaviManager().removePoi(key);
        
        //更新新的名字到导航数据
        NaviManager.getNaviManager().addPoi(savedPoi);
        
        return 0;
    }
    
    // ///////////////////////按唯一性和分类删除数据/////////////////////////////
    
    public static void deleteDataByUniquenessAndCategory(final Context context
            , final POIObject p , final int category){
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Deletes the first row matching p's uniqueness fields in the given category; a failed
        // lookup or no match leaves everything unchanged.
        Vector<POIObject> poiList;
        try {
            poiList = queryDatasByUniquenessAndCategory(context, p, category);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if(poiList != null && poiList.size() > 0){
            POIObject savedPoi = poiList.get(0);
            POIObject.Key key = savedPoi.generateKey();
            if(savedPoi != null){
                // A row without a server id is physically removed by _id; one with a server id is
                // kept and marked delete so synchroData can handle the server side.
                if (StringUtil.isNull(savedPoi.getServerId())) {
                    try {
                        context.getContentResolver().delete(Uri.withAppendedPath(
                                Favorite.CONTENT_URI, "" + savedPoi.getFavID()),
                                null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("synchrostate", "delete");
                    savedPoi.setSynchroState("delete");
                    try {
                        context.getContentResolver().update(Uri.withAppendedPath(
                                Favorite.CONTENT_URI, "" + savedPoi.getFavID()),
                                values, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
            }
            //删除导航数据
            NaviManager.getNaviManager().removePoi(key);
        }
    }

    // ///////////////////////////操作同步id///////////////////////////
    /**
     * 同步用，此数据库端传来的数据判断本地是否存在，没有则添加，有则修改ID。
     * 服务端传来可能是删除的数据，在本地删除。
     * @param poi 本地增加或修改的同步服务端返回完后的数据，数据的状态服务端可能已经修改。
     * @param category 分类
     */
    public static void synchroData(final Context context , final POIObject poi,
            final int category){
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER,"poi=" + poi);
        }
        // Finds the local counterpart of a server result: categories 1 and 4 by uniqueness fields,
        // category 3 by slot with deleted rows included. Any other category leaves savedP null and
        // goes to the insert branch.
        POIObject savedP = null;
        switch(category){
        case 1: savedP = queryFavoriteByUniqueness(context, poi); break;
        case 3: //不看唯一性，按常去地址位置来找
            savedP = queryOftenAddressByTrench(context, poi.getOftenAddressTrench(), false); 
            break;
        case 4: savedP = queryHistoryByUniqueness(context, poi); break;
        default: break;}
        
        if(savedP != null){
            
            // Decides whose state wins. The local row wins when it changed after the sync began
            // and before now; example: start 1000, local updatetime 1500, now 2000 takes this
            // branch, while updatetime 900 lets the server data overwrite it.
            if(savedP.getUpdateTime() > SynchroCenter.getInstance().getSynchroStartTime()
                    //本地数据在同步开始之后被修改过
                    && savedP.getUpdateTime() < System.currentTimeMillis()
                    ){
                if ("modify".equals(savedP.getSynchroState())
                        || "add".equals(savedP.getSynchroState())) {
                    // The server result carries no server id, so the local row is set back to
                    // "add" and keeps its own fields.
                    if(StringUtil.isNull(poi.getServerId())){//1、服务端没有serverId，更新成新增的状态。
                        try {
                            ContentValues values = new ContentValues();
                            values.put("synchrostate",
                                    "add");
                            context.getContentResolver().update(
                                    Favorite.CONTENT_URI, values,
                                    "_id = " + savedP.getFavID(),
                                    null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        try{
                            // A category 3 row that is not available locally takes the server's
                            // fields and id but is marked delete and keeps the local updatetime,
                            // so the row stays in the local-change window.
                            if (category == 3 && !savedP.isAvailable()) {
                                try {
                                    ContentValues values = new ContentValues();
                                    //顺带把服务端的数据也保存了。
                                    convertUniquenessData(values, poi);
                                    convertGeneralData(values, poi);
                                    //数据用不上，准备往服务端删除。
                                    values.put("synchrostate",
                                            "delete");
                                    values.put("serverid", poi.getServerId());
                                    values.put("updatetime", ""
                                            + savedP.getUpdateTime());
                                    context.getContentResolver().update(Favorite.CONTENT_URI,
                                            values, "_id = " + savedP.getFavID(),
                                            null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                //状态更新成修改，并保存serverId。
                                ContentValues values = new ContentValues();
                                // Otherwise only the state becomes modify and the server id is
                                // recorded; local fields are kept.
                                values.put("synchrostate", "modify");
                                values.put("serverid", poi.getServerId());
                                context.getContentResolver().update(
                                        Favorite.CONTENT_URI, values,
                                        "_id = " + savedP.getFavID(),
                                        null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if ("delete".equals(savedP.getSynchroState())) {
                    // 本地已删除的数据
                    if (StringUtil.isNull(poi.getServerId())) {
                        // 1、删除本地
                        try {
                            // A locally deleted row that the server does not know is dropped:
                            // slots are emptied via erasureOftenAddressForSynchro, other rows are
                            // removed by _id.
                            if (category == 3) {
                                erasureOftenAddressForSynchro(context, poi);// 不删除记录，只清空常去地址
                            } else {
                                context.getContentResolver().delete(
                                        Favorite.CONTENT_URI,
                                        "_id = " + savedP.getFavID(),
                                        null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 2、服务端有serverId，只更新本地serverId。
                        try {
                            // The server knows the row, so only its server id is stored and the
                            // delete mark stays.
                            ContentValues values = new ContentValues();
                            values.put("serverid", poi.getServerId());
                            context.getContentResolver().update(
                                    Favorite.CONTENT_URI, values,
                                    "_id = " + savedP.getFavID(),
                                    null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{//同步开始后本地数据没有被修改，直接更新成服务端的状态。
                try {
                    // A server state of "none" means the item is gone: slots are emptied and kept,
                    // other rows are deleted.
                    if("none".equals(poi.getSynchroState())){
                        if(category == 3){
                            erasureOftenAddressForSynchro(context, poi);// 不删除记录，只清空常去地址
                        }else{
                            context.getContentResolver().delete(Favorite.CONTENT_URI, "_id"
                                    + " = " + savedP.getFavID(), null);
                        }
                    }else{
                        // Otherwise the local row is overwritten with the server's fields, state,
                        // server id and updatetime; updatetime is stored as its decimal string.
                        ContentValues values = new ContentValues();
                        //顺带把服务端的数据也保存了。
                        convertUniquenessData(values, poi);
                        convertGeneralData(values, poi);
                        values.put("synchrostate"
                                , poi.getSynchroState());
                        values.put("serverid", poi.getServerId());
                        values.put("updatetime", ""+poi.getUpdateTime());
                        context.getContentResolver().update(Favorite.CONTENT_URI
                                , values, "_id = " + savedP.getFavID(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } 
            }
        }else{
            // No local row: data that came from the server is inserted as a new row under the
            // given category with the server's state.
            if(poi.isServerToClient()){//服务端传来的数据本地没有，保存在本地是新数据
                try {
                    ContentValues values = new ContentValues();
                    //顺带把服务端的数据也保存了。
                    convertUniquenessData(values, poi);
                    convertGeneralData(values, poi);
                    values.put("synchrostate"
                            , poi.getSynchroState());
                    values.put("serverid", poi.getServerId());
                    values.put("updatetime", ""+poi.getUpdateTime());
                    values.put("poiflag", category);
                    context.getContentResolver().insert(Favorite.CONTENT_URI, values);
                } catch (Exception e) {e.printStackTrace();}
            }else{
                // A local-origin result with no local row left is inserted only when it has a
                // server id, marked delete so that id is kept for a later delete. Without a server
                // id nothing is written.
                if(!StringUtil.isNull(poi.getServerId())){
                    try {
                        ContentValues values = new ContentValues();
                        //顺带把服务端的数据也保存了。
                        convertUniquenessData(values, poi);
                        convertGeneralData(values, poi);
                        values.put("synchrostate"
                                , "delete");
                        values.put("serverid"
                                , poi.getServerId());
                        values.put("updatetime", ""+poi.getUpdateTime());
                        values.put("poiflag", category);
                        context.getContentResolver().insert(Favorite.CONTENT_URI, values);
                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        }
    }
    
    /**
     * 根据常走地址位置查询
     * @param key 常走地址位置
     */
    public static POIObject queryOftenAddressByTrench(final Context context, final int key
            , final boolean isAvailable) {
        // First row of the slot or null. With isAvailable false, unavailable and delete-marked
        // rows are returned too, which the slot writers rely on to find the row to overwrite.
        POIObject p = null;
        Vector<POIObject> list = queryOftenAddressesByTrench(context, key, isAvailable);
        if(list.size() > 0){//只取一个
            p = list.get(0);
        }
        return p;
    }
    
    public static Vector<POIObject> queryOftenAddressesByTrench(final Context context, final int key
            , final boolean isAvailable) {
        // Same pairing as the category queries: isAvailable true also hides rows marked delete.
        return queryOftenAddressesByTrench(context, key, isAvailable, !isAvailable);
    }
    
    public static Vector<POIObject> queryOftenAddressesByTrench(final Context context, final int key
            , final boolean isAvailable , final boolean include) {
        // Same loop and filters as queryDatasByCategory, but restricted to poiflag 3 and one slot,
        // with no sort order.
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        Vector<POIObject> list = new Vector<POIObject>();
        StringBuilder where = new StringBuilder();
        where.append("poiflag").append(" = ").append(3);
        where.append(" AND ").append("state").append(" = ").append(key);
        if(!include){
            where.append(" AND ").append("synchrostate")
            .append(" != '").append("delete").append("'");
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Favorite.CONTENT_URI, Favorite.project,
                    where.toString(), null, null);
               if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        POIObject poi = new POIObject();
                        data2POIObject(poi, cursor);
                        if(!isAvailable || poi.isAvailable()){
                            list.add(poi);
                        }
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
    
    /**
     * 按名称查询常走地址或其他分类的数据
     * @param key 分类，常走地址按自定义名称查询，其他按POI名称查询
     * @param num 决定读取哪些号码和日期列
     */
    public static POIObject getOffenAddress(final Context context, final String name,
            final int key, final int num) {
        // Finds a row of category key by name: for 3 it matches oftenaddressname, otherwise
        // poiname; the name is bound as a selection argument, and String.valueOf turns a null name
        // into the text "null".
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        String where = "poiflag = " + key;
        if (key == 3) {
            where += " AND oftenaddressname = ?";
        } else {
            where += " AND poiname = ?";
        }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        Favorite.CONTENT_URI, Favorite.project, where,
                        new String[] { String.valueOf(name) }, null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return null;
                } else {
                    // With several matches the last row in cursor order is used.
                    cursor.moveToLast(); // TODO 此处暂不处理返回多条的情况
                    POIObject offenAddress = new POIObject();
                    // Columns are read by position, so this relies on the order of
                    // Favorite.project, unlike data2POIObject, which looks columns up by name.
                    int cLat = Utils.getLocationNumForSearch(cursor.getString(1));
                    int cLon = Utils.getLocationNumForSearch(cursor.getString(2));
                    // A coordinate decoded as -1 makes the whole row count as not found.
                    if(cLat == -1 || cLon == -1){
                        return null;
                    }
                    int naviLat = -1;
                    int naviLon = -1;
                    // Navigation coordinates are read only when the projection has more than 22
                    // columns; otherwise they stay -1.
                    if(cursor.getColumnCount() > 22){
                        naviLat =  Utils.getLocationNumForSearch(cursor.getString(21));
                        naviLon =  Utils.getLocationNumForSearch(cursor.getString(22));
                    }
                    String poiName = cursor.getString(3);
                    String address = cursor.getString(4);
                    String phone = cursor.getString(5);
                    String detail = cursor.getString(6);
                    String city = cursor.getString(7);
                    String link = cursor.getString(8);
                    String poiType = cursor.getString(9);
                    offenAddress.setFavID(cursor.getInt(0));
                    offenAddress.setLat(cLat);
                    offenAddress.setLon(cLon);
                    offenAddress.setNaviLat(naviLat);
                    offenAddress.setNaviLon(naviLon);
                    offenAddress.setName(poiName);
                    offenAddress.setAddress(address);
                    offenAddress.setPhone(phone);
                    offenAddress.setDetail(detail);
                    offenAddress.setRegionName(city);
                    offenAddress.setLink(link);
                    offenAddress.setTypeName(poiType);
                    // num picks the columns: 1 reads the number from column 13 and the date from
                    // 14, 2 reads 12 and 15, any other value leaves number unset and reads the
                    // date from 17.
                    if (num == 1) {
                        offenAddress.number = cursor.getString(13);
                    } else if (num == 2) {
                        offenAddress.number = cursor.getString(12);
                    }
                    if (num == 1) {
                        offenAddress.date = cursor.getLong(14);
                    } else if (num == 2) {
                        offenAddress.date = cursor.getLong(15);
                    } else {
                        offenAddress.date = cursor.getLong(17);
                    }
                    offenAddress.oftenAddressTrench = cursor.getInt(16);
                    // The custom name is copied only for category 3 rows.
                    if(key == 3){
                        String offAddressName = cursor.getString(18);
                        offenAddress.setCustomName(offAddressName);
                    }
                    offenAddress.setNid(cursor.getString(19));
                    return offenAddress;
                }
            } catch (Exception e) {
                // Any error is printed and falls through to return null.
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return null;
    }
    
    public static boolean getSaveShortNaviName(final Context context, final POIObject poi) {
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // True when some poiflag 5 row has a poiname equal to poi's name. An empty name returns
        // false without a query, and a null poi throws inside the try and also gives false.
        String where = "poiflag = 5";
            where += " AND poiname = ?";
            Cursor cursor = null;
            try {
                if(StringUtil.isNull(poi.getName())){
                    return false;
                }
                cursor = context.getContentResolver().query(
                        Favorite.CONTENT_URI, Favorite.project, where,
                        new String[] { String.valueOf(poi.getName()) }, null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return false;
                } else {
                    cursor.moveToFirst();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
    }

    public static int updateShortCutData(final Context context, final POIObject poi, final int num) {
        if(Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            Log.i(LogTag.USER_CENTER," -->> ");
        }
        // Rewrites the location and text columns of every poiflag 5 row whose poiname equals poi's
        // name; poiname itself is rewritten with the formatted name.
        String where = "poiflag = 5";
        where += " AND poiname = ?";
        try {
            String lat = Utils.getEncryptNumForSearch(poi.getLat());
            String lon = Utils.getEncryptNumForSearch(poi.getLon());
            String naviLat = Utils.getEncryptNumForSearch(poi.getNaviLat());
            String naviLon = Utils.getEncryptNumForSearch(poi.getNaviLon());
            String address = Utils
                    .formatStr(poi.getAddress());
            String phone = Utils.formatStr(poi
                    .getPhone());
            String detail = Utils.formatStr(poi
                    .getDetail());
            String city = Utils.formatStr(poi
                    .getRegionName());
            String link = Utils.formatStr(poi
                    .getLink());
            String pType = Utils.formatStr(poi
                    .getTypeName());
            String pName = Utils.formatStr(poi
                    .getName());
            ContentValues values = new ContentValues();
            values.put("latitude", lat);
            values.put("longitude", lon);
            values.put("navilatitude", naviLat);
            values.put("navilonitude", naviLon);
            values.put("poiname", pName);
            values.put("poiaddress", address);
            values.put("poiphone", phone);
            values.put("poidetail", detail);
            values.put("poicity", city);
            values.put("poilink", link);
            values.put("poitype", pType);
            // num 1 stores the number in touser, 2 in fromuser; any other value writes neither
            // column.
            if (num == 1) {
                values.put("touser", poi.number);
            } else if (num == 2) {
                values.put("fromuser", poi.number);
            }
            values.put("nid", poi.getNid());
            // The count of updated rows is not checked, so 0 is returned even when no row matched.
            context.getContentResolver().update(Favorite.CONTENT_URI, values,
                    where, new String[] { String.valueOf(poi.getName()) });
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        return 0;
    }
    
    public static void userChange(final Context context){
        // With no selection every row in the table, in every category, is reset to "add" and loses
        // its server id.
        try {
            ContentValues cont = new ContentValues();
            cont.put("synchrostate", "add");
            cont.put("serverid", "");
            context.getContentResolver().update(Favorite.CONTENT_URI,
                    cont, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fills the non-identity columns. Navigation coordinates go through
     * Utils.getEncryptNumForSearch and text through Utils.formatStr, and the custom name is stored
     * raw; callers pair it with convertUniquenessData to get a full row.
     */
    public static void convertGeneralData(final ContentValues cont , final POIObject poi){
        cont.put("navilatitude",
                Utils.getEncryptNumForSearch(poi.getNaviLat()));
        cont.put("navilonitude",
                Utils.getEncryptNumForSearch(poi.getNaviLon()));
        cont.put("poiaddress",
                Utils
                        .formatStr(poi.getAddress()));
        cont.put("poiphone",
                Utils
                        .formatStr(poi.getPhone()));
        cont.put("poidetail",
                Utils
                        .formatStr(poi.getDetail()));
        cont.put("poicity",
                Utils
                        .formatStr(poi.getRegionName()));
        cont.put("poilink",
                Utils
                        .formatStr(poi.getLink()));
        cont.put("poitype",
                Utils
                        .formatStr(poi.getTypeName()));
        cont.put("oftenaddressname",
                poi.getCustomName());
        // Stored as 1 or 0; data2POIObject reads it back with isStation == 1.
        int isStation = 0;
        if(poi.isStation()){
            isStation = 1;
        }
        cont.put("isstation", isStation);
       
    }
    
    /**
     * Fills the columns that identify a row: encoded latitude and longitude, name and nid. Name
     * and nid are stored unformatted.
     */
    public static void convertUniquenessData(final ContentValues cont , final POIObject poi){
        cont.put("latitude",
                Utils.getEncryptNumForSearch(poi.getLat()));
        cont.put("longitude",
                Utils.getEncryptNumForSearch(poi.getLon()));
        cont.put("poiname", poi.getName());
        cont.put("nid", poi.getNid());
    }
    
    /**
     * Fills poi from the current cursor row, looking each column up by name, so it expects a
     * cursor already positioned on a row.
     */
    public static void data2POIObject(final POIObject poi , final Cursor cursor){
        int cLat;
        int cLon;
        int naviLat = -1;
        int naviLon = -1;
        // Navigation coordinates are read only when the projection has more than 22 columns;
        // otherwise they stay -1.
        if(cursor.getColumnCount() > 22){
            naviLat =  Utils.getLocationNumForSearch(cursor.getString(cursor.getColumnIndex("navilatitude")));
            naviLon =  Utils.getLocationNumForSearch(cursor.getString(cursor.getColumnIndex("navilonitude")));
        }
        int favId;
        String serverId = "";
        String synchroState = "";
        long updatetime;
        // Sync fields exist only when the projection has more than 24 columns; otherwise state and
        // server id stay empty strings.
        if(cursor.getColumnCount() > 24){
            synchroState = cursor.getString(cursor.getColumnIndex("synchrostate"));
            serverId = cursor.getString(cursor.getColumnIndex("serverid"));
        }
        String nid = cursor.getString(cursor.getColumnIndex("nid"));
        String poiname = cursor.getString(cursor.getColumnIndex("poiname"));
        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
        cLat = Utils.getLocationNumForSearch(latitude);
        String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
        cLon = Utils.getLocationNumForSearch(longitude);
        
        String poiaddress = cursor.getString(cursor.getColumnIndex("poiaddress"));
        String poiphone = cursor.getString(cursor.getColumnIndex("poiphone"));
        String poicity = cursor.getString(cursor.getColumnIndex("poicity"));
        String poidetail = cursor.getString(cursor.getColumnIndex("poidetail"));
        String poitype = cursor.getString(cursor.getColumnIndex("poitype"));
        String oftenaddressname = cursor.getString(cursor.getColumnIndex("oftenaddressname"));
        String poilink = cursor.getString(cursor.getColumnIndex("poilink"));
        int isStation = cursor.getInt(cursor.getColumnIndex("isstation"));
        int oftenaddresstrench = cursor.getInt(cursor.getColumnIndex("state"));
        favId = cursor.getInt(cursor.getColumnIndex("_id"));
        updatetime = cursor.getLong(cursor.getColumnIndex("updatetime"));
        int category = cursor.getInt(cursor.getColumnIndex("poiflag"));
        
        // Every field, including category from poiflag, is overwritten, so a reused POIObject
        // holds nothing from before.
        poi.setNid(nid);
        poi.setName(poiname);
        poi.setLat(cLat);
        poi.setLon(cLon);
        poi.setNaviLat(naviLat);
        poi.setNaviLon(naviLon);
        poi.setAddress(poiaddress);
        poi.setPhone(poiphone);
        poi.setDetail(poidetail);
        poi.setRegionName(poicity);
        poi.setLink(poilink);
        poi.setTypeName(poitype);
        poi.setCustomName(oftenaddressname);
        poi.setStation(isStation == 1);
        poi.setFavID(favId);
        poi.setOftenAddressTrench(oftenaddresstrench);
        poi.setSynchroState(synchroState);
        poi.setServerId(serverId);
        poi.setUpdateTime(updatetime);
        poi.setCategory(category);
    }
    
    public static String[] toStrings(final ArrayList<String> strList){
        // Copies the list into an array of the same order and size; an empty list gives an empty
        // array.
        String[] strs = new String[strList.size()];
        for(int i = 0 ; i < strList.size() ; i ++){
            strs[i] = strList.get(i);
        }
        return strs;
    }
    
}
