/*
 * Drives the share screen. registerListener looks up the widgets, wires their listeners, then
 * loads the ShareModel carried in viewPara, in that order, because initStyle writes into widgets
 * that findViews must already have found. The preview picture comes from the model's bitmap, its
 * drawable resource id, or a delayed map screenshot. That picture is kept in mLastImage or
 * mLastResId and saved to ShareFactoryUtil.SHAREPIC_TEMP_PATH. One click listener builds the
 * outgoing message and dispatches by the clicked view and, for the two chat buttons, by
 * mContentType. keyBack undoes the soft input mode and portrait lock set on entry.
 */
package com.ellaza.android.mapbarmap.share.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.share.ShareBrowserActivity;
import com.ellaza.android.mapbarmap.share.ShareConfig;
import com.ellaza.android.mapbarmap.share.ShareFactoryUtil;
import com.ellaza.android.mapbarmap.share.ShareType;
import com.ellaza.android.mapbarmap.share.model.ShareModel;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.mapbarmap.wxapi.WeChatUtil;
import com.ellaza.mapdal.NaviCoreUtil;

import java.io.IOException;

/**
 * 分享视图事件
 */

public class ShareViewEvent extends SearchViewEventAbs {

	private ImageView mImageView;
	private View mBrowserImageView;
	private EditText mMessageView;
	private TextView mDeleteView;

	private View mShareSinaView;
	private View mShareWechatView;
	private View mShareFriendView;
	private View mShareOtherView;

	/**
	 * Picture attached by the Sina and Other buttons, set from the model bitmap or the screenshot.
	 * It is checked before mLastResId.
	 */
	private Bitmap mLastImage;
	/**
	 * Drawable id used when no bitmap is kept; it stays 0 unless the model supplies a positive id,
	 * and only values above 0 are used.
	 */
	private int mLastResId;

	private POIObject poiobj;
	private POIObject startobj;
	private POIObject endobj;

	/**
	 * Chooses which model fields initStyle copies and which call each chat button makes. Values 0
	 * to 4 have branches; any other value copies nothing and makes both chat buttons do nothing.
	 */
	private int mContentType;
	/**
	 * These start empty and are overwritten by initStyle only for the content types that read
	 * them.
	 */
	private String mTitle = "";
	private String description = "";
	private String link = "";

	private SimpleTopBar mTitleView;

	/**
	 * 构造函数
	 * @param tag
	 * @param viewPara
	 * @param activityProxy
	 */
	public ShareViewEvent(ModType tag, ViewPara viewPara, IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
	}

