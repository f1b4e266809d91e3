// Stand-in for the ad SDK: an express ad (the stand-in never delivers one).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

	void render();

	void destroy();

	int getInteractionType();

	void setExpressInteractionListener(ExpressAdInteractionListener listener);

	void setDownloadListener(TTAppDownloadListener listener);

	void setDislikeDialog(TTDislikeDialogAbstract dialog);

	interface ExpressAdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onRenderFail(View view, String message, int code);

		void onRenderSuccess(View view, float width, float height);
	}

	interface AdInteractionListener extends ExpressAdInteractionListener {
		void onAdDismiss();
	}
}
