/*
 * Shows a recommended Poi as a list row: its name, then a line of distance, star icons or a
 * no-rating text, and a rank-based rating text. In landscape it also shows a detail line of the
 * tags passed to the constructor.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;

/**
 * 推荐样式
 * 
 */
public class PoiRecommendItem extends PoiItem2 {
	private String rank;
	private float score; // POI评分
	private String[] tags; // 推荐的标签 tags
	private String recommend;

	/**
	 * Read once at construction, so hasDetail follows the orientation the item was built in.
	 */
	boolean isLandscape = LayoutUtils.isRealLandscape();

	/**
	 * @param poi
	 */
	public PoiRecommendItem(Poi poi, String[] tag) {
		super(poi);
		this.rank = poi.getRank();
		this.score = poi.getScore();
		this.tags = tag;
		this.recommend = poi.getRecommend();
	}

	@Override
	public boolean hasName() {
		return !TextUtils.isEmpty(name);
	}

	@Override
	public boolean hasAddress() {
		return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(address);
	}

	@Override
	public boolean hasDetail() {
		return isLandscape && tags != null && tags.length > 0;
	}

	@Override
	public boolean hasBadge() {
		return false;
	}

	@Override
	public void drawName(TextLayoutBuilder tlb) {
		tlb.appendText(name);
	}

	@Override
	public void drawAddress(TextLayoutBuilder tlb) {
		tlb.appendText(distance);

		// 空格
		tlb.appendText("  ");

		// Any positive score draws stars with the same tens-scale counts as PoiRatingItem, so 42
		// gives four full stars and one empty. A score of 0 or less shows the no-rating text.
		if (score > 0.f) {
			drawStars(score, tlb);
		} else {
			tlb.appendText("暂无评分");
		}

		// 空格
		tlb.appendText("  ");

		if (!TextUtils.isEmpty(rank)) {
			// Reached only when rank is non-empty. The text comes from SearchPoiController using
			// rank and recommend.
			tlb.appendText(SearchPoiController.getInstance().getStarRatingText(rank, recommend));
		}

	}

	@Override
	public void drawDetail(TextLayoutBuilder tlb) {
		// Tags are joined with single spaces and no trailing space, so {"a", "b"} gives "a b".
		// tags must be non-null, which hasDetail checks.
		int length = tags.length;
		for (int i = 0; i < length; i++) {
			tlb.appendText(tags[i]);
			if (i < length - 1) {
				tlb.appendText(" ");
			}
		}
	}

	@Override
	public void drawBadge(TextLayoutBuilder tlb) {
	}

	private void drawStars(float score, TextLayoutBuilder tlb) {
		int amount = ((int) score) / 10; // 实心个数
		int half = score % 10 >= 5F ? 1 : 0; // 半个五角星
		int empty = 5 - amount - half; // 没有点亮的个数
		final int fontSize = PoiRatingItem.fontSize();
		for (int i = 0; i < amount; i++) {
			tlb.appendImage(R.drawable.ico_poi_start_all, fontSize, fontSize);
			tlb.appendText(" ");
		}
		if (half > 0) {
			tlb.appendImage(R.drawable.ico_poi_half_star, fontSize, fontSize);
			tlb.appendText(" ");
		}
		for (int i = 0; i < empty; i++) {
			tlb.appendImage(R.drawable.ico_poi_start_none, fontSize, fontSize);
			tlb.appendText(" ");
		}
	}

}
