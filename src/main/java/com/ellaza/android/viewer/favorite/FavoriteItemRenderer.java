/*
 * Draws one favourites row by installing a custom Drawable as the row view's background instead of
 * laying out child views. bind() records the context, orientation and target view, creates the
 * shared text builder once, and wraps the row's ViewData in a new ItemDrawable. On each draw the
 * drawable paints the state-aware background, then an icon, a title and a second text line,
 * choosing each by the controller's viewer mode at draw time. Every ItemDrawable reads this
 * renderer's fields (landscape, resources, background, textPaint, textParams), so one renderer
 * bound to many rows shares them, and a later bind or setBackgroundRes changes how earlier rows
 * draw on their next redraw.
 */
package com.ellaza.android.viewer.favorite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import com.ellaza.android.controller.FavoritesController.InstanceHolder;
import com.ellaza.android.controller.FavoritesController.favoritesViewerMode;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.TextLayout;

/**
 * One instance may be bound to many views; its fields always hold the values from the latest bind.
 */
public class FavoriteItemRenderer {
	private ItemDrawable drawable;
	private View view;
	private Context context;
	private ViewData viewData;
	/**
	 * Shared by every text step; each step sets size and colour before drawing, so no step relies
	 * on another's settings.
	 */
	TextPaint textPaint = new TextPaint();
	private TextLayout textLayout;
	/**
	 * Created lazily in bind and reset after each text draw, so it must be bound before any
	 * ItemDrawable draws.
	 */
	private TextLayout.TextLayoutBuilder textParams;
	private int transparentColor = LayoutUtils.getColorById(R.color.transparent);
	/**
	 * Default row background, used until setBackgroundRes replaces it; it is drawn by every
	 * ItemDrawable of this renderer.
	 */
	private Drawable background = GlobalUtil.getContext().getResources().getDrawable(R.drawable.favorite_item_press_selector_port);
	private Resources  resources;
	private boolean landscape;
	
	/**
	 * Only positive resource ids replace the background; zero or negative ids keep the current
	 * drawable.
	 */
	public void setBackgroundRes(int resID){
		if (resID > 0) {
			background = GlobalUtil.getContext().getResources().getDrawable(resID);
		}
	}
	
	
	public ViewData getViewData() {
		return viewData;
	}

	public void setViewData(ViewData viewData) {
		this.viewData = viewData;
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}

	/**
	 * Must run before the row is drawn, because the drawable reads resources, landscape and
	 * textParams from here. Each call builds a fresh ItemDrawable and replaces the view's
	 * background, so re-binding a recycled view never keeps the old row's data.
	 */
	public void bind(Context context,View content,ViewData data,boolean isLandscape){
		textPaint.setAntiAlias(true);
		this.context = context;
		resources = this.context.getResources();
		landscape = isLandscape;
		view = content;
		
		if (textParams == null) {
			textParams = new TextLayout.TextLayoutBuilder(textPaint);
		}
		
		ItemDrawable itemDrawable = new ItemDrawable();
		itemDrawable.setData(data);
		view.setBackgroundDrawable(itemDrawable);
	}
	
	/**
	 * Row model: -1 marks leftIconId, number and type as unset, and selected starts true. Types 2,
	 * 3 and 4 pick the home, company and location icons in the drawing code.
	 */
	static public class ViewData{
		private int leftIconId = -1;	
		private int number = -1;	
		private String titleDescription;
		private String addressDescription;
		private String detailDescription;
		private int type = -1;
		private boolean selected = true;
		public String getDetailDescription() {
			return detailDescription;
		}
		public void setDetailDescription(String detailDescription) {
			this.detailDescription = detailDescription;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		
		public int getLeftIconId() {
			return leftIconId;
		}
		public void setLeftIconId(int leftIconId) {
			this.leftIconId = leftIconId;
		}
		public String getTitleDescription() {
			return titleDescription;
		}
		public void setTitleDescription(String titleDescription) {
			this.titleDescription = titleDescription;
		}
		public String getAddressDescription() {
			return addressDescription;
		}
		public void setAddressDescription(String addressDescription) {
			this.addressDescription = addressDescription;
		}
		public int getNumber() {
			return number;
		}
		public void setNumber(int number) {
			this.number = number;
		}
		
		@Override
		public String toString() {
			return "ViewData{" +
		               "leftIconId=" + leftIconId +
		               ", number=" + number +
		               ", titleDescription='" + titleDescription + '\'' +
		               ", addressDescription='" + addressDescription + '\'' +
		               '}';
		}
	}
	
	
	/**
	 * Stateful Drawable that renders a whole row from its ViewData, reading orientation and shared
	 * paints from the enclosing renderer at draw time.
	 */
	private class ItemDrawable extends Drawable{
		ViewData data;
		int titleX = LayoutUtils.getPxByDimens(R.dimen.favorites_title_x);
		int titleHeight = LayoutUtils.getPxByDimens(R.dimen.favorites_title_height);
		int addressMarginTop = LayoutUtils.getPxByDimens(R.dimen.annotation_address_margin_top);
		int addressHeight = LayoutUtils.getPxByDimens(R.dimen.annotation_address_height);
		float addressTextSize;
		float titleTextSize;
		int addressColor;
		int textColor;
		Paint paint = new Paint();
		
