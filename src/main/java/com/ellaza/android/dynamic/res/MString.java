/*
 * Parses a packed string blob into a static cache of UTF-8 decoded strings keyed by resource id;
 * getString returns an empty string for ids that are not in the cache.
 */
package com.ellaza.android.dynamic.res;

import com.ellaza.android.ads.ByteArrayUtil;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class MString {
	
	private static Hashtable<Integer, CharSequence> stringCache = new Hashtable<Integer, CharSequence>();
	
	/**
	 * Layout: a 2-byte entry count, then per entry a 4-byte id, a 2-byte byte length and that many
	 * UTF-8 bytes.
	 */
	public static void createStringRes(byte[] stringBinArr) {
		int size = 0;
		int rid = 0;
		int pos = 0;
		int stringLen = 0;
		byte[] byteArr2 = new byte[2];
		byte[] byteArr4 = new byte[4];
		//获取所有String 绑定类型个数
		System.arraycopy(stringBinArr, 0, byteArr2, 0, 2);
		size = ByteArrayUtil.byte2Int(byteArr2);

		pos = pos + 2;
		for(int i=0; i<size; i++) {
			System.arraycopy(stringBinArr, pos, byteArr4, 0, 4);
			pos = pos + 4;
			rid = ByteArrayUtil.byte2Int(byteArr4);
			//字符串长度
			System.arraycopy(stringBinArr, pos, byteArr2, 0, 2);
			pos = pos + 2;
			stringLen = ByteArrayUtil.byte2Int(byteArr2);
			// A zero length consumes no payload and stores nothing; a repeated id keeps its first
			// string.
			if( stringLen > 0 ){
				byte[] strByteArr = new byte[stringLen];
				System.arraycopy(stringBinArr, pos, strByteArr, 0, stringLen);
				pos = pos + stringLen;
                //登记资源
				if(!stringCache.containsKey(rid)) {
					String binValue = "";
					try {
						binValue = new String(strByteArr,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					stringCache.put(rid, binValue);
				}	
			}
		}
		
	}
	
	public static CharSequence getString(int id) {
		if(stringCache.containsKey(id)) {
			return stringCache.get(id);
		}
		return "";
	}
}
