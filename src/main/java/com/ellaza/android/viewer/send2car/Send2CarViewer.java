/*
 * Shows a POI taken from the page data and lets the user send it to a car, either with the
 * send-type button or by picking a car brand from a list loaded through
 * Send2CarAndLastMileController. On the first initialization, appear() fills the title and POI
 * text, wires the send button, installs the adapter and requests the brand list. The response is
 * posted to the main handler and copied into carBrands, which the adapter reads by position. View
 * injection and the viewer setting come lazily from Send2CarViewerAspect, whose onViewerCreated
 * advice runs at the end of the constructor.
 */
package com.ellaza.android.viewer.send2car;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.adapter.ItemListAdapter;
import com.ellaza.android.bean.send2car.CarBrandBean;
import com.ellaza.android.bean.send2car.CarBrandListRespBean;
import com.ellaza.android.viewholder.ItemViewHolder;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The aspect's setting must list the same layout id.
 */
@ViewerSetting(layoutIds = R.layout.lay_send2car)
public class Send2CarViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	private static JoinPoint.StaticPart initStaticPart = null;

	static {
		initStaticParts();
	}

	@ViewInject(id = R.id.title_msg)
	TitleViewer titleViewer;

	@InjectView(id = R.id.tv_poi)
	TextView poiNameView;

	@InjectView(id = R.id.sended_type)
	TextView sendedTypeView;

	@InjectView(id = R.id.listView)
	ListView carBrandList;

	/**
	 * SendObjectAdapter holds this same list object, so the brand response refills it in place.
	 */
	private List<CarBrandBean> carBrands;

	private ItemListAdapter adapter;

	/**
	 * Read from the page data on the first initialization and used by both send paths.
	 */
	private Poi poi;

	private AnnotationProvider annotationProvider;

	private InjectViewListener injectViewListener;

	// Static part of the constructor's initialization join point used by the aspect
	private static void initStaticParts() {
		Factory factory = new Factory("Send2CarViewer.java", Send2CarViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.send2car.Send2CarViewer", "", "", ""), 49);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = Send2CarViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one lazily created listener from the aspect.
		if (injectViewListener == null) {
			injectViewListener = Send2CarViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = Send2CarViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	public Send2CarViewer() {
		// The finally block passes the join point to onViewerCreated even if the body throws, so
		// titleViewer is never left null.
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		try {
			carBrands = new ArrayList<CarBrandBean>();
		} finally {
			Send2CarViewerAspect.getInstance().onViewerCreated(joinPoint);
		}
	}

	@Override
	public void appear() {
		// Title, POI text, the send button, the adapter and the brand request are set up only on
		// the first initialization.
		if (isInitViewer()) {
			setupTitle();
			sendedTypeView.setText("发送到示例导航车机版");
			// The page data must be Send2CarPageData holding a non-null Poi, otherwise the cast or
			// getName() fails.
			poi = ((Send2CarPage.Send2CarPageData) getPageData()).getPoi();
			// The name comes first and the address follows a newline. setPoiText styles only the
			// part after the first newline.
			final String poiAddress = poi.getName() + "\n" + poi.getAddress();

			setPoiText(poiNameView, poiAddress);
			sendedTypeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the POI manually through the controller, using the page as context.
					Send2CarAndLastMileController.getInstance()
							.pushMessageToMapBarAppManually(getPage(),
									poi);
				}
			});

			setupAdapter();
			// 显示车品牌列表
			loadCarBrands();
		}

		// The item-click listener is attached whenever isLayoutChange() is true, independent of
		// the first initialization. The adapter itself is set only in the first-initialization
		// branch.
		if (isLayoutChange()) {
			carBrandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes carBrands directly, matching the adapter's row order,
					// and the chosen brand id goes to sendMsg2BrandCar.
					CarBrandBean brandBean = carBrands.get(position);
					Send2CarAndLastMileController
							.getInstance()
							.sendMsg2BrandCar(getPage(),
									poi, brandBean.getId());
				}
			});
		}
	}

	private void setupTitle() {
		titleViewer.setAreaText(
				GlobalUtil.getResources().getString(R.string.send_2_car_title),
				TitleViewer.TitleArea.MID);
	}

	private void setupAdapter() {
		adapter = new SendObjectAdapter(GlobalUtil.getContext(), carBrands);
		carBrandList.setAdapter(adapter);
	}

	/**
	 * 修改poi地址显示,减小字体,字色
	 */
	private void setPoiText(TextView poiView, String poiString) {
		Resources res = GlobalUtil.getResources();
		SpannableStringBuilder ssb = new SpannableStringBuilder(poiString);
		// For "Park\nMain St 1" the index is 4, so size F2 and color FC32 cover characters 5 to
		// 14, the address. Without a newline the index is -1 and the whole string is styled.
		int index = poiString.indexOf("\n");
		// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end pick up the smaller size.
		ssb.setSpan(new AbsoluteSizeSpan(
				(int) res.getDimension(R.dimen.F2), false), index + 1,
				poiString.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				res.getColor(R.color.FC32));
		ssb.setSpan(colorSpan, index + 1, poiString.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		poiView.setText(ssb);
	}

	public void loadCarBrands() {
		// The controller reports the result through this listener. Only RESPONSE_OK changes the
		// list.
		Listener.GenericListener listener = new Listener.GenericListener() {

			@Override
			public void onEvent(BaseEventInfo eventInfo) {
				handleBrandListResponse((CarBrandListRespBean.Data) eventInfo);
			}

			public void handleBrandListResponse(
					final CarBrandListRespBean.Data responseData) {
				switch (responseData.getEvent()) {
				case RESPONSE_OK:
					// Changing carBrands and notifying the adapter happen together in one Runnable
					// on GlobalUtil's handler, not in the callback itself.
					GlobalUtil.getHandler().post(new Runnable() {

						@Override
						public void run() {
							List<CarBrandBean> list = responseData.getData();
							// The list is cleared and refilled in place to keep the adapter's
							// reference valid. The response's list must be non-null for addAll.
							carBrands.clear();
							carBrands.addAll(list);
							adapter.notifyDataSetChanged();
						}
					});
					break;
				// Any other event leaves the current brand list unchanged.
				default:
					break;
				}
			}
		};
		Send2CarAndLastMileController.getInstance().loadCarBrandList(listener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows one row per car brand with a single layout.
	 */
	private class SendObjectAdapter extends ItemListAdapter {

		public SendObjectAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle these
			// rows.
			return -1;
		}

		@Override
		public int getItemLayoutId(int position) {
			return R.layout.lay_send_2_car_send_object;
		}

		@Override
		public void bindView(ItemViewHolder viewHolder, int position,
				ViewGroup container) {
			TextView cryName = (TextView) viewHolder.getView(R.id.tv_send_object);
			// Reads the brand by row position from the outer carBrands list.
			cryName.setText(carBrands.get(position).getName());

		}

	};
}
