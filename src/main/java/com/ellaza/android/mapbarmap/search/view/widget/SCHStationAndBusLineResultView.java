/*
 * Builds the result screen for station and bus-line searches. It inflates sch_station_bus_result
 * and keeps the title bar and the two feature lists found in it. During registration it attaches
 * whole-row click handlers to both lists. It also attaches tagged child-view handlers ("tomap" on
 * both adapters, "tonavi" on the station adapter only). The station row handler and the station
 * "tomap" handler do the same work: they take the POI at the tapped position, derive a city admin
 * code from its link and store that code on the POI with setCity.
 */
package com.ellaza.android.mapbarmap.search.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.util.widget.BaseAdapterAbs;
import com.ellaza.android.mapbarmap.util.widget.FeatureStationBusListView;
import com.ellaza.android.mapbarmap.util.widget.FeatureStationListView;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;

public class SCHStationAndBusLineResultView extends ViewWidgetAbs {

	private FeatureStationBusListView mBusLineListView;
	private FeatureStationListView mStationLineListView;
	private ViewGroup mBusLineParent;
	private ViewGroup mStationParent;
	private boolean mIsOnline = false;

	private ISCHStationAndBusLineView.OnActionListener mListener;
	private SimpleTopBar ui8_stationresult_titlebar;

	public SCHStationAndBusLineResultView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onInitStyleView() {

	}

	public FeatureStationBusListView getBusLineListView() {
		return mBusLineListView;
	}

	public FeatureStationListView getStaionListView() {
		return mStationLineListView;
	}

	/**
	 * This is the XML inflation path. It also calls initView, so both constructors end up with the
	 * same child views and handlers.
	 */
	public SCHStationAndBusLineResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		// attachToRoot is true, so the layout's contents become children of this view. onFindView
		// can then find the title bar and lists with this view's own findViewById.
		LayoutInflater.from(getContext()).inflate(R.layout.sch_station_bus_result, this, true);
	}

	@Override
	protected void onFindView() {
		// Each cast must match the view type declared in the layout for that id, or a
		// ClassCastException is thrown here.
		ui8_stationresult_titlebar = (SimpleTopBar)findViewById(R.id.ui8_stationresult_titlebar);
		mBusLineListView = (FeatureStationBusListView)findViewById(R.id.sch_result_bus_list);
		mStationLineListView = (FeatureStationListView)findViewById(R.id.sch_result_station_list);
	}

	@Override
	protected void onRegisterView() {
		mBusLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

				FeatureStationBusListView mbusLineList = (FeatureStationBusListView)listView;
			}

		});
		((BaseAdapterAbs)mBusLineListView.getWrappedAdapter())
				.setOnItemClickListener("tomap", new BaseAdapterAbs.OnItemViewClickListener() {

					@Override
					public void onClick(android.widget.AdapterView<?> listView, com.ellaza.android.mapbarmap.util.widget.BaseAdapterAbs parent, View itemView, String tag, int position, long id) {

						FeatureStationBusListView mbusLineList = (FeatureStationBusListView)listView;

					}
				});
		mStationLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

				FeatureStationListView mStationLineList = (FeatureStationListView)listView;
				// For example, a tapped station at position 2 has its link parsed by
				// Utils.getCityFromPoiLink. The resulting code is written back onto that same
				// POIObject through setCity.
				POIObject mPoiObject = mStationLineList.getItem(position);
				String cityAdmincode = Utils.getCityFromPoiLink(mPoiObject.getLink());
				mPoiObject.setCity(cityAdmincode);

			}

		});
		((BaseAdapterAbs)mStationLineListView.getWrappedAdapter())
				.setOnItemClickListener("tomap", new BaseAdapterAbs.OnItemViewClickListener() {

					@Override
					public void onClick(android.widget.AdapterView<?> listView, com.ellaza.android.mapbarmap.util.widget.BaseAdapterAbs parent, View itemView, String tag, int position, long id) {

						FeatureStationListView mStationLineList = (FeatureStationListView)listView;
						// This repeats the row handler's lookup, so a tap on the "tomap" child
						// fills in the POI's city exactly as a whole-row tap does.
						POIObject mPoiObject = mStationLineList.getItem(position);
						String cityAdmincode = Utils.getCityFromPoiLink(mPoiObject.getLink());
						mPoiObject.setCity(cityAdmincode);

					}

				});

		((BaseAdapterAbs)mStationLineListView.getWrappedAdapter())
				.setOnItemClickListener("tonavi", new BaseAdapterAbs.OnItemViewClickListener() {

					@Override
					public void onClick(AdapterView<?> listView, BaseAdapterAbs parent, View itemView, String tag, int position, long id) {

						FeatureStationListView mStationLineList = (FeatureStationListView)listView;

					}
				});

	}

	/**
	 * Items go only to the station list, never the bus-line list. refresh is called right after
	 * addItems so the list redraws with the added entries.
	 */
	public void addStationPOIItems(POIObject[] items) {
		mStationLineListView.addItems(items);
		mStationLineListView.refresh();

	}

}
