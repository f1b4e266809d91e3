package com.ellaza.android.view.assemble.bubble;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.android.controller.LocationController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.PhoneListDialog;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.MapLocationViewer;
import com.ellaza.android.viewer.PanelSwitchViewer;
import com.ellaza.android.viewer.navi.NaviCenterViewer;
import com.ellaza.android.viewer.routebrowse.RouteBrowseViewer;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiDetailPanel extends BaseAssembleView {

	// 左侧面板宽度
	private static final int landPanelSpace = LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE);

	private TextPaint textPaint, titlePaint;
	private String title, subtitle, tag, address, distance, ratingText, price, chargeInfo, note;
	private float rating;
	private TextLayout titleLayout;
	private TextLayout oilTitleLayout;
	private TextLayout addressLayout;
	private TextLayout priceLayout;// 电话号码
	private TextLayout chargeLayout;
	private Point chargePoint;
	private int oilTitleHeight;
	private int priceHeight;
	private int nameHeight;
	private int subtitleHeight;
	private int tagHeight;
	private int titleHeight;
	private int addressHeight;
	private int chargeHeight;
	private Rect phoneSrcRect;
	private int phoneWidth;
	private int phoneHeight;
	private Rect phoneDstRect;
	private Rect unusedRect;
	private Rect arrowSrcRect;
	private int arrowWidth;
	private int arrowHeight;
	private Rect arrowDstRect;
	private int contentWidth;
	private int favoriteWidth;
	private int favoriteHeight;
	private int textWidth;
	private Rect favoriteSrcRect;
	private Rect favoriteDstRect;
	private Poi poi;
	private Poi currentPoint;
	private int ratingValue;
	private boolean clicked;
	private PhoneListDialog phoneDialog;
	private Context context;

	private List<TextLayout> infoLayouts = new ArrayList<TextLayout>();
	private List<Point> infoPoints = new ArrayList<Point>();
	private List<String> infoTexts = new ArrayList<String>();

	/**
	 * 0和5显示距离与副标题,1代表带评分,2代表有油价,3只显示距离,4表示有充电信息
	 *
	 */
	private int type;

	private int sectionHeight;


	private Bitmap phoneBitmap, arrowBitmap, favoriteBitmap, cancelFavoriteBitmap;

	private Rect favoriteTouchRect = new Rect();

	private TextLayout tagLayout;


	private Point phonePoint;

	private int phoneMarginRight;

	private Point oilTitlePoint;

	private Point subtitlePoint;

	private TextLayout subtitleLayout;

	private Point basePoint;

	private Point tagPoint;

	private Point titlePoint;

	private TextLayout.TextLayoutBuilder distanceTextLayoutBuilder;

	private TextLayout ratingLayout;

	private TextLayout nameLayout;

	private boolean favorite = false;

	/** 兴趣点信息表,如油价 */
	private Map<String, String> tagMap = new HashMap<String, String>();

	/** 充电信息计数 */
	private int count;

	/** 充电信息 单位 */
	private String unit;

	private int nameSize;

	private int listHeight;

	private int headSize;

	private int innerSize;

	private String[] phones = {};

	private Point addressPoint;

	private Rect phoneTouchRect = new Rect();

	/** 分割线及电话行的高度 */
	private int lineHeight;

	/** 图标空间间隔 */
	private int iconSpace;

	/** 分割线图标的宽度 */
	private int dividerInset;

	private int margin;

	/** 左侧空白距离 */
	private int sideInset;

	private int titleMargin;

	/** 图标顶部偏移 */
	private int topOffset;

	private int innerMargin;

	private int levelDividerHeight;

	private int lineMargin;

	private int doubleInset;

	private int listInset;

	private boolean showFavoriteIcon = true;

	/**
	 * 给指定左侧面板的宽度设置具体内容。
	 * @param width 面板宽度
	 * @param poi 需要显示面板详情的兴趣点
	 */
	public PoiDetailPanel(int width, Poi poi) {
		super();
		param();
		this.poi = poi;
		this.lineEndX = width;
		this.contentWidth = width - margin;
	}

	/**
	 * 给指定左侧面板的宽度设置具体内容。
	 * @param poi 需要显示面板详情的兴趣点
	 */
	public PoiDetailPanel(Poi poi) {
		super();
		param();
		this.poi = poi;
		this.lineEndX = landPanelSpace;
		this.contentWidth = landPanelSpace - margin;
		this.poi = poi;
	}

	private void param() {
		margin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
		nameSize = LayoutUtils.getPxByDimens(R.dimen.unit_land_name_size_h);
		headSize = LayoutUtils.getPxByDimens(R.dimen.unit_land_head_size_h);
		innerSize = LayoutUtils.getPxByDimens(R.dimen.unit_land_inner_size_h);
		phoneMarginRight = LayoutUtils.getPxByDimens(R.dimen.unit_land_phone_margint_right);
		iconSpace = LayoutUtils.getPxByDimens(R.dimen.CT43);
		lineHeight = LayoutUtils.getPxByDimens(R.dimen.IS4H);
		topOffset = LayoutUtils.getPxByDimens(R.dimen.OM2) ;
		innerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_inner);
		levelDividerHeight = LayoutUtils.getPxByDimens(R.dimen.unit_divider_level_height);
		lineMargin = LayoutUtils.getPxByDimens(R.dimen.LM1);
		dividerInset  = lineMargin - levelDividerHeight;
		sideInset = margin + levelDividerHeight;
		doubleInset = margin + levelDividerHeight * 2;
		listInset = sideInset + innerMargin * 2;
		titleMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
		context = GlobalUtil.getMainActivity();
	}

	public PoiDetailPanel() {
		super();
		param();
		poi = findPoi(null, BackStackManager.getInstance().getCurrent().getViewer());
		lineEndX = landPanelSpace;
		this.contentWidth = landPanelSpace - margin;
	}

	private static Poi findPoi(Poi poi, @Nullable BaseViewer currentViewer) {
		if (currentViewer instanceof PanelSwitchViewer) {
			poi = poi == null ? ((PanelSwitchViewer) currentViewer).getSelectedPoi() : poi;
		} else if (currentViewer instanceof MapLocationViewer) {
			poi = poi == null ? ((MapLocationViewer) currentViewer).getPoi() : poi;
		} else if (currentViewer instanceof AnnotationPanelViewer) {
			poi = ((AnnotationPanelViewer) currentViewer).getCurrentPoi();
		} else if (currentViewer instanceof RouteBrowseViewer) {
			poi = ((RouteBrowseViewer) currentViewer).getAnnotationPoi();
		} else if (currentViewer instanceof NaviCenterViewer) {
			poi = ((NaviCenterViewer) currentViewer).getAnnotationPoi();
		}
		return poi;
	}

	private void loadPhones() {
		if (poi != null) {
			String phone = poi.getPhone();

			if(StringUtil.isEmpty(phone)){
				phone=poi.getSalePhone();
			}

			if(!StringUtil.isNull(phone)){
				if (phone.contains(",")) {// 一般用逗号
					phones = phone.split(",");
				} else if (phone.contains("|")) {// 有些用|
					phones = phone.split("\\|");
				} else {
					phones = new String[] { phone };
				}
			} else {
				phones = new String[]{};
			}

			if (phones.length > 1) {
				List<String> phoneList = new ArrayList<String>();
				phoneList.addAll(Arrays.asList(phones));
				phoneDialog = new PhoneListDialog(phoneList);
			}
		}
	}

	@Override
	public void onLayout() {
		if (!clicked) {
			prepare();
			buildLayouts();
			computeHeights();
		}
		notifyContentChanged();
	}

	private void dial(String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		IntentLauncher launcher = new IntentLauncher(context, intent);
		launcher.launch();
	}

	@Override
	public void measureContent() {
		prepare();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextSize(LayoutUtils.dp2px(17.0F));
		oilTitlePoint = new Point();
		addressPoint = new Point();

		phoneBitmap = ((BitmapDrawable) GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.ico_poi_phone_land)).getBitmap();
		phoneSrcRect = new Rect(0,  0, phoneBitmap.getWidth(), phoneBitmap.getHeight());
		phoneWidth = phoneBitmap.getWidth();
		phoneHeight = phoneBitmap.getHeight();
		phoneDstRect = new Rect();

		arrowBitmap = ((BitmapDrawable) GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.ic_arrow)).getBitmap();
		arrowSrcRect = new Rect(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
		arrowWidth = arrowBitmap.getWidth();
		arrowHeight = arrowBitmap.getHeight();
		arrowDstRect = new Rect();

		favoriteBitmap = ((BitmapDrawable) GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.ico_poi_collected_land)).getBitmap();
		cancelFavoriteBitmap = ((BitmapDrawable) GlobalUtil.getContext().getResources()
				.getDrawable(R.drawable.ico_poi_cancel_collect_land)).getBitmap();
		favoriteSrcRect = new Rect(0, 0, phoneBitmap.getWidth(), phoneBitmap.getHeight());
		favoriteWidth = favoriteBitmap.getWidth();
		favoriteHeight = favoriteBitmap.getHeight();
		favoriteDstRect = new Rect();

		BaseViewer currentViewer = BackStackManager.getInstance().getCurrent().getViewer();
		if (FavoriteProviderUtil.isFavorite(GlobalUtil.getContext(), findPoi(poi, currentViewer))) {
			setFavorite(true);
		} else {
			setFavorite(false);
		}
		buildLayouts();
		computeHeights();

	}

	private void prepare() {
		updateSplitRegion();
		loadPhones();
	}

	public void updateSplitRegion() {
		currentPoint = LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi();
	}

	private void buildLayouts() {
		basePoint = new Point();
		TextLayout.TextLayoutBuilder titleTextLayout = buildNameLayout(textPaint);
		titleLayout = new TextLayout(titleTextLayout);
		priceLayout = new TextLayout(buildAddressLayout(textPaint));
		tagPoint = new Point();
		tagLayout = new TextLayout(buildInfoLayout(textPaint, tag));
		phonePoint = new Point();

		String distanceText;
		if(poi.getPOITags().contains(POIType.LOCATION)){
			distanceText=String.format("", address);
		}else{
			distanceText = GISUtils.describeDistance(currentPoint.getPoint(), poi.getPoint(), 10, GISUtils.DistanceUnit.CN);
		}

		switch (type) {
		case 0:
			nameLayout = new TextLayout(buildSubtitleLayout(textPaint, distanceText));
			subtitleLayout = new TextLayout(buildSubtitleLayout(textPaint, subtitle));
			subtitlePoint = new Point();
			break;

		// 评分
		case 1:
			distanceTextLayoutBuilder = buildTitleLayout(distanceText, distance, textPaint);

			addressLayout = new TextLayout(distanceTextLayoutBuilder);
			titlePoint = new Point();

			TextLayout.TextLayoutBuilder ratingTextLayoutBuilder;

			ratingTextLayoutBuilder = buildStarLayout(textPaint);
			ratingLayout = new TextLayout(ratingTextLayoutBuilder);
			break;
		// 有油价
		case 2:
			oilTitleLayout = new TextLayout(buildSubtitleLayout(textPaint, ""));
			TextLayout.TextLayoutBuilder infoTextLayoutBuilder;
			distanceTextLayoutBuilder = buildTitleLayout(distanceText, distance, textPaint);

			addressLayout = new TextLayout(distanceTextLayoutBuilder);

			Map<String, String> map = Poi.mapSort(getTagMap());
			if (map != null && map.size() != 0) {
				StringBuilder infoText = new StringBuilder();
				infoTexts.clear();
				for (String key : map.keySet()) {
					infoText.append(key);
					infoText.append("#");
					infoText.append(map.get(key));
					if (!map.get(key).contains("")) {
						infoText.append("");
					}
					infoTexts.add(infoText.toString());
					infoText.delete(0, infoText.length());
				}
				infoTexts.add(GlobalUtil.getContext().getString(R.string.poi_oil_note));
			}

			if (infoTexts != null && infoTexts.size() > 0) {
				infoLayouts.clear();
				for (String oilPriceText : infoTexts) {
					infoTextLayoutBuilder = buildInfoLayout(textPaint, oilPriceText);
					TextLayout infoTextLayout = new TextLayout(infoTextLayoutBuilder);
					infoLayouts.add(infoTextLayout);
					Point infoPoint = new Point();
					infoPoints.add(infoPoint);
				}
			}
			break;
		case 3:
			distanceTextLayoutBuilder = buildTitleLayout(distanceText, distance, textPaint);
			addressLayout = new TextLayout(distanceTextLayoutBuilder);
			break;
		case 4:
			chargePoint = new Point();
			distanceTextLayoutBuilder = buildTitleLayout(distanceText, distance, textPaint);
			addressLayout = new TextLayout(distanceTextLayoutBuilder);
			TextLayoutBuilder ticketTextLayoutBuilder;
			ticketTextLayoutBuilder = buildDistanceLayout(String.valueOf(count), unit, textPaint);
			chargeLayout = new TextLayout(ticketTextLayoutBuilder);

			oilTitleLayout = new TextLayout(buildSubtitleLayout(textPaint, GlobalUtil.getContext().getString(R.string.poi_charge_info)));
			infoTexts = new ArrayList<String>();
			if (!TextUtils.isEmpty(chargeInfo)) {
				if (chargeInfo.contains(";") || chargeInfo.contains("|")) {
					infoTexts = Arrays.asList(chargeInfo.split(""));
				} else {
					infoTexts.add(chargeInfo);
				}

				if (infoTexts != null && infoTexts.size() > 0) {
					infoLayouts.clear();
					for (String oilPriceText : infoTexts) {
						infoTextLayoutBuilder = buildInfoLayout(textPaint, oilPriceText);
						TextLayout infoTextLayout = new TextLayout(infoTextLayoutBuilder);
						infoLayouts.add(infoTextLayout);
						Point infoPoint = new Point();
						infoPoints.add(infoPoint);
					}
				}
			}
			break;
		case 5:
			nameLayout = new TextLayout(buildSubtitleLayout(textPaint, distanceText));
			subtitleLayout = new TextLayout(buildSubtitleLayout(textPaint, subtitle));
			subtitlePoint = new Point();
			break;
		default:
			break;
		}

	}
	private void computeHeights() {
		titleHeight = titleLayout.getHeight();
		if (!TextUtils.isEmpty(note)) {
			priceHeight = priceLayout.getHeight();
		}
		tagHeight = tagLayout.getHeight();
		switch (type) {
		case 0:
			nameHeight = nameLayout.getHeight();
			subtitleHeight = subtitleLayout.getHeight();

			baseHeight = margin + titleHeight +
					margin + nameHeight +
					innerMargin + subtitleHeight +
					innerMargin + tagHeight +
					margin;
			break;
		case 1:
			sectionHeight = ratingLayout.getHeight();
			addressHeight = addressLayout.getHeight();

			baseHeight = margin + titleHeight +
					innerMargin + sectionHeight +
					margin + addressHeight +
					innerMargin + tagHeight +
					margin + priceHeight +
					margin;
			break;
		case 2:
			int oilPriceHeights = 0;
			addressHeight = addressLayout.getHeight();
			listHeight =0;
			for (int i = 0; i < infoLayouts.size(); i++) {
				oilTitleHeight = oilTitleLayout.getHeight();
				oilPriceHeights = margin + oilTitleHeight;
				listHeight += innerMargin;
				listHeight += infoLayouts.get(i).getHeight();
			}
			baseHeight = margin + titleHeight +
					margin + addressHeight +
					oilPriceHeights +
					listHeight +
					innerMargin + tagHeight +
					margin + priceHeight +
					margin;
			break;
		case 3:
			addressHeight = addressLayout.getHeight();
			baseHeight = margin + titleHeight +
					margin + addressHeight +
					innerMargin + tagHeight +
					margin + priceHeight +
					margin;
			break;
		case 4:
			addressHeight = addressLayout.getHeight();
			chargeHeight = chargeLayout.getHeight();
			listHeight =0;
			int phoneHeights = 0;
			for (int i = 0; i < infoLayouts.size(); i++) {
				oilTitleHeight = oilTitleLayout.getHeight();
				phoneHeights = margin + oilTitleHeight;
				listHeight += innerMargin;
				listHeight += infoLayouts.get(i).getHeight();
			}

			baseHeight = margin + titleHeight +
					margin + addressHeight +
					innerMargin + chargeHeight +
					innerMargin + tagHeight +
					phoneHeights +
					listHeight +
					margin + priceHeight +
					margin;
			break;

		case 5:
			nameHeight = nameLayout.getHeight();
			subtitleHeight = subtitleLayout.getHeight();

			baseHeight = margin + titleHeight +
					margin + nameHeight +
					innerMargin + subtitleHeight +
					innerMargin + tagHeight +
					margin + priceHeight +
					margin;
			break;
		default:
			break;
		}

		setSize(lineEndX, baseHeight);
	}

	private int parseRating(String ratingText) {
		String fraction = ratingText.trim();
		try {
			ratingValue = (int) Double.parseDouble(fraction);
		} catch (NumberFormatException e) {
			ratingValue = 0;
			e.printStackTrace();
		}
		return ratingValue;
	}

	/**
	 * 评分星级布局
	 */
	@NonNull
	private TextLayoutBuilder buildStarLayout(TextPaint paint) {
		TextLayoutBuilder ratingTextLayoutBuilder;
		ratingTextLayoutBuilder = new TextLayout.TextLayoutBuilder(paint);
		ratingTextLayoutBuilder.setMaxLines(2);
		if (!TextUtils.isEmpty(ratingText)) {
			ratingValue = parseRating(ratingText);
			int fullIcon = ratingValue / 10;
			int values = ratingValue % 10;
			int halfIcon = values >= 5 ? 1 : 0;
			int grayIcon = 5 - fullIcon - halfIcon;
			for (int i = 0; i < fullIcon; i++) {
				ratingTextLayoutBuilder.appendIcon(R.drawable.ico_poi_start_all, titleMargin, margin);
			}
			if (halfIcon > 0) {
				ratingTextLayoutBuilder.appendIcon(R.drawable.ico_poi_half_star, titleMargin, margin);
			}
			for (int i = 0; i < grayIcon; i++) {
				ratingTextLayoutBuilder.appendIcon(R.drawable.ico_poi_start_none, titleMargin, margin);
			}

		}
		// 绘制评分文本
		if (rating != 0)
			ratingTextLayoutBuilder.append(String.format("", (int) rating)).setTextSize(margin).setColor(LayoutUtils.getColorById(R.color.LC5));
		ratingTextLayoutBuilder.setGravity(1);
		ratingTextLayoutBuilder.setMaxWidth(contentWidth);
		return ratingTextLayoutBuilder;
	}

	@NonNull
	private TextLayoutBuilder buildNameLayout(TextPaint titlePaint) {
		TextLayoutBuilder titleTextLayoutBuilder;
		if (isShowFavoriteIcon()) {
			textWidth = contentWidth - favoriteWidth - iconSpace - margin;
		} else {
			textWidth = contentWidth - iconSpace;
		}
		titleTextLayoutBuilder = new TextLayout.TextLayoutBuilder(titlePaint);
		titleTextLayoutBuilder.setMaxLines(2);
		if (!TextUtils.isEmpty(title)) {

			titleTextLayoutBuilder.append(title).setTextSize(nameSize).setColor(Color.WHITE);
		}
		titleTextLayoutBuilder.setMaxWidth(textWidth);
		return titleTextLayoutBuilder;
	}

	/**
	 * 距离、分割线与距离信息
	 */
	@NonNull
	private TextLayoutBuilder buildTitleLayout(String distanceText, String distance, TextPaint textPaint) {
		textWidth = contentWidth - iconSpace;
		TextLayoutBuilder titleTextLayoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		titleTextLayoutBuilder.setMaxLines(2);
		titleTextLayoutBuilder.append(distanceText).setTextSize(headSize).setColor(Color.WHITE);
		titleTextLayoutBuilder.appendDrawable(new DividerDrawable(dividerInset, lineHeight), null, dividerInset, lineHeight, 1, -1024, headSize);
		if (!TextUtils.isEmpty(distance))
			titleTextLayoutBuilder.append(distance).setTextSize(headSize).setColor(Color.WHITE);

		titleTextLayoutBuilder.setGravity(1);
		titleTextLayoutBuilder.setMaxWidth(textWidth);
		return titleTextLayoutBuilder;
	}


	@NonNull
	private TextLayoutBuilder buildDistanceLayout(String distanceStr, String distance, TextPaint textPaint) {
		TextLayoutBuilder countTextLayoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		countTextLayoutBuilder.setMaxLines(2);
		if (!TextUtils.isEmpty(distance))
			countTextLayoutBuilder.append(String.format("", distance)).setTextSize(headSize).setColor(Color.WHITE);
		countTextLayoutBuilder.setGravity(1);
		countTextLayoutBuilder.setMaxWidth(contentWidth);
		return countTextLayoutBuilder;
	}

	@NonNull
	private TextLayoutBuilder buildSubtitleLayout(TextPaint paint, String text) {
		TextLayoutBuilder oilTitleTextLayoutBuilder;
		int subtitleWidth = contentWidth - margin - levelDividerHeight;
		oilTitleTextLayoutBuilder = new TextLayout.TextLayoutBuilder(paint);
		oilTitleTextLayoutBuilder.setMaxLines(2);
		if (!TextUtils.isEmpty(text)) {
			oilTitleTextLayoutBuilder.append(text).setTextSize(headSize).setColor(Color.WHITE);
		}
		oilTitleTextLayoutBuilder.setMaxWidth(subtitleWidth);
		return oilTitleTextLayoutBuilder;
	}

	@NonNull
	private TextLayoutBuilder buildInfoLayout(TextPaint paint, String oilPriceText) {
		TextLayoutBuilder oilPriceTextLayoutBuilder;
		oilPriceTextLayoutBuilder = new TextLayout.TextLayoutBuilder(paint);
		oilPriceTextLayoutBuilder.setMaxLines(2);
		if (!TextUtils.isEmpty(oilPriceText))
			oilPriceTextLayoutBuilder.append(oilPriceText).setTextSize(innerSize).setColor(LayoutUtils.getColorById(R.color.poi_land_text_info_color));
		oilPriceTextLayoutBuilder.setMaxWidth(contentWidth - iconSpace);
		return oilPriceTextLayoutBuilder;
	}

	/**
	 * 电话文本布局
	 */
	@NonNull
	private TextLayoutBuilder buildAddressLayout(TextPaint paint) {
		textWidth = contentWidth - listInset - arrowWidth - iconSpace - innerMargin;
		TextLayoutBuilder tmpTextLayoutBuilder = new TextLayoutBuilder(paint);
		tmpTextLayoutBuilder.setMaxLines(2);

		String info = joinPhones();
		if (!TextUtils.isEmpty(info)) {
			tmpTextLayoutBuilder.append(info).setTextSize(headSize).setColor(Color.WHITE);
		}
		tmpTextLayoutBuilder.setGravity(1);
		tmpTextLayoutBuilder.setMaxWidth(textWidth);
		return tmpTextLayoutBuilder;
	}

	@Override
	public void drawContent(Canvas canvas) {
		int startX = margin, startY = margin + 0;

		canvas.translate(startX, startY);
		Rect contentBounds = getContentBounds();
		int contentX = contentBounds.left;
		int contentY = contentBounds.top;

		basePoint.set(contentX, contentY + titleHeight / 2);
		titleLayout.setPosition(basePoint);
		titleLayout.draw(canvas);

		// draw favorite ico
		if (isShowFavoriteIcon()) {
			if (favorite) {
				drawIcon(canvas, contentY, favoriteBitmap);
			} else {
				drawIcon(canvas, contentY, cancelFavoriteBitmap);
			}
		}

		switch (type) {
		case 0:
			drawBasic(canvas, contentY, contentX);
			break;
		case 1:
			drawWithRating(canvas, contentY, contentX);
			break;
		case 2:
			drawWithInfoList(canvas, contentY, contentX);
			break;
		case 3:
			drawCompact(canvas, contentY, contentX);
			break;
		case 4:
			drawWithList(canvas, contentY, contentX);
			break;
		case 5:
			drawNormal(canvas, contentY, contentX);
			break;
		default:
			break;
		}
	}

	private void drawNormal(Canvas canvas, int contentY, int contentX) {
		contentY += margin + titleHeight;
		addressPoint.set(contentX, contentY + nameHeight / 2);
		nameLayout.setPosition(addressPoint);
		nameLayout.draw(canvas);

		contentY += innerMargin + nameHeight;
		subtitlePoint.set(contentX, contentY + subtitleHeight / 2);
		subtitleLayout.setPosition(subtitlePoint);
		subtitleLayout.draw(canvas);

		contentY += innerMargin + subtitleHeight;
		phonePoint.set(contentX, contentY + tagHeight / 2);
		tagLayout.setPosition(phonePoint);
		tagLayout.draw(canvas);

		contentY += tagHeight;
		if (!TextUtils.isEmpty(note)) {
			drawPhone(canvas, contentY, contentX);
		}
	}

	private void drawWithList(Canvas canvas, int contentY, int contentX) {

		contentY += margin + titleHeight;
		addressPoint.set(contentX, contentY + addressHeight / 2);
		addressLayout.setPosition(addressPoint);
		addressLayout.draw(canvas);

		contentY += innerMargin + addressHeight;
		chargePoint.set(contentX, contentY + chargeHeight / 2);
		chargeLayout.setPosition(chargePoint);
		chargeLayout.draw(canvas);

		contentY += innerMargin + chargeHeight;
		phonePoint.set(contentX, contentY + tagHeight / 2);
		tagLayout.setPosition(phonePoint);
		tagLayout.draw(canvas);

		contentY += tagHeight;
		if (infoTexts != null && infoTexts.size() > 0) {
			// 针对没有充电信息,不展示
			contentY += margin;
			oilTitlePoint.set(contentX, contentY + oilTitleHeight / 2);
			oilTitleLayout.setPosition(oilTitlePoint);
			oilTitleLayout.draw(canvas);

			contentY += oilTitleHeight;
			for (int i = 0; i < infoLayouts.size(); i++) {
				TextLayout tmpTextLayout = infoLayouts.get(i);
				Point tmpPoint = infoPoints.get(i);
				contentY += innerMargin;
				tmpPoint.set(contentX, contentY + tmpTextLayout.getHeight() / 2);
				tmpTextLayout.setPosition(tmpPoint);
				tmpTextLayout.draw(canvas);

				contentY += tmpTextLayout.getHeight();
			}
		}


		if (!TextUtils.isEmpty(note)) {
			drawPhone(canvas, contentY, contentX);
		}
	}

	private void drawCompact(Canvas canvas, int contentY, int contentX) {
		contentY += margin + titleHeight;
		addressPoint.set(contentX, contentY + addressHeight / 2);
		addressLayout.setPosition(addressPoint);
		addressLayout.draw(canvas);

		contentY += innerMargin + addressHeight;
		phonePoint.set(contentX, contentY + tagHeight / 2);
		tagLayout.setPosition(phonePoint);
		tagLayout.draw(canvas);

		contentY += tagHeight;
		if (!TextUtils.isEmpty(note)) {
			drawPhone(canvas, contentY, contentX);
		}
	}

	private void drawWithInfoList(Canvas canvas, int contentY, int contentX) {
		contentY += margin + titleHeight;
		addressPoint.set(contentX, contentY + addressHeight / 2);
		addressLayout.setPosition(addressPoint);
		addressLayout.draw(canvas);

		contentY += innerMargin + addressHeight;
		phonePoint.set(contentX, contentY + tagHeight / 2);
		tagLayout.setPosition(phonePoint);
		tagLayout.draw(canvas);

		contentY += tagHeight;
		if (infoLayouts != null && infoLayouts.size() > 0) {
			contentY += margin;
			oilTitlePoint.set(contentX, contentY + oilTitleHeight / 2);
			oilTitleLayout.setPosition(oilTitlePoint);
			oilTitleLayout.draw(canvas);

			contentY += oilTitleHeight;
			for (int i = 0; i < infoLayouts.size(); i++) {
				TextLayout tmpTextLayout = infoLayouts.get(i);
				Point tmpPoint = infoPoints.get(i);
				contentY += innerMargin;
				tmpPoint.set(contentX, contentY + tmpTextLayout.getHeight() / 2);
				tmpTextLayout.setPosition(tmpPoint);
				tmpTextLayout.draw(canvas);

				contentY += tmpTextLayout.getHeight();
			}
		}
		if (!TextUtils.isEmpty(note)) {
			drawPhone(canvas, contentY, contentX);
		}
	}

	private void drawWithRating(Canvas canvas, int contentY, int contentX) {
		contentY += innerMargin + titleHeight;
		titlePoint.set(contentX, contentY + sectionHeight / 2);
		ratingLayout.setPosition(titlePoint);
		ratingLayout.draw(canvas);

		contentY += margin + sectionHeight;
		addressPoint.set(contentX, contentY + addressHeight / 2);
		addressLayout.setPosition(addressPoint);
		addressLayout.draw(canvas);
		contentY += innerMargin + addressHeight;
		phonePoint.set(contentX, contentY + tagHeight / 2);
		tagLayout.setPosition(phonePoint);
		tagLayout.draw(canvas);

		contentY += tagHeight;
		if (!TextUtils.isEmpty(note)) {
			drawPhone(canvas, contentY, contentX);
		}
	}

	private void drawIcon(Canvas canvas, int contentY, Bitmap photoIcon) {
		if (photoIcon != null) {
			int iconWidth = photoIcon.getWidth();
			int iconHeight = photoIcon.getHeight();
			int favoriteX = contentWidth - iconSpace - iconWidth;
			int favoriteY = topOffset + contentY;

			favoriteSrcRect.set(0, 0, iconWidth, iconHeight);
			favoriteDstRect.set(favoriteX, favoriteY, favoriteX + iconWidth, favoriteY + iconHeight);
			// 适当增大图标可点击区域
			favoriteTouchRect.set(favoriteX - margin*3, favoriteY - margin, iconWidth + favoriteX + margin,
					iconHeight + favoriteY + margin);

			canvas.drawBitmap(photoIcon, favoriteSrcRect, favoriteDstRect, textPaint);
		}
	}

	private void drawPhone(Canvas canvas, int contentY, int contentX) {
		contentY += margin;
		phoneTouchRect.set(contentX, contentY, contentX + contentWidth, contentY + lineHeight + iconSpace);
		int phonePainY = (lineHeight - phoneHeight) / 2 + contentY;

		phoneSrcRect.set(0,0, phoneWidth, phoneHeight);
		phoneDstRect.set(contentX, phonePainY, contentX + phoneWidth, phonePainY + phoneHeight);
		canvas.drawBitmap(phoneBitmap, phoneSrcRect, phoneDstRect, textPaint);

		tagPoint.set(contentX + phoneWidth + iconSpace, contentY + priceHeight / 2);
		priceLayout.setPosition(tagPoint);
		priceLayout.draw(canvas);

		int arrowPainX = lineEndX - margin * 2 - arrowWidth;
		arrowDstRect.set(arrowPainX, phonePainY, arrowPainX + arrowWidth, phonePainY + arrowHeight);
		canvas.drawBitmap(arrowBitmap, arrowSrcRect, arrowDstRect, textPaint);
	}

	private void drawBasic(Canvas canvas, int contentY, int contentX) {
		contentY += margin + titleHeight;
		addressPoint.set(contentX, contentY + nameHeight / 2);
		nameLayout.setPosition(addressPoint);
		nameLayout.draw(canvas);

		contentY += innerMargin + nameHeight;
		subtitlePoint.set(contentX, contentY + subtitleHeight / 2);
		subtitleLayout.setPosition(subtitlePoint);
		subtitleLayout.draw(canvas);

		contentY += innerMargin + subtitleHeight;
		phonePoint.set(contentX, contentY + tagHeight / 2);
		tagLayout.setPosition((phonePoint));
		tagLayout.draw(canvas);
	}

	@Override
	public void onSizeChanged(int x, int y) {
		if (favoriteTouchRect.contains(x, y)) {
			UMengAnalysis.sendEvent("","");
			toggleFavorite();
			clicked = true;
			onLayout();
		}

		if (phoneTouchRect.contains(x, y)) {
			callPhone();
		}
	}

	/**
	 * 只有一个电话时直接拨打,有多个电话时显示电话列表
	 */
	private void callPhone() {
		if (phones != null && phones.length == 1) {
			dial(phones[0]);
		} else if (phones != null && phones.length > 1) {
			phoneDialog.show();
		}
	}

	private void toggleFavorite() {
		if (FavoriteProviderUtil.isFavorite(context, poi)) {
			setFavorite(false);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi: 取消收藏");
			}

			FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poi, 1);

			ToastUtil.showLong(GlobalUtil.getContext().getString(R.string.cancel_favorite_str));
		} else {
			setFavorite(true);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "SearchDetailViewer.onClick -->>poi:收藏");
			}
			FavoriteProviderUtil.addFavorite(context, poi);
			ToastUtil.showLong(GlobalUtil.getContext().getString(R.string.add_favorite_sucess_str));
		}
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 将phones中所有电话拼接成一个字符串
	 *
	 * @return 拼接后的电话字符串
	 */
	private String joinPhones() {
		String ret = "";
		if (phones.length != 0) {
			StringBuilder builder = new StringBuilder();
			for (String phone : phones) {
				builder.append(phone).append("、");
			}
			builder.delete(builder.length() - 1, builder.length());// 去掉最后一个字符
			ret = builder.toString();
		}
		return ret;
	}

	/**
	 * 得到左侧面板内容的标题
	 * @return 标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 得到左侧面板内容的副标题文本
	 * @return 副标题文本
	 */
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * 设置左侧面板内容的副标题文本
	 * @param subtitle 副标题文本
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * 得到左侧面板兴趣点的分类标签
	 * @return 标签
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 设置左侧面板兴趣点的分类标签
	 * @param tag 标签
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 得到左侧面板兴趣点的地址
	 * @return 兴趣点地址字符串
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置左侧面板兴趣点的地址
	 * @param address 兴趣点地址字符串
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 得到左侧面板兴趣点的距离信息
	 * @return 距离字符串
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * 设置左侧面板兴趣点的距离信息
	 * @param distance 距离字符串
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * 得到兴趣点的评分字符串
	 * @return 兴趣点的评分字符串
	 */
	public String getRatingText() {
		return ratingText;
	}

	/**
	 * 设置兴趣点的评分字符串
	 * @param ratingText 兴趣点的评分字符串
	 */
	public void setRatingText(String ratingText) {
		this.ratingText = ratingText;
	}

	/**
	 * 得到兴趣点的评分
	 * @return 兴趣点的评分
	 */
	public float getRating() {
		return rating;
	}

	/**
	 * 设置兴趣点的评分
	 * @param rating 兴趣点的评分
	 */
	public void setRating(float rating) {
		this.rating = rating;
	}

	/**
	 * 得到左侧面板兴趣点的价格字符串
	 * @return 价格字符串
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * 设置左侧面板兴趣点的价格字符串
	 * @param price 价格字符串
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * 得到左侧面板兴趣点的充电信息字符串
	 * @return 兴趣点的充电信息字符串
	 */
	public String getChargeInfo() {
		return chargeInfo;
	}

	/**
	 * 设置左侧面板兴趣点的充电信息字符串
	 * @param chargeInfo 兴趣点的充电信息字符串
	 */
	public void setChargeInfo(String chargeInfo) {
		this.chargeInfo = chargeInfo;
	}

	/**
	 * 得到左侧面板内容的备注文本
	 * @return 备注文本
	 */
	public String getNote() {
		return note;
	}

	/**
	 * 设置左侧面板内容的备注文本
	 * @param note 备注文本
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 得到类型
	 * @return 类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置类型
	 * @param type 类型
	 */
	public void setType(int type) {
		this.type = type;
	}


	/**
	 * 得到兴趣点信息的表，以键值对的形式备存。
	 * @return 信息表
	 */
	public Map<String, String> getTagMap() {
		return tagMap;
	}

	/**
	 * 设置兴趣点信息的表，以键值对的形式备存。
	 * @param tagMap 信息表
	 */
	public void setTagMap(Map<String, String> tagMap) {
		this.tagMap = tagMap;
	}

	/**
	 * 兴趣点是否被收藏
	 * @return true表示被收藏；false表示未被收藏
	 */
	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * 设置兴趣点是否被收藏
	 * @param favorite true表示已收藏；false表示未收藏
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * 得到充电信息计数
	 * @return 计数
	 */
	public int getCount2() {
		return count;
	}

	/**
	 * 设置充电信息计数
	 * @param count 计数
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 得到充电信息的单位
	 * @return 单位
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * 设置充电信息的单位
	 * @param unit 单位
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	class PhoneAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private PhoneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return phones.length;
		}

		@Override
		public Object getItem(int position) {
			return phones[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhoneCard.PhoneViewHolder holder;
			if (convertView == null) {
				holder = new PhoneCard.PhoneViewHolder();
				convertView = inflater.inflate(R.layout.single_list_item_phone, null);

				holder.phoneText = (TextView) convertView.findViewById(R.id.item_phone_text);
				convertView.setTag(holder);
			} else {
				holder = (PhoneCard.PhoneViewHolder) convertView.getTag();
			}
			holder.phoneText.setText(phones[position]);
			return convertView;
		}
	}

	static class PhoneViewHolder {
		public TextView phoneText;
	}

	/**
	 * 居中绘制的竖向分割线
	 */
	class DividerDrawable extends SimpleDrawable {
		Paint linePaint;
		int lineColor = LayoutUtils.getColorById(R.color.poi_info_divider_line_land);
		int lineWidth = LayoutUtils.getPxByDimens(R.dimen.unit_divider_level_height);
		int halfLineHeight;

		private Rect bounds;

		private int dividerWidth;

		private int dividerLength;

		public DividerDrawable(int width, int length) {
			this.dividerWidth = width;
			this.dividerLength = length;
			initPaint();
		}

		private void initPaint() {
			linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			linePaint.setColor(lineColor);
			linePaint.setStrokeWidth(lineWidth);

			bounds = new Rect();
			halfLineHeight = dividerLength/2;

			int left = (dividerWidth - lineWidth)/2;
			int top = (dividerLength - halfLineHeight)/2;

			int right = left + lineWidth;
			int bottom = top + halfLineHeight;
			bounds.set(left, top, right, bottom);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			canvas.drawRect(bounds, linePaint);
		}
	}

	public void setShowFavoriteIcon(boolean showFavorite) {
		showFavoriteIcon = showFavorite;
	}

	/**
	 * 是否显示收藏图标
	 * @return true表示显示收藏图标
	 */
	public boolean isShowFavoriteIcon() {
		return showFavoriteIcon;
	}
}
