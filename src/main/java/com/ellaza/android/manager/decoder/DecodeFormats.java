/*
 * Groups the barcode formats each decoding path allows: QR only for the camera, and
 * one-dimensional formats plus some other two-dimensional formats for picked images. Each set is
 * wrapped as unmodifiable, so callers cannot change these shared constants.
 */
package com.ellaza.android.manager.decoder;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * 各解码场景支持的码制
 */
public final class DecodeFormats {

	/**
	 * 相机扫码：二维码
	 */
	public static final Set<BarcodeFormat> CAMERA_FORMATS = Collections.unmodifiableSet(EnumSet.of(
			BarcodeFormat.QR_CODE));

	/**
	 * 本地图片：一维码
	 */
	public static final Set<BarcodeFormat> IMAGE_FORMATS = Collections.unmodifiableSet(EnumSet.of(
			BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
			BarcodeFormat.CODABAR));

	/**
	 * 本地图片：其它二维码制
	 */
	public static final Set<BarcodeFormat> EXTRA_IMAGE_FORMATS = Collections.unmodifiableSet(EnumSet.of(
			BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417));

	/**
	 * Private, so the class is never instantiated.
	 */
	private DecodeFormats() {
	}
}
