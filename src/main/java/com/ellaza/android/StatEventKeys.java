/*
 * Holds only public static final String constants and no methods, so the class keeps no state and
 * needs no call order; callers read the fields directly to name statistics events. The values take
 * a few shapes: complete Chinese labels for one action (page, underscores, then a colon and a
 * state), prefixes and labels that end in an underscore or colon and read as complete only once
 * text is appended, printf-style templates with %s slots for String.format, and short ASCII
 * identifiers near the end. Each field is a compile-time constant, which Java inlines into every
 * class that reads it, so a changed value reaches callers only after they are recompiled.
 */
package com.ellaza.android;

/**
 * 友盟统计事件标识常量类.
 */
public class StatEventKeys {

	//渠道
	public static final String umengChannel = "UMENG_CHANNEL";

	// === [1] 事件：启动/图层/导航 ================================================
	public static final String launchOnline = "启动：在线";
	/**
	 * The online and offline launch labels are identical up to the full-width colon and differ
	 * only in the state after it. Keeping that split lets the pair be told apart by suffix alone.
	 * Any edit must keep the exact characters, because events are matched by string equality.
	 */
	public static final String launchOffline = "启动：离线";
	/**
	 * Plain traffic on/off labels carry no page prefix, unlike the home layer toggles below. They
	 * are therefore distinct strings from the in-navigation live traffic labels "导航_实时路况：开/关"
	 * further down, and the two never merge.
	 */
	public static final String trafficOn = "路况：开";
	public static final String trafficOff = "路况：关";
	/**
	 * Each home layer toggle is a pair ending in "：开" or "：关". Code that turns a boolean into an
	 * event must pick the matching half of the pair; the two values share the prefix up to the
	 * colon.
	 */
	public static final String homeLayerFavoriteOn = "首页图层_收藏点：开";
	public static final String homeLayerFavoriteOff = "首页图层_收藏点：关";
	public static final String homeLayerHistoryOn = "首页图层_历史目的地：开";
	public static final String homeLayerHistoryOff = "首页图层_历史目的地：关";
	/**
	 * The compass, north-up, locate and track labels name single taps with no state suffix.
	 * track3D is its own string, not track plus a suffix, so it counts separately from track.
	 */
	public static final String homeCompass = "首页_指南针";
	public static final String mapNorthUp = "地图正北";
	public static final String locate = "定位";
	public static final String track = "跟踪";
	public static final String track3D = "跟踪且3D";
	public static final String homeSearchBar = "首页搜索栏";
	/**
	 * The 2D, 3D and satellite layer labels share the "首页图层_" prefix with the toggles above. A
	 * startsWith check on that prefix would match all of them, and the electronic eye and
	 * restriction entries too.
	 */
	public static final String homeLayer2D = "首页图层_2D";
	public static final String homeLayer3D = "首页图层_3D";
	public static final String homeLayerSatellite = "首页图层_卫星";
	public static final String homeLayerElectronicEye = "首页图层_电子眼";
	/**
	 * These three labels nest one level deeper, "首页图层_违章限行入口_", so they share that longer prefix
	 * among themselves.
	 */
	public static final String homeLayerTruckRestriction = "首页图层_违章限行入口_货车限行";
	public static final String homeLayerViolationHigh = "首页图层_违章限行入口_违章高发";
	public static final String homeLayerViolationParking = "首页图层_违章限行入口_违章停车";
	public static final String homeLayerStarMap = "首页图层_星图";
	/**
	 * The bottom tab labels use the single-level "首页_" prefix. So do the POI bubble actions below
	 * them, which add a second "POI_" segment.
	 */
	public static final String homeNavi = "首页_导航";
	public static final String homeService = "首页_服务";
	public static final String homeNearby = "首页_附近";
	public static final String homeMine = "首页_我的";
	public static final String homePoiNearby = "首页_POI_查周边";
	public static final String homePoiFavorite = "首页_POI_收藏";
	public static final String homePoiUnfavorite = "首页_POI_取消收藏";
	public static final String homePoiGoHere = "首页_POI_到这去";
	public static final String homePoiDetail = "首页_POI_查看详情";
	public static final String homeMyLocationShare = "首页_我的位置分享";
	public static final String homeAdButton = "首页_广告按钮";

	//搜索
	public static final String search = "search";
	
	//导航
	/** 操作字典：导航过程耗时大致 */
	public static final String navigationDurationLabel = "导航过程耗时大约：";
	/** 操作字典：算路途经点数量 */
	public static final String routeWaypointCount = "算路途经点数量：";

