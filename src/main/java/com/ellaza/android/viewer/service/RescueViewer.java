/*
 * Builds the rescue screen: two call buttons drawn by a custom state-aware drawable, and rows of
 * bottom guide items whose layout depends on orientation. The view and sub-viewer fields are
 * filled from outside before appear runs. Then appear creates the drawables once, sets icons,
 * labels and guide items whenever the orientation setup is due, and sets the title text. Tapping
 * either call button launches a request carrying that button's phone string. The context field
 * must be assigned in appear before any RescueStateDrawable is built or a button is clicked,
 * because both read it.
 */
package com.ellaza.android.viewer.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;

/**
 * <b>描述:</b><br>
 * 救援服务界面.
 */
@ViewerSetting(layoutIds = { R.layout.lay_rescue, R.layout.lay_land_rescue })
public class RescueViewer extends BaseViewer2 {
	// Call-button views; appear gives each one a RescueStateDrawable as its background, and their
	// clicks go to onPhoneClick.
	@InjectView(R.id.v_service_rescue_wing)
	View wing;
	@InjectView(R.id.v_service_rescue_anji)
	View anjiView;
	// Portrait fills connGuide, sceneGuide and helpGuide; landscape fills connHelpGuide and
	// oilHelpGuide.
	@ViewInject(R.id.v_service_rescue_item_conn)
	BottomGuideViewer connGuide;
	@ViewInject(R.id.v_service_rescue_item_scene)
	BottomGuideViewer sceneGuide;
	@ViewInject(R.id.v_service_rescue_item_help)
	BottomGuideViewer helpGuide;
	@ViewInject(R.id.v_service_rescue_item_conn_h)
	BottomGuideViewer connHelpGuide;
	@ViewInject(R.id.v_service_rescue_item_oil_h)
	BottomGuideViewer oilHelpGuide;
	@ViewInject(R.id.rescue_top)
	TitleViewer rescueTop;
	@InjectView(R.id.llyt_phone_group)
	LinearLayout phoneGroup;

	private RescueStateDrawable wingDrawable;
	private RescueStateDrawable anjiDrawable;
	// Portrait tables: entry i of a text array pairs with entry i of the matching icon array.
	// setupPortraitGuides reads indexes 0 to 2, so each array needs at least three entries.
	private int[] connTexts = { R.string.service_conn, R.string.service_water, R.string.service_change };
	private int[] fixTexts = { R.string.service_fix, R.string.service_oil, R.string.service_trailer };
	private int[] connIcons = { R.drawable.service_rescue_help, R.drawable.service_rescue_water,
			R.drawable.service_rescue_tire };
	private int[] fixIcons = { R.drawable.service_rescue_fix, R.drawable.service_rescue_oil,
			R.drawable.service_rescue_trailer };
	// Icon size in pixels for every guide item, read from the IS2 dimension on first init.
	private int dimenOffset;

	// Landscape tables are read at indexes 0 to 3. The fourth fix slot pairs the service_empty
	// string with icon id 0.
	private int[] connTextsLand = { R.string.service_conn, R.string.service_water, R.string.service_change,
			R.string.service_fix };
	private int[] fixTextsLand = { R.string.service_oil, R.string.service_trailer, R.string.service_help,
			R.string.service_empty };
	private int[] connIconsLand = { R.drawable.service_rescue_help, R.drawable.service_rescue_water,
			R.drawable.service_rescue_tire, R.drawable.service_rescue_fix };
	private int[] fixIconsLand = { R.drawable.service_rescue_oil, R.drawable.service_rescue_trailer,
			R.drawable.service_rescue_dile, 0 };

	// Set in appear on first init. RescueStateDrawable's field initializers and onPhoneClick read
	// it, so it must be non-null before either runs.
	private Context context;

	// Call-button background drawn in three layers: the state-list icon stretched over the full
	// bounds, a phone icon centered horizontally near the top, and the label centered below the
	// phone icon.
	class RescueStateDrawable extends Drawable {

		Drawable icon;
		String text;
		Paint paint = new Paint();
		/**
		 * These initializers run at construction and read the outer context field, so the outer
		 * class must assign context before creating an instance.
		 */
		int phoneWidth = (int) context.getResources().getDimension(R.dimen.service_rescue_phone_width);
		int textTop = (int) context.getResources().getDimension(R.dimen.service_rescue_text_top);
		int textSize = (int) context.getResources().getDimension(R.dimen.service_rescue_text_size);
		int textColor = context.getResources().getColor(R.color.white);
		Drawable phoneIcon;

		@Override
		protected boolean onStateChange(int[] state) {
			/* 当按钮状态发生变化时，重绘 */
			invalidateSelf();
			return true;
		}

		@Override
		public boolean isStateful() {
			/* 设置为有状态 */
			return true;
		}

		public RescueStateDrawable() {
			super();
		}

