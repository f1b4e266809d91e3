/*
 * Offers to resend a chat voice message: the positive button passes the bean set through
 * setVoiceBean2 to ChatController.uploadVoice, with true as the second argument. The dialog is
 * shown in bottom-portrait state.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.view.Gravity;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;

/**
 * 重新发送
 */
public class ReuploadDialog extends BaseDialog{
	
	private ChatVoiceBean voiceBean;

	/**
	 * 重新语音发送
	 */
	public ReuploadDialog(){
		dialog = new BaseDialog.DialogBuilder(context)
			.setTitleRes(R.string.reupload_the_message)
			.setNegativeTextRes(R.string.cancel)
			.setPositiveTextRes(R.string.reupload)
			.setPositiveListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// setVoiceBean2 must be called before the user confirms; otherwise the click
					// throws NullPointerException.
					if (voiceBean == null) {
						throw new NullPointerException("重发语音为 null, 必须调用 setVoiceBean() 设置数据!!");
					}
					ChatController.getInstance().uploadVoice(voiceBean, true);
				}
			})
			.create();
		dialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
		// Sets the message text width to 180 dp directly on its existing layout params, before the
		// dialog is shown.
		dialog.findViewById(R.id.dialog_message_text).getLayoutParams().width = LayoutUtils.dp2px(180);
	}
	
	/**
	 * 设置重新发送的语音
	 * @param voiceBean 要发送的语音
	 */
	public void setVoiceBean2(ChatVoiceBean voiceBean) {
		this.voiceBean = voiceBean;
	}
	
	/**
	 * 获得发送的语音
	 * @return 返回用于发送语音的bean
	 */
	public ChatVoiceBean getVoiceBean() {
		return voiceBean;
	}
}