	// === [2] 事件：路线规划 ======================================================
	public static final String routePlanSwapEndpoints = "路线规划_起终点对调";
	/**
	 * The home and company labels end in "：导航", written the same way as the on/off states
	 * elsewhere. routePlanHistory has no colon part.
	 */
	public static final String routePlanHomeNavi = "路线规划_家：导航";
	public static final String routePlanCompanyNavi = "路线规划_公司：导航";
	public static final String routePlanHistory = "路线规划_历史目的地";
	/**
	 * Every bubble panel and waypoint dialog action comes in a pair ending "：非导航" or "：导航". The
	 * caller selects the half that matches whether a navigation session is running when the action
	 * happens.
	 */
	public static final String bubbleSetWaypointNonNavi = "气泡面板_设置途径点：非导航";
	public static final String bubbleSetWaypointNavi = "气泡面板_设置途径点：导航";
	public static final String bubbleDeleteWaypointNonNavi = "气泡面板_删除途经点：非导航";
	public static final String bubbleDeleteWaypointNavi = "气泡面板_删除途经点：导航";
	public static final String bubbleAddWaypointNonNavi = "气泡面板_添加途经点：非导航";
	public static final String bubbleAddWaypointNavi = "气泡面板_添加途经点：导航";
	public static final String bubbleSetEndNonNavi = "气泡面板_设置终点：非导航";
	public static final String bubbleSetEndNavi = "气泡面板_设置终点：导航";
	public static final String waypointDialogReplaceNonNavi = "途经点弹窗_替换途经点：非导航";
	public static final String waypointDialogReplaceNavi = "途经点弹窗_替换途经点：导航";
	public static final String waypointDialogAddNonNavi = "途经点弹窗_添加途经点：非导航";
	public static final String waypointDialogAddNavi = "途经点弹窗_添加途经点：导航";
	public static final String manualNavi = "人工导航";
	/**
	 * The three mode labels share the prefix "路线规划模式选择：" and differ only in the travel mode after
	 * the colon.
	 */
	public static final String routeModeBus = "路线规划模式选择：公交";
	public static final String routeModeDrive = "路线规划模式选择：驾车";
	public static final String routeModeWalk = "路线规划模式选择：步行";
	/**
	 * segmentBrowse, simulateNavi and routeDetail have no "步行_" prefix. The walking versions
	 * further down are separate strings, so the driving and walking counts stay apart.
	 */
	public static final String segmentBrowse = "分段浏览";
	public static final String simulateNavi = "模拟导航";
	public static final String routeDetail = "路线详情";
	public static final String routeDetailNavi = "路线详情_导航";
	public static final String poiDetailFavorite = "POI详情页_收藏";
	/**
	 * This value ends with an ASCII colon and a space, so appending a number reads naturally. For
	 * example, adding 3 gives "路线规划算路途经点数量: 3". The colon is ASCII here, unlike the full-width one
	 * in routeWaypointCount above.
	 */
	public static final String routePlanWaypointCount = "路线规划算路途经点数量: ";
	/**
	 * deviationCount and manualRouteCallCount name counters rather than taps. tripDeviationCount
	 * and deviationTripCount further down are different strings again, so each of these is a
	 * separate metric.
	 */
	public static final String deviationCount = "偏航次数";
	public static final String manualRouteCallCount = "手动算路调用次数";
	public static final String predictedDestination = "预测目的地";

	
	// === [3] 事件：路线选择避让/导航/POI详情页 =================================
	public static final String routeSelectAvoidConfirm = "路线选择_避让_确定：";
	/**
	 * These four route preference labels carry no page prefix. The prefix just above ends in "：",
	 * so placing one of them after it would read, for example, "路线选择_避让_确定：避让高速".
	 */
	public static final String avoidCongestion = "避让拥堵";
	public static final String avoidHighway = "避让高速";
	public static final String avoidToll = "少收费";
	public static final String highwayFirst = "高速优先";
	/**
	 * This label joins with a hyphen, "导航-工具". It does not start with the "导航_工具_" prefix that the
	 * HUD, view angle, broadcast and day/night labels share.
	 */
	public static final String naviTools = "导航-工具";
	public static final String naviToolsHudForward = "导航_工具_HUD_正向";
	public static final String naviToolsHudMirror = "导航_工具_HUD_镜像";
	/**
	 * The crossing zoom label records one action, closing the enlarged view. It has no paired
	 * "open" value.
	 */
	public static final String naviCrossingZoomOff = "导航_路口放大图关闭";
	/**
	 * The five highway sign labels split first by gesture (点击 or 滑动) and then by direction. Only
	 * the swipe has a right-collapse variant.
	 */
	public static final String highwaySignExpandTap = "导航_高速路牌：点击向下展开";
	public static final String highwaySignCollapseTap = "导航_高速路牌：点击向上收起";
	public static final String highwaySignExpandSwipe = "导航_高速路牌：滑动向下展开";
	public static final String highwaySignCollapseSwipe = "导航_高速路牌：滑动向上收起";
	public static final String highwaySignCollapseSwipeRight = "导航_高速路牌：滑动向右收起";
	/**
	 * Unlike most toggles, these two use an ASCII colon, "导航中状态:开". A lookup built with the
	 * full-width "：" would not equal them.
	 */
	public static final String naviStateOn = "导航中状态:开";
	public static final String naviStateOff = "导航中状态:关";
	public static final String routeOverviewMiniMap = "导航_路线全览：小地图";
	public static final String routeOverviewButton = "导航_路线全览：全览按钮";
	/**
	 * The three view angle values match the three compass values below (3D, 2D, 2D正北). Those
	 * compass labels use "导航_指南针：" instead of "导航_工具_导航视角：".
	 */
	public static final String naviViewAngle3D = "导航_工具_导航视角：3D";
	public static final String naviViewAngle2D = "导航_工具_导航视角：2D";
	public static final String naviViewAngle2DNorth = "导航_工具_导航视角：2D正北";
	/**
	 * The broadcast modes here are simple, standard and detailed. The settings page labels further
	 * down offer simple, standard and mute, so the two sets do not line up one to one.
	 */
	public static final String broadcastModeSimple = "导航_工具_播报模式：简单";
	public static final String broadcastModeStandard = "导航_工具_播报模式：标准";
	public static final String broadcastModeDetailed = "导航_工具_播报模式：详细";
	public static final String dayNightDay = "导航_工具_昼夜模式：白天";
	public static final String dayNightNight = "导航_工具_昼夜模式：夜晚";
	public static final String dayNightAuto = "导航_工具_昼夜模式：自动";
	public static final String naviToolsMore = "导航_工具_更多";
	/**
	 * The screen orientation labels share "开始导航的屏幕模式：". The group navigation pair further down
	 * uses its own "开始群组导航的屏幕模式：" prefix.
	 */
	public static final String startScreenLandscape = "开始导航的屏幕模式：导航横屏";
	public static final String startScreenPortrait = "开始导航的屏幕模式：导航竖屏";
	public static final String liveTrafficOn = "导航_实时路况：开";
	public static final String liveTrafficOff = "导航_实时路况：关";
	public static final String compass2D = "导航_指南针：2D";
	public static final String compass3D = "导航_指南针：3D";
	public static final String compass2DNorth = "导航_指南针：2D正北";
	/**
	 * This value has a space before the underscore, "导航 _". It neither equals nor starts with
	 * "导航_", so prefix-based grouping leaves it out.
	 */
	public static final String mainSideRoadSwitch = "导航 _主辅路切换：按钮";
	/**
	 * naviCount and autoEndNaviCount are counter names. tripDeviationCount ("行程偏航次数") and
	 * deviationTripCount ("偏航行程数") differ in wording, so they are reported as two metrics.
	 */
	public static final String naviCount = "导航次数";
	public static final String autoEndNaviCount = "自动结束导航次数";
	public static final String tripDeviationCount = "行程偏航次数";
	public static final String deviationTripCount = "偏航行程数";
	/**POI详情页_添加桌面快捷方式*/
	public static final String poiDetailAddDesktopShortcut = "POI详情页_添加桌面快捷方式";
	/**POI详情页_分享*/
	public static final String poiDetailShare = "POI详情页_分享";
	/**POI详情页_地图*/
	public static final String poiDetailMap = "POI详情页_地图";
	/**POI详情页_设为起点*/
	public static final String poiDetailSetStart = "POI详情页_设为起点";
	/**POI详情页_设为终点*/
	public static final String poiDetailSetEnd = "POI详情页_设为终点";
	/**POI详情页_设为途经点*/
	public static final String poiDetailSetWaypoint = "POI详情页_设为途经点";
	/**POI详情页_查周边*/
	public static final String poiDetailNearby = "POI详情页_查周边";
	/**POI详情页_报错*/
	public static final String poiDetailReport = "POI详情页_报错";

