/*
 * Shows one point of interest, taken from ResultContainer, in three tabs: address, introduction
 * and comments. onCreate builds the tabs and binds the views. It then either fills them directly
 * through initInfo, or first reverse-geocodes the coordinates when the point is named "我的位置".
 * Every request made through getDataFromNet parses its response into currentPOI inside the
 * download listener, then posts the request's dataType to mHandler, which updates the views. The
 * introduction and comments are fetched only when their tab is first opened, and PageableAdapter
 * pages the comment rows. Action buttons finish the activity with an action code for the caller,
 * and the back key clears the shared navigation state instead.
 */
package com.ellaza.android.mapbarmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.ads.Tools;
import com.ellaza.android.datamodel.CommentInfo;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.ExternalInvoke.MapUtils;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.widget.lazyloading.AbstractPageableAdapter;
import com.ellaza.android.widget.lazyloading.CommmentDataLoaderHandler;
import com.ellaza.android.widget.lazyloading.DataLoaderHandler;
import com.ellaza.android.widget.lazyloading.DataResponseHandler;
import com.ellaza.android.widget.lazyloading.DataResult;

import java.util.ArrayList;

/**
 * The activity is its own tab, click, list-item and comment-loader listener, so resultAvailable
 * decides whether the comment list or its empty text is shown.
 */
