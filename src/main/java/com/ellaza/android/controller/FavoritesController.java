/*
 * Keeps one shared model of the user's home address, company address and favorite places for the
 * favorites screen, loading them through FavoriteProviderUtil and flattening them into itemList as
 * ViewData rows mixed with separator objects. The private constructor runs initPoi, which reloads
 * everything via updateFavoritesData; that method fills itemList through initData and then posts a
 * refresh event on EventManager. Edit-mode methods toggle, count and check selection flags on
 * those rows, and removeSelectItem deletes the selected entries in the database before rebuilding
 * the list. SyncCallback turns sync results into EventManager events once startRegisterObservable
 * has attached it to SyncManager.
 */
package com.ellaza.android.controller;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.SyncManager;
import com.ellaza.android.sync.task.SynchroJob;
import com.ellaza.android.sync.task.SynchroListener;
import com.ellaza.android.util.FavoriteHelper;
import com.ellaza.android.viewer.favorite.FavoriteItemRenderer.ViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@AspectAnnotation
public class FavoritesController {
	/**
	 * 常用地址中的home地址
	 */
	public static final int HOME_TYPE = 2;
	/**
	 * 常用地址中的COMPANY地址
	 */
	public static final int COMPANY_TYPE = 3;
	/**
	 * 收藏点中的收藏点内容
	 */
	public static final int FAVORITE_TYPE = 4;

	/**
	 * none
	 */
	public static final int NONE_TYPE = 0;
	/**
	 * 常用地址中的
	 */
	public static final int OFTEN_TYPE = 1;

	/**
	 * 收藏点中的收藏点内容
	 */
	public static final int LIST_TYPE = 4;

	/**
	 * Set from GlobalUtil in initPoi and passed to every FavoriteProviderUtil call, so it must be
	 * set before any load or delete.
	 */
	private Context context;

	/** 存储数据的ListItem */
	private List<Object> itemList;
	/** poi的对象 */
	private Poi homePoi = null;
	private Poi companyPoi = null;
	// 收藏点的数据list
	private Vector<Poi> favoritePois = null;
	// 编辑模式标识
	private favoritesViewerMode viewerMode = favoritesViewerMode.NORMAL_MODE;
	private String noResultText = GlobalUtil.getResources().getString(
			R.string.fav_no_result);
	private SyncCallback syncCallback;
	/**
	 * Private, so only InstanceHolder creates the object; it touches the database on construction
	 * and then registers the FavoriteHelper listeners.
	 */
	private FavoritesController() {
		/* 初始化收藏点，常用地址 */
		initPoi();
		//初始化收藏点工具类
		FavoriteHelper.getInstance().registerListeners();
	}

	/**
	 * 返回模式
	 */
	private boolean comeBack = false;

	/**
	 * Only RETURN_MODE changes the list layout: updateFavoritesData then leaves out the home and
	 * company rows, so favorites start at index 0.
	 */
	public enum favoritesViewerMode {
		/** 普通模式，所有点可以点击 */
		NORMAL_MODE,
		/** 编辑模式，所有点增加选择框，可以修改删除多个 */
		EDIT_MODE,
		/** 返回模式，收藏点可以点击 */
		RETURN_MODE;
	};

	/**
	 * Placed at index 3 as the wider separator between the company row and the first favorite.
	 */
	private String bigLineText = GlobalUtil.getResources().getString(
			R.string.fav_big_line);
	/**
	 * The same Integer object follows each home and favorite row as a plain separator; selection
	 * code skips it because it is not a ViewData.
	 */
	private Integer divider = 0;
	// 当前要修改的收藏点的Pos
	private int editPos = -1;

	@AspectAnnotation
	void initPoi() {
		this.context = GlobalUtil.getContext();
		this.itemList = new ArrayList<Object>();
		updateFavoritesData(false);
	}

	@AspectAnnotation
	public void updateFavoritesData(boolean isAllSelect) {
		itemList.clear();
		/** 加载家和公司address */
		homePoi = loadOftenAddress(OFTEN_TYPE);
		// The database keys here are 1 for home (OFTEN_TYPE) and 2 for company, unlike the row
		// types HOME_TYPE 2 and COMPANY_TYPE 3; deleteAddress uses the same 1/2 mapping.
		companyPoi = loadOftenAddress(2);
		/** 加载收藏点 */
		favoritePois = loadFavorites();
		/** 返回模式下不加载家和公司 */
		if (viewerMode != favoritesViewerMode.RETURN_MODE) {
			// Home must be built before company because they insert at fixed indices 0–1 and 2–3;
			// favorites are then appended after them.
			initData(HOME_TYPE, isAllSelect);
			initData(COMPANY_TYPE, isAllSelect);
		}
		/** 设置收藏Poi到LineItem */
		initData(FAVORITE_TYPE, isAllSelect);
		EventManager.getInstance().sendToCycle(R.id.event_favorites_refresh_ui);
	}

