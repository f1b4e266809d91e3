package com.ellaza.android;

import android.os.Handler;
import android.os.Looper;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.OfflineData;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in for the data store's natives. The data server can't be had, so the store lists the stand-in's
 * own packages: for the voice store (a tts address) one voice package, else the national base data (cn) and camera
 * data (cn/cmr) and a map package for each city of its data set (OfflineData; a province's cities under it). A refresh answers
 * at once; a download runs on the main thread, a quarter every half second, then installs: it writes the package's
 * one small file (its catalogue entry) under the engine's data root and marks the package installed in OfflineData.
 * A refresh, an install and a delete write the store's lists where the engine keeps them (see writeLists).
 * Registered in robolectric.properties.
 */
@Implements(Datastore.class)
public class DatastoreShadow {

    private static final long MB = 1024 * 1024;

    /** One store: its event handler, its tree by id, and the update tasks running. */
    static final class Store {
        Datastore.EventHandler handler;
        String url;
        String path;
        final DatastoreItem root = new DatastoreItem();
        final Map<String, DatastoreItem> items = new LinkedHashMap<>();
        final Map<String, DataUpdateTask> tasks = new LinkedHashMap<>();
    }

    private static final Map<Long, Store> stores = new ConcurrentHashMap<>();

    @Implementation
    protected static long nativeAlloc(Datastore.EventHandler handler, String url, String localPath) {
        Store s = new Store();
        s.handler = handler;
        s.url = url;
        s.path = localPath;
        List<DatastoreItem> top = new ArrayList<>();
        if (url != null && url.contains("tts")) {
            top.add(item(s, "tts/yueyu", "粤语", 12 * MB));
        } else {
            top.add(item(s, "cn", "全国基础数据", 30 * MB));
            top.add(item(s, "cn/cmr", "全国电子眼", 5 * MB));
            for (OfflineData.Region region : OfflineData.regions()) {
                if (region.level == 1) {
                    DatastoreItem province = item(s, "cn/" + region.pinyin, region.name, 60 * MB);
                    List<DatastoreItem> cities = new ArrayList<>();
                    for (OfflineData.Region city : OfflineData.regions()) {
                        if (city.parentId == region.id) {
                            cities.add(item(s, province.id + "/" + city.pinyin, city.name, 60 * MB));
                        }
                    }
                    province.hasSubnodes = !cities.isEmpty();
                    province.subnodes = cities.toArray(new DatastoreItem[0]);
                    top.add(province);
                }
            }
        }
        s.root.id = "";
        s.root.hasSubnodes = true;
        s.root.subnodes = top.toArray(new DatastoreItem[0]);
        long handle = IconOverlayShadow.newHandle();
        stores.put(handle, s);
        return handle;
    }

    private static DatastoreItem item(Store s, String id, String name, long size) {
        DatastoreItem item = new DatastoreItem();
        item.id = id;
        item.name = name;
        item.description = "";
        item.fullUpdateDataSize = size;
        item.state = OfflineData.isInstalled(id) ? 2 : 0;
        s.items.put(id, item);
        return item;
    }

    @Implementation
    protected static void nativeDestory(long handle) {
        stores.remove(handle);
    }

    @Implementation
    protected static DatastoreItem nativeGetRoot(long handle) {
        return stores.get(handle).root;
    }

    @Implementation
    protected static String nativeGetLocalDataPath(long handle) {
        return stores.get(handle).path;
    }

    @Implementation
    protected static DatastoreItem nativeGetItemWithId(long handle, String id) {
        return stores.get(handle).items.get(id);
    }

    @Implementation
    protected static DataUpdateTask nativeGetDataUpdateTaskWithId(long handle, String id) {
        return stores.get(handle).tasks.get(id);
    }

    @Implementation
    protected static DataUpdateTask[] nativeGetDownloadTaskList(long handle) {
        return stores.get(handle).tasks.values().toArray(new DataUpdateTask[0]);
    }

    @Implementation
    protected static DatastoreItem[] nativeFilterNodesWithKeyword(long handle, String keyword) {
        List<DatastoreItem> found = new ArrayList<>();
        for (DatastoreItem item : stores.get(handle).items.values()) {
            if (keyword != null && item.name.contains(keyword)) {
                found.add(item);
            }
        }
        return found.toArray(new DatastoreItem[0]);
    }

    /** The list is the stand-in's own: a refresh answers at once. */
    @Implementation
    protected static void nativeSetNeedsRefresh(long handle) {
        final Store s = stores.get(handle);
        writeLists(s);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                s.handler.onDatastoreRefreshed();
            }
        });
    }

    /** Starts the download of a package (of each city under a province). */
    @Implementation
    protected static boolean nativeCreateUpdateTaskForItem(long handle, String id) {
        Store s = stores.get(handle);
        DatastoreItem item = s.items.get(id);
        if (item == null || item.state == 2 || s.tasks.containsKey(id)) {
            return false;
        }
        if (item.hasSubnodes) {
            for (DatastoreItem city : item.subnodes) {
                nativeCreateUpdateTaskForItem(handle, city.id);
            }
            return true;
        }
        DataUpdateTask task = new DataUpdateTask();
        task.state = 1;
        s.tasks.put(id, task);
        advance(s, id);
        return true;
    }

    /** The next quarter of a download half a second later; after the last, the install. */
    private static void advance(final Store s, final String id) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DataUpdateTask task = s.tasks.get(id);
                if (task == null) {
                    return;
                }
                if (task.state == 1) {
                    task.state = 2;
                    s.handler.onDatastoreDownloadingDataItemBegan(id);
                }
                task.downloadProgress = Math.min(1f, task.downloadProgress + 0.25f);
                s.handler.onDatastoreDownloadingDataItemProgressUpdated(id, task.downloadProgress);
                if (task.downloadProgress < 1f) {
                    advance(s, id);
                    return;
                }
                s.handler.onDatastoreDownloadingDataItemCompleted(id);
                task.state = 4;
                task.installProgress = 1f;
                s.handler.onDatastoreInstallDataItemBegan(id);
                s.tasks.remove(id);
                DatastoreItem item = s.items.get(id);
                write(new File(NativeEnv.getRootDirectory(), fileOf(id)), item.id + " " + item.name + " " + item.fullUpdateDataSize + "\n");
                item.state = 2;
                OfflineData.setInstalled(id, true);
                writeLists(s);
                s.handler.onDatastoreInstallDataItemFinished(id);
            }
        }, 500);
    }

    @Implementation
    protected static void nativeDeleteDataItem(long handle, String id) {
        Store s = stores.get(handle);
        s.tasks.remove(id);
        s.items.get(id).state = 0;
        new File(NativeEnv.getRootDirectory(), fileOf(id)).delete();
        OfflineData.setInstalled(id, false);
        writeLists(s);
        s.handler.onDataItemStateChanged(id);
    }

    /** A package's one file, relative to the engine's data root and named from its id: cn/cmr → /cn/cmr/cmr.dat. */
    private static String fileOf(String id) {
        return "/" + id + "/" + id.substring(id.lastIndexOf('/') + 1) + ".dat";
    }

    /**
     * The store's lists, under its local path in userdata/ + its address from /datastore on + config/ (where the app's
     * DatastoreConfig reads them): datastore.json, the catalogue ({"items": [{id, name, size}]}), and local_data.json,
     * the installed packages, each with its files.
     */
    private static void writeLists(Store s) {
        JSONArray catalogue = new JSONArray();
        JSONArray installed = new JSONArray();
        try {
            for (DatastoreItem item : s.items.values()) {
                catalogue.put(entry(item));
                if (item.state == 2) {
                    installed.put(entry(item).put("files", new JSONArray().put(fileOf(item.id))));
                }
            }
            File config = new File(s.path, "userdata" + s.url.substring(s.url.indexOf("/datastore")) + "config");
            write(new File(config, "datastore.json"), new JSONObject().put("items", catalogue).toString());
            write(new File(config, "local_data.json"), new JSONObject().put("items", installed).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject entry(DatastoreItem item) throws JSONException {
        return new JSONObject().put("id", item.id).put("name", item.name).put("size", item.fullUpdateDataSize);
    }

    private static void write(File file, String text) {
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
