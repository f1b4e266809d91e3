/*
 * Shows a popup grid of city short names and reports the tapped one to a listener. Each time the
 * popup appears while isInitViewer() is true, loadCityNames rebuilds cityNames from CityManager,
 * and bindCityGrid installs a new CityAdapter and click handler. The adapter and the handler both
 * index the same list, so grid positions match names. Annotation lookups and view injection are
 * forwarded to delegates created lazily from ProvinceSelectPopupViewerAspect, which also assigns
 * cityGrid.
 */
package com.ellaza.android.viewer.violation;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

@ViewerSetting(layoutIds = R.layout.lay_violation_province)
public class ProvinceSelectPopupViewer extends PopupViewer implements AnnotationProvider, InjectViewListener {

	/**
	 * Assigned by the aspect's injectView. bindCityGrid dereferences it, so injection must happen
	 * before appear loads the grid.
	 */
	@InjectView(id = R.id.gv_city_select)
	GridView cityGrid;
	/**
	 * Shared by CityAdapter and the click handler. Only loadCityNames changes it, and the grid is
	 * rebound right after.
	 */
	private ArrayList<String> cityNames = new ArrayList<String>();
	private OnCitySelectListener citySelectListener;


	private AnnotationProvider annotationDelegate;

	@Override
	public Annotation getAnnotation(Class clz) {
		if (annotationDelegate == null) {
			annotationDelegate = ProvinceSelectPopupViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(clz);
	}

	private InjectViewListener injectViewDelegate;

	@Override
	public void injectView() {
		if (injectViewDelegate == null) {
			injectViewDelegate = ProvinceSelectPopupViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewDelegate == null) {
			injectViewDelegate = ProvinceSelectPopupViewerAspect.getInstance().createInjectViewListener(this);
		}
		injectViewDelegate.injectViewToSubViewer();
	}

	@Override
	public void appear() {
		super.appear();

		// Set after super.appear(). The list and grid are reloaded only when isInitViewer() is
		// true.
		setDisappear(true);
		if (isInitViewer()) {
			loadCityNames();
			bindCityGrid();
		}
	}

	private void loadCityNames() {
		cityNames.clear();

		String shortName;
		// TextUtils.isEmpty is true for null and for an empty string, so such cities are skipped,
		// while duplicates are kept. For example, short names A, empty and B give two cells, A and
		// B.
		for (PoiCity city : CityManager.getInstance().getCities()) {
			shortName = city.getShortName();
			if (!TextUtils.isEmpty(shortName)) {
				cityNames.add(shortName);
			}
		}
	}

	private void bindCityGrid() {
		cityGrid.setAdapter(new CityAdapter());
		cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener, a tap does nothing and the popup stays open. With one, the
				// name at the tapped position is reported and then dismiss closes the popup.
				if (citySelectListener != null) {
					citySelectListener.onCitySelected(cityNames.get(position));
					dismiss();
				}
			}
		});
	}

	private class CityAdapter extends BaseAdapter {

		private AbsListView.LayoutParams itemLayoutParams;
		private int itemTextSize;

		private CityAdapter() {
			// Item size and text size are converted once per adapter, and the same LayoutParams
			// object is shared by every cell.
			itemLayoutParams = new AbsListView.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.IS8),
					LayoutUtils.getPxByDimens(R.dimen.CT27));
			itemTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
		}

		@Override
		public int getCount() {
			return cityNames.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call builds a new TextView. The text size is passed
			// as COMPLEX_UNIT_PX, so the value from getPxByDimens is applied as pixels without
			// further scaling.
			TextView itemText = new TextView(getContext());
			itemText.setBackgroundResource(R.drawable.bg_white_gray_corner_selector);
			itemText.setLayoutParams(itemLayoutParams);
			itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
			itemText.setGravity(Gravity.CENTER);
			itemText.setText(cityNames.get(position));
			return itemText;
		}
	}

	public void setCitySelectListener(OnCitySelectListener citySelectListener) {
		this.citySelectListener = citySelectListener;
	}

	public interface OnCitySelectListener {
		void onCitySelected(String cityName);
	}
}