	// === [4] 搜索界面事件 =======================================================
	public static final String homeSearchBox = "首页_搜索框";
	/**
	 * The search page labels share the "搜索界面_" prefix, which searchPagePrefix also holds. Only
	 * clearKeyword and the two back-to-results labels lack it.
	 */
	public static final String searchInputBox = "搜索界面_输入框";
	public static final String clearKeyword = "清空关键字";
	public static final String backOnlineSearchResult = "返回在线搜索结果";
	public static final String backOfflineSearchResult = "返回离线搜索结果";
	/**
	 * The suggest list and history list each have an arrow label that extends the list label. A
	 * startsWith check on the list label therefore also matches its arrow.
	 */
	public static final String searchSuggestList = "搜索界面_suggest列表";
	/** suggest列表箭头 */
	public static final String searchSuggestArrow = "搜索界面_suggest列表_箭头";
	/**
	 * The history label covers tapping an entry. Deleting a single entry and clearing all entries
	 * have their own labels just below.
	 */
	public static final String searchHistoryList = "搜索界面_历史记录列表";
	/** 搜索界面箭头 */
	public static final String searchArrow = "搜索界面_箭头";
	/**
	 * Single delete and clear history have route search twins prefixed "路线搜索界面_". Those twins
	 * count separately.
	 */
	public static final String searchSingleDelete = "搜索界面_单条删除";
	public static final String searchClearHistory = "搜索界面_清空记录";
	/**
	 * Result list and map entry labels use "搜索结果页_". The map page actions that follow use
	 * "搜索结果地图页_" and mirror the home POI bubble set: nearby, favorite, unfavorite and go here.
	 */
	public static final String searchResultList = "搜索结果页_列表";
	public static final String searchResultMap = "搜索结果页_看地图";
	public static final String searchResultTopRightMap = "搜索结果页_右上角地图";
	public static final String searchResultMapClear = "搜索结果地图页_清空";
	public static final String searchResultMapInput = "搜索结果地图页_输入框";
	public static final String searchResultMapBubble = "搜索结果地图页_气泡面板";
	public static final String searchResultMapNearby = "搜索结果地图页_查周边";
	public static final String searchResultMapFavorite = "搜索结果地图页_收藏";
	public static final String searchResultMapUnfavorite = "搜索结果地图页_取消收藏";
	public static final String searchResultMapGoHere = "搜索结果地图页_到这去";

	// === [5] 周边搜索结果页/路线搜索界面 ========================================
	public static final String nearbyResultDistanceFilter = "周边搜索结果页_距离筛选项";
	/**
	 * The three filter labels share "周边搜索结果页_". They name the filter that was touched, not the
	 * value chosen.
	 */
	public static final String nearbyResultCategoryFilter = "周边搜索结果页_类别筛选项";
	public static final String nearbyResultSortFilter = "周边搜索结果页_排序筛选项";

