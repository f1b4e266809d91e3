/*
 * Shows the dynamic apps stored as .atb files under the subclass's storage directory, grouped
 * under parent headings, and keeps them in step with a server list. loadData parses each file's
 * binary layout into DataItems keyed by parent ID and by ID, and setClassify flattens them into
 * the shared MDynamicConfigs.mDataItemList that DetailAdapter renders. The refresh menu item, or
 * the first resume while the MDynamicConfigs flag is false, calls checkAndDown, whose listener
 * decodes the response and sends handler a result code in arg1. The handler downloads changed or
 * new files through downApp, deletes local files missing from a non-empty server list, and reloads
 * the list as downloads finish. Subclasses supply the URL, storage path, HTTP handlers and what
 * happens when an item is opened or the screen is left.
 */
package com.ellaza.android.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.dynamic.widget.ParamsManager;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.ads.ByteArrayUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Implements OnItemClickListener itself so list rows open items through onItemClick; concrete
 * subclasses must implement every abstract hook at the end.
 */
public abstract class MDynamicListActivity extends MSubActivity
implements AdapterView.OnItemClickListener{
	/**
	 * Created in onCreate only when external storage is mounted, and reused by DetailAdapter to
	 * inflate rows.
	 */
	private LayoutInflater inflater;
	private ListView listView;
	/**
	 * Holds the handler of the latest list request only; the progress dialog's back key cancels
	 * this one, while downApp uses its own local handlers.
	 */
	private HttpHandler httpHandler;
	private String packageName;
	
	private String sdUnavailableMessage;
	private String sdNoSpaceMessage;	
	/**
	 * Entries parsed from the most recent list response; replaced with a new Vector only when the
	 * response carries a positive entry count.
	 */
	private Vector<AppItem> appItems;
	/**
	 * Set when any server entry's version is above the fixed client version; no code here resets
	 * it, so once true every later list result ends with the expired alert.
	 */
	private boolean hasNewerVersion = false;
	/**
	 * Every icon decoded by loadData is added here so onDestroy can recycle their bitmaps; reloads
	 * keep appending, and parent icons are not tracked.
	 */
	private ArrayList<BitmapDrawable> drawables = new ArrayList<BitmapDrawable>();
	
	/**
	 * Maps a parent ID to its child items in directory listing order; rebuilt on every loadData.
	 */
	private HashMap<Integer, ArrayList<DataItem>> classifiedItems;
	/**
	 * Child items by their own ID, used to compare local versions with the server list; files
	 * without the extended parent block never get in here.
	 */
	private HashMap<Integer, DataItem> itemsById;

	/**
	 * IDs whose download is still running; the result handler dismisses the progress dialog only
	 * after this set is empty.
	 */
	private HashSet<Integer> downloadingIds = new HashSet<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// packageName must be set before any getResId call, since every resource name is prefixed
		// with it.
		packageName = getPackageName();
		setContentView(getResId(":layout/layer_more_services"));
		sdUnavailableMessage = getString(getResId(":string/sd_unavailable_fail"));
		sdNoSpaceMessage = getString(getResId(":string/sd_nospace_fail"));
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			inflater = LayoutInflater.from(this);
			listView = (ListView) findViewById(getResId(":id/lv_services_list"));
			// With no .atb file yet, the list stays without an adapter until a refresh downloads
			// something and loadData runs.
			if(haveAppFiles()){
				loadData();
			}
		}else{
			Toast.makeText(this, sdUnavailableMessage, 2000).show();
			// Leaving through the subclass does not stop this method, so the POI preferences below
			// are still cleared.
			backActivity();
		}
		//进入动态应用程序列表界面时，将之前从地图界面传来缓存的POI数据清除
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("POI_ADDRESS", null);
        editor.putString("POI_LOCATION", null);
        editor.putString("POI_CITY", null);
        editor.commit();
	}
	
	/**此方法负责获取资源*/
	private int getResId(String name) {
		// Builds a fully qualified name such as <package>:layout/layer_more_services;
		// getIdentifier returns 0 when no such resource exists.
		return getResources().getIdentifier(packageName + name, null, null);
	}
	
	//加载本地文件
	private void loadData(){
		// Both maps are replaced, not cleared, so a reload drops items whose files disappeared;
		// any file that fails a check or throws while parsing is deleted from the card, not just
		// skipped.
		classifiedItems = new HashMap<Integer, ArrayList<DataItem>>();
		itemsById = new HashMap<Integer, DataItem>();
		File sdFile = new File(getAppSDcardPath());
		File[] files = sdFile.listFiles();
		DataItem item = null;
		//遍历本地文件
		if (files != null) {
			for (final File file : files) {
				if(file.getName().toLowerCase().endsWith(".atb")){
					boolean success = true;
					RandomAccessFile raFile = null;
					try {
						item = new DataItem();
						item.setAppPath(file.getPath());//存路径
						
						raFile = new RandomAccessFile(file, "r");
						byte[] ints = new byte[4];
						/* 文档头 4个字节 */
						raFile.read(ints);
						// The first 4-byte int must be 0 or equal the file's length; anything else
						// is treated as a damaged file and the file is deleted.
						int offset = ByteArrayUtil.byte2Int(ints);
						if (offset != 0 && offset != file.length()) {
							if (file.exists()) {
								file.delete();
							}
							continue;
						}
						/* 跳过16个字节 */
						raFile.skipBytes(16);
						/* 版本 16字节 */
						raFile.read(ints);
						// After skipping 16 bytes, a 4-byte length precedes the version text;
						// lengths over 100 delete the file, and after reading it the pointer skips
						// the rest of a 16-byte slot, e.g. len 10 reads 10 bytes then skips 6.
						int len = ByteArrayUtil.byte2Int(ints);
						if(len > 100){
							if (file.exists()) {
								file.delete();
							}
							continue;
						}
						byte[] buffer = new byte[len];
						raFile.read(buffer);
						item.setVersion(new String(buffer, "UTF-8"));
						raFile.skipBytes(16-len);
						
						/* id 4字节*/
						raFile.read(ints);
						// The next 4 bytes give the item ID, the key used in itemsById and matched
						// against server IDs.
						item.setId(ByteArrayUtil.byte2Int(ints));
						
						// Stays -1 unless the fourth block carries extended data; only items with
						// another value reach the maps and the list.
						int parentID = -1;
						// Four length-prefixed blocks follow in fixed order: title, icon image,
						// detail text and extension data; a block over 1 MB aborts and deletes the
						// file.
						for(int i=0; i<4; i++){
							raFile.read(ints);
							len = ByteArrayUtil.byte2Int(ints);
							if(len > 1024 * 1024){
								success = false;
								break;
							}
							buffer = new byte[len];
							raFile.read(buffer);
							if(i == 0){
								item.setTitle(new String(buffer,"UTF-8"));
							}else if(i == 1){
								// A null drawable from an undecodable image leaves the item
								// without an icon rather than failing the file.
								BitmapDrawable drawable = byteToDrawable(buffer);
								if (drawable != null) {
									item.setDrawable(drawable);
									if(drawables != null)
										drawables.add(drawable);
								}
							}else if(i == 2){
								item.setDetail(new String(buffer,"UTF-8"));
							}else if(i == 3){
								int index = 0;
								byte[] intbuf = new byte[4];
								System.arraycopy(buffer, index, intbuf, 0, 4);
								index += 4;
								int extraLen = ByteArrayUtil.byte2Int(intbuf);
								// Only an extension marked 200 carries the parent fields; with any
								// other marker parentID stays -1 and the item is left out of the
								// list.
								if(extraLen == 200){
									//扩展数据：父ID 4字节，排序 1字节，父标题长度 4字节，父标题，父图标长度 4字节，父图标
									System.arraycopy(buffer, index, intbuf, 0, 4);
									index += 4;
									parentID = ByteArrayUtil.byte2Int(intbuf);
									// One signed byte of sort key, read right after the 4-byte
									// parent ID.
									item.sort = buffer[index++];
									item.parentID = parentID;
									
									//父标题
									System.arraycopy(buffer, index, intbuf, 0, 4);
									index += 4;
									len = ByteArrayUtil.byte2Int(intbuf);
									if(len > 0 && len < 100){
										byte[] titleBuffer = new byte[len];
										System.arraycopy(buffer, index, titleBuffer, 0, len);
										index += len;
										item.parentTitle = new String(titleBuffer,"UTF-8");
									}
									
									//父图标
									System.arraycopy(buffer, index, intbuf, 0, 4);
									index += 4;
									len = ByteArrayUtil.byte2Int(intbuf);
									// Parent icons are decoded only when under 50 KB, through
									// ParamsManager rather than the local byteToDrawable, so they
									// are not added to drawables.
									if(len > 0 && len < 50 * 1024){
										byte[] iconBuffer = new byte[len];
										System.arraycopy(buffer, index, iconBuffer, 0, len);
										item.parentIcon = ParamsManager.byteToDrawable(iconBuffer);
									}
								}
							}
						}
						if(!success){
							if (file.exists()) {
								file.delete();
							}
							continue;
						}
						
						//生成列表
						raFile.read(ints);
						// After the four blocks come a 4-byte intent offset and a single
						// activity-type byte, both passed on when the item is opened.
						item.setIntentOffset(ByteArrayUtil.byte2Int(ints));
						item.setActivityType(raFile.readByte());
						// The first child for a parent creates its list; later children are
						// appended in file order.
						if(parentID != -1 ){
							if(classifiedItems.containsKey(parentID)){
								classifiedItems.get(parentID).add(item);
							}else{
								ArrayList<DataItem> tempList = new ArrayList<DataItem>();
								tempList.add(item);
								classifiedItems.put(parentID, tempList);
							}
							itemsById.put(item.id, item);
						}
					}catch (OutOfMemoryError e){
						try {
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception ee) {}
					}catch (Error e){
						try {
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception ee) {}
					}catch (Exception e) {
						try {
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception ee) {}
					}finally{
						// Runs on every path, including the continue statements above, so the
						// reader is always closed.
						try {
							if (raFile != null) {
								raFile.close();
							}
						} catch (IOException e1) {}
					}
				}
			}
		}
		// Runs even when no file was found, so the list is rebuilt with an empty adapter.
		setClassify();
	}
	
	/**此方法主要 负责将获取到的数据进行归类*/
	private void setClassify(){
		// The shared list is reset first, so with no classified items the new adapter shows zero
		// rows.
		MDynamicConfigs.mDataItemList = null;
		if(classifiedItems != null && classifiedItems.size() > 0){
			MDynamicConfigs.mDataItemList  = new ArrayList<DataItem>();
			DataItem child = null;
			DataItem father = null;
			Iterator iter = classifiedItems.keySet().iterator();
			ArrayList<DataItem> parents = new ArrayList<DataItem>();
			while (iter.hasNext()) {
			  Integer key = (Integer) iter.next();
			  ArrayList<DataItem> value = classifiedItems.get(key);
			  if(value != null && value.size() > 0){
				  // Each heading is a fresh DataItem holding only the parent ID and title copied
				  // from the first child of that group.
				  father = new DataItem();
				  father.setId(value.get(0).parentID);
				  father.setTitle(value.get(0).parentTitle);
				  parents.add(father);
			  }
			}
			// Parents and then each group's children are ordered by DataItem's own comparison, so
			// the flat list reads heading, children, next heading.
			Collections.sort(parents);
			for(int i=0; i<parents.size(); i++){
				father = parents.get(i);
				MDynamicConfigs.mDataItemList.add(father);
				ArrayList<DataItem> value = classifiedItems.get(father.id);
				int validNum = 0;
				if(value != null && value.size() > 0){
					Collections.sort(value);
					for(int j=0; j<value.size(); j++){
						child = value.get(j);
						// getVersionInfo turns V4.6.00001 into [4, 6, 1]; a child at V4.7.0 gives
						// [4, 7, 0], compares greater on the second part and is left out.
						int[] ver0 = getVersionInfo(child.version);
						int[] ver1 = getVersionInfo("V4.6.00001");
						if(ver0[0] > ver1[0] || ver0[0] == ver1[0] && ver0[1] > ver1[1] || 
								ver0[0] == ver1[0] && ver0[1] == ver1[1] && ver0[2] > ver1[2]){
							//超版本不加
							continue;
						}
						validNum ++;
						MDynamicConfigs.mDataItemList.add(child);
					}
				}
				// A heading whose children were all left out is removed again, so no empty group
				// is shown.
				if(validNum == 0){
					//如果往下没有数据就删除父标题(用于本地缓存的数据)
					MDynamicConfigs.mDataItemList.remove(father);
				}
			}
		}
		// A new adapter is set on each call because DetailAdapter fixes its row count when
		// constructed.
		listView.setAdapter(new DetailAdapter());
		listView.setOnItemClickListener(this);
	}
	
	/**此方法主要是对需要更新的程序功能进行数据填充*/
	private void refresh(){
		// When the subclass asks for a network warning, the request waits for the OK button of a
		// type 0 alert.
		if(onAlertForNet()){
			showAlert(getString(getResId(":string/dialog_message38")), 0, null);
		}else{
			checkAndDown();
		}
	}
	
	/**
	 * 弹出对话框
	 * @param message
	 * @param type 0表示检查更新，1表示打开指定的应用程序
	 * @param item type为1时要打开的应用程序
	 */
	private void showAlert(String message, final int type, final DataItem item){
		// Type 1 needs a non-null item, since the OK handler reads its fields.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		//设置点击事件监听器
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes only the search key so it cannot act on the dialog; other keys keep
				// their default handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		builder.setPositiveButton(getString(getResId(":string/button_text_ok")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (type) {
				case 0:
					checkAndDown();
					break;
				case 1:
					// Unlike the direct path in onItemClick, this one hands over DynamicData
					// without calling setIntent.
					startConnectForNet();
					DataContainer.clearActivityId();
					onSaveAndFinish(new DynamicData(item.activityType,item.id,item.appPath,item.intentOffset));
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton(getString(getResId(":string/button_text_cancel")), new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling leaves the screen only when there is nothing local to show.
				if(!haveAppFiles()){
					backActivity();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Shown when the server or a newer entry marks this client as outdated; OK hands over to
	 * onDestroyAndFinish and Cancel leaves through backActivity.
	 */
	private void showExpiredAlert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		//设置点击事件监听器
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		builder.setPositiveButton(getString(getResId(":string/button_text_ok")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDestroyAndFinish();
			}
		});
		builder.setNegativeButton(getString(getResId(":string/button_text_cancel")), new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int which) {
				backActivity();
			}
		});
		builder.show();
	}

	private void checkVersion(){
		
	}

	/** 此方法负责向服务器请求应用程序列表 */
	private void checkAndDown() {
		// Lets the subclass prepare for network use before every list request.
		startConnectForNet();
		httpHandler = createHttpConnection();
		httpHandler.setRequestType(0);
		httpHandler.setRequestMethod(0);
		httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		// The fixed client version is appended with &, joining it to whatever query getAppListUrl
		// returns.
		String REQUEST_URL = getAppListUrl() + "&version=" + "V4.6.00001";
		httpHandler.setRequestUrl(REQUEST_URL);
		
		httpHandler.setHttpListener(new HttpConnectionListener() {
			@Override
			public void downloadEnd(HttpHandler connection, Object obj) {
				// Result codes sent to handler: 0 when the body is null, 1 for a parsed list, 2
				// when the server flags the version as expired, and 3 for any other flag or a
				// parse failure.
				int result = 0;
				try {
					if(obj != null){
						ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) obj);
						/* category */
						byte[] ints = new byte[2];
						// A 2-byte entry count leads the response; a count of 0 is followed by a
						// 2-byte flag, where 1 means expired.
						bais.read(ints);
						int category = ByteArrayUtil.byte2Int(ints);
						result = 1;
						if(category > 0){
							ints = new byte[4];
							appItems = new Vector<AppItem>();
							for(int i=0; i<category; i++){
								/* version */
								bais.read(ints);
								// Each entry is a length-prefixed version, a 4-byte ID and a
								// length-prefixed URL; a version of 100 bytes or more, or a URL of
								// 1024 or more, is skipped and left empty, but the entry is still
								// added.
								int len = ByteArrayUtil.byte2Int(ints);
								String version = "";
								if(len < 100){
									byte[] temp = new byte[len];
									bais.read(temp);
									version = new String(temp, "UTF-8");
								}else{
									bais.skip(len);
								}
								
								/* id */
								bais.read(ints);
								int id = ByteArrayUtil.byte2Int(ints);
								
								/* URL */
								bais.read(ints);
								len = ByteArrayUtil.byte2Int(ints);
								String url = "";
								if(len < 1024){
									byte[] temp = new byte[len];
									bais.read(temp);
									url = new String(temp ,"UTF-8");
								}else{
									bais.skip(len);
								}
								appItems.addElement(new AppItem(id, version, url));
							}
							result = 1;
						}else if(category == 0){
							byte[] ints2 = new byte[2];
							bais.read(ints2);
							if(ByteArrayUtil.byte2Int(ints2) == 1){
								result = 2;
							}else{
								result = 3;
							}
						}
					}
				} catch(OutOfMemoryError e){
					e.printStackTrace();
					result = 3;
				} catch (Exception e) {
					e.printStackTrace();
					result = 3;
				}
				// handler is nulled in onDestroy, so a response arriving after the activity is
				// gone is dropped.
				if(handler != null){
					Message msg = handler.obtainMessage();
					msg.arg1 = result;
					handler.sendMessage(msg);
				}
			}
		});
		// The progress dialog is shown before the request starts and is dismissed by the handler
		// case that matches the result.
		showDialog(5);
		httpHandler.execute();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 无返回数据
			// 1 获取到应用程序列表
			// 2 版本过期
			// 3 获取数据失败
			// 4 下载完毕
			switch (msg.arg1) {
			case 0:
				try {
					dismissDialog(5);
				} catch (Exception e) {
				}
				Toast.makeText(
						MDynamicListActivity.this,
						getString(getResId(":string/moreservices_update_noresult")),
						2000).show();
				break;
			case 1:
				// Set when at least one download starts; the dialog then stays up until the last
				// download reports code 4.
				boolean isDownloading = false;
				if (appItems != null && !appItems.isEmpty()) {
					for (AppItem item : appItems) {
						try {// 服务器上的版本高于当前版本时不下载
							// An entry above the fixed client version is never downloaded; it
							// marks hasNewerVersion, which later triggers the expired alert.
							int[] ver0 = getVersionInfo(item.version);
							int[] ver1 = getVersionInfo("V4.6.00001");
							if (ver0[0] > ver1[0] || ver0[0] == ver1[0] && ver0[1] > ver1[1] || 
									ver0[0] == ver1[0] && ver0[1] == ver1[1] && ver0[2] > ver1[2]) {
								hasNewerVersion = true;
								continue;
							}
						} catch (Exception e) {}
						DataItem localItem = null;
						String path = null;
						if (itemsById != null) {
							localItem = itemsById.get(item.id);
						}
						// A local copy with the same version needs nothing; a different version is
						// downloaded over the existing file path, and an unknown ID goes to a new
						// file.
						if (localItem != null) {
							if (!localItem.version.equals(item.version)) {
								path = localItem.appPath;
							} else {
								continue;
							}
						}
						// 2.判断SD卡是否可用
						if (!checkSDCard()) {
							// An unmounted card stops the loop at this entry; downloads already
							// started keep running.
							try {
								dismissDialog(5);
							} catch (Exception e) {
							}
							showAlert(sdUnavailableMessage);
							return;
						}
						// 3.判断SD卡空间是否充足
						if (checkFreeSpaceOfSD(getAppSDcardPath(), 5 * 1024 * 1024)) {
							// 提示空间不足
							try {
								// checkFreeSpaceOfSD returns true when less than 5 MB is
								// available, so this branch is the out-of-space case.
								dismissDialog(5);
							} catch (Exception e) {
							}
							showAlert(sdNoSpaceMessage);
							return;
						}
						// The ID is recorded before the request starts so the code 4 handler can
						// tell when the last download is done.
						downloadingIds.add(item.id);
						downApp(item, path);
						isDownloading = true;
					}
				}
				boolean isNeedToDelete = false;
				// Only runs against a non-empty server list, so local files are never deleted
				// because the server returned nothing.
				if (itemsById != null&& itemsById.size() > 0 && appItems != null&& !appItems.isEmpty()) {
					for (Map.Entry<Integer, DataItem> data : itemsById.entrySet()) {
						boolean dateExist = false;
						for (AppItem item : appItems) {
							// The Integer key is unboxed for the comparison with the int ID.
							if (data.getKey() == item.id) {
								dateExist = true;
								break;
							}
						}
						if (!dateExist) {
							File file = new File(data.getValue().appPath);
							if (file.exists()) {
								file.delete();
								isNeedToDelete = true;
							}
						}
					}
				}
				// With downloads pending, the dialog stays and loadData waits for code 4; with
				// only deletions, the list reloads at once.
				if (!isDownloading && !isNeedToDelete) {
					try {
						dismissDialog(5);
					} catch (Exception e) {
					}
				} else if (!isDownloading && isNeedToDelete) {
					try {
						dismissDialog(5);
					} catch (Exception e) {
					}
					loadData();
				}
				if (hasNewerVersion) {
					showExpiredAlert(getString(getResId(":string/dialog_message46")));
				} else {
					checkVersion();
				}
				break;
			case 2:
				showExpiredAlert(getString(getResId(":string/dialog_message46")));
				try {
					dismissDialog(5);
				} catch (Exception e) {
				}
				break;
			case 3:
				try {
					dismissDialog(5);
				} catch (Exception e) {
				}
				Toast.makeText(MDynamicListActivity.this, getString(getResId(":string/get_data_fail")), Toast.LENGTH_LONG).show();
				break;
			case 4:
				// Each finished download reloads the list, but the dialog goes only once no ID is
				// left in downloadingIds.
				if(downloadingIds == null || downloadingIds.isEmpty()){
					try {
						dismissDialog(5);
					} catch (Exception e) {
					}
				}
				loadData();
				break;
			}
		}
	};
	
	/**
	 * Strips every V or v, splits on dots and fills up to three parts; missing or non-numeric
	 * parts become 0, so V4 gives [4, 0, 0] and 4.x.2 gives [4, 0, 2].
	 */
	private int[] getVersionInfo(String version){
		int[] versions = new int[3];
		version = version.replace("V", "").replace("v", "");
		String[] strs = version.split("\\.");
		if(strs.length > 0){
			versions[0] = str2Int(strs[0]);
		}
		if(strs.length > 1){
			versions[1] = str2Int(strs[1]);
		}
		if(strs.length > 2){
			versions[2] = str2Int(strs[2]);
		}
		return versions;
	}
	
	/**
	 * Returns 0 for anything Integer.parseInt rejects, such as a part with letters in it.
	 */
	private int str2Int(String version){
		int vision = 0;
		try{
			vision = Integer.parseInt(version);
		}catch(Exception e){}
		return vision;
	}
	
	/**
	 * One-button notice used for storage problems; the search key is consumed as in the other
	 * alerts.
	 */
	private void showAlert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		//设置点击事件监听器
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});
		builder.setPositiveButton(getString(getResId(":string/button_text_ok")), null);
		builder.show();
	}
	
	private static boolean checkSDCard(){
        String status = Environment.getExternalStorageState();  
        return status.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns true when the free space at path is below freeSize, i.e. there is not enough room,
	 * and false if StatFs fails; e.g. 1000 free blocks of 4096 bytes give about 4 MB, below 5 MB,
	 * so true.
	 */
	private static boolean checkFreeSpaceOfSD(String path, long freeSize) {
		try {
			StatFs fs = new StatFs(path);
			long blockSize = fs.getBlockSize();
			if (freeSize > fs.getAvailableBlocks() * blockSize) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Writes the file only for a non-empty response; code 4 is sent either way, so a failed
	 * download still leaves downloadingIds and lets the dialog close.
	 */
	private void downApp(final AppItem item, final String path){
		try{
			File dir = new File(getAppSDcardPath());
			if(!dir.exists()){
				dir.mkdirs();
			}
			final File file;
			if(path != null){
				file = new File(path);
			}else{
				// New apps are saved as <ID>.atb in the storage directory, the extension loadData
				// looks for.
				file = new File(getAppSDcardPath() + "/" + item.id + ".atb");
			}
			HttpHandler httpHandler = createHttpConnection();
			httpHandler.setRequestType(0);
			httpHandler.setRequestMethod(1);
			httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
			httpHandler.setRequestUrl(item.url);
			httpHandler.setHttpListener(new HttpConnectionListener() {
				@Override
				public void downloadEnd(HttpHandler connection, Object obj) {
					if (obj != null && ((byte[]) obj).length > 0) {
						FileOutputStream fos = null;
						try {
							byte[] bs = (byte[]) obj;
							// 删除旧文件
							if (path != null) {
								// Updates reuse the old path, deleting the previous file before
								// the new bytes are written there.
								new File(path).delete();
							}
							fos = new FileOutputStream(file);
							fos.write(bs, 0, bs.length);
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							try {
								if(fos != null)
									fos.close();
							} catch (Exception e) {
							}
						}
					}
					downloadingIds.remove(item.id);
					if(handler != null){
						Message msg = handler.obtainMessage();
						msg.arg1 = 4;
						handler.sendMessage(msg);
					}
				}
			});
			showDialog(5);
			httpHandler.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * True when the directory lists at least one file ending in .atb, ignoring case; a missing
	 * directory gives false.
	 */
	private boolean haveAppFiles(){
		File sdFile = new File(getAppSDcardPath());
		File[] files = sdFile.listFiles();
		if (files != null) {
			for (File file : files) {
				if(file.getName().toLowerCase().endsWith(".atb")){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * One entry from the server list: the ID matched against local files, its version and the
	 * download URL.
	 */
	private class AppItem{
		public int id;
		public String version;
		public String url;
		public AppItem(int id, String version, String url){
			this.id = id;
			this.version = version;
			this.url = url;
		}
	}
	
	/**
	 * Only dialog ID 5 is built here: the indeterminate progress dialog shared by the list request
	 * and all downloads.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 5:
			ProgressDialog progressDialog = new ProgressDialog(MDynamicListActivity.this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(getResId(":string/dialog_message24")));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			//按下返回键时取消请求
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back cancels the list request held in httpHandler and, with no local files,
					// leaves the screen; returning false lets the cancelable dialog close as
					// usual.
					if(keyCode == KeyEvent.KEYCODE_BACK ){
						if(httpHandler != null){
							httpHandler.cancel(true);
						}
						if(!haveAppFiles()){
							backActivity();
						}
						return false;
					}
					return keyCode == KeyEvent.KEYCODE_SEARCH;
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Renders mDataItemList as two row kinds: child rows with icon, title and detail, and heading
	 * rows with a single text.
	 */
	private class DetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int count = 0;
		private int listItemLayoutId;
		private int moreItemLayoutId;
		private int iconViewId;
		private int titleViewId;
		private int detailViewId;
		private int moreTitleViewId;
		
		/**
		 * The row count is captured once here, so the list must not change size while this adapter
		 * is set.
		 */
		public DetailAdapter() {
			inflater = MDynamicListActivity.this.inflater;
			if(MDynamicConfigs.mDataItemList != null)
				count = MDynamicConfigs.mDataItemList.size();
			listItemLayoutId = getResId(":layout/list_services_item");
			moreItemLayoutId = getResId(":layout/more_service_item");
			iconViewId = getResId(":id/icon1");
			titleViewId =  getResId(":id/text1");
			detailViewId =  getResId(":id/text2");
			moreTitleViewId =  getResId(":id/moreservices_text1");
		}

		@Override
		public int getCount() {
			return count;
		}

		/**
		 * Returns the position itself rather than the DataItem; onItemClick reads the shared list
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A convertView always matches the row kind because getItemViewType keeps heading and
		 * child views in separate recycle pools, so the tag cast is to the right holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			DataItem dataItem = MDynamicConfigs.mDataItemList.get(position);
			if (dataItem != null) {
				// parentID -1 marks a heading row; any other value is a child row.
				if (dataItem.parentID != -1) {
					ViewHolder holder;
					if (convertView == null) {
						view = inflater.inflate(listItemLayoutId, null);
						holder = new ViewHolder();
						holder.icon = (ImageView) view.findViewById(iconViewId);
						holder.title = (TextView) view.findViewById(titleViewId);
						holder.detail = (TextView) view.findViewById(detailViewId);
						view.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
						view = convertView;
					}
					if (dataItem.title != null && !"".equals(dataItem.title)) {
						holder.title.setText(dataItem.title);
					}
					if (dataItem.detail != null && !"".equals(dataItem.detail)) {
						holder.detail.setText(dataItem.detail);
					}
					if (dataItem.iconImage != null) {
						holder.icon.setImageDrawable(dataItem.iconImage);
					}
				} else {
					ViewTextHolder holder;
					if (convertView == null) {
						view = inflater.inflate(moreItemLayoutId, null);
						holder = new ViewTextHolder();
						holder.text = (TextView) view.findViewById(moreTitleViewId);
						view.setTag(holder);
					} else {
						holder = (ViewTextHolder) convertView.getTag();
						view = convertView;
					}
					if (dataItem.title != null && !"".equals(dataItem.title)) {
						holder.text.setText(dataItem.title);
					}
				}
			} else {
				view = MDynamicListActivity.this.inflater.inflate(listItemLayoutId, null);
			}
			view.setId(position);
			return view;
		}
		
		/**
		 * Returns 0 for child rows and 1 for headings, matching the two types declared by
		 * getViewTypeCount.
		 */
		@Override
		public int getItemViewType (int position) {
			DataItem dataItem = MDynamicConfigs.mDataItemList.get(position);
			return dataItem.parentID != -1 ? 0 : 1;
		}
		
		@Override
		public int getViewTypeCount () {
			return 2;
		}
		
		class ViewHolder {
			ImageView icon;
			TextView title;
			TextView detail;
		}
		class ViewTextHolder {
			TextView text;
		}
	}
	
	/**
	 * Opens the item through onSaveAndFinish, first asking via a type 1 alert when onAlertForNet
	 * is true; the direct path also attaches an Intent carrying type, ID, file path and intent
	 * offset.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		cleanDynamicData();
		// Guards against a position beyond the shared list, which a later reload can shrink.
		if(MDynamicConfigs.mDataItemList != null && !MDynamicConfigs.mDataItemList.isEmpty() && MDynamicConfigs.mDataItemList.size() > position){
			DataItem item = MDynamicConfigs.mDataItemList.get(position);
			if(item != null && !"".equals(item.appPath)){
				
				if(onAlertForNet()){
					showAlert(getString(getResId(":string/dialog_message38")), 1, item);
				}else{
					DataContainer.clearActivityId();
					DynamicData dd = new DynamicData(item.activityType,item.id,item.appPath,item.intentOffset);
					Intent intent = new Intent();
					intent.putExtra("ACTIVITY_TYPE", item.activityType);
					intent.putExtra("APP_ID", item.id);
					intent.putExtra("APP_FILE_PATH", item.appPath);
					intent.putExtra("NEW_ITEM_APPOFFSET", item.intentOffset);
					dd.setIntent(intent);
					onSaveAndFinish(dd);
				}
				
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int iconId = getMenuIconResId();
		// Menu item ID 0 is the refresh entry handled in onOptionsItemSelected.
		MenuItem refresh = menu.add(0, 0, 0, getResId(":string/menu_tmc_refresh"));
		if (iconId > 0) {
			refresh.setIcon(iconId);
		}
		return super.onCreateOptionsMenu(menu); 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			refresh();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Back is always consumed and routed to backActivity instead of the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventDequeued;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backActivity();
			eventDequeued = true;
			break;
		default:
			eventDequeued = super.onKeyDown(keyCode, event);
			break;
		}
		return eventDequeued;
	}
	
	/**
	 * Returns null when the bytes are not a decodable image or decoding runs out of memory, so
	 * callers must check for null.
	 */
	private static final BitmapDrawable byteToDrawable(byte[] bytes) {
		try{
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,null);
			BitmapDrawable drawable = null;
			if (bitmap != null) {
				drawable = new BitmapDrawable(bitmap);
			}
			return drawable;
		}catch(OutOfMemoryError e){
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Refreshes automatically only while the static MDynamicConfigs flag is false; the flag is set
	 * before refresh so later resumes skip it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!MDynamicConfigs.bHaveFirstLoadApp){
			MDynamicConfigs.bHaveFirstLoadApp = true;
			refresh();
		}
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Nulls handler first so pending network callbacks stop posting, then detaches and recycles
	 * every tracked icon bitmap and empties the list.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler = null;
		if(drawables != null){
			BitmapDrawable drawable;
			for(int i=drawables.size()-1; i>=0; i--){
				try {
					drawable = drawables.get(i);
					if(drawable != null){
						drawable.setCallback(null);
						Bitmap bmp = drawable.getBitmap();
						if(bmp != null && !bmp.isRecycled()){
							bmp.recycle();
						}
					}
				} catch (Exception e) {}
			}
			drawables.clear();
		}
	}
	
	/**此方法主要是给出请求服务器的连接地址*/
	public abstract String getAppListUrl();
	/**此方法主要是给出本地应用程序的存储路径*/
	public abstract String getAppSDcardPath();
	/**
	 * Menu icon resource; 0 or less means the refresh item gets no icon.
	 */
	public abstract int getMenuIconResId();
	/**
	 * Receives the chosen item's type, ID, file path and intent offset when an item is opened.
	 */
	public abstract boolean onSaveAndFinish(DynamicData data);
	/**
	 * Called from OK in the expired-version alert.
	 */
	public abstract boolean onDestroyAndFinish();
	/**
	 * Called for the back key, an unmounted card in onCreate, the expired alert's Cancel and
	 * cancelling with no local files.
	 */
	public abstract void backActivity();
	/**
	 * Called at the start of every list click, before the bounds check.
	 */
	public abstract void cleanDynamicData();
	/**
	 * When true, list requests and opening an item first show a confirmation alert.
	 */
	public abstract boolean onAlertForNet();
	/**
	 * Called before every list request and when an item is opened after the type 1 alert, but not
	 * on the direct open path.
	 */
	public abstract boolean startConnectForNet();
	/**
	 * A new handler is requested for each list request and each download.
	 */
	public abstract HttpHandler createHttpConnection();
}
