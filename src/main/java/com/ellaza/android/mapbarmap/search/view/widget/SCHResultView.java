/*
 * Search-result screen widget that shows POI results in an online list and an offline list, only
 * one visible at a time. It also holds a title bar, a row of filter titles that open a shared
 * drop-down PopupWindow, and header tips for suggested cities, city or district distributions and
 * spelling corrections. User actions are not handled here but forwarded to the
 * ISCHResultView.OnActionListener, and most handlers call getOnActionListener() directly, so a
 * listener must be set before the user can tap. Filter choices live in the static
 * SortORFilterStatusCache: singleState and doubleState hold, per filter index, the chosen sub
 * option and parent option, and the scroll maps hold list positions. setPageType must run before
 * any title is tapped, because it loads filterList and builds the titles whose clicks set
 * currentIndex, which the popup setup and scroll listeners read.
 */
package com.ellaza.android.mapbarmap.search.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.bean.ScrollStatus;
import com.ellaza.android.mapbarmap.search.bean.SortORFilterStatusCache;
import com.ellaza.android.mapbarmap.search.module.constants.SearchDataConstants;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.widget.BaseAdapterAbs;
import com.ellaza.android.mapbarmap.util.widget.FeatureListView;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.QueryExecutor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCHResultView extends ViewWidgetAbs implements
        ISCHResultView {
    /**
     * Keeps the context in mContext, which the popup window, the inflaters and the analytics
     * events below read.
     */
    public SCHResultView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SCHResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ArrayList<String> carBrands;
    /**
     * Maps each topic name to its entries; showTopics fills it and a tap on a topic row reads it.
     */
    public HashMap<String, ArrayList<String>> topics;

    /**
     * Fills the popup's left list with the topic names, in HashMap key order and so with no fixed
     * order. A tap fills the right list with that topic's entries.
     */
    public void showTopics(HashMap<String, ArrayList<String>> topics) {
        this.topics = topics;
        parentList
                .setAdapter(new ArrayAdapter<String>(getContext(),
                        R.layout.item_result_sort_list, new ArrayList<String>(
                                topics.keySet())));
        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The tapped row itself is cast to TextView, so item_result_sort_list must have a
                // TextView as its root view; its text is the key looked up in topics at tap time.
                String topicName = ((TextView) view).getText().toString();
                contentList.setAdapter(new ArrayAdapter<String>(getContext(),
                        R.layout.item_result_sort_list, SCHResultView.this.topics.get(topicName)));
            }
        });

        if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
            Log.d(LogTag.TEMP, " -->> ");
        }
    }

    public FeatureListView getOnlineListView() {
        return mOnlineResultListView;
    }

    public FeatureListView getOfflineListView() {
        return mOfflineResultListView;
    }

    /**
     * setOFFlineView and setOnlineView choose which of these two lists' parent layouts is visible.
     * Their getItem and getItems results feed the detail, map and navigation callbacks.
     */
    private FeatureListView mOfflineResultListView;
    private FeatureListView mOnlineResultListView;
    private ISCHResultView.OnActionListener mListener;
    /**
     * Mirrors the last setOnlineView or setOFFlineView call; setNoDataOFFlineView leaves it
     * unchanged.
     */
    private boolean mIsOnline = false;
    private ViewGroup mOfflineLayout;
    private ViewGroup mOnlineLayout;
    private View sch_district_view;
    private View sch_result_suggest_city_view;
    private View sch_result_fuzzy_view;
    private ListView sch_result_suggest_city_list;
    private ListView sch_result_fuzzy_list;
    private Button btnToBuyData;
    private TextView sch_district_oldcity;
    private TextView sch_district_newcity;
    private View sch_district_close;
    private TextView sch_district_return_city;
    private View sch_result_listview_head;
    private Context mContext = null;
    /**
     * Drop-down that holds parentList and contentList; it is created once in initPopupWindow and
     * reused for every filter title.
     */
    private PopupWindow pw;

    // 最左侧列表
    private ListView parentList;
    /**
     * Right-hand list of the popup: it is used alone for single filters and as the sub-option
     * column for double filters.
     */
    private ListView contentList;
    private View item_poi_frzzy_title;
    private String poiStyle;
    private SimpleTopBar v_title_bar;
    private View view_result_sort_title;
    private View view_result_sort_title_layout;

    private View mNoOfflineDataView;

    /**
     * Tap handler for the single-column popup: position indexes straight into the options of
     * filterList[currentIndex]. The choice is stored in singleState before the search fires, so
     * reopening the popup checks the same row.
     */
    private AdapterView.OnItemClickListener singleOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            currentSubTopic = position;
            recordScrollState(contentList);
            SortORFilterStatusCache.singleState.set(currentIndex,
                    currentSubTopic);
            SCHResultView.this.getOnActionListener();
            SortOrFilter sortOrFilter = filterList.get(currentIndex);
            SortOrFilterOption filterOption = sortOrFilter.getOptions().get(
                    position);
            // A value containing "|" is URL-encoded in place on the shared option object. The
            // encoded form holds "%7C" instead, so later taps on the same option do not encode it
            // again.
            if (filterOption.getValue().contains("|")) {
                filterOption.setValue(URLEncoder.encode(filterOption
                        .getValue()));
            }
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> " + "单列表  筛选逻辑处理");
            }
            getOnActionListener().onSearchForSortOrFilterOption(filterOption);
            hidePopupWindow();
        }
    };

    /**
     * Tap handler for the sub-column of a double popup. The parent option comes from
     * doubleState[currentIndex], which a parent tap sets or the title click defaults to 0, and
     * position indexes into that parent's categories. For example, doubleState[currentIndex]=2 and
     * a tap on row 1 searches with options[2].categories[1].
     */
    private AdapterView.OnItemClickListener subOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            currentSubTopic = position;
            SortORFilterStatusCache.singleState.set(currentIndex,
                    currentSubTopic);
            recordScrollState(contentList);
            SortOrFilter filter = filterList.get(currentIndex);
            SortOrFilterOption parentOption = filter.getOptions().get(
                    SortORFilterStatusCache.doubleState.get(currentIndex));

            SortOrFilterOption option = parentOption.getCategories().get(position);

            // Same in-place "|" encoding as the single list, applied to the chosen category.
            if (option.getValue().contains("|")) {
                option.setValue(URLEncoder.encode(option.getValue()));
            }
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> " + "sub list 筛选逻辑处理");
            }

            getOnActionListener().onSearchForSortOrFilterOption(option);
            hidePopupWindow();

        }
    };

    /**
     * Position 0 is the city-list title header added in onInitStyleView, so taps on it are
     * ignored. parent.getAdapter() is the header-wrapping adapter, so getItem(1) is the first city
     * in the list.
     */
    private AdapterView.OnItemClickListener suggestCityOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (position != 0) {
                Object object = parent.getAdapter().getItem(position);
                getOnActionListener().onSearchForNewCity(object);
            }
        }
    };

    /**
     * Same header rule as the suggested-city handler; here the item passed to onSearchForNewCity
     * comes from a CityListAdapter.
     */
    private AdapterView.OnItemClickListener cityListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (position != 0) {
                Object object = parent.getAdapter().getItem(position);
                getOnActionListener().onSearchForNewCity(object);
            }
        }
    };

    /**
     * Same header rule again; here the item comes from a DistrictDistributionAdapter.
     */
    private AdapterView.OnItemClickListener distributionOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (position != 0) {
                Object object = parent.getAdapter().getItem(position);
                getOnActionListener().onSearchForNewCity(object);
            }
        }
    };
    /**
     * Filter definitions for the current page, loaded by initTopIcConfig. Index i matches title i
     * and entry i of the status caches.
     */
    private List<SortOrFilter> filterList;
    /**
     * -1 means nothing chosen. currentTopic is the parent row of a double popup, currentSubTopic
     * is the checked row of contentList and also tells both option adapters where to draw the
     * check icon, and currentIndex is the filter title last tapped.
     */
    private int currentTopic = -1;
    private int currentSubTopic = -1;
    private int currentIndex = -1;

    /**
     * Flips the arrow icon on each title: the title at index shows the hide icon and the rest show
     * the open icon. A lone filter uses the sort_title_item_only layout, whose icon has a
     * different id. Passing Integer.MIN_VALUE, as the dismiss listener does, matches no title and
     * resets every arrow.
     */
    private void changeIVofSortTitles(ArrayList<View> SortTitles, Integer index) {
        for (int i = 0; i < SortTitles.size(); i++) {
            if (i == index) {
                if (filterList != null && filterList.size() == 1) {
                    SortTitles.get(i)
                            .findViewById(R.id.iv_sort_item_only)
                            .setBackgroundResource(R.drawable.ui8_poilist_hide);
                } else {
                    SortTitles.get(i).findViewById(R.id.iv_sort_item)
                            .setBackgroundResource(R.drawable.ui8_poilist_hide);
                }
            } else {
                if (filterList != null && filterList.size() == 1) {
                    SortTitles.get(i)
                            .findViewById(R.id.iv_sort_item_only)
                            .setBackgroundResource(R.drawable.ui8_poilist_open);
                } else {
                    SortTitles.get(i).findViewById(R.id.iv_sort_item)
                            .setBackgroundResource(R.drawable.ui8_poilist_open);
                }
            }
        }
    }

    /**
     * Inflates sch_result_widget into this view; the view lookups in onFindView read from that
     * layout.
     */
    @Override
    protected void onCreateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sch_result_widget,
                this, true);
    }

    /**
     * Collects view references. The suggest-city and fuzzy blocks are taken from the online list's
     * header view, so whether they show depends on the header height that updateListViewHeadHeight
     * and hideHead set. The later header lookup replaces the earlier one for the suggest-city
     * view.
     */
    @Override
    protected void onFindView() {

        mOfflineResultListView = (FeatureListView) this
                .findViewById(R.id.sch_result_offline_list);
        mOnlineResultListView = (FeatureListView) this
                .findViewById(R.id.sch_result_online_list);
        sch_result_listview_head = mOnlineResultListView.getHeadView();
        v_title_bar = (SimpleTopBar) findViewById(R.id.title_bar);
        sch_district_return_city = (TextView) findViewById(R.id.sch_district_return_city);

        /** 详细查询 */
        sch_result_suggest_city_view = this
                .findViewById(R.id.sch_result_suggest_city_view);
        sch_result_suggest_city_view = sch_result_listview_head
                .findViewById(R.id.sch_result_suggest_city_view);
        sch_result_suggest_city_list = (ListView) sch_result_suggest_city_view
                .findViewById(R.id.sch_result_suggest_city_list);
        sch_district_view = this.findViewById(R.id.sch_district_view);
        sch_district_close = sch_district_view
                .findViewById(R.id.sch_district_close);
        sch_district_oldcity = (TextView) sch_district_view
                .findViewById(R.id.sch_district_oldcity);
        sch_district_newcity = (TextView) sch_district_view
                .findViewById(R.id.sch_district_newcity);

        view_result_sort_title = this.findViewById(R.id.view_result_sort_title);
        view_result_sort_title_layout = this
                .findViewById(R.id.view_result_sort_title_layout);
        /** 模糊查询 */
        sch_result_fuzzy_view = sch_result_listview_head
                .findViewById(R.id.sch_result_fuzzy_view);
        sch_result_fuzzy_list = (ListView) sch_result_fuzzy_view
                .findViewById(R.id.sch_result_fuzzy_list);

        mOnlineLayout = (ViewGroup) this
                .findViewById(R.id.sch_result_online_parent);
        mOfflineLayout = (ViewGroup) this
                .findViewById(R.id.sch_result_offline_parent);
        mNoOfflineDataView = this.findViewById(R.id.sch_offline_nodata);
        btnToBuyData = (Button) findViewById(R.id.sch_goto_data_btn);
        // Built here, at the end of the lookups, so parentList and contentList exist before
        // showTopics or any popup setup uses them.
        initPopupWindow();
    }

    /**
     * Starts with the online layout and the fuzzy block hidden. The header rows added here shift
     * item positions by one in both tip lists, which their click listeners handle by skipping
     * position 0.
     */
    @Override
    protected void onInitStyleView() {
        mOnlineLayout.setVisibility(View.GONE);
        mOfflineResultListView
                .setSelector(R.drawable.search_result_list_click_state);
        mOnlineResultListView
                .setSelector(R.drawable.search_result_list_click_state);
        sch_result_fuzzy_view.setVisibility(View.GONE);

        item_poi_frzzy_title = LayoutInflater.from(getContext())
                .inflate(R.layout.item_poi_frzzy_title, null);
        /** 详细查询 */
        sch_district_oldcity.getPaint().setFakeBoldText(true);
        sch_district_newcity.getPaint().setFakeBoldText(true);
        // Paint.setFlags replaces all paint flags with the underline flag alone.
        sch_district_return_city.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        sch_result_suggest_city_list.addHeaderView(LayoutInflater
                .from(getContext()).inflate(R.layout.item_poi_citylist_title,
                        null, false));
        sch_result_fuzzy_list.addHeaderView(LayoutInflater.from(
                getContext()).inflate(R.layout.item_poi_frzzy_title, null,
                false));
        // 初始化顶部导航条消息
        initTitleBar();
        // A transparent selector keeps the tip rows from showing a pressed highlight.
        sch_result_fuzzy_list.setSelector(getResources().getDrawable(
                R.drawable.transparent));
        sch_result_suggest_city_list.setSelector(getResources().getDrawable(
                R.drawable.transparent));

    }

    /**
     * Title views from the last setPageType; the popup's dismiss listener resets their arrows.
     */
    private ArrayList<View> sortTitles;

    /**
     * Configures the shared popup at full width and height, dismissible by outside touches and
     * focusable so it receives key events. On dismissal every title arrow is reset, whatever
     * closed the popup.
     */
    private void initPopupWindow() {
        pw = new PopupWindow(mContext);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.sch_result_sort_list, null);
        parentList = (ListView) view.findViewById(R.id.lv_sort_parent);
        contentList = (ListView) view.findViewById(R.id.lv_sort_content);
        contentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        pw.setContentView(view);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.color.ui8_result_sort_list_backcolor));
        pw.setFocusable(true);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeIVofSortTitles(sortTitles, Integer.MIN_VALUE);
            }
        });
    }

    /**
     * Row taps and the per-row buttons keyed by the action strings "tomap" and "navi" are
     * registered here. The per-row buttons go on the wrapped adapter of each FeatureListView, so
     * both wrapped adapters must already be BaseAdapterAbs when this runs, or the casts fail.
     */
    @Override
    protected void onRegisterView() {
        // Returning to the old city calls onGoBackCity and then onSearchForOldCity, in that order,
        // and then hides the district notice.
        sch_district_return_city.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnActionListener().onGoBackCity();
                getOnActionListener().onSearchForOldCity();
                hideDistrictView();
            }
        });

        sch_district_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDistrictView();
            }
        });

        mOfflineResultListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> listView, View v,
                            int position, long id) {
                        FeatureListView list = (FeatureListView) listView;

                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY, " -->> 进入离线POI详情,position="
                                    + position);
                        }
                        getOnActionListener().onChangToDetail(
                                list.getItem(position), position);

                    }
                });

        // Online row taps also report the item's city and nid through onPoiSelected after
        // onChangToDetail; offline taps only open the detail.
        mOnlineResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View v,
                    int position, long id) {
                FeatureListView list = (FeatureListView) listView;

                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                    Log.d(LogTag.QUERY, " -->> 进入在线POI详情,position=" + position);
                }
                getOnActionListener().onChangToDetail(list.getItem(position),
                        position);
                getOnActionListener().onPoiSelected(
                        list.getItem(position).getCity(),
                        list.getItem(position).getNid(), position);

            }

        });

        // ---------------------- FOR ONLINE ----------------------
        ((BaseAdapterAbs) mOnlineResultListView.getWrappedAdapter())
                .setOnItemClickListener("tomap",
                        new BaseAdapterAbs.OnItemViewClickListener() {
                            @Override
                            public void onClick(AdapterView<?> listView,
                                    BaseAdapterAbs parent, View v,
                                    String action, int position, long id) {

                                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                                    Log.d(LogTag.QUERY, " -->> 进入地图打点,position="
                                            + position);
                                }
                                // Passes the whole array of online results together with the
                                // tapped index, not just the one item.
                                getOnActionListener().onItemToMap(
                                        mOnlineResultListView.getItems(),
                                        position);
                                MapNaviAnalysis.onEvent(mContext, "search_event",
                                        "搜索结果-条目-在地图打点");
                            }
                        });

        // ---------------------- FOR OFFLINE ----------------------
        ((BaseAdapterAbs) mOfflineResultListView.getWrappedAdapter())
                .setOnItemClickListener("tomap",
                        new BaseAdapterAbs.OnItemViewClickListener() {
                            @Override
                            public void onClick(AdapterView<?> listView,
                                    BaseAdapterAbs parent, View v,
                                    String action, int position, long id) {

                                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                                    Log.d(LogTag.QUERY, " -->> 进入地图,position="
                                            + position);
                                }
                                getOnActionListener().onItemToMap(
                                        mOfflineResultListView.getItems(),
                                        position);
                                MapNaviAnalysis.onEvent(mContext, "search_event",
                                        "搜索结果-条目-在地图打点");
                            }
                        });

        // ---------------------- FOR ONLINE ----------------------
        ((BaseAdapterAbs) mOnlineResultListView.getWrappedAdapter())
                .setOnItemClickListener("navi",
                        new BaseAdapterAbs.OnItemViewClickListener() {
                            @Override
                            public void onClick(AdapterView<?> listView,
                                    BaseAdapterAbs parent, View v,
                                    String action, int position, long id) {
                                FeatureListView list = (FeatureListView) listView;

                                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                                    Log.d(LogTag.QUERY, " -->> 进入导航,position="
                                            + position);
                                }
                                // Navigation gets the single tapped item and its position, read
                                // from the list that raised the event.
                                getOnActionListener().onNavi(
                                        list.getItem(position), position);
                                MapNaviAnalysis.onEvent(getContext(),
                                        "navi_event", "搜索结果-开始导航");
                            }
                        });

        // ---------------------- FOR OFFLINE ----------------------
        ((BaseAdapterAbs) mOfflineResultListView.getWrappedAdapter())
                .setOnItemClickListener("navi",
                        new BaseAdapterAbs.OnItemViewClickListener() {
                            @Override
                            public void onClick(AdapterView<?> listView,
                                    BaseAdapterAbs parent, View v,
                                    String action, int position, long id) {
                                FeatureListView list = (FeatureListView) listView;

                                if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                                    Log.d(LogTag.QUERY, " -->> 进入导航,position="
                                            + position);
                                }
                                getOnActionListener().onNavi(
                                        list.getItem(position), position);
                                MapNaviAnalysis.onEvent(getContext(),
                                        "navi_event", "搜索结果-开始导航");
                            }
                        });

        // Records an analytics event before asking the listener to open the data purchase flow.
        btnToBuyData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MapNaviAnalysis.onEvent(mContext, "search_event", "了解离线数据详情");
                getOnActionListener().onGoTOBuyData();
            }
        });

        v_title_bar.setOnClickListener(new SimpleTopBarClickListener() {
            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                // Only the left button is handled, and only when a listener is set; other buttons
                // fall to default and do nothing here.
                switch (btnId) {
                    case SUPER_L_LEFT:
                        if (getOnActionListener() != null) {
                            getOnActionListener().onBack();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 判断列表中的数据是离线还是在线，然后拼接在文字上
     */
    private CharSequence getSmalSize(boolean isOffline, String string) {
        // Builds a label whose count sits inside two nested small tags, so Html.fromHtml renders
        // it smaller than the heading. For isOffline=true and "12", the markup is the offline
        // heading, then "(12)", then the closing tags.
        String OFFLINE_HEAD = "离线列表<small><small>";
        String ONLINE_HEAD = "在线列表<small><small>";
        String num = string;
        CharSequence result;
        if (isOffline) {
            result = Html.fromHtml(OFFLINE_HEAD + "" + "(" + num + ")"
                    + "</small></small>");
        } else {
            result = Html.fromHtml(ONLINE_HEAD + "" + "(" + num + ")"
                    + "</small></small>");
        }
        return result;

    }

    /**
     * Sets the search key on the list and as the title, hands the items to
     * FeatureListView.addItems, redraws, and returns the list to its first row with
     * setSelection(0).
     */
    @Override
    public void addOfflinePOIItems(POIObject[] items,
            SearchDataConstants.SCH_RESULT_LIST_TYPE showType, String key, boolean isOtherModel) {
        mOfflineResultListView.setSearchKey(key);
        v_title_bar.setCenterTitleText(key);
        mOfflineResultListView.setAddSearchKey(key);
        mOfflineResultListView.addItems(items, showType, isOtherModel);
        mOfflineResultListView.refresh();
        mOfflineResultListView.setSelection(0);
    }

    @Override
    public POIObject getOfflinePOIItem(int index) {
        return mOfflineResultListView.getItem(index);
    }

    @Override
    public POIObject[] getOfflinePOIItems() {
        return mOfflineResultListView.getItems();
    }

    @Override
    public void clearOfflinePOIItems() {
        mOfflineResultListView.clear();
        mOfflineResultListView.refresh();
    }

    /**
     * Same steps as addOfflinePOIItems for the online list; the log line reports 0 for a null
     * array.
     */
    @Override
    public void addOnlinePOIItems(POIObject[] items,
            SearchDataConstants.SCH_RESULT_LIST_TYPE showType, String key, boolean isOtherModel) {
        mOnlineResultListView.setSearchKey(key);
        v_title_bar.setCenterTitleText(key);
        mOnlineResultListView.setAddSearchKey(key);
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY,
                    " -->> 展示poi点的个数=" + (items == null ? 0 : items.length));
        }
        mOnlineResultListView.addItems(items, showType, isOtherModel);

        mOnlineResultListView.refresh();
        mOnlineResultListView.setSelection(0);
    }

    @Override
    public POIObject getOnlinePOIItem(int index) {
        return mOnlineResultListView.getItem(index);
    }

    @Override
    public POIObject[] getOnlinePOIItems() {
        return mOnlineResultListView.getItems();
    }

    @Override
    public void clearOnlinePOIItems() {
        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> poi点被清空");
        }
        // Clears and redraws the online list before resetting its footer state.
        mOnlineResultListView.clear();
        mOnlineResultListView.refresh();

        // footView显示1/1
        mOnlineResultListView.setToolState(false, false, "1/1", false);
    }

    @Override
    public boolean isOnline() {
        return mIsOnline;
    }

    private void setIsOnline(boolean isOnline) {
        mIsOnline = isOnline;
    }

    @Override
    public void setOnActionListener(ISCHResultView.OnActionListener l) {
        mListener = l;
    }

    @Override
    public ISCHResultView.OnActionListener getOnActionListener() {
        return mListener;
    }

    /**
     * Switches to the offline list and marks the view offline; the no-data panel is hidden so the
     * list shows.
     */
    @Override
    public void setOFFlineView() {
        mOnlineLayout.setVisibility(View.GONE);
        mOfflineLayout.setVisibility(View.VISIBLE);
        mOfflineResultListView.setVisibility(View.VISIBLE);
        mNoOfflineDataView.setVisibility(View.GONE);
        setIsOnline(false);
    }

    /**
     * Shows the no-data panel in place of the offline list. It does not touch the online layout or
     * mIsOnline, so both keep whatever an earlier call set.
     */
    @Override
    public void setNoDataOFFlineView() {
        mOfflineLayout.setVisibility(View.VISIBLE);
        mOfflineResultListView.setVisibility(View.GONE);
        mNoOfflineDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnlineView() {
        // The no-data panel lives inside the offline layout, so hiding that layout also hides it.
        mOnlineLayout.setVisibility(View.VISIBLE);
        mOfflineLayout.setVisibility(View.GONE);
        setIsOnline(true);
    }

    public void showGasView() {
    }

    public void showGasViewPrice() {

    }

    public void hiddlenGasView() {
    }

    @Override
    public void refresh() {
        mOnlineResultListView.refresh();
        mOfflineResultListView.refresh();
    }

    /**
     * Shows spelling corrections as rows under the fuzzy title header. A null or empty list
     * returns early and leaves the fuzzy block as it was.
     */
    public void showCorrectionsList(List<String> strs) {
        if (strs == null || strs.size() == 0) {
            return;
        }
        sch_result_fuzzy_list.setAdapter(new ArrayAdapter<String>(
                getContext(), R.layout.item_poi_frzzy_work,
                R.id.tv_poi_frzzy_work_content, strs));

        sch_result_fuzzy_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The header is counted in adapter positions, so position 1 is strs[0]. A
                        // correction search also hides every tip and collapses the header.
                        if (position != 0) {
                            getOnActionListener()
                                    .onSearchForCurrectionn(
                                            sch_result_fuzzy_list.getAdapter()
                                                    .getItem(position)
                                                    .toString());
                            hideAllTips();
                        }
                    }
                });
        sch_result_fuzzy_view.setVisibility(View.VISIBLE);
        // Must run after the block is made visible, because the height sum counts only visible
        // blocks.
        updateListViewHeadHeight();
    }

    /**
     * Returns true only when a showing popup was dismissed, so a caller can tell whether the call
     * closed anything.
     */
    public boolean hidePopupWindow() {
        boolean isShow = false;
        if (pw.isShowing()) {
            pw.dismiss();
            isShow = true;
        }
        return isShow;
    }

    /**
     * 单列表弹出窗口
     */
    private void setSinglePopupWindow(int index, View view) {

        // Dismissing first means that a tap on another title reopens the popup for that filter
        // instead of stacking a second one.
        hidePopupWindow();

        // Single filters use only the right list, so the left column is removed from the layout.
        parentList.setVisibility(View.GONE);

        SortOrFilter filters = filterList.get(index);
        // Restores the remembered choice before the adapter draws, since the adapter reads
        // currentSubTopic to place the check icon; -1 checks nothing.
        currentSubTopic = SortORFilterStatusCache.singleState.get(index);
        contentList.setVisibility(View.VISIBLE);
        contentList.setAdapter(new SigleListBaseAdapter(filters.getOptions()));
        contentList.setOnItemClickListener(singleOnItemClickListener);
        contentList.setItemChecked(currentSubTopic, true);

        contentList.setOnScrollListener(new TopicOnScrollListener());

        // The scroll position is looked up by currentIndex, which the title click has just set to
        // the same value as index.
        if (SortORFilterStatusCache.singleScrollStatus != null
                && SortORFilterStatusCache.singleScrollStatus.get(currentIndex) != null) {
            contentList.setSelectionFromTop(
                    SortORFilterStatusCache.singleScrollStatus.get(currentIndex)
                            .getScrollPos(),
                    SortORFilterStatusCache.singleScrollStatus.get(currentIndex)
                            .getScrollTop());
        }
        // The popup is anchored below the title row passed in as view.
        pw.showAsDropDown(view);
    }

    /**
     * Rows of the double popup's right column; replaced when a parent row that has categories is
     * tapped.
     */
    private List<SortOrFilterOption> subs;
    /**
     * Display names for the double popup's left column.
     */
    private ArrayList<String> parentItems;

    /**
     * 双列表弹出窗口
     */
    private void setDoublePopupWindow(int index, View view) {
        // Reads both remembered choices for this filter. On pages with two or more filters, the
        // title click has already turned a -1 parent into 0, so the first parent's categories fill
        // the right column on first open.
        currentSubTopic = SortORFilterStatusCache.singleState.get(index);
        currentTopic = SortORFilterStatusCache.doubleState.get(index);

        SortOrFilter filter = filterList.get(index);
        final List<SortOrFilterOption> parentOptions = filter.getOptions();

        parentItems = new ArrayList<String>();
        subs = new ArrayList<SortOrFilterOption>();
        // 数据配置
        if (parentOptions != null && parentOptions.size() > 1) {
            // Parent names are filled only when there are at least two options, so a single-option
            // filter gets an empty left column.
            for (SortOrFilterOption o : parentOptions) {
                parentItems.add(o.getDisplayName());
            }
        }

        // With a remembered parent, its categories become the right column. A parent with null
        // categories hides the column but keeps its space, because the visibility is INVISIBLE
        // rather than GONE.
        if (currentTopic != -1) {
            SortOrFilterOption filterOption = parentOptions
                    .get(SortORFilterStatusCache.doubleState.get(currentIndex));
            if (filterOption.getCategories() == null) {
                contentList.setVisibility(View.INVISIBLE);
            } else {
                subs = filterOption.getCategories();
                contentList.setVisibility(View.VISIBLE);
            }
        }

        parentList.setAdapter(new ArrayAdapter<String>(getContext(),
                R.layout.item_result_sort_list_top, parentItems));
        parentList.setItemChecked(currentTopic, true);
        // Tapping a parent row stores it as the parent choice and clears the sub choice. A parent
        // with categories shows them for a further pick. One without categories is itself the
        // filter value, so it is searched at once and the popup closes. For example, tapping row 3
        // whose option has no categories stores doubleState[i]=3 and singleState[i]=-1, then
        // searches with options[3].
        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                recordScrollState(parentList);
                currentTopic = position;
                SortORFilterStatusCache.doubleState
                        .set(currentIndex, currentTopic);
                SortORFilterStatusCache.singleState.set(currentIndex, -1);
                currentSubTopic = -1;
                if (parentOptions != null && parentOptions.size() > 1) {
                    // 根据配置Optins的数据来隐藏
                    SortOrFilterOption option = parentOptions.get(position);

                    if (option != null && option.getCategories() != null
                            && option.getCategories().size() > 0) {
                        subs = option.getCategories();
                        contentList.setVisibility(View.VISIBLE);
                    } else {
                        contentList.setVisibility(View.INVISIBLE);

                        SortORFilterStatusCache.singleState.set(currentIndex,
                                -1);

                        SortORFilterStatusCache.doubleState.set(currentIndex,
                                position);

                        SortOrFilter filter = filterList.get(currentIndex);
                        SortOrFilterOption filterOption = filter.getOptions()
                                .get(SortORFilterStatusCache.doubleState
                                        .get(currentIndex));

                        // Same in-place "|" encoding as the other handlers, applied to the parent
                        // option.
                        if (filterOption.getValue().contains("|")) {
                            filterOption.setValue(URLEncoder
                                    .encode(filterOption.getValue()));
                        }
                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY, " -->> "
                                    + "parent list 筛选逻辑处理");
                        }

                        getOnActionListener().onSearchForSortOrFilterOption(
                                filterOption);
                        hidePopupWindow();
                    }
                }

                // Rebuilt after every parent tap, so the rows are rebound with currentSubTopic now
                // -1 and no check icon shows.
                contentList
                        .setAdapter(new DoubleSubListBaseAdapter(subs));
            }
        });
        // Saves the left column's scroll into doubleScrollStatus on each scroll state change; the
        // restore step below reads it on the next open.
        parentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ScrollStatus status = recordScrollState(parentList);
                SortORFilterStatusCache.doubleScrollStatus.put(currentIndex,
                        status);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

        // 如果当前上次选中的主题则显示当前子主题
        contentList.setAdapter(new DoubleSubListBaseAdapter(subs));
        // Checks the remembered sub row; -1 checks nothing.
        contentList.setItemChecked(currentSubTopic, true);
        contentList.setOnItemClickListener(subOnItemClickListener);

        contentList.setOnScrollListener(new TopicOnScrollListener());

        // 恢复滚动位置
        if (SortORFilterStatusCache.doubleScrollStatus != null
                && SortORFilterStatusCache.doubleScrollStatus.get(currentIndex) != null) {
            // The left column restores from doubleScrollStatus and the right column from
            // singleScrollStatus, both keyed by currentIndex. The right column shares
            // singleScrollStatus with single popups because both use contentList with
            // TopicOnScrollListener.
            parentList.setSelectionFromTop(
                    SortORFilterStatusCache.doubleScrollStatus.get(currentIndex)
                            .getScrollPos(),
                    SortORFilterStatusCache.doubleScrollStatus.get(currentIndex)
                            .getScrollTop());
        }
        if (SortORFilterStatusCache.singleScrollStatus != null
                && SortORFilterStatusCache.singleScrollStatus.get(currentIndex) != null) {
            contentList.setSelectionFromTop(
                    SortORFilterStatusCache.singleScrollStatus.get(currentIndex)
                            .getScrollPos(),
                    SortORFilterStatusCache.singleScrollStatus.get(currentIndex)
                            .getScrollTop());
        }
        // The single popup hides this list, so it is made visible again before the popup shows.
        parentList.setVisibility(View.VISIBLE);
        pw.showAsDropDown(view);
    }

    /**
     * Captures the first visible adapter position and the pixel top of the first child, the pair
     * that setSelectionFromTop needs. For example, position 3 with its row 12 px above the list
     * top gives (3, -12), which restores the same offset. An empty list has no child, so the top
     * is 0.
     */
    private ScrollStatus recordScrollState(ListView list) {
        ScrollStatus status = new ScrollStatus();
        int parentScrollPos = list.getFirstVisiblePosition();
        View v = list.getChildAt(0);
        int i = (v == null) ? 0 : v.getTop();
        status.setScrollPos(parentScrollPos);
        status.setScrollTop(i);
        return status;
    }

    /**
     * Hides the whole filter title row.
     */
    public void hideConfigTitles() {
        view_result_sort_title.setVisibility(View.GONE);
    }

    /**
     * Starts a fresh title list and builds the titles for the filter set named by filterStr, then
     * shows the row.
     */
    public void setPageType(String filterStr) {
        sortTitles = new ArrayList<View>();

        initTopIcConfig(view_result_sort_title_layout, sortTitles, filterStr);
        view_result_sort_title.setVisibility(View.VISIBLE);
    }

    /*
     * 第一层：数据的配置 第二层：单列表点击 第三层：双列表点击
     */

    /**
     * 配置标题标签的方法
     * 
     * @param parentLayout
     * @param views
     * @param filterStr
     */
    private void initTopIcConfig(final View parentLayout,
            final ArrayList<View> views, String filterStr) {
        // Rebuilds the title row from QueryExecutor.sortOrFilterCache under filterStr. Two or more
        // filters get equal-width titles, one filter gets a wrap-content title with its own
        // layout, and an empty list hides the row. A missing entry leaves the row emptied and
        // returns.
        LinearLayout parentView = (LinearLayout) parentLayout;
        parentView.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        filterList = QueryExecutor.sortOrFilterCache.get(filterStr);
        if (filterList == null) {
            // The flag is set even when nothing was found, so later calls skip seeding as well.
            SortORFilterStatusCache.isInitSortORFilter = true;
            return;
        }
        if (filterList.size() > 1) {
            for (int i = 0; i < filterList.size(); i++) {
                List<SortOrFilterOption> options = filterList.get(i)
                        .getOptions();

                // 筛选条件初始化
                if (!SortORFilterStatusCache.isInitSortORFilter) {
                    // Seeding runs only until the flag is set at the end of this method, so
                    // choices survive later rebuilds of the titles. Each filter first gets -1
                    // placeholders, then its defaults.
                    SortORFilterStatusCache.singleState.add(i, -1);
                    SortORFilterStatusCache.doubleState.add(i, -1);
                    initDefaultChoice(i, options);
                }

                final int index = i;
                RelativeLayout layout = (RelativeLayout) inflater.inflate(
                        R.layout.sort_title_item, null);
                TextView tv = (TextView) layout
                        .findViewById(R.id.tv_sort_item);
                final SortOrFilter sortOrFilter = filterList.get(i);
                tv.setText(sortOrFilter.getLable());

                // The tag carries the filter index into the click handler; index holds the same
                // value for the closure.
                layout.setTag(i);
                layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Integer tag = (Integer) v.getTag();

                        currentIndex = tag;
                        changeIVofSortTitles(views, tag);

                        final List<SortOrFilterOption> contents = sortOrFilter
                                .getOptions();
                        // An empty filter returns here after the arrows have already flipped and
                        // currentIndex has moved to this title.
                        if (contents == null || contents.size() <= 0) {
                            return;
                        }
                        SortOrFilterOption option = contents.get(0);

                        // Whether the popup is single or double is taken from the first option's
                        // filter.
                        if (!option.getFilter().isComplexList()) {
                            setSinglePopupWindow(tag, parentLayout);
                        } else {
                            // A double popup needs a parent choice before it can show categories,
                            // so an unset parent defaults to the first option.
                            if (SortORFilterStatusCache.doubleState.get(
                                    currentIndex).intValue() == -1) {
                                SortORFilterStatusCache.doubleState.set(index, 0);
                            }
                            setDoublePopupWindow(tag, parentLayout);
                        }
                    }
                });
                // Width 0 with weight 1 splits the row equally among the titles.
                parentView.addView(layout, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                views.add(layout);
            }
        } else if (filterList.size() == 1) {
            // 筛选条件初始化
            if (!SortORFilterStatusCache.isInitSortORFilter) {
                // Same seeding as the multi-filter branch, for the lone filter at index 0.
                SortORFilterStatusCache.singleState.add(0, -1);
                SortORFilterStatusCache.doubleState.add(0, -1);
                initDefaultChoice(0, filterList.get(0).getOptions());
            }

            RelativeLayout layout = (RelativeLayout) inflater.inflate(
                    R.layout.sort_title_item_only, null);
            TextView tv = (TextView) layout
                    .findViewById(R.id.tv_sort_item_only);
            final SortOrFilter filter = filterList.get(0);
            tv.setText(filter.getLable());

            layout.setTag(0);
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Integer tag = (Integer) v.getTag();

                    currentIndex = tag;
                    // 一进来就改变状态
                    changeIVofSortTitles(views, tag);

                    // Here the single or double choice comes from the filter itself, and no
                    // default parent is forced before a double popup opens.
                    if (!filter.isComplexList()) {
                        setSinglePopupWindow(tag, parentLayout);
                    } else {
                        setDoublePopupWindow(tag, parentLayout);
                    }
                }
            });
            // Wrap-content width, unlike the weighted titles of the multi-filter branch.
            parentView.addView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            views.add(layout);
        } else {
            parentView.setVisibility(View.GONE);
        }
        // The flag lives in the static cache, so from now on both status lists keep their entries
        // across pages and view instances.
        SortORFilterStatusCache.isInitSortORFilter = true;
    }

    /**
     * Inserts the defaults for filter i into the status lists. Because List.add(i, x) inserts
     * rather than replaces, each default lands at index i and pushes the -1 placeholder added just
     * before it to i+1. For example, singleState [-1] becomes [2, -1] when option 2 is the default
     * for filter 0. A complex option marked default puts its index into doubleState and any
     * default category index into singleState. If several options are marked default, the last one
     * inserted ends up at index i.
     */
    private void initDefaultChoice(int i, List<SortOrFilterOption> defaultChoise) {
        if (defaultChoise != null && defaultChoise.size() > 0) {
            for (int j = 0; j < defaultChoise.size(); j++) {
                SortOrFilterOption option = defaultChoise.get(j);
                if (!option.getFilter().isComplexList()) {
                    if (option.isDefault()) {
                        SortORFilterStatusCache.singleState.add(i, j);
                    }
                } else {
                    if (option.isDefault()) {
                        SortORFilterStatusCache.doubleState.add(i, j);
                        List<SortOrFilterOption> subOptions = option
                                .getCategories();
                        if (subOptions != null && subOptions.size() > 0) {
                            for (int k = 0; k < subOptions.size(); k++) {
                                if (subOptions.get(k).isDefault()) {
                                    SortORFilterStatusCache.singleState.add(i, k);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the notice that the search left the old city only when StringUtil.isNull rejects
     * oldCity and oldCity differs from newCity; otherwise the notice keeps its current visibility.
     */
    public void showDistrictView(String oldCity, String newCity) {
        if (!StringUtil.isNull(oldCity) && !oldCity.equals(newCity)) {
            sch_district_oldcity.setText(oldCity);
            sch_district_newcity.setText(newCity);
            // 查询的地点不在城市内，提示界面
            sch_district_view.setVisibility(View.VISIBLE);
        }

    }

    public void hideDistrictView() {
        sch_district_view.setVisibility(View.GONE);
    }

    /**
     * The three show*List methods reuse one header list with a different adapter and click handler
     * each. Each makes the block visible and then resizes the header to fit.
     */
    public void showSuggestCityList(List<SimpleCity> suggestCities) {
        sch_result_suggest_city_list
                .setAdapter(new SuggestCityAdapter(suggestCities));
        sch_result_suggest_city_list
                .setOnItemClickListener(suggestCityOnItemClickListener);
        sch_result_suggest_city_view.setVisibility(View.VISIBLE);
        updateListViewHeadHeight();
    }

    public void showCityList(List<CityDistribution> cities) {
        sch_result_suggest_city_list.setAdapter(new CityListAdapter(cities));
        sch_result_suggest_city_list
                .setOnItemClickListener(cityListOnItemClickListener);
        sch_result_suggest_city_view.setVisibility(View.VISIBLE);
        updateListViewHeadHeight();
    }

    public void showDistrictList(List<DistrictDistribution> distributions) {
        sch_result_suggest_city_list
                .setAdapter(new DistrictDistributionAdapter(distributions));
        sch_result_suggest_city_list
                .setOnItemClickListener(distributionOnItemClickListener);
        sch_result_suggest_city_view.setVisibility(View.VISIBLE);
        updateListViewHeadHeight();
    }

    /**
     * Adapter for suggested cities; the name TextView is stored as the row's tag, so recycled rows
     * skip the lookup.
     */
    private class SuggestCityAdapter extends BaseAdapter {

        private List<SimpleCity> suggestCities;

        public SuggestCityAdapter(List<SimpleCity> suggestCities) {
            this.suggestCities = suggestCities;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_result_city_suggest_list, null);
                convertView.setTag(convertView
                        .findViewById(R.id.suggest_city_name));
            }

            ((TextView) convertView.getTag()).setText(getItem(position)
                    .getName());
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public SimpleCity getItem(int position) {
            return suggestCities.get(position);
        }

        @Override
        public int getCount() {
            return suggestCities.size();
        }

    }

    /**
     * City rows show the name and, in parentheses, the count; both views are looked up on each
     * bind.
     */
    private class CityListAdapter extends BaseAdapter {

        private List<CityDistribution> cities;

        public CityListAdapter(List<CityDistribution> cities) {
            this.cities = cities;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_result_city_suggest_list, null);
            }
            ((TextView) convertView.findViewById(R.id.suggest_city_name))
                    .setText(getItem(position).getName());
            ((TextView) convertView.findViewById(R.id.suggest_city_count))
                    .setText("（" + getItem(position).getNum() + "）");
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public CityDistribution getItem(int position) {
            return cities.get(position);
        }

        @Override
        public int getCount() {
            return cities.size();
        }
    }

    /**
     * Same row layout and binding as CityListAdapter, for district distributions.
     */
    private class DistrictDistributionAdapter extends BaseAdapter {

        private List<DistrictDistribution> distributions;

        public DistrictDistributionAdapter(
                List<DistrictDistribution> distributions) {
            this.distributions = distributions;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_result_city_suggest_list, null);
            }
            ((TextView) convertView.findViewById(R.id.suggest_city_name))
                    .setText(getItem(position).getName());
            ((TextView) convertView.findViewById(R.id.suggest_city_count))
                    .setText("（" + getItem(position).getNum() + "）");
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public DistrictDistribution getItem(int position) {
            return distributions.get(position);
        }

        @Override
        public int getCount() {
            return distributions.size();
        }
    }

    public void setTitle(String title) {
        v_title_bar.setCenterTitleText(title);
    }

    /**
     * Shows the right icon button with the to-map icon and hides the point and down markers.
     */
    private void initTitleBar() {

        v_title_bar.setSuperRightBtnIconRes(R.drawable.ui8_option_tomap);
        v_title_bar.setSuperRightBtnVisibility(View.VISIBLE);
        v_title_bar.setRightBtnPointVisibility(View.GONE);
        v_title_bar.setRightBtnDownVisibility(View.GONE);
        v_title_bar.setBtnIconSetVisibility(View.VISIBLE);

    }

    public SimpleTopBar getTitleBar() {
        return v_title_bar;
    }

    /**
     * Hides all three tip blocks and collapses the list header that holds the suggest-city and
     * fuzzy blocks.
     */
    public void hideAllTips() {
        sch_result_suggest_city_view.setVisibility(View.GONE);
        sch_district_view.setVisibility(View.GONE);
        sch_result_fuzzy_view.setVisibility(View.GONE);
        hideHead();
    }

    /**
     * Sizes the online list's header to fit the blocks it contains, because the header is given an
     * explicit height instead of wrapping. Rows are built fresh through the adapter with a null
     * convertView and measured unconstrained, so the result does not depend on rows already on
     * screen.
     */
    private void updateListViewHeadHeight() {
        int height = 0;
        if (sch_result_suggest_city_view.getVisibility() == View.VISIBLE) {
            height = height + 5;
            for (int i = 0; i < sch_result_suggest_city_list.getAdapter()
                    .getCount(); i++) {
                View cacheView = sch_result_suggest_city_list.getAdapter()
                        .getView(i, null, sch_result_suggest_city_list);
                cacheView.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = height + cacheView.getMeasuredHeight();
            }
            height += sch_result_suggest_city_list.getDividerHeight()
                    * (sch_result_suggest_city_list.getAdapter().getCount() - 1);
        }
        if (sch_result_fuzzy_view.getVisibility() == View.VISIBLE) {
            height = height + 5;
            for (int i = 0; i < sch_result_fuzzy_list.getAdapter().getCount(); i++) {
                View cacheView = sch_result_fuzzy_list.getAdapter().getView(i,
                        null, sch_result_fuzzy_list);
                cacheView.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = height + cacheView.getMeasuredHeight();
            }
            height += sch_result_fuzzy_list.getDividerHeight()
                    * (sch_result_fuzzy_list.getAdapter().getCount() - 1);
        }
        // Height sums a 5 px gap for each visible block, every row's measured height and the
        // dividers between rows. Because a header was added, getAdapter() returns a list with the
        // header row counted. For example, header plus two rows of 40 px each with 1 px dividers
        // gives 5 + 120 + 2 = 127.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        sch_result_listview_head.setLayoutParams(lp);
    }

    /**
     * A 1 px height keeps the header in the list while hiding its content;
     * updateListViewHeadHeight sets a full height again on the next show call.
     */
    private void hideHead() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        sch_result_listview_head.setLayoutParams(lp);
    }

    public String getPoiStyle() {
        return poiStyle;
    }

    public void setPoiStyle(String poiStyle) {
        this.poiStyle = poiStyle;
    }

    @Override
    public void setOfflineText(String string) {
    }

    @Override
    public void setOnlineText(String string) {
    }

    /**
     * Right-column adapter for double popups. A row shows the check icon where its position equals
     * currentSubTopic, and the icon changes only when rows are rebound, which is why the parent
     * tap rebuilds this adapter.
     */
    private class DoubleSubListBaseAdapter extends BaseAdapter {

        private List<SortOrFilterOption> configList;

        public DoubleSubListBaseAdapter(List<SortOrFilterOption> configList) {
            this.configList = configList;
        }

        @Override
        public int getCount() {
            return configList.size();
        }

        @Override
        public Object getItem(int position) {
            return configList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder kept in the tag saves two view lookups per bind on recycled rows.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.single_list_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_item);
                holder.subject = (TextView) convertView
                        .findViewById(R.id.tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SortOrFilterOption option = configList.get(position);
            holder.subject.setText(option.getDisplayName());
            if (currentSubTopic == position) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public final class ViewHolder {
            public ImageView img;
            public TextView subject;
        }

    }

    /**
     * Same binding as DoubleSubListBaseAdapter, used for single-column popups over the filter's
     * own options.
     */
    private class SigleListBaseAdapter extends BaseAdapter {

        private List<SortOrFilterOption> configList;

        public SigleListBaseAdapter(List<SortOrFilterOption> configList) {
            this.configList = configList;
        }

        @Override
        public int getCount() {
            return configList.size();
        }

        @Override
        public Object getItem(int position) {
            return configList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.single_list_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_item);
                holder.subject = (TextView) convertView
                        .findViewById(R.id.tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SortOrFilterOption option = configList.get(position);
            holder.subject.setText(option.getDisplayName());
            if (currentSubTopic == position) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public final class ViewHolder {
            public ImageView img;
            public TextView subject;
        }
    }

    /**
     * Shared by single and double popups for contentList. Each scroll state change stores the
     * current position in singleScrollStatus under currentIndex, so the saved state belongs to
     * whichever title opened the popup.
     */
    private class TopicOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ScrollStatus status = recordScrollState(((ListView) view));
            SortORFilterStatusCache.singleScrollStatus.put(currentIndex, status);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    }
}