	/**
	 * The route search labels repeat the structure of the plain search labels under the "路线搜索界面_"
	 * prefix held in routeSearchPagePrefix.
	 */
	public static final String routeSearchList = "路线搜索界面_列表";
	public static final String routeSearchInputBox = "路线搜索界面_输入框";
	public static final String routeSearchTopRightMap = "路线搜索界面_右上角地图";
	public static final String routeSearchMap = "路线搜索界面_看地图";
	/** 路线搜索界面前缀 */
	public static final String routeSearchPagePrefix = "路线搜索界面_";
	/**
	 * Tapping a history entry and launching route calculation from it are distinct values. The
	 * second extends the first with "_发起算路", so prefix matching on the first also catches the
	 * second.
	 */
	public static final String routeSearchHistoryList = "路线搜索界面_历史记录列表";
	public static final String routeSearchFavoritePick = "路线搜索界面_收藏选点";
	public static final String routeSearchMapPick = "路线搜索界面_地图选点";
	public static final String routeSearchMyLocation = "路线搜索界面_我的位置";
	public static final String routeSearchHistoryRoute = "路线搜索界面_历史记录列表_发起算路";
	public static final String routeSearchClearHistory = "路线搜索界面_清空记录";
	/**
	 * The confirmation label extends routeSearchClearHistory. It lets a count of opened dialogs be
	 * compared with a count of clears.
	 */
	public static final String routeSearchClearHistoryConfirm = "路线搜索界面_清空历史记录弹窗确认提示框";
	public static final String routeSearchSuggestList = "路线搜索界面_suggest列表";
	/** 路线搜索界面箭头 */
	public static final String routeSearchArrow = "路线搜索界面_箭头";
	/** 路线搜索界面箭头（与 routeSearchArrow 取值相同） */
	public static final String routeSearchArrowAlt = "路线搜索界面_箭头";
	/**
	 * The route search single delete and clear keyword labels keep the route search prefix. That
	 * sets them apart from the unprefixed clearKeyword.
	 */
	public static final String routeSearchSingleDelete = "路线搜索界面_单条删除";
	public static final String routeSearchClearKeyword = "路线搜索界面_清空关键字";
	/**
	 * This value starts with the routeSearchResultMapPrefix text declared after it. Its first
	 * segment also differs from "路线搜索界面_", so it groups with neither the page nor the history
	 * labels.
	 */
	public static final String routeSearchResultMapClear = "路线搜索结果地图页_清空";
	/** 路线搜索结果地图页前缀 */
	public static final String routeSearchResultMapPrefix = "路线搜索结果地图页_";

	// === [6] 格式/周边搜索界面 ==================================================
	/** 格式：%s_%s_到这去 */
	public static final String poiGoHereFormat = "%s_%s_到这去";
	/** 格式：suggest输入字长%s，如 suggest输入字长5 */
	public static final String suggestInputLengthFormat = "suggest输入字长%s";
	/** 格式：suggest输入选择时长%s，如 suggest输入选择时长1300 */
	public static final String suggestInputSelectDurationFormat = "suggest输入选择时长%s";
	
	/**
	 * nearbyClearKeyword holds the same text as clearKeyword ("清空关键字"). Events sent under either
	 * field are identical strings and cannot be told apart once recorded.
	 */
	public static final String nearbySearchInputBox = "周边搜索界面_输入框";
	public static final String nearbyClearKeyword = "清空关键字";
	/** 周边搜索界面前缀 */
	public static final String nearbySearchPagePrefix = "周边搜索界面_";

	// === [7] 沿路搜索 ===========================================================
	/** 沿路搜索前缀 */
	public static final String alongRouteSearchPrefix = "沿路搜索_";

	// === [8] 爱心推推送通知 =====================================================
	public static final String loveTuituiNotification = "爱心推推送-点击通知";

	// === [9] 收藏/收藏夹 ========================================================
	public static final String favoriteEdit = "收藏_编辑";
	/**
	 * The favorite labels share "收藏_". The quick navigation pair puts a longer description after
	 * an ASCII colon, so the whole sentence is part of the value.
	 */
	public static final String favoriteSync = "收藏_同步";
	public static final String favoriteSetHome = "收藏_设置家";
	public static final String favoriteSetCompany = "收藏_设置公司";
	public static final String favoriteHomeQuickNavi = "收藏_家快捷导航:已设置地址，快速启动导航按钮";
	public static final String favoriteCompanyQuickNavi = "收藏_公司快捷导航:已设置地址，快速启动导航按钮";
	/**
	 * The edit sub-actions extend favoriteEdit with a third segment. A startsWith check on "收藏_编辑"
	 * matches the entry tap and all four sub-actions.
	 */
	public static final String favoriteEditRemark = "收藏_编辑_备注";
	public static final String favoriteEditDelete = "收藏_编辑_删除";
	public static final String favoriteEditSelectAll = "收藏_编辑_全选";
	public static final String favoriteEditDeselectAll = "收藏_编辑_取消全选";
	/**
	 * This label uses "收藏夹_", not "收藏_", so it falls outside the favorite prefix group above.
	 */
	public static final String favoritesGoHere = "收藏夹_到这去";

