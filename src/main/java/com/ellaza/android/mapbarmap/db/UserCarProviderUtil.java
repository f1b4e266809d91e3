/*
 * Converts between UserCarBean objects and rows of the user-car content provider, reached through
 * the application context's ContentResolver. toValues and fromCursor are the two mapping halves:
 * insert and update use the first, and the shared query routine uses the second. Every read path
 * goes through query, which returns null rather than an empty list when nothing is read. update
 * and delete name their row by appending a plate string to CONTENT_URI.
 */
package com.ellaza.android.mapbarmap.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆：UserCarBean 与 UserCarProvider 之间的读写
 */
public class UserCarProviderUtil {

	/**
	 * Static helpers only; the private constructor blocks instances.
	 */
	private UserCarProviderUtil() {
	}

	/**
	 * 添加一辆车
	 */
	public static boolean insert(Context context, UserCarBean bean) {
		ContentValues values = toValues(bean);
		// 添加时的车牌号作为主键，同一辆车不能添加两次
		values.put(UserCarProviderConfigs.UserCar._ID, bean.getCarOriginal());
		// The result is true only when the resolver hands back a row Uri; a null Uri counts as
		// failure.
		Uri uri = context.getApplicationContext().getContentResolver()
				.insert(UserCarProviderConfigs.CONTENT_URI, values);
		return uri != null;
	}

	/**
	 * 按添加时的车牌号修改一辆车
	 * @return 修改的行数
	 */
	public static int update(Context context, UserCarBean bean) {
		// Without an original plate there is no row path to build, so nothing is sent and 0 is
		// returned.
		if (TextUtils.isEmpty(bean.getCarOriginal())) {
			return 0;
		}
		// The target row is named by the original plate in the URI path. The values written still
		// carry both plate columns taken from the bean.
		Uri uri = Uri.withAppendedPath(UserCarProviderConfigs.CONTENT_URI, bean.getCarOriginal());
		return context.getApplicationContext().getContentResolver().update(uri, toValues(bean), null, null);
	}

	/**
	 * 按车牌号删除一辆车
	 * @return 删除的行数
	 */
	public static int delete(Context context, UserCarBean bean) {
		// An empty current plate sends no delete and returns 0. This path uses the current plate,
		// while update uses the original one.
		if (TextUtils.isEmpty(bean.getCarPlateNum())) {
			return 0;
		}
		Uri uri = Uri.withAppendedPath(UserCarProviderConfigs.CONTENT_URI, bean.getCarPlateNum());
		return context.getApplicationContext().getContentResolver().delete(uri, null, null);
	}

	/**
	 * 全部车辆（按添加顺序），没有车辆时为空列表
	 */
	public static List<UserCarBean> getAll(Context context) {
		// query returns null both for no rows and for a failed read, and both cases become an
		// empty list here.
		List<UserCarBean> list = query(context, null, null);
		return list != null ? list : new ArrayList<UserCarBean>();
	}

	/**
	 * 满足条件的车辆，没有时为 null
	 */
	public static List<UserCarBean> getDataBySelection(Context context, String selection) {
		return query(context, selection, null);
	}

	/**
	 * 是否设置了常用车辆
	 */
	public static boolean isCommonCarSet() {
		// True when at least one row has COMMON_CAR equal to 1. It uses the global context, not
		// one from a caller, and a failed read also gives false because query then returns null.
		return query(GlobalUtil.getContext(), UserCarProviderConfigs.UserCar.COMMON_CAR + "=?",
				new String[] { "1" }) != null;
	}

	private static List<UserCarBean> query(Context context, String selection, String[] selectionArgs) {
		List<UserCarBean> list = null;
		Cursor c = null;
		try {
			// A null projection fetches every column, which fromCursor needs because it looks each
			// column up by name.
			c = context.getApplicationContext().getContentResolver().query(UserCarProviderConfigs.CONTENT_URI,
					null, selection, selectionArgs, UserCarProviderConfigs.UserCar.DEFAULT_SORT_ORDER);
			// An empty cursor fails moveToFirst and leaves list null.
			if (c != null && c.moveToFirst()) {
				list = new ArrayList<UserCarBean>(c.getCount());
				do {
					list.add(fromCursor(c));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so callers cannot tell a failed read from an
			// empty table.
			if (Log.isLoggable(LogTag.DATA, Log.WARN)) {
				Log.e(LogTag.DATA, " -->> 读取车辆失败, e = " + e.getMessage());
			}
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private static ContentValues toValues(UserCarBean bean) {
		ContentValues values = new ContentValues();
		values.put(UserCarProviderConfigs.UserCar.CAR_PLATE_NUM, bean.getCarPlateNum());
		values.put(UserCarProviderConfigs.UserCar.CAR_ORIGINAL, bean.getCarOriginal());
		// The flag is stored as 1 or 0; fromCursor treats only 1 as true.
		values.put(UserCarProviderConfigs.UserCar.COMMON_CAR, bean.isCommonlyCar() ? 1 : 0);
		// 车型和动力类型为空时使用数据库的默认值
		if (!TextUtils.isEmpty(bean.getCarType())) {
			// Leaving the key out, rather than putting null, gives the column default on insert
			// and keeps the stored value on update.
			values.put(UserCarProviderConfigs.UserCar.CAR_TYPE, bean.getCarType());
		}
		if (!TextUtils.isEmpty(bean.getCarDynamicType())) {
			values.put(UserCarProviderConfigs.UserCar.CAR_DYNAMIC_TYPE, bean.getCarDynamicType());
		}
		return values;
	}

	private static UserCarBean fromCursor(Cursor c) {
		UserCarBean bean = new UserCarBean();
		bean.setCarPlateNum(c.getString(c.getColumnIndex(UserCarProviderConfigs.UserCar.CAR_PLATE_NUM)));
		bean.setCarOriginal(c.getString(c.getColumnIndex(UserCarProviderConfigs.UserCar.CAR_ORIGINAL)));
		// Any stored value other than 1, including 0 or null read as 0, maps to not common.
		bean.setCommonlyCar(c.getInt(c.getColumnIndex(UserCarProviderConfigs.UserCar.COMMON_CAR)) == 1);
		bean.setCarType(c.getString(c.getColumnIndex(UserCarProviderConfigs.UserCar.CAR_TYPE)));
		bean.setCarDynamicType(c.getString(c.getColumnIndex(UserCarProviderConfigs.UserCar.CAR_DYNAMIC_TYPE)));
		return bean;
	}
}
