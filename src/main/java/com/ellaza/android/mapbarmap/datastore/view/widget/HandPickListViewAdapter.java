/*
 * Binds a list of NStoreArea entries to list rows that show a photo, a name, an HTML-formatted
 * description, a price with an optional discounted price, and a pay button. The caller supplies
 * the entries through setStoreArea and a listener through setOnActionListener. The list view then
 * calls getCount and getView, which inflates a row once, keeps its child views in a ViewHolder
 * stored as the row's tag, and rebinds every field on each call. Photos load through the single
 * ImageCache the adapter creates, and recycle releases a row's image view.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.util.widget.ImageCache;
import com.ellaza.android.mapbarmap.util.widget.MyImageView;
import com.ellaza.android.widget.MListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class HandPickListViewAdapter extends MListViewAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageCache mImageCache;
    /**
     * Starts as an empty list, so getCount returns 0 before setStoreArea is called.
     */
    private List<NStoreArea> mStoreArea = new ArrayList<NStoreArea>();
    private OnActionListener mListener;

    public HandPickListViewAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mImageCache = new ImageCache(mContext);
    }

    public static interface OnActionListener {
        void onClickItem(HandPickListViewAdapter adapter, int position);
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
        // The id is just the position, so it does not follow an entry if the list is reordered.
        return position;
    }

    public void setStoreArea(List<NStoreArea> storeArea) {
        // Keeps the caller's list itself rather than a copy, and does not refresh the list view.
        this.mStoreArea = storeArea;
    }

    @Override
    public void recycle(View view) {
        MyImageView icon = (MyImageView) view.findViewById(R.id.hankpick_item_img);
        if (icon != null) {
            icon.recycle();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_datastore_hankpick_listview, null);
            holdView = new ViewHolder();
            holdView.handpickImg = (MyImageView) convertView.findViewById(R.id.hankpick_item_img);

            // Measuring with no constraints gives the image its natural size, which then becomes
            // its fixed layout size; this runs only at inflation, so reused rows keep that size.
            holdView.handpickImg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holdView.handpickImg.getMeasuredWidth(), holdView.handpickImg.getMeasuredHeight());
            holdView.handpickImg.setLayoutParams(lp);

            holdView.handpickName = (TextView) convertView.findViewById(R.id.hankpick_item_name);
            holdView.handpickInfo = (TextView) convertView.findViewById(R.id.hankpick_item_info);
            holdView.price1 = (TextView) convertView.findViewById(R.id.hankpick_item_price1);
            holdView.price2 = (TextView) convertView.findViewById(R.id.hankpick_item_price2);
            holdView.toPay = (Button) convertView.findViewById(R.id.hankpick_item_pay);
            holdView.price2Temp = (TextView) convertView.findViewById(R.id.hankpick_item_price2_temp);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }

        // The click listener below captures this copy, and a new listener is set on every bind, so
        // a reused button reports the row it now shows.
        final int pp = position;
        final NStoreArea area = mStoreArea.get(position);
        holdView.handpickName.setText(area.getName());
        // Concatenation turns the description into a String, and each carriage return becomes a
        // <br/> tag so Html.fromHtml renders it as a line break.
        holdView.handpickInfo.setText(Html.fromHtml(("" + area.get_desc()).replaceAll("\\r", "<br/>")));
        // The int cast shows whole units only, so a fractional price such as 12.9 would appear as
        // 12.
        holdView.price1.setText(String.valueOf((int) area.get_price()));
        if (area.get_discount() != null && area.get_discount().get_price() > 0) {
            holdView.price2Temp.setVisibility(View.VISIBLE);
            holdView.price2.setVisibility(View.VISIBLE);
            holdView.price2.setText(String.valueOf((int) area.get_discount().get_price()));
            // Both branches set or clear the strike-through flag explicitly because a reused row
            // may still carry the other state; with a price of 12 and a discount price of 8, the
            // row shows 12 struck through and 8 beside it.
            holdView.price1.setPaintFlags(holdView.price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holdView.price2Temp.setVisibility(View.GONE);
            holdView.price2.setVisibility(View.GONE);
            holdView.price1.setPaintFlags(holdView.price1.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // 防止数据混乱
        holdView.handpickImg.setTag(area.get_photo_url() + '@' + position);
        // The tag set just above pairs the photo URL with the position, so a URL u at row 3 gives
        // u@3 and rows sharing one URL still get different tags.
        holdView.handpickImg.setImageCache(mImageCache, area.get_photo_url());
        mImageCache.setDrawableCache(area.get_photo_url(), holdView.handpickImg);
        holdView.toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnActionListener().onClickItem(HandPickListViewAdapter.this, pp);
            }
        });

        convertView.setId(position);
        return convertView;
    }

    class ViewHolder {
        MyImageView handpickImg;
        TextView handpickName;
        TextView handpickInfo;
        TextView price1;
        TextView price2;
        Button toPay;
        TextView price2Temp;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.mListener = listener;
    }

    public OnActionListener getOnActionListener() {
        return mListener;
    }

}
