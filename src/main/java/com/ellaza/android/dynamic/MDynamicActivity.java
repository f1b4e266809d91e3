/*
 * Builds an activity's whole screen and behaviour from a binary app file opened read-only as a
 * RandomAccessFile. onCreate takes the file path and an entry offset from the intent extras.
 * initIntent then reads a header of section offsets and, in order, loads resources, builds views,
 * registers actions and applies conditional view params. User events look up an MAction by view or
 * menu id and pass its offset to analysisAction, which runs a small opcode chain. Public
 * script-facing methods let page code read and set view text, fill list adapters, send network
 * requests whose results return through the Handler as a JavaScript callback, and move to other
 * screens or apps. State is shared with other screens through DataContainer, keyed by appId +
 * activityId, and through MDynamicConfigs; subclasses supply networking, resources and navigation
 * through the abstract methods.
 */
package com.ellaza.android.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.ads.AdView;
import com.ellaza.android.dynamic.res.MDrawable;
import com.ellaza.android.dynamic.widget.AutoRunTextView;
import com.ellaza.android.dynamic.widget.ParamsManager;
import com.ellaza.android.dynamic.widget.SuggestView;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.ads.ByteArrayUtil;
import com.ellaza.android.mapbarmap.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The activity is itself the click, touch and item-click listener for every view built from the
 * file, so one handler per event kind dispatches by view id through the actions table.
 */
public abstract class MDynamicActivity extends MSubActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		MActivityInterface, MDynamicInterface {
	/**
	 * One binding between a field of a row's data and a child view of a row layout. In the file it
	 * is an 8-byte record: one byte view type, four bytes view id, then one byte each for data
	 * key, display mode and number flag. The adapters act on view types 5 (text) and 7 (image),
	 * and display modes 2 and 3 leave the view untouched.
	 */
	private class DataViewInfo {
		public int viewType;
		public int viewId;
		public int dataKey;
		public int displayMode;
		/**
		 * How this flag is used depends on the adapter: MyDataAdapter and MyExpandableAdapter
		 * prefix the text only when it is 1, while MultiAdapter prefixes whenever it is not -1 and
		 * adds its value into the number.
		 */
		public int numbered;

		public DataViewInfo(int type, int id, int key, int mode, int number) {
			viewType = type;
			viewId = id;
			dataKey = key;
			displayMode = mode;
			numbered = number;
		}
	}

	/**
	 * Downloads one image URL for an ImageView. The decoded drawable goes into both the activity's
	 * drawableCache and DataContainer, and the image state is updated so that getDrawableCache
	 * stops requesting the URL and reads the stored copy.
	 */
	private class ImageTask {
		ImageView imageView;
		String url;
		/**
		 * The outer instance is captured in a field so the anonymous listener below can reach its
		 * caches and its appId + activityId key.
		 */
		MDynamicActivity activity = MDynamicActivity.this;
		private HttpHandler connection;

		public ImageTask(ImageView view) {
			imageView = view;
		}

		/**
		 * Drops the url and connection references; after this, cancel has no connection to forward
		 * to.
		 */
		public void clean() {
			url = null;
			connection = null;
		}

		/**
		 * Each call gets a fresh connection from the subclass factory, set to request type 0 and
		 * method 1; the result arrives later in downloadEnd, and until then the image state stays
		 * at 0 (loading).
		 */
		public void execute(String path) {
			url = path;
			connection = activity.createHttpConnection();
			connection.setRequestType(0);
			connection.setRequestMethod(1);
			connection.setRequestUrl(path);
			connection.setHttpListener(new HttpConnectionListener() {
				@Override
				public void downloadEnd(HttpHandler conn, Object obj) {
					// With a null connection nothing is recorded, so the state stays 0 and
					// getDrawableCache keeps returning the progress placeholder without starting
					// another download, since only state -1 triggers one.
					if (conn != null) {
						Drawable drawable = null;
						// A non-null payload is taken as raw image bytes. State 1 makes later
						// getDrawableCache calls return this drawable from DataContainer instead
						// of a placeholder.
						if (obj != null) {
							byte[] datas = (byte[]) obj;
							drawable = new BitmapDrawable(BitmapFactory
									.decodeByteArray(datas, 0, datas.length));
							if (activity.drawableCache != null) {
								activity.drawableCache.put(url, drawable);
							}
							DataContainer.putImageState(activity.appId
									+ activity.activityId, url, 1);
							DataContainer.putDrawable(activity.appId
									+ activity.activityId, url, drawable);
							// List rows recycle their views, so by the time the download ends this
							// ImageView may be showing a different URL; the drawable is applied
							// only when the view's tag still equals this task's url.
							if (imageView != null
									&& url.equals(imageView.getTag())) {
								imageView.setImageDrawable(drawable);
								imageView.postInvalidate();
							}
						} else {
							DataContainer.putImageState(activity.appId
									+ activity.activityId, url, 2);
							if (activity.drawableCache != null) {
								if (imageView != null) {
									drawable = activity.drawableCache
											.get("NO_IMAGE");
									if (drawable != null) {
										imageView.setImageDrawable(drawable);
									}
									imageView.postInvalidate();
								}
							}
						}
					}
				}
			});
			connection.execute();
		}

		/**
		 * Forwards to the underlying connection, if one has been started and not cleaned.
		 */
		public void cancel(boolean mayInterruptIfRunning) {
			if (connection != null) {
				connection.cancel(mayInterruptIfRunning);
			}
		}
	}

	/**
	 * Click listener bound to one row position, installed for event code 4. It stores that
	 * position in listPosition before running the action, so parseValue lookups of type 1, flag 1
	 * read the row that was clicked.
	 */
	private class ItemViewClick implements View.OnClickListener {
		private MDynamicActivity activity = MDynamicActivity.this;
		private int position = -1;

		public ItemViewClick(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			activity.listPosition = position;
			int vId = v.getId();
			if (activity.actions.containsKey(vId)) {
				MAction action = activity.actions.get(vId);
				// Code 4 is the key under which row-click actions are stored; -1 means the view
				// has no such action.
				int offset = action.getActionOffset(4);
				if (offset != -1) {
					activity.analysisAction(activity.dataFile, offset);
				}
			}
		}
	}

	/**
	 * One group of an expandable list: the group row's data plus its child rows.
	 * MyExpandableAdapter reads both parts through the getters.
	 */
	public class MExpandListData {
		private MListItemData parentData;
		private Vector<MListItemData> childDatas;

		public MExpandListData(MListItemData parentData,
				Vector<MListItemData> childDatas) {
			this.parentData = parentData;
			this.childDatas = childDatas;
		}

		public MListItemData getParentData() {
			return parentData;
		}

		public Vector<MListItemData> getChildDatas() {
			return childDatas;
		}

		/**
		 * The child vector is emptied in place, so an adapter still holding this object reports
		 * zero children for the group afterwards.
		 */
		public void clean() {
			parentData.clean();
			childDatas.clear();
		}
	}

	/**
	 * Runs the action stored under event code 10 for the watched view's id. onTextChanged fires
	 * for every edit, including setText calls, so the action runs once per change.
	 */
	private class MTextWatcher implements TextWatcher {
		private MDynamicActivity activity = null;
		private int actionId = -1;

		public MTextWatcher(int aId) {
			activity = MDynamicActivity.this;
			actionId = aId;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (activity.actions.containsKey(actionId)) {
				MAction action = activity.actions.get(actionId);
				int offset = action.getActionOffset(10);
				if (offset != -1) {
					activity.analysisAction(activity.dataFile, offset);
				}
			}
		}
	}

	/**
	 * Carries no state; setListFromTermData only sends an instance as the obj of a what-2 message.
	 */
	private class MViewDataInfo {
		public MViewDataInfo(int viewType, int viewId, int dataKey,
				int displayMode, int numbered) {

		}
	}

	/**
	 * Holds the single pending script network request and its result. jsRequestNet sets it,
	 * getDataFromNet and the download callback read it, and the Handler's what-1 branch clears it
	 * after building the JavaScript callback.
	 */
	private class MWebDataObject {
		public String url;
		public int requestType;
		public int requestMethod;
		public String title;
		public String message;
		public int webViewId;
		public String callbackName;
		/**
		 * Passed back to the page as the second argument of the callback.
		 */
		public int callbackOffset;
		public Object result;
		public boolean useCache;
		/**
		 * Used as an index into HttpHandler.CacheType.values(), but only when useCache is true.
		 */
		public short cacheStyle;
	}

	/**
	 * List adapter whose rows can each use a different layout, chosen by the row's MListItemData
	 * view type. The constructor reads a table from the file that maps a one-byte key to an
	 * Android view type, a layout offset and that layout's bindings.
	 */
	private class MultiAdapter extends BaseAdapter {
		private MDynamicActivity activity = MDynamicActivity.this;
		private int count = 0;
		private HashMap<Integer, MultiViewInfo> viewInfos = null;
		private Vector<MListItemData> data;
		private RandomAccessFile dataFile = null;

