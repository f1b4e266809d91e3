/*
 * Builds and drives the user-center screen for the portrait, landscape and square layouts. It
 * shows an account card and, in portrait, a bottom guide of four shortcuts. Below them sit item
 * rows or, in the square layout, a seven-cell icon grid, plus configured ad rows and an express-ad
 * container. The constructor prepares the resource arrays and click callbacks. appear() then runs
 * one-time setup, per-orientation setup, and refreshes on return and rotation, keyed on the flags
 * BaseViewer2 exposes. Most taps open a page through PageManager, and login-gated actions register
 * a page interceptor that reacts to the login page's result.
 */
package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.controller.AdManager;
import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.manager.SynCarManager;
import com.ellaza.android.manager.user.TokenValidator;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.page.user.WechatPage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.TmcRssPrefs;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.SyncManager;
import com.ellaza.android.util.MarkUtil;
import com.ellaza.android.util.NetworkUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.dialog.SyncFavoriteDialog;
import com.ellaza.android.util.dialog.TokenErrorDialog;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.vehicle.VehicleManager;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.GradViewer;
import com.ellaza.android.viewer.search.IconGradViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.mapdal.ResourceManager;
import com.ellaza.violation.controller.ViolationController;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Implements AnnotationProvider and InjectViewListener by forwarding to objects that
 * UserCenterViewerAspect creates on first use.
 */
