package com.ellaza.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.OrientationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直循环滚轮控制类
 *
 */
public class CycleWheelView extends ListView {
	
	public static final String TAG = CycleWheelView.class.getSimpleName();
	
	/**默认的线颜色*/
	private static final int DEFAULT_LINE_COLOR = Color.parseColor("#747474");
	/**默认的背景色*/
	private static final int DEFAULT_SELECT_BG_COLOR = Color.parseColor("#3e4043");
	/**默认的最中间选中条目显著显示的背景色*/
	private static final int DEFAULT_CENTER_BG_COLOR = Color.parseColor("#323335");
	private static final int unusedPadding = 2;
	/**默认的显示的总个数*/
	private static final int defaultWheelSize = 3;
    /**显示区域宽度*/
    private  int itemWidth;
	/**显示区域高度*/
    private  int itemHeight;
	/**默认的选择项label颜色*/
	private int labelSelectColor = Color.WHITE;
	/**默认的非选择项label颜色*/
	private int labelColor = Color.GRAY;
    /**中心与字体x轴偏移量*/
    private int labelOffset;
    /**字体大小*/
    private int textSize;
	/**非选择label的透明度渐变比例*/
	private float alphaStep = 0.7f;
	/**线的颜色*/
	private int lineColor = DEFAULT_LINE_COLOR;
	/**线的宽度*/
	private int lineWidth = 2;
	/**默认的最中间选中条目显著显示的背景色*/
	private int centerBgColor = DEFAULT_CENTER_BG_COLOR;
	/**背景色*/
	private int bgColor = DEFAULT_SELECT_BG_COLOR;
	/**滚动条实际显示的滚动数*/
	private int wheelSize = defaultWheelSize;
	/**是否循环*/
	private boolean cycleEnabled;
	/**handler可能执行runnable*/
	private Handler handler;
	/**容器*/
	private WheelAdapter adapter;
	/**初始容器*/
	private List<String> labels;
	/**当前选中的坐标,用来判断currentIndex与position是否相同，用来判断是否选中*/
	private int currentIndex;
	/***是否为小时样式*/
	private boolean hourFormat = true;
	/**选中的监听器*/
	private  OnWheelItemSelectedListener wheelListener;
	
	
	/**
	 * Every constructor runs init(), which creates the handler, the adapter and the scroll
	 * listener.
	 */
	public CycleWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    public void setHour(boolean hour){
        this.hourFormat = hour;
    }
	
