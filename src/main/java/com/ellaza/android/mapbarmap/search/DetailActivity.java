/*
 * Shows one POI's details on three tabs (address, introduction, comments) and fills them either
 * straight from the POI passed in the intent or from network lookups. onCreate reads the intent,
 * or on a return visit the DetailData that onDestroy cached in MapApplication, then builds the
 * tabs, and whichWay either renders the POI or starts a label search, first turning a my-location
 * point into a place by inverse geocoding. The searchers report to onResult, which only wraps each
 * result in a Message for mHandler, so view updates happen on the thread that created the
 * activity. The introduction and comment tabs load once, on first selection, and a comment
 * published from the editor updates the running count and average in place.
 */
package com.ellaza.android.mapbarmap.search;

import com.ellaza.android.mapbarmap.MyCommentActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.MapApplication;
import com.ellaza.android.mapbarmap.MapJumpActivity;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.DetailData;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.RouteActivity;
import com.ellaza.android.mapbarmap.user.FavoriteEditActivity;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.comment.CommentObject;
import com.ellaza.android.search.comment.CommentSearcher;
import com.ellaza.android.search.comment.CommentSearcherImpl;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.geocode.InverseGeocodeSearcher;
import com.ellaza.android.search.geocode.InverseGeocodeSearcherImpl;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *详细页面包括2个部分：
 *第一部分是显示用户从搜索结果列表中点击后相应的poi的摘要信息，第二部分是详细展开信息
 */
public class DetailActivity extends MapJumpActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,SearcherListener {
	/** 需要传的bundle对象 */
	public static final String BUNDLE_KEY_POI = "poi";
	/** 控制第三个tab页显示的bundle */
	public static final String BUNDLE_KEY_CREATE_COMMENT = "createCommentTab";
	/** 控制第二个tab页显示的bundle */
	public static final String BUNDLE_KEY_NEED_SEARCH = "yes";
	
	/** tab2需要调用接口的标示 */
	private boolean need_search = false;
	/**
	 * Set together with need_search when the POI name contains the route_my_location string;
	 * whichWay then geocodes the coordinates first, and initInfo overwrites the found POI's name
	 * and coordinates with myLoationName, tempLat and tempLon.
	 */
	private boolean need_InverseGeocodeSearcher = false;
	/** 邀请获取评论 */
	private static final int FRESHCOMMENT = 1;
	/** 邀请获取评论count和cent */
	private static final int FRESHCOMMENTCOUNTANDCENT = 7;

	/** 邀请获取POI数据 */
	private static final int SEARCHPOI = 2;
	/**返回结果为空**/
	private static final int NULL = 3;
	/** 发表评论 */
	private static final int PUBLISHBTN = 6;
	/** 获取POI介绍信息 **/
	private static final int ALL = 0;

	/**
	 * Last inverse geocode result; only its place name and coordinates are read, when the 201
	 * message arrives.
	 */
	private InverseGeocodeObject inverseDetail;
	private InverseGeocodeSearcher inverseGeocodeSearcher;
	/**
	 * Name the POI arrived with; for a my-location point initInfo writes it back onto the searched
	 * POI, so the header keeps that label rather than the name of the place the search found.
	 */
	private String myLoationName = "";
	/**
	 * Snapshot read from MapApplication when the intent carries is_back_pressed and written back
	 * there in onDestroy; null until one of those happens.
	 */
	private DetailData mDetailData;
	/** 详细信息 */
	private RelativeLayout relativeLayout_addr_id;
	/** 进度条 区域搜索详情 */
	private ProgressBar progress_bar_addr;
	/** 介绍信息加载进度条 */
	private ProgressBar pb_detail_introduction;
	/** 没有介绍信息显示 */
	private TextView tv_detail_introduction_no_info;
	/** 介绍信息 */
	private LinearLayout introduction_info;
	
	private TextView tv_name;// 名字
	private TextView tv_type;// 类型
	private TextView tv_address;// 地址
	
	private TextView tv_phone_number;// 电话号码
	
	private TextView tv_comment_count1;// 评论数量（简要信息）
	private TextView tv_comment_count2;// 评论数量（详细信息）
	
	private TextView tv_commentEmpty;//当评论不存在
	
	private Button btn_phone;//拨打电话
	private ListView lv_comment_info;// 评论的listView
	private TextView tv_comment_title;   // 评论标题
	private RatingBar rb_ratingBar1, rb_ratingBar2;// 星级、
	private Button btn_comment;// 点评按钮
	private Button tab3_comment_btn;// 去评论按钮
	private ProgressBar progressBar_comment;// 请求评论信息的加载条
	private WebView wv_detail;// 显示介绍信息

	/**
	 * Set from the 202 result in onResult and used by the handler for the average score;
	 * onActivityResult puts a newly published comment at its front, so it stays null until a
	 * comment list has arrived.
	 */
	private CommentAdapter adapter; // 评论的adapter
	private List<CommentObject> commentlist; // 评论的list
	private POIObject poi; // 从其它activity那而来的poi对象

	private POISearcher poiSearcher; // 搜索poi接口
	/**
	 * Answers both the full comment list (type 202) and the count and average score for a nid
	 * (type 209); both replies come back through onResult.
	 */
	private CommentSearcher commentSearcher;

	// 下面是底部的菜单
	private Button detail_viewmap_main;// 查看地图
	private Button detail_symroute_main_start;// 起点
	private Button detail_symroute_main_end;// 终点
	private Button detail_search_nearby_main;// 查询周围
	private Button detail_add_favorite_main;// 加入收藏
	private Button detail_send_sms_main;// 发送
    /**
     * Starts the external navigation intent built in goDaohang; it is enabled and disabled
     * together with the bottom menu.
     */
    private Button to_daohang_btn;
	/**
	 * Both label prefixes are loaded from resources on the first initInfo call and reused
	 * afterwards.
	 */
	private String typeLabel = "";// 类型名字标签label
	private String addressLabel = "";// 地址名字标签label
	private TextView tv_search_result_no_info; // 该标签在没有结果的时候则显示
	private TabHost mTabHost;
	/**
	 * Tab titles from the intent; setTabName replaces any null or empty one with a resource
	 * default, and tabName03 is read from the bundle only when createCommentTab is true.
	 */
	private String tabName01 = "";
	private String tabName02 = "";
	private String tabName03 = "";
	/** 是否创建评论tab */
	private boolean createCommentTab = true;
	
