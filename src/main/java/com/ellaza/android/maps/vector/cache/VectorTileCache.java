/*
 * Keeps map tiles in three tiers: a table of in-memory bitmaps, tiles drawn on demand by a
 * MapVectorRenderer, and PNG data on disk reached through a PngWriter backed by a TileStore.
 * Callers ask for tiles through getTile, fetchBitmap or handleImageView, and a miss, or a hit that
 * has a version entry, puts the key on a pending queue. Two background threads running run() pop
 * keys and try the disk copy first. Otherwise they render into a pooled bitmap, store it, notify
 * listeners and pass it to the writer. After every pass each thread calls checkMemory, which
 * evicts entries once the table exceeds tileLimit; destory stops these loops by clearing enabled.
 */
package com.ellaza.android.maps.vector.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.ellaza.android.common.CacheListener;
import com.ellaza.android.common.DrawContext;
import com.ellaza.android.maps.MapConfig;
import com.ellaza.android.maps.MapViewBase;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.maps.util.TileCache;
import com.ellaza.android.maps.util.TileDefaults;
import com.ellaza.android.maps.vector.BitmapPool;
import com.ellaza.android.maps.vector.PngWriter;
import com.ellaza.android.maps.vector.TileEntry;
import com.ellaza.android.maps.vector.TileKey;
import com.ellaza.android.maps.vector.TileStore;
import com.ellaza.android.maps.vector.render.MapVectorRenderer;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* <p>
* 瓦片缓存类,3级缓存设计：
* <br>1. 普通BITMAP内存缓存、
* <br>2. Native层的BITMAP内存缓存、
* <br>3. 文件缓存
**/
public class VectorTileCache implements CacheListener, TileCache, Runnable {

	/**
	* 文件缓存数据管理工具
	**/
	private TileStore cacheStore = null;
	/**
	* 瓦片BITMAP绘制工具
	**/
	private Paint bitmapPaint = new Paint();
	/**
	* 背景色绘制工具
	**/
	private Paint backgroundPaint = new Paint();
	/**
	* Native层BitmapData解码参数管理
	**/
	private BitmapFactory.Options decodeOptions = null;
	/**
	* 是否使用内存缓存及其它缓存
	**/
	private boolean enabled = true;
	/**
	* 内存缓存大小
	**/
	private int tileLimit = 0;
	/**
	* 根据手机内存，找到的合适的缓存大小（这是一个较小的值，也基本够用）
	**/
	private static final int memoryTileLimit = (int)(Runtime.getRuntime().maxMemory()*1.5/1024/1024);
	/**
	* 瓦片渲染线程数目
	**/
	private int threadCount = 2;
	/**
	* 普通BITMAP缓存容器
	**/
	private Hashtable tileEntries = new Hashtable();
	/**
	* 瓦片版本号缓存容器 
	**/
	private Hashtable tileVersions = new Hashtable();
	/**
	* 瓦片等待渲染key缓存容器, 其中保存的是需要渲染或缓存的瓦片的key
	**/
	private Vector pendingKeys = new Vector(); 
	/**
	* 瓦片等待渲染缓存容器, 其中保存的是需要渲染或缓存的瓦片
	**/
	private Hashtable pendingRequests = new Hashtable();
	/**
	* 地图引用
	**/
	private View mapView = null;
	/**
	* 瓦片BITMAP对象池，解决复用问题和及时回收
	**/
	private BitmapPool bitmapPool = null;
	/**
	* 瓦片png编码器 
	**/
	private PngWriter pngWriter = null;
	/**
	* 上次重置时间，用来判别地图进行拖拽操作后的刷新方式
	**/
	private long lastResetTime = System.currentTimeMillis();
	/**
	* 绘制器，用来渲染瓦片
	**/
	private MapVectorRenderer renderer = null;
	/**
	* 所有能感知当前缓存完成通知的组件集合，例如：MapView和地图标注层
	**/
	private Vector listeners = new Vector();
	
