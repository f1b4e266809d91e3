/*
 * Shows the details of one map data product area as a free panel and a VIP panel, and forwards
 * every user action to the IDataStoreDataInfoView.OnActionListener. refreshView takes an
 * NStoreArea, splits it into its FREE and VIP sub-areas and chooses which panels to show. It then
 * fills in text, loads the images once through ImageCache, and turns each sub-area's numeric
 * download state into a DataProgressBar state code. The VIP state also drives the message bar
 * through setNaviDataState. Most click handlers call the listener without a null check, so
 * setOnActionListener must run before the user can tap. The base-data unzip path reuses the last
 * area passed to refreshView to redraw once unzipping finishes.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.android.mapbarmap.option.view.CustomListView;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.HandlerManager;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.PathOperator;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.io.File;
import java.util.List;

public class DataStoreDataInfoView extends ViewWidgetAbs implements IDataStoreDataInfoView {

	// 控件标签
	// 免费版
	private MyImageView freeIcon;
	private MyImageView freeBg;
	private TextView freeName;
	private TextView freeInfo;
	private TextView freeDataSize;
	private TextView freeDataVersion;
	private TextView freeContainProvince;
	private DataProgressBar freeProgressBar;
	private View freeView;
	// VIP版
	private MyImageView vipIcon;
	private MyImageView vipBg;
	private TextView vipName;
	private TextView vipInfo;
	private TextView vipDataSize;
	private TextView vipDataVersion;
	private TextView vipContainProvince;
	private TextView vipPayedCount;
	private DataProgressBar vipProgressBar;
	private CustomListView payWaysList;
	private VipContinuePayListViewAdapter vipContinuePayListViewAdapter;
	private View vipView;
	private TextView data_info_pay_price_tip;

	// 消息
	private ViewGroup mMessageLayout;
	private TextView mMessageTextView;
	private View mRegisterView;
	private View mBuyView;
	private View mDeleteView;
	private View mRefreshView;
	private View mDivideView;
	private View mDivideViewPayMessage;
	private View mDivideViewMessageFree;
	private View monthlyPayView;
	private View monthlyPayNoticeView;
	private Button mBtnStartMonthPay;

	private View rl_temp_free;
	private View rl_temp_vip;

	private Context mContext;

	// =======================================数据资源=========================================

	// 当前导航包状态
	private int mMessageState = 1000;

	// 免费区域商品
	private NStoreArea mFreeNStoreArea;
	// VIP区域商品
	private NStoreArea mVipNStoreArea;

	// =======================================中间参数=========================================
	// 参数监听
	private IDataStoreDataInfoView.OnActionListener mListener;

	// 判断免费版图标是否已下载并显示
	public boolean freeIconGetted = false;
	// 判断VIP版图标是否已下载并显示
	public boolean vipIconGetted = false;
	/**
	 * The last area passed to refreshView. unZipBaseData's callback redraws with it, and
	 * refreshVipView reads its area type, so refreshView must assign it before calling
	 * refreshVipView.
	 */
	private NStoreArea mNStoreArea;
	/**
	 * Created after initView in both constructors, so the view-setup hooks must not use it.
	 */
	private ImageCache mImageCache;

	private SimpleTopBar ui8_datainfo_titlebar;

	public DataStoreDataInfoView(Context context) {
		super(context);
		this.mContext = context;
		initView();
		mImageCache = new ImageCache(context);
	}

	public DataStoreDataInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
		mImageCache = new ImageCache(context);
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_datainfo);
	}

	@Override
	protected void onFindView() {
		freeView = findViewById(R.id.datastore_freeinfo_layout);
		vipView = findViewById(R.id.datastore_vipinfo_layout);
		freeIcon = (MyImageView) findViewById(R.id.free_datainfo_temp_img);
		freeBg = (MyImageView) findViewById(R.id.free_datainfo_temp_bg);
		freeName = (TextView) findViewById(R.id.free_datainfo_temp_name);
		freeInfo = (TextView) findViewById(R.id.free_datainfo_temp_info);
		freeDataSize = (TextView) findViewById(R.id.free_datainfo_data_size);
		freeDataVersion = (TextView) findViewById(R.id.free_datainfo_data_version);
		freeContainProvince = (TextView) findViewById(R.id.free_datainfo_contain_province);
		freeProgressBar = (DataProgressBar) findViewById(R.id.data_info_free_progress);
		// VIP版
		vipIcon = (MyImageView) findViewById(R.id.vip_datainfo_temp_img);
		vipBg = (MyImageView) findViewById(R.id.vip_datainfo_temp_bg);
		vipName = (TextView) findViewById(R.id.vip_datainfo_temp_name);
		vipInfo = (TextView) findViewById(R.id.vip_datainfo_temp_info);
		vipDataSize = (TextView) findViewById(R.id.vip_datainfo_data_size);
		vipDataVersion = (TextView) findViewById(R.id.vip_datainfo_data_version);
		vipContainProvince = (TextView) findViewById(R.id.vip_datainfo_contain_province);
		vipPayedCount = (TextView) findViewById(R.id.vip_datainfo_paycount);
		vipProgressBar = (DataProgressBar) findViewById(R.id.data_info_vip_progress);
		payWaysList = (CustomListView) findViewById(R.id.list_pay_ways);

		data_info_pay_price_tip = (TextView) findViewById(R.id.data_info_pay_price_tip);
		mMessageLayout = (ViewGroup) findViewById(R.id.data_info_message_layout);
		mMessageTextView = (TextView) findViewById(R.id.data_info_message_result);
		mRegisterView = findViewById(R.id.data_info_message_register_parent);
		mBuyView = findViewById(R.id.data_info_message_buy_parent);
		mDeleteView = findViewById(R.id.data_info_message_delete_parent);
		mRefreshView = findViewById(R.id.data_info_message_refresh_parent);
		mDivideView = findViewById(R.id.data_info_divide);
		mDivideViewPayMessage = findViewById(R.id.data_info_divide_pay_message);
		mDivideViewMessageFree = findViewById(R.id.data_info_divide_message_free);
		monthlyPayView = findViewById(R.id.data_info_monthly_pay_view);
		monthlyPayNoticeView = findViewById(R.id.data_info_monthly_pay_notice);
		mBtnStartMonthPay = (Button) findViewById(R.id.data_info_monthly_pay_btn);

		rl_temp_vip = findViewById(R.id.rl_temp_vip);
		rl_temp_free = findViewById(R.id.rl_temp_free);

		
		// 标题栏
		ui8_datainfo_titlebar = (SimpleTopBar) findViewById(R.id.ui8_datainfo_titlebar);
	}

	@Override
	protected void onInitStyleView() {
		freeProgressBar.setPressedState(false);
		vipProgressBar.setPressedState(true);
		vipProgressBar.setToolsAutoHide(true);
		setNaviDataState(1000);
	}

	/**
	 * Unzips the downloaded base-data file into its own directory. Nothing happens if the file is
	 * missing or is not a regular file; the caller has already shown a toast.
	 */
	private void unZipBaseData() {
		File baseDataFile = new File(DataManager.getBaseResource().getNaviDataItem().getFileFullName());
		if (baseDataFile.exists() && baseDataFile.isFile()) {
			ZipUtil.unAsycFile(baseDataFile, PathOperator.getPathName(DataManager.getBaseResource().getNaviDataItem()
					.getFileFullName()), null, new ZipUtil.OnZipListener() {
					@Override
					public void onResult(boolean result) {
						MapbarLog.i("-------基础数据解压缩后刷新UI------");
						// The unzip callback may arrive on a worker thread, so the redraw is
						// posted to the main thread unless already on it.
						if (HandlerManager.isMainThread()) {
							refreshView(mNStoreArea);
						} else {
							HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
								@Override
								public void onMessage(Object message) {
									refreshView(mNStoreArea);
								}
							});
						}
						// 如果语音资源存在，则进行解压缩
						if (DataManager.isContainAsr()) {
							File assFile = new File(DataManager.getAsrResource().getNaviDataItem().getFileFullName());
							if (assFile.exists() && assFile.isFile()) {
								ZipUtil.unAsycFile(assFile, SdcardExtendUtil.getSdcardMapbarPath() + "asr", null, null);
							}
						}
					}
				}, new ZipUtil.OnZipStateListener() {

					@Override
					public void onState(boolean bSuccess) {
						// Only failure is acted on: the retry dialog must be shown from the main
						// thread, so it is posted there when needed.
						if (!bSuccess) {
							if (HandlerManager.isMainThread()) {
								showBaseResourceZipFailureDialog();
							} else {
								HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {

									@Override
									public void onMessage(Object message) {
										showBaseResourceZipFailureDialog();
									}
								});
							}
						}
					}
				});
		}
	}

	@Override
	protected void onRegisterView() {
		/*
		 * 准备包月支付
		 */
		mBtnStartMonthPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's label doubles as its mode. refreshPayState writes this exact text
				// when an order exists, so the two strings must stay identical or the click goes
				// to onMonthlyPay instead of onPayState.
				if ("查看支付结果".equals(mBtnStartMonthPay.getText().toString().trim())) {
					getOnActionListener().onPayState();
				} else {
					MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-全国数据-包月购买");
					getOnActionListener().onMonthlyPay();
				}
			}
		});
		mRegisterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onRegister();
				}
			}

		});
		// Jumps the scroll view to the end of the content instead of calling the listener.
		mBuyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScrollView sv_content = (ScrollView) findViewById(R.id.sv_content);
				LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
				scrollToBottom(sv_content, ll_content);
			}
		});
		mDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onVipOnlyDelete();
				}
			}
		});
		mRefreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onVipStart();
				}
			}
		});
		ui8_datainfo_titlebar.setOnClickListener(new SimpleTopBarClickListener() {
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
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

		freeProgressBar.setOnActionListener(new IDataProgressBar.OnActionListener() {
			@Override
			public void onClickRegister() {
				// updateDataDownLoadView sets this label for state 7, so a tap in that state
				// unzips locally instead of starting a download.
				if ("解压缩".equals(freeProgressBar.getRegisterMessage())) {
					Toast.makeText(getContext(), "基础数据正在解压缩,请稍候...", Toast.LENGTH_SHORT).show();
					unZipBaseData();
				} else {
					MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "开始下载免费普通数据");
					getOnActionListener().onFreeStart();
				}

			}

			@Override
			public void onStart() {
				getOnActionListener().onFreeStart();
			}

			@Override
			public void onPause() {
				getOnActionListener().onFreePause();
			}

			@Override
			public void onResume() {
				getOnActionListener().onFreeResume();
			}

			@Override
			public void onStop() {
				getOnActionListener().onFreeStop();
			}

			@Override
			public void onDelete() {
				getOnActionListener().onFreeDelete();
			}

			@Override
			public void onUpdate() {
				getOnActionListener().onFreeUpdate();
			}
		});

		vipProgressBar.setOnActionListener(new IDataProgressBar.OnActionListener() {
			@Override
			public void onClickRegister() {
				// Same label check as the monthly-pay button: refreshPayState sets this text when
				// an order is pending.
				if ("查看支付结果".equals(vipProgressBar.getRegisterMessage())) {
					getOnActionListener().onPayState();
				} else {
					getOnActionListener().onVipStart();
				}
			}

			@Override
			public void onStart() {
				getOnActionListener().onVipStart();
			}

			@Override
			public void onPause() {
				getOnActionListener().onVipPause();
			}

			@Override
			public void onResume() {
				getOnActionListener().onVipResume();
			}

			@Override
			public void onStop() {
				getOnActionListener().onVipStop();
			}

			@Override
			public void onDelete() {
				getOnActionListener().onVipDelete();
			}

			@Override
			public void onUpdate() {
				getOnActionListener().onVipUpdate();
			}
		});
	}

	/**
	 * Posting the scroll defers it until after pending layout, when the measured heights are
	 * valid. For example, inner height 2000 and scroll height 800 scroll to 1200, while inner 500
	 * and scroll 800 give -300, which is clamped to 0.
	 */
	private void scrollToBottom(final View scroll, final View inner) {

		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});
	}

	/**
	 * Stores the state and reconfigures the message bar. 1000 hides it and whitens the background;
	 * 1001 shows the version-mismatch text with only the refresh action; 1002 shows the
	 * no-permission text with register and delete. Any other value is stored but changes no views,
	 * and only 1000 touches the background colour.
	 */
	@Override
	public void setNaviDataState(int state) {
		mMessageState = state;
		switch (state) {
		case 1000:
			getContent().setBackgroundColor(Color.WHITE);
			mMessageLayout.setVisibility(View.GONE);
			mDivideView.setVisibility(View.INVISIBLE);
			mDivideViewMessageFree.setVisibility(View.GONE);
			mDivideViewPayMessage.setVisibility(View.GONE);
			break;
		case 1001:
			mDivideView.setVisibility(View.GONE);
			mDivideViewMessageFree.setVisibility(View.INVISIBLE);
			mDivideViewPayMessage.setVisibility(View.INVISIBLE);
			mMessageLayout.setVisibility(View.VISIBLE);
			mMessageTextView.setText("数据版本不一致");
			mRegisterView.setVisibility(View.GONE);
			mBuyView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
			mRefreshView.setVisibility(View.VISIBLE);
			break;
		case 1002:
			mMessageLayout.setVisibility(View.VISIBLE);
			mDivideView.setVisibility(View.GONE);
			mDivideViewMessageFree.setVisibility(View.INVISIBLE);
			mDivideViewPayMessage.setVisibility(View.INVISIBLE);
			mMessageTextView.setText("数据无权限");
			mRegisterView.setVisibility(View.VISIBLE);
			mBuyView.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.VISIBLE);
			mRefreshView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public int getNaviDataState() {
		return mMessageState;
	}

	@Override
	public void setOnActionListener(IDataStoreDataInfoView.OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public IDataStoreDataInfoView.OnActionListener getOnActionListener() {
		return mListener;
	}

	/**
	 * Chooses the layout from which sub-areas exist. If both are present and the VIP one is
	 * verified, only VIP shows, with sizes taken over all data. If both are present but the VIP
	 * one is unverified, both panels are redrawn and their visibility is left as it was. If
	 * neither is present, only the title changes. The argument must be non-null.
	 */
	public void refreshView(NStoreArea mStoreArea) {
		mNStoreArea = mStoreArea;
		ui8_datainfo_titlebar.setCenterTitleText(mStoreArea.getName());
		mFreeNStoreArea = mStoreArea.getStoreArea(NStoreArea.DataType.FREE);
		mVipNStoreArea = mStoreArea.getStoreArea(NStoreArea.DataType.VIP);
		if (mFreeNStoreArea != null && mVipNStoreArea != null) { // 免费和VIP都有数据
			if (mVipNStoreArea.isVerify()) {
				setFreeVisibility(View.GONE);
				setVIPVisibility(View.VISIBLE);
				refreshVipView(mVipNStoreArea, NStoreArea.DataType.ALL);
			} else {
				refreshFreeView(mFreeNStoreArea, NStoreArea.DataType.FREE);
				refreshVipView(mVipNStoreArea, NStoreArea.DataType.VIP);
			}
		} else if (mFreeNStoreArea != null && mVipNStoreArea == null) { // 免费有数据
			setFreeVisibility(View.VISIBLE);
			setVIPVisibility(View.GONE);
			refreshFreeView(mFreeNStoreArea, NStoreArea.DataType.ALL);
			// For base data, the province count comes from the whole China zone package,
			// overwriting the count refreshFreeView just set, and the bar is switched to its
			// base-data layout after its state has been applied.
			if ("基础数据".equals(mFreeNStoreArea.get_name())) {
				freeContainProvince.setText(String.valueOf(DataManager.getmChinaZonePackage().getProvincePackages()
						.size()));
				freeProgressBar.setBaseDataViewState();
			} else if ("普版电子眼".equals(mFreeNStoreArea.get_name()) || "普通版电子眼".equals(mFreeNStoreArea.get_name())) {
				freeContainProvince.setText(String.valueOf(mFreeNStoreArea.getDataPackages().size()));
			}

		} else if (mFreeNStoreArea == null && mVipNStoreArea != null) { // VIP有数据
																		// ，全国商品
			setFreeVisibility(View.GONE);
			setVIPVisibility(View.VISIBLE);
			refreshVipView(mVipNStoreArea, NStoreArea.DataType.ALL);
			MapbarLog.i("全国商品的名字为" + mVipNStoreArea.getName());
			// A VIP-only area is the national product, and this branch hides both the monthly-pay
			// section and its notice.
			setMonthlyEnable(false);

			setMonthlyNoticeVisiable(false);
		}
	}

	private void refreshFreeView(NStoreArea freeStoreAreaInfo, NStoreArea.DataType dataType) {
		freeName.setText(freeStoreAreaInfo.getName());
		String freeInfoStr = freeStoreAreaInfo.get_desc();
		// 替换描述中的\r为换行标签
		freeInfoStr = ("" + freeStoreAreaInfo.get_desc()).replaceAll("\\r", "<br/>");
		// 去除文本结尾的换行
		freeInfoStr = Utils.removeTheEndNewLine(freeInfoStr, "<br/>");
		freeInfo.setText(Html.fromHtml(freeInfoStr));

		freeDataVersion.setText(freeStoreAreaInfo.getVersionFlag(NStoreArea.DataType.FREE));

		freeContainProvince.setText(String.valueOf(freeStoreAreaInfo.getDataPackages().size()));

		// Free sizes are always shown in M, unlike the VIP panel, which switches to G above 1 GiB.
		freeDataSize.setText(FrameHelper.ConvertSizeToString(freeStoreAreaInfo.getFileSize(dataType), 1, 1024 * 1024,
				2, "M"));

		// measure(0, 0) uses unspecified specs, so the icon is fixed at its natural size and
		// centred vertically. The tags pair each image URL with 1 for the icon or 2 for the
		// background before the cache loads it.
		if (!freeIconGetted) {
			freeIcon.measure(0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(freeIcon.getMeasuredWidth(),
					freeIcon.getMeasuredHeight());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			freeIcon.setLayoutParams(lp);
			freeIcon.setTag(freeStoreAreaInfo.get_photo_url() + "@" + 1);
			freeIcon.setImageCache(mImageCache, freeStoreAreaInfo.get_photo_url());
			mImageCache.setDrawableCache(freeStoreAreaInfo.get_photo_url(), freeIcon);

			freeBg.setTag(freeStoreAreaInfo.get_background_url() + "@" + 2);
			freeBg.setImageCache(mImageCache, freeStoreAreaInfo.get_background_url());
			mImageCache.setDrawableCache(freeStoreAreaInfo.get_background_url(), freeBg);

			// The background fills the width, and its height is the measured height of the free
			// header block plus 20dp, so it extends slightly below the header's content.
			rl_temp_free.measure(0, 0);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(freeBg.getMeasuredWidth(),
					freeBg.getMeasuredHeight());
			lp2.width = RelativeLayout.LayoutParams.MATCH_PARENT;

			lp2.height = rl_temp_free.getMeasuredHeight() + Utility.dipTopx(mContext, 20);

			freeBg.setLayoutParams(lp2);

			freeIconGetted = true;
		}

		updateDataDownLoadView(freeStoreAreaInfo, freeProgressBar, dataType);
	}

	/**
	 * Maps the area's state for the given data type onto bar codes. 0 gives 1000 with a download
	 * label; 1, 2 and 3 give 1005, 1003 and 1004 with a percentage; 4 gives 1006 if an update
	 * exists, else 1001; 5 gives 1007. Any other state leaves the bar unchanged.
	 */
	private void updateDataDownLoadView(NStoreArea nStoreAreaInfo, DataProgressBar mProgressBar, NStoreArea.DataType dataType) {
		switch (nStoreAreaInfo.getState(dataType)) {
		case 0:// 注册下载
			mProgressBar.setState(1000);
			mProgressBar.setRegisterMessage("马上下载");
			break;
		case 1:// 正在下载
			mProgressBar.setState(1005);
			mProgressBar.setProgress(getDataPercent(nStoreAreaInfo, dataType));
			break;
		case 2:// 暂停下载
			mProgressBar.setState(1003);
			mProgressBar.setProgress(getDataPercent(nStoreAreaInfo, dataType));
			break;
		case 3:// 下载完成
			mProgressBar.setState(1004);
			mProgressBar.setProgress(getDataPercent(nStoreAreaInfo, dataType));
			break;
		case 4:// 注册使用
			if (nStoreAreaInfo.isUpdate()) {
				mProgressBar.setState(1006);
			} else {
				mProgressBar.setState(1001);
			}
			break;
		case 5:
			mProgressBar.setState(1007);
			break;
		// The label set here is what the free bar's register click tests for. The later update
		// check reads the base resource item, not the area passed in, and can replace 1008 with
		// 1006.
		case 7:// 解压缩
			mProgressBar.setState(1008);
			mProgressBar.setRegisterMessage("解压缩");
			if (DataManager.getBaseResource().getNaviDataItem().isUpdate()) {
				mProgressBar.setState(1006);
			}
			break;
		}
	}

	/**
	 * 计算已下载数据的百分比
	 * @param nStoreArea
	 * @param type
	 * @return
	 */
	private int getDataPercent(NStoreArea nStoreArea, NStoreArea.DataType type) {
		// Integer percentage of local bytes over total bytes. For example, 50 of 200 gives 25; a
		// zero total gives 0 instead of dividing by zero. The product is computed in long, and the
		// result is not capped at 100.
		int cent = 0;
		long fileSize = nStoreArea.getFileSize(type);
		long loadSize = nStoreArea.getLocalFileSize(type);
		if (fileSize != 0) {
			cent = (int) (loadSize * 100 / fileSize);
		}
		return cent;
	}

	/**
	 * 更新VIP区域商品视图
	 */
	private void updateVipDownLoadView(NStoreArea.DataType dataType) {
		// Also reruns updateNaviDataState, so every VIP progress update re-evaluates the message
		// bar.
		updateDataDownLoadView(mVipNStoreArea, vipProgressBar, dataType);
		updateNaviDataState();
	}

	/*
	 * 更新VIP导航包有效性和有效期：1、过期；2、无效
	 */
	private void updateNaviDataState() {
		// Always reads the VIP data type, whatever type the progress bar used: 5 becomes
		// no-permission (1002), 6 becomes version mismatch (1001), and anything else clears the
		// bar (1000).
		switch (mVipNStoreArea.getState(NStoreArea.DataType.VIP)) {
		case 5:
			setNaviDataState(1002);
			break;
		case 6:
			setNaviDataState(1001);
			break;
		default:
			setNaviDataState(1000);
			break;
		}
	}

	/**
	 * 刷新VIP显示
	 * @param vipStoreAreaInfo
	 */
	private void refreshVipView(NStoreArea vipStoreAreaInfo, NStoreArea.DataType dataType) {
		vipName.setText(vipStoreAreaInfo.getName());
		// A verified area gets the v drawable to the right of its name; otherwise any drawable is
		// cleared, since views are reused across refreshes.
		if (vipStoreAreaInfo.isVerify()) {
			vipName.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getContext().getResources().getDrawable(
							R.drawable.v),
					null);
		} else {
			vipName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// 替换描述中的\r为换行标签
		String vipInfoStr = ("" + vipStoreAreaInfo.get_desc()).replaceAll("\\r", "<br/>");
		// 去除文本结尾的换行
		vipInfoStr = Utils.removeTheEndNewLine(vipInfoStr, "<br/>");
		vipInfo.setText(Html.fromHtml(vipInfoStr));
		vipDataVersion.setText(vipStoreAreaInfo.getVersionFlag(NStoreArea.DataType.VIP));
		vipContainProvince.setText(String.valueOf(vipStoreAreaInfo.getDataPackages().size()));
		vipPayedCount.setText(vipStoreAreaInfo.get_buy_count() + "人已购买");
		// The threshold is 1073741824 bytes. A 2147483648-byte package takes the G branch, and a
		// 500 MB one takes the M branch.
		if (vipStoreAreaInfo.getFileSize(dataType) > 1024 * 1024 * 1024) {
			vipDataSize.setText(FrameHelper.ConvertSizeToString(vipStoreAreaInfo.getFileSize(dataType), 1,
					1024 * 1024 * 1024, 2, "G"));
		} else {
			vipDataSize.setText(FrameHelper.ConvertSizeToString(vipStoreAreaInfo.getFileSize(dataType), 1,
					1024 * 1024, 2, "M"));
		}

		if (!vipIconGetted) {
			vipIcon.measure(0, 0);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vipIcon.getMeasuredWidth(),
					vipIcon.getMeasuredHeight());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			vipIcon.setLayoutParams(lp);
			vipIcon.setTag(vipStoreAreaInfo.get_photo_url() + "@" + 1);
			vipIcon.setImageCache(mImageCache, vipStoreAreaInfo.get_photo_url());
			mImageCache.setDrawableCache(vipStoreAreaInfo.get_photo_url(), vipIcon);

			vipBg.setTag(vipStoreAreaInfo.get_background_url() + "@" + 2);
			vipBg.setImageCache(mImageCache, vipStoreAreaInfo.get_background_url());
			mImageCache.setDrawableCache(vipStoreAreaInfo.get_background_url(), vipBg);

			vipIconGetted = true;

			// Same sizing as the free background: full width, with a height of the measured VIP
			// header plus 20dp.
			rl_temp_vip.measure(0, 0);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(vipBg.getMeasuredWidth(),
					vipBg.getMeasuredHeight());
			lp2.width = RelativeLayout.LayoutParams.MATCH_PARENT;

			lp2.height = rl_temp_vip.getMeasuredHeight() + Utility.dipTopx(mContext, 20);

			vipBg.setLayoutParams(lp2);

		}

		// Unverified areas hide the download bar and offer payment options if any exist. Verified
		// long-term areas show the bar and hide the options. Other verified areas show both, so
		// renewal stays possible.
		if (!vipStoreAreaInfo.isVerify()) {
			vipProgressBar.setVisibility(View.GONE);
			List<NStoreContinuePay> continuePay = vipStoreAreaInfo.get_continue_pay();
			if (continuePay != null && !continuePay.isEmpty()) {
				refreshPayWayList(continuePay);
			}
		} else if (vipStoreAreaInfo.isVerify() && vipStoreAreaInfo.isLongVerify()) {
			vipProgressBar.setVisibility(View.VISIBLE);
			vipProgressBar.setRegisterMessage("立即下载");
			getContinuePayListView().setVisibility(View.GONE);
		} else {
			vipProgressBar.setVisibility(View.VISIBLE);
			vipProgressBar.setRegisterMessage("立即下载");
			List<NStoreContinuePay> continuePay = vipStoreAreaInfo.get_continue_pay();
			if (continuePay != null && !continuePay.isEmpty()) {
				refreshPayWayList(continuePay);
			}
		}
		// Areas of type CHOOSE skip download-state and message-bar updates, leaving the bar and
		// message as they were.
		if (!mNStoreArea.getAreaType().equals(NStoreArea.AreaType.CHOOSE)) {
			updateVipDownLoadView(dataType);
		}
	}

	/**
	 * 判断支付价格是否发生变化
	 * @param continuePays
	 * @return
	 */
	private boolean isPayPriceChange(List<NStoreContinuePay> continuePays) {
		// 默认支付价格没有更新
		boolean isUpdate = false;
		// 获取uu支付方式
		PayType payType = PayInfoJson.getInstance().getPayTypeByEname("uupay_client");
		// Returns false unless the uupay_client pay type is known. Each special price is truncated
		// to an int to look up the telecom price, and -1 from the lookup means no mapping. For
		// example, an old price of 10.0 against a new 12.0 reports a change, while 9.9 is looked
		// up as 9.
		if (payType != null) {
			for (NStoreContinuePay continuePay : continuePays) {
				double dOldPrice = continuePay.get_special_price(); // 旧的价格
				double dNewPrice = PayInfoJson.getInstance().getPayPrice((int) dOldPrice, PayInfoJson.OPERATOR.TELECOM);
				if (dNewPrice != -1 && dNewPrice != dOldPrice) {
					isUpdate = true;

					break;
				}
			}
		}
		return isUpdate;
	}

	private void setFreeVisibility(int visibility) {
		freeView.setVisibility(visibility);
	}

	private void setVIPVisibility(int visibility) {
		vipView.setVisibility(visibility);
	}

	private void refreshPayWayList(List<NStoreContinuePay> continuePay) {
		// A fresh adapter is built on every call, and its item clicks are forwarded by position to
		// the listener.
		vipContinuePayListViewAdapter = new VipContinuePayListViewAdapter(getContext());
		vipContinuePayListViewAdapter.setStoreContinuePay(continuePay);
		vipContinuePayListViewAdapter.setOnActionListener(new VipContinuePayListViewAdapter.OnActionListener() {
			@Override
			public void onClickItem(int position) {
				getOnActionListener().onPayWayItemClick(position);
			}
		});
		getContinuePayListView().setAdapter(vipContinuePayListViewAdapter);

		vipContinuePayListViewAdapter.notifyDataSetChanged();
		// The price tip is only ever made visible here, never hidden again by this view.
		if (isPayPriceChange(continuePay)) {
			data_info_pay_price_tip.setVisibility(View.VISIBLE);
		}
	}

	private ListView getContinuePayListView() {
		return payWaysList;
	}

	/**
	 * Writes the same label into the VIP bar and the monthly-pay button; their click handlers
	 * compare against it to route to onPayState. With no order, the bar's visibility is left
	 * unchanged.
	 */
	public void refreshPayState(boolean hasOrder) {
		if (hasOrder) {
			vipProgressBar.setVisibility(View.VISIBLE);
			vipProgressBar.setRegisterMessage("查看支付结果");
			mBtnStartMonthPay.setText("查看支付结果");
		} else {
			mBtnStartMonthPay.setText("包月购买");
			vipProgressBar.setRegisterMessage("立即下载");
		}
	}

	@Override
	public void setMonthlyEnable(boolean enable) {
		if (enable) {
			// Reads the monthly price from the umpay_monthly pay type and shows it prefixed with a
			// yuan sign; the button is looked up on every call.
			String price = PayInfoJson.getInstance().getPayTypeByEname("umpay_monthly").getPrice();
			Button monthlyPayPrice = (Button) findViewById(R.id.monthly_pay_price);
			monthlyPayPrice.setText("￥" + price);
			monthlyPayView.setVisibility(View.VISIBLE);
		} else {
			monthlyPayView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMonthlyNoticeVisiable(boolean enable) {
		if (enable) {
			monthlyPayNoticeView.setVisibility(View.VISIBLE);
		} else {
			monthlyPayNoticeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Releases the images held by the free and VIP icon and background views.
	 */
	public void recycleImages() {
		freeIcon.recycle();
		freeBg.recycle();
		vipIcon.recycle();
		vipBg.recycle();
	}

	/**
	 * Wraps a View.OnClickListener so one object can serve both as a text span and as a click
	 * listener, forwarding clicks to the wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	/**
	 * The single button dismisses the dialog and restarts the free download, logging the same
	 * analytics event as a normal free download start.
	 */
	private void showBaseResourceZipFailureDialog() {
		Dialog dialog = new Dialog(getContext());
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("基础数据解压失败，请重新下载。");
		dialog.setSingleText("重新下载");
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "开始下载免费普通数据");
				getOnActionListener().onFreeStart();
			}
		});
		dialog.show();
	}

}
