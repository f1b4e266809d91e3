/*
 * Builds the About screen: a title and five configured rows (version info, feedback, software
 * update, terms and privacy policy), each opening a page or an action when tapped. appear() does
 * one-time setup on first display, including reading the app's version name. It then rebuilds the
 * rows and their portrait or landscape styling on first display and on every orientation change.
 * Feedback first requests the camera permission, then calls openFeedback(), which attaches the
 * current location as extra info and throttles repeat opens through lastFeedbackTime.
 * onMyPoiChanged() keeps myPoi in step with location-change events.
 */
package com.ellaza.android.viewer.user;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.manager.download.ApkUpdateManager;
import com.ellaza.android.page.service.PageRedirectManager;
import com.ellaza.android.page.user.UserCopyrightPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ClickListener;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;

import java.util.concurrent.TimeUnit;

/**
 * “关于”页面
 */
@ViewerSetting(layoutIds = {R.layout.lay_user_about, R.layout.lay_land_user_about})
public class UserAboutViewer extends BaseViewer2 {
	@ViewInject(value = R.id.title_user_about)
	TitleViewer titleViewer;
	@ViewInject(value = R.id.v_user_about_version_info)
	SimpleItemViewer versionInfoItem;
	@ViewInject(value = R.id.v_user_about_opinion)
	SimpleItemViewer opinionItem;
	@ViewInject(value = R.id.v_user_about_software_updata)
	SimpleItemViewer softwareUpdateItem;
	@ViewInject(value = R.id.v_user_about_case)
	SimpleItemViewer caseItem;
	@ViewInject(value = R.id.v_user_about_clause)
	SimpleItemViewer clauseItem;
	@ViewInject(value = R.id.v_user_about_provision)
	SimpleItemViewer provisionItem;
	@InjectView(value = R.id.mapbarwechat)
	TextView wechatText;

	// Filled once in appear(). It stays null if the package lookup fails, and initItems() puts it
	// into the update row's subtitle.
	private String versionName = null;
	// Set in appear() and updateTitle(); the update row's click handler uses it to test the
	// network.
	private Context context;

	// Last location delivered through onMyPoiChanged(). openFeedback() only logs it and takes its
	// data from the location controller's current POI instead.
	private Poi myPoi;

	// Wall-clock millis of the last feedback open. The value 0 means never, so the first open is
	// not throttled.
	private long lastFeedbackTime = 0;

