/*
 * Computes MD5 digests of UTF-8 text or of file contents as 32 lowercase hex characters. sign,
 * getSign and hash all return digest's result. readString loads a whole file as UTF-8 text.
 */
package com.ellaza.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件名与摘要：由文字生成 MD5 摘要（小写十六进制，用作文件名和签名），文件的 MD5，读取文本文件。
 */
public class FileNameUtil {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f' };

	/**
	 * A new MessageDigest is created per call, so callers share no digest state.
	 */
	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		// Two characters per byte, so a 16-byte MD5 gives 32 characters.
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits that the shift carries in. For byte 0xAB, the shift
			// gives -6, the mask gives 10 ('a'), and the low nibble gives 'b'.
			chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
			chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(chars);
	}

	/** 文字（UTF-8）的 MD5，32 位小写十六进制 */
	public static String digest(String text) {
		try {
			// A null text throws NullPointerException from getBytes.
			return toHex(md5().digest(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 签名：同 {@link #digest(String)} */
	public static String sign(String text) {
		return digest(text);
	}

	/** 签名：同 {@link #digest(String)} */
	public static String getSign(String text) {
		return digest(text);
	}

	/** 由文字（如网址）生成的文件名：同 {@link #digest(String)} */
	public static String hash(String text) {
		return digest(text);
	}

	/** 文件内容的 MD5，32 位小写十六进制 */
	public static String getMd5(File file) throws IOException {
		MessageDigest digest = md5();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// The file is read in 8 KB chunks, so large files are never held in memory whole.
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
		} finally {
			// The stream is closed even when a read throws.
			in.close();
		}
		return toHex(digest.digest());
	}

	/** 以 UTF-8 读取整个文件 */
	public static String readString(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding happens once, after all bytes are collected, so a multi-byte character
			// split across two buffers still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
