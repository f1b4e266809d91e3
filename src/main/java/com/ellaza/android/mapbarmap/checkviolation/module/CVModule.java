/*
 * Runs the traffic-violation lookup over HTTP and reports results back to the view layer as action
 * codes. doAsynchFunc dispatches three requests: load the province and city rule list, query one
 * car's violations, or cancel. Each network call stores its handler in the shared http field, so
 * httpCancel only reaches the most recent request. Every outcome, success or error, goes through
 * setAction, which copies the FuncPara into a ViewPara on an AsynchTask and sends it with the same
 * action type. A successful violation query is parsed, then stored through CVTools before success
 * is reported.
 */
package com.ellaza.android.mapbarmap.checkviolation.module;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarViolationsBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.CarViolationsInfo;
import com.ellaza.android.mapbarmap.checkviolation.bean.CityAuthorityBean;
import com.ellaza.android.mapbarmap.checkviolation.bean.ProvinceAuthorityBean;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description:这里实现这个模块的具体功能
 */
public class CVModule extends ModuleAbs implements DialogInterface.OnCancelListener{
	/**最近一次违章查询成功时返回的json*/
	public static String json = null;
	/************************* 网络相关****************/
	/**HttpHandler*/
	HttpHandler http = null; 
	/**车辆绑定成功标志KEY*/
	public static final String USER_CAR_SUCC_KEY= "userCarSuccKey";
	/**用户绑定成功标志KEY*/
	public static final String USER_BIND_SUCC_KEY= "userBindSuccKey";
	/**绑定车牌号标志KEY*/
	public static final String HPHM_BIND_KEY= "hphmBindKey";
	
	/**
	 * Set to true once a stored push channel id has been sent with a violation query; nothing
	 * shown here resets it.
	 */
	boolean hasPushId = false;
	
