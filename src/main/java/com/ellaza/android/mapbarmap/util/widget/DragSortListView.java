package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可以拖动排序的列表：长按一项后拖动，松开时把它放到手指所在的位置。
 * 拖过一项时通知 {@link DragListener#drag(int, int)}，松开时通知 {@link DropListener#drop(int, int)}；
 * 横向拖出超过列表宽度一半后松开，则通知 {@link RemoveListener#remove(int)}。
 * 设置的 adapter 实现了这些接口时，自动作为对应的监听器。
 */
public class DragSortListView extends ListView {

	/** 拖动经过其它项 */
	public interface DragListener {
		void drag(int from, int to);
	}

	/** 放下 */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** 移除 */
	public interface RemoveListener {
		void remove(int which);
	}

	public interface DragSortListener extends DropListener, DragListener, RemoveListener {
	}

	private DragListener dragListener;
	private DropListener dropListener;
	private RemoveListener removeListener;

	/** 正在拖动的项，-1 表示没有拖动 */
	private int dragFrom = -1;
	/** 当前经过的位置 */
	private int dragTo = -1;
	private Bitmap floatBitmap;
	private View hiddenView;
	private int floatLeft;
	private int floatTop;
	/** 手指在拖动项中的偏移 */
	private int touchOffsetY;
	private int downX;
	private int lastX;
	private int lastY;
	private final Paint floatPaint = new Paint();

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		floatPaint.setAlpha(180);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(position, view);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		dragListener = adapter instanceof DragListener ? (DragListener) adapter : null;
		dropListener = adapter instanceof DropListener ? (DropListener) adapter : null;
		removeListener = adapter instanceof RemoveListener ? (RemoveListener) adapter : null;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	private boolean startDrag(int position, View view) {
		if (dropListener == null && removeListener == null) {
			return false;
		}
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return false;
		}
		floatBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(floatBitmap));
		dragFrom = position;
		dragTo = position;
		floatLeft = view.getLeft();
		floatTop = view.getTop();
		touchOffsetY = lastY - view.getTop();
		downX = lastX;
		hiddenView = view;
		view.setVisibility(View.INVISIBLE);
		invalidate();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		if (dragFrom >= 0) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		if (dragFrom < 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			floatLeft = lastX - downX;
			floatTop = lastY - touchOffsetY;
			int position = pointToPosition(getWidth() / 2, lastY);
			if (position != INVALID_POSITION && position != dragTo) {
				if (dragListener != null) {
					dragListener.drag(dragTo, position);
				}
				dragTo = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			endDrag(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void endDrag(boolean drop) {
		int from = dragFrom;
		int to = dragTo;
		boolean remove = Math.abs(lastX - downX) > getWidth() / 2;
		dragFrom = -1;
		dragTo = -1;
		if (hiddenView != null) {
			hiddenView.setVisibility(View.VISIBLE);
			hiddenView = null;
		}
		if (floatBitmap != null) {
			floatBitmap.recycle();
			floatBitmap = null;
		}
		invalidate();
		if (!drop) {
			return;
		}
		if (remove) {
			if (removeListener != null) {
				removeListener.remove(from);
			}
		} else if (dropListener != null) {
			dropListener.drop(from, to);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (floatBitmap != null) {
			canvas.drawBitmap(floatBitmap, floatLeft, floatTop, floatPaint);
		}
	}
}