		/**
		 * Refreshed from the data at the start of each icon draw, so they only mirror the last
		 * drawn values.
		 */
		int leftIconId = -1;	
		int number = -1;
		
		
		public ItemDrawable() {
			paint.setAntiAlias(true);
		}
		
		public void setData(ViewData data){
			this.data = data;
		}
		
		@Override
		public void draw(Canvas canvas) {
			canvas.save();
			// Without data nothing is drawn, not even the background.
			if (data != null) {
				drawBackground(canvas);
				drawLeftIcon(canvas);
				drawTitle(canvas);		
				drawAddress(canvas);
			}
			canvas.restore();
		}

		@Override
		public int getOpacity() {
			// Zero is PixelFormat.UNKNOWN, so the framework assumes nothing about this drawable's
			// transparency.
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		/**
		 * Reporting stateful makes the view forward press and focus states, which onStateChange
		 * turns into a redraw of the background selector.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}
		
		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}
		
		private void drawBackground(Canvas canvas){
			background.setBounds(getBounds());
			// Passing this drawable's state on lets the background selector show the pressed look.
			background.setState(getState());
			background.draw(canvas);
		}
		
		private void drawLeftIcon(Canvas canvas){
			// The mode is read on every draw, so switching modes takes effect on the next
			// invalidate; a mode not listed draws no icon.
			switch (InstanceHolder.INSTANCE.getViewerMode()) {
			case RETURN_MODE:
				drawReturnIcon(canvas);
				break;
			case EDIT_MODE:
				drawEditIcon(canvas);
				break;
			case NORMAL_MODE:
				drawNormalIcon(canvas);
				break;
			default:
				break;
			}
		}
		
		
		private void drawEditIcon(Canvas canvas){
			leftIconId = data.getLeftIconId();
			number = data.getNumber();
			// Example: a default ViewData (leftIconId -1, number -1) enters this branch because
			// number < 0. With an address it gets the selection icon; without one, type 2 gets
			// home and type 3 gets company.
			if ((leftIconId > 0 || number < 0)) {
				Drawable icon = null;
				if (data.addressDescription != null && data.addressDescription.length() != 0) {
					if (landscape) {
						if (data.isSelected()) {
							icon = resources.getDrawable(R.drawable.fav_icon_select_land);
						}else {
							icon = resources.getDrawable(R.drawable.icon_unselect_land);
						}
					}else {
						if (data.isSelected()) {
							icon = resources.getDrawable(R.drawable.fav_icon_select);
						}else {
							icon = resources.getDrawable(R.drawable.icon_unselect);
						}
					}
				}else {
					if (data.getType() == 2) {
						if (landscape) {
							icon = resources.getDrawable(R.drawable.fav_home_h);
						}else {
							icon = resources.getDrawable(R.drawable.fav_home);
						}
					}else if (data.getType() == 3) {
						if (landscape) {
							icon = resources.getDrawable(R.drawable.fav_company_h);
						}else {
							icon = resources.getDrawable(R.drawable.fav_company);
						}
					}
				}
				drawIconAt(canvas,icon);
			}else {
				// This branch is reached only when number is at least 0, so the selection icon
				// follows data.isSelected() and the orientation.
				if (leftIconId >= 0 || number >= 0) {
					if (landscape) {
						if (data.isSelected()) {
							drawIconAt(canvas,resources.getDrawable(R.drawable.fav_icon_select_land));
						}else {
							drawIconAt(canvas,resources.getDrawable(R.drawable.icon_unselect_land));
						}
					}else {
						if (data.isSelected()) {
							drawIconAt(canvas,resources.getDrawable(R.drawable.fav_icon_select));
						}else {
							drawIconAt(canvas,resources.getDrawable(R.drawable.icon_unselect));
						}
					}
					
				}
			}
		}
		
		private void drawNormalIcon(Canvas canvas){
			leftIconId = data.getLeftIconId();
			number = data.getNumber();
			Drawable icon = null;
			// Normal mode chooses the icon by type alone: 2 home, 3 company, 4 location.
			if (data.getType() == 2) {
				if (landscape) {
					icon = resources.getDrawable(R.drawable.fav_home_h);
				}else {
					icon = resources.getDrawable(R.drawable.fav_home);
				}
			}else if (data.getType() == 3) {
				if (landscape) {
					icon = resources.getDrawable(R.drawable.fav_company_h);
				}else {
					icon = resources.getDrawable(R.drawable.fav_company);
				}
			}else if (data.getType() == 4) {
				if (landscape) {
					icon = resources.getDrawable(R.drawable.ic_location_land);
				}else {
					icon = resources.getDrawable(R.drawable.ic_location);
				}
			}
			drawIconAt(canvas,icon);
			
		}
		
		private void drawReturnIcon(Canvas canvas){
			leftIconId = data.getLeftIconId();
			number = data.getNumber();
			// Return mode shows the location icon only when either the icon id or the number is
			// set.
			if (leftIconId >= 0 || number >= 0) {
				if (landscape) {
					drawIconAt(canvas,resources.getDrawable(R.drawable.ic_location_land));
				}else {
					drawIconAt(canvas,resources.getDrawable(R.drawable.ic_location));
				}
			}
		}
		
		/**
		 * The icon is centred vertically using its minimum size. Example: bounds top 0, height
		 * 100, icon minimum height 40 give rec top 30 and bottom 70. The left edge is the margin
		 * dimension itself, not offset by bounds.left.
		 */
		private void drawIconAt(Canvas canvas,Drawable iconDrawable){
			Rect bounds = getBounds();
			Rect rec = new Rect();
			rec.top = bounds.top+(bounds.height()-iconDrawable.getMinimumHeight())/2;
			rec.bottom =rec.top + iconDrawable.getMinimumHeight();
			int x;
			if (landscape) {
				x = LayoutUtils.getPxByDimens(R.dimen.favorites_left_icon_marginleft);
			}else {
				x = LayoutUtils.getPxByDimens(R.dimen.favorites_left_icon_marginleft);
			}
			rec.left = x;
			rec.right = x+iconDrawable.getMinimumWidth();
			iconDrawable.setBounds(rec);
			iconDrawable.draw(canvas);
		}
		
		/**
		 * Edit and normal modes share one title layout; only return mode differs.
		 */
		private void drawTitle(Canvas canvas){
			switch (InstanceHolder.INSTANCE.getViewerMode()) {
			case RETURN_MODE:
				drawReturnTitle(canvas);
				break;
			case EDIT_MODE:
				drawNormalTitle(canvas);
				break;
			case NORMAL_MODE:
				drawNormalTitle(canvas);
				break;
			default:
				break;
			}
		}
		
		/**
		 * Single left-aligned line whose width is the bounds minus the left offset. Example:
		 * bounds width 600 and mx 120 leave 480 px for the text.
		 */
		private void drawReturnTitle(Canvas canvas){
			String des = data.getTitleDescription();
			if (!StringUtil.isEmpty(des)) {
				titleTextSize = landscape?LayoutUtils.getPxByDimens(R.dimen.favorites_title_narmalmode_size_h):LayoutUtils.getPxByDimens(R.dimen.F16);
				textPaint.setTextSize(titleTextSize);
				textColor = resources.getColor(landscape?R.color.white:R.color.FC29);
				textPaint.setColor(textColor);
				int mx;
				if (landscape) {
					mx = LayoutUtils.getPxByDimens(R.dimen.favorites_title_returnmode_width_h);
				}else {
					mx = LayoutUtils.getPxByDimens(R.dimen.favorites_title_returnmode_width);
				}
				int my = landscape?LayoutUtils.getPxByDimens(R.dimen.favorites_title_returnmode_height_h):LayoutUtils.getPxByDimens(R.dimen.favorites_title_returnmode_height);
				Point point = new Point(mx,my);
				textParams.setMaxLines(1);
				textParams.setGravity(Gravity.LEFT);
				textParams.setLineSpacing(1.0F);
				// Width is measured from the left offset to the right edge of the bounds, so a
				// larger mx narrows the text.
				int lineWidth = getBounds().width() - mx;
				textParams.setWidth(lineWidth);
				textParams.setPaint(textPaint);
				textParams.setText(des);
				// The layout is built from the builder as configured above, so every setter must
				// run before this line.
				textLayout = new TextLayout(textParams);
				textLayout.setPosition(point);
				textLayout.draw(canvas);
				// Resetting the builder and dropping the layout keeps this step's settings from
				// leaking into the next text step.
				textParams.reset();
				textLayout = null;
			}
		}
		
		private void drawNormalTitle(Canvas canvas){ 
			String des = data.getTitleDescription();
			if (!StringUtil.isEmpty(des)) {
				// Portrait uses its own title size here, unlike the return title, which uses F16.
				titleTextSize = landscape?LayoutUtils.getPxByDimens(R.dimen.favorites_title_narmalmode_size_h):LayoutUtils.getPxByDimens(R.dimen.favorites_title_nor_size_h);
				textPaint.setTextSize(titleTextSize);
				textColor = resources.getColor(landscape?R.color.white:R.color.FC29);
				textPaint.setColor(textColor);
				int mx;
				if (landscape) {
					mx = LayoutUtils.getPxByDimens(R.dimen.favorites_title_normalmode_marginleft_h);
				}else {
					mx = LayoutUtils.getPxByDimens(R.dimen.favorites_title_normalmode_marginleft);
				}
				int my = landscape?LayoutUtils.getPxByDimens(R.dimen.favorites_title_normalmode_margintop_h):LayoutUtils.getPxByDimens(R.dimen.favorites_title_normalmode_margintop);
				Point point = new Point(mx,my);
				textParams.setMaxLines(1);
				// Normal-mode titles are centred horizontally within the width left after the
				// offset.
				textParams.setGravity(Gravity.CENTER_HORIZONTAL);
				textParams.setLineSpacing(1.0F);
				int lineWidth = getBounds().width() - mx;
				textParams.setWidth(lineWidth);
				textParams.setPaint(textPaint);
				textParams.setText(des);
				textLayout = new TextLayout(textParams);
				textLayout.setPosition(point);
				textLayout.draw(canvas);
				textParams.reset();
				textLayout = null;
			}
		}
		
		/** line 2: the address, or the detail text when there is no address */
		private void drawAddress(Canvas canvas){
			// Return mode has a single-line row, so no second line is drawn there.
			if (InstanceHolder.INSTANCE.getViewerMode() != favoritesViewerMode.RETURN_MODE) {
				
				String des1 = data.getAddressDescription();
				String des2 = data.getDetailDescription();
				// Both texts empty: nothing is drawn, so the row shows only icon and title.
				if (StringUtil.isEmpty(des1)&&StringUtil.isEmpty(des2)) {
					return;
				}
				if (!StringUtil.isEmpty(des1)&&!StringUtil.isEmpty(des2)) {}
				else if (StringUtil.isEmpty(des1)&&!StringUtil.isEmpty(des2)) {
					des1 = null;
				}else if (!StringUtil.isEmpty(des1)&&StringUtil.isEmpty(des2)) {
					des2 = null;
				}
				
				// The address wins whenever it is non-empty. Example: address "" and detail "x"
				// give "x"; address "a" and detail "x" give "a".
				String description=null;
				if (!StringUtil.isEmpty(des1)) {
					description = des1;
				}else if (!StringUtil.isEmpty(des2)) {
					description = des2;
				}
				// The second line uses its own size and colour, set on the shared paint after the
				// title has finished with it.
				addressTextSize = landscape? LayoutUtils.getPxByDimens(R.dimen.favorites_title_returnmode_size):LayoutUtils.getPxByDimens(R.dimen.favorites_title_address_size);
				textPaint.setTextSize(addressTextSize);
				addressColor = resources.getColor(landscape?R.color.FC31:R.color.FC23);
				textPaint.setColor(addressColor);
				int mx;
				if (landscape) {
					mx = LayoutUtils.getPxByDimens(R.dimen.favorites_title_normalmode_marginleft_h);
				}else {
					mx = LayoutUtils.getPxByDimens(R.dimen.favorites_title_normalmode_marginleft);
				}

				int my = landscape?LayoutUtils.getPxByDimens(R.dimen.favorites_title_address_margintop_h):LayoutUtils.getPxByDimens(R.dimen.favorites_title_address_margintop);
				Point point = new Point(mx,my);
				textParams.setMaxLines(1);
				textParams.setGravity(Gravity.CENTER_HORIZONTAL);
				textParams.setLineSpacing(1.0F);
				int lineWidth = getBounds().width() - mx;
				textParams.setWidth(lineWidth);
				textParams.setPaint(textPaint);
				textParams.setText(description);
				textLayout = new TextLayout(textParams);
				textLayout.setPosition(point);
				textLayout.draw(canvas);
				textParams.reset();
				textLayout = null;
			}
			
		}
	}
	
	/**
	 * One-method notification hook declared by this renderer.
	 */
	static public interface Callback{
		public void onUpdate();
	}
	
}
