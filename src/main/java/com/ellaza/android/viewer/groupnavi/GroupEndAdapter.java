/*
 * Shows the current user's groups as a RecyclerView list, reading the list from
 * GroupUserController on every count and bind, with an optional footer view placed after the last
 * group. Each group row is a plain BaseView whose background is a GroupItemDrawable; binding swaps
 * the group and the selected flag on that drawable instead of touching child views. The drawable
 * paints a left icon, the group name, the destination line and a right arrow, building its text
 * layouts lazily on the first draw after a group is set. Tapping a row checks the network first
 * and then enters the group at the row's current adapter position.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.ToastUtil;

public class GroupEndAdapter extends RecyclerView.Adapter {

	/**
	 * Footer type only; group rows keep the default type 0 returned by RecyclerView.Adapter, so
	 * the two never collide.
	 */
	private static final int VIEW_TYPE_FOOTER = 10;
	private GroupUserController userController;
	private boolean landscape;
	private View footerView;

	public GroupEndAdapter(boolean landscape) {
		this.landscape = landscape;
		userController = GroupUserController.getInstance();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == VIEW_TYPE_FOOTER) {
			// Every footer holder wraps the same footerView instance from setFooterView; the empty
			// braces are needed because RecyclerView.ViewHolder is abstract.
			holder = new RecyclerView.ViewHolder(footerView) {};
		} else {
			BaseView view = new BaseView(GlobalUtil.getContext());
			// The row is 68dp tall in landscape and 60dp in portrait.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(landscape ? 68.0F : 60.0F)));
			// Each row gets its own drawable, and onBindViewHolder casts the background back to
			// GroupItemDrawable, so the background must stay of this type for group rows.
			final GroupItemDrawable background = new GroupItemDrawable(landscape);
			background.setSelected(true);
			view.setBackgroundDrawable(background);

			holder = new RecyclerView.ViewHolder(view) {};
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Group positions index the group list directly, which only works because the footer, when
		// present, is always the last position; only position 0 is drawn as selected, so with 3
		// groups rows 1 and 2 get the unselected separator.
		if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
			// We only create a footer view once. We don't have to bind view holder again.
		} else {
			((GroupItemDrawable) holder.itemView.getBackground()).setGroupBean(userController.getGroupList().get(position));
			((GroupItemDrawable) holder.itemView.getBackground()).setSelected(position == 0);
			// A new listener is set on every bind, replacing the one from the row's previous
			// binding.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetStatusManager.getInstance().isConnected()) {
						ToastUtil.showLongRes(R.string.net_error_info);
						return;
					}
					// The group is looked up again at click time through getAdapterPosition rather
					// than the bound position, so a click after the list shifted targets the row's
					// current group.
					GroupUserController.InstanceHolder.INSTANCE.enterGroup(
							GroupUserController.InstanceHolder.INSTANCE.getGroupList().get(holder.getAdapterPosition()));
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 groups and a footer, getItemCount is 4 and position 3 is the footer.
		if (footerView != null && position == getItemCount() - 1) {
			return VIEW_TYPE_FOOTER;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		// A null group list counts as empty, so a footer alone still yields one row.
		int count = userController.getGroupList() == null ? 0 : userController.getGroupList().size();
		return footerView == null ? count : count + 1;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	/**
	 * Row background that draws all content of a group row itself; text layouts are cached between
	 * draws and rebuilt only after setGroupBean.
	 */
	private class GroupItemDrawable extends SimpleDrawable {
		/**
		 * A null builder means the matching layout and point have not been built for the current
		 * group yet.
		 */
		private TextLayout.TextLayoutBuilder groupNameStyle;
		private TextLayout groupNameLayout;
		private TextLayout.TextLayoutBuilder destinationStyle;
		private TextLayout destinationLayout;
		private Point groupNamePoint;
		private Point destinationPoint;

		private GroupBean groupBean; // cannot be null.
		private boolean landscape;

		private final Resources resources;
		private boolean selected;
		/**
		 * Scratch rectangle reused in each draw, first for the left icon bounds and then for the
		 * right arrow bounds.
		 */
		private Rect textRect;
		private Drawable arrowIcon;
		private Drawable rightArrow;
		private int iconMargin;
		private int iconSize;

		public GroupItemDrawable(boolean isLandscape) {
			this.landscape = isLandscape;
			resources = GlobalUtil.getResources();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(LayoutUtils.dp2px(1.0F));
			textRect = new Rect();
			if (landscape) {
				arrowIcon = resources.getDrawable(R.drawable.default_group_icon_land);
				rightArrow = resources.getDrawable(R.drawable.ic_simpleitem_right_h);
				iconMargin = LayoutUtils.dp2px(15.0F);
			} else {
				arrowIcon = resources.getDrawable(R.drawable.default_group_icon);
				rightArrow = resources.getDrawable(R.drawable.ic_simpleitem_right);
				iconMargin = LayoutUtils.dp2px(15.0F);
			}
			iconSize = arrowIcon.getIntrinsicWidth();
		}

		/**
		 * Clearing both builders forces the next draw to rebuild the name and destination layouts
		 * for the new group.
		 */
		public void setGroupBean(@NonNull GroupBean groupBean) {
			this.groupBean = groupBean;
			groupNameStyle = null;
			destinationStyle = null;
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);

			if (!landscape) {
				canvas.drawColor(Color.WHITE);
			}

			// Portrait draws a light top separator inset by iconMargin only on unselected rows;
			// landscape always draws a bottom line and adds a top line only when selected.
			if (!selected && !landscape) {
				paint.setColor(Color.parseColor("#e7e7e7"));
				canvas.drawLine(iconMargin, 0, this.getBounds().right - iconMargin, 0, paint);
			} else if (landscape) {
				paint.setColor(Color.parseColor("#3b3b3b"));
				if (selected) {
					canvas.drawLine(0, 0, getBounds().right, 0, paint);
				}
				canvas.drawLine(0, getBounds().bottom, getBounds().right, getBounds().bottom, paint);
			}

			// Centers the icon vertically: with bounds top 0, height 180 and iconSize 90, the icon
			// spans 45 to 135.
			textRect.top = this.getBounds().top + (this.getBounds().height() - iconSize) / 2;
			textRect.left = iconMargin;
			textRect.right = textRect.left + iconSize;
			textRect.bottom = textRect.top + iconSize;
			arrowIcon.setBounds(textRect);
			arrowIcon.draw(canvas);

			// Text size is set on the shared paint just before each builder is created, since both
			// builders are given the same paint.
			if (groupNameStyle == null) {
				paint.setTextSize(LayoutUtils.sp2px(landscape ? 17.0F : 16.0F));
				int width = LayoutUtils.dp2px(landscape ? 317.0F : 255.0F);
				groupNameStyle = new TextLayout.TextLayoutBuilder(paint, 1,
						1,
						1f, width);
				// A null name is replaced with an empty string in the bean itself, so later draws
				// see it too.
				if (groupBean.getGroupName() == null) {
					groupBean.setGroupName("");
				}
				String name = groupBean.getGroupName();
				groupNameStyle.append(name).setColor(resources.getColor(landscape ? R.color.FC9 : R.color.FC29));
				groupNameLayout = new TextLayout(groupNameStyle);
				groupNamePoint = new Point();
			}

			if (destinationStyle == null) {
				paint.setTextSize(LayoutUtils.sp2px(landscape ? 13.0F : 14.0F));
				int width = LayoutUtils.dp2px(landscape ? 317.0F : 255.0F);
				destinationStyle = new TextLayout.TextLayoutBuilder(paint, 1, 1,
						1f, width);
				if (groupBean.getGroupName() == null) {
					groupBean.setGroupName("");
				}
				// The destination line is formatted from a string resource with the group's
				// destination name.
				String dest = resources.getString(R.string.destination_, groupBean.getDestName());
				destinationStyle.append(dest).setColor(resources.getColor(landscape ? R.color.FC31 : R.color.FC23));
				destinationLayout = new TextLayout(destinationStyle);
				destinationPoint = new Point();
			}

			// Text positions are recomputed from the bounds on every draw, so cached layouts
			// follow size changes: both lines start 12dp right of the icon.
			groupNamePoint.x = textRect.right + LayoutUtils.dp2px(12.0F);
			groupNamePoint.y = getBounds().top + LayoutUtils.dp2px(landscape ? 10.0F : 8.0F);
			groupNameLayout.setPosition(groupNamePoint);
			groupNameLayout.draw(canvas);

			destinationPoint.x = textRect.right + LayoutUtils.dp2px(12.0F);
			destinationPoint.y = getBounds().top + LayoutUtils.dp2px(landscape ? 38.0F : 35.0F);
			destinationLayout.setPosition(destinationPoint);
			destinationLayout.draw(canvas);

			// The right arrow ends 20dp from the right edge in landscape or iconMargin in
			// portrait, and is centered on the bounds' centerY using its minimum height.
			textRect.right = getBounds().right - (landscape ? LayoutUtils.dp2px(20.0F) : iconMargin);
			textRect.left = textRect.right - rightArrow.getMinimumWidth();
			textRect.top = getBounds().centerY() - rightArrow.getMinimumHeight() / 2;
			textRect.bottom = getBounds().centerY() + rightArrow.getMinimumHeight() / 2;
			rightArrow.setBounds(textRect);
			rightArrow.draw(canvas);
		}

		/**
		 * Only changes which separator lines draw() paints; nothing here redraws the row, so it
		 * shows on the next draw.
		 */
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