	public CycleWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CycleWheelView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 初始化滚轮
	 */
	private void init(){
		handler = new Handler();
		adapter = new WheelAdapter();
		setVerticalScrollBarEnabled(false);
		setScrollingCacheEnabled(false);
		setCacheColorHint(0);
		setFadingEdgeLength(0);
		Resources resources = GlobalUtil.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if(OrientationUtil.isLandscape()) {
            // In landscape, a row is half the screen width.
            itemWidth = dm.widthPixels / 2;
        } else {
            itemWidth = dm.widthPixels;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        setDividerHeight(0);
        textSize = (int) getResources().getDimension(R.dimen.F8);
        labelOffset =(int) getResources().getDimension(R.dimen.CT7);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops, this nudges the list so a row lines up with the top. Each
				// nudge moves only part of the gap, and its end fires IDLE again, so the list
				// settles in steps. Example with itemHeight 100: a top child at y = -30 is under
				// half a row away, so it scrolls back 5 px, then 4 px, and so on. At y = -70 it
				// scrolls toward the next row by toScrollDistance(30) = 5 px. Below API 11, getY()
				// is not read, so no snapping happens.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					View firstChild = getChildAt(0);
					if (null != firstChild) {
						float firstPosition = 0;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							firstPosition = firstChild.getY();
						}
						if (0 != firstPosition) {
							if (Math.abs(firstPosition) < (itemHeight / 2)) {
								smoothScrollBy(toScrollDistance(firstPosition), 30);
							}else {
								smoothScrollBy(toScrollDistance(firstPosition + itemHeight), 30);
							}
							
						}
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				updateSelection();
			}
		});
	}
	/**
	 * 转化滚动距离
	 * @param distance
	 * @return
	 */
	private int toScrollDistance(float distance) {
		// Size of one snap step. A gap of 2 px or less is closed exactly, a gap under 12 px moves
		// 2 px, and a larger gap moves a sixth of itself, truncated. Examples: 30 gives 5, 7 gives
		// 2, 1.5 gives 1.
		int scrollDistance = 0; 
		if (Math.abs(distance) <= 2) {
			scrollDistance = (int) distance;
		}else if (Math.abs(distance) < 12){
			scrollDistance = (distance > 0) ? 2 : -2;
		}else {
			scrollDistance = (int) (distance / 6);
		}
		return scrollDistance;
	}

	private void updateSelection(){
		int index = 0;
		int halfWheelSize = wheelSize / 2 ;
		int firstVisiblePosition = getFirstVisiblePosition();
		if(getChildAt(0)!=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The center row sits halfWheelSize rows below the first visible row. It moves one
				// row further once the top child is more than half scrolled out. Example with
				// wheelSize 5, first visible row 10 and y = -60 at itemHeight 100: index is 13.
				if(Math.abs(getChildAt(0).getY()) <= itemHeight/2 ){
					index = firstVisiblePosition + halfWheelSize;
				}else {
					index = firstVisiblePosition + halfWheelSize + 1;
				}
			}
			//如果当前currentIndex与刚选中position不一致
			if(index!=currentIndex){
				currentIndex = index;
				if(wheelListener != null){
					wheelListener.onItemSelected(getSelection(),getSelectLabel());
				}
				updateItemStyles(firstVisiblePosition,index,halfWheelSize);
			}
		}
	}
	
	private void updateItemStyles(int firstVisiblePosition,int index,int halfWheelSize){
		// Covers halfWheelSize + 1 rows above the center down to halfWheelSize rows below it. Rows
		// that are not laid out return null from getChildAt and are skipped.
		for(int position = index - halfWheelSize - 1 ; position < index + halfWheelSize + 1 ; position++){
			WheelItemView wheelItemView = (WheelItemView) getChildAt(position - firstVisiblePosition);
			if(wheelItemView!=null){
				if(index  == position){
					wheelItemView.setTextColor(labelSelectColor);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						wheelItemView.setAlpha(1f);
					}
				}else{
					wheelItemView.setTextColor(labelColor);
					int absIndex  = Math.abs(position - index);
					// Alpha fades geometrically with distance from the center. With alphaStep 0.7,
					// rows one away get 0.7 and rows two away get 0.49.
					double gradual =  Math.pow(alphaStep,absIndex);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						wheelItemView.setAlpha((float)gradual);
					}
				}
			}
		}
	}
	
	/**
	 * 滚动选取项监听器
	 *设置滚动选取项监听器 展示选中的内容  进入的是真实的内容  并不是添加0后的数据
	 * @param listener
	 */
	public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener){
		this.wheelListener = listener;
	}
	
	/**
	 * 获取初始的数据
	 * @return
	 */
	public List<String> getLabels(){
		return labels;
	}
	
	public void setLabels(List<String> labels) {
		// labels must be non-null, because the adapter copies it with addAll. The view must
		// already have layout params, since updateLayout writes its height into them.
		this.labels = labels;
		this.adapter.setData(this.labels);
		this.adapter.notifyDataSetChanged();
		updateLayout();
		
	}
	
	/**
	 * 设置滚轮是否循环
	 * @param cycleEnable
	 */
	public void setCycleEnable(boolean cycleEnable){
		if(cycleEnabled != cycleEnable){
			cycleEnabled = cycleEnable;
			adapter.notifyDataSetChanged();
			// getCount changes with the cycle mode, so the current selection is posted again to
			// map it into the new position range.
			setSelection(getSelection());
		}
	}
	/**
	 * 循环时把位置偏移到列表中部，没有数据时返回0.
	 * @param position 选择的position
	 * @return
	 */
	private int getLoopedPosition(int position){
		if(labels == null || labels.size() == 0){
			position = 0;
		}else {
			if(cycleEnabled){
				// Moves the position close to the middle of the Integer.MAX_VALUE-long list so the
				// wheel can scroll both ways. The offset is rounded down to a multiple of the
				// label count, so position % size stays the same. Example with 24 labels: 44739242
				// * 24 = 1073741808, and 5 becomes 1073741813.
				position += 1073741823 / labels.size() * labels.size();
			}
		}
		return position;
	}
	/**
	 * 获取选中的位置
	 * 无论是否循环都是对应容器的位置
	 * 如果是第一次进入  返回值应该是0
	 * @return
	 */
	public int getSelection(){
		// A currentIndex of 0 means nothing has been selected yet, so it is treated as the first
		// real row. labels must be non-empty, or the % throws ArithmeticException. Example with
		// wheelSize 5, 24 labels and currentIndex 30: (30 - 2) % 24 = 4.
		if(currentIndex == 0){
		    currentIndex = wheelSize / 2;
        }
		int selection = (currentIndex - wheelSize / 2) % labels.size();
		return selection;
	}
	
	@Override
	public void setSelection(final int position) {
		// This is posted, so it runs after pending adapter and layout changes. With adapter
		// position p at the top, row p + wheelSize/2 is at the center, and that row shows label p.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CycleWheelView.super.setSelection(getLoopedPosition(position));
			}
		});
	}
	/**
	 * 获取当前选中的
	 * @return
	 */
	public String getSelectLabel() {
		int selection  =  getSelection();
		// A negative selection is clamped to 0. An index that cannot be read yields an empty
		// string.
		if(selection < 0){
			selection = 0;
		}
		String selectedLabel = "";
		try{
			selectedLabel  = labels.get(selection);
		}catch(Exception e){
			
			
		}
		return selectedLabel;
		
	}
	
	/**
	 * 设置非选中条目的颜色
	 * @param color
	 */
	public void setLabelColor(int color) {
		labelColor = color;
		updateItemStyles(getFirstVisiblePosition(),currentIndex,wheelSize / 2);
	}
	
	
	/**
	 * 设置选中的label颜色
	 * @param color
	 */
	public void setLabelSelectColor(int color) {
		labelSelectColor = color;
		updateItemStyles(getFirstVisiblePosition(),currentIndex,wheelSize / 2);
	}
	
	
	/**
	 * 非选中的条目渐变的比例
	 * 用0.到1.之间表示透明度  这里应该是个比例  所以不大于1
	 * @param alpha
	 */
	public void setAlphaGradual(float alpha) {
		alphaStep = alpha;
		updateItemStyles(getFirstVisiblePosition(),currentIndex,wheelSize / 2);
	}
	
	/**
	 * 设置滚轮可见项数
	 * @param size
	 * @throws CycleWheelViewException
	 */
	public void setWheelSize(int size) throws CycleWheelViewException {
        // An odd size of at least 3 gives one center row with equal rows above and below it.
        if (size < defaultWheelSize || size % 2 == 0) {
            throw new CycleWheelViewException("Wheel Size Error , Must Be 3,5,7,9...");
        }
		wheelSize = size;
		updateLayout();
	}
	
	/**
	 * 设定背景色
	 * @param color
	 * @param centerColor
	 */
	public void setBackgroundColors(int color, int centerColor) {
		bgColor = color;
		centerBgColor = centerColor;
		updateLayout();
	}
	
	/**
	 * 线的样式
	 * @param color
	 * @param height
	 */
	public void setLineStyle(int color, int height) {
		lineColor = color;
		lineWidth = height;
	}
	
	/**
	 * 设置layout属性值
	 */
	private void updateLayout() {
		itemHeight = (int) getResources().getDimension(R.dimen.ITEM_H6);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// The view is exactly wheelSize rows tall. For example, 5 rows of 60 px give 300 px.
		layoutParams.height = itemHeight * wheelSize;
		adapter.setData(labels);
		adapter.notifyDataSetChanged();
		setBackgroundDrawable(new Drawable() {
			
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
				int width = getWidth();
				Paint linePaint = new Paint();
				linePaint.setColor(lineColor);
				linePaint.setStrokeWidth(lineWidth);
				Paint centerPaint = new Paint();
				centerPaint.setColor(centerBgColor);
				Paint bgPaint = new Paint();
				bgPaint.setColor(bgColor);
				// Rows above and below the center get bgColor, the center row gets centerBgColor,
				// and a line marks each edge of the center row. With wheelSize 5 and itemHeight
				// 60, the center band spans 120 to 180.
				canvas.drawRect(0, 0, width, itemHeight * (wheelSize / 2), bgPaint);
				canvas.drawRect(0, itemHeight * ((wheelSize / 2) + 1), width, itemHeight * wheelSize, bgPaint);
				canvas.drawRect(0, itemHeight * (wheelSize / 2), width, itemHeight * ((wheelSize / 2) + 1), centerPaint);
				canvas.drawLine(0, itemHeight * (wheelSize / 2), width, itemHeight * (wheelSize / 2), linePaint);
				canvas.drawLine(0, itemHeight * ((wheelSize / 2) + 1), width, itemHeight * ((wheelSize / 2) + 1), linePaint);
			}
		});
	}
	
	/**
	 * 获取Label值
	 * @param position
	 * @return
	 */
	public String getLabel(int position) {
		// position must be non-negative and labels non-empty.
		position = position % labels.size();
		return labels.get(position);
	}
	
	/**
	 * 创建Item视图
	 * @param label
	 * @return
	 */
	private WheelItemView createItemView(String label) {
		WheelItemView itemView = new WheelItemView(getContext(), label);
		return itemView;
	}
	
	/**
	 * WheelItemView
	 *
	 */
	private class WheelItemView extends View {
		/**字体画笔*/
		private Paint textPaint = new Paint();
		/**字体滚轮上的字体尺寸*/
		private Paint.FontMetrics fontMetrics;
		
		/**字体对应的X轴方向的居中坐标*/
		private int centerX;
		/**字体文本内容*/
		private String text;
		/**字体对应的颜色*/
		private int textColor = labelColor;
		public WheelItemView(Context context, String label) {
			super(context);
			textPaint.setAntiAlias(true);
			centerX  = itemWidth/2;
			text = label;
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemWidth, itemHeight);
			setLayoutParams(param);
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			textPaint.setTextSize(textSize);
			textPaint.setColor(textColor);
			fontMetrics = textPaint.getFontMetrics();
			// ascent is negative, so this centers the text box vertically. Example with itemHeight
			// 60, ascent -22 and descent 6: (60 + 22 - 6) / 2 = 38.
			int baseLineY = (int) ((itemHeight - fontMetrics.ascent 
					- fontMetrics.descent) / 2);
			int x = labelOffset;
			if (hourFormat) {
				// Hour style places the text two text sizes plus labelOffset left of the center.
				// Otherwise the text starts labelOffset from the left edge.
				x = centerX - textSize * 2 - labelOffset;
			}
			canvas.drawText(text, x, baseLineY, textPaint);
			
		}
		
		public void setTextColor(int color){
			textColor = color;
			invalidate();
		}
		
		public void setText(String text){
			this.text = text;
		}
		
		
		
	}

    /**
     * 滚动时item状态回调接口
     */
	public interface OnWheelItemSelectedListener{
		/**
		 * 当前选中的item
		 * @param position
		 * @param text
		 */
	 public void onItemSelected(int position,String text);	

	}
	/**
	 * 容器适配器
	 *
	 */
	public class WheelAdapter extends BaseAdapter {

		/**
		 * 标签列表
		 */
		private List<String> data = new ArrayList<String>();
		
		
		public void setData(List<String> list) {
			data.clear();
			// Copies the list, so later edits to the caller's list are not shown until setData
			// runs again.
			data.addAll(list);
		}
		
		@Override
		public int getCount() {
			if (cycleEnabled) {
				return Integer.MAX_VALUE;
			}
			// Adds wheelSize/2 blank rows at each end so the first and last labels can reach the
			// center. Example with 24 labels and wheelSize 5: 28 rows.
			return data.size() + wheelSize - 1;
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		@Override
		public boolean isEnabled(int position) {
			// No row is clickable or selectable through the list itself.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelItemView itemView;
			if (convertView == null) {
				itemView = createItemView("");
			} else {
				itemView = (WheelItemView) convertView;
			}
			//为了居中 在开始和结尾添加空白的item
			if (position < wheelSize / 2 || (cycleEnabled == false && position >=  data.size() + wheelSize / 2)) {
				itemView.setText("");
				itemView.setVisibility(View.INVISIBLE); 
			} else {
			
				itemView.setText(data.get((position - wheelSize / 2) % data.size()));
				itemView.setVisibility(View.VISIBLE);
			}
			return itemView;
		}
	}
	
	
	public class CycleWheelViewException extends Exception {
        private static final long serialVersionUID = 1L;
		public CycleWheelViewException(String str) {
			super(str);
		}
	}
}
