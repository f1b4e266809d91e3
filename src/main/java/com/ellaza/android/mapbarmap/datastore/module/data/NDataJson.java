/*
 * Root of the parsed data catalog: a list of NDataArea entries plus file type and version, and
 * bookkeeping for two JSON documents, a main one and an other one, each with raw content, numeric
 * version, a ut string, an update flag and an optional nested NDataJson. getInstance hands out one
 * shared object created on first use, while the public constructor still allows separate objects
 * such as the nested ones. Lookups read the area list: getDataAreas filters by each area's first
 * package, and getPackageByName matches area names.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NDataJson {
	private String filetype;
	private String version;
	/**
	 * updateState starts at UNKNOWN until a caller sets it.
	 */
	public static enum UpdateState {UNKNOWN, UNNEEDED, UNUPDATED, UPDATED}
	private boolean json_data_has_update = false;
	private boolean other_data_has_update = false;
	public boolean isJson_data_has_update() {
		return json_data_has_update;
	}
	public void setJson_data_has_update(boolean json_data_has_update) {
		this.json_data_has_update = json_data_has_update;
	}
	public boolean isOther_data_has_update() {
		return other_data_has_update;
	}
	public void setOther_data_has_update(boolean other_data_has_update) {
		this.other_data_has_update = other_data_has_update;
	}

	private String _json_content;
	public String get_json_content() {
		return _json_content;
	}
	public void set_json_content(String _json_content) {
		this._json_content = _json_content;
	}

	private String _other_json_content;

	public String get_other_json_content() {
		return _other_json_content;
	}
	public void set_other_json_content(String _other_json_content) {
		this._other_json_content = _other_json_content;
	}

	private double _other_data_version;
	public double get_other_data_version() {
		return _other_data_version;
	}
	public void set_other_data_version(double _other_data_version) {
		this._other_data_version = _other_data_version;
	}

	private double _json_data_version;
	public double get_json_data_version() {
		return _json_data_version;
	}
	public void set_json_data_version(double _json_data_version) {
		this._json_data_version = _json_data_version;
	}

	private UpdateState updateState = UpdateState.UNKNOWN;;
	public UpdateState getUpdateState() {
		return updateState;
	}

	public void setUpdateState(UpdateState updateState) {
		this.updateState = updateState;
	}

	private int _code;
	public int get_code() {
		return _code;
	}
	public void set_code(int _code) {
		this._code = _code;
	}
	public String get_json_ut() {
		return _json_ut;
	}
	public void set_json_ut(String _json_ut) {
		this._json_ut = _json_ut;
	}
	public String get_other_ut() {
		return _other_ut;
	}
	public void set_other_ut(String _other_ut) {
		this._other_ut = _other_ut;
	}
	private String _json_ut;

    private String _other_ut;
    
    private NDataJson _other_json;

    private NDataJson _json;    
    
	public NDataJson get_other_json() {
		return _other_json;
	}
	public void set_other_json(NDataJson _other_json) {
		this._other_json = _other_json;
	}
	public NDataJson get_json() {
		return _json;
	}
	public void set_json(NDataJson _json) {
		this._json = _json;
	}
	/**
	 * Created lazily on the first getInstance call and returned on every later call.
	 */
	private static NDataJson instance = null;
	
	public static NDataJson getInstance() {
		if (instance == null) {
			instance = new NDataJson();
		}
		return instance;		
	}
	
	public String getFiletype()
	{
		return filetype;
	}
	
	public void setFiletype(String filetype)
	{
		this.filetype = filetype;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	private List<NDataArea> data = new LinkedList<NDataArea>();
	
	public List<NDataArea> getDataArea()
	{
		return data;
	}
	
	public void setDataArea(List<NDataArea> data)
	{
		this.data = data;
	}

	@Override
	public String toString() {
		return "NOtherDataJson [filetype=" + filetype + ", version=" + version
				+ ", data=" + data + "]";
	}

	/**
	 * Passes this object to each area's setParent; it does not call NDataArea.init, so package and
	 * item links need their own init calls.
	 */
	public void init()
	{
		List<NDataArea> areas = getDataArea();
		for (int i = 0, size = areas.size(); i < size; i++) {
			areas.get(i).setParent(this);
		}
	}
	
	/**
	 * Null for a null or empty area list, otherwise the first area.
	 */
	@Deprecated
	public NDataArea getDefaultArea()
	{
		return (getDataArea() == null || getDataArea().size() == 0) ? null : getDataArea().get(0);	
	}
	
	/**
	 * Returns null, not an empty list, when there are no areas. Otherwise an area matches when its
	 * first package's resType equals the argument, e.g. tts; every area must hold at least one
	 * package or get(0) throws, and a null resType argument throws as well.
	 */
	public List<NDataArea> getDataAreas(String resType) {
		List<NDataArea> retArea = new ArrayList<NDataArea>();
		
		if (data == null || data.size() == 0) {
			retArea = null;
		} else {
			for (NDataArea area : data) {
				if (resType.equals((area.getPackages()).get(0).getResType())){
					retArea.add(area);
				}
			}
		}
		
		return retArea;
	}

	/**
	 * Returns the first area whose trimmed, lower-cased name equals the trimmed, lower-cased
	 * argument, so " CN " finds cn; a null name, null entries or no match give null.
	 */
	public NDataArea getPackageByName(String name) {
		if(name != null)
		{
			NDataArea retPackage = null;
			List<NDataArea> area = getDataArea();
			for(int i = 0, size = area.size(); i < size; i++)
			{
				NDataArea item = area.get(i);
				
				if(item != null && item.getName() != null && item.getName().trim().toLowerCase().equals(name.trim().toLowerCase()))
				{
					retPackage = item;
					break;
				}
			}
			return retPackage;
		}
		else
			return null;	
	}
}
