/*
 * Builds the "about software" screen and wires its controls. The framework hands this class an
 * inflated layout through registerListener(View). That call stores the view, binds the top bar's
 * back button, fills in the version label, and attaches listeners to the version-info,
 * update-check, share, feedback and help rows. The version-info and help rows build a ViewPara
 * with an action type and pass it to OptionAction through sendActionAndPushHistory. The
 * update-check and share rows call utility singletons directly, and the feedback row opens its
 * screen through Utils. The back key and the top bar's left button both end in goBack().
 */
package com.ellaza.android.mapbarmap.user.view;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.UMengShareUtil;
import com.ellaza.android.manager.download.ApkUpdateManager;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

/**
 * 关于软件
 */
public class UserSoftwareViewEvent extends ViewEventAbs {
	private int mapbarUid;
	
	public UserSoftwareViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy activity) {
		super(tag, viewPara, activity);

	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public void registerListener(View parentView) {
		// initView resolves every widget through getParentView(), so the field is assigned before
		// initView runs.
		this.parentView = parentView;
		initView();
	}

	@Override
	public void appendRegisterListener(int type, View parentView) {
	}

	@Override
	public void ModuleEvent(ActPara actpara) {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		// Returning true marks the back key as consumed once goBack() has run.
		goBack();
		return true;
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	private void initView() {
		SimpleTopBar optionTopView = (SimpleTopBar) getParentView()
				.findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				// Only the left button is handled. It routes through keyBack so that the bar and
				// the hardware back key behave the same.
				switch (btnId) {
				case SUPER_L_LEFT:
					UserSoftwareViewEvent.this.keyBack();
					break;

				default:
					break;
				}
			}

		});
		optionTopView.setCenterTitleText("关于软件");
		// The version label is filled before the listeners are attached. Both steps search the
		// same parent view.
		setVersion();
		initListener();
	}

	private void initListener() {
		// 版本信息
		getParentView().findViewById(R.id.option_soft_view_version_info)
				.setOnClickListener(showVersionInfoListener);
		// 检查软件升级
		getParentView().findViewById(R.id.option_check_software_update)
				.setOnClickListener(checkSoftwareUpdateListener);
		// 分享
		getParentView().findViewById(R.id.option_share).setOnClickListener(
				shareListener);
		// 意见反馈
		getParentView().findViewById(R.id.option_feedback).setOnClickListener(
				feedbackListener);
		// 软件帮助
		getParentView().findViewById(R.id.option_help).setOnClickListener(
				helpListener);
	}

	/**
	 * Shows versionName, and adds the SVN_VERSION metadata in parentheses on a second line unless
	 * the SVN_PATH metadata is absent or contains "tags". Example: version "5.0", path
	 * ".../trunk", revision 1234 gives "5.0\n (1234)". A path containing "tags" gives just "5.0".
	 */
	private void setVersion() {
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			
			// GET_META_DATA is needed for the platform to fill appInfo.metaData, which the next
			// two lines read.
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
			String svnversion = " (" + appInfo.metaData.get("SVN_VERSION") + ")";	//SVN版本信息
			String svnpath = appInfo.metaData.getString("SVN_PATH");//SVN版本路径
			if(svnpath == null||svnpath.contains("tags")){
				((TextView) getParentView().findViewById(R.id.option_version))
				.setText(version );
			}
			else
			((TextView) getParentView().findViewById(R.id.option_version))
					.setText(version + "\n" + svnversion);
		} catch (PackageManager.NameNotFoundException e) {
			// On this exception the label keeps whatever text the layout gave it.
			e.printStackTrace();
		}
	}
	
	/**
	 * 版本信息
	 */
	private View.OnClickListener showVersionInfoListener = new View.OnClickListener() {

		// Action type 9 goes to OptionAction, and the call's name says it also pushes history.
		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(9);
			sendActionAndPushHistory(vp, OptionAction.class);
		}
	};
	
	/**
	 * 检查软件升级
	 */
	private View.OnClickListener checkSoftwareUpdateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The update check runs only when NetInfoUtil reports a link. Otherwise a long toast
			// shows the no-network string and nothing else happens.
			if (NetInfoUtil.getInstance().isNetLinked()) {
				ApkUpdateManager.getInstance(getContext()).checkUpdate(false);
			} else {
				Toast.makeText(getContext(),
						R.string.mapbar_alert_location_nonet, Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * 分享
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UMengShareUtil.shareSoft(context);
		}
	};

	/**
	 * 意见反馈
	 */
	private View.OnClickListener feedbackListener = new View.OnClickListener() {

		// Feedback opens directly through Utils.startFeedBackActivity. It passes a bean whose
		// feedback type is set to the label shown on the row.
		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(11);
			vp.arg1 = 0;
			UmengFeedBackBean umengFeedBackBean = new UmengFeedBackBean();
			umengFeedBackBean.setFbType("意见反馈");
			vp.setObj(umengFeedBackBean);
			Utils.startFeedBackActivity(getContext(), umengFeedBackBean);
		}
	};

	/**
	 * 软件帮助
	 */
	private View.OnClickListener helpListener = new View.OnClickListener() {

		// Action type 8 goes to OptionAction, the same way the version-info row sends type 9.
		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(8);
			sendActionAndPushHistory(vp, OptionAction.class);
		}
	};
	
	/**SD可管理侦听事件*/
	private View.OnClickListener mSdcardSettingListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (SdcardExtendUtil.isExsitsApp2sd()) {// 存在可管理SD卡，则开放设置功能。
				ViewPara vp = new ViewPara();
				vp.setActionType(1024);
				sendActionAndPushHistory(vp, OptionAction.class);
			} else {// 不存在可管理SD卡。
				Toast.makeText(getContext(), "您的设备当前只有一个默认存储卡，不能更改数据存放路径。", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**新手引导*/
	private View.OnClickListener guideviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(14);
			sendActionAndPushHistory(vp, OptionAction.class);
		}
	};
	/**解压基础包UI跳转*/
	private View.OnClickListener unzipBaseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(1004);
			vp.arg1 = 1;
			sendActionAndPushHistory(vp,DataStoreAction.class);
		}
	};
	/**新功能显示*/
	private View.OnClickListener newFeatureListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			vp.setActionType(17);
			sendActionAndPushHistory(vp, OptionAction.class);
		}
	};
	
}
