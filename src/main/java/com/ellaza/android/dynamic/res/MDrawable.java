/*
 * Parses a packed binary blob into StateListDrawables keyed by resource id and keeps them in a
 * static cache that all callers share. createDrawableRes decodes each image child with
 * createDrawable and maps each state code through getStateArrs. getDrawable and getNewDrawable
 * hand out new instances built from the cached drawable's constant state. removeAllDrawable
 * recycles the cached bitmaps and empties the cache.
 */
package com.ellaza.android.dynamic.res;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;

import com.ellaza.android.ads.ByteArrayUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class MDrawable {
	public final static int IMAGE_DRAWABLE = 0;
	public final static int COLOR_DRAWABLE = 1;
	public final static int IMAGE_BYTES = 2;
	public final static int IMAGE_NINEPATCH_DRAWABLE = 3;
	public final static int IMAGE_NINEPATCH_SELECTOR = 4;
	
	/**
	 * Fallback child used when an image fails to decode or the type code is neither image nor
	 * color.
	 */
	public final static ColorDrawable transparent = new ColorDrawable(android.graphics.Color.TRANSPARENT);
	
	private static Hashtable<Integer, Drawable> drawableCache = new Hashtable<Integer, Drawable>();
	
	/**
	 * Layout read: a 2-byte entry count; per entry, a 4-byte id and a 1-byte child count; per
	 * child, one type byte and a 4-byte field. A buffer shorter than this layout makes arraycopy
	 * throw an index exception.
	 */
	public static void createDrawableRes(byte[] drawableBin_buf) {
		
		int size = 0;
		int rid = 0;
		int pos = 0;
		int si = 0;
		
		byte[] byteArr2 = new byte[2];
		byte[] byteArr4 = new byte[4];
		
		System.arraycopy(drawableBin_buf, 0, byteArr2, 0, 2);
		size = ByteArrayUtil.byte2Int(byteArr2);
		pos = pos + 2;
		for(int i=0; i<size; i++) {
			System.arraycopy(drawableBin_buf, pos, byteArr4, 0, 4);
			pos = pos + 4;
			rid = ByteArrayUtil.byte2Int(byteArr4);
			// The count byte is signed, so stored values from 128 to 255 come out negative. Such
			// an entry is skipped like an empty one, with only its id and count consumed.
			si = drawableBin_buf[pos];
			pos = pos + 1;
			
			if(si <= 0) {	
				continue;
			}
			
			StateListDrawable sd = new StateListDrawable();
			for(int g=0; g<si; g++) {
				// Element 0 is the state code for getStateArrs and element 1 is the child type.
				int[] typeInfo = ByteArrayUtil.byteTo2Int(drawableBin_buf[pos]);
				pos = pos + 1;
				
				System.arraycopy(drawableBin_buf, pos, byteArr4, 0, 4);
				pos = pos + 4;
				int leng = ByteArrayUtil.byte2Int(byteArr4);
				Drawable childDrawable = null;
				
				if(typeInfo[1] == IMAGE_DRAWABLE) {
					byte[] idByteArr = new byte[leng];
					System.arraycopy(drawableBin_buf, pos, idByteArr, 0, leng);
					childDrawable = createDrawable(idByteArr);	
					pos = pos + leng;
				} else if(typeInfo[1] == COLOR_DRAWABLE) {
					childDrawable = new ColorDrawable(leng);	
				}
				if(childDrawable == null) {
					childDrawable = transparent;
				}
				
				// StateListDrawable matches states in the order they were added, and code 0 adds
				// an empty set that matches any state, so a code-0 child placed first would hide
				// the children after it.
				sd.addState(MDrawable.getStateArrs(typeInfo[0]), childDrawable);
			}
			
			// When an id repeats, the first entry is kept, whereas putDrawable overwrites.
			if(!drawableCache.containsKey(rid)) {
				drawableCache.put(rid, sd);
			}
		
		}
		
	}
	
	public static void putDrawable(int id, Drawable drawable) {
		drawableCache.put(id, drawable);
	}
	
	public static Drawable getDrawable(int id) {
		if(drawableCache.containsKey(id)) {
			return drawableCache.get(id).getConstantState().newDrawable();
		}
		return null;
	}
	
	/**
	 * Drawables handed out earlier share these bitmaps through their constant state, so they must
	 * not be drawn after this runs.
	 */
	public static void removeAllDrawable() {
		if(drawableCache != null) {
			// Removing the current key while walking is allowed because Hashtable's key
			// Enumeration is not fail-fast.
			Enumeration<Integer> emen = drawableCache.keys();
			int key = 0;
			Drawable d = null;
			while(emen.hasMoreElements()) {
				key = emen.nextElement();
				//释放key的Drawable
				try {
					// Any exception while releasing this entry is swallowed, so the key is still
					// removed afterwards.
					d = drawableCache.get(key);
					if(d != null) {
						d.setCallback(null);
						if(d instanceof ColorDrawable) {
							// 不需要释放 
						} else if(d instanceof BitmapDrawable) {
							((BitmapDrawable) d).getBitmap().recycle();
						} else if(d instanceof StateListDrawable) {
							DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) ((StateListDrawable) d).getConstantState();
							Drawable[] dd = dcs.getChildren();
							// The loop is bounded by both the child count and the array length,
							// since the children array can hold spare slots.
							for(int i=0; i<dcs.getChildCount(); i++) {
								if(i < dd.length) {
									d = dd[i];
									if(d != null && d instanceof BitmapDrawable) {
										((BitmapDrawable) d).getBitmap().recycle();
									}
								}
							}
						} else if(d instanceof LevelListDrawable) {
							DrawableContainer.DrawableContainerState dcs = (DrawableContainer.DrawableContainerState) ((LevelListDrawable) d).getConstantState();
							Drawable[] dd = dcs.getChildren();
							for(int i=0; i<dcs.getChildCount(); i++) {
								if(i < dd.length) {
									d = dd[i];
									if(d != null && d instanceof BitmapDrawable) {
										((BitmapDrawable) d).getBitmap().recycle();
									}
								}
							}
						}
					}
				} catch(Exception e) {
					
				}
				//移除key值
				drawableCache.remove(key);			
			}
			
			System.gc();
		}
	}
	
	public static Drawable getNewDrawable(int id) {
		if(drawableCache.containsKey(id)) {
			Drawable d = drawableCache.get(id);
			if(d != null) {
				return d.getConstantState().newDrawable();
			}
			
		}
		return null;
	}
	
	/**
	 * Any exception, or a null from the decoder, yields null, which the caller replaces with the
	 * transparent fallback.
	 */
	private final static Drawable createDrawable(byte[] idByteArr) {
		InputStream bufInputStream = new BufferedInputStream(new ByteArrayInputStream(idByteArr));
		try {
			return Drawable.createFromStream(bufInputStream, "drawable");
		} catch(Exception e) {
			return null;
		} finally {
			try {
				bufInputStream.close();
			} catch(Exception e) {
				
			}
		}
	}
	
	/**
	 * Codes outside 0 to 7 fall back to the empty set, which matches every state.
	 */
	public static int[] getStateArrs(int statesPro) {
		switch(statesPro) {
		case 0:
			return new int[] {};
		case 1:
			return new int[] {android.R.attr.state_selected};
		case 2:
			return new int[] {android.R.attr.state_pressed};
		case 3:
			return new int[] {android.R.attr.state_focused};
		case 4:
			return new int[] {android.R.attr.state_window_focused};
		case 5:
			return new int[] {android.R.attr.state_focused,android.R.attr.state_selected};
		case 6:
			return new int[] {android.R.attr.state_enabled};
		case 7:
			return new int[] {android.R.attr.state_focused,android.R.attr.state_enabled};
		default:
			return new int[] {};
		}
	}
	
	/**
	 * Uses the same codes as getStateArrs, returned as five 0/1 flags ordered pressed, enabled,
	 * focused, selected, window focused; for example, code 5 sets focused and selected. Unknown
	 * codes give an empty array, not five zeros.
	 */
	public static int[] getStateArrs1(int statesPro) {
		switch(statesPro) {
		case 0:
			return new int[] {0,0,0,0,0};//STATE_NORMAL
		case 1:
			return new int[] {0,0,0,1,0};//SELECTED
		case 2:
			return new int[] {1,0,0,0,0};//PRESSED
		case 3:
			return new int[] {0,0,1,0,0};//FOCUSED
		case 4:
			return new int[] {0,0,0,0,1};
		case 5:
			return new int[] {0,0,1,1,0};
		case 6:
			return new int[] {0,1,0,0,0};
		case 7:
			return new int[] {0,1,1,0,0};
		default:
			return new int[] {};
		}
	}
}