	@Override
	public void init() {}
	@Override
	public void reset() {}
	@Override
	public Object doSyncTask(FuncPara aFuncPara) {return null;}
	@Override
	public void doAsynchFunc(FuncPara aFuncPara) {
		// 8192 loads the rule list, 16384 runs a violation query and 28672 cancels the current
		// request; any other code is ignored.
		switch(aFuncPara.getActionType()){
			case 8192:
				getAuthorityJson();
				break;
			case 16384:
				// arg1 equal to 1 makes the queried car the default one, and arg3 holds the car's
				// previous plate key, used to delete its old record after a rename.
				getViolationJson((CarInfoBean)aFuncPara.getObj(),aFuncPara.arg1,aFuncPara.arg3);
				break;
			case 28672:
				httpCancel();
				break;
		}
	}	
	/**
	 * 获取权限列表json
	 */
	public void getAuthorityJson(){
		http = new MapHttpHandler(context);
		// The rule list comes back as 12288 with a ProvinceAuthorityBean[], or as 8193 with an
		// error text, whether the JSON failed or the HTTP status was not 200.
		http.setRequest(URLConfigs.CV_CITYLIST_URL,HttpHandler.HttpRequestType.POST);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int status, String statusText, byte[] body) {
				if(status == 200){
					try{
						JSONObject jobject = new JSONObject(new String(body));
						FuncPara tPara = new FuncPara();
						ProvinceAuthorityBean[] re = analAuthorityJson(jobject);
						tPara.setObj(re);
						tPara.setActionType(12288);
						setAction(tPara);
						return;
					}catch(JSONException e) {
						e.printStackTrace();
						FuncPara tPara = new FuncPara();
						tPara.setActionType(8193);
						tPara.setObj("查询出错");
						setAction(tPara);
					}
				}else{
					FuncPara tPara = new FuncPara();
					tPara.setActionType(8193);
					tPara.setObj("网络连接错误");
					setAction(tPara);
				}
				if(http!=null){
					http = null;
				}
			}
		});
		http.execute();
	}
	/**使用AsyncTask设置数据到Action*/
	public void setAction(final FuncPara aFuncPara){
		// Copying arg1, arg2, arg3, obj and the action type keeps the code the view receives the
		// same as the one set here, so callers choose the view action by the code they set.
		new AsynchTask(this,context,aFuncPara) {
			@Override
			protected void doTask() {
				ViewPara vPara = new ViewPara();
				vPara.setObj(aFuncPara.obj);
				vPara.arg1 = aFuncPara.arg1;
				vPara.arg2 = aFuncPara.arg2;
				vPara.arg3 = aFuncPara.arg3;
				vPara.setActionType(aFuncPara.getActionType());
				sendAction(vPara);
			}
		}.start();
	}
	/**解析权限的Json数据 */
	public ProvinceAuthorityBean[] analAuthorityJson(JSONObject jobject) throws JSONException{
		// Each top-level key is a province short name whose value holds "province" and a "citys"
		// array. The result array is sized from the key count and filled in iterator order.
		Iterator<?> it = jobject.keys();
		ProvinceAuthorityBean[] provinceAuthoritys = new ProvinceAuthorityBean[jobject.length()];
		int i = 0;
		while(it.hasNext()){
			ProvinceAuthorityBean tpab = new ProvinceAuthorityBean();
			String s = it.next().toString();
			tpab.setShortProvince(s);
			JSONObject tobj = (JSONObject)jobject.get(s);
			tpab.setProvince(tobj.get("province").toString());
			JSONArray tjar = (JSONArray)tobj.get("citys");
			CityAuthorityBean[] cabArray = new CityAuthorityBean[tjar.length()];
			for(int j = 0;j < tjar.length();j ++){
				CityAuthorityBean cab = new CityAuthorityBean();
				// Each city entry is read as a string and parsed again, so entries stored as JSON
				// text or as nested objects both work.
				JSONObject cobj = new JSONObject(tjar.getString(j));
				cab.setCityCode(cobj.getString("city_code"));
				cab.setCityName(cobj.getString("city_name"));
				cab.setAddr(cobj.getString("abbr"));
				// A flag of 1 means the city needs that field, and only then is the matching digit
				// count read. With engine 0, "engineno" is never read and may be absent.
				cab.setEngine(cobj.getInt("engine")==1?true:false);
				if(cobj.getInt("engine")==1){
					cab.setEngineno(cobj.getInt("engineno"));
				}
				cab.setClass_(cobj.getInt("class")==1?true:false);
				if(cobj.getInt("class")==1){
					cab.setClassno(cobj.getInt("classno"));
				}
				cab.setRegist(cobj.getInt("regist")==1?true:false);
				if(cobj.getInt("regist")==1){
					cab.setRegistno(cobj.getInt("registno"));
				}
				// Missing or non-integer keys throw JSONException, which aborts the whole list;
				// the caller turns that into 8193.
				cab.setStatus(cobj.getInt("status"));
				cabArray[j] = cab;
			}
			tpab.setCityAuthoritys(cabArray);
			provinceAuthoritys[i] = tpab;
			i ++;
		}	
		return provinceAuthoritys;
	}
	@Override
	public void onCancel(DialogInterface dialog) {}
	
	
	/**将返回的Json转换为对应的ViolationsBean数据*/
	public static CarViolationsBean violationsJsonToBean(String dataBody) throws JSONException{
		// "lists", "time" and "hphm" are required. Inside each list entry every field is optional.
		JSONObject jsonObj = new JSONObject(dataBody);
		JSONArray jarr = jsonObj.getJSONArray("lists");
		String datetime = jsonObj.getString("time");
		String carnum = jsonObj.getString("hphm");
		CarViolationsBean cvb = new CarViolationsBean();
		cvb.setDatetime(datetime);
		cvb.setCarNum(carnum);
		int num = jarr.length();
		// With an empty "lists" the violation list is never set, so the bean keeps whatever
		// default CarViolationsBean has.
		if(num>0){
			List<CarViolationsInfo> carviolations = new ArrayList<CarViolationsInfo>();
			for(int i = 0; i <num; i ++){
				CarViolationsInfo cvi = new CarViolationsInfo();
				JSONObject entity = jarr.getJSONObject(i);
				if(entity.has("date")){
					cvi.setDatetime(entity.getString("date"));
				}
				if(entity.has("area")){
					cvi.setArea(entity.getString("area"));
				}
				if(entity.has("act")){
					cvi.setAction(entity.getString("act"));
				}
				if(entity.has("fen")){
					cvi.setScore(entity.getString("fen"));
				}
				if(entity.has("money")){
					cvi.setMoney(entity.getString("money"));
				}
				carviolations.add(cvi);
			}
			cvb.setCarviolations(carviolations);
		}
		return cvb;
	}
	
	/**查询接口 */
	private void getViolationJson(final CarInfoBean obj,final int bisdefault,final String oldcarmun){
		http = new MapHttpHandler(context);
		http.setRequest(URLConfigs.CV_QUERY_VIOLATION_URL, HttpHandler.HttpRequestType.POST);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setGzipEnabled(false);
		// Allows up to 60000 ms, i.e. one minute, for the query.
		http.setTimeout(60000);
		// The plate key joins the city's abbreviation and the entered number. Abbreviation "A"
		// with number "12345" gives "A12345". analJson compares the old plate against the same
		// key.
		String carnum = obj.getCityAuthorityBean().getAddr()+obj.getCarNum();
		http.addParam("hphm", carnum);
		http.addParam("city", obj.getCityAuthorityBean().getCityCode());
		// The car type gets a leading zero, so type 2 is sent as "02".
		http.addParam("hpzl", "0"+obj.getCarType());
		// Only the fields the city's rules mark as required are sent, matching the flags parsed in
		// analAuthorityJson.
		if(obj.getCityAuthorityBean().isClass_()){
			http.addParam("classno", obj.getClassno());
		}
		if(obj.getCityAuthorityBean().isEngine()){
			http.addParam("engineno", obj.getEngineno());
		}
		if(obj.getCityAuthorityBean().isRegist()){
			http.addParam("registno", obj.getRegistno());
		}
		String channelId = InitPreferenceUtil.readSharedData(context,"channelId");
		if(!TextUtils.isEmpty(channelId)){
			http.addParam("baiduId", channelId);
			hasPushId = true;
		}
		http.addParam("product", "mapbar_trinity");
		
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int status, String statusText, byte[] body) {
				if(status == 200){
					FuncPara tPara = new FuncPara();
					try {
						JSONObject obJson = new JSONObject(new String(body,"UTF-8"));
						// The service status decides the outcome: 0 is success. 1, 2, 5 and 7
						// report 16385 with arg1 = 2, while 4 and 6 use arg1 = 1. 3 leaves arg1 at
						// its default. Any other status sends nothing to the view.
						int runMode = obJson.getInt("status");
						MapNaviAnalysis.onEvent(context,"option_event", "车主服务-违章查询-查询结果"+String.valueOf(runMode));
						switch(runMode){
							case 0:// 0：查询成功
								// The raw body is kept in the static json field, shared by every
								// instance, before parsing.
								json = new String(body,"UTF-8");
								analJson(obj, json,bisdefault,oldcarmun);
								return;
							case 1:
								tPara.setActionType(16385);
								tPara.arg1 = 2;
								tPara.setObj(obJson.getString("message"));
								setAction(tPara);
								return;
							case 2:
								tPara.setActionType(16385);
								tPara.arg1 = 2;
								tPara.setObj(obJson.getString("message"));
								setAction(tPara);
								return;
							case 3:
								tPara.setActionType(16385);
								tPara.setObj(obJson.getString("message"));
								setAction(tPara);
								return;
							case 4:
								tPara.setActionType(16385);
								tPara.arg1 = 1;
								tPara.setObj(obJson.getString("message"));
								setAction(tPara);
								return;
							case 5:
								tPara.setActionType(16385);
								tPara.arg1 = 2;
								tPara.setObj(obJson.getString("message"));
								setAction(tPara);
								return;
							case 6:
								tPara.setActionType(16385);
								tPara.arg1 = 1;
								tPara.setObj(obJson.getString("message"));
								setAction(tPara);
								return;
							case 7:
								tPara.setActionType(16385);
								tPara.arg1 = 2;
								tPara.setObj(obJson.getString("message"));
								setAction(tPara);
								return;
							default:
								return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						tPara.setActionType(16385);
						tPara.arg1 = 2;
						tPara.setObj("查询失败");
						setAction(tPara);
					}
					
				}else{
					// A non-200 response reports 16385 without setting arg1.
					FuncPara tPara = new FuncPara();
					tPara.setActionType(16385);
					tPara.setObj("网络连接失败，请稍后再试！");
					setAction(tPara);
				}
				if(http!=null){
					http = null;
				}
			}
		});
		http.execute();
	}
	/**取消查询 */
	public void httpCancel(){
		if(http != null){
			// Passes true to the handler's cancel call; a handler already replaced by a newer
			// request can no longer be reached here.
			http.cancel(true);
		}
	}
	/**分析数据*/
	private void analJson(CarInfoBean carinfo,String json,int bisdefault,String oldcarnum){
		FuncPara tPara = new FuncPara();
		try{
			// Saving happens under the plate key that the server returned in "hphm", not the key
			// built from the request.
			CarViolationsBean bean = violationsJsonToBean(json);
			CVTools.getInstance().saveViolations(bean.getCarNum(), bean);
			// The JSON is parsed a second time, so the view receives a separate bean from the one
			// just saved.
			tPara.setObj(violationsJsonToBean(json));
			if(bisdefault==1){
				CVTools.getInstance().updateDefaultCar(bean.getCarNum(),true);
			}
			CVTools.getInstance().updateDefaultCar(true);
			CVTools.getInstance().saveCar(carinfo);
			// When the car was edited and its plate key changed, the record under the old key is
			// removed, so the edit replaces the old record instead of adding a second one.
			if(!StringUtil.isNull(oldcarnum)
					&&!oldcarnum.equals(carinfo.getCityAuthorityBean().getAddr()+carinfo.getCarNum())){
				CVTools.getInstance().deleteCar(CVTools.getInstance().getCar(oldcarnum));
			}
			// 20480 is sent only after every storage step has finished. A JSONException anywhere
			// before it reports 16385 with arg1 = 2.
			tPara.setActionType(20480);
			setAction(tPara);
		}catch(JSONException e){
			e.printStackTrace();
			tPara.setActionType(16385);
			tPara.arg1 = 2;
			tPara.setObj("解析错误");
			setAction(tPara);
		}
	}
}
