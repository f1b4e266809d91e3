/*
 * Keeps the store catalogue as a list of areas plus four lookup maps that init builds from it: by
 * area id, by data id for DETAIL areas, by name for SINGLE areas, and by include-id string. Two
 * static slots hold a current instance and an update instance, and updateInstance promotes the
 * latter to current. getInstance creates an empty instance on first use, so lookups find nothing
 * until content is set and init is called. clone copies each area and rebuilds the maps for the
 * copy.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.util.MapbarLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NStoreJson implements Cloneable{
	
	//update_time	更新时间	String

	private String _update_time;
	//code	返回码	int
	private int _code;
	/**
	 * Iteration runs on a snapshot, so adds made during a loop do not disturb it.
	 */
	private CopyOnWriteArrayList<NStoreArea> _content = new CopyOnWriteArrayList<NStoreArea>();
	
	
	public static enum UpdateState{
		/** 未知的状态 **/
		UNKNOWN,
		/** 不需要更新 **/
		UNNEEDED,
		/** 未更新 **/
		UNUPDATED,
		/** 已更新 **/
		UPDATED,
	}
	/**
	 * Afterwards both static slots hold the same object. If no update instance was ever made, the
	 * current slot becomes null and the next getInstance creates an empty one.
	 */
	public static void updateInstance(){
		instance = null;
		instance = updateInstance;
	}
	private static NStoreJson instance = null;
	private static NStoreJson updateInstance = null;
	/**
	 * Static, so setStoreInitted on any instance sets it for all. isStoreInitted also requires the
	 * calling instance's own bStoreStartInit.
	 */
	private static boolean isStoreInitted = false;
	
	public static NStoreJson getInstance() {
		if(instance != null){
		    return instance;
		}
        instance = new NStoreJson();
		return instance;
	}
	
	public static NStoreJson getUpdateInstance() {
        if(updateInstance != null){
            return updateInstance;
        }
        updateInstance = new NStoreJson();
        return updateInstance;
    }

    public static void setUpdateInstance(NStoreJson nUpdateInstance) {
        updateInstance = nUpdateInstance;
    }
	
	private UpdateState updateState = UpdateState.UNKNOWN;
	
	public UpdateState getUpdateState() {
		return updateState;
	}
	
	public void setUpdateState(UpdateState updateState) {
		this.updateState = updateState;
	}
	/**
	 * 获取 更新时间
	 * @return	更新时间
	 */
	public String get_update_time() {
		return _update_time;
	}
	/**
	 * 设置 更新时间
	 * @param _update_time	更新时间
	 */
	public void set_update_time(String _update_time) {
		this._update_time = _update_time;
	}
	/**
	 * 获取 返回码
	 * @return	返回码
	 */
	public int get_code() {
		return _code;
	}
	/**
	 * 设置 返回码
	 * @param _code	返回码
	 */
	public void set_code(int _code) {
		this._code = _code;
	}
	
	/**
	 * 获取商品列表
	 * @return	商品列表
	 */
	public CopyOnWriteArrayList<NStoreArea> get_content() {
		return _content;
	}
	/**
	 * 设置商品列表
	 * @param _content	商品列表
	 */
	public void set_content(CopyOnWriteArrayList<NStoreArea> _content) {
		this._content = _content;
	}
	/**
	 * Adds to the maps without clearing them, so a later area with an equal key replaces an
	 * earlier one. DETAIL areas are indexed only when they have a data id. SINGLE areas are
	 * indexed by name, even a null name. Every area is indexed by id, and every area with an
	 * include id by that string, whatever its type.
	 */
	public void init(){
		List<NStoreArea> items = getDataArea();
		NStoreArea area;
		int count = items.size();
		for (int index = 0; index < count; index++) {
			area = items.get(index);
			switch (area.getAreaType()) {
			case DETAIL:
				if(!StringUtil.isNull(area.get_data_id())){
					dataId2DataAreas.put(area.get_data_id(), area);
				}
				break;
			case SINGLE:
				singleName2Areas.put(area.getName(), area);
				break;
			default:
				break;
			}
			if(!StringUtil.isNull(area.get_include_id())){
                includeId2DataAreas.put(area.get_include_id(), area);
			}
            storeAreas.put(area.get_id(), area);
		}
	}
	
	public NStoreArea getStoreAreaById(final String id){
		return storeAreas.get(id);
	}
	
	/**
	 * 通过数据id获取数据区域
	 */
	public NStoreArea getStoreAreaByDataId(final String dataId){
		return dataId2DataAreas.get(dataId);		
	}
	
	/**
	 * 通过includeId获取区域
	 */
	public NStoreArea getAreaByIncludeIdAndType(final String includeId,final NStoreArea.AreaType type){
		// Matching is by whole ids in the comma-separated key. HashMap order is unspecified, so
		// with several matches the area returned is not fixed.
		NStoreArea area;
		Set<String> keySet = includeId2DataAreas.keySet();
		String tempIncluId;
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()){
			tempIncluId = iterator.next();
			// Example: key "3,10,12" becomes ",3,10,12,", which contains ",10," but not ",1,", so
			// includeId "10" matches and "1" does not.
			if(!("," + tempIncluId + ",").contains("," + includeId + ",")){
				continue;
			}
			area = includeId2DataAreas.get(tempIncluId);
			// A matching key whose area has another type is skipped, and the search goes on.
			if(area.getAreaType() == type){
				return area;
			}
		}
		return null;

	}
	
	public void uninit(){
	}
	
	/**获取所有子地区**/
	public CopyOnWriteArrayList<NStoreArea> getDataArea() {
		return _content;
	}
	
	/**获取指定地区**/
	public List<NStoreArea> getSpecialDataAreas(final NStoreArea.AreaType type){
		// Keeps the areas of the given type with status 1 that isNewProduct does not flag.
		// Collections.sort is stable, so areas with equal list_sort keep their content order.
		List<NStoreArea> areas = new LinkedList<NStoreArea>();
		for (NStoreArea area : get_content()) {
			if ((area.getAreaType() == type) && (area.get_status() == 1) && !isNewProduct(area)) {
				areas.add(area);
			}
		}
		if(areas.size() > 1){
			Collections.sort(areas, new ComparatorDataArea());
		}
		return areas;
	}
	
	/**
	 * An area with no data id of its own borrows one from its VIP child, or from its FREE child
	 * when there is no VIP child. A VIP child without a data id does not fall back to FREE. Only
	 * the first id of the comma list is checked against either cache, and a missing id counts as
	 * new.
	 */
	private boolean isNewProduct(NStoreArea area) {
		NStoreArea detailArea;
		String dataId = area.get_data_id();
		if (StringUtil.isNull(dataId)) {
			detailArea = area.getStoreArea(NStoreArea.DataType.VIP);
			if (detailArea == null) {
				detailArea = area.getStoreArea(NStoreArea.DataType.FREE);
				if (detailArea != null) {
					dataId = detailArea.get_data_id();
				}
			} else {
				dataId = detailArea.get_data_id();
			}
		}
		// 没有获取到dataId，判定为新增商品
		if (StringUtil.isNull(dataId)) {
			return true;
		}
		String[] dataIds = dataId.split(",");
		if (DataManager.authDataCache.containsKey(dataIds[0])) {
			return false;
		} else if (DataManager.unAuthDataCache.containsKey(dataIds[0])) {
			return false;
		}
		return true;
	}
	
	private Map<String,NStoreArea> dataId2DataAreas = new HashMap<String,NStoreArea>();
	private Map<String,NStoreArea> includeId2DataAreas = new HashMap<String,NStoreArea>();
	private Map<String,NStoreArea> singleName2Areas = new HashMap<String,NStoreArea>();
	/**
	 * 根据排序数字比较
	 *
	 */
	public static final class ComparatorDataArea implements Comparator<NStoreArea>{
		@Override
		public int compare(NStoreArea o1, NStoreArea o2) {
			int sort1 = o1.get_list_sort();
			int sort2 = o2.get_list_sort();
			// Returns 1, 0 or -1 by comparison, so extreme sort values cannot overflow as a
			// subtraction could.
			return sort1 > sort2 ? 1 :(sort1 == sort2 ? 0 : -1);
		}
	}

    private boolean bStoreStartInit = false;

	public void setStoreStartInit(boolean bStoreStartInit) {
		this.bStoreStartInit = bStoreStartInit;
	}
	
	public boolean isStoreInitted(){
		if(bStoreStartInit == false){
			return false;
		}
		return isStoreInitted;
	}
	
	public boolean isbStoreStartInit(){
        return bStoreStartInit;
    }
	
	public void setStoreInitted(boolean bStoreInitted) {
		isStoreInitted = bStoreInitted;
	}
	
	@Override
	public String toString() {
		return "NDataJson [_update_time=" + _update_time + ", _code=" + _code
				+ ", _content=" + _content + "]";
	}
	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
	    // The clone gets its own lookup maps, rebuilt from the cloned areas.
	    NStoreJson nStoreJson = (NStoreJson) super.clone();
	    nStoreJson.dataId2DataAreas = new HashMap<String,NStoreArea>();
	    nStoreJson.includeId2DataAreas = new HashMap<String,NStoreArea>();
	    nStoreJson.singleName2Areas = new HashMap<String,NStoreArea>();
	    nStoreJson.storeAreas = new HashMap<String, NStoreArea>();
		List<NStoreArea> nStoreAreas = nStoreJson.get_content();
		int size = nStoreAreas.size();
		MapbarLog.i("商品的长度"+size);
		// nStoreAreas still holds the source list, so the second size read equals the first.
		nStoreJson.set_content(new CopyOnWriteArrayList<NStoreArea>());
		size = nStoreAreas.size();
		MapbarLog.i("清商品后长度"+size);
		for (int i = 0; i < size; i++) {
			// NStoreArea.clone is protected but reachable here, in the same package.
			nStoreJson.get_content().add((NStoreArea) nStoreAreas.get(i).clone());
		}
		// The copy's maps hold only cloned areas. Those areas still resolve their children through
		// the static current instance.
		nStoreJson.init();
		return nStoreJson;
	}
	
	
	private Map<String,NStoreArea> storeAreas = new HashMap<String, NStoreArea>();
	
	/**
	 * 根据类型和名称获取地区，找不到时返回空的地区对象
	 */
	public NStoreArea getSpecialAreaByTypeAndName(NStoreArea.AreaType type, String name) {
		// For SINGLE, an unknown name falls back to the first area from getSpecialDataAreas, which
		// has the lowest list_sort. Any other type, or no SINGLE area at all, ends in a new blank
		// area, so the result is never null.
		NStoreArea area = null;
		switch (type) {
		case SINGLE:
			area = singleName2Areas.get(name);
			if (area == null) {
				List<NStoreArea> specialDataAreas = getSpecialDataAreas(NStoreArea.AreaType.SINGLE);
				if (specialDataAreas.size() > 0) {
					area = specialDataAreas.get(0);
				}
			}
			break;
		default:
			break;
		}
		if (area == null) {
			area = new NStoreArea();
		}
		return area;
	}
	
}