	/**
	 * 截屏图片逻辑处理
	 */
	private void copyImage() {
		// Shows the progress indicator, then delays the capture by 1000 ms through a Handler.
		// Every branch of handleMessage hides the indicator again: null screenshot, success and
		// exception.
		RouteTools.isProgressVisible(context, true);
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Bitmap screenshot = NaviManager.getNaviManager().getNaviMapView()
							.getController().getScreenshot();
					if (screenshot == null) {
						Toast.makeText(context, R.string.cut_image_error, Toast.LENGTH_SHORT).show();
						RouteTools.isProgressVisible(context, false);
						return;
					}

					// Stored before the preview is updated so a later share click can attach it.
					// The picture is then saved twice, once with the one-argument saveBitmap and
					// once to the temporary share path.
					mLastImage = screenshot;
					ShareFactoryUtil.saveBitmap(screenshot);
					mImageView.setImageBitmap(screenshot);

					ShareFactoryUtil.saveBitmap(screenshot, ShareFactoryUtil.SHAREPIC_TEMP_PATH);

					RouteTools.isProgressVisible(context, false);
				} catch (Exception e) {
					// Any failure in the capture or in either save, including an IOException, ends
					// with the same error toast as a null screenshot.
					e.printStackTrace();
					Log.e("ERROR", " error in cutMapImageViewEvent");
					Toast.makeText(context, R.string.cut_image_error, Toast.LENGTH_SHORT).show();
					RouteTools.isProgressVisible(context, false);
				}
				super.handleMessage(msg);
			}
		};
		// The message carries nothing; only the 1000 ms delay matters.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 加载控件
	 */
	private void findViews() {
		// Must run before registerViews and initStyle, which dereference the views found here.
		mTitleView = (SimpleTopBar) getParentView().findViewById(R.id.top_title);

		mTitleView.setCenterTitleText("分享");
		mImageView = (ImageView) getParentView().findViewById(R.id.share_home_image_id);
		mBrowserImageView = (View) getParentView().findViewById(R.id.share_home_browser_id);
		mMessageView = (EditText) getParentView().findViewById(R.id.share_home_message_edit_id);
		mDeleteView = (TextView) getParentView().findViewById(R.id.share_home_message_delete_id);

		mShareSinaView = (View) getParentView().findViewById(R.id.share_home_sina_id);
		mShareWechatView = (View) getParentView().findViewById(R.id.share_home_wechat_id);
		mShareFriendView = (View) getParentView().findViewById(R.id.share_home_friend_id);
		mShareOtherView = (View) getParentView().findViewById(R.id.share_home_more_id);

		// The chat and friend buttons are enabled or disabled together with their icons, based on
		// WeChatUtil.getVersion. A disabled view does not deliver clicks, so the listener's chat
		// branches are then not reached.
		if (WeChatUtil.getVersion(context)) {
			((ImageView) mShareWechatView.findViewById(R.id.shar_home_wechat_icon)).setEnabled(true);
			((ImageView) mShareFriendView.findViewById(R.id.shar_home_friend_icon)).setEnabled(true);
			mShareWechatView.setEnabled(true);
			mShareFriendView.setEnabled(true);
		} else {
			((ImageView) mShareWechatView.findViewById(R.id.shar_home_wechat_icon)).setEnabled(false);
			((ImageView) mShareFriendView.findViewById(R.id.shar_home_friend_icon)).setEnabled(false);
			mShareWechatView.setEnabled(false);
			mShareFriendView.setEnabled(false);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initStyle() {
		// A null model leaves every field at its default and shows no picture; copyImage is not
		// called in that case.
		ShareModel tempModel = (ShareModel) viewPara.getObj();
		if (tempModel != null) {
			mContentType = tempModel.getContentType();
			// Example: type 1 fills startobj, endobj and description and leaves mTitle empty.
			// Types 2, 3 and 4 take mTitle and description. Type 0 takes only poiobj.
			switch (mContentType) {
			case 0:
				poiobj = tempModel.getpoi();
				break;
			case 1:
				startobj = tempModel.getstartpoi();
				endobj = tempModel.getendpoi();
				description = tempModel.getName();
				break;
			case 2:
			case 3:
				mTitle = tempModel.getTitle();
				description = tempModel.getName();
				break;
			case 4:
				mTitle = tempModel.getTitle();
				description = tempModel.getName();
				break;
			default:
				break;
			}
			mImageView.setScaleType(tempModel.getScaleType());
			// registerViews has already added the TextWatcher, so this setText also refreshes the
			// remaining-character counter.
			mMessageView.setText(tempModel.getName());
			link = tempModel.getmUrl();
			// Picture priority is the model bitmap, then a positive resource id, then a screenshot
			// through copyImage. Each source is saved to SHAREPIC_TEMP_PATH.
			if (tempModel.getImage() != null) {
				mImageView.setImageBitmap(tempModel.getImage());
				mLastImage = tempModel.getImage();
				try {
					ShareFactoryUtil.saveBitmap(mLastImage, ShareFactoryUtil.SHAREPIC_TEMP_PATH);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.cut_image_error, Toast.LENGTH_SHORT).show();
				}
			} else if (tempModel.getResId() > 0) {
				mImageView.setImageResource(tempModel.getResId());
				mLastResId = tempModel.getResId();
				// The drawable is cast to BitmapDrawable, so this resource id must name a bitmap
				// drawable or the cast throws.
				android.graphics.Bitmap mTempBitmap = ((BitmapDrawable) context.getResources().getDrawable(mLastResId))
						.getBitmap();
				try {
					ShareFactoryUtil.saveBitmap(mTempBitmap, ShareFactoryUtil.SHAREPIC_TEMP_PATH);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.cut_image_error, Toast.LENGTH_SHORT).show();
				}
			} else {
				copyImage();
			}
		}
	}

	/**
	 * 控件注册
	 */
	private void registerViews() {
		// All six views share one listener, which tells them apart by reference.
		mBrowserImageView.setOnClickListener(mViewClickListener);
		mDeleteView.setOnClickListener(mViewClickListener);
		mShareSinaView.setOnClickListener(mViewClickListener);
		mShareWechatView.setOnClickListener(mViewClickListener);
		mShareFriendView.setOnClickListener(mViewClickListener);
		mShareOtherView.setOnClickListener(mViewClickListener);
		mTitleView.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID k) {
				switch (k) {
				case SUPER_L_LEFT:
					keyBack();
					break;
				default:
					break;
				}
			}
		});

		mMessageView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows 150 minus the current length; for example, 120 characters show
				// 30.
				int topSize = 150;
				int keepSize = topSize - mMessageView.getText().length();
				mDeleteView.setText(keepSize + "");
			}
		});
		// 设置字数
		int topSize = 150;
		// Sets the counter once for the text present now, before any edit has fired the watcher.
		int keepSize = topSize - mMessageView.getText().length();
		mDeleteView.setText(keepSize + "");

		((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * The browser and delete views are handled first. Every other view builds the bitmap and
	 * message, even the chat buttons, which then do not use them.
	 */
	private View.OnClickListener mViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mBrowserImageView) {
				Intent intent = new Intent();
				intent.setClass(getContext(), ShareBrowserActivity.class);
				getContext().startActivity(intent);
			} else if (v == mDeleteView) {
				mMessageView.setText("");
			} else {
				Bitmap bitmap = null;
				// mLastImage wins over mLastResId; if neither is set, bitmap stays null.
				if (mLastImage != null) {
					bitmap = mLastImage;
				} else if (mLastResId > 0) {
					bitmap = ((BitmapDrawable) context.getResources().getDrawable(mLastResId)).getBitmap();
				}
				// When both are non-empty, the result is the trimmed text, a comma, then link;
				// with text "hi" and link L it becomes "hi,L". Empty text sends link alone, and an
				// empty link sends the text alone.
				String message = mMessageView.getText().toString().trim();
				if (!StringUtil.isNull(message)) {
					if (!StringUtil.isNull(link)) {
						message = message.concat(",").concat(link);
					}
				} else {
					message = link;
				}
				if (v == mShareSinaView) {
					ShareFactoryUtil.shareImage(ShareType.Sina, context, message, bitmap);
				} else if (v == mShareWechatView) {
					// The first argument after context is 0 here and 1 in the friend branch.
					switch (mContentType) {
					case 0:
						WeChatUtil.sharepoi(context, 0, poiobj, R.drawable.ui8_wechat_poi_icon);
						break;
					case 1:
						WeChatUtil.shareRoute(context, 0, startobj, endobj, description,
								R.drawable.ui8_wechat_route_icon);
						break;
					case 2:
						// The fallback title is written back into mTitle, so later clicks reuse it
						// without asking ShareConfig again.
						if (StringUtil.isNull(mTitle)) {
							mTitle = ShareConfig.getWeChatRedEnvelopeActivityShareTitle();
						}
						WeChatUtil.SendMessageToWXReqForWeb(context, 0, link, mTitle, description,
								ShareConfig.getWeChatRedEnvelopeActivityShareIcon());
						break;
					case 3:
						if (StringUtil.isNull(mTitle)) {
							mTitle = "乐行导航";
						}
						WeChatUtil.SendMessageToWXReqForWeb(context, 0, link, mTitle, description, R.drawable.icon);
						break;
					case 4:
						WeChatUtil.shareEnCode(context, 0, "定位编码", mTitle, description, R.drawable.ui8_wechat_poi_icon);
						break;
					}
				} else if (v == mShareFriendView) {
					switch (mContentType) {
					case 0: // 兴趣点
						// Builds the card from link and the POI's name and address; poiobj is set
						// only when initStyle saw type 0.
						WeChatUtil.SendMessageToWXReqForWeb(context, 1, link, poiobj.getName(), poiobj.getAddress(),
								R.drawable.ui8_wechat_poi_icon);
						break;
					case 1:// 路线
						// The title is the start name, a dash, the end name and a fixed suffix;
						// names A and B give "A-B" followed by the suffix.
						WeChatUtil.SendMessageToWXReqForWeb(context, 1, link, startobj.getName() + "-"
								+ endobj.getName() + "驾车路线", description, R.drawable.ui8_wechat_route_icon);
						break;
					case 2:
						if (StringUtil.isNull(mTitle)) {
							mTitle = ShareConfig.getWeChatRedEnvelopeActivityShareTitle();
						}
						WeChatUtil.SendMessageToWXReqForWeb(context, 1, link, mTitle, description,
								ShareConfig.getWeChatRedEnvelopeActivityShareIcon());
						break;
					case 3:
						if (StringUtil.isNull(mTitle)) {
							mTitle = "乐行导航";
						}
						WeChatUtil.SendMessageToWXReqForWeb(context, 1, link, mTitle, description, R.drawable.icon);
						break;
					case 4:// 定位编码
						// An empty description sends nothing. Otherwise NaviCoreUtil.kcode2Point
						// turns the code into a Point, and its y then x, each divided by 100000,
						// are put into the query. For example, y 3990000 becomes 39.9.
						if (!StringUtil.isNull(description)) {
							Point codeDecode = NaviCoreUtil.kcode2Point(description);
							String codeLink = "http://www.maps-share.example/maps?q="
									+ String.valueOf((double) codeDecode.y / 100000)
									+ ","
									+ String.valueOf((double) codeDecode.x / 100000)
									+ "&z=14&isCust=0";
							WeChatUtil.SendMessageToWXReqForWeb(context, 1, codeLink, "定位编码", description,
									R.drawable.ui8_wechat_route_icon);
						}
						break;
					}
				} else if (v == mShareOtherView) {
					ShareFactoryUtil.shareImage(ShareType.Other, context, message, bitmap);
				}
			}
		}
	};

	/**
	 * Undoes the ADJUST_PAN mode from registerViews and the portrait lock from registerListener
	 * before the base class handles back.
	 */
	@Override
	public boolean keyBack() {
		((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		return super.keyBack();
	}

	@Override
	public void registerListener(View parentView) {
		// The base call comes first, then lookups, then listeners, then initStyle. This lets the
		// setText in initStyle update the counter through the watcher registered just before.
		super.registerListener(parentView);
		findViews();
		registerViews();
		initStyle();
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
