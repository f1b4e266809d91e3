/*
 * Reads the lower-left region of the current GL framebuffer, sized to the given bitmap, into a
 * direct buffer, then repacks each pixel from RGBA byte order into the ARGB ints Bitmap.setPixels
 * takes while reversing the row order. On a missing GL object, an empty bitmap or a GL error it
 * returns false and leaves the bitmap unchanged.
 */
package com.ellaza.android.maps;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL 辅助方法
 */
public class OpenGLHelper {

	/**
	 * 把当前帧缓冲左下角与 bitmap 同样大小的区域读到 bitmap 中（OpenGL 的行序自下而上，需翻转）
	 * @return 是否读取成功
	 */
	public static boolean snapshot(GL10 gl, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (gl == null || width <= 0 || height <= 0) {
			return false;
		}
		// Four bytes per pixel, so a 100 by 50 bitmap needs 20000 bytes; native order makes the
		// int view match the platform endianness handled below.
		IntBuffer buffer = ByteBuffer.allocateDirect(width * height * 4)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
		gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		// Checked before any copy, so a failed read never writes into the bitmap.
		if (gl.glGetError() != GL10.GL_NO_ERROR) {
			return false;
		}
		int[] rgba = new int[width * height];
		buffer.get(rgba);
		int[] argb = new int[width * height];
		boolean littleEndian = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
		for (int y = 0; y < height; y++) {
			int src = y * width;
			// GL rows run bottom-up: with height 3, source row 0 lands in bitmap row 2.
			int dst = (height - 1 - y) * width;
			for (int x = 0; x < width; x++) {
				int p = rgba[src + x];
				int r, g, b, a;
				if (littleEndian) {
					// 内存中的字节序为 R,G,B,A，按小端读成 int 为 0xAABBGGRR
					r = p & 0xFF;
					g = (p >> 8) & 0xFF;
					b = (p >> 16) & 0xFF;
					a = (p >>> 24);
				} else {
					// On big-endian platforms the same bytes read as 0xRRGGBBAA, so red is the
					// high byte and alpha the low one.
					r = (p >>> 24);
					g = (p >> 16) & 0xFF;
					b = (p >> 8) & 0xFF;
					a = p & 0xFF;
				}
				// Example: bytes R=0x11, G=0x22, B=0x33, A=0xFF become 0xFF112233.
				argb[dst + x] = (a << 24) | (r << 16) | (g << 8) | b;
			}
		}
		bitmap.setPixels(argb, 0, width, 0, 0, width, height);
		return true;
	}
}
