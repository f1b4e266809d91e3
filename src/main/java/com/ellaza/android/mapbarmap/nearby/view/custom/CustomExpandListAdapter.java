/*
 * Supplies the child rows for an expandable list of InfoTypeObject categories, where each group's
 * children are the entries in that category's own child list. Groups with a real position get a
 * list_item2 row labelled with the child's type name. Position -1 gets a single
 * item_nearby_search_type row. That row's label and the shared
 * NearbyMoreInfoViewEvent.suixingTypeCode are picked by how many days have passed since a stored
 * preference time, and its text cells all get the listener from setItemListener. While binding
 * rows the adapter remembers the first-child and last-child views, which CustomExpandListView
 * reads when it draws shadows; clearChildView resets both.
 */
package com.ellaza.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.nearby.view.NearbyMoreInfoViewEvent;
import com.ellaza.android.search.poi.InfoTypeObject;

import java.util.List;

/**
 * 周边搜索自定义扩展ExpandableListView使用的适配器.
 */
public class CustomExpandListAdapter extends BaseExpandableListAdapter {

    public static final String TAG = "CustomExpandListAdapter";
    private LayoutInflater mInflater;
    private View.OnClickListener listener;

    
    /**
     * Category list held by reference from the caller; group count and children are read from it
     * on every call, so edits to it show up on the next layout pass.
     */
    private List<InfoTypeObject> vContainer;
    
    private Context context;

    public CustomExpandListAdapter(Context context, 
    		List<InfoTypeObject> mainView) {
        mInflater = LayoutInflater.from(context);
        vContainer = mainView;
        this.context = context;
    }
    
    public void setItemListener(View.OnClickListener l) {
        listener = l;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Position -1 has no backing category, so it yields no child object.
        if (groupPosition != -1) {
        	return vContainer.get(groupPosition).getChildren().get(childPosition);
        }
        return null;
    }

    @Override
    public int getChildTypeCount() {
        // Two child row kinds are in use: list_item2 rows for category children and the
        // item_nearby_search_type row for position -1.
        return 2;
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every group reports the bare child position, so
        // child 2 of group 3 gets id 2, the same as child 2 of any other group.
        return childPosition;
    }

    /**
     * Views last bound to child 0 and to a last child; null again once the view they held is
     * recycled for a middle row or clearChildView runs.
     */
    private View firstChildView;
    private View lastChildView;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        Log.d(TAG, "childPosition:" + childPosition);

        // A recycled view reused for a middle row no longer sits at either end, so any end
        // reference to it is dropped before rebinding.
        if (childPosition != -1 && !isLastChild && convertView != null) {
            if (firstChildView == convertView) {
                firstChildView = null;
            }
            if (lastChildView == convertView) {
                lastChildView = null;
            }
        }
        if (groupPosition != -1) {
            // Only a CustomLinearLayout is reused for a category row; any other recycled view,
            // such as the special row, is replaced by a fresh inflation.
            if (convertView == null || !(convertView instanceof CustomLinearLayout)) {
                convertView = mInflater.inflate(R.layout.list_item2, parent, false);
            }
            initChildItem((InfoTypeObject) getChild(groupPosition, childPosition),
                    convertView, groupPosition, childPosition);
        } else {
            // The special row is rebuilt when there is nothing to recycle or the recycled view is
            // a category row; a recycled special row keeps its earlier label.
            if (convertView == null || (convertView instanceof CustomLinearLayout)) {
            	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            	// A stored value of 0 means no time was saved, which leaves type at 0 and picks
            	// the default label.
            	long time = preferences.getLong("suixing_type_showTime", 0);
            	long cnt = System.currentTimeMillis();
            	int type = 0;
            	if( time != 0 ){
	            	// Whole days since the stored time, modulo 14, select one of seven two-day
	            	// slots; for example 20 days gives 20 % 14 = 6, which lands in the 6–7 slot. A
	            	// stored time in the future gives a negative value, which falls to the
	            	// default.
	            	int day = (int) ((cnt - time) /1000/60/60/24);
	            	type = day%14;
            	}
            	String name = "周边夜生活";
            	// The static code is reset to the default first, so it matches whichever label
            	// ends up chosen below.
            	NearbyMoreInfoViewEvent.suixingTypeCode = "50093d083812d30f4c157c2e";
            	if( type > 1){
            		if(type > 1 && type <=3){
            			name = "查周边专家";
            		}else if(type >3 && type <=5){
            			name = "周边星巴克";
            			NearbyMoreInfoViewEvent.suixingTypeCode = "503b0b6fc050c30f84806a9c";
            		}else if(type > 5 && type <= 7){
            			name = "周边团购";
            			NearbyMoreInfoViewEvent.suixingTypeCode = "4fa3918823ae7527168df18d";
            		}else if(type > 7 && type <= 9){
            			name = "周边电影院";
            			NearbyMoreInfoViewEvent.suixingTypeCode = "4fc5fcc30ae936122c108303";
            		}else if(type > 9 && type <= 11){
            			name = "周边活动";
            			NearbyMoreInfoViewEvent.suixingTypeCode = "4fbf6bb5a605042054c0e7df";
            		}else{
            			// Reached for the remaining values 12 and 13.
            			name = "周边微博";
            			NearbyMoreInfoViewEvent.suixingTypeCode = "4fbf6bf8a605042054c0e7e0";
            		}
            	} 
            	
                convertView = mInflater.inflate(R.layout.item_nearby_search_type, parent, false);
                TextView view = (TextView) convertView.findViewById(R.id.text_nearby);
                view.setText(name);
            }
            // Attaches the current listener to each text cell of the special row, whether or not
            // the row was just inflated, so setItemListener must come before the row is bound.
            initChildItem(convertView, listener);
        }
        // Recorded after binding so the stored reference is the view actually returned.
        if (childPosition == 0) {
            firstChildView = convertView;
        }

        if (isLastChild) {
            lastChildView = convertView;
        }

        return convertView;
    }

    public View getFirstChildView() {
        return firstChildView;
    }
    
    public View getLastChildView() {
        return lastChildView;
    }

    public void clearChildView() {
        firstChildView = null;
        lastChildView = null;
    }

    private void initChildItem(View v, View.OnClickListener l) {
        View tView;
        tView = v.findViewById(R.id.text_0_0);
        tView.setOnClickListener(l);
        tView = v.findViewById(R.id.text_0_1);
        tView.setOnClickListener(l);
        tView = v.findViewById(R.id.text_0_2);
        tView.setOnClickListener(l);
        tView = v.findViewById(R.id.text_1_0);
        tView.setOnClickListener(l);
        tView = v.findViewById(R.id.text_1_1);
        tView.setOnClickListener(l);
        tView = v.findViewById(R.id.text_1_2);
        tView.setOnClickListener(l);
        tView = v.findViewById(R.id.text_rainbow);
        tView.setOnClickListener(l);
        tView = v.findViewById(R.id.text_nearby);
        tView.setOnClickListener(l);
    }

    private void initChildItem(InfoTypeObject data, View v, int groupPosition, int childPosition) {
        if (groupPosition != -1) {
            // The view id is the sum of both positions, so group 1 child 2 and group 2 child 1
            // both get id 3.
            v.setId(groupPosition + childPosition);
            TextView leftTitle = (TextView) v.findViewById(R.id.text_id);
            leftTitle.setText(data.getTypeName());
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition != -1) {
        	// A category with a null child list counts as having no children; position -1 has
        	// exactly one row.
        	return vContainer.get(groupPosition).getChildren()==null?0:vContainer.get(groupPosition).getChildren().size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
		return vContainer.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
		return vContainer.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
}
