/*
 * Drives the favorites edit screen: a favorites list in edit mode, a title bar whose right button
 * leaves the page, a two-item bottom bar (select-all and delete), and two dialogs for renaming and
 * confirming deletion. All favorite data and selection state live in the shared controller reached
 * through InstanceHolder.INSTANCE; this viewer reads that state and forwards user actions to it.
 * appear() runs one-time setup, then bottom-bar setup, then an orientation-change rebuild that
 * ends in onFavoritesRefresh(), which redraws the list and both bottom buttons from controller
 * state. Text typed into the rename field is mirrored in editedText so it can be written back
 * after a layout swap.
 */
package com.ellaza.android.viewer.favorite;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.controller.FavoritesController.InstanceHolder;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogLayout;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer for favorites edit.
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_favorites_edit,
		R.layout.lay_land_favorites_edit })
public class FavoritesEditViewer extends BaseViewer2 {

	// The sub-viewers and the list are filled in by FavoritesEditViewerAspect: it creates default
	// sub-viewers after construction and binds them, and the list, to views in the current content
	// view.
	@ViewInject(id = R.id.favorite_title)
	TitleViewer titleViewer;
	@ViewInject(id = R.id.favorites_menu)
	BottomGuideViewer bottomGuideViewer;
	@InjectView(id = R.id.favorite_list)
	ListView favoriteList;

	// the callback of the bottomGuideViewer items.
	private BottomGuideViewer.ItemClickCallback[] bottomGuideActions;
	// the resources for the bottom guide.
	private Resources resources;
	// Parallel to bottomGuideActions: index 0 is select-all and index 1 is delete.
	// setupBottomGuide pairs the arrays by index, and the update methods address bar items 0 and 1
	// by these positions, so order and length must stay in step.
	private int[] bottomGuideTextIds;

	// Both dialogs are created lazily by createEditDialogs and reused on every later appearance.
	private CustomDialog deleteDialog;
	private CustomDialog editDialog;

	private DialogLayout dialogLayout;
	private FavoriteListAdapter adapter;
	private EditText editText;
	private TextView cancelButton;
	private TextView saveButton;
	private View editView;
	private int[] bottomGuideIconIds;
	// Trimmed copy of the rename field's text, kept current by textWatcher and reset to empty on
	// save or cancel; appear() writes it back into editText after an orientation change.
	private String editedText = "";

	// Builds the two bottom-bar callbacks and their label and icon ids; item i of the bar uses
	// element i of each array.
	public FavoritesEditViewer() {
		this.resources = GlobalUtil.getResources();
		this.bottomGuideActions = new BottomGuideViewer.ItemClickCallback[] {
				new BottomGuideViewer.ItemClickCallback() {

					@Override
					public void onClick2() {
						// A status of -1 leaves the tap with no effect. A status of 1 (everything
						// selected) clears all selections; any other value selects all. For
						// example, status 0 leads to updateFavoritesData(true).
						int selectAllStatus = InstanceHolder.INSTANCE.getSelectAllStatus();
						if (selectAllStatus != -1) {
							if (selectAllStatus == 1) {
								// 取消全选按钮
								UMengAnalysis.sendEvent(
										"favorite",
										"收藏_编辑_取消全选");
								InstanceHolder.INSTANCE
										.updateFavoritesData(false);
							} else {
								// 全选按钮
								UMengAnalysis.sendEvent(
										"favorite",
										"收藏_编辑_全选");
								InstanceHolder.INSTANCE.updateFavoritesData(true);
							}
						}
					}
				}, new BottomGuideViewer.ItemClickCallback() {
					@Override
					public void onClick2() {
						// The delete dialog opens whenever countSelected() is non-negative; its
						// title then depends on whether at least one item is selected.
						int selectedMode = InstanceHolder.INSTANCE
								.countSelected();
						if (selectedMode >= 0) {
							// 删除按钮
							showDeleteDialog();
						}
					}
				} };

		this.bottomGuideTextIds = new int[] { R.string.favorite_bottom_all_check,
				R.string.favorite_dialog_delete };
		this.bottomGuideIconIds = new int[] { R.drawable.fav_select,
				R.drawable.fav_delect_nor };
	}

