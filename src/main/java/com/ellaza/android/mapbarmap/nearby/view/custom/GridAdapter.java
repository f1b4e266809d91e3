/*
 * Builds nearby-category grid cells from two parallel sources. The SimpleAdapter row maps supply
 * an icon pair per position, and the InfoTypeObject list supplies the label. Both are indexed by
 * the same position, so they need the same length and order.
 */
package com.ellaza.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.search.poi.InfoTypeObject;

import java.util.List;
import java.util.Map;

/**
 * 周边搜索GridView的adapter.
 */
public class GridAdapter extends SimpleAdapter {

	private List<InfoTypeObject> datas;
	private Context context;
    public GridAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to,List<InfoTypeObject> datas) {
        super(context, data, resource, from, to);
        this.context = context;
        this.datas = datas;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // The layout's root must be a CustomGridLayoutItem, because the cell is cast to it
            // below.
            convertView = inflater.inflate(R.layout.nearby_grid_item, null);
        }
        // The icon entry is an int array of two drawable ids, normal first and pressed second; the
        // pair is passed to the cell so it can swap images on press.
        int icon[] = (int[]) ((Map<String, Object>) getItem(position)).get("icon");
        ((CustomGridLayoutItem) convertView).setResoure(icon[0], icon[1]);
        ImageView iv = (ImageView) convertView.findViewById(R.id.itemImage);
        TextView tv = (TextView) convertView.findViewById(R.id.itemText);
        // Setting the normal image here keeps a recycled cell from showing the previous position's
        // icon.
        iv.setImageDrawable(this.context.getResources().getDrawable(icon[0]));
        String name = datas.get(position).getTypeName();
        tv.setText(name);
        return convertView;
    }

}