		@Override
		public void draw(Canvas canvas) {
			// The offsets below use only the bounds width, so they assume the bounds start at the
			// origin, as a view background's bounds do.
			Rect r = getBounds();
			/* 绘制背景状态图 */
			if (icon != null) {
				// The state is copied on every draw so a state-list icon shows the variant that
				// matches the current press state.
				icon.setState(getState());
				icon.setBounds(r);
				icon.draw(canvas);
			}

			// Loaded on the first draw and reused on later draws.
			if (phoneIcon == null) {
				phoneIcon = getContext().getResources().getDrawable(R.drawable.service_rescue_phone);
			}
			// Example: bounds 200 wide and a phone width of 60 give left = 70, which centers the
			// phone icon.
			int left = (r.width() - phoneWidth) / 2;
			int top = (int) getContext().getResources().getDimension(R.dimen.service_rescue_phone_top);
			int phoneSize = (int) getContext().getResources().getDimension(R.dimen.service_rescue_phone_width);
			// The phone icon is a square of phoneSize on each side, starting at the phone-top
			// dimension.
			Rect phoneRect = new Rect(left, top, left + phoneSize, top + phoneSize);
			phoneIcon.setBounds(phoneRect);
			phoneIcon.draw(canvas);

			paint.setTextSize(textSize);
			paint.setColor(textColor);
			Rect textRect = new Rect();
			if (text != null) {
				// The baseline y is the phone bottom plus the text gap plus the text height. For
				// example, phone bottom 90, gap 10 and height 20 give 120, and text 80 wide in
				// bounds 200 wide starts at x = 60.
				paint.getTextBounds(text, 0, text.length(), textRect);
				canvas.drawText(text, (r.width() - textRect.width()) / 2, phoneRect.bottom + textTop + textRect.height(),
						paint);
			}
		}

		@Override
		public void setAlpha(int value) {
		}

		@Override
		public void setColorFilter(ColorFilter filter) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}

		public void setIcon(Drawable icon) {
			this.icon = icon;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			context = getContext();
			anjiDrawable = new RescueStateDrawable();
			wingDrawable = new RescueStateDrawable();
			dimenOffset = context.getResources().getDimensionPixelOffset(R.dimen.IS2);
		}
		if (isInitOrientation()) {
			Drawable wingIcon = getContext().getResources().getDrawable(R.drawable.service_rescue_green_state);
			wingDrawable.setIcon(wingIcon);
			wingDrawable.setText("翼卡救援");
			wing.setBackgroundDrawable(wingDrawable);

			Drawable anjiIcon = getContext().getResources().getDrawable(R.drawable.service_rescue_orange_state);
			anjiDrawable.setIcon(anjiIcon);
			anjiDrawable.setText("安吉救援");
			anjiView.setBackgroundDrawable(anjiDrawable);
			// Landscape fills two rows of four items each; portrait fills three rows.
			if (isNotPortrait()) {
				setupLandscapeGuides();
			} else {
				setupPortraitGuides();
			}
		}
		if (isOrientationChange()) {
			rescueTop.setAreaText("一键救援", TitleViewer.TitleArea.MID);
		}
	}

	/**
	 * 初始化横屏底部导航.
	 */
	private void setupLandscapeGuides() {
		// Both loops build the same kind of vertical item, with a shared back drawable and
		// dimenOffset as icon size; they differ only in the table read and the guide filled.
		// Highlighting is turned off after each row is filled.
		Resources r = getContext().getResources();
		for (int i = 0; i <= 3; i++) {
			String text = r.getString(connTextsLand[i]);
			BottomGuideViewer.ViewData data = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
					connIconsLand[i], text, null);
			data.setBackResId(R.drawable.rescue_back);
			data.setIconSize(dimenOffset);
			connHelpGuide.addItem(data);
		}
		connHelpGuide.setHighlighted(false);
		for (int i = 0; i <= 3; i++) {
			String text = r.getString(fixTextsLand[i]);
			BottomGuideViewer.ViewData data = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
					fixIconsLand[i], text, null);
			data.setBackResId(R.drawable.rescue_back);
			data.setIconSize(dimenOffset);
			oilHelpGuide.addItem(data);
		}
		oilHelpGuide.setHighlighted(false);

	}

	/**
	 * 初始化竖屏底部导航.
	 */
	private void setupPortraitGuides() {
		Resources r = getContext().getResources();
		// Same pattern as the landscape setup but with three items per row, followed by one item
		// for helpGuide built from fixed resources.
		for (int i = 0; i <= 2; i++) {
			String text = r.getString(connTexts[i]);
			BottomGuideViewer.ViewData data = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
					connIcons[i], text, null);
			data.setBackResId(R.drawable.rescue_back);
			data.setIconSize(dimenOffset);
			connGuide.addItem(data);
		}
		connGuide.setHighlighted(false);
		for (int i = 0; i <= 2; i++) {
			String text = r.getString(fixTexts[i]);
			BottomGuideViewer.ViewData data = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
					fixIcons[i], text, null);
			data.setBackResId(R.drawable.rescue_back);
			data.setIconSize(dimenOffset);
			sceneGuide.addItem(data);
		}
		sceneGuide.setHighlighted(false);
		String text = r.getString(R.string.service_help);
		BottomGuideViewer.ViewData data = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Vertical,
				R.drawable.service_rescue_dile, text, null);
		data.setBackResId(R.drawable.rescue_back);
		data.setIconSize(dimenOffset);
		helpGuide.addItem(data);
	}

	@OnClick({ R.id.v_service_rescue_wing, R.id.v_service_rescue_anji })
	public void onPhoneClick(View v) {
		switch (v.getId()) {
		case R.id.v_service_rescue_wing:
			new IntentLauncher(getContext()).setRequest(4097,
					context.getString(R.string.wing_phone)).start();
			break;
		case R.id.v_service_rescue_anji:
			new IntentLauncher(getContext()).setRequest(4097,
					context.getString(R.string.anji_phone)).start();
			break;

		default:
			break;
		}
	}
}