	@Override
	public void appear() {
		// One-time setup: clears every selection through updateFavoritesData(false), inflates the
		// rename view and creates both dialogs.
		if (isInitViewer()) {
			InstanceHolder.INSTANCE.updateFavoritesData(false);
			initEditView();
			createEditDialogs();
		}
		// The bottom bar is made visible, its items are rebuilt, and the title is rebound whenever
		// the base class reports orientation setup.
		if (isInitOrientation()) {
			bottomGuideViewer.getContentView().setVisibility(View.VISIBLE);
			setupBottomGuide();
			setupTitleBar();
		}
		// After a rotation the list view belongs to the new layout, so a fresh edit-mode adapter
		// is built from the controller's items and attached. The adapter field must be assigned
		// before onFavoritesRefresh(), which writes into it.
		if (isOrientationChange()) {
			// editText survives the rotation because initEditView inflates it only once, so
			// restoring editedText keeps what the user had typed.
			this.editText.setText(editedText);
			setupTitleBar();
			List<Object> favoritePois = InstanceHolder.INSTANCE
					.getItemList();
			adapter = new FavoriteListAdapter();
			adapter.setItems(favoritePois);
			adapter.setEditMode(true);
			adapter.setOnItemClickListener(new FavoriteListAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(int position) {
					// 备注
					UMengAnalysis.sendEvent("favorite",
							"收藏_编辑_备注");
					// The tapped position is stored in the controller first, because
					// showEditDialog reads it back to pick the item.
					InstanceHolder.INSTANCE.setEditPos(position);
					showEditDialog();
				}
			});
			favoriteList.setAdapter(adapter);
			setupListClick();
			updateDeleteButton();
			onFavoritesRefresh();
		}
	}

	// Idempotent: each dialog is created at most once, so repeated appear() calls keep the same
	// instances.
	private void createEditDialogs() {
		if (this.deleteDialog == null) {
			this.deleteDialog = new CustomDialog(getContext());
		}
		if (this.editDialog == null) {
			this.editDialog = new CustomDialog(getContext());
		}
	}

	// Inflates once; later calls leave the existing view, its listeners and any typed text in
	// place.
	private void initEditView() {
		if (this.editView == null) {
			this.editView = View.inflate(getContext(),
					R.layout.lay_dialog_edit_favorites, null);
			this.editText = (EditText) editView
					.findViewById(R.id.favorite_dialog_edit);
			this.dialogLayout = (DialogLayout) editView
					.findViewById(R.id.dialog);
			this.cancelButton = (TextView) editView
					.findViewById(R.id.favorite_dialog_edit_cancel);
			this.saveButton = (TextView) editView
					.findViewById(R.id.favorite_dialog_edit_save);
			this.editText.addTextChangedListener(textWatcher);
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An edit position of -1 means no item is being edited, so the rename is
					// skipped. On every path the position is reset to -1 and editedText is cleared
					// before the dialog closes.
					if (InstanceHolder.INSTANCE.getEditPos() != -1) {
						InstanceHolder.INSTANCE.renameFavorite(
								editText.getText().toString().trim(),
								InstanceHolder.INSTANCE.getEditPos());
					}
					InstanceHolder.INSTANCE.setEditPos(-1);
					editedText = "";
					editDialog.dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消
					InstanceHolder.INSTANCE.setEditPos(-1);
					editedText = "";
					editDialog.dismiss();

				}
			});
		}
	}

	// Copies the trimmed text on every change so editedText always matches the field.
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			editedText = s.toString().trim();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Shows the dialog to edit the favorite poi at the current edit position.
	 */
	private void showEditDialog() {
		// Precondition: getEditPos() must be a valid index into getItemList(), and that element
		// must be a FavoriteItemRenderer.ViewData, otherwise the get or the cast throws. The field
		// starts with the item's current title description, and editedText is seeded from it.
		editText.setText(((FavoriteItemRenderer.ViewData) InstanceHolder.INSTANCE
				.getItemList().get(InstanceHolder.INSTANCE.getEditPos()))
				.getTitleDescription());
		editedText = editText.getText().toString().trim();
		dialogLayout.setCurrentDialog(editDialog);
		editDialog.setContentView(editView);
		editDialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
		editDialog.setConfirmText("保存");
		editDialog.setBottomSpacing(LayoutUtils
				.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
		editDialog.setCancelText("取消");
		editDialog.setTopSpacing(LayoutUtils.getColorById(R.color.FC23));
		editDialog.show();

	}

	/**
	 * Shows the dialog to delete the selected favorites.
	 */
	private void showDeleteDialog() {

		// The dialog is reconfigured on every show. The removal logic is registered through
		// setNegativeListener, replacing the listener set by the previous show.
		deleteDialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
		deleteDialog.setConfirmText("删除");
		deleteDialog.setBottomSpacing(LayoutUtils
				.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2));
		deleteDialog.setCancelText("取消");
		deleteDialog.setNegativeListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// 删除按钮
				UMengAnalysis.sendEvent("favorite",
						"收藏_编辑_删除");
				InstanceHolder.INSTANCE.removeSelectItem();

				// When no favorites remain there is nothing left to edit, so the page is popped;
				// the dialog is dismissed afterwards either way.
				if (InstanceHolder.INSTANCE.getFavoritePois() == null
						|| InstanceHolder.INSTANCE.getFavoritePois().size() <= 0) {
					PageManager.back();
				}
				deleteDialog.dismiss();

			}

		});
		// Uses the multi-item title when countSelected() is at least 1, and the single-item title
		// otherwise.
		if (InstanceHolder.INSTANCE.countSelected() >= 1) {
			deleteDialog.setTitle(GlobalUtil.getResources().getText(
					R.string.fav_delete_some_title));
		} else {
			deleteDialog.setTitle(GlobalUtil.getResources().getText(
					R.string.fav_delete_one_title));
		}
		deleteDialog.show();
	}

	/**
	 * Setup the title bar.
	 */
	private void setupTitleBar() {
		this.titleViewer.setAreaTextRes(R.string.favorite_title_mid,
				TitleViewer.TitleArea.MID);
		titleViewer.setAreaTextRes(R.string.tmc_period_complete,
				TitleViewer.TitleArea.RIGHT);
		titleViewer.setAreaListener(titleClickListener, TitleViewer.TitleArea.RIGHT);
	}

	/**
	 * Setup the right button's click event.
	 */
	private TitleViewer.BackAction titleClickListener = new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			PageManager.back();
		}
	};

	/**
	 * Setup the bottom guide bar.
	 */
	private void setupBottomGuide() {
		// Creates one ViewData per label id, each bound to the callback at the same index, with
		// icon id 0. Landscape sets the text size from high_way_guide_info_size and the icon size
		// from ITEM_H2; portrait sets only the text size from F16. replaceItems swaps the whole
		// set, so positions 0 and 1 line up with the later updateItem calls.
		ArrayList<BottomGuideViewer.ViewData> viewFactoryList = new ArrayList<BottomGuideViewer.ViewData>();
		if (isNotPortrait()) {
			// 横屏情况下
			 
				int fontSize = (int) resources
						.getDimension(R.dimen.high_way_guide_info_size);
				int itemHeight = (int) resources
						.getDimension(R.dimen.ITEM_H2);
				for (int i = 0; i < this.bottomGuideTextIds.length; i++) {
					BottomGuideViewer.ViewData viewData = new BottomGuideViewer.ViewData(
							BottomGuideViewer.DrawType.Horizontal,  0,
							resources.getString(this.bottomGuideTextIds[i]),
							this.bottomGuideActions[i]);
					viewData.setTextSize(fontSize);
					viewData.setIconSize(itemHeight);
					viewFactoryList.add(viewData);
				}
			 
			
		} else {
			for (int i = 0; i < this.bottomGuideTextIds.length; i++) {
				BottomGuideViewer.ViewData viewData = new BottomGuideViewer.ViewData(
						BottomGuideViewer.DrawType.Horizontal,  0,
						resources.getString(this.bottomGuideTextIds[i]),
						this.bottomGuideActions[i]);
				viewData.setTextSize((int) resources
						.getDimension(R.dimen.F16));
				viewFactoryList.add(viewData);
			}
		}
		this.bottomGuideViewer.replaceItems(viewFactoryList);
	}

	private void setupListClick() {
		favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				int itemType = LayoutUtils.sourceItemType(adapter.getItemViewType(position));
				// item types 0 and 1 are not editable
				if (itemType != 0 && itemType != 1) {
					// For editable rows, the tap toggles that row's edit status in the controller
					// by list position.
					InstanceHolder.INSTANCE.setListItemEditStatus(position);
				}
			}
		});

	}

	// Runs at the end of the orientation-change rebuild and whenever the refresh-UI event is
	// posted (registered by the aspect). It needs adapter to be set, re-reads the item list, then
	// restyles both bottom buttons.
	@ClickAnno(value = R.id.event_favorites_refresh_ui)
	public void onFavoritesRefresh() {
		adapter.setItems(InstanceHolder.INSTANCE.getItemList());
		updateSelectAllButton();
		updateDeleteButton();
	}

	private void updateDeleteButton() {
		// Styles the delete item as enabled when countSelected() is non-negative and as disabled
		// otherwise. Landscape uses FC15 or FC2 text and drops the icon; portrait uses FC15 or
		// BC22 text. The background uses the land or portrait variant of the enabled or disabled
		// drawable. For example, portrait with 2 selected gives FC15 text on
		// favorite_bottom_button.
		BottomGuideViewer.ViewData viewData = bottomGuideViewer.getItem(1);

		int selectedCount = InstanceHolder.INSTANCE.countSelected();
		int grayColor = resources.getColor(R.color.FC2);

		int whiteColor = resources.getColor(R.color.FC15);
		int blackColor = resources.getColor(R.color.BC22);

		int greenColor = resources
				.getColor(R.color.FC15);

		int color = -1;

		if (isNotPortrait()) {
			// 非竖屏情况
			if (selectedCount >= 0) {
				color = whiteColor;
				viewData.setTextColors(color, color);
			} else {
				color = grayColor;
				viewData.setTextColors(color, color);
			}
			viewData.setIconId(0);
		} else {
			// 竖屏
			if (selectedCount >= 0) {
				color = greenColor;
				viewData.setTextColors(color, color);
			} else {
				color = blackColor;
				viewData.setTextColors(color, color);
			}
		}

		int backResId = 0;
		if (selectedCount >= 0) {
			if (isNotPortrait()) {
				backResId = R.drawable.favorite_bottom_button_land;
			} else {
				backResId = R.drawable.favorite_bottom_button;
			}
		} else {
			if (isNotPortrait()) {
				backResId = R.drawable.favorite_bottom_button_disable_land;
			} else {
				backResId = R.drawable.favorite_bottom_button_disable;
			}
		}
		viewData.setBackResId(backResId);

		// The bar is locked and highlighted before item 1 is written back.
		bottomGuideViewer.setLocked(true);
		bottomGuideViewer.setHighlighted(true);
		bottomGuideViewer.updateItem(1, viewData);
	}

	private void updateSelectAllButton() {
		// A status of -1 shows the disabled background and, in landscape, gray text; in portrait
		// the text is gray in every case. Status 1 switches the label to the uncheck text, and any
		// other value shows the check text. For example, landscape with status 1 gives white text,
		// the uncheck label and favorite_bottom_button_land.
		BottomGuideViewer.ViewData viewData = bottomGuideViewer.getItem(0);

		int selectAllStatus = InstanceHolder.INSTANCE.getSelectAllStatus();
		int whiteColor = resources.getColor(R.color.white);
		int grayColor = resources.getColor(R.color.FC2);
		int color = -1;

		if (isNotPortrait()) {
			// 非竖屏情况
			if (selectAllStatus != -1) {
				color = whiteColor;
				viewData.setTextColors(color, color);
			} else {
				color = grayColor;
				viewData.setTextColors(color, color);
			}
			viewData.setIconId(0);
		} else {
			// 竖屏
			if (selectAllStatus != -1) {
				color = grayColor;
				viewData.setTextColors(color, color);
			} else {
				color = grayColor;
				viewData.setTextColors(color, color);
			}

			viewData.setIconId(0);
		}
		
		if (selectAllStatus == 1) {
			viewData.setText(resources
					.getString(R.string.favorite_bottom_all_uncheck));
		} else {
			viewData.setText(resources
					.getString(R.string.favorite_bottom_all_check));
		}
		int backResId = 0;
		if (selectAllStatus == -1) {
			if (isNotPortrait()) {
				backResId = R.drawable.favorite_bottom_button_disable_land;
			} else {
				backResId = R.drawable.favorite_bottom_button_disable;
			}
		} else {
			if (isNotPortrait()) {
				backResId = R.drawable.favorite_bottom_button_land;
			} else {
				backResId = R.drawable.favorite_bottom_button;
			}
		}
		viewData.setBackResId(backResId);
		bottomGuideViewer.updateItem(0, viewData);
	}

	@Override
	public boolean onBackPressed() {
		// Back closes an open rename dialog first, then an open delete dialog, and returns true to
		// consume the press. Only when neither is showing does it reset the controller to
		// NORMAL_MODE and return false, so the page itself handles back.
		if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        } else if(deleteDialog != null && deleteDialog.isShowing()){
        	deleteDialog.dismiss();
        } else {
        	InstanceHolder.INSTANCE.setViewerType(FavoritesController.favoritesViewerMode.NORMAL_MODE);
        	 return false;
        }
        return true;
	}

}
