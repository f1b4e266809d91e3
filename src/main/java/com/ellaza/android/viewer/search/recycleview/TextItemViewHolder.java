/*
 * A RecyclerView holder whose item view is a single TextView; applyStyle restyles it for the
 * orientation reported at call time.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.OrientationUtil;

/**
 * @Description:仅显示文字的viewHolder
 */
public class TextItemViewHolder extends BaseRecyclerViewHolder {

    /**
     * Private and never reassigned here, so applyStyle always applies a style.
     */
    private boolean useCompactStyle = true;
    private TextView textView;

    public TextItemViewHolder(BaseRecyclerViewer viewer) {
        super(viewer);
        // The cast requires the item view created by the base class to be a TextView.
        this.textView = (TextView) itemView;
    }

    /**
     * @return 获取 TextView 实例
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * Landscape gets equal IS7 padding on all sides and wrap-content height. Portrait gets left
     * padding only, a fixed ITEM_H5 height and vertical centering. Text sizes are in pixels
     * because getPxByDimens returns pixels. Landscape does not reset gravity, so a holder styled
     * for portrait keeps center-vertical gravity.
     */
    public void applyStyle() {
        if (useCompactStyle) {
            if (OrientationUtil.isLandscape()) {
                textView.setPadding(LayoutUtils.getPxByDimens(R.dimen.IS7), LayoutUtils.getPxByDimens(R.dimen.IS7),
                        LayoutUtils.getPxByDimens(R.dimen.IS7), LayoutUtils.getPxByDimens(R.dimen.IS7));

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F15));
                textView.setTextColor(LayoutUtils.getColorById(R.color.FC7));

                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                textView.setPadding(LayoutUtils.getPxByDimens(R.dimen.IS7), 0, 0, 0);
                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        LayoutUtils.getPxByDimens(R.dimen.ITEM_H5)));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F2));
                textView.setTextColor(LayoutUtils.getColorById(R.color.FC32));
            }
        }
    }

}
