/*
 * Binds a list of NStoreArea entries to rows that show a photo, a name and a line built from the
 * entry's buy count. getView inflates a row once, keeps its child views in a ViewHolder stored as
 * the row's tag, and rebinds all three fields on every call. Photos load through the single
 * ImageCache the adapter creates, and recycle releases a row's image view.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.android.widget.MListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MapDataListViewAdapter extends MListViewAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageCache mImageCache;
    /**
     * Empty until setStoreArea supplies a list, so getCount starts at 0.
     */
    private List<NStoreArea> mStoreArea = new ArrayList<NStoreArea>();
    private OnActionListener mListener;

    public MapDataListViewAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mImageCache = new ImageCache(mContext);
    }

    public static interface OnActionListener {
        void onClickItem(MapDataListViewAdapter adapter, int position);
    }

    @Override
    public int getCount() {
        return mStoreArea.size();
    }

    @Override
    public Object getItem(int position) {
        return mStoreArea.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it stays with the slot rather than the entry when the
        // list changes.
        return position;
    }

    public void setStoreArea(List<NStoreArea> storeArea) {
        // Keeps the caller's list by reference and does not notify the list view of the change.
        this.mStoreArea = storeArea;
    }

    @Override
    public void recycle(View view) {
        // Rows whose layout lacks the image view are skipped by the null check.
        MyImageView icon = (MyImageView) view.findViewById(R.id.mapdata_item_img);
        if (icon != null) {
            icon.recycle();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_datastore_mapdata_listview, null);
            holdView = new ViewHolder();
            holdView.mapdataImg = (MyImageView) convertView.findViewById(R.id.mapdata_item_img);
            // 动态设置图片大小
            holdView.mapdataImg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The unconstrained measure above yields the image's natural size, which becomes its
            // fixed layout size; this happens only when a row is inflated, so reused rows keep it.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holdView.mapdataImg.getMeasuredWidth(), holdView.mapdataImg.getMeasuredHeight());
            holdView.mapdataImg.setLayoutParams(lp);
            holdView.mapdataName = (TextView) convertView.findViewById(R.id.mapdata_item_name);
            holdView.mapdataInfo = (TextView) convertView.findViewById(R.id.mapdata_item_info);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }

        final NStoreArea area = mStoreArea.get(position);
        holdView.mapdataName.setText(area.getName());
        // A buy count of 25 shows as 25 followed by the fixed suffix text.
        holdView.mapdataInfo.setText(area.get_buy_count() + "人对此有兴趣");
        // 防止数据混乱
        holdView.mapdataImg.setTag(area.get_photo_url() + '@' + position);
        // The tag set just above pairs the photo URL with the position, so URL u at row 3 gives
        // u@3 and rows sharing a URL get distinct tags; the view and the cache then both receive
        // that URL.
        holdView.mapdataImg.setImageCache(mImageCache, area.get_photo_url());
        mImageCache.setDrawableCache(area.get_photo_url(), holdView.mapdataImg);
        // The row view's id is reset to its position on every bind, so a reused row never keeps an
        // earlier position.
        convertView.setId(position);
        return convertView;
    }


    class ViewHolder {
        MyImageView mapdataImg;
        TextView mapdataName;
        TextView mapdataInfo;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mListener = listener;
    }

    public OnActionListener getOnActionListener() {
        return mListener;
    }

}
