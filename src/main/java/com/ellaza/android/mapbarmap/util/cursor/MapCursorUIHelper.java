/*
 * Shows on the map the cursor state that MapCursorHelper broadcasts: an icon overlay at the cursor
 * point, a line from the user's point to the cursor, and a distance label drawn by a custom
 * Drawable set as the background of the view given to init. The singleton's constructor registers
 * its listener with MapCursorHelper. UPDATE_CURSOR_POINT, UPDATE_MY_POINT and UPDATE_OPERATION
 * each run a full refresh, and UPDATE_ADDRESS is ignored. Distance text changes pass through a
 * reducer whose callback posts the drawable update to the application handler. init must be called
 * before any distance appears, because updates are dropped while the view is null.
 */
package com.ellaza.android.mapbarmap.util.cursor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.Utility;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.ContinuousFrequencyReducer;
import com.ellaza.android.mapbarmap.util.reducer.FrequencyReducerListener;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

/** 
 * 中心点辅助：地图展示UI辅助<BR>
 * <P><STRONG>类具体说明</STRONG></P> 
 * <UL> 
 * <LI> 以地图展示为主实现的功能、UI</LI> 
 * <LI> 比如：指示线段</LI> 
 */
@SuppressWarnings("unused")
public class MapCursorUIHelper {
	
	/**
	 * Creating this instance runs the constructor, so the listener is registered as soon as the
	 * class is first used.
	 */
	private static MapCursorUIHelper instance = new MapCursorUIHelper();
	
	private CursorDistanceDrawable cursorDistanceDrawable = new CursorDistanceDrawable();
	
	private IconOverlay cursor;
	private PolylineOverlay cursorLine;
    
    private View v_cursorDistance;
    private String s_cursorDistance;
	
    /**
     * Held in a field so this object keeps its own reference to the listener it registered.
     */
    private final MapCursorListener mapCursorListener = new MapCursorListener();
    
	@SuppressWarnings("unchecked")
	private final ContinuousFrequencyReducer reducer = new ContinuousFrequencyReducer(250, new FrequencyReducerListener() {
		@Override
		public void onLowFrequency() {
			updateUICursorDistance();
		}
	});
	
	private MapCursorUIHelper() {
		MapCursorHelper.getInstance().add(mapCursorListener);
	}
	
	public static MapCursorUIHelper getInstance() {
		return instance;
	}

	public void init(View view) {
		v_cursorDistance = view;
		// As the view's background, the drawable gets the view's bounds, which draw uses to find
		// the center.
		v_cursorDistance.setBackgroundDrawable(cursorDistanceDrawable);
	}
	
	/*
	 * =====================================================================
	 * CURSOR
	 * =====================================================================
	 */
	
	private void showCursor(NdsPoint centerGPt) {
		// The icon overlay is created and added once; later calls only unhide it and move it.
		if (cursor == null) {
			cursor = new IconOverlay("res/loc/cursor0.png", true);
			// Scale is half the density factor, so a DPI_SCALE of 2 gives 1.0.
			cursor.setScaleFactor(0.5f * Configs.DPI_SCALE);
			FrameHelper.getMapController().addOverlay(cursor);
		}
		cursor.setHidden(false);
		cursor.setPositionNds(centerGPt);
	}

	private void hideCursor() {
		if (cursor != null) {
			cursor.setHidden(true);
		}
	}
	
	/*
	 * =====================================================================
	 * CURSOR LINE
	 * =====================================================================
	 */
	
	private void showCursorLine(NdsPoint centerGPt, NdsPoint myGPt) {
		MapController mapController = FrameHelper.getMapController();
		if (mapController != null) {
			// Removes the previous line so each refresh leaves only one line overlay on the map.
			hideCursorLine(); // 先擦除其他的
			// 画线
			NdsPoint[] ps = {myGPt,centerGPt};
			this.cursorLine = new PolylineOverlay(ps, false);
			Resources resources = NaviApplication.getInstance().getResources();
			// Stroke style is 3 when the style resource equals "l63", and 0 otherwise.
			cursorLine.setStrokeStyle("l63"
					.equals(resources.getString(R.string.line_cursor_style)) ? 3
					: 0);
			cursorLine.setColor(resources.getColor(R.color.line_cursor_color));
			// Width is the resource integer scaled by density, so 4 with DPI_SCALE 1.5 gives 6.0.
			cursorLine.setWidth(resources
							.getInteger(R.integer.line_cursor_width)
							* Configs.DPI_SCALE);
			cursorLine.setStyleClass("line.cursor");
			mapController.addOverlay(cursorLine);
		}
	}

