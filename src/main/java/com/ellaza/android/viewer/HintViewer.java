/*
 * Shows an empty-state screen with an icon, a message and an optional action button, chosen by an
 * integer hint type. showHint picks orientation-specific icons and string resources, and a button
 * click is forwarded to the registered ActionListener. Whole-screen visibility set through
 * setContentVisible is stored so that appear() can apply it again.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

@ViewerSetting(layoutIds = {R.layout.hint, R.layout.lay_land_hint})
public class HintViewer extends BaseViewer2 {

	// Marks a missing button text; applyHintStrings then leaves the button text unchanged.
	private static final int noResId = -1;
	// Hint types accepted by showHint. Each doc comment names the message and button strings that
	// type uses, with -1 meaning no button text.
	public static final int hintNone = 0;
	/** R.string.no_data_sync_hint_msg　　R.string.no_data_sync_intent_btn_text*/
	public static final int hintSyncData = 1;
	/** R.string.no_yourself_electronic_eye_hint_msg　　R.string.no_yourself_electronic_eye_btn_text*/
	public static final int hintElectronicEye = 2;
	/** R.string.no_score_hint_msg　　R.string.no_score_intent_btn_text*/
	public static final int hintScore = 3;
	/** R.string.no_rss_hint_msg　　-1*/
	public static final int hintRss = 4;
	/** R.string.no_travel_hint_msg　　-1*/
	public static final int hintTravel = 5;
	/** R.string.no_fried_hint_msg　　R.string.no_fried_intent_btn_text*/
	public static final int hintFriend = 6;
	/** R.string.no_chat_record_hint_msg　　-1*/
	public static final int hintChatRecord = 7;
	/** R.string.no_search_result_hint_msg　　-1*/
	public static final int hintSearchResult = 8;
	/** R.string.no_message_hint_msg　　-1*/
	public static final int hintMessage = 9;
	/** R.string.mapbar_alert_location_nonet　　-1*/
	public static final int hintLocationNoNet = 10;

	@InjectView(id = R.id.iv_hint_icon)
	ImageView hintIcon;
	@InjectView(id = R.id.tv_hint)
	TextView hintText;
	@InjectView(id = R.id.intent_btn)
	TextView actionButton;

	private ActionListener actionListener;
	// Requested whole-screen visibility, true by default. appear() re-applies it whenever
	// isLayoutChange reports a change.
	private boolean visible = true;

	@Override
	public void appear() {
		// 初始化视图时给按钮添加点击监听
		if (this.isInitView() && actionButton != null) {
			// The click listener is added only during initial view setup. A click with no listener
			// registered does nothing.
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onAction();
					}
				}
			});
		}
		// 使设置的可见性生效
		if (this.isLayoutChange()) {
			getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// hintNone and unknown types change nothing. Types without button text hide the button, but no
	// case shows it again, so after such a hint a type with a button needs setActionVisible(true).
	// hintSyncData changes the icon's top margin, which stays for later hints. hintLocationNoNet
	// keeps the previous icon.
	public void showHint(int hintType) {
		switch (hintType) {
		case hintNone:// 不做处理
			break;
		case hintSyncData:
			// getIconLayoutParams casts, so the icon's layout params must be LinearLayout params.
			LinearLayout.LayoutParams params = getIconLayoutParams();
			params.topMargin = LayoutUtils.getPxByDimens(R.dimen.no_data_icon_margin_top);
			setIconLayoutParams(params);
			applyHintIcon(R.drawable.icon_no_sync_data,R.drawable.icon_no_sync_data_land);
			applyHintStrings(R.string.no_data_sync_hint_msg, R.string.no_data_sync_intent_btn_text);
			break;
		case hintElectronicEye:
			applyHintIcon(R.drawable.icon_no_yourself_electronic_eye,R.drawable.icon_no_yourself_electronic_eye_land);
			applyHintStrings(R.string.no_yourself_electronic_eye_hint_msg,R.string.no_yourself_electronic_eye_btn_text);
			break;
		case hintScore:
			applyHintIcon(R.drawable.icon_navi_score_no_score,R.drawable.icon_navi_score_no_score);
			applyHintStrings(R.string.no_score_hint_msg, R.string.no_score_intent_btn_text);
			break;
		case hintRss:
			applyHintIcon(R.drawable.icon_rss,R.drawable.icon_rss);
			applyHintStrings(R.string.no_rss_hint_msg, noResId);
			setActionVisible(false);
			break;
		case hintTravel:
			applyHintIcon(R.drawable.icon_no_travel,R.drawable.icon_no_travel_land);
			applyHintStrings(R.string.no_travel_hint_msg, noResId);
			setActionVisible(false);
			break;
		case hintFriend:
			applyHintIcon(R.drawable.icon_no_friend,R.drawable.icon_no_friend_land);
			applyHintStrings(R.string.no_fried_hint_msg, R.string.no_fried_intent_btn_text);
			break;
		case hintChatRecord:
			applyHintIcon(R.drawable.icon_no_chat_record,R.drawable.icon_no_chat_record_land);
			applyHintStrings(R.string.no_chat_record_hint_msg, noResId);
			setActionVisible(false);
			break;
		case hintSearchResult:
			applyHintIcon(R.drawable.icon_no_search_result,R.drawable.icon_no_search_result_land);
			applyHintStrings(R.string.no_search_result_hint_msg, noResId);
			setActionVisible(false);
			break;
		case hintMessage:
			applyHintIcon(R.drawable.icon_no_msg,R.drawable.icon_no_msg);
			applyHintStrings(R.string.no_message_hint_msg, noResId);
			setActionVisible(false);
			break;
		case hintLocationNoNet:
			applyHintStrings(R.string.mapbar_alert_location_nonet, noResId);
			setActionVisible(false);
			break;
		}
	}

	// Calls setText only when the view's current text differs. With btnTextResId equal to noResId,
	// the button text is left untouched.
	private void applyHintStrings(int textResId, int btnTextResId) {
		String text = GlobalUtil.getResources().getString(textResId);
		if (!hintText.getText().equals(text)) {
			hintText.setText(text);
		}
		if (btnTextResId != noResId) {
			String btnText = GlobalUtil.getResources().getString(btnTextResId);
			if (!actionButton.getText().equals(btnText)) {
				actionButton.setText(btnText);
			}
		}
	}

	// Landscape uses landIcon and portrait uses portIcon; some types pass the same drawable for
	// both.
	private void applyHintIcon(int portIcon, int landIcon) {
		if (isNotPortrait()) {
			hintIcon.setBackgroundResource(landIcon);
		} else {
			hintIcon.setBackgroundResource(portIcon);
		}
	}

	// Returns the view's own params object, so a change takes effect when it is passed to
	// setIconLayoutParams.
	public LinearLayout.LayoutParams getIconLayoutParams() {
		return (LinearLayout.LayoutParams) hintIcon.getLayoutParams();
	}

	public void setIconLayoutParams(LinearLayout.LayoutParams params) {
		hintIcon.setLayoutParams(params);
	}

	public void setHintMessage(String message) {
		hintText.setText(message);
	}

	public void setHintMessageRes(int textResId) {
		hintText.setText(textResId);
	}

	public void setActionVisible(boolean isVisible) {
		actionButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置整个空屏是否可见，不设置，默认可见。
	 */
	public void setContentVisible(boolean visible) {
		// Stored so that appear() can apply the same visibility after a layout change, besides
		// being applied now.
		this.visible = visible;
		getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	public interface ActionListener {
		void onAction();
	}

}
