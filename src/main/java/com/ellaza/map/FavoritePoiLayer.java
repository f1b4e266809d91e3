/*
 * Shows home, company and other favorite POI icons on a map through a native layer created from
 * the renderer's handle. The native side reports taps to an InternalListener proxy, which turns
 * them into Listener calls. Home and company taps pass the last item given to setHomeItem or
 * setCompanyItem, and other taps are looked up by handle in the index that syncItems rebuilds.
 * Every native call is skipped once release has set the handle to 0; release also runs from
 * finalize.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NcPoiFavoriteItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * POI收藏夹图层,用户设置家/公司/其它收藏POI图标。 <br>
 * 
 */
public class FavoritePoiLayer {
	private static final String TAG = "[FavoritePoiLayer]";
	
	private long mHandle = 0;
	private ArrayList<Listener> mListeners;
	private HashMap<Long, NcPoiFavoriteItem> mItemsContainer;
	private InternalListener mListenerProxy;
	private NcPoiFavoriteItem mHomeItem;
	private NcPoiFavoriteItem mCompanyItem;
	
	/**
	 * 构造函数。执行后，就可以设置收藏夹图标。当不需要时，执行 <code>release</code> 以释放底层内存空间。
	 * @param mapRenderer 调用后产生的图层将显示于此地图上
	 */
	public FavoritePoiLayer(MapRenderer mapRenderer) {

		mListeners = new ArrayList<Listener>();
		mItemsContainer = new HashMap<Long, NcPoiFavoriteItem>();
		mListenerProxy = new InternalListener() {

			@Override
			public void onHomeClicked() {
				// Listeners are walked with the ArrayList iterator, so a listener that adds or
				// removes listeners inside the callback causes a ConcurrentModificationException.
				for (Listener listener : mListeners) {
					listener.onHomeClicked(mHomeItem);
				}

			}

			@Override
			public void onCompanyClicked() {
				for (Listener listener : mListeners) {
					listener.onCompanyClicked(mCompanyItem);
				}

			}

			@Override
			public void onFavPoiClicked(long itemHandle) {
				// Example: after syncItems with A, B and C and then with only B, a tap reported
				// for A's handle finds nothing and no listener is called.
				NcPoiFavoriteItem item = mItemsContainer.get(itemHandle);
				if (item != null) {
					for (Listener listener : mListeners) {
						listener.onFavPoiClicked(item);
					}
				}

			}
			
		};

		mHandle = nativeAlloc(mapRenderer.getMapRenderHandle(), mListenerProxy);
	}
	
	/**
	 * 添加一个监听器监听收藏夹图标被点击
	 * @param listener 需要监听的监听器
	 */
	public void addListener(Listener listener) {
		mListeners.add(listener);
	}
	
	/**
	 * 移除一个监听器
	 * @param listener 需要移除的监听器
	 */
	public void removeListener(Listener listener) {
		mListeners.remove(listener);
	}
	
	/**
	 * 设置家的图标
	 * @param item 家对应的poi数据对象
	 */
	public void setHomeItem(NcPoiFavoriteItem item) {
		// After release the item is not stored and nothing is sent; a null item sends handle 0 to
		// the native layer.
		if (mHandle != 0) {
			this.mHomeItem = item;
			if (item != null){
				nativeSetHomeItem(mHandle, item.getHandle());
			}else{
				nativeSetHomeItem(mHandle, 0);
			}
		}
	}
	
	/**
	 * 设置公司的图标
	 * @param item 公司对应的poi数据对象
	 */
	public void setCompanyItem(NcPoiFavoriteItem item) {
		// Follows the same rules as setHomeItem: null sends handle 0, and nothing is stored after
		// release.
		if (mHandle != 0) {
			this.mCompanyItem = item;
			if (item != null){
				nativeSetCompanyItem(mHandle, item.getHandle());
			}else{
				nativeSetCompanyItem(mHandle, 0);
			}
		}
	}

