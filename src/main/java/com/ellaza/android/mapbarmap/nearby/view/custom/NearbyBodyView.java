/*
 * Lower part of the nearby search screen: a single GridView of categories added to this frame,
 * with this view handling its item clicks. A click looks up the category at the same position in
 * the categories list. It then either asks the callback to show more entries or asks it to search
 * that category.
 */
package com.ellaza.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.ellaza.android.base.view.MyFrameLayout;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.nearby.view.SearchKeyCallback;
import com.ellaza.android.search.poi.InfoTypeObject;

import java.util.List;

/**
 * 周边搜索页面下半部分View.
 */
public class NearbyBodyView extends MyFrameLayout implements OnItemClickListener {
	
	private GridView gridView;
	private SearchKeyCallback callback;
	/**
	 * Indexed by grid position in onItemClick, so it has to line up with the grid adapter's items.
	 */
	private List<InfoTypeObject> categories;
	/**
     * Inits the material.
     *
     */
    private void init(Context context){
		// Inflated without attaching so the addView below adds it exactly once.
		gridView = (GridView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.nearby_grid, this, false);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(getContext().getResources().getDrawable(R.drawable.grid_alpha_selector));
		this.addView(gridView);
        
	}
    
    
    public NearbyBodyView(Context context) {
        super(context);
        init(context);
    }

    public NearbyBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearbyBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position is used directly as the list index, so a position beyond the list
		// throws IndexOutOfBoundsException.
		InfoTypeObject ito = categories.get(position);

		if (ito.getTypeCode().equals("130")) { // typeCode "130" 表示"更多"
			callback.showMoreInfo();
		} else {
			// Every other category is handed to the callback whole for a search.
			callback.search(ito);
		}
	}
}
