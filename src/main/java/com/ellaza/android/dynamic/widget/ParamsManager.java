/*
 * Applies a compact binary list of view attributes to an existing Android View and scales pixel
 * sizes to the screen. setParams builds fresh layout params and updateParams reuses the view's
 * current ones. Both use the first byte to pick one of three parsers, for LinearLayout,
 * RelativeLayout or AbsListView params; each parser walks the same six-byte parameter records with
 * one cursor and finishes by attaching the params to the view. Embedded image bytes become
 * drawables through byteToDrawable, byteToNinePatchDrawable and byteToSelector, and numeric
 * references are resolved through DataContainer, MDrawable and MString. The scale factor is static
 * and shared by every call; it is fixed the first time a context implementing MActivityInterface
 * is seen.
 */
package com.ellaza.android.dynamic.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.android.dynamic.DataContainer;
import com.ellaza.android.dynamic.MActivityInterface;
import com.ellaza.android.dynamic.MDynamicInterface;
import com.ellaza.android.dynamic.MTermDataInfo;
import com.ellaza.android.dynamic.res.MDrawable;
import com.ellaza.android.dynamic.res.MString;
import com.ellaza.android.ads.ByteArrayUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Every member is static, so the scale factor below is shared by every view styled through this
 * class in the process.
 */
public class ParamsManager {
	// 数据结构：1byte当前控件类型 + 2byte存放设置属性个数 + 若干个参数，每个参数为（1byte参数ID +
	// 1byte参数值类型 + 4byte参数值），部分参数之后还跟有n个byte的附加数据
	// 当前控件类型:0-LinearLayout,1-RelativeLayout,2-ListView

	private static float sizeScale = 1;// 尺寸因子
	/**
	 * Becomes true only after a context of type MActivityInterface has supplied the app size;
	 * until then sizeScale stays 1 and each setParams or updateParams call tries again.
	 */
	private static boolean sizeInitialized = false;

	/**
	 * Computes sizeScale once as the shorter app side divided by 320: a 480x800 app gives 1.5 and
	 * a 320x480 app gives 1.0. With any other kind of context it changes nothing, and sizes keep
	 * the previous factor.
	 */
	private static void initSizeScale(Context context) {
		if (sizeInitialized == false) {
			if (context instanceof MActivityInterface) {
				sizeInitialized = true;
				MActivityInterface ai = (MActivityInterface) context;
				// The float divisor keeps the fraction, so 540/320 gives 1.6875 rather than 1;
				// every scaled size below is this factor times the raw value, truncated to int.
				sizeScale = Math.min(ai.getAppWidth(), ai.getAppHeight()) / 320F;
			}
		}
	}

