/*
 * Byte buffer that callers fill with view parameter records and then apply to the views of an
 * MActivityInterface. The write methods append to a ByteArrayOutputStream created on first write.
 * setParams and updateParams parse it, look up each view by id and pass its parameter bytes to
 * ParamsManager. Parsing closes and drops the buffer, so each filled buffer is applied once and
 * the next write starts a new one.
 */
package com.ellaza.android.dynamic;

import android.graphics.Color;
import android.view.View;

import com.ellaza.android.dynamic.widget.ParamsManager;
import com.ellaza.android.ads.ByteArrayUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MViewParams {
	private ByteArrayOutputStream buffer = null;

	public void write(MViewParams params){
		try {
			if(params != null 
					&& params.getBytes() != null) {
				write(params.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void write(byte[] bytes) {
		if(buffer == null) {
			buffer = new ByteArrayOutputStream();
		}
		try {
			buffer.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void writeInt2Bytes(int integer){
		if(buffer == null) {
			buffer = new ByteArrayOutputStream();
		}
		try {
			buffer.write(ByteArrayUtil.to2bytes(integer));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the whole buffer just to measure it.
	 */
	public int getLength(){
		return buffer != null ? buffer.toByteArray().length : 0;
	}
	
	public byte[] getBytes(){
		return buffer != null ? buffer.toByteArray() : null;
	}

	public void writeInt4Bytes(int value) {
		if(buffer == null) {
			buffer = new ByteArrayOutputStream();
		}
		try {
			buffer.write(ByteArrayUtil.to4bytes(value));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so 300 is stored as 44.
	 */
	public void writeInt1Bytes(int integer) {
		if(buffer == null) {
			buffer = new ByteArrayOutputStream();
		}
		buffer.write((byte)integer);
	}
	
	public void writeWordToBytes(String str, String encoding){
		if(buffer == null) {
			buffer = new ByteArrayOutputStream();
		}
		try {
			byte[] bt = str.getBytes(encoding);
			buffer.write(bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a 4-byte length prefix before the encoded bytes; a null string or unknown encoding is
	 * printed and nothing is written.
	 */
	public void writeWBytesAndLength(String str, String encoding) {
		if(buffer == null) {
			buffer = new ByteArrayOutputStream();
		}
		try {
			byte[] bt = str.getBytes(encoding);
			buffer.write(ByteArrayUtil.to4bytes(bt.length));
			buffer.write(bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only measures the encoded length, without touching the buffer; returns 0 on failure.
	 */
	public int getLength(String str, String encoding){
		int length = 0;
		try {
			length = str.getBytes(encoding).length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}
	
	public void updateParams(MActivityInterface base){
		this.performParams(base, 1);
	}

	public void setParams(MActivityInterface base){
		this.performParams(base, 0);
	}

	/**
	 * Reads a 2-byte record count, then for each record skips one byte and reads a 4-byte view id,
	 * a 4-byte length n and n parameter bytes; run 0 calls setParams and any other value
	 * updateParams.
	 */
	private void performParams(MActivityInterface base, int run){
		if(buffer != null){
			try {
				byte[]	buf = buffer.toByteArray();
				int offSet = 0;
				byte[] len = new byte[2];
				System.arraycopy(buf, offSet, len, 0, len.length);
				offSet = offSet + len.length;
				int length = ByteArrayUtil.byte2Int(len);
				for(int i = 0; i < length; i++){
					len = new byte[4];
					System.arraycopy(buf, ++offSet, len, 0, len.length);
					offSet = offSet + len.length;
					int id = ByteArrayUtil.byte2Int(len);
					View view = base.findViewById(id);
					len = new byte[4];
					System.arraycopy(buf, offSet, len, 0, len.length);
					offSet = offSet + len.length;
					int plength = ByteArrayUtil.byte2Int(len);
					len = new byte[plength];
					System.arraycopy(buf, offSet, len, 0, len.length);
					offSet = offSet + len.length;
					// A view that is not found is skipped, but its bytes were already consumed, so
					// the next record still lines up.
					if(view != null){
						if(run == 0){
							ParamsManager.setParams(base.getContext(), view, len);
						} else {
							ParamsManager.updateParams(base.getContext(), view, len);
						}
					}
				}
			} catch (Exception e) {
				// A short buffer makes arraycopy throw, which stops the remaining records; records
				// already applied stay applied.
				e.printStackTrace();
			} finally {
				// Runs whether parsing succeeded or not, so the buffer is always discarded.
				try {
					buffer.close();
					buffer = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public int parseColor(String str){
		return Color.parseColor(str);
	}
	
	public void recycle(){
		if(buffer != null) {
			try {
				buffer.close();
				buffer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