	public Vector<Poi> getFavoritePois() {
		return favoritePois;
	}

	public Poi getCompanyPoi() {
		return companyPoi;
	}

	public Poi getHomePoi() {
		return homePoi;
	}

	public favoritesViewerMode getViewerMode() {
		return viewerMode;
	}

	@AspectAnnotation
	public void setViewerType(favoritesViewerMode viewerType) {
		this.viewerMode = viewerType;
	}

	/**
	 * 读取收藏点数据集合
	 * 
	 * @return
	 */
	public Vector<Poi> loadFavorites() {
		// Category 1 is the same value deleteFavorite uses when removing a favorite.
		return FavoriteProviderUtil.queryDatasByCategory(context, 1);
	}

	/**
	 * 读取家或公司
	 * 
	 * @param type
	 * @return
	 */
	public Poi loadOftenAddress(int type) {
		return FavoriteProviderUtil.queryOftenAddressByTrench(context, type,
				false);
	}

	/**
	 * 删除收藏点
	 * 
	 * @param pos
	 */
	@AspectAnnotation
	public void deleteFavorite(int pos) {
		// pos is an index into favoritePois, not an itemList position; removeSelectItem converts
		// it before calling.
		Poi data = favoritePois.get(pos);
		FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, data,
				1);
	}

	/*
	 *删除公司或是常用地址
	 */
	public int deleteAddress(int type, Poi poi) {
		// Stays -1, with nothing erased, when type is neither HOME_TYPE nor COMPANY_TYPE.
		int code = -1;
		int dbType = 0;
		if (type == HOME_TYPE) {
			dbType = 1;
			code = FavoriteProviderUtil.erasureOftenAddress(context, dbType,
					poi);
			homePoi = loadOftenAddress(dbType);
		} else if (type == COMPANY_TYPE) {
			dbType = 2;
			code = FavoriteProviderUtil.erasureOftenAddress(context, dbType,
					poi);
			companyPoi = loadOftenAddress(dbType);
		}
		// Code 0 updates the voice control's copy of the address; code 2 only posts the failure
		// event.
		if (code == 0) {
			VoiceControlImpl.InstanceHolder.INSTANCE.updatePoi(poi, dbType, 2);
		} else if (code == 2) {
			EventManager.getInstance().sendToCycle(
					R.id.event_favorites_delete_fail);
		}
		// Runs whatever the code, resetting the custom name and writing the history record, so poi
		// must not be null.
		poi.setCustomName(poi.getName());
		FavoriteProviderUtil.updateHistoryById(GlobalUtil.getContext(), poi);
		return code;
	}

	/**
	 * 重命名收藏点
	 * 
	 * @param customName
	 * @param pos
	 */
	@AspectAnnotation
	public void renameFavorite(String customName, int pos) {
		// 列表前四项为家、公司及其分隔项，之后每个收藏点占两项
		Poi data = favoritePois.get(pos / 2 - 2);
		// The in-memory Poi keeps the new name even if saving fails; the list is only rebuilt when
		// the code is 0.
		data.setCustomName(customName);
		final int code = saveFavoriteName(customName, data);
		if (code == 0) {
			updateFavoritesData(false);
		} else if (code == 2) {
			EventManager.getInstance().sendToCycle(
					R.id.event_favorites_fav_rename_fail);
		}
	}

	/**
	 * 保存收藏名称
	 * 
	 * @param customName
	 * @return
	 */
	private int saveFavoriteName(String customName, Poi poi) {
		return FavoriteProviderUtil.renameFavorite(context, poi, customName);
	}

	/**
	 * 开始注册监听数据
	 */
	@AspectAnnotation
	public void startRegisterObservable() {
		// The null check makes repeated calls register only one observer;
		// destoryUnregisterObservable resets it so a later call can register again.
		if (syncCallback == null) {
			syncCallback = new SyncCallback();
			SyncManager.getInstance().addObserver(syncCallback);
		}
	}

	/**
	 * 注销掉监听数据
	 */
	@AspectAnnotation
	public void destoryUnregisterObservable() {
		if (syncCallback != null) {
			SyncManager.getInstance().removeObserver(syncCallback);
			syncCallback = null;
		}
	}

	/**
	 * 暂定初始为不是返回模式
	 * 
	 * @return
	 */
	public Boolean getComeBack() {
		return comeBack;
	}

	@AspectAnnotation
	public void setIsComeBack(Boolean isComeBack) {
		this.comeBack = isComeBack;
	}

	public List<Object> getItemList() {
		return itemList;
	}

	/**
	 * 清除总item
	 */
	@AspectAnnotation
	public void clearTotalList() {
		this.itemList.clear();
	}

	/**
	 * 初始化数据
	 * 
	 * @param type
	 *            : HOME_TYPE:家 COMPANY_TYPE：公司 FAVORITE_TYPE：收藏点<br/>
	 * @param isAllSelect
	 *            : 初始化显示所有选择的按钮设为 【全选】
	 */
	@AspectAnnotation
	public void initData(int type, boolean isAllSelect) {
		// Row types 2, 3 and 4 are stored on each ViewData, and the selection methods below branch
		// on them.
		switch (type) {
		case HOME_TYPE: {
			ViewData viewData = new ViewData();
			viewData.setLeftIconId(2);
			viewData.setNumber(-1);
			viewData.setSelected(false);
			viewData.setTitleDescription(context.getString(R.string.favorite_address_home));
			viewData.setDetailDescription(context
					.getString(R.string.option_setting_home_address));
			Poi poi = getHomePoi();
			if (poi != null) {
				initItemData(viewData, isAllSelect, poi);
			}
			viewData.setType(2);
			// Home always occupies index 0 and its divider index 1, even when no home Poi is
			// stored.
			itemList.add(0, viewData);
			itemList.add(1, divider);
		}
			break;
		case COMPANY_TYPE: {
			ViewData viewData = new ViewData();
			viewData.setLeftIconId(3);
			viewData.setNumber(-1);
			viewData.setTitleDescription(context.getString(R.string.favorite_address_company));
			viewData.setDetailDescription(context.getString(R.string.option_setting_company_address));
			Poi poi = getCompanyPoi();
			if (poi != null) {
				initItemData(viewData, isAllSelect, poi);
			}
			viewData.setType(3);
			itemList.add(2, viewData);
			itemList.add(3, bigLineText);
		}
			break;
		case FAVORITE_TYPE: {
			Vector<Poi> favoritePois = getFavoritePois();
			// Each favorite adds two entries, so favorite k ends up at itemList index 4 + 2k when
			// home and company are present.
			if (favoritePois.size() != 0) {
				for (int i = 0; i < favoritePois.size(); i++) {
					ViewData viewData = new ViewData();
					viewData.setLeftIconId(-1);
					viewData.setNumber(i + 1);
					viewData.setTitleDescription(favoritePois.get(i).getFitName());
					viewData.setAddressDescription(favoritePois.get(i).getAddress());
					viewData.setType(4);
					viewData.setSelected(isAllSelect);
					itemList.add(viewData);
					itemList.add(divider);
				}
			}
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 将Poi数据填充到ViewData
	 * 
	 * @param viewData
	 * @param isAllSelect
	 * @param poi
	 */
	@AspectAnnotation
	private void initItemData(ViewData viewData, boolean isAllSelect,
			Poi poi) {
		// The address text is left empty unless the Poi has a name, is not at the world-center
		// placeholder and is available; an empty text is what the selection methods treat as "not
		// set".
		if (!TextUtils.isEmpty(poi.getName())
				&& !GISUtils.isWorldCenter(poi.getName(), poi.getAddress())
				&& poi.isAvailable()) {
			viewData.setAddressDescription(poi.getName());
		} else {
			viewData.setAddressDescription("");
		}
		viewData.setSelected(isAllSelect);
	}

	/**
	 * 切换指定位置项的选中状态
	 * 
	 * @param position
	 */
	@AspectAnnotation
	public void setListItemEditStatus(int position) {
		// The position must hold a ViewData; a divider or the separator string there would fail
		// the cast.
		ViewData viewData = (ViewData) itemList.get(position);
		// 把对应的位置删除掉
		itemList.remove(position);
		// 切换该选项的选中状态
		if (viewData.isSelected()) {
			// 改为不可以选中删除
			viewData.setSelected(false);
		} else {
			// 可删除
			viewData.setSelected(true);
		}
		// 在原位置添加进去
		itemList.add(position, viewData);
		EventManager.getInstance().sendToCycle(R.id.event_favorites_refresh_ui);
	}

	/**
	 * 根据删除按钮的可用状态设置list选项的可以删除的状态：
	 * 每行是否有选中项
	 * 
	 * @return int
	 */
	public int getSelectAllStatus() {
		// Returns 1 when every counted row is selected, 0 when one is not, and -1 when there are
		// no favorites and neither home nor company is set.
		int result = 1;
		/**
		 * 列表只有家和公司两项（没有收藏点）时
		 */
		if (itemList.size() == 4) {
			// 点击home
			Object obj = itemList.get(0);
			boolean status = true;
			if (obj instanceof ViewData) {
				String address = ((ViewData) obj).getAddressDescription();
				boolean checked = ((ViewData) obj).isSelected();
				if (!TextUtils.isEmpty(address)) {
					if (!checked) {
						return 0;
					}
				} else {
					status = false;
				}
			}
			// 点击company
			Object obj_c = itemList.get(2);
			boolean status_c = true;
			if (obj_c instanceof ViewData) {
				String address = ((ViewData) obj_c).getAddressDescription();
				boolean checked = ((ViewData) obj_c).isSelected();
				if (!TextUtils.isEmpty(address)) {
					return checked ? 1 : 0;
				} else {
					status_c = false;
				}
			}
			// Example: home set and checked, company empty, no favorites, gives status true, so
			// the loop below decides, and it returns 1.
			if (!status && !status_c) {
				return -1;
			}
		}

		// Any unchecked ViewData that counts sets the result to 0; otherwise the result stays
		// 1.
		for (int i = 0; i < itemList.size(); i++) {
			Object obj = itemList.get(i);
			if (obj instanceof ViewData) {
				if (!((ViewData) obj).isSelected()) {
					switch (((ViewData) obj).getType()) {
					case 2:// 家
					case 3:// 公司
						String address = ((ViewData) obj).getAddressDescription();
						// Unchecked home or company rows are ignored when neither stored Poi has
						// an address, and otherwise count only if their row shows an address.
						if ((homePoi == null || TextUtils.isEmpty(homePoi.getAddress())) && (companyPoi == null || TextUtils
										.isEmpty(companyPoi.getAddress()))) {
							// 家和公司都未设置，结果不变
						} else if (!TextUtils.isEmpty(address)) {
							result = 0;
						}
						break;
					case 4:
						result = 0;
						break;
					default:
						result = 0;
						break;

					}
				}
			}
		}
		return result;
	}

	/**
	 * 删除ListItem中设置了选项为可删除的选项
	 */
	@AspectAnnotation
	public void removeSelectItem() {
		// Deletes only change the database; itemList and favoritePois stay as they were until
		// updateFavoritesData runs after the loop, so the indices stay valid throughout.
		for (int i = 0; i < itemList.size(); i++) {
			Object object = itemList.get(i);
			if (object instanceof ViewData) {
				// 如果可删除则删除
				if (((ViewData) object).isSelected()) {
					switch (((ViewData) object).getType()) {
					case 2:
						// 删除home
						deleteAddress(HOME_TYPE, homePoi);
						break;
					case 3:
						// 删除公司
						deleteAddress(COMPANY_TYPE, companyPoi);
						break;
					case 4:
						// 删除收藏点
						deleteFavorite(i / 2 - 2);
						break;

					default:
						break;
					}

				}
			}
		}

		updateFavoritesData(false);
		EventManager.getInstance().sendToCycle(R.id.event_favorites_refresh_ui);
	}

	/**
	 * 统计选择写的数量
	 * 
	 * @return
	 */
	public int countSelected() {
		// Starts at -1, so the result is one less than the number of counted selected rows; two
		// selected favorites give 1.
		int count = -1;
		for (int i = 0; i < itemList.size(); i++) {
			Object object = itemList.get(i);
			if (object instanceof ViewData) {
				if (((ViewData) object).isSelected()) {

					switch (((ViewData) object).getType()) {
					case 2:
					case 3:
						String address = ((ViewData) object).getAddressDescription();
						if (address.length() == 0) {

						} else if (address.isEmpty()) {

						} else {
							count++;
						}
						break;
					case 4:
						count++;
						break;
					default:
						break;
					}
				}
			}
		}
		return count;
	}

	/**
	 * @return the editPos
	 */
	public int getEditPos() {
		return editPos;
	}

	/**
	 * @param pos
	 *            the editPos to set
	 */
	@AspectAnnotation
	public void setEditPos(int pos) {
		this.editPos = pos;
	}

	/**
	 * 用于处理这几个特殊的消息(在程序运行的过程中会出现)
	 */
	public static final class SyncCallback extends SynchroListener {
		@Override
		public void onResults(List<SynchroJob> jobs) {
			// combineResults comes from SynchroListener; only -2, -1, 0 and 1 post events, and
			// other codes are ignored.
			final int code = combineResults(jobs);
			switch (code) {
			case -1:
				EventManager.getInstance().sendToCycle(
						R.id.event_favorites_sync_error);
				break;
			case -2:
				EventManager.getInstance().sendToCycle(
						R.id.event_favorites_sync_code_token);
				// For the token result, the event is posted first and then
				// UserController.SyncTokenStore.instance is cleared.
				UserController.SyncTokenStore.instance.clear();
				break;
			case 0:
				EventManager.getInstance().sendToCycle(
						R.id.event_favorites_sync_succeed);
				break;
			case 1:
				EventManager.getInstance().sendToCycle(
						R.id.event_favorites_sync_overflow);
				// 处理同步上传出现溢出之后的错误框
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The holder class is only initialized on first access to INSTANCE, so the database load runs
	 * then, and the JVM runs it once even with several threads.
	 */
	public static final class InstanceHolder {
		public static final FavoritesController INSTANCE = new FavoritesController();
	}
}