	/** 第一次跳转到该页面时，默认为false **/
	private boolean is_back_pressed = false;
	
	/**
	 * Both flags are set on the first switch to their tab and never cleared. While
	 * isDownLoadComment is false, FRESHCOMMENT messages are dropped and onActivityResult skips the
	 * list refresh.
	 */
	private boolean isDownLoadComment = false;// 是否已下载了评论，默认为伪
	private boolean isDownLoadIntroduce = false;// 是否已加载了介绍，默认为伪
	/**
	 * Running count and average score, kept so that a newly published score can be folded into the
	 * average without asking the server again.
	 */
	private int mCount = 0;//评论数量
	private float mCent = 0;//评论分数
	private String mNid = "";
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs there and may touch views; onResult routes all search results through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 评论显示
			case FRESHCOMMENT:
				// The list is filled only after the comment tab was opened; a list result that
				// arrives earlier is ignored.
				if (isDownLoadComment) {
					// A null or empty list shows the empty-comment text in place of the list.
					if (msg.obj == null || ((List<CommentObject>)msg.obj).size() <= 0) {
						showViewInCommentTab(tv_commentEmpty);
					} else {
						showViewInCommentTab(lv_comment_info);
						adapter = new CommentAdapter(DetailActivity.this,
								(List<CommentObject>) msg.obj);
						lv_comment_info.setAdapter(adapter);
						// setRatingBar averages the scores in commentlist, the same list onResult
						// placed in msg.obj, and shows that average on both rating bars.
						setRatingBar(commentlist);
					}
				}
				break;
				
			// 刷新评论数量和评论星级
			case FRESHCOMMENTCOUNTANDCENT:
				// Reply to getCommentCountAndCentByNid; the live score and count replace what
				// initInfo took from the POI.
				CommentObject commentInfo = (CommentObject) msg.obj;
				if (commentInfo != null) {
					//小于0则为无评论，数据为负数时不显示
					if(poi!=null){
						mCent = commentInfo.getPoiCent();
						mNid = poi.getNid();
						// The comment summary appears only for a POI with a usable nid whose name
						// does not contain the my-location literal; otherwise it is hidden even
						// though a count arrived.
						if(Utils.isStrAvail(mNid)&&!poi.getName().contains("我的位置")){
							setCommentVisible(View.VISIBLE);
							rb_ratingBar1.setRating(mCent);
							rb_ratingBar2.setRating(mCent);
							mCount = commentInfo.getCount();
							// A positive count shows the list and writes the formatted count into
							// both labels; zero shows the empty text; a negative count leaves
							// those views as they were.
							if(mCount>0){
								lv_comment_info.setVisibility(View.VISIBLE);
								tv_commentEmpty.setVisibility(View.GONE);
								String comment = String.format(
										getResources().getString(R.string.detail_comment_count), mCount);
								tv_comment_count1.setText(comment);
								tv_comment_count2.setText(comment);
							}else if(mCount==0){
								lv_comment_info.setVisibility(View.GONE);
								tv_commentEmpty.setVisibility(View.VISIBLE);
							}	
						}else{
							setCommentVisible(View.GONE);
						}
					}	
				}
				
				break;
				
			// 当底部几个功能按钮无效时
			case NULL:
				// The label search found nothing: the no-result text replaces the address block.
				setVisibility(View.VISIBLE, true);
				break;
			// 更新页面
			case SEARCHPOI:
				// A POI found by searchPoiByLabel: its nid is used to request the live count and
				// score, then the address block is filled and the bottom buttons are enabled.
				POIObject tempPoi = (POIObject) msg.obj;
				if (tempPoi!=null) {
					  commentSearcher.getCommentCountAndCentByNid(tempPoi.getNid());
					}
				initInfo(tempPoi);
				setVisibility(View.VISIBLE, false);
				setButtonEnabled(true);
				// 我的位置不显示评论
				if(tempPoi != null && tempPoi.getName() != null) {
					// Index 2 is the comment tab, the third one added in createTabs; hiding its
					// indicator takes the tab out of view without removing it from the TabHost.
					View relLayout = mTabHost.getTabWidget().getChildTabViewAt(2);
					if (tempPoi.getName().contains("我的位置")) { // 屏蔽掉我的位置
						setCommentVisible(View.GONE);
						if (relLayout != null) {
							relLayout.setVisibility(View.GONE);
						}
					} else{
						setCommentVisible(View.VISIBLE);
						if (relLayout != null) {
							relLayout.setVisibility(View.VISIBLE);
						}
					}
					
				}
				
				break;
				
				case 201:// 反向地理编码搜索成功
					// 201 is the inverse geocode result, passed through unchanged by onResult.
					inverseDetail = (InverseGeocodeObject) msg.obj;
					  
