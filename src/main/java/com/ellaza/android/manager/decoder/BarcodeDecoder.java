/*
 * Decodes one luminance frame with ZXing, limited to the camera format set, and reports the
 * outcome to a listener. Each call builds its own MultiFormatReader and hint table, so no reader
 * state is shared between frames or threads. A null source or a failed read still reaches the
 * listener, with a null result and success false, and the listener is told the frame came from the
 * camera.
 */
package com.ellaza.android.manager.decoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.LuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BarcodeDecoder {
	public static void decode(LuminanceSource luminanceSource,
			DecodeSuccessListener decodeSuccessListener) {
		// 设置解码的类型
		List<BarcodeFormat> list = new ArrayList<BarcodeFormat>();
		list.addAll(DecodeFormats.CAMERA_FORMATS);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// The list is a new copy of DecodeFormats.CAMERA_FORMATS, so the hint table does not hold
		// the shared constant itself.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
		String encoding = "UTF-8";
		// UTF-8 is used as the character set hint when the reader turns a code's bytes into text.
		hints.put(DecodeHintType.CHARACTER_SET, encoding);
		MultiFormatReader multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);

		Result rawResult = null;
		// A null source skips decoding, but the listener below is still called with a null result.
		if (luminanceSource != null) {
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
			try {
				long sd = System.currentTimeMillis();
				// decodeWithState reuses the hints set above instead of taking new ones on each
				// call.
				rawResult = multiFormatReader.decodeWithState(binaryBitmap);
				// The end time is only read when debug logging is enabled for this tag.
				if (Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)) {
					long ed = System.currentTimeMillis();
					Log.i(LogTag.SWIPE_CODE, " -->> ,  = " + ("解码耗时--------->" + (ed - sd)));
				}
			} catch (ReaderException re) {
				// A ReaderException means no code was found or it could not be read; it is
				// swallowed so the listener gets a null result. Other exceptions are not caught
				// here, and in that case the listener is not called.
				if (Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)) {
					Log.i(LogTag.SWIPE_CODE, " -->> ,  = " + ("解码失败信息--------->" + re.getMessage()));
				}
				re.printStackTrace();
			} finally {
				// The reader is reset whether decoding succeeded or threw.
				multiFormatReader.reset();
			}
		}
		// Success is derived only from a non-null result, and the third argument true marks this
		// as a camera decode.
		if (decodeSuccessListener != null)
			decodeSuccessListener.onDecodeResult(rawResult, rawResult != null, true);
	}
}
