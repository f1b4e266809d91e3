/*
 * Wraps ContentResolver calls to the ad provider so callers pass AdvertiseBean objects rather than
 * URIs and ContentValues. Writes flatten a bean into ContentValues with one of two mappers: one
 * for the full ad table and one for the smaller statistic table. Reads walk a cursor and fill a
 * new bean per row with the matching reverse mapper. Single-row updates and deletes build a URI
 * whose last segment is the bean's id, which the provider compares with the adid column.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.List;

public class AdDataProviderUtil {
    
     /**
      * 
      * @Description : 插入一条数据
      */
     public static boolean insert(Context context, AdvertiseBean bean) {
         ContentValues values = new ContentValues();
         parseAdvertiseBean2Cursor(bean, values);
         // Goes through the application context's resolver; a true result only means the provider
         // returned a URI, and it returns null when SQLite's insert fails.
         Uri uri = context.getApplicationContext().getContentResolver().insert(AdDataProviderConfigs.CONTENT_URI, values);
         if(uri != null) {
             return true;
         }
         return false;
     }
     
     /**
      * 
      * @Description : 删除所有的数据
      */
     public static int deleteAll(Context context) {
         // Uses the collection URI with a null selection, so every ad row is deleted while the
         // statistic table is untouched; the deleted count is returned.
         int returnint = context.getContentResolver().delete(AdDataProviderConfigs.CONTENT_URI, null, null);
         return returnint;
     }

     /**
      * 
      * @Description :更新数据
      */
     public static int update(Context context, AdvertiseBean bean) {
         int returnvalue = 0;
         if (context == null) return 0;
         // The id becomes one path segment: id 42 gives .../navi_advertise/42, and the provider
         // updates ad rows whose adid is 42. Only a digits-only segment matches the provider's /#
         // pattern; any other makes it throw.
         String id = String.valueOf(bean.getId());
         Uri uri = getURI(id);
         if (uri == null) return 0;
    
         ContentValues values = new ContentValues();
         parseAdvertiseBean2Cursor(bean, values);
         // Selection stays null because the provider builds its own where clause from the URI.
         returnvalue = context.getContentResolver().update(uri, values, 
                       null, null);
         return returnvalue;
     }
    
     /**
      * 
      * @Description : 获取所有的数据
      */
     public static List<AdvertiseBean> getAll(Context context)
     {
         // Null is returned for a null context, a null cursor, an empty table or any exception
         // before a row is read.
         if (context == null) return null;
         List<AdvertiseBean> list = null;
         Cursor c = null;
         try
         {
             // A null projection returns every column, which parseData2AdBean needs because it
             // looks up each column by name. Rows sort by adid descending, so adid 3 and 7 come
             // back as 7 then 3.
             c = context.getContentResolver().query(AdDataProviderConfigs.CONTENT_URI, null, null, null, AdDataProviderConfigs.AdData.AD_ID+" DESC");
    
             if(c != null && c.getCount() > 0)
             {
                 list = new ArrayList<AdvertiseBean>(c.getCount());
                 // The count was checked above, so moveToFirst lands on a row and the do-while
                 // reads it before advancing.
                 c.moveToFirst();
                 do {
                     AdvertiseBean bean = new AdvertiseBean();
                     parseData2AdBean(c, bean);
                     list.add(bean);
                 }while (c.moveToNext());
             }
         }
         catch (Exception e)
         {
             // An exception thrown inside the loop is only logged, and the beans built before it
             // are still returned.
             if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)){
                 Log.e(LogTag.NEW_ADVERTISE, " -->> ,  e= " + e.getMessage());
             }
         }
         finally
         {
             if (c != null)
             {
                 // Closing in finally releases the cursor on every path, including after an
                 // exception.
                 c.close();
             }
         }
         return list;
     }
     
     /**
      * Puts nine columns and leaves _ID unset; the bean's file name is stored in the admd5 column.
      * The method always returns true.
      */
     private static boolean parseAdvertiseBean2Cursor(AdvertiseBean bean, ContentValues values) {
         values.put(AdDataProviderConfigs.AdData.AD_MD5, bean.getAdverFileName());
         values.put(AdDataProviderConfigs.AdData.AD_TYPE, bean.getAdverType());
         values.put(AdDataProviderConfigs.AdData.AD_URL, bean.getAdverFile1Url());
         values.put(AdDataProviderConfigs.AdData.AD_JUMP_LINK, bean.getJumpLink());
         values.put(AdDataProviderConfigs.AdData.AD_SHOW_START_TIME, bean.getStartTime());
         values.put(AdDataProviderConfigs.AdData.AD_SHOW_END_TIME, bean.getEndTime());
         values.put(AdDataProviderConfigs.AdData.AD_ID, bean.getId());
         values.put(AdDataProviderConfigs.AdData.AD_CLICK_TIMES, bean.getAdClickTimes());
         values.put(AdDataProviderConfigs.AdData.AD_SHOW_TIMES, bean.getAdShowTimes());
         return true;
     }
     
     /**
      * getColumnIndex gives -1 for a column the cursor lacks, so the cursor must carry all nine ad
      * columns, as one queried with a null projection does. The method always returns true.
      */
     public static boolean parseData2AdBean(Cursor c, AdvertiseBean bean) {
         bean.setAdverFileName(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_MD5)));
         bean.setStartTime(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_SHOW_START_TIME)));
         bean.setEndTime(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_SHOW_END_TIME)));
         bean.setJumpLink(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_JUMP_LINK)));
         bean.setAdShowTimes(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_SHOW_TIMES)));
         bean.setAdClickTimes(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_CLICK_TIMES)));
         bean.setId(c.getInt(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_ID)));
         bean.setAdverFile1Url(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_URL)));
         bean.setAdverType(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_TYPE)));
         return true;
     }
     
    /**
     * A null id gives the collection URI; otherwise the id is appended as one path segment. Any
     * exception leaves the result null, and callers then return 0.
     */
    private static Uri getURI(String id) {
        Uri uri2 = null;
        if(id == null) {
            uri2 = AdDataProviderConfigs.CONTENT_URI;     
        }
        else {
            try {
                uri2 = Uri.withAppendedPath(AdDataProviderConfigs.CONTENT_URI, id);
            } catch (Exception e) {
                e.printStackTrace();
                uri2 = null;
            }
        }
        return uri2;
    }
    
    /**
     * 
     * @Description : 插入一条统计数据
     */
    public static boolean insertStatistic(Context context, AdvertiseBean bean) {
        ContentValues values = new ContentValues();
        parseAdvertiseStatistic2Cursor(bean, values);
        // The row goes into the statistic table; as with insert, true only means the provider
        // returned a URI.
        Uri uri = context.getApplicationContext().getContentResolver().insert(AdDataProviderConfigs.STATISTIC_CONTENT_URI, values);
        if(uri != null) {
            return true;
        }
        return false;
    }
    
    /**
     * 
     * @Description : 获取所有的统计数据
     */
    public static List<AdvertiseBean> getAllAdStatistic(Context context)
    {
        if (context == null) return null;
        List<AdvertiseBean> list = null;
        Cursor c = null;
        try
        {
            // Rows sort by adid ascending, and null is returned in the same cases as getAll.
            c = context.getContentResolver().query(AdDataProviderConfigs.STATISTIC_CONTENT_URI, null, null, null, AdDataProviderConfigs.AdData.AD_ID);

            if(c != null && c.getCount() > 0)
            {
                list = new ArrayList<AdvertiseBean>(c.getCount());
                c.moveToFirst();
                do {
                    AdvertiseBean bean = new AdvertiseBean();
                    // Only the five statistic columns are read, so the bean's other fields keep
                    // whatever a new AdvertiseBean starts with.
                    parseData2AdStatistic(c, bean);
                    list.add(bean);
                }while (c.moveToNext());
            }
        }
        catch (Exception e)
        {
            if(Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)){
                Log.e(LogTag.NEW_ADVERTISE, " -->> ,  e= " + e.getMessage());
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return list;
    }
    
    /**
     * 
     * @Description : 删除数据
     */
    public static int deleteStatistic(Context context, AdvertiseBean bean) {
        int returnvalue = 0;
        if (context == null) return 0;
        String id = String.valueOf(bean.getId());
        // For id 42 the URI is .../navi_advertise_statistic/42, which the provider turns into a
        // delete of statistic rows whose adid is 42.
        Uri uri = getURI2Statistic(id);
        if (uri == null) return 0;
        returnvalue = context.getContentResolver().delete(uri, null, null);
        return returnvalue;
    }
    
    /**
     * 
     * @Description :更新数据
     */
    public static int updateStatistic(Context context, AdvertiseBean bean) {
        int returnvalue = 0;
        if (context == null) return 0;
        String id = String.valueOf(bean.getId());
        Uri uri = getURI2Statistic(id);
        if (uri == null) return 0;
   
        ContentValues values = new ContentValues();
        // The provider applies these five columns to the statistic rows whose adid matches the URI
        // segment.
        parseAdvertiseStatistic2Cursor(bean, values);
        returnvalue = context.getContentResolver().update(uri, values, 
                      null, null);
        return returnvalue;
    }

    /**
     * Same rules as getURI, but rooted at STATISTIC_CONTENT_URI.
     */
    private static Uri getURI2Statistic(String id) {
        Uri uri2 = null;
        if(id == null) {
            uri2 = AdDataProviderConfigs.STATISTIC_CONTENT_URI;     
        }
        else {
            try {
                uri2 = Uri.withAppendedPath(AdDataProviderConfigs.STATISTIC_CONTENT_URI, id);
            } catch (Exception e) {
                e.printStackTrace();
                uri2 = null;
            }
        }
        return uri2;
    }
    
    /**
     * Writes only columns that exist in the statistic table, so the ad-only fields of the bean are
     * not stored. The method always returns true.
     */
    private static boolean parseAdvertiseStatistic2Cursor(AdvertiseBean bean, ContentValues values) {
        values.put(AdDataProviderConfigs.AdData.AD_TYPE, bean.getAdverType());
        values.put(AdDataProviderConfigs.AdData.AD_URL, bean.getAdverFile1Url());
        values.put(AdDataProviderConfigs.AdData.AD_ID, bean.getId());
        values.put(AdDataProviderConfigs.AdData.AD_CLICK_TIMES, bean.getAdClickTimes());
        values.put(AdDataProviderConfigs.AdData.AD_SHOW_TIMES, bean.getAdShowTimes());
        return true;
    }
    
    /**
     * Reverse of parseAdvertiseStatistic2Cursor; the cursor must carry these five columns, since a
     * missing one gives index -1.
     */
    public static boolean parseData2AdStatistic(Cursor c, AdvertiseBean bean) {
        bean.setAdShowTimes(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_SHOW_TIMES)));
        bean.setAdClickTimes(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_CLICK_TIMES)));
        bean.setId(c.getInt(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_ID)));
        bean.setAdverFile1Url(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_URL)));
        bean.setAdverType(c.getString(c.getColumnIndex(AdDataProviderConfigs.AdData.AD_TYPE)));
        return true;
    }
}
