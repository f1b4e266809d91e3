/*
 * Per-screen cache that keeps, in tables created on first use, result rows, list items, term data,
 * raw byte arrays, int values and drawables keyed by string or int, plus atbId, activityId and the
 * back and destroy offsets. Each put or add method creates its table when first needed, and each
 * getter returns null or -1 when the table or key is absent, so no setup call is needed. Images
 * are released by removeAllDrawable, removeAllResDrawable and recycle, which recycle bitmaps and
 * request garbage collection. The other data is released by detroy, which never touches the
 * drawable tables, so a full teardown needs both recycle and detroy.
 */
package com.ellaza.android.dynamic;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MStoreInfo{
	/**
	 * Result rows; index 0 doubles as the detail row that setResultDetail inserts and
	 * getResultDetail reads.
	 */
	private Vector<ArrayList<Object>> resultList;
	/**
	 * Backs put/get; get maps a missing key to -1.
	 */
	private Hashtable<Integer,Integer> intStore;
	private Hashtable<String,Drawable> drawables;
	/**
	 * Per-key image state, cleared together with the drawables in removeAllDrawable and recycle.
	 */
	private Hashtable<String,Integer> imageStates;
	/**
	 * Drawables keyed by int; getResDrawable hands out copies rather than these instances.
	 */
	private Hashtable<Integer,Drawable> resDrawables;
	private Hashtable<Integer,byte[]>  bytesMap;
	private Hashtable<Integer,Vector<MTermDataInfo>> termDatas;
	private Vector<MListItemData> poiList;
	private Hashtable<Integer,MTermDataInfo> termDataMap;
	
	private int backOffset = 0;//back跳转的偏移值
	private int destroyOffset = -1;//destroy跳转的偏移值
	/**
	 * Only stored and returned here; nothing in this class reads it during teardown.
	 */
	private boolean recycleOnDestroy = false;
	private int atbId = -1;
	private int activityId = -1;

	public MStoreInfo(int atbId,int activityId) {
		this.atbId = atbId;
		this.activityId = activityId;
	}

	/**
	 * Keeps the caller's Vector itself, so later add, setResultDetail and detroy change that same
	 * Vector.
	 */
	public MStoreInfo(Vector<ArrayList<Object>> resultList, int backOffset) {
		this.resultList = resultList;
		this.backOffset = backOffset;
	}

	public void setId(int atbId,int activityId){
		this.atbId = atbId;
		this.activityId = activityId;
	}
	
	public int getAtbId(){
		return atbId;
	}

	public int getActivityId(){
		return activityId;
	}
	
	/**
	 * Hashtable rejects null values, so a null drawable throws NullPointerException.
	 */
	public void putResDrawable(int key,Drawable drawable){
		if(resDrawables == null){
			resDrawables = new Hashtable<Integer,Drawable>();
		}
		this.resDrawables.put(key, drawable);
	}
	
	public Drawable getResDrawable(int key){
		if(resDrawables != null && resDrawables.containsKey(key)){
			// newDrawable gives each caller a separate Drawable sharing the cached one's constant
			// state (for a BitmapDrawable, the same bitmap), so bounds or callbacks set by a
			// caller do not affect the cached instance.
			return resDrawables.get(key).getConstantState().newDrawable();
		}
		return null;
	}

	/**
	 * Returns early without requesting garbage collection when nothing was ever stored; otherwise
	 * the table stays allocated but empty.
	 */
	public void removeAllResDrawable() {
		if(resDrawables != null){
			Enumeration<Integer> iter = resDrawables.keys();
			while (iter.hasMoreElements()) {  
			    int key = iter.nextElement();  
			    Drawable dr = resDrawables.get(key);
			    // Drops the drawable's reference to its callback, typically a View, so the cached
			    // drawable does not keep that view alive.
			    dr.setCallback(null);
			    // Recycling frees the pixel memory; copies from getResDrawable share this bitmap,
			    // so they must not be drawn afterwards.
			    if(dr instanceof BitmapDrawable){
			    	((BitmapDrawable)dr).getBitmap().recycle();
			    }
			    resDrawables.remove(key);
			}
		}else{
			return;
		}
		VMRuntime.getRuntime().gcSoftReferences();
		System.gc();
	}
	
	
	
	/**
	 * 存图片状态
	 * @param key
	 * @param state
	 */
	public void putImageState(String key, int state){
		if(imageStates == null){
			imageStates = new Hashtable<String, Integer>();
		}
		this.imageStates.put(key, state);
	}
	
	/**
	 * A missing key and a stored state of -1 both return -1, so -1 cannot be used as a real state.
	 */
	public int getImageState(String key){
		if(imageStates != null && imageStates.containsKey(key)){
			return imageStates.get(key);
		}
		return -1;
	}
	public void putDrawable(String key, Drawable drawable){
		if(drawables == null){
			drawables = new Hashtable<String, Drawable>();
		}
		this.drawables.put(key, drawable);
	}
	/**
	 * Returns the stored instance itself, unlike getResDrawable, so removeAllDrawable or recycle
	 * recycle the bitmap the caller holds.
	 */
	public Drawable getDrawable(String key){
		if(drawables != null && drawables.containsKey(key)){
			return drawables.get(key);
		}
		return null;
	}
	/**
	 * Also clears imageStates; both tables stay allocated, and garbage collection is requested
	 * even when nothing was stored.
	 */
	public void removeAllDrawable() {
		if(this.imageStates != null){
			this.imageStates.clear();
		}
		if(this.drawables != null){
			Enumeration<String> iter = drawables.keys();
			while (iter.hasMoreElements()) { 
				String key = (String)iter.nextElement();  
				Drawable dr = drawables.get(key);
				dr.setCallback(null);
				if(dr instanceof BitmapDrawable){
					((BitmapDrawable)dr).getBitmap().recycle();
				}
				drawables.remove(key);
			}
		}
		VMRuntime.getRuntime().gcSoftReferences();
		System.gc();
	}
	
	/**
	 * Does the work of removeAllDrawable and removeAllResDrawable but also sets the three image
	 * tables to null; a later put recreates them.
	 */
	public void recycle(){
		if(drawables != null){
			Enumeration<String> iter = drawables.keys();
			while (iter.hasMoreElements()) { 
				String key = (String)iter.nextElement();  
				Drawable dr = drawables.get(key);
				dr.setCallback(null);
				if(dr instanceof BitmapDrawable){
					((BitmapDrawable)dr).getBitmap().recycle();
				}
				drawables.remove(key);
			}
			drawables.clear();
			drawables = null;
		}
		if(imageStates != null){
			imageStates.clear();
			imageStates = null;
		}
		if(resDrawables != null){
			Enumeration<Integer> iter = resDrawables.keys();
			while (iter.hasMoreElements()) {  
				int key = (Integer)iter.nextElement();  
			    Drawable dr = resDrawables.get(key);
				dr.setCallback(null);
				if(dr instanceof BitmapDrawable){
					((BitmapDrawable)dr).getBitmap().recycle();
				}
			    resDrawables.remove(key);
			}
			resDrawables.clear();
			resDrawables = null;
		}
		VMRuntime.getRuntime().gcSoftReferences();
		System.gc();
	}
	
	public void addBytes(int key, byte[] data) {
		if(bytesMap == null){
			bytesMap = new Hashtable<Integer, byte[]>();
		}
		bytesMap.put(key, data);
	}
	
	/**
	 * Returns the stored array itself, not a copy; null when the table or key is missing.
	 */
	public byte[] getBytes(int key) {
		if(bytesMap == null){
			return null;
		}else{
			if(bytesMap.containsKey(key)){
				return bytesMap.get(key);
			}else{
				return null;				
			}
		}
	}
	
	/**
	 * terms数据的cache
	 * @param key
	 * @param termData
	 */
	public void setTermDatas(int key, Vector<MTermDataInfo> termData) {
		// Hashtable rejects null values, so a null termData throws NullPointerException.
		if(termDatas == null){
			termDatas = new Hashtable<Integer, Vector<MTermDataInfo>>();
		}
		termDatas.put(key, termData);
	}
	/**
	 * Wraps each token as a term with all three args -1 and the token as name, replacing any list
	 * under key; a null or empty array leaves the existing entry untouched. getTermDataForArrs
	 * reverses this.
	 */
	public void setTermDatasForArrs(int key, String termsToken[]) {
		if(termsToken == null || termsToken.length == 0){
			return;
		}
		Vector<MTermDataInfo> vecMTermDataInfo = new Vector<MTermDataInfo>();
		int len = termsToken.length;
		for(int i = 0; i < len; i++){
			vecMTermDataInfo.add(new MTermDataInfo(-1, -1, -1, termsToken[i]));
		}
		if(termDatas == null){
			termDatas = new Hashtable<Integer, Vector<MTermDataInfo>>();
		}
		termDatas.put(key, vecMTermDataInfo);
	}
	/**
	 * The returned Vector is not stored; it reaches the cache only if passed to setTermDatas.
	 */
	public Vector<MTermDataInfo> obtainTermDatas() {
		Vector<MTermDataInfo> vecMTermDataInfo = new Vector<MTermDataInfo>();
		return vecMTermDataInfo;
	}
	
	public Vector<MTermDataInfo> getTermDatas(int key) {
		if(termDatas != null){
			if(termDatas.containsKey(key)){
				return termDatas.get(key);
			}
		}
		return null;
	}
	
	/**
	 * Joins the term names with "$": after setTermDatasForArrs(3, {"a", "b"}) this returns "a$b".
	 * An empty list returns null, and a null name is appended as "null".
	 */
	public String getTermDataForArrs(int key) {
		if(termDatas != null){
			if(termDatas.containsKey(key)){
				Vector<MTermDataInfo> vecMTermDataInfo = termDatas.get(key);
				if(vecMTermDataInfo == null || vecMTermDataInfo.isEmpty()){
					return null;
				}
				int len = vecMTermDataInfo.size();
				StringBuffer s = new StringBuffer();
				for(int i = 0; i < len; i++){
					if(i != 0){
						s.append("$");
					}
					
					s.append(vecMTermDataInfo.get(i).getName());
				}
				return s.toString();
			}
		}
		return null;
	}
	
	/**
	 * term数据缓存
	 * @param key int 索引值
	 * @param termData MTermDataInfo
	 */
	public void addTermData(int key, MTermDataInfo termData) {
		// Holds single terms per key, separate from the per-key lists in termDatas.
		if(termDataMap == null){
			termDataMap = new Hashtable<Integer, MTermDataInfo>();
		}
		termDataMap.put(key, termData);
	}
	
	/**
	 * term数据缓存
	 * @param key int 索引值
	 * @return MTermDataInfo
	 */
	public MTermDataInfo getTermData(int key) {
		if(termDataMap != null){
			if(termDataMap.containsKey(key)){
				return termDataMap.get(key);
			}
		}
		return null;
	}
	
	/**
	 * 添加数据
	 * @param  vecPoint ArrayList<Object>
	 * @return MStoreInfo  返回自身
	 * @see #setResultList(Vector)
	 */
	public MStoreInfo add(ArrayList<Object> vecPoint){
		// Appends at the end and returns this for chaining; a null row is ignored.
		if(vecPoint != null){
			if(resultList == null){
				resultList = new Vector<ArrayList<Object>>();
			}
			resultList.addElement(vecPoint);
		}
		return this;
	}
	/**
	 * 添加数据
	 * @param  item MListItemData
	 */
	public void addItem(MListItemData item){
		if(item != null){
			if(this.poiList == null){
				this.poiList = new Vector<MListItemData>();
			}
			this.poiList.addElement(item);
		}
	}
	/**
	 * 添加数据
	 * @param  keyName String
	 */
	public void addItemForArrs(String keyName){
		// Wraps the string in a new MListItemData via addStrings; a null string adds nothing.
		if(keyName != null){
			MListItemData item = new MListItemData();
			item.addStrings(keyName);
			if(this.poiList == null){
				this.poiList = new Vector<MListItemData>();
			}
			this.poiList.addElement(item);
		}
	}
	/**
	 * 添加数据，并添加显示风格
	 * @param  keyName String
	 * @param  viewType int
	 */
	public void addItemForArrs(String keyName, int viewType){
		if(keyName != null){
			MListItemData item = new MListItemData();
			item.addStrings(keyName);
			item.setViewType(viewType);
			if(this.poiList == null){
				this.poiList = new Vector<MListItemData>();
			}
			this.poiList.addElement(item);
		}
	}
	/**
	 * 获取新的列表实例
	 * @return Vector<MListItemData>
	 */
	public Vector<MListItemData> obtainPoiList(){
		// The old list is emptied in place before being replaced, so anyone still holding it sees
		// it empty; the returned Vector is the one getResultPoiList returns.
		if(this.poiList != null){
			this.poiList.clear();
			this.poiList = null;
		}
		this.poiList = new Vector<MListItemData>();
		return poiList;
	}
	
	/**
	 * 设置数据
	 * @param  vecPoint ArrayList<Object>
	 * @return MStoreInfo  返回自身
	 * @see #getResultDetail()
	 */
	public MStoreInfo setResultDetail(ArrayList<Object> vecPoint){
		if(vecPoint != null){
			if(resultList == null){
				resultList = new Vector<ArrayList<Object>>();
			}
			// Inserting at index 0 shifts existing rows by one: add(A) then setResultDetail(D)
			// leaves [D, A], and getResultDetail returns D.
			resultList.add(0, vecPoint);
		}
		return this;
	}
	/**
	 * 获取数据
	 * @return ArrayList<Object>
	 * @see #setResultDetail(ArrayList)
	 */
	public ArrayList<Object> getResultDetail(){
		// Without any setResultDetail call this returns the first row added.
		if(resultList != null
				&& !resultList.isEmpty()){
			return resultList.elementAt(0);
		}
		return null;
	}
	/**
	 * 设置数据
	 * @param  resultList Vector<ArrayList<Object>>
	 * @return MStoreInfo  返回自身
	 * @see #getResultList()
	 */
	public MStoreInfo setResultList(Vector<ArrayList<Object>> resultList){
		// The previous Vector is emptied in place; passing the Vector already stored empties it
		// before it is kept.
		if(this.resultList != null){
			this.resultList.removeAllElements();
			this.resultList = null;
		}
		this.resultList = resultList;
		return this;
	}
	
	/**
	 * 获取数据
	 * @return Vector<ArrayList<Object>>
	 * @see #setResultList(Vector)
	 */
	public Vector<ArrayList<Object>> getResultList(){
		return resultList;
	}
	
	/**
	 * 获取数据
	 * @return Vector<MListItemData>
	 */
	public Vector<MListItemData> getResultPoiList(){
		return poiList;
	}
	
	/**
	 * 清除列表的数据
	 */
	public void clearResultPoiList(){
		// Sets the list to null; a later addItem or addItemForArrs creates a new one.
		if(this.poiList != null){
			this.poiList.removeAllElements();
			this.poiList.clear();
			this.poiList = null;
		}
	}
	/**
	 * 设置back跳转的偏移值
	 * @param backOffset int
	 */
	public MStoreInfo setBackOffset(int backOffset){
		this.backOffset = backOffset;
		return this;
	}
	/**
	 * 获取back跳转的偏移值
	 */
	public int getBackOffset(){
		// Returns one less than the stored value: the default 0 gives -1, and setBackOffset(2)
		// gives 1.
		return backOffset -1;
	}
	/**
	 * 在Destroy的时候是否recycle
	 * @param b boolean
	 */
	public void setRecycleOnDestroy(boolean b){
		this.recycleOnDestroy = b;
	}
	/**
	 * 在Destroy的时候是否recycle
	 */
	public boolean isRecycleOnDestroy(){
		return recycleOnDestroy;
	}
	/**
	 * 设置destroy跳转的偏移值
	 * @param destroyOffset int
	 */
	public MStoreInfo setDestroyOffset(int destroyOffset){
		// Defaults to -1 and is not reset by detroy.
		this.destroyOffset = destroyOffset;
		return this;
	}
	/**
	 * 获取destroy跳转的偏移值
	 */
	
	public int getDestroyOffset(){
		return destroyOffset;
	}
	
	/**
	 * 销毁数据
	 */
	public void detroy() {
		// Everything runs inside one try: the first exception, such as a null row in resultList,
		// is printed and the remaining steps are skipped, leaving later tables in place.
		try {
			if (resultList != null) {
				int nRevenueSize = resultList.size();
				for (int i = 0; i < nRevenueSize; i++) {
					ArrayList<Object> vecPoint = resultList.get(i);
					// Clears each row in place, which also empties rows that callers still hold.
					vecPoint.clear();
				}
				resultList.removeAllElements();
				resultList.clear();
				resultList = null;
			}
			// After this, getBackOffset returns -1.
			backOffset = 0;
			if (this.intStore != null) {
				this.intStore.clear();
				this.intStore = null;
			}
			if (this.termDatas != null) {
				Enumeration<Integer> iter = termDatas.keys();
				while (iter.hasMoreElements()) {
					int key = (Integer)iter.nextElement();
					Vector<MTermDataInfo> vector = termDatas.get(key);
					int len = vector.size();
					for (int i = 0; i < len; i++) {
						// clean only sets each term's values to null before the list is emptied.
						vector.get(i).clean();
					}
					vector.removeAllElements();
					vector.clear();
				}
				termDatas.clear();
				termDatas = null;
			}
			if (this.poiList != null) {
				int len = this.poiList.size();
				for (int i = 0; i < len; i++) {
					this.poiList.get(i).clean();
				}
				this.poiList.removeAllElements();
				this.poiList.clear();
				this.poiList = null;
			}
			if(this.bytesMap != null){
				this.bytesMap.clear();
				this.bytesMap = null;
			}
			
			//释放term数据缓存
			if(this.termDataMap != null){
				Enumeration<Integer> iter = termDataMap.keys();
				while (iter.hasMoreElements()) {
					int key = (Integer)iter.nextElement();
					// Each single cached term gets clean before the table is dropped.
					this.termDataMap.get(key).clean();
				}
				this.termDataMap.clear();
				this.termDataMap = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void put(int key, int value){
		if(this.intStore == null){
			intStore = new Hashtable<Integer, Integer>();
		}
		this.intStore.put(key, value);
	}
	
	/**
	 * A missing key and a stored -1 both return -1.
	 */
	public int get(int key){
		if(this.intStore != null && this.intStore.containsKey(key)){
			return this.intStore.get(key);
		}
		return -1;
	}
	
	@Override
	public String toString(){
		// Shows only the string-keyed drawables table, or an empty string when it does not exist.
		if(this.drawables != null)
			return this.drawables.toString();
		return "";
	}
}
