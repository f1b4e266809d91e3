/*
 * Represents one store product area and derives from its parsed fields its area kind (from
 * _style), its data kind (from _money_type) and the data packages it covers. The comma-separated
 * _data_id is resolved against DataManager.authDataCache first and unAuthDataCache second. The
 * size, version text, state and verify checks all run over that resolved list, which is rebuilt on
 * every call. The comma-separated _include_id is resolved through the current NStoreJson instance,
 * so child lookups find areas only after that instance's init has filled its id map. clone
 * deep-copies the discount and each continue-pay entry but shares the other object references,
 * such as mOrderItem.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.android.mapbarmap.util.MapbarLog;

import java.util.LinkedList;
import java.util.List;

public  class NStoreArea implements Cloneable{
	
	//status	显示商品状态	int	1正常0下架
	private int _status;
	//list_sort	显示顺序	int	
	private int _list_sort;
	//name	城市名称	String
	private String _name;
	private String _zip_size;
	/**
	 * Read by getStoreAreaType: 0 gives FREE, 1 gives VIP, and any other value gives UNKNOWN.
	 */
	private int _money_type; 
	private String _create_time;
	private double _price;
	/**
	 * Read by getAreaType: 1 to 5 select CHOOSE, MAP, FEATURE, DETAIL and SINGLE in that order,
	 * and any other value gives UNKNOWN.
	 */
	private int _style;
	private String _update_time;
	/**
	 * Comma-separated package ids resolved by getDataPackages. NStoreJson.init indexes DETAIL
	 * areas by this whole string.
	 */
	private String _data_id;
	private String _desc;
	private String _timelong_limit;
	//md5s	文件MD5	String
	private String _md5s;
	//display	显示名称	String
	private String _display;
	//discount	是否有优惠
	private NDiscount _discount;
	//type	来源	int
	private int _type;
	//include_id	包含城市的id	String
	private String _include_id;
	//continue_pay	商品续费时长列表
	private List<NStoreContinuePay> _continue_pay = new LinkedList<NStoreContinuePay>();
	private String _id;
	private String _size;
	private String _coin_num;
	private String _photo_url;
	private String _version_flag;
	private String _unzip;
	private String _background_url;
	private String _mapbar_version;
	private String _dir;
	private String _buy_count;
	private String _files;
	/**
	 * clone shares this reference with the copy rather than copying it.
	 */
	private OrderItem mOrderItem;
	private boolean isRealShopGoods;
	
	
	/**
	 * Stays -1 until a caller sets it. This class reads it only through its own getter.
	 */
	private int conPayIndex = -1;
	public int getConPayIndex() {
		return conPayIndex;
	}
	public void setConPayIndex(int conPayIndex) {
		this.conPayIndex = conPayIndex;
	}
	/**
	 * 获取地区的类型
	 *
	 */
	public AreaType getAreaType(){
		AreaType type;
		switch (get_style()) {
		case 1:
			type = AreaType.CHOOSE;
			break;
		case 2:
			type = AreaType.MAP;
			break;
		case 3:
			type = AreaType.FEATURE;
			break;
		case 4:
			type = AreaType.DETAIL;
			break;
		case 5:
			type = AreaType.SINGLE;
			break;
		// Any unlisted style, including 0 from a never-set field, falls here.
		default:
			type = AreaType.UNKNOWN;
			break;
		}
		return type;
	}
	/**
	 * 获取显示商品状态
	 * @return	显示商品状态
	 */
	public int get_status() {
		return _status;
	}
	/**
	 * 设置显示商品状态
	 * @param _status	显示商品状态
	 */
	public void set_status(int _status) {
		this._status = _status;
	}
	/**
	 * 获取显示顺序
	 * @return	显示顺序
	 */
	public int get_list_sort() {
		return _list_sort;
	}
	/**
	 * 设置显示顺序
	 * @param _list_sort	显示顺序
	 */
	public void set_list_sort(int _list_sort) {
		this._list_sort = _list_sort;
	}
	/**
	 * 获取 城市名称
	 * @return	城市名称
	 */
	public String get_name() {
		return _name;
	}
	/**
	 * 设置 城市名称
	 * @param _name	城市名称
	 */
	public void set_name(String _name) {
		this._name = _name;
	}
	/**
	 * 获取样式
	 * @return _style
	 */
	public int get_style() {
		return _style;
	}
	/**
	 * 设置样式
	 * @param _style
	 */
	public void set_style(int _style) {
		this._style = _style;
	}
	/**
	 * 获取是否有优惠
	 * @return	是否有优惠
	 */
	public NDiscount get_discount() {
		return _discount;
	}
	/**
	 * 设置是否有优惠
	 * @param _discount	是否有优惠
	 */
	public void set_discount(NDiscount _discount) {
		this._discount = _discount;
	}
	/**
	 * 获取创建时间
	 * @return 创建时间
	 */
	public String get_create_time() {
		return _create_time;
	}
	/**
	 * 设置创建时间
	 * @param _create_time	创建时间
	 */
	public void set_create_time(String _create_time) {
		this._create_time = _create_time;
	}
	
	/**
	 * 获取 更新时间
	 * @return	更新时间
	 */
	public String get_update_time() {
		return _update_time;
	}
	/**
	 * 设置更新时间
	 * @param _update_time	更新时间
	 */
	public void set_update_time(String _update_time) {
		this._update_time = _update_time;
	}
	/**
	 * 获取 显示名称
	 * @return	显示名称
	 */
	public String get_display() {
		return _display;
	}
	/**
	 * 设置显示名称
	 * @param _display	显示名称
	 */
	public void set_display(String _display) {
		this._display = _display;
	}
	/**
	 * 获取 来源
	 * @return	来源
	 */
	public int get_type() {
		return _type;
	}
	/**
	 * 设置来源
	 * @param _type	来源
	 */
	public void set_type(int _type) {
		this._type = _type;
	}
	/**
	 * 获取 包含城市的id
	 * @return	包含城市的id
	 */
	public String get_include_id() {
		return _include_id;
	}
	/**
	 * 设置 包含城市的id
	 * @param _include_id	包含城市的id
	 */
	public void set_include_id(String _include_id) {
		this._include_id = _include_id;
	}
	/**
	 * 获取 商品续费时长列表
	 * @return	商品续费时长列表
	 */
	public List<NStoreContinuePay> get_continue_pay() {
		// Returns the live list, so a caller's changes alter this area directly.
		return _continue_pay;
	}
	/**
	 * 设置 商品续费时长列表
	 * @param _continue_pay	商品续费时长列表
	 */
	public void set_continue_pay(List<NStoreContinuePay> _continue_pay) {
		// Replaces the list reference. clone relies on this to give each copy a list of its own.
		this._continue_pay = _continue_pay;
	}
	/**
	 * 获取 id
	 * @return	id
	 */
	public String get_id() {
		return _id;
	}
	/**
	 * 设置 id
	 * @param _id	id
	 */
	public void set_id(String _id) {
		this._id = _id;
	}
	/**
	 * 获取金币数量
	 * @return	金币数量
	 */
	public String get_coin_num() {
		return _coin_num;
	}
	/**
	 * 设置 金币数量
	 * @param _coin_num	金币数量
	 */
	public void set_coin_num(String _coin_num) {
		this._coin_num = _coin_num;
	}
	/**
	 * 获取 大小
	 * @return	大小
	 */
	public String get_size() {
		return _size;
	}
	/**
	 * 设置 大小
	 * @param _size	大小
	 */
	public void set_size(String _size) {
		this._size = _size;
	}
	/**
	 * 获取缩略图地址
	 * @return	缩略图地址
	 */
	public String get_photo_url() {
		return _photo_url;
	}
	/**
	 * 设置 缩略图地址
	 * @param _photo_url	缩略图地址
	 */
	public void set_photo_url(String _photo_url) {
		this._photo_url = _photo_url;
	}
	/**
	 * 获取 版本标签
	 * @return	版本标签
	 */
	public String get_version_flag() {
		return _version_flag;
	}
	/**
	 * 设置 版本标签
	 * @param _version_flag	版本标签
	 */
	public void set_version_flag(String _version_flag) {
		this._version_flag = _version_flag;
	}
	/**
	 * 获取 使用时长(多个逗号隔开）单位是月
	 * @return	使用时长(多个逗号隔开）单位是月
	 */
	public String get_timelong_limit() {
		return _timelong_limit;
	}
	/**
	 * 设置 使用时长(多个逗号隔开）单位是月
	 * @param _timelong_limit	使用时长(多个逗号隔开）单位是月
	 */
	public void set_timelong_limit(String _timelong_limit) {
		this._timelong_limit = _timelong_limit;
	}
	/**
	 * 获取 zip包的解压后的大小
	 * @return	zip包的解压后的大小
	 */
	public String get_zip_size() {
		return _zip_size;
	}
	/**
	 * 设置 zip包的解压后的大小
	 * @param _zip_size	zip包的解压后的大小
	 */
	public void set_zip_size(String _zip_size) {
		this._zip_size = _zip_size;
	}
	/**
	 * 获取 描述
	 * @return	描述
	 */
	public String get_desc() {
		return _desc;
	}
	/**
	 * 设置 描述
	 * @param _desc	描述
	 */
	public void set_desc(String _desc) {
		this._desc = _desc;
	}
	/**
	 * 获取 文件MD5
	 * @return	文件MD5
	 */
	public String get_md5s() {
		return _md5s;
	}
	/**
	 * 设置 文件MD5
	 * @param _md5s	文件MD5
	 */
	public void set_md5s(String _md5s) {
		this._md5s = _md5s;
	}
	/**
	 * 获取 当money_type=1的时候为价格,当money_type=2时为积分
	 * @return	当money_type=1的时候为价格,当money_type=2时为积分
	 */
	public double get_price() {
		return _price;
	}
	/**
	 * 设置 当money_type=1的时候为价格,当money_type=2时为积分
	 * @param _price	当money_type=1的时候为价格,当money_type=2时为积分
	 */
	public void set_price(double _price) {
		this._price = _price;
	}
	/**
	 * 获取 获取支付方式 1表示人民币2表示积分
	 * @return	获取支付方式 1表示人民币2表示积分
	 */
	public int get_money_type() {
		return _money_type;
	}
	/**
	 * 设置 获取支付方式 1表示人民币2表示积分
	 * @param _money_type	获取支付方式 1表示人民币2表示积分
	 */
	public void set_money_type(int _money_type) {
		this._money_type = _money_type;
	}
	public String get_unzip() {
		return _unzip;
	}
	public void set_unzip(String _unzip) {
		this._unzip = _unzip;
	}
	public String get_background_url() {
		return _background_url;
	}
	public void set_background_url(String _background_url) {
		this._background_url = _background_url;
	}
	public String get_mapbar_version() {
		return _mapbar_version;
	}
	public void set_mapbar_version(String _mapbar_version) {
		this._mapbar_version = _mapbar_version;
	}
	public String get_dir() {
		
		return _dir;
	}
	public void set_dir(String _dir) {
		this._dir = _dir;
	}
	public String get_data_id() {
		return _data_id;
	}
	public void set_data_id(String _data_id) {
		this._data_id = _data_id;
	}
	public String get_buy_count() {
		return _buy_count;
	}
	public void set_buy_count(String _buy_count) {
		this._buy_count = _buy_count;
	}

	public String get_files() {
		return _files;
	}
	public void set_files(String _files) {
		this._files = _files;
	}
	
	/**
	 * Produced by getAreaType from _style. NStoreJson filters on it in init, getSpecialDataAreas
	 * and getAreaByIncludeIdAndType.
	 */
	public enum AreaType{
		CHOOSE,					// 选择地区
		FEATURE,				// 特色服务
		MAP,					// 地图信息
		DETAIL,					// 详细地区
		SINGLE,					// 单个地区
		UNKNOWN,
	}
	
	/**
	 * FREE, VIP and UNKNOWN come from getStoreAreaType. ALL serves only as a request to the size
	 * methods, where it covers whole packages.
	 */
	public enum DataType{
		ALL,					// 所有数据
		FREE,					// 免费
		VIP,					// Vip
		UNKNOWN,				// 未知
	}

	/**
	 * Alias of set_name; both write _name.
	 */
	public void setName(String name) {
		this._name = name;
	}

	public String getName() {
		return _name;
	}

	public List<BaseDataPackage> getDataPackages() {
		// Builds a new list on every call, in the order of the ids, and prefers the authorized
		// cache for each id. Example: "a,b,c", where a is only in unAuthDataCache, b is in both
		// caches and c is in neither, gives [a from unAuth, b from auth]. A repeated id adds its
		// package twice. Ids are not trimmed. When StringUtil.isNull reports _data_id as unset,
		// the list is empty.
		List<BaseDataPackage> packs = new LinkedList<BaseDataPackage>();
		if(!StringUtil.isNull(this._data_id)){
			String[] ids = this._data_id.split(",");
			for(int i = 0;i < ids.length; i++){
				BaseDataPackage pack = DataManager.authDataCache.get(ids[i]);
				if(pack != null){
					packs.add(pack);
				}else{
					BaseDataPackage pack1 = DataManager.unAuthDataCache.get(ids[i]);
					if(pack1 != null){
						packs.add(pack1);
					}
				}
			}
		}
		return packs;
	}
	public String getVersionFlag(final DataType type){
		// getDataPackages runs twice here, once for the count and once for the list.
		int size = getDataPackages().size();
		if(size > 0){
			BaseDataPackage pack ;
			List<BaseDataPackage> allPacks = getDataPackages();
			// Relies on BaseDataPackage equality. When the advanced camera package is among this
			// area's packages, it wins over the first package.
			if(allPacks.contains(DataManager.getAdvancedCmrData())){
				// 如果包含高清摄像头数据
				pack = DataManager.getAdvancedCmrData();
			}else{
				// 否则取第一个数据包
				pack = allPacks.get(0);
			}
			// FREE reads the map data item and VIP reads the navi data item. ALL and UNKNOWN, like
			// an empty package list, fall through to the fixed placeholder text.
			switch (type) {
			case FREE:
				return pack.getMapDataItem().getVersionDescribe();
			case VIP:
				return pack.getNaviDataItem().getVersionDescribe();
			default:
				break;
			}
		}
		return "暂无版本描述";
	}
	
	public long getFileSize(final DataType type) {
		long length = 0;
		BaseDataPackage pack;
		// Sums sizes over the resolved packages; UNKNOWN always gives 0.
		int size = getDataPackages().size();
		for (int i = 0; i < size; i++) {
			// Each pass rebuilds the package list and takes entry i from it.
			pack = getDataPackages().get(i);
			switch (type) {
			case FREE:
				length += pack.getMapDataItem().getFileSize();
				break;
			case VIP:
			    MapbarLog.i("名称:"+pack.getProvinceName()+",V版大小="+pack.getNaviDataItem().getFileSize());
				length += pack.getNaviDataItem().getFileSize();
				break;
			case ALL:
				MapbarLog.i("名称:"+pack.getProvinceName()+",普版大小"+pack.getMapDataItem().getFileSize()+",V版大小="+pack.getNaviDataItem().getFileSize());
				long len = pack.getMapDataItem().getFileSize()+pack.getNaviDataItem().getFileSize();
				// A package whose map and navi sizes add up to 0 counts with its own total size
				// instead. Example: packages (map 30, navi 70) and (map 0, navi 0, package 50)
				// give 100 + 50 = 150.
				if(len != 0){
					length += len;
				}else{
					length += pack.getFileSize();
				}
			    break;
			default:
				break;
			}
		}
		return length;
	}

	/**
	 * Walks the packages like getFileSize but uses local sizes. For ALL it takes each package's
	 * own local size directly, with no map-plus-navi sum and no zero fallback.
	 */
	public long getLocalFileSize(final DataType type) {
		long length = 0;
		BaseDataPackage pack;
		int size = getDataPackages().size();
		for (int i = 0; i < size; i++) {
			pack = getDataPackages().get(i);
			switch (type) {
			case FREE:
				length += pack.getMapDataItem().getLocalFileSize();
				break;
			case VIP:
				length += pack.getNaviDataItem().getLocalFileSize();
				break;
			case ALL:
				length += pack.getLocalFileSize();
				break;
			default:
				break;
			}
		}
		return length;
	}
	
	/**
	 * 获取包含的子地区中指定数据类型的地区
	 * @param type 数据类型
	 * @return 找不到时为null
	 */
	public NStoreArea getStoreArea(final DataType type){
		// Searches the children in the reversed include order from getDetailStoreAreaList and
		// returns the first whose money type maps to the requested kind. A request for ALL never
		// matches, because getStoreAreaType never returns ALL.
		List<NStoreArea> mStoreAreas = getDetailStoreAreaList();
		for (NStoreArea area : mStoreAreas) {
			if (area.getStoreAreaType() == type) {
				return area;
			}
		}
		return null;
	}
	
	/**
	 * 获取数据状态，仅有一个数据包时有效，否则为-1
	 * @param type
	 * @return
	 */
	public int getState(final DataType type){
		if(this.getDataPackages().size() == 1){
			return this.getDataPackages().get(0).getState(type);
		}
		return -1;
	}
	
	public boolean isVerify(){
		BaseDataPackage pack;
		// False at the first package that fails isVerify. With no packages the answer is true.
		int size = getDataPackages().size();
		for (int i = 0; i < size; i++) {
		    pack = getDataPackages().get(i);
			if(!pack.isVerify()){
				return false;
			}
		}
		return true;
	}
	
	public boolean isLongVerify(){
		BaseDataPackage pack;
		// Stricter than isVerify: each package must verify and its navi item must carry the LONG
		// VIP type. An empty package list also gives true.
		int size = getDataPackages().size();
		for (int i = 0; i < size; i++) {
		    pack = getDataPackages().get(i);
			if((!pack.isVerify())||(pack.getNaviDataItem().getmVipType() != LicenseCheck.VipType.LONG)){
				return false;
			}
		}
		return true;
	}
	public boolean isUpdate() {
		// True as soon as any package reports an update, and false for an empty package list.
		for (BaseDataPackage pack : this.getDataPackages()) {
			if (pack.isUpdate())
				return true;
		}
		return false;
	}
	public OrderItem getmOrderItem() {
		return mOrderItem;
	}
	public void setmOrderItem(OrderItem mOrderItem) {
		this.mOrderItem = mOrderItem;
	}
	/**
	 * 获取 包含城市的列表
	 * @return	包含城市的列表
	 */
	public List<NStoreArea> getDetailStoreAreaList() {
		// Walks the include ids from last to first, so the result lists them in reverse. Ids
		// unknown to the current NStoreJson instance are skipped. Example: "x,y,z" with y unknown
		// gives [z, x].
		List<NStoreArea> nStoreAreas = new LinkedList<NStoreArea>();
		if (!StringUtil.isNull(this._include_id)) {
			String[] ids = this._include_id.split(",");
			for (int i = ids.length - 1; i >= 0; i--) {
				NStoreArea nStoreArea = NStoreJson.getInstance().getStoreAreaById(ids[i]);
				if (nStoreArea != null) {
					nStoreAreas.add(nStoreArea);
				}
			}
		}
		return nStoreAreas;
	}
	
	
	/**
	 * 根据支付方式获取数据类型
	 *
	 */
	public DataType getStoreAreaType(){
		DataType type;
		// The mapping differs from getAreaType, which reads _style rather than _money_type.
		switch (_money_type) {
		case 0:
			type = DataType.FREE;
			break;
		case 1:
			type = DataType.VIP;
			break;
		default:
			type = DataType.UNKNOWN;
			break;
		}
		return type;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so without the steps below the discount and
		// continue-pay list would be shared with the source.
		NStoreArea nStoreArea = (NStoreArea) super.clone();
		if (nStoreArea.get_discount() != null) {
			nStoreArea.set_discount((NDiscount) nStoreArea.get_discount().clone());
		}
		// Keeps the source's list, then gives the copy a fresh list filled with a clone of each
		// entry in the same order. A null list here would throw when its size is read.
		List<NStoreContinuePay> continuePays = nStoreArea.get_continue_pay();
		int size = continuePays.size();
		nStoreArea.set_continue_pay(new LinkedList<NStoreContinuePay>());
		for (int i = 0; i < size; i++) {
			nStoreArea.get_continue_pay().add((NStoreContinuePay) continuePays.get(i).clone());
		}
		return nStoreArea;
	}
	public boolean isRealShopGoods() {
	    return isRealShopGoods;
	}
	public void setRealShopGoods(boolean isRealShopGoods) {
	    this.isRealShopGoods = isRealShopGoods;
	}
	
	
}
