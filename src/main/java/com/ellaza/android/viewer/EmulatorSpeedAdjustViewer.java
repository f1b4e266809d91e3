/*
 * Draws and drives a two-part control for simulated or GPS-log navigation. The left 60% shows the
 * current speed label and cycles through three speeds on tap. The right 40% shows a pause or play
 * icon and toggles playback. A private Drawable paints both parts as the content view's
 * background, and on every draw it rebuilds the hit rectangles that the touch listener and gesture
 * detector test taps against. Speed and play state go to NaviStatusController while simulating, or
 * to NaviSessionManager while GPS-log navigation is active, and the control is shown only while
 * one of those two modes is active.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.PageProcess;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.util.ViewUtils2;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * <p>
 * Title: EmulatorSpeedAdjustViewer.java
 * </p>
 * <p>
 * Description: 模拟导航倍数调整
 * </p>
 * 
 */
@ViewerSetting(
		layoutClasses = { BaseView.class, BaseView.class }
)
public class EmulatorSpeedAdjustViewer extends BaseViewer2 implements AnnotationProvider{
	
	private NaviSessionManager naviManager;
	
	// Tap targets in view coordinates, with index 0 for the speed button and 1 for the play
	// button. SpeedButtonDrawable.draw empties and refills the list, so a tap before the first
	// draw matches nothing.
	private ArrayList<RectF> hitRects = new ArrayList<RectF>();
	
	/**暂停和播放图标资源*/
	private int[] speedIconIds = { R.drawable.ico_car_emulator_function_pause,
			R.drawable.ico_car_emulator_function_play };
	
	private SpeedButtonDrawable speedDrawable;
	
	// After setSpeedLevel runs, only 1, 3 or 5 remain here, one for each label. The simulator
	// receives this value as it is, and GPS-log playback receives twice it.
	private int speedLevel = 1;
	
	private GestureDetectorCompat gestureDetector;
	
	private Resources resources;
	
	/**按钮文字*/
	private static String[] speedLabels = new String[] { "低速", "中速", "高速" };
	
	/**
	 * <p>
	 * Description: 构造函数
	 * </p>
	 * 
	 */
	public EmulatorSpeedAdjustViewer() {
		// do nothing in constructor
	}
	
	@Override
	public void appear() {
		// These run once. naviManager must be set before initSpeedView, because the drawable's
		// constructor asks it whether the simulation is idle to choose the starting icon.
		if (isInitViewer()) {
			resources = getContext().getResources();
			naviManager = NaviSessionManager.getInstance();
			initSpeedView();
		}

		// The touch listener is attached once the layout exists. refreshVisibility then hides the
		// control unless simulation or GPS-log navigation is active.
		if (isInitLayout()) {
			setupTouchListeners();
			refreshVisibility();
		}
		
		if(isLayoutChange()){
			updateContentViews();
		}
	}
	
	// Moves the single shared drawable off the previous content view and onto the current one, so
	// that after a layout switch only one view paints it.
	protected void updateContentViews(){
		if(getLastContentView()!=null){
			ViewUtils2.setBackground(getLastContentView(), null);
		}
		ViewUtils2.setBackground(getContentView(), speedDrawable);
	}

