/*
 * Supplies the download base URLs for map data, voice data and a custom map variant. Each URL is
 * replaced by a non-empty test URL from TestHelper when one is set. getJsonPath derives where the
 * local JSON config files for a given download URL are stored.
 */
package com.ellaza.android.mapbarmap.datastore2;

import com.ellaza.android.listener.UriType;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.path.AppPathUtil;

/**
 * 数据更新配置文件
 */
public class DatastoreConfig {
	    public static final String TEST_DOWNLOAD_URL = "http://datatest.example/nc/v1/datastore/LocalData/006000000/";
	    public static final String TEST_NAVI_VOICE_URL = "http://datatest.example/nc/v1/datastore/LocalData/tts_001/";
	
    private static final String DOWNLOAD_URL = "http://data.example/map/project/nc/v1/datastore/cn/006000000/";
    private static final String NAVI_VOICE_URL = "http://data.example/map/project/nc/v1/datastore/tts_001/";
    private static final String DOWNLOAD_URL_TOYOTA = "https://custom.example/project/custom/map/avn/datastore/006000000/";

    public static final String DIALECT_DEFAULT = "普通话女";

	// 下载地址
	 public static String getDownloadDataUrl(){
         // A replacement URL is used only when StringUtil.isNull reports it non-empty; otherwise
         // the built-in production constant is returned.
         String replaceURL = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_DATASTORE_DATA);
         if(!StringUtil.isNull(replaceURL)){
             return replaceURL;
         }
         return DOWNLOAD_URL;
	 }
	 public static String getDownloadTTSUrl(){
         String replaceURL = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_TTS_DATA);
         if(!StringUtil.isNull(replaceURL)){
             return replaceURL;
         }
         return NAVI_VOICE_URL;
	 }
	 // 定制版地图下载地址
	 public static String getDownloadDataUrlForToyota(){
         String replaceURL = TestHelper.getInstance().getReplaceURL(UriType.UPDATE_TOYOTA_DATASTORE_DATA);
         if(!StringUtil.isNull(replaceURL)){
             return replaceURL;
         }
         return DOWNLOAD_URL_TOYOTA;
	 }
    
    public static String getJsonPath(String downloadUrl,JsonType type){
    	
    	StringBuilder stb = new StringBuilder();
    	
    	stb.append(AppPathUtil.getRootPath()).append("userdata");
    	
    	// The URL must contain "/datastore", because indexOf otherwise returns -1 and
    	// substring(-1) throws. It should also end with "/", since "config/" is appended directly.
    	// For example, a URL ending in "/datastore/cn/006000000/" gives root +
    	// "userdata/datastore/cn/006000000/config/datastore.json".
    	int index = downloadUrl.indexOf("/datastore");
    	stb.append(downloadUrl.substring(index)).append("config/");
    	switch (type) {
		case DATA_STORE:
			stb.append("datastore.json");
			break;
		case LOCAL_DATA:
			stb.append("local_data.json");
			break;
		}
    	
    	return stb.toString();
    }
    
    
    
    public static enum JsonType{
    	DATA_STORE,LOCAL_DATA;
    }
    
	/**
	 * 离线地图在数据列表中的ID
	 */
	public static final String DATASOTRE_ITEM_ID_CMR = "cn/cmr";
	public static final String DATA_ID_BASE = "cn";
}
