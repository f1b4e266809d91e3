/*
 * Provides a process-wide singleton that loads a test configuration and exposes its values to the
 * app. init() must run first. It asks NativeEnv for a config string, using either today's date or
 * the "tester" property as the key. It stores that config's "3in1" object in configJson and fills
 * replaceURLs from it. It then installs a global HttpHandler request listener and sets up
 * LogManager. The getters read configJson afterwards and fall back to false, "" or null when it is
 * absent. The listener rewrites outgoing request URLs and parameters by the first matching
 * "netReplace" rule, delegating parameter edits to executeParameter.
 */
package com.ellaza.android.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogManager;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.IHttpHandler;
import com.ellaza.android.net.IRequestListener;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.mapdal.NativeEnv;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一些测试属性
 */
public class TestHelper {

	/**
	 * The "3in1" object parsed in init; it stays null until that parse succeeds, and every reader
	 * treats null as having no test config.
	 */
	private JSONObject configJson;
	
	/**
	 * Cached result of isTest; a Boolean so that null can mean not yet computed.
	 */
	private Boolean test = null;
	
	/**
	 * Test mode is on unless the "tester" property is exactly "no"; a missing property also counts
	 * as test mode, since "no".equals(null) is false. The value is computed once, so later
	 * property changes are not seen.
	 */
	public boolean isTest() {
	    if(test == null){
	        test = !"no".equals(com.ellaza.android.base.Configuration.getProperty("tester"));
	    }
		return test;
	}
	