		public MultiAdapter(RandomAccessFile raf, int startOffset,
				Vector<MListItemData> in) {
			// The map is created before any early return, so getView and getViewTypeCount can use
			// it even when the data is empty.
			if (viewInfos == null) {
				viewInfos = new HashMap<Integer, MultiViewInfo>();
			}
			try {
				data = in;
				// With null or empty data, count stays 0 and the file is not read.
				if (data == null || data.isEmpty()) {
					return;
				}
				// Table layout: a two-byte entry count, then for each entry a one-byte key, a
				// one-byte view type, a four-byte layout offset, a two-byte binding count and
				// 8-byte bindings. The file pointer is the activity's shared one, so this parse
				// has to finish before getViewAtOffset seeks elsewhere.
				if (raf != null && startOffset <= raf.length()) {
					dataFile = raf;
					dataFile.seek(startOffset);
					byte[] bType = new byte[2];
					byte[] bArrTemp = new byte[4];
					raf.read(bType);
					int sizeUK = ByteArrayUtil.byte2Int(bType);
					for (int i = 0; i < sizeUK; i++) {
						byte uKey = raf.readByte();
						byte vType = raf.readByte();
						raf.read(bArrTemp);
						int layoutOffset = ByteArrayUtil.byte2Int(bArrTemp);
						Vector<DataViewInfo> dataViewInfos = new Vector<DataViewInfo>();
						raf.read(bType);
						int size = ByteArrayUtil.byte2Int(bType);
						for (int j = 0; j < size; j++) {
							int viewType = raf.readByte();
							raf.read(bArrTemp);
							int viewId = ByteArrayUtil.byte2Int(bArrTemp);
							int dataKey = raf.readByte();
							int displayMode = raf.readByte();
							int numbered = raf.readByte();
							DataViewInfo dataViewInfo = new DataViewInfo(
									viewType, viewId, dataKey, displayMode,
									numbered);
							dataViewInfos.addElement(dataViewInfo);
						}

						MultiViewInfo info = new MultiViewInfo(vType,
								layoutOffset, dataViewInfos);
						// The byte key is widened to int so that it matches rowData.getViewType();
						// a repeated key overwrites the earlier entry.
						viewInfos.put((int) uKey, info);
					}
					// count is set only after the whole table has been parsed, so an exception
					// partway through leaves the adapter empty.
					count = data.size();
				} else {
					count = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// The item is the boxed position, not the row data; callers that need the row read it
			// from the data vector.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is built from the row type's layout only when nothing is recycled; a
			// recycled view is refilled in place. A row whose type has no table entry is returned
			// as convertView without filling.
			View v = convertView;
			if (data != null && (!data.isEmpty()) && position < data.size()) {
				MListItemData rowData = data.elementAt(position);
				MultiViewInfo info = null;
				if (viewInfos.containsKey(rowData.getViewType())) {
					info = viewInfos.get(rowData.getViewType());
				}
				if (info != null) {
					if (v == null) {
						v = activity.getViewAtOffset(dataFile,
								info.layoutOffset, position);
					}
					int size = info.dataViewInfos.size();
					for (int i = 0; i < size; i++) {
						DataViewInfo dataViewInfo = info.dataViewInfos.get(i);
						switch (dataViewInfo.viewType) {
						case 5:
							TextView textView = (TextView) v
									.findViewById(dataViewInfo.viewId);
							if (textView != null) {
								switch (dataViewInfo.displayMode) {
								case 2:
								case 3:

									break;
								default:
									// Any value other than -1 is added to the position before the
									// dot is appended, because int addition happens first:
									// numbered 1 at position 4 gives "5.", followed by the data
									// string.
									if (dataViewInfo.numbered != -1) {
										textView.setText(dataViewInfo.numbered
												+ position
												+ "."
												+ (String) rowData
														.get(dataViewInfo.dataKey));
									} else {
										textView.setText((String) rowData
												.get(dataViewInfo.dataKey));
									}
									break;
								}
							}
							break;
						case 7:
							Object imageResource = rowData
									.get(dataViewInfo.dataKey);
							if (imageResource != null) {
								ImageView imageView = (ImageView) v
										.findViewById(dataViewInfo.viewId);
								if (imageView != null) {
									switch (dataViewInfo.displayMode) {
									case 2:
									case 3:

										break;
									default:
										// Exceptions in this block, for example a value that fails
										// the String or Drawable cast, are swallowed, so one bad
										// cell does not stop the rest of the row from filling.
										try {
											// Mode 1 treats the value as an image URL. The tag is
											// set before the lookup so that a later ImageTask
											// completion can check it, and getDrawableCache may
											// return a placeholder now while it starts a download.
											// Any other mode expects a ready Drawable.
											if (dataViewInfo.displayMode == 1) {
												String path = (String) imageResource;
												imageView.setTag(path);
												BitmapDrawable drawable = activity
														.getDrawableCache(path,
																imageView);
												// recycle() recycles the bitmaps in drawableCache,
												// and ImageTask stores those same drawables in
												// DataContainer, so a cached bitmap can already be
												// recycled; such a drawable is not applied.
												if (drawable != null
														&& !drawable
																.getBitmap()
																.isRecycled()) {
													imageView
															.setImageDrawable(drawable);
												}
											} else {
												imageView
														.setImageDrawable((Drawable) imageResource);
											}
											imageView.postInvalidate();
										} catch (Exception e) {
										}
										break;
									}
								}
							}
							break;
						// Type 15 passes the row value to the ad view as its keyword.
						case 15:
							Object context = rowData.get(dataViewInfo.dataKey);
							if (context != null) {
								AdView adView = (AdView) v
										.findViewById(dataViewInfo.viewId);
								if (adView != null) {
									adView.setKeyWord((String) context);
								}
							}
							break;
						default:
							break;
						}
					}
					// The row's root view id is replaced by the row position.
					v.setId(position);
				}
			}
			return v;
		}

		/**
		 * Returns the Android view type stored for the row's key, or 0 when the key is not in the
		 * table.
		 */
		@Override
		public int getItemViewType(int position) {
			MListItemData rowData = data.elementAt(position);
			int vType = rowData.getViewType();
			if (viewInfos.containsKey(vType)) {
				return viewInfos.get(vType).viewType;
			}
			return 0;
		}

		/**
		 * Reports one type per table entry, with a minimum of 1 so that an empty table still gives
		 * the list a valid count.
		 */
		@Override
		public int getViewTypeCount() {
			if (viewInfos != null && !viewInfos.isEmpty()) {
				return viewInfos.size();
			}
			return 1;
		}
	}

	/**
	 * One MultiAdapter table entry: the Android view type, the file offset of the row layout, and
	 * the bindings that fill it.
	 */
	private class MultiViewInfo {
		public int viewType;
		public int layoutOffset;
		public Vector<DataViewInfo> dataViewInfos;

		public MultiViewInfo(int viewType, int layoutOffset,
				Vector<DataViewInfo> dataViewInfos) {
			this.viewType = viewType;
			this.layoutOffset = layoutOffset;
			this.dataViewInfos = dataViewInfos;
		}
	}

	/**
	 * Single-layout list adapter. Its header in the file is a two-byte binding count followed by
	 * 8-byte bindings, and the row layout comes right after it; offset counts the header bytes to
	 * find where that layout starts.
	 */
	private class MyDataAdapter extends BaseAdapter {
		private MDynamicActivity activity = MDynamicActivity.this;
		private int count = 0;
		private Vector<DataViewInfo> viewInfos = new Vector<DataViewInfo>();
		private Vector<MListItemData> data;
		private RandomAccessFile dataFile = null;
		private int offset;

		public MyDataAdapter(RandomAccessFile raf, int startOffset,
				Vector<MListItemData> in) {
			try {
				data = in;
				if (data == null || data.isEmpty()) {
					return;
				}
				if (raf != null && startOffset <= raf.length()) {
					dataFile = raf;
					raf.seek(startOffset);
					offset = startOffset;
					byte[] bType = new byte[2];
					byte[] bArrTemp = new byte[4];

					raf.read(bType);
					offset += 2;
					int size = ByteArrayUtil.byte2Int(bType);
					for (int i = 0; i < size; i++) {
						int viewType = raf.readByte();
						raf.read(bArrTemp);
						int viewId = ByteArrayUtil.byte2Int(bArrTemp);
						int dataKey = raf.readByte();
						int displayMode = raf.readByte();
						int numbered = raf.readByte();
						// Each binding is 1+4+1+1+1 = 8 bytes. For example, with startOffset 1000
						// and three bindings, offset ends at 1000 + 2 + 24 = 1026.
						offset += 8;

						DataViewInfo info = new DataViewInfo(viewType, viewId,
								dataKey, displayMode, numbered);
						viewInfos.addElement(info);
					}
					count = data.size();
				} else {
					count = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			// Every row shares one layout, so any recycled view can be refilled directly.
			if (v == null) {
				// the row layout starts right after the header parsed in the constructor
				v = activity.getViewAtOffset(dataFile, offset, position);
			}
			if (data != null && (!data.isEmpty()) && position < data.size()) {
				MListItemData rowData = data.elementAt(position);
				int size = viewInfos.size();
				for (int i = 0; i < size; i++) {
					DataViewInfo info = viewInfos.get(i);
					switch (info.viewType) {
					case 5:
						TextView textView = (TextView) v
								.findViewById(info.viewId);
						if (textView != null) {
							switch (info.displayMode) {
							case 2:
							case 3:

								break;
							default:
								// Numbering starts at 1: position 0 gives "1." because position +
								// 1 is added before the string.
								if (info.numbered == 1) {
									textView.setText(position + 1 + "."
											+ (String) rowData
													.get(info.dataKey));
								} else {
									textView.setText((String) rowData
											.get(info.dataKey));
								}
								break;
							}
						}
						break;
					case 7:
						Object imageResource = rowData.get(info.dataKey);
						if (imageResource != null) {
							ImageView imageView = (ImageView) v
									.findViewById(info.viewId);
							if (imageView != null) {
								switch (info.displayMode) {
								case 2:
								case 3:

									break;
								default:
									try {
										if (info.displayMode == 1) {
											String path = (String) imageResource;
											imageView.setTag(path);
											BitmapDrawable drawable = activity
													.getDrawableCache(path,
															imageView);
											if (drawable != null
													&& !drawable.getBitmap()
															.isRecycled()) {
												imageView
														.setImageDrawable(drawable);
											}
										} else {
											imageView
													.setImageDrawable((Drawable) imageResource);
										}
										imageView.postInvalidate();
									} catch (Exception e) {
									}
									break;
								}
							}
						}
						break;
					default:
						break;
					}
				}
				v.setId(position);
			}
			return v;
		}

		/**
		 * A row with a non-zero view type reports the integer parsed by Utils.str2Int from its
		 * data field 0; every other row reports type 0.
		 */
		@Override
		public int getItemViewType(int position) {
			if (data != null && position < data.size()) {
				MListItemData rowData = data.elementAt(position);
				if (rowData.getViewType() != 0) {
					return Utils.str2Int((String) rowData.get(0));
				}
			}
			return 0;
		}

		/**
		 * Reports one view type per data row, and at least 1.
		 */
		@Override
		public int getViewTypeCount() {
			if (data != null && !data.isEmpty()) {
				return data.size();
			}
			return 1;
		}
	}

	/**
	 * Adapter for ExpandableListView. Its header holds a four-byte group layout offset and a
	 * four-byte child layout offset, then the group bindings and the child bindings, each as a
	 * two-byte count followed by 8-byte records.
	 */
	private class MyExpandableAdapter extends BaseExpandableListAdapter {
		private MDynamicActivity activity = MDynamicActivity.this;
		private Vector<DataViewInfo> groupViewInfos = new Vector<DataViewInfo>();
		private Vector<DataViewInfo> childViewInfos = new Vector<DataViewInfo>();
		private int groupViewOffset;
		private int childViewOffset;
		private Vector<MExpandListData> groups;
		private RandomAccessFile dataFile = null;

		public MyExpandableAdapter(RandomAccessFile raf, int startOffset,
				Vector<MExpandListData> in) {
			try {
				groups = in;
				// Returning here leaves dataFile null, so getViewAtOffset returns null for every
				// group and child view.
				if (groups == null || groups.isEmpty() || raf == null) {
					return;
				}
				if (startOffset <= raf.length()) {
					dataFile = raf;
					raf.seek(startOffset);
					byte[] bType = new byte[2];
					byte[] bArrTemp = new byte[4];

					raf.read(bArrTemp);
					groupViewOffset = ByteArrayUtil.byte2Int(bArrTemp);
					raf.read(bArrTemp);
					childViewOffset = ByteArrayUtil.byte2Int(bArrTemp);

					raf.read(bType);
					int size = ByteArrayUtil.byte2Int(bType);
					for (int i = 0; i < size; i++) {
						int viewType = raf.readByte();
						raf.read(bArrTemp);
						int viewId = ByteArrayUtil.byte2Int(bArrTemp);
						int dataKey = raf.readByte();
						int displayMode = raf.readByte();
						int numbered = raf.readByte();

						DataViewInfo info = new DataViewInfo(viewType, viewId,
								dataKey, displayMode, numbered);
						groupViewInfos.addElement(info);
					}

					raf.read(bType);
					size = ByteArrayUtil.byte2Int(bType);
					for (int i = 0; i < size; i++) {
						int viewType = raf.readByte();
						raf.read(bArrTemp);
						int viewId = ByteArrayUtil.byte2Int(bArrTemp);
						int dataKey = raf.readByte();
						int displayMode = raf.readByte();
						int numbered = raf.readByte();

						DataViewInfo info = new DataViewInfo(viewType, viewId,
								dataKey, displayMode, numbered);
						childViewInfos.addElement(info);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Returns null when the group has no children or the child index is past the end.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (groups != null) {
				MExpandListData groupData = groups.get(groupPosition);
				Vector<MListItemData> childDatas = groupData.getChildDatas();
				if (childDatas != null && (!childDatas.isEmpty())
						&& childPosition < childDatas.size()) {
					return childDatas.get(childPosition);
				}
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;
			// The position passed for layout events is the child's index within its group, which
			// ItemViewClick stores as listPosition.
			if (v == null) {
				v = activity.getViewAtOffset(dataFile, childViewOffset,
						childPosition);
			}
			if (groups != null && (!groups.isEmpty())
					&& groupPosition < groups.size()) {
				MExpandListData groupData = groups.get(groupPosition);
				Vector<MListItemData> childDatas = groupData.getChildDatas();
				if (childDatas != null && (!childDatas.isEmpty())
						&& childPosition < childDatas.size()) {
					MListItemData rowData = childDatas.get(childPosition);
					int size = childViewInfos.size();
					for (int i = 0; i < size; i++) {
						DataViewInfo info = childViewInfos.get(i);
						switch (info.viewType) {
						case 5:
							TextView textView = (TextView) v
									.findViewById(info.viewId);
							if (textView != null) {
								switch (info.displayMode) {
								case 2:
								case 3:

									break;
								default:
									// Children are numbered from 1 within each group, so the
									// numbering restarts in every group.
									if (info.numbered == 1) {
										textView.setText(childPosition + 1
												+ "."
												+ (String) rowData
														.get(info.dataKey));
									} else {
										textView.setText((String) rowData
												.get(info.dataKey));
									}
									break;
								}
							}
							break;
						case 7:
							Object imageResource = rowData.get(info.dataKey);
							if (imageResource != null) {
								ImageView imageView = (ImageView) v
										.findViewById(info.viewId);
								if (imageView != null) {
									switch (info.displayMode) {
									case 2:
									case 3:
										break;
									default:
										if (info.displayMode == 1) {
											String path = (String) imageResource;
											imageView.setTag(path);
											BitmapDrawable drawable = activity
													.getDrawableCache(path,
															imageView);
											if (drawable != null
													&& !drawable
															.getBitmap()
															.isRecycled()) {
												imageView
														.setImageDrawable(drawable);
											}
										} else {
											imageView
													.setImageDrawable((Drawable) imageResource);
										}
										break;
									}
								}
							}
							break;
						default:
							break;
						}
					}
					// The child root's id becomes its index within the group, so the same ids
					// repeat across groups.
					v.setId(childPosition);
				}
			}
			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groups != null) {
				MExpandListData groupData = groups.get(groupPosition);
				Vector<MListItemData> chidrenDatas = groupData.getChildDatas();
				if (chidrenDatas != null) {
					return chidrenDatas.size();
				}
			}
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups != null ? groups.get(groupPosition).getParentData()
					: null;
		}

		@Override
		public int getGroupCount() {
			return groups != null ? groups.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = activity.getViewAtOffset(dataFile, groupViewOffset,
						groupPosition);
			}
			if (groups != null && (!groups.isEmpty())
					&& groupPosition < groups.size()) {
				MListItemData rowData = groups.get(groupPosition)
						.getParentData();
				int size = groupViewInfos.size();
				for (int i = 0; i < size; i++) {
					DataViewInfo info = groupViewInfos.get(i);
					switch (info.viewType) {
					case 5:
						TextView textView = (TextView) v
								.findViewById(info.viewId);
						if (textView != null) {
							switch (info.displayMode) {
							case 2:
							case 3:

								break;
							default:
								if (info.numbered == 1) {
									textView.setText(groupPosition + 1
											+ "."
											+ (String) rowData
													.get(info.dataKey));
								} else {
									textView.setText((String) rowData
											.get(info.dataKey));
								}
								break;
							}
						}
						break;
					case 7:
						Object imageResource = rowData.get(info.dataKey);
						if (imageResource != null) {
							ImageView imageView = (ImageView) v
									.findViewById(info.viewId);
							if (imageView != null) {
								switch (info.displayMode) {
								case 2:
								case 3:

									break;
								default:
									if (info.displayMode == 1) {
										String path = (String) imageResource;
										imageView.setTag(path);
										BitmapDrawable drawable = activity
												.getDrawableCache(path,
														imageView);
										if (drawable != null
												&& !drawable
														.getBitmap()
														.isRecycled()) {
											imageView
													.setImageDrawable(drawable);
										}
									} else {
										imageView
												.setImageDrawable((Drawable) imageResource);
									}
									break;
								}
							}
						}
						break;
					default:
						break;
					}
				}
				v.setId(groupPosition);
			}
			return v;
		}

		/**
		 * Group and child ids are their positions, which the adapter reports as stable.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Read from the file header in initIntent. The integer sum appId + activityId is the key for
	 * almost every DataContainer call in this class.
	 */
	int activityId = -1;
	private String appFilePath = null;
	/**
	 * Keyed by view id or menu item id. Each MAction holds action offsets stored per event code;
	 * setAction fills it, and the listeners read it only when an event fires.
	 */
	private Hashtable<Integer, MAction> actions = new Hashtable<Integer, MAction>();
	/**
	 * Lists of values per key; parseValue type 2 reads them by position and recycle cleans them.
	 */
	private Hashtable<Integer, Vector<MTermDataInfo>> termDatas = new Hashtable<Integer, Vector<MTermDataInfo>>();
	/**
	 * Last list row clicked, set by onItemClick and ItemViewClick; parseValue type 1, flag 1 uses
	 * it to pick the row from the result list.
	 */
	private int listPosition;
	/**
	 * Menu section offset from the header; onCreateOptionsMenu reads it only when it is greater
	 * than 0.
	 */
	private int menuOffset = -1;
	/**
	 * Passed to analysisAction on every menu preparation; at -1 that call returns at once because
	 * the offset is negative.
	 */
	private int prepareMenuOffset = -1;
	/**
	 * Entry offset of this screen from the intent; it is also written into back intents so the
	 * screen can be rebuilt later.
	 */
	private int intentOffset = -1;
	/**
	 * Set from the APP_ID extra only when that extra is positive.
	 */
	int appId = -1;
	private LayoutInflater inflater;
	/**
	 * Most recent value picked in the date dialog or returned from a started activity; parseValue
	 * type 3 and getTestCity read fields from it.
	 */
	private MTermDataInfo termDataInfo;
	private RandomAccessFile dataFile;
	/**
	 * Action offset to run when a started activity returns a value. It starts from the
	 * ACTION_OFFSET extra, is set by selectLocalCity and selectPhone, and is reset to -1 once
	 * used.
	 */
	private int actionOffset = 0;
	/**
	 * Makes back() call onFinishAndBack at most once per instance.
	 */
	private boolean backPending = false;
	/**
	 * Makes a back key that arrives while backActivity is still running return without doing
	 * anything.
	 */
	private boolean keyProcessing = false;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Prevents a second network alert from opening while one is showing; each of the dialog's
	 * three exits clears it.
	 */
	private boolean alertShown = false;
	private ProgressDialog progressDialog;
	private MWebDataObject webDataObject;
	/**
	 * Message code, 0 or 4, remembered while the alert waits, so the confirmed request is sent in
	 * the same mode.
	 */
	private int pendingNetType = 0;

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper. Codes 0 and 4
	 * start a pending script request, with a confirmation alert first when onAlertForNet is true,
	 * and 4 also applies cache settings. Code 1 delivers a finished result to the page's callback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			case 4:
				if (onAlertForNet()) {
					pendingNetType = msg.what;
					showFirstNetAlert();
				} else {
					getDataFromNet(msg.what);
				}
				break;
			case 1:
				WebView webView = null;
				String result = null;
				try {
					webView = (WebView) findViewById(webDataObject.webViewId);
					result = (String) webDataObject.result;
					// Newlines become <br> before escaping, so no newline reaches the escaper; the
					// result is then placed inside a double-quoted JavaScript argument.
					result = result.replaceAll("\n", ("<br>"));
					result = escapeJsString(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (webView != null) {
					// The callback name and offset are copied before the request object is
					// cleared, and clearing it means a late download callback finds no pending
					// request and does nothing.
					String name = webDataObject.callbackName;
					int offset = webDataObject.callbackOffset;
					webDataObject = null;
					try {
						// For example, with name cb, result a"b and offset 7, the loaded string is
						// cb("a\"b",7).
						webView.loadUrl(name + "(\"" + result + "\"," + offset
								+ ")");
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Activity-local drawables keyed by image URL or by names such as PROGRESS_IMAGE and NO_IMAGE,
	 * which setDrawable stores. recycle() recycles their bitmaps and sets this field to null.
	 */
	Hashtable<String, Drawable> drawableCache = new Hashtable<String, Drawable>();

	// encodes text as the content of a double-quoted JavaScript string literal
	private static String escapeJsString(String src) {
		// Backslashes and both quote kinds are escaped, so the result can sit inside a single- or
		// double-quoted literal. The capacity of length + 16 only leaves room for a few escapes
		// before the builder grows.
		StringBuilder sb = new StringBuilder(src.length() + 16);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\n':
				sb.append("\\n");
				break;
			default:
				if (c < 0x20 || c == '%' || c == '<' || c == '>'
						|| c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Bundle.getInt returns 0 for a missing key, so only an explicit -1 for NEW_ITEM_APPOFFSET
	 * stops setup, while a missing path stops it because getString returns null.
	 */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getDisplayMetrics();
		inflater = LayoutInflater.from(this);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle variables = intent.getExtras();
			if (variables != null) {
				intentOffset = variables.getInt("NEW_ITEM_APPOFFSET");
				appFilePath = variables.getString("APP_FILE_PATH");
				actionOffset = variables.getInt("ACTION_OFFSET");
				if (appFilePath == null || intentOffset == -1) {
					return;
				}
				int savedAppId = variables.getInt("APP_ID");
				if (savedAppId > 0) {
					appId = savedAppId;
				}

				// Removing this app's marker means onDestroy will also clear this app's
				// DataContainer state when this screen is destroyed.
				if (MDynamicConfigs.mBackNotDestroy.containsKey(appId)) {
					MDynamicConfigs.mBackNotDestroy.remove(appId);
				}
				initIntent(intentOffset);

				// This runs after initIntent because its key, appId + activityId, depends on the
				// activityId that initIntent reads.
				int backOffset = variables.getInt("BACK_OFFSET");
				DataContainer.setBackOffset(appId + activityId, backOffset);
			}
		}
	}

	/**
	 * Refreshes the stored screen size, which getAppWidth, getAppHeight and imageURL scaling use.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDisplayMetrics();
	}

	private void getDisplayMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	/**
	 * Header layout: one skipped byte, a four-byte activity id, a title flag byte, a fullscreen
	 * flag byte, a four-byte title length with its UTF-8 title, then six four-byte offsets for
	 * term data, initial view, actions, activity, view params and menu. The window flags are
	 * applied before init adds content, as requestWindowFeature requires, and updateViewParams
	 * runs after the views exist because it finds them by id.
	 */
	private void initIntent(int startOffset) {
		if (dataFile == null) {
			try {
				// The file is opened once and shared by every parser and adapter in this class;
				// onDestroy closes it.
				dataFile = new RandomAccessFile(appFilePath, "r");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (dataFile == null || startOffset < 0) {
			return;
		}
		try {
			if (startOffset < dataFile.length()) {
				dataFile.seek(startOffset);
				byte[] bArrTemp = new byte[4];
				int termDataOffset;
				int initOffset;
				int actionsOffset;
				int activityOffset;
				int viewParamsOffset;
				dataFile.skipBytes(1);
				dataFile.read(bArrTemp);
				activityId = ByteArrayUtil.byte2Int(bArrTemp);
				// The activity id is registered before any other DataContainer call, because those
				// calls are keyed by appId + activityId.
				DataContainer.setId(appId, activityId);
				DataContainer.addActivityId(appId + activityId, appId
						+ activityId);
				// A flag byte of 0 removes the title bar; any other value keeps it. The next byte
				// works the same way for fullscreen.
				if (dataFile.readByte() == 0) {
					requestWindowFeature(Window.FEATURE_NO_TITLE);
				}
				if (dataFile.readByte() == 0) {
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				// A length of zero or less means no title is read, so the title is left as it was.
				dataFile.read(bArrTemp);
				int size = ByteArrayUtil.byte2Int(bArrTemp);
				if (size > 0) {
					byte[] bTitle = new byte[size];
					dataFile.read(bTitle);
					setTitle(new String(bTitle, "utf-8"));
				}

				dataFile.read(bArrTemp);
				termDataOffset = ByteArrayUtil.byte2Int(bArrTemp);
				dataFile.read(bArrTemp);
				initOffset = ByteArrayUtil.byte2Int(bArrTemp);
				dataFile.read(bArrTemp);
				actionsOffset = ByteArrayUtil.byte2Int(bArrTemp);
				dataFile.read(bArrTemp);
				activityOffset = ByteArrayUtil.byte2Int(bArrTemp);
				dataFile.read(bArrTemp);
				viewParamsOffset = ByteArrayUtil.byte2Int(bArrTemp);
				dataFile.read(bArrTemp);
				menuOffset = ByteArrayUtil.byte2Int(bArrTemp);

				// All five section readers seek the shared file themselves, so each starts from
				// its own offset whatever the previous one left behind.
				initTermData(dataFile, termDataOffset);
				init(initOffset);
				setAction(dataFile, actionsOffset);
				initActivity(dataFile, activityOffset);
				updateViewParams(dataFile, viewParamsOffset);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Section type 2 stores raw byte blobs in DataContainer by key, while types 3 and 4 decode
	 * drawables. Each entry is a four-byte key, a four-byte length and that many payload bytes.
	 */
	private void initTermData(RandomAccessFile raf, int startOffset) {
		try {
			if (raf == null || startOffset < 0
					|| startOffset >= raf.length()) {
				return;
			}
			raf.seek(startOffset);
			byte bType = raf.readByte();
			switch (bType) {
			case 2:
				byte[] bArrTemp = new byte[2];
				raf.read(bArrTemp);
				int size = ByteArrayUtil.byte2Int(bArrTemp);
				for (int i = 0; i < size; i++) {
					bArrTemp = new byte[4];
					raf.read(bArrTemp);
					int key = ByteArrayUtil.byte2Int(bArrTemp);
					raf.read(bArrTemp);
					int len = ByteArrayUtil.byte2Int(bArrTemp);
					bArrTemp = new byte[len];
					raf.read(bArrTemp);
					DataContainer.addBytes(appId + activityId, key, bArrTemp);
				}
				break;
			case 3:
			case 4:
				bArrTemp = new byte[2];
				raf.read(bArrTemp);
				size = ByteArrayUtil.byte2Int(bArrTemp);
				for (int i = 0; i < size; i++) {
					bArrTemp = new byte[4];
					raf.read(bArrTemp);
					int key = ByteArrayUtil.byte2Int(bArrTemp);
					raf.read(bArrTemp);
					int len = ByteArrayUtil.byte2Int(bArrTemp);
					bArrTemp = new byte[len];
					raf.read(bArrTemp);
					Drawable drawable = null;
					// the key's last five digits select the drawable format
					int k = key % 100000;
					// For example, key 300001 gives k = 1 and is decoded as a selector, and key
					// 300002 gives k = 2 and is decoded as a plain drawable. Entries with any
					// other k, or that fail to decode, are skipped.
					if (k == 0) {
						drawable = ParamsManager.byteToNinePatchDrawable(
								bArrTemp, null);
					} else if (k == 1) {
						drawable = ParamsManager.byteToSelector(bArrTemp, null);
					} else if (k == 2) {
						drawable = ParamsManager.byteToDrawable(bArrTemp);
					}
					if (drawable == null) {
						continue;
					}
					// Type 3 stores the drawable through MDrawable's static putDrawable; type 4
					// stores it in this screen's DataContainer entry.
					if (bType == 3) {
						MDrawable.putDrawable(key, drawable);
					} else if (bType == 4) {
						DataContainer.putResDrawable(appId + activityId, key,
								drawable);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts with a one-byte rule count. Rule type 0 compares a view's current text with a stored
	 * string; rule type 2 compares values of the current result detail. A params length of -1
	 * means a four-byte offset follows and the block is read with getParamsBytes, with the file
	 * position saved and restored around that call because it seeks the same file.
	 */
	private void updateViewParams(RandomAccessFile raf, int startOffset) {
		try {
			if (raf == null || startOffset < 0
					|| startOffset >= raf.length()) {
				return;
			}
			raf.seek(startOffset);
			// The count is a signed byte, so a stored value above 127 reads as negative and no
			// rules run.
			byte count = raf.readByte();
			for (int i = 0; i < count; i++) {
				byte updateType = raf.readByte();
				switch (updateType) {
				case 0:
					// update when a view's current text matches (or not) a stored value
					byte[] bArrTemp = new byte[4];
					byte viewType = raf.readByte();
					raf.read(bArrTemp);
					int viewId = ByteArrayUtil.byte2Int(bArrTemp);
					raf.read(bArrTemp);
					int len = ByteArrayUtil.byte2Int(bArrTemp);
					byte[] bValue = new byte[len];
					raf.read(bValue);
					String value = new String(bValue, "utf-8");

					String s = null;
					switch (viewType) {
					case 5:
						TextView textView = (TextView) findViewById(viewId);
						if (textView != null) {
							s = textView.getText().toString();
						}
						break;
					case 6:
						Button button = (Button) findViewById(viewId);
						if (button != null) {
							s = button.getText().toString();
						}
						break;
					case 10:
					case 12:
						EditText editText = (EditText) findViewById(viewId);
						if (editText != null) {
							s = editText.getText().toString();
						}
						break;
					default:
						break;
					}
					// Condition 1 applies the params when the text matches, condition 0 when it
					// does not; any other value never applies them.
					byte condition = raf.readByte();
					boolean matched = false;
					if (s != null && value.equals(s)) {
						matched = true;
					}
					boolean apply = (condition == 1 && matched)
							|| (condition == 0 && (!matched));
					byte paramCount = raf.readByte();
					for (int j = 0; j < paramCount; j++) {
						raf.read(bArrTemp);
						int targetId = ByteArrayUtil.byte2Int(bArrTemp);
						// One byte in each param entry is skipped.
						raf.skipBytes(1);
						raf.read(bArrTemp);
						int paramLen = ByteArrayUtil.byte2Int(bArrTemp);
						byte[] bArr = null;
						if (paramLen == -1) {
							raf.read(bArrTemp);
							int offset = ByteArrayUtil.byte2Int(bArrTemp);
							long filePos = raf.getFilePointer();
							bArr = getParamsBytes(offset);
							raf.seek(filePos);
						} else if (paramLen > 0) {
							bArr = new byte[paramLen];
							raf.read(bArr);
						}
						View v = findViewById(targetId);
						// The param bytes are read even when the target is missing or the
						// condition fails, so the reader stays aligned with the next entry.
						if (v != null && apply) {
							ParamsManager.updateParams(this, v, bArr);
						}
					}
					break;
				case 2:
					// update by comparing values of the current result detail
					ArrayList<Object> resultTemp = DataContainer
							.getResultDetail(appId + activityId);
					// Without a result detail this returns from the whole method, so any later
					// rules are not processed either.
					if (resultTemp == null) {
						return;
					}
					byte groupCount = raf.readByte();
					for (int j = 0; j < groupCount; j++) {
						switch (raf.readByte()) {
						case 0:
							byte[] bArrTemp2 = new byte[4];
							byte size = raf.readByte();
							for (int k = 0; k < size; k++) {
								raf.read(bArrTemp2);
								int viewId2 = ByteArrayUtil.byte2Int(bArrTemp2);
								raf.skipBytes(1);
								byte flag = raf.readByte();
								byte dataPos = raf.readByte();
								byte condition2 = raf.readByte();
								// Here condition 0 applies the params when the values are equal
								// and 1 when they differ, the reverse of rule type 0, and the
								// length fields are two bytes instead of four. Entries with any
								// other condition read nothing more.
								if (condition2 == 0 || condition2 == 1) {
									String value2 = "";
									byte[] bArrTemp3 = new byte[2];
									raf.read(bArrTemp3);
									int len2 = ByteArrayUtil.byte2Int(bArrTemp3);
									if (len2 > 0) {
										byte[] bValue2 = new byte[len2];
										raf.read(bValue2);
										value2 = new String(bValue2, "utf-8");
									}

									raf.read(bArrTemp3);
									len2 = ByteArrayUtil.byte2Int(bArrTemp3);
									byte[] bArr2 = null;
									if (len2 == -1) {
										raf.read(bArrTemp2);
										int offset = ByteArrayUtil
												.byte2Int(bArrTemp2);
										long filePos = raf.getFilePointer();
										bArr2 = getParamsBytes(offset);
										raf.seek(filePos);
									} else if (len2 > 0) {
										bArr2 = new byte[len2];
										raf.read(bArr2);
									}
									// The value at dataPos is trimmed before comparing, and only
									// entries whose flag byte is 0 are applied.
									if (dataPos < resultTemp.size()) {
										View v = findViewById(viewId2);
										if (v != null && flag == 0) {
											String temp3 = (String) resultTemp
													.get(dataPos);
											temp3 = temp3.trim();
											boolean bool = value2.equals(temp3);
											if (condition2 == 0 && bool) {
												ParamsManager.updateParams(
														this, v, bArr2);
											} else if (condition2 == 1
													&& (!bool)) {
												ParamsManager.updateParams(
														this, v, bArr2);
											}
										}
									}
								}
							}
							break;
						default:
							break;
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no body, so the activity section offset read from the header is not parsed.
	 */
	private void initActivity(RandomAccessFile raf, int startOffset) {
	}
	
	/**
	 * Reads a type byte and a four-byte view id. For type 13, the WebView code in getViewByCode,
	 * it reads a length-prefixed UTF-8 script, replaces each $#…$# placeholder with a
	 * JavaScript-escaped value and loads the script into that WebView.
	 */
	public void performJavaScript(RandomAccessFile raf, int startOffset){
		if (raf == null || startOffset < 0) {
			return;
		}
		
		try {	
			if (startOffset >= raf.length()) {
				return;
			}
			raf.seek(startOffset);
			
			byte[] bArrTemp = new byte[4];
			byte bType = raf.readByte();
			raf.read(bArrTemp);
			int viewId = ByteArrayUtil.byte2Int(bArrTemp);
			// Any other type is ignored after its five header bytes have been read.
			switch (bType) {
			case 13:				
				WebView webView = (WebView) findViewById(viewId);
				if (webView != null) {
					raf.read(bArrTemp);
					int len = ByteArrayUtil.byte2Int(bArrTemp);
					bArrTemp = new byte[len];
					raf.read(bArrTemp);
					String html = new String(bArrTemp, "utf-8");
					html = formatStr(html, 2);
					webView.loadUrl(html);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Lets page code run an action chain from an offset in the data file.
	 */
	public void responeJavaScript(int offset) {
		analysisAction(dataFile, offset);
	}

	/**
	 * Opcodes: 2 loads a term-data section; 17 destroys this screen's data and finishes before
	 * continuing at the next offset; 15 runs the script block that follows its header, then
	 * continues. An unknown opcode or an out-of-range offset ends the chain.
	 */
	private void analysisAction(RandomAccessFile raf, int startOffset) {
		try {
			if (raf == null || startOffset < 0
					|| startOffset >= raf.length()) {
				return;
			}
			raf.seek(startOffset);
			int bType = raf.readByte();
			byte[] bArrTemp = new byte[4];
			switch (bType) {
			case 2:
				raf.read(bArrTemp);
				int termDataInfoOffset = ByteArrayUtil.byte2Int(bArrTemp);
				initTermData(raf, termDataInfoOffset);
				break;
			case 17:
				raf.read(bArrTemp);
				int nextOffset2 = ByteArrayUtil.byte2Int(bArrTemp);
				// Passing activityId makes destroy clear the appId + activityId entry, which is
				// this screen's own data.
				destroy(activityId);
				analysisAction(raf, nextOffset2);
				break;
			case 15:
				raf.read(bArrTemp);
				int nextOffset = ByteArrayUtil.byte2Int(bArrTemp);
				// The script block starts right after the opcode byte and the four-byte next
				// offset; for example, opcode 15 at 500 has its script block at 505.
				performJavaScript(raf, startOffset + 1 + 4);				
				analysisAction(raf, nextOffset);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the content only when the data file opened.
	 */
	private void init(int startOffset) {		
		if (dataFile != null) {
			createView(startOffset);
		}
	}

	/**
	 * Section layout: a two-byte entry count; for each entry a one-byte event type, a four-byte
	 * view id, a one-byte item flag and a one-byte count of pairs. Each pair is one byte followed
	 * by a four-byte offset, and that byte is the key the listeners later pass to getActionOffset:
	 * 0 click, 1 item click, 2 touch, 3 menu, 4 row click, 10 text change.
	 */
	private void setAction(RandomAccessFile raf, int startOffset) {
		try {
			if (raf == null || startOffset < 0
					|| startOffset >= raf.length()) {
				return;
			}
			raf.seek(startOffset);
			byte[] bArr = new byte[2];
			byte[] bArr2 = new byte[4];
			raf.read(bArr);
			int size = ByteArrayUtil.byte2Int(bArr);
			// The loop bound is a two-byte count, but the inner pair count is a signed byte.
			for (int i = 0; i < size; i++) {
				byte eventType = raf.readByte();
				raf.read(bArr2);
				int aUserKey = ByteArrayUtil.byte2Int(bArr2);
				byte bUserKey = raf.readByte();
				byte bMode = raf.readByte();
				for (int j = 0; j < bMode; j++) {
					byte actionType = raf.readByte();
					raf.read(bArr2);
					int value = ByteArrayUtil.byte2Int(bArr2);
					registerAction(null, 
							aUserKey, eventType, actionType, bUserKey, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first entry for a view id creates the MAction with that entry's event type and item
	 * flag; later entries for the same id only add offsets, so the first entry's flag is the one
	 * kept.
	 */
	private void registerAction(View view, int viewId, int eventType,
			int actionType, int bUserKey, int offset) {
		if (!actions.containsKey(viewId)) {
			MAction action = new MAction(eventType, viewId);
			if (bUserKey == 1) {
				action.mIsItemAction = true;
			}
			action.setActionInfo(actionType, offset);
			actions.put(viewId, action);
		} else {
			actions.get(viewId).setActionInfo(actionType, offset);
		}
	}

	/**
	 * Maps layout event codes to listeners: 0 click and 2 touch go to this activity, 1 item click
	 * applies only to ListView or GridView, 4 binds a per-row ItemViewClick, and 10 adds a text
	 * watcher.
	 */
	private void registerEvent(View view, int viewId, int eventType,
			int actionType, int position) {
		if (view == null) {
			return;
		}
		switch (actionType) {
		case 0:
			view.setOnClickListener(this);
			break;
		case 1:
			if (view instanceof ListView) {
				ListView list = (ListView) view;
				list.setOnItemClickListener(this);
			} else if (view instanceof GridView) {
				GridView list = (GridView) view;
				list.setOnItemClickListener(this);
			}
			break;
		case 2:
			view.setOnTouchListener(this);
			break;		
		case 4:
			view.setOnClickListener(new ItemViewClick(position));
			break;
		case 10:
			// EditText and Button both extend TextView, so this first branch handles all three
			// widget kinds.
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				textView.addTextChangedListener(new MTextWatcher(view.getId()));
			} else if (view instanceof EditText) {
				EditText editText = (EditText) view;
				editText.addTextChangedListener(new MTextWatcher(view.getId()));
			} else if (view instanceof Button) {
				Button button = (Button) view;
				button.addTextChangedListener(new MTextWatcher(view.getId()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The block at the offset is a four-byte length followed by that many bytes. This moves the
	 * shared file pointer, so a caller in the middle of a file read has to save and restore its
	 * position.
	 */
	private byte[] getParamsBytes(int startOffset) {
		byte[] retByte = null;
		if (dataFile == null) {
			return retByte;
		}
		try {
			if (startOffset < 0
					|| startOffset >= dataFile.length()) {
				return retByte;
			}
			dataFile.seek(startOffset);
			byte[] bArr = new byte[4];
			dataFile.read(bArr);
			int len = ByteArrayUtil.byte2Int(bArr);
			retByte = new byte[len];
			dataFile.read(retByte);
		} catch (Exception e) {
			e.printStackTrace();
			retByte = null;
		}
		return retByte;
	}

	/**
	 * Parses the same view-tree format as getViewAtOffset, but from an in-memory array. The array
	 * starts with a two-byte sibling count; each view then has a type byte, a four-byte id, a
	 * four-byte params length (or -1 plus a four-byte offset), the params, a one-byte event count
	 * with one code byte per event, and a four-byte child block length with the child block.
	 */
	private void setItemView(byte bArr[], ViewGroup parent, int offset, int position) {
		try {
			if (bArr != null) {
				int index = 0;
				byte[] bArrTemp1 = new byte[2];
				byte[] bArrTemp2 = new byte[4];
				View view = null;
				System.arraycopy(bArr, 0, bArrTemp1, 0, 2);
				index += 2;
				int viewSize = ByteArrayUtil.byte2Int(bArrTemp1);
				for (int i = 0; i < viewSize; i++) {
					// Indexes are relative to this array, which is the buffer passed in or a child
					// block copied out of it.
					int viewType = bArr[index];
					index++;
					System.arraycopy(bArr, index, bArrTemp2, 0, 4);
					index += 4;
					int viewId = ByteArrayUtil.byte2Int(bArrTemp2);
					System.arraycopy(bArr, index, bArrTemp2, 0, 4);
					index += 4;
					int len = ByteArrayUtil.byte2Int(bArrTemp2);

					view = getViewByCode(viewType);
					view.setId(viewId);
					if (len == -1) {
						// params are stored elsewhere in the file at the given offset
						byte[] bArr1 = null;
						System.arraycopy(bArr, index, bArrTemp2, 0, 4);
						index += 4;
						int paramOffset = ByteArrayUtil.byte2Int(bArrTemp2);
						// getParamsBytes moves the file pointer, which does not affect this parse
						// because it reads from the array.
						bArr1 = getParamsBytes(paramOffset);
						ParamsManager.setParams(this, view, bArr1);
					} else if (len > 0) {
						byte[] bArr2 = new byte[len];
						System.arraycopy(bArr, index, bArr2, 0, len);
						index += len;
						ParamsManager.setParams(this, view, bArr2);
					}
					int eventType = 0;
					int eventSize = bArr[index];
					index++;
					for (int j = 0; j < eventSize; j++) {
						eventType = bArr[index];
						index++;
						registerEvent(view, viewId, viewType, eventType, position);
					}
					System.arraycopy(bArr, index, bArrTemp2, 0, 4);
					index += 4;
					int viewOffset = ByteArrayUtil.byte2Int(bArrTemp2);
					// The child block is copied into its own array, so the nested call parses from
					// index 0 with this view as the parent.
					if (viewOffset > 0) {
						byte[] bArr3 = new byte[viewOffset];
						System.arraycopy(bArr, index, bArr3, 0, viewOffset);
						index += viewOffset;
						setItemView(bArr3, (ViewGroup) view, index, position);
					}
					// Each view is added to its parent after its children are built. An exception
					// at any point stops the remaining siblings at this level, while views already
					// added stay.
					parent.addView(view);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Position -1 marks the root layout as not belonging to any list row. addContentView places it
	 * over whatever content the window already has.
	 */
	private void createView(int startOffset) {
		try {
			View aView = getViewAtOffset(dataFile, startOffset, -1);
			addContentView(aView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A count above 1 wraps the siblings in a RelativeLayout with a fixed light background and
	 * parses them from memory. A count of 1 or less reads a single view straight from the file,
	 * and only that view's children go through setItemView.
	 */
	private View getViewAtOffset(RandomAccessFile raf, int offset, int position) {
		View view = null;
		if (raf == null) {
			return view;
		}
		try {
			if (offset < 0 || offset > raf.length()) {
				return view;
			}
			raf.seek(offset);
			byte[] bArrTemp1 = new byte[2];
			byte[] bArrTemp2 = new byte[4];
			byte[] bArr = null;			
			raf.read(bArrTemp1);
			int index = offset + 2;
			int viewSize = ByteArrayUtil.byte2Int(bArrTemp1);
			// A RelativeLayout is used as the wrapper because the format gives no single root for
			// several siblings.
			if (viewSize > 1) {
				view = new RelativeLayout(this);
				view.setBackgroundColor(Color.rgb(223, 231, 242));
				// The buffer is as long as the whole file but is filled from offset onward; for
				// example, offset 1000 in a 5000-byte file puts bytes 1000 to 4999 in its first
				// 4000 slots.
				bArr = new byte[(int) raf.length()];
				raf.seek(offset);
				raf.read(bArr);
				setItemView(bArr, (ViewGroup) view, offset, position);
			} else {				
				// Same record layout as in setItemView, read field by field from the file.
				int viewType = raf.readByte();
				index++;
				raf.read(bArrTemp2);
				int viewId = ByteArrayUtil.byte2Int(bArrTemp2);
				index += 4;
				raf.read(bArrTemp2);
				int len = ByteArrayUtil.byte2Int(bArrTemp2);
				index += 4;

				view = getViewByCode(viewType);
				view.setId(viewId);
				if (len == -1) {
					raf.read(bArrTemp2);
					int paramOffset = ByteArrayUtil.byte2Int(bArrTemp2);
					index += 4;
					// The position is saved and restored because getParamsBytes seeks the same
					// file and the event bytes must be read from here.
					long filePos = raf.getFilePointer();
					bArr = getParamsBytes(paramOffset);
					raf.seek(filePos);
					ParamsManager.setParams(this, view, bArr);
				} else if (len > 0) {
					bArr = new byte[len];
					raf.read(bArr);
					index += len;
					ParamsManager.setParams(this, view, bArr);
				}
				int eventType = 0;
				int eventSize = raf.readByte();
				for (int i = 0; i < eventSize; i++) {
					eventType = raf.readByte();
					registerEvent(view, viewId, viewType, eventType, position);
				}
				raf.read(bArrTemp2);
				int anOffset = ByteArrayUtil.byte2Int(bArrTemp2);
				index += 4;
				if (anOffset > 0) {
					bArr = new byte[anOffset];
					raf.read(bArr);
					setItemView(bArr, (ViewGroup) view, index, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, which createView and the adapters receive as the view.
			view = null;
		}
		return view;
	}

	/**
	 * Type codes used throughout the file format. Codes 12 and 13 inflate layouts supplied by the
	 * subclass, both edit-text codes set the IME action to Done, and an unknown code gives a plain
	 * View.
	 */
	private View getViewByCode(int code) {
		View view = null;
		switch (code) {
		case 1:
			view = new LinearLayout(this);
			break;
		case 2:
			view = new RelativeLayout(this);
			break;
		case 3:
			view = new FrameLayout(this);
			break;
		case 4:
			view = new ScrollView(this);
			break;
		case 5:
			view = new TextView(this);
			break;
		case 6:
			view = new Button(this);
			break;
		case 7:
			view = new ImageView(this);
			break;
		case 8:
			view = new ListView(this);
			break;
		case 9:
			view = new ImageButton(this);
			break;
		case 10:
			view = ((EditText) new EditText(this));
			((EditText) view).setImeOptions(EditorInfo.IME_ACTION_DONE);
			break;
		case 11:
			view = new GridView(this);
			break;
		case 13:
			view = (WebView) inflater.inflate(
					getWebViewResId(), null);
			break;
		case 12:
			view = inflater.inflate(
					getEditTextResId(), null);
			((EditText) view).setImeOptions(EditorInfo.IME_ACTION_DONE);
			break;
		case 14:
			view = new ExpandableListView(this);
			break;
		case 15:
			view = new AdView(this);
			break;
		case 16:
			view = new AutoRunTextView(this);
			break;
		case 17:
			view = new SuggestView(this);
			break;
		default:
			view = new View(this);
			break;
		}
		return view;
	}

	/**
	 * backPending is never reset, so later calls do nothing.
	 */
	private void back() {
		if (!backPending) {
			backPending = true;
			onFinishAndBack();
		}
	}

	/**
	 * Returns to the app that opened this one through setTurnAndFinish. That app left its return
	 * intent in mBackStack under this appId. It is used only when the registry's entry offset for
	 * this app equals the current tab offset (or this screen's intentOffset outside a tab), that
	 * is, on the app's first screen.
	 */
	private boolean backOtherApp() {
		boolean retV = false;
		if (MDynamicConfigs.mBackStack.containsKey(appId)) {
			DataItem tempItem = getAppData(appId);
			MDynamicTabActivity tabActivity = MDynamicTabActivity.getInstance();
			int atbActOffset = intentOffset;
			if(null != tabActivity){
				atbActOffset = tabActivity.getTabOffset();
			}
			if (tempItem.intentOffset == atbActOffset) {
				Intent preIntent = MDynamicConfigs.mBackStack.get(appId);
				MDynamicConfigs.mBackStack.remove(appId);
				onStartActivity(-1, -1, preIntent);
				retV = true;
			}
		}
		return retV;
	}

	/**
	 * A stored back offset of -1 means a plain finish. Otherwise the screen first tries to return
	 * to a calling app and, failing that, runs the back action chain.
	 */
	private void backActivity() {
		int backOffset = DataContainer.getDestroyOffset(appId + activityId);
		if (backOffset != -1) {
			if (!backOtherApp()) {
				analysisAction(dataFile, backOffset);
			}
		} else {
			back();
		}
	}

	/**
	 * The back key is always consumed so the framework never finishes the activity on its own, and
	 * the search key is swallowed; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retV = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back key that arrives while the flag is set is consumed without running
			// backActivity again.
			if (keyProcessing) {
				retV = true;
				return retV;
			}
			keyProcessing = true;
			backActivity();
			retV = true;
			keyProcessing = false;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			retV = true;
		} else {
			retV = super.onKeyDown(keyCode, event);
		}
		return retV;
	}

	/**
	 * Releases this screen's state after the data file has been closed. actions and drawableCache
	 * are set to null here, so nothing may use them afterwards.
	 */
	private void recycle() {
		activityId = -1;
		appFilePath = null;
		dataFile = null;
		
		if(drawableCache != null) {
			String key = null;
			Drawable value = null;
			Enumeration<String> EnumerationKey = drawableCache.keys();
			while (EnumerationKey.hasMoreElements()) {
				key = EnumerationKey.nextElement();
				value = drawableCache.get(key);
				if (value != null) {
					value.setCallback(null);
					if (value instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
						// ImageTask stores the same drawable objects in DataContainer, so
						// recycling them here also affects DataContainer's copies; this is why the
						// adapters check isRecycled before using a cached bitmap.
						bitmap.recycle();
					}
					drawableCache.remove(key);
				}
			}
			drawableCache.clear();
			drawableCache = null;	
		}
		
		if (actions != null) {
			Enumeration<Integer> actionKey = actions.keys();
			int key = -1;
			while (actionKey.hasMoreElements()) {
				key = actionKey.nextElement();
				actions.get(key).clean();
			}
			actions.clear();
			actions = null;
		}
		if (termDatas != null) {
			Enumeration<Integer> keyEnum = termDatas.keys();
			int key = -1;
			while (keyEnum.hasMoreElements()) {
				key = keyEnum.nextElement();
				Vector<MTermDataInfo> vectorTemp = termDatas.get(key);
				int size = vectorTemp.size();
				for (int i = 0; i < size; i++) {
					vectorTemp.get(i).clean();
				}
				vectorTemp.removeAllElements();
				vectorTemp.clear();
			}
			termDatas.clear();
			termDatas = null;
		}
		listPosition = 0;
		menuOffset = -1;
		prepareMenuOffset = -1;
		intentOffset = -1;
		inflater  = null;
		termDataInfo  = null;
		alertShown  = false;
		progressDialog  = null;
		webDataObject  = null;
		expandedGroup  = -1;
	}

	/**
	 * The data file is closed first; then recycle clears the remaining fields.
	 */
	@Override
	public void onDestroy() {
		if (dataFile != null) {
			try {
				dataFile.close();
				dataFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		// setTurnAndFinish sets this marker when it leaves for another app, so that this app's
		// DataContainer state survives for the way back.
		if(!MDynamicConfigs.mBackNotDestroy.containsKey(appId)) {
			DataContainer.exit(appId + activityId);
		}
		// A WebView found under this fixed id is destroyed explicitly.
		View webView = findViewById(100000020);
		if(null != webView && webView instanceof WebView) {
			((WebView) webView).destroy();
		}
		recycle();
		super.onDestroy();
	}	

	/**
	 * The soft keyboard is hidden only for views with a registered action, and the action runs
	 * under event code 0.
	 */
	@Override 
	public void onClick(View v) {
		int id = v.getId();
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (actions.containsKey(id)) {
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			MAction action = actions.get(id);
			int offset = action
					.getActionOffset(0);
			if (offset != -1) {
				analysisAction(dataFile, offset);
			}
		}
	}

	/**
	 * For an item-mode action the clicked position itself is the lookup key, so each row can have
	 * its own offset; otherwise every row shares the code 1 offset. listPosition is set first so
	 * the action can read the clicked row.
	 */
	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listPosition = position;
		int listViewId = parent.getId();
		if (actions.containsKey(listViewId)) {
			MAction action = actions.get(listViewId);
			int offset;
			if (action.mIsItemAction) {
				offset = action
						.getActionOffset(position);
			} else {
				offset = action
						.getActionOffset(1);
			}
			if (offset != -1) {
				analysisAction(dataFile, offset);
			}
		}
	}

	/**
	 * Only ACTION_UP triggers the code 2 action. The event is consumed only when the view has an
	 * action entry, even if that entry has no touch offset.
	 */
	@Override 
	public boolean onTouch(View view, MotionEvent event) {
		boolean retV = false;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			int id = view.getId();
			if (actions.containsKey(id)) {
				MAction touchAction = actions.get(id);
				int offset = touchAction.getActionOffset(2);
				if (offset != -1) {
					analysisAction(dataFile, offset);
				}
				retV = true;
			}
		}
		return retV;
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
	 */
	public void callPhone(String phoneNum) {
		try {
			String phone = Utils.availPhoneNum(phoneNum);
			if (phone == null || "".equals(phone.trim())) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// replaces every "$#...$#" placeholder with the value it refers to
	private String formatStr(String src, int flag) {
		// flag 1 URL-encodes each value, 2 escapes it for JavaScript, and any other value inserts
		// it raw. For example, with flag 2, "a$#0,5,0,12$#b" and text view 12 holding x"y, the
		// result is ax\"yb. A "$#" without a closing pair is dropped, and the text after it is
		// kept.
		String ret = src;
		if (ret != null) {
			try {
				StringBuffer sb = new StringBuffer();
				int index = 0;
				while (index != -1) {
					index = ret.indexOf("$#");
					if (index == -1) {
						sb.append(ret);
						continue;
					}
					sb.append(ret.substring(0, index));
					String rest = ret.substring(index + 2);
					index = rest.indexOf("$#");
					if (index != -1) {
						String parseStr = rest.substring(0, index);
						if (flag == 1) {
							sb.append(Utils.encodeUTF8(parseValue(parseStr)));
						} else if (flag == 2) {
							sb.append(escapeJsString(parseValue(parseStr)));
						} else {
							sb.append(parseValue(parseStr));
						}
						ret = rest.substring(index + 2);
					} else {
						sb.append(rest);
					}
				}
				ret = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * The spec is comma-separated, and its first field picks the source: 0 the text of a view, 1 a
	 * list row or the result detail, 2 the termDatas lists, 3 termDataInfo. If the spec fails to
	 * parse, the spec string itself is returned.
	 */
	private String parseValue(String src) {
		String retV = src;
		try {
			String[] temp = src.split(",");
			int type = Integer.parseInt(temp[0]);
			switch (type) {
			// Fields are type, widget code, an ignored field and the view id; for example,
			// "0,10,0,42" returns the text of EditText 42. An unsupported code or a missing view
			// returns the spec unchanged.
			case 0:
				int code = Integer.parseInt(temp[1]);
				int aviewId = Integer.parseInt(temp[3]);
				switch (code) {
				case 5:
					TextView textView = (TextView) findViewById(aviewId);
					if (textView != null) {
						retV = textView.getText().toString();
					}
					break;
				case 6:
					Button button = (Button) findViewById(aviewId);
					if (button != null) {
						retV = button.getText().toString();
					}
					break;
				case 10:
				case 12:
					EditText editText = (EditText) findViewById(aviewId);
					if (editText != null) {
						retV = editText.getText().toString();
					}
					break;
				case 16:
					AutoRunTextView autoBulgeTextView = (AutoRunTextView) findViewById(aviewId);
					if (autoBulgeTextView != null) {
						retV = autoBulgeTextView.getText().toString();
					}
					break;
				default:
					break;
				}
				break;
			// flag1 1 reads the result-list row at listPosition and 2 reads the result detail;
			// flag2 0 reads a String and 1 an Integer at pos.
			case 1:
				int flag1 = Integer.parseInt(temp[1]);
				int flag2 = Integer.parseInt(temp[2]);
				int pos = Integer.parseInt(temp[3]);
				switch (flag1) {
				case 1:
					ArrayList<Object> dataList = (ArrayList<Object>) DataContainer.getResultList(
							appId + activityId)
							.elementAt(listPosition);
					if (flag2 == 0) {
						retV = (String) dataList.get(pos);
					} else if (flag2 == 1) {
						retV = String.valueOf((Integer) dataList.get(pos));
					}
					break;
				case 2:
					ArrayList<Object> detailList = DataContainer
							.getResultDetail(appId + activityId);
					if (flag2 == 0) {
						retV = (String) detailList.get(pos);
					} else if (flag2 == 1) {
						retV = String.valueOf((Integer) detailList.get(pos));
					}
					break;
				default:
					break;
				}
				break;
			case 2:
				int termDataKey = Integer.parseInt(temp[1]);
				int listDataPos = Integer.parseInt(temp[2]);
				int dataType = Integer.parseInt(temp[3]);
				int dataPos = Integer.parseInt(temp[4]);
				if (termDatas.containsKey(termDataKey)) {
					// A selection index stored in DataContainer for this key replaces the list
					// position given in the spec, unless it is -1.
					int cuPos = DataContainer.get(appId + activityId,
							termDataKey);
					if (cuPos != -1) {
						listDataPos = cuPos;
					}
					Vector<MTermDataInfo> termList = termDatas
							.get(termDataKey);
					// An index out of range, a missing key, a null value or an unknown data type
					// gives an empty string instead of the spec.
					if (listDataPos >= 0 && listDataPos < termList.size()) {
						Object o = termList.elementAt(listDataPos).get(dataPos);
						if(o == null) {
							retV = "";
						} else {
							if (dataType == 0) {
								retV = (String) o;
							} else if (dataType == 1) {
								retV = String.valueOf((Integer) o);
							} else {
								retV = "";
							}
						}
					} else {
						retV = "";
					}
				} else {
					retV = "";
				}
				break;
			// Fields are data type and field position within termDataInfo.
			case 3:
				dataType = Integer.parseInt(temp[1]);
				dataPos = Integer.parseInt(temp[2]);
				if (termDataInfo != null) {
					Object o = termDataInfo.get(dataPos);
					if(o == null) {
						retV = "";
					} else {
						if (dataType == 0) {
							retV = (String) o;
						} else if (dataType == 1) {
							retV = String.valueOf((Integer) o);
						} else {
							retV = "";
						}
					}
				} else {
					retV = "";
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retV;
	}

	/**
	 * Dismissing is skipped when showProgress is false, just as showing is.
	 */
	public void hideProgressDialog() {
		if(showProgress) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * One dialog is created once and reused for later requests. A null message returns before it
	 * is shown.
	 */
	private void showProgressDialog(final HttpHandler conn,
			String title, String message) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			if (message == null) {
				return;
			}
			if (title != null && (!"".equals(title.trim()))) {
				progressDialog.setTitle(title);
			}
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back cancels the connection and still returns false, so the cancelable
					// dialog also closes; the search key is swallowed.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (conn != null) {
							conn.cancel(true);
						}
						return false;
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Menu section: a two-byte item count; for each item a four-byte id, a two-byte title length,
	 * the UTF-8 title and an icon flag byte, where flag 1 is followed by a four-byte length and
	 * the image bytes. The item id doubles as the actions key that onOptionsItemSelected looks up.
	 */
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			if (dataFile != null) {
				if (menuOffset > 0 && menuOffset < dataFile.length()) {
					dataFile.seek(menuOffset);
					byte[] bArrV = new byte[2];
					byte[] bArrO = new byte[4];
					byte bUrlLen = 0;
					dataFile.read(bArrV);
					// Items are added every time the menu is created.
					int aSize = ByteArrayUtil.byte2Int(bArrV);
					for (int i = 0; i < aSize; i++) {
						dataFile.read(bArrO);
						int aId = ByteArrayUtil.byte2Int(bArrO);
						dataFile.read(bArrV);
						int sLen = ByteArrayUtil.byte2Int(bArrV);
						byte[] bArr = new byte[sLen];
						dataFile.read(bArr);
						String title = new String(bArr, "utf-8");
						bUrlLen = dataFile.readByte();
						MenuItem item = menu.add(Menu.NONE, aId, 0, title);
						if (bUrlLen == 1) {
							dataFile.read(bArrO);
							int len = ByteArrayUtil.byte2Int(bArrO);
							if (len > 0) {
								bArr = new byte[len];
								dataFile.read(bArr);
								item.setIcon(ParamsManager.byteToDrawable(bArr));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The prepare action chain runs before every display of the menu.
	 */
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		analysisAction(dataFile, prepareMenuOffset);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Menu actions are stored under event code 3, keyed by the menu item id.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retV = super.onOptionsItemSelected(item);
		int id = item.getItemId();
		if (actions.containsKey(id)) {
			MAction action = actions.get(id);
			int offset = action
					.getActionOffset(3);
			if (offset != -1) {
				analysisAction(dataFile, offset);
			}
		}
		return retV;
	}

	/**
	 * Needs a non-empty ACTIVITY_RETURN_VALUE. At actionOffset it reads a type byte and a
	 * four-byte follow-up offset; type 1 followed by sub-type 0 stores the returned string as
	 * termDataInfo for parseValue type 3. The follow-up chain runs whatever the type.
	 */
	private void onReturnValue(int actionOffset, Bundle bundle) {
		try {
			if (bundle == null) {
				return;
			}
			String data = bundle.getString("ACTIVITY_RETURN_VALUE");
			if (data == null || "".equals(data)) {
				return;
			}
			if (dataFile == null || actionOffset < 0) {
				return;
			}
			// An offset at or past the end of the file is ignored without running anything.
			if (actionOffset < dataFile.length()) {
				dataFile.seek(actionOffset);
				byte[] bArr = new byte[4];
				byte bType = dataFile.readByte();
				dataFile.read(bArr);
				int offset = ByteArrayUtil.byte2Int(bArr);
				switch (bType) {
				case 1:
					if (bundle != null) {
						switch (dataFile.readByte()) {
						case 0:
							termDataInfo = new MTermDataInfo(-1, -1, -1, data);
							break;						
						default:
							break;
						}
					}
					break;
				default:
					break;
				}
				analysisAction(dataFile, offset);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only RESULT_OK runs the pending action. actionOffset is reset in every case, so a cancelled
	 * pick is not replayed by onResume, which Android calls after this method.
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			try {
				if (actionOffset > 0) {
					onReturnValue(actionOffset, intent.getExtras());
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
		// Resetting here also covers results with any other code.
		actionOffset = -1;
	}
	
	/**
	 * Replaces any pending request, since only one is tracked, and posts code 0 so the alert,
	 * dialog and connection are started from the Handler's thread.
	 */
	public void jsRequestNet(String url, int requestType,
			int requestMethod, String title, String message, int webViewId,
			String callbackName, int callbackOffset) {
		webDataObject = new MWebDataObject();
		webDataObject.url = url;
		webDataObject.requestType = requestType;
		webDataObject.requestMethod = requestMethod;
		webDataObject.title = title;
		webDataObject.message = message;
		webDataObject.webViewId = webViewId;
		webDataObject.callbackName = callbackName;
		webDataObject.callbackOffset = callbackOffset;
		
		handler.sendEmptyMessage(0);
	}
	

	/**
	 * Same as the other overload, but posts code 4 so getDataFromNet also applies the cache
	 * settings.
	 */
	public void jsRequestNet(String url, int requestType,
			int requestMethod, String title, String message, int webViewId,
			String callbackName, int callbackOffset, boolean useCache, short style) {
		webDataObject = new MWebDataObject();
		webDataObject.url = url;
		webDataObject.requestType = requestType;
		webDataObject.requestMethod = requestMethod;
		webDataObject.title = title;
		webDataObject.message = message;
		webDataObject.webViewId = webViewId;
		webDataObject.callbackName = callbackName;
		webDataObject.callbackOffset = callbackOffset;
		webDataObject.useCache = useCache;
		webDataObject.cacheStyle = style;
		
		handler.sendEmptyMessage(4);
	}

	/**
	 * Returns null without sending anything when no request is pending.
	 */
	private HttpHandler getDataFromNet(int type) {
		if (webDataObject == null) {
			return null;
		}
		startConnectForNet();
		HttpHandler conn = null;
		switch (type) {
		case 0:
			conn = createHttpConnection();
			conn.setRequestType(webDataObject.requestType);
			conn.setRequestMethod(webDataObject.requestMethod);
			break;
		case 4:
			conn = createHttpConnection();
			conn.setRequestType(webDataObject.requestType);
			conn.setRequestMethod(webDataObject.requestMethod);
			// With caching on, cacheStyle picks a CacheType by its index in values(); otherwise
			// NOCACHE is used.
			conn.setCacheType(webDataObject.useCache ? HttpHandler.CacheType.values()[webDataObject.cacheStyle] : HttpHandler.CacheType.NOCACHE);
			break;
		default:
			break;
		}
		// The whole URL is passed through Utils.encodeUTF8 before the server prefix check.
		String url = Utils.encodeUTF8(webDataObject.url);
		// point requests for the default server at the configured one
		if ((!"http://wireless.service.example/".equals(getServerAddr())) && url.indexOf("http://wireless.service.example/") != -1) {
			url = url.replaceAll("http://wireless.service.example/", getServerAddr());
		}
		conn.setRequestUrl(url);
		conn.setHttpListener(new HttpConnectionListener() {
			@Override
			public void downloadEnd(HttpHandler con, Object obj) {
				// A result that arrives after the pending request was cleared is dropped.
				if (webDataObject != null) {
					webDataObject.result = obj;
					handler.sendEmptyMessage(1);
				}
			}
		});
		if(showProgress) {
			showProgressDialog(conn, webDataObject.title, webDataObject.message);
		}
		conn.execute();
		return conn;
	}
	
	/**
	 * alertShown only stops a second dialog while one is open; onAlertForNet decides on each
	 * request whether to ask at all.
	 */
	private void showFirstNetAlert() {
		if (!alertShown) {
			alertShown = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});
			builder.setMessage("确定要联网吗？(本次退出之前不再提示)");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The confirmed request uses pendingNetType, which is set just before the
					// dialog opens.
					alertShown = false;
					getDataFromNet(pendingNetType);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					alertShown = false;
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					alertShown = false;
				}
			});
			builder.show();
		}
	}
	/**
	 * Month values are zero-based, as DatePickerDialog and Calendar both expect. The picked date
	 * and its weekday text become termDataInfo, and then the action chain at offset runs.
	 */
	public void showDateSettings(final int offset, int year, int moutn, int day) {
		try {
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							Calendar c = Calendar.getInstance();
							c.set(year, monthOfYear, dayOfMonth);
							// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0–6
							// index; for example, Sunday gives 0.
							int index = c.get(Calendar.DAY_OF_WEEK) - 1;
							String week = Utils.getWeekStr(index);
							termDataInfo = new MTermDataInfo(year, monthOfYear, dayOfMonth, week);
							analysisAction(dataFile, offset);
						}
					}, year, moutn, day);
			dialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * The key is appId + aTermDataKey, not this screen's id. Returns true only when the stored
	 * index points inside the list and the value at dataPos is non-null.
	 */
	public boolean checkValue(int dataType, int aTermDataKey, int ListDataKey, int resIndexKey, int dataPos) {
		Vector<MTermDataInfo> dataList = DataContainer.getTermDatas(appId + aTermDataKey, ListDataKey);
		if (dataList == null || dataList.isEmpty()) {
			return false;
		}
		int pos = DataContainer.get(appId + aTermDataKey, resIndexKey);
		if (pos != -1 && pos < dataList.size()) {
			if(dataList.elementAt(pos).get(dataPos) != null) {
				return true;
			}
		}
		return false;
	}
	/**
	 * When no list exists yet, a one-element list holding args is created and the method returns,
	 * so the index is not applied on that first call.
	 */
	public void storeData(int dataType, String[] args, int aTermDataKey , String country, int ListDataKey, int resIndexKey, int defIndex) {
		Vector<MTermDataInfo> dataList = DataContainer.getTermDatas(appId + aTermDataKey, ListDataKey);
		int index = DataContainer.get(appId + aTermDataKey, resIndexKey);
		// A missing index is replaced by defIndex and stored for later calls.
		if(index == -1) {
			DataContainer.put(appId + aTermDataKey, resIndexKey, defIndex);
			index = defIndex;
		}
		// dataList is not reloaded after the new list is stored, so later calls read it from
		// DataContainer.
		if (dataList == null || dataList.isEmpty()) {
			dataList = new Vector<MTermDataInfo>();
			MTermDataInfo data = new MTermDataInfo(-1, -1, -1, country);
			data.values = args;
			dataList.add(data);
			DataContainer.setTermDatas(appId + aTermDataKey, ListDataKey,
					dataList);
			return;
		}
		if (index != -1 && index < dataList.size()) {
			MTermDataInfo data = dataList.elementAt(index);
			if (data != null) {
				data.values = args;
			}
		}
	}
	
	public void returnData(String[] args) {

	}
	/**
	 * Clears the marker so onDestroy also clears this app's state, destroys the data under appId +
	 * aTermDataKey, then finishes the screen.
	 */
	public void destroy(int aTermDataKey) {
		if(MDynamicConfigs.mBackNotDestroy.containsKey(appId)) {
			MDynamicConfigs.mBackNotDestroy.remove(appId);
		}
		DataContainer.destroy(appId + aTermDataKey);
		back();
	}
	
	/**
	 * Either clears the marker or destroys the data, never both, and does not finish the screen.
	 */
	public void destroyForJs(int aTermDataKey) {
		if(MDynamicConfigs.mBackNotDestroy.containsKey(appId)) {
			MDynamicConfigs.mBackNotDestroy.remove(appId);
		} else {
			DataContainer.destroy(appId + aTermDataKey);
		}
	}
	
	/**
	 * Uses the same spec fields as parseValue type 0, but returns null for a missing view or an
	 * unsupported code. A spec whose fields 1 or 3 are not numbers throws NumberFormatException to
	 * the caller.
	 */
	public String getTextForJs(String args){
		String retV = null;
		String temp = args;
		if(null == args) {
			return retV;
		}
		String[] para = temp.split(",");
		int code = Integer.parseInt(para[1]);
		int aviewId = Integer.parseInt(para[3]);
		
		switch (code) {
		case 5:
			TextView textView = (TextView) findViewById(aviewId);
			if (textView != null) {
				retV = textView.getText().toString();
			}
			break;
		case 6:
			Button button = (Button) findViewById(aviewId);
			if (button != null) {
				retV = button.getText().toString();
			}
			break;
		case 10:
		case 12:
			EditText editText = (EditText) findViewById(aviewId);
			if (editText != null) {
				retV = editText.getText().toString();
			}
			break;
		case 16:
			AutoRunTextView autoBulgeTextView = (AutoRunTextView) findViewById(aviewId);
			if (autoBulgeTextView != null) {
				retV = autoBulgeTextView.getText().toString();
			}
			break;
		default:
			break;
		}

		return retV;
	}

	public void setImageViewNull(int viewId){
	}

	/**
	 * Views are changed in a Runnable posted to the Handler. Each spec holds type, widget code,
	 * data type and view id, and specs are paired with values up to the shorter array's length.
	 */
	public void setTextForJs(final String[] para, final String[] value) {
		if(null == para || null == value) {
			return;
		}
		
		handler.post(new Runnable(){
			public void run(){
				for(int i=0; i<value.length && i < para.length; i++){
					String temp = para[i];
					String tmpStr[] = temp.split(",");
					int type = Integer.parseInt(tmpStr[0]);
					int code = Integer.parseInt(tmpStr[1]);
					int dataType = Integer.parseInt(tmpStr[2]);
					int aviewId = Integer.parseInt(tmpStr[3]);
					
					// Type -1 sets the window title; type 1 with code 7 and data type 1 loads an
					// image from a URL; every other type sets text by widget code.
					if (type == -1) {
						setTitle(value[i]);
					} else if (type == 1) {
						switch (code) {
						case 7:
							ImageView imageView = (ImageView) findViewById(aviewId);
							if (imageView != null) {
								switch (dataType) {
								case 1:
									String path = value[i];
									imageView.setTag(path);
									BitmapDrawable drawable = getDrawableCache(
											path, imageView);
									if (drawable != null) {
										imageView.setImageDrawable(drawable);
									}
									break;
								default:
									break;
								}
							}
							break;
						default:
							break;
						}
					} else {
						switch (code) {
						case 5:
							TextView labelView = (TextView) findViewById(aviewId);
							if (labelView != null) {
								labelView.setText(value[i]);
							}
							break;
						case 6:
							Button button = (Button) findViewById(aviewId);
							if (button != null) {
								button.setText(value[i]);
							}
							break;
						case 12:
						case 10:
							EditText editText = (EditText) findViewById(aviewId);
							if (editText != null) {
								editText.setText(value[i]);
							}
							break;
						case 16:
							AutoRunTextView autoBulgeTextView = (AutoRunTextView) findViewById(aviewId);
							if (autoBulgeTextView != null) {
								autoBulgeTextView.setText(value[i]);								
							}
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Packs the arguments into a what-2 message for the Handler.
	 */
	public void setListFromTermData(int code, int viewId, int termDataKey, int dataType, int rowNumber) {
		MViewDataInfo info = new MViewDataInfo(code, viewId, termDataKey, dataType,
				rowNumber);
		Message message = Message.obtain();
		message.what = 2;
		message.obj = info;
		handler.sendMessage(message);
	}
		
	/**
	 * Returns the store info under appId + termDataKey.
	 */
	public MStoreInfo getValue(int bType, int termDataKey) {
		return DataContainer.getStoreInfo(appId + termDataKey);
	}
	
	public void removeAllDrawableDelay(long delayMillis, int type){
	}
	
	public MTermDataInfo obtainMTermDataInfo (int year, int month, int day, String name) {
		return new MTermDataInfo(year, month, day, name);
	}
	
	public MTermDataInfo obtainMTermDataInfo (int year, int month, int day, String name, String[] addressInfo) {
		return new MTermDataInfo(year, month, day, name, addressInfo);
	}
	
	/**
	 * Joins the names with the separator between them; an empty vector gives an empty string.
	 */
	public String join(Vector<MTermDataInfo> array, String separator) {
		StringBuffer strBuf = new StringBuffer();
		MTermDataInfo info = null;
		int len = array.size();
		for(int i=0; i<len; i++){
			info = array.get(i);
			if(0!=i) {
				strBuf.append(separator);
			}
			strBuf.append(info.getName());
		}
		return strBuf.toString();
	}
	
	public MIntent obtainIntent() {
		return new MIntent();
	}
	
	public Vector<MListItemData> obtainListData() {
		return new Vector<MListItemData>();
	}
	
	public MListItemData obtainListItemData () {
		return new MListItemData();
	}
			
	/**
	 * Each string is added on its own under this screen's appId + activityId key.
	 */
	public void addItemForArrs(String[] src) {
		if(src == null || src.length == 0) {
			return;
		}
		int length = src.length;
		for(int i = 0; i < length ; ++i) {
			String item = src[i];
			DataContainer.addItemForArrs(this, this, appId + activityId, item);
		}
	}
	
	public void addItemForArrs(String[] src, int strIdx) {
		if(src == null || src.length == 0) {
			return;
		}
		int length = src.length;
		for(int i = 0; i < length ; ++i) {
			String item = src[i];
			DataContainer.addItemForArrs(this, this, appId + activityId, item, strIdx);
		}
	}
	
	public void addItemForStr(String item) {
		DataContainer.addItemForArrs(this, this, appId + activityId, item);
	}

	public void debugout(String out) {
	}
	
	public View findViewForJs(int viewId) {
		return findViewById(viewId);
	}
	
	/**
	 * Choosing an item calls callbackName(offset,which) in the WebView; for example, offset 12 and
	 * the third item give cb(12,2);. formatStr with flag 0 replaces any placeholders in the name
	 * with raw values.
	 */
	public void showChoseDialog(final int offset, String tilte, final String[] items, final int viewId, final String callbackName) {
		debugout("[0]===============showChoseDialog===========");
		if (items != null) {
			debugout("[1]===============showChoseDialog===========");
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			debugout("[2]===============showChoseDialog===========");
			dialog.setTitle(tilte);
			debugout("[3]===============showChoseDialog===========");
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					}
					return false;
				}
			});
			debugout("[4]===============showChoseDialog===========");

			dialog.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final WebView webView = (WebView)findViewById(viewId);
					if(null != webView) {
						String js = callbackName + "(" + offset + "," + which + ");";
						js = formatStr(js, 0);
						webView.loadUrl(js);
					}
				}
			});
			debugout("[5]===============showChoseDialog===========");

			// The cancel button's label comes from a string resource supplied by the subclass.
			dialog.setNegativeButton(getString(getCancleResId()), null);
			debugout("[6]===============showChoseDialog===========");
			dialog.show();
			debugout("[7]===============showChoseDialog===========");

		}
	}
	

	/**
	 * Only widget code 6 (Button) is handled, and the text is set in a Runnable posted to the
	 * Handler.
	 */
	public void setViewText(int code, int viewId, int flag, Object obj) {
		if(null == obj) {
			return;
		}
		final MDynamicActivity activity = this;
		switch (code) {
		case 6:
			handler.post(new Runnable() {
				public void run() {
					Button button= (Button) activity
							.findViewById(viewId);
					if (button != null) {
						button.setText((String)obj);
					}
				}
			});
			break;		
		default:
			break;
		}
	
	}
	
	public int getListPosition() {
		return listPosition;
	}
	
	/**
	 * Returns the shared file itself; anything that reads from it moves the same pointer that this
	 * activity's parsers use.
	 */
	@Override
	public RandomAccessFile getRAF() {
		return dataFile;
	}

	/**
	 * Code 8 gets a MyDataAdapter whose header is at startOffset; empty data removes the adapter
	 * instead.
	 */
	public void setListData(int code, int viewId, int startOffset,
			Vector<MListItemData> itemDatas) {
		
		final MDynamicActivity activity = this;
		final Vector<MListItemData> datas = itemDatas;
		final int type = code;
		final int vID = viewId;
		final int offset = startOffset;
		handler.post(new Runnable() {
			public void run() {
				switch (type) {
				case 8:
					ListView listView = (ListView) activity
							.findViewById(vID);
					if (listView != null) {
						// Returning inside the Runnable skips the gc hint, which the framework may
						// ignore anyway.
						if (datas == null || datas.isEmpty()) {
							listView.setAdapter(null);
							return;
						}
						listView.setAdapter(activity.new MyDataAdapter(
								dataFile, offset, datas));
						System.gc();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	public void showToast(String msg, int duration){
		Toast.makeText(this, msg, duration).show();
	}

	public MTermDataInfo getTermDataInfo() {
		return termDataInfo;
	}

	public String getTestCity() {
		return termDataInfo.get(3);
	}

	public String[] split(String src, String regex) {
		return src.split(regex);
	}

	/**
	 * The offset is stored so that onActivityResult or onResume can run it with the returned
	 * value. Flag 10 makes startNewActivity save this screen's restore data first.
	 */
	public void selectLocalCity(int offset) {
		actionOffset = offset;
		MIntent mIntent = new MIntent();
		mIntent.putExtraInt("ACTION_OFFSET", offset);
		mIntent.putExtraInt("ACTION_TYPE", 10);
		startNewActivity(-1, 10, mIntent);
	}

	/**
	 * Same as selectLocalCity, but starts target 16.
	 */
	public void selectPhone(int offset) {
		actionOffset = offset;
		MIntent mIntent = new MIntent();
		mIntent.putExtraInt("ACTION_OFFSET", offset);
		mIntent.putExtraInt("ACTION_TYPE", 10);
		startNewActivity(-1, 16, mIntent);
	}

	/**
	 * Uses flag 11 unless the intent marks IS_NEW_ITEMACTIVITY, in which case it uses -1 and no
	 * restore data is saved.
	 */
	public void setResultAndFinish(int requestCode, MIntent mIntent) {
		int flag = (mIntent == null || !mIntent.getBoolean("IS_NEW_ITEMACTIVITY")) ? 11 : -1;
		startNewActivity(requestCode, flag, mIntent);
	}

	/**
	 * Linear search of the app registry; returns null when no entry has the id.
	 */
	public DataItem getAppData(int id) {
		if (MDynamicConfigs.mDataItemList != null && !MDynamicConfigs.mDataItemList.isEmpty()) {
			Iterator<DataItem> iterator = MDynamicConfigs.mDataItemList.iterator();
			while (iterator.hasNext()) {
				DataItem item = iterator.next();
				if (item.id == id) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Switches to another installed app. If the target is the app that opened this one, its stored
	 * return intent is used. Otherwise a start intent for the target and a back intent describing
	 * this screen are built; the back intent is saved, stored in mBackStack under the target's id
	 * for its backOtherApp, and this appId is marked so onDestroy keeps its state.
	 */
	public void setTurnAndFinish(int targetAppId, int index) {
		setDetailTarget(3);
		cleanDynamicData();
		DataItem appData = getAppData(targetAppId);
		if (appData != null) {
			// An app entry with an empty path does nothing.
			if (!"".equals(appData.appPath)) {
				// The intent stored under this appId is the one left by the app that opened this
				// one, so returning to it reuses that intent.
				if (MDynamicConfigs.mBackStack.containsKey(appId)) {
					Intent preIntent = MDynamicConfigs.mBackStack.get(appId);
					if (preIntent.getExtras().getInt("APP_ID") == targetAppId) {
						MDynamicConfigs.mBackStack.remove(appId);
						onStartActivity(-1, -1, preIntent);
						return;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("ACTIVITY_TYPE", appData.activityType);
				intent.putExtra("APP_ID", appData.id);
				intent.putExtra("APP_FILE_PATH", appData.appPath);
				intent.putExtra("NEW_ITEM_APPOFFSET", appData.intentOffset);

				// remember how to come back to this activity
				Intent backIntent = new Intent();
				int type = intentOffset;
				int appType = getAtbId();
				String startPoint = appFilePath;
				MDynamicTabActivity tabActivity = MDynamicTabActivity.getInstance();
				int activityType;
				if (null != tabActivity) {
					activityType = 1;
					type = tabActivity.getTabOffset();
				} else {
					activityType = 0;
				}
				DynamicData dynamicData = new DynamicData(activityType, appType, startPoint, type);
				backIntent.putExtra("ACTIVITY_TYPE", activityType);
				backIntent.putExtra("APP_ID", appType);
				backIntent.putExtra("APP_FILE_PATH", startPoint);
				backIntent.putExtra("NEW_ITEM_APPOFFSET", type);
				backIntent.putExtra("ITEM_ACTIVITY_OFFSET", intentOffset);
				dynamicData.setIntent(backIntent);
				onSaveDynamicData(dynamicData);
				// The target finds this intent under its own id in backOtherApp.
				MDynamicConfigs.mBackStack.put(targetAppId, backIntent);
				// The marker makes onDestroy skip DataContainer.exit for this app.
				MDynamicConfigs.mBackNotDestroy.put(appId, 0);
				onStartActivity(-1, -1, intent);
			}
		} else {
			showToast("该服务尚未安装！", 2000);
		}
	}

	/**
	 * When the marker is set, only the marker is cleared and the screen stays open.
	 */
	public void finishForJs() {
		if (MDynamicConfigs.mBackNotDestroy.containsKey(appId)) {
			MDynamicConfigs.mBackNotDestroy.remove(appId);
		} else {
			back();
		}
	}

	// tomorrow's date as "yyyy-MM-dd|week"
	public String getStartAvailTime() {
		// 86400000 ms is 24 × 60 × 60 × 1000, one day; Calendar months start at 0, so one is
		// added.
		Calendar calendar = Utils.formatDateDefault(System.currentTimeMillis() + 86400000L);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String week = Utils.getWeekStr(calendar.get(Calendar.DAY_OF_WEEK) - 1);
		// formatTime pads to two digits; for example, 7 becomes "07" and 12 stays "12".
		String date = year + "-" + formatTime(month) + "-" + formatTime(day);
		return date + "|" + week;
	}

	private String formatTime(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Each offset points to a four-byte length followed by a params block, and the view id is
	 * field 3 of the matching spec. The loop runs over para, so offsets needs an entry for every
	 * spec; negative offsets are skipped.
	 */
	public void updateParamsForJs(final String[] para, final int[] offsets) {
		if (para != null && offsets != null && dataFile != null) {
			final MDynamicActivity activity = this;
			handler.post(new Runnable() {
				public void run() {
					int length = para.length;
					for (int i = 0; i < length; i++) {
						int offset = offsets[i];
						if (offset >= 0) {
							try {
								if (offset < dataFile.length()) {
									dataFile.seek(offset);
									byte[] bArr = new byte[4];
									dataFile.read(bArr);
									// The block length is read from the file and the block is read
									// in full into a new array.
									byte[] params = new byte[ByteArrayUtil.byte2Int(bArr)];
									dataFile.read(params);
									int aviewId = Integer.parseInt(para[i].split(",")[3]);
									View view = activity.findViewById(aviewId);
									if (view != null) {
										ParamsManager.updateParams(activity, view, params);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Here field 0 selects URL mode 1, while setTextForJs checks field 2 for that; only widget
	 * code 7 is handled.
	 */
	public void setImageForJs(final String[] para, final String[] value) {
		if (para != null && value != null) {
			handler.post(new Runnable() {
				public void run() {
					int length = para.length;
					for (int i = 0; i < length; i++) {
						String[] tmpStr = para[i].split(",");
						int type = Integer.parseInt(tmpStr[0]);
						int code = Integer.parseInt(tmpStr[1]);
						int aviewId = Integer.parseInt(tmpStr[3]);
						switch (code) {
						case 7:
							ImageView imageView = (ImageView) findViewById(aviewId);
							if (imageView != null) {
								// A recycled cached bitmap is not applied.
								switch (type) {
								case 1:
									String path = value[i];
									imageView.setTag(path);
									BitmapDrawable drawable = getDrawableCache(path, imageView);
									if (drawable != null && !drawable.getBitmap().isRecycled()) {
										imageView.setImageDrawable(drawable);
									}
									break;
								default:
									break;
								}
							}
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}

	public MViewParams obtainMViewParams() {
		return new MViewParams();
	}

	/**
	 * The params are applied in a Runnable posted to the Handler.
	 */
	public void updateParams(final MViewParams params) {
		if (params != null) {
			final MDynamicActivity activity = this;
			handler.post(new Runnable() {
				public void run() {
					params.updateParams(activity);
				}
			});
		}
	}

	public void setParams(final MViewParams params) {
		if (params != null) {
			final MDynamicActivity activity = this;
			handler.post(new Runnable() {
				public void run() {
					params.setParams(activity);
				}
			});
		}
	}

	/**
	 * The whole range must lie inside the file; for example, offset 100 with len 20 needs a file
	 * of at least 120 bytes.
	 */
	public void writeParamsFromFile(MViewParams params, int offset, int len) {
		if (dataFile != null && offset >= 0) {
			long end = offset + len;
			try {
				// Outside the range, params is left unchanged.
				if (end <= dataFile.length()) {
					dataFile.seek(offset);
					byte[] bArr = new byte[len];
					dataFile.read(bArr);
					params.write(bArr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Values come from getDisplayMetrics and are refreshed on configuration change.
	 */
	@Override
	public int getAppWidth() {
		return screenWidth;
	}
	
	@Override
	public int getAppHeight() {
		return screenHeight;
	}
	
	public String getVersion() {
		return "V4.6.00001";
	}
	
	// image states: -1 not requested, 0 loading, 1 loaded, 2 failed
	private BitmapDrawable getDrawableCache(String path, ImageView imageView) {
		// For a path in state -1, the state is set to 0 before the download starts, so repeated
		// getView calls for the same URL start only one task. While loading or after a failure the
		// matching placeholder is returned, or null if no placeholder was set.
		BitmapDrawable drawable = null;
		int state = DataContainer.getImageState(appId
				+ activityId, path);
		switch (state) {
		case -1:
		case 0:
			// State 0 reuses the download already running.
			if (state == -1) {
				DataContainer.putImageState(appId
						+ activityId, path, 0);
				new ImageTask(imageView).execute(path);
			}
			// The progress placeholder is set through setDrawable.
			if (drawableCache.containsKey("PROGRESS_IMAGE")) {
				drawable = (BitmapDrawable) drawableCache
						.get("PROGRESS_IMAGE");
			}
			break;
		case 1:
			drawable = (BitmapDrawable) DataContainer.getDrawable(appId
					+ activityId, path);
			break;
		case 2:
			if (drawableCache.containsKey("NO_IMAGE")) {
				drawable = (BitmapDrawable) drawableCache
						.get("NO_IMAGE");
			}
			break;
		default:
			break;
		}
		return drawable;
	}
	
	/**
	 * Reads a drawable stored as a four-byte length and image bytes, and keeps it in drawableCache
	 * under key. This is how PROGRESS_IMAGE and NO_IMAGE become available to getDrawableCache.
	 */
	public void setDrawable(int offset, String key) {
		if (dataFile == null || offset < 0) {
			return;
		}
		try {
			if (offset <= dataFile.length()) {
				dataFile.seek(offset);
				byte[] valueBuf = new byte[4];
				dataFile.read(valueBuf);
				int len = ByteArrayUtil.byte2Int(valueBuf);
				if (len > 0) {
					byte[] bValueBuf = new byte[len];
					dataFile.read(bValueBuf);
					Drawable drawable = ParamsManager.byteToDrawable(bValueBuf);
					if (drawable != null) {
						if (drawableCache != null) {
							drawableCache.put(key, drawable);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gates both showing and hiding the progress dialog; canCtlProgress(true) enables it.
	 */
	private boolean showProgress = true;
	public void canCtlProgress(boolean hide) {
		showProgress = hide;
	}
	
	public SharedPreferences.Editor getEditor() {
		return PreferenceManager.getDefaultSharedPreferences(this).edit();
	}

	public SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	public MDialog obtainMDialog() {
		return new MDialog(this);
	}
	/**
	 * Splits the list on ';' and downloads each image on the calling thread to measure it. Every
	 * image is scaled by the smaller screen side divided by 320; for example, on a 480-pixel side
	 * the scale is 1.5, so a 200x100 image gets width 300.0 and height 150.0.
	 */
	public String imageURL(String imageUrls){
		String[] realUrls = imageUrls.split("\\;");
		ArrayList<String> squareUrls = new ArrayList<String>();
		// The scale is a float, so the widths and heights in the tags have a decimal part.
		float scaleSize = Math.min(screenWidth, screenHeight) / 320f;
		String output = "";
		URL url = null;
		URLConnection conn = null;
		InputStream is = null;
		Bitmap bitmap = null;
		for(int i=0; i<realUrls.length; i++){
			try {
				url = new URL(realUrls[i]);
				conn = (URLConnection)url.openConnection();
				conn.connect();
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
				if(null != bitmap){
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Integer division gives 1 with no remainder only when width equals height;
					// for example, 100x100 is square and 200x100 gives 2, so it is not.
					int leng = width / height;
					int dest = width % height;
					// square images are collected and appended at the end with a fixed size
					if(leng == 1 && dest == 0){
						squareUrls.add(realUrls[i]);
					}else{
						output += "<img src='"+realUrls[i]+"' width='"+width * scaleSize+"' height='"+height * scaleSize+"' border='1'/>";
					}
				}
			} catch (IOException e) {
				// An IOException stops all remaining URLs, while an image that fails to decode is
				// just skipped.
				e.printStackTrace();
				break;
			}
		}
		// Square images get a fixed size of 140 × scale, for example 210.0 at scale 1.5.
		for(int j=0; j<squareUrls.size(); j++){
			output += "<img src='"+squareUrls.get(j)+"' width='"+140 * scaleSize+"' height='"+140* scaleSize+"' border='1'/>";
		}
		return output;
	}
	
	/**
	 * Code 14 gets a MyExpandableAdapter whose header is at startOffset.
	 */
	public void setExpandableListData(int type, int viewId, int startOffset,
								   Vector<MExpandListData> itemDatas) {
		final MDynamicActivity activity = this;
		final Vector<MExpandListData> datas = itemDatas;
		final int t = type;
		final int vID = viewId;
		final int offset = startOffset;
		handler.post(new Runnable() {
			public void run() {
				switch (t) {
				case 14:
					ExpandableListView expandableListView = (ExpandableListView) activity
							.findViewById(vID);
					if (expandableListView != null) {
						// The groups are being replaced, so the remembered expanded group is
						// reset.
						expandedGroup = -1;
						expandableListView.setAdapter(activity.new MyExpandableAdapter(
								dataFile, offset, datas));
						System.gc();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	public MExpandListData obtainExpanItemData (MListItemData parentItem, Vector<MListItemData> childItem) {
		return new MExpandListData(parentItem, childItem);
	}
	
	/**
	 * The child rows come from the vector inside childItem.
	 */
	public MExpandListData obtainExpanMItemData (MListItemData parentItem, MListItemData childItem) {
		Vector<MListItemData> child = childItem.getVector();
		return new MExpandListData(parentItem, child);
	}
	
	public Vector<MExpandListData> obtainExpanDatas() {
		return new Vector<MExpandListData>();
	}
	
	/**
	 * The page callback is called as callName(actionType,group,child); the return value tells the
	 * list whether the click was handled.
	 */
	public void setOnChildClickListener(int viewId, boolean isClickItem, int actionType, int webViewId,
			String callbackName) {
		ExpandableListView expandableListView = (ExpandableListView) findViewById(viewId);
		if (expandableListView != null) {
			final MDynamicActivity activity = this;
			final boolean flag = isClickItem;
			final int varType = actionType;
			final int wId = webViewId;
			final String callName = callbackName;
			expandableListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// Without a WebView id, only the handled flag is returned.
							if(wId != -1) {
								WebView webView = (WebView) activity.findViewById(wId);
								if (webView != null) {
									String js = callName + "(" + varType + ","
											+ groupPosition + "," + childPosition
											+ ");";
									webView.loadUrl(js);
								}
								return flag;
							} else {
								return flag;
							}

						}
					});
		}
	}
	
	/**
	 * Index of the single group opened by auto-expand, or -1 when none; it is reset with each new
	 * adapter and in recycle.
	 */
	private int expandedGroup = -1;
	/**
	 * With auto-expand on, the previously opened group is collapsed and the clicked one expanded,
	 * so only one group is open at a time. Returning isClickItem true stops the list's default
	 * toggle; with false, that toggle then runs on the group just expanded.
	 */
	public void setOnGroupClickListener(int viewId, boolean isClickItem, boolean isAutoExpan, int actionType,  int webViewId,
			String callbackName) {
		 final ExpandableListView expandableListView = (ExpandableListView) findViewById(viewId);
		if (expandableListView != null) {
			final MDynamicActivity activity = this;
			final boolean flag = isClickItem;
			final boolean autoExpan = isAutoExpan;
			final int varType = actionType;
			final int wId = webViewId;
			final String callName = callbackName;
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Clicking the group that is already open collapses it and then expands it
					// again.
					if (autoExpan) {
						// keep only one group expanded at a time
						if (expandedGroup != -1) {
							expandableListView.collapseGroup(expandedGroup);
						}
						expandedGroup = groupPosition;
						expandableListView.expandGroup(expandedGroup);
					}
					if(wId != -1) {
						WebView webView = (WebView) activity.findViewById(wId);
						if (webView != null) {
							String js = callName + "(" + varType + ","
									+ groupPosition + ");";
							webView.loadUrl(js);
						}
						return flag;
					} else {
						return flag;
					}	
				}
			}); 
		}
	}
	
	/**
	 * With scroll-to-top on, the expanded group's flat list position is selected at offset 0,
	 * bringing it to the top; then the page callback, if any, is called with the action type and
	 * group.
	 */
	public void setOnGroupExpandListener(int viewId, boolean isScrollTop, int actionType, int webViewId,
			String callbackName) {
		final ExpandableListView expandableListView = (ExpandableListView) findViewById(viewId);
		if (expandableListView != null) {
			final MDynamicActivity activity = this;
			final boolean scrollTop = isScrollTop;
			final int varType = actionType;
			final int wId = webViewId;
			final String callName = callbackName;
			expandableListView
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						public void onGroupExpand(int groupPosition) {
							if (scrollTop) {
								// Expandable lists index rows by packed positions, so the group is
								// converted to a flat position before scrolling.
								long packedPosition = ExpandableListView
										.getPackedPositionForGroup(groupPosition);
								int flat = expandableListView
										.getFlatListPosition(packedPosition);
								expandableListView.setSelectionFromTop(flat, 0);
							}
							if(wId != -1) {
								WebView webView = (WebView) activity.findViewById(wId);
								if (webView != null) {
									String js = callName + "(" + varType + ","
											+ groupPosition + ");";
									webView.loadUrl(js);
								}
							}
						}
					});
		}
	}
	public void startNewActivity(int key, DynamicData dynamicData) {
	}
	
	/**
	 * Copies MIntent extras of type Integer, String, Boolean and String[]; values of other types
	 * are dropped. Flags 10, 11, 12, 15 and 16 add restore data for this screen and save it
	 * through onSaveDynamicData. Other flags, when extras exist, fill APP_ID and APP_FILE_PATH
	 * from this app's registry entry if they are missing.
	 */
	public void startNewActivity(int requestCode, int flag, MIntent mIntent) {
		Intent intent = new Intent();
		Hashtable<String,Object> bundle = null;
		if (mIntent != null) {
			bundle = mIntent.getExtras();
			Enumeration<String> keyEnum = bundle.keys();
			while(keyEnum.hasMoreElements()) {
				String key = keyEnum.nextElement();
				Object value = bundle.get(key);
				// Each value matches at most one type, and continue skips the remaining checks.
				if(value instanceof Integer){
					intent.putExtra(key, (Integer)value);
					continue;
				}
				if(value instanceof String){
					intent.putExtra(key, (String)value);
					continue;
				}
				if(value instanceof Boolean){
					intent.putExtra(key, (Boolean)value);
					continue;
				}
				if(value instanceof String[]){
					intent.putExtra(key, (String[])value);
					continue;
				}
			}
		} 
		// For these flags, the target returns to this screen, so its position inside a tab or on
		// its own is recorded.
		switch(flag){
		case 10:
		case 11:
		case 12:
		case 15:
		case 16:
			// these targets return here, so save how to restore this activity
			int type = intentOffset;
			int appType = getAtbId();
			String startPoint = appFilePath;
			int activityType;
			MDynamicTabActivity tabActivity = MDynamicTabActivity.getInstance();
			if(null != tabActivity){
				type = tabActivity.getTabOffset();
				activityType = 1;
			} else {
				activityType = 0;
			}
			DynamicData dynamicData = new DynamicData(activityType, appType, startPoint, type);
			
			intent.putExtra("ACTIVITY_TYPE", activityType);
			intent.putExtra("APP_ID", appType);
			intent.putExtra("APP_FILE_PATH", startPoint);
			intent.putExtra("NEW_ITEM_APPOFFSET", type);
			intent.putExtra("ITEM_ACTIVITY_OFFSET", intentOffset);
			intent.putExtra("ACTIVITY_FLAG", flag);
			dynamicData.setIntent(intent);
			
			onSaveDynamicData(dynamicData);
			break;
		// With a null MIntent there are no extras, and the intent goes out without app fields.
		default:
			if (bundle != null) {
				DataItem appData = getAppData(appId);
				if (!bundle.containsKey("APP_ID")) {
					intent.putExtra("APP_ID", appData.id);
				}
				if (!bundle.containsKey("APP_FILE_PATH")) {
					intent.putExtra("APP_FILE_PATH", appData.appPath);
				}
			}
			break;
		}	
		
		onStartActivity(requestCode, flag, intent);
	}
	
	/**
	 * Marks the request with action type 10 and starts target 12, which saves this screen's
	 * restore data.
	 */
	public void callMapView(int requestCode, int index, MIntent mIntent) {
		if(null != mIntent){
			mIntent.putExtraInt("ACTION_TYPE", 10);
		}
		startNewActivity(requestCode, 12, mIntent);
	}

	/**
	 * Code 8 gets a MultiAdapter; empty data removes the adapter instead.
	 */
	public void setMultiListData(int code, int viewId, int startOffset,
			Vector<MListItemData> itemDatas) {
		final MDynamicActivity activity = this;
		final Vector<MListItemData> datas = itemDatas;
		final int type = code;
		final int vID = viewId;
		final int offset = startOffset;
		handler.post(new Runnable() {
			public void run() {
				switch (type) {
				case 8:
					ListView listView = (ListView) activity
							.findViewById(vID);
					if (listView != null) {
						if (datas == null || datas.isEmpty()) {
							listView.setAdapter(null);
							return;
						}
						listView.setAdapter(activity.new MultiAdapter(
								dataFile, offset, datas));
						System.gc();
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	public int getActivityId() {
		return activityId;
	}
	
	@Override
	public int getAtbId() {
		return appId;
	}
	
	/**
	 * An actionOffset still positive here, such as one from the ACTION_OFFSET extra, is run once
	 * with this activity's own intent extras and then reset. onReturnValue needs
	 * ACTIVITY_RETURN_VALUE among those extras.
	 */
	@Override
	public void onResume (){
		super.onResume();
		if(actionOffset > 0){
			Intent intent = getIntent();
			if (intent != null) {
				Bundle variables = intent.getExtras();
				if (variables != null) {
					onReturnValue(actionOffset, variables);
					actionOffset = -1;
				}
			}
		}
	}
	
	/**
	 * Receives the request code and flag from startNewActivity, or -1 for both when called
	 * directly.
	 */
	public abstract void onStartActivity(int requestCode, int type, Intent intent);
	/**
	 * Receives the restore data built by startNewActivity and setTurnAndFinish.
	 */
	public abstract void onSaveDynamicData(DynamicData data);
	/**
	 * Called at most once per instance, through back().
	 */
	public abstract void onFinishAndBack();
	/**
	 * Returning true makes each script request wait for the confirmation alert.
	 */
	public abstract boolean onAlertForNet();
	public abstract String getAppPM();
	public abstract void setDetailTarget(int type);
	/**
	 * Called before each script request; its result is not checked.
	 */
	public abstract boolean startConnectForNet();

	/**
	 * Called once for each image download and each script request.
	 */
	public abstract HttpHandler createHttpConnection();
	public abstract int getWebViewResId();
	public abstract int getEditTextResId();
	/**
	 * Requests to the default server prefix are rewritten to this address when it differs.
	 */
	public abstract String getServerAddr();
	public abstract MPoiObject obtainLocalPoiObject();
	public abstract void showDailog(String specificId, String[] temp);
	public abstract void cleanDynamicData();
	public abstract MPoiObject obtainPOIObject();
	public abstract int getCancleResId();
	public abstract String getEncryptNum(int index);
	public abstract int getLocalData(int index);
	public abstract int getLocationNum(String cityName);
	public abstract int getEmptyDrawableResId();
	public abstract String getMyLocCity();
	public abstract int getListIconId();
	public abstract int getMapCtrLng();
	public abstract int getMapCtrLat();
	public abstract int getMyLocLatitude();
	public abstract int getMyLocLongitude();
	public abstract void setMyLocCity(String city);
}
