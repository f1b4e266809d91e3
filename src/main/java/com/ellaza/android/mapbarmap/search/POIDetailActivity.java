/*
 * Shows the details of one point of interest passed in the launching intent, with its name,
 * address, phone, introduction text, downloaded images, a web detail page and user comments, and
 * offers actions on it: map, route, favorite, dial, comment, share, nearby search, navigation and
 * error report. whichWay either shows the passed POI directly or first fetches it by id, fetches
 * it by label, or inverse-geocodes its city. Searcher callbacks arrive in onResult, which turns
 * each result into a Message for mHandler, so view updates run in handleMessage. initInfo fills
 * the views and starts the introduction, image, detail-page and comment loads, and background
 * threads report back through nHandler. onDestroy saves the key state into the application's
 * DetailData, and getDataFromApp restores it when the screen is reopened with is_back_pressed set.
 */
package com.ellaza.android.mapbarmap.search;

import com.ellaza.android.mapbarmap.MyCommentActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.MapApplication;
import com.ellaza.android.mapbarmap.MapBaseActivity;
import com.ellaza.android.mapbarmap.MapJumpActivity;
import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.DetailData;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.RouteActivity;
import com.ellaza.android.mapbarmap.user.FavoriteEditActivity;
import com.ellaza.android.mapbarmap.util.BaseUtils;
import com.ellaza.android.mapbarmap.util.CommonUtils;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.POIDetailUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.ScreenShot;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapnavi.MapNaviActivity;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapView;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.comment.CommentObject;
import com.ellaza.android.search.comment.CommentSearcher;
import com.ellaza.android.search.comment.CommentSearcherImpl;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.geocode.InverseGeocodeSearcher;
import com.ellaza.android.search.geocode.InverseGeocodeSearcherImpl;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.android.share.beans.RenrenShareParameter;
import com.ellaza.android.share.constant.Configs;
import com.ellaza.android.share.view.ShareDialogActivity;
import com.ellaza.android.statistics.MapbarExternal;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.option.view.CustomListView;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class POIDetailActivity extends MapJumpActivity implements
		View.OnClickListener,SearcherListener{

	public static final String BUNDLE_KEY_FROM = "";
	/**
	 * Extras key whose boolean value decides in whichWay whether the POI is searched for again or
	 * shown exactly as passed.
	 */
	public static final String BUNDLE_KEY_NEED_SEARCH = "yes";
	public static final String BUNDLE_KEY_POI = "poi";
	/**
	 * Static dialog shared between the POI_FAVORITE_DELETE branch, which creates and shows it, and
	 * the branch for message 200, which dismisses it.
	 */
	private static ProgressDialog   mProgressDialog;
	/**
	 * mHandler code posted by the favorite check when a stored favorite matches this POI; it
	 * switches to the filled icon and sets isADD.
	 */
	private static final int POI_FAVORITE_EXIST = 100;
	private static final int POI_FAVORITE_ADD = 200; //新增收藏点
	/**
	 * Posted by initInfo with the POI in obj; the handler then compares it against every stored
	 * favorite.
	 */
	private static final int POI_FAVORITE_CHECK = 300; //检测收藏点是否已存在
	/**
	 * Deletes tempFavoritePOI on a background thread and shows a progress dialog. A successful
	 * delete comes back as message 200; if nothing matched or nothing was deleted, no reply is
	 * sent and the dialog stays until the user cancels it.
	 */
	private static final int POI_FAVORITE_DELETE = 400; //删除收藏点
	/**
	 * Request code for the navigation screen; when it returns, onActivityResult dismisses
	 * intentProgress.
	 */
	private static final int DISSMISSDIALOG=10;
	/**
	 * mHandler code for a POI found by label search (onResult type 3).
	 */
	private final static int SEARCHPOI=2;
	/**
	 * mHandler code for a loaded comment list (onResult type 202); arg1 carries the searcher's
	 * status code.
	 */
	private static final int FRESHCOMMENT=1;
	/**
	 * mHandler code used when a search returned nothing, so the POI already held is shown as it
	 * is.
	 */
	private static final int NULL=3;
	/**
	 * mHandler code for a by-id POI result (onResult type 0). Its handling depends on
	 * onlySearchImg.
	 */
	private final static int ALL=0;
	/**
	 * Request code for the comment screen; the result adds the new comment to the list shown here.
	 */
	private final static int PUBLISHBTN=6;
	private final static int FRESHCOMMENTCOUNTANDCENT=7;
	private Button btn_return;
	private Button btn_show_map;
	private Button btn_take_tel;
	private Button btn_take_comment;
	private ImageView iv_add_favorite;
	private ImageView iv_route_assign;
	private ImageView iv_search_nearby_main;
	private ImageView iv_to_daohang;
	private ImageView iv_share_friend;
	private Button bt_share_friend;
	private EditText tv_leave_msg;
	private ImageView iv_report_error;
	private TextView tv_title;
	private LinearLayout ll_poi_detail_info;
	private LinearLayout ll_poi_comment;
	private CustomListView mlv_comment_info;
	private TextView tv_poi_name;
	private TextView tv_poi_address;
	private TextView tv_coment_num;
	private TextView tv_comment_title;
	private TextView tv_poi_introduction_info_more;
	private TextView tv_poi_comment_more;
	private TextView tv_poi_comment_no;
	private RatingBar ratingbar1;
	private LinearLayout ll_poi_introduction_info;
	private LinearLayout ll_image_bottom;
	private Gallery g_image_list;
	private LinearLayout ll_poi_detail_info_base;
	private WebView wv_poi_introduction_info;
	private WebView wv_poi_detail_info;
	private ProgressBar pb_detail_introduction;
	private ProgressBar pb_comment;
	private ProgressBar pb_detail_image;
	private ProgressBar pb_poi_info;
	private TextView tv_poi_data_load;
	private ScrollView sv_poi_detail_info;
	private CommentAdapter adapter;
	private ProgressBar pb_detail_info;
	private TextView tv_poi_detail_info_load_failure;
	private List<CommentObject> commentlist;
	public static boolean share_flag=false;
	/**
	 * Static favorite state read by onResume to pick the star icon. It is set by the exist and
	 * delete-success branches and reset to false in onDestroy, so each new screen starts
	 * unfavorited until the check runs.
	 */
	public static boolean isADD=false;
	
	/**
	 * Last bitmap decoded by the gallery adapter; onDestroy recycles it if it is still live.
	 */
	private Bitmap temp=null;
	
	/**
	 * Snapshot of poi, need_search, need_InverseGeocodeSearcher and myLoationName. It is written
	 * to the application in onDestroy and read back in getDataFromApp.
	 */
	private DetailData mDetailData;
	/**
	 * POI currently shown. Search results and saved state replace it, so later clicks act on the
	 * latest value.
	 */
	private POIObject poi;//用于底页显示
	private POISearcher poiSearcher;
	private InverseGeocodeSearcher inverseGeocodeSearcher; // 反地址解析
	private InverseGeocodeObject inverseDetail; // 用于反地址解析
	/**
	 * Base address of the web detail page; mNid is appended to it both for the reachability check
	 * and for loading.
	 */
	private static final String webkitUrl= "http://life.poiportal.example/poi/nid.do?ver=2.0&nid=";
	private MapApplication app;
	private CommentSearcher commentSearcher;
	/**
	 * Progress dialog shown while navigation starts. It is dismissed in onStart or when the
	 * DISSMISSDIALOG result arrives.
	 */
	private ProgressDialog intentProgress;
	/**
	 * Read from the intent extra "is_back_pressed"; when true, onCreate replaces the intent data
	 * with the snapshot stored in the application.
	 */
	private boolean is_back_pressed = false;//0 从附近列表进入；1 从前进后退进入
	private boolean need_search = false;
	/**
	 * When set and the POI has coordinates but no nid, whichWay fills the POI from the
	 * application's own position and city instead of searching.
	 */
	private boolean need_InverseGeocodeSearcher = false;
	private boolean isDetailShowAll = false;
	private boolean isCommentShowAll = false;
	/**
	 * Name given to the POI in that own-position case; saved and restored with the snapshot.
	 */
	private String myLoationName = "";//我的位置名称
	private String addressLabel = "";//地址前标签
	/**
	 * Stored favorite matched by the favorite check. POI_FAVORITE_DELETE removes it by its
	 * favorite id.
	 */
	private POIObject tempFavoritePOI = null;//判断是否存在这样的收藏点
	/**
	 * Fallback values used when a later POI lacks them. tempCity and tempAddr come from inverse
	 * geocoding or the incoming POI; tempLat and tempLon come from the incoming POI.
	 */
	private String tempCity="";
	private String tempAddr="";
	private int tempLat;
	private int tempLon;
	
	/**
	 * Identifier used for the detail page and the comment request. It is taken from the POI, or
	 * from the "q=" parameter of its link.
	 */
	private String mNid = "";
	
	/**
	 * Measured height of the navigation button, applied as bottom padding to the detail content in
	 * initView.
	 */
	private int bottompadding = 0; //距离底部导航栏的高度
	private MapApplication application;
	
		/**
		 * Set true by onPageFinished of the detail page. The 45-second timer in initInfo reads it
		 * to decide whether to send the timeout message 300.
		 */
		private boolean isFinished=false;
	private int countNum=0;
	private String fromWhere="";
	
	//不需要poi搜索名称，详情只有图片时
	private boolean onlySearchImg = false;
	/**
	 * Set when the POI has an nid but no city. It makes the inverse-geocode result (what 201)
	 * start a by-id search with the resolved city.
	 */
	private boolean isLayerPoiSearch = false;
	/**
	 * The POI exactly as it arrived. Its name, address and positive coordinates take precedence
	 * over searched values in initInfo and the map click.
	 */
	private POIObject comePOI;
	
	/**
	 * Collapsed height of the introduction view, captured before the first expand so that
	 * collapsing can restore it.
	 */
	private int webviewHeight = 0;
    
    /**
     * Marks that a by-id search has already been issued, so initIntroduction does not issue a
     * second one.
     */
    private boolean hasSearchPoiById = false;
	
	/**
	 * On API level HONEYCOMB or later this returns false, so no options menu is shown. Older
	 * versions use the default behavior.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.HONEYCOMB){ 
			return false; 
		} 
		return super.onCreateOptionsMenu(menu);
	} 
	
	/**
	 * The POI is read before setContentView because the layout chosen depends on whether it is the
	 * user's own position. initView needs application set, getDataFromIntent reads poi again,
	 * getDataFromApp may then overwrite it with the saved snapshot, and whichWay finally starts
	 * the loading.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		application = (MapApplication) getApplication();
		Bundle bundle = application.bundle;
		Intent intent = getIntent();
		Bundle bun = intent.getExtras();
		comePOI = (POIObject) bun.get(BUNDLE_KEY_POI);
		poi = (POIObject) bun.get(BUNDLE_KEY_POI);
		if (poi != null) {
			tempLat = poi.getLat();
			tempLon = poi.getLon();
			tempAddr = poi.getAddress();
			// Both the Chinese label for "my location" and its English form select the
			// own-position mode, which also sets the POI's city to the application's current city.
			if (poi.getName().startsWith("我的位置")
					|| poi.getName().startsWith("My location")) {
				poi.setRegionName( application.getMyCity());
				application.setMyPosition(true);
			} else {
				application.setMyPosition(false);
				// For any other POI, the shared application bundle's leave-message text is
				// cleared.
				bundle.putString("leaveMsg", "");
			}
		}

		if (application.isMyPosition()) {
			setContentView(R.layout.layout_myposition_poi_detail);
		} else {
			setContentView(R.layout.layout_poi_detail);
		}

		initView();
		getDataFromIntent();
		if (is_back_pressed) {
			getDataFromApp();
		}
		whichWay();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the action buttons; the navigation click disables them before leaving this
		// screen.
		setButtonEnable(true);
		if (isADD) {
			iv_add_favorite.setBackgroundResource(R.drawable.ic_poi_fav_);
		} else {
			iv_add_favorite.setBackgroundResource(R.drawable.ic_poi_unfav);
		}
		MapbarExternal.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MapbarExternal.onPause(this);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		if (intentProgress!=null&&intentProgress.isShowing()) {
			intentProgress.dismiss();
		}
	}
	
	@Override
	protected void onDestroy(){
		// Clears the static favorite flag so that the next detail screen does not inherit this
		// POI's star state.
		isADD=false;
		if(temp!=null&&!temp.isRecycled()){
			temp.recycle();
		}
		// Stores the current state in the application so that a reopened screen with
		// is_back_pressed can restore it through getDataFromApp.
		if (mDetailData == null) {
			mDetailData = new DetailData();
		}
		mDetailData.setPoi(poi);
		mDetailData.setNeed_search(need_search);
		mDetailData.setNeed_InverseGeocodeSearcher(need_InverseGeocodeSearcher);
		mDetailData.setMyLoationName(myLoationName);
		MapApplication app = (MapApplication) getApplicationContext();
		app.setmDetailData(mDetailData);
		// Cached POI images are deleted on a background thread, but only when external storage is
		// mounted. Only plain files directly inside the folder are removed.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
            new Thread(new Runnable(){

				@Override
				public void run() {
					File file = new File("/sdcard/mapbar/poi/image");
					File[] files = file.listFiles();
					if (files != null && files.length > 0) {
						for (File mFile : files) {
							if (mFile.exists() && mFile.isFile()) {
								mFile.delete();
							}
						}
					}
				}
            }).start();
		}
		super.onDestroy();
	}
	
	/**
	 * 创建handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// In only-image mode, the by-id result only fills the introduction text and images of
			// the existing POI. Otherwise the result replaces poi and the whole page is rebuilt.
			case ALL://获取poi结果
				if(onlySearchImg){
					pb_detail_introduction.setVisibility(View.GONE);
					// arg1 is the status code copied from onResult; only 200 with a result object
					// is used.
					if(msg.arg1 == 200 && msg.obj!=null){
						String detail = StringUtil.trim(((POIObject) msg.obj).getDetail());
						if(!StringUtil.isNull(detail)&&poi!=null){
							poi.setDetail(((POIObject) msg.obj).getDetail());
							wv_poi_introduction_info.setVisibility(View.VISIBLE);
							loadIntroduction(poi.getDetail(), isDetailShowAll);
						}
						List<String> imagePath = ((POIObject) msg.obj).getImagePath();
						if(imagePath != null&&imagePath.size() >0){
							// Images are downloaded one after another into the cache folder, and
							// the gallery is shown only after all of them are saved. Any
							// exception, for example a path with no "/" making substring(-1)
							// throw, reports code 100 for the whole batch.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								final	int length = imagePath.size();
								pb_detail_image.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											File dir = new File("/sdcard/mapbar/poi/image");
											if (!dir.exists())
												dir.mkdirs();
											for (int i = 0; i < length; i++) {
												String path = imagePath.get(i);
												// Each cached file keeps the last path segment of
												// its image path; for example, "a/b/c.jpg" is saved
												// as "/sdcard/mapbar/poi/image/c.jpg".
												String imagepath = "/sdcard/mapbar/poi/image"
														+ path.substring(path
																.lastIndexOf("/"));
												 URL aryURI = new URL("http://img.poiportal.example/maplite/mapbank/poidetail/"+imagePath.get(i));//创建连接
												  HttpURLConnection conn = (HttpURLConnection)aryURI.openConnection();
												  conn.setDoInput(true);
												  conn.connect();
												  InputStream is = conn.getInputStream();
												POIDetailUtil.readAsFile(is, new File(imagepath));
											}
											Message msg = new Message();
											msg.obj = imagePath;
											msg.what = 101;
											nHandler.sendMessage(msg);//handler跟新UI
										} catch (Exception e) {
											nHandler.sendEmptyMessage(100);
											e.printStackTrace();
										}
									}
								}).start();
							}else{
								// With no storage available, the introduction section is hidden
								// only if there is also no text to show.
								if (StringUtil.isNull(detail)) {
									ll_poi_introduction_info.setVisibility(View.GONE);
								}
							}
						}else{
							if (StringUtil.isNull(detail)) {
								ll_poi_introduction_info.setVisibility(View.GONE);
							}
						}
					}
				}else{  
					// 其他情况
					poi = (POIObject) msg.obj;
					initInfo(poi);		
				}
				break;
			// A non-empty list fills the comment view and the count and rating. An empty or
			// missing list shows a no-comment notice, or a load-failure notice when the status is
			// not 200.
			case FRESHCOMMENT:
				if (msg.obj != null && ((List<CommentObject>) msg.obj).size() > 0) {
					pb_comment.setVisibility(View.GONE);
					mlv_comment_info.setVisibility(View.VISIBLE);
					loadComomentInfo((List<CommentObject>) msg.obj,isCommentShowAll);
					updateCommentNumAndCent();		
				} else {
					pb_comment.setVisibility(View.GONE);
					tv_coment_num.setVisibility(View.GONE);
					ratingbar1.setVisibility(View.GONE);
					tv_poi_comment_no.setVisibility(View.VISIBLE);
					if(msg.arg1!=200){
						tv_poi_comment_no.setText(R.string.poi__comment_load_failure);
					} else{
						tv_poi_comment_no.setText(R.string.poi_no_comment);
					}
				}
				break;
			case NULL:
				initInfo(poi);
				break;
			case SEARCHPOI:
				poi = (POIObject) msg.obj;
				initInfo(poi);
				setButtonEnable(true);
				// A "my location" POI has no comments and no web detail page, so both sections are
				// hidden.
				if (poi != null && poi.getName() != null
						&& poi.getName().contains("我的位置")) {
					btn_take_comment.setVisibility(View.GONE);
					ll_poi_detail_info.setVisibility(View.GONE);
				}
				break;
			// An inverse-geocode result with no object or non-positive coordinates disables the
			// actions. Otherwise its address and city become the fallbacks used by initInfo and
			// the favorite click.
			case 201:
				inverseDetail = (InverseGeocodeObject) msg.obj;
				if (inverseDetail == null || inverseDetail.getLat() <= 0
						|| inverseDetail.getLon() <= 0) {
					setButtonEnable(false);
				} else {
					tempAddr=inverseDetail.getPoiAddress();
					tempCity=inverseDetail.getPoiCity();
					// 反解成功后，按解析出的城市查询这个点的细节信息
					if(isLayerPoiSearch){
						poi.setRegionName(inverseDetail.getPoiCity());
						poiSearcher.searchPoiById(poi.getNid(),poi.getRegionName());
						hasSearchPoiById = true;
					}
				}
				break;
			case POI_FAVORITE_EXIST: //已经被收藏，直接从本地数据库拉取，通知UI改变状态
				iv_add_favorite.setBackgroundResource(R.drawable.ic_poi_fav_);
				isADD = true;
				break;
			case POI_FAVORITE_CHECK:
				final POIObject mPoi = (POIObject) msg.obj;
				if(mPoi != null){
					// The lookup is queued on a Handler created on this handler's thread, so the
					// favorites query runs on that same thread after the current message.
					new Handler().post(new Runnable(){

						@Override
						public void run() {
							Vector<POIObject> vPois = FavoriteProviderUtil.getAlls(POIDetailActivity.this,1,-1);
							if(vPois != null && !vPois.isEmpty()){
								for(POIObject poi : vPois){
									// Only the part of the name before the first "(" is compared;
									// for example, "Cafe(North)" is compared as "Cafe".
									String name = "";
									if (mPoi.getName().indexOf("(") == -1) {
										name = (String)mPoi.getName();
									} else {
										name = mPoi.getName().substring(
												0, mPoi.getName().indexOf("("));
									}
									// A "my location" favorite matches by name and address. Any
									// other favorite matches by name plus coordinates rounded by
									// getLatLonDivisor. Every match sends POI_FAVORITE_EXIST, and
									// the last match stays in tempFavoritePOI.
									if("我的位置".equals(name)){
										if(poi.getName().equals(name)&&poi.getAddress().equals(mPoi.getAddress())){
											tempFavoritePOI = poi;
											mHandler.sendEmptyMessage(POI_FAVORITE_EXIST);
										}
									}else{
										if(poi.getName().equals(name)&&getLatLonDivisor(poi.getLat())==getLatLonDivisor(mPoi.getLat())&&
												getLatLonDivisor(poi.getLon())==getLatLonDivisor(mPoi.getLon())){
											tempFavoritePOI = poi;
											mHandler.sendEmptyMessage(POI_FAVORITE_EXIST);
										}
									}
								}
							}
						}});
				}
				
				break;
			case POI_FAVORITE_DELETE:	
				new Thread(new Runnable(){
					@Override
					public void run() {
						if(tempFavoritePOI!=null){
							int result = FavoriteProviderUtil.deleteSmsByID(POIDetailActivity.this,tempFavoritePOI.getFavID());
							if(result>0){
								mHandler.sendEmptyMessage(200);
							}
						}
					}
				}).start();
		        mProgressDialog = new ProgressDialog(POIDetailActivity.this);
		        mProgressDialog.setTitle(getString(R.string.dialog_title1));
		        mProgressDialog.setMessage("正在删除");
		        mProgressDialog.setIndeterminate(true);
		        mProgressDialog.setCancelable(true);
		        // The key listener returns false, so keys keep their default handling, and back
		        // can cancel the dialog because it is cancelable.
		        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		            
		            @Override
		            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		                return false;
		            }
		        });
		        mProgressDialog.show();
				break;
			// Sent when an only-image search returned nothing, so the introduction section and its
			// spinner are hidden.
			case 111:
				pb_detail_introduction.setVisibility(View.GONE);
				ll_poi_introduction_info.setVisibility(View.GONE);
				break;
			case 200://删除收藏点成功，通知UI改变状态
				Toast.makeText(POIDetailActivity.this, getString(R.string.recent_history_delete_success), Toast.LENGTH_LONG).show();
				iv_add_favorite.setBackgroundResource(R.drawable.ic_poi_unfav);
				mProgressDialog.dismiss();
				isADD = false;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives results from the background threads: 101 images saved, 100 image download failed,
	 * 102 detail page reachable, 103 detail page not reachable, 300 detail page timed out.
	 */
	private Handler nHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				pb_detail_image.setVisibility(View.GONE);
				ll_poi_introduction_info.setVisibility(View.VISIBLE);
				// The adapter reads the images from the cache folder, so it is only attached after
				// every download has finished.
				g_image_list.setAdapter(new myInternetGalleryAdapter(
						POIDetailActivity.this, (List<String>) msg.obj));
				break;
			case 100:
				pb_detail_image.setVisibility(View.GONE);
				g_image_list.setVisibility(View.GONE);
				break;
			case 102:
				wv_poi_detail_info.setVisibility(View.VISIBLE);
				WebSettings webSettings = wv_poi_detail_info.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(true);
				wv_poi_detail_info.setWebViewClient(new WebViewClient() {
					
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						view.setVisibility(View.GONE);
						ll_poi_detail_info.setVisibility(View.GONE);
					}
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Links that carry a "guid=" parameter open in an external viewer with
						// that parameter removed; all other links load inside the web view.
						// Example: "x?a=1&guid=7&b=2" becomes "x?a=1&b=2", and "x?a=1&guid=7"
						// becomes "x?a=1".
						if (url != null && url.contains("guid=")) {
							String temp = url.substring(url.indexOf("guid="));
							String s = "";
							if (temp.indexOf('&') != -1) {
								temp = temp.substring((temp.substring(0, temp.indexOf('&'))).length() + 1, temp.length());
							    
							    s = url.substring(0, url.indexOf("guid=")) + temp;
							} else {
								int num = temp.length();
								
								s = url.substring(0, url.indexOf("guid=")-1);
							}

							Uri u = Uri.parse(s);
						    Intent it = new Intent(Intent.ACTION_VIEW, u);
						    startActivity(it); 
						} else {
						view.loadUrl(url);
						}
				    	return true;
				    }
					
					@Override
					public void onPageFinished(WebView view, String url) {
						isFinished=true;
						pb_detail_info.setVisibility(View.GONE);
						super.onPageFinished(view, url);
					}

				});
				
		    	// isFinished is reset right after loadUrl, so the 45-second timer treats the page
		    	// as unfinished until onPageFinished sets it again.
		    	wv_poi_detail_info.loadUrl(webkitUrl+mNid);
		    	isFinished=false;
				break;
			case 103:
				ll_poi_detail_info.setVisibility(View.GONE);
				break;
			// onPageFinished hides the detail spinner, so a spinner that is still visible when the
			// timer fires means the page never finished, and the whole detail section is then
			// hidden.
			case 300:
				if(pb_detail_info.getVisibility()!=View.GONE)
				 ll_poi_detail_info.setVisibility(View.GONE);
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回，返回上一个activity，还原数据
		case R.id.btn_return:
			goBack(POIDetailActivity.this);
			break;
		// 点击显示地图
		case R.id.btn_show_map:
			List<POIObject> listPojoPoi = new ArrayList<POIObject>();
			// The map shows a one-item list. Positive coordinates from the incoming POI replace
			// the current POI's coordinates first.
			if(comePOI!=null)
			if(comePOI.getLat()>0&&comePOI.getLon()>0){
				poi.setLat(comePOI.getLat());
				poi.setLon(comePOI.getLon());
			}
			listPojoPoi.add(poi);
			// 注意参数顺序
			Object[] poiData = new Object[5];
			poiData[0] = listPojoPoi;
			poiData[1] = 0;
			poiData[2] = 0;
			poiData[3] = 0;
			poiData[4] = 0;
			MapApplication app = (MapApplication) getApplicationContext();
			MapViewActivity.setViewType(11);
			app.setIntentData(poiData);
			goTo(POIDetailActivity.this, MapViewActivity.class, null);
			break;
		case R.id.iv_route_assign:
			// A "my location" POI is passed as the route start; any other POI is passed as the
			// destination.
			if(poi!=null&&(poi.getName().contains("我的位置")||poi.getName().contains("My location"))){
				goRoute(poi, null);
			}else{
				goRoute(null, poi);
			}
			break;
		// 点击添加收藏
		case R.id.iv_add_favorite:
			if(StringUtil.isNull(poi.getRegionName())){
				poi.setRegionName(tempCity);
			}
			// The fallback coordinates are used only when both the latitude and the longitude are
			// non-positive.
			if(poi.getLat()<=0&&poi.getLon()<=0){
				poi.setLat(tempLat);
				poi.setLon(tempLon);
			}
			// Placeholder names for "loading" or "address lookup failed" block saving a favorite
			// and show a toast instead.
			if(getString(R.string.mapview_loading).equals(poi.getName())||getString(R.string.mapview_get_address_fail).equals(poi.getName())){
				Toast.makeText(this, getString(R.string.toast_poi_loading_failure), Toast.LENGTH_LONG).show();
			} else {
				Bundle bundle = new Bundle();
				if (poi.getName().startsWith("我的位置")) {
					poi.setRegionName(application.getMyCity());
				}
				bundle.putSerializable("favoritePoi", poi);
		        //来自于详情界面
				bundle.putInt("from", 2);
				goTo(POIDetailActivity.this, FavoriteEditActivity.class, bundle);
			}
			break;
		// 点击打电话
		case R.id.btn_take_tel:
			dial();
			break;
		// 点击评论
		case R.id.btn_take_comment:
			goComment(MyCommentActivity.class);
			break;
		// 点击显示更多POI介绍
		case R.id.tv_poi_introduction_info_more:
			// The collapsed height is captured before the first expand so that loadIntroduction
			// can restore it later.
			if(!isDetailShowAll){
				webviewHeight = wv_poi_introduction_info.getHeight();
			}
			isDetailShowAll = !isDetailShowAll;
			loadIntroduction(poi.getDetail(),isDetailShowAll);
			break;
		// 点击显示更多POI评论
		case R.id.tv_poi_comment_more:
			isCommentShowAll = !isCommentShowAll;
			loadComomentInfo(commentlist,isCommentShowAll);
			break;
		// 分享
		case R.id.bt_share_friend:
		case R.id.iv_share_friend:
			// The POI to share is the current POI, else the incoming one, else an empty object.
			POIObject poi_object = new POIObject();
			if (poi != null) {
				poi_object = poi;
			}else if(comePOI!=null){
				poi_object=comePOI; 
			}
			try{
				MapApplication ma = (MapApplication) getApplication();
				MapView mv = ma.getMapView();
				MapBaseActivity msa = ma.getBaseActivity();
				// POI coordinates are multiplied by 10 for GeoPoint, which takes E6 values; the
				// link below divides the same values by 100000.0 to get degrees.
				GeoPoint ctrPt = new GeoPoint(poi_object.getLat() * 10, poi_object.getLon() * 10);
				msa.getUiController().getMapController().setCenter(ctrPt);
		        ArrayList<POIObject> poiList = new ArrayList<POIObject>();		        
		        poiList.add(poi_object);
		        msa.getPoiView().setPois(poiList);
		        msa.getPoiView().showPoiView();
		      	// The map is centered on the POI and a screenshot is taken for the share image. If
		      	// any step throws, the image file is deleted so that no stale picture is shared.
		      	ScreenShot.shoot(mv,null);
			} catch( Exception e1 ){
				e1.printStackTrace();
				new File("/sdcard/mapbar/share/mapBarMapShare.png").delete();
			}
			String content = new String();
			String link = new String();
			try {
				String name = poi.getName();
				// For a "my location" POI, the shared name gets the address on a new line. In
				// own-position mode, the leave-message text, when present, comes before the
				// preface.
				if(null != name ) if(name.startsWith("我的位置")) name += "\n" +poi.getAddress();
				if (application.isMyPosition()) {
					if(!StringUtil.isNull(tv_leave_msg.getText().toString())){
						content = tv_leave_msg.getText().toString() + "\n"
								+ getString(R.string.share_preface) + "\n"
								+ name + "\n";
					}else{
						content = getString(R.string.share_preface) + "\n" + name + "\n";
					}
				} else {
					content = getString(R.string.share_preface) + "\n" + name + "\n";
				}
				// Coordinates are converted to degrees for the link; for example, 3991234 becomes
				// 39.91234. The POI name is URL-encoded as UTF-8 and placed in parentheses.
				link ="http://www.poiportal.example/maps?q="+ String.valueOf(poi.getLat()/100000.0)+ "," + String.valueOf(poi.getLon()/100000.0) 
				+ "("+URLEncoder.encode(poi.getName(),"utf-8")+")"+"&z=14"+"&isCust=0";
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			Intent share_intent = new Intent(POIDetailActivity.this,ShareDialogActivity.class);			
			share_intent.putExtra(Configs.EXTRA_RENREN_PARAMS, new RenrenShareParameter(
					poi_object.getNid(),poi_object.getLat(), poi_object.getLon(), poi_object.getName(), "", poi_object.getAddress()));
			//分享类型
			share_intent.putExtra(Configs.EXTRA_RENREN_SHARE_TYPE, 23);
			//分享用文字
			share_intent.putExtra(Configs.EXTRA_CONTENT, content + "\n" + link);
			//分享用图片			
			share_intent.putExtra(Configs.EXTRA_FILE_PATH, "/sdcard/mapbar/share/mapBarMapShare.png");
			startActivity(share_intent);
			break;
		case R.id.iv_search_nearby_main:
			if(poi.getName().startsWith("我的位置")){
				poi.setRegionName(application.getMyCity());
			}
			if(StringUtil.isNull(poi.getRegionName())){
				poi.setRegionName(tempCity);
			}
			// As with favorites, the fallback coordinates apply only when both values are
			// non-positive.
			if(poi.getLat()<=0&&poi.getLon()<=0){
				poi.setLat(tempLat);
				poi.setLon(tempLon);
			}
			
			goSearch(poi);
			break;
		// 开始导航
		case R.id.iv_to_daohang:
			// Navigation starts only when GPS is on; otherwise a dialog offers to open the
			// location settings.
			if (CommonUtils.checkGPS(POIDetailActivity.this)) {  // 判断gps是否打开
				if(BaseUtils.checkApkExist(this, "com.ellaza.android.navigation")){
				}
				// The buttons are disabled so that navigation cannot be launched twice; onResume
				// enables them again.
				setButtonEnable(false);
				goDaohang();
			}else{
				DialogUtil.dialogMessage(POIDetailActivity.this, 
						getString(R.string.mapbar_prompt),
						getString(R.string.navi_boot_gps), 
						null, 
						getString(R.string.navi_set_gps), 
						null, 
						new DialogUtil.DialogOnClickListener(){

							@Override
							public void onDialogClick(DialogInterface dialog, int whichButton,int source) {
								Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
					
				});
			}
			break;
		case R.id.iv_report_error:
			Bundle mBundle = new Bundle();
			// The own-position case is tagged "location" for the report screen.
			if(application.isMyPosition()){
				mBundle.putString("fromWhere", "location");
			}
			mBundle.putSerializable("favoritePoi",poi);
			goTo(this, POIReportErrorsActivity.class, mBundle);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A RESULT_OK result has no break after its inner switch, so it falls into the
		// RESULT_CANCELED case. Both then reach the dialog dismiss and the call to super. Any
		// other result code only calls super and returns.
		switch(resultCode){
		case Activity.RESULT_OK:     
            switch (requestCode) {
            case PUBLISHBTN:
            	// A published comment is added at the front of the local list and the count and
            	// rating are recomputed without reloading from the server. A state of -1 adds
            	// nothing.
            	Bundle bundle = data.getExtras(); // 接收data中的Bundle
            	if(bundle!=null){
            		int state = bundle.getInt("state");
            		if (state != -1) {
            			String name = bundle.getString("name");
            			// A missing name is shown as the anonymous label.
            			if (!Utils.isStrAvail(name)) {
            				name = getResources().getString(R.string.detail_anonymity);
            			}
            			String content = bundle.getString("content");
            			float commentCent = bundle.getFloat("cent");            			
            			mlv_comment_info.setVisibility(View.VISIBLE);
            			CommentObject commenInfo = new CommentObject();
            			commenInfo.setUsername(name);
            			commenInfo.setPoiCent(commentCent);
            			commenInfo.setContent(content);
            			if(commentlist==null) commentlist = new ArrayList<CommentObject>();
            			commentlist.add(0, commenInfo);
            			loadComomentInfo(commentlist, isCommentShowAll);
            			updateCommentNumAndCent();
            		}
            	}
            break;
            default:
            	break;
            }
		case Activity.RESULT_CANCELED:
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if(requestCode==DISSMISSDIALOG&&intentProgress!=null){
			intentProgress.dismiss();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Searcher callback. Each result is wrapped in a Message with the status code in arg1 and
	 * posted to mHandler, so view work happens in handleMessage: type 0 becomes ALL, 202
	 * FRESHCOMMENT, 3 SEARCHPOI, 201 its own code.
	 */
	@Override
	public void onResult(Object result, int type, int code) {
		Message msg = new Message();
		msg.arg1 = code;
		
		switch (type) {
		case 0:
			if (result != null) {
				// This local variable shadows the field; the field is replaced later in the ALL
				// branch of the handler.
				POIObject poi = PoiTransferUtil.transferToOur(result);
				msg.what = ALL;
				msg.obj = poi;
				mHandler.sendMessage(msg);
			} else {
				// An empty by-id result in only-image mode just hides the introduction. In any
				// other mode the POI already held is shown.
				if (onlySearchImg) {
					mHandler.sendEmptyMessage(111);
				}else{
					msg.what = NULL;
					mHandler.sendMessage(msg);
					}
			}
			break;
		// 评论
		case 202:
			commentlist = (List<CommentObject>)result;
			msg.arg1 = code;
			msg.what = FRESHCOMMENT;
			msg.obj = commentlist;
			mHandler.sendMessage(msg);
			break;
		case 3:
			if (result != null) {
				// A non-null result that converts to null sends no message at all.
				POIObject poiObject = PoiTransferUtil.transferToOur(result);
				if (poiObject!=null) {
					// The field is set here, before the handler runs, so clicks between now and
					// the message already see the new POI.
					poi = poiObject; 
					msg.what = SEARCHPOI;
					msg.obj = poiObject;
					mHandler.sendMessage(msg);
				}
			} else {
				// With no label result, the city is looked up from the current POI's coordinates
				// and the POI is shown as it is meanwhile.
				inverseGeocodeSearcher.getInverseGeocding(poi.getLat(),
						poi.getLon());
				msg.what = NULL;
				mHandler.sendMessage(msg);
			}
			break;
		case 209:
			CommentObject commentInfo = (CommentObject) result;
			msg.what = FRESHCOMMENTCOUNTANDCENT;
			msg.obj = commentInfo;
			if(mHandler!=null)
			mHandler.sendMessage(msg);
			break;
		// 反地址解析结果
		case 201: {
			msg.what = 201;
			msg.obj = result;
			if(mHandler!=null)
				mHandler.sendMessage(msg);
			break;
		}
			
		default:
			break;
		}
	}
		
		/**
		 * 根据poi内容设置页面相应组件
		 */
		private void initInfo(POIObject poi) {
			// Sets poi, queues the favorite check, swaps the loading views for the content, and
			// fills every section. The remote loads start only for a POI that is not "my location"
			// and has an nid.
			this.poi = poi;
			// The fallback coordinates are applied only when both values are non-positive.
			if(poi!=null&&poi.getLat()<=0&&poi.getLon()<=0){
				poi.setLat(tempLat);
				poi.setLon(tempLon);
			}
			Message msg = new Message();
			msg.obj = poi;
			msg.what=POI_FAVORITE_CHECK;
			mHandler.sendMessage(msg);
			ll_image_bottom.setVisibility(View.VISIBLE);
			pb_poi_info.setVisibility(View.GONE);
			tv_poi_data_load.setVisibility(View.GONE);
			sv_poi_detail_info.setVisibility(View.VISIBLE);
			if (poi != null) {
				setButtonEnable(true);
				// A non-empty name from the incoming POI overrides the searched name.
				if(comePOI!=null&&!StringUtil.isNull(comePOI.getName())){
					poi.setName(comePOI.getName());
				}
				// The gas type from the incoming POI, or either of the two car-service type names
				// from the search, switches the detail heading to the gas price label.
				if (comePOI != null && "gas".equals(comePOI.getTypeName())) {
					poi.setName(comePOI.getName());
					tv_detail_info.setText(R.string.gas_rt_price);
				}
				MapbarLog.i("类型为="+poi.getTypeName());
				if (poi!=null&&("汽车服务,加油加气站".equals(poi.getTypeName())||"汽车服务".equals(poi.getTypeName()))) {
					tv_detail_info.setText(R.string.gas_rt_price);
				}
				// An empty name shows the generic geo-point label; at the end of initInfo that
				// label disables the action buttons.
				if ("".equals(poi.getName())) {
					tv_poi_name.setText(getResources().getString(R.string.geo_point));
				} else { 
					String name=poi.getName();
					String myName="";
					// The displayed name is cut at the first "("; for example, "Cafe(North)" is
					// shown as "Cafe".
					int len=name.indexOf("(");
					if(len!=-1){
						myName=name.substring(0,len);
					}else{
						myName=poi.getName();
					}
					tv_poi_name.setText(myName);
				}
				if (TextUtils.isEmpty(addressLabel)) {
					addressLabel = getResources().getString(R.string.detail_label_address);
				}
				// A missing address falls back to tempAddr. In own-position mode the address is
				// shown without a label; otherwise the incoming POI's address is preferred.
				if(!Utils.isStrAvail(poi.getAddress())){
					poi.setAddress(tempAddr);
				}
				if(!Utils.isStrAvail(poi.getAddress())){
					if(application.isMyPosition()){
						tv_poi_address.setText(getResources().getString(R.string.detail_label_nothing));
					}else{
						tv_poi_address.setText(addressLabel + getResources().getString(R.string.detail_label_nothing));
					}
				}else{
					if(application.isMyPosition()){
						tv_poi_address.setText(POIDetailUtil.toDBC(poi.getAddress()));
					}else{
						if(comePOI!=null&&!StringUtil.isNull(comePOI.getAddress()))
						tv_poi_address.setText(addressLabel + POIDetailUtil.toDBC(comePOI.getAddress()));
						else
						tv_poi_address.setText(addressLabel + POIDetailUtil.toDBC(poi.getAddress()));
					}
				}
				// Without a phone number the dial button is disabled and greyed; with one, the
				// number becomes its text.
				if (!Utils.isStrAvail(poi.getPhone())) {
					btn_take_tel.setEnabled(false);
					btn_take_tel.setBackgroundResource(R.drawable.fine_detail_information_tel);
					btn_take_tel.setTextColor(getResources().getColor(R.color.btn_textcolor_disable));
				} else {	
					btn_take_tel.setText(poi.getPhone());
				}
				// A "my location" POI shows only its introduction text, if it has any; images,
				// comments, rating and the detail page are hidden.
				if (poi.getName().contains("我的位置")) {
					if (!TextUtils.isEmpty(poi.getDetail())) {
						wv_poi_introduction_info.setVisibility(View.VISIBLE);
						loadIntroduction(poi.getDetail(),isDetailShowAll);
					} else {
						ll_poi_introduction_info.setVisibility(View.GONE);
					}
					g_image_list.setVisibility(View.GONE);
					btn_take_comment.setVisibility(View.GONE);
					ll_poi_comment.setVisibility(View.GONE);
					ll_poi_detail_info.setVisibility(View.GONE);
					ratingbar1.setVisibility(View.GONE);
					tv_coment_num.setVisibility(View.GONE);
				} else {
					// A missing city is taken from the link's "ct=" parameter, up to the next "&";
					// for example, "?ct=abc&q=123" gives "abc".
					if(StringUtil.isNull(poi.getRegionName())){
						String link=poi.getLink();
						if(link!=null&&link.contains("ct=")){
							link=link.substring(link.indexOf("ct=")+3);
							if(link.indexOf('&')!=-1) link=link.substring(0, link.indexOf('&'));
							poi.setRegionName(link);
						}
					}
					mNid = poi.getNid();
					// A missing nid is taken from the link's "q=" parameter in the same way, and
					// is also written back to the POI.
					if(StringUtil.isNull(mNid)){
						String link=poi.getLink();
						if(link!=null&&link.contains("q=")){
							link = link.substring(link.indexOf("q=")+2);
							if(link.indexOf('&')!=-1) link = link.substring(0, link.indexOf('&'));
							mNid = link;
							poi.setNid(mNid);
						}
					}
					// Without a usable nid, the remote sections cannot be loaded, so only the
					// introduction text stays.
					if (!Utils.isStrAvail(mNid)) {
						if (!TextUtils.isEmpty(poi.getDetail())) {
							wv_poi_introduction_info.setVisibility(View.VISIBLE);
							loadIntroduction(poi.getDetail(),isDetailShowAll);
						} else {
							ll_poi_introduction_info.setVisibility(View.GONE);
						}
						g_image_list.setVisibility(View.GONE);
						btn_take_comment.setVisibility(View.GONE);
						ll_poi_comment.setVisibility(View.GONE);
						ll_poi_detail_info.setVisibility(View.GONE);
						ratingbar1.setVisibility(View.GONE);
						tv_coment_num.setVisibility(View.GONE);
					} else {
						// With an nid, the introduction and images load, the detail page is
						// checked on a background thread, a 45-second timeout is armed, and
						// comments are requested.
						initIntroduction();
						pb_detail_info.setVisibility(View.VISIBLE);
						new Thread(new Runnable(){

							@Override
							public void run() {
								if(POIDetailUtil.validStatusCode(webkitUrl+mNid)){
									nHandler.sendEmptyMessage(102);
								}else{
									nHandler.sendEmptyMessage(103);
								}
							}
						}).start();
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run() {
								if(!isFinished){
									// Any pending timeout message is removed before sending a new
									// one, so only one 300 message is queued at a time.
									nHandler.removeMessages(300);
									nHandler.sendEmptyMessage(300);
								}
							}
						}, 45000);
						commentSearcher.getCommentList(poi.getNid(), 0, 0);
						pb_comment.setVisibility(View.VISIBLE);
					}
					if (getResources().getString(R.string.geo_point).equals(
							tv_poi_name.getText().toString())) {
						setButtonEnable(false);
					}
				}
			}
		}
	/**
	 * 加载介绍信息,添加影像信息
	 */
	private void initIntroduction() {
		// Text already present is shown directly. With no text, and with both an nid and a city, a
		// by-id search in only-image mode is started, unless whichWay or the geocode branch
		// already issued one. Otherwise the section is hidden.
		if(poi!=null){
			String detail = poi.getDetail();
			if(detail==null||detail.trim().equals("")){
				if(poi.getNid()!=null&&poi.getRegionName()!=null&&!poi.getRegionName().trim().equals("")){
					onlySearchImg = true;
					if(!hasSearchPoiById){
					poiSearcher.searchPoiById(poi.getNid(), poi.getRegionName());
					pb_detail_introduction.setVisibility(View.VISIBLE);
					} else {
						ll_poi_introduction_info.setVisibility(View.GONE);
					}
				}else{
					ll_poi_introduction_info.setVisibility(View.GONE);
				}
			}else{
				wv_poi_introduction_info.setVisibility(View.VISIBLE);
				loadIntroduction(detail,isDetailShowAll);
			}
			// Images are downloaded to the cache folder the same way as in the ALL branch of
			// mHandler, reporting to nHandler with 101 on success or 100 on failure.
			List<String> imagePath = poi.getImagePath();
			if(imagePath != null&&imagePath.size() >0){
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					final	int length = imagePath.size();
					pb_detail_image.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								File dir = new File("/sdcard/mapbar/poi/image");
								if (!dir.exists())
									dir.mkdirs();
								for (int i = 0; i < length; i++) {
									String path = imagePath.get(i);
									String imagepath = "/sdcard/mapbar/poi/image"
											+ path.substring(path
													.lastIndexOf("/"));
									  URL aryURI = new URL("http://img.poiportal.example/maplite/mapbank/poidetail/"+imagePath.get(i));//创建连接
									  HttpURLConnection conn = (HttpURLConnection)aryURI.openConnection();
									  conn.setDoInput(true);
									  conn.connect();
									  InputStream is = conn.getInputStream();
									POIDetailUtil.readAsFile(is, new File(imagepath));
								}
								Message msg = new Message();
								msg.obj = imagePath;
								msg.what = 101;
								nHandler.sendMessage(msg);
							} catch (Exception e) {
								nHandler.sendEmptyMessage(100);
								e.printStackTrace();
							}
						}
					}).start();
				}else{
					// Without storage or images, the section is hidden only if there is also no
					// text.
					if(StringUtil.isNull(detail))
					ll_poi_introduction_info.setVisibility(View.GONE);
				}
			}else{
				if(StringUtil.isNull(detail))
				ll_poi_introduction_info.setVisibility(View.GONE);
			}
		}else{
			ll_poi_introduction_info.setVisibility(View.GONE);
		}
	}
	/**
	 * 加载介绍内容
	 * @param detail
	 * @param isShowAll 是否全部显示
	 */
	private void loadIntroduction(String detail, boolean isShowAll) {
		if (!StringUtil.isNull(detail)) {
			MapbarLog.i(poi.getName()+","+poi.getTypeName()+","+poi.getNid());
			// When the text contains a particular marker word, dashes become colons and semicolons
			// become "#".
			if (detail.contains("油老婆")) {
				detail = detail.replaceAll("-", ":").replaceAll(";", "#");
			}
			ll_poi_introduction_info.setVisibility(View.VISIBLE);
			// Text over 200 characters gets the more/less toggle. The text is HTML-encoded and
			// newlines become <br> before it is loaded into the web view.
			if (detail.length() > 200) {
				tv_poi_introduction_info_more.setVisibility(View.VISIBLE);
				if (isShowAll) {
					// Expanded: the view wraps its whole content.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					wv_poi_introduction_info.setLayoutParams(params);
					tv_poi_introduction_info_more.setText(R.string.poi_info_more_close);
					detail ="<font color = '#656565'>"+TextUtils.htmlEncode(detail).replaceAll("\n", "<br>")+"</font>";
					wv_poi_introduction_info.loadDataWithBaseURL(null,
							detail, "text/html", "utf-8", null);

				} else {
					// Collapsed: the first 200 characters of the encoded string are followed by
					// "...". The height becomes the captured webviewHeight, or wraps its content
					// if no height was captured yet.
					detail = "<font color='#656565'>"+TextUtils.htmlEncode(detail).replaceAll("\n", "<br>")
							.substring(0, 200) +"...</font>";
					wv_poi_introduction_info.loadDataWithBaseURL(null,
							detail, "text/html", "utf-8", null);
					int height = LinearLayout.LayoutParams.WRAP_CONTENT;
					if(webviewHeight!=0){
						height = webviewHeight;
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, height);
					wv_poi_introduction_info.setLayoutParams(params);
					tv_poi_introduction_info_more.setText(R.string.poi_introduction_info_more);
				}
			} else {
				detail = "<font color = '#656565'>"+TextUtils.htmlEncode(detail).replaceAll("\n", "<br>")+"</font>";
				wv_poi_introduction_info.loadDataWithBaseURL(null,
						detail, "text/html", "utf-8", null);
				tv_poi_introduction_info_more.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 加载评论信息
	 * @param commentList
	 * @param isShowAll 是否全部显示
	 */
	private void loadComomentInfo(List<CommentObject> commentList,boolean isShowAll) {
		// A null or empty list changes nothing. More than two comments show the first two and a
		// link labelled with the total count; the expanded state shows all of them with a
		// "collapse all" link.
		if (commentList == null||commentList.size() == 0) {
			return;
		}
		tv_poi_comment_no.setVisibility(View.GONE);
		mlv_comment_info.setVisibility(View.VISIBLE);
		tv_poi_comment_more.setVisibility(View.VISIBLE);
		if (commentList.size() > 2) {
			if (isShowAll) {
				tv_poi_comment_more.setText(Html.fromHtml("<u>收起全部</u>"));
				adapter=new CommentAdapter(this, commentList);
			} else {
				tv_poi_comment_more.setText(Html.fromHtml("<u>"+getString(R.string.poi_comment_number_2,commentList.size())+"</u>"));
				adapter=new CommentAdapter(this, commentList.subList(0, 2));
			}
			mlv_comment_info.setAdapter(adapter);
		} else {
			tv_poi_comment_more.setText(getString(R.string.poi_comment_number_2,commentList.size()));
			adapter=new CommentAdapter(this, commentList);
			mlv_comment_info.setAdapter(adapter);
		}
	}
	/**
	 * 拨打电话
	 */
	private void dial() {
		try {
			if (poi!= null) {
				// ACTION_DIAL only opens the dialer with the cleaned-up number. Any exception is
				// ignored.
				String strTel = Utils.availPhoneNum(poi.getPhone());
				if ((strTel != null) && (!strTel.trim().equals(""))) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strTel));//拨号事件
					startActivity(intent);//用intent启动拨打电话	
				} 
			}
		} catch (Exception e) {
		}
	}
	/**
	 * comment
	 */
	private void goComment(Class<?> clazz){
		// Without a network, a toast is shown; otherwise the comment screen starts with the POI,
		// and its result comes back as PUBLISHBTN.
		if(!checkNetState()){
			Toast.makeText(this, getResources().getString(R.string.alert_net_failed_checkout_mobile), Toast.LENGTH_SHORT).show();
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("poi", poi);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, clazz);
			
			startActivityForResult(intent, PUBLISHBTN);
		}
	}
	/**
	 * 跳到路线规划
	 * @param start
	 * @param end
	 */
	private void goRoute(POIObject start,POIObject end){
		Bundle bundle = new Bundle();
		bundle.putSerializable("start_poi", start);
		bundle.putSerializable("end_poi", end);
		// The route screen receives both ends; one of them is null, depending on the caller.
		goTo(this, RouteActivity.class, bundle);
	}
	
	/**
	 * 跳到周边搜索
	 */
	private void goSearch(POIObject poi) {
		if(!checkNetState()){
			Toast.makeText(this, getResources().getString(R.string.alert_net_failed_checkout_mobile), Toast.LENGTH_SHORT).show();
		} else {
			Bundle bundle = new Bundle();
			// Nearby search is started with search type 1, centered on the given POI.
			bundle.putSerializable("searchType", 1);
			bundle.putSerializable("centerPOI", poi);
			goTo(this, SearchActivity.class, bundle);
		}
	}
	
	
	/**
	 * 跳到导航
	 */
	private void goDaohang() {
		if (poi!= null) {
			//导航提示tost，如果地点名字是我的位置则不调用导航
			if(poi.getName().contains("我的位置") || poi.getName().contains("My location")){
				DialogUtil.showToast(this, R.string.toast_navigation_invalid);
				return;
			}
			try{
				if(!isFinishing()){
					intentProgress=	DialogUtil.dialogProgress(this,getString(R.string.mapnavi_launch_tip));
				}
				Intent intent=new Intent();//导航
				// The destination is passed as "longitude,latitude" in the POI's own integer
				// units.
				String latlon=poi.getLon()+","+poi.getLat();
				intent.putExtra("name", poi.getName());
				intent.putExtra("address", poi.getAddress());
				intent.putExtra("city", poi.getRegionName());
				intent.putExtra("lonlat", latlon);
				MapApplication app = (MapApplication)getApplicationContext();
				GeoPoint p = app.getMyPosition();
				if(p != null){
					Location myloc = new Location("");
					// E6 values are converted to degrees; for example, 39912340 becomes 39.91234.
					myloc.setLatitude(p.getLatitudeE6()/(double)1E6);
					myloc.setLongitude(p.getLongitudeE6()/(double)1E6);
					intent.putExtra("loc", myloc);
				}
				intent.setClass(this, MapNaviActivity.class);//导航模块入口文件被设置为导航目标activity
				intent.putExtra("referer", getClass().getName());
				// The navigation screen receives this screen's class name and launching intent,
				// and its return is handled under DISSMISSDIALOG.
				intent.putExtra("intent", getIntent());
				startActivityForResult(intent, DISSMISSDIALOG);//通过activity间数据传递启动导航模块
				}catch (Exception e) {
	        		Toast.makeText(this, getResources().getString(R.string.dialog_route_message),2000).show();
				}
		}
	}
	
	/**
	 * 从界面上获取数据
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Sets need_search, poi and fromWhere from the extras, overwriting the poi read in
			// onCreate with the same extra.
			is_back_pressed = intent.getBooleanExtra("is_back_pressed", false);
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				need_search = bundle.getBoolean(BUNDLE_KEY_NEED_SEARCH);
				poi = (POIObject) bundle.get(BUNDLE_KEY_POI);
				fromWhere=bundle.getString(BUNDLE_KEY_FROM);
			}
		}
		if("MyFavoritesListActivity".equals(fromWhere)){
		}else{
		}
	}

	/**
	 * 从 application获取数据
	 */
	private void getDataFromApp() {
		MapApplication app = (MapApplication) getApplicationContext();
		// Nothing changes when the application holds no snapshot.
		mDetailData = app.getmDetailData();
		if (mDetailData != null) {
			poi = mDetailData.getPoi();
			need_search = mDetailData.isNeed_search();
			need_InverseGeocodeSearcher = mDetailData
					.isNeed_InverseGeocodeSearcher();
			myLoationName = mDetailData.getMyLoationName();
		}

	}
	private void setRatingBar( List<CommentObject> list) {
		// The rating is the mean of all scores; for example, 4, 3 and 5 give 4.0. Callers pass
		// non-empty lists.
		if(list != null){
			float cent = 0;
			for(int i=0;i<list.size();i++){
				cent += list.get(i).getPoiCent();
			}
			cent = (float) cent/list.size();
			
			this.ratingbar1.setVisibility(View.VISIBLE);
			this.ratingbar1.setRating(cent);
		}
	}
	
	private void initView() {
		// Binds the views and their click handlers. The share button and leave-message field exist
		// only in the own-position layout, so they are looked up only in that case. The three
		// searchers are also created here with this screen as their listener.
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_detail_list);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		
		btn_show_map = (Button) findViewById(R.id.btn_show_map);
		btn_show_map.setVisibility(View.VISIBLE);
		btn_show_map.setOnClickListener(this);
		
		btn_take_tel = (Button) findViewById(R.id.btn_take_tel);
		btn_take_tel.setOnClickListener(this);
		btn_take_comment = (Button) findViewById(R.id.btn_take_comment);
		btn_take_comment.setOnClickListener(this);
		
		iv_add_favorite = (ImageView) findViewById(R.id.iv_add_favorite);
		iv_add_favorite.setOnClickListener(this);
		iv_route_assign = (ImageView) findViewById(R.id.iv_route_assign);
		iv_route_assign.setOnClickListener(this);
		iv_search_nearby_main = (ImageView) findViewById(R.id.iv_search_nearby_main);
		iv_search_nearby_main.setOnClickListener(this);
		iv_to_daohang = (ImageView) findViewById(R.id.iv_to_daohang);
		iv_to_daohang.setOnClickListener(this);
		if(application.isMyPosition()){
			bt_share_friend = (Button)findViewById(R.id.bt_share_friend);
			bt_share_friend.setOnClickListener(this);
			tv_leave_msg = (EditText) findViewById(R.id.tv_leave_msg);
		}
		iv_share_friend = (ImageView) findViewById(R.id.iv_share_friend);
		iv_share_friend.setOnClickListener(this);
		iv_report_error = (ImageView)findViewById(R.id.iv_report_error);
		iv_report_error.setOnClickListener(this);
		
		tv_poi_name = (TextView) findViewById(R.id.tv_poi_name);
		tv_poi_address = (TextView) findViewById(R.id.tv_poi_address);
		tv_coment_num = (TextView) findViewById(R.id.tv_coment_num);
		tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);
		
		tv_poi_introduction_info_more = (TextView) findViewById(R.id.tv_poi_introduction_info_more);
		tv_poi_introduction_info_more.setOnClickListener(this);
		tv_poi_comment_more = (TextView)findViewById(R.id.tv_poi_comment_more);
		tv_poi_comment_more.setOnClickListener(this);
		
		tv_poi_comment_no = (TextView) findViewById(R.id.tv_poi_comment_no);
		ratingbar1 = (RatingBar) findViewById(R.id.ratingbar1);
		
		wv_poi_detail_info = (WebView) findViewById(R.id.wv_poi_detail_info);
		wv_poi_detail_info.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		wv_poi_introduction_info = (WebView) findViewById(R.id.wv_poi_introduction_info);
		wv_poi_introduction_info.setBackgroundColor(Color.parseColor("#f2f2f2"));
		wv_poi_introduction_info.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = wv_poi_introduction_info.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultFontSize(15);
		webSettings.setSupportZoom(false);
		wv_poi_introduction_info.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.contains("guid=")) {
					String temp = url.substring(url.indexOf("guid="));
					String s = "";
					if (temp.indexOf('&') != -1) {
						temp = temp.substring((temp.substring(0, temp.indexOf('&'))).length() + 1, temp.length());
					    
					    s = url.substring(0, url.indexOf("guid=")) + temp;
					} else {
						int num = temp.length();
						
						s = url.substring(0, url.indexOf("guid=")-1);
					}

					Uri u = Uri.parse(s);
				    Intent it = new Intent(Intent.ACTION_VIEW, u);
				    startActivity(it); 
				} else {
				view.loadUrl(url);
				}
		    	return true;
		    }

		});
		ll_poi_detail_info = (LinearLayout) findViewById(R.id.ll_poi_detail_info);
		ll_poi_comment = (LinearLayout)findViewById(R.id.ll_poi_comment);
		ll_poi_introduction_info = (LinearLayout) findViewById(R.id.ll_poi_introduction_info);
		ll_image_bottom = (LinearLayout) findViewById(R.id.ll_image_bottom);
		g_image_list = (Gallery) findViewById(R.id.g_image_list);
		ll_poi_detail_info_base = (LinearLayout)findViewById(R.id.ll_poi_detail_info_base);
		mlv_comment_info = (CustomListView)findViewById(R.id.mlv_comment_info);
		
		pb_detail_introduction = (ProgressBar) findViewById(R.id.pb_detail_introduction);
		pb_comment = (ProgressBar) findViewById(R.id.pb_comment);
		pb_detail_image = (ProgressBar) findViewById(R.id.pb_detail_image);
		pb_poi_info = (ProgressBar) findViewById(R.id.pb_poi_info);
		pb_detail_info = (ProgressBar) findViewById(R.id.pb_detail_info);
		sv_poi_detail_info = (ScrollView) findViewById(R.id.sv_poi_detail_info);
		tv_poi_data_load = (TextView) findViewById(R.id.tv_poi_data_load);
		tv_poi_detail_info_load_failure = (TextView) findViewById(R.id.tv_poi_detail_info_load_failure);

		// The navigation button is measured unconstrained so that its height is known before
		// layout; it becomes the bottom padding of the detail content.
		iv_to_daohang.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		bottompadding = iv_to_daohang.getMeasuredHeight();
		this.findViewById(R.id.ll_poi_detail_info_base).setPadding(
				0, 0, 0, bottompadding);

		commentSearcher = new CommentSearcherImpl(this);
		commentSearcher.setOnResultListener(this);
		inverseGeocodeSearcher = new InverseGeocodeSearcherImpl(getApplicationContext());
		inverseGeocodeSearcher.setOnResultListener(POIDetailActivity.this);
		poiSearcher = new POISearcherImpl(this);
		poiSearcher.setOnResultListener(POIDetailActivity.this);
	app = (MapApplication) getApplicationContext();
		tv_detail_info = (TextView) findViewById(R.id.tv_detail_info);
	}
	
	/**
	 * 判断应该何时进行搜索
	 */
	private void whichWay() {
		// Buttons stay disabled until a result arrives. With need_search set, the POI is fetched
		// by id when it has a city, or its city is geocoded first when it does not. Without an nid
		// but with positive coordinates, it is built from the own position or searched by label.
		// Without need_search, it is shown directly.
		setButtonEnable(false);
		if (need_search) {
			pb_poi_info.setVisibility(View.VISIBLE);
			tv_poi_data_load.setVisibility(View.VISIBLE);
			sv_poi_detail_info.setVisibility(View.GONE);
			ll_image_bottom.setVisibility(View.GONE);
			if(checkNetState()){
				if(poi!=null&&!StringUtil.isNull(poi.getNid())){
					if(!StringUtil.isNull(poi.getRegionName())){
						poiSearcher.searchPoiById(poi.getNid(),poi.getRegionName());
						hasSearchPoiById = true;
					}else{
						isLayerPoiSearch = true;
						inverseGeocodeSearcher.getInverseGeocding(poi.getLat(), poi.getLon());
					}
				}else if(poi!=null&&poi.getLat()>0&&poi.getLon()>0){
					if (need_InverseGeocodeSearcher) {
						poi.setName(myLoationName);
						poi.setRegionName( app.getMyCity());
						poi.setAddress(app.getMyLocation());
						// The own position is in E6 units and is divided by 10 to match the POI's
						// scale.
						poi.setLat((int)app.getMyPosition().getLatitudeE6()/10);
						poi.setLon((int)app.getMyPosition().getLongitudeE6()/10);
						
						initInfo(poi);
					}else{
						poiSearcher.searchPoiByLabel(poi.getName(), poi.getLat(), poi.getLon());
					}
				}
				
			}else{
				Toast.makeText(this, getResources().getString(R.string.alert_net_failed_checkout_mobile), Toast.LENGTH_SHORT).show();
			}
		} else {
			initInfo(poi);
		}
	}
	
	/**
	 * Gallery adapter that decodes each image from the cache folder using the last segment of its
	 * path.
	 */
	public class myInternetGalleryAdapter extends BaseAdapter {
		
		private int mGalleryItemBackground;
		private Context myContext;
		private List<String> imageList;

		public myInternetGalleryAdapter(Context c, List<String> imageList) {
			myContext = c;
			this.imageList = imageList;

			TypedArray typedArray = myContext.obtainStyledAttributes(R.styleable.Gallery);

			// The item background is the first attribute of the Gallery styleable, or 0 if it is
			// not set.
			mGalleryItemBackground = typedArray.getResourceId(
					0, 0);

			typedArray.recycle();
		}

		public int getCount() {
			return imageList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public float getScale(boolean focused, int offset) {
			// Scale halves with each step away from the center: offset 0 gives 1, 1 gives 0.5, 2
			// gives 0.25.
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built and the bitmap decoded on every call; temp holds the last
			// bitmap so onDestroy can recycle it.
			ImageView imageView = new ImageView(myContext);
			String path = imageList.get(position);
			String imagepath = "/sdcard/mapbar/poi/image"
					+ path.substring(path.lastIndexOf("/"));
			File dir = new File("/sdcard/mapbar/poi/image");
			if (!dir.exists())
				dir.mkdirs();
			temp=POIDetailUtil.getLocalBitmap(imagepath);
			if(temp!=null)
			imageView.setImageBitmap(temp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each item is 200 by 150 pixels and stretched to fit.
			Gallery.LayoutParams params = new Gallery.LayoutParams(200, 150);
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(mGalleryItemBackground);
			return imageView;
		}
	}
	
	class ViewHolder{
		TextView name;
		RatingBar ratingbar;
		TextView content;
	}
	
	/**
	 * List adapter for comments. The count is fixed when it is built, so a changed list needs a
	 * new adapter, which is how loadComomentInfo works.
	 */
	private class CommentAdapter extends BaseAdapter{
		private LayoutInflater mLayoutInflater;
		private int mCount;
		List<CommentObject> list;
		public CommentAdapter(Context context,List<CommentObject> list) {
			mLayoutInflater = LayoutInflater.from(context);
			this.list = list;
			if(this.list!=null)
				mCount = this.list.size();
			else
				mCount = 0;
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
			ViewHolder holder;
			//convertView值得是在ListView一屏显示的时候 动态改变的值
			if(convertView==null){
				// Inflated rows keep their child views in a ViewHolder tag so that reused rows
				// skip findViewById.
				convertView = mLayoutInflater.inflate(R.layout.list_item_comment, null);
				//只是为了 为了convertView查找更新的方便。没有别的
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
				//setTag是用来存放一些额外信息的方法
				convertView.setTag(holder);
			}else{  // 当Listadapter变化时convertView相应就变化了，
				holder = (ViewHolder) convertView.getTag();
			}
			String name = null;
			if(list!=null){
				// Names are numbered from 1; for example, the second row reads "2.Name", and a
				// missing name uses the anonymous format with that number.
				if(!Utils.isStrAvail(list.get(position).getUsername())){
					name = String.format(getResources().getString(R.string.detail_comment_anonymity), position+1);
				} else {
					name = (position+1)+"."+list.get(position).getUsername();
				}
				holder.name.setText(name);
				holder.ratingbar.setRating(list.get(position).getPoiCent());
				holder.content.setText(list.get(position).getContent());
			}
			convertView.setId(position);
			return convertView;
		}
		
	}
	//设置各按钮是否可用
	private void setButtonEnable(boolean isEnable) {
			// Toggles the shared action buttons together; the own-position share button is not
			// part of this set.
			btn_return.setEnabled(isEnable);
			btn_show_map.setEnabled(isEnable);
			btn_take_tel.setEnabled(isEnable);
			btn_take_comment.setEnabled(isEnable);
			iv_add_favorite.setEnabled(isEnable);
			iv_route_assign.setEnabled(isEnable);
			iv_search_nearby_main.setEnabled(isEnable);
			iv_to_daohang.setEnabled(isEnable);
			iv_share_friend.setEnabled(isEnable);
			iv_report_error.setEnabled(isEnable);
		}

		/**
		 * 更新评论展示状态
		 */
	
	private void updateCommentNumAndCent(){
		// 设置评分控件
		setRatingBar(commentlist);
		// Recomputes the rating and sets the count text from commentlist, so commentlist must hold
		// the comments being shown.
		tv_coment_num.setText(String.format(getResources().getString(R.string.poi_comment_number), commentlist.size()));
	}
	
	/**
	 * Drops the last three digits so that coordinates compare coarsely; for example, 3991234 and
	 * 3991876 both give 3991. Zero or negative values give 0.
	 */
	public static int getLatLonDivisor(int value) {
		// 去掉后三位，用于粗略比较坐标是否相同
		int latlon = 0;
		if (value > 0) {
			latlon = value / 1000;
		}
		return latlon;
		}
	
	
}
