/*
 * Expandable list that, while flagged as expanded, draws shadow strips over the top of the
 * adapter's first child row and over the bottom of its last child row. These are drawn after the
 * normal children. It relies on a CustomExpandListAdapter: setAdapter casts to it, and
 * dispatchDraw asks it for the end views. setExpandGroupFlag clears those cached views, and
 * collapseGroup turns the shadows off.
 */
package com.ellaza.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;

/**
 * 自定义扩展ExpandableListView, 展开时在首尾子项处绘制阴影.
 */
public class CustomExpandListView extends ExpandableListView {

    public static final String TAG = "CustomExpandListView";
    
    public CustomExpandListView(Context context) {
        super(context);
        init(context);
    }

    public CustomExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private CustomExpandListAdapter adapter;
    
    private void init(Context context) {
        firstDrawable = context.getResources().getDrawable(R.drawable.shadow_line);
        lastDrawable = context.getResources().getDrawable(R.drawable.shadow_line_bottom);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any other adapter type.
        this.adapter = (CustomExpandListAdapter) adapter;
    }

	private boolean isExpand;
    
    /**
     * Must follow setAdapter because it calls into the adapter; clearing the cached end views
     * keeps rows from a previous expansion from getting shadows until they are bound again.
     */
    public void setExpandGroupFlag(boolean expand){
    	isExpand = expand;
    	adapter.clearChildView();
    	Log.d(TAG, "isExpand:" + isExpand);
    }

    @Override
    public boolean collapseGroup(int groupPos) {
    	isExpand = false;
        return super.collapseGroup(groupPos);
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        Log.d(TAG, "onSizeChanged.w:" + w + " h:" + h + " oldw:" + oldw + " oldh:" + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Buffers reused on every draw so drawing allocates nothing per frame.
     */
    private int[] this_loc = new int[2];
    private int[] location = new int[2];
    private Drawable firstDrawable;
    private Drawable lastDrawable;
    private Rect bounds = new Rect();

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the shadows land on top of them.
        super.dispatchDraw(canvas);
        
        if(this.isExpand){
	        getLocationInWindow(this_loc);
	        if (adapter != null) {
	            View view = adapter.getFirstChildView();
	            canvas.save();
	            // A view with no parent has been detached from the list, so its window position no
	            // longer matches a row on screen.
	            if (view != null && view.getParent() != null) {
	                view.getLocationInWindow(location);
	                // The row's window position minus this list's window position gives its offset
	                // inside the list; the strip starts 2 pixels above the row, is 15 pixels tall
	                // and spans the list's width.
	                bounds.left = location[0] - this_loc[0];
	                bounds.top = location[1] - this_loc[1] - 2;
	                bounds.right = bounds.left + getWidth();
	                bounds.bottom = bounds.top + 15;
	                firstDrawable.setBounds(bounds);
	                firstDrawable.draw(canvas);
	            }
	
	            view = adapter.getLastChildView();
	            if (view != null && view.getParent() != null) {
	                view.getLocationInWindow(location);
	                bounds.left = location[0] - this_loc[0];
	                // The bottom strip covers the last 15 pixels of the row; for example, a row at
	                // offset 200 with height 60 gets a strip from 245 to 260.
	                bounds.top = location[1] - this_loc[1] + view.getHeight() - 15;
	                bounds.right = bounds.left + getWidth();
	                bounds.bottom = bounds.top + 15;
	                lastDrawable.setBounds(bounds);
	                lastDrawable.draw(canvas);
	            }
	            canvas.restore();
	        }
        }
    }
    
    
}
