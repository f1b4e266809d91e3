/*
 * Adapts a mixed list to the favourites screen: Integer items become small separator rows, Strings
 * become big separator rows, and ViewData items become favourite rows painted by one shared
 * FavoriteItemRenderer. getItemViewType turns each item into a type code and passes it with the
 * orientation through LayoutUtils; getView converts it back to choose a layout and bind the row.
 * The controller's viewer mode decides the row layout and whether a row shows its action button.
 * The editMode flag only picks that button's icon, and the listener receives the row position when
 * the button is clicked.
 */
package com.ellaza.android.viewer.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.controller.FavoritesController.InstanceHolder;
import com.ellaza.android.controller.FavoritesController.favoritesViewerMode;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtil;
import com.ellaza.android.viewer.ImageTextDrawable;
import com.ellaza.android.viewer.favorite.FavoriteItemRenderer.ViewData;
import com.ellaza.android.viewer.search.drawable.GoHereMarkerDrawable;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends BaseAdapter{
	private final int maxItemLimit = 5;
	private boolean editMode = false;
	/**
	 * Holds Integer, String and ViewData entries; setItems copies into this list so later changes
	 * to the caller's list do not show here.
	 */
	private List<Object> items = new ArrayList<Object>();
	private Context context = GlobalUtil.getContext();
	private FavoriteItemRenderer renderer = new FavoriteItemRenderer();
	private OnItemClickListener listener;
	public boolean isEditMode() {
		return editMode;
	}
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	/**
	 * The argument must not be null, since addAll on null throws; the list is refreshed before
	 * views are notified.
	 */
	public void setItems (List<Object> items){
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int itemViewType = getItemViewType(position);
		// The switch below reads this code as 0 for a small line, 1 for a big line, and 2, 3 or 4
		// for favourite rows.
		int type = LayoutUtils.sourceItemType(itemViewType);
		
		boolean isLandscape = OrientationUtil.isLandscape();
		ViewHolder2 holder = null;
		View convertView_copy = convertView;
		// New rows are inflated only when no recycled view is offered; recycled ones reuse the
		// holder kept in their tag.
		if (convertView_copy == null) {
			holder = new ViewHolder2();
			switch (type) {
			case 0: // small separator line
				convertView_copy = inflater.inflate(isLandscape ? R.layout.lay_favorites_small_line_h
						: R.layout.lay_favorites_small_line, parent, false);
				break;
			case 1: // big separator line
				convertView_copy = inflater.inflate(isLandscape ? R.layout.lay_favorites_big_line_h
						: R.layout.lay_favorites_big_line, parent, false);
				break;
			default:
				// The one-line return-mode layout has no action button, so moreImage stays null
				// and the action block below is skipped.
				if (InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.RETURN_MODE) {
					convertView_copy = LayoutUtils.inflate(R.layout.lay_favorites_item_one_line,
							R.layout.lay_land_favorites_item_one_line, null );
					holder.contentView = convertView_copy.findViewById(R.id.favorite_content);
				}else {
					convertView_copy = LayoutUtils.inflate(R.layout.lay_favorites_h_item,
							R.layout.lay_land_favorites_h_item, null );
					holder.contentView = convertView_copy.findViewById(R.id.favorite_content);
					holder.moreImage = convertView_copy.findViewById(R.id.favorite_image_more);
					// Only the initial visibility; the block below re-evaluates it on every bind.
					if (type == 4 && InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.EDIT_MODE) {
						holder.moreImage.setVisibility(View.VISIBLE);
					}else {
						holder.moreImage.setVisibility(View.GONE);
					}
				}
				break;
			}
			convertView_copy.setTag(holder);
		}else {
			holder = (ViewHolder2)convertView_copy.getTag();
		}

		// Separator holders have no button, so this block only runs for favourite rows outside
		// return mode.
		if (holder.moreImage != null) {
			if (hasItemAction(position)) {
				holder.moreImage.setVisibility(View.VISIBLE);
				if (isEditMode()) {
					if (isLandscape) {
						holder.moreImage.setBackgroundDrawable(createBackgroundDrawable(R.drawable.selector_favorite_edit_land,R.drawable.favorite_item_press_selector_land));
					}else {
						holder.moreImage.setBackgroundDrawable(createBackgroundDrawable(R.drawable.selector_favorite_edit,R.drawable.map_index_bottom_back));
					}
				}else{
					if (isLandscape) {
						holder.moreImage.setBackgroundDrawable(createBackgroundDrawable(R.drawable.selector_favorite_navi_land,R.drawable.favorite_item_press_selector_land));
					}else {
						holder.moreImage.setBackgroundDrawable(new GoHereMarkerDrawable());
					}
				}
				// A new click handler is set on each bind so it reports the current position; the
				// listener must be set before any click.
				holder.moreImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onItemClick(position);
					}
				});
			}else{
				holder.moreImage.setVisibility(View.GONE);
			}
		}
		
		
		// This changes the background of the shared renderer, so every row it drew uses the new
		// resource on its next redraw.
		if (isLandscape) {
			renderer.setBackgroundRes(R.drawable.favorite_item_press_selector_land);			
		}else {
			renderer.setBackgroundRes(R.drawable.favorite_item_press_selector_port);
		}
		
		Object obj = items.get(position);
		// Separators need no binding, and favourite types 2, 3 and 4 are all bound the same way;
		// other codes get no binding.
		switch (type) {
		case 0:
			break;
		case 1:
			break;
		case 4:
			renderer.bind(context, holder.contentView, (ViewData)obj, isLandscape);
			break;
		case 2:
			renderer.bind(context, holder.contentView, (ViewData)obj, isLandscape);
			break;
		case 3:
			renderer.bind(context, holder.contentView, (ViewData)obj, isLandscape);
			break;
		}
		return convertView_copy;
	}
	
	/**
	 * Builds a button background with the icon centred over the given background resource.
	 */
	private ImageTextDrawable createBackgroundDrawable(int icon,int background){
		ImageTextDrawable drawable = new ImageTextDrawable(GlobalUtil.getContext());
		drawable.setDirection(ImageTextDrawable.DrawableDirect.CENTER);
		drawable.setBackgroundResId(background);
		drawable.setIconResId(icon);
		return drawable;
	}
	
	/**
	 * Casts without checking, so it must only run for ViewData positions. Example: a type 2 row
	 * with an address returns true in normal mode and false in edit mode; a type 4 row returns
	 * true only in edit mode.
	 */
	private boolean hasItemAction(final int position){
		ViewData viewData = (ViewData) items.get(position);
		if (viewData == null) {
			return false;
		}
		switch (viewData.getType()) {
		case 2:
		case 3:
			if (viewData.getAddressDescription()==null||viewData.getAddressDescription().isEmpty()) {
				return false;
			}
			if (FavoritesController.InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.NORMAL_MODE) {
				return true;
			}
			return false;
		case 4:
			if (InstanceHolder.INSTANCE.getViewerMode() == favoritesViewerMode.EDIT_MODE) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		int type;
		Object obj = getItem(position);
		if (obj instanceof ViewData) {
			type = ((ViewData)obj).getType();
		}else if (obj instanceof String) {
			type = 1;
		}else if (obj instanceof Integer) {
			type = 0;
		}else {
			type = -1;
		}
		return LayoutUtils.landPortItemType(type,OrientationUtil.isLandscape());
	}

	@Override
	public int getViewTypeCount() {
		// Every value getItemViewType returns must lie in 0 to 9, as BaseAdapter requires for view
		// recycling.
		return 10;
	}
	
	/**
	 * Caches the row's content view, which the renderer draws into, and its optional action
	 * button.
	 */
	private class ViewHolder2{
		private View contentView;
		private View moreImage;
	}
	
	static public interface OnItemClickListener{
		public void onItemClick(int position);
	}
	
}
