/*
 * A popup for inviting others to the current group: it shows the group's destination and number
 * and offers several share targets. appear() picks which share options are visible from
 * AppSettings.isMobile() and fills its labels from the optional shareTitle and enterText, falling
 * back to string resources. Clicks reach onShareClick through listeners attached by
 * SharePopupViewerAspect. Each share target records an analytics event, tagged differently when
 * enterText equals the group-setting string, and then shares through UMengSocialComponent or a
 * clipboard dialog; the enter button only closes the popup.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.UMengAnalysis;
import com.umeng.social.UMengSocialComponent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;

@ViewerSetting(layoutIds = { R.layout.lay_popu_share_friend, R.layout.lay_popu_share_friend_land })
public class SharePopupViewer extends PopupViewer implements AnnotationProvider, InjectViewListener {

	@InjectView(R.id.group_share_destination)
	TextView destinationView;
	@InjectView(R.id.group_share_number)
	TextView numberView;
	@InjectView(R.id.share_title)
	TextView titleView;
	@InjectView(R.id.group_share_enter_button)
	TextView enterButton;

	@InjectView(R.id.id_group_navi_share_container)
	ViewGroup shareContainer;

	@InjectView(R.id.id_group_navi_share_divider)
	View divider;

	@InjectView(R.id.id_group_share_invite)
	TextView inviteView;

	// Both texts are read only when the view changes or the page is returned to, so callers set
	// them before showing the popup; enterText also decides which analytics labels are sent.
	private String shareTitle;
	private String enterText;
	private AnnotationProvider annotationProvider;
	// 群控制器
	private GroupUserController groupUserController = GroupUserController.getInstance();

	// Builds the aspect's provider on first call and keeps it for later lookups.
	public Annotation getAnnotation(Class clazz) {
		if (annotationProvider == null) {
			annotationProvider = SharePopupViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(clazz);
	}

	private InjectViewListener viewListener;

	// Uses the same lazily built listener as injectViewToSubViewer.
	public void injectView() {
		if (viewListener == null) {
			viewListener = SharePopupViewerAspect.getInstance().createViewListener(this);
		}
		viewListener.injectView();
	}

	public void injectViewToSubViewer() {
		if (viewListener == null) {
			viewListener = SharePopupViewerAspect.getInstance().createViewListener(this);
		}
		viewListener.injectViewToSubViewer();
	}

	@Override
	public void appear() {
		if (isInitView()) {
			// With the share container shown, the hint only asks to invite others; otherwise the
			// container and divider are hidden and the hint asks to pass the group number on.
			if (AppSettings.isMobile()) {
				shareContainer.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				inviteView.setText("赶快邀请小伙伴加入吧");
			} else {
				shareContainer.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				inviteView.setText("赶快将群号码告诉小伙伴，打开星途出行加入吧");
			}
		}
		// Empty or null custom texts fall back to the default resources.
		if (isViewChange() || isBacking()) {
			if (!TextUtils.isEmpty(shareTitle)) {
				titleView.setText(shareTitle);
			} else {
				titleView.setText(R.string.share_group_title);
			}
			if (!TextUtils.isEmpty(enterText)) {
				enterButton.setText(enterText);
			} else {
				enterButton.setText(R.string.share_enter_group);
			}
			// Needs a current group, because getCurrentGroup() is dereferenced directly here and
			// in onShareClick.
			destinationView.setText(groupUserController.getCurrentGroup().getDestName());
			numberView.setText(groupUserController.getCurrentGroup().getGroupId());
		}
	}

	@OnClick({ R.id.group_share_weixin, R.id.group_share_programme, R.id.group_share_qq, R.id.group_share_sms,
			R.id.group_share_enter_button })
	public void onShareClick(View v) {
		// This local shareTitle shadows the field, so a custom popup title never reaches the
		// shared message; the share text is formatted with the app name twice around the group id.
		final String shareTitle = GlobalUtil.getResources().getString(R.string.group_navi);
		String groupId = groupUserController.getCurrentGroup().getGroupId();
		String appName = GlobalUtil.getResources().getString(R.string.tuba_navi);
		final String shareText = GlobalUtil.getResources().getString(R.string.share_weixin_text, appName, groupId,
				appName);
		SHARE_MEDIA media = null;
		switch (v.getId()) {
		// Nothing is shared directly: the dialog shows the text, and confirming copies it to the
		// clipboard and then launches the external app.
		case R.id.group_share_weixin:
			CustomDialog dialog = new CustomDialog(getContext());
			dialog.setMessage(shareText);
			dialog.setTitle(GlobalUtil.getResources().getString(R.string.has_copyed_message));
			dialog.setMessageGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			dialog.setConfirmAndCancelButtonsRes(R.string.go_paste, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 将内容放入粘贴板
					ClipboardManager clip = (ClipboardManager) GlobalUtil.getContext().getSystemService(
							Context.CLIPBOARD_SERVICE);
					clip.setText(shareText);
					shareToWeixin();
				}
			}, R.string.not_share, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		// Shares a mini-program card that carries the group id in the extra map, then returns so
		// the generic share below is skipped.
		case R.id.group_share_programme:
			// 分享进入小程序
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("groupId", groupId);
			if (isBackGroupSetting()) {
				UMengAnalysis.sendEvent("Group_navi", "群设置_分享群口令：小程序");
			} else {
				UMengAnalysis.sendEvent("Group_navi", "邀请好友：小程序");
			}
			UMengSocialComponent.getInstance().shareMin(UMengSocialComponent.MINAPP_ID_TONGXING,
					GlobalUtil.getResources().getString(R.string.group_number) + ": " + groupId,
					UMengSocialComponent.APP_STORE_URL,
					"/pages/index/index",
					BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), R.drawable.mm_app_share_icon), map,
					GlobalUtil.getMainActivity());
			return;
		// QQ and SMS only choose the media here; the shared call after the switch sends the
		// message.
		case R.id.group_share_qq:
			media = SHARE_MEDIA.QQ;
			if (isBackGroupSetting()) {
				UMengAnalysis.sendEvent("Group_navi", "群设置_分享群口令：QQ");
			} else {
				UMengAnalysis.sendEvent("Group_navi", "邀请好友：QQ");
			}
			break;
		case R.id.group_share_sms:
			media = SHARE_MEDIA.SMS;
			if (isBackGroupSetting()) {
				UMengAnalysis.sendEvent("Group_navi", "群设置_分享群口令：短信");
			} else {
				UMengAnalysis.sendEvent("Group_navi", "邀请好友：短信");
			}
			break;
		// The enter button closes the popup and sends nothing.
		case R.id.group_share_enter_button:
			dismiss();
			return;
		default:
			break;
		}
		// media stays null for the clipboard, mini-program and unknown ids, so only QQ and SMS
		// reach this call.
		if (media != null) {
			UMengSocialComponent.getInstance().shareSinglePlatform(media, shareTitle, shareText, null, null,
					GlobalUtil.getMainActivity());
		}
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setEnterText(String enterText) {
		this.enterText = enterText;
	}

	// 打开微信
	private void shareToWeixin() {
		// Launches the launcher activity of the named package explicitly. If that app is absent,
		// startActivity throws and a toast asks the user to install it; the analytics event is
		// already sent by then.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setComponent(cmp);
			if (isBackGroupSetting()) {
				UMengAnalysis.sendEvent("Group_navi", "群设置_分享群口令：微信");
			} else {
				UMengAnalysis.sendEvent("Group_navi", "邀请好友：微信");
			}
			GlobalUtil.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showLong("您手机未安装微信客户端, 请安装后重试");
		}
	}

	/**
	 * @return 是否是群设置中的分享群口令
	 */
	private boolean isBackGroupSetting() {
		// A null enterText gives false, because equals(null) is false.
		return GlobalUtil.getContext().getString(R.string.share_back_group_setting).equals(enterText);
	}

}
