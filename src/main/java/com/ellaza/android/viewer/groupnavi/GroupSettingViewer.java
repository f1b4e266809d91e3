/*
 * Shows and edits the settings of the current navigation group: its name, destination, join
 * number, the voice auto-play switch and the exit or dissolve action. Group data comes from
 * GroupUserController's current group; updateView copies it into fields and views, and isOwner
 * decides whether the destination row is shown and whether exiting means dissolving. Sub-viewers,
 * view fields, click wiring and the group-info-change receiver come from GroupSettingViewerAspect,
 * which the constructor calls after its body runs and to which the lazily created injector and
 * annotation provider delegate. Edits go out through modifyGroup, and the resulting
 * group-info-change event redraws the view and sends any pending analytics events.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.EventReceiver;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.prefs.GroupRoutePrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.InputDialog;
import com.ellaza.android.util.dialog.MessageDialogHelper;
import com.ellaza.android.viewer.PageViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The aspect's viewerSetting returns these same two layout ids, and that is what getAnnotation
 * hands out.
 */
@ViewerSetting(layoutIds = { R.layout.lay_group_navi_setting, R.layout.lay_land_group_navi_setting })
public class GroupSettingViewer extends PageViewer implements AnnotationProvider, InjectViewListener {

	// Built once in the static initializer, so it exists before any constructor passes it to
	// Factory.makeJP.
	private static JoinPoint.StaticPart initStaticPart = null;

	@ViewInject(value = R.id.id_group_navi_setting_title)
	TitleViewer titleViewer;
	@ViewInject(value = R.id.id_group_navi_setting_play)
	SimpleItemViewer playViewer;
	// No view id is given; the aspect creates this popup in initializeViewer and does not bind it
	// to a layout view in injectViewToSubViewer.
	@ViewInject
	SharePopupViewer menuDialog;

	@InjectView(value = R.id.id_group_navi_setting_exit)
	Button exitButton;
	@InjectView(value = R.id.id_group_navi_setting_name_text_view)
	TextView nameTextView;
	@InjectView(value = R.id.id_group_navi_setting_dest_text_view)
	TextView destTextView;
	@InjectView(value = R.id.id_group_navi_setting_command_text_view)
	TextView commandTextView;
	// Also filled in updateView from destTextView's parent when injection left it null.
	@InjectView(value = R.id.id_group_navi_setting_dest)
	ViewGroup destLayout;
	@InjectView(value = R.id.id_group_navi_setting_dest_divider)
	View destDivider;

	// These three start empty in the constructor and are overwritten by updateView whenever a
	// current group exists.
	private String groupId;
	private String groupName;
	private String destName;

	// Destination picked through the search page, read from page data only for the owner; kept so
	// its address is shown again on redraw or when navigating back.
	private Poi destPoi;

	private InputDialog nameDialog;
	private MessageDialogHelper exitDialog;
	private GroupUserController userController;

	// Set when a rename is submitted, then cleared by onGroupInfoChanged so that each rename sends
	// one analytics event.
	private boolean nameChanged;

