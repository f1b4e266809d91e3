/*
 * Keeps one map overlay per group-navigation user, keyed by user id, and rebuilds that set
 * whenever GroupUserController reports new user data. VoiceController play events mark the overlay
 * of the user whose voice message starts playing and unmark it when playback stops. The class also
 * supplies drawing resources that overlays fetch through getters: one reusable icon bitmap with
 * its canvas, a frame for each traffic state, a default avatar and voice-level icons. User avatars
 * load asynchronously and are attached to an item after its overlay already exists.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.ChatVoiceEvent;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.groupnavi.GroupNaviUserItem;
import com.ellaza.android.viewer.groupnavi.GroupNaviUserOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserOverlayManager {

	public static final class Holder {
		public static final UserOverlayManager instance = new UserOverlayManager();
	}

	public static UserOverlayManager getInstance() {
		return Holder.instance;
	}

	/**
	 * Holds every overlay this manager has added to MapOverlayManager and not yet removed.
	 */
	private HashMap<String, GroupNaviUserOverlay> userOverlays = new HashMap<String, GroupNaviUserOverlay>();

	/**
	 * One bitmap sized from the outer icon dimensions, drawn through iconCanvas and shared by
	 * every caller of the getters, so one drawing overwrites the last.
	 */
	private Bitmap iconBitmap;
	private Canvas iconCanvas;
	private Drawable frameIcons[];

	private Drawable[] voiceIcons;
	private Bitmap defaultIconBitmap;

	/**
	 * The overlay last marked as speaking; it stays set after playback stops.
	 */
	private GroupNaviUserOverlay speakingOverlay;
	private PlayEventListener playEventListener = new PlayEventListener();
	private Listener.SuccinctListener userDataListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			refreshUsers();
		}
	};

	private UserOverlayManager() {
		iconBitmap = Bitmap.createBitmap(GlobalUtil.getResources().getDimensionPixelSize(R.dimen.map_user_icon_outer_width),
				GlobalUtil.getResources().getDimensionPixelSize(R.dimen.map_user_icon_outer_height), Bitmap.Config.ARGB_8888);
		iconCanvas = new Canvas(iconBitmap);
		frameIcons = new Drawable[] {
				GlobalUtil.getResources().getDrawable(R.drawable.map_user_icon_frame_green),
				GlobalUtil.getResources().getDrawable(R.drawable.map_user_icon_frame_yellow),
				GlobalUtil.getResources().getDrawable(R.drawable.map_user_icon_frame_red),
				GlobalUtil.getResources().getDrawable(R.drawable.map_user_icon_frame_deep_red),
		};

		VoiceController.getInstance().addPlayStatusListener(playEventListener);
		GroupUserController.getInstance().addUserDataSuccessListener(userDataListener);
	}

	/**
	 * Visibility serves as a temporary "seen" mark: every current user's overlay is hidden, then
	 * the sweep drops still-visible ones. Example: the map holds visible A and B, and users are
	 * [B, C]; B is updated and hidden, C is created hidden; the sweep removes A and shows B and C.
	 * If the list is null, nothing changes.
	 */
	public void refreshUsers() {
		ArrayList<GroupNaviUser> users = GroupUserController.getInstance().getGroupUsers();
		if (users != null) {
			for (GroupNaviUser user : users) {
				GroupNaviUserOverlay overlay = userOverlays.get(user.getUserid());
				if (overlay != null) {
					overlay.updateUser(user);
					overlay.setVisible(false);
				} else {
					// A new overlay is hidden before the sweep so that it is shown rather than
					// removed.
					overlay = new GroupNaviUserOverlay(createUserItem(user));
					overlay.setVisible(false);
					userOverlays.put(user.getUserid(), overlay);
					MapOverlayManager.getInstance().addOverlay(overlay);
				}
			}
			// Removal goes through the iterator so the map can be changed during the sweep. An
			// overlay still visible belongs to no current user (each current one was hidden above):
			// it is taken off the map and forgotten; any other overlay is shown.
			for (Iterator<Map.Entry<String, GroupNaviUserOverlay>> it = userOverlays.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, GroupNaviUserOverlay> e = it.next();
				if (e.getValue().isVisible()) {
					MapOverlayManager.getInstance().removeOverlay(e.getValue());
					it.remove();
				} else {
					e.getValue().setVisible(true);
				}
			}
		}
	}

	public void clearUsers() {
		for (Map.Entry<String, GroupNaviUserOverlay> e : userOverlays.entrySet()) {
			MapOverlayManager.getInstance().removeOverlay(e.getValue());
		}
		userOverlays.clear();
	}

	/**
	 * The position is built as (lon, lat). A 132-sized avatar is requested only when the user has
	 * a non-empty image URL; without one, the item has no icon set here.
	 */
	private GroupNaviUserItem createUserItem(GroupNaviUser user) {
		final GroupNaviUserItem userItem = new GroupNaviUserItem();
		userItem.setUserId(user.getUserid());
		userItem.setPosition(new Point(user.getLon(), user.getLat()));
		userItem.setTmcState(user.getTmcState());

		userItem.setSpeed(user.getSpeed());

		final String userImage = user.getUserimg();
		userItem.setUserImage(userImage);

		if (!StringUtil.isNull(userImage)) {
			String useSizeUserImage = ViewUtils2.getSizedUrl(userImage, 132);
			if (!StringUtil.isNull(useSizeUserImage)) {
				ImageCache.getInstance().loadAsync(useSizeUserImage, new ImageCache.ErrorCallback() {
					@Override
					public void onLoaded(Bitmap bitmap, String textUrl, boolean isOriginal) {
						applyUserIcon(bitmap, userItem);
					}
					@Override
					public void onError(String url, Throwable t) {
						// On failure this falls back to whatever the cache holds for the unsized
						// URL; applyUserIcon ignores a null result.
						Bitmap bitmap = ImageCache.getInstance().getBitmap(userImage);
						applyUserIcon(bitmap, userItem);
					}
				}, null);
			}
		}

		return userItem;
	}

	/**
	 * The loaded bitmap is cropped to a circle sized from 38dp. Then, if an overlay is registered
	 * for this user id, it gets updateUser(null) so an icon arriving after creation reaches it.
	 */
	private void applyUserIcon(Bitmap bitmap, final GroupNaviUserItem userItem) {
		if (bitmap != null) {
			userItem.setIcon(BitmapUtil.createCircleBitmap(bitmap, LayoutUtils.dp2px(38.0F)));
			GroupNaviUserOverlay overlay = userOverlays.get(userItem.getUserId());
			if (overlay != null) {
				overlay.updateUser((GroupNaviUser) null);
			}
		}
	}

	/**
	 * Stopping unmarks the remembered overlay even when chat is null. Starting marks the overlay
	 * of chat's user id only if that user has one.
	 */
	public void setSpeaking(ChatVoiceBean chat, boolean speaking) {
		if (chat != null || speakingOverlay != null) {
			if (!speaking && speakingOverlay != null) {
				speakingOverlay.updateSelectMark(false);
			} else if (speaking && chat != null) {
				GroupNaviUserOverlay overlay = userOverlays.get(chat.getUserid());
				if (overlay != null) {
					overlay.updateSelectMark(true);
					speakingOverlay = overlay;
				}
			}
		}
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public Canvas getIconCanvas() {
		return iconCanvas;
	}

	/**
	 * Frames are ordered green, yellow, red, deep red. For example, state 3 gives frameIcons[2];
	 * states 0, 1 and any unlisted value give green.
	 */
	public Drawable getFrameIcon(int tmcState) {
		Drawable icon;
		switch (tmcState) {
		case 0:// 未知
		case 1:// 畅通
			icon = frameIcons[0];
			break;
		case 2:// 缓行
			icon = frameIcons[1];
			break;
		case 3:// 拥堵
			icon = frameIcons[2];
			break;
		case 4:// 严重拥堵
			icon = frameIcons[3];
			break;
		default:
			icon = frameIcons[0];
			break;
		}

		return icon;
	}

	/**
	 * Loaded once on the first call and cached afterwards.
	 */
	public Bitmap getDefaultIcon() {
		if (defaultIconBitmap == null) {
			defaultIconBitmap = ((BitmapDrawable)GlobalUtil.getResources().getDrawable(R.drawable.user_default_icon)).getBitmap();
		}

		return defaultIconBitmap;
	}

	public Drawable getVoiceIcon(int soundSize) {
		if (voiceIcons == null) {
			voiceIcons = new Drawable[] {
					GlobalUtil.getResources().getDrawable(R.drawable.map_voice_play_white_1),
					GlobalUtil.getResources().getDrawable(R.drawable.map_voice_play_white_2),
					GlobalUtil.getResources().getDrawable(R.drawable.map_voice_play_white_3),
			};
		}

		// soundSize indexes the three icons directly, so only 0 to 2 are valid; any other value
		// throws ArrayIndexOutOfBoundsException.
		return voiceIcons[soundSize];
	}

	private class PlayEventListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo info) {
			// Every event is cast to ChatVoiceEvent; events other than play start and stop are
			// ignored.
			handleEvent((ChatVoiceEvent) info);
		}

		public void handleEvent(ChatVoiceEvent event) {
			switch (event.getEvent()) {
			case PLAY_START:
				setSpeaking(event.getChatVoiceBean(), true);
				break;
			case PLAY_STOP:
				setSpeaking(event.getChatVoiceBean(), false);
				break;
			default:
				break;
			}
		}
	}

}