	private void hideCursorLine() {
		if (this.cursorLine != null) {
			// The field is cleared at once so a following show builds a new line, while the local
			// copy keeps the old one for removal.
			final PolylineOverlay line = this.cursorLine;
			this.cursorLine = null;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					MapController mapController = FrameHelper.getMapController();
					if (mapController == null) {
						// Retries every 100 ms until a controller exists. The captured line is
						// removed once one does.
						NaviApplication.getHandler().postDelayed(this, 100);
					} else {
						mapController.removeOverlay(line);
					}
				}
			};
			// Runs at once on the caller's thread; only the retry path goes through the handler.
			run.run();
		}
	}
    
	/*
	 * =====================================================================
	 * CURSOR DISTANCE TEXTVIEW
	 * =====================================================================
	 */
	
	private void showCursorDistance(Point centerGPt, Point myGPt){
        /*
         * 根据中心点和位置点，计算距离，如果是0就表示清空了
         */
        int dis = FrameHelper.calculateDistance(centerGPt, myGPt);
        String result = null;
        // A distance of 0 or less yields null, which clears the label.
        if (dis > 0) {
        	result = FrameHelper.formatDistance(dis, FrameHelper.DistanceUnit.EN);
        }
        showCursorDistance(result);
	}
    
	private void showCursorDistance(String cursorDistance) {
		if (v_cursorDistance != null) {
			// Repeated identical text, including repeated nulls, does not trigger the reducer.
			if (!StringUtil.isEquals(s_cursorDistance, cursorDistance)) {
				s_cursorDistance = cursorDistance;
				reducer.highFrequency();
			}
		}
	}
    
    private void hideCursorDistance(){
    	// The cast picks the String overload rather than the Point one.
    	showCursorDistance((String) null);
    }
    
    private void updateUICursorDistance() {
		NaviApplication.getHandler().post(new Runnable() {
			public void run() {
				// s_cursorDistance is read when the Runnable runs, so it shows the newest text
				// even after several quick changes.
				cursorDistanceDrawable.setText(s_cursorDistance);
				// setText does not redraw, so the view is asked to redraw here.
				v_cursorDistance.invalidateDrawable(cursorDistanceDrawable);
			}
		});
	}
    
	/*
	 * =====================================================================
	 * LISTENER
	 * =====================================================================
	 */
    
    private final class MapCursorListener implements Listener.SimpleListener<MapCursorHelper.MapCursorEvent>{
		@Override
		public void onEvent(MapCursorHelper.MapCursorEvent event) {
			switch (event) {
			case UPDATE_CURSOR_POINT:
			case UPDATE_MY_POINT:
			case UPDATE_OPERATION:
				updateUI();
				break;
			// UPDATE_ADDRESS ends up here; the address has no effect on this UI.
			default:
				break;
			}
		}
		
		public void updateUI() {
			boolean operation = MapCursorHelper.getInstance().isOperation();
			if(operation) {
				NdsPoint cursorPoint = MapCursorHelper.getInstance().getCursorPoint();
				NdsPoint myPoint = MapCursorHelper.getInstance().getMyPoint();
				boolean located = NaviApplication.getInstance().isLocated();
				/*
				 * 刷新中心
				 */
				showCursor(cursorPoint);
				// When not located, the cursor still moves, but the line and distance are left as
				// they were, neither updated nor hidden.
				if (located) {
					showCursorLine(cursorPoint, myPoint);
					showCursorDistance(cursorPoint.toPoint(), myPoint.toPoint());
				}
			} else {
				hideCursor();
				hideCursorLine();
				hideCursorDistance();
			}
		}
    	
    }
	
	/*
	 * =====================================================================
	 * DRAWABLE
	 * =====================================================================
	 */
	
	private static final class CursorDistanceDrawable extends Drawable {
		private String text = null;

		/**
		 * Pixel sizes are computed once for each drawable from dip values, using the application
		 * context's density.
		 */
		private final int TEXT_SIZE = Utility.dipTopx(NaviApplication.getInstance(), 20);
		private final int TEXT_SURROUNDING = Utility.dipTopx(NaviApplication.getInstance(), 1);
		private final int TEXT_OFFSET_X = Utility.dipTopx(NaviApplication.getInstance(), 26);
		
		private Paint paint;

		public CursorDistanceDrawable() {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(TEXT_SIZE);
			paint.setTextScaleX(1.2f);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			
		}

		@Override
		public void setAlpha(int alpha) {
			
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect r = getBounds();
			float shiftY = 0.0f;
			MapController controller = FrameHelper.getMapController();
			if (controller != null) {
				Vector2DF shiftXYPercent = controller.getViewShiftXY();
				float shiftYPercent = shiftXYPercent.getY();
				// The height is halved with integer division before scaling, so an 800 px view
				// with a Y shift of 0.25 moves the text down by 100 px.
				shiftY = r.height() / 2 * shiftYPercent;
			}
			/*
			 * 中心X中心Y是图标的中心
			 */
			int x = r.centerX();
			int y = r.centerY();
			/*
			 * 偏移X在给定值
			 */
			x += TEXT_OFFSET_X;
			/*
			 * 偏移Y因为是文字的基线，导致实际需要调整的偏移值为1/3文字高度
			 */
			y += TEXT_SIZE / 3;
			/*
			 * 从地图视图的偏移中获取偏移值
			 */
			y += (int) shiftY;
			/*
			 * 画
			 */
			if (getText() != null) {
				// Four white copies offset by TEXT_SURROUNDING to the left, up, right and down
				// form an outline, and the colored text is drawn over them.
				paint.setColor(Color.WHITE);
				canvas.drawText(getText(), x - TEXT_SURROUNDING, y, paint);
				canvas.drawText(getText(), x, y - TEXT_SURROUNDING, paint);
				canvas.drawText(getText(), x + TEXT_SURROUNDING, y, paint);
				canvas.drawText(getText(), x, y + TEXT_SURROUNDING, paint);
				paint.setColor(Color.parseColor("#FF42A596"));
				canvas.drawText(getText(), x, y, paint);
			}
		}

		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * @param text the text to set
		 */
		public void setText(String text) {
			this.text = text;
		}
		
	}
}
