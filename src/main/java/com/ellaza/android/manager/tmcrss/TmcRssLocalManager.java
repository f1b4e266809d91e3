/*
 * Keeps the user's traffic subscriptions as a single JSON array string in TmcRssPrefs, read with
 * getBeanListJson and written back in full by saveList. Every change follows the same
 * read–parse–modify–save cycle: parseBeanList turns the stored string into a list, a null result
 * is treated as an empty list, one entry is changed, and the whole list is serialized again.
 * removeById and update also post a cycle event through EventManager after saving. update never
 * inserts. It merges only the non-null parts of the incoming bean into the stored one through
 * mergeBean.
 */
package com.ellaza.android.manager.tmcrss;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.prefs.TmcRssPrefs;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * des:随时看记录本地管理类
 */
public class TmcRssLocalManager {

    /**
     * 见 {@link Holder}
     */
    private TmcRssLocalManager() {
    }

    /**
     * 获取单例对象
     */
    public static TmcRssLocalManager getInstance() {
        // Holder.instance is created when the JVM first initializes Holder, which happens once, so
        // every call returns the same object.
        return Holder.instance;
    }


    /**
     * 将数据添加到本地
     */
    public void add(@NonNull TMCRssBean bean) {
        String beanListJson = TmcRssPrefs.getBeanListJson();
        // parseBeanList returns null when the stored string does not parse as a JSON array, so the
        // list starts empty in that case.
        List<TMCRssBean> beans = parseBeanList(beanListJson);
        if (beans == null) {
            beans = new ArrayList<>();
        }
        // The bean is appended without checking for an equal entry, so calling add twice stores
        // two copies; updateOrAdd replaces an existing entry instead.
        beans.add(bean);
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "添加订阅到本地>>>" + bean);
        }
        saveList(beans);
    }

    public void onBeanChanged(TMCRssBean bean, TMCRssBean bean1) {
    }

    /**
     * 本地更新单挑数据
     */
    public void updateOrAdd(@NonNull TMCRssBean bean) {
        String beanListJson = TmcRssPrefs.getBeanListJson();
        List<TMCRssBean> beans = parseBeanList(beanListJson);
        if (beans == null) {
            beans = new ArrayList<>();
        }
        // The match is made by TMCRssBean.equals, and only the last equal entry is replaced;
        // earlier duplicates stay in the list.
        int lastIndexOf = beans.lastIndexOf(bean);
        if (lastIndexOf != -1) {
            beans.set(lastIndexOf, bean);
        } else {
            beans.add(bean);
        }
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "updateOrAdd >>更新或者添加数据>>>" + bean);
        }
        saveList(beans);
    }

    /**
     * 根据id删除本地已订阅的数据
     */
    public void removeById(@NonNull String id) {
        List<TMCRssBean> list = parseBeanList(TmcRssPrefs.getBeanListJson());
        if (list == null) {
            list = new ArrayList<>();
        }
        // Only the first bean whose id matches is removed, and the method returns right away, so
        // later entries with the same id remain stored.
        for (int i = 0; i < list.size(); i++) {
            TMCRssBean bean = list.get(i);
            if (bean != null && TextUtils.equals(id, bean.getId())) {
                list.remove(bean);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "删除数据成功，将更新后的列表保持到本地");
                }
                saveList(list);
                postEvent(R.id.delete_rss_info_success);
                return;
            }
        }
        // The delete event is posted only on a match; when no id matches, nothing is saved and no
        // event is sent.
        if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
            Log.w(LogTag.TMCRSS, "删除：未找到对应的订阅信息；id>>>" + id);
        }
    }

    /**
     * 根据id更新数据
     */
    public void update(@NonNull TMCRssBean bean) {
        List<TMCRssBean> list = parseBeanList(TmcRssPrefs.getBeanListJson());
        if (list == null) {
            list = new ArrayList<>();
        }
        boolean isNeedUpdate = false;
        // The stored entry is found by equals, not by id. When nothing matches, the list is
        // neither saved nor announced, so update cannot create entries.
        int lastIndexOf = list.lastIndexOf(bean);
        if (lastIndexOf != -1) {
            TMCRssBean tmcRssBean = list.get(lastIndexOf);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "update 更新之前本地bean为>>>" + tmcRssBean);
            }
            // mergeBean changes the stored bean in place and returns it, so bean now refers to the
            // merged object that gets saved.
            bean = mergeBean(tmcRssBean, bean);
            list.set(lastIndexOf, bean);
            isNeedUpdate = true;
            if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
                Log.w(LogTag.TMCRSS, "update 需要更新本地对应 bean ,更新完之后为”" + bean);
            }
        } else {
            isNeedUpdate = false;
            if (Log.isLoggable(LogTag.TMCRSS, Log.INFO)) {
                Log.w(LogTag.TMCRSS, "更新：未找到对应的订阅信息；bean>>>" + bean);
            }
        }
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "更新本地数据>>> tmc rss local mgr 调用的 update 方法");
        }
        if (isNeedUpdate) {
            saveList(list);
            postEvent(R.id.update_tmc_rss_list);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "通知更新成功，刷新列表");
            }
        } else {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "不需要覆盖本地数据");
            }
        }
    }

    /**
     * merge 数据
     *
     * @param beanSource 本地存储的 bean 对象
     * @param beanTarget 需要更新的 bean 对象
     */
    @NonNull
    private TMCRssBean mergeBean(@NonNull TMCRssBean beanSource,
                                 @NonNull TMCRssBean beanTarget) {
        // Start and end are replaced only as a pair. If either one is null in the target, both
        // stored points are kept.
        if (beanTarget.getStart() != null && beanTarget.getEnd() != null) {
            PoiBean start = beanTarget.getStart();
            PoiBean end = beanTarget.getEnd();
            /**
             不是普通类型的时候，将 tagType 属性带入
             */
            if (!beanSource.isNormalType()) {
                // For a non-normal source, the source's start and end are assumed non-null. Their
                // tag types are copied onto the target's PoiBean objects, which are then stored.
                start.setTagType(beanSource.getStart().getTagType());
                end.setTagType(beanSource.getEnd().getTagType());
            }
            beanSource.setStart(start);
            beanSource.setEnd(end);
        }

        if (beanTarget.getTime() != null) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "updateTime transferValidValue " +
                        "beanTarget 对象地址>" + Integer.toHexString(System
                        .identityHashCode(beanTarget)));
                Log.i(LogTag.TMCRSS, "updateTime transferValidValue " +
                        "beanTarget time 对象地址>" + Integer.toHexString(System
                        .identityHashCode(beanTarget.getTime())));
                Log.i(LogTag.TMCRSS, "updateTime transferValidValue " +
                        "beanSource 对象地址>" + Integer.toHexString(System
                        .identityHashCode(beanSource)));
                Log.i(LogTag.TMCRSS, "updateTime transferValidValue " +
                        "beanSource time 对象地址>" + Integer.toHexString(System
                        .identityHashCode(beanSource.getTime())));
            }
            // The time object is replaced as a whole, and afterwards source and target share the
            // same time object, which the identity-hash logs above make visible.
            beanSource.setTime(beanTarget.getTime());
        }
        if (beanTarget.getPushable() != null) {
            // A null pushable means "keep the stored value", so a partial bean with pushable set
            // to null leaves it unchanged.
            beanSource.setPushable(beanTarget.getPushable());
        }

        return beanSource;
    }

    /**
     * 通过id查找bean
     *
     * @param id 订阅id
     * @return 结果不存在的时候，返回 null
     */
    @Nullable
    public TMCRssBean getBeanById(@NonNull String id) {
        // Each call parses a fresh copy through Gson, so changing the returned bean has no effect
        // until it is passed back through updateOrAdd, update or saveList.
        List<TMCRssBean> list = parseBeanList(TmcRssPrefs.getBeanListJson());
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            TMCRssBean bean = list.get(i);
            if (bean != null && TextUtils.equals(id, bean.getId())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 获取本地列表数据
     */
    @Nullable
    public List<TMCRssBean> getRssList() {
        String beanListJson = TmcRssPrefs.getBeanListJson();
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "getRssList 从本地获取的 json 为>>>" + beanListJson);
        }
        // Returns null rather than an empty list when the stored string does not parse.
        return parseBeanList(beanListJson);
    }

    /**
     * 将新的数据添加到本地侧
     */
    public void saveList(@NonNull List<TMCRssBean> list) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "要保存到本地的订阅提醒数量为>>>" + list.size());
            for (TMCRssBean bean : list) {
                Log.i(LogTag.TMCRSS, "bean>>>" + bean);
            }
        }
        // The whole list replaces the previous stored string; there is no per-entry write.
        TmcRssPrefs.saveBeanListJson(GsonUtil.toJson(list));
    }

    /**
     * 解析本地数据，
     *
     * @param rssListJson 用户自身保存的
     * @see #getRssList
     */
    @Nullable
    protected List<TMCRssBean> parseBeanList(String rssListJson) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "beanListLocalParser 获取到的 rssListJson>>>" + rssListJson);
        }
        List<TMCRssBean> list = null;
        try {
            // Building a JSONArray first rejects strings that are not JSON arrays with a
            // JSONException, which leaves list null. Only valid array text reaches Gson.
            String jsonArrayString = new JSONArray(rssListJson).toString();
            list = GsonUtil.fromJson(jsonArrayString,
                    new TypeToken<List<TMCRssBean>>() {
                    }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 发送刷新事件
     *
     * @see R.id#update_tmc_rss_list
     * @see R.id#delete_rss_info_success
     */
    private void postEvent(@IdRes int rssListNedUpdate) {
        // Callers post only after saveList, so listeners that reload from preferences see the new
        // data.
        EventManager.getInstance().sendToCycle(rssListNedUpdate);
    }

    /**
     * 提供本类的单例对象
     */
    public static class Holder {
        /**
         * Being public, the field can also be read directly, with the same single instance as
         * getInstance.
         */
        public static final TmcRssLocalManager instance = new TmcRssLocalManager();
    }

}
