/*
 * Turns one record of a binary app file into a tab screen. It seeks to the offset from the
 * launching intent, applies the record's title bar and fullscreen flags, and adds a tab for each
 * entry. Each entry's intent comes from the subclass's obtainItemIntent and carries the app id,
 * that entry's record offset and the file path. The chosen tab index is saved in DataContainer
 * under atbId + activityId by onTabChanged and reapplied at the end of onCreate. The static
 * instance always refers to the latest screen, and an older screen flagged secondTab does not
 * clear it when destroyed.
 */
package com.ellaza.android.dynamic;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import com.ellaza.android.activity.MTabActivity;
import com.ellaza.android.dynamic.widget.ParamsManager;
import com.ellaza.android.ads.ByteArrayUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 描述：动态化TAB页，<BR>
 * 1、根据子体决定是否有图标<BR>
 * 2、根据子体决定是否有标题设置<BR>
 */
public abstract class MDynamicTabActivity extends MTabActivity implements
		OnTabChangeListener, MDynamicInterface {
	private TabHost tabHost;
	private boolean existIcon = true;
	private int atbId = -1;
	private int tabOffset = -1;
	private int activityId;
	public int getTabOffset() {
		return tabOffset;
	}
	/**
	 * Rejects lengths below zero or beyond the remaining file bytes before reading. Asking for 12
	 * bytes when 10 remain throws IOException, ending tab creation in onCreate's catch.
	 */
	private static byte[] readBlock(RandomAccessFile raf, int length) throws IOException {
		if (length < 0 || length > raf.length() - raf.getFilePointer()) {
			throw new IOException("invalid block length: " + length);
		}
		byte[] block = new byte[length];
		raf.read(block);
		return block;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Flags the previously registered screen as secondTab, so destroying it later does not
		// reset instance.
		if (getInstance() != null) {
			getInstance().setSecondTab(true);
		}
		instance = this;
		Intent temp = getIntent();
		if (temp != null) {
			Bundle bun = temp.getExtras();
			if (bun != null) {
                int tempInt = bun.getInt(MDynamicConfigs.MARK_APP_ID);
                if(tempInt >0)
                {
                    atbId = tempInt;
                }
				tabOffset = bun.getInt(MDynamicConfigs.MARK_INIT_OFFSET);
				String fileName = bun.getString(MDynamicConfigs.MARK_APP_FILEPATH);
				int actionFlag = bun.getInt(MDynamicConfigs.MARK_ACTION_TYPE);
				int itemOffset = bun.getInt(MDynamicConfigs.MARK_ITEM_ACTIVITY_OFFSET);
				int backOffset = bun.getInt(MDynamicConfigs.MARK_ACTION_OFFSET);
				// A missing offset reads as 0 rather than -1, so only an explicit -1 or a missing
				// path ends onCreate early. In that case no listener or saved tab is applied.
				if (fileName == null || tabOffset == -1) {
					return;
				}
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(fileName, "r");
					// After one skipped byte come a 4-byte activity id, a title flag byte, a
					// fullscreen flag byte, a 4-byte title length with the title, 24 skipped bytes
					// and a 1-byte tab count. From offset 100 with a 6-byte title, the count sits
					// at 141.
					raf.seek(tabOffset);
					byte[] dBuffer = new byte[4];
					raf.skipBytes(1);
					raf.read(dBuffer);
					activityId = ByteArrayUtil.byte2Int(dBuffer);
					DataContainer.addActivityId(atbId + activityId, atbId + activityId);
					byte temsByte;
					temsByte = raf.readByte(); // 是否有标题栏
					if (temsByte == 0) {
						requestWindowFeature(Window.FEATURE_NO_TITLE);
					}
					temsByte = raf.readByte(); // 是否有全屏
					if (temsByte == 0) {
						getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
					}
					// Both window flags are applied before getTabHost, since requestWindowFeature
					// has to precede the content view.
					tabHost = getTabHost();
					raf.read(dBuffer);
					int temsInt = ByteArrayUtil.byte2Int(dBuffer); // 标题长度
					if (temsInt > 0) {
						byte[] titleBytes = readBlock(raf, temsInt);
						this.setTitle(new String(titleBytes, "utf-8"));
					}
					raf.skipBytes(4);
					raf.skipBytes(4);
					raf.skipBytes(4);
					raf.skipBytes(4);
					raf.skipBytes(4);
					raf.skipBytes(4);
					// A signed byte, so counts of 128 or more come out negative and the loop adds
					// nothing.
					byte tabCount = raf.readByte();// 选项卡的个数
					// Per tab: a 2-byte name length and UTF-8 name, a 4-byte icon length and image
					// bytes, and a 4-byte offset of the tab's own record.
					for (int w = 0; w < tabCount; w++) {
						TabSpec tspec = tabHost.newTabSpec("tab" + w);
						byte[] temps = new byte[2];
						raf.read(temps);
						int temsLength = ByteArrayUtil.byte2Int(temps);
						byte[] tempsSkip = readBlock(raf, temsLength);
						String tabName = new String(tempsSkip, "utf-8");

						raf.read(dBuffer);
						int länge = ByteArrayUtil.byte2Int(dBuffer);
						Drawable pic = null;
						if (länge > 0) {
							byte[] imageBytes = readBlock(raf, länge);
							pic = ParamsManager.byteToDrawable(imageBytes, 1);
						} else {
							existIcon = false;
						}
						raf.read(dBuffer);
						int itemInitOffset = ByteArrayUtil.byte2Int(dBuffer);
						if (pic != null) {
							tspec.setIndicator(tabName, pic);
						} else {
							tspec.setIndicator(tabName);
						}
						Intent sIntent = obtainItemIntent();
						sIntent.putExtra(MDynamicConfigs.MARK_APP_ID, atbId);
						sIntent.putExtra(MDynamicConfigs.MARK_INIT_OFFSET,
										itemInitOffset);
						sIntent.putExtra(MDynamicConfigs.MARK_APP_FILEPATH, fileName);
						// Only the tab whose record offset matches the requested item offset
						// receives the back offset and the returned value.
						if( actionFlag == MDynamicConfigs.Act_isGetValue 
						        && itemOffset == itemInitOffset )
						{
							String value = bun.getString( MDynamicConfigs.ACTIVITY_RETURN_VALUE );
							sIntent.putExtra( MDynamicConfigs.MARK_ACTION_OFFSET, backOffset );
							sIntent.putExtra( MDynamicConfigs.ACTIVITY_RETURN_VALUE, value );
						}
						tspec.setContent(sIntent);
						tabHost.addTab(tspec);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// The key adds the two ids, so atbId 3 with activityId 7 reads the index stored under 10
		// by onTabChanged.
		int whichTabId = DataContainer.getCurrentTabIndex(this.atbId + this.activityId);
		DataContainer.setId(atbId, activityId);
		// Fetched again because the field is still null when reading stopped before the earlier
		// getTabHost call.
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(whichTabId);
	}

	public boolean isExistIcon() {
		return existIcon;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onTabChanged(String tabId) {
		try{
			// Strips the "tab" prefix from ids such as "tab1" to recover the index 1.
			int whichTab = Integer.parseInt(tabId.replaceFirst("tab", ""));
			DataContainer.setCurrentTabIndex(this.atbId + this.activityId, whichTab);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 父级TAB的实例 */
	private static MDynamicTabActivity instance;

	public static MDynamicTabActivity getInstance() {
		return instance;
	}

	private boolean secondTab;

	public void setSecondTab(boolean secondTab) {
		this.secondTab = secondTab;
	}

	public boolean isSecondTab() {
		return secondTab;
	}
	@Override
	public void onDestroy() {
		if(!secondTab){
			instance = null;
		}
		super.onDestroy();
	}
	/**
	 * 生成activity的意图，通过实例化的类来创建
	 */
	public abstract Intent obtainItemIntent();
	
	@Override
	public int getActivityId() {
		return activityId;
	}
	/** return the appid for the atb file. */
    @Override
    public int getAtbId()
    {
        return atbId;
    }
}
