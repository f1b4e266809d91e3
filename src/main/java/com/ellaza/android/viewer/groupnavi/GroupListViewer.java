/*
 * Shows the group-navigation group list, or a help placeholder when the user has no groups, and
 * keeps separate cached views for each screen orientation. appear() and refreshAdapters() read the
 * group count from GroupUserController. refreshAdapters() is also called by the listener that
 * GroupListViewerAspect registers for the event_group_navi_data_success event. updateContent()
 * rebuilds the content view only when the has-group state differs from the one last recorded for
 * the current orientation, or when the view is new; otherwise only the current orientation's
 * adapter is notified. Fields named portrait hold the views built while isNotPortrait() is true,
 * and fields named landscape hold the views built otherwise.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.viewer.BaseViewer2;

import java.lang.annotation.Annotation;

/**
 * GroupListViewerAspect.viewerSetting returns the same layout classes, and that object is what
 * getAnnotation() hands out for ViewerSetting.
 */
@ViewerSetting(layoutClasses = { LinearLayout.class, LinearLayout.class })
public class GroupListViewer extends BaseViewer2 implements
		AnnotationProvider {

	private RecyclerView portraitList;
	private GroupEndAdapter portraitAdapter;
	private RecyclerView landscapeList;
	private GroupEndAdapter landscapeAdapter;

	// After super() finishes, the constructor reports its initialization join point to the aspect,
	// which stores a listener that calls refreshAdapters() on this viewer.
	public GroupListViewer() {
		super();
		GroupListViewerAspect.getInstance().onViewerCreated(
				org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this));
	}

	// Has-group state last rendered by each branch of updateContent(); both start false, so the
	// first call that finds groups rebuilds that branch even without isInitView().
	private boolean lastPortraitState;
	private boolean lastLandscapeState;
	// Placeholders are created once on first need and then reused across rebuilds.
	private View portraitPlaceholder;
	private View landscapePlaceholder;

	@Override
	public void appear() {
		if (isInitView()) {
		}
		// Content is refreshed only when the view was recreated or the page is returned to; other
		// appearances keep what is already shown.
		if (isViewChange() || isBacking()) {
			refreshAdapters();
		}
	}

	@ClickAnno(R.id.event_group_navi_data_success)
	public void refreshAdapters() {
		boolean hasGroup = GroupUserController.InstanceHolder.INSTANCE.getGroupList().size() > 0;
		boolean contentChanged = updateContent(hasGroup);
		// A rebuilt list already shows current data, so adapters are notified only when nothing
		// was rebuilt. The adapter is non-null here, because a branch records a true last state
		// only after it has built that branch's list and adapter.
		if (!contentChanged && 
				GroupUserController.InstanceHolder.INSTANCE.getGroupList().size() > 0) {
			if (isNotPortrait()) {
				portraitAdapter.notifyDataSetChanged();
			} else {
				landscapeAdapter.notifyDataSetChanged();
			}
		}
	}

	private boolean updateContent(boolean hasGroup) {
		boolean contentChanged = false;
		// 非竖屏下的切换
		if (isNotPortrait() && (hasGroup != lastPortraitState || isInitView())) {
			lastPortraitState = hasGroup;
			if (!hasGroup) {
				if (portraitPlaceholder == null) {
					portraitPlaceholder = new BaseView(GlobalUtil.getContext());
					portraitPlaceholder
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
					portraitPlaceholder
							.setBackgroundDrawable(new HelpDrawable(true));
				}
				((ViewGroup) getContentView()).removeAllViews();
				((ViewGroup) getContentView()).addView(portraitPlaceholder);
				// Only layout_square places the help link under the placeholder; other layouts
				// show the placeholder alone.
				if (getLayoutName().equals("layout_square")) {
					((ViewGroup) getContentView()).addView(createHelpView(isNotPortrait()));
				}
			} else {
				// The list and adapter are built once; later has-group transitions re-add the
				// cached list.
				if (portraitList == null) {
					portraitList = new RecyclerView(GlobalUtil.getContext());
					portraitList
							.setLayoutManager(new FullLinearLayoutManager(
									GlobalUtil
											.getContext()));
					portraitList.setNestedScrollingEnabled(false);
					portraitList.setFocusable(false);
					portraitList.setMotionEventSplittingEnabled(false);
					portraitAdapter = new GroupEndAdapter(true);
					// The help link becomes the list footer only in layout_square, and this is
					// decided once, when the adapter is first built.
					if (getLayoutName().equals("layout_square")) {
						portraitAdapter.setFooterView(createHelpView(isNotPortrait()));
					}
					portraitList.setAdapter(portraitAdapter);
				}
				((ViewGroup) getContentView()).removeAllViews();
				((ViewGroup) getContentView()).addView(portraitList,
						new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
			}
			contentChanged = true;
		} else if (!isNotPortrait()
				&& (hasGroup != lastLandscapeState || isInitView())) {
			lastLandscapeState = hasGroup;
			if (!hasGroup) {
				if (landscapePlaceholder == null) {
					landscapePlaceholder = new BaseView(
							GlobalUtil.getContext());
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, LayoutUtils.dp2px(10f), 0, 0);
					landscapePlaceholder.setLayoutParams(layoutParams);
					landscapePlaceholder
							.setBackgroundDrawable(new HelpDrawable(false));
				}
				// A view can have only one parent, and ViewGroup.addView throws
				// IllegalStateException otherwise. The cached placeholder is therefore detached
				// from the LinearLayout built on a previous pass before it is added to the new
				// one.
				if (landscapePlaceholder.getParent() != null && landscapePlaceholder.getParent() instanceof LinearLayout) {
					((LinearLayout)landscapePlaceholder.getParent()).removeAllViews();
				}
				((ViewGroup) getContentView()).removeAllViews();
				// A new ScrollView and vertical LinearLayout are built on every pass through this
				// branch, holding the placeholder with the help link centred below it.
				ScrollView sv = new ScrollView(GlobalUtil.getContext());
				sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				sv.setVerticalScrollBarEnabled(true);
				LinearLayout controller = new LinearLayout(GlobalUtil.getContext()); 
				controller.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
				controller.setOrientation(LinearLayout.VERTICAL);
				controller.setGravity(Gravity.CENTER_HORIZONTAL);
				controller.addView(landscapePlaceholder);
				controller.addView(createHelpView(isNotPortrait()));
				sv.addView(controller);
				((ViewGroup) getContentView()).addView(sv);
			} else {
				if (landscapeList == null) {
					landscapeList = new RecyclerView(GlobalUtil.getContext());
					landscapeList.setMotionEventSplittingEnabled(false);
					landscapeList
							.setLayoutManager(new LinearLayoutManager(
									GlobalUtil.getContext()));
					// Before the first layout pass the measured height is 0, so the list falls
					// back to 200dp. If the content view already measured, for example, 480px,
					// that becomes the minimum height instead.
					int h = getContentView().getMeasuredHeight();
					if(h>0){
						landscapeList.setMinimumHeight(h);
					}else{
						landscapeList.setMinimumHeight(LayoutUtils.dp2px(200f));
					}
					landscapeAdapter = new GroupEndAdapter(false);
					// In this branch the help link is always the list footer, regardless of the
					// layout name.
					landscapeAdapter.setFooterView(createHelpView(isNotPortrait()));
					landscapeList.setAdapter(landscapeAdapter);
				}
				((ViewGroup) getContentView()).removeAllViews();
				((ViewGroup) getContentView()).addView(landscapeList);
			}
			contentChanged = true;
		}
		return contentChanged;
	}
	
	// Returns a new view on every call, so each caller gets its own instance. The view is a
	// full-width FrameLayout with the help text centred inside, and tapping the text opens
	// GroupNaviHelpPage. isLandscape picks the icon, the text colour and the background. The
	// RecyclerView.LayoutParams suit its use as an adapter footer, and LinearLayout parents
	// convert them when it is added there.
	private View createHelpView(boolean isLandscape){
		FrameLayout dummyHolder = new FrameLayout(GlobalUtil.getContext());
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dummyHolder.setLayoutParams(params);
		TextView tv = new TextView(GlobalUtil.getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setCompoundDrawablesWithIntrinsicBounds(isLandscape?R.drawable.group_navi_info_icon_land_help:R.drawable.group_navi_info_icon_help, 0, 0, 0);
		tv.setCompoundDrawablePadding(LayoutUtils.dp2px(5f));
		tv.setTextColor(GlobalUtil.getResources().getColor(isLandscape?R.color.FC18:R.color.FC29));
		tv.setBackgroundResource(isLandscape?R.drawable.clickable_item_land_bg:R.drawable.clickable_item_bg);
		int padding = LayoutUtils.dp2px(12f);
		tv.setPadding(padding, padding, padding, padding);
		tv.setText(R.string.help);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PageManager.go(new GroupNaviHelpPage());
			}
		});
		dummyHolder.addView(tv, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER));
		return dummyHolder;
	}

	// Background drawable for the no-group placeholders. It lists the group-navigation features as
	// icon-and-text rows, in a boxed single column or in two columns, and reports fixed minimum
	// sizes.
	private class HelpDrawable extends SimpleDrawable{
		public HelpDrawable(boolean land){
			landscape=land;
		}
		private boolean landscape;
		private int itemX;
		private int itemY;
		private boolean centered;
		private RectF rect=new RectF();
		private float cornerRadius=LayoutUtils.dp2px(8f);
		private FontMetrics fontMetrics=new FontMetrics();
		/**
		 * X position of the last centred row, reused by later rows drawn with centered false so
		 * that they line up.
		 */
		private int lastCenterX=0;

		@Override
		public void draw(Canvas canvas) {
			if(!landscape){
				drawPortraitItems(canvas);
			}else{
				drawLandscapeItems(canvas);
			}
		}

		/**
		 * Draws three rows of two items each. The left item uses the LEFT x position and the right
		 * item starts at half of the bounds' right edge.
		 */
		private void drawLandscapeItems(Canvas canvas) {
			paint.setColor(GlobalUtil.getResources().getColor(R.color.FC18));
			paint.setTextSize(LayoutUtils.dp2px(15f));
			itemX=LayoutUtils.dp2px(10f);
			paint.getFontMetrics(fontMetrics);
			itemY = LayoutUtils.dp2px(26f);
			// Canvas translations add up, so the row tops fall at 45dp, 83dp and 121dp from the
			// drawable's top.
			canvas.translate(0, LayoutUtils.dp2px(45f));
			centered=true;
			drawAlignedItem(canvas,
					R.drawable.group_navi_info_icon_location, "设置目的地、自动建群", Align.LEFT);
			drawAlignedItem(canvas,
					R.drawable.group_navi_info_icon_distance, "查看群成员剩余距离", Align.RIGHT);
			canvas.translate(0, LayoutUtils.dp2px(38f));
			centered=false;
			drawAlignedItem(canvas,
					R.drawable.group_navi_info_icon_share, "分享群口令", Align.LEFT);
			drawAlignedItem(canvas,
					R.drawable.group_navi_info_icon_time, "查看群成员剩余时间", Align.RIGHT);
			canvas.translate(0, LayoutUtils.dp2px(38f));
			centered=false;
			drawAlignedItem(canvas,
					R.drawable.group_navi_info_icon_group, "好友加入群组", Align.LEFT);
			drawAlignedItem(canvas,
					R.drawable.group_navi_info_icon_voice, "群组语音聊天", Align.RIGHT);
		}

		private void drawPortraitItems(Canvas canvas) {
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);
			// The white rounded box fills the full bounds, and the divider-coloured border is then
			// drawn over its edge.
			rect.set(getBounds());
			canvas.drawRoundRect(rect, cornerRadius,
					cornerRadius, paint);
			paint.setColor(GlobalUtil.getResources().getColor(R.color.divided_line_v));
			paint.setStrokeWidth(LayoutUtils.dp2px(1f));
			paint.setStyle(Style.STROKE);
			// A stroke is centred on its path, so insetting by half of the 1dp width keeps the
			// whole border inside the bounds.
			rect.inset(LayoutUtils.dp2px(.5f), LayoutUtils.dp2px(.5f));
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			paint.setStyle(Style.FILL);
			paint.setColor(GlobalUtil.getResources().getColor(R.color.FC29));
			paint.setTextSize(LayoutUtils.dp2px(14f));
			itemX=LayoutUtils.dp2px(16f);
			paint.getFontMetrics(fontMetrics);
			itemY = LayoutUtils.dp2px(26f);
			// The translations add up, so the six row tops fall at 12, 44, 76, 108, 140 and 172dp.
			canvas.translate(0, LayoutUtils.dp2px(12f));
			drawItem(canvas,
					R.drawable.group_navi_info_icon_location, "设置目的地、自动建群");
			canvas.translate(0, LayoutUtils.dp2px(32f));
			drawItem(canvas,
					R.drawable.group_navi_info_icon_share, "分享群口令");
			canvas.translate(0, LayoutUtils.dp2px(32f));
			drawItem(canvas,
					R.drawable.group_navi_info_icon_group, "好友加入群组");
			canvas.translate(0, LayoutUtils.dp2px(32f));
			drawItem(canvas,
					R.drawable.group_navi_info_icon_distance, "查看群成员剩余距离");
			canvas.translate(0, LayoutUtils.dp2px(32f));
			drawItem(canvas,
					R.drawable.group_navi_info_icon_time, "查看群成员剩余时间");
			canvas.translate(0, LayoutUtils.dp2px(32f));
			drawItem(canvas,
					R.drawable.group_navi_info_icon_voice, "群组语音聊天");
		}
		private void drawItem(Canvas canvas, int drawable, String text) {
			drawAlignedItem(canvas, drawable, text, Align.LEFT);
		}
		/**
		 * Each row is drawn at the current canvas origin: the icon at its minimum size starting at
		 * x, and then the text starting itemX past the icon's right edge.
		 */
		private void drawAlignedItem(Canvas canvas, int drawable, String text, Align align) {
			Drawable icon = GlobalUtil.getResources().getDrawable(
					drawable);
			int x=0;
			switch(align){
			case LEFT:
				x = itemY;
				break;
			case RIGHT:
				x = getBounds().right/2;
				break;
			case CENTER:
				// For centring, half the width of icon, gap and text is taken from the bounds'
				// centre. For example, a 20px icon, a 10px gap and 90px of text give 60, so with
				// centreX 200 the row starts at x 140, which is then remembered.
				if(centered){
					int incenterX = (icon.getMinimumWidth()+itemX+(int) paint.measureText(text))/2;
					x = getBounds().centerX()-incenterX;
					lastCenterX=x;
				}else{
					x = lastCenterX;
				}
				break;
			}
			icon.setBounds(x, 0, x+icon.getMinimumWidth(), icon.getMinimumHeight());
			icon.draw(canvas);
			// The ascent is negative, so a baseline of -ascent puts the top of the text at the
			// row's top, level with the icon.
			canvas.drawText(text, x+icon.getMinimumWidth()+itemX, -fontMetrics.ascent, paint);
		}
		
		/**
		 * When this drawable is a view's background, Android uses these values as that view's
		 * suggested minimum size.
		 */
		@Override
		public int getMinimumHeight() {
			return landscape?LayoutUtils.dp2px(140f):LayoutUtils.dp2px(205f);
		}
		
		@Override
		public int getMinimumWidth() {
			return landscape?LayoutUtils.dp2px(414f):LayoutUtils.dp2px(232f);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///////////////////////////////// Generated ///////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;

	private AnnotationProvider annotationDelegate;
	static {
		// The static initializer runs before any constructor, so ajc$tjp_0 is already set when the
		// constructor builds its join point from it.
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("GroupListViewer.java", GroupListViewer.class);
		ajc$tjp_0 = factory.makeSJP("initialization", factory.makeConstructorSig(
				"1", "com.ellaza.android.viewer.groupnavi.GroupListViewer", "",
				"", ""), 42);
	}
	// Creates the delegate from the aspect on the first call and reuses it afterwards. Lookups end
	// in GroupListViewerAspect.findAnnotation, which answers only ViewerSetting and returns null
	// for every other type.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if(annotationDelegate==null){
			annotationDelegate = GroupListViewerAspect.getInstance().createAnnotationProxy(this);
		}
		return annotationDelegate.getAnnotation(annotationType);
	}
}
