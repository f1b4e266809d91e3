/*
 * Converts between byte arrays, nibbles and ints, and decodes a packed coordinate track into text.
 * Byte order differs by method: toInt(byte[]), to2bytes and to4bytes are little-endian, the offset
 * overloads of toInt are big-endian, and bytes2Int picks the order by radix.
 */
package com.ellaza.android.ads;

import android.graphics.Point;

public class ByteArrayUtil {
	public static byte bit2Byte(int high, int low) {
		// low is not masked, so it must be 0–15 or it overwrites the high nibble; for example, (3,
		// 5) gives 0x35.
		return (byte) ((high << 4) | low);
	}

	public static int byte2Int(byte[] bytes) {
		int len = bytes.length;
		if (len >= 4)
			return toInt(bytes);

		int index = 0;
		byte[] four_bytes = new byte[4];

		// Shorter arrays are sign-extended from their last, most significant byte: {0xFF} becomes
		// -1 and {0x80, 0x00} becomes 128. An empty array throws here.
		if (bytes[len - 1] < 0) { // 负数
			for (int i = len; i < 4; i++) {
				four_bytes[i] = -1;
			}
		} else { // 正数
			for (int i = len; i < 4; i++) {
				four_bytes[i] = 0;
			}
		}

		for (int i = index; i < len; i++) {
			four_bytes[i] = bytes[i];
		}
		return toInt(four_bytes);
	}

	public static int[] byteTo2Int(byte b) {
		int[] in2 = { -1, -1 };
		// Masking with 0xff before shifting stops sign extension, so 0xA5 gives {10, 5}.
		int i = (b & 0xff) >> 4; // 高位
		int j = b & 0x0f; // 低位
		in2[0] = i;
		in2[1] = j;
		return in2;
	}

	/**
	 * 
	 * @param bytes
	 * @param off
	 * @param length
	 *            必须小于或等于4
	 * @param radix
	 *            0 表示小端，其他表示大端
	 * @return
	 */
	public static int bytes2Int(byte[] bytes, int off, int length, int radix) {
		int binaryNum = 0;

		// For {0x12, 0x34} with length 2, radix 0 gives 0x3412 and any other radix gives 0x1234.
		if (radix == 0) // 从小端开始
		{
			for (int i = length - 1; i >= 0; i--) {
				binaryNum |= (bytes[off + i] & 0xff) << (i * 8);
			}
		} else {
			for (int i = length - 1; i >= 0; i--) {
				binaryNum |= (bytes[off + i] & 0xff) << ((length - 1 - i) * 8);
			}
		}

		return binaryNum;
	}

	public static String deserializes(byte[] buf, int scale) {
		StringBuffer sb = new StringBuffer();
		try {
			// Bytes 2–5 and 6–9 hold the start x and y, big-endian, in units of 1/100000. Output
			// pairs are written y first.
			int offx = toInt(buf, 2);
			int offy = toInt(buf, 6);
			Point p = new Point(offx, offy);
			double x = (p.x / 100000.0);
			double y = (p.y / 100000.0);
			sb.append(y + "," + x);
			// Each later pair of signed bytes, times scale, moves the previous point. From
			// (11600000, 3990000) with bytes (2, -1) and scale 10, the next entry is
			// "39.8999,116.0002". An odd trailing byte throws, and the text built so far is
			// returned.
			for (int i = 10; i < buf.length; i += 2) {
				offx = p.x + buf[i] * scale;
				offy = buf[i + 1] * scale + p.y;
				p = new Point(offx, offy);
				x = (offx / 100000.0);
				y = (offy / 100000.0);
				sb.append(";" + y + "," + x);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static byte[] to2bytes(int Num) {
		byte result[] = new byte[2];
		result[0] = (byte) (Num & 0xff);
		result[1] = (byte) ((Num & 0xff00) >> 8);
		return result;
	}

	public static byte[] to4bytes(int Num) {
		byte result[] = new byte[4];
		result[0] = (byte) (Num & 0xff);
		result[1] = (byte) ((Num & 0xff00) >> 8);
		result[2] = (byte) ((Num & 0xff0000) >> 16);
		result[3] = (byte) ((Num & 0xff000000) >> 24);
		return result;
	}

	/**
	 * 传入的字节数，不超过4个，否则数据丢失
	 * 
	 * @param bytes
	 * @return
	 */
	public static int toInt(byte[] bytes) {
		int addr = 0;
		int len = bytes.length;
		for (int i = 0; i < len; i++) {
			int value = (bytes[i] & 0xff) << (8 * i);
			addr += value;
		}
		return addr;
	}

	public static int toInt(byte[] bytes, int start) {
		int addr = (bytes[start] & 0xff) << 24 | (bytes[start + 1] & 0xff) << 16
				| (bytes[start + 2] & 0xff) << 8 | (bytes[start + 3] & 0xff);
		return addr;
	}

	public static int toInt(byte[] bytes, int offset, int len) {
		int addr = 0;
		if (len == 2) {
			addr = (bytes[offset] & 0xff) << 8 | (bytes[offset + 1] & 0xff);
		} else if (len == 3) {
			addr = (bytes[offset] & 0xff) << 16 | (bytes[offset + 1] & 0xff)
					<< 8 | (bytes[offset + 2] & 0xff);
		} else if (len == 4) {
			addr = (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff)
					<< 16 | (bytes[offset + 2] & 0xff) << 8
					| (bytes[offset + 3] & 0xff);
		} else {
			// Any len other than 2, 3 or 4 reads just one unsigned byte.
			addr = bytes[offset] & 0xff;
		}

		return addr;
	}
}