	// === [10] 电子眼 ============================================================
	public static final String eyeListEntry = "电子眼_列表：电子眼列表页入口";
	/**
	 * The settings toggles extend "电子眼_设置：". The auto start pair ends in ASCII "ON"/"OFF", while
	 * the other pairs end in "开"/"关".
	 */
	public static final String eyeSettings = "电子眼_设置";
	public static final String eyeAutoStartOn = "电子眼_设置：自动启动电子眼_ON";
	public static final String eyeAutoStartOff = "电子眼_设置：自动启动电子眼_OFF";
	public static final String eyeBroadcastOn = "电子眼_设置：电子眼播报_开";
	public static final String eyeBroadcastOff = "电子眼_设置：电子眼播报_关";
	public static final String speedLimitEyeOn = "电子眼_设置：限速电子眼_开";
	public static final String speedLimitEyeOff = "电子眼_设置：限速电子眼_关";
	public static final String redLightCameraOn = "电子眼_设置：红绿灯照相_开";
	public static final String redLightCameraOff = "电子眼_设置：红绿灯照相_关";
	public static final String electronicMonitorOn = "电子眼_设置：电子监控_开";
	public static final String electronicMonitorOff = "电子眼_设置：电子监控_关";
	public static final String otherWarningBroadcastOn = "电子眼_设置：其他警示播报_开";
	public static final String otherWarningBroadcastOff = "电子眼_设置：其他警示播报_关";
	/**
	 * The list and map view labels drop the underscore, "电子眼列表：" and "电子眼查看地图：". They do not start
	 * with the "电子眼_" prefix used by the settings.
	 */
	public static final String eyeListAddButton = "电子眼列表：添加电子眼按钮";
	public static final String eyeListConfirmAddButton = "电子眼列表：确认添加按钮";
	public static final String eyeListEditButton = "电子眼列表：电子眼编辑按钮";
	public static final String eyeListViewMapButton = "电子眼列表：电子眼看地图按钮";
	public static final String eyeMapEditButton = "电子眼查看地图：编辑按钮";
	public static final String eyeMapDeleteButton = "电子眼查看地图：删除按钮";

	// === [11] 其他/我的/设置 ====================================================
	public static final String mineSettings = "我的_设置";
	/**
	 * Each tile on the personal page is one label under "我的_". The violation query label below
	 * extends mineViolation with a quoted plus sign.
	 */
	public static final String mineTrafficOverview = "我的_路况概览";
	public static final String mineAvatar = "我的_头像";
	public static final String mineScore = "我的_积分";
	public static final String mineFavorite = "我的_收藏";
	public static final String mineTrafficSubscription = "我的_路况订阅";
	public static final String mineMessageBox = "我的_消息盒子";
	public static final String mineDownloadData = "我的_下载数据";
	public static final String mineSelectedCarProducts = "我的_精选车品";
	public static final String mineAbout = "我的_关于";
	public static final String mineViolation = "我的_违章";
    //我的积分
    public static final String goExchange = "去兑换";
    /**
     * The points page labels carry no page prefix. They are bare action names.
     */
    public static final String everyKmTask = "每导航一公里任务";
    public static final String claimNaviScore = "领取导航积分";

	/**
	 * The quote marks around "+" are typographic quotes, not ASCII ones. They are part of the
	 * value that is matched.
	 */
	public static final String mineViolationPlusQuery = "我的_违章_“+”_查询";
	/**
	 * The settings toggles come in "设置_…：开"/"：关" pairs. The caller picks the half that matches the
	 * new state after the switch flips.
	 */
	public static final String settingWelcomeVoiceOn = "设置_欢迎语音：开";
	public static final String settingWelcomeVoiceOff = "设置_欢迎语音：关";
	public static final String settingMainMapVoiceOn = "设置_主地图语音播报：开";
	public static final String settingMainMapVoiceOff = "设置_主地图语音播报：关";
	public static final String settingNaviVoiceOn = "设置_导航语音播报：开";
	public static final String settingNaviVoiceOff = "设置_导航语音播报：关";
	public static final String settingWalkNaviVoiceOn = "设置_步行导航语音播报：开";
	public static final String settingWalkNaviVoiceOff = "设置_步行导航语音播报：关";
	/**
	 * The settings broadcast modes are simple, standard and mute. The navigation toolbar labels
	 * above offer detailed instead of mute.
	 */
	public static final String settingNaviBroadcastSimple = "设置_导航播报模式：简单";
	public static final String settingNaviBroadcastStandard = "设置_导航播报模式：标准";
	public static final String settingNaviBroadcastMute = "设置_导航播报模式：静音";
	public static final String settingDayNightDay = "设置_昼夜模式：白天";
	public static final String settingDayNightNight = "设置_昼夜模式：夜晚";
	public static final String settingDayNightAuto = "设置_昼夜模式：自动";
	/**
	 * The car icon choices are festival icon, arrow and 3d, with a lowercase "d". That is not "3D"
	 * as written in the view angle labels.
	 */
	public static final String settingCarIconFestival = "设置_更换车标：节日图标";
	public static final String settingCarIconArrow = "设置_更换车标：箭头";
	public static final String settingCarIcon3D = "设置_更换车标：3d";
	public static final String settingNaviShowMiniMapOn = "设置_导航显示小地图：开";
	public static final String settingNaviShowMiniMapOff = "设置_导航显示小地图：关";
	public static final String settingNaviAutoZoomOn = "设置_导航地图自动缩放：开";
	public static final String settingNaviAutoZoomOff = "设置_导航地图自动缩放：关";
	public static final String settingTwoFingerRotateOn = "设置_双指旋转：开";
	public static final String settingTwoFingerRotateOff = "设置_双指旋转：关";
	public static final String settingMainMapKeepScreenOnOn = "设置_主地图屏幕常亮：开";
	public static final String settingMainMapKeepScreenOnOff = "设置_主地图屏幕常亮：关";
	public static final String settingCarModeOn = "设置_车机模式：开";
	public static final String settingCarModeOff = "设置_车机模式：关";
	/**
	 * The storage directory entry label has no colon. The three choices extend it with "：" and
	 * internal, external or custom.
	 */
	public static final String settingDataStorageDir = "设置_数据存储目录";
	public static final String settingDataStorageDirInternal = "设置_数据存储目录：内置卡";
	public static final String settingDataStorageDirExternal = "设置_数据存储目录：外置卡";
	public static final String settingDataStorageDirCustom = "设置_数据存储目录：自定义";
	public static final String settingReceivePushOn = "设置_接收推送：开";
	public static final String settingReceivePushOff = "设置_接收推送：关";
	public static final String settingOnlineRoutePriorityOn = "设置_在线算路优先：开";
	public static final String settingOnlineRoutePriorityOff = "设置_在线算路优先：关";
	public static final String settingNaviShow3DOn = "设置_导航显示三维实景：开";
	public static final String settingNaviShow3DOff = "设置_导航显示三维实景：关";
	/**
	 * The data download labels carry no "设置_" prefix. provinceDataDownload ends in "：" so that
	 * text can follow.
	 */
	public static final String cityListEntry = "城市列表入口";
	public static final String downloadManagerEntry = "下载管理入口";
	public static final String provinceDataDownload = "分省数据下载：";
	/**
	 * The three global buttons act on every download task at once. They share "全局按钮：".
	 */
	public static final String globalButtonPauseAll = "全局按钮：全部暂停";
	public static final String globalButtonStartAll = "全局按钮：全部开始";
	public static final String globalButtonUpdateAll = "全局按钮：全部更新";
	public static final String dataLongPressDelete = "数据长按删除";

