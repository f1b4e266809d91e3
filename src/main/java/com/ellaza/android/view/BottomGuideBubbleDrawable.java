/*
 * Draws a bubble of one to three image-and-text capsules from a list of ViewData, and turns taps
 * on the viewer's content view into the matching item's click callback. Each draw pass rebuilds
 * drawnRects so that its index i is the on-screen area of items.get(i); the gesture listener reads
 * that list to resolve a tap. A tap can therefore only hit something after draw has run at least
 * once for the current item list. With three items the third sits in a top band and the other two
 * form a row below it, so the height doubles.
 */
package com.ellaza.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.BottomGuideViewer.ItemClickCallback;
import com.ellaza.android.viewer.BottomGuideViewer.ViewData;
import com.ellaza.android.viewer.ImageTextDrawable;

import java.util.ArrayList;

public class BottomGuideBubbleDrawable extends Drawable {

	
	//这里是两个icon的资源
	public static final int GO_THERE_ICON_RES 			  = R.drawable.land_bubble_btn_go_there;
	public static final int FIND_AROUND_ICON_RES 		  = R.drawable.land_bubble_btn_find_arround;
	
	/**
	 * Keys used only by drawItem to choose the left or right slot of the two-item row.
	 */
	private static final int VIA_POINT_INDEX 			  = 4;
	private static final int END_POINT_INDEX 			  = 6;
	
