/*
 * Builds a data helper screen with a title bar, two tab buttons and a two-page ViewPager, and
 * forwards the user's actions to an OnActionListener. The first page holds a registration-code
 * field, a submit button and an activation-code button. The second page holds rows that start a
 * license refresh, show the device identifier or launch a service call intent. onFindView looks up
 * and inflates every widget and onRegisterView attaches the click handlers, so onRegisterView
 * relies on the fields that onFindView assigns. A license refresh runs asynchronously, and its
 * result is shown back on the main thread.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.framework.navi.AuthMgr;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.util.HandlerManager;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.util.widget.RelativeLayoutExpand;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DataHelperView extends ViewWidgetAbs implements
		IDataHelperView, View.OnClickListener {

	private OnActionListener mActionListener;
	private Button mRegBtn;
	private EditText mRegNum1;
	private Button mGetActiveCode;
	
	private RelativeLayoutExpand mCheckAuth;
	private RelativeLayoutExpand mCheckImei;
	private RelativeLayoutExpand mCallService;

	private Button mTab1;
	private Button mTab2;
	private ViewPager mViewPager;
	/**
	 * Page views in pager order. Index 0 is the registration page and index 1 is the tools page.
	 * The adapter shares this same list.
	 */
	private List<View> listViews;

	private MyPagerAdapter myPageAdapter;

	/**
	 * Static, so every instance shares it. It is true while a license update is in flight and
	 * blocks a second request.
	 */
	private static boolean mIsRequest = false;

	private SimpleTopBar ui8_datahelper_titlebar;

	public DataHelperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DataHelperView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 加载页面布局。
	 */
	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_data_helper);
	}

	@Override
	protected void onFindView() {
		ui8_datahelper_titlebar = (SimpleTopBar) findViewById(R.id.ui8_datahelper_titlebar);
		ui8_datahelper_titlebar.setCenterTitleText("数据助手");

		mTab1 = (Button)findViewById(R.id.data_title1);
		mTab2 = (Button)findViewById(R.id.data_title2);

		mViewPager = (ViewPager) findViewById(R.id.datastore_pager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater;
		// The context must be an Activity, or this cast throws. The pages are inflated with no
		// parent because the adapter adds them to the pager itself.
		mInflater = ((Activity) getContext()).getLayoutInflater();
		View mLayout1 = mInflater.inflate(R.layout.datastore_data_helper_tab0,
				null);
		View mLayout2 = mInflater.inflate(R.layout.datastore_data_helper_tab1, null);

		listViews.add(mLayout1);
		listViews.add(mLayout2);

		// 找到数据注册的控件
		mRegNum1 = (EditText) mLayout1.findViewById(R.id.data_register_number1);
		mRegBtn = (Button) mLayout1.findViewById(R.id.data_register_submission);

		// 第二个tab里的各个按钮
		mCheckAuth = (RelativeLayoutExpand) mLayout2.findViewById(R.id.check_authority);
		mCheckImei = (RelativeLayoutExpand) mLayout2.findViewById(R.id.check_imei);
		mCallService = (RelativeLayoutExpand) mLayout2.findViewById(R.id.callservice);
		mGetActiveCode = (Button) mLayout1.findViewById(R.id.btn_get_activecode);
		NaviApplication app = (NaviApplication) getContext().getApplicationContext();
		// The activation-code button's visibility is changed only when the application flag is
		// set. Its label is replaced only when the second flag is also set.
		if (app.isbACActivityWeb()) { 
			mGetActiveCode.setVisibility(VISIBLE);
			if (NaviApplication.getInstance().isChinaDataAct()) {
				mGetActiveCode.setText("免费获取全国离线数据激活码");
			}
		}
		
		// A disabled tab marks the current page, and the pager starts on page 0.
		mTab1.setEnabled(false);
		// 更新布局。
		updateView();
	}

	/**
	 * 切换活动界面。
	 */
	public void showTableView(int viewPosition) {
		// The tab whose page is shown is disabled and the other is enabled. Any position other
		// than 0 or 1 leaves both tabs as they were but is still passed to the pager.
		switch (viewPosition) {
		case 0:
			mTab1.setEnabled(false);
			mTab2.setEnabled(true);
			break;
		case 1:
			mTab1.setEnabled(true);
			mTab2.setEnabled(false);
			break;
		}
		mViewPager.setCurrentItem(viewPosition);
	}

	/**
	 * 更新布局。
	 */
	private void updateView() {
		myPageAdapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(myPageAdapter);
		mViewPager.setCurrentItem(0);

		// 事件监听。
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		myPageAdapter.notifyDataSetChanged();
	}

	/**
	 * PagerAdapter类。
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
	}

	/**
	 * 事件监听类。
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int viewSelected) {
			showTableView(viewSelected);
		}

		@Override
		public void onPageScrolled(int positionOffset, float positionOffsetPixels, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	protected void onRegisterView() {
		ui8_datahelper_titlebar
				.setOnClickListener(new SimpleTopBarClickListener() {
					@Override
					public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
						switch (btnId) {
						case SUPER_L_LEFT:
							// The keyboard is hidden first so that it does not stay open over the
							// registration field after leaving.
							hideKeyBoard();
							if (getOnActionListener() != null) {
								getOnActionListener().onBack();
							}
							break;
						default:
							break;
						}
					}
				});

		
		mRegBtn.setOnClickListener(this);
		mCheckAuth.setOnClickListener(this);//数据授权
		mCheckImei.setOnClickListener(this);//设备信息
		mCallService.setOnClickListener(this);//客服电话
		mGetActiveCode.setOnClickListener(this);

		
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
	}

	@Override
	public void setKeys(final String key1, final String key2,
			final String key3, final String key4) {
		// Only key1 fills the single field. The other three arguments are ignored.
		mRegNum1.setText(key1);
	}

	@Override
	public String[] getKeys() {
		String key1 = "", key2 = "", key3 = "", key4 = "";
		String str = (mRegNum1.getText()).toString();
		int strLen = str.length();
		// Only the first 16 characters are used, split into four 4-character keys. For example,
		// "ABCD1234EFGH5678XY" gives ABCD, 1234, EFGH and 5678, and the trailing XY is dropped.
		// Input shorter than 16 characters yields four empty strings.
		if (str != null && !TextUtils.isEmpty(str) && strLen >= 16) {
			key1 = str.substring(0, 4);
			key2 = str.substring(4, 8);
			key3 = str.substring(8, 12);
			key4 = str.substring(12, 16);
		}
		return new String[] { key1, key2, key3, key4 };
	}

	@Override
	public void setOnActionListener(OnActionListener listener) {
		mActionListener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return mActionListener;
	}

	/**
	 * 隐藏软键盘。
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_title1:
			// Tab clicks change the page through showTableView. The resulting onPageSelected call
			// repeats the same tab state, which does no harm.
			showTableView(0);
			break;
		case R.id.data_title2:
			showTableView(1);
			break;
		case R.id.data_register_submission:
			if (getOnActionListener() != null) {
				String[] keys = getKeys();
				getOnActionListener().onRegister(keys[0], keys[1], keys[2],
						keys[3]);
			}
			break;
		case R.id.btn_get_activecode:
			if (getOnActionListener() != null) {
				getOnActionListener().onActiveCodeView();
			}
			break;
		case R.id.check_imei: 
			checkImei();
			break;
		case R.id.callservice: 
			new IntentWrapper(getContext()).generateIntent(4097, "4000000000").tryStartActivity();
			break;
		case R.id.check_authority:
			checkLicense();
			break;
		}
	}
	
	
	private void checkLicense() {
		// A refresh needs both a network connection and an SD card. Otherwise the user only gets a
		// toast.
		if (!NetInfoUtil.getInstance().isNetLinked() || !SdcardExtendUtil.isExsitsSdcard()) {
			Toast.makeText(getContext(),"目前无法查看数据授权，请查看SD卡或者网络是否正常连接。", Toast.LENGTH_SHORT).show();
		} else {
			if (mIsRequest) {
				Toast.makeText(getContext(), "正在获取授权，请稍候！", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getContext(), "开始获取授权，请稍后查看授权信息！",Toast.LENGTH_SHORT).show();
				// The flag is set before the asynchronous call and cleared in its callback. Clicks
				// in the meantime only show the "in progress" toast.
				mIsRequest = true;
				// The arrow is swapped for a progress bar while waiting, and showLicenseResult
				// swaps them back.
				findViewById(R.id.datamanage_license_arrow_id).setVisibility(GONE);
				findViewById(R.id.datamanage_license_progressbar_id).setVisibility(VISIBLE);
				LicenseCheck.updateLicense(getContext(),
						new LicenseCheck.LicenseHandle() {
							public void onLicenseUpdate(boolean res) {
								mIsRequest = false;
								showLicenseResult();
							}
						});
			}
		}
	}

	private void showLicenseResult() {
		// The license callback may arrive on another thread. Android views may be touched only on
		// the main thread, so off-main calls are reposted there with the same steps.
		if (HandlerManager.isMainThread()) {
			findViewById(R.id.datamanage_license_arrow_id).setVisibility(VISIBLE);
			findViewById(R.id.datamanage_license_progressbar_id).setVisibility(GONE);
			int init = AuthMgr.checkLicense();
			// A result of 0 is reported as success. Any other value is shown to the user as an
			// error code.
			if (init == 0) {
				showLicenseDialog("获取授权成功，请进入数据管理查看授权");
			} else {
				showLicenseDialog("授权失败，错误码" + init);
			}
		} else {
			// The posted Object is not read by the listener. It only fills the message parameter.
			HandlerManager.sendMainThreadMessage(new Object(),
					new HandlerManager.OnMessageListener() {
						@Override
						public void onMessage(Object para) {
							findViewById(R.id.datamanage_license_arrow_id).setVisibility(VISIBLE);
							findViewById(R.id.datamanage_license_progressbar_id).setVisibility(GONE);
							int init = AuthMgr.checkLicense();
							if (init == 0) {
								showLicenseDialog("获取授权成功，请进入数据管理查看授权");
							} else {
								showLicenseDialog("授权失败，错误码" + init);
							}

						}
					});
		}

	}

	private void checkImei() {
	    String imei = ((NaviApplication) getContext().getApplicationContext()).getIMEI();
	    // TextUtils.isEmpty covers both null and "", and in either case a placeholder message
	    // replaces the identifier.
	    if (TextUtils.isEmpty(imei)) {
	        imei = "设备串号为空";
	    }
        Dialog dialog = new Dialog(getContext());
        dialog.setTitle("设备串号");
        dialog.setMessage(imei);
        dialog.setSingleText(R.string.confirm);
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
	}
	
	/**
	 * A single-button dialog that closes itself when that button is pressed. It is used for both
	 * the success and the failure results of a license check.
	 */
	private void showLicenseDialog(String string) {
		Dialog dialog = new Dialog(getContext());
		dialog.setTitle("检查数据授权");
		dialog.setMessage(string);
		dialog.setSingleText(R.string.confirm);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
