/*
 * RecyclerView adapter for the city restriction list, showing a letter header at the start of each
 * group and marking the current city when it is the first row. The adapter holds its own copy of
 * the data, which setCityLimits replaces before refreshing. A row click registers the city as
 * common through CityLimitController, reloads the list from the result and opens an AreaRulePage
 * for that city. The view type is the row layout resource itself, so onCreateViewHolder inflates
 * viewType directly.
 */
package com.ellaza.android.viewer.arearule;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.controller.CityLimitController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.cityrestriction.AreaRulePage;

import java.util.ArrayList;
import java.util.List;

public class CityLimitAdapter extends RecyclerView.Adapter {
    /**
     * Contents are copied in by setCityLimits, so later changes to the caller's list do not affect
     * the adapter.
     */
    private List<CityLimit> cityLimits = new ArrayList<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CityLimitViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * The argument must be non-null: addAll would throw after the clear, leaving the adapter
     * empty.
     */
    public void setCityLimits(List<CityLimit> cityLimits) {
        this.cityLimits.clear();
        this.cityLimits.addAll(cityLimits);
        notifyDataSetChanged();
    }


    /**
     * Every row shares one type at a time. After an orientation change the type becomes the other
     * layout id, so rows are inflated again in the new layout.
     */
    @Override
    public int getItemViewType(int position) {
        return LayoutUtils.isRealLandscape() ? R.layout.item_city_limit_land : R.layout.item_city_limit;
    }

    /**
     * The listener reads the CityLimit from the tag set in bind, so it always acts on the row the
     * holder currently shows.
     */
    public CityLimitViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        CityLimitViewHolder holder = new CityLimitViewHolder(itemView);
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityLimit limit = (CityLimit) v.getTag();
                CityLimitController instance = CityLimitController.getInstance();
                // The list returned by addCommonCity replaces the adapter contents before
                // navigating, so the list is already updated on return.
                List<CityLimit> cityLimits = instance.addCommonCity(limit);
                setCityLimits(cityLimits);
                AreaRulePage areaRulePage = new AreaRulePage();
                areaRulePage.getPageData().setCityLimit(limit);
                PageManager.go(areaRulePage);
            }
        });
        return holder;
    }

    public void bindItem(CityLimitViewHolder holder, int position) {
        boolean newLetterGroup = isNewLetterGroup(position);
        boolean currentCity = isCurrentCity(position);
        holder.bind(cityLimits.get(position), newLetterGroup, currentCity);
    }

    @Override
    public int getItemCount() {
        return cityLimits.size();
    }

    /**
     * Row 0 always starts a group. Any other row starts one when its first upper letter differs
     * from the previous row's, e.g. B, B, C gives true, false, true. getUpperLetter must be
     * non-empty, or substring throws.
     */
    private boolean isNewLetterGroup(int position) {
        if (position == 0) {
            return true;
        }
        CityLimit prevCityLimit = cityLimits.get(position - 1);
        CityLimit currentCityLimit = cityLimits.get(position);
        String prevCityLimitLetter = prevCityLimit.getUpperLetter().substring(0, 1);
        String currentCityLimitLetter = currentCityLimit.getUpperLetter().substring(0, 1);
        return !prevCityLimitLetter.equals(currentCityLimitLetter);
    }

    /**
     * Only row 0 can be marked; it is compared with the controller's current city using equals.
     */
    private boolean isCurrentCity(int position) {
        if (position != 0) {
            return false;
        }
        CityLimit currentCityLimit = cityLimits.get(position);
        return currentCityLimit.equals(CityLimitController.getInstance().getCurrentCityLimit());
    }

    static class CityLimitViewHolder extends RecyclerView.ViewHolder {
        private TextView letterView;
        private TextView nameView;
        private TextView descriptionView;
        private ViewGroup containerView;

        public CityLimitViewHolder(View itemView) {
            super(itemView);
            letterView = ((TextView) itemView.findViewById(R.id.city_limit_letter));
            nameView = ((TextView) itemView.findViewById(R.id.city_restriction_name));
            descriptionView = ((TextView) itemView.findViewById(R.id.city_restriction_description));
            containerView = (ViewGroup) itemView.findViewById(R.id.city_limit_container);
            // Clicks go through the clickListener field, so the listener can be attached after
            // construction; until then clicks are ignored.
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }

        /**
         * Holders are recycled, so the header and description are reset to GONE before being
         * shown; otherwise a previous row's state would remain.
         */
        public void bind(CityLimit cityLimit, boolean isNewGroup, boolean isCurrentCity) {
            letterView.setVisibility(View.GONE);
            if (isNewGroup) {
                letterView.setVisibility(View.VISIBLE);
                String upperLetter = cityLimit.getUpperLetter();
                letterView.setText(upperLetter.substring(0, 1));
                // A value starting with the common-city label shows the full label instead of only
                // its first character.
                if (upperLetter.startsWith("常用城市")) {
                    letterView.setText("常用城市");
                }
            }
            descriptionView.setVisibility(View.GONE);
            if (isCurrentCity) {
                descriptionView.setVisibility(View.VISIBLE);
            }
            nameView.setText(cityLimit.getCityName());
            // The tag is what the click listener reads back to find the row's city.
            containerView.setTag(cityLimit);
        }


        private View.OnClickListener clickListener;

        public void setOnItemClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

    }

}
