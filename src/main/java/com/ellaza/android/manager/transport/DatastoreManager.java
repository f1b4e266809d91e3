/*
 * Wraps a single MiniDatastore rooted at the app root directory, with a "temp" cache directory
 * beside its files. open must run first, because every delegating method dereferences the
 * datastore field without a null check. The path getters read locations from DatastoreConfig and
 * do not touch the datastore. One shared instance is reached through getInstance.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.MiniDatastore;

import java.io.File;

/**
 * 数据存储类
 */
public class DatastoreManager {


    private MiniDatastore datastore;


    private MiniDatastore.MiniDatastoreEventHandler eventHandler;

    /**
     * 打开数据库 - 确保缓存目录存在，仅首次调用时创建实例
     *
     * @param firstStoreKey  - 第一个参数
     * @param secondStoreKey - 第二个参数
     */
    public void open(final byte[] firstStoreKey, final byte[] secondStoreKey) {
        final String storeRootDir = DatastoreManager.getStoreRootDir();
        final String tempDir = DatastoreManager.getTempDir();

        File f = new File(tempDir);
        if (!f.exists()) {
            // The mkdirs result is not checked, so a failure surfaces only when MiniDatastore uses
            // the directory.
            f.mkdirs();
        }

        // Only the first call builds the store, so keys passed to later calls are ignored.
        if(datastore==null) {
            datastore = new MiniDatastore( storeRootDir, tempDir, firstStoreKey, secondStoreKey);
        }
    }


    /**
     * 监听
     */
    public void registerEventHandler(MiniDatastore.MiniDatastoreEventHandler datastoreEventHandler) {
        // The field holds only the latest handler, while each call passes a new one to the
        // datastore. Calling this before open throws NullPointerException.
        eventHandler = datastoreEventHandler;
        datastore.addMiniDatastoreEventHandler(eventHandler);
    }


    /**
     * 获取 - 数据仓库 - 本地文件路径
     * @return String 本地文件路径
     */
    public String getDataStorePath() {
        // Both path getters use the same download URL and differ only in the JsonType.
        String jsonPath = DatastoreConfig.getJsonPath(DatastoreConfig.getDownloadDataUrl(),
                DatastoreConfig.JsonType.DATA_STORE);
        return jsonPath;
    }


    /**
     * 获取 - 数据仓库的本地数据
     * @return String 本地文件路径
     */
    public String getLocalDataPath() {
        String jsonPath = DatastoreConfig.getJsonPath(DatastoreConfig.getDownloadDataUrl(),
                DatastoreConfig.JsonType.LOCAL_DATA);
        return jsonPath;
    }

    private void createPlaceHolderDatastore() {
    }


    /* *************** 公共方法 *************** */

    /**
     * 获取 - 数据库存储路径
     */
    public static String getStoreRootDir() {
        String siteDownloadDirectory = AppPathUtil.getRootDir();
        return siteDownloadDirectory;
    }


    /**
     * 获取 - 数据库缓存目录
     *
     * @return String - 数据库缓存目录
     */
    public static String getTempDir() {
        // This is plain concatenation, so a root of "/a/b/" gives "/a/b/temp", and a root without
        // a trailing separator gives a sibling name such as "/a/btemp".
        String siteDownloadDirectory = AppPathUtil.getRootDir() + "temp";
        return siteDownloadDirectory;
    }


    /**
     * 获取根
     *
     * @return DatastoreItem - 根
     */
    public DatastoreItem getRootItem() {
        // This and the following delegates throw NullPointerException until open has created the
        // datastore.
        return datastore.getRoot();
    }

    /**
     *  获取 - 文件列表
     *
     * @param key - 查询键
     * @return String[] - 文件列表
     */
    public String[] getFilePath(String key) {
        return datastore.getFilePath(key);
    }

    /**
     * 刷新数据仓库
     */
    public void refreshStore() {
        datastore.refresh();
    }


    /**
     * 安装文件
     */
    public void installFile(String path) {
        datastore.installFile(path);
    }


    /* *************** 单例 *************** */
    private static final class SingletonHolder {
        private static final DatastoreManager INSTANCE = new DatastoreManager();
    }

    /**
     * The holder idiom creates the instance lazily and thread-safely on first call through class
     * initialization.
     */
    public static DatastoreManager getInstance() {
        return DatastoreManager.SingletonHolder.INSTANCE;
    }

}