	@Override
	public void appear() {
		// First display only. The version name must be read here, before initItems() below builds
		// the update row's subtitle from it.
		if (isInitViewer()) {
			titleViewer.setAreaTextRes(R.string.about, TitleArea.MID);
			context = getContext();

			// The location controller is initialised on first display, before any feedback tap
			// reads getCurrentPoi() from it.
			LocationController.InstanceHolder.locationController.init();
			
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Rows are reconfigured on first display, on first orientation and after a rotation.
		// Titles and listeners are set first, then updateItemStyles() overrides colours, sizes and
		// icons for the current orientation.
		if (isInitOrientation() || isInitViewer() || isOrientationChange()) {
			initItems();
			updateItemStyles();
		}
		if(isOrientationChange()){
			if(!isNotPortrait()) {
				// Portrait only: the first four characters of the WeChat line get colour FC29. The
				// text must be at least four characters long, or setSpan throws.
				SpannableStringBuilder mapbarwechatStyle=new SpannableStringBuilder(wechatText.getText().toString());
				mapbarwechatStyle.setSpan(new ForegroundColorSpan(LayoutUtils.getColorById(R.color.FC29)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				wechatText.setText(mapbarwechatStyle);
			}
			// The title is reapplied after each rotation, because in landscape updateTitle() hides
			// its middle area and changes its background.
			updateTitle();
		}
	}

	@Override
	public void preSubUse() {
		// The close button is turned off before the base class prepares this viewer for embedded
		// use.
		titleViewer.setCloseEnabled(false);
		super.preSubUse();
	}

	// Each call picks landscape values (white titles, F4 size, landscape icons) when
	// isNotPortrait() holds, and portrait values otherwise. It runs after initItems(), so the
	// icons chosen here replace the portrait icons set there.
	public void updateItemStyles() {
		versionInfoItem.setTitleColor(isNotPortrait()?R.color.white: R.color.FC2);
		versionInfoItem.setTitleSize(isNotPortrait()?R.dimen.F4: R.dimen.F2);
		versionInfoItem.setIcon(isNotPortrait()?R.drawable.ico_about_version_h:R.drawable.ico_about_version);
		
		opinionItem.setTitleColor(isNotPortrait() ? R.color.white: R.color.FC2);
		opinionItem.setTitleSize(isNotPortrait() ? R.dimen.F4: R.dimen.F2);
		opinionItem.setIcon(isNotPortrait() ? R.drawable.ico_about_opinion: R.drawable.ico_about_opinion);
		
		softwareUpdateItem.setTitleColor(isNotPortrait()?R.color.white: R.color.FC2);
		softwareUpdateItem.setTitleSize(isNotPortrait()?R.dimen.F4: R.dimen.F2);
		softwareUpdateItem.setSubtitleSize(isNotPortrait()?R.dimen.F2: R.dimen.F2);
		softwareUpdateItem.setSubtitleColor(isNotPortrait()?R.color.FC18: R.color.FC2);
		softwareUpdateItem.setIcon(isNotPortrait()?R.drawable.icon_soft_updata_h: R.drawable.icon_soft_updata);
		
		clauseItem.setTitleColor(isNotPortrait() ? R.color.white: R.color.FC2);
		clauseItem.setTitleSize(isNotPortrait() ? R.dimen.F4: R.dimen.F2);
		clauseItem.setIcon(isNotPortrait() ? R.drawable.icon_about_clause_land : R.drawable.icon_about_clause);

		provisionItem.setTitleColor(isNotPortrait() ? R.color.white: R.color.FC2);
		provisionItem.setTitleSize(isNotPortrait() ? R.dimen.F4: R.dimen.F2);
		provisionItem.setIcon(isNotPortrait() ? R.drawable.icon_provision_land : R.drawable.icon_provision);
	}

	private void updateTitle() {
		titleViewer.setAreaTextRes(R.string.about, TitleArea.MID);
		// In landscape the middle title text is hidden and the bar takes the bg_h background.
		if (isNotPortrait()) {
			titleViewer.setAreaVisibility(View.GONE, TitleArea.MID);
			this.titleViewer.getContentView().setBackgroundResource(R.color.bg_h);
		}
		context = getContext();
	}

	private void initItems() {
		// versionInfoItem
		versionInfoItem.setTitle(R.string.option_version_info);
		versionInfoItem.setIcon(R.drawable.ico_about_version);
		versionInfoItem.setRightType(ItemRightType.Arrow);
		versionInfoItem.setOnItemClickListener(new ClickListener() {
			@Override
			public void onItemClick() {
				PageManager.go(new UserCopyrightPage());
			}
		});
		// opinionItem
		opinionItem.setTitle(R.string.option_advice_feedback);
		opinionItem.setIcon(R.drawable.ico_about_opinion);
		opinionItem.setRightType(ItemRightType.Arrow);
		opinionItem.setOnItemClickListener(new ClickListener() {
			@Override
			public void onItemClick() {
				// The toast explains that feedback can take photos, so the camera permission is
				// requested first. permissionCodes must hold an entry for CAMERA, since intValue()
				// on a missing entry would throw.
				PermissionManager.InstanceHolder.permissionManager.requestPermissions(GlobalUtil.getMainActivity(), new PermissionCallback() {
					@Override
					public void onGranted() {
						openFeedback();
					}

					@Override
					public void onDenied(String... permissions) {
						ToastUtil.showLong("意见反馈可以拍照上传问题，请开启摄像头权限后重试！");
					}
				}, PermissionManager.InstanceHolder.permissionManager.permissionCodes.get(Manifest.permission.CAMERA).intValue(), Manifest.permission.CAMERA);
			}
		});
		// softwareUpdateItem
		softwareUpdateItem.setTitle(R.string.option_sofware_updata);
		softwareUpdateItem.setIcon(R.drawable.icon_soft_updata);
		// The subtitle shows the version name read in appear().
		softwareUpdateItem.setSubtitle("当前版本 " + versionName);
		softwareUpdateItem.setRightType(ItemRightType.Arrow);
		softwareUpdateItem.setOnItemClickListener(new ClickListener() {
			@Override
			public void onItemClick() {
				// The update check runs only when a network link exists; otherwise a no-network
				// toast is shown and nothing else happens.
				if (NetUtil.isNetLinked(context)) {
					ApkUpdateManager.getInstance(getContext()).checkUpdate(false);
				} else {
					ToastUtil.showLongRes(R.string.mapbar_alert_location_nonet);
				}
			}
		});
		// clauseItem
		String clauseTitle = getContext().getString(R.string.option_about_Clause);
		clauseItem.setTitle(clauseTitle);
		clauseItem.setIcon(R.drawable.icon_about_clause);
		clauseItem.setRightType(ItemRightType.Arrow);
		clauseItem.setOnItemClickListener(new ClickListener() {
			@Override
			public void onItemClick() {
				PageRedirectManager.getInstance().openWebPage(clauseTitle, ThirdPartyUrlConfigs.serviceTermsUrl, R.layout.lay_user_provision_error, R.layout.lay_land_user_provision_error);
			}
		});
		// provisionItem
		String provisionTitle = GlobalUtil.getResources().getString(R.string.provision_page_name);
		provisionItem.setTitle(provisionTitle);
		provisionItem.setIcon(R.drawable.icon_provision);
		provisionItem.setRightType(ItemRightType.Arrow);
		provisionItem.setOnItemClickListener(new ClickListener() {
			@Override
			public void onItemClick() {
				PageRedirectManager.getInstance().openWebPage(provisionTitle, ThirdPartyUrlConfigs.privatePolicyUrl, R.layout.lay_user_provision_error, R.layout.lay_land_user_provision_error);
			}
		});
	}
	
	private void openFeedback() {
		// myPoi is only written to the log here, at verbose level.
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>myPoi：" + myPoi);
		}
		// A tap too soon after the last open does nothing; see isRecentlySubmitted().
		if(!isRecentlySubmitted()){
			JsonObjectBuilder json = JsonObjectBuilder.create();

			Poi poi = LocationController.InstanceHolder.locationController.getCurrentPoi();
			// Without a current POI the extra info is an empty JSON object. Otherwise it carries
			// the issue type, city, IMEI and "lat,lon".
			if (poi != null) {

				json.put("问题类型", "其它");

				json.put("定位城市", poi.getCity());

				json.put("imei", DeviceUtil.getImei());

				json.put("定位经纬度", poi.getLat() + "," + poi.getLon());

			}
			// Extra info must be set before the feedback activity opens. The timestamp is taken
			// when the activity opens, not when feedback is sent.
			FeedbackAPI.setAppExtInfo(json.build());
			FeedbackAPI.openFeedbackActivity();
			lastFeedbackTime = System.currentTimeMillis();
		}
	}


	private boolean isRecentlySubmitted(){
		long currentTime = System.currentTimeMillis();
		// toSeconds truncates, so any gap under 3000 ms counts as recent. Opened at 10,000 ms and
		// tapped at 12,900 gives 2 s, so the method returns true. Tapped at 13,000 gives 3 s, so
		// it returns false.
		long second = TimeUnit.MILLISECONDS.toSeconds(currentTime - lastFeedbackTime);
		if(second <= 2){
			return true;
		}
		return false;
	}
	
	// Handler for the my-location-change event; UserAboutViewerAspect registers it with the event
	// manager for each new instance.
	@ClickAnno(value = R.id.event_location_myPoint_change)
	public void onMyPoiChanged(){
		myPoi =  LocationController.InstanceHolder.locationController.getPoi();
	}
}
