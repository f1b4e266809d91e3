/*
 * Renders a group voice chat as a RecyclerView list in which each message row is a bare View whose
 * background ChatVoiceDrawable paints everything: an optional time header, the avatar, the name, a
 * bubble sized by clip length, a play icon, the duration and a status mark. When the message list
 * is null or empty and a header view has been set, that header is shown as the only row. A tap on
 * a bubble calls stopPlay and/or playVoice on VoiceController, and a tap on the failed-send icon
 * opens a reupload dialog. The playing row is tracked only through setPlayingPosition, which
 * starts or stops a runnable that advances playingFrame every 600 ms and redraws just that row, so
 * its play icon cycles through three images.
 */
package com.ellaza.android.viewer.groupnavi;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.dialog.ReuploadDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GroupChatAdapter extends RecyclerView.Adapter {
	private RecyclerView recyclerView;
	private ArrayList<ChatVoiceBean> messages;
	private SparseArray<Drawable> drawableCache;
	private boolean landscape;
	private ReuploadDialog voiceDialog;
	/**
	 * Returned by getItemViewType only for the empty-list header row; every other row gets the
	 * adapter's default type.
	 */
	private final int headerViewType = 2;
	/**
	 * -1 means nothing is playing; onTouch and drawContent both compare row positions against this
	 * value.
	 */
	private int playingPosition = -1;
	private int playingFrame;

	private View headerView;

	/** 循环播放语音的Runnable */
	private Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			playingFrame++;
			View playingItemView = getVisibleItemView(playingPosition);
			if (playingItemView != null) {
				playingItemView.getBackground().invalidateSelf();
			}
			GlobalUtil.getHandler().postDelayed(this, 600);
		}
	};

    public GroupChatAdapter(RecyclerView recyclerView, boolean landscape) {
    	// Rows are indexed straight into this list in getItemViewType, onBindViewHolder, bind and
    	// updateTimeHeader.
    	messages = ChatController.getInstance().getVoiceList();
    	drawableCache = new SparseArray<>();
        this.recyclerView = recyclerView;
        this.landscape = landscape;
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == headerViewType && headerView != null) {
			holder = new RecyclerView.ViewHolder(headerView) {
			};
		} else {
			// The row needs no children: with wrap_content height its size comes from the
			// background's minimum height (60 or 80 dp), and all content is drawn by the drawable.
			View view = new View(GlobalUtil.getContext());
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new RecyclerView.ViewHolder(view) {
			};
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (holder.getItemViewType() != headerViewType) {

			// A new drawable is created on every bind and becomes the view's background, so touch
			// handling and the avatar callback refer to this bind's drawable.
			final ChatVoiceDrawable drawable = new ChatVoiceDrawable(landscape);
			holder.itemView.setBackgroundDrawable(drawable);
			drawable.bind(holder.getAdapterPosition());

			// 加载从服务器下来的头像
			String userimg = messages.get(position).getUserimg();
			if (!StringUtil.isNull(userimg)) {
				// The callback sets the bitmap only if the loaded path still equals the sized URL
				// of this drawable's bean, and only then redraws.
				ImageCache.getInstance().load(ViewUtils2.getSizedUrl(userimg, 132), new ImageCache.LoadCallback() {
					@Override
					public void onLoaded(Bitmap bitmap, String path, boolean fromMemory) {
						if (drawable.getBean() != null && path.equals(ViewUtils2.getSizedUrl
                                (drawable.getBean().getUserimg(), 132))) {
							drawable.setAvatar(bitmap);
							drawable.invalidateSelf();
						}
					}
				});
			}

			holder.itemView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Only ACTION_DOWN is handled; returning true consumes the touch, and false
					// leaves it to other handling.
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						float downX = motionEvent.getX();
						float downY = motionEvent.getY();
						ChatVoiceDrawable background = (ChatVoiceDrawable) view.getBackground();
						if (drawable.getBean().getStatus() == 4 && background.isInSendFailedIcon(
								downX, downY)) {
							showVoiceDialog(drawable.getBean());
							return true;
						} else if (background.isInBubble(downX, downY)) {
							// Toggle logic: with row 3 playing, tapping row 3 only stops it;
							// tapping row 5 stops row 3 and then plays row 5; with nothing playing
							// (-1), tapping row 5 just plays it.
							int previousPlayingPosition = playingPosition;
							if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
								Log.d(LogTag.GROUP_NAVI, "当前播放条目: %d, 当前点击条目 %d",
										playingPosition, holder.getAdapterPosition());
							}
							if (previousPlayingPosition != -1) {
								VoiceController.getInstance().stopPlay();
							}
							if (previousPlayingPosition != holder.getAdapterPosition()) {
								VoiceController.getInstance().playVoice(drawable.getBean());
							}
							return true;
						}
					}
					return false;
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The header type is used only when there are no messages and a header exists, matching
		// the count of 1 from getItemCount.
		return messages == null || messages.size() == 0 ?
                headerView == null ? super.getItemViewType(position) : headerViewType :
				super.getItemViewType(position);
	}

	private void showVoiceDialog(ChatVoiceBean bean) {
        // The dialog is created lazily and reused; while it is showing, further taps are ignored,
        // so its bean is not replaced under the open dialog.
        if (voiceDialog == null) {
            voiceDialog = new ReuploadDialog();
        } else if (voiceDialog.isShowing()) {
        	return;
        }
        voiceDialog.setVoiceBean2(bean);
        voiceDialog.show();
    }

	public void setPlayingPosition(int playingPosition) {
		if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
			Log.d(LogTag.GROUP_NAVI, "设置当前播放音频条目: " + playingPosition);
		}
		int previous = this.playingPosition;
		this.playingPosition = playingPosition;
		// Stopping resets the frame to 0 and redraws the previous row, so its icon returns to the
		// idle image before the loop is removed.
		if (this.playingPosition == -1) {
			playingFrame = 0;
			View playingItemView = getVisibleItemView(previous);
			if (playingItemView != null) {
				playingItemView.getBackground().invalidateSelf();
			}
			GlobalUtil.getHandler().removeCallbacks(animationRunnable);
		} else {
			// Posting without delay runs the first tick at once, which moves the frame from its
			// current value (0 after a stop) to 1.
			GlobalUtil.getHandler().post(animationRunnable);
		}
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
		// The header fills the RecyclerView in both directions because it is the only row when the
		// list is empty.
		headerView.setLayoutParams(new RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.MATCH_PARENT));
	}

	@Override
    public int getItemCount() {
    	int count = messages == null ? 0 : messages.size();
    	// Examples: 0 messages with a header gives 1 row; 5 messages gives 5, and the header is
    	// not shown.
    	return headerView != null && count == 0 ? 1 : count;
    }

	/**
	 * 根据位置获取可见的ItemView
	 */
	private View getVisibleItemView(int position) {
		View view = null;
		if (recyclerView != null && recyclerView.getLayoutManager() != null) {
			// Assumes a LinearLayoutManager; rows outside the visible range yield null, so callers
			// skip the redraw.
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			if (position >= linearLayoutManager.findFirstVisibleItemPosition() &&
					position <= linearLayoutManager.findLastVisibleItemPosition()) {
				view = linearLayoutManager.findViewByPosition(position);
			}
		}
		return view;
	}

	/**
	 * frame % 3 maps 0 to image 3, 1 to image 1 and 2 to image 2, so idle rows (frame 0) show
	 * image 3, and a playing row cycles 1, 2, 3, 1 and so on. The mine images are the same in both
	 * orientations.
	 */
	private Drawable getVoicePlayDrawable(boolean landscape, boolean mine, int frame) {
		if (landscape) {
			if (mine) {
				switch (frame % 3) {
					case 0:
						return getCachedDrawable(R.drawable.voice_play_right_3);
					case 1:
						return getCachedDrawable(R.drawable.voice_play_right_1);
					case 2:
						return getCachedDrawable(R.drawable.voice_play_right_2);
					default:
						break;
				}
			} else {
				switch (frame % 3) {
					case 0:
						return getCachedDrawable(R.drawable.voice_play_left_land_3);
					case 1:
						return getCachedDrawable(R.drawable.voice_play_left_land_1);
					case 2:
						return getCachedDrawable(R.drawable.voice_play_left_land_2);
					default:
						break;
				}
			}
		} else {
			if (mine) {
				switch (frame % 3) {
					case 0:
						return getCachedDrawable(R.drawable.voice_play_right_3);
					case 1:
						return getCachedDrawable(R.drawable.voice_play_right_1);
					case 2:
						return getCachedDrawable(R.drawable.voice_play_right_2);
					default:
						break;
				}
			} else {
				switch (frame % 3) {
					case 0:
						return getCachedDrawable(R.drawable.voice_play_left_3);
					case 1:
						return getCachedDrawable(R.drawable.voice_play_left_1);
					case 2:
						return getCachedDrawable(R.drawable.voice_play_left_2);
					default:
						break;
				}
			}
		}
		return null;
	}

	/**
	 * The landscape flag is not used; only mine chooses the side of the bubble.
	 */
	private Drawable getVoiceBgDrawable(boolean landscape, boolean mine) {
		return mine ?
				getCachedDrawable(R.drawable.voice_bg_right) :
				getCachedDrawable(R.drawable.voice_bg_left);
	}

	/**
	 * Each resource id maps to one Drawable shared by all rows; this works because drawContent
	 * sets its bounds immediately before each draw.
	 */
	private Drawable getCachedDrawable(int resId) {
		Drawable drawable  = drawableCache.get(resId);
		if (drawable == null) {
			drawable = GlobalUtil.getResources().getDrawable(resId);
			drawableCache.put(resId, drawable);
		}
		return drawable;
	}

	/**
	 * Background painter for one message row; it caches the bound bean, layout sizes and the
	 * rectangles drawn last, which the touch hit tests use.
	 */
	private class ChatVoiceDrawable extends SimpleDrawable {
		private ChatVoiceBean bean;
		private Drawable bubbleDrawable;
		private Drawable voicePlayDrawable;
		private Drawable sendFailedDrawable;
		private Bitmap avatarBitmap;
		private Rect avatarRect;
		/**
		 * Holds the bubble bounds from the last draw, in canvas coordinates already moved down by
		 * topOffset and any header.
		 */
		private Rect bubbleRect = new Rect();
		private boolean mine;
		private int avatarSize;
		private int bubbleHeight;
		private int gap;
		private boolean landscape;
		private Paint textPaint;
		private Paint.FontMetrics fontMetrics;

		/** 时间标题的样式 */
		private SimpleDateFormat timeFormat = new SimpleDateFormat("MM月dd日\t HH:mm");
		private float timeHeaderHeight = LayoutUtils.dp2px(20);
		private float topOffset = LayoutUtils.dp2px(10);
		private RectF timeHeaderRect = new RectF();
		private boolean showTimeHeader;
		Resources resources = GlobalUtil.getResources();

		private Rect drawBounds;
		private int position;

		public ChatVoiceDrawable(boolean landscape) {
			this.landscape = landscape;
			textPaint = new Paint();
			textPaint.setAntiAlias(true);

			// Default avatar shown until the loaded image arrives through setAvatar.
			avatarBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.user_default_icon)).getBitmap();
			gap = LayoutUtils.dp2px(8);

			if (landscape) {
				textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.F9));
				avatarSize = LayoutUtils.dp2px(40);
				bubbleHeight = LayoutUtils.dp2px(27);
			} else {
				textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.F10));
				avatarSize = LayoutUtils.dp2px(40);
				bubbleHeight = LayoutUtils.dp2px(27);
			}
		}

		public void bind(int position) {
			// mine is true when the message's user id equals the signed-in user's id; it decides
			// the side of avatar, name and bubble.
			bean = messages.get(position);
			this.position = position;
			mine = bean.getUserid().equals(UserSessionManager.getInstance().getUserInfo().getUserId());
			updateTimeHeader(position);
			bubbleDrawable = getVoiceBgDrawable(landscape, mine);
			invalidateSelf();
		}

		private void updateTimeHeader(int position) {
			// The first row always shows a header; otherwise it is shown only if the formatted
			// time differs from the previous message's, for example 10:05 after 10:05 gives none
			// and 10:06 after 10:05 gives one.
			if (position == 0) {
				showTimeHeader = true;
			} else {
				String currentTimeHeader = timeFormat.format(bean.getUptime());
				String previousTimeHeader = timeFormat.format(messages.get(position - 1).getUptime());
				showTimeHeader = !currentTimeHeader.equals(previousTimeHeader);
			}
		}

		public ChatVoiceBean getBean() {
			return bean;
		}

		public void setAvatar(Bitmap avatar) {
            if (avatar == null) {
                avatarBitmap = ((BitmapDrawable)GlobalUtil.getResources().getDrawable(R.drawable.user_default_icon)).getBitmap();
			} else {
                // The circle is cut at bubbleHeight and then scaled into the avatarSize square by
                // drawAvatar.
                avatarBitmap = BitmapUtil.createCircleBitmap(avatar, bubbleHeight);			}
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);

			drawBounds = getBounds();

			if (bean != null) {
				// Drawing order matters: the canvas is moved down by topOffset, then by the header
				// height inside drawTimeHeader, so avatar and content are laid out from y = 0
				// below them.
				canvas.translate(0, topOffset);
				if (showTimeHeader) {
					canvas.save();
					drawTimeHeader(canvas);
				}
				drawAvatar(canvas);
				drawContent(canvas);
				if (showTimeHeader) {
					canvas.restore();
				}
			} else {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
		}

		private void drawContent(Canvas canvas) {
			int len;
			// 气泡长度随语音时长变化
			if (bean.getTimelong() < 10) {
				len = LayoutUtils.dp2px(bean.getTimelong() * 5 + 60);
			} else {
				len = LayoutUtils.dp2px(bean.getTimelong() + 110);
			}

			textPaint.setColor(resources.getColor(landscape ? R.color.white : R.color.FC29));
			fontMetrics = textPaint.getFontMetrics();
			// Only the playing row uses the running frame; all others draw the idle frame 0 image.
			if (position == playingPosition) {
				voicePlayDrawable = getVoicePlayDrawable(landscape, mine, playingFrame);
			} else {
				voicePlayDrawable = getVoicePlayDrawable(landscape, mine, 0);
			}

			Drawable statusDrawable;

			if (!mine) {
				String name = bean.getUsername() == null ? "" : bean.getUsername();
				// A baseline of -fontMetrics.top puts the top of the name text at y = 0.
				canvas.drawText(name, avatarSize + gap * 2,
						- fontMetrics.top, textPaint);

				int left = avatarSize + gap;
				// The bubble starts one text line plus a gap below the name.
				int top = (int) (fontMetrics.descent - fontMetrics.ascent + gap);
				bubbleDrawable.setBounds(left, top, left + len, top + bubbleHeight);

				// 画播放按钮
				int right = avatarSize + gap * 3;
				// 垂直居中
				top = top + (bubbleHeight - voicePlayDrawable.getMinimumHeight()) / 2;
				voicePlayDrawable.setBounds(
						right, top,
						right + voicePlayDrawable.getMinimumWidth(),
						top + voicePlayDrawable.getMinimumHeight());


				// Failed messages (status 4) show the failed icon in place of the duration.
				if (bean.getStatus() != 4) {
					// 画时间
					right = avatarSize + gap + len + gap;
					top = (int) (bubbleDrawable.getBounds().centerY() -
							(fontMetrics.descent + fontMetrics.ascent) / 2);
					canvas.drawText(bean.getTimelong() + "\"", right, top, textPaint);
				}

				// Status 1 puts a red point at the bubble's top, just outside its right end;
				// status 4 centres the failed icon vertically beside the bubble.
				if (bean.getStatus() == 1) {
					// 画红点
					statusDrawable = resources.getDrawable(R.drawable.red_point);
					int statusLeft = (avatarSize + gap) + len + gap;
					int statusTop = bubbleDrawable.getBounds().top;
					int statusRight = statusLeft + statusDrawable.getMinimumWidth();
					int statusBottom = statusTop + statusDrawable.getMinimumHeight();
					statusDrawable.setBounds(statusLeft, statusTop, statusRight, statusBottom);
				} else if (bean.getStatus() == 4) {
					// Kept in a field so isInSendFailedIcon can test against the bounds set here.
					sendFailedDrawable = resources.getDrawable(R.drawable.voice_send_failed);
					statusDrawable = sendFailedDrawable;
					int statusLeft = (avatarSize + gap) + len + gap;
					int statusTop = (bubbleDrawable.getBounds().height() - statusDrawable.getMinimumHeight()) / 2 + bubbleDrawable.getBounds().top;
					int statusRight = statusLeft + statusDrawable.getMinimumWidth();
					int statusBottom = statusTop + statusDrawable.getMinimumHeight();
					statusDrawable.setBounds(statusLeft, statusTop, statusRight, statusBottom);
				} else {
					statusDrawable = null;
				}
			} else {
				// 自己
				String name = StringUtil.isEmpty(bean.getUsername()) ? "" : bean.getUsername();
				int right = getBounds().width() - avatarSize - gap * 2 - (int) textPaint.measureText(name);
				canvas.drawText(name, right, - fontMetrics.top, textPaint);

				// 画背景
				int top = (int) (fontMetrics.descent - fontMetrics.ascent + gap);
				int left = getBounds().width() - avatarSize - gap - len;
				right = getBounds().width() - avatarSize - gap;
				int bottom = top + bubbleHeight;
				bubbleDrawable.setBounds(left, top, right, bottom);

				// 画播放按钮
				right = getBounds().width() - avatarSize - gap * 3;
				// 垂直居中
				top = top + (bubbleHeight - voicePlayDrawable.getMinimumHeight()) / 2;
				left = right - voicePlayDrawable.getMinimumWidth();
				bottom = top + voicePlayDrawable.getMinimumHeight();
				voicePlayDrawable.setBounds(left, top, right, bottom);

				// 画时间
				if (bean.getStatus() != 4) {
					String text = bean.getTimelong() + "\"";
					// The duration's right edge ends one gap left of the bubble, so its x is found
					// by subtracting the measured text width.
					right = (int) (getBounds().width() - (avatarSize + gap + len + gap)
							- textPaint.measureText(text));
					top = (int) (bubbleDrawable.getBounds().centerY()
							- (fontMetrics.descent + fontMetrics.ascent) / 2);
					canvas.drawText(text, right, top, textPaint);
				}

				// 画红点
				if (bean.getStatus() == 1) {
					statusDrawable = resources.getDrawable(R.drawable.red_point);
					int statusRight = getBounds().width() - ((avatarSize + gap) + len + gap);
					int statusLeft = statusRight - statusDrawable.getMinimumWidth();
					int statusTop = bubbleDrawable.getBounds().top;
					int statusBottom = statusTop + statusDrawable.getMinimumHeight();
					statusDrawable.setBounds(statusLeft, statusTop, statusRight, statusBottom);
				} else if (bean.getStatus() == 4) {
					sendFailedDrawable = resources.getDrawable(R.drawable.voice_send_failed);
					statusDrawable = sendFailedDrawable;
					int statusRight = getBounds().width() - ((avatarSize + gap) + len + gap);
					int statusLeft = statusRight - statusDrawable.getMinimumWidth();
					int statusTop = (bubbleDrawable.getBounds().height() - statusDrawable.getMinimumHeight()) / 2 + bubbleDrawable.getBounds().top;
					int statusBottom = statusTop + statusDrawable.getMinimumHeight();
					statusDrawable.setBounds(statusLeft, statusTop, statusRight, statusBottom);
				} else {
					statusDrawable = null;
				}
			}

			// The bubble bounds are copied before drawing so that isInBubble tests against what
			// was drawn last.
			bubbleRect.set(bubbleDrawable.getBounds());
			bubbleDrawable.draw(canvas);
			voicePlayDrawable.draw(canvas);
			if (statusDrawable != null) {
				statusDrawable.draw(canvas);
			}
		}

		private void drawAvatar(Canvas canvas) {
			if (avatarRect == null)
				avatarRect = new Rect();
			// The avatar is a square at the top, on the right for mine and on the left otherwise.
			if (mine) {
				avatarRect.left = drawBounds.right - avatarSize;
				avatarRect.top = 0;
				avatarRect.right = drawBounds.right;
				avatarRect.bottom = avatarSize;
			} else {
				avatarRect.left = 0;
				avatarRect.top = 0;
				avatarRect.right = avatarSize;
				avatarRect.bottom = avatarSize;
			}
			canvas.drawBitmap(avatarBitmap, null, avatarRect, null);
		}

		private void drawTimeHeader(Canvas canvas) {
			String time = timeFormat.format(bean.getUptime());
			textPaint.setColor(resources.getColor(landscape ? R.color.group_chat_time_land : R.color.group_chat_time));
			float textWidth = textPaint.measureText(time);

			// The pill is the text width plus one gap on each side, centred horizontally and 20 dp
			// high. It is drawn with the header colour, and then the same paint is switched to
			// white for the text.
			timeHeaderRect.left = drawBounds.centerX() - textWidth / 2 - gap;
			timeHeaderRect.top = 0;
			timeHeaderRect.right = drawBounds.centerX() + textWidth / 2 + gap;
			timeHeaderRect.bottom = LayoutUtils.dp2px(20);
			canvas.drawRoundRect(timeHeaderRect, gap, gap, textPaint);

			fontMetrics = textPaint.getFontMetrics();

			textPaint.setColor(resources.getColor(R.color.white));
			canvas.drawText(time, drawBounds.centerX() - textWidth / 2,
					timeHeaderRect.centerY() - (fontMetrics.descent + fontMetrics.ascent) / 2, textPaint);
			// This shift is undone by the restore in draw; it keeps avatar and content below the
			// header.
			canvas.translate(0, timeHeaderHeight);
		}

		@Override
		public int getMinimumHeight() {
			// The extra 20 dp equals the header height; this value drives the row height through
			// the view's wrap_content height.
			return !showTimeHeader ?
					LayoutUtils.dp2px(60) :
					LayoutUtils.dp2px(80);
		}

		/**
		 * Before the first draw bubbleRect is empty, so every touch tests false.
		 */
		public boolean isInBubble(float x, float y) {
			// The bounds were set on a canvas already moved down by topOffset and the header, so
			// the touch y is shifted back by topOffset, and by the header when shown, before testing.
			return showTimeHeader ?
					bubbleRect.contains((int) x, (int) (y - timeHeaderHeight - topOffset)) :
					bubbleRect.contains((int) x, (int) (y - topOffset));
		}

		private boolean isInSendFailedIcon(float x, float y) {
			// Returns false until a failed message has been drawn, because the icon's bounds are
			// set only in drawContent.
			return sendFailedDrawable == null ? false :
					showTimeHeader ? sendFailedDrawable.getBounds().contains((int) x, (int) (y - timeHeaderHeight - topOffset)) :
									sendFailedDrawable.getBounds().contains((int) x, (int) (y - topOffset));
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
}
