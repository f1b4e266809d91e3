package com.ellaza.android.viewer.user;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.viewer.BaseViewer2;

/**
 * <b>功能描述：</b>我的用户头像 选项<br/>
 * <p>
 * <b>信息用途：</b> 用户头像及用户名显示层
 * </p>
 * <b>使用方法：</b>点击头像以及下方文字，通知账号监听器<br/>
 */
public class UserHeadPortraitViewer extends BaseViewer2 {
	
	/** 头像文字与头像的位置间距离 */
	private int nameOffset;
	/** 头像背景 */
	private HeadPortraitDrawable portraitDrawable = new HeadPortraitDrawable();

	/**
	 * 用户名
	 */
	private String nickname;
	private Drawable headDrawable;
	/** 用户名样式 */
	private TextLayout nameLayout;
	/**
	 * Initial size; appear replaces it on each orientation change.
	 */
	private int portraitSize = GlobalUtil.getResources().getDimensionPixelOffset(R.dimen.user_head_portrait_width);
	private UserAccountViewer.OnAccountActionListener accountListener;

	@Override
	public void appear() {
		
		// 改变方向时的页面布局改变
		if (this.isOrientationChange()) {

			// Sizes and the click handler are set only on orientation changes, not on every
			// appear.
			portraitSize = isNotPortrait() ? GlobalUtil
					.getResources().getDimensionPixelOffset(
							R.dimen.user_head_not_portrait_width) : GlobalUtil
					.getResources().getDimensionPixelOffset(
							R.dimen.user_head_portrait_width);
			nameOffset = isNotPortrait() ? LayoutUtils.dp2px(15f) : LayoutUtils
					.dp2px(2f);

			// Both orientations' views share the drawable: set anew, the view sizes it again (a turn back reuses a view)
			getContentView().setBackgroundDrawable(null);
			getContentView().setBackgroundDrawable(portraitDrawable);
			this.getContentView().setClickable(true);
			this.getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accountListener.onAccountAction();
				}
			});
		}
	}
	
    /**
     * Set the head's name and icon. Either may be null (or an empty name), which keeps the
     * current value. The name layout is rebuilt and the background redrawn.
     * 
     * @param nickname
     * @param drawable
     */
    public void setHeadData(String nickname, Drawable drawable) {
        if (!TextUtils.isEmpty(nickname)) {
            this.nickname = nickname;
        }
        if (drawable != null) {
            this.headDrawable = drawable;
        }
        buildNameLayout();
        portraitDrawable.invalidateSelf();
    }
    
    /** 构建用户名的文字布局 */
    private void buildNameLayout() {
		// 书写用户名
		TextPaint headNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		headNamePaint
				.setColor(isNotPortrait() ? LayoutUtils
						.getColorById(R.color.FC9) : LayoutUtils
						.getColorById(R.color.FC9));
		headNamePaint
				.setTextSize(isNotPortrait() ? LayoutUtils.getPxByDimens(R.dimen.F3)
						: LayoutUtils.getPxByDimens(R.dimen.F3));
		// Recomputed here as well, so the offset matches the current orientation whenever the name
		// is rebuilt.
		nameOffset = isNotPortrait() ? LayoutUtils.dp2px(15f) : LayoutUtils
				.dp2px(2f);
		// 参数设置
		TextLayout.TextLayoutBuilder headName = new TextLayout.TextLayoutBuilder(headNamePaint);
		headName.setAlignment(4);
		headName.setText(nickname);
		headName.setMaxLines(1);
		headName.setMaxWidth(isNotPortrait() ? LayoutUtils.dp2px(170f) : LayoutUtils
				.dp2px(160));
		// storing
		nameLayout = new TextLayout(headName);
	}
    

	/**
	 * [账号登录回调设置]
	 * 
	 * @param accountListener
	 *            账号被触发操作后的监听器
	 */
	public void setAccountListener(UserAccountViewer.OnAccountActionListener accountListener) {
		this.accountListener = accountListener;
	}
	
	class HeadPortraitDrawable extends BackgroundDrawable {
		
		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);

			Rect bounds = getBounds();
			/* 加载用户头像 */
			int w = bounds.width(), h = bounds.height();
			// Needs setHeadData to have run, because headDrawable and nameLayout stay null until
			// then.
			int dw = portraitSize, dh = portraitSize;

			Rect headRect = new Rect();
			/* Set the UserHeadIcon's position and size */
			headRect.left = (w - dw) / 2;
			/* head icon and name below it are centered vertically together */
			headRect.top = (h - (dh + nameLayout.getHeight() + nameOffset)) / 2;
			// Mirrors the left edge. With w = 300 and dw = 100, left = 100 and right = 200. For
			// the top, h = 400, dh = 100, name height 30 and offset 6 give (400 - 136) / 2 = 132.
			headRect.right = w - headRect.left;
			headRect.bottom = headRect.top + dh;

			headDrawable.setBounds(headRect);
			headDrawable.draw(canvas);
			// 绘制用户名
			Point pointH = new Point(w / 2, bounds.top + headRect.bottom + nameOffset);
			nameLayout.setPosition(pointH);
			nameLayout.draw(canvas);
		}
	}

}
