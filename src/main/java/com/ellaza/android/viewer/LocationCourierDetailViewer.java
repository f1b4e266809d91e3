/*
 * Runs a location detail page with a portrait and a landscape layout. appear loads resources on
 * first init. Each time the orientation is set up, it fills the title and the guide bars, then
 * either the landscape footer and header or the portrait nearby item and header. Three parallel
 * arrays of labels, icons and callbacks feed the items of the two BottomGuideViewer bars. Every
 * click handler here only shows a toast.
 */
package com.ellaza.android.viewer;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BottomGuideViewer.ItemClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.DrawType;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.component.SimpleItemViewer.ItemRightType;
import com.ellaza.android.viewer.search.TextItemViewer;
import com.ellaza.android.viewer.title.TitleViewer;

/**
 * The field comments below say which fields appear only in the portrait layout or only in the
 * landscape layout; the orientation-specific setup methods touch only their own fields.
 */
@ViewerSetting(layoutIds = { R.layout.lay_location_courier_detail,
		R.layout.lay_land_location_courier_detail })
public class LocationCourierDetailViewer extends BaseViewer2 {
	/**
	 * 标题，竖屏横屏共用
	 */
	@ViewInject(id = R.id.page_title)
	TitleViewer pageTitle;
	/**
	 * 详细地址，竖屏横屏共用
	 */
	@ViewInject(id = R.id.detail_address)
	TextItemViewer detailAddress;

	/**
	 * 底部附近，竖屏横屏
	 */
	@ViewInject(id = R.id.lay_location_center_nearby1)
	BottomGuideViewer nearbyGuide;
	/**
	 * 底部功能
	 */
	@ViewInject(id = R.id.lay_location_bottom_func)
	BottomGuideViewer funcGuide;
	/**
	 * 附近，仅竖屏
	 */
	@ViewInject(id = R.id.location_detail_nearby)
	SimpleItemViewer nearbyItem;

	/**
	 * 路径规划，竖屏横屏
	 */
	@ViewInject(id = R.id.location_path_planning)
	SimpleItemViewer pathPlanningItem;
	/**
	 * 酒店
	 */
	@ViewInject(id = R.id.location_detail_hotel)
	SimpleItemViewer hotelItem;

	/**
	 * 桌面快捷方式
	 */
	@ViewInject(id = R.id.location_desktop_shortcut)
	SimpleItemViewer desktopShortcutItem;

	/**
	 * 报错，仅横屏
	 */
	@ViewInject(id = R.id.location_error)
	SimpleItemViewer errorItem;

	/**
	 * 横屏底部的查周边，仅横屏
	 */
	@InjectView(id = R.id.location_courier_detail)
	TextView detailText;
	/**
	 * 横屏底部的收藏
	 */
	@InjectView(id = R.id.location_courier_collect)
	TextView collectText;
	/**
	 * 横屏底部的分享
	 */
	@InjectView(id = R.id.location_courier_share)
	TextView shareText;

	// Set in loadResources; the two header methods read dimensions from it, so it must be loaded
	// before they run.
	private Resources resources;

	public LocationCourierDetailViewer() {

	}

	// On the call where isInitViewer() is true, loadResources runs before the header setup, so
	// resources is ready for getDimension.
	@Override
	public void appear() {
		if (isInitViewer()) {
			loadResources();
		}
		if (isInitOrientation()) {
			setupTitle();
			setupBottomGuides();
			// isNotPortrait picks which fields to set up, since errorItem, detailText, collectText
			// and shareText appear only in landscape and nearbyItem only in portrait.
			if (isNotPortrait()) {
				setupFooterItems();
				setupLandHeader();
			} else {
				setupNearbyItem();
				setupHeader();
			}
		}
		// Checked on every appear, not just on init, and nothing here makes the shortcut visible
		// again.
		if (AppUtils.isOneKeyNaviHidden()) {
			desktopShortcutItem.getContentView().setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题
	 */
	private void setupTitle() {
		pageTitle.setAreaTextRes(R.string.my_location, TitleViewer.TitleArea.MID);
	}

	/**
	 * 载入资源
	 */
	private void loadResources() {
		resources = getContext().getResources();
	}

	/**
	 * 功能组件数据
	 */
	private String[] labels = new String[] { "家", "公司", "报错", "收藏", "分享" };
	// labels, icons and itemClickListeners are matched by index and must all have five entries:
	// index 0 and 1 go to nearbyGuide, and 2 to 4 go to funcGuide.
	private int[] icons = new int[] { R.drawable.ico_home, R.drawable.ico_company, R.drawable.ico_error,
	        R.drawable.ico_favorite, R.drawable.icon_share };
	// Each callback shows the label at its own index as a toast.
	private ItemClickCallback[] itemClickListeners = new ItemClickCallback[] { new ItemClickCallback() {
		@Override
		public void onClick2() {
            ToastUtil.showLong("家");
		}
	}, new ItemClickCallback() {
		@Override
		public void onClick2() {
            ToastUtil.showLong("公司");
		}
	}, new ItemClickCallback() {
		@Override
		public void onClick2() {
		    ToastUtil.showLong("报错");
		}
	}, new ItemClickCallback() {
		@Override
		public void onClick2() {
		    ToastUtil.showLong("收藏");
		}
	}, new ItemClickCallback() {
		@Override
		public void onClick2() {
		    ToastUtil.showLong("分享");
		}
	} };

	/**
	 * 设置底部功能
	 */
	private void setupBottomGuides() {
		ViewData item = null;
		// The loop runs while i is below labels.length - 2, which is 3, but only items with i less
		// than 2 are added, so nearbyGuide gets the home and company entries.
		for (int i = 0; i < labels.length - 2; i++) {
			item = new ViewData(DrawType.Horizontal, icons[i], labels[i], itemClickListeners[i]);
			if (i < 2) {
				nearbyGuide.addItem(item);
			}
		}
		// The path planning, hotel and desktop shortcut items use the same pattern: a title, an
		// icon, a right arrow, and a click that toasts the same title string.
		pathPlanningItem.setTitle(R.string.location_courier_path_planning);
		pathPlanningItem.setIcon(R.drawable.ion_path_planning);
		pathPlanningItem.setRightType(ItemRightType.Arrow);
		pathPlanningItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				ToastUtil.showLongRes(R.string.location_courier_path_planning);
			}
		});