	// === [12] 语音/广告 =========================================================
	public static final String naviVoicePrefix = "导航语音:";
	/** 路线规划广告 */
	public static final String routePlanAd = "路线规划_广告";
	/**
	 * The home, mine and search ad prefixes end in an ASCII colon, so text appended after them
	 * reads, for example, "首页_广告:" followed by that text. routePlanAd is a complete label with no
	 * colon.
	 */
	public static final String homeAdPrefix = "首页_广告:";
	/** 我的广告前缀 */
	public static final String mineAdPrefix = "我的_广告:";
	/** 搜索广告前缀 */
	public static final String searchAdPrefix = "搜索_广告:";

	// === [13] 步行/订阅/数据同步/微信 ===========================================
	public static final String walkSegmentBrowse = "步行_分段浏览";
	/**
	 * The walking route labels are the driving ones with a "步行_" prefix in front. Only the walking
	 * detail page has a return trip label.
	 */
	public static final String walkSimulateNavi = "步行_模拟导航";
	public static final String walkRouteDetail = "步行_路线详情";
	public static final String walkRouteDetailViewReturn = "步行_路线详情_查看返程";
	public static final String walkRouteDetailNavi = "步行_路线详情_导航";
	public static final String walkRoutePlanHome = "步行_路线规划_家";
	public static final String walkRoutePlanCompany = "步行_路线规划_公司";
	public static final String walkNaviTools = "步行导航_工具";
	public static final String walkNaviLiveTrafficOn = "步行导航_实时路况：开";
	public static final String walkNaviLiveTrafficOff = "步行导航_实时路况：关";
	/**
	 * These two are bare state fragments without a page prefix. The walking tool labels below
	 * spell the full "…：开（即时生效）" text inline instead of building it from them.
	 */
	public static final String onImmediate = "开（即时生效）";
	public static final String offImmediate = "关（即时生效）";
	/**
	 * The walking compass offers only 3D and 2D. There is no 2D正北 variant like the driving compass
	 * has.
	 */
	public static final String walkCompass3D = "步行导航_指南针：3D";
	public static final String walkCompass2D = "步行导航_指南针：2D";
	public static final String walkNaviToolsVoiceOnImmediate = "步行导航_工具_步行播报：开（即时生效）";
	public static final String walkNaviToolsVoiceOffImmediate = "步行导航_工具_步行播报：关（即时生效）";
	public static final String walkNaviToolsDayImmediate = "步行导航_工具_昼夜模式：白天（即时生效）";
	public static final String walkNaviToolsNightImmediate = "步行导航_工具_昼夜模式：夜晚（即时生效）";
	public static final String walkNaviToolsAutoImmediate = "步行导航_工具_昼夜模式：自动（即时生效）";
	/**
	 * The walking duration label ends in "：" for a value to follow. It is separate from the
	 * driving and group duration labels.
	 */
	public static final String walkNavigationDurationLabel = "步行导航过程耗时大约：";