	// Created on first use by getAnnotation.
	private AnnotationProvider annotationProvider;
	// One injector is shared by injectView and injectViewToSubViewer; whichever runs first creates
	// it.
	private InjectViewListener viewInjector;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("GroupSettingViewer.java", GroupSettingViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.groupnavi.GroupSettingViewer", "", "", ""), 105);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			// Every call after the first reuses the same provider, which answers from the aspect's
			// findAnnotation.
			annotationProvider = GroupSettingViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = GroupSettingViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = GroupSettingViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	public GroupSettingViewer() {
		// The join point is made before the body so the finally block can hand it to the aspect;
		// because of finally, initializeViewer runs even if the body throws.
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		try {
			destName = "";
			groupName = "";
			groupId = "";
			userController = GroupUserController.getInstance();
		} finally {
			// the aspect creates sub viewers and registers events once the constructor body has run
			GroupSettingViewerAspect.getInstance().initializeViewer(joinPoint);
		}
	}

	@Override
	public void appear() {
		// Listeners are attached only when the view is first set up, not on every appear.
		if (isInitView()) {
			titleViewer.setAreaTextRes(R.string.group_setting,
					TitleViewer.TitleArea.MID);
			playViewer.setOnSwitchListener(new SimpleItemViewer.SwitchListener() {
				@Override
				public void onSwitchChanged(boolean isChecked) {
					// The switch changes playback at once and also stores the choice under the
					// current groupId, so groupId must already have been set by updateView.
					VoiceController.getInstance().autoPlay(isChecked);
					GroupRoutePrefs.setGroupAutoPlay(groupId, isChecked);
					if (isChecked) {
						UMengAnalysis.sendEvent("Group_navi", "群设置_自动播报语音聊天:开");
					} else {
						UMengAnalysis.sendEvent("Group_navi", "群设置_自动播报语音聊天:关");
					}
				}
			});
			exitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showExitDialog();
				}
			});
		}
		if (isViewChange()) {
			// updateView runs before the destination step below, so on a view change destTextView
			// first gets destName and is then overwritten by destPoi's address if one exists.
			updateView();
		}
		// Only the owner takes a destination from the page data; for other members destPoi stays
		// as it was.
		if (isDataChange() && isOwner()) {
			GroupSettingPage.PageData pageData = (GroupSettingPage.PageData) getPageData();
			destPoi = pageData.getDestPoi();
		}
		// Also runs when navigating back, so a destination chosen on the search page shows even
		// when the view itself did not change.
		if (isViewChange() || isBacking()) {
			if (destPoi != null) {
				destTextView.setText(destPoi.getAddress());
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back closes the share popup first, then the exit dialog, and only falls through to the
		// default handling when neither is showing; true means the press was consumed.
		if (menuDialog.isShowing()) {
			menuDialog.dismiss();
		} else if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		} else {
			return super.onBackPressed();
		}
		return true;
	}

	private void showExitDialog() {
		// The dialog and its listener are created once; the listener checks ownership when
		// clicked, not when it was created.
		if (exitDialog == null) {
			exitDialog = new MessageDialogHelper(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isOwner()) {
						UMengAnalysis.sendEvent("Group_navi", "群设置_解散并退出群组");
					} else {
						UMengAnalysis.sendEvent("Group_navi", "群设置_退出群组");
					}
					// The same modifyGroup call as a rename, except that its third argument is
					// true here.
					GroupUserController.getInstance().modifyGroup(userController.getCurrentGroup(), false, true);
				}
			});
		}
		// The message is chosen on every show because ownership of the current group can change
		// between shows.
		if (isOwner()) {
			exitDialog.setMessage("解散群后您将失去和群好友的\n" + "联系，确认要解散群吗？");
		} else {
			exitDialog.setMessage("退出群后您将失去和群好友的\n" + "联系，确认要退出群吗？");
		}
		exitDialog.show();
	}

	private void updateView() {
		// With no current group the fields keep their previous values, so the views show the last
		// known group.
		GroupBean groupBean = userController.getCurrentGroup();
		if (groupBean != null) {
			groupId = groupBean.getGroupId();
			groupName = groupBean.getGroupName();
			destName = groupBean.getDestName();
		}
		if (destLayout == null) {
			destLayout = (ViewGroup) destTextView.getParent();
		}
		// Visibility is only changed when it differs, so the owner sees the destination row and
		// its divider while other members do not.
		if (isOwner()) {
			if (destLayout.getVisibility() == View.GONE) {
				destLayout.setVisibility(View.VISIBLE);
				destDivider.setVisibility(View.VISIBLE);
			}
		} else {
			if (destLayout.getVisibility() == View.VISIBLE) {
				destLayout.setVisibility(View.GONE);
				destDivider.setVisibility(View.GONE);
			}
		}
		nameTextView.setText(groupName);
		destTextView.setText(destName);
		setupItem(playViewer, getStringRes(R.string.group_navi_auto_play_message_voice), "", SimpleItemViewer.ItemRightType.Switch);
		// The join-number text is a format string filled with groupId.
		commandTextView.setText(GlobalUtil.getResources().getString(R.string.group_join_number, groupId));
		// The switch state is read back from the value stored per group by the switch listener.
		playViewer.setChecked(GroupRoutePrefs.isGroupAutoPlay(groupId));
		if (isOwner()) {
			exitButton.setText(R.string.group_navi_setting_dissolve_exit_group);
		} else {
			exitButton.setText(R.string.group_navi_setting_exit_group);
		}
	}

	// Assumes a logged-in user is present; that is not checked for null here. With no current
	// group this returns false.
	private boolean isOwner() {
		GroupBean currentGroup = userController.getCurrentGroup();
		return currentGroup != null && UserSessionManager.getInstance().getUserInfo().getUserId().equals(currentGroup.getOwerId());
	}

	/**
	 * 设置{@link SimpleItemViewer}项
	 * 
	 * @param subViewer
	 *            item的{@link SimpleItemViewer}
	 * @param title
	 *            标题
	 * @param subTitle
	 *            内容
	 * @param rightType
	 *            item右侧显示类型
	 */
	private void setupItem(SimpleItemViewer subViewer, String title, String subTitle,
			SimpleItemViewer.ItemRightType rightType) {
		subViewer.setTitle(title);
		// When not in portrait the title is white at size F4 and the subtitle uses FC18; in
		// portrait both use FC2 and the title is F2. The subtitle size is always F2.
		subViewer.setTitleColor(isNotPortrait() ? R.color.white : R.color.FC2);
		subViewer.setTitleSize(isNotPortrait() ? R.dimen.F4 : R.dimen.F2);
		subViewer.setSubtitleSize(R.dimen.F2);
		subViewer.setSubtitleColor(isNotPortrait() ? R.color.FC18 : R.color.FC2);
		subViewer.setSubtitle(subTitle);
		subViewer.setRightType(rightType);
	}

	private String getStringRes(@StringRes int strId) {
		return GlobalUtil.getContext().getString(strId);
	}

	// Click listeners for these three ids are set by the aspect's injectView, each of which
	// forwards to this method.
	@SuppressWarnings("UnusedDeclaration")
	@OnClick(value = { R.id.id_group_navi_setting_dest, R.id.id_group_navi_setting_name,
			R.id.id_group_navi_setting_command })
	public void onItemClick(View view) {
		switch (view.getId()) {
		case R.id.id_group_navi_setting_dest:
			// Only the owner may change the destination; for others the click does nothing.
			if (isOwner()) {
				openSearchPage();
			}
			break;
		case R.id.id_group_navi_setting_name:
			showChangeNameDialog();
			break;
		case R.id.id_group_navi_setting_command:
			// The command row opens the share popup.
			showBackDialog();
			break;
		default:
			break;
		}
	}

	private void openSearchPage() {
		// The search page is set up to return the picked place as a destination, and
		// PageManager.goForResult opens it with request code 2.
		SearchCenterPage page = new SearchCenterPage();
		page.getPageData().setNeedReturn(true);
		page.getPageData().setMenuMode(MenuMode.RETURN);
		page.getPageData().setSpecifyPurpose(SpecifyPoiPurpose.TERMINAL);
		PageManager.goForResult(page, 2);
	}

	private void showChangeNameDialog() {
		final GroupBean group = userController.getCurrentGroup();
		// The OK listener is created only once and reads the current group when clicked.
		// Later calls only refresh the input text.
		if (nameDialog == null) {
			nameDialog = new InputDialog(getStringRes(R.string.dialog_setting_change_name_title),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String inputName = nameDialog.getInputText();
							// An empty name is rejected with a toast and nothing is sent.
							if (TextUtils.isEmpty(inputName)) {
								ToastUtil.showLong("群名称不能为空");
							} else {
								GroupBean currentGroup = userController.getCurrentGroup();
								currentGroup.setGroupName(inputName);
								// The flag is set before modifyGroup so that it is already true
								// when the group-info-change event reaches onGroupInfoChanged.
								nameChanged = true;
								userController.modifyGroup(currentGroup, false, false);
							}
						}
					});
			nameDialog.setPositiveTextRes(R.string.button_text_ok);
		}
		nameDialog.setInputText(group.getGroupName());
		if (!nameDialog.isShowing()) {
			nameDialog.setClearOnShow(false);
			nameDialog.show();
		}
	}

	private void showBackDialog() {
		// setDisappear(true) is applied on every call, but the text is set and the popup shown
		// only when it is not already showing.
		menuDialog.setDisappear(true);
		if (!menuDialog.isShowing()) {
			menuDialog.setEnterText(getStringRes(R.string.share_back_group_setting));
			menuDialog.show();
		}
	}

	@EventReceiver(R.id.event_group_info_change)
	public void onGroupInfoChanged() {
		// The view is redrawn first, then each pending change flag sends its analytics event and
		// is cleared, so every change is reported once.
		updateView();
		GroupSettingPage.PageData pageData = (GroupSettingPage.PageData) getPageData();
		if (pageData.isDestChanged()) {
			UMengAnalysis.sendEvent("Group_navi", "群设置_更改群目的地");
			pageData.setDestChanged(false);
		}
		if (nameChanged) {
			UMengAnalysis.sendEvent("Group_navi", "群设置_修改群名称");
			nameChanged = false;
		}
	}
}