    /**
     * Configures LogManager from two sources in priority order: the "logConfig" object inside
     * configJson, then the "logConfig" property string. Each source is tried only while the
     * manager is still uninitialized, so the first source that succeeds wins.
     */
    private void initLogConfig() {
        LogManager lm = LogManager.getInstance();
        if (!lm.isInit()) {
            try {
                if (configJson != null) {
                     // getJSONObject throws when "logConfig" is absent; the exception is caught,
                     // which leaves the property fallback to run.
                     lm.jsonToLogManager(configJson.getJSONObject("logConfig"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!lm.isInit()) {
            String logCinfig = com.ellaza.android.base.Configuration.getProperty("logConfig");
            if (!TextUtils.isEmpty(logCinfig)) {
                try {
                    lm.jsonToLogManager(new JSONObject(logCinfig));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } 
        
        // Runs even if both sources failed, based on whatever state LogManager already had; when
        // file logging is on, logcat output is piped to a file.
        if(lm.isLogFile()){
            writeLog();
        }
    }

	/**
	 * Keys of replaceURLs. The "key" strings in the config must match these constant names
	 * exactly, including case, or valueOf rejects them.
	 */
	public enum URL_TYPE {
		QUERY,
		NEARBY,
		ROUTE,
		BASIC_MAP,
		IXINTUI_APP_KEY,  // 爱信推APPKey,只支持测试
		BAIDU_APP_KEY,   //百度推送 AppKey,只支持测试
		ENABLE_BAIDU_PUSH,     //是否开启百度推送
		ENABLE_IXINTUI_PUSH, //是否开启爱信推

		POI_WEBKIT,   // poi展示的h5地址
		WQAD_APP_KEY, // 挖圈APPKey,只支持测试
		WQAD_SPLASH_VIP, // 挖圈广告地址
		WQAD_SPLASH_FREE,// 挖圈广告地址
		PARSE_ASSETS_DATA,//解析assets数据包下的token信息
		OBD_INFO
	}

	/**
	 * Filled only by initReplaceURLs; a later entry with the same key overwrites an earlier one.
	 */
	private Map<URL_TYPE, String> replaceURLs = new HashMap<TestHelper.URL_TYPE, String>();

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and JVM class
	 * initialization makes that creation thread-safe.
	 */
	private static class Holder {
	    private static final TestHelper INSTANCE = new TestHelper();
	}
	
	private TestHelper() {
	    
	}
	
	public static TestHelper getInstance() {
        return Holder.INSTANCE;
    }
	
	/**
	 * Copies "replace" entries of the form {"key": URL_TYPE name, "val": string} into replaceURLs.
	 * A missing array ends the method quietly. A bad entry, with a missing field or an unknown
	 * name, is skipped while the rest still load. For example,
	 * [{"key":"QUERY","val":"u"},{"key":"FOO","val":"y"}] stores only QUERY.
	 */
	private void initReplaceURLs() {
		if (configJson != null) {
			JSONArray ja;
			try {
				ja = configJson.getJSONArray("replace");
				if (ja == null) {
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			for (int i = 0; i < ja.length(); i++) {
				try {
					JSONObject jo = ja.getJSONObject(i);
					String type = jo.getString("key");
					String url = jo.getString("val");
					replaceURLs.put(URL_TYPE.valueOf(type), url);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
 
	/**
	 * The native key is the current date as yyyy-MM-dd outside test mode, or the tester property's
	 * bytes in test mode. A non-empty result must be JSON holding a "3in1" object. Log setup runs
	 * last whether or not parsing succeeded.
	 */
	public void init() {
		byte[] bDate = null;
		if (!isTest()) {
			SimpleDateFormat timeFormater = new SimpleDateFormat("yyyy-MM-dd");
			String sDate = timeFormater.format(new java.util.Date());
			bDate = sDate.getBytes();
		} else {
			String tester = com.ellaza.android.base.Configuration.getProperty("tester");
			bDate = tester.getBytes();
		}
		String configStr = NativeEnv.checkLogFlag(bDate);
		if (Log.isLoggable(LogTag.LAUNCH, Log.DEBUG)) {
			Log.i(LogTag.LAUNCH, " -->> configStr=" + configStr);
		}
		if (!TextUtils.isEmpty(configStr)) {
			try {
				// configJson is assigned before the steps that read it. If the string is not JSON
				// or lacks "3in1", the exception skips the whole block and configJson stays null.
				configJson = new JSONObject(configStr).getJSONObject("3in1");
				initReplaceURLs();
				// optBoolean yields false when the key is missing or cannot be read as a boolean.
				if (configJson.optBoolean("isMobStat")) {
					MapbarMobStat.enableDebug();
				}
				setRequestListener();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		initLogConfig();
	}

	/**
	 * Returns null for any key the "replace" config did not supply.
	 */
	public String getReplaceURL(URL_TYPE key) {
		return replaceURLs.get(key);
	}
	
	/**
	 * An empty override also falls back; for example, a "val" of "" returns defaultValue.
	 */
	public String getTestValue(URL_TYPE key, String defaultValue){
		String v = getReplaceURL(key);
		if (!TextUtils.isEmpty(v)) {
			return v;
		} else {
			return defaultValue;
		}
	}

	/**
	 * A missing key or a non-boolean value is printed and yields false.
	 */
	public boolean isDataStoreLan() {
		boolean result = false;
		if (configJson != null) {
			try {
				result = configJson.getBoolean("isDataStoreLan");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> isDataStoreLan=" + result);
		}
		return result;
	}
	
	/**
	 * Returns "" when there is no config or the key is missing.
	 */
	public String getDetailUrl() {
		String result = "";
		if (configJson != null) {
			try {
				result = configJson.getString("detailweburl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> getDetailUrl=" + result);
		}
		return result;
	}
	
	public boolean isStoreIntegral2SDCard() {
		boolean result = false;
		// The has() check avoids an exception in the usual absent-key case; a present but
		// non-boolean value still yields false.
		if (configJson != null && configJson.has("isStoreIntegral2SDCard")) {
			try {
				result = configJson.getBoolean("isStoreIntegral2SDCard");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> isStoreIntegral2SDCard=" + result);
		}
		return result;
	}
	
	/**
	 * Returns "" when the config or key is missing; the verbose log also prints the whole
	 * configJson.
	 */
	public String getADHotelUrl() {
		String result = "";
		if (configJson != null) {
			try {
				result = configJson.getString("adhotelurl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, configJson + " -->> getadHotelUrl=" + result);
		}
		return result;
	}
	
    /**
     * Installs the listener only when configJson has a "netReplace" array. Each rule has the form
     * {"rule":{"url","parameter"},"action":{"url","parameter"}}. The callback walks the rules in
     * order and applies only the first rule whose rule.url is a prefix of the request URL.
     */
    public void setRequestListener() {
        if (configJson != null) {
            JSONArray jsonArray;
            try {
                jsonArray = configJson.getJSONArray("netReplace");
                if (jsonArray != null) {
                    com.ellaza.android.net.HttpHandler.setRequestListener(new IRequestListener() {
                        @Override
                        public void setTestEnvironment(IHttpHandler handler) {
                            int i = 0;
                            while (true) {
                                // If a rule is malformed or executeParameter throws, the
                                // JSONException is printed and i++ moves on to try the next rule.
                                int length = jsonArray.length();
                                try {
                                    if(i < length){
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        
                                        JSONObject ruleObj = jo.getJSONObject("rule");
                                        String ruleUrl = ruleObj.getString("url");
                                         if(handler.getRequestUrl().startsWith(ruleUrl)){
                                             //rule包含的参数
                                             JSONArray ruleParameters = ruleObj.optJSONArray("parameter");
                                             
                                             JSONObject actionObj = jo.getJSONObject("action");
                                             String actionUrl = actionObj.optString("url");
                                             
                                             if(!TextUtils.isEmpty(actionUrl)){
                                                 handler.setRequestUrl(handler.getRequestUrl().replace(ruleUrl, actionUrl));
                                             }
                                            //action包含的参数
                                             if(ruleParameters != null){
                                                 JSONArray actionParameters = actionObj.optJSONArray("parameter");

                                                 // For POST, the pairs in the query string are moved
                                                 // into the map returned by getPostParams and
                                                 // stripped from the URL, so executeParameter sees
                                                 // them together with the body parameters and edits
                                                 // that map directly.
                                                 if(handler.getHttpMethod().equals(HttpHandler.HttpRequestType.POST.name())){
                                                     Map<String, String> postParams = handler.getPostParams();

                                                     int index = handler.getRequestUrl().indexOf("?");
                                                         if(index >= 0){
                                                             String originUrl = handler.getRequestUrl().substring(0,index);
                                                             
                                                             // 截取?之后的参数部分
                                                             String paramVal = handler.getRequestUrl().replace((originUrl+"?"),"");
                                                             // 获取参数
                                                             String[] pairArr = paramVal.split("&");
                                                             for(String param:pairArr){
                                                                 if(param.contains("=")){
                                                                     // key/value获取
                                                                     String[] paramArr = param.split("=", 2);
                                                                     // "k=" is stored as an empty value.
                                                                     postParams.put(paramArr[0], paramArr.length > 1 ? paramArr[1] : "");
                                                                 }
                                                             }
                                                             // From here on the URL has no query part, and its
                                                             // parameters live only in postParams.
                                                             handler.setRequestUrl(originUrl);
                                                         }
                                                         
                                                     // 替换参数
                                                     executeParameter(ruleParameters, actionParameters,postParams,handler.getHttpMethod());
                                                 }else if(handler.getHttpMethod().equals(HttpHandler.HttpRequestType.GET.name())){
                                                     // For GET, the parameters are parsed into a fresh
                                                     // map, rewritten, and then rebuilt into the query
                                                     // string.
                                                     Map<String, String> postParams = new HashMap<String,String>();
                                                     String paramVal;
                                                     String originUrl;
                                                     
                                                     int index = handler.getRequestUrl().indexOf("?");
                                                     if(index < 0){
                                                         originUrl = handler.getRequestUrl();
                                                     }else{
                                                         originUrl = handler.getRequestUrl().substring(0,index);
                                                         paramVal = handler.getRequestUrl().replace((originUrl+"?"),"");
                                                         // 获取参数
                                                         String[] pairArr = paramVal.split("&");
                                                         for(String param:pairArr){
                                                             if(param.contains("=")){
                                                                 String[] paramArr = param.split("=", 2);
                                                                 postParams.put(paramArr[0], paramArr.length > 1 ? paramArr[1] : "");
                                                             }
                                                         }
                                                     }
                                                     // 替换参数
                                                     executeParameter(ruleParameters, actionParameters,postParams,handler.getHttpMethod());
                                                     
                                                     // The rebuilt order follows HashMap iteration, not
                                                     // the original order, and values are written back
                                                     // without re-encoding. For example, {a=1,b=2} gives
                                                     // "a=1&b=2&" before the trailing '&' is cut.
                                                     StringBuilder sBuilder = new StringBuilder();
                                                     for(Map.Entry<String, String> entry : postParams.entrySet()){
                                                         sBuilder.append(entry.getKey() + "="+entry.getValue()+"&");
                                                     }
                                                     paramVal = sBuilder.toString();
                                                     // When no parameters remain, the URL becomes
                                                     // originUrl with no '?'.
                                                     handler.setRequestUrl(paramVal.isEmpty() ? originUrl : originUrl+"?" + paramVal.substring(0, paramVal.lastIndexOf("&")));
                                                 }
                                             }
                                             // Only the first matching rule is applied.
                                             break;
                                         }
                                         
                                    }else{
                                        // All rules have been checked.
                                        break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                i++;
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Works only in test mode. It shows a long toast naming the tester and using the APK file's
     * last-modified time as the build time. datetime stays null, and is shown as "null", when the
     * source path is empty, is not a file, or has no time.
     */
    public void showTip(Context context) {
		if (isTest()) {
			String tester = com.ellaza.android.base.Configuration.getProperty("tester");
			String datetime = null;
			String sourceDir = context.getApplicationInfo().sourceDir;
			if (!TextUtils.isEmpty(sourceDir)) {
				File file = new File(sourceDir);
				if (file.isFile()) {
					long lastModified = file.lastModified();
					if (lastModified > 0) {
						SimpleDateFormat timeFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						datetime = timeFormater.format(new Date(lastModified));
					}
				}
			}
			Toast.makeText(context, "该版本由" + tester + ",\n于" + datetime + "编译", Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * 替换请求Url所带参数
     */
    private void executeParameter( JSONArray ruleParameters ,JSONArray actionParameters, Map<String, String> postParams, String method) throws JSONException{
        
        // For each rule parameter {"key","val"}: if the key is present and the rule's val is
        // non-empty, the rule acts only when the current value equals that val. If the rule's val
        // is empty, it acts on any value. Acting means finding the first action parameter with the
        // same key, then setting its non-empty val or removing the key when that val is empty. For
        // example, with {city=bj}, rule {city,bj} and action {city,sh}, the result is city=sh; an
        // action {city,""} removes city.
        for(int m = 0; m < ruleParameters.length();m++){
            JSONObject ruleParaJsonObj = ruleParameters.getJSONObject(m);
            
            String ruleKey = ruleParaJsonObj.optString("key");
            //  判断需要替换的参数是否存在
            if(postParams.containsKey(ruleKey)){
                String ruleVal = ruleParaJsonObj.optString("val");
                
                if(!TextUtils.isEmpty(ruleVal)){
                    //  判断需要替换参数的值
                    if(ruleVal.equals(postParams.get(ruleKey))){
                        // With no action parameters, a matched rule leaves the value unchanged.
                        if(actionParameters != null){
                            for(int n=0; n < actionParameters.length();n++){
                                JSONObject actionParaJsonObj = actionParameters.getJSONObject(n);
                                String actionKey = actionParaJsonObj.optString("key");
                                if(ruleKey.equals(actionKey)){
                                    String actionVal = actionParaJsonObj.optString("val");
                                    if(!TextUtils.isEmpty(actionVal)){
                                        if(Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                                            Log.i(LogTag.HTTP_NET, method + " -->> Parameter替换前"+actionKey + "=" + ruleVal+",替换后"+actionKey + "=" + actionVal);
                                        }
                                        postParams.put(actionKey, actionVal);
                                    }else{
                                        if(Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                                            Log.i(LogTag.HTTP_NET, method + " -->> Parameter移除" + actionKey + "=" +ruleVal);
                                        }
                                        postParams.remove(actionKey);
                                    }
                                    // Only the first action entry with this key is applied.
                                    break;
                                }
                            }
                        }
                    }
                }else {
                    // An empty rule value matches any current value of the key.
                    if(actionParameters != null){
                        for(int n=0; n < actionParameters.length();n++){
                            JSONObject actionParaJsonObj = actionParameters.getJSONObject(n);
                            String actionKey = actionParaJsonObj.optString("key");
                            if(ruleKey.equals(actionKey)){
                                String actionVal = actionParaJsonObj.optString("val");
                                if(!TextUtils.isEmpty(actionVal)){
                                    if(Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                                        Log.i(LogTag.HTTP_NET, method + " -->> Parameter替换前"+actionKey + "=" + postParams.get(ruleKey)+",替换后"+actionKey + "=" + actionVal);
                                    }
                                    postParams.put(ruleKey, actionParaJsonObj.optString("val"));
                                }else{
                                    if(Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                                        Log.i(LogTag.HTTP_NET, method + " -->> Parameter移除" + actionKey + "=" +postParams.get(ruleKey));
                                    }
                                    postParams.remove(ruleKey);
                                }
                                break;
                            }
                        }
                    }
                }
                
            }else{
                // optString returns "" for a missing "val", so a rule key that is absent from the
                // request and has no value adds nothing.
                String ruleval = ruleParaJsonObj.optString("val");
                if(!TextUtils.isEmpty(ruleval)){
                    if(Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
                        Log.i(LogTag.HTTP_NET, method + " -->> Parameter新增" + ruleKey + "=" + ruleval);
                    }
                    
                    postParams.put(ruleKey,ruleval);
                }
            }
        }
    }
    
    /**
     * 开启物理日志
     */
    private static void writeLog() {
        try {
            // Starts a separate logcat process that writes long-format logs to a timestamped file
            // in the "engine" folder under the app's map data path. The process keeps running
            // after this method returns, and an IOException from starting it is only printed.
            String path = SdcardExtendUtil.getSdcardMapbarPath() + "/engine/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName =  "mapbar_log_" + System.currentTimeMillis() + ".log";
            File file = new File(dir,fileName);
            // Any existing file with the same millisecond-stamped name is removed first.
            if(file.exists()){
                file.delete();
            }
            Runtime.getRuntime().exec("logcat -v long -f " + path +fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