	/**
	 * The two subscription dialog buttons share the dialog prefix. dailyNewSubscriptionCount is a
	 * counter, not a tap.
	 */
	public static final String subscriptionDialogNoRemind = "生成家公司路况订阅弹窗：不再提示";
	public static final String subscriptionDialogGenerate = "生成家公司路况订阅弹窗：生成";
	public static final String dailyNewSubscriptionCount = "每天新增路况订阅记录数";
	/**
	 * The data sync labels tag the device in parentheses, phone (手机) or car unit (车机). The same
	 * flow step on each side is therefore a different string.
	 */
	public static final String dataSyncPhoneEntry = "数据同步_手机入口（手机）";
	public static final String dataSyncOpenPhoneHotspot = "数据同步_打开手机热点（手机）";
	public static final String dataSyncPhoneSend = "数据同步_发送（手机）";
	public static final String dataSyncCarEntry = "数据同步_车机入口（车机）";
	public static final String dataSyncCarUsb = "数据同步_USB方式（车机）";
	public static final String dataSyncCarWifiHotspot = "数据同步_wifi热点方式（车机）";
	/**
	 * The WeChat link labels all start with "微信互联_". Viewing the map and going to the place both
	 * act on a single record.
	 */
	public static final String wechatUnbind = "微信互联_解绑账号";
	public static final String wechatViewMapRecord = "微信互联_点击记录查看地图";
	public static final String wechatGoHereRecord = "微信互联_点击记录到这去";
	public static final String wechatDeleteRecord = "微信互联_删除记录";

	// === [16] 账号登录 ==========================================================
	/** 账号登录 */
	public static final String loginAccount = "账号登录";
	/**短信验证登录 */
	public static final String loginSms = "短信验证登录";
	/**
	 * The account actions carry no page prefix. Each label names one completed profile or binding
	 * step.
	 */
	public static final String quickRegister = "快速注册";
	public static final String retrievePassword = "找回密码";
	public static final String setAvatar = "设置头像";
	public static final String setNickname = "设置昵称";
	public static final String setGender = "设置性别";
	public static final String setBirthday = "设置生日";
	public static final String bindEmail = "绑定邮箱";
	public static final String bindPhone = "绑定手机";
	public static final String modifyBindEmail = "修改绑定邮箱";
	public static final String modifyBindPhone = "修改绑定手机";
	public static final String bindWechat = "绑定微信";
	public static final String modifyPassword = "修改密码";
	public static final String getLoginQrCode = "获取登录二维码";
	/** 搜索界面前缀 */
	public static final String searchPagePrefix = "搜索界面_";
	/** 搜索界面_查周边 */
	public static final String searchNearby = "搜索界面_查周边";

	// === [17] 推荐目的地/群组 ===================================================
	/** 记录推荐目的地的用户数 */
	public static final String recommendDestinationUsers = "推荐目的地的用户数";
	/** 目的地推荐的点击数 */
	public static final String destinationRecommendClicks = "目的地推荐的点击数";
	/** 点击目的地推荐关闭 */
	public static final String destinationRecommendClose = "点击目的地推荐关闭";

	/** 启动检测群号进入群组 */
	public static final String groupEnterByDetect = "启动检测群号进入群组";
	/** 输入群号码进入群组 */
	public static final String groupEnterByNumber = "输入群号码进入群组";
	/** 设置目的地进入群组 */
	public static final String groupEnterByDestination = "设置目的地进入群组";

	/** 邀请好友，明细：微信/小程序/QQ/短信 */
	public static final String inviteFriendWechat = "邀请好友：微信";
	/**
	 * Each invitation channel has its own constant, as the comment above lists. The group share
	 * code labels follow the same four channel split.
	 */
	public static final String inviteFriendMiniProgram = "邀请好友：小程序";
	public static final String inviteFriendQq = "邀请好友：QQ";
	public static final String inviteFriendSms = "邀请好友：短信";

	/** 群设置_更改群目的地 */
	public static final String groupSettingChangeDestination = "群设置_更改群目的地";
	/** 群设置_修改群名称 */
	public static final String groupSettingRename = "群设置_修改群名称";
	/** 群设置_自动播报语音聊天:开 */
	public static final String groupSettingAutoVoiceChatOn = "群设置_自动播报语音聊天:开";
	/** 群设置_自动播报语音聊天:关 */
	public static final String groupSettingAutoVoiceChatOff = "群设置_自动播报语音聊天:关";
	/** 群设置_分享群口令入口，明细：微信/小程序/QQ/短信 */
	public static final String groupSettingShareCodeWechat = "群设置_分享群口令：微信";
	/**
	 * The share code channels follow the same four labels as the invitations, but under
	 * "群设置_分享群口令：".
	 */
	public static final String groupSettingShareCodeMiniProgram = "群设置_分享群口令：小程序";
	public static final String groupSettingShareCodeQq = "群设置_分享群口令：QQ";
	public static final String groupSettingShareCodeSms = "群设置_分享群口令：短信";
	/** 群设置_解散并退出群组 */
	public static final String groupSettingDisband = "群设置_解散并退出群组";
	/** 群设置_退出群组 */
	public static final String groupSettingQuit = "群设置_退出群组";

	/** 好友列表:路线选择界面 */
	public static final String friendListRouteSelect = "好友列表:路线选择界面";
	/** 好友列表:导航界面 */
	public static final String friendListNavi = "好友列表:导航界面";
	/** 进入聊天界面 */
	public static final String enterChatPage = "进入聊天界面";
	/** 点击说话:导航界面 */
	public static final String tapSpeakNavi = "点击说话:导航界面";
	/** 点击说话:聊天界面 */
	public static final String tapSpeakChat = "点击说话:聊天界面";