	/**
	* 构造方法， 包括生成瓦片缓存目录、创建瓦片对象池、缓存容器和瓦片渲染线程等(线程数默认为2个)
	* @param cacheDir 根目录
	* @param cacheFile 缓存文件名
	* @param limit 瓦片缓存数量（淘汰机制：暂用LRU算法）
	* @param renderer 矢量地图瓦片渲染器 
	**/
	public VectorTileCache(File cacheDir, String cacheFile, int limit, MapVectorRenderer renderer) {
		this.renderer = renderer;
		// Registering as the renderer's listener routes its callbacks into update() below, where a
		// state of 0 refreshes every listener.
		this.renderer.setListener(this);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		backgroundPaint.setColor(MapConfig.DEFAULT_BG_COLOR); //地图默认背景色,先填充，后绘制

		decodeOptions = new BitmapFactory.Options();
		// Disk-loaded PNGs are decoded with the same bitmap config the pool uses.
		decodeOptions.inPreferredConfig = BitmapPool.preferredConfig;

		// The caller's limit can only raise the heap-derived floor. Example: with a 64 MB max heap
		// memoryTileLimit is 64*1.5 = 96, so a limit of 50 still gives 96 tiles and a pool of 96.
		tileLimit = Math.max(VectorTileCache.memoryTileLimit, limit);
		bitmapPool = new BitmapPool(tileLimit);	
		// Any exception here is only printed; if TileStore creation throws, neither the render
		// threads nor the writer thread start.
		try {
			cacheStore = new TileStore(cacheDir, cacheFile+"TileCaches");	
			Thread renderThread = null;
			for (int i = 0;i<threadCount;i++) {
				// Each render thread runs run() on this same object, so they share the pending
				// queue, the tile table and the version table.
				renderThread = new Thread(this);
				renderThread.setName("TileCache-"+(i+1));
				renderThread.setPriority(Thread.NORM_PRIORITY - 1);
				renderThread.start();
			}
			
			// The writer gets its own thread, started after the render threads.
			pngWriter = new PngWriter(cacheStore);
			renderThread = new Thread(pngWriter);
			renderThread.setName("PngWriter");
			renderThread.setPriority(Thread.NORM_PRIORITY - 1);
			renderThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static PngWriter getPngWriter(VectorTileCache cache) {
		return cache.pngWriter;
	}
	
	public static BitmapPool getBitmapPool(VectorTileCache cache) {
		return cache.bitmapPool;
	}
		
	/**
	* 根据key取普通缓存里面的BITMAP对象
	* @param key 瓦片缓存key
	* @return Bitmap 缓存的BITMAP对象
	**/
	private Bitmap getBitmap(String key) {
		// The entry is marked used under its own lock, the same lock putBitmap, trimCache and
		// handleImageView take before swapping, releasing or drawing its bitmap; touch() uses this
		// to refresh an entry.
		TileEntry entry = (TileEntry) tileEntries.get(key);
		Bitmap b = null;
		if (entry != null) {
			synchronized(entry){
				entry.markUsed();
				b = entry.bitmap;
			}
		}
		return b;
	}
	/**
	* 通知所有监听者，key对应的瓦片已经更新
	* @param key 瓦片缓存key
	**/
	private void notifyListeners(String key) {
		try {
			// Listeners receive update(1, key), with key null when reached from update(0, ...); an
			// exception from one listener skips the ones after it.
			for (int i = 0;i<listeners.size();i++) {
				 ((CacheListener)listeners.elementAt(i)).update(1, key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* 将瓦片放入瓦片待渲染缓存容器，等待渲染线程处理
	* @param key 缓存key
	* @param zoom 缩放级别 
	* @param x 瓦片在某一级别地图上的行号
	* @param y 瓦片在某一级别地图上的列号
	**/
	private void queueTile(String key, int zoom, int x, int y) {
		try {
			// A key already in pendingRequests is ignored, including while a thread is rendering
			// it, because run() removes it from pendingRequests only after renderTile returns.
			if (!pendingRequests.containsKey(key)) {
				TileKey tileKey = new TileKey(zoom, x, y);
				pendingRequests.put(key, tileKey);
				pendingKeys.addElement(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* 将BITMAP放入普通缓存中
	* @param key 瓦片缓存key
	* @param bitmap 瓦片BITMAP
	**/
	private void putBitmap(String key, Bitmap bitmap) {
		// Null or already recycled bitmaps are dropped without an entry.
		if (bitmap == null || bitmap.isRecycled()) return;
		try {
			TileEntry te = (TileEntry) tileEntries.get(key);
			// The old bitmap is released and replaced under the entry lock, so a draw holding that
			// lock sees either the old or the new bitmap.
			if (te != null) {
				synchronized(te){
					te.releaseBitmap();
					te.bitmap = bitmap;
					te.markUsed();
				}
			} else
				tileEntries.put(key, new TileEntry(this, key, bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* 根据预定的缓存大小，断绝淘汰瓦片缓存对象(普通缓存)
	* 以提高绘制性能和节约内存空间
	* @param force 是否强制淘汰 
	**/
	private synchronized void trimCache(boolean force) {
		if (!enabled) return;
		
		try{
			// A forced trim shrinks to three quarters of the limit, e.g. 96 becomes 72.
			int limit = (force == true) ? tileLimit * 3 / 4 : tileLimit;
			
			/*1. 普通缓存对象淘汰*/
			if (tileEntries.size() > limit) {
				Vector vek = new Vector();
				// Values are copied under the table's lock so sorting and removal work on a
				// snapshot.
				synchronized(tileEntries) {
					vek.addAll(tileEntries.values());
				}
				try {
					if (vek.size() > limit) {
						// Entries are sorted by TileEntry's ordering and removed from the end.
						Collections.sort(vek);
					}
				} catch (Exception e) {			
					e.printStackTrace();
				}
				TileEntry entry;
				while (vek.size() > limit) {
					entry = (TileEntry)vek.remove(vek.size() - 1);
					// Tiles still pending are skipped but also taken off the snapshot, so the
					// table can stay above the limit after a pass.
					if (!pendingRequests.containsKey(entry.key)) {
						tileEntries.remove(entry.key);
						// Dropping the version too makes a later render of this key count as a new
						// tile.
						tileVersions.remove(entry.key);
						synchronized(entry){
							entry.releaseBitmap();
						}
					}
				}
				if (force) {
					System.gc();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	* 普通缓存里面是否存在瓦片缓存key
	* @param key 瓦片缓存key
	**/
	private boolean containsBitmap(String key) {
		return tileEntries.containsKey(key);
	}
	
	/**
	* 渲染瓦片，先从文件缓存里面读取，如果没有，直接渲染
	* @param key 瓦片缓存key
	* @param tileKey 瓦片缓存key所对应的瓦片
	* @return boolean
	**/
	private boolean renderTile(String key, TileKey tileKey) {
		try {
			Bitmap bitmap = null;
			// A reset() or clear() after dequeuing empties pendingRequests, which cancels the
			// render here.
			if (!pendingRequests.containsKey(key)) return false;
			// A disk hit returns true without rendering.
			if(loadFromDisk(key)) return true;
			// Tiles for a zoom deeper than the view's current level are not rendered.
			if (mapView != null
					&& mapView instanceof MapViewBase
					&& tileKey.zoom > ((MapViewBase)mapView).getZoomLevel()) {
				return false;
			}
			// Checked again because the disk read may take time and a reset may arrive meanwhile.
			if (!pendingRequests.containsKey(key)) return false;

			/*渲染 */
			if (renderer == null) return false;

			boolean newTile = false;
			Bitmap bmp = bitmapPool.acquire();
			bitmap = renderer.drawTile(bmp, TileDefaults.blankBitmap, tileVersions, key, tileKey.zoom, tileKey.x, tileKey.y);	
			// On a null result the pooled bitmap goes back to the pool and the version is dropped,
			// so the next miss queues a fresh render.
			if (bitmap == null) {
				if (bmp != null) bitmapPool.release(bmp);
				if (tileVersions.containsKey(key)) tileVersions.remove(key); //remove tile.retry
				newTile = false;
				return false;
			}
			// A tile with no version entry counts as new.
			newTile = !tileVersions.containsKey(key);			
			if (tileVersions.containsKey(key)) {
				((Integer)tileVersions.get(key)).intValue();
			}
			
			putBitmap(key, bitmap);
			notifyListeners(key);
			try {
				// New tiles are saved under the plain key and then committed under key plus
				// ".tmp"; tiles that already had a version are saved under the ".tmp" key only.
				key = key + ".tmp";
				if (newTile) {
					pngWriter.save(key.substring(0, key.length()-4), bitmap); //save the new tile to disk
					pngWriter.commit(key);
				} else {
					pngWriter.save(key, bitmap); //save the new tile to cache
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// run() ignores this return value.
			return newTile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	* 从本地文件缓存里面读取缓存数据
	* @param key 瓦片缓存key
	* @return boolean
	**/
	private boolean loadFromDisk(String key) {
		boolean result = false;
		try {
			Bitmap btp = getBitmap(key);
			// An in-memory hit returns false, so renderTile goes on to render; this is how
			// versioned tiles are redrawn while cached.
			if (btp != null) {
				return result;
			}
			String tempKey = key+".tmp";
			if (!containsBitmap(key)) {
				/*1. 从缓存加载*/
				if (pngWriter.contains(key)) {
					// The plain-key copy is tried before the ".tmp" copy.
					byte[] data = pngWriter.readBytes(key); 
					if (data != null) {
						try {
							Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
							if (bitmap != null) {
								putBitmap(key, bitmap);
								result = true;
							}
						} catch (OutOfMemoryError e) {
							// On OutOfMemoryError the cache is force-trimmed and the lookup falls
							// through to the ".tmp" copy or to rendering.
							trimCache(true);
						}						
					}
				}
				/*2. 如果缓存中不存在,则再从本地文件加载*/
				if (!result) { 	
					if (pngWriter.contains(tempKey)) {
						byte[] data = pngWriter.readBytes(tempKey);
						if (data != null) {
							try {
								Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
								if (bitmap != null) {
									putBitmap(key, bitmap);
									// A ".tmp" copy records its stored version, so fetchBitmap and
									// getTile keep queuing this tile for re-render.
									int version = cacheStore.getVersion(tempKey);
									tileVersions.put(key, new Integer(version));
									result = true;
								}
							} catch (OutOfMemoryError e) {
								trimCache(true);
							}
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} catch (Error err) {
			err.printStackTrace();
		}
		return result;
	}
	
	/**
	* 根据key取普通缓存里面的BITMAP对象,如果缓存中不存在，放到渲染缓存容器中
	* @param mapView 地图引用
	* @param x 瓦片在某一级别地图上的行号
	* @param y 瓦片在某一级别地图上的列号
	* @param zoom 缩放级别 
	* @param displayBlank 是否显示空图层背景　
	* @return Bitmap 缓存的BITMAP对象
	**/
	public final Bitmap fetchBitmap(View mapView, int x, int y, int zoom, boolean displayBlank) {
		String key = TileKey.keyOf(zoom, x, y);
		Bitmap bitmap = getBitmap(key);
		// Missing tiles and tiles with a version entry are queued, so a versioned tile is still
		// returned while it is refreshed.
		if (bitmap == null || tileVersions.containsKey(key)) {
			queueTile(key, zoom, x, y);
		}
		// The blank placeholder is returned only for a missing tile on a MapViewBase when
		// displayBlank is set and the transparency mode is 0xFF, the alpha value handleImageView
		// treats as fully opaque.
		return (mapView != null) 
			&& (mapView instanceof MapViewBase) 
				&& (bitmap == null) 
					&& (TileDefaults.blankBitmap != null) 
						&& displayBlank 
							&& ((MapViewBase) mapView).getMapConfig().getTransparencyMode() == 0xFF 
								? TileDefaults.blankBitmap : bitmap;
	}

	/**
	* 往监听集合中新增监听对象
    * @param l 新增监听对象	
	**/
	@Override
	public void addListener(CacheListener l) {
		// Each listener is held at most once.
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		} 
	}
	
	/**
	* 定期更新缓存，以提高性能和节省资源
	**/
	public void checkMemory() {
		try {
			trimCache(false);
			// If the external bytes reported by VMRuntime or their sum with the Java heap total
			// exceed BitmapPool's limits, a forced trim follows the regular one.
			long ff = VMRuntime.getRuntime().getExternalBytesAllocated();
			long sum = Runtime.getRuntime().totalMemory();
			if (ff > BitmapPool.maxExternalBytes || ff+sum > BitmapPool.maxTotalBytes) {
				trimCache(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The pool is trimmed on every call, even if the checks above threw.
		bitmapPool.trim();
	}
	
	/**
	* 清除关于此VectorTileCache的所有数据
	**/
	@Override
	public void clear() {
		// Versions and pending work go first, then bitmaps; files on disk stay, which clearCache
		// handles.
		tileVersions.clear();
		pendingRequests.clear();
		pendingKeys.clear();
		removeAll();
	}
	
	/**
	* 清除缓存文件目录
	**/
	@Override
	public void clearCache() {
		try {
			cacheStore.clearAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* 瓦片 key是否存在 
    * @param key 瓦片缓存key
    * @return boolean
	**/
	public boolean containsKey(String key) {
		return containsBitmap(key);
	}
	
	/**
	* 销毁所有相关操作的资源，不可再缓存使用
	**/
	@Override
	public void destory() {
		try {
			// Clearing enabled first ends each render loop after its current pass and turns
			// trimCache into a no-op.
			enabled = false;
			if (listeners != null && !listeners.isEmpty()) {
				listeners.clear();
			}
			if (renderer != null) {
				renderer.destroy();						
				renderer = null;
			}			
			clear();
			if (bitmapPool != null) {
				bitmapPool.clearPool();
			}
			if (pngWriter != null) {
				pngWriter.shutdown();
			}
			if (cacheStore != null) {
				cacheStore.close();
			}
		} catch (Exception e) {		
			e.printStackTrace();
		}
	}
	
	/**
	* 从缓存中取瓦片BITMAP
	* @param mapView 地图引用
	* @param key 瓦片缓存key
	* @param zoom 缩放级别
	* @param x 瓦片在某一级别地图上的行号
	* @param y 瓦片在某一级别地图上的列号
	* @param bQueue 内存缓存中不存在时是否尝试从本地缓存读取
	**/
	@Override
	public Bitmap getTile(View mapView, String key, int zoom, int x, int y, boolean bQueue) {
		Bitmap bitmap = null;
		try {
			if (mapView != null) {
				// The stored view feeds renderTile's zoom check.
				if (mapView != this.mapView) {
					this.mapView = mapView;
				}
			}
			bitmap = getBitmap(key);
			// bQueue decides whether a memory miss reads disk synchronously on the caller's
			// thread.
			if (bitmap == null && bQueue) { //如果缓存中不存在, 尝试从硬盘读取
				if (loadFromDisk(key)) {
					bitmap = getBitmap(key);
				}
			}
			if (bitmap == null) {
				queueTile(key, zoom, x, y);
			} else {
				// A hit that has a version entry still queues a refresh.
				if (tileVersions.containsKey(key)) {
					queueTile(key, zoom, x, y);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	* 渲染缓存瓦片
	* @param mapView 地图引用
	* @param canvas 画布
	* @param mapX 主地图MapX
	* @param mapY 主地图MapY
	* @param zoom 主地图缩放级别
	* @param isClipMap 是否自动裁剪地图显示区域外栅格标注
	* @param state 渲染状态对象
	**/
	@Override
	public boolean handleImageView(View mapView, Canvas canvas, int index,
			int x, int y, int width, int height, boolean converted, String key,
			int mapX, int mapY, int zoom, boolean isClipMap, 
			DrawContext state, boolean interrupt) throws Exception {
		// This remembers the view for renderTile's zoom check.
		this.mapView = mapView;
		Rect fullTileRc = null;
		Rect drawRect = null;
		// When this branch is taken the cache is not consulted: at most the blank bitmap is drawn,
		// for an opaque view with interrupt set, and false is returned.
		if (!Configs.a && TileDefaults.blankBitmap != null) {
			if (mapView instanceof MapViewBase) {
				if(((MapViewBase) mapView).getMapConfig().getTransparencyMode() == 0xFF && interrupt) {
					canvas.drawBitmap(TileDefaults.blankBitmap, x, y, bitmapPaint);
				}
			}
			return false;
		}		
		// interrupt doubles as displayBlank, so a missing tile may come back as the blank
		// placeholder.
		Bitmap bitmap = fetchBitmap(mapView, mapX, mapY, zoom, interrupt);
		if (bitmap == null || bitmap.isRecycled()) return false;	
		TileEntry entry = (TileEntry) tileEntries.get(TileKey.keyOf(zoom, mapX, mapY));
		// Locking the entry matches putBitmap and trimCache; without an entry a new local object
		// is locked.
		Object drawLock = (entry != null) ? entry : new Object();
		synchronized (drawLock) {
		// The bitmap is re-read under the lock because putBitmap may have swapped it since
		// fetchBitmap.
		if (entry != null && entry.bitmap != null) bitmap = entry.bitmap;
		if (bitmap.isRecycled()) return false;
		try {
			if (mapView instanceof MapViewBase) {
				bitmapPaint.setAlpha(((MapViewBase) mapView).getMapConfig().getTransparencyMode());			
			}
			// When width differs from Configs.e, the 0..Configs.e by 0..Configs.f source is
			// stretched into the width by height target; otherwise the bitmap is drawn unscaled at
			// x, y.
			if (width != Configs.e) { 
				fullTileRc = new Rect(0, 0, Configs.e, Configs.f);
				drawRect = new Rect(x , y,  x + width,  y + height); 
				canvas.drawBitmap(bitmap, fullTileRc, drawRect, bitmapPaint);
			} else {
				if (mapView instanceof MapViewBase) {
					MapConfig conf = ((MapViewBase) mapView).getMapConfig();
					// The background fill happens only in opaque mode, under the tile.
					if (conf.getTransparencyMode() == 0xFF) {
						backgroundPaint.setColor(conf.getBackgroundColor());
						drawRect = new Rect(x , y,  x + width,  y + height);
						canvas.drawRect(drawRect, backgroundPaint);
					}
				}				
				canvas.drawBitmap(bitmap, x, y, bitmapPaint);			
			}
			return true;
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError during drawing reports the tile as not drawn.
			e.printStackTrace();
			return false;
		} catch (Exception e) {		
			e.printStackTrace();
		}
		}
		return false;
	}
	
	/**
	* 删除缓存对象
	**/
	@Override
	public void removeAll() {
		try {
			// Each bitmap is released under the table lock before the table is emptied; versions
			// and pending keys are left to clear().
			synchronized(tileEntries){
				Enumeration keys = tileEntries.keys();
				TileEntry entry = null;
				while (keys.hasMoreElements()) {
					entry = (TileEntry) tileEntries.get(keys.nextElement());
					if (entry != null) {
						entry.releaseBitmap();
					}
				}
				tileEntries.clear();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* 重置缓存信息
	**/
	@Override
	public void reset() {
		pendingKeys.clear();
		pendingRequests.clear();
		lastResetTime = System.currentTimeMillis();
	}
	
	/**
	* 瓦片渲染线程 
	**/
	@Override
	public void run() {
		TileKey tileKey = null;
		String key = null;
		while (this.enabled) {
			try {
				// A reset within the last 100 ms adds a 100 ms pause, so repeated resets hold back
				// rendering.
				if (System.currentTimeMillis()-lastResetTime < 100) { //平移地图
					Thread.sleep(100); 
				}
				try{
					if (pendingKeys != null && !pendingKeys.isEmpty()) {
						// The emptiness test is repeated under the lock because both render
						// threads may pass the first check; keys are taken first in, first out.
						synchronized (pendingKeys) {
							if (pendingKeys != null && !pendingKeys.isEmpty()) {
								key = (String) pendingKeys.remove(0);
								tileKey = (TileKey) pendingRequests.get(key);
							} else {
								tileKey = null;
								key = null;
							}
						}
						if (key != null) {
							try { //发生异常，不要死循环
								if (tileKey != null) {
									renderTile(key, tileKey); //渲染瓦片
								}
								// The key leaves pendingRequests only after rendering, even when
								// renderTile throws, so it can be queued again.
								pendingRequests.remove(key); 
								tileKey = null; key = null;
							} catch (Exception error) {
								error.printStackTrace();
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Memory is checked after every pass, even an idle one, and the 100 ms sleep caps
				// each thread at about ten tiles per second.
				checkMemory();
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
				// An InterruptedException or other failure ends this thread for good.
				break;
			}
		}
	}

	public int size() {
		return tileEntries.size();
	}
		
	@Override
	public void touch(String key) {
		// Reading the entry refreshes its used mark without returning the bitmap.
		getBitmap(key);		
	}
	
	/**
	* 参数state为0时，通知所有监听者刷新
	**/
	@Override
	public void update(int state, String message) {
		// Other states are ignored; state 0 reaches listeners as update(1, null).
		if (state == 0) {
			notifyListeners(null);
		}		
	}
	
}
