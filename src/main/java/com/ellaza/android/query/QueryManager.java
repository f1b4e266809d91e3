/*
 * Keeps one eagerly created, process-wide QueryManager. That instance records the ids of running
 * online and offline searches in two sets, whose methods are synchronized on the instance, and
 * forwards each SearchCallback event to a single delegate callback if one is set. The
 * SearchRuleResolver params are held statically, apart from the instance.
 */
package com.ellaza.android.query;

import com.ellaza.android.query.bean.SearchRuleResolver;
import com.ellaza.android.query.callback.SearchCallback;

import java.util.HashSet;
import java.util.Set;

public class QueryManager implements SearchCallback {

    private static SearchRuleResolver params;
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static QueryManager instance = new QueryManager();
    private SearchCallback callback;
    /**
     * Ids of the searchers whose online / offline query is running.
     */
    private final Set<String> onlineQueries = new HashSet<String>();
    private final Set<String> offlineQueries = new HashSet<String>();

    public static SearchRuleResolver getParams() {
        return params;
    }

    public static void setParams(SearchRuleResolver params) {
        QueryManager.params = params;
    }

    public static QueryManager getInstance() {
        return QueryManager.instance;
    }

    /**
     * The set keeps one entry per id, so beginning the same id twice still needs only one end call
     * to remove it.
     */
    public synchronized void beginOnlineQuery(String id) {
        onlineQueries.add(id);
    }

    public synchronized void endOnlineQuery(String id) {
        onlineQueries.remove(id);
    }

    public synchronized void beginOfflineQuery(String id) {
        offlineQueries.add(id);
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCityChanged(String name) {
        // Events arriving while no callback is set are dropped.
        if(callback != null) {
            callback.onCityChanged(name);
        }
    }

    @Override
    public void onKeywordChanged(String keyword) {
        if(callback != null) {
            callback.onKeywordChanged(keyword);
        }
    }

    @Override
    public void onDistrictChanged(String district) {
        if(callback != null) {
            callback.onDistrictChanged(district);
        }
    }

    @Override
    public void onCategoryChanged(String category) {
        if(callback != null) {
            callback.onCategoryChanged(category);
        }
    }
}