@ViewerSetting(
		layoutIds = {
				R.layout.lay_user_center,
				R.layout.lay_land_user_center,
				R.layout.lay_user_center_square
		}
)
public class UserCenterViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	private final static int REQUEST_CODE_SPARE = 52;
	// Describes the constructor's initialization; built once when the class loads and used to make
	// the join point reported to onViewerCreated.
	private static JoinPoint.StaticPart constructorStaticPart = null;
	// Request code for login started from the group-navi entries; their interceptors react only to
	// this code with RESULT_OK.
	private static final int REQUEST_CODE_GROUP_NAVI_LOGIN = 51;

	// Assigned on the first appear(); the violation shortcut in bottomGuideListeners reads it, so
	// that callback relies on appear() having run.
	private ViolationController.CarStore violationCarManager;

	private TokenErrorDialog dialogManager;

	// Assigned in the one-time block of appear(); read by the account listener, the group-navi
	// entries and refreshUserInfo.
	private UserSessionManager userManager;

	// Assigned only in portrait by initAdControllers; bindAdItem reads them only when not in
	// landscape.
	private AdController firstAdController, secondAdController;
	private TTAdNative adNative;
	// The first ad delivered to loadExpressAd; destroyed in onDestroy when set.
	private TTNativeExpressAd expressAd;
	private AnnotationProvider annotationDelegate;
	private InjectViewListener injectViewListener;

	// Views are injected by annotation: InjectView for plain views, ViewInject for sub-viewers.
	// settingTextView and tmcRssItem are null-checked before use; the others are dereferenced
	// directly.
	@InjectView(id = R.id.iv_back)
	ImageView backButton;
	@ViewInject(id = R.id.title_user_center)
	TitleViewer titleViewer;
	@ViewInject
	UserAccountViewer userInfoViewer;
	@ViewInject(id = R.id.llyt_user_func)
	BottomGuideViewer bottomGuideViewer;
	@ViewInject(id = R.id.v_user_wechat)
	SimpleItemViewer wechatItem;
	@ViewInject(id = R.id.v_user_about)
	SimpleItemViewer aboutItem;
	@ViewInject(id = R.id.v_group_navi)
	SimpleItemViewer groupNaviItem;
	@ViewInject(id = R.id.v_user_toyota_data)
	SimpleItemViewer toyotaDataItem;
	@ViewInject(id = R.id.v_transport)
	SimpleItemViewer transportItem;
	@ViewInject(id = R.id.v_tmcSurvey)
	SimpleItemViewer tmcSurveyItem;
	@ViewInject(id = R.id.v_user_navi_data)
	SimpleItemViewer naviDataItem;
	@ViewInject(id = R.id.v_user_store)
	SimpleItemViewer storeItem;
	@ViewInject(id = R.id.v_tmcRss)
	SimpleItemViewer tmcRssItem;
	@ViewInject(id = R.id.v_swipe_code)
	SimpleItemViewer swipeCodeItem;
	@ViewInject(id = R.id.v_msg)
	SimpleItemViewer messageItem;
	@ViewInject(id = R.id.v_user_favorites)
	SimpleItemViewer favoritesItem;
	@InjectView(id = R.id.tv_setting_land)
	TextView settingTextView;

	@InjectView(id = R.id.user_center_content)
	ViewGroup contentContainer;
	@InjectView(id = R.id.v_user_tt_ad_container_rl)
	LinearLayout adContainer;
	@ViewInject(id = R.id.v_user_ad_1)
	SimpleItemViewer firstAdItem;
	@ViewInject(id = R.id.v_user_ad_2)
	SimpleItemViewer secondAdItem;

	@InjectView(id = R.id.ad1_divider)
	View firstAdDivider;
	@InjectView(id = R.id.ad2_divider)
	View secondAdDivider;
	@InjectView(id = R.id.ad_tt_divider)
	View ttAdDivider;
	@ViewInject(id = R.id.fun_grad_view)
	IconGradViewer funGradViewer;

	private final int state;

	private AdManager adManager;

	// iconResIds, titleResIds and bottomGuideListeners are index-aligned with four entries each,
	// paired by index in initBottomGuide. subtitles and landIconResIds have seven entries each,
	// feeding the square grid whose click indices 0 to 6 follow the same order.
	private int[] iconResIds;

	private int[] titleResIds;
	private String[] subtitles;
	private Integer[] landIconResIds;

	private BottomGuideViewer.ItemClickCallback[] bottomGuideListeners;
	private TitleViewer.BackAction titleRightListener;

	static {
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("UserCenterViewer.java", UserCenterViewer.class);
		constructorStaticPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.user.UserCenterViewer", "", "", ""), 133);
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// The delegate is created on the first call and reused for every later lookup.
		if (annotationDelegate == null) {
			annotationDelegate = UserCenterViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one listener; whichever runs first creates
		// it.
		if (injectViewListener == null) {
			injectViewListener = UserCenterViewerAspect.getInstance().createInjectViewListener(this);
		}

		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = UserCenterViewerAspect.getInstance().createInjectViewListener(this);
		}

		injectViewListener.injectViewToSubViewer();
	}

	public UserCenterViewer() {
		// The join point is built before any field is set, and the finally block reports it to the
		// aspect even if a step below throws.
		JoinPoint joinPoint = Factory.makeJP(constructorStaticPart, this, this);
		try {
			state = 0;
			adManager = AdManager.getInstance();

			iconResIds = new int[] { R.drawable.user_peccancy,
					R.drawable.user_favorites, R.drawable.icon_mileage,
					R.drawable.user_message };

			titleResIds = new int[] { R.string.peccancy,
					R.string.add_favorites_text, R.string.score, R.string.message };
			subtitles = new String[] { "", "", "", "", "", "", "" };
			landIconResIds = new Integer[] {
					R.drawable.user_favorites_land,
					R.drawable.user_navi_data_land,
					R.drawable.ico_transport_h,
					R.drawable.user_survey,
					R.drawable.ico_wechat,
					R.drawable.group_navi_land,
					R.drawable.user_about_land };

			// Order is violation, favorites, mileage, message box; it must match iconResIds and
			// titleResIds, because initBottomGuide pairs entry i of all three arrays.
			bottomGuideListeners = new BottomGuideViewer.ItemClickCallback[] {
					new BottomGuideViewer.ItemClickCallback() {
						@Override
						public void onClick2() {
							if (NetworkUtil.isPreview()) {
								ToastUtil.showLong(getContext().getString(
										R.string.preview_no_support));
							} else {
								// With no stored cars the user is sent to add one; otherwise to
								// the car list. Either way the business mark is then set, and
								// updateViolationBadge clears the red dot on the first shortcut.
								if (violationCarManager.isEmpty()) {
									PageManager.go(new AddCarPage());
								} else {
									UMengAnalysis.sendEvent("user",
											"");
									PageManager
											.go(new ViolationCarListPage());
								}
								MarkUtil
										.setMark("violatior_business_mark");
								updateViolationBadge();
							}
						}
					}, new BottomGuideViewer.ItemClickCallback() {
						@Override
						public void onClick2() {
							UMengAnalysis.sendEvent("user", "");
							PageManager.go(new FavoritePage());
						}
					}, new BottomGuideViewer.ItemClickCallback() {
						@Override
						public void onClick2() {
							if (NetworkUtil.isPreview()) {
								ToastUtil.showLong(getContext().getString(
										R.string.preview_no_support));
							} else {
								UMengAnalysis.sendEvent("user", "");
								PageManager.go(new MileageCenterPage());
							}
						}
					},
					new MessageBoxClickListener(this)
			};
			// Opens the settings page; setupTitleBar installs it on the title's right area only
			// outside the landscape layout.
			titleRightListener = new TitleViewer.BackAction() {
				@Override
				public void onAction() {
					UMengAnalysis.sendEvent("user", "");
					PageManager.go(new UserSettingPage());
				}
			};
		} finally {
			// the aspect is notified once construction has finished
			UserCenterViewerAspect.getInstance().onViewerCreated(joinPoint);
		}
	}

	// The right area's text and listener are set only when it is shown, so landscape keeps
	// neither. Also runs at the end of layoutUserCenterCard, so a rotation calls it twice.
	private void setupTitleBar() {
		// 横屏有自己的设置键（tv_setting_land），标题栏右侧的设置只在其他布局显示（转屏前后也一样）
		titleViewer.setAreaVisible(!isTargetLayout("layout_landscape"), TitleViewer.TitleArea.RIGHT);
		if (!isTargetLayout("layout_landscape")) {
			titleViewer.setAreaText(GlobalUtil.getContext().getResources()
							.getString(R.string.user_center_setting),
							TitleViewer.TitleArea.RIGHT);
			titleViewer.setAreaListener(titleRightListener,
						TitleViewer.TitleArea.RIGHT);
		}
	}

	// Steps run in a fixed order. One-time setup fetches the managers that later steps use. The
	// message dot is refreshed on every call, and the token check runs when user detail need not
	// be loaded. Orientation-specific rows are set up once per orientation. Styles, the card
	// layout, user info and the Toyota row are then refreshed as the init, back, layout and
	// orientation flags require.
	@Override
	public void appear() {
		if (isInitViewer()) {
			// 登录过期对话框
			dialogManager = TokenErrorDialog.getInstance();

			SynCarManager.getInstance();

			userManager = UserController.SingletonHolder.INSTANCE.getUserLoginManager();

			violationCarManager = ViolationController.SingletonHolder.INSTANCE
					.getCarStore();

			// Attaches the account card to this viewer before its listener is set.
			userInfoViewer.useByCreate(this, null);
			userInfoViewer.setAccountListener(new UserAccountViewer.OnAccountActionListener() {
				@Override
				public void onAccountAction() {
					if (NetworkUtil.isPreview()) {
						ToastUtil.showLong(getContext().getString(
								R.string.preview_no_support));
					} else {
						UMengAnalysis.sendEvent("user", "");
						// A logged-in user goes to the profile page. Otherwise login starts with
						// request code 10, by QR code in car mode or through the login page. An
						// interceptor is then added to wait for that result.
						if (userManager.isLoggedIn()) {
							PageManager.go(new UserInfoPage());
						} else {
							if (ViewUtils2.isCarMode()) {
								UserController.SingletonHolder.INSTANCE.loginByQRCode(10);
							} else {
								UserLoginPage userLoginPage = new UserLoginPage();
								PageManager.goForResult(userLoginPage, 10);
							}

							// Added on each tap by a logged-out user. It removes itself only after
							// request 10 returns RESULT_OK; any other result leaves it registered
							// and is not passed on to the chain.
							UserCenterViewer.this.getPage().addInterceptor(new CommonPageInterceptor() {

								@Override
								public void onPageResult(
										PageInterceptorChain chain,
										int requestCode, int resultCode,
										PageData pageData) {
									super.onPageResult(chain, requestCode,
											resultCode, pageData);
									if (requestCode == 10
											&& resultCode == Activity.RESULT_OK) {
										Vector<Poi> vector = FavoriteProviderUtil
												.queryDatasByCategory(UserCenterViewer.this.getContext(),
														1);
										Vector<Poi> vector2 = FavoriteProviderUtil
												.queryOfenAddresses(
														GlobalUtil.getContext(),
														true, false);
										Vector<Poi> vector3 = FavoriteProviderUtil
												.queryDatasByCategory(
														GlobalUtil.getContext(),
														4,
														true);
										List<Poi> query = SuggestionProviderUtil
												.querySearchKeywords(GlobalUtil
														.getContext());
										// Local data counts if any of the four queries returns a
										// non-null, non-empty result. Then the user is asked
										// through SyncFavoriteDialog. For example, only one stored
										// search keyword is enough for the dialog. When all four
										// are null or empty, the collect flag is reset and sync
										// starts at once.
										if (vector != null && vector.size() > 0
												|| vector2 != null && vector2.size() > 0
												|| vector3 != null && vector3.size() > 0
												|| query != null && query.size() > 0) {
											SyncFavoriteDialog.getInstance()
													.show();
										} else {
											UserPrefs.setCollectFlag(0);
											// 家、公司等常用地址的位置（退出登录时已清空），同步写回服务端的常用地址前先建好
											FavoriteProviderUtil.initOftenAddresses(GlobalUtil.getContext());
											SyncManager.getInstance().start2();
										}
										UserCenterViewer.this.getPage().removeInterceptor(this);
									}
								}

							});
						}
					}

				}
			});
		}

		setMessageItemVisible(Send2CarAndLastMileController.getInstance()
				.isShouldShowRedDot());

		// Token validation runs only when UserController.needLoadUserDetail is false.
		if (!UserController.needLoadUserDetail) {
			TokenValidator.getInstance().validateToken(new Listener.SimpleListener() {

				@Override
				public void onEvent(Enum anEnum) {
					onResponseCode((EnumResponseCode) anEnum);
				}

				public void onResponseCode(EnumResponseCode anEnum) {
					// Six token-related codes log the user out; every other code is ignored.
					switch (anEnum) {
						case RESPONSE_UNAUTHORIZED:
						case RESPONSE_BAD_REQUEST:
						case RESPONSE_OVERDUE_TOKEN:
						case RESPONSE_UNVALID_TOKEN:
						case RESPONSE_UNMATCHED_TOKEN:
						case RESPONSE_TOKEN_EXPIRED: {
							UserController.SingletonHolder.INSTANCE.logout();
							// The dialog is posted to GlobalUtil's handler, so it is shown after
							// logout() has returned, on that handler's thread.
							GlobalUtil.getHandler().post(
									new Runnable() {
										@Override
										public void run() {
											showExpiredDialog();
										}
									});
							break;
						}
						default:
							break;
					}
				}
			});
		}

		// Orientation-specific setup: the bottom guide in portrait, item rows outside the square
		// layout, and the icon grid in the square layout. Then the landscape settings button, ad
		// controllers and, in portrait, the swipe-code row.
		if (isInitOrientation()) {
			if (!isNotPortrait()) {
				initBottomGuide();
			}

			if (!isTargetLayout("layout_square")) {
				initSimpleItems();
			} else {
				// Every entry of subtitles is empty, so the grid cells show icons with blank text
				// in a two-column layout.
				funGradViewer.setTitlesAndIcons(Arrays.asList(subtitles),Arrays.asList(landIconResIds));
				funGradViewer.setOuterBorderType(GradViewer.OuterBorderType.TOP);
				funGradViewer.setLineColor(LayoutUtils.getColorById(R.color.divided_line_h));
				funGradViewer.setLineWidth(0.5f);
				funGradViewer.setColumnCount(2);
				funGradViewer.setIconSize(LayoutUtils.getPxByDimens(R.dimen.OM4));
				funGradViewer.setTextColor(ResourceManager.getColor(R.color.white));
				funGradViewer.setTextSize3(LayoutUtils.dp2px(17.0F));

				funGradViewer.setOnItemClickListener(new GradViewer.ItemClickListener() {
					@Override
					public void onItemClick(int index, String text) {
						if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
							Log.d(LogTag.UI, " -->> , this = " + this + ", index = " + index);
						}
						// Indices follow landIconResIds: favorites, download data, transport, TMC
						// survey, WeChat, group navi, about; other indices do nothing.
						switch (index){
							case 0:
								//我的收藏
								PageManager.go(new FavoritePage());
								break;
							case 1:
								//离线数据
								UMengAnalysis.sendEvent("user",
										"我的_下载数据");
								PageManager
										.go(new DownloadDataPage());
								break;
							case 2:
								//数据同步
								if (ViewUtils2.isCarMode()) {
									PageManager
											.go(new TransportCarPage());
									UMengAnalysis
											.sendEvent("", "");
								} else {
									PageManager
											.go(new TransportPhonePage());
									UMengAnalysis
											.sendEvent("",
													"数据同步_手机入口（手机）");
								}
								break;
							case 3:
								//路况概览
								UMengAnalysis.sendEvent("user",
										"我的_路况概览");
								PageManager.go(new TMCSurverPage());
								break;
							case 4:
								PageManager.go(new WechatPage());
								break;
							case 5:
								//组队出行
								if (userManager.isLoggedIn()) {
									// 进入组队出行
									PageManager.go(new GroupNaviPage());
								} else {
									UserLoginPage loginPage = new UserLoginPage();
									// Registered before goForResult so it is in place when the
									// login result arrives. Unlike the account interceptor, it
									// forwards non-matching results down the chain and removes
									// itself only after a matching RESULT_OK.
									UserCenterViewer.this.getPage().addInterceptor(new CommonPageInterceptor() {
										@Override
										public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData pageData) {
											super.onPageResult(chain, requestCode, resultCode, pageData);
											if (requestCode == REQUEST_CODE_GROUP_NAVI_LOGIN && resultCode == Activity.RESULT_OK) {
												PageManager.go(new GroupNaviPage());
												UserCenterViewer.this.getPage().removeInterceptor(this);
											} else {
												chain.onPageResult(requestCode, resultCode, pageData);
											}
										}
									});
									PageManager.goForResult(loginPage, REQUEST_CODE_GROUP_NAVI_LOGIN);
								}
								break;
							case 6:
								//关于
								UMengAnalysis.sendEvent("user", "");
								PageManager.go(new UserAboutPage());
								break;
								default:
								break;
						}

					}
				});

			}
			// The landscape settings text view is absent in some layouts, hence the null check.
			if(null != settingTextView){
				settingTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PageManager.go(new UserSettingPage());
					}
				});
			}
			initAdControllers();
			if(!isNotPortrait()){
				initSwipeCodeItem();
			}
		}
		// The square layout uses the grid instead of these rows, so their styles are refreshed
		// only in the other layouts.
		if ((isInitViewer() || isBacking() || isOrientationChange()) && !isTargetLayout("layout_square")) {
			refreshItemStyles();
		}
		// On rotation the account card is moved into the new layout's slot and the title bar is
		// reconfigured. The title's middle area is shown in portrait, and only the landscape
		// layout's back button gets a listener.
		if (isOrientationChange()) {
			if (!isInitViewer()) {
				// 转屏后账号卡片按新方向的布局再用一次（标题栏隐去的是上一方向的卡片）
				userInfoViewer.useByCreate(this, null);
			}
			layoutUserCenterCard();
			setupTitleBar();
			if (!isNotPortrait()) {
				titleViewer.setAreaVisibility(View.VISIBLE,
						TitleViewer.TitleArea.MID);
			} else {
				if (this.isTargetLayout("layout_landscape")) {
					backButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PageManager.back();
								}
							});
				}
			}
			// Outside debug mode, the transport row is hidden when the orientation does not match
			// the device type.
			if (!GlobalUtil.isDebugMode()) {
				updateTransportVisibility();
			}
		}
		// User info is refreshed when the view is first built.
		if (isInitView()) {
			refreshUserInfo();
		}
		if (!isTargetLayout("layout_square")) {

			// The Toyota row's visibility is refreshed after a layout change or on return, since
			// its download click clears the flag it reads.
			if (isLayoutChange() || isBacking()) {
				setToyotaItemVisible(VehicleManager.isToyotaVisible());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (expressAd != null) {
			expressAd.destroy();
		}
	}

	// The row is hidden in two cases: landscape with AppSettings.isMobile() true, or portrait with
	// it false. For example, portrait on a mobile device shows the row. The row is left untouched
	// when it or its view is missing.
	private void updateTransportVisibility() {
		boolean isMobile = AppSettings.isMobile();
		if (transportItem != null && transportItem.getContentView() != null) {
			if ((isNotPortrait() && isMobile) || (!isNotPortrait() && !isMobile)) {
				transportItem.getContentView().setVisibility(View.GONE);
			} else {
				transportItem.getContentView().setVisibility(View.VISIBLE);
			}
		}
	}

	// Both controllers are set up identically and load their configuration only in portrait; in
	// landscape they are not assigned here.
	private void initAdControllers() {
		if (!isNotPortrait()) {
			firstAdController = AdController.getUserAd1();
			firstAdController.setMapActivity(Boolean.valueOf(false));
			firstAdController.setIsNeedShowImg(false);
			firstAdController.loadConfiguration();

			secondAdController = AdController.getUserAd2();
			secondAdController.setMapActivity(Boolean.valueOf(false));
			secondAdController.setIsNeedShowImg(false);
			secondAdController.loadConfiguration();
		}

	}

	// For each ad slot, the row is bound only after its success event is recorded in EventManager,
	// the row's view exists and the row is not already visible. This keeps an ad that is already
	// shown from being bound again.
	@ClickAnno(value = {2131558438, 2131558439})
	public void refreshAdItems() {
		if (EventManager.getInstance().isContains(
				R.id.event_ad_user_1_data_response_success)
				&& firstAdItem.getContentView() != null
				&& firstAdItem.getContentView().getVisibility() != View.VISIBLE) {
			bindAdItem(firstAdItem, firstAdController, firstAdDivider, 1);
		}
		if (EventManager.getInstance().isContains(
				R.id.event_ad_user_2_data_response_success)
				&& secondAdItem.getContentView() != null
				&& secondAdItem.getContentView().getVisibility() != View.VISIBLE) {
			bindAdItem(secondAdItem, secondAdController, secondAdDivider, 2);
		}
	}

	public void bindAdItem(SimpleItemViewer item, AdController controller,
			final View divider, final int index) {
		// Does nothing in landscape or when the row is already visible, so a null controller is
		// not touched in landscape.
		if (!isNotPortrait()
				&& item.getContentView().getVisibility() != View.VISIBLE) {
			final ArrayList<ActivityConfigurationContent> configs = controller
					.getConfigurationList();
			// Only the first configuration is used. An empty list or a blank title hides both the
			// row and its divider.
			if (configs.size() == 0
					|| StringUtil.isEmpty(configs.get(0).getActivityTitle())) {
				item.getContentView().setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			} else {
				if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
					Log.d(LogTag.ADVERTISE,
							" -->> 我的页面广告TITLE = "
									+ configs.get(0).getActivityTitle()
									+ " -->> 我的页面广告URL = "
									+ configs.get(0).getPageUrl());
				}

				item.setTitle(configs.get(0).getActivityTitle());
				item.getContentView().setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);

				item.setRightType(SimpleItemViewer.ItemRightType.Arrow);
				item.setTitleColor(R.color.BC30);
				item.setTitleSize(isNotPortrait() ? R.dimen.F12
						: R.dimen.F2);
				// The click reads configs.get(0) when tapped, builds a fresh content object from
				// its URL and title, and opens it in a ServicePage under "serviceView".
				item.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
					@Override
					public void onItemClick() {
						if (index == 1) {
							UMengAnalysis.sendEvent("", "" + index);
						} else if (index == 2) {
							UMengAnalysis.sendEvent("", "" + index);
						}

						ActivityConfigurationContent contents = new ActivityConfigurationContent();
						contents.setPageUrl(configs.get(0).getPageUrl());
						contents.setActivityTitle(configs.get(0)
								.getActivityTitle());
						contents.setMapAdCheckBoxShow(false);
						ServicePage servicePage = new ServicePage();
						Bundle msgBundle = new Bundle();
						msgBundle.putSerializable("serviceView", contents);
						servicePage.getPageData().setBundle(msgBundle);
						PageManager.go(servicePage);
					}
				});
			}

		}
	}

	// Only toggles the red dot on the message row; the row's visibility is set in
	// refreshItemStyles.
	public void setMessageItemVisible(boolean visible) {
		messageItem.setShowDot(visible);
	}

	@Override
	public void preSubUse() {
		// In portrait, the title's close action is disabled before the base class prepares
		// sub-viewers.
		if (!isNotPortrait()) {
			titleViewer.setCloseEnabled(false);
		}
		super.preSubUse();

	}

	private void initBottomGuide() {
		String itemText = null;
		Resources resources = getContext().getResources();
		// Adds one item per title, four in all, on each call; iconResIds and bottomGuideListeners
		// must be at least as long as titleResIds.
		for (int i = 0; i < titleResIds.length; i++) {
			itemText = resources.getString(titleResIds[i]);
			BottomGuideViewer.ViewData itemData = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
					iconResIds[i], itemText, bottomGuideListeners[i]);

			// Only the first item, the violation shortcut, can receive the red dot.
			setViolationBadge(i, itemData);

			itemData.setTextColors(
					getContext().getResources().getColor(R.color.FC29),
					getContext().getResources().getColor(R.color.FC29));
			itemData.setBackResId(R.drawable.map_index_bottom_back);
			itemData.setIconSize(getContext().getResources()
					.getDimensionPixelOffset(R.dimen.IS4H));
			itemData.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
			bottomGuideViewer.addItem(itemData);
		}
	}

	private void layoutUserCenterCard() {
		View v = userInfoViewer.getContentView();
		// Portrait gives the card a fixed height from R.dimen.user_info_height; the other
		// orientations wrap content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, isNotPortrait() ? ViewGroup.LayoutParams.WRAP_CONTENT : LayoutUtils.getPxByDimens(R.dimen.user_info_height));
		v.setLayoutParams(params);
		// The card is detached from its current parent first, since Android refuses to add a view
		// that already has a parent.
		ViewUtil.removeForParent(v);
		// Landscape replaces everything in the content container with the card; portrait and
		// square place it in the title's center, square with Type.ALL.
		if (this.isTargetLayout("layout_landscape")) {
			contentContainer.removeAllViews();
			contentContainer.addView(v);
		} else if (this.isTargetLayout("layout_portrait")) {
			titleViewer.addCenterView(v);
		}else if (this.isTargetLayout("layout_square")){
			titleViewer.addCenterView(v, Type.ALL,null);
		}
		setupTitleBar();
	}

	private void initSimpleItems() {
		// Landscape sets up the favorites and WeChat rows. Otherwise the store row, with
		// TmStoreClickListener, and the TMC subscription row are set up. All the rows after this
		// branch are set up in every orientation.
		if (isNotPortrait()) {
			favoritesItem.setTitle(R.string.add_favorites_text);
			favoritesItem.setIcon(R.drawable.user_favorites_land);
			favoritesItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
			favoritesItem.setTitleColor(R.color.white);
			favoritesItem.setTitleSize(R.dimen.F4);
			favoritesItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
				@Override
				public void onItemClick() {
					PageManager.go(new FavoritePage());
				}
			});
			wechatItem.setTitle(R.string.wechat);
			wechatItem.setIcon(R.drawable.ico_wechat);
			wechatItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
			wechatItem.setTitleColor(R.color.white);
			wechatItem.setTitleSize(R.dimen.F4);
			wechatItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
				@Override
				public void onItemClick() {
					PageManager.go(new WechatPage());
				}
			});

		} else {
			storeItem.setTitle(R.string.my_store);
			storeItem.setTitleColor(isNotPortrait() ? R.color.white : R.color.FC29);
			storeItem.setTitleSize(isNotPortrait() ? R.dimen.F12 : R.dimen.F16);
			storeItem.setIcon(R.drawable.user_store);
			storeItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
			storeItem.setOnItemClickListener(new TmStoreClickListener(this));
			initTmcRssItem();
		}

		aboutItem.setTitle(R.string.about);
		aboutItem.setIcon(R.drawable.user_about);
		aboutItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		aboutItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				UMengAnalysis.sendEvent("user", "");
				PageManager.go(new UserAboutPage());
			}
		});

		tmcSurveyItem.setTitle("");
		tmcSurveyItem.setTitleColor(!isNotPortrait() ? R.color.FC29 : R.color.white);
		tmcSurveyItem.setTitleSize(!isNotPortrait() ? R.dimen.F16 : R.dimen.F12);
		tmcSurveyItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);

		tmcSurveyItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				UMengAnalysis.sendEvent("user", "我的_路况概览");
				PageManager
						.go(new TMCSurverPage());
			}
		});

		// Both transport icons are given here; refreshItemStyles then picks the icon for the
		// current orientation.
		transportItem.setTitle(R.string.transport_title);
		transportItem.setBackgroundRes(R.drawable.ico_transport_h,
				R.drawable.ico_transport);
		transportItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		transportItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
			@Override
			public void onItemClick() {
				if (ViewUtils2.isCarMode()) {
					PageManager.go(new TransportCarPage());
					UMengAnalysis.sendEvent("",
							"");
				} else {
					PageManager.go(new TransportPhonePage());
					UMengAnalysis.sendEvent("",
							"数据同步_手机入口（手机）");
				}
			}
		});

		naviDataItem.setTitle(R.string.data_store_downloaddata);
		naviDataItem.setIcon(R.drawable.user_navi_data);
		naviDataItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		naviDataItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
			@Override
			public void onItemClick() {
				UMengAnalysis.sendEvent("user",
						"我的_下载数据");
				PageManager.go(new DownloadDataPage());
			}
		});

		groupNaviItem.setTitle(R.string.group_navi);
		groupNaviItem.setIcon(R.drawable.group_navi);
		groupNaviItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		groupNaviItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				// Same login gate as grid index 5: logged-in users go straight to group navi.
				// Otherwise the page opens only after a login with REQUEST_CODE_GROUP_NAVI_LOGIN
				// returns RESULT_OK.
				if (userManager.isLoggedIn()) {
					// 进入组队出行
					PageManager.go(new GroupNaviPage());
				} else {
					UserLoginPage loginPage = new UserLoginPage();
					UserCenterViewer.this.getPage().addInterceptor(new CommonPageInterceptor() {
						@Override
						public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode, PageData pageData) {
							super.onPageResult(chain, requestCode, resultCode, pageData);
							if (requestCode == REQUEST_CODE_GROUP_NAVI_LOGIN && resultCode == Activity.RESULT_OK) {
								PageManager.go(new GroupNaviPage());
								UserCenterViewer.this.getPage().removeInterceptor(this);
							} else {
								chain.onPageResult(requestCode, resultCode, pageData);
							}
						}
					});
					PageManager.goForResult(loginPage, REQUEST_CODE_GROUP_NAVI_LOGIN);
				}
			}
		});

		toyotaDataItem.setTitle(R.string.toyota_load_data);
		toyotaDataItem.setIcon(R.drawable.toyota_download);
		toyotaDataItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		toyotaDataItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				// Opens the download page with is_toyota set to true in its bundle. It then clears
				// VehicleManager's flag, so the next setToyotaItemVisible call from appear() hides
				// this row.
				DownloadDataPage downloadPage = new DownloadDataPage();
				downloadPage.getPageData().getBundle()
						.putBoolean("is_toyota", true);
				PageManager.go(downloadPage);
				VehicleManager.setToyotaVisible(false);
			}
		});

	}

	// Visibility follows the argument; the icon is refreshed from VehicleManager only when the row
	// is shown.
	public void setToyotaItemVisible(boolean visible) {
		toyotaDataItem.getContentView().setVisibility(
				visible ? View.VISIBLE : View.GONE);
		if (visible) {
			toyotaDataItem.setIcon(VehicleManager.getToyotaIcon());
		}
	}


	private void initSwipeCodeItem() {
		swipeCodeItem.setTitle(R.string.swipe_code);
		swipeCodeItem.setTitleColor(R.color.FC29);
		swipeCodeItem.setIcon(R.drawable.icon_swipe);
		messageItem.setTitleSize(R.dimen.F16);
		swipeCodeItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
		swipeCodeItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
			@Override
			public void onItemClick() {
				// A granted camera permission opens CaptureActivity from the main activity; a
				// denial only shows a toast.
				PermissionCallback callback = new PermissionCallback() {
					@Override
					public void onGranted() {
						Intent intent = new Intent(GlobalUtil.getMainActivity(), CaptureActivity.class);
						GlobalUtil.getMainActivity().startActivity(intent);
					}

					@Override
					public void onDenied(String... permission) {
						ToastUtil.showLong("请开启摄像头权限后重试！");
					}
				};
				PermissionManager.SingletonHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(), callback, PermissionManager.SingletonHolder.INSTANCE.permissionCodes.get("android.permission.CAMERA").intValue(),"android.permission.CAMERA");
			}
		});
	}

	/**
	 * TMC路况订阅
	 */
	private void initTmcRssItem() {
		boolean isTmcRssOpen = TmcRssPrefs.isTmcRssOpen();
		// The row is shown whenever TMCRSS debug logging is enabled, whatever the preference says.
		// Otherwise the row follows TmcRssPrefs. For example, the preference off with debug
		// logging on still shows the row.
		if ((Log.isLoggable(LogTag.TMCRSS, Log.DEBUG) ? true : isTmcRssOpen) //是否开放
				) {
				if (tmcRssItem != null)
				{
					tmcRssItem.setTitle(R.string.tmc_rss);
					tmcRssItem.setIcon(R.drawable.tmc_rss);
					tmcRssItem.setTitleColor(isNotPortrait() ? R.color.white : R.color.FC29);
					tmcRssItem.setTitleSize(isNotPortrait() ? R.dimen.F12 : R.dimen.F16);
					tmcRssItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
					tmcRssItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

						@Override
						public void onItemClick() {
							UMengAnalysis.sendEvent("user",
							"我的_路况订阅");
							PageManager.go(new TMCRssListPage());
						}
					});
					if (tmcRssItem.getContentView() != null) {
						tmcRssItem.getContentView().setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (tmcRssItem != null && tmcRssItem.getContentView() != null) {
					tmcRssItem.getContentView().setVisibility(View.GONE);
				}
			}
	}


	// Landscape rows use white titles, F12 size and landscape icons; portrait rows use FC29 and
	// F16.
	private void refreshItemStyles() {
		boolean isLand = isNotPortrait();
		aboutItem.setTitleColor(isLand ? R.color.white : R.color.FC29);
		aboutItem.setIcon(isLand ? R.drawable.user_about_land
				: R.drawable.user_about);
		aboutItem.setTitleSize(isLand ? R.dimen.F12 : R.dimen.F16);

		naviDataItem.setTitleColor(isLand ? R.color.white : R.color.FC29);
		naviDataItem.setIcon(isLand ? R.drawable.user_navi_data_land
				: R.drawable.user_navi_data);
		naviDataItem.setTitleSize(isLand ? R.dimen.F12 : R.dimen.F16);

		tmcSurveyItem.setIcon(isLand ? R.drawable.user_survey
				: R.drawable.user_survey_v);
		tmcSurveyItem.setTitleColor(isLand ? R.color.white : R.color.FC29);
		tmcSurveyItem.setTitleSize(isLand ? R.dimen.F12 : R.dimen.F16);

		transportItem.setIcon(isLand ? R.drawable.ico_transport_h
				: R.drawable.ico_transport);
		transportItem.setTitleColor(isLand ? R.color.white : R.color.FC29);
		transportItem.setTitleSize(isLand ? R.dimen.F12 : R.dimen.F16);

		groupNaviItem.setTitleColor(isLand ? R.color.white : R.color.FC29);
		groupNaviItem.setIcon(isLand ? R.drawable.group_navi_land
				: R.drawable.group_navi);
		groupNaviItem.setTitleSize(isLand ? R.dimen.F12 : R.dimen.F16);

		toyotaDataItem.setIcon(isLand ? R.drawable.toyota_download_h
				: R.drawable.toyota_download);
		toyotaDataItem.setTitleColor(isLand ? R.color.white : R.color.FC29);
		toyotaDataItem.setTitleSize(isLand ? R.dimen.F12 : R.dimen.F16);

		// The message row is hidden only in landscape outside car mode. Car mode shows the
		// mobile-message title and icon and opens Send2CarMessagePage. Phone mode shows the
		// car-message variant and opens LastMileMessagePage.
		if (isLand && !ViewUtils2.isCarMode()) {
			messageItem.getContentView().setVisibility(View.GONE);
		} else {
			messageItem.getContentView().setVisibility(View.VISIBLE);
			messageItem.setTitle(ViewUtils2.isCarMode()?
					R.string.mobile_msg : R.string.car_msg);
			messageItem.setTitleColor(ViewUtils2.isCarMode() ?  R.color.white : R.color.FC29);
			messageItem.setTitleSize(ViewUtils2.isCarMode() ? R.dimen.F12 : R.dimen.F16);
			messageItem.setRightType(SimpleItemViewer.ItemRightType.Arrow);
			messageItem
					.setIcon(ViewUtils2.isCarMode() ? R.drawable.icon_phone_msg
							: R.drawable.icon_car_msg);
			messageItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {
				@Override
				public void onItemClick() {
					// Clearing the controller flag before navigating means the next appear()
					// passes false to setMessageItemVisible, so the dot is gone.
					Send2CarAndLastMileController.getInstance()
							.setShouldShowRedDot(false);
					PageManager
							.go((ViewUtils2.isCarMode()) ? new Send2CarMessagePage()
									: new LastMileMessagePage());
				}
			});
		}
	}


	/**
	 * 显示登录过期的对话框
	 */
	private void showExpiredDialog() {
		// Fetches the dialog again if appear()'s one-time setup has not assigned it.
		if (dialogManager == null) {
			dialogManager = TokenErrorDialog.getInstance();
		}
		dialogManager.show();
	}


	private void updateViolationBadge() {
		// Once the business mark is set, the red dot on the first bottom-guide item is cleared.
		// This relies on initBottomGuide having added that item.
		if (MarkUtil
				.isMarked("violatior_business_mark")) {
			BottomGuideViewer.ViewData viewData = bottomGuideViewer.getItem(0);
			if (viewData.getSmallIconId() != 0) {
				viewData.setSmallIconId(0);
			}
		}
	}



	private void setViolationBadge(int itemIndex, BottomGuideViewer.ViewData viewData) {
		if (itemIndex == 0) {
			// Shows the dot when MarkUtil reports the mark for this item's text; otherwise the
			// item keeps no small icon.
			if (MarkUtil.isMarkedFor(
					"violatior_business_mark", viewData.getText())) {
				viewData.setSmallIconId(R.drawable.icon_red_dot);
			}
		}
	}


	public void refreshUserInfo() {
		// Resets the head icon to the orientation's default. If logged in, it also updates the
		// nickname and starts downloading the user's photo with no target ImageView.
		if (isNotPortrait()) {
			userInfoViewer.setHeadIconById(
					R.drawable.user_default_icon_land, "");
		} else {
			userInfoViewer.setHeadIconById(R.drawable.user_default_icon, "");
		}
		if (userManager.isLoggedIn()) {
			onLoginStateChanged();
			String photoUrl = UserInfoManager.getInstance().getUserDetail().getPhoto();
			PhotoController.SingletonHolder.INSTANCE.downLoadUserIcon(photoUrl, (ImageView) null);
		}
	}



	// Restores the orientation's default head icon when any of the listed ids fires.
	@ClickAnno(value = {2131558590, 2131558587}, flag = 2)
	public void resetUserIcon() {
		if (isNotPortrait()) {
			userInfoViewer.setHeadIconById(
					R.drawable.user_default_icon_land, "");
		} else {
			userInfoViewer.setHeadIconById(R.drawable.user_default_icon, "");
		}
	}

	@ClickAnno(value = {2131558589, 2131558585, 2131558591}, flag = 2)
	public void onLoginStateChanged() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> "
					+ "接收登出通知，准备更新界面。isLogin = "
					+ userManager.isLoggedIn());
		}
		// Runs for any of the listed ids and for refreshUserInfo, showing the nickname truncated
		// by UserController.
		userInfoViewer.setHeadName(UserController.SingletonHolder.INSTANCE.getNickNameTruncated(14));
	}

	@ClickAnno(value = 2131558588, flag = 2)
	public void onUserPhotoUpdated() {
		Bitmap head = PhotoController.SingletonHolder.INSTANCE.getHeadBitmap();
		// Without a head bitmap the current icon is kept.
		if (head != null) {
			BitmapDrawable drawable = new BitmapDrawable(head);
			userInfoViewer.setHeadIcon(drawable);
		}
	}

	private void initAdNative() {
		// Creates the native ad client and starts a load only once; later calls do nothing.
		if (adNative == null) {
			adNative = adManager.createAdNative2();
			loadExpressAd(AdManager.userCenterId);
		}

	}

	private void loadExpressAd(String codeId) {
		// The container is cleared first, so an earlier ad does not stay on screen while the new
		// one loads.
		adContainer.removeAllViews();
		AdSlot adSlot = AdManager.getInstance().createAdSlot(codeId);
		adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int i, String s) {
				// A failed load hides the container and the ad divider and empties the container.
				adContainer.setVisibility(View.GONE);
				adContainer.removeAllViews();
				ttAdDivider.setVisibility(View.GONE);

			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				// A null or empty list changes nothing. Otherwise only the first ad is kept, gets
				// its interaction and dislike callbacks, and is then rendered.
				if (list != null && list.size() != 0) {
					expressAd = list.get(0);
					adManager.setExpressListener(expressAd, new TTNativeExpressAd.AdInteractionListener() {
						@Override
						public void onAdDismiss() {
						}

						@Override
						public void onAdClicked(View view, int i) {
						}

						@Override
						public void onAdShow(View view, int i) {
						}

						@Override
						public void onRenderFail(View view, String s, int i) {
							// A failed render hides the container and divider only when a view is
							// reported.
							if (view != null) {
								ttAdDivider.setVisibility(View.GONE);
								adContainer.removeAllViews();
								adContainer.setVisibility(View.GONE);
							}
						}

						@Override
						public void onRenderSuccess(View view, float v, float v1) {
							// A successful render shows the container and divider and puts the
							// rendered view in place of whatever the container held.
							adContainer.setVisibility(View.VISIBLE);
							ttAdDivider.setVisibility(View.VISIBLE);
							adContainer.removeAllViews();
							adContainer.addView(view);
						}
					});

					adManager.setDislikeCallback(expressAd, new AdManager.DislikeCallback() {
						@Override
						public void onDislike(FilterWord fw) {
							// A dislike removes the ad view and hides the divider but leaves the
							// container's visibility unchanged.
							ttAdDivider.setVisibility(View.GONE);
							adContainer.removeAllViews();
						}
					});
					expressAd.render();
				}
			}
		});
	}

}
