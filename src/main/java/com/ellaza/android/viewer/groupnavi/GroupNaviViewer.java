/*
 * Runs the group navigation screen: each appear performs only the steps whose flag check passes.
 * These steps cover first-time setup, the title, a data change and a view change. Together they
 * fill the bottom user card, load the group list or show an offline hint, and create a group when
 * the page data holds an available POI. Clicks on the four controls reach onViewClick, which opens
 * the search page, the help page, the previous page or the group-number dialog. onGroupDataEvent
 * closes the loading dialog opened by refreshGroupUsers or the join dialog, hides the offline hint
 * once data arrives, and uses joiningGroup to log joins made by number.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.audio.GroupNaviManager;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.InputDialog;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleViewer;
import com.umeng.social.UMengAnalysis;

@ViewerSetting(cacheData = 1, layoutIds = {
		R.layout.lay_group_navi, R.layout.lay_land_group_navi,
		R.layout.lay_square_group_navi })
public class GroupNaviViewer extends BaseViewer2 {

	// Request code passed with the search page opened from the create button, so the returned
	// result can be matched to this request.
	public static final int SEARCH_REQUEST_CODE = 51;

    @ViewInject(value = R.id.group_navi_title)
    TitleViewer titleViewer;

	@ViewInject(value = R.id.group_navi_user_view)
	BottomGuideViewer userViewer;
	// 群导航数据组件
    @ViewInject(value = R.id.group_navi_data_viewer)
	GroupNaviDataViewer dataViewer;
	//群导航列表view
	@ViewInject(value=R.id.group_navi_center_layout)
	GroupListViewer centerViewer;
	// 额外的视图组件
	@ViewInject
	HintViewer extraViewer;
	// Built in the first-time setup step of appear; the view-change step and applyUserPhoto change
	// this same object, so both need that setup to have run first.
	private BottomGuideViewer.ViewData guideConfig;
	// 界面组件定义
	@InjectView(value = R.id.rl_create)
	RelativeLayout createLayout;
	@InjectView(value = R.id.tv_help)
	TextView helpText;
	@InjectView(value = R.id.iv_back)
	ImageView backButton;
	@InjectView(value = R.id.group_navi_enter_tv)
	TextView enterText;

	private InputDialog inputDialog;
	// Set when a join request is sent from the number dialog and cleared on a data-success or
	// join-failure event, so the analytics event counts joins made by number.
	private boolean joiningGroup;

	public GroupNaviViewer() {
		joiningGroup = false;
	}

	@Override
	public void appear() {

		if (isInitViewer()) {
			UserInfoManager userInfo = UserInfoManager.getInstance();
			/** 设置底部用户信息 */
			guideConfig = new BottomGuideViewer.ViewData(
					BottomGuideViewer.DrawType.Vertical,
					R.drawable.user_default_icon, UserController.getInstance()
							.getNickName(), null);
			if (userInfo.getUserDetail() != null) {
				PhotoController.InstanceHolder.INSTANCE.downLoadUserIcon(
						userInfo.getUserDetail().getPhoto(), null);
			}
			// 重置背景
			guideConfig.setBackResId(R.drawable.transparent);
			// 设置文字颜色
			guideConfig.setTextColors(Color.WHITE, Color.WHITE);

			// With a connection the group list loads at once. Offline, a hint view is attached
			// instead, and its action retries the same load.
			if (NetStatusManager.getInstance().isConnected()) {
				refreshGroupUsers();
			} else { // 网络未连接
				extraViewer.useByCreateWithAdd(GroupNaviViewer.this,
						new BaseViewer.AutoAddContentViewListener(extraViewer) {

							@Override
							public ViewGroup root() {
								return (ViewGroup) getContentView();
							}

							@Override
							protected void doAdd(ViewGroup root, View view) {

								// Outside portrait the hint sits under a title bar built in code.
								// In portrait it sits directly under the layout's title view, so
								// the title stays visible above the hint either way.
								if (isNotPortrait()) {
								    buildTitleBar(root);
									RelativeLayout.LayoutParams layoutParmas = new LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											RelativeLayout.LayoutParams.MATCH_PARENT);
									layoutParmas.addRule(RelativeLayout.BELOW,R.id.title_programmable_create);
									view.setLayoutParams(layoutParmas);
								} else {
									RelativeLayout.LayoutParams layoutParmas = new LayoutParams(
											RelativeLayout.LayoutParams.MATCH_PARENT,
											RelativeLayout.LayoutParams.MATCH_PARENT);
	                                layoutParmas.addRule(RelativeLayout.BELOW,R.id.group_navi_title);
									view.setLayoutParams(layoutParmas);
								}

								// A clickable view consumes touches, so taps on the hint do not
								// reach the list underneath it.
								view.setClickable(true);
								super.doAdd(root, view);
							}
						});
				extraViewer.setActionListener(new HintViewer.ActionListener() {
					@Override
					public void onAction() {
						refreshGroupUsers();
					}
				});
			}
		}

		if (isInitView()) {
		    if (!isNotPortrait()) {
		        titleViewer.setAreaTextRes(R.string.group_navi, TitleViewer.TitleArea.MID);
		    }
		}

		// The POI is read and cleared before the group is created. A later appear that reports a
		// data change with no new POI then sees null and does not create a second group.
		if (isDataChange()) {
			// 发起制造群组
			Poi p = getGroupNaviData().getPoi();
			getGroupNaviData().setPoi(null);
			if (p != null && p.isAvailable()) {
				GroupUserController.getInstance().createGroup(p);
			}
		}

		// Landscape and square layouts get a smaller card: a 50dp icon with 15sp text, against
		// 60dp and 16sp in portrait. The card is then pushed to item 0 of the bottom viewer.
		if (isViewChange()) {
			// 自定义自己头像
			if (isNotPortrait()) {
				guideConfig.setIconSize(LayoutUtils.dp2px(50));
				guideConfig.setTextSize(LayoutUtils.sp2px(15));
			} else {
				guideConfig.setIconSize(LayoutUtils.dp2px(60));
				guideConfig.setTextSize(LayoutUtils.sp2px(16));
			}
			userViewer.updateItem(0, guideConfig);
		}

		if (isLayoutChange()) {

			if (extraViewer.isAttached()) {

			}
		}
	}

	/**
	 * 获取本页面的数据
	 */
	public GroupNaviPage.GroupNaviPageData getGroupNaviData() {
		// The cast fails with ClassCastException if the page was given data of another type.
		return (GroupNaviPage.GroupNaviPageData) super.getPageData();
	}

	@Override
	public PageData getPageData() {
		return getGroupNaviData();
	}

	/**
	 * 响应View的点击事件
	 */
	@OnClick(value = { R.id.group_navi_enter_tv, R.id.rl_create, R.id.tv_help,
			R.id.iv_back })
	public void onViewClick(View v) {
		switch (v.getId()) {
		// Opens search as a POI picker: the page returns its result instead of navigating on, and
		// the POI is marked as a terminal.
		case R.id.rl_create: {
			SearchCenterPage searchCenterPage = new SearchCenterPage();
			searchCenterPage.getPageData().setNeedReturn(true);
			searchCenterPage.getPageData().setSpecifyPurpose(SpecifyPoiPurpose.TERMINAL);
			searchCenterPage.getPageData().setMenuMode(MenuMode.RETURN);
            PageManager.goForResult(searchCenterPage, SEARCH_REQUEST_CODE);
		}
			break;
		case R.id.iv_back:
			PageManager.back();
			break;
		case R.id.tv_help: {
			PageManager.go(new GroupNaviHelpPage());
		}
			break;
		// The enter label opens the group-number dialog instead of navigating.
		case R.id.group_navi_enter_tv:
			showGroupNumberDialog();
			break;
		default:
		}
	}

	/**
	 * 头像更新后显示新头像
	 */
	@ClickAnno(R.id.event_user_icon_update_ok)
	public void applyUserPhoto() {
		// With no bitmap the card keeps the default icon set in appear. This method is reached by
		// the icon-update event that follows the download started in appear.
		Bitmap headBmp = PhotoController.InstanceHolder.INSTANCE.getHeadBitmap();
		if (headBmp != null) {
			guideConfig.setCustomDrawable(new BitmapDrawable(headBmp));
		}
	}

	private void refreshGroupUsers() {
		GroupUserController.getInstance().loadGroupNaviData();
		// The loading dialog is shown only when no groups are held yet. A refresh with groups
		// already listed then leaves the screen usable; onGroupDataEvent dismisses the dialog when
		// the load ends.
		if (GroupNaviManager.InstanceHolder.INSTANCE.getGroupList().size() == 0) {
			LoadingDialog.show();
		}
	}

	// A single handler serves three events, so it asks EventManager which of them is current
	// before acting.
	@ClickAnno(value = { R.id.event_group_navi_data_success,
			R.id.event_group_join_group_failed, R.id.event_group_navi_data_failed })
	public void onGroupDataEvent() {
		LoadingDialog.dismiss();
		// Only success or join failure hide the offline hint and the landscape title bar. A data
		// failure leaves the hint up so the user can retry.
		if (!EventManager.getInstance().isContains(
				R.id.event_group_navi_data_failed)) {
			if (extraViewer.getContentView() != null
					&& extraViewer.getContentView().isShown()) {
				extraViewer.setContentVisible(false);
                if (titleBar != null) {
                    titleBar.setVisibility(View.GONE);
                }
			}
		}

		// Logs the analytics event only when data succeeds after a join sent from the number
		// dialog. A join failure clears the flag without logging, so a later ordinary refresh is
		// not counted.
		if (joiningGroup
				&& EventManager.getInstance().isContains(
						R.id.event_group_navi_data_success)) {
			joiningGroup = false;
            UMengAnalysis.sendEvent("Group_navi","输入群号码进入群组");
		}
		if (EventManager.getInstance().isContains(
				R.id.event_group_join_group_failed)) {
			joiningGroup = false;
		}
	}

	/**
	 * 显示群组号码输入框
	 */
	private void showGroupNumberDialog() {
		// The dialog and its listener are created once and reused; later calls only show it again.
		if (inputDialog == null) {
			inputDialog = new InputDialog(GlobalUtil.getResources().getString(
					R.string.input_group_number),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String number = inputDialog.getInputText();
							// Group numbers shorter than six characters are rejected with a toast.
							// For example "12345" (5 characters) is refused, while "123456" shows
							// the loading dialog, sets joiningGroup and sends the join.
							if (number.length() < 6) {
								ToastUtil
										.showLong(GlobalUtil
												.getResources()
												.getString(
														R.string.error_group_id_input));
							} else {
								LoadingDialog.show();
								joiningGroup = true;
								GroupUserController.getInstance().joinGroup(
										number);
								// Clearing the text after sending means the next time the dialog
								// opens it starts empty.
								inputDialog.setInputText("");
							}
						}
					});
			inputDialog.setPositiveTextRes(R.string.enter);
			// 设置输入框类型为数字
			inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// The showing check keeps a second tap from showing the dialog again while it is open.
		if (!inputDialog.isShowing()) {
			inputDialog.show();
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		if (inputDialog != null) {
			// Leaving the page closes an open number dialog and clears its text, so typed input
			// does not carry over to the next visit.
			if (inputDialog.isShowing()) {
				inputDialog.setInputText("");
				inputDialog.dismiss();
			}
		}
	}
	
	 // Null until the first offline appear outside portrait; onGroupDataEvent checks for null
	 // before hiding it.
	 private RelativeLayout titleBar;
	 // 横屏下为提示页构建带返回按钮的标题栏
	 private View buildTitleBar(ViewGroup root) {

	        // Built only once and then reused. The caller places the hint below this bar's id, so
	        // the bar must be added to root before that rule is applied.
	        if (titleBar == null) {
	            TextView title = new TextView(getContext());
	            title.setText(R.string.group_navi);
	            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F26));
	            title.setTextColor(Color.WHITE);
	            title.setGravity(Gravity.CENTER);
	            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H5));
	            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	            // The title fills the width to the right of the back image, and its right margin
	            // equals the image width (CT27). Equal space on both sides keeps the centred text
	            // in the middle of the bar.
	            titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_image_view_programmable_create);
	            titleParams.rightMargin = LayoutUtils.getPxByDimens(R.dimen.CT27);
	            title.setLayoutParams(titleParams);

	            ImageView backImage = new ImageView(getContext());
	            // The id must be set because the title and divider rules refer to it; a rule
	            // naming an id that no sibling has takes no effect.
	            backImage.setId(R.id.title_image_view_programmable_create);
	            backImage.setScaleType(ImageView.ScaleType.CENTER);
	            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
	                    LayoutUtils.getPxByDimens(R.dimen.CT27), LayoutUtils.getPxByDimens(R.dimen.ITEM_H5));
	            rightParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	            rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	            backImage.setImageResource(R.drawable.btn_back_land);
	            backImage.setLayoutParams(rightParams);
	            backImage.setOnClickListener(new OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    PageManager.back();
	                }
	            });

	            View v = new View(getContext());
	            v.setBackgroundColor(LayoutUtils.getColorById(R.color.divided_line_h));
	            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.item_divider_h_height));
	            // The divider's bottom is aligned with the back image's bottom, so it runs along
	            // the lower edge of the bar.
	            dividerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.title_image_view_programmable_create);
	            v.setLayoutParams(dividerParams);

	            titleBar = new RelativeLayout(getContext());
	            LayoutParams commonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            titleBar.setBackgroundColor(LayoutUtils.getColorById(R.color.bg_h));
	            titleBar.addView(backImage);
	            titleBar.addView(title);
	            titleBar.addView(v);
	            titleBar.setLayoutParams(commonParams);
	            titleBar.setId(R.id.title_programmable_create);
	            // Clickable so taps on the bar background are consumed instead of reaching views
	            // behind it.
	            titleBar.setClickable(true);
	            root.addView(titleBar);
	        }
	        return titleBar;
	    }
}
