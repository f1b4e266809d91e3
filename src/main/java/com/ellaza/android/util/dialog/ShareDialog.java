/*
 * Holds one shared bottom sheet that lists share targets in a grid and routes a tap to the
 * matching share action. Callers chain setPlatforms, setShareType, setShareContent and setPoi on
 * getInstance(), then call show(). The settings live in the singleton, so whatever a caller leaves
 * unset keeps the value from the previous use. A tap on the car target opens the send-to-car page,
 * or the login page first if no user is signed in. Any other target goes through install and
 * network checks, then calls the social component with the content chosen by shareType.
 */
package com.ellaza.android.util.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.drawable.ButtonBackgroundDrawable;
import com.ellaza.android.drawable.ButtonBackgroundDrawable.ButtonDrawableState;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.NetworkUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.widget.CustomDialog;
import com.umeng.social.PlatformCode;
import com.umeng.social.UMengSocialComponent;
import com.umeng.social.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
	
	/**
	 * The list order is the grid order, and a click position indexes straight into this list.
	 */
	private List<PlatformCode> platforms = new ArrayList<PlatformCode>();
	/**
	 * This is created once, when the singleton is first built, against whatever main activity
	 * exists at that moment.
	 */
	private CustomDialog dialog = new CustomDialog(GlobalUtil.getMainActivity());
	private GridView gridView;
	private View contentView;
	private TextView shareButton;
	private BaseAdapter adapter;
	private UMengSocialComponent.ShareType shareType;
	private UMengSocialComponent.ShareContent shareContent;
	private Poi poi;
	
	/**
	 * The order of steps matters: the grid and the button must be looked up before the background,
	 * the adapter and the listeners that use them are set up.
	 */
	private ShareDialog(){
		contentView = (View)(LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.lay_custom_share, null));
		gridView = (GridView)(contentView.findViewById(R.id.share_content));
		// The grid is fixed at five columns whatever the number of platforms, so a sixth platform
		// wraps to a second row.
		gridView.setNumColumns(5);
		shareButton = (TextView)(contentView.findViewById(R.id.intent_btn));
		initButtonBackground();
		initAdapter();
		bindListeners();
			
		// The title is blank and the dialog's own buttons are hidden. The inflated layout provides
		// the close button, which is wired in bindListeners.
		dialog.setTitle("");
		dialog.hideButtons();
		LinearLayout.LayoutParams lp = dialog.getContentLayoutParams();
		lp.topMargin = 0;
		dialog.setCustomView(contentView, lp);
		dialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
	}
	
	/**
	 * Replaces the whole list, keeping argument order, and refreshes the grid. Calling it with no
	 * arguments leaves the grid empty.
	 */
	public ShareDialog setPlatforms(PlatformCode...displayPlatforms) {
		platforms.clear();
		for (int i = 0; i < displayPlatforms.length; i++) {
			platforms.add(displayPlatforms[i]);
		}
		adapter.notifyDataSetChanged();
		return this;
	}
	
	public ShareDialog setShareType(UMengSocialComponent.ShareType shareType){
		this.shareType = shareType;
		return this;
	}
	
	public ShareDialog setShareContent(UMengSocialComponent.ShareContent shareContent){
		this.shareContent = shareContent;
		return this;
	}
	
	public ShareDialog setPoi(Poi poi){
		this.poi = poi;
		return this;
	}
	
	private void bindListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The share media is looked up for every tap, but the car branch never uses it.
				SHARE_MEDIA plat = UMengSocialComponent.getInstance().findShareMedia(platforms.get(position));
				
				// The car target is checked before the install check, so it does not depend on any
				// app being installed.
				if(platforms.get(position) == PlatformCode.CAR) {
					// In preview mode a toast is shown and the dialog stays open.
					if(NetworkUtil.isPreview()) {
						ToastUtil.showLong(GlobalUtil.getContext().getString(R.string.preview_no_support));
						return;
					}
					onCarShare();
					dismiss();
				} else if (!Utils.isAppInstall(plat)) {
					UMengSocialComponent.getInstance().confirmPlatForm(plat);
					return;
				} else {
					// With no network, a hint is shown and the dialog is left open.
					if(!NetUtil.isNetLinked(GlobalUtil.getContext())){
						UMengSocialComponent.getInstance().noNetHint();
						return;
					}
					switch (shareType) {
					case WEB:
						// A web share prefers the icon URL over the resource id. If neither is
						// set, nothing is shared, but the dialog is still dismissed below.
						if(!TextUtils.isEmpty(shareContent.getWebIconUrl())){
							UMengSocialComponent.getInstance().doShareWeb(GlobalUtil.getMainActivity(), plat, shareContent.getWebUrl(),
									shareContent.getTitle(), shareContent.getDescription(), shareContent.getWebIconUrl());
						} else if(shareContent.getWebIconResId() != 0){
							UMengSocialComponent.getInstance().doShareWeb(GlobalUtil.getMainActivity(), plat,  shareContent.getWebUrl(),
									shareContent.getTitle(), shareContent.getDescription(), shareContent.getWebIconResId());
						}
						break;
					case TEXT:
						UMengSocialComponent.getInstance().doShareText(GlobalUtil.getMainActivity(), plat, shareContent.getTitle(), shareContent.getDescription());
						break;
					case IMAGE:
						UMengSocialComponent.getInstance().doShareLocalImage(GlobalUtil.getMainActivity(), plat, shareContent.getLocalImageResId());
						break;
					case FILE:
						UMengSocialComponent.getInstance().doShareFile(GlobalUtil.getMainActivity(), plat, shareContent.getTitle(), shareContent.getDescription(), shareContent.getFile());
						break;
					default:
						break;
					}
					// This line is reached only after a share type was handled, and also for an
					// unmatched type.
					ShareDialog.this.dismiss();
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Turning the screen to landscape closes the sheet. It does not close on a return to
		// portrait.
		dialog.setOrientationListener(new CustomDialog.OrientationListener() {
			
			@Override
			public void onOrientationChanged(boolean isLand) {
				if(isLand) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Chooses the direct send or a login first, based on the current session.
	 */
	private void onCarShare() {
		if (UserSessionManager.getInstance().isLoggedIn()) {
			goSend2Car();
		} else {
			goLoginThenSend();
		}
	}

	private void goSend2Car() {
		Send2CarPage page = new Send2CarPage();
		// Whatever POI was last passed to setPoi is forwarded, so it must be set before showing
		// the dialog for a car share.
		page.getPageData().setPoi(poi);
		PageManager.go(page);
	}

	private void goLoginThenSend() {
		UserLoginPage page = new UserLoginPage();
		// The current page is captured before goForResult, so the interceptor sits on the page
		// that launched the login, not on the login page itself.
		final BasePage current = BackStackManager.getInstance().getCurrent();
		current.addInterceptor(new CommonPageInterceptor() {
			@Override
			public void onPageResult(PageInterceptorChain chain, int requestCode,
					int resultCode, PageData data) {
				// 120000 must match the request code passed to goForResult below. Any result for
				// that request code removes the interceptor; only a successful login sends, and any
				// other result passes down the chain.
				if(requestCode == 120000){
					current.removeInterceptor(this);
				}
				if(requestCode == 120000 && resultCode ==Activity.RESULT_OK){
					goSend2Car();
				}else{
					chain.onPageResult(requestCode, resultCode, data);
				}
			}
		});
		PageManager.goForResult(page, 120000);
	}
	
	/**
	 * The close button uses one colour when idle and another while pressed.
	 */
	private void initButtonBackground() {
		ButtonBackgroundDrawable bg = new ButtonBackgroundDrawable();
		ButtonDrawableState dialogButtonDefaultState = new ButtonDrawableState();
		dialogButtonDefaultState.setColor(LayoutUtils.getColorById(R.color.BC25));
		bg.setNormalState(dialogButtonDefaultState);
		ButtonDrawableState dialogButtonPressedState = new ButtonDrawableState();
		dialogButtonPressedState.setColor(LayoutUtils.getColorById(R.color.dialog_button_pressed_color_center));
		bg.setPressedState(dialogButtonPressedState);
		shareButton.setBackgroundDrawable(bg);
	}
	
	/**
	 * The nested holder class builds the instance the first time getInstance is called, through
	 * class initialisation.
	 */
	public static ShareDialog getInstance() {
		return SingletonHolder.instance;
	}


	public static class SingletonHolder {
		@SuppressLint("StaticFieldLeak")
		private static final ShareDialog instance = new ShareDialog();

	}
	
	private void initAdapter() {
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// A null check is done here, although the field is initialised at construction and
				// only ever cleared and refilled.
				return platforms != null ? platforms.size() : 0;
			}
			
			@Override
			public Object getItem(int position) {
				// getItem and getItemId are placeholders, because the click handler reads the
				// platform from the list by position.
				return null;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated only when there is no view to reuse. The holder stored in
				// the tag saves repeat lookups on recycled views.
				ViewHolder2 holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(GlobalUtil.getContext()).inflate(R.layout.item_custom_share, null);
					holder = new ViewHolder2();
					holder.iconView = (ImageView)convertView.findViewById(R.id.iv_platform_icon);
					holder.nameView = (TextView)convertView.findViewById(R.id.tv_platform_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder2)convertView.getTag();
				}
				holder.nameView.setText(getPlatformName(platforms.get(position)));
				holder.iconView.setBackgroundDrawable(getPlatformIcon(platforms.get(position)));
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
	}
	
	private class ViewHolder2 {
		ImageView iconView;
		TextView nameView;
	}
	
	/**
	 * Codes not listed here get an empty name.
	 */
	private String getPlatformName(PlatformCode platformCode){
		String name = "";
		switch (platformCode) {
		case WEIXIN:  
			name = GlobalUtil.getResources().getString(R.string.share_platform_weixin);
			break;
		case WEIXIN_CIRCLE:
			name = GlobalUtil.getResources().getString(R.string.share_platform_weixin_circle);
			break;
		case SMS:
			name = GlobalUtil.getResources().getString(R.string.share_platform_sms);
			break;
		case SINA:
			name = GlobalUtil.getResources().getString(R.string.share_platform_sina);
			break;
		case CAR:
			name = GlobalUtil.getResources().getString(R.string.share_platform_car);
			break;
		case QQ:
			name = GlobalUtil.getResources().getString(R.string.share_platform_qq);
			break;
		default:
			break;
		}
		return name;
	}
	
	/**
	 * A new two-state drawable is built on each call. An unlisted code gets states with no image
	 * set.
	 */
	private Drawable getPlatformIcon(PlatformCode platformCode){
		ButtonBackgroundDrawable drawable = new ButtonBackgroundDrawable();
		ButtonDrawableState drawableDefaultState = new ButtonDrawableState();
		ButtonDrawableState drawablePressedState = new ButtonDrawableState();
		drawable.setNormalState(drawableDefaultState);
		drawable.setPressedState(drawablePressedState);
		switch (platformCode) {
		case WEIXIN:
			drawableDefaultState.setDrawableRes(R.drawable.icon_share_weixin);
			drawablePressedState.setDrawableRes(R.drawable.icon_share_weixin_pressed);
			break;
		case WEIXIN_CIRCLE:
			drawableDefaultState.setDrawableRes(R.drawable.icon_share_weixin_circle);
			drawablePressedState.setDrawableRes(R.drawable.icon_share_weixin_circle_pressed);
			break;
		case SMS:
			drawableDefaultState.setDrawableRes(R.drawable.icon_share_sms);
			drawablePressedState.setDrawableRes(R.drawable.icon_share_sms_pressed);
			break;
		case SINA:
			drawableDefaultState.setDrawableRes(R.drawable.icon_share_sina);
			drawablePressedState.setDrawableRes(R.drawable.icon_share_sina_pressed);
			break;
		case CAR:
			drawableDefaultState.setDrawableRes(R.drawable.icon_share_car);
			drawablePressedState.setDrawableRes(R.drawable.icon_share_car_pressed);
			break;
		case QQ:
			drawableDefaultState.setDrawableRes(R.drawable.icon_share_qq);
			drawablePressedState.setDrawableRes(R.drawable.icon_share_qq_pressed);
			break;
		default:
			break;
		}
		return drawable;
	}
	
	/**
	 * If the sheet is already visible, it is closed and opened again rather than ignored.
	 */
	public void show() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		dialog.show();
	}
	
	/**
	 * Does nothing when the dialog is not showing.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public boolean isShowing() {
		return (dialog != null && dialog.isShowing());
	}
}