public class DetailActivity extends MSubActivity implements TabHost.OnTabChangeListener, View.OnClickListener,
        RatingBar.OnRatingBarChangeListener, AdapterView.OnItemClickListener,
        DataResponseHandler<DataResult<CommentInfo>> {

    /**
     * Null until the comments tab is first opened. onActivityResult touches it only when
     * isDownLoadComment is true, and that flag is set just before loadCommentList creates the
     * adapter.
     */
    private PageableAdapter adapter;
    /**
     * Comes from the "type_name" extra and may be null. initInfo swaps an empty value for a
     * default prefix and puts it before the type text.
     */
    private String typeLabel = "";
    private String addressLabel = "";
    /**********************************************/
    private static final String encoding = "utf-8";
    /**
     * Used with encoding by loadDataWithBaseURL when the introduction HTML is rendered into
     * wv_detail.
     */
    private static final String mimeType = "text/html";
    /**********************************************/
    private static final int CONTENT_MAX_LINE = 6; // 评论内容行数。如果超过该行数，则显示"更多评论"
    /***************************************************************/
    // UI控件
    private TextView tv_name;
    /**
     * initInfo fills this and tv_address with the label prefix plus the value, or "暂无" when the
     * value is unavailable.
     */
    private TextView tv_type;
    private TextView tv_address;
    /**
     * Shown or hidden together with btn_phone by setPhoneVisible.
     */
    private TextView tv_phone_number;
    private TextView tv_comment_title;
    /**
     * Both count views always receive the same "(N条评论)" text. The text is only written when the
     * count is positive, so otherwise the layout's own text stays.
     */
    private TextView tv_comment_count1; // 主界面
    private TextView tv_comment_count2; // 没有数据时候的显示
    /**
     * Shown in place of lv_comment_info when there are no comments or the loader reports a
     * negative status.
     */
    private TextView tv_commentEmpty;
    /**
     * Its background is set to black in initView, to match the white font the introduction markup
     * uses.
     */
    private WebView wv_detail;
    private ListView lv_comment_info;

    private Button btn_phone;
    private Button btn_comment;
    /**
     * Both rating bars always receive the same average rating.
     */
    private RatingBar rb_ratingBar1;
    private RatingBar rb_ratingBar2;
    /***************************************************************/

    private ProgressDialog mProgressDialog; // 进度条
    /**
     * Set in onCreate. A successful geocoding response (data type 2) replaces it with a new
     * object.
     */
    private POIObject currentPOI; // 当前的POI对象
    /**
     * The last HTTP state reported by the handler listener. mHandler treats 200 as "data could not
     * be parsed" and any other state as a connection failure.
     */
    private int currentHttpState; // 网络交互的当前状态
    private TabHost tabs = null;
    /**
     * Holds the comment the user just submitted, before it is inserted at the top of the adapter's
     * list.
     */
    private CommentInfo commenInfo = null;

    /*********************************************/
    private int lat = 0;
    /**
     * Together with lat, filled only on the "我的位置" path. They are copied onto the geocoded POI in
     * data type 2.
     */
    private int lon = 0; // 经度
    private String name = "";
    /**
     * Set by initInfo and again by mHandler case 5. onTabChanged skips the comment download only
     * when this equals "-1".
     */
    private String nid = null; // 该地点的nid --- 点评用
    /**
     * Makes the comment count request and the list loader run once per activity. It also gates the
     * local insertion of a new comment in onActivityResult.
     */
    private boolean isDownLoadComment = false; // 判断是否已经进行一次评论下载请求
    /**
     * count and cent are filled by mHandler case 5 and then kept up to date as a running average
     * in onActivityResult.
     */
    private int count = 0; // 评论总数
    private float cent = 0; // 评论总评分
    private ArrayList<CommentInfo> commentList = null; // 评论列表
    /*********************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.title_detail_list);
        setContentView(R.layout.layer_detail);
        // Reassigned from the TabHost after all tabs are added, so the initial value is never
        // used.
        int currentTab = 0;
        String name1 = "";
        String name2 = "";
        String name3 = "";
        // Any missing extra leaves its name as null. The TextUtils.isEmpty checks below treat null
        // like an empty string and substitute the defaults.
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                name1 = bundle.getString("tab01_detail");
                name2 = bundle.getString("tab02_detail");
                name3 = bundle.getString("tab03_detail");
                typeLabel = bundle.getString("type_name");
                addressLabel = bundle.getString("address_name");
            }
        }

        // The TabHost is found by id instead of through a TabActivity, so setup() must run before
        // any addTab call.
        tabs = (TabHost) findViewById(R.id.tabhost);
        tabs.setup();

        // Tab1 地址
        TabHost.TabSpec tabSpec01 = tabs.newTabSpec("address");
        tabSpec01.setContent(R.id.address_info);
        if (TextUtils.isEmpty(name1)) {
            name1 = "地址";
        }
        tabSpec01.setIndicator(name1, getResources().getDrawable(R.drawable.address_off));
        tabs.addTab(tabSpec01);

        // Tab2 简介
        TabHost.TabSpec tabSpec02 = tabs.newTabSpec("introduction");
        tabSpec02.setContent(R.id.introduction_info);
        if (TextUtils.isEmpty(name2)) {
            name2 = "简介";
        }
        tabSpec02.setIndicator(name2, getResources().getDrawable(R.drawable.details_off));
        tabs.addTab(tabSpec02);

        // Tab3 评论
        if (TextUtils.isEmpty(name3)) {
            name3 = "评论";
        }
        TabHost.TabSpec tabSpec03 = tabs.newTabSpec("comments");
        tabSpec03.setContent(R.id.comment_info);
        tabSpec03.setIndicator(name3, getResources().getDrawable(R.drawable.reviews_off));
        tabs.addTab(tabSpec03);

        // The address icon's intrinsic height sets the height of every tab header. The header
        // height is twice that value, and the same doubled value becomes the content frame's top
        // padding so content starts below the headers. Example: a 32 px icon gives 64 px headers
        // and 64 px padding.
        Drawable db = getResources().getDrawable(R.drawable.address_off);
        TabWidget tw = tabs.getTabWidget();
        for (int i = 0; i < tw.getTabCount(); i++) {
            // Assumes every tab indicator view is a RelativeLayout; any other view type makes this
            // cast throw.
            RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
            relLayout.getLayoutParams().height = db.getIntrinsicHeight() * 2;
        }
        View tabFrame = tabs.getTabContentView();
        int padddingTop = db.getIntrinsicHeight() * 2;
        tabFrame.setPadding(0, padddingTop, 0, 0);

        // The listener is registered only after all tabs are added, so selecting the first tab
        // during addTab does not reach onTabChanged. That is why the title colours are set by hand
        // on the next lines.
        tabs.setOnTabChangedListener(this);
        currentTab = tabs.getCurrentTab();
        setTabTitleColor(currentTab);
        // Must run before initInfo, because initInfo writes into the views bound here.
        initView();

        // get POI object from ResultContainer
        currentPOI = ResultContainer.mDetailPoiObject;
        if (currentPOI == null) {
            currentPOI = ResultContainer.getMPoiObject();
        } else
            ResultContainer.setMPoiObject(currentPOI);
        // The user's own position has no address data yet. Its coordinates are reverse-geocoded
        // with a progress dialog, and mHandler case 2 calls initInfo once the result arrives.
        // mDetailTarget = 2 later makes backActivity set mStateTarget to 32 and reset the target.
        if (currentPOI != null && "我的位置".equals(currentPOI.getName())) {
            // 获取当前位置 地址 等信息
            ResultContainer.mDetailTarget = 2;
            lat = currentPOI.getLat();
            lon = currentPOI.getLon();
            StringBuffer url = new StringBuffer();
            url.append("http://wireless.maps.example/").append("search/?gb=02&").append("&ch=utf-8&tp=8&nq=1")
                    .append("&q=").append(DataAnalysis.getEncryptNum(lon)).append(",")
                    .append(DataAnalysis.getEncryptNum(lat));
            // dataType 2 selects the geocoding branch in the download listener. The cache flag is
            // on, and the dialog is shown, so a failed download posts currentHttpState to
            // mHandler.
            getDataFromNet(url.toString(), 3, 0, true, (short) 0, 2, "请稍等",
                    "正在获取详细信息...", true);
        } else {
            // With a null POI, initInfo only clears the favourite flag and leaves the layout's
            // default texts.
            initInfo(currentPOI);
        }

    }

    /**
     * Gives the selected tab's title the selected colour list and every other tab the normal one.
     * Headers whose child view is null are skipped. It runs once at creation and again on every
     * tab change.
     */
    @SuppressWarnings("deprecation")
    private void setTabTitleColor(int currentTab) {
        if (tabs != null) {
            TabWidget tw = tabs.getTabWidget();
            for (int i = 0; i < tw.getTabCount(); i++) {
                RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
                if (relLayout != null) {
                    TextView tv = (TextView) relLayout.findViewById(android.R.id.title);
                    if (i == currentTab) {
                        tv.setTextColor(getResources().getColorStateList(R.color.selected_tab_title_color));
                    } else {
                        tv.setTextColor(getResources().getColorStateList(R.color.tab_title_color));
                    }
                }
            }
        }
    }

    /**
     * Binds every field used later. All action views send their clicks to onClick, and taps on
     * comment rows go to onItemClick.
     */
    private void initView() {

        tv_name = (TextView) findViewById(R.id.detail_name);
        tv_type = (TextView) findViewById(R.id.detail_type);
        tv_address = (TextView) findViewById(R.id.detail_address);
        tv_phone_number = (TextView) findViewById(R.id.tel_number);
        tv_comment_count1 = (TextView) findViewById(R.id.detail_comment_count1);
        tv_comment_count2 = (TextView) findViewById(R.id.detail_comment_count2);
        tv_commentEmpty = (TextView) findViewById(R.id.detail_comment_empty);

        btn_phone = (Button) findViewById(R.id.take_phone);

        lv_comment_info = (ListView) findViewById(R.id.lv_comment_list_info);
        tv_comment_title = (TextView) findViewById(R.id.comment);
        rb_ratingBar1 = (RatingBar) findViewById(R.id.ratingbar1);

        btn_comment = (Button) findViewById(R.id.do_comment);
        rb_ratingBar2 = (RatingBar) findViewById(R.id.ratingbar2);

        btn_comment.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        lv_comment_info.setOnItemClickListener(this);

        View detail_viewmap_main = findViewById(R.id.detail_viewmap_main);
        detail_viewmap_main.setOnClickListener(this);
        View detail_symroute_main_start = findViewById(R.id.detail_symroute_main_start);
        detail_symroute_main_start.setOnClickListener(this);
        View detail_symroute_main_end = findViewById(R.id.detail_symroute_main_end);
        detail_symroute_main_end.setOnClickListener(this);
        View detail_search_nearby_main = findViewById(R.id.detail_search_nearby_main);
        detail_search_nearby_main.setOnClickListener(this);
        View detail_add_favorite_main = findViewById(R.id.btn_edit_favorite);
        detail_add_favorite_main.setOnClickListener(this);
        View detail_send_sms_main = findViewById(R.id.detail_send_sms_main);
        detail_send_sms_main.setOnClickListener(this);
        View detail_do_comment_main2 = findViewById(R.id.do_comment_btn); // 评论图标
        detail_do_comment_main2.setOnClickListener(this);

        wv_detail = (WebView) findViewById(R.id.wv_detail);
        wv_detail.setBackgroundColor(0xff000000);
    }

    /**
     * The holder is the tag that getView set. Only rows whose content has more lines than
     * CONTENT_MAX_LINE toggle between collapsed and expanded; taps on shorter rows do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PageableAdapter.ViewHolder holder = (PageableAdapter.ViewHolder) view.getTag();
        if (holder != null) {
            int maxLine = holder.item_content.getLineCount();
            // 如果大于设置的最多评论行数，就展开更多
            if (maxLine > CONTENT_MAX_LINE) {
                adapter.Expanded(view);
            }
        }

    }

    /**
     * Fills the address tab from the POI. When the POI has no region name, getPoiCity fetches one
     * in the background; its result lands on the POI later and is not redrawn here. An empty name
     * is shown as "地图上的点".
     */
    private void initInfo(POIObject poi) {
        ResultContainer.isEditFavorite = false;
        if (poi != null) {
            String city = poi.getRegionName();
            if (!Utils.isStrAvail(city)) {
                // poi中没有city 就要去获取城市名
                getPoiCity(poi.getLat(), poi.getLon());
            }
            if ("".equals(poi.getName()))
                name = "地图上的点";
            else
                name = poi.getName();
            tv_name.setText(name);
            // 类型
            if (TextUtils.isEmpty(typeLabel)) {
                typeLabel = "类型：";
            }
            String poiType = poi.getTypeName();
            if (!Utils.isStrAvail(poiType)) {
                poiType = "暂无";
            }
            tv_type.setText(typeLabel + poiType);
            // 地址
            if (TextUtils.isEmpty(addressLabel)) {
                addressLabel = "地址：";
            }
            String address = poi.getAddress();
            if (!Utils.isStrAvail(address)) {
                address = "暂无";
            }
            tv_address.setText(addressLabel + address);

            // 电话
            String phone = poi.getPhone();
            if (!Utils.isStrAvail(phone)) {
                setPhoneVisible(View.GONE);
            } else {
                setPhoneVisible(View.VISIBLE);
                tv_phone_number.setText("电话：" + phone);
            }
            /**********************************************************************************/
            // 点评
            nid = poi.getNid();
            // A local that shadows the field cent, so the field keeps its old value. Only mHandler
            // case 5 and onActivityResult change the field.
            float cent = poi.getCommentCent();
            // Without a usable nid the whole comment area and the comment tab are hidden, because
            // comments are looked up by nid.
            if (!Utils.isStrAvail(nid)) {
                setCommentVisible(View.GONE);
            } else {
                setCommentVisible(View.VISIBLE);
                rb_ratingBar1.setRating(cent);
                rb_ratingBar2.setRating(cent);
                int commentCount = poi.getCommentCount();
                if (commentCount > 0) {
                    String comment = "(" + commentCount + "条评论)";
                    tv_comment_count1.setText(comment);
                    tv_comment_count2.setText(comment);
                }
            }
        }

    }

    /********************** 电话按扭的显示或隐藏 *******************/
    public void setPhoneVisible(int visible) {
        tv_phone_number.setVisibility(visible);
        btn_phone.setVisibility(visible);
    }

    /**************** 评论按扭、tab的显示或隐藏 ****************************/
    private void setCommentVisible(int visible) {
        tv_comment_title.setVisibility(visible);
        rb_ratingBar1.setVisibility(visible);
        tv_comment_count1.setVisibility(visible);
        btn_comment.setVisibility(visible);
        setCommentTabVisible(visible);
    }

    /**
     * Finds the comment tab by its visible title, scanning from the last tab, and changes only the
     * first match. A tab is matched only when its title is exactly "评论", the default label.
     */
    private void setCommentTabVisible(int visible) {
        TabWidget tw = tabs.getTabWidget();
        for (int i = tw.getTabCount() - 1; i >= 0; i--) {
            RelativeLayout relLayout = (RelativeLayout) tw.getChildTabViewAt(i);
            if (relLayout != null) {
                TextView tv = (TextView) relLayout.findViewById(android.R.id.title);
                if (tv != null && "评论".equals(tv.getText())) {
                    relLayout.setVisibility(visible);
                    return;
                }
            }
        }
    }

    // ////////////////////////////////////// 数据区 /////////////////////////////////////////////////////////////////////////////

    /***********************************
     * 获取点评数量和评论分数
     ************************************/
    private void getCommentCountAndCent(String _nid, boolean useCache, boolean bForce) {
        if (bForce) {
            StringBuilder sb = new StringBuilder();
            sb.append("http://wireless.maps.example/").append("search/?gb=02&").append("&tp=").append("41_5")
                    .append("&ch=").append("UTF-8").append("&q=").append(_nid);
            DebugManager.println("DetailActivity", "getComementCountAndCentUrl=" + sb);
            getDataFromNet(sb.toString(), 3, 0, useCache, (short) 2, 5,
                    "请稍等", "正在获取评论信息...", false);
        }
    }

    /**
     * A separate request with no dialog and no state listener. On success the city goes into
     * currentPOI and into the search key's POI. When the data is null or no city can be parsed, a
     * fixed default POI replaces the main POI and the search key's POI, while currentPOI is left
     * untouched.
     */
    private void getPoiCity(int lat, int lon) {
        StringBuffer url = new StringBuffer();
        url.append("http://wireless.maps.example/").append("search/?gb=02&").append("&ch=utf-8&tp=8").append("&q=")
                .append(DataAnalysis.getEncryptNum(lon)).append(",").append(DataAnalysis.getEncryptNum(lat));
        HttpHandler http = new MapHttpHandler(this, 3, 0);
        http.setRequestUrl(url.toString());
        http.setHttpListener(new HttpConnectionListener() {
            public void downloadEnd(HttpHandler http, Object data) {
                if (data != null) {
                    String city = DataAnalysis.getGeoCodingCity((String) data);
                    if (city != null) {
                        if (currentPOI != null)
                            currentPOI.setRegionName(city);
                        if (ResultContainer.searchKey_data != null && ResultContainer.searchKey_data.getPoi() != null) {
                            // 保存城市名到SearchKeyData
                            ResultContainer.searchKey_data.getPoi().setRegionName(city);
                        }
                        // Returning here skips the fallback below, which must only run when no
                        // city was found.
                        return;
                    }
                }
                // 设置默认城市为北京
                POIObject poi = new POIObject();
                poi.setRegionName("北京市");
                poi.setLat(3990675);
                poi.setLon(11639117);
                ResultContainer.setMPoiObject(poi);
                if (ResultContainer.searchKey_data != null)
                    ResultContainer.searchKey_data.setPoi(poi);
            }
        });
        http.execute();
    }

    // ///////////////////////////////////////// 回调区 //////////////////////////////////////////

    @Override
    public void onTabChanged(String tab) {
        int currentTab = 0;
        currentTab = tabs.getCurrentTab();
        setTabTitleColor(currentTab);

        if (tab.equals("introduction")) {// 点击了 简介 的tab
            // The introduction is fetched only when none is stored, a link exists and no fetch was
            // started before. isGetDetailFromNet is set before the request, so a failed fetch is
            // not retried on later switches.
            if (currentPOI != null && !Utils.isStrAvail(currentPOI.getDetail()) && Utils.isStrAvail(currentPOI.getLink())
                    && !currentPOI.isGetDetailFromNet) {
                currentPOI.isGetDetailFromNet = true;
                StringBuffer sb = new StringBuffer();
                sb.append("http://wireless.maps.example/").append("search/?gb=02&").append("&ch=UTF-8&fd=2&pn=1&rn=10");
                sb.append(Tools.encodeUTF8(currentPOI.getLink()));
                // dataType 0 makes mHandler case 0 render the introduction after the download; the
                // dialog is shown for this request.
                getDataFromNet(sb.toString(), 3, 0, true, (short) 0, 0,
                        "请稍等", "正在获取简介信息...", true);
            } else {
                String detail = null;
                if (currentPOI != null) {
                    detail = currentPOI.getDetail();
                }
                if (detail == null || "".equals(detail.trim())) {
                    // An empty or blank introduction is replaced by a centred placeholder in
                    // white.
                    detail = "<center><font color='#ffffff'>暂无简介信息</font></center>";
                } else {
                    // The text is HTML-escaped before being wrapped in markup, so it is never read
                    // as tags. Line breaks become <br>. Example: "a<b\nc" becomes "a&lt;b<br>c".
                    detail = TextUtils.htmlEncode(detail).replaceAll("\n", "<br>");
                    detail = "<font color='#ffffff'>" + detail + "</font>";
                }
                wv_detail.loadDataWithBaseURL(null, detail, mimeType, encoding, null);
            }

        } else if (tab.equals("comments")) {
            /*********************** 评论 nid的格式 "-1".equals(nid) *******************************************************/
            if (!"-1".equals(nid) && !isDownLoadComment) {
                isDownLoadComment = true;
                getCommentCountAndCent(nid, false, true); // 需要更新数据
                loadCommentList(true);
            }
        }
    }

    /******************* 评论加载器初始化 ****************************/
    private void loadCommentList(boolean bForceLoad) {
        if (bForceLoad) {
            DataLoaderHandler dataLoaderHandler = new CommmentDataLoaderHandler(this, nid, this);
            adapter = new PageableAdapter(lv_comment_info, this, R.layout.loading, dataLoaderHandler);
            // Set the Adapter
            lv_comment_info.setAdapter(adapter);
            lv_comment_info.setOnScrollListener(adapter);
        }
    }

    /**
     * No rating bar here registers this listener, so rating changes are ignored.
     */
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

    }

    // 从网络端获取数据
    private void getDataFromNet(final String url, final int resultType, final int methodType, final boolean useCache, final short cacheStyle,
            final int dataType, String progressTitle, String progressContent, boolean IsShowProgressDialog) {

        HttpHandler http = new MapHttpHandler(this, resultType, methodType, useCache, cacheStyle);
        if (IsShowProgressDialog && progressTitle != null && progressContent != null) {
            showProgressDialog(http, progressTitle, progressContent);
        }
        http.setRequestUrl(url);
        http.setHttpHandlerListener(new HttpHandlerStateListener() {
            // 返回当前http请求的状态
            public void setHttpResponseState(HttpHandler http, int state) {
                // Stores the latest state so mHandler can pick its failure message and so a failed
                // download can forward the state as the message code.
                currentHttpState = state;
                DebugManager.println("DetailActivity", "currentHttpState=" + currentHttpState);
            }
        });

        http.setHttpListener(new HttpConnectionListener() {

            public void downloadEnd(HttpHandler http, Object data) {
                if (data != null) {
                    switch (dataType) {
                        case 0:// 简介
                            // Only the detail text and the link are copied from the parsed object;
                            // the link is kept as commentLink.
                            POIObject poi = DataAnalysis.getPoiObject((String) data, "\\|");
                            // 保存简介
                            if (currentPOI != null) {
                                currentPOI.setDetail(poi.getDetail());
                                currentPOI.commentLink = poi.getLink();
                            }
                            break;
                        case 1:
                            if (currentPOI != null)
                                currentPOI.comment = DataAnalysis.getPoiComment((String) data, "\\|");
                            break;
                        case 2:
                            // When the geocoding result cannot be parsed, currentPOI stays the
                            // original "我的位置" object, and mHandler case 2 then shows that object.
                            POIObject obj = DataAnalysis.getGeoCoding((String) data);
                            if (obj != null) {
                                obj.setLat(lat);
                                obj.setLon(lon);
                                currentPOI = obj;
                                ResultContainer.setMPoiObject(currentPOI);
                            }
                            break;

                        case 5:
                            // Writes the comment count and average rating straight into
                            // currentPOI; mHandler case 5 reads them back.
                            DataAnalysis.getCommentCountAndCent((String) data, currentPOI);
                            break;
                    }
                    // The message code equals the data type, so mHandler routes it to the case
                    // that redraws the matching views.
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(dataType);
                } else {
                    // Failures are reported only for requests that showed a dialog. The state code
                    // becomes the message code, and any code other than 0, 2, 5 or 6 lands in the
                    // default branch, which shows a toast.
                    if (IsShowProgressDialog && mHandler != null)
                        mHandler.sendEmptyMessage(currentHttpState);
                }
            }
        });
        http.execute();
    }

    /**
     * One dialog is reused across requests. A blank title leaves the previous title in place, and
     * nothing is shown when msg is null.
     */
    private void showProgressDialog(final HttpHandler http, String title, String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(DetailActivity.this);
        }
        if (msg != null) {
            if (title != null && !"".equals(title.trim())) {
                mProgressDialog.setTitle(title);
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent evnet) {
                    boolean flag = false;
                    // Back cancels the request and returns false, so the cancelable dialog also
                    // closes. The search key is consumed so it cannot close the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (http != null) {
                            http.cancel(true);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        flag = true;
                    }

                    return flag;
                }
            });
            mProgressDialog.show();
        }
    }

    // 异步请求结果 处理
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, including row measurements, closes any open dialog. Exceptions while
            // dismissing are swallowed so the views are still updated.
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // The default text reports a connection failure. State 200 switches it to a data
            // failure, because the server answered but nothing usable came back.
            String txt = getString(R.string.connect_service_fail);
            switch (msg.what) {

                case 2:
                    if (currentPOI != null) {
                        initInfo(currentPOI); // 请求到数据后进行
                    } else {
                        if (currentHttpState == 200) {
                            txt = getString(R.string.get_data_fail);
                        }
                        Toast.makeText(DetailActivity.this, txt, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 0: // 简介的结果
                    if (currentPOI != null) {
                        String detail = currentPOI.getDetail();
                        if (detail == null || "".equals(detail.trim())) {
                            detail = "<center><font color='#ffffff'>暂无简介信息</font></center>";
                        } else {
                            detail = TextUtils.htmlEncode(detail).replaceAll("\n", "<br>");
                            detail = "<font color='#ffffff'>" + detail + "</font>";
                        }
                        wv_detail.loadDataWithBaseURL(null, detail, mimeType, encoding, null);
                    }
                    break;

                case 5:
                    if (currentPOI != null) {

                        // Unlike initInfo, this updates the fields cent, nid and count, which
                        // onActivityResult later uses for its running average.
                        cent = currentPOI.getCommentCent();
                        nid = currentPOI.getNid();
                        if (!Utils.isStrAvail(nid))
                            setCommentVisible(View.GONE);
                        else {
                            setCommentVisible(View.VISIBLE);
                            rb_ratingBar1.setRating(cent);
                            rb_ratingBar2.setRating(cent);
                            count = currentPOI.getCommentCount();
                            if (count > 0) {
                                lv_comment_info.setVisibility(View.VISIBLE);
                                tv_commentEmpty.setVisibility(View.GONE);
                                // 已经有人评论过，切分数不为空
                                String comment = "(" + count + "条评论)";
                                tv_comment_count1.setText(comment);
                                tv_comment_count2.setText(comment);
                            } else if (count == 0) {
                                lv_comment_info.setVisibility(View.GONE);
                                tv_commentEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 6:
                    // Posted by getView 100 ms after binding, so the content has been laid out
                    // before its line count is read. The "more" label is shown only when the text
                    // needs more than CONTENT_MAX_LINE lines.
                    PageableAdapter.ViewHolder viewhold = (PageableAdapter.ViewHolder) msg.obj;
                    if (viewhold != null) {
                        if (viewhold.item_content.getLineCount() > CONTENT_MAX_LINE) {
                            viewhold.item_more.setVisibility(View.VISIBLE);
                        } else {
                            viewhold.item_more.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    if (currentHttpState == 200) {
                        txt = getString(R.string.get_data_fail);
                    }

                    Toast.makeText(DetailActivity.this, txt, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both comment controls open MyCommentActivity with request code 1, which onActivityResult
        // matches.
        switch (v.getId()) {
            case R.id.do_comment: // 我的评论
            case R.id.do_comment_btn:
                Intent intent = new Intent();
                intent.setClass(this, MyCommentActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.take_phone:// 打电话
                if (currentPOI != null) {
                    // The number is normalised first, and the dialer only opens when something is
                    // left. ACTION_DIAL fills in the number without placing the call.
                    String strPhone = Utils.availPhoneNum(currentPOI.getPhone());
                    if (strPhone != null && !"".equals(strPhone.trim())) {
                        Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhone));
                        startActivity(mIntent);
                    }
                }
                break;
            case R.id.detail_viewmap_main: // 看地图
                returnResult(1);
                break;
            case R.id.detail_search_nearby_main: // 查周边
                returnResult(3);
                break;
            // The two route buttons differ only in mPointType (2 or 1) and the action code (2 or
            // 6). returnResult turns those codes into the "point" extra 0 or 1.
            case R.id.detail_symroute_main_start: // 去这里
                ResultContainer.mStateTarget = 6;
                ResultContainer.mPointType = 2;
                returnResult(2);
                break;
            case R.id.detail_symroute_main_end: // 去这里
                ResultContainer.mStateTarget = 6;
                ResultContainer.mPointType = 1;
                returnResult(6);
                break;
            case R.id.btn_edit_favorite: // 收藏
                returnResult(4);
                break;
            case R.id.detail_send_sms_main: // 发送短信
                returnResult(5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1 is handled. Any other result leaves the screen
        // unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                bundle.getString("nickname");
                                String commentUsername = bundle.getString("username");
                                float commentCent = bundle.getFloat("cent");
                                String commentTime = bundle.getString("time");
                                String commentContent = bundle.getString("content");
                                // 更新评论显示
                                if (isDownLoadComment) {
                                    // The new rating is folded into the running average before
                                    // count is increased. Example: count 4 and cent 3.0 plus a new
                                    // 5.0 gives (12 + 5) / 5 = 3.4, and count becomes 5.
                                    cent = (count * cent + commentCent) / (count + 1);
                                    setCommentVisible(View.VISIBLE);
                                    rb_ratingBar1.setRating(cent);
                                    rb_ratingBar2.setRating(cent);
                                    count++;

                                    lv_comment_info.setVisibility(View.VISIBLE);
                                    tv_commentEmpty.setVisibility(View.GONE);
                                    // 已经有人评论过，切分数不为空
                                    String comment = "(" + count + "条评论)";
                                    tv_comment_count1.setText(comment);
                                    tv_comment_count2.setText(comment);

                                    // The new comment is placed first in the adapter's list so it
                                    // appears at the top without a reload. This only happens once
                                    // the list exists, which isDownLoadComment guarantees.
                                    commenInfo = new CommentInfo();
                                    commenInfo.setUserName(commentUsername);
                                    commenInfo.setValue(commentCent);
                                    commenInfo.setTime(commentTime);
                                    commenInfo.setContent(commentContent);
                                    adapter.mList.add(0, commenInfo);
                                    adapter.notifyDataSetChanged();

                                }
                                // currentPOI gets the same averaging whether or not the list was
                                // loaded, so the stored count and rating stay in step with the new
                                // comment.
                                if (currentPOI != null) {
                                    int nCount = currentPOI.getCommentCount();
                                    float nCent = currentPOI.getCommentCent();
                                    nCent = (nCount * nCent + commentCent) / (nCount + 1);
                                    nCount++;
                                    currentPOI.setCommentCount(nCount);
                                    currentPOI.setCommentCent(nCent);
                                }
                            }
                        }
                        // 跳转到评论界面
                        tabs.setCurrentTabByTag("comments");
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    /**
     * Every action sets mStateTarget to 6 and returns RESULT_OK with DETAIL_RETURN_ACTION. The
     * codes are 1 map, 2 and 6 route with point 0 or 1, 3 nearby, 4 favourite and 5 SMS. Viewing
     * the map also clears mPointList.
     */
    private void returnResult(int action) {
        ResultContainer.mStateTarget = 6;
        Intent intent = new Intent();
        intent.putExtra("DETAIL_RETURN_ACTION", action);
        if (action == 2) { // 去这里
            intent.putExtra("point", 0);
        } else if (action == 6) { // 去这里
            intent.putExtra("point", 1);
        } else if (action == 1) { // 看地图
            ResultContainer.mPointList = false;
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Picks the screen to go back to from mDetailTarget: 2 or 3 lead to 32 and reset the target,
     * 39 is kept as 39, and anything else leads to 1. The detail data is then released and the
     * result is cancelled.
     */
    private void backActivity() {
        if (ResultContainer.mDetailTarget == 2
                || ResultContainer.mDetailTarget == 3) {
            ResultContainer.mStateTarget = 32;
            ResultContainer.mDetailTarget = 0;
        } else if (ResultContainer.mDetailTarget == 39) {
            ResultContainer.mStateTarget = 39;
        } else {
            ResultContainer.mStateTarget = 1;
        }
        ResultContainer.destroy(6);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean state = false;
        // Back is always consumed here so backActivity can reset the shared state. All other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
            state = true;
        } else
            state = super.onKeyDown(keyCode, event);

        return state;
    }

    /**
     * Non-static, so rows can post to mHandler and share CONTENT_MAX_LINE with the activity.
     * Paging and the item list come from AbstractPageableAdapter.
     */
    public class PageableAdapter extends AbstractPageableAdapter<CommentInfo> {

        LayoutInflater mInflater;

        public PageableAdapter(ListView listView, Context context, int loadingViewResourceId, DataLoaderHandler handler) {
            super(listView, context, loadingViewResourceId, handler);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewhold;
            // Inflates a row only when there is none to recycle, and keeps its child views in a
            // ViewHolder tag so reuse skips the lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.comment_list_item, null);
                viewhold = new ViewHolder();
                viewhold.item_username = (TextView) convertView.findViewById(R.id.comment_list_item_username);
                viewhold.item_time = (TextView) convertView.findViewById(R.id.comment_list_item_date);
                viewhold.item_content = (TextView) convertView.findViewById(R.id.comment_list_item_content);
                viewhold.item_ratingbar = (RatingBar) convertView.findViewById(R.id.comment_list_item_ratingbar);
                // 显示更多
                viewhold.item_more = (TextView) convertView.findViewById(R.id.comment_list_item_more);
                convertView.setTag(viewhold);
            } else {
                viewhold = (ViewHolder) convertView.getTag();
            }

            // position就是当前的Item的ID
            CommentInfo item_position = (CommentInfo) getItem(position);
            if (item_position != null) {
                // 用户名
                String username = item_position.getUserName();
                String nickname = item_position.getNickName();
                // The nickname is preferred, then the user name, then "游客". Rows are numbered from
                // one, so position 0 shows as "1. name".
                if (Utils.isStrAvail(nickname)) {
                    nickname = Utils.formatStr(nickname);
                    viewhold.item_username.setText((position + 1) + ". " + nickname);
                } else if (Utils.isStrAvail(username)) {
                    username = Utils.formatStr(username);
                    viewhold.item_username.setText((position + 1) + ". " + username);
                } else {
                    viewhold.item_username.setText((position + 1) + ". " + "游客");
                }
                // 评论日期
                viewhold.item_time.setText(MapUtils.formatDateAndTime(item_position.getTime()));
                // 打分
                float rating = item_position.getValue();
                viewhold.item_ratingbar.setRating(rating);
                // 评论内容
                String content = item_position.getContent();
                // The line cap is reapplied on every bind, because a recycled row may still be
                // expanded from its previous item.
                viewhold.item_content.setMaxLines(CONTENT_MAX_LINE);
                viewhold.item_content.setText(content);

                // 延时计算多余评论
                Message msg = mHandler.obtainMessage();
                msg.obj = viewhold;
                msg.what = 6;
                mHandler.sendMessageDelayed(msg, 100);
            }

            return convertView;
        }

        // 展开评论
        public void Expanded(View view) {
            ViewHolder viewhold;
            if (view != null) {
                viewhold = (ViewHolder) view.getTag();
                if (viewhold != null) {
                    if (viewhold.item_more.getVisibility() == View.GONE) {
                        viewhold.item_content.setMaxLines(CONTENT_MAX_LINE);
                        viewhold.item_more.setVisibility(View.VISIBLE);
                    } else {
                        viewhold.item_content.setMaxLines(1000);
                        viewhold.item_more.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Caches one row's child views. It is stored as the row's tag and sent as the payload of
         * the row-measure messages.
         */
        public class ViewHolder {
            TextView item_username;
            TextView item_time;
            TextView item_content;
            RatingBar item_ratingbar;
            TextView item_more;
        }

    }
    /**
     * The list and the empty-comment text always have opposite visibility.
     */
    public void hideList(boolean bHide) {
        if (bHide) {
            lv_comment_info.setVisibility(View.GONE);
            tv_commentEmpty.setVisibility(View.VISIBLE);
        } else {
            lv_comment_info.setVisibility(View.VISIBLE);
            tv_commentEmpty.setVisibility(View.GONE);
        }
    }
    /**
     * A negative status shows the empty text, while zero or any positive status shows the list.
     */
    @Override
    public void resultAvailable(int status, DataResult<CommentInfo> result) {
        if (status < 0) {
            hideList(true);
        } else {
            hideList(false);
        }
    }
   
}