	/**
	 * 选中项目
	 * @param item 要选中的项目
	 */
	public void selectItem(NcPoiFavoriteItem item) {
		if (mHandle != 0) {
			nativeSelectItem(mHandle, item.getHandle());
		}
	}
	
	/**
	 * 取消选择任何项目
	 */
	public void unselectAll() {
		if (mHandle != 0) {
			nativeUnselectAll(mHandle);
		}
	}
	
	/**
	 * 同步项目。
	 * 图层只针对用户在调用本方法期间设置的项目列表进行显示。<br>
	 * 例如：当前项目列表为A、B、C三项，你如果现在只想显示B项，则本方法传入B后，此图层会自动的取消A/C的显示。
	 * 反之亦然。<br>
	 * @param items 需要显示图标的POI列表
	 */
	public void syncItems(ArrayList<NcPoiFavoriteItem> items) {
		if (mHandle != 0) {
			if (items != null) {
				// The index is rebuilt before the native sync so taps on the new set resolve;
				// items that share a handle keep only the last one.
				buildItemHash(items);
				long[] itemsHandle = new long[items.size()];
				for (int i = 0; i < items.size(); i++) {
					itemsHandle[i] = items.get(i).getHandle();
				}
				nativeSyncItems(mHandle, itemsHandle);
			}else{
				// A null list sends a null array and leaves the tap index as it was.
				nativeSyncItems(mHandle, null);
			}
		}
	}
	
	/**
	 * 建立项目列表索引表
	 * @param items
	 */
	private void buildItemHash(ArrayList<NcPoiFavoriteItem> items){
		mItemsContainer.clear();
		if (items != null){
			for (NcPoiFavoriteItem item : items){
				mItemsContainer.put(item.getHandle(), item);
			}
		}
	}

	/**
	 * 释放图层底层内存空间。
	 */
	public void release() {
		if (mHandle != 0){
			// The handle is zeroed before nativeRelease, so a second release, including the one
			// from finalize, does nothing.
			long handle = mHandle;
			mHandle = 0;
			nativeRelease(handle);
			
			mListeners = null;
			mItemsContainer = null;
			mListenerProxy = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}
	
	/**
	 * 收藏夹图层事件通知实现接口，由底层回调。
	 */
	private interface InternalListener {
		
		/**
		 * 家被点击的回调
		 */
		public void onHomeClicked();
		
		/**
		 * 公司被点击的回调
		 */
		public void onCompanyClicked();
		
		/**
		 * 收藏夹中的其它收藏点被点击
		 * @param itemHandle 底层poi数据
		 */
		public void onFavPoiClicked(long itemHandle);
	}
	
	/**
	 * 收藏夹项目事件通知。
	 * 
	 */
	public interface Listener{
	
		/**
		 * 家被点击的回调
		 * @param homeItem 家的具体信息
		 */
		public void onHomeClicked(NcPoiFavoriteItem homeItem);
		
		/**
		 * 公司被点击的回调
		 * @param companyItem 公司的具体信息
		 */
		public void onCompanyClicked(NcPoiFavoriteItem companyItem);
		
		/**
		 * 收藏夹中的其它收藏点被点击
		 * @param favItem 其他收藏点的具体信息
		 */
		public void onFavPoiClicked(NcPoiFavoriteItem favItem);
	}

	/**
	 * Returns the native layer handle kept in mHandle, which every other native method takes as
	 * its first argument.
	 */
	private static native long nativeAlloc(long mapRenderHandle,
			InternalListener listener);

	private static native void nativeRelease(long handle);

	private static native void nativeSetHomeItem(long handle, long itemDataHandle);
	
	private static native void nativeSetCompanyItem(long handle, long itemDataHandle);

	private static native void nativeSelectItem(long handle, long itemHandle);
	
	private static native void nativeUnselectAll(long handle);
	
	private static native void nativeSyncItems(long handle, long[] itemsHandle);
	

}