    private static final int PANEL_SPACE                  = 
    		GlobalUtil.getResources().getDimensionPixelSize(R.dimen.LAND_COMMON_PANEL_SPACE);
	private static final int CONTAINER_HEIGHT             = 
			GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_container_height);
	
	private static final int SINGLE_WIDTH                 = 
			GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_single_width);
	private static final int CAPSULE_WIDTH                = 
			GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_width);
	private static final int CAPSULE_HEIGHT               = 
			GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_height);
	private static final int INNER_MARGIN                 = 
			GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_inner_margin);
	private static final int MARGIN                       = 
			GlobalUtil.getResources().getDimensionPixelSize(R.dimen.land_capsulae_margin);
	private static final int ICON_SIZE                    = 
			GlobalUtil.getResources().getDimensionPixelSize(R.dimen.F3);
	
	private BubbleGestureListener gestureListener;
	
	private int viewWidth;

	private int textSize;

	private int lineHeight;

	private int marginLeft;

	private int marginRight;

	private int marginTop;

	private int marginBottom;

	/**
	 * Set at the start of drawTwoItems and read by drawItem, so drawItem depends on drawTwoItems
	 * having run first.
	 */
	private int itemHeightWhenTwo;

	/**
	 * 分隔线及双条目的纵向偏移
	 */
	private int lineOffset = 0;
	private int marginInner;

	private Paint linePaint = new Paint();

	private Context context;

	private Rect tempRect=new Rect();

	private Rect iconRect=new Rect();
	
	/**
	 * Filled in item order on every draw and cleared at its start; the tap handler uses the
	 * position in this list as the index into items.
	 */
	private ArrayList<Rect> drawnRects = new ArrayList<Rect>();
	private ArrayList<ViewData> items;
	private BottomGuideViewer viewer;
	private GestureDetectorCompat gestureDetector;

	private Resources resources;
	
	/**
	 * items must be non-null here, because initLayout reads its size; the layout, and so the
	 * intrinsic height, is fixed from the list size at construction.
	 */
	public BottomGuideBubbleDrawable(Context context, ArrayList<ViewData> items, BottomGuideViewer viewer) {
		this.context = context;
		this.items = items;
		this.viewer = viewer;
		setupTouchListener();
		this.resources = context.getResources();
		initLayout();
	}

	private void setupTouchListener() {
		gestureListener = new BubbleGestureListener();
		gestureDetector = new GestureDetectorCompat(context,gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		
		viewer.getContentView().setClickable(true);
		viewer.getContentView().setLongClickable(false);
		
		// The listener only feeds the detector and returns false, so the content view still runs
		// its own touch handling.
		viewer.getContentView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
	}
	
	private void initLayout() {		
		viewWidth = PANEL_SPACE;
		textSize = ICON_SIZE;
		lineHeight = CONTAINER_HEIGHT;
		marginLeft = MARGIN;
		marginRight = MARGIN;
		marginTop = MARGIN;
		marginBottom =MARGIN;
		marginInner = INNER_MARGIN;
		// With three items the two-item row and its separator move down one container height to
		// leave the top band for the third item.
		if (items.size() == 3) {
			lineOffset =  CONTAINER_HEIGHT;
		}
	}

	@Override
	public int getIntrinsicHeight() {
		int count = items.size();
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "has %s item", count);
		}
		// Example: three items give 2 × CONTAINER_HEIGHT; one or two items, or any other count,
		// give one CONTAINER_HEIGHT.
		if (count == 3) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "intrinsic height is:%s", (CONTAINER_HEIGHT * 2));
			}
			return  CONTAINER_HEIGHT * 2;
		} else {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "intrinsic height is:%s", (CONTAINER_HEIGHT));
			}
			return  CONTAINER_HEIGHT;
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return viewWidth;
	}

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

	/**画双条目*/
	private void drawTwoItems(Canvas canvas) {
		// Example: with lineHeight 80 and MARGIN 10 each item is 60 tall.
		itemHeightWhenTwo = lineHeight - marginTop - marginBottom;

		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE, "\r\n line height:%s,\r\n" + " itemHeightWhenTwo:%s,\r\n"
					+ " margin bottom:%s,\r\n" 
					+ " margin top:%s, \r\n" 
					+ " margin right:%s,\r\n"
					+ " margin left:%s,\r\n" 
					+ " margin inner:%s, \r\n"
					+ " view width:%s",
					lineHeight, itemHeightWhenTwo, marginBottom, marginTop,
					marginRight, marginLeft, marginInner, viewWidth);
		}
		Paint paint = new Paint();
		paint.setColor(resources.getColor(R.color.LC6));
		paint.setAntiAlias(true);
		// The separator sits at lineOffset, which is 0 for two items and CONTAINER_HEIGHT for
		// three, so it always runs along the top of the pair.
		canvas.drawLine(0, lineOffset, viewWidth, lineOffset + 2, paint);

		// 绘制途经点
		drawItem(canvas, VIA_POINT_INDEX, items.get(0));

		// 绘制终点
		drawItem(canvas, END_POINT_INDEX, items.get(1));
	}

	/**绘制子条目*/
	private void drawItem(Canvas canvas, int index, ViewData viewData) {
		ImageTextDrawable item = new ImageTextDrawable(context);
		int left = 0;
		int top = lineOffset + marginTop;
		int right = 0;
		// The bottom works out to lineOffset + lineHeight − marginBottom, so the item keeps an
		// equal margin above and below inside its band.
		int bottom = itemHeightWhenTwo + top;
		//1.计算出item的位置
		switch (index) {
		case VIA_POINT_INDEX:
			left = marginLeft;
			right = left + CAPSULE_WIDTH;
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "BOTTOM_VIA_POINT  left:%s, top:%s, right:%s, bottom:%s",
						left, top, right, bottom);
			}
			break;
		case END_POINT_INDEX:
			// The right slot starts just past the centre. Example: viewWidth 400 and marginInner
			// 10 give left 200 + 5 + 2 = 207, right 207 + CAPSULE_WIDTH.
			left = viewWidth / 2 + marginInner / 2 + 2;
			right = left + CAPSULE_WIDTH;
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE, "BOTTOM_END_POINT  left:%s, top:%s, right:%s, bottom:%s",
						left, top, right, bottom
						);
			}
			break;
		default:
			break;
		}
		// Any other index leaves left and right at 0, giving a zero-width rect that no tap can
		// fall inside.
		Rect rect = new Rect(left, top, right, bottom);
		// The via item is drawn before the end item, so their rects land in the same order as
		// items 0 and 1.
		drawnRects.add(rect);
		//2.将该位置赋值给item
		item.setBounds(rect);
		item.setTextSize(textSize);
		item.setText(viewData.getText());
		// An icon is set only for a positive id and a background only for a non-zero id.
		if (viewData.getIconId()>0) {
			item.setIconResId(viewData.getIconId());
		}
		if (viewData.getBackResId()!=0) {
			item.setBackgroundResId(viewData.getBackResId());
		}
		//3.绘制item
		item.draw(canvas);
		
	}
	
	private void drawSingleItem(Canvas canvas, ViewData viewData) {
		
		paintLine(canvas);
		ImageTextDrawable item = new ImageTextDrawable(context);
		item.setTextSize(textSize);
		item.setText(viewData.getText());
		if (viewData.getIconId()>0) {
			item.setIconResId(viewData.getIconId());
		}
		// The box starts at y = 2 to sit below the 2-pixel separator drawn by paintLine.
		tempRect.set(0,2,viewWidth, lineHeight+2);
		// Centres a SINGLE_WIDTH × CAPSULE_HEIGHT box in tempRect. Example: width 400 and
		// SINGLE_WIDTH 200 give left 100, right 300.
		Gravity.apply(Gravity.CENTER, SINGLE_WIDTH, CAPSULE_HEIGHT, tempRect, iconRect);
		item.setBounds(iconRect);
		
		if (viewData.getBackResId()!=0) {
			item.setBackgroundResId(viewData.getBackResId());
		}
		item.draw(canvas);
		// The iconRect field itself goes into the list, so its tap area is whatever that field
		// holds at tap time.
		drawnRects.add(iconRect);
	}

	//画顶部的分隔线
	private void paintLine(Canvas canvas) {
		linePaint.setColor(resources.getColor(R.color.LC6));
		linePaint.setAntiAlias(true);
		canvas.drawLine(0, 0, viewWidth, 2, linePaint);
	}

	/**
	 * 画三条目
	 */
	private void drawThreeItems(Canvas canvas) {
		//先画顶部的第三个条目，再画下方的双条目，最后把第三个条目的区域移到末尾以对应数据顺序
		drawThirdItem(canvas);
		drawTwoItems(canvas);
		// Example: after drawing, the list holds [third, via, end]; this turns it into [via, end,
		// third].
		drawnRects.add(drawnRects.remove(0));
	}

	private void drawThirdItem(Canvas canvas) {
		ImageTextDrawable item = createItemDrawable();

		// The third item is centred in the top band from 0 to CONTAINER_HEIGHT, above the
		// separator drawn by drawTwoItems.
		item.setGap(marginBottom);
		tempRect.set(0,0,viewWidth, CONTAINER_HEIGHT);
		Gravity.apply(Gravity.CENTER, SINGLE_WIDTH, CAPSULE_HEIGHT, tempRect, iconRect);

		item.setTextSize(textSize);
		drawnRects.add(iconRect);
		
		item.setBounds(iconRect);
		item.draw(canvas);
	}

	/**
	 * 将第三个条目的数据转为drawable类型
	 */
	private ImageTextDrawable createItemDrawable() {
		ViewData viewData = items.get(2);
		ImageTextDrawable item = new ImageTextDrawable(context);
		// Unlike drawItem, the background is skipped only when the id is −1, so an id of 0 is
		// still passed on.
		if (viewData.getBackResId()!=-1) {
			item.setBackgroundResId(viewData.getBackResId());
		}
		item.setText(viewData.getText());
		if (viewData.getIconId()>0) {
			item.setIconResId(viewData.getIconId());
		}
		return item;
	}

	@Override
	public void draw(Canvas canvas) {
		// Clearing first keeps rects from earlier passes out of the tap lookup. A list size other
		// than 1 to 3 draws nothing and leaves the list empty.
		drawnRects.clear();
		switch (items.size()) {
		case 1:
			drawSingleItem(canvas, items.get(0));
			break;
		case 2:
			drawTwoItems(canvas);
			break;
		case 3:
			drawThreeItems(canvas);
			break;
		default:
			break;
		}
	}
	
	
	private class BubbleGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			int x = (int) event.getX();  
	        int y = (int) event.getY();  
	        
			// Tap coordinates from the content view are compared directly with the rects in
			// drawable space.
			for (int i = 0; i < drawnRects.size(); i++) {
				Rect rect = drawnRects.get(i);
				if (rect.contains(x, y)) {
					ItemClickCallback callback = items.get(i).getCallback();
					// The first rect containing the point ends the search even when that item is
					// not clickable or has no callback.
					if (items.get(i).isClickable()&&callback!=null) {
						callback.onClick2();
					}
					break;
				}
			}
			return true;
		}
	}
}
