/*
 * Answers annotation queries for the app's page and viewer classes from a fixed table. The table
 * is keyed by Class and holds small getter objects, and each getter forwards to a static
 * getAnnotation method on a companion holder class. The instance initializer fills the table when
 * AspectJ constructs the aspect. The advice then passes that instance to AnnotationUtils as its
 * implementation, just before the static initializer of any class marked @ModuleRelation runs.
 * From then on, getAnnotation(someClass, annotationType) finds the getter stored for that exact
 * class and returns whatever its holder returns. In this code the table is written only during
 * construction and only read afterwards.
 */
package com.ellaza.android.mapbarmap.core.util;

import com.limpidj.android.anno.ClassAnnotationGetter;
import com.ellaza.android.page.DataStorageListPage;
import com.ellaza.android.page.DisclaimerGuidePage;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.LocationCourierDetailPage;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.page.StarMapPage;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.page.ad.NaviAdPage;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DatastoreDialectPage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.page.favorite.FavoriteEditPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.favorite.FavoriteResultPage;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.groupnavi.GroupUserListPage;
import com.ellaza.android.page.groupnavi.GroupChatPageAnnotations;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapPoisPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.mileage.MileageInfoPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchNoPoiPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.page.search.ShareKCodePage;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.page.send2car.Send2CarMessagePageAnnotations;
import com.ellaza.android.page.service.RescuePage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.page.transport.TransportCarPage;
import com.ellaza.android.page.transport.TransportCarUserHelperPage;
import com.ellaza.android.page.transport.TransportDataListPage;
import com.ellaza.android.page.transport.TransportMobileUserHelperPage;
import com.ellaza.android.page.transport.TransportPhonePage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.page.user.TestPage;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.UserAccountDiscardRiskPage;
import com.ellaza.android.page.user.UserAccountDiscardSuccessPage;
import com.ellaza.android.page.user.UserAccountDiscardVerifyPage;
import com.ellaza.android.page.user.UserAdasSettingPage;
import com.ellaza.android.page.user.UserAddCarPage;
import com.ellaza.android.page.user.UserBindPage;
import com.ellaza.android.page.user.UserCarPage;
import com.ellaza.android.page.user.UserCashPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserCopyrightPage;
import com.ellaza.android.page.user.UserFeedPage;
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.page.user.UserInfoModifyPasswordPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserMapSettingPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.page.user.UserNickNamePage;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.page.user.WechatPage;
import com.ellaza.android.page.user.WechatPageAnnotations;
import com.ellaza.android.page.user.UserBindPageAnnotations;
import com.ellaza.android.page.user.UserCarPageAnnotations;
import com.ellaza.android.page.user.UserFindPageAnnotations;
import com.ellaza.android.page.user.UserInfoModifyPageAnnotations;
import com.ellaza.android.page.user.UserRegisterPageAnnotations;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.PanelSwitchViewer;
import com.ellaza.android.viewer.PoiSummaryViewer;
import com.ellaza.android.viewer.TMCrss.TMCRssAddViewer;
import com.ellaza.android.viewer.MainStatusViewer;
import com.ellaza.android.viewer.MainStatusViewerAnnotations;
import com.ellaza.android.viewer.MainProgressViewer;
import com.ellaza.android.viewer.MainProgressViewerAnnotations;
import com.ellaza.android.viewer.MainHeaderViewer;
import com.ellaza.android.viewer.MainHeaderViewerAnnotations;
import com.ellaza.android.viewer.MainBannerViewer;
import com.ellaza.android.viewer.panel.PanelHeaderViewerAnnotations;
import com.ellaza.android.viewer.MainMenuViewerAnnotations;
import com.ellaza.android.viewer.MainBadgeViewer;
import com.ellaza.android.viewer.MainBadgeViewerAnnotations;
import com.ellaza.android.viewer.MainFooterViewer;
import com.ellaza.android.viewer.MainFooterViewerAnnotations;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.MainPopupViewer;
import com.ellaza.android.viewer.overlay.OverlayHeaderViewerAnnotations;
import com.ellaza.android.viewer.MainPopupViewerAnnotations;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;
import com.ellaza.android.viewer.electron.ElectronEyeTitleViewer;
import com.ellaza.android.viewer.widget.WidgetFooterViewer;
import com.ellaza.android.viewer.widget.WidgetFooterViewerAnnotations;
import com.ellaza.android.viewer.widget.WidgetStatusViewer;
import com.ellaza.android.viewer.widget.WidgetBannerViewer;
import com.ellaza.android.viewer.widget.WidgetBannerViewerAnnotations;
import com.ellaza.android.viewer.widget.WidgetBadgeViewerAnnotations;
import com.ellaza.android.viewer.widget.WidgetIndicatorViewer;
import com.ellaza.android.viewer.widget.WidgetIndicatorViewerAnnotations;
import com.ellaza.android.viewer.widget.WidgetHeaderViewer;
import com.ellaza.android.viewer.widget.WidgetHeaderViewerAnnotations;
import com.ellaza.android.viewer.widget.WidgetNoticeViewerAnnotations;
import com.ellaza.android.viewer.MainMarkerViewer;
import com.ellaza.android.viewer.favorite.FavoritesViewer;
import com.ellaza.android.viewer.MainMarkerViewerAnnotations;
import com.ellaza.android.viewer.groupnavi.GroupNaviHeaderViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviToolbarViewerAnnotations;
import com.ellaza.android.viewer.module.ModuleHeaderViewerAnnotations;
import com.ellaza.android.viewer.module.ModuleFooterViewer;
import com.ellaza.android.viewer.BottomGuideViewerAnnotations;
import com.ellaza.android.viewer.MainIndicatorViewer;
import com.ellaza.android.viewer.MainIndicatorViewerAnnotations;
import com.ellaza.android.viewer.MainSwitchViewer;
import com.ellaza.android.viewer.MainSwitchViewerAnnotations;
import com.ellaza.android.viewer.MainToastViewer;
import com.ellaza.android.viewer.MainToolbarViewerAnnotations;
import com.ellaza.android.viewer.route.HomeAndCompanyViewer;
import com.ellaza.android.viewer.route.RoutePlanViewer;
import com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPage;
import com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer;
import com.ellaza.android.viewer.search.GradViewer;
import com.ellaza.android.viewer.search.SearchHeaderViewer;
import com.ellaza.android.viewer.search.SearchHeaderViewerAnnotations;
import com.ellaza.android.viewer.search.SearchStatusViewer;
import com.ellaza.android.viewer.search.SearchIndicatorViewer;
import com.ellaza.android.viewer.starmap.GpsSignalViewer;
import com.ellaza.android.viewer.title.NaviTitleViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.transport.TransportFooterViewer;
import com.ellaza.android.viewer.transport.TransportHeaderViewer;
import com.ellaza.android.viewer.transport.TransportHeaderViewerAnnotations;
import com.ellaza.android.viewer.transport.TransportBannerViewer;
import com.ellaza.android.viewer.transport.TransportBannerViewerAnnotations;
import com.ellaza.android.viewer.user.UserMapSettingViewer;
import com.ellaza.android.viewer.user.UserEntryViewer;
import com.ellaza.android.viewer.user.UserGridViewer;
import com.ellaza.android.viewer.user.UserPopupViewer;
import com.ellaza.android.viewer.user.UserPopupViewerAnnotations;
import com.ellaza.android.viewer.user.UserStatusViewer;
import com.ellaza.android.viewer.user.UserIndicatorViewerAnnotations;
import com.ellaza.android.viewer.user.UserBannerViewer;
import com.ellaza.android.viewer.user.UserBannerViewerAnnotations;
import com.ellaza.android.viewer.user.UserMarkerViewer;
import com.ellaza.android.viewer.user.UserHeaderViewer;
import com.ellaza.android.viewer.user.UserHeaderViewerAnnotations;
import com.ellaza.android.viewer.user.UserBadgeViewer;
import com.ellaza.android.viewer.user.UserOptionViewerAnnotations;
import com.ellaza.android.viewer.user.UserCardViewer;
import com.ellaza.android.viewer.user.UserCardViewerAnnotations;
import com.ellaza.android.viewer.user.UserLabelViewer;
import com.ellaza.android.viewer.user.UserLabelViewerAnnotations;
import com.ellaza.android.viewer.user.UserHintViewer;
import com.ellaza.android.viewer.user.UserHintViewerAnnotations;
import com.ellaza.android.viewer.user.UserMenuViewer;
import com.ellaza.android.viewer.user.UserMenuViewerAnnotations;
import com.ellaza.android.viewer.user.UserFooterViewer;
import com.ellaza.android.viewer.user.UserFooterViewerAnnotations;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AnnotationUtilsAspect implements AnnotationUtilsImpl {
	// Maps each annotated class to the generated holder of its annotations.
	private HashMap<Class, ClassAnnotationGetter> classGetAnnotationHashMap = new HashMap<Class, ClassAnnotationGetter>();

	// Installs this aspect as the annotation lookup when a @ModuleRelation class is initialized.
	@org.aspectj.lang.annotation.Before(value = "staticinitialization(@com.limpidj.android.anno.ModuleRelation *)")
	public void moduleRelation() {
		// A @Before advice on a staticinitialization join point runs just before the matched
		// class's static initializer body. Static code in a @ModuleRelation class can therefore
		// already use this lookup. When several such classes initialize, this call repeats, but it
		// passes the same singleton each time, so the installed implementation stays the same.
		AnnotationUtils.setAnnotationUtilsImpl(this);
	}

	/**
	 * Precondition: className must be the exact runtime class registered in the initializer below.
	 * A subclass, superclass or interface of a registered class is a different Class object and
	 * finds no entry. Because the parameter is a raw Class, any class compiles at the call site,
	 * and nothing is checked until the lookup runs.
	 */
	@Override
	public <T extends Annotation> T getAnnotation(Class className, Class<T> annotationClass) {
		// HashMap.get compares Class keys with equals, which for Class objects is identity, so
		// only the exact class object matches. An unregistered class, or a null className, gives
		// null here.
		ClassAnnotationGetter classGetAnnotation = classGetAnnotationHashMap.get(className);
		// When the getter is null, this call throws NullPointerException, so callers must ask only
		// about classes listed in the initializer. Example: getAnnotation(UserHeaderViewer.class,
		// A.class) finds the getter from the first put below and returns
		// UserHeaderViewerAnnotations.getAnnotation(A.class) unchanged. Nothing is cached here, so
		// every call reaches the holder again.
		return classGetAnnotation.getAnnotation(annotationClass);
	}

	{
		// This instance initializer runs during construction, after the field initializer above.
		// The field declaration must stay above this block: calling put on the field by its simple
		// name before its declaration would be an illegal forward reference and would not compile.
		// Writing a class literal such as UserHeaderViewer.class does not run that class's static
		// initializer, so filling the table does not itself trigger the @ModuleRelation advice.
		classGetAnnotationHashMap.put(UserHeaderViewer.class, new ClassAnnotationGetter() {
			// The type parameter T belongs to the method, not to the getter object. One getter can
			// therefore answer for any annotation type the caller passes, and the map can hold a
			// single value type for every entry.
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				// The getter keeps no state of its own and only picks which holder answers.
				// Because this return compiles, the holder's static method must return a type
				// assignable to T. A change to that method's signature would fail the build here
				// rather than at run time.
				return UserHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The key is written fully qualified while its holder is imported at the top. Both
		// spellings name the same types, so the choice between an import and a full name has no
		// effect on lookups.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.overlay.OverlayHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				// This call goes to the imported overlay holder. A lookup for OverlayHeaderViewer
				// therefore never reaches any other overlay entry, such as the footer or toolbar
				// registered further down.
				return OverlayHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// Pages and viewers share this one table. Their entries never collide, because each key is
		// a distinct Class object even where the names look alike.
		classGetAnnotationHashMap.put(GroupChatPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return GroupChatPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// Here the key is imported and the holder is fully qualified. The holder sits in the same
		// datastore package as the page it serves, and the entries in this block pair a class with
		// a holder from its own package.
		classGetAnnotationHashMap.put(DownloadDataPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.datastore.DownloadDataPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// To make another class answer lookups, add a put in this same form that pairs the class
		// with its holder. Until such an entry exists, a lookup for that class takes the null path
		// described at getAnnotation.
		classGetAnnotationHashMap.put(UserCarPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserCarPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// This is the violation package's AddCarPage. The user package's UserAddCarPage is
		// registered separately a few entries below, so the two similarly named pages have
		// separate keys and separate holders.
		classGetAnnotationHashMap.put(AddCarPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.violation.AddCarPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// Insertion order has no effect on get. Order matters only for a repeated key: HashMap.put
		// replaces the earlier getter with the later one, so only the last registration for a
		// class would be used.
		classGetAnnotationHashMap.put(Send2CarMessagePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				// The holder is imported for this entry, so the short name resolves to the
				// send2car package's Send2CarMessagePageAnnotations.
				return Send2CarMessagePageAnnotations.getAnnotation(annotationClass);
			}
		});
		// Neither the favorite header viewer nor its holder is imported, so both names are written
		// out in full. This entry is separate from the FavoritesViewer entry registered later,
		// because the two are different classes.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.favorite.FavoriteHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.favorite.FavoriteHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserBindPage is imported together with its holder. A lookup for any other bind-related
		// class would still need an entry of its own.
		classGetAnnotationHashMap.put(UserBindPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserBindPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// Lookups for MainHeaderViewer resolve only through this entry. Removing it makes
		// getAnnotation(MainHeaderViewer.class, ...) throw at the call on the null getter.
		classGetAnnotationHashMap.put(MainHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The transport header viewer uses the imported holder. The other transport viewers
		// registered below each forward to their own holder.
		classGetAnnotationHashMap.put(TransportHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return TransportHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The panel header viewer key is fully qualified while its holder comes from an import.
		// Both name classes in the same panel package.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.panel.PanelHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return PanelHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// HashMap starts with a default capacity of 16 and a load factor of 0.75, which gives a
		// resize threshold of 12. If the keys so far are distinct, this thirteenth put brings the
		// size to 13, above 12. The table then doubles to 32 buckets, and the threshold becomes
		// 24.
		classGetAnnotationHashMap.put(UserAddCarPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserAddCarPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// An entry is needed for each class that answers lookups. A footer viewer gets no
		// annotations from the header viewer of the same feature.
		classGetAnnotationHashMap.put(UserFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The imported widget holder answers for WidgetHeaderViewer. The many other widget viewers
		// registered in this block are separate keys.
		classGetAnnotationHashMap.put(WidgetHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return WidgetHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// NaviTitleViewer is imported from the title package, and its holder is written with the
		// same package in full. The pairing follows the class's own package.
		classGetAnnotationHashMap.put(NaviTitleViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.title.NaviTitleViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// Neither the user toolbar viewer nor its holder is imported, so both names appear fully
		// qualified.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainFooterViewer and its holder are both imported. Either way of naming the types gives
		// the same key and the same forwarding target.
		classGetAnnotationHashMap.put(MainFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// Nothing from the frame package is imported, so this entry spells out both the key and
		// the holder in full.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.frame.FrameHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.frame.FrameHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(WidgetFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return WidgetFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserHintViewer uses the imported holder. A lookup for it never consults the main, widget
		// or search hint viewers registered elsewhere.
		classGetAnnotationHashMap.put(UserHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The electron package holds several pages, and each one is registered separately. A
		// lookup for ElectronEyeLookPage reaches only this holder.
		classGetAnnotationHashMap.put(ElectronEyeLookPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.electron.ElectronEyeLookPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserStatusViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserStatusViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// Continuing the resize arithmetic for distinct keys: this twenty-fifth put brings the
		// size to 25, above the threshold of 24. The table doubles to 64 buckets and the threshold
		// becomes 48. The same doubling happens again when the size passes 48, 96 and 192.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.section.SectionHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.section.SectionHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The main toolbar viewer key is written fully qualified, but its holder is imported, so
		// the short holder name resolves to the viewer package.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The module header viewer key is fully qualified while its holder is imported.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return ModuleHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserProgressViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserProgressViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// Send2CarPage is a separate key from Send2CarMessagePage above. Each page forwards to the
		// holder in its own send2car package.
		classGetAnnotationHashMap.put(Send2CarPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.send2car.Send2CarPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainBannerViewer is imported, but its holder is written in full.
		classGetAnnotationHashMap.put(MainBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(TransportFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.transport.TransportFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The ad package's page and its ad viewers register separately. A page-level lookup does
		// not return a viewer's annotations.
		classGetAnnotationHashMap.put(NaviAdPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.ad.NaviAdPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.pane.PaneHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.pane.PaneHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The key and holder names must match existing classes exactly, as spelled. If the holder
		// class were renamed without updating this line, the build would fail here.
		classGetAnnotationHashMap.put(TMCSurverPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.TMCSurverPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The account discard pages for success, verify and risk are registered at separate places
		// in the table. Lookups do not search related classes, so each page needs its own entry.
		classGetAnnotationHashMap.put(UserAccountDiscardSuccessPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserAccountDiscardSuccessPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(WidgetBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return WidgetBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// SearchHeaderViewer uses the imported holder. The search toolbar, footer and other search
		// viewers below each have their own holder.
		classGetAnnotationHashMap.put(SearchHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return SearchHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.block.BlockHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.block.BlockHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserBadgeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserBadgeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The recycleview package sits under search, and its holder comes from that same nested
		// package.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.recycleview.RecycleHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.recycleview.RecycleHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// DataStorePage and DatastoreDialectPage, registered later, differ in name and are
		// separate keys.
		classGetAnnotationHashMap.put(DataStorePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.datastore.DataStorePageAnnotations.getAnnotation(annotationClass);
			}
		});
		// The walking variant of the route segment page has its own entry, separate from
		// RouteSegmentBrowsePage further down.
		classGetAnnotationHashMap.put(RouteSegmentBrowseForWalkPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.route.RouteSegmentBrowseForWalkPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.route.RouteHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.route.RouteHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// ModuleFooterViewer is imported, but its holder is fully qualified.
		classGetAnnotationHashMap.put(ModuleFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(SearchCenterPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.search.SearchCenterPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// IllegalInfoPage sits directly in the page package, and so does its holder.
		classGetAnnotationHashMap.put(IllegalInfoPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.IllegalInfoPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.overlay.OverlayFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.overlay.OverlayFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.transport.TransportToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserFindPage forwards to its imported holder. UserFindConfirmPage, registered later, is
		// a separate class with its own holder.
		classGetAnnotationHashMap.put(UserFindPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserFindPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// The registration page's holder is imported. A lookup for UserRegisterPage reaches only
		// that holder.
		classGetAnnotationHashMap.put(UserRegisterPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserRegisterPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserInfoModifyPage and UserInfoModifyPasswordPage are separate keys. Each lookup reaches
		// only its own holder.
		classGetAnnotationHashMap.put(UserInfoModifyPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserInfoModifyPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(TransportBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return TransportBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The ad viewers are not imported, so both the key and the holder here are fully
		// qualified.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.ad.AdHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.ad.AdHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// WechatPage and its holder are both imported from the user page package.
		classGetAnnotationHashMap.put(WechatPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return WechatPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainHintViewer lives in the root viewer package. Its holder is written fully qualified
		// because it is not imported.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// FavoritePage, FavoriteEditPage and FavoriteResultPage each have their own entry. A
		// lookup for one never returns another's annotations.
		classGetAnnotationHashMap.put(FavoritePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.favorite.FavoritePageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserTabViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserTabViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(ServicePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.service.ServicePageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// RouteBrowsePage is in the routebrowse page package. The routebrowse viewers registered
		// elsewhere live in the viewer package of the same name.
		classGetAnnotationHashMap.put(RouteBrowsePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.routebrowse.RouteBrowsePageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.card.CardHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.card.CardHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainStatusViewer and its holder are both imported.
		classGetAnnotationHashMap.put(MainStatusViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainStatusViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(MainProgressViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainProgressViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(WidgetStatusViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetStatusViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserInfoPage forwards to its holder in the user package. This entry is separate from the
		// two modify pages registered elsewhere.
		classGetAnnotationHashMap.put(UserInfoPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserInfoPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.transport.TransportHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(GroupNaviHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// SimpleItemViewer comes from the component package, and its holder is taken from there as
		// well.
		classGetAnnotationHashMap.put(SimpleItemViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.component.SimpleItemViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// GroupUserListPage is one of several groupnavi pages. Each of them is registered as its
		// own key.
		classGetAnnotationHashMap.put(GroupUserListPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.groupnavi.GroupUserListPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserMenuViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserMenuViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.routebrowse.RouteBrowseHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserCopyrightPage pairs with its holder in the user page package.
		classGetAnnotationHashMap.put(UserCopyrightPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserCopyrightPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// The AR navigation page has its own holder in the ar package.
		classGetAnnotationHashMap.put(ArNaviCenterPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.ar.ArNaviCenterPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(MileageCenterPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.mileage.MileageCenterPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// ElectronEyeTitleViewer is imported from the electron viewer package. Its holder is fully
		// qualified in the same package.
		classGetAnnotationHashMap.put(ElectronEyeTitleViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.electron.ElectronEyeTitleViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.bubble.BubbleHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.bubble.BubbleHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.electron.ElectronHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// ShareKCodePage is imported from the search page package, and its holder is named in full
		// there.
		classGetAnnotationHashMap.put(ShareKCodePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.search.ShareKCodePageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// TMCRssAddViewer is a viewer. TMCRssAddPage, registered near the end of the block, is a
		// separate page key with its own holder in the page package.
		classGetAnnotationHashMap.put(TMCRssAddViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.TMCrss.TMCRssAddViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(SearchNearbyPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.search.SearchNearbyPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserNaviSettingPage, UserMapSettingPage, UserAdasSettingPage and UserSettingPage are
		// four keys. Each one reaches only its own holder.
		classGetAnnotationHashMap.put(UserNaviSettingPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserNaviSettingPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetProgressViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetProgressViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// GradViewer pairs with a holder of the same name in the search viewer package.
		classGetAnnotationHashMap.put(GradViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.GradViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// TransportCarPage has its own entry. The transport helper pages registered later do not
		// share it.
		classGetAnnotationHashMap.put(TransportCarPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.transport.TransportCarPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserAboutPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserAboutPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// The widget badge viewer key is fully qualified, but its holder is imported, so the short
		// holder name resolves to the widget package.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetBadgeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return WidgetBadgeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserPopupViewer and its holder are both imported.
		classGetAnnotationHashMap.put(UserPopupViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserPopupViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.section.SectionFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.section.SectionFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserMapSettingViewer is a viewer key separate from UserMapSettingPage. The two forward
		// to different holders in different packages.
		classGetAnnotationHashMap.put(UserMapSettingViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserMapSettingViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.recycleview.RecycleFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.recycleview.RecycleFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(TransportPhonePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.transport.TransportPhonePageAnnotations.getAnnotation(annotationClass);
			}
		});
		// DisclaimerPage and DisclaimerGuidePage are distinct keys, and each forwards to its own
		// holder in the page package.
		classGetAnnotationHashMap.put(DisclaimerPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.DisclaimerPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserToastViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserToastViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// PanelSwitchViewer lives in the root viewer package, not the panel package. Its holder
		// follows it there.
		classGetAnnotationHashMap.put(PanelSwitchViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.PanelSwitchViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The user indicator viewer key is fully qualified while its holder is imported.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserIndicatorViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserIndicatorViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserMapSettingPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserMapSettingPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainBadgeViewer and its holder are both imported.
		classGetAnnotationHashMap.put(MainBadgeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainBadgeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.ad.AdFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.ad.AdFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserMarkerViewer is imported, but its holder is fully qualified.
		classGetAnnotationHashMap.put(UserMarkerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserMarkerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.starmap.StarMapHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.starmap.StarMapHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.block.BlockFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.block.BlockFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetTabViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetTabViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetMenuViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetMenuViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserNoticeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserNoticeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// LocationCourierDetailPage and its holder sit directly in the page package.
		classGetAnnotationHashMap.put(LocationCourierDetailPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.LocationCourierDetailPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainTabViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainTabViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(GroupEndPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.groupnavi.GroupEndPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.layer.LayerHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.layer.LayerHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MapPoiPage, MapPoisPage and MapSuggestPoiPage differ by only a few letters. Each has its
		// own key, so a lookup never mixes their annotations.
		classGetAnnotationHashMap.put(MapPoiPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.map.MapPoiPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.electron.ElectronFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.route.RouteFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.route.RouteFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// ElectronEyeCenterPage is a page. ElectronEyeCenterViewer, registered near the end of the
		// block, is a separate viewer key.
		classGetAnnotationHashMap.put(ElectronEyeCenterPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.electron.ElectronEyeCenterPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserAdasSettingPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserAdasSettingPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.recycleview.RecycleToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.recycleview.RecycleToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// FavoritesViewer is in the favorite viewer package, and its holder is taken from there.
		classGetAnnotationHashMap.put(FavoritesViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.favorite.FavoritesViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(NaviGuidePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.NaviGuidePageAnnotations.getAnnotation(annotationClass);
			}
		});
		// TitleViewer sits in the title package next to NaviTitleViewer, but the two have separate
		// entries.
		classGetAnnotationHashMap.put(TitleViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.title.TitleViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserTipViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserTipViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetPopupViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetPopupViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(SearchStatusViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchStatusViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The main menu viewer key is fully qualified while its holder is imported.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainMenuViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainMenuViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The group navigation toolbar viewer key is fully qualified while its holder is imported.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return GroupNaviToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(DisclaimerGuidePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.DisclaimerGuidePageAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserQRCodeLoginPage, UserSmsVerifyLoginPage and UserLoginPage are separate login pages.
		// Each one forwards to its own holder.
		classGetAnnotationHashMap.put(UserQRCodeLoginPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserQRCodeLoginPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchProgressViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchProgressViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainPopupViewer and its holder are both imported.
		classGetAnnotationHashMap.put(MainPopupViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainPopupViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetToastViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetToastViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// RouteBottomItemDetailPage is imported from the routebrowse viewer package despite the
		// Page suffix. Its holder is taken from that same viewer package, so the pairing follows
		// the class's package, not its name.
		classGetAnnotationHashMap.put(RouteBottomItemDetailPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchBadgeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchBadgeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The TMCrss page package name is case-sensitive, like every Java package name. The holder
		// must be referenced as com.ellaza.android.page.TMCrss for this entry to compile.
		classGetAnnotationHashMap.put(TMCRssListPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.TMCrss.TMCRssListPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.panel.PanelFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.panel.PanelFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportStatusViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.transport.TransportStatusViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// ViolationCarListPage shares the violation package with AddCarPage, but it has its own
		// holder.
		classGetAnnotationHashMap.put(ViolationCarListPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.violation.ViolationCarListPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.electron.ElectronToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// WidgetIndicatorViewer and its holder are both imported.
		classGetAnnotationHashMap.put(WidgetIndicatorViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return WidgetIndicatorViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserInfoModifyPasswordPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserInfoModifyPasswordPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.routebrowse.RouteBrowseFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserEntryViewer is imported, but its holder is fully qualified in the user viewer
		// package.
		classGetAnnotationHashMap.put(UserEntryViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserEntryViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserFindConfirmPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserFindConfirmPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// The user option viewer key is fully qualified while its holder is imported.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserOptionViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserOptionViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// RescuePage, ServicePage and WebPage all come from the service package, and each is
		// registered separately.
		classGetAnnotationHashMap.put(RescuePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.service.RescuePageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetMarkerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetMarkerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// TransportDataListPage is separate from DataStorageListPage, which is registered later
		// under the page package.
		classGetAnnotationHashMap.put(TransportDataListPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.transport.TransportDataListPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.block.BlockToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.block.BlockToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserFeedPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserFeedPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// MakeSureLoginCarPage is imported from the user page package. Its holder is named in full
		// there.
		classGetAnnotationHashMap.put(MakeSureLoginCarPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.MakeSureLoginCarPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// CityLimitListPage and AreaRulePage, registered later, both come from the cityrestriction
		// package, but each has its own key.
		classGetAnnotationHashMap.put(CityLimitListPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.cityrestriction.CityLimitListPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.title.TitleHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.title.TitleHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.block.BlockBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.block.BlockBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserSwitchViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserSwitchViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// The widget notice viewer key is fully qualified while its holder is imported.
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetNoticeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return WidgetNoticeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.bubble.BubbleFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.bubble.BubbleFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserAccountDiscardVerifyPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserAccountDiscardVerifyPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetTipViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetTipViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleStatusViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleStatusViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchTabViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchTabViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainToastViewer is imported, but its holder is fully qualified.
		classGetAnnotationHashMap.put(MainToastViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainToastViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchMenuViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchMenuViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(MapSuggestPoiPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.map.MapSuggestPoiPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainIndicatorViewer and its holder are both imported.
		classGetAnnotationHashMap.put(MainIndicatorViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainIndicatorViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.panel.PanelToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.panel.PanelToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviStatusViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviStatusViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviProgressViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviProgressViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserListViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserListViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainMarkerViewer and its holder are both imported.
		classGetAnnotationHashMap.put(MainMarkerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainMarkerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// HomeAndCompanyViewer is imported from the route viewer package, and its holder is
		// written fully qualified there.
		classGetAnnotationHashMap.put(HomeAndCompanyViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.route.HomeAndCompanyViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchPopupViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchPopupViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleProgressViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleProgressViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserVerifyPage is a separate key from UserAccountDiscardVerifyPage, although both names
		// contain Verify.
		classGetAnnotationHashMap.put(UserVerifyPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserVerifyPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(ElectronEyeListPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.electron.ElectronEyeListPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// The mobile and car user helper pages in the transport package are separate entries.
		classGetAnnotationHashMap.put(TransportMobileUserHelperPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.transport.TransportMobileUserHelperPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainNoticeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainNoticeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserItemViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserItemViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.title.TitleFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.title.TitleFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.TMCrss.TMCRssHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserRowViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserRowViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// IndexPage sits directly in the page package, and so does its holder.
		classGetAnnotationHashMap.put(IndexPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.IndexPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.sheet.SheetHeaderViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.sheet.SheetHeaderViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportProgressViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.transport.TransportProgressViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(GroupNaviHelpPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.groupnavi.GroupNaviHelpPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserGridViewer is imported, but its holder is fully qualified.
		classGetAnnotationHashMap.put(UserGridViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserGridViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.routebrowse.RouteBrowseToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserCellViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserCellViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserCashPage pairs with its holder in the user page package.
		classGetAnnotationHashMap.put(UserCashPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserCashPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.TMCrss.TMCRssFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserSmsVerifyLoginPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserSmsVerifyLoginPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.section.SectionToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.section.SectionToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// LastMileMessagePage is a separate send2car entry from Send2CarMessagePage.
		classGetAnnotationHashMap.put(LastMileMessagePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.send2car.LastMileMessagePageAnnotations.getAnnotation(annotationClass);
			}
		});
		// SearchResultPage forwards to its own holder. The other search pages do not share it.
		classGetAnnotationHashMap.put(SearchResultPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.search.SearchResultPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.recycleview.RecycleBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.recycleview.RecycleBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// RouteBrowseBottomItemDetailViewer is a separate key from RouteBottomItemDetailPage,
		// although both classes live in the routebrowse viewer package.
		classGetAnnotationHashMap.put(RouteBrowseBottomItemDetailViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.section.SectionBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.section.SectionBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// LayDialogViewer lives in the root viewer package, and its holder is written in full
		// there.
		classGetAnnotationHashMap.put(LayDialogViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.LayDialogViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviBadgeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviBadgeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.TMCrss.TMCRssToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviTabViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviTabViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserNickNamePage has its own entry, separate from the user info pages.
		classGetAnnotationHashMap.put(UserNickNamePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserNickNamePageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetEntryViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetEntryViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserCardViewer and its holder are both imported.
		classGetAnnotationHashMap.put(UserCardViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserCardViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetOptionViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetOptionViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.electron.ElectronBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// TMCRssPeriodPage, TMCRssListPage and TMCRssAddPage are three page keys in the TMCrss
		// page package.
		classGetAnnotationHashMap.put(TMCRssPeriodPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.TMCrss.TMCRssPeriodPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.frame.FrameFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.frame.FrameFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleBadgeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleBadgeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetSwitchViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetSwitchViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainTipViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainTipViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetListViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetListViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(MapPoisPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.map.MapPoisPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// TestPage is imported from the user page package and registered like any other page.
		classGetAnnotationHashMap.put(TestPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.TestPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchToastViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchToastViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(SearchIndicatorViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchIndicatorViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// StarMapPage is a page. GpsSignalViewer and StarMapHeaderViewer come from the separate
		// starmap viewer package.
		classGetAnnotationHashMap.put(StarMapPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.StarMapPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserCenterPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserCenterPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserLoginPage forwards to its own holder, independent of the QR code and SMS login
		// pages.
		classGetAnnotationHashMap.put(UserLoginPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserLoginPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserSettingPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserSettingPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetItemViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetItemViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.sheet.SheetFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.sheet.SheetFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// BottomGuideViewer and its holder are both imported from the root viewer package.
		classGetAnnotationHashMap.put(BottomGuideViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return BottomGuideViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviMenuViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviMenuViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.layer.LayerFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.layer.LayerFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartStatusViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartStatusViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// GpsSignalViewer is imported from the starmap viewer package. Its holder is named in full
		// there.
		classGetAnnotationHashMap.put(GpsSignalViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.starmap.GpsSignalViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainEntryViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainEntryViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleTabViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleTabViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(RouteSegmentBrowsePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.route.RouteSegmentBrowsePageAnnotations.getAnnotation(annotationClass);
			}
		});
		// WebPage forwards to its holder in the service page package.
		classGetAnnotationHashMap.put(WebPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.service.WebPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartProgressViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartProgressViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetRowViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetRowViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MileageCenterPage, MileageDetailPage and MileageInfoPage are separate keys in the
		// mileage package.
		classGetAnnotationHashMap.put(MileageDetailPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.mileage.MileageDetailPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviPopupViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviPopupViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartBadgeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartBadgeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetGridViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetGridViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainOptionViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainOptionViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.TMCrss.TMCRssBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.frame.FrameToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.frame.FrameToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MapLocationPage sits directly in the page package. The other map pages live in the map
		// subpackage.
		classGetAnnotationHashMap.put(MapLocationPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.MapLocationPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportBadgeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.transport.TransportBadgeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(SearchDetailPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.search.SearchDetailPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.sheet.SheetToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.sheet.SheetToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetCellViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetCellViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// MainSwitchViewer and its holder are both imported.
		classGetAnnotationHashMap.put(MainSwitchViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return MainSwitchViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleMenuViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleMenuViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(GroupSettingPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.groupnavi.GroupSettingPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.groupnavi.GroupNaviToastViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.groupnavi.GroupNaviToastViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainListViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainListViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UserLabelViewer and its holder are both imported.
		classGetAnnotationHashMap.put(UserLabelViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return UserLabelViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserIconViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserIconViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// NaviCenterPage pairs with its holder in the navi page package.
		classGetAnnotationHashMap.put(NaviCenterPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.navi.NaviCenterPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModulePopupViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModulePopupViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(AreaRulePage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.cityrestriction.AreaRulePageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchMarkerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchMarkerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.module.ModuleToastViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.module.ModuleToastViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainItemViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainItemViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// UsbTransportPage and WiFiTransportPage, registered later, are separate transport
		// entries.
		classGetAnnotationHashMap.put(UsbTransportPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.transport.UsbTransportPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchNoticeViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchNoticeViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchTipViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchTipViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.TMCrss.TMCRssHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.TMCrss.TMCRssHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchEntryViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchEntryViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserDialogViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserDialogViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(DatastoreDialectPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.datastore.DatastoreDialectPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(TransportCarUserHelperPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.transport.TransportCarUserHelperPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// SelectCityPage forwards to its holder in the search page package.
		classGetAnnotationHashMap.put(SelectCityPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.search.SelectCityPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.transport.TransportTabViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.transport.TransportTabViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.electron.ElectronHintViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.electron.ElectronHintViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// DataStorageListPage sits directly in the page package, unlike the datastore subpackage
		// pages.
		classGetAnnotationHashMap.put(DataStorageListPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.DataStorageListPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(FavoriteEditPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.favorite.FavoriteEditPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchOptionViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchOptionViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// PoiSummaryViewer lives in the root viewer package, and its holder is taken from there.
		classGetAnnotationHashMap.put(PoiSummaryViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.PoiSummaryViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.route.RouteToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.route.RouteToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainRowViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainRowViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(WiFiTransportPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.transport.WiFiTransportPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(FavoriteResultPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.favorite.FavoriteResultPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainGridViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainGridViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.pane.PaneFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.pane.PaneFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.overlay.OverlayToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.overlay.OverlayToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.route.RouteBannerViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.route.RouteBannerViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartTabViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartTabViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// HUDCenterPage sits directly in the page package, and so does its holder.
		classGetAnnotationHashMap.put(HUDCenterPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.HUDCenterPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// GroupNaviPage is separate from the groupnavi viewers, which are registered under the
		// viewer package.
		classGetAnnotationHashMap.put(GroupNaviPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.groupnavi.GroupNaviPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// RoutePlanPage is a page key. RoutePlanViewer, registered near the end of the block, is a
		// separate viewer key.
		classGetAnnotationHashMap.put(RoutePlanPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.route.RoutePlanPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.ad.AdToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.ad.AdToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.part.PartMenuViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.part.PartMenuViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(UserAccountDiscardRiskPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.user.UserAccountDiscardRiskPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// ElectronEyeCenterViewer is imported from the electron viewer package. Its holder is
		// named in full there.
		classGetAnnotationHashMap.put(ElectronEyeCenterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.electron.ElectronEyeCenterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.card.CardFooterViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.card.CardFooterViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// SearchNoPoiPage has its own entry, separate from SearchResultPage.
		classGetAnnotationHashMap.put(SearchNoPoiPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.search.SearchNoPoiPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetCardViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetCardViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.search.SearchSwitchViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.search.SearchSwitchViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserFieldViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserFieldViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.user.UserInputViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.user.UserInputViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.MainCellViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.MainCellViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// TMCRssAddPage forwards to the page package's holder. TMCRssAddViewer's entry forwards to
		// the viewer package's holder.
		classGetAnnotationHashMap.put(TMCRssAddPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.TMCrss.TMCRssAddPageAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetLabelViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetLabelViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.card.CardToolbarViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.card.CardToolbarViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(com.ellaza.android.viewer.widget.WidgetIconViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.widget.WidgetIconViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		// RoutePlanViewer forwards to its holder in the route viewer package.
		classGetAnnotationHashMap.put(RoutePlanViewer.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.viewer.route.RoutePlanViewerAnnotations.getAnnotation(annotationClass);
			}
		});
		classGetAnnotationHashMap.put(MileageInfoPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return com.ellaza.android.page.mileage.MileageInfoPageAnnotations.getAnnotation(annotationClass);
			}
		});
		// After this last put the block ends, so the table is complete when construction finishes
		// and before the advice can hand the instance out. A new entry may go anywhere in the
		// block, because only a repeated key depends on order.
		classGetAnnotationHashMap.put(ElectronEyeAddPage.class, new ClassAnnotationGetter() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				// ElectronEyeAddPage forwards to its holder in the electron page package. The
				// other electron pages keep their own entries.
				return com.ellaza.android.page.electron.ElectronEyeAddPageAnnotations.getAnnotation(annotationClass);
			}
		});
	}
}
