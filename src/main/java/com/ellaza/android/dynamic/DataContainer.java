/*
 * Keeps per-page state in static hashtables, keyed by an int store id, so that result lists, back
 * offsets, images, byte blocks and tab indexes outlive a page switch for the whole process. Almost
 * every setter follows one pattern: if an MStoreInfo already exists for the id it is updated in
 * place, otherwise a new one is made with a null result list and a back offset of -1 (0 in
 * setDestroyOffset) and then filled. Getters return null, -1 or 0 when the id is missing, and
 * create nothing. Cleanup is split in two. destroy removes entries unless they are flagged
 * recycle-on-destroy, and those are left for exit to recycle and remove. addActivityId records
 * which store belongs to which activity, so that clearActivityId can destroy them all at once.
 */
package com.ellaza.android.dynamic;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 ***************************************************************************
 * 记住activity页面数据创建、填充、关闭过程，保证页面跳转的过程中数据不会丢失
 ***************************************************************************
 */
public class DataContainer
{
	/**
	 * Maps each store id to its MStoreInfo; every read and write below goes through this table.
	 */
	private static Hashtable<Integer, MStoreInfo> storeInfos = new Hashtable<Integer, MStoreInfo>();// activity存储的id索引
	/**
	 * Maps activity id to store id; read only by clearActivityId.
	 */
	private static Hashtable<Integer, Integer> activityStoreIds = new Hashtable<Integer, Integer>();// activity对应的存储id
	private static Hashtable<Integer, Integer> tabIndexes = new Hashtable<Integer, Integer>();// 主要是记录tabactivity选择索引号

