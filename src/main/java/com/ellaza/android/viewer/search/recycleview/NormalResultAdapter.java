/*
 * Feeds search results into a RecyclerView. On the first page, up to four header rows come before
 * that page's POIs; later pages show POIs only. Every count, type and bind call re-reads the
 * SearchHelper from the list viewer's page data, so a replaced helper is found and subscribed to
 * lazily. Header types are recomputed on each call rather than cached, which keeps positions in
 * step with the latest response. Binding is delegated to a SearchPopupHelper attached to the same
 * helper, while the change listener sets the mode and refreshes the whole list.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.page.ChangeMetrics;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.search.SearchHelper;
import com.ellaza.android.viewer.search.SearchResultListViewer;

import java.util.List;

/**
 * @Description:搜索结果列表的适配器。第一页的前面依次是：已跳转行政区的提示、纠错词、推荐城市、城市分布(各自有数据时)，然后是当前页的POI。
 * 数据来自列表viewer的 {@link SearchHelper}，它的数据变化时刷新列表，并按变化方式记下模式：
 * 0 整个结果变了，1 只是翻页，-1 没有新的变化。
 */
public class NormalResultAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * View types. Any value other than 0 to 3 is built and bound as a POI row by the default
     * branches.
     */
    private static final int TYPE_CURRENT_CITY = 0;
    private static final int TYPE_CORRECTION = 1;
    private static final int TYPE_SUGGEST_CITY = 2;
    private static final int TYPE_CITY_DISTRIBUTION = 3;
    private static final int TYPE_POI = 4;

    private final SearchResultListViewer listViewer;
    private final SearchPopupHelper popupHelper = new SearchPopupHelper();
    private SearchHelper searchHelper;
    /**
     * Snapshot taken from the helper at attach time or at the last event; the next event is
     * classified against it.
     */
    private ChangeMetrics changeMetrics;
    /**
     * Reads -1 until the first change event arrives; setMode can overwrite it at any time.
     */
    private int mode = -1;

    /**
     * 必须强引用：SearchHelper 的监听器是弱引用的
     */
    private final Listener.GenericListener<SearchHelper.SearchEvent> changeListener = new Listener.GenericListener<SearchHelper.SearchEvent>() {
        @Override
        public void onEvent(SearchHelper.SearchEvent event) {
            SearchHelper helper = getSearchHelper();
            // A tremendous change is checked first, so a new search that also moves to another
            // page gives mode 0, not 1.
            if (helper.isTremendousChange(changeMetrics)) {
                mode = 0;
            } else if (helper.isPageNumChange(changeMetrics)) {
                mode = 1;
            } else {
                mode = -1;
            }
            // Taken after the comparison, so the next event is measured against the state this
            // event left.
            changeMetrics = helper.getChangeMetrics();
            // The whole list is refreshed because header rows can appear or vanish when the page
            // changes.
            notifyDataSetChanged();
        }
    };

    public NormalResultAdapter(SearchResultListViewer listViewer) {
        this.listViewer = listViewer;
        // Subscribes now if the page data already holds a helper; otherwise a later count or bind
        // call does it.
        getSearchHelper();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 页面数据换了 SearchHelper 时改为监听新的；还没有搜索结果时为 null
     */
    private SearchHelper getSearchHelper() {
        SearchHelper helper = listViewer.getSearchPageData().getSearchHelper();
        // The identity check means repeated calls from the count, type and bind paths attach once
        // per helper instance, so no duplicate listeners are added.
        if (helper != null && helper != searchHelper) {
            searchHelper = helper;
            changeMetrics = helper.getChangeMetrics();
            helper.addChangeListener(changeListener);
            popupHelper.attach(helper);
        }
        // Returns the current helper even when it is null, while searchHelper keeps the last
        // non-null one.
        return helper;
    }

    private static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * 当前页前面的提示和面板，只在第一页显示
     */
    private int[] getHeaderTypes() {
        SearchHelper helper = getSearchHelper();
        NormalQueryResponse first = helper == null ? null : helper.getResponse(0);
        // A missing first response, or any page other than page 0, gives no header rows at all.
        if (first == null || helper.getCurrentPageIndex() != 0) {
            return new int[0];
        }
        // Sized for the four possible headers, then only the filled prefix is copied out. Example:
        // a district set and only cities non-empty gives {0, 3}.
        int[] types = new int[4];
        int count = 0;
        if (first.getCurrentDistrict() != null) {
            types[count++] = TYPE_CURRENT_CITY;
        }
        if (notEmpty(first.getCorrections())) {
            types[count++] = TYPE_CORRECTION;
        }
        if (notEmpty(first.getSuggestCities())) {
            types[count++] = TYPE_SUGGEST_CITY;
        }
        if (notEmpty(first.getCities())) {
            types[count++] = TYPE_CITY_DISTRIBUTION;
        }
        int[] result = new int[count];
        System.arraycopy(types, 0, result, 0, count);
        return result;
    }

    @Override
    public int getItemCount() {
        SearchHelper helper = getSearchHelper();
        // Example: two headers and 10 POIs on page 0 give 12 rows; on page 1 the same 10 POIs give
        // 10.
        return helper == null ? 0 : getHeaderTypes().length + helper.getCurrentPagePoiCount();
    }

    @Override
    public int getItemViewType(int position) {
        int[] headers = getHeaderTypes();
        // Every position after the headers is a POI row, however many POIs the page holds.
        return position < headers.length ? headers[position] : TYPE_POI;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CURRENT_CITY: {
                CurrentCityViewer viewer = new CurrentCityViewer();
                viewer.useByCreate(listViewer, parent);
                return new TextItemViewHolder(viewer);
            }
            // The three panel types share one viewer class and differ only in holder class, which
            // onBindViewHolder casts to pick the matching binder.
            case TYPE_CORRECTION:
                return new CorrectionHolder(createPanelViewer(parent));
            case TYPE_SUGGEST_CITY:
                return new SuggestHolder(createPanelViewer(parent));
            case TYPE_CITY_DISTRIBUTION:
                return new PanelHolder(createPanelViewer(parent));
            default: {
                PoiViewer viewer = new PoiViewer();
                viewer.useByCreate(listViewer, parent);
                return new PoiHolder(viewer);
            }
        }
    }

    private SearchPanelViewer createPanelViewer(ViewGroup parent) {
        SearchPanelViewer viewer = new SearchPanelViewer();
        viewer.useByCreate(listViewer, parent);
        return viewer;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        SearchHelper helper = getSearchHelper();
        // The header count and the type both come from the same helper state, so each cast below
        // matches the holder built for that type.
        int headerCount = getHeaderTypes().length;
        switch (getItemViewType(position)) {
            case TYPE_CURRENT_CITY:
                popupHelper.showJumpToOriginalCity((TextItemViewHolder) holder);
                break;
            case TYPE_CORRECTION:
                popupHelper.showCorrections((CorrectionHolder) holder);
                break;
            case TYPE_SUGGEST_CITY:
                popupHelper.showSuggestCities((SuggestHolder) holder);
                break;
            case TYPE_CITY_DISTRIBUTION:
                popupHelper.showCityDistribution((PanelHolder) holder);
                break;
            default:
                // POI 的序号是在全部结果中的序号
                int index = helper.getCurrentPageIndex() * helper.getPageRow() + position - headerCount;
                popupHelper.bindPoi(index, (PoiHolder) holder);
                // 方向或数据变化时让卡片按当前布局重新显示
                holder.viewer.use();
                break;
        }
    }
}