		hotelItem.setTitle(R.string.location_courier_detail_hotel);
		hotelItem.setIcon(R.drawable.ico_search_rest);
		hotelItem.setRightType(ItemRightType.Arrow);
		hotelItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				ToastUtil.showLongRes(R.string.location_courier_detail_hotel);
			}
		});

		desktopShortcutItem.setTitle(R.string.location_courier_desktop_shortcut);
		desktopShortcutItem.setIcon(R.drawable.icon_desktop_shortcut);
		desktopShortcutItem.setRightType(ItemRightType.Arrow);
		desktopShortcutItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				ToastUtil.showLongRes(R.string.location_courier_desktop_shortcut);
			}
		});
	}

	/**
	 * 配置竖屏的附近文本
	 */
	public void setupNearbyItem() {
		ViewData item = null;
		// Adds indices 2, 3 and 4 (error, favorite and share) to funcGuide; appear calls this only
		// for portrait.
		for (int i = 2; i < labels.length; i++) {
			item = new ViewData(DrawType.Horizontal, icons[i], labels[i], itemClickListeners[i]);
			funcGuide.addItem(item);
		}
		nearbyItem.setTitle(R.string.location_courier_detail_nearby);
		nearbyItem.setIcon(R.drawable.ico_map_find_normal);
		nearbyItem.setRightType(ItemRightType.Arrow);
		nearbyItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				ToastUtil.showLongRes(R.string.location_courier_detail_nearby);
			}
		});
	}

	/**
	 * 配置竖屏的地址
	 */
	private void setupHeader() {
		// The portrait header shows its fixed text in at most two lines.
		detailAddress
		        .setText("\u7b2c\u4e00\u884c\u963f\u91cc\u5c71\u7684\u53d1\n\u7b2c\u4e8c\u884c\u7231\u751f\u53d1\u751f\u7684\u53d1\u751f\u5730\u65b9\u963f\u65af\u8482\u82ac\u963f\u65af\u8482\u82ac\u963f\u8428\u5fb7\u53d1\u7b2c\u4e09\u884c\u4e09\u7684\u6cd5\u5e08\u6253\u53d1\u53d1\u751f\u5730\u65b9\u7231\u7684\u89e6\u53d1\u624b\u52a8\u9600\u963f\u8428\u5fb7\u53d1\u624b\u52a8\u9600\u963f\u65af\u8fbe\u662f");
		detailAddress.setBackgroundColor(R.color.page_title_bg);
		detailAddress.setLineCount(2);
		detailAddress.setItemGap(1);
		detailAddress.setTextColor(R.color.detail_text1_color);
		detailAddress.setTextSize(R.dimen.detail_text_size);
		// x is the dimension cast to int, so it is cut down (12.7 becomes 12); y is a fixed 18.
		detailAddress
		        .setMargin(new Point((int) resources.getDimension(R.dimen.detail_text1_margin_left), 18));
		detailAddress.setPadding(R.dimen.detail_text1_margin_left);
		detailAddress.invalidateDrawable();
	}

	/**
	 * 配置横屏上的地址
	 */
	private void setupLandHeader() {
		detailAddress
		        .setText("\u7b2c\u4e00\u884c\n\u7b2c\u4e8c\u884c\u7231\u751f\u53d1\u751f\u7684\u53d1\u751f\u5730\u65b9\u963f\u65af\u8482\u82ac\u963f\u65af\u7231\u751f\u53d1\u751f\u7684\u53d1\u751f\u5730\u65b9\u963f\u65af\u8482\u82ac\u963f\u65af\u8482\u82ac\n111\u963f\u8428\u5fb7\u53d1");
		detailAddress.setBackgroundColor(R.color.page_title_bg);
		// Landscape allows four lines and uses its own text colour and size, but the background,
		// margin and padding match the portrait header.
		detailAddress.setLineCount(4);
		detailAddress.setItemGap(1);
		detailAddress.setTextColor(R.color.location_courier_top_text_color);
		detailAddress.setTextSize(R.dimen.location_courier_land_left_item_text_size);
		detailAddress
		        .setMargin(new Point((int) resources.getDimension(R.dimen.detail_text1_margin_left), 18));
		detailAddress.setPadding(R.dimen.detail_text1_margin_left);
		detailAddress.invalidateDrawable();
	}

	/**
	 * 配置横屏下方的查周边、收藏、分享及报错
	 */
	private void setupFooterItems() {
		
		// Each landscape footer text view shows its own label as a toast when tapped.
		detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showLong("查周边");
            }
        });
		collectText.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ToastUtil.showLong("收藏");
			}
		});
		
		shareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    ToastUtil.showLong("分享");
			}
		});
		
		// Configured like the other items, with a title, an icon, a right arrow and a toast of the
		// title on click.
		errorItem.setTitle(R.string.location_courier_error);
		errorItem.setIcon(R.drawable.ico_error);
		errorItem.setRightType(ItemRightType.Arrow);
		errorItem.setOnItemClickListener(new SimpleItemViewer.ClickListener() {

			@Override
			public void onItemClick() {
				ToastUtil.showLongRes(R.string.location_courier_error);
			}
		});
	}
}