	private void setupTouchListeners() {
		// Returns true for every event so the view keeps receiving the rest of the gesture.
		// Pressed highlighting happens here, while tap actions happen in the gesture detector
		// below.
		getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						highlightPressedAt((int) event.getX(), (int) event.getY());
						break;
					}
					case MotionEvent.ACTION_UP: {
						clearPressedStates();
						break;
					}
				}
				// Redraws after every event so a pressed or released background shows at once.
				speedDrawable.invalidateSelf();
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
		
		gestureDetector = new GestureDetectorCompat(GlobalUtil.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						for (int i = 0; i < hitRects.size(); i++) {
							if (hitRects.get(i).contains(e.getX(), e.getY())) {
								if (i == 0) {
									// (level + 2) % 6 steps 1 to 3, 3 to 5 and 5 back to 1, since
									// 7 % 6 is 1. The field is updated before the call because
									// setSpeedLevel may adjust the field itself.
									speedLevel = (speedLevel + 2) % 6;
									setSpeedLevel(speedLevel);
								} else {
									// When idle, the control shows the pause icon and resumes
									// playback; GPS-log playback resumes at 2 * speedLevel. When
									// running, it shows the play icon and pauses.
									if (naviManager.isSimulationIdle()) {
										speedDrawable.setThumb(resources.getDrawable(speedIconIds[0]));
										if (NaviStatus.SIMULATING.isActive()) {
											NaviStatusController.InstanceHolder.INSTANCE.resumeSimulation();
										} else if (NaviStatus.GPS_LOG_NAVI.isActive()) {
											naviManager.gpsDebugPlay(2 * speedLevel);
										}
									} else {
										speedDrawable.setThumb(resources.getDrawable(speedIconIds[1]));
										if (NaviStatus.SIMULATING.isActive()) {
											NaviStatusController.InstanceHolder.INSTANCE.pauseSimulation();
										} else if (NaviStatus.GPS_LOG_NAVI.isActive()) {
											naviManager.gpsDebugPause();
										}
									}
									speedDrawable.invalidateSelf();
								}
							}
						}
						return super.onSingleTapUp(e);
					}
				});
	}
	
	// Sets the label for 1, 3 or 5 and sends the speed to whichever mode is active. Any other
	// value adds one to the field modulo 6 and retries: 2 becomes 3, 4 becomes 5, and 0 or 6
	// becomes 1. The retry changes this.speedLevel, not the parameter, so a caller must store the
	// value in the field first, as both callers do.
	private void setSpeedLevel(int speedLevel) {
		if (speedLevel == 1) {
			speedDrawable.setLabel(speedLabels[0]);
		} else if (speedLevel == 3) {
			speedDrawable.setLabel(speedLabels[1]);
		} else if (speedLevel == 5) {
			speedDrawable.setLabel(speedLabels[2]);
		} else {
			this.speedLevel = (++this.speedLevel) % 6;
			setSpeedLevel(this.speedLevel);
			return;
		}
		
		// The simulator speed equals the level, while GPS-log speed is doubled; for example, level
		// 3 sends 6.
		if (NaviStatus.SIMULATING.isActive()) {
			NaviStatusController.InstanceHolder.INSTANCE.setSimulationSpeed(speedLevel);
		} else if (NaviStatus.GPS_LOG_NAVI.isActive()) {
			naviManager.setGpsDebugSpeed(speedLevel * 2);
		}
		speedDrawable.invalidateSelf();
	}

	// Marks the button under the finger as pressed. The drawable then paints that background
	// pressed, and for the left button it also switches the label colour.
	private void highlightPressedAt(int x, int y) {
		for (int i = 0; i < hitRects.size(); i++) {
			if (hitRects.get(i).contains(x, y)) {
				speedDrawable.setButtonState(i, new int[] { android.R.attr.state_pressed });
			}
		}
	}

	// On finger up, resets both backgrounds, whichever one was pressed.
	private void clearPressedStates() {
		for (int i = 0; i < hitRects.size(); i++) {
			speedDrawable.setButtonState(i, new int[] { android.R.attr.state_empty });
		}
	}
	
	/** 初始化控制view */
	private void initSpeedView() {
		speedDrawable = new SpeedButtonDrawable(getContext());
		ViewUtils2.setBackground(getContentView(), speedDrawable);
		// Reads the current speed back from the active mode. The GPS-log value is halved to undo
		// the doubling in setSpeedLevel, so GPS speed 6 gives level 3. A zero result, or no active
		// mode, falls back to level 1.
		int speed = 0;
		if (NaviStatus.SIMULATING.isActive()) {
			speed = Math.round(NaviStatusController.InstanceHolder.INSTANCE.getSimulationSpeed());
		} else if (NaviStatus.GPS_LOG_NAVI.isActive()) {
			speed = naviManager.getGpsDebugSpeed() / 2;
		}
		speedLevel = (speed > 0 ? speed : 1);
		setSpeedLevel(speedLevel);
	}
	
	@ClickAnno(
	value = { R.id.event_navi_simulating_change, R.id.event_navi_gps_log_change },
	conditions = { @EventCondition(pages = { NaviCenterPage.class }, process = PageProcess.START) })
	public void refreshVisibility(){
		// Runs on appear and, through the aspect's receiver, on the simulating and GPS-log change
		// events. GONE removes the control from layout when neither mode is active.
		if(NaviStatus.SIMULATING.isActive() ||
				NaviStatus.GPS_LOG_NAVI.isActive()){
			setContentVisible(true);
		}else{
			setContentVisible(false);
		}
	}
	
	/**
	 * 设置控件是否显示
	 */
	private void setContentVisible(boolean visible) {
		getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	// Paints the left background, speed label and divider, then the right background with the play
	// or pause thumb. Every position depends on the split computed in onBoundsChange.
	private class SpeedButtonDrawable extends Drawable {

		/**横屏时分割线上下边距*/
		private int insetSmall = LayoutUtils.getPxByDimens(R.dimen.space_13);
		/**竖屏时分割线上下边距*/
		private int insetLarge = LayoutUtils.getPxByDimens(R.dimen.space_18);
		/**按钮文字左边距离*/
		private int textOffset = LayoutUtils.getPxByDimens(R.dimen.space_23);
		
		private TextPaint textPaint;
		private Paint linePaint;
		
		private int dividerColor, borderColor;
		private Drawable leftBackground, rightBackground;
		private String label = "低速";
		private int textSize, textColor, pressedTextColor;
		
		private Drawable thumb;
		private int splitPx;
		private float splitX;
		private Resources resources;

		public SpeedButtonDrawable(Context c) {
			resources = c.getResources();
			initDrawables();
		}
		
		private void initDrawables() {
			dividerColor = LayoutUtils.getColorById(R.color.divided_line_v);
			borderColor = LayoutUtils.getColorById(R.color.border_line_h);
			leftBackground = resources.getDrawable(
					R.drawable.simulate_navi_speed_adjust_btn_left_bg);
			rightBackground = resources.getDrawable(
					R.drawable.simulate_navi_speed_adjust_btn_right_bg);
			textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
			textColor = LayoutUtils.getColorById(R.color.FC29);
			pressedTextColor = LayoutUtils.getColorById(R.color.FC13);
			
			initTextPaint();
			initLinePaint();

			// Idle shows the play icon (index 1) and running shows the pause icon (index 0),
			// matching the swap done on tap.
			if (naviManager.isSimulationIdle()) {
				thumb = resources.getDrawable(speedIconIds[1]);
			} else {
				thumb = resources.getDrawable(speedIconIds[0]);
			}
		}

		private void initTextPaint() {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
		}

		private void initLinePaint() {
			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(LayoutUtils.getPxByDimens(R.dimen.CT13));
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public void setThumb(Drawable Thumb) {
			this.thumb = Thumb;
		}

		/**
		 * The index follows the hitRects order, 0 for left and 1 for right; any other index is
		 * ignored.
		 */
		public void setButtonState(int index, int[] state) {
			if (index == 0) {
				leftBackground.setState(state);
			} else if (index == 1) {
				rightBackground.setState(state);
			}
		}

		@Override
		public void draw(Canvas canvas) {
			// The rects are rebuilt from the current bounds and split on each draw, so they follow
			// size changes. The left rect is added first so that index 0 stays the speed button.
			hitRects.clear();

			canvas.save();
			final Rect bounds = getBounds();

			drawLeftBackground(canvas, bounds);
			drawRightBackground(canvas, bounds);
			hitRects.add(new RectF(bounds.left, bounds.top, splitX, bounds.bottom));
			// Only the left button's pressed state changes the label colour.
			boolean isPressedState = containsPressed(leftBackground.getState());
			setTextHighlight(isPressedState);
			drawLabel(canvas, bounds);
			drawDivider(canvas, bounds);
			drawThumb(canvas, bounds);
			hitRects.add(new RectF(splitX, bounds.top, bounds.left + bounds.width(), bounds.bottom));

			canvas.restore();
		}

		private void drawLeftBackground(Canvas canvas, final Rect bounds) {
			leftBackground.setBounds(bounds.left, bounds.top, splitPx, bounds.bottom);
			leftBackground.draw(canvas);
		}

		private void drawRightBackground(Canvas canvas, final Rect bounds) {
			rightBackground.setBounds(splitPx, bounds.top, bounds.right, bounds.bottom);
			rightBackground.draw(canvas);
		}

		/**
		 * Scans the state set for state_pressed; an empty set yields false.
		 */
		private boolean containsPressed(int[] states) {//查找是否含有按下样式
			boolean isPressed = false;
			for (int i : states) {
				if (i == android.R.attr.state_pressed) {
					isPressed = true;
					break;
				}
			}
			return isPressed;
		}

		private void setTextHighlight(boolean isPressed) {
			textPaint.setColor(isPressed ? pressedTextColor : textColor);
		}

		/**
		 * Centres the text vertically by taking half the height minus half of (descent + ascent),
		 * where ascent is negative. For example, height 100, ascent -30 and descent 10 give a
		 * baseline of 50 - 5 + 15 = 60.
		 */
		public void drawLabel(Canvas canvas, final Rect bounds) {
			//计算baseY的公式变换以目为目的为了让文字在画布中居中显示
			final float baseY = bounds.height() * 0.5f - textPaint.descent() * 0.5f
					- textPaint.ascent() * 0.5f;
			canvas.drawText(label, bounds.left + textOffset, baseY, textPaint);
		}

		/**
		 * Portrait uses dividerColor and the larger inset; other orientations use borderColor and
		 * the smaller inset. The line sits at the fractional splitX.
		 */
		private void drawDivider(Canvas canvas, final Rect bounds) {
			boolean isPortrait = !isNotPortrait();
			setLineHighlight(isPortrait);
			final int inset = isPortrait ? insetLarge : insetSmall;
			canvas.drawLine(splitX, bounds.top + inset, splitX, bounds.bottom - inset, linePaint);
		}

		/**
		 * Centres the icon's minimum size within the right 40% and then shifts it left by space_3.
		 * With bounds 0 to 500 and a 40 px icon, 300 + (200 - 40) / 2 gives 380 before the shift.
		 * Vertically it is centred in the full height.
		 */
		private void drawThumb(Canvas canvas, final Rect bounds) {
			int leftWidth = thumb.getMinimumWidth();
			int thumbHeight = thumb.getMinimumHeight();
			int thumbLeft = (int) (splitPx + (bounds.width() * 0.4 - leftWidth) * 0.5)
					- LayoutUtils.getPxByDimens(R.dimen.space_3);
			int thumbTop = (int) (bounds.top + (bounds.height() - thumbHeight) * 0.5);
			thumb.setBounds(thumbLeft, thumbTop, thumbLeft + leftWidth, thumbTop + thumbHeight);
			thumb.draw(canvas);
		}

		private void setLineHighlight(boolean isPortrait) {
			linePaint.setColor(isPortrait ? dividerColor : borderColor);
		}

		/**
		 * Alpha and colour filter requests are ignored.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * The left button takes 60% of the width, so left 0 and width 500 give splitX 300. splitPx
		 * truncates that value for the integer background bounds.
		 */
		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			splitX = bounds.left + bounds.width() * 0.6f;//左侧按钮占宽度的60%
			splitPx = (int)splitX;
		}
	}
	
	private AnnotationProvider annotationProvider;

	// The aspect builds the provider on the first request and this viewer reuses it. It answers
	// only the settings findSetting knows and returns null otherwise.
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> clazz) {
		if (annotationProvider == null) {
			annotationProvider = EmulatorSpeedAdjustViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(clazz);
	}

	// 事件接口
	public interface SpeedChangeListener {
		void onSpeedChanged(int newSpeed);
	}
}
