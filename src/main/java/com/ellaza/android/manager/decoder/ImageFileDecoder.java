package com.ellaza.android.manager.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads an image file at reduced size, runs ZXing over it with the image, camera and extra format
 * sets, and reports the result to the listener as a local image decode. Decoding runs on the
 * calling thread. Any exception during decoding is printed and becomes a null result with success
 * false.
 */
public class ImageFileDecoder {

	public static void decode(String imagePath,
			DecodeSuccessListener decodeSuccessListener) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// The first pass only reads the bounds: it returns no bitmap and fills outHeight and
		// outWidth.
		option.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);
		option.inJustDecodeBounds = false;

		// The sample size is the height divided by 400, truncated, with a minimum of 1; 1000 gives
		// 2 and 300 gives 0, raised to 1. BitmapFactory rounds it down to a power of two, so 1300
		// gives 3 and decodes as 2.
		int height = (int) (option.outHeight / 400f);
		if (height <= 0)
			height = 1;
		option.inSampleSize = height;
		// The second pass decodes the pixels, and returns null if the file cannot be read.
		bitmap = BitmapFactory.decodeFile(imagePath, option);

		MultiFormatReader reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(
				2);
		Vector<BarcodeFormat> vectors = new Vector<BarcodeFormat>();
		if (vectors == null || vectors.isEmpty()) {
			vectors = new Vector<BarcodeFormat>();
			// The list combines three DecodeFormats groups; unlike the camera path, no character
			// set hint is added.
			vectors.addAll(DecodeFormats.IMAGE_FORMATS);
			vectors.addAll(DecodeFormats.CAMERA_FORMATS);
			vectors.addAll(DecodeFormats.EXTRA_IMAGE_FORMATS);
		}

		hints.put(DecodeHintType.POSSIBLE_FORMATS, vectors);
		reader.setHints(hints);

		Result rawResult = null;
		try {
			// A null bitmap makes the BitmapLuminanceSource constructor throw inside this try, so
			// an unreadable file ends as a null result.
			rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new BitmapLuminanceSource(bitmap))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The third argument false marks this as a local image decode.
		if (decodeSuccessListener != null)
			decodeSuccessListener.onDecodeResult(rawResult, rawResult != null,	false);
	}
}