	/** 开始群组导航的屏幕模式 */
	public static final String groupNaviScreenPortrait = "开始群组导航的屏幕模式：导航竖屏";
	/**
	 * The landscape label pairs with the portrait one above it. Both extend the "开始群组导航的屏幕模式："
	 * prefix.
	 */
	public static final String groupNaviScreenLandscape = "开始群组导航的屏幕模式：导航横屏";
	/** 操作字典：群组导航过程耗时大约 */
	public static final String groupNaviDurationLabel = "群组导航过程耗时大约：";

	// --- AR导航/设置/事件名
	public static final String routeSelectArNavi = "路线选择_AR导航";
	/**
	 * The AR switch labels come in opposite directions, map to AR and AR to map. So the two
	 * directions of a switch count separately.
	 */
	public static final String mapNaviToArNavi = "地图导航_切换AR导航";
	public static final String arNaviToMapNavi = "AR导航_切换地图导航";
	public static final String settingQuickCalibrate = "设置_快速校准";
	/**
	 * The AR assist settings pair "_开"/"_关" with underscores, not colons. The sensitivity levels
	 * are high, mid and low for lane warning but only high and low for forward collision.
	 */
	public static final String settingLaneWarningOn = "设置_车道预警_开";
	public static final String settingLaneWarningOff = "设置_车道预警_关";
	public static final String settingLaneWarningSensitivityHigh = "设置_车道预警灵敏度_高";
	public static final String settingLaneWarningSensitivityMid = "设置_车道预警灵敏度_中";
	public static final String settingLaneWarningSensitivityLow = "设置_车道预警灵敏度_低";
	public static final String settingForwardCollisionOn = "设置_前车碰撞_开";
	public static final String settingForwardCollisionOff = "设置_前车碰撞_关";
	public static final String settingForwardCollisionSensitivityHigh = "设置_前车碰撞灵敏度_高";
	public static final String settingForwardCollisionSensitivityLow = "设置_前车碰撞灵敏度_低";
	public static final String settingForwardStartOn = "设置_前车启动_开";
	public static final String settingForwardStartOff = "设置_前车启动_关";
	public static final String settingRollbackWarningOn = "设置_溜车提醒_开";
	public static final String settingRollbackWarningOff = "设置_溜车提醒_关";
	/**
	 * This value ends with an underscore so that a speed can be appended, for example 60 giving
	 * "设置_车道偏离触发时速_60".
	 */
	public static final String settingLaneDepartureSpeed = "设置_车道偏离触发时速_";
	/**
	 * Each Chinese search label sits next to an ASCII key field. The pair appears twice, for
	 * online and offline search.
	 */
	public static final String onlineSearch = "在线搜索";
	public static final String onlineSearchKey = "ument_search_online";
	public static final String offlineSearch = "离线搜索";
	public static final String offlineSearchKey = "ument_search_offline";
	public static final String searchRules = "search_rules";
	public static final String umengAppKey = "YOUR_UMENG_APP_KEY";
	public static final String pingTimeEvent = "ping_time_event";
	public static final String naviTimeEvent = "navi_time_event";
	/**
	 * From here the values are short ASCII identifiers, mostly lowercase with underscores. Being
	 * case-sensitive strings, "Group_navi", "Intelligent_prediction" and "AR_navi" must keep their
	 * capitals, and "traffic reminder" keeps its space.
	 */
	public static final String launchEvent = "launch";
	public static final String mapEvent = "map";
	public static final String routeEvent = "route";
	public static final String avoidEvent = "avoid";
	public static final String walkRoute = "walk_route";
	public static final String navi = "navi";
	public static final String walkNavi = "walk_navi";
	/**
	 * The "_time_event" identifiers (ping, navi, walk navi, group navi) sit alongside the duration
	 * labels above that end in "：".
	 */
	public static final String walkNaviTimeEvent = "walk_navi_time_event";
	public static final String poi = "poi";
	public static final String nearby = "nearby";
	public static final String naviSearch = "navisearch";
	public static final String searchResult = "searchreslut";
	public static final String push = "push";
	public static final String routeFailed = "routefailed";
	public static final String camera = "camera";
	public static final String favorite = "favorite";
	public static final String user = "user";
	public static final String credit = "credit";
	public static final String setting = "setting";
	public static final String data = "data";
	public static final String ad = "ad";
	/**
	 * An ASCII identifier is paired with a Chinese label for the same route detail browsing
	 * action.
	 */
	public static final String browseChosenRouteDetailEvent = "browse_chosen_route_detail_event";
	public static final String browseChosenRouteDetail = "浏览选中路线的详情";
	public static final String groupNaviTimeEvent = "group_navi_time_event";
	/**
	 * This value starts with a capital G. A lowercase comparison against "group_navi" would not
	 * match it unless the case is folded first.
	 */
	public static final String groupNavi = "Group_navi";
	public static final String intelligentPrediction = "Intelligent_prediction";
	public static final String dataSync = "data_syn";
	public static final String trafficReminder = "traffic reminder";
	public static final String arNavi = "AR_navi";
	public static final String arNaviSpeedSetting = "AR_navi_SpeedSetting";
	public static final String userLogin = "user_login";
	public static final String wechatLink = "wechat_link";
}
