/*
 * City restriction list screen with a title, a search box, a RecyclerView and a tap-to-refresh
 * hint that replaces the list while data is not ready. On first appearance it attaches the
 * adapter, loads common cities, asks CityLimitController to refresh, and filters the list on each
 * search edit. Rows are filled when the controller's data-change event, registered by
 * CityLimitListViewerAspect, calls onCityLimitDataChanged. Orientation changes restyle the screen
 * and choose between list and hint; returning to the page rebinds the rows, and onDestroy saves
 * the common cities.
 */
package com.ellaza.android.viewer.arearule;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.controller.CityLimitController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * 城市限行列表
 */
@ViewerSetting(layoutIds = R.layout.lay_city_limit_list)
public class CityLimitListViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	/**
	 * Created by the aspect's initialization hook when null, and bound to its view by
	 * injectViewToSubViewer.
	 */
	@ViewInject(R.id.city_limit_list_title)
	TitleViewer titleViewer;

	@InjectView(R.id.city_limit_list_layout)
	RecyclerView cityLimitList;

	/**
	 * 数据未就绪时的刷新提示，此时列表隐藏
	 */
	@InjectView(R.id.id_city_limit_hint_container)
	ViewGroup hintContainer;

	/**
	 * 刷新提示文字
	 */
	@InjectView(R.id.id_city_limit_hint_text)
	TextView hintText;

	@InjectView(R.id.city_limit_search_layout)
	ViewGroup searchLayout;

	/**
	 * 搜索框
	 */
	@InjectView(R.id.city_limit_search)
	EditText searchInput;

	@InjectView(R.id.city_limit_search_left_img)
	View searchLeftImage;

	@InjectView(R.id.id_city_limit_hint_pic)
	ImageView hintPicture;


	/**
	 * Null until the first appearance; showList and data refreshes depend on it.
	 */
	private CityLimitAdapter adapter;

	/**
	 * The finally block runs the aspect's initialization hook even if fetching the controller
	 * throws.
	 */
	public CityLimitListViewer() {
		org.aspectj.lang.JoinPoint jp = org.aspectj.runtime.reflect.Factory.makeJP(initPoint, this, this);
		try {
			cityLimitManager = CityLimitController.getInstance();
		} finally {
			CityLimitListViewerAspect.aspectOf().onInitialization(jp);
		}
	}

	private CityLimitController cityLimitManager;

	@Override
	public void appear() {
		// The adapter is attached before the refresh is requested, so a data-change event raised
		// by the refresh can fill it.
		if (isInitViewer()) {
			ensureAdapter();

			cityLimitManager.loadCommonCity();
			cityLimitManager.refreshCityLimitList();

			cityLimitList.setLayoutManager(new LinearLayoutManager(getContext()));
			titleViewer.setAreaTextRes(R.string.city_restrictation_list_title, TitleViewer.TitleArea.MID);

			// Each edit replaces the rows with the controller's search result; a null text is
			// passed on as a null keyword.
			searchInput.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (adapter != null) {
						String keyword = s != null ? s.toString() : null;
						List<CityLimit> cityLimits = cityLimitManager.searchCityLimits(keyword);
						adapter.setCityLimits(cityLimits);
					}
				}
			});
		}

		// The portrait layout gets the portrait backgrounds; any other layout name gets the
		// landscape ones.
		if (isOrientationChange()) {
			if (getLayoutName().equalsIgnoreCase("layout_portrait")) {
				titleViewer.getContentView().setBackgroundResource(com.ellaza.enavi.ar.jni.R.color.BC2);
				searchLayout.setBackgroundResource(R.drawable.bg_city_restrict_search);
				getContentView().setBackgroundResource(R.color.bg_v);
			} else {
				titleViewer.getContentView().setBackgroundResource(R.color.bg_h);
				searchLayout.setBackgroundResource(R.drawable.bg_city_restrict_search_land);
				getContentView().setBackgroundResource(R.color.bg_h);
			}

			// When the data is not ready, the hint is shown only outside the initial setup; on
			// first appearance the page waits for the data-change event.
			if (cityLimitManager.isCityListReady() && adapter != null) {
				showList();
				adapter.notifyDataSetChanged();
			} else if (!isInitViewer()) {
				showHint();
			}
		}

		// On return to this page the rows are rebound, for example to reflect common cities added
		// before leaving.
		if (isBacking()) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Common cities are saved after the base teardown.
		cityLimitManager.saveCommonCity();
	}


	/**
	 * Bound by the aspect's injectView. showHint later sets its own listener on the same
	 * container, and from then on a tap calls refreshCityLimitList instead.
	 */
	@OnClick(R.id.id_city_limit_hint_container)
	public void onHintClick(View source) {
		switch (source.getId()) {
			case R.id.id_city_limit_hint_container:
				cityLimitManager.refreshAreaRule();
				break;
		}
	}

	/**
	 * Called through the event receiver the aspect registers. When the data is ready, the rows are
	 * set to the result of searching with an empty keyword.
	 */
	@ClickAnno(R.id.event_city_limit_data_change)
	public void onCityLimitDataChanged() {
		if (cityLimitManager.isCityListReady()) {
			showList();
			List<CityLimit> cityLimits = cityLimitManager.searchCityLimits("");
			adapter.setCityLimits(cityLimits);
		} else {
			showHint();
		}
	}

	/**
	 * showList and showHint set list and hint visibility to opposite states, so only one of them
	 * is visible.
	 */
	private void showList() {
		searchLayout.setVisibility(View.VISIBLE);
		cityLimitList.setVisibility(View.VISIBLE);
		hintContainer.setVisibility(View.GONE);
	}

	private void showHint() {
		hintContainer.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		cityLimitList.setVisibility(View.GONE);
		// Only the exact name layout_landscape gets the white text and landscape icon; any other
		// layout gets the portrait styling.
		if ("layout_landscape".equals(getLayoutName())) {
			hintText.setTextColor(Color.WHITE);
			hintPicture.setImageResource(R.drawable.icon_refresh_land);
		} else {
			hintText.setTextColor(GlobalUtil.getResources().getColor(R.color.FC29));
			hintPicture.setImageResource(R.drawable.icon_refresh);
		}
		hintContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityLimitManager.refreshCityLimitList();
			}
		});
	}

	private void ensureAdapter() {
		if (adapter == null) {
			adapter = new CityLimitAdapter();
			cityLimitList.setAdapter(adapter);
		}
	}


	/**
	 * The provider is built on first use and answers through
	 * CityLimitListViewerAspect.annotationFor.
	 */
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (annotationProxy == null) {
			annotationProxy = CityLimitListViewerAspect.aspectOf().createAnnotationProvider(this);
		}
		return annotationProxy.getAnnotation(clazz);
	}

	private AnnotationProvider annotationProxy;

	/**
	 * Both injection methods share one injector created on first use.
	 */
	@Override
	public void injectView() {
		if (viewInjector == null) {
			viewInjector = CityLimitListViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = CityLimitListViewerAspect.aspectOf().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	private InjectViewListener viewInjector;

	private static org.aspectj.lang.JoinPoint.StaticPart initPoint = null;

	static {
		initJoinPoints();
	}

	/**
	 * Describes this class's constructor-initialization join point, used when the constructor
	 * builds the join point with makeJP.
	 */
	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CityLimitListViewer.java",
				CityLimitListViewer.class);
		initPoint = factory
				.makeSJP("initialization", factory.makeConstructorSig("1",
						"com.ellaza.android.viewer.cityrestriction.CityLimitListViewer", "", "", ""), 35);
	}
}