	/**
	 * 设置控件属性参数
	 */
	public static void setParams(Context context, View v, byte[] data) {
		// Null data does nothing. A non-null array must hold at least the type byte, because
		// data[0] is read next.
		if (data == null) {
			return;
		}
		initSizeScale(context);
		// The type byte selects the parser and the layout-param class; any value other than 0, 1
		// or 2 leaves the view untouched. Each branch starts from new WRAP_CONTENT params with no
		// margins, so attributes missing from the data fall back to wrap sizing.
		switch (data[0]) {
		case 0:
			setLinearLayoutParams(context, v, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), data);
			break;
		case 1:
			setRelativeLayoutParams(context, v,
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT), data);
			break;
		case 2:
			setListViewParams(context, v, new AbsListView.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), data);
			break;
		}
	}

	/**
	 * 修改控件属性参数
	 */
	public static void updateParams(Context context, View v, byte[] data) {
		// Null data does nothing, as in setParams.
		if (data == null) {
			return;
		}
		initSizeScale(context);
		// Reuses the params already on the view, so only attributes present in data change. The
		// view must already carry params of the class that matches the type byte or the cast
		// fails; a view with no params passes null to the parser.
		switch (data[0]) {
		case 0:
			setLinearLayoutParams(context, v,
					(LinearLayout.LayoutParams) v.getLayoutParams(), data);
			break;
		case 1:
			setRelativeLayoutParams(context, v,
					(RelativeLayout.LayoutParams) v.getLayoutParams(), data);
			break;
		case 2:
			setListViewParams(context, v,
					(AbsListView.LayoutParams) v.getLayoutParams(), data);
			break;
		}
	}

	/**
	 * Reads the records in data into params and the view: sizes, margins and relative rules go
	 * into params, and every other attribute goes straight to v as it is read. One cursor walks
	 * the records in order, so any branch that reads trailing bytes must advance offset by exactly
	 * their length, or every later record is misread.
	 */
	public static void setRelativeLayoutParams(Context context, View v,
			RelativeLayout.LayoutParams params, byte[] data) {
		if (data == null) {
			return;
		}

		// Cursor into data; it only ever moves forward.
		int offset = 0;// 偏移量
		// The two-byte record count is copied here before decoding.
		byte[] cBs = new byte[2];// 存放属性数目
		// Scratch buffer reused for every four-byte word: record values and the extra words some
		// records carry.
		byte[] pBs = new byte[4];// 存放参数值
		// Local copies of the view's current padding let a one-side padding record keep the other
		// three sides, including sides set by earlier records in the same data.
		int leftPadding = v.getPaddingLeft();
		int topPadding = v.getPaddingTop();
		int rightPadding = v.getPaddingRight();
		int bottomPadding = v.getPaddingBottom();

		// Byte 0 was already used by setParams or updateParams to choose this method.
		offset = offset + 1;// 跳过控件类型

		// The count is decoded with the same helper as the four-byte values; a count of 3 means
		// three records follow the header.
		System.arraycopy(data, offset, cBs, 0, 2);
		offset = offset + 2;
		int sCount = ByteArrayUtil.byte2Int(cBs);// 属性数目
		// Records are applied in data order, so a later record for the same attribute overwrites
		// an earlier one.
		for (int i = 0; i < sCount; i++) {
			// Each record header is six bytes: id, value type, then a four-byte value whose
			// meaning depends on both. For records that carry a payload, the value is usually the
			// payload length.
			byte paramType = data[offset++];// 取出参数类型
			byte valuesType = data[offset++]; // 取出参数值类型
			System.arraycopy(data, offset, pBs, 0, 4); // 从偏移量处取出参数值
			offset += 4;
			int paramValues = ByteArrayUtil.byte2Int(pBs);
			switch (paramType) {
			case 0:// android:layout_width
				// Width above 10000 means fill the parent. -1 keeps the width params already has,
				// which is WRAP_CONTENT for fresh params. Any other value is scaled: 100 at scale
				// 1.5 becomes 150.
				if (paramValues > 10000)// 大于10000表示FILL_PARENT
					params.width = LayoutParams.FILL_PARENT;
				else {
					if (paramValues != -1) {
						params.width = (int) (paramValues * sizeScale);
					}
				}
				break;
			case 1:// android:layout_height
				if (paramValues > 10000)// 大于10000表示FILL_PARENT
					params.height = LayoutParams.FILL_PARENT;
				else {
					// Unlike width, -1 for height is written out as WRAP_CONTENT, so in
					// updateParams it resets a height that was fixed before.
					if (paramValues == -1) {
						params.height = LayoutParams.WRAP_CONTENT;
					} else
						params.height = (int) (paramValues * sizeScale);
				}
				break;
			case 2:// android:alignBottom
				// Parent-alignment rules are added only when the value is exactly 1; 0 adds
				// nothing and does not remove a rule added earlier.
				if (paramValues == 1) {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				break;
			case 3:// android:alignLeft
				if (paramValues == 1) {
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				break;
			case 4:// android:alignRight
				if (paramValues == 1) {
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
				break;
			case 5:// android:alignTop
				if (paramValues == 1) {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				break;
			case 6:// android:center
				if (paramValues == 1) {
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
				}
				break;
			case 7:// android:centerVertical
				if (paramValues == 1) {
					params.addRule(RelativeLayout.CENTER_VERTICAL);
				}
				break;
			case 8:// android:centerHorizontal
				if (paramValues == 1) {
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
				break;
			case 9:// android:layout_above
				// Sibling-relative rules take the anchor view id straight from the value,
				// unscaled. It has to match an id given to a sibling, for example through record
				// 37.
				params.addRule(RelativeLayout.ABOVE, paramValues);
				break;
			case 10:// android:layout_below
				params.addRule(RelativeLayout.BELOW, paramValues);
				break;
			case 11:// android:layout_toLeftOf
				params.addRule(RelativeLayout.LEFT_OF, paramValues);
				break;
			case 12:// android:layout_toRightOf
				params.addRule(RelativeLayout.RIGHT_OF, paramValues);
				break;
			case 13:// android:layout_alignBaseline
				params.addRule(RelativeLayout.ALIGN_BASELINE, paramValues);
				break;
			case 14:// android:layout_alignBottom
				params.addRule(RelativeLayout.ALIGN_BOTTOM, paramValues);
				break;
			case 15:// android:layout_alignLeft
				params.addRule(RelativeLayout.ALIGN_LEFT, paramValues);
				break;
			case 16:// android:layout_alignRight
				params.addRule(RelativeLayout.ALIGN_RIGHT, paramValues);
				break;
			case 17:// android:layout_alignTop
				params.addRule(RelativeLayout.ALIGN_TOP, paramValues);
				break;
			case 18:

				break;
			case 19:// android:layout_margin
				// One scaled value sets all four margins. Later one-side records override only
				// their side, so margin 10 followed by marginLeft 2 at scale 1 gives left 2 and 10
				// on the other sides.
				int margin = (int) (paramValues * sizeScale);
				params.setMargins(margin, margin, margin, margin);
				break;
			case 20:// android:layout_marginBottom
				// Single-side margins are scaled like every other size: 8 at scale 1.5 becomes 12.
				params.bottomMargin = (int) (paramValues * sizeScale);
				break;
			case 21:// android:layout_marginLeft
				params.leftMargin = (int) (paramValues * sizeScale);
				break;
			case 22:// android:layout_marginRight
				params.rightMargin = (int) (paramValues * sizeScale);
				break;
			case 23:// android:layout_marginTop
				params.topMargin = (int) (paramValues * sizeScale);
				break;
			// RelativeLayout params have no weight, so this record is consumed without effect.
			case 24:// android:layout_weight

				break;
			case 25:// android:gravity
				// The value is a decimal pattern of 1 digits that toGravityMask turns into a
				// gravity mask. For example, 101 combines table entries 0 and 2. View types not
				// listed here ignore the record.
				if (v instanceof LinearLayout) {
					((LinearLayout) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof TextView) {
					((TextView) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof EditText) {
					((EditText) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof Button) {
					((Button) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof GridView) {
					((GridView) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof RelativeLayout) {
					((RelativeLayout) v).setGravity(toGravityMask(paramValues));
				}
				break;
			case 26:// android:padding
				// Sets all four local sides at once and applies them at once, so a nine-patch
				// background later in the same data sees this padding in its Rect.
				leftPadding = topPadding = rightPadding = bottomPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 27:// android:paddingBottom
				// Only the bottom changes; the other sides come from the view's starting padding
				// or earlier records. Padding 10 and then paddingBottom 2 at scale 1 gives
				// (10,10,10,2).
				bottomPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 28:// android:paddingLeft
				// Same pattern for the left side; top, right and bottom keep their current local
				// values.
				leftPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 29:// android:paddingRight
				rightPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 30:// android:paddingTop
				topPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 31:// android:background
				// The value type picks the source: 0 an MDrawable id, 1 a color held in the value,
				// 2 embedded image bytes, 3 embedded nine-patch bytes, 4 an embedded selector, 5 a
				// DataContainer blob, 6 a DataContainer drawable, 7 an MDrawable id in an extra
				// word. Types 0 and 1 read no trailing bytes; 2, 3 and 4 read value-many bytes; 5,
				// 6 and 7 read one more four-byte word when the value is positive.
				if (valuesType == 0) {
					// 为资源文件的id值
					v.setBackgroundDrawable(MDrawable.getDrawable(paramValues));
				} else if (valuesType == 2) {
					// 为数据值
					if (paramValues > 0) {
						// The value is the payload length. The payload bytes follow the header
						// directly and are consumed here, so the next record starts after them.
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						// Embedded images go through byteToDrawable, which decodes them at half
						// width and half height.
						v
								.setBackgroundDrawable(byteToDrawable(value));
					} else {
						// With type 2, a length of zero or less clears the background and consumes
						// no payload.
						v.setBackgroundDrawable(null);
					}
				} else if (valuesType == 1) {
					// 颜色值
					v.setBackgroundColor(paramValues);
				} else if (valuesType == 3) {
					// .9.png数据
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						// The Rect carries the view's padding at this moment, so
						// byteToNinePatchDrawable can keep the larger of it and the image's own
						// padding on each side.
						v.setBackgroundDrawable(byteToNinePatchDrawable(value,
								new Rect(v.getPaddingLeft(),
										v.getPaddingTop(), v
												.getPaddingRight(), v
												.getPaddingBottom())));
					}
				} else if (valuesType == 4) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						// The selector payload follows the layout read by byteToSelector; its
						// nine-patch entries get the same padding Rect.
						v.setBackgroundDrawable(byteToSelector(value,
								new Rect(v.getPaddingLeft(),
										v.getPaddingTop(), v
												.getPaddingRight(), v
												.getPaddingBottom())));
					}

				} else if (valuesType == 5) {
					// Here the value is part of a lookup key, not a length. A four-byte word
					// follows, and the blob is fetched from DataContainer with that word and the
					// value; the value is offset by getAtbId() when the context implements
					// MDynamicInterface.
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						// The last five decimal digits of the word choose the decoder: 2300001 %
						// 100000 = 1 gives a selector and 0 gives a nine-patch. Any other result
						// sets nothing.
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(),
								v.getPaddingTop(), v.getPaddingRight(),
								v.getPaddingBottom());
						byte[] bytes = DataContainer
								.getBytes(
										context instanceof MDynamicInterface ? ((MDynamicInterface) context)
												.getAtbId()
												+ paramValues : paramValues,
										bkgId);
						// A missing blob leaves only the switch, not the record loop. The extra
						// word has already been consumed, so parsing goes on in step.
						if (bytes == null) {
							break;
						}
						if (bkgType == 0) {
							v.setBackgroundDrawable(byteToNinePatchDrawable(
									bytes, nineRect));
						} else if (bkgType == 1) {
							v.setBackgroundDrawable(byteToSelector(bytes,
									nineRect));
						}
					}
				} else if (valuesType == 6) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						// The extra word is passed unchanged to DataContainer.getResDrawable
						// together with the value; a null result keeps the current background.
						int bkgType = ByteArrayUtil.byte2Int(pBs);
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, bkgType);
						if (drawable != null) {
							v.setBackgroundDrawable(drawable);
						}
					}
				} else if (valuesType == 7) {
					// The positive value only acts as a flag here; the drawable id comes from the
					// four-byte word after the header.
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable value = MDrawable.getDrawable(ByteArrayUtil
								.byte2Int(pBs));
						if (value != null) {
							v.setBackgroundDrawable(value);
						}
					}
				}
				break;
			case 32:// android:choiceMode
				// The choice depends on the value type, not the value: 1 multiple, 0 single,
				// anything else unchanged. The cast means this record suits ListView targets only.
				if (valuesType == 1) {
					((ListView) v).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				} else if (valuesType == 0) {
					((ListView) v).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				}
				break;
			case 33:// android:clickable
				// This only turns clicking on; other value types leave the current setting.
				if (valuesType == 1) {
					v.setClickable(true);
				}
				break;
			case 34:// android:divider
				// Divider sources mirror the background: type 1 embedded image bytes of value
				// length, 2 a DataContainer blob whose key word follows, 3 a DataContainer
				// drawable with a following word, anything else an MDrawable id in the value.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ListView) {
							((ListView) v).setDivider(byteToDrawable(value));
						} else if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setDivider(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						// The same five-digit selection as the background, with an extra choice,
						// 2, for a plain bitmap decoded at half size.
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(),
								v.getPaddingTop(), v.getPaddingRight(),
								v.getPaddingBottom());
						byte[] bytes = DataContainer
								.getBytes(
										context instanceof MDynamicInterface ? ((MDynamicInterface) context)
												.getAtbId()
												+ paramValues : paramValues,
										bkgId);
						if (bytes == null) {
							break;
						}
						Drawable drawable = null;
						if (bkgType == 0) {
							drawable = byteToNinePatchDrawable(bytes, nineRect);
						} else if (bkgType == 1) {
							drawable = byteToSelector(bytes, nineRect);
						} else if (bkgType == 2) {
							drawable = byteToDrawable(bytes);
						}
						// An unknown decoder choice or a failed decode keeps the current divider;
						// break leaves only the switch.
						if (drawable == null) {
							break;
						}
						if (v instanceof ListView) {
							((ListView) v).setDivider(drawable);
						} else if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setDivider(drawable);
						}
					}
				} else if (valuesType == 3) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						// The following word is the second argument to getResDrawable; a null
						// drawable keeps the current divider.
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ListView) {
								((ListView) v).setDivider(drawable);
							} else if (v instanceof ExpandableListView) {
								((ExpandableListView) v).setDivider(drawable);
							}
						}
					}
				} else {
					// The default branch reads no trailing bytes; the value itself is the
					// MDrawable id.
					if (v instanceof ListView) {
						((ListView) v).setDivider(MDrawable
								.getDrawable(paramValues));
					} else if (v instanceof ExpandableListView) {
						((ExpandableListView) v).setDivider(MDrawable
								.getDrawable(paramValues));
					}
				}
				break;
			case 35:// android:dividerHeight
				break;
			case 36:// android:focusable
				// Only 1 and 0 change focusability; other values keep the current state.
				if (paramValues == 1) {
					v.setFocusable(true);
				} else if (paramValues == 0) {
					v.setFocusable(false);
				}
				break;
			case 37:// android:id
				// Ids are applied only with value type 1. Relative rules in sibling records refer
				// to these numbers, so a sibling's id has to be set before its params are used in
				// layout.
				if (valuesType == 1) {
					v.setId(paramValues);
				}
				break;
			case 38:// android:listSelector
				break;
			case 39:// android:selector
				// Only value type 0 is handled, and the cast requires a ListView target.
				if (valuesType == 0) {
					((ListView) v).setSelector(MDrawable
							.getDrawable(paramValues));
				}
				break;
			case 40:// android:longClickable
				// Unlike clickable, any value type other than 1 turns long clicks off.
				if (valuesType == 1) {
					v.setLongClickable(true);
				} else {
					v.setLongClickable(false);
				}
				break;
			case 41:// android:minHeight
				// Minimum sizes are scaled: 48 at scale 1.5 gives 72.
				v.setMinimumHeight((int) (paramValues * sizeScale));
				break;
			case 42:// android:minWidth
				v.setMinimumWidth((int) (paramValues * sizeScale));
				break;
			case 43:// android:nextFocusDown
				break;
			case 44:// android:nextFocusLeft
				break;
			case 45:// android:nextFocusRight
				break;
			case 46:// android:nextFocusUp
				break;
			case 47:// android:visibility
				// Value 1 hides the view with GONE, so it takes no layout space; every other
				// value, including 0, makes it visible. INVISIBLE is not produced by this record.
				if (paramValues == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
				break;
			case 48:// android:text
				// Starts empty, so a zero length with type 1 or 2 sets empty text.
				String text = "";
				if (valuesType == 1) {
					// Type 1: the payload is the UTF-8 text itself, value bytes long.
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							text = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else if (valuesType == 2) {
					// Type 2: the payload is a binding record made of a four-byte array id, a
					// four-byte item id, one index byte, a four-byte column number, a four-byte
					// default length and the default text from byte 17.
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							int arrayId = 0, itemId = 0, index = 0, colNum = 0; // 集合ID,项ID,索引号,列号
							System.arraycopy(value, 0, pBs, 0, 4);
							arrayId = ByteArrayUtil.byte2Int(pBs);
							System.arraycopy(value, 4, pBs, 0, 4);
							itemId = ByteArrayUtil.byte2Int(pBs);
							// The index is a signed byte, so only rows 0 to 127 can be addressed;
							// a negative index throws inside elementAt, and the handler below
							// keeps the default text.
							index = value[8];
							System.arraycopy(value, 9, pBs, 0, 4);
							colNum = ByteArrayUtil.byte2Int(pBs);
							System.arraycopy(value, 13, pBs, 0, 4);
							int strLen = ByteArrayUtil.byte2Int(pBs);// 取出默认显示文本的长度
							// 取出默认显示文本
							byte[] strBytes = new byte[strLen];
							System.arraycopy(value, 17, strBytes, 0, strLen);
							text = new String(strBytes, "utf-8");
							// If DataContainer holds rows for the two ids and the index is in
							// range, the column value replaces the default; a null cell keeps it.
							// Index 2 with five rows reads row 2; with two rows the default stays.
							Vector<MTermDataInfo> itermDatas = DataContainer
									.getTermDatas(arrayId, itemId);
							if (itermDatas != null && !itermDatas.isEmpty()
									&& index < itermDatas.size()) {
								Object obj = itermDatas.elementAt(index).get(
										colNum);
								if (obj != null) {
									// The cell has to hold a String; any other type throws
									// ClassCastException, which is caught below, and the default
									// text stays.
									text = (String) obj;
								}
							}
						} catch (Exception e) {
							// Any failure leaves text at the last value assigned: the default text
							// if it was already read, otherwise the empty start value.
							e.printStackTrace();
						}

					}
				}
				// Any other value type uses the value as an MString id and reads no trailing
				// bytes.
				if (v instanceof TextView) {
					if (valuesType == 1 || valuesType == 2) {
						((TextView) v).setText(text);
					} else {
						((TextView) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof EditText) {
					if (valuesType == 1 || valuesType == 2) {
						((EditText) v).setText(text);
					} else {
						((EditText) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof Button) {
					if (valuesType == 1 || valuesType == 2) {
						((Button) v).setText(text);
					} else {
						((Button) v).setText(MString.getString(paramValues));
					}
				}
				break;
			case 49:// android:textColor
				// The value is used directly as a packed color int; it is not scaled.
				if (v instanceof TextView) {
					((TextView) v).setTextColor(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setTextColor(paramValues);
				} else if (v instanceof Button) {
					((Button) v).setTextColor(paramValues);
				}
				break;
			case 50:// android:textColorHint
				if (v instanceof TextView) {
					((TextView) v).setHintTextColor(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setHintTextColor(paramValues);
				}
				break;
			case 51:// android:hint
				// Type 1 reads value-many UTF-8 bytes; every other type uses the value as an
				// MString id. A type-1 length of zero leaves an empty hint.
				CharSequence hint = "";
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							hint = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					hint = MString.getString(paramValues);
				}
				if (v instanceof TextView) {
					((TextView) v).setHint(hint);
				} else if (v instanceof EditText) {
					((EditText) v).setHint(hint);
				}
				break;
			case 52:// android:marqueeRepeatLimit
				break;
			case 53:// android:riseLines
				break;
			case 54:// android:textSize
				// TextView.setTextSize(float) reads the number in scaled pixels, so sizeScale is
				// not applied here.
				if (v instanceof TextView) {
					((TextView) v).setTextSize(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setTextSize(paramValues);
				} else if (v instanceof Button) {
					((Button) v).setTextSize(paramValues);
				}
				break;
			case 55:// android:textStyle
				// Any value selects the default bold typeface; the value is not examined.
				if (v instanceof TextView) {
					((TextView) v).setTypeface(Typeface.DEFAULT_BOLD);
				}
				break;
			case 56:// android:singleLine
				// 1 turns single-line mode on, 0 turns it off, and other values do nothing.
				if (v instanceof TextView) {
					if (paramValues == 1) {
						((TextView) v).setSingleLine(true);
					} else if (paramValues == 0) {
						((TextView) v).setSingleLine(false);
					}
				} else if (v instanceof EditText) {
					if (paramValues == 1) {
						((EditText) v).setSingleLine();
						((EditText) v).setSingleLine(true);
					} else if (paramValues == 0) {
						((EditText) v).setSingleLine(false);
					}
				} else if (v instanceof Button) {
					if (paramValues == 1) {
						((Button) v).setSingleLine();
					} else if (paramValues == 0) {
						((EditText) v).setSingleLine(false);
					}
				}
				break;
			case 57:// android:cacheColorHint
				// The value is the raw color int for the list's cache color hint.
				if (v instanceof ListView) {
					((ListView) v).setCacheColorHint(paramValues);
				} else if (v instanceof GridView) {
					((GridView) v).setCacheColorHint(paramValues);
				} else if (v instanceof ExpandableListView) {
					((ExpandableListView) v).setCacheColorHint(paramValues);
				}
				break;
			case 58:// android:orientation
				// 0 gives horizontal; every other value gives vertical.
				if (v instanceof LinearLayout) {
					if (paramValues == 0) {
						((LinearLayout) v)
								.setOrientation(LinearLayout.HORIZONTAL);
					} else {
						((LinearLayout) v)
								.setOrientation(LinearLayout.VERTICAL);
					}
				}
				break;
			case 59:// android:src
				// Image sources: type 1 embedded bytes decoded at half size, 2 a DataContainer
				// drawable keyed by the value and a following word, anything else an MDrawable id
				// in the value.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ImageView) {
							((ImageView) v).setImageDrawable(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ImageView) {
								((ImageView) v).setImageDrawable(drawable);
							}
						}
					}
				} else {
					if (v instanceof ImageView) {
						((ImageView) v).setImageDrawable(MDrawable
								.getDrawable(paramValues));
					}
				}
				break;
			case 60:// android:enabled
				// Only 1 and 0 change the enabled state, like focusable above.
				if (paramValues == 1) {
					v.setEnabled(true);
				} else if (paramValues == 0) {
					v.setEnabled(false);
				}
				break;
			// The value is ignored: the column count is set to AUTO_FIT, and the cast requires a
			// GridView.
			case 61:// android:numColumns
				((GridView) v).setNumColumns(GridView.AUTO_FIT);
				break;
			// Column width is passed unscaled, unlike most other sizes here.
			case 62:// android:columnWidth
				((GridView) v).setColumnWidth(paramValues);
				break;
			case 63:// android:listSelector
				// Type 1 fetches from DataContainer with the value and a following four-byte word.
				// Any other type treats the value as the length of an embedded selector built
				// without a padding Rect.
				if (valuesType == 1) {// 资源文件id
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							((GridView) v).setSelector(drawable);
						}
					}
				} else {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						((GridView) v).setSelector(byteToSelector(value, null));
					}
				}
				break;
			case 64:// android:drawableLeft
				// Sets the left compound drawable and passes null for the other three sides, so a
				// later drawableRight record clears this one.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof Button) {
							((Button) v).setCompoundDrawablesWithIntrinsicBounds(
									byteToDrawable(value), null, null, null);
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof Button) {
								((Button) v).setCompoundDrawablesWithIntrinsicBounds(
										drawable, null, null, null);
							}
						}
					}
				} else {
					if (v instanceof Button) {
						((Button) v)
								.setCompoundDrawablesWithIntrinsicBounds(MDrawable
										.getDrawable(paramValues), null, null,
										null);
					}
				}
				break;
			case 65:// android:drawableRight
				// The mirror of drawableLeft: the right slot is set and left, top and bottom are
				// cleared, so only the last of the two records stays visible.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof Button) {
							((Button) v).setCompoundDrawablesWithIntrinsicBounds(
									null, null, byteToDrawable(value), null);
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof Button) {
								((Button) v).setCompoundDrawablesWithIntrinsicBounds(
										null, null, drawable, null);
							}
						}
					}
				} else {
					if (v instanceof Button) {
						((Button) v)
								.setCompoundDrawablesWithIntrinsicBounds(null,
										null, MDrawable
												.getDrawable(paramValues), null);
					}
				}
				break;
			case 66:// android:addStatesFromChildren
				// Value type 1 turns it on and any other type turns it off; the value is unused.
				boolean isAdd = valuesType == 1 ? true : false;
				if (v instanceof LinearLayout) {
					((LinearLayout) v).setAddStatesFromChildren(isAdd);
				} else if (v instanceof RelativeLayout) {
					((RelativeLayout) v).setAddStatesFromChildren(isAdd);
				}
				break;
			case 67:// android:from shared
				// Type 1 payload: a four-byte key length, the key bytes, a four-byte default
				// length and the default bytes. A key length of 3 puts the key at bytes 4 to 6,
				// the default length at 7 to 10 and the default from byte 11.
				String sharePara = "";
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							System.arraycopy(value, 0, pBs, 0, 4);
							int offSet = ByteArrayUtil.byte2Int(pBs);
							byte[] spBs = new byte[offSet];
							System.arraycopy(value, 4, spBs, 0, offSet);
							offSet += 4;
							String pKey = new String(spBs, "utf-8");// 取出key
							System.arraycopy(value, offSet, pBs, 0, 4);
							int count = ByteArrayUtil.byte2Int(pBs);// 取出默认值长度
							byte[] preBs = new byte[count];
							System.arraycopy(value, offSet + 4, preBs, 0, count);
							String defValue = new String(preBs, "utf-8");// 取出默认值
							SharedPreferences sharedPr = PreferenceManager
									.getDefaultSharedPreferences(context);
							// Reads the app's default SharedPreferences, and a stored string wins
							// over the default. Only encoding errors are caught here, so the
							// embedded lengths must fit inside the payload.
							sharePara = sharedPr.getString(pKey, defValue);// 取出数据

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}
				// Other value types use the value as an MString id, as in the text record.
				if (v instanceof TextView) {
					if (valuesType == 1) {
						((TextView) v).setText(sharePara);
					} else {
						((TextView) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof EditText) {
					if (valuesType == 1) {
						((EditText) v).setText(sharePara);
					} else {
						((EditText) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof Button) {
					if (valuesType == 1) {
						((Button) v).setText(sharePara);
					} else {
						((Button) v).setText(MString.getString(paramValues));
					}
				}
				break;
			case 68:// android:javaScriptEnabled
				// The value type, not the value, switches JavaScript: 1 on, anything else off.
				if (v instanceof WebView) {
					if (valuesType == 1) {
						((WebView) v).getSettings().setJavaScriptEnabled(true);
					} else {
						((WebView) v).getSettings().setJavaScriptEnabled(false);
					}
				}
				break;
			case 69:// android:addJavascriptInterface
				if (v instanceof WebView) {
					int inerfaceNameLen = 0; // 接口名长度
					String inerFaceName = "";
					// The whole payload is the interface name, and the Context passed to this
					// method is the object registered under it.
					if (valuesType == 1) {
						if (paramValues > 0) {
							byte[] value = new byte[paramValues];
							System.arraycopy(data, offset, value, 0,
									paramValues);
							offset += paramValues;
							try {
								inerfaceNameLen = paramValues;
								byte[] faceNameArry = new byte[inerfaceNameLen];
								System.arraycopy(value, 0, faceNameArry, 0,
										inerfaceNameLen);
								inerFaceName = new String(faceNameArry, "utf-8");
								((WebView) v).addJavascriptInterface(context,
										inerFaceName);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}
					}
				}
				break;
			case 70:// android:scrollBarStyle
				// The value is passed as is, as one of View's scroll bar style constants.
				if (v instanceof WebView) {
					((WebView) v).setScrollBarStyle(paramValues);
				}
				break;
			case 71:// android:HTMLContent
				if (v instanceof WebView) {
					// The payload is UTF-8 HTML loaded with a placeholder base URL, the text/html
					// type and no history URL.
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							String content = new String(value, "utf-8");
							String mimeType = "text/html";
							String encoding = "utf-8";
							((WebView) v).loadDataWithBaseURL(
									"fake://not/needed", content, mimeType,
									encoding, null);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}
				break;
			case 72:// android:fillViewport
				// Any value turns fill-viewport on; the value is not read.
				if (v instanceof ScrollView) {
					((ScrollView) v).setFillViewport(true);
				}
				break;
			case 73:// 文字样式
				// Type 1: the value is a style resource id. Otherwise the payload is a style name
				// resolved against the app package. getIdentifier gets no default type or package,
				// so the name must carry its type, such as style/Title; an unknown name resolves
				// to 0.
				if (valuesType == 1) {// 资源文件的id值
					if (v instanceof TextView) {
						((TextView) v).setTextAppearance(context, paramValues);
					} else if (v instanceof EditText) {
						((EditText) v).setTextAppearance(context, paramValues);
					} else if (v instanceof Button) {
						((Button) v).setTextAppearance(context, paramValues);
					}
				} else {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						String styleName = null; // 样式名
						try {
							styleName = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (styleName != null) {
							String pageName = context.getPackageName();
							int styleID = context.getResources().getIdentifier(pageName + ":" + styleName, null, null);
							if (v instanceof TextView) {
								((TextView) v).setTextAppearance(context, styleID);
							} else if (v instanceof EditText) {
								((EditText) v).setTextAppearance(context, styleID);
							} else if (v instanceof Button) {
								((Button) v).setTextAppearance(context, styleID);
							}
						}
					}
				}
				break;
			case 74:// 行间距
				// The value is the extra line spacing added, and the value type byte is used as
				// the multiplier and also as the compound drawable padding and the fading edge
				// length: value 4 with type 1 adds four pixels at the normal multiplier.
				if (v instanceof TextView) {
					((TextView) v).setLineSpacing(paramValues, valuesType);
					((TextView) v).setCompoundDrawablePadding(valuesType);
					((TextView) v).setFadingEdgeLength(valuesType);
				}
				break;
			case 75:// 图片的适应方式
				// Any value gives FIT_XY; the value is not read.
				if (v instanceof ImageView) {
					((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
				}
				break;
			case 76:// ExpandableListView的子控件之间的间隔
				// Child divider sources match the divider record: 1 embedded bytes, 2 a
				// DataContainer blob, 3 a DataContainer drawable, anything else an MDrawable id.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setChildDivider(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						// The last five digits choose nine-patch (0), selector (1) or plain bitmap
						// (2), as for dividers.
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
						byte[] bytes = DataContainer.getBytes(
								context instanceof MDynamicInterface ? ((MDynamicInterface) context)
										.getAtbId()
										+ paramValues
										: paramValues, bkgId);
						if (bytes == null) {
							break;
						}
						Drawable drawable = null;
						if (bkgType == 0) {
							drawable = byteToNinePatchDrawable(bytes, nineRect);
						} else if (bkgType == 1) {
							drawable = byteToSelector(bytes, nineRect);
						} else if (bkgType == 2) {
							drawable = byteToDrawable(bytes);
						}
						if (drawable == null) {
							break;
						}
						if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setChildDivider(drawable);
						}
					}
				} else if (valuesType == 3) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ExpandableListView) {
								((ExpandableListView) v).setChildDivider(drawable);
							}
						}
					}
				} else {
					if (v instanceof ExpandableListView) {
						((ExpandableListView) v).setChildDivider(MDrawable.getDrawable(paramValues));
					}
				}
				break;
			case 77:// TextView的最大高
				// Maximum sizes are scaled like the minimum sizes.
				if (v instanceof TextView) {
					((TextView) v).setMaxHeight((int) (paramValues * sizeScale));
				}
				break;
			case 78:// TextView的最大宽
				if (v instanceof TextView) {
					((TextView) v).setMaxWidth((int) (paramValues * sizeScale));
				}
				break;
			case 79:// EditText的键盘
				// Type 1 leaves the IME action unspecified; every other type gives the Done
				// action.
				if (v instanceof EditText) {
					int typeId = (valuesType == 1) ? EditorInfo.IME_ACTION_UNSPECIFIED : EditorInfo.IME_ACTION_DONE;
					((EditText) v).setImeOptions(typeId);
				}
				break;
			}
		}
		// Params are attached only after all records, so the sizes, margins and rules gathered
		// above take effect together; padding was already applied record by record.
		v.setLayoutParams(params);
	}

	/**
	 * Uses the same record format and cursor rules as setRelativeLayoutParams. Relative-position
	 * records 2 to 17 are consumed and ignored, weight is honoured, single-line TextViews also
	 * ellipsize at the end, and the accumulated padding is applied once more just before the
	 * params are attached.
	 */
	public static void setLinearLayoutParams(Context context, View v,
			LinearLayout.LayoutParams params, byte[] data) {
		if (data == null) {
			return;
		}
		int offset = 0;// 偏移量
		byte[] cBs = new byte[2];// 存放属性数目
		byte[] pBs = new byte[4];// 存放参数值
		// Starting padding; one-side records below change only their own side of these copies.
		int leftPadding = v.getPaddingLeft();
		int topPadding = v.getPaddingTop();
		int rightPadding = v.getPaddingRight();
		int bottomPadding = v.getPaddingBottom();

		// The type byte was consumed by the caller's dispatch.
		offset = offset + 1;// 跳过控件类型

		// Record count header; a zero count still reaches the final padding and params calls
		// below.
		System.arraycopy(data, offset, cBs, 0, 2);
		offset = offset + 2;
		int sCount = ByteArrayUtil.byte2Int(cBs);// 属性数目
		for (int i = 0; i < sCount; i++) {
			// Six-byte header per record, as in the relative variant; trailing bytes follow only
			// for some ids and value types.
			byte paramType = data[offset++];// 取出参数类型
			byte valuesType = data[offset++]; // 取出参数值类型
			System.arraycopy(data, offset, pBs, 0, 4); // 从偏移量处取出参数值
			offset += 4;
			int paramValues = ByteArrayUtil.byte2Int(pBs);
			switch (paramType) {
			case 0:// android:layout_width
				// Above 10000 means fill the parent, -1 keeps the current width, and anything else
				// is scaled: 200 at scale 1.5 becomes 300.
				if (paramValues > 10000) {
					// 大于10000表示FILL_PARENT
					params.width = LayoutParams.FILL_PARENT;
				} else {
					if (paramValues != -1) {
						params.width = (int) (paramValues * sizeScale);
					}
				}
				break;
			case 1:// android:layout_height
				if (paramValues > 10000) {
					// 大于10000表示FILL_PARENT
					params.height = LayoutParams.FILL_PARENT;
				} else {
					// -1 writes WRAP_CONTENT explicitly, even when updating existing params.
					if (paramValues == -1) {
						params.height = LayoutParams.WRAP_CONTENT;
					} else {
						params.height = (int) (paramValues * sizeScale);
					}
				}
				break;
			// Relative-position ids are accepted but ignored; their six-byte header has already
			// been consumed, so the cursor stays in step.
			case 2:// android:alignBottom

				break;
			case 3:// android:alignLeft

				break;
			case 4:// android:alignRight

				break;
			case 5:// android:alignTop

				break;
			case 6:// android:center

				break;
			case 7:// android:centerVertical

				break;
			case 8:// android:centerHorizontal

				break;
			case 9:// android:layout_above

				break;
			case 10:// android:layout_below

				break;
			case 11:// android:layout_toLeftOf

				break;
			case 12:// android:layout_toRightOf

				break;
			case 13:// android:layout_alignBaseline

				break;
			case 14:// android:layout_alignBottom

				break;
			case 15:// android:layout_alignLeft

				break;
			case 16:// android:layout_alignRight

				break;
			case 17:// android:layout_alignTop

				break;
			case 18:

				break;
			case 19:// android:layout_margin
				// A uniform margin, scaled once and applied to all four sides; later single-side
				// records refine it.
				int margin = (int) (paramValues * sizeScale);
				params.setMargins(margin, margin, margin, margin);
				break;
			case 20:// android:layout_marginBottom
				params.bottomMargin = (int) (paramValues * sizeScale);
				break;
			case 21:// android:layout_marginLeft
				params.leftMargin = (int) (paramValues * sizeScale);
				break;
			case 22:// android:layout_marginRight
				params.rightMargin = (int) (paramValues * sizeScale);
				break;
			case 23:// android:layout_marginTop
				params.topMargin = (int) (paramValues * sizeScale);
				break;
			case 24:// android:layout_weight
				// Type 1 stores tenths, so 15 becomes weight 1.5; other types use the value as a
				// whole weight, so 2 stays 2.0.
				if (valuesType == 1) {
					float weight = (float) paramValues / 10;
					params.weight = weight;
				} else {
					params.weight = paramValues;
				}
				break;
			case 25:// android:gravity
				// Gravity digits go through toGravityMask, the same as for relative children.
				if (v instanceof LinearLayout) {
					((LinearLayout) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof TextView) {
					((TextView) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof EditText) {
					((EditText) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof Button) {
					((Button) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof GridView) {
					((GridView) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof RelativeLayout) {
					((RelativeLayout) v).setGravity(toGravityMask(paramValues));
				}
				break;
			case 26:// android:padding
				// Uniform padding updates all four local copies, so later one-side records start
				// from this value.
				leftPadding = topPadding = rightPadding = bottomPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 27:// android:paddingBottom
				bottomPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 28:// android:paddingLeft
				leftPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 29:// android:paddingRight
				rightPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 30:// android:paddingTop
				topPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 31:// android:background
				// Background sources and trailing-byte rules are the same as in
				// setRelativeLayoutParams: types 0 and 1 read none, 2 to 4 read value-many bytes,
				// and 5 to 7 read one extra word.
				if (valuesType == 0) {
					// 为资源文件的id值
					v.setBackgroundDrawable(MDrawable.getDrawable(paramValues));
				} else if (valuesType == 2) {
					// 为数据值
					if (paramValues > 0) {
						// Consumes exactly the payload length before decoding, so a failed decode
						// does not shift later records.
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						v
								.setBackgroundDrawable(byteToDrawable(value));
					} else {
						v.setBackgroundDrawable(null);
					}
				} else if (valuesType == 1) {
					// 颜色值
					v.setBackgroundColor(paramValues);
				} else if (valuesType == 3) {
					// .9.png数据
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						// The padding Rect is taken from the view now, after any padding records
						// that came earlier in the data.
						v.setBackgroundDrawable(byteToNinePatchDrawable(value,
								new Rect(v.getPaddingLeft(), v.getPaddingTop(), v
										.getPaddingRight(), v
										.getPaddingBottom())));
					}
				} else if (valuesType == 4) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						v.setBackgroundDrawable(byteToSelector(value,
								new Rect(v.getPaddingLeft(), v.getPaddingTop(), v
										.getPaddingRight(), v
										.getPaddingBottom())));
					}
				} else if (valuesType == 5) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						// 100001 % 100000 = 1 chooses a selector and 100000 % 100000 = 0 a
						// nine-patch; other results leave the background unchanged.
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(),
								v.getPaddingTop(), v.getPaddingRight(),
								v.getPaddingBottom());
						byte[] bytes = DataContainer
								.getBytes(
										context instanceof MDynamicInterface ? ((MDynamicInterface) context)
												.getAtbId()
												+ paramValues : paramValues,
										bkgId);
						// A missing blob skips the rest of this record only; the record loop goes
						// on.
						if (bytes == null) {
							break;
						}
						if (bkgType == 0) {
							v.setBackgroundDrawable(byteToNinePatchDrawable(
									bytes, nineRect));
						} else if (bkgType == 1) {
							v.setBackgroundDrawable(byteToSelector(bytes,
									nineRect));
						}
					}

				} else if (valuesType == 6) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						// Second key for DataContainer.getResDrawable, consumed before the lookup.
						int bkgType = ByteArrayUtil.byte2Int(pBs);
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, bkgType);
						if (drawable != null) {
							v.setBackgroundDrawable(drawable);
						}
					}
				} else if (valuesType == 7) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable value = MDrawable.getDrawable(ByteArrayUtil
								.byte2Int(pBs));
						if (value != null) {
							v.setBackgroundDrawable(value);
						}
					}
				}
				break;
			case 32:// android:choiceMode
				// Value type 1 gives multiple choice and 0 single; the target must be a ListView.
				if (valuesType == 1) {
					((ListView) v).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				} else if (valuesType == 0) {
					((ListView) v).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				}
				break;
			case 33:// android:clickable
				if (valuesType == 1) {
					v.setClickable(true);
				}
				break;
			case 34:// android:divider
				// Divider decoding follows the same four branches as in the relative variant.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ListView) {
							((ListView) v).setDivider(byteToDrawable(value));
						} else if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setDivider(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						// This five-digit selection accepts 2 for a plain bitmap, which the
						// background record does not.
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(),
								v.getPaddingTop(), v.getPaddingRight(),
								v.getPaddingBottom());
						byte[] bytes = DataContainer
								.getBytes(
										context instanceof MDynamicInterface ? ((MDynamicInterface) context)
												.getAtbId()
												+ paramValues : paramValues,
										bkgId);
						if (bytes == null) {
							break;
						}
						Drawable drawable = null;
						if (bkgType == 0) {
							drawable = byteToNinePatchDrawable(bytes, nineRect);
						} else if (bkgType == 1) {
							drawable = byteToSelector(bytes, nineRect);
						} else if (bkgType == 2) {
							drawable = byteToDrawable(bytes);
						}
						if (drawable == null) {
							break;
						}
						if (v instanceof ListView) {
							((ListView) v).setDivider(drawable);
						} else if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setDivider(drawable);
						}
					}
				} else if (valuesType == 3) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ListView) {
								((ListView) v).setDivider(drawable);
							} else if (v instanceof ExpandableListView) {
								((ExpandableListView) v).setDivider(drawable);
							}
						}
					}
				} else {
					if (v instanceof ListView) {
						((ListView) v).setDivider(MDrawable
								.getDrawable(paramValues));
					} else if (v instanceof ExpandableListView) {
						((ExpandableListView) v).setDivider(MDrawable
								.getDrawable(paramValues));
					}
				}
				break;
			case 35:// android:dividerHeight

				break;
			case 36:// android:focusable
				if (paramValues == 1) {
					v.setFocusable(true);
				} else if (paramValues == 0) {
					v.setFocusable(false);
				}
				break;
			case 37:// android:id
				// The id is set only for value type 1; other types leave it unchanged.
				if (valuesType == 1) {
					v.setId(paramValues);
				}
				break;
			case 38:// android:listSelector

				break;
			case 39:// android:selector
				if (valuesType == 0) {
					((ListView) v).setSelector(MDrawable
							.getDrawable(paramValues));
				}
				break;
			case 40:// android:longClickable
				// Any value type other than 1 turns long clicks off.
				if (valuesType == 1) {
					v.setLongClickable(true);
				} else {
					v.setLongClickable(false);
				}
				break;
			case 41:// android:minHeight
				v.setMinimumHeight((int) (paramValues * sizeScale));
				break;
			case 42:// android:minWidth
				v.setMinimumWidth((int) (paramValues * sizeScale));
				break;
			case 43:// android:nextFocusDown

				break;
			case 44:// android:nextFocusLeft

				break;
			case 45:// android:nextFocusRight

				break;
			case 46:// android:nextFocusUp

				break;
			case 47:// android:visibility
				// 1 means GONE; every other value means VISIBLE.
				if (paramValues == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
				break;
			case 48:// android:text
				// Empty by default so that a zero-length payload clears the text.
				String text = "";
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							text = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else if (valuesType == 2) {
					// Binding payload with fixed offsets 0, 4, 8, 9 and 13 and the default text
					// from byte 17; it has to be at least 17 bytes plus the default length.
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							int arrayId = 0, itemId = 0, index = 0, colNum = 0; // 集合ID,项ID,索引号,列号
							System.arraycopy(value, 0, pBs, 0, 4);
							arrayId = ByteArrayUtil.byte2Int(pBs);
							System.arraycopy(value, 4, pBs, 0, 4);
							itemId = ByteArrayUtil.byte2Int(pBs);
							// A signed byte; indexes from 128 upward become negative, throw, and
							// leave the default text.
							index = value[8];
							System.arraycopy(value, 9, pBs, 0, 4);
							colNum = ByteArrayUtil.byte2Int(pBs);
							System.arraycopy(value, 13, pBs, 0, 4);
							int strLen = ByteArrayUtil.byte2Int(pBs);// 取出默认显示文本的长度
							// 取出默认显示文本
							byte[] strBytes = new byte[strLen];
							System.arraycopy(value, 17, strBytes, 0, strLen);
							text = new String(strBytes, "utf-8");
							Vector<MTermDataInfo> itermDatas = DataContainer
									.getTermDatas(arrayId, itemId);
							// All three checks must pass before the row is read; otherwise the
							// default text from the payload stays.
							if (itermDatas != null && !itermDatas.isEmpty()
									&& index < itermDatas.size()) {
								Object obj = itermDatas.elementAt(index).get(
										colNum);
								if (obj != null) {
									text = (String) obj;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				// Value types 1 and 2 use the decoded text; any other type looks the value up as
				// an MString id.
				if (v instanceof TextView) {
					if (valuesType == 1 || valuesType == 2) {
						((TextView) v).setText(text);
					} else {
						((TextView) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof EditText) {
					if (valuesType == 1 || valuesType == 2) {
						((EditText) v).setText(text);
					} else {
						((EditText) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof Button) {
					if (valuesType == 1 || valuesType == 2) {
						((Button) v).setText(text);
					} else {
						((Button) v).setText(MString.getString(paramValues));
					}
				}
				break;
			case 49:// android:textColor
				if (v instanceof TextView) {
					((TextView) v).setTextColor(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setTextColor(paramValues);
				} else if (v instanceof Button) {
					((Button) v).setTextColor(paramValues);
				}
				break;
			case 50:// android:textColorHint
				if (v instanceof TextView) {
					((TextView) v).setHintTextColor(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setHintTextColor(paramValues);
				}
				break;
			case 51:// android:hint
				// A type-1 hint with length zero stays empty; other types resolve the value
				// through MString.
				CharSequence hint = "";
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							hint = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					hint = MString.getString(paramValues);
				}
				if (v instanceof TextView) {
					((TextView) v).setHint(hint);
				} else if (v instanceof EditText) {
					((EditText) v).setHint(hint);
				}
				break;
			case 52:// android:marqueeRepeatLimit

				break;
			case 53:// android:riseLines

				break;
			case 54:// android:textSize
				// The number is passed in scaled pixels and is not multiplied by sizeScale.
				if (v instanceof TextView) {
					((TextView) v).setTextSize(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setTextSize(paramValues);
				} else if (v instanceof Button) {
					((Button) v).setTextSize(paramValues);
				}
				break;
			case 55:// android:textStyle
				// Bold is applied whatever the value.
				if (v instanceof TextView) {
					((TextView) v).setTypeface(Typeface.DEFAULT_BOLD);
				}
				break;
			case 56:// android:singleLine
				if (v instanceof TextView) {
					// In this variant single-line TextViews also ellipsize at the end, so a long
					// title shows its beginning followed by an ellipsis.
					if (paramValues == 1) {
						((TextView) v).setSingleLine(true);
						((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
					} else if (paramValues == 0) {
						((TextView) v).setSingleLine(false);
					}
				} else if (v instanceof EditText) {
					if (paramValues == 1) {
						((EditText) v).setSingleLine();
						((EditText) v).setSingleLine(true);
					} else if (paramValues == 0) {
						((EditText) v).setSingleLine(false);
					}
				} else if (v instanceof Button) {
					if (paramValues == 1) {
						((Button) v).setSingleLine();
					} else if (paramValues == 0) {
						((EditText) v).setSingleLine(false);
					}
				}
				break;
			case 57:// android:cacheColorHint
				if (v instanceof ListView) {
					((ListView) v).setCacheColorHint(paramValues);
				} else if (v instanceof GridView) {
					((GridView) v).setCacheColorHint(paramValues);
				} else if (v instanceof ExpandableListView) {
					((ExpandableListView) v).setCacheColorHint(paramValues);
				}
				break;
			case 58:// android:orientation
				if (v instanceof LinearLayout) {
					// 0 gives horizontal and anything else vertical.
					if (paramValues == 0) {
						((LinearLayout) v)
								.setOrientation(LinearLayout.HORIZONTAL);
					} else {
						((LinearLayout) v)
								.setOrientation(LinearLayout.VERTICAL);
					}
				}
				break;
			case 59:// android:src
				// Image source rules are the same as in the relative variant; only type 1 reads
				// value-many bytes.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ImageView) {
							((ImageView) v).setImageDrawable(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ImageView) {
								((ImageView) v).setImageDrawable(drawable);
							}
						}
					}
				} else {
					if (v instanceof ImageView) {
						((ImageView) v).setImageDrawable(MDrawable
								.getDrawable(paramValues));
					}
				}
				break;
			case 60:// android:enabled
				if (paramValues == 1) {
					v.setEnabled(true);
				} else if (paramValues == 0) {
					v.setEnabled(false);
				}
				break;
			case 61:// android:numColumns
				((GridView) v).setNumColumns(GridView.AUTO_FIT);
				break;
			case 62:// android:columnWidth
				((GridView) v).setColumnWidth(paramValues);
				break;
			case 63:// android:listSelector
				// Type 1 is a DataContainer lookup with a following word; other types read an
				// embedded selector payload.
				if (valuesType == 1) {// 资源文件id
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							((GridView) v).setSelector(drawable);
						}
					}
				} else {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						((GridView) v).setSelector(byteToSelector(value, null));
						// The cursor moves after setSelector here; the payload was already copied
						// into value, so the order has no effect on parsing.
						offset += paramValues;
					}
				}
				break;
			case 64:// android:drawableLeft
				// 左图片
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof Button) {
							((Button) v).setCompoundDrawablesWithIntrinsicBounds(
									byteToDrawable(value), null, null, null);
						}
					}
				} else if (valuesType == 2) {// 资源文件
					// Value and following word together identify the drawable in DataContainer.
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof Button) {
								((Button) v).setCompoundDrawablesWithIntrinsicBounds(
										drawable, null, null, null);
							}
						}
					}
				} else {
					// Without a payload the value is an MDrawable id for the left slot.
					if (v instanceof Button) {
						((Button) v)
								.setCompoundDrawablesWithIntrinsicBounds(MDrawable
										.getDrawable(paramValues), null, null,
										null);
					}
				}
				break;
			case 65:// android:drawableRight
				// Right compound drawable; the other three slots are set to null.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof Button) {
							((Button) v).setCompoundDrawablesWithIntrinsicBounds(
									null, null, byteToDrawable(value), null);
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof Button) {
								((Button) v).setCompoundDrawablesWithIntrinsicBounds(
										null, null, drawable, null);
							}
						}
					}
				} else {
					if (v instanceof Button) {
						((Button) v)
								.setCompoundDrawablesWithIntrinsicBounds(null,
										null, MDrawable
												.getDrawable(paramValues), null);
					}
				}
				break;
			case 66:// android:addStatesFromChildren
				// Only value type 1 enables state merging from children.
				boolean isAdd = valuesType == 1 ? true : false;
				if (v instanceof LinearLayout) {
					((LinearLayout) v).setAddStatesFromChildren(isAdd);
				} else if (v instanceof RelativeLayout) {
					((RelativeLayout) v).setAddStatesFromChildren(isAdd);
				}
				break;
			case 67:// android:from shared
				// Empty unless a type-1 payload yields a preference value or its default.
				String sharePara = "";
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							System.arraycopy(value, 0, pBs, 0, 4);
							// The first word is the key length and then becomes the running
							// position inside the payload.
							int offSet = ByteArrayUtil.byte2Int(pBs);
							byte[] spBs = new byte[offSet];
							System.arraycopy(value, 4, spBs, 0, offSet);
							offSet += 4;
							String pKey = new String(spBs, "utf-8");// 取出key
							System.arraycopy(value, offSet, pBs, 0, 4);
							int count = ByteArrayUtil.byte2Int(pBs);// 取出默认值长度
							byte[] preBs = new byte[count];
							System.arraycopy(value, offSet + 4, preBs, 0, count);
							String defValue = new String(preBs, "utf-8");// 取出默认值
							SharedPreferences sharedPr = PreferenceManager
									.getDefaultSharedPreferences(context);
							// The stored preference value, or the embedded default when the key is
							// absent.
							sharePara = sharedPr.getString(pKey, defValue);// 取出数据

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}
				// With type 1 the preference string is shown; otherwise the value is an MString
				// id.
				if (v instanceof TextView) {
					if (valuesType == 1) {
						((TextView) v).setText(sharePara);
					} else {
						((TextView) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof EditText) {
					if (valuesType == 1) {
						((EditText) v).setText(sharePara);
					} else {
						((EditText) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof Button) {
					if (valuesType == 1) {
						((Button) v).setText(sharePara);
					} else {
						((Button) v).setText(MString.getString(paramValues));
					}
				}
				break;
			case 68:// android:javaScriptEnabled
				if (v instanceof WebView) {
					// The value type selects JavaScript on (1) or off (anything else).
					if (valuesType == 1) {
						((WebView) v).getSettings().setJavaScriptEnabled(true);
					} else {
						((WebView) v).getSettings().setJavaScriptEnabled(false);
					}
				}
				break;
			case 69:// android:addJavascriptInterface
				if (v instanceof WebView) {
					int inerfaceNameLen = 0; // 接口名长度
					String inerFaceName = "";
					// The payload bytes form the whole interface name, and the context is the
					// object registered under it.
					if (valuesType == 1) {
						if (paramValues > 0) {
							byte[] value = new byte[paramValues];
							System.arraycopy(data, offset, value, 0,
									paramValues);
							offset += paramValues;
							try {
								inerfaceNameLen = paramValues;
								byte[] faceNameArry = new byte[inerfaceNameLen];
								System.arraycopy(value, 0, faceNameArry, 0,
										inerfaceNameLen);
								inerFaceName = new String(faceNameArry, "utf-8");
								((WebView) v).addJavascriptInterface(context,
										inerFaceName);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}
					}
				}
				break;
			case 70:// android:scrollBarStyle
				if (v instanceof WebView) {
					((WebView) v).setScrollBarStyle(paramValues);
				}
				break;
			case 71:// android:HTMLContent
				if (v instanceof WebView) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							// The payload is decoded as UTF-8 and loaded as HTML.
							String content = new String(value, "utf-8");
							String mimeType = "text/html";
							String encoding = "utf-8";
							((WebView) v).loadDataWithBaseURL(
									"fake://not/needed", content, mimeType,
									encoding, null);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 72:// android:fillViewport
				if (v instanceof ScrollView) {
					((ScrollView) v).setFillViewport(true);
				}
				break;
			case 73:// 文字样式
				// A resource id with type 1; otherwise a style name of the form type/name,
				// resolved against the package.
				if (valuesType == 1) {// 资源文件的id值
					if (v instanceof TextView) {
						((TextView) v).setTextAppearance(context, paramValues);
					} else if (v instanceof EditText) {
						((EditText) v).setTextAppearance(context, paramValues);
					} else if (v instanceof Button) {
						((Button) v).setTextAppearance(context, paramValues);
					}
				} else {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						String styleName = null; // 样式名
						try {
							styleName = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (styleName != null) {
							String pageName = context.getPackageName();
							// The identifier is looked up by the full package:type/name string; an
							// unresolved name gives 0.
							int styleID = context.getResources().getIdentifier(pageName + ":" + styleName, null, null);
							if (v instanceof TextView) {
								((TextView) v).setTextAppearance(context, styleID);
							} else if (v instanceof EditText) {
								((EditText) v).setTextAppearance(context, styleID);
							} else if (v instanceof Button) {
								((Button) v).setTextAppearance(context, styleID);
							}
						}
					}
				}
				break;
			// The value type byte is used as the spacing multiplier, drawable padding and fading
			// edge length at once.
			case 74:// 行间距
				if (v instanceof TextView) {
					((TextView) v).setLineSpacing(paramValues, valuesType);
					((TextView) v).setCompoundDrawablePadding(valuesType);
					((TextView) v).setFadingEdgeLength(valuesType);
				}
				break;
			case 75:// 图片的适应方式
				if (v instanceof ImageView) {
					((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
				}
				break;
			case 76:// ExpandableListView的子控件之间的间隔
				// Child divider decoding follows the same four branches as in the relative
				// variant.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setChildDivider(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						// The lookup word's last five digits choose the decoder: 0 nine-patch, 1
						// selector, 2 plain bitmap.
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
						byte[] bytes = DataContainer.getBytes(
								context instanceof MDynamicInterface ? ((MDynamicInterface) context)
										.getAtbId()
										+ paramValues
										: paramValues, bkgId);
						if (bytes == null) {
							break;
						}
						Drawable drawable = null;
						if (bkgType == 0) {
							drawable = byteToNinePatchDrawable(bytes, nineRect);
						} else if (bkgType == 1) {
							drawable = byteToSelector(bytes, nineRect);
						} else if (bkgType == 2) {
							drawable = byteToDrawable(bytes);
						}
						if (drawable == null) {
							break;
						}
						if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setChildDivider(drawable);
						}
					}
				} else if (valuesType == 3) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ExpandableListView) {
								((ExpandableListView) v).setChildDivider(drawable);
							}
						}
					}
				} else {
					if (v instanceof ExpandableListView) {
						((ExpandableListView) v).setChildDivider(MDrawable.getDrawable(paramValues));
					}
				}
				break;
			case 77:// TextView的最大高
				// The maximum height is scaled by sizeScale.
				if (v instanceof TextView) {
					((TextView) v).setMaxHeight((int) (paramValues * sizeScale));
				}
				break;
			case 78:// TextView的最大宽
				if (v instanceof TextView) {
					((TextView) v).setMaxWidth((int) (paramValues * sizeScale));
				}
				break;
			case 79:// EditText的键盘
				// 1 leaves the IME action unspecified; any other type gives Done.
				if (v instanceof EditText) {
					int typeId = (valuesType == 1) ? EditorInfo.IME_ACTION_UNSPECIFIED : EditorInfo.IME_ACTION_DONE;
					((EditText) v).setImeOptions(typeId);
				}
				break;
			}
		}
		// Applies the accumulated padding again after every record, so the view ends with these
		// values even if a background set later in the data replaced its padding with the
		// drawable's own.
		v.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		// The collected params, including weight and margins, are attached last.
		v.setLayoutParams(params);
	}

	/**
	 * Uses the same record format again, for items of an AbsListView. These params have no margins
	 * or weight, so records 2 to 24 are consumed without effect, and unlike the LinearLayout
	 * variant there is no final padding pass.
	 */
	public static void setListViewParams(Context context, View v,
			AbsListView.LayoutParams params, byte[] data) {
		if (data == null) {
			return;
		}

		int offset = 0;// 偏移量
		byte[] cBs = new byte[2];// 存放属性数目
		byte[] pBs = new byte[4];// 存放参数值
		// Local padding copies, so one-side records keep the other sides.
		int leftPadding = v.getPaddingLeft();
		int topPadding = v.getPaddingTop();
		int rightPadding = v.getPaddingRight();
		int bottomPadding = v.getPaddingBottom();

		// Skips the type byte already used for dispatch.
		offset = offset + 1;// 跳过控件类型

		System.arraycopy(data, offset, cBs, 0, 2);
		offset = offset + 2;
		// The number of six-byte headers, each possibly followed by payload, that the loop will
		// read.
		int sCount = ByteArrayUtil.byte2Int(cBs);// 属性数目
		for (int i = 0; i < sCount; i++) {
			// The id and value type come first; the four-byte value follows.
			byte paramType = data[offset++];// 取出参数类型
			byte valuesType = data[offset++]; // 取出参数值类型
			System.arraycopy(data, offset, pBs, 0, 4); // 从偏移量处取出参数值
			offset += 4;
			int paramValues = ByteArrayUtil.byte2Int(pBs);
			switch (paramType) {
			case 0:// android:layout_width
				// Width and height follow the same rules as in the other two parsers: above 10000
				// fills the parent, -1 wraps, and other values are scaled.
				if (paramValues > 10000)// 大于10000表示FILL_PARENT
					params.width = LayoutParams.FILL_PARENT;
				else {
					if (paramValues != -1) {
						params.width = (int) (paramValues * sizeScale);
					}
				}
				break;
			case 1:// android:layout_height
				if (paramValues > 10000)// 大于10000表示FILL_PARENT
					params.height = LayoutParams.FILL_PARENT;
				else {
					// A -1 height resets to WRAP_CONTENT, even on reused params.
					if (paramValues == -1) {
						params.height = LayoutParams.WRAP_CONTENT;
					} else
						params.height = (int) (paramValues * sizeScale);
				}
				break;
			case 2:// android:alignBottom

				break;
			case 3:// android:alignLeft

				break;
			case 4:// android:alignRight

				break;
			case 5:// android:alignTop

				break;
			case 6:// android:center

				break;
			case 7:// android:centerVertical

				break;
			case 8:// android:centerHorizontal

				break;
			case 9:// android:layout_above

				break;
			case 10:// android:layout_below

				break;
			case 11:// android:layout_toLeftOf

				break;
			case 12:// android:layout_toRightOf

				break;
			case 13:// android:layout_alignBaseline

				break;
			case 14:// android:layout_alignBottom

				break;
			case 15:// android:layout_alignLeft

				break;
			case 16:// android:layout_alignRight

				break;
			case 17:// android:layout_alignTop

				break;
			case 18:

				break;
			// Margins are consumed and ignored because AbsListView params carry none.
			case 19:// android:layout_margin

				break;
			case 20:// android:layout_marginBottom

				break;
			case 21:// android:layout_marginLeft

				break;
			case 22:// android:layout_marginRight

				break;
			case 23:// android:layout_marginTop

				break;
			case 24:// android:layout_weight

				break;
			// Gravity digits are mapped by toGravityMask, as in the other parsers.
			case 25:// android:gravity
				if (v instanceof LinearLayout) {
					((LinearLayout) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof TextView) {
					((TextView) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof EditText) {
					((EditText) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof Button) {
					((Button) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof GridView) {
					((GridView) v).setGravity(toGravityMask(paramValues));
				} else if (v instanceof RelativeLayout) {
					((RelativeLayout) v).setGravity(toGravityMask(paramValues));
				}
				break;
			case 26:// android:padding
				// Uniform padding, applied at once and kept in the local copies.
				leftPadding = topPadding = rightPadding = bottomPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 27:// android:paddingBottom
				bottomPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 28:// android:paddingLeft
				leftPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 29:// android:paddingRight
				rightPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 30:// android:paddingTop
				topPadding = (int) (paramValues * sizeScale);
				v.setPadding(leftPadding, topPadding, rightPadding,
						bottomPadding);
				break;
			case 31:// android:background
				// Background records follow the same value-type table and trailing-byte rules as
				// the other parsers.
				if (valuesType == 0) {
					// 为资源文件的id值
					v.setBackgroundDrawable(MDrawable.getDrawable(paramValues));
				} else if (valuesType == 2) {
					// 为数据值
					if (paramValues > 0) {
						// The payload length equals the value; it is consumed before decoding.
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						v
								.setBackgroundDrawable(byteToDrawable(value));
					} else {
						v.setBackgroundDrawable(null);
					}
				} else if (valuesType == 1) {
					// 颜色值
					v.setBackgroundColor(paramValues);
				} else if (valuesType == 3) {
					// .9.png数据
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						v.setBackgroundDrawable(byteToNinePatchDrawable(value,
								new Rect(v.getPaddingLeft(), v.getPaddingTop(), v
										.getPaddingRight(), v
										.getPaddingBottom())));
					}
				} else if (valuesType == 4) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						v.setBackgroundDrawable(byteToSelector(value,
								new Rect(v.getPaddingLeft(), v.getPaddingTop(), v
										.getPaddingRight(), v
										.getPaddingBottom())));
					}
				} else if (valuesType == 5) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						// The last five digits of the key word choose nine-patch (0) or selector
						// (1).
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(),
								v.getPaddingTop(), v.getPaddingRight(),
								v.getPaddingBottom());
						byte[] bytes = DataContainer
								.getBytes(
										context instanceof MDynamicInterface ? ((MDynamicInterface) context)
												.getAtbId()
												+ paramValues : paramValues,
										bkgId);
						// A missing blob ends this record only; the loop goes on with the next
						// header.
						if (bytes == null) {
							break;
						}
						if (bkgType == 0) {
							v.setBackgroundDrawable(byteToNinePatchDrawable(
									bytes, nineRect));
						} else if (bkgType == 1) {
							v.setBackgroundDrawable(byteToSelector(bytes,
									nineRect));
						}
					}

				} else if (valuesType == 6) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgType = ByteArrayUtil.byte2Int(pBs);
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, bkgType);
						if (drawable != null) {
							v.setBackgroundDrawable(drawable);
						}
					}
				} else if (valuesType == 7) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable value = MDrawable.getDrawable(ByteArrayUtil
								.byte2Int(pBs));
						if (value != null) {
							v.setBackgroundDrawable(value);
						}
					}
				}
				break;
			case 32:// android:choiceMode
				// Choice mode depends on the value type; the target must be a ListView.
				if (valuesType == 1) {
					((ListView) v).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				} else if (valuesType == 0) {
					((ListView) v).setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				}
				break;
			case 33:// android:clickable
				if (valuesType == 1) {
					v.setClickable(true);
				}
				break;
			case 34:// android:divider
				// The divider uses the same four source branches as the other parsers.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ListView) {
							((ListView) v).setDivider(byteToDrawable(value));
						} else if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setDivider(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						// 0 nine-patch, 1 selector and 2 plain bitmap, chosen from the key word's
						// last five digits.
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(),
								v.getPaddingTop(), v.getPaddingRight(),
								v.getPaddingBottom());
						byte[] bytes = DataContainer
								.getBytes(
										context instanceof MDynamicInterface ? ((MDynamicInterface) context)
												.getAtbId()
												+ paramValues : paramValues,
										bkgId);
						if (bytes == null) {
							break;
						}
						Drawable drawable = null;
						if (bkgType == 0) {
							drawable = byteToNinePatchDrawable(bytes, nineRect);
						} else if (bkgType == 1) {
							drawable = byteToSelector(bytes, nineRect);
						} else if (bkgType == 2) {
							drawable = byteToDrawable(bytes);
						}
						if (drawable == null) {
							break;
						}
						if (v instanceof ListView) {
							((ListView) v).setDivider(drawable);
						} else if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setDivider(drawable);
						}
					}
				} else if (valuesType == 3) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ListView) {
								((ListView) v).setDivider(drawable);
							} else if (v instanceof ExpandableListView) {
								((ExpandableListView) v).setDivider(drawable);
							}
						}
					}
				} else {
					if (v instanceof ListView) {
						((ListView) v).setDivider(MDrawable
								.getDrawable(paramValues));
					} else if (v instanceof ExpandableListView) {
						((ExpandableListView) v).setDivider(MDrawable
								.getDrawable(paramValues));
					}
				}
				break;
			case 35:// android:dividerHeight

				break;
			case 36:// android:focusable
				if (paramValues == 1) {
					v.setFocusable(true);
				} else if (paramValues == 0) {
					v.setFocusable(false);
				}
				break;
			case 37:// android:id
				// The id is taken only with value type 1.
				if (valuesType == 1) {
					v.setId(paramValues);
				}
				break;
			case 38:// android:listSelector

				break;
			case 39:// android:selector
				if (valuesType == 0) {
					((ListView) v).setSelector(MDrawable
							.getDrawable(paramValues));
				}
				break;
			case 40:// android:longClickable
				if (valuesType == 1) {
					v.setLongClickable(true);
				} else {
					v.setLongClickable(false);
				}
				break;
			case 41:// android:minHeight
				v.setMinimumHeight((int) (paramValues * sizeScale));
				break;
			case 42:// android:minWidth
				v.setMinimumWidth((int) (paramValues * sizeScale));
				break;
			case 43:// android:nextFocusDown

				break;
			case 44:// android:nextFocusLeft

				break;
			case 45:// android:nextFocusRight

				break;
			case 46:// android:nextFocusUp

				break;
			case 47:// android:visibility
				// 1 means GONE and every other value VISIBLE.
				if (paramValues == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
				}
				break;
			case 48:// android:text
				// Text starts empty and is filled from a UTF-8 payload, a binding record or an
				// MString id.
				String text = "";
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							text = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							int arrayId = 0, itemId = 0, index = 0, colNum = 0; // 集合ID,项ID,索引号,列号
							System.arraycopy(value, 0, pBs, 0, 4);
							arrayId = ByteArrayUtil.byte2Int(pBs);
							System.arraycopy(value, 4, pBs, 0, 4);
							itemId = ByteArrayUtil.byte2Int(pBs);
							// A signed byte, so only rows 0 to 127 can be read; a negative index
							// falls back to the default text.
							index = value[8];
							System.arraycopy(value, 9, pBs, 0, 4);
							colNum = ByteArrayUtil.byte2Int(pBs);
							System.arraycopy(value, 13, pBs, 0, 4);
							int strLen = ByteArrayUtil.byte2Int(pBs);// 取出默认显示文本的长度
							// 取出默认显示文本
							byte[] strBytes = new byte[strLen];
							System.arraycopy(value, 17, strBytes, 0, strLen);
							text = new String(strBytes, "utf-8");
							Vector<MTermDataInfo> itermDatas = DataContainer
									.getTermDatas(arrayId, itemId);
							// The bound row is read only when data exists and the index is in
							// range.
							if (itermDatas != null && !itermDatas.isEmpty()
									&& index < itermDatas.size()) {
								Object obj = itermDatas.elementAt(index).get(
										colNum);
								if (obj != null) {
									text = (String) obj;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				if (v instanceof TextView) {
					if (valuesType == 1 || valuesType == 2) {
						((TextView) v).setText(text);
					} else {
						((TextView) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof EditText) {
					if (valuesType == 1 || valuesType == 2) {
						((EditText) v).setText(text);
					} else {
						((EditText) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof Button) {
					if (valuesType == 1 || valuesType == 2) {
						((Button) v).setText(text);
					} else {
						((Button) v).setText(MString.getString(paramValues));
					}
				}
				break;
			case 49:// android:textColor
				if (v instanceof TextView) {
					((TextView) v).setTextColor(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setTextColor(paramValues);
				} else if (v instanceof Button) {
					((Button) v).setTextColor(paramValues);
				}
				break;
			case 50:// android:textColorHint
				if (v instanceof TextView) {
					((TextView) v).setHintTextColor(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setHintTextColor(paramValues);
				}
				break;
			case 51:// android:hint
				// A type-1 hint with zero length stays empty.
				CharSequence hint = "";
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							hint = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					hint = MString.getString(paramValues);
				}
				if (v instanceof TextView) {
					((TextView) v).setHint(hint);
				} else if (v instanceof EditText) {
					((EditText) v).setHint(hint);
				}
				break;
			case 52:// android:marqueeRepeatLimit

				break;
			case 53:// android:riseLines

				break;
			case 54:// android:textSize
				// setTextSize(float) takes scaled pixels, so no sizeScale is applied.
				if (v instanceof TextView) {
					((TextView) v).setTextSize(paramValues);
				} else if (v instanceof EditText) {
					((EditText) v).setTextSize(paramValues);
				} else if (v instanceof Button) {
					((Button) v).setTextSize(paramValues);
				}
				break;
			case 55:// android:textStyle
				if (v instanceof TextView) {
					((TextView) v).setTypeface(Typeface.DEFAULT_BOLD);
				}
				break;
			case 56:// android:singleLine
				// Single-line TextViews get end ellipsizing here, as in the LinearLayout parser.
				if (v instanceof TextView) {
					if (paramValues == 1) {
						((TextView) v).setSingleLine(true);
						((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
					} else if (paramValues == 0) {
						((TextView) v).setSingleLine(false);
					}
				} else if (v instanceof EditText) {
					if (paramValues == 1) {
						((EditText) v).setSingleLine();
						((EditText) v).setSingleLine(true);
					} else if (paramValues == 0) {
						((EditText) v).setSingleLine(false);
					}
				} else if (v instanceof Button) {
					if (paramValues == 1) {
						((Button) v).setSingleLine();
					} else if (paramValues == 0) {
						((EditText) v).setSingleLine(false);
					}
				}
				break;
			case 57:// android:cacheColorHint
				if (v instanceof ListView) {
					((ListView) v).setCacheColorHint(paramValues);
				} else if (v instanceof GridView) {
					((GridView) v).setCacheColorHint(paramValues);
				} else if (v instanceof ExpandableListView) {
					((ExpandableListView) v).setCacheColorHint(paramValues);
				}
				break;
			case 58:// android:orientation
				if (v instanceof LinearLayout) {
					if (paramValues == 0) {
						((LinearLayout) v)
								.setOrientation(LinearLayout.HORIZONTAL);
					} else {
						((LinearLayout) v)
								.setOrientation(LinearLayout.VERTICAL);
					}
				}
				break;
			case 59:// android:src
				// Embedded image bytes are decoded at half size by byteToDrawable.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ImageView) {
							((ImageView) v).setImageDrawable(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ImageView) {
								((ImageView) v).setImageDrawable(drawable);
							}
						}
					}
				} else {
					if (v instanceof ImageView) {
						((ImageView) v).setImageDrawable(MDrawable
								.getDrawable(paramValues));
					}
				}
				break;
			case 60:// android:enabled
				if (paramValues == 1) {
					v.setEnabled(true);
				} else if (paramValues == 0) {
					v.setEnabled(false);
				}
				break;
			// Columns are set to AUTO_FIT whatever the value, and the target must be a GridView.
			case 61:// android:numColumns
				((GridView) v).setNumColumns(GridView.AUTO_FIT);
				break;
			case 62:// android:columnWidth
				((GridView) v).setColumnWidth(paramValues);
				break;
			case 63:// android:listSelector
				// DataContainer lookup for type 1; an embedded selector without padding otherwise.
				if (valuesType == 1) {// 资源文件id
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							((GridView) v).setSelector(drawable);
						}
					}
				} else {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						((GridView) v).setSelector(byteToSelector(value, null));
						// The cursor moves past the selector payload after it has been applied.
						offset += paramValues;
					}
				}
				break;
			case 64:// android:drawableLeft
				// Left compound drawable; the other slots are cleared by the null arguments.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof Button) {
							((Button) v).setCompoundDrawablesWithIntrinsicBounds(
									byteToDrawable(value), null, null, null);
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof Button) {
								((Button) v).setCompoundDrawablesWithIntrinsicBounds(
										drawable, null, null, null);
							}
						}
					}
				} else {
					if (v instanceof Button) {
						((Button) v)
								.setCompoundDrawablesWithIntrinsicBounds(MDrawable
										.getDrawable(paramValues), null, null,
										null);
					}
				}
				break;
			case 65:// android:drawableRight
				// Right compound drawable; the other slots are cleared by the null arguments.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof Button) {
							((Button) v).setCompoundDrawablesWithIntrinsicBounds(
									null, null, byteToDrawable(value), null);
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(
								paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof Button) {
								((Button) v).setCompoundDrawablesWithIntrinsicBounds(
										null, null, drawable, null);
							}
						}
					}
				} else {
					if (v instanceof Button) {
						((Button) v)
								.setCompoundDrawablesWithIntrinsicBounds(null,
										null, MDrawable
												.getDrawable(paramValues), null);
					}
				}
				break;
			case 66:// android:addStatesFromChildren
				// The value type decides: 1 turns state merging on, anything else turns it off.
				boolean isAdd = valuesType == 1 ? true : false;
				if (v instanceof LinearLayout) {
					((LinearLayout) v).setAddStatesFromChildren(isAdd);
				} else if (v instanceof RelativeLayout) {
					((RelativeLayout) v).setAddStatesFromChildren(isAdd);
				}
				break;
			case 67:// android:from shared
				// The preference-backed text keeps the key and default layout described in the
				// relative variant.
				String sharePara = "";
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							System.arraycopy(value, 0, pBs, 0, 4);
							int offSet = ByteArrayUtil.byte2Int(pBs);
							byte[] spBs = new byte[offSet];
							System.arraycopy(value, 4, spBs, 0, offSet);
							offSet += 4;
							String pKey = new String(spBs, "utf-8");// 取出key
							System.arraycopy(value, offSet, pBs, 0, 4);
							int count = ByteArrayUtil.byte2Int(pBs);// 取出默认值长度
							byte[] preBs = new byte[count];
							System.arraycopy(value, offSet + 4, preBs, 0, count);
							String defValue = new String(preBs, "utf-8");// 取出默认值
							SharedPreferences sharedPr = PreferenceManager
									.getDefaultSharedPreferences(context);
							// Uses the stored value if the key exists, otherwise the embedded
							// default.
							sharePara = sharedPr.getString(pKey, defValue);// 取出数据

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}
				if (v instanceof TextView) {
					if (valuesType == 1) {
						((TextView) v).setText(sharePara);
					} else {
						((TextView) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof EditText) {
					if (valuesType == 1) {
						((EditText) v).setText(sharePara);
					} else {
						((EditText) v).setText(MString.getString(paramValues));
					}
				} else if (v instanceof Button) {
					if (valuesType == 1) {
						((Button) v).setText(sharePara);
					} else {
						((Button) v).setText(MString.getString(paramValues));
					}
				}
				break;
			case 68:// android:javaScriptEnabled
				if (v instanceof WebView) {
					if (valuesType == 1) {
						((WebView) v).getSettings().setJavaScriptEnabled(true);
					} else {
						((WebView) v).getSettings().setJavaScriptEnabled(false);
					}
				}
				break;
			case 69:// android:addJavascriptInterface
				if (v instanceof WebView) {
					// The name length equals the whole payload length.
					int inerfaceNameLen = 0; // 接口名长度
					String inerFaceName = "";
					if (valuesType == 1) {
						if (paramValues > 0) {
							byte[] value = new byte[paramValues];
							System.arraycopy(data, offset, value, 0,
									paramValues);
							offset += paramValues;
							try {
								inerfaceNameLen = paramValues;
								byte[] faceNameArry = new byte[inerfaceNameLen];
								System.arraycopy(value, 0, faceNameArry, 0,
										inerfaceNameLen);
								inerFaceName = new String(faceNameArry, "utf-8");
								((WebView) v).addJavascriptInterface(context,
										inerFaceName);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						}
					}
				}
				break;
			case 70:// android:scrollBarStyle
				if (v instanceof WebView) {
					((WebView) v).setScrollBarStyle(paramValues);
				}
				break;
			case 71:// android:HTMLContent
				// The HTML payload is loaded only into WebView targets, but its bytes are consumed
				// for any view.
				if (v instanceof WebView) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						try {
							String content = new String(value, "utf-8");
							String mimeType = "text/html";
							String encoding = "utf-8";
							((WebView) v).loadDataWithBaseURL(
									"fake://not/needed", content, mimeType,
									encoding, null);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 72:// android:fillViewport
				if (v instanceof ScrollView) {
					((ScrollView) v).setFillViewport(true);
				}
				break;
			case 73:// 文字样式
				// Style by resource id for type 1, by package-qualified name otherwise.
				if (valuesType == 1) {// 资源文件的id值
					if (v instanceof TextView) {
						((TextView) v).setTextAppearance(context, paramValues);
					} else if (v instanceof EditText) {
						((EditText) v).setTextAppearance(context, paramValues);
					} else if (v instanceof Button) {
						((Button) v).setTextAppearance(context, paramValues);
					}
				} else {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						String styleName = null; // 样式名
						try {
							styleName = new String(value, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (styleName != null) {
							String pageName = context.getPackageName();
							int styleID = context.getResources().getIdentifier(pageName + ":" + styleName, null, null);
							if (v instanceof TextView) {
								((TextView) v).setTextAppearance(context, styleID);
							} else if (v instanceof EditText) {
								((EditText) v).setTextAppearance(context, styleID);
							} else if (v instanceof Button) {
								((Button) v).setTextAppearance(context, styleID);
							}
						}
					}
				}
				break;
			case 74:// 行间距
				// The value is the extra spacing and the value type byte is the multiplier, as in
				// the other parsers.
				if (v instanceof TextView) {
					((TextView) v).setLineSpacing(paramValues, valuesType);
					((TextView) v).setCompoundDrawablePadding(valuesType);
					((TextView) v).setFadingEdgeLength(valuesType);
				}
				break;
			case 75:// 图片的适应方式
				if (v instanceof ImageView) {
					((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
				}
				break;
			case 76:// ExpandableListView的子控件之间的间隔
				// Child divider sources: embedded bytes, DataContainer blob, DataContainer
				// drawable or MDrawable id.
				if (valuesType == 1) {
					if (paramValues > 0) {
						byte[] value = new byte[paramValues];
						System.arraycopy(data, offset, value, 0, paramValues);
						offset += paramValues;
						if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setChildDivider(byteToDrawable(value));
						}
					}
				} else if (valuesType == 2) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						int bkgId = ByteArrayUtil.byte2Int(pBs);
						int bkgType = bkgId % 100000;// 取后五位
						Rect nineRect = new Rect(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
						byte[] bytes = DataContainer.getBytes(
								context instanceof MDynamicInterface ? ((MDynamicInterface) context)
										.getAtbId()
										+ paramValues
										: paramValues, bkgId);
						if (bytes == null) {
							break;
						}
						Drawable drawable = null;
						if (bkgType == 0) {
							drawable = byteToNinePatchDrawable(bytes, nineRect);
						} else if (bkgType == 1) {
							drawable = byteToSelector(bytes, nineRect);
						} else if (bkgType == 2) {
							drawable = byteToDrawable(bytes);
						}
						if (drawable == null) {
							break;
						}
						if (v instanceof ExpandableListView) {
							((ExpandableListView) v).setChildDivider(drawable);
						}
					}
				} else if (valuesType == 3) {
					if (paramValues > 0) {
						System.arraycopy(data, offset, pBs, 0, 4);
						offset += 4;
						Drawable drawable = DataContainer.getResDrawable(paramValues, ByteArrayUtil.byte2Int(pBs));
						if (null != drawable) {
							if (v instanceof ExpandableListView) {
								((ExpandableListView) v).setChildDivider(drawable);
							}
						}
					}
				} else {
					if (v instanceof ExpandableListView) {
						((ExpandableListView) v).setChildDivider(MDrawable.getDrawable(paramValues));
					}
				}
				break;
			case 77:// TextView的最大高
				if (v instanceof TextView) {
					((TextView) v).setMaxHeight((int) (paramValues * sizeScale));
				}
				break;
			case 78:// TextView的最大宽
				if (v instanceof TextView) {
					((TextView) v).setMaxWidth((int) (paramValues * sizeScale));
				}
				break;
			case 79:// EditText的键盘
				if (v instanceof EditText) {
					// The IME action is unspecified for type 1 and Done for every other type.
					int typeId = (valuesType == 1) ? EditorInfo.IME_ACTION_UNSPECIFIED : EditorInfo.IME_ACTION_DONE;
					((EditText) v).setImeOptions(typeId);
				}
				break;
			}
		}
		// Attaches the params after all records; padding set by records is already on the view.
		v.setLayoutParams(params);
	}

	// 把十进制各位上的1转换为对应的Gravity标志
	private static int toGravityMask(int t) {
		// Scans the decimal digits from right to left. The digit at position p from the units adds
		// gravityBits[p] when it is '1', and other digits are skipped. For example, 10 sets entry
		// 1 alone, 101 gives gravityBits[0] | gravityBits[2] = 48 | 3 = 51, and 0 gives 0.
		int mask = 0;
		String bS = String.valueOf(t);
		int len = bS.length();
		// An int has at most ten digits, one per table entry, so the index stays inside the array;
		// with a negative input the leading minus sign is never '1' and adds nothing.
		int i = bS.length() - 1;
		while (i >= 0) {
			char n = bS.charAt(i);
			if (n == '1') {
				if (mask == 0) {
					mask = gravityBits[len - 1 - i];
				} else {
					mask = mask | gravityBits[len - 1 - i];
				}
			}
			i--;
		}
		return mask;
	}

	/**
	 * Indexed by decimal digit position counting from the units digit, so the producer of the data
	 * and this table must agree on the order of entries.
	 */
	private static final int[] gravityBits = new int[] { 48, 80, 3, 5, 16, 112,
			1, 7, 17, 119 };

	/**
	 * byte 数组转StateListDrawable资源
	 */
	public static final Drawable byteToSelector(byte[] b, Rect rect) {
		// Payload: one count byte, then for each entry a type byte, a four-byte int, the image
		// bytes when the type is 0 or 3 (the int is their length), a state-count byte and that
		// many state codes for MDrawable.getStateArrs. For type 1 the int is the color itself and
		// no image bytes follow.
		try {
			byte[] tmp = new byte[4];
			byte count = b[0];
			int offset = 0;
			offset += 1;
			// A count of zero, or a count byte of 128 or more (negative as a signed byte), returns
			// null instead of an empty selector.
			if (count > 0) {
				StateListDrawable sld = new StateListDrawable();
				for (int i = 0; i < count; i++) {
					byte type = b[offset++];
					System.arraycopy(b, offset, tmp, 0, 4);
					offset += 4;
					int len = ByteArrayUtil.byte2Int(tmp);
					Drawable normal = null;
					// Type 0: a plain image, decoded at half size by byteToDrawable.
					if (type == 0) {// drawable
						byte[] drawableBs = new byte[len];
						System.arraycopy(b, offset, drawableBs, 0, len);
						normal = ParamsManager.byteToDrawable(drawableBs);
						offset += len;
					} else if (type == 1) {
						// Type 1: the four-byte int is used as a color, not a length, so no
						// payload is skipped.
						normal = new ColorDrawable(len);
					} else if (type == 3) {// .9.png
						byte[] bytes = new byte[len];
						System.arraycopy(b, offset, bytes, 0, len);
						normal = ParamsManager.byteToNinePatchDrawable(bytes,
								rect);
						offset += len;
					}
					if (normal == null) {
						// Unknown types and failed decodes fall back to MDrawable.transparent, so
						// the entry still gets its states.
						normal = MDrawable.transparent;
					}
					byte stateCount = b[offset++];
					for (int j = 0; j < stateCount; j++) {
						byte cB = b[offset++];
						// The first state shares the entry's drawable, and each further state gets
						// its own copy from getConstantState().newDrawable(). An entry listed
						// under three state codes yields the original and two copies.
						if (j == 0) {
							sld.addState(MDrawable.getStateArrs(cB), normal);
						} else {
							sld.addState(MDrawable.getStateArrs(cB), normal
									.getConstantState().newDrawable());
						}
					}
				}
				// StateListDrawable uses the first state set that matches, so entries earlier in
				// the payload win when several match.
				return sld;
			}
		} catch (Exception e) {
			// Any parse or decode error drops the partly built selector and returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * byte 数组转Drawable资源
	 */
	public static final Drawable byteToDrawable(byte[] b, int inSampleSize) {
		// inSampleSize goes to BitmapFactory: 2 decodes at half width and half height, a quarter
		// of the pixels, and 1 keeps full size.
		try {
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
			// 通过反射清除位图的密度值
			try {
				// Sets the bitmap density to 0 by reflection so it is not rescaled for screen
				// density; any failure here, such as a null bitmap from undecodable bytes, is
				// ignored.
				Class bitmapClass = bitmap.getClass();
				Method setPixelDensityMethod = bitmapClass.getMethod(
						"setDensity", int.class);
				if (setPixelDensityMethod != null) {
					setPixelDensityMethod.invoke(bitmap, 0);
				}
			} catch (Exception e) {
			}
			// With density 0, the intrinsic size equals the decoded pixel size: a 200x100 image
			// decoded at sample 2 reports 100x50.
			Drawable d = new BitmapDrawable(bitmap);
			return d;
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			// Running out of memory prints a marker and falls through to return null.
			System.out.println("============out of memory=============");
		}
		return null;
	}

	/**
	 * byte[]转Drawable资源
	 */
	public static final Drawable byteToDrawable(byte[] b) {
		// The default half-size decode used by every embedded image record in the parsers.
		return byteToDrawable(b, 2);
	}

	/**
	 * byte[]转bitmap资源
	 */
	public static final Bitmap byteToBitmap(byte[] b, int inSampleSize) {
		// Decodes like byteToDrawable but returns the bitmap itself: null when decoding throws or
		// runs out of memory, otherwise whatever BitmapFactory returned.
		try {
			Bitmap bitmap = null;
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, opts);
				// 通过反射清除位图的密度值
				try {
					Class bitmapClass = bitmap.getClass();
					Method setPixelDensityMethod = bitmapClass.getMethod(
							"setDensity", int.class);
					if (setPixelDensityMethod != null) {
						setPixelDensityMethod.invoke(bitmap, 0);
					}
				} catch (Exception e) {
				}
			} catch (Exception e) {
				return null;
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * byte[]转bitmap资源
	 */
	public static final Bitmap byteToBitmap(byte[] b) {

		// Half-size default, the same as byteToDrawable(byte[]).
		return byteToBitmap(b, 2);
	}

	/**
	 * byte数组转换成9.png转NinePatchDrawable
	 */
	public static final Drawable byteToNinePatchDrawable(byte[] data, Rect rect) {
		// Payload: a four-byte chunk length, the chunk, then the encoded image filling the rest. A
		// length of 60 puts the chunk at bytes 4 to 63 and the image from byte 64 to the end.
		try {
			// A null rect means no minimum padding, so the chunk's own padding is used on every
			// side.
			if (rect == null) {
				rect = new Rect();
			}
			byte[] subCbs = new byte[4];
			System.arraycopy(data, 0, subCbs, 0, 4);
			int chunkLen = ByteArrayUtil.byte2Int(subCbs);
			byte[] subBytes = new byte[chunkLen];
			System.arraycopy(data, 4, subBytes, 0, chunkLen);
			// The image takes every byte after the chunk.
			int bm_len = data.length - 4 - chunkLen;
			byte[] bmBytes = new byte[bm_len];
			System.arraycopy(data, 4 + chunkLen, bmBytes, 0, bm_len);// 图片字节
			Bitmap myIcon = BitmapFactory.decodeByteArray(bmBytes, 0, bm_len);
			// 通过反射清除位图的密度值
			try {
				Class bitmapClass = myIcon.getClass();
				Method setPixelDensityMethod = bitmapClass.getMethod(
						"setDensity", int.class);
				if (setPixelDensityMethod != null) {
					setPixelDensityMethod.invoke(myIcon, 0);
				}
			} catch (Exception e) {
			}
			// Four four-byte words at chunk offsets 12, 16, 20 and 24 are read as left, top, right
			// and bottom padding.
			System.arraycopy(subBytes, 12, subCbs, 0, 4);
			int localPadding = ByteArrayUtil.byte2Int(subCbs);
			System.arraycopy(subBytes, 16, subCbs, 0, 4);
			int topPadding = ByteArrayUtil.byte2Int(subCbs);
			System.arraycopy(subBytes, 20, subCbs, 0, 4);
			int rightPadding = ByteArrayUtil.byte2Int(subCbs);
			System.arraycopy(subBytes, 24, subCbs, 0, 4);
			int bottomPadding = ByteArrayUtil.byte2Int(subCbs);
			// Each side keeps the larger of the chunk value and the view padding: chunk left 4
			// with view left 8 gives 8.
			localPadding = rect.left > localPadding ? rect.left : localPadding;
			topPadding = rect.top > topPadding ? rect.top : topPadding;
			rightPadding = rect.right > rightPadding ? rect.right
					: rightPadding;
			bottomPadding = rect.bottom > bottomPadding ? rect.bottom
					: bottomPadding;
			Rect rt = new Rect(localPadding, topPadding, rightPadding,
					bottomPadding);
			// The chunk goes to NinePatchDrawable unchanged; only the padding Rect is replaced by
			// the merged values.
			NinePatchDrawable npd = new NinePatchDrawable(myIcon, subBytes, rt,
					null);

			return npd;
		} catch (Exception e) {
			// Malformed lengths, decode failures and running out of memory all return null.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
}