	/**
	 ***************************************************************************
	 * 数据列表结果集存储，在进入详细信息后退回到列表显示时使用，带偏移
	 * @param _storeId 存储id
	 * @param _resultList 检索结果列表
	 * @param _backOffset 回滚偏移地址
	 ***************************************************************************
	 */
	public static void add(int _storeId, Vector<ArrayList<Object>> _resultList, int _backOffset)
	{
		// An existing entry keeps its other data; only the list and offset are replaced through
		// the chained setters.
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			storeInfos.get(_storeId).setResultList(_resultList).setBackOffset(_backOffset);
		}
		else
		{
			MStoreInfo m = new MStoreInfo(_resultList, _backOffset);
			storeInfos.put(_storeId, m);
		}
	}

	/**
	 ***************************************************************************
	 * 详细列表结果集存储，在进入详细信息后退回到列表显示时使用
	 * @param _storeId 存储id
	 * @param _resultDetail 存储结果集信息
	 ***************************************************************************
	 */
	public static void add(int _storeId, ArrayList<Object> _resultDetail)
	{
		if (storeInfos.containsKey(_storeId))
		{
			storeInfos.get(_storeId).add(_resultDetail);
		}
		else
		{
			// A detail added before any list gets a null list and back offset -1, so getBackOffset
			// reports -1 for this store.
			MStoreInfo m = new MStoreInfo(null, -1);
			m.add(_resultDetail);
			storeInfos.put(_storeId, m);
		}
	}

	/**
	 ***************************************************************************
	 * 退出此activity后，将此activity存入的一些信息删除
	 * @param _storeId 存储id
	 ***************************************************************************
	 */
	public static void destroy(int _storeId)
	{
		// The tab index is dropped even when no store info exists for the id.
		if (tabIndexes.containsKey(_storeId))
		{
			tabIndexes.remove(_storeId);
		}
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			MStoreInfo m = storeInfos.get(_storeId);
			// detroy runs on every entry, but recycle-on-destroy entries stay in the table so that
			// exit can still find and recycle them.
			m.detroy();
			// 需要在退出时回收的不在这里移除，由exit处理
			if (!m.isRecycleOnDestroy())
			{
				storeInfos.remove(_storeId);
			}
		}
	}

	/**
	 ***************************************************************************
	 * 设置当前tabActivity的页面索引
	 * @param _storeId 存储id
	 * @param _index tabActivity页面id
	 ***************************************************************************
	 */
	public static void setCurrentTabIndex(int _storeId, int _index)
	{
		tabIndexes.put(_storeId, _index);
	}

	/**
	 ***************************************************************************
	 * 获取当前tabActivity的页面索引
	 * @param _storeId 存储id
	 * @return 页面索引，不存在时返回0
	 ***************************************************************************
	 */
	public static int getCurrentTabIndex(int _storeId)
	{
		// Missing ids fall back to index 0.
		return tabIndexes.containsKey(_storeId) ? tabIndexes.get(_storeId) : 0;
	}

	/**
	 ***************************************************************************
	 * 对退出时需要回收的存储信息进行回收并移除
	 * @param _STOREID_MAIN 存储id
	 ***************************************************************************
	 */
	public static void exit(int _STOREID_MAIN)
	{
		// Only entries flagged recycle-on-destroy are handled here; other entries under this id
		// are left as they are.
		if (storeInfos != null && storeInfos.containsKey(_STOREID_MAIN))
		{
			MStoreInfo m = storeInfos.get(_STOREID_MAIN);
			if (m.isRecycleOnDestroy())
			{
				// Recycle runs before detroy, and the entry is removed last.
				m.recycle();
				m.detroy();
				storeInfos.remove(_STOREID_MAIN);
			}
		}

	}

	/**
	 * Returns null when nothing is stored for the id.
	 */
	public static MStoreInfo getStoreInfo(int _storeId)
	{
		MStoreInfo m = storeInfos.containsKey(_storeId) ? storeInfos.get(_storeId) : null;
		return m;
	}

	/**
	 ***************************************************************************
	 * 带list的详细信息集合，在进入详细信息时使用
	 * @param _storeId 存储id
	 * @param _resultDetail 对应id的结果集合
	 ***************************************************************************
	 */
	public static void setResultDetail(int _storeId, ArrayList<Object> _resultDetail)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			storeInfos.get(_storeId).setResultDetail(_resultDetail);
		}
		else
		{
			// Same default as add: a null list and back offset -1.
			MStoreInfo m = new MStoreInfo(null, -1);
			m.setResultDetail(_resultDetail);
			storeInfos.put(_storeId, m);
		}
	}

	/**
	 ***************************************************************************
	 * 带list的详细信息集合，在退回列表时使用
	 * @param _STOREID 存储id
	 * @return 详细信息集合，不存在时返回null
	 ***************************************************************************
	 */
	public static ArrayList<Object> getResultDetail(int _STOREID)
	{
		return storeInfos.containsKey(_STOREID) ? storeInfos.get(_STOREID).getResultDetail() : null;
	}

	/**
	 ***************************************************************************
	 * 数据列表结果集存储，在进入详细信息后退回到列表显示时使用,不带偏移
	 * @param _STOREID 存储id
	 * @param _resultList 检索结果列表
	 ***************************************************************************
	 */
	public static void setResultList(int _STOREID, Vector<ArrayList<Object>> _resultList)
	{
		if (storeInfos.containsKey(_STOREID))
		{// 如果存在这个id
			storeInfos.get(_STOREID).setResultList(_resultList);
		}
		else
		{
			// A list stored without an offset gets -1, the value getBackOffset also returns for a
			// missing id.
			MStoreInfo m = new MStoreInfo(_resultList, -1);
			storeInfos.put(_STOREID, m);
		}
	}

	/**
	 ***************************************************************************
	 * 数据列表结果集存取，
	 * @param _STOREID 存储id
	 * @return 检索结果列表
	 ***************************************************************************
	 */
	public static Vector<ArrayList<Object>> getResultList(int _STOREID)
	{
		return storeInfos.containsKey(_STOREID) ? storeInfos.get(_STOREID).getResultList() : null;
	}

	public static void setId(int _STOREID, int _appId)
	{
		// The entry key is the sum of both ids: store 5 with app 100 uses entry 105, so pairs with
		// the same sum, such as 4 and 101, share one entry.
		int mId = _STOREID + _appId;
		if (storeInfos.containsKey(mId))
		{
			storeInfos.get(mId).setId(_STOREID, _appId);
		}
		else
		{
			MStoreInfo m = new MStoreInfo(_STOREID, _appId);
			storeInfos.put(mId, m);
		}
	}

	/**
	 ***************************************************************************
	 * 设置回退
	 * @param _STOREID
	 * @param _backOffset
	 ***************************************************************************
	 */
	public static void setBackOffset(int _STOREID, int _backOffset)
	{
		if (storeInfos.containsKey(_STOREID))
		{// 如果存在这个id
			storeInfos.get(_STOREID).setBackOffset(_backOffset);
		}
		else
		{
			// Creates an entry that holds only the offset, with a null result list.
			MStoreInfo m = new MStoreInfo(null, _backOffset);
			storeInfos.put(_STOREID, m);
		}
	}

	/**
	 ***************************************************************************
	 * 获取回退地址
	 * @param _STOREID 存储id
	 * @return 回滚地址
	 ***************************************************************************
	 */
	public static int getBackOffset(int _STOREID)
	{
		// -1 means no offset is stored, either because the id is missing or because the entry was
		// created with -1.
		return storeInfos.containsKey(_STOREID) ? storeInfos.get(_STOREID).getBackOffset() : -1;
	}

	public static void setDestroyOffset(int _storeId, int _destroyOffset)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			storeInfos.get(_storeId).setDestroyOffset(_destroyOffset);
		}
		else
		{
			// Unlike the other creators, this passes 0, so getBackOffset returns 0 rather than -1
			// for an entry first made here.
			MStoreInfo m = new MStoreInfo(null, 0);
			m.setDestroyOffset(_destroyOffset);
			storeInfos.put(_storeId, m);
		}
	}

	public static int getDestroyOffset(int _storeId)
	{
		return storeInfos.containsKey(_storeId) ? storeInfos.get(_storeId).getDestroyOffset() : -1;
	}

	/**
	 * The count includes recycle-on-destroy entries that destroy has left in place.
	 */
	public static int size()
	{
		return storeInfos.size();
	}

	public static void put(int _storeId, int _key, int _value)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			MStoreInfo m = storeInfos.get(_storeId);
			m.put(_key, _value);
		}
		else
		{
			MStoreInfo m = new MStoreInfo(null, -1);
			m.put(_key, _value);
			storeInfos.put(_storeId, m);
		}
	}

	/**
	 * -1 only signals a missing store id; what a missing key inside an existing store returns is
	 * up to MStoreInfo.get.
	 */
	public static int get(int _storeId, int _key)
	{
		return storeInfos.containsKey(_storeId) ? storeInfos.get(_storeId).get(_key) : -1;
	}

	public static void putResDrawable(int _storeId, int _key, Drawable _drawable)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			MStoreInfo m = storeInfos.get(_storeId);
			m.putResDrawable(_key, _drawable);
		}
		else
		{
			MStoreInfo m = new MStoreInfo(null, -1);
			m.putResDrawable(_key, _drawable);
			storeInfos.put(_storeId, m);
		}
	}

	public static Drawable getResDrawable(int _storeId, int _key)
	{
		return storeInfos.containsKey(_storeId) ? storeInfos.get(_storeId).getResDrawable(_key) : null;
	}

	/**
	 * Does nothing for an unknown id and does not create an entry.
	 */
	public static void removeAllResDrawable(int _storeId)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			MStoreInfo m = storeInfos.get(_storeId);
			m.removeAllResDrawable();
		}
	}

	public static void putDrawable(int _storeId, String _key, Drawable _drawable)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			storeInfos.get(_storeId).putDrawable(_key, _drawable);
		}
		else
		{
			MStoreInfo m = new MStoreInfo(null, -1);
			m.putDrawable(_key, _drawable);
			storeInfos.put(_storeId, m);
		}
	}

	public static Drawable getDrawable(int _storeId, String _key)
	{
		return storeInfos.containsKey(_storeId) ? storeInfos.get(_storeId).getDrawable(_key) : null;
	}

	public static void putImageState(int _storeId, String _key, int state)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			storeInfos.get(_storeId).putImageState(_key, state);
		}
		else
		{
			MStoreInfo m = new MStoreInfo(null, -1);
			m.putImageState(_key, state);
			storeInfos.put(_storeId, m);
		}
	}

	/**
	 * -1 when the store is missing; ImageTaskListener writes 1 after a successful decode and 2
	 * after a failed one.
	 */
	public static int getImageState(int _storeId, String _key)
	{
		return storeInfos.containsKey(_storeId) ? storeInfos.get(_storeId).getImageState(_key) : -1;
	}

	/**
	 * Like removeAllResDrawable, this is a no-op for unknown ids.
	 */
	public static void removeAllDrawable(int _storeId)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			MStoreInfo m = storeInfos.get(_storeId);
			m.removeAllDrawable();
		}
	}

	/**
	 * Term data is held per term id inside the store, so several term lists can share one store
	 * id.
	 */
	public static void setTermDatas(int _storeId, int _termId, Vector<MTermDataInfo> _v)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			storeInfos.get(_storeId).setTermDatas(_termId, _v);
		}
		else
		{
			MStoreInfo m = new MStoreInfo(null, -1);
			m.setTermDatas(_termId, _v);
			storeInfos.put(_storeId, m);
		}
	}

	public static Vector<MTermDataInfo> getTermDatas(int _storeId, int _termId)
	{
		return storeInfos.containsKey(_storeId) ? storeInfos.get(_storeId).getTermDatas(_termId) : null;
	}

	public static void addBytes(int _storeId, int key, byte[] _obj)
	{
		if (storeInfos.containsKey(_storeId))
		{// 如果存在这个id
			storeInfos.get(_storeId).addBytes(key, _obj);
		}
		else
		{
			MStoreInfo m = new MStoreInfo(null, -1);
			m.addBytes(key, _obj);
			storeInfos.put(_storeId, m);
		}
	}

	public static byte[] getBytes(int _storeId, int key)
	{
		return storeInfos.containsKey(_storeId) ? storeInfos.get(_storeId).getBytes(key) : null;
	}

	/**
	 * A second call with the same activity id replaces its store id.
	 */
	public static void addActivityId(int actId, int storeId)
	{
		activityStoreIds.put(actId, storeId);
	}

	public static void clearActivityId()
	{
		// All tab indexes are cleared, including those of stores not registered through
		// addActivityId.
		tabIndexes.clear();
		for (int actId : activityStoreIds.keySet())
		{
			int storeId = activityStoreIds.get(actId);
			// Goes through destroy, so recycle-on-destroy entries still survive until exit.
			destroy(storeId);
		}
		activityStoreIds.clear();
	}

	/**
	 ***************************************************************************
	 * 将打开的页面的虚拟键值放入一个队列中，返回键的时候，该键值可用于获取上一个页面的中保存的虚拟键值
	 * @param context
	 * @param activity
	 * @param mStoreId 存储id
	 * @param goUrl 要加入的键值，为null时不处理
	 ***************************************************************************
	 */
	public static void addItemForArrs(Context context, MActivityInterface activity, int mStoreId, String goUrl)
	{
		// A null goUrl is ignored completely and no entry is created.
		if (goUrl != null)
		{
			if (storeInfos.containsKey(mStoreId))
			{// 如果存在这个id
				storeInfos.get(mStoreId).addItemForArrs(goUrl);
			}
			else
			{
				MStoreInfo m = new MStoreInfo(null, -1);
				m.addItemForArrs(goUrl);
				storeInfos.put(mStoreId, m);
			}
		}
	}

	/**
	 ***************************************************************************
	 * 将打开的页面的虚拟键值按指定索引放入队列中
	 * @param context
	 * @param activity
	 * @param mStoreId 存储id
	 * @param goUrl 要加入的键值，为null时不处理
	 * @param index 队列中的索引
	 ***************************************************************************
	 */
	public static void addItemForArrs(Context context, MActivityInterface activity, int mStoreId, String goUrl, int index)
	{
		if (goUrl != null)
		{
			if (storeInfos.containsKey(mStoreId))
			{// 如果存在这个id
				// Same as the method above, but the key is placed at the given index of the
				// store's queue.
				storeInfos.get(mStoreId).addItemForArrs(goUrl, index);
			}
			else
			{
				MStoreInfo m = new MStoreInfo(null, -1);
				m.addItemForArrs(goUrl, index);
				storeInfos.put(mStoreId, m);
			}
		}
	}
}
