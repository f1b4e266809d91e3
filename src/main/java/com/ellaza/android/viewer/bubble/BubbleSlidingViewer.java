/*
 * Fills a sliding POI detail panel for the place whose map bubble is showing. updateFromBubble
 * copies the bubble's Poi into a rating drawable that serves as the title background. It then
 * either builds the body straight from the Poi or, when the Poi has both cpid and cpnm, shows a
 * loading view and asks SearchController for details; searchCallback later renders the returned
 * sections and images. Body rows come from a BubbleViewPool and sit in contentContainer beside the
 * fixed title, loading and no-more views. Photos go into a gallery whose items open one shared
 * PhotoPopupViewer. setupViews must run (through appear) before updateFromBubble, which
 * dereferences detailDrawable and bubbleFactory.
 */
package com.ellaza.android.viewer.bubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.quatevik.nglp.api.poi.model.CpInfo;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.cache.ImageCache.ErrorCallback;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SearchController.SearchInfoCallback;
import com.ellaza.android.controller.SearchController.SearchSection;
import com.ellaza.android.controller.SearchController.SpanInfo;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.poidetail.PartClickableBaseView;
import com.ellaza.android.poidetail.PoiDetailRatingView;
import com.ellaza.android.poidetail.PoiDetailRatingView.OnActionClickListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.dialog.PhoneListDialog;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.poidetail.PoiItemFactory;
import com.ellaza.android.view.search.CollapsibleTextView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.bubble.BubbleViewPool.BubbleViewHolder;
import com.ellaza.android.viewer.bubble.BubbleViewPool.HtmlViewHolder;
import com.ellaza.android.viewer.bubble.BubbleViewPool.GalleryViewHolder;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ViewerSetting(layoutIds = { R.layout.lay_bubble_sliding_panel, 0 })
public class BubbleSlidingViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	// Set in setupViews and used by dialPhone to launch the dial intent.
	private Context context;
	private BubbleViewPool bubbleFactory;
	private PoiDetailRatingView detailDrawable;
	@InjectView(id = R.id.pcbv_title)
	PartClickableBaseView titleView;
	@InjectView(id = R.id.tv_no_more)
	View noMoreView;
	@InjectView(id = R.id.tv_loading)
	View loadingView;
	@InjectView(id = R.id.ll_content_container)
	LinearLayout contentContainer;
	private GalleryAdapter photoAdapter;
	private PhotoPopupViewer popupView;
	// The one list that the GalleryAdapter reads and the popup is handed; showPhotos clears and
	// refills it in place rather than replacing it, so both keep seeing the current photos.
	private ArrayList<String> photoUrls;
	// cpid/cpnm of the last Poi whose body was built or queried; updateFromBubble uses them to
	// skip a repeat query for the same pair.
	private String lastCpid;
	private String lastCpnm;
	private PhoneListDialog listDialog;
	private AnnotationProvider annotationProvider;
	private InjectViewListener viewInjector;

	@Override
	public Annotation getAnnotation(Class annotationType) {
		// Created on first call and reused; it answers through
		// BubbleSlidingViewerAspect.findAnnotation, so only the single type that method knows
		// yields a non-null result.
		if (annotationProvider == null) {
			annotationProvider = BubbleSlidingViewerAspect.getInstance().newAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		// One injector serves both injection calls; injectView fills the four @InjectView fields
		// from the content view, so they stay null until it has run.
		if (viewInjector == null) {
			viewInjector = BubbleSlidingViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = BubbleSlidingViewerAspect.getInstance().createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

	@Override
	public void appear() {
		// setupViews creates a fresh rating drawable and view pool each time isInitViewer() is
		// true.
		if (isInitViewer()) {
			setupViews();
		}
	}

	private void initAdapter() {
		if (photoUrls == null) {
			photoUrls = new ArrayList<String>();
		}
		if (photoAdapter == null) {
			photoAdapter = new GalleryAdapter(getContext(), photoUrls);
		}
	}

	public boolean isPopupShowing() {
		return popupView != null && popupView.isShowing();
	}

	public void dismissPopup() {
		if (popupView != null) {
			popupView.dismiss();
		}
	}

	private void setupViews() {
		context = getContext();
		detailDrawable = new PoiDetailRatingView();
		// Action indices from the rating drawable: 0 opens feedback, 1 nearby search, 2 the full
		// POI page, 3 calling.
		detailDrawable.setListener(new OnActionClickListener() {
			@Override
			public void onItemClick(int index) {
				switch (index) {
				case 0: { // 纠错
					UMengAnalysis.sendEvent("poi", "POI详情页_报错");
					FeedbackAPI.openFeedbackActivity(); // 打开反馈页面
					break;
				}
				case 1: { // 周边搜索
					SearchNearbyPage page = new SearchNearbyPage();
					page.getPageData().setSearchDetail(true);
					PageManager.go(page);
					break;
				}
				case 2: { // view 详情
					BubbleInfo bubbleInfo = AnnotationPanelController.InstanceHolder.INSTANCE.getBubbleInfo();
					// Opens the POI page only while the bubble holds valid data; otherwise the tap
					// does nothing.
					if (bubbleInfo.isValid()) {
						ViewUtils2.openPoi(bubbleInfo.getPoiInfo(), getContext());
						break;
					}
					break;
				}
				case 3: { // call
					// The phone field may hold several numbers, split on commas first and on '|'
					// only if there is no comma. "010-1,010-2" gives two entries and a picker
					// dialog, "010-1" dials at once, and "a,b|c" yields "a" and "b|c".
					String phone = detailDrawable.getPhone();
					if (!StringUtil.isNull(phone)) {
						String[] array = null;
						if (phone.contains(",")) {
							array = phone.split(",");
						} else if (phone.contains("|")) {
							array = phone.split("\\|");
						} else {
							array = new String[] { phone };
						}
						if (array.length > 1) {
							listDialog = new PhoneListDialog(new ArrayList<String>(Arrays.asList(array)));
							listDialog.show();
						} else {
							dialPhone(array[0]);
						}
					}
					break;
				}
				}
			}
		});
		// The drawable holds the title fields that updateFromBubble sets and later invalidates.
		titleView.setBackgroundDrawable(detailDrawable);
		bubbleFactory = new BubbleViewPool();
	}

	private void dialPhone(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		new IntentLauncher(context, intent).launch();
	}

	private void showPhotoPopup(int index, List<String> photoUrls) {
		// Made on first use and reused for every gallery tap.
		if (popupView == null) {
			popupView = new PhotoPopupViewer();
		}
		popupView.setPhotos(index, photoUrls);
		popupView.show();
	}

	private void clearContent() {
		// 倒序遍历，删除子 View 时不会跳过后面的元素
		for (int i = contentContainer.getChildCount() - 1; i >= 0; i--) {
			View child = contentContainer.getChildAt(i);
			// The title, no-more and loading views belong to the layout and must stay; only rows
			// added by the show methods are removed.
			if (child != titleView && child != noMoreView && child != loadingView) {
				contentContainer.removeView(child);
			}
		}
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		noMoreView.setVisibility(View.GONE);
		clearContent();
	}

	private void showAssembleView(Poi poiInfo) {
		List<BaseAssembleView> items = PoiItemFactory.createItems(poiInfo);
		// An empty item list shows the no-more view, but photos from the Poi are still appended
		// after it.
		if (items == null || items.isEmpty()) {
			showNoMore();
		} else {
			loadingView.setVisibility(View.GONE);
			noMoreView.setVisibility(View.GONE);
			BubbleViewHolder holder = bubbleFactory.obtain(BubbleViewPool.TYPE_ASSEMBLE, contentContainer);
			AssembleView assembleView = (AssembleView) holder.itemView;
			assembleView.setRefreshables(items);
			contentContainer.addView(assembleView);
		}
		showPhotos(poiInfo.getPhotoList());
	}

	@SuppressLint("DefaultLocale")
	private void showSearchResult(CpInfo detail, List<SearchSection> sections) {
		// No-more appears only when there is neither a detail object nor any section; a detail
		// with no sections still hides both status views and may show only photos.
		if (detail == null && (sections == null || sections.isEmpty())) {
			showNoMore();
		} else {
			noMoreView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			if (sections != null && !sections.isEmpty()) {
				BubbleViewHolder holder;
				SearchSection section;
				BubbleViewPool pool = bubbleFactory;
				for (int i = 0; i < sections.size(); i++) {
					section = sections.get(i);
					// Sections with a null or empty title or content are skipped without any row.
					if (section != null && !TextUtils.isEmpty(section.title) && !TextUtils.isEmpty(section.content)) {
						// Spanned content keeps its markup in an HTML row; any other content is
						// cast to String and goes into a collapsible row.
						if (section.content instanceof Spanned) {
							HtmlViewHolder htmlHolder = (HtmlViewHolder) pool.obtain(BubbleViewPool.TYPE_HTML, contentContainer);
							htmlHolder.titleView.setText(section.title);
							htmlHolder.contentView.setText(section.content);
							contentContainer.addView(htmlHolder.itemView);
						} else {
							holder = pool.obtain(BubbleViewPool.TYPE_SEARCH, contentContainer);
							CollapsibleTextView textView = (CollapsibleTextView) holder.itemView;
							// Collapsed first so a reused row starts closed.
							textView.collapse();
							textView.setTitle(section.title);
							List<SpanInfo> spans = section.spans;
							// Highlights are applied only when spans exist; a null or empty list
							// shows the text as is.
							if (spans != null && spans.size() != 0) {
								textView.setHighlightedContent((String) section.content, spans);
							} else {
								textView.setContent((String) section.content);
							}
							contentContainer.addView(textView);
						}
					}
				}
			}
			if (detail != null) {
				String[] imgUrls = detail.getImgUrls();
				if (imgUrls != null && imgUrls.length > 0) {
					showPhotos(Arrays.asList(imgUrls));
				}
			}
		}
	}

	private void showPhotos(List<String> urls) {
		// A null or empty list adds no gallery row at all.
		if (urls != null && !urls.isEmpty()) {
			initAdapter();
			photoUrls.clear();
			photoUrls.addAll(urls);
			GalleryViewHolder holder = (GalleryViewHolder) bubbleFactory.obtain(BubbleViewPool.TYPE_GALLERY, contentContainer);
			// The gallery's RecyclerView gets the adapter only once; on later calls the same
			// adapter just reports the refilled list.
			if (holder.recyclerView.getAdapter() == null) {
				holder.recyclerView.setAdapter(photoAdapter);
			} else {
				photoAdapter.notifyDataSetChanged();
			}
			// For three photos the label reads 共3张.
			holder.pictureCountView.setText(String.format("共%1$d张", photoUrls.size()));
			contentContainer.addView(holder.itemView);
		}
	}

	private void showNoMore() {
		noMoreView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		clearContent();
	}

	// Results may arrive on any thread, and view changes must run on the main thread, so calls
	// already on it run at once and others are posted to the global handler.
	private SearchInfoCallback searchCallback = new SearchInfoCallback() {
		@Override
		public void onResult(final CpInfo cpi, final List<SearchSection> sections) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				showSearchResult(cpi, sections);
			} else {
				// 保证在 UI 线程执行
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						showSearchResult(cpi, sections);
					}
				});
			}
		}

		@Override
		public void onError(Exception e) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				showNoMore();
			} else {
				// 保证在 UI 线程执行
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						showNoMore();
					}
				});
			}
		}
	};

	// Gallery items; photoUrls here is the viewer's own list, not a copy, so clearing it in
	// showPhotos changes what this adapter shows.
	class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
		private LayoutInflater inflater;
		private Drawable placeholder;
		private ArrayList<String> photoUrls;

		private List<String> getPhotoUrls() {
			return photoUrls;
		}

		public GalleryAdapter(Context context, ArrayList<String> photoUrls) {
			inflater = LayoutInflater.from(context);
			this.photoUrls = photoUrls;
			placeholder = context.getResources().getDrawable(R.drawable.result_cater_img);
		}

		@Override
		public int getItemCount() {
			return photoUrls == null ? 0 : photoUrls.size();
		}

		@Override
		public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(GalleryViewHolder holder, int position) {
			bindHolder(holder, position);
		}

		public GalleryViewHolder createHolder(ViewGroup parent, int viewType) {
			View v = inflater.inflate(R.layout.item_photo_gallery, parent, false);
			GalleryViewHolder holder = new GalleryViewHolder(v);
			holder.imageView = (ImageView) v.findViewById(R.id.item_photo_gallery_img);
			// Taps do nothing until that item's image has finished loading, because only the load
			// callbacks set the position tag.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					if (tag instanceof Integer) {
						int position = (Integer) tag;
						// The popup receives the adapter's live list rather than a snapshot.
						showPhotoPopup(position, photoAdapter.getPhotoUrls());
					}
				}
			});
			return holder;
		}

		public void bindHolder(final GalleryViewHolder holder, final int position) {
			String url = photoUrls.get(position);
			// Placeholder and null tag wipe what a recycled holder showed for its previous
			// position.
			holder.imageView.setImageDrawable(placeholder);
			holder.imageView.setTag(null);
			// A fresh token per bind: if the holder is rebound, say from position 0 to 5, before
			// the image for 0 arrives, that late callback sees a different token and returns
			// without touching the view.
			final Object bindToken = new Object();
			holder.bindToken = bindToken;
			ImageCache.getInstance().loadAsync(url, new ErrorCallback() {

				@Override
				public void onError(String url, Throwable ex) {
					if (holder.bindToken != bindToken) {
						return;
					}
					// On failure the fallback image is shown and the item still becomes tappable.
					holder.imageView.setTag(position);
					holder.imageView.setImageDrawable(getContext().getResources().getDrawable(
							R.drawable.result_cater_img));
				}

				@Override
				public void onLoaded(Bitmap bitmap, String url, boolean isFromMemory) {
					if (holder.bindToken != bindToken) {
						return;
					}
					holder.imageView.setTag(position);
					holder.imageView.setImageBitmap(bitmap);
				}
			}, GlobalUtil.getHandler());
		}

		public class GalleryViewHolder extends RecyclerView.ViewHolder {

			ImageView imageView;
			Object bindToken;

			public GalleryViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	public void updateFromBubble() {
		BubbleInfo bubbleInfo = AnnotationPanelController.InstanceHolder.INSTANCE.getBubbleInfo();
		// Does nothing unless the bubble is both valid and showing.
		if (bubbleInfo.isValid() && bubbleInfo.isShowing()) {
			Poi detail = bubbleInfo.getPoiInfo();
			detailDrawable.setTitle(detail.getName());
			// Parks get score -1 and show their type name in the score slot; other POIs get 暂无评分
			// as text and the score narrowed by an int cast, so a fractional 4.7 would become 4.
			if ("park".equals(detail.getPoiStyle())) {
				detailDrawable.setScore(-1);
				detailDrawable.setScoreText(detail.getTypeName());
			} else {
				detailDrawable.setScoreText("暂无评分");
				detailDrawable.setScore((int) detail.getScore());
			}
			detailDrawable.setPhone(detail.getPhone());
			detailDrawable.setAddress(ViewUtils2.getAddressText(detail));
			// Hotels show a star-rating text built from rank and recommend; other POIs show their
			// tag.
			String hotelTag = "hotel".equals(detail.getPoiStyle()) ? SearchPoiController.getInstance().getStarRatingText(
					detail.getRank(), detail.getRecommend()) : detail.getTag();
			detailDrawable.setSubtitle(hotelTag);
			detailDrawable.setCategory(detail.getAddress());
			detailDrawable.invalidateSelf();
			String cpid = detail.getCpid();
			String cpnm = detail.getCpnm();
			// Without both ids nothing is fetched and the body is rebuilt from the Poi on every
			// call; the stored pair is still overwritten, so a later Poi with both ids always
			// triggers a query, even one seen before.
			if (TextUtils.isEmpty(cpid) || TextUtils.isEmpty(cpnm)) {
				lastCpid = cpid;
				lastCpnm = cpnm;
				bubbleFactory.recycleViews();
				showAssembleView(detail);
			} else if (!cpid.equals(lastCpid) || !cpnm.equals(lastCpnm)) {
				lastCpid = cpid;
				lastCpnm = cpnm;
				bubbleFactory.recycleViews();
				// Old rows are cleared first; searchCallback adds the new ones when the query
				// answers.
				showLoading();
				SearchController.InstanceHolder.INSTANCE.queryPoiDetail(cpid, cpnm, detail, searchCallback);
			}
		}
	}
}