					// Only positive coordinates are accepted. They are kept in tempLat and tempLon
					// for initInfo and used with the resolved place name for a label search, whose
					// answer comes back as SEARCHPOI or NULL; otherwise the address block is shown
					// with the buttons disabled.
					if(inverseDetail != null && inverseDetail.getLat() > 0 && inverseDetail.getLon() > 0){
						tempLat = inverseDetail.getLat();
						tempLon = inverseDetail.getLon();
						poiSearcher.searchPoiByLabel(inverseDetail.getPoiName(),
								inverseDetail.getLat(), inverseDetail.getLon());
						
					}else {
						setVisibility(View.VISIBLE, false);
						setButtonEnabled(false);
					}
				
				
				break;
			// Introduction lookup from searchPoiById: arg1 holds the err code from onResult, and
			// only 200 together with a non-null POI counts as success.
			case 0: // 获取POI介绍信息
				if (msg.arg1 == 200 && msg.obj != null) {
					// The trimmed text decides whether there is anything to show, but the
					// untrimmed text is what gets stored on poi and rendered.
					String detail = StringUtil.trim(((POIObject) msg.obj).getDetail());
					if(!StringUtil.isNull(detail)){
						if(poi != null){
							poi.setDetail(((POIObject) msg.obj).getDetail());
							loadIntroduction(poi.getDetail());
						}						
						showViewInIntroductionTab(wv_detail);
					}else{
						showViewInIntroductionTab(tv_detail_introduction_no_info);
					}
					
				} else {
					showViewInIntroductionTab(tv_detail_introduction_no_info);
				}
				break;
			}
		};
	};
	/**
	 * Coordinates from the inverse geocode result; initInfo copies them onto the searched POI when
	 * both need flags are set, so the detail keeps the point the user was at rather than the found
	 * place's position.
	 */
	private int tempLat;
	private int tempLon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before whichWay because it looks up the views and creates the
		// searchers that whichWay and initInfo use, and createTabs must also run first because
		// initInfo reads the comment tab indicator from mTabHost.
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.activity_poi_detail);
		// 初始化
		initView();
		// 获取数据
		getDataFromIntent();
		// 退回到本页面时，拿出之前缓存的数据
		if (is_back_pressed) {
			// Cached values replace what the intent supplied, including poi and need_search,
			// because they are read afterwards.
			getDataFromApp();
		} 
		// 设置标签的名称
		setTabName();
		// 创建tabs
		createTabs();
		//判断跳转的方式
		whichWay();
		// A missing or empty nid hides the comment summary and the comment tab indicator. The
		// count-and-score request is still sent for any non-null poi, and its reply in
		// FRESHCOMMENTCOUNTANDCENT hides the summary again when the nid is not usable.
		if (poi != null) {
			// 去掉评论需要的NID 则去掉评论视图
			if(poi.getNid() == null || "".equals(poi.getNid())) {
				setCommentVisible(View.GONE);
				View relLayout = mTabHost.getTabWidget().getChildTabViewAt(2);
				if (relLayout != null) {
					relLayout.setVisibility(View.GONE);
				}
			}
			commentSearcher.getCommentCountAndCentByNid(poi.getNid());
		}
	}

	/**
	 * 获取缓存数据
	 */
	private void getDataFromApp() {
		// Reads the DetailData stored by onDestroy; the five fields are replaced only when a
		// snapshot exists, so a null cache keeps the intent values.
		MapApplication app = (MapApplication) this.getApplicationContext();
		mDetailData = (DetailData) app.getmDetailData();
		if(null != mDetailData) {
			poi = mDetailData.getPoi();
			createCommentTab = mDetailData.isCreateCommentTab();
			need_search = mDetailData.isNeed_search();
			need_InverseGeocodeSearcher = mDetailData.isNeed_InverseGeocodeSearcher();
			myLoationName = mDetailData.getMyLoationName();
		}
	}

	/**
	 * 任务分发
	 *
	 */
	private void whichWay() {
		// The bottom buttons start disabled and are enabled only once POI data is rendered.
		setButtonEnabled(false); // 压根不操作
		// With need_search the network is checked first; offline only a toast is shown and the
		// buttons stay disabled. A null poi or non-positive coordinates start no search and leave
		// the screen as it is.
		if (need_search) {
			if (checkNetState()) {
				if (poi != null && poi.getLat() > 0 && poi.getLon() > 0) {
					// Hides both the address block and the no-result text and shows the progress
					// bar until a result message switches them.
					setVisibility(View.GONE, false);
					// A my-location point is first resolved by inverse geocoding (message 201),
					// which then runs the label search; any other point goes straight to the label
					// search.
					if(need_InverseGeocodeSearcher){
						inverseGeocodeSearcher.getInverseGeocding(poi.getLat(), poi.getLon());
					}else {
						poiSearcher.searchPoiByLabel(poi.getName(), poi.getLat(), poi.getLon());
					}
						
				} 
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.alert_net_failed_checkout_mobile),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// Without a search the POI from the intent or cache is rendered directly.
			setVisibility(View.VISIBLE, false);
			initInfo(poi);

		}
	}
	/**
	 * 创建 Tab 页
	 */
	private void createTabs() {
		// Tab order fixes the indices used elsewhere: 0 address, 1 introduction, 2 comments. The
		// tags introduction_tab and comments_tab are what onTabChanged and onActivityResult match
		// on.
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();
		mTabHost.setOnTabChangedListener(this);
		TabHost.TabSpec tabSpecAddress = mTabHost.newTabSpec("address_tab");
		tabSpecAddress.setContent(R.id.address_info);
		tabSpecAddress.setIndicator(tabName01, getResources().getDrawable(
				R.drawable.address_off));
		mTabHost.addTab(tabSpecAddress);

		TabHost.TabSpec tabSpecIntroduction = mTabHost
				.newTabSpec("introduction_tab");
		tabSpecIntroduction.setContent(R.id.introduction_info);
		tabSpecIntroduction.setIndicator(tabName02, getResources()
				.getDrawable(R.drawable.details_off));
		mTabHost.addTab(tabSpecIntroduction);
		TabHost.TabSpec tabSpecComment = mTabHost.newTabSpec("comments_tab");
		tabSpecComment.setContent(R.id.comment_info);
		tabSpecComment.setIndicator(tabName03, getResources().getDrawable(
				R.drawable.reviews_off));
		mTabHost.addTab(tabSpecComment);
		// Every indicator gets the same height, taken from the address icon.
		setTabHeight(mTabHost, getResources().getDrawable(R.drawable.address_off));
		setTabTitleColor(mTabHost.getCurrentTab(), mTabHost);
	
	}

	/**
	 * 设置 Tab标签高度
	 * 
	 * @param tabhost
	 * @param drawable
	 */
	private void setTabHeight(TabHost tabhost, Drawable drawable) {
		TabWidget mTabWidget = tabhost.getTabWidget(); 
		for (int i = 0; i < mTabWidget.getTabCount(); i++) {
			View view = mTabWidget.getChildTabViewAt(i);
			// Example: an icon with an intrinsic height of 40 pixels gives each tab indicator a
			// height of 80.
			view.getLayoutParams().height = drawable.getIntrinsicHeight() * 2;
		}
	}

	/**
	 * 设置 tab标签字体的颜色
	 * 
	 * @param currentTab
	 * @param tabhost
	 */
	private void setTabTitleColor(int currentTab, TabHost tabhost) {
		// Finds the standard title TextView in each indicator and gives the current tab the
		// selected color state list and the others the normal one; runs on creation and on every
		// tab change.
		if (tabhost != null) {
			TabWidget tw = tabhost.getTabWidget();
			for (int i = 0; i < tw.getTabCount(); i++) {
				View relLayout = tw.getChildTabViewAt(i);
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

	private void getDataFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// is_back_pressed decides in onCreate whether the cached DetailData replaces the
			// values read here.
			is_back_pressed = intent.getBooleanExtra("is_back_pressed", false);
			Bundle bundle = intent.getExtras();
			if(bundle!=null){
				// Bundle.getBoolean returns false for a missing key, so a bundle without these
				// flags turns off both the comment title override and the search.
				createCommentTab = bundle.getBoolean(BUNDLE_KEY_CREATE_COMMENT);
				need_search = bundle.getBoolean(BUNDLE_KEY_NEED_SEARCH);
				poi = (POIObject) bundle.get(BUNDLE_KEY_POI);

				tabName01 = bundle.getString("tab01_detail");
				tabName02 = bundle.getString("tab02_detail");
				if (createCommentTab) {
					tabName03 = bundle.getString("tab03_detail");
				}
			}
		}
		// A name containing the route_my_location string forces both the search and the inverse
		// geocode step, whatever the bundle flags said.
		if(poi != null){
			myLoationName = poi.getName();
			if(myLoationName != null && myLoationName.indexOf(getResources().getString(R.string.route_my_location)) != -1){
				need_search = true;
				need_InverseGeocodeSearcher = true;
			}
		}
		
	}

	/**
	 * TextUtils.isEmpty treats null and empty alike, so titles missing from the bundle get the
	 * resource defaults.
	 */
	private void setTabName() {
		// 置入输入标签
		if (TextUtils.isEmpty(tabName01)) {
			tabName01 = getResources().getString(R.string.tabhost_address);
		}
		if (TextUtils.isEmpty(tabName02)) {
			tabName02 = getResources().getString(R.string.tabhost_introduction);
		}
		if (TextUtils.isEmpty(tabName03)) {
			tabName03 = getResources().getString(R.string.tabhost_comment);
		}
	}

	/**
	 * 设置界面需要展示的内容：加载、显示信息、无结果
	 * @param flag 控件显示时的标志
	 * @param isNull  用于显示“没有显示结果”的标志
	 */
	private void setVisibility(int flag, boolean isNull) {
		// Three states: GONE means loading with only the progress bar; any other flag with isNull
		// shows only the no-result text; any other flag without it shows the address block.
		if (flag == View.GONE) {
			tv_search_result_no_info.setVisibility(View.GONE);
			relativeLayout_addr_id.setVisibility(View.GONE);
			progress_bar_addr.setVisibility(View.VISIBLE);
		} else {
			if (isNull) {
				tv_search_result_no_info.setVisibility(View.VISIBLE);
				relativeLayout_addr_id.setVisibility(View.GONE);
				progress_bar_addr.setVisibility(View.GONE);
			} else {
				tv_search_result_no_info.setVisibility(View.GONE);
				relativeLayout_addr_id.setVisibility(View.VISIBLE);
				progress_bar_addr.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置每个按钮的可见性
	 * @param isEnabe
	 */
	private void setButtonEnabled(boolean isEnabe) {
		// Switches all bottom actions and the navigation button together; the phone and comment
		// buttons are shown or hidden elsewhere.
		detail_viewmap_main.setEnabled(isEnabe);// 查看地图
		detail_symroute_main_start.setEnabled(isEnabe);// 起点
		detail_symroute_main_end.setEnabled(isEnabe);// 终点
		detail_search_nearby_main.setEnabled(isEnabe);// 查询周围
		detail_add_favorite_main.setEnabled(isEnabe);// 加入收藏
		detail_send_sms_main.setEnabled(isEnabe);// 发送
		to_daohang_btn.setEnabled(isEnabe);
	}

	private void initView() {
		relativeLayout_addr_id = (RelativeLayout) findViewById(R.id.relativeLayout_addr_id);
		progress_bar_addr = (ProgressBar) findViewById(R.id.progress_bar_addr);
		pb_detail_introduction = (ProgressBar) findViewById(R.id.pb_detail_introduction);
		tv_detail_introduction_no_info = (TextView) findViewById(R.id.tv_detail_introduction_no_info);	
		introduction_info = (LinearLayout) findViewById(R.id.introduction_info);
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
		 btn_comment = (Button) findViewById(R.id.tab1_comment_btn);
		rb_ratingBar2 = (RatingBar) findViewById(R.id.ratingbar2);
		progressBar_comment = (ProgressBar) findViewById(R.id.progressBar_comment);
		tv_search_result_no_info = (TextView) findViewById(R.id.tv_search_result_no_info);
		
		to_daohang_btn = (Button) findViewById(R.id.to_daohang_btn);
		to_daohang_btn.setOnClickListener(this);

		// 按钮等设置事件
		btn_comment.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		lv_comment_info.setOnItemClickListener(this);
		// 底部的菜单
		detail_viewmap_main = (Button) findViewById(R.id.detail_viewmap_main);
		detail_viewmap_main.setOnClickListener(this);
		detail_symroute_main_start = (Button) findViewById(R.id.detail_symroute_main_start);
		detail_symroute_main_start.setOnClickListener(this);
		detail_symroute_main_end = (Button) findViewById(R.id.detail_symroute_main_end);
		detail_symroute_main_end.setOnClickListener(this);
		detail_search_nearby_main = (Button) findViewById(R.id.detail_search_nearby_main);
		detail_search_nearby_main.setOnClickListener(this);
		detail_add_favorite_main = (Button) findViewById(R.id.btn_edit_favorite);
		detail_add_favorite_main.setOnClickListener(this);
		detail_send_sms_main = (Button) findViewById(R.id.detail_send_sms_main);
		detail_send_sms_main.setOnClickListener(this);
		// 去评论按钮
		tab3_comment_btn = (Button) findViewById(R.id.tab3_comment_btn);
		tab3_comment_btn.setOnClickListener(this);
		// 详细介绍
		wv_detail = (WebView) findViewById(R.id.wv_detail);
		 wv_detail.setBackgroundColor(Color.BLACK);

		// 评论
		commentSearcher = new CommentSearcherImpl(this);
		// Each searcher reports back to this activity's onResult; the inverse geocoder gets the
		// application context and the other two get the activity.
		commentSearcher.setOnResultListener(this);
		// 反向地理编码
		inverseGeocodeSearcher = new InverseGeocodeSearcherImpl(this.getApplicationContext());
		inverseGeocodeSearcher.setOnResultListener(this);
		// poi搜索
		poiSearcher = new POISearcherImpl(this);
		poiSearcher.setOnResultListener(this);
			
	}

	/**
	 * 初始化POI点的简易信息
	 * 
	 * @param p
	 *            POI简易信息
	 */
	private void initInfo(POIObject p) {
		// A null p leaves every view unchanged.
		if (p != null) {
			// When p comes from SEARCHPOI it is the same object as poi, so taking the geocoded
			// coordinates here and the original name below carries into the bottom actions and the
			// onDestroy cache.
			if(need_search == true && need_InverseGeocodeSearcher == true){
				p.setLon(tempLon);
				p.setLat(tempLat);
			}
			setButtonEnabled(true);
			String city = p.getRegionName();
			Utils.isStrAvail(city);
			if(need_search == true && need_InverseGeocodeSearcher == true){
				p.setName(myLoationName);
			}
			// 名字
			if("".equals(p.getName())) {
				tv_name.setText(getResources().getString(R.string.geo_point));
			} else {
				tv_name.setText(p.getName());
			}
			// 类型
			if (TextUtils.isEmpty(typeLabel)) {
				typeLabel = getResources().getString(R.string.detail_label_type);
			}
			if (!Utils.isStrAvail(p.getTypeName())) {
				tv_type.setText(typeLabel + getResources().getString(R.string.detail_label_nothing));
			} else {
				tv_type.setText(typeLabel + p.getTypeName());
			}
			// 地址
			if (TextUtils.isEmpty(addressLabel)) {
				addressLabel = getResources().getString(R.string.detail_label_address);
			}
			if (!Utils.isStrAvail(p.getAddress())) {
				tv_address.setText(addressLabel + getResources().getString(R.string.detail_label_nothing));
			} else {
				tv_address.setText(addressLabel + p.getAddress());
			}
			// 电话
				if (!Utils.isStrAvail(p.getPhone())) {// 没电话
					tv_phone_number.setVisibility(View.GONE);
					btn_phone.setVisibility(View.GONE);
				} else {// 有电话 设置电话标签
					tv_phone_number.setVisibility(View.VISIBLE);
					btn_phone.setVisibility(View.VISIBLE);
					tv_phone_number.setText(getResources().getString(R.string.detail_label_tel) + p.getPhone());
				}
			// 星星（评论）
			mNid = p.getNid();
			if (!Utils.isStrAvail(mNid)) {
				setCommentVisible(View.GONE);
				View relLayout = mTabHost.getTabWidget().getChildTabViewAt(2);
				if (relLayout != null) {
					relLayout.setVisibility(View.GONE);
				}
			} else {
				setCommentVisible(View.VISIBLE);
				rb_ratingBar1.setRating(p.getCommentCent());
				rb_ratingBar2.setRating(p.getCommentCent());
				int commentCount = p.getCommentCount();
				mCount = p.getCommentCount();
				mCent = p.getCommentCent();
				//小于等于0则不设置评论数
				if(commentCount>0){
				String comment = String.format(
						getResources().getString(R.string.detail_comment_count), commentCount);
					tv_comment_count1.setText(comment);
					tv_comment_count2.setText(comment);
				}
			}	

			// A name equal to the geo-point label, including the fallback set above for an empty
			// name, disables the bottom buttons.
			if(getResources().getString(R.string.geo_point).equals(tv_name.getText().toString())) {
				setButtonEnabled(false);
			}
		}
	}
	
	/**
	 * 设置评论的星星和评论数的可见性
	 * @param v
	 */
	private void setCommentVisible(int v) {
		// Covers only the summary on the address tab: title, first rating bar, first count and
		// comment button. The comment tab's own views are switched by showViewInCommentTab.
		tv_comment_title.setVisibility(v);
		rb_ratingBar1.setVisibility(v);
		tv_comment_count1.setVisibility(v);
		btn_comment.setVisibility(v);
	}

	/**
	 * 初始化介绍信息,如果没有介绍信息,要使用nid和regionname来请求详情
	 * 加载UI：1，加载本地的有数据的UI，2，联网的加载UI、预加载UI，3，加载无网络和没有介绍信息的UI,
	 * UI切换通过后期的if语句切换
	 */
	private void initIntroduction() {
		// Text already on poi is rendered at once. Otherwise a nid plus a non-blank region name
		// triggers searchPoiById, answered as message 0, with the progress bar shown, or the
		// no-info text when offline; anything else shows the no-info text.
		if (poi != null) {
			String detail = poi.getDetail();
			if (detail != null && !detail.trim().equals("")) {
				// 首先第一个if语句判断是否有介绍信息
				// 第二if语句判断是否联网，如果有联网
				// 这时后就需要从Handler获取数据观察数据的UI变化
				loadIntroduction(detail);
				showViewInIntroductionTab(wv_detail);
			} else if ( poi.getNid() != null && poi.getRegionName()!= null && !poi.getRegionName().trim().equals("")) {
				if (!checkNetState()) {
					Toast.makeText(this,getResources().getString(R.string.alert_net_failed_checkout_mobile),
							Toast.LENGTH_SHORT).show();
					showViewInIntroductionTab(tv_detail_introduction_no_info);
				} else {
					showViewInIntroductionTab(pb_detail_introduction);
					poiSearcher.searchPoiById(poi.getNid(), poi.getRegionName());
				}
			} else {
				showViewInIntroductionTab(tv_detail_introduction_no_info);
			}

		} else {
			showViewInIntroductionTab(tv_detail_introduction_no_info);
		}
	}

	/**
	 * 装载介绍
	 * 
	 * @param detail
	 *            详细信息
	 */
	private void loadIntroduction(String detail) {
		// 添加会详情改为白色字体和自动换行
		String str = "<font color='#ffffff'>" + detail.replaceAll("\n", "<br>")
				+ "</font>";

		// Newlines become br tags and the whole text is wrapped in a white font tag before loading
		// as HTML; for example a, newline, b becomes <font color='#ffffff'>a<br>b</font>.
		wv_detail.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
	}

	/**
	 * 初始化评论信息
	 */
	private void initComment() {
		// Called only from onTabChanged after isDownLoadComment is set, so with a usable nid the
		// isDownLoadComment branch is always taken. A null, -1 or blank nid shows the empty text;
		// otherwise, when online, the full list is requested and arrives as FRESHCOMMENT.
		if (poi != null) {
			 if(poi.getNid() == null){
					Toast.makeText(this,"没有搜索到NID，不能查询评论!只能显示当前评论。", Toast.LENGTH_SHORT).show();
					showViewInCommentTab(tv_commentEmpty);
				}else if (poi.getNid().equals("-1")
					 || poi.getNid().trim().equals("")) {
				// 没有有效的NID，不查询评论
				showViewInCommentTab(tv_commentEmpty);
			} else if (isDownLoadComment) {
				if (!checkNetState()) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.alert_net_failed_checkout_mobile),
							Toast.LENGTH_SHORT).show();
					showViewInCommentTab(tv_commentEmpty);
				} else {// 去请求评论的
					commentSearcher.getCommentList(poi.getNid(), 0, 0);
				}

			}

		}
	}

	/**
	 * 拨打电话
	 */
	private void dial() {
		// Utils.availPhoneNum prepares the stored number and a null or blank result dials nothing;
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		if (poi != null) {
			String strTel = Utils.availPhoneNum(poi.getPhone());
			if (strTel!=null&&!strTel.trim().equals("")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strTel));
				startActivity(intent);
			}
		}
	}

	/**
	 * 设置星星
	 * 
	 * @param list
	 */
	private void setRatingBar(List<CommentObject> list) {
		// Sums each comment's score and divides by the list size; for example scores 4, 3 and 5
		// give 12 / 3 = 4 stars on both bars.
		if (list != null) {
			float sum = 0;
			for (int i = 0; i < list.size(); i++) {
				sum += list.get(i).getPoiCent();
			}
			float cent = sum / list.size();
			rb_ratingBar1.setRating(cent);//设置评多论的一个星星
			rb_ratingBar2.setRating(cent);//设置评多论的另一个星星
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for request code PUBLISHBTN, the comment editor started by goComment, is
		// handled; everything else is ignored.
		switch(resultCode) {
		case Activity.RESULT_OK:
			switch(requestCode) {
			case PUBLISHBTN:
				Bundle bundle = data.getExtras();
				// A state of -1 means nothing was published; a bundle without a state reads 0 and
				// counts as published.
				if (bundle!=null &&bundle.getInt("state") != -1) {// 为发表成功
					String name = bundle.getString("name");
					if (!Utils.isStrAvail(name)) {
						name = getResources().getString(R.string.detail_anonymity);
					}
					String content = bundle.getString("content");
					Long time;
					try {
						// A missing or unparsable time becomes 0, which the adapter's getTime
						// shows as no date.
						time = Long.parseLong(bundle.getString("time"));
					} catch (NumberFormatException e) {
						time = 0L;
					}
					float commentCent = bundle.getFloat("cent");
					if (isDownLoadComment) {
						// Folds one more score into the average: with 4 comments averaging 3.5 and
						// a new score of 5, (4 * 3.5 + 5) / 5 = 3.8, and the count becomes 5.
						mCent = (mCount * mCent + commentCent)/(mCount + 1);
						setCommentVisible(View.VISIBLE);
						rb_ratingBar1.setRating(mCent);
						rb_ratingBar2.setRating(mCent);
						mCount += 1;
						lv_comment_info.setVisibility(View.VISIBLE);
						tv_commentEmpty.setVisibility(View.GONE);
						String comment = String.format(
								getResources().getString(R.string.detail_comment_count), mCount);
							tv_comment_count1.setText(comment);
							tv_comment_count2.setText(comment);//赋值操作
						CommentObject commenInfo = new CommentObject();//添加Object
						commenInfo.setUsername(name);//设置userName的name
						commenInfo.setPoiCent(commentCent);
						commenInfo.setTime(time);//设置评论的时间
						commenInfo.setContent(content);// 设置评论的内容
						// The new comment goes first; a new adapter is set because CommentAdapter
						// fixes its row count when it is built.
						if (commentlist != null) {
							commentlist.add(0,commenInfo);//新评论放在列表最前面
						}
						lv_comment_info.setAdapter(new CommentAdapter(this, commentlist));
					}
					if (poi != null) {// 信息评论 
						// When the block above did not run, mCent and mCount are updated here from
						// the current count and score. The poi is updated so the new count and
						// score travel with it into onDestroy's cache.
						if (!isDownLoadComment) {
							mCent = (mCount * mCent + commentCent)/(mCount + 1);
							mCount += 1;
						}
						poi.setCommentCount(mCount);// 评论数+1
						// 计算新的评分
						poi.setCommentCent(mCent);
					}
					// Selecting the comment tab after publishing starts its first load only if it
					// was never opened, since the load flag is set on the first visit.
					mTabHost.setCurrentTabByTag("comments_tab");
				}

				break;
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * Passes the current poi under the key poi and waits for a result with request code
	 * PUBLISHBTN; offline only a toast appears.
	 */
	private void goComment(Class<?> clazz) {
		if (!checkNetState()) {
			Toast.makeText(this, getResources().getString(R.string.alert_net_failed_checkout_mobile), 
					Toast.LENGTH_SHORT).show();
		} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("poi", poi);
				Intent tempIntent = new Intent();
				tempIntent.putExtras(bundle);
				tempIntent.setClass(this, clazz);
				startActivityForResult(tempIntent, PUBLISHBTN);
		}
	}
	/**
	 * 路线
	 */
	private void goRoute(POIObject startPoi,POIObject endPoi) {
		// Either endpoint may be null; the route screen receives both as given.
		Bundle bundle = new Bundle();
		bundle.putSerializable("start_poi", startPoi);
		bundle.putSerializable("end_poi", endPoi);
		goTo(this, RouteActivity.class, bundle);
	}

	/**
	 * 搜索下级
	 */
	private void goSearch(POIObject poi) {
		// SearchActivity receives searchType 1 with this POI as centerPOI; offline only a toast
		// appears.
		if (!checkNetState()) {
			Toast.makeText(this,getResources().getString(R.string.alert_net_failed_checkout_mobile),
					Toast.LENGTH_SHORT).show();
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("searchType",1);
			bundle.putSerializable("centerPOI", poi);
			goTo(this, SearchActivity.class, bundle);
		}

	}

	/**
	 *  to daohang
	 */
	private void goDaohang () {
		if (poi != null) {
			StringBuilder sb = new StringBuilder();

			// Builds a nav: URI from the name, then lon and lat each divided by 100000.0; for lon
			// 11639000 and lat 3990000 the text is nav:Name,116.39,39.9.
			sb.append("nav:").append(poi.getName()).append(",").append(poi.getLon()/100000.0)
			  .append(",").append(poi.getLat()/100000.0);

			// When nothing handles the URI, startActivity throws ActivityNotFoundException, which
			// is caught here and shown as a toast.
			try {
				Intent MapIntent2 = new Intent(Intent.ACTION_VIEW,Uri.parse(sb.toString()));
				MapIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(MapIntent2);
			} catch (Exception e) {
				Toast.makeText(this, getResources().getString(R.string.dialog_route_message), 2000).show();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Both comment buttons lead to the editor. View-map and send both store a one-item list
		// and index 0 in MapApplication's intent data and differ only in the view type set on
		// MapViewActivity, 11 or 5.
		MapApplication app = null;
		Object[] poiData = null;
		switch (v.getId()) {
		case R.id.tab3_comment_btn:
		case R.id.tab1_comment_btn: // 去往评论页
			goComment(MyCommentActivity.class);
			break;
		case R.id.take_phone: // 拨打电话
			dial();
			break;
		case R.id.detail_viewmap_main: 
			List<POIObject> listPojoPoi = new ArrayList<POIObject>();
			listPojoPoi.add(poi);
			poiData = new Object[] {listPojoPoi,0};
			app = (MapApplication) this.getApplicationContext();
			MapViewActivity.setViewType(11);
			app.setIntentData(poiData);
			goTo(this, MapViewActivity.class, null);
			break;
		case R.id.detail_symroute_main_start:
			goRoute(poi, null);
			break;
		case R.id.detail_symroute_main_end:
			goRoute(null , poi);
			break;
		case R.id.detail_search_nearby_main: // 搜索
			goSearch(poi);
			break;
		// The favorite editor receives poi under favoritePoi and the value 2 under from.
		case R.id.btn_edit_favorite: // 加入收藏
			Bundle bundle = new Bundle();
			bundle.putSerializable("favoritePoi", poi);
			bundle.putInt("from", 2);
			goTo(this, FavoriteEditActivity.class, bundle);
			break;
		case R.id.detail_send_sms_main: // 发送
			List<POIObject> listPojoPoiSms = new ArrayList<POIObject>();
			listPojoPoiSms.add(poi);
			poiData = new Object[] {listPojoPoiSms,0};
			app = (MapApplication) this.getApplicationContext();
			MapViewActivity.setViewType(5);
			app.setIntentData(poiData);
			goTo(this, MapViewActivity.class, null);
			break;
		case R.id.to_daohang_btn :
			goDaohang();
			break;
		default:
			break;
		}
	}

	/**
	 * Comment rows do nothing when clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}


	@Override
	public void onTabChanged(String tabID) {
		// Each tab loads at most once per activity: the flag is set before the work starts, so a
		// failed or offline load is not retried on a later visit.
		setTabTitleColor(mTabHost.getCurrentTab(), mTabHost);
		if (tabID.equals("introduction_tab")) {
			if (!isDownLoadIntroduce) {
				isDownLoadIntroduce = true;
				initIntroduction();
			} 
		} else if (tabID.equals("comments_tab")) {
			if (!isDownLoadComment) {
				// The progress bar stays until FRESHCOMMENT replaces it, or initComment shows the
				// empty text at once for a missing nid or no network; the count request refreshes
				// the summary alongside the list.
				showViewInCommentTab(progressBar_comment);
				isDownLoadComment = true;
				initComment();
				if (poi!=null) {
					commentSearcher.getCommentCountAndCentByNid(poi.getNid());
				}
				else {
					showViewInCommentTab(tv_commentEmpty);
				}
			} 
		}

	}

	
	/**
	 * 评论列表的适配器，显示评论的名字、星级、内容和时间
	 */
	private class CommentAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;
		List<CommentObject> list;
		/**
		 * Size captured at construction; items added to the list later are not counted until a new
		 * adapter is built.
		 */
		private int mCount;

		public CommentAdapter(Context context, List<CommentObject> list) {
			mLayoutInflater = LayoutInflater.from(context);
			this.list = list;
			if (this.list != null) {
				mCount = this.list.size();
			} else {
				mCount = 0;
			}

		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder kept as their tag. Each name is prefixed with the
			// 1-based position, and a missing username uses the anonymity format; for example
			// position 2 with a user name shows 3.name.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.list_item_comment, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name); // 名字
				holder.content = (TextView) convertView.findViewById(R.id.content); // 内容
				holder.time = (TextView) convertView.findViewById(R.id.date); // 时间
				holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);// 星星
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (list != null) {
				String name;
				if (!Utils.isStrAvail(list.get(position).getUsername())) {
					name = String.format(getResources().getString(R.string.detail_comment_anonymity),(position+1));
				} else {
					name = (position+1) + "." + list.get(position).getUsername();
				}
				holder.name.setText(name);
				holder.ratingbar.setRating(list.get(position).getPoiCent());
				holder.content.setText(list.get(position).getContent());
				holder.time.setText(getTime(list.get(position).getTime()+""));
			}
			convertView.setId(position);
			return convertView;
		}

		/**
		 * Reads a string of at least 12 characters in groups of 4, 2, 2, 2 and 2 and joins them as
		 * ABCD-EF-GH IJ:KL. An empty string or 0 gives null, and a shorter string throws inside
		 * the try and also gives null.
		 */
		private String getTime(String datetime) {
			if (TextUtils.isEmpty(datetime) || "0".equals(datetime)) {
				return null ;
			}

			try {
				StringBuilder sb = new StringBuilder();
				sb.append(datetime.substring(0, 4)).append("-").append(datetime.substring(4, 6)).append("-")
				  .append(datetime.substring(6, 8)).append(" ").append(datetime.substring(8, 10))
				  .append(":").append(datetime.substring(10, 12));
				return sb.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;

		}

		/**
		 * Keeps a row's four child views so getView looks them up only when the row is first
		 * inflated.
		 */
		class ViewHolder {
			TextView name; // 名字
			TextView content; // 内容
			TextView time; // 时间
			RatingBar ratingbar; // 星星

		}

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Saves poi and the search flags in MapApplication so that a later start with
		// is_back_pressed can rebuild the screen without the original extras; poi may be the
		// searched POI stored by onResult, with its updated comment count and score.
		if(null == mDetailData) {
			mDetailData = new DetailData();
		}
		mDetailData.setPoi(poi);
		mDetailData.setCreateCommentTab(createCommentTab);
		mDetailData.setNeed_search(need_search);
		mDetailData.setNeed_InverseGeocodeSearcher(need_InverseGeocodeSearcher);
		mDetailData.setMyLoationName(myLoationName);
		MapApplication app = (MapApplication) this.getApplicationContext();
		app.setmDetailData(mDetailData);
		super.onDestroy();
	}

	/**
	 * <p>Title: showViewInIntroductionTab</p>
	 * <p>Description: 在任意时候都只有一个View被显示</p>
	 * @param view 要显示的View
	 */
	public void showViewInIntroductionTab(View view) {
		// Dispatches on the view's id, so only the three introduction views have an effect and any
		// other view leaves the tab unchanged.
		int viewid = view.getId();
		switch (viewid) {
		case R.id.pb_detail_introduction:
			pb_detail_introduction.setVisibility(View.VISIBLE);
			tv_detail_introduction_no_info.setVisibility(View.GONE);
			wv_detail.setVisibility(View.GONE);
			break;
		case R.id.wv_detail:
			pb_detail_introduction.setVisibility(View.GONE);
			tv_detail_introduction_no_info.setVisibility(View.GONE);
			wv_detail.setVisibility(View.VISIBLE);
			// 介绍如果上下间距不同，微调
			introduction_info.setPadding(0, 7, 0, 0);
			// 设置gravity为top
			introduction_info.setGravity(Gravity.TOP);
			break;
		case R.id.tv_detail_introduction_no_info:
			pb_detail_introduction.setVisibility(View.GONE);
			tv_detail_introduction_no_info.setVisibility(View.VISIBLE);
			wv_detail.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * <p>Title: showViewInCommentTab</p>
	 * <p>Description: 显示在评论界面（Tab）只显示一个界面</p>
	 * @param view 要显示的View
	 */
	public void showViewInCommentTab(View view) {
		// Same one-visible-view pattern for the comment tab: progress bar, list or empty text,
		// chosen by view id.
		int viewid = view.getId();
		switch (viewid) {
		case R.id.lv_comment_list_info:
			progressBar_comment.setVisibility(View.GONE);
			tv_commentEmpty.setVisibility(View.GONE);
			lv_comment_info.setVisibility(View.VISIBLE);
			break;
		case R.id.progressBar_comment:
			tv_commentEmpty.setVisibility(View.GONE);
			lv_comment_info.setVisibility(View.GONE);
			progressBar_comment.setVisibility(View.VISIBLE);
			break;
		case R.id.detail_comment_empty:
			progressBar_comment.setVisibility(View.GONE);
			lv_comment_info.setVisibility(View.GONE);
			tv_commentEmpty.setVisibility(View.VISIBLE);
			break;

		}
		
		
	}
	@Override
	public void onResult(Object result, int type, int err) {
		// Type codes from the searchers: 0 introduction lookup, 3 label search, 202 comment list,
		// 209 count and score, 201 inverse geocode. err goes into arg1 but only the type 0 handler
		// reads it.
		Message msg = new Message();
		msg.arg1 = err;
		switch (type) {
		//POI详情查询，查询NID
		case 0:
			POIObject poi = PoiTransferUtil.transferToOur(result);
			msg.what = ALL;
			msg.obj = poi;
			mHandler.sendMessage(msg);
			break;
		//POI搜索
		case 3:
			// A null result becomes the NULL message; a result that converts to null sends no
			// message.
			if (result != null) {
				POIObject poiObject = PoiTransferUtil.transferToOur(result);
				if(poiObject!= null) {
					// poi is replaced here, before the handler runs, so the bottom actions and the
					// onDestroy cache use the searched POI.
					this.poi = poiObject;
					msg.what = SEARCHPOI;
					msg.obj = poiObject;
					mHandler.sendMessage(msg);
				}
			} else {
				msg.what = NULL;
				mHandler.sendMessage(msg);
			}
			break;
		//获取评论
		case 202:
			// Kept in the field as well as sent, so the handler can average its scores and
			// onActivityResult can put a new comment in front.
			commentlist = (List<CommentObject>) result;
			msg.what = FRESHCOMMENT;// 更新评论
			msg.obj = commentlist;
			mHandler.sendMessage(msg);
			break;
			
		//获取评论星级和评论数
		case 209:
			
			CommentObject commentInfo = (CommentObject) result;
			msg.what = FRESHCOMMENTCOUNTANDCENT;
			msg.obj = commentInfo;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
			break;
		//获取反向地理编码数据
		case 201:
			// 这个Handler可能为空
			msg.what = 201;
			msg.obj = result;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
			break;
		}
	}




}
