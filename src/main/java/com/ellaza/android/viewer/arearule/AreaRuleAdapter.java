/*
 * Lists area restriction rules in a RecyclerView, one item per rule. A city heading appears only
 * where the city name changes from the previous rule, and each description is split into four
 * labelled fields. bind stores each rule as the item view's tag and its position under the view's
 * own id. The click handler from onCreateViewHolder reads both, records the selection and forwards
 * it to the listener. setRules replaces the whole list and refreshes every item.
 */
package com.ellaza.android.viewer.arearule;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 限行政策Adapter
 *
 */
public class AreaRuleAdapter extends RecyclerView.Adapter {

    private List<AreaRuleItem> rules = new ArrayList<>();

    /**
     * -1 means no selection. It is set by setRules or by a click, and binding never reads it.
     */
    private int selectedPosition = -1;

    private ItemClickListener itemClickListener;

    @Override
    public AreaRuleViewHolder onCreateViewHolder(ViewGroup parent, int layoutRes) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaRuleItem item = (AreaRuleItem) v.getTag();
                // Reads the position that bind stored under the view's id, unboxed to int. It is
                // the position at bind time.
                selectedPosition = (int) v.getTag(v.getId());
                notifySelected(item);
            }
        });
        return new AreaRuleViewHolder(view);
    }

    private void notifySelected(AreaRuleItem item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AreaRuleViewHolder vh = (AreaRuleViewHolder) holder;
        AreaRuleItem rule = rules.get(position);
        boolean cityVisible = false;
        // Cities [A, A, B] give headings true, false, true. The first item shows its heading
        // whenever its name is non-empty, and an empty name never shows one.
        if (!TextUtils.isEmpty(rules.get(position).getCityName())) {
            if (position - 1 >= 0) {
                cityVisible = !rules.get(position).getCityName().equals(rules.get(position - 1).getCityName());
            } else {
                cityVisible = true;
            }
        }
        vh.bind(rule, cityVisible);
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type: the landscape layout when not in portrait, the
        // portrait one otherwise.
        return LayoutUtils.isNotPortrait() ? R.layout.item_area_rule_bottom_land : R.layout.item_area_rule_bottom;
    }

    /**
     * Copies the given rules into the adapter's own list; null or empty leaves it empty. The
     * selected position is stored as given, without a range check.
     */
    public void setRules(List<AreaRuleItem> rules, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.rules.clear();
        if (rules != null && !rules.isEmpty()) {
            this.rules.addAll(rules);
        } else {
            this.rules.clear();
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class AreaRuleViewHolder extends RecyclerView.ViewHolder {

        private TextView cityText;
        private TextView policyNumberText;
        private TextView timeText;
        private TextView targetText;
        private TextView rangeText;
        private TextView strategyText;

        public AreaRuleViewHolder(View view) {
            super(view);
            cityText = (TextView) itemView.findViewById(R.id.id_area_rule_city);
            policyNumberText = (TextView) itemView.findViewById(R.id.policy_number);
            timeText = (TextView) itemView.findViewById(R.id.area_rule_time);
            targetText = (TextView) itemView.findViewById(R.id.area_rule_target);
            rangeText = (TextView) itemView.findViewById(R.id.area_rule_range);
            strategyText = (TextView) itemView.findViewById(R.id.area_rule_strategy);

        }

        public void bind(AreaRuleItem item, boolean cityVisible) {
            // The heading is hidden first so a recycled view never keeps a heading from an earlier
            // item.
            cityText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getCityName())) {
                cityText.setText(item.getCityName() + "限行政策");
                cityText.setVisibility(cityVisible ? View.VISIBLE : View.GONE);
            }
            String description = item.getDescription();
            // The policy number is 1-based from the adapter position, so the first item shows 政策1.
            policyNumberText.setText("政策" + (getAdapterPosition() + 1));
            String time = "";
            String target = "";
            String range = "";
            String strategy = "";
            if (!TextUtils.isEmpty(item.getDescription())) {
                String[] lines = description.split("\\n");
                // Only a description of exactly four newline-separated lines fills the fields
                // (time, target, range, strategy). Any other count clears all four.
                if (lines != null && lines.length == 4) {
                    time = getPart(lines, 0);
                    target = getPart(lines, 1);
                    range = getPart(lines, 2);
                    strategy = getPart(lines, 3);

                    timeText.setText(time);
                    targetText.setText(target);
                    rangeText.setText(range);
                    strategyText.setText(strategy);
                } else {
                    timeText.setText("");
                    targetText.setText("");
                    rangeText.setText("");
                    strategyText.setText("");
                }
            } else {
                timeText.setText("");
                targetText.setText("");
                rangeText.setText("");
                strategyText.setText("");
            }
            // Both tags are read back by the click handler set in onCreateViewHolder.
            itemView.setTag(itemView.getId(), getAdapterPosition());
            itemView.setTag(item);
        }

        /**
         * Returns the text after the first colon, so "time:7:00-20:00" gives "7:00-20:00". A line
         * without a colon, or an index past the end, gives "".
         */
        private String getPart(String[] lines, int index) {
            String part = "";
            if (lines != null) {
                if (index < lines.length) {
                    int start = lines[index].indexOf(":");
                    if (start >= 0) {
                        part = lines[index].substring(start + 1, lines[index].length());
                    }
                }
            }
            return part;
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Package-private: the selected rule and its position are reported through this to listeners
     * in the same package.
     */
    interface ItemClickListener {
        void onItemClick(AreaRuleItem selectValue, int position);
    }

}
