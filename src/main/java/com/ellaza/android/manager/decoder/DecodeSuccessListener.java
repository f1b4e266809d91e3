package com.ellaza.android.manager.decoder;

import com.google.zxing.Result;

/**
 * 扫一扫解码结果回调
 */
public interface DecodeSuccessListener {
	/**
	 * 解码回调
	 * 
	 * @param rawResult
	 *            解码结果，无解码结果时为null
	 * @param decodeSuccess
	 *            是否解码成功
	 * @param cameraIntoDecode
	 *            true为摄像头解码，false为本地图片解码
	 */
	void onDecodeResult(Result rawResult, boolean decodeSuccess,
			boolean cameraIntoDecode);
}
