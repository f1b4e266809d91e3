package com.ellaza.android.maps;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ellaza.android.common.CacheListener;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.maps.util.FileCacheFactory;
import com.ellaza.android.maps.util.TileCache;
import com.ellaza.android.maps.util.TrafficFileCache;
import com.ellaza.android.maps.vector.cache.VectorTileCache;
import com.ellaza.android.maps.vector.config.MapDataConfig;
import com.ellaza.android.maps.vector.config.StyleConfig;
import com.ellaza.android.maps.vector.render.MapVectorRenderer;
import com.ellaza.map.MapGeometry;
import com.ellaza.map.MapLabel;
import com.ellaza.map.MapPoint;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Acts as the MapView's renderer, as the cache listener that hears about loaded tiles, and as the
 * body of its own tile-preparation thread.
 */
public final class MapTileRenderer implements CacheListener, MapViewBase.Renderer, Runnable {
	private MapView mapView = null;
	/**
	 * Starting value only; getMapCache and getTrafficCache recompute it from the screen size
	 * before sizing their caches.
	 */
	private int defaultTileCount = 12;
	private int mapCacheCapacity = defaultTileCount;
	private int trafficCacheCapacity = defaultTileCount;
	private TileCache mapCache = null;
	private TileCache trafficCache = null;
	private Camera3D camera = null;
	private MapVectorRenderer vectorRenderer = null;

	/**
	 * The list drawMap paints. Each preparation builds a new Vector and swaps it in under
	 * visibleLock, so the drawing thread can keep iterating its own reference after releasing the
	 * lock.
	 */
	private Vector visibleTiles = new Vector();
	/**
	 * Current-level tiles whose bitmaps were not yet available at the last preparation; drawMap
	 * only checks whether this list is empty.
	 */
	private Vector pendingTiles = new Vector();

	/**
	 * Guards the swap of visibleTiles, pendingTiles and lastCamera so that a reader sees all three
	 * from the same preparation.
	 */
	private Object visibleLock = new Object();
	/**
	 * Serializes tile preparation between the background thread and the drawing thread, and with
	 * destory.
	 */
	private Object prepareLock = new Object();

	/**
	 * Snapshot of the camera the published lists were built for. drawMap compares it with the live
	 * camera to decide whether to re-prepare, and getSnapOffset measures the pixel shift from its
	 * centre.
	 */
	private Camera3D lastCamera = null;
	private Paint tilePaint = new Paint();
	private Paint backgroundPaint = new Paint();
	private boolean running = true;
	private boolean preparing = false;
	/**
	 * Set when the camera moves or a tile arrives, and read by the background loop; it is volatile
	 * because several threads write it.
	 */
	private volatile boolean viewportDirty = true;
	/**
	 * Set by update(); if a tile arrives while a preparation is running, the loop keeps the
	 * viewport dirty so the next pass picks the tile up.
	 */
	private volatile boolean tileUpdated = false;
	private MapViewBase.OnLoadListener loadListener;
	/**
	 * Copied from noPendingTiles on each draw; it is one of the three conditions checked by
	 * isFinished.
	 */
	private boolean tilesReady = false;
	/**
	 * 当前视野内没有加载中的切片
	 */
	private boolean noPendingTiles = false;
	private boolean labelsReady = false;
	/**
	 * Holds the renderer's label state between the two steps of drawMap; only labelsReady feeds
	 * isFinished.
	 */
	private boolean labelReady = false;
	private boolean trafficReady = false;
	/**
	 * True when the last draw had at least one loaded tile to paint.
	 */
	private boolean coverCenter = false;
	/**
	 * Make onCanCoverCenter and onInitialized fire at most once over the renderer's lifetime.
	 */
	private boolean coverCenterNotified = false, initializedNotified = false;

	/**
	 * The camera snapshot must exist before the thread starts, because run() and drawMap both
	 * compare against a snapshot straight away.
	 */
	public MapTileRenderer(MapView mapView, Camera3D camera) {
		this.mapView = mapView;
		this.camera = camera;
		this.lastCamera = this.camera.snap();
		this.vectorRenderer = new MapVectorRenderer(mapView, camera);
		// 设置抗锯齿，提高效果
		this.tilePaint.setAntiAlias(true);
		// 设置位图过滤，提高显示质量
		this.tilePaint.setFilterBitmap(true);

		this.backgroundPaint
				.setColor(com.ellaza.android.maps.MapConfig.DEFAULT_BG_COLOR);
		// The thread runs run() until destory clears running, at a priority one below normal.
		Thread mThread = new Thread(this, "LayerTileAnalyzer");
		mThread.setPriority(Thread.NORM_PRIORITY - 1);
		mThread.start();
	}

	@Override
	public final boolean isFinished() {
		// 切片、标注、交通三个条件都满足才算加载完毕
		return tilesReady && labelsReady && trafficReady;
	}

	@Override
	public final boolean canCoverCenter() {
		return coverCenter;
	}

	@Override
	public final void setOnLoadListener(MapViewBase.OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public final MapVectorRenderer getRenderer() {
		return vectorRenderer;
	}

	/**
	 * Synchronized so that draws never overlap. A zoom change re-prepares here on the calling
	 * thread, blocking on prepareLock if the background pass is busy. The method returns true when
	 * the whole draw took no more than FULL_DRAW_MAXIMUM_MS.
	 */
	@Override
	public final synchronized boolean drawMap(Canvas canvas, boolean stop) {
		if(!coverCenterNotified && loadListener != null && canCoverCenter()){
			loadListener.onCanCoverCenter(canCoverCenter());
			coverCenterNotified = true;
		}
		if(!initializedNotified && loadListener != null && isFinished()){
			loadListener.onInitialized(isFinished());
			initializedNotified = true;
		}
		long spstart = System.currentTimeMillis();
		Vector visible, pending;
		Point px = null;
		// When the configured transparency value is exactly 255, the canvas is filled with the
		// background colour first, and paintTile may also fill behind coarse tiles.
		boolean transparentMode = mapView.getMapConfig().getTransparencyMode() == 255;

		if (transparentMode) {
			canvas.drawColor(mapView.getMapConfig().getBackgroundColor());
		}
		long scstart = System.currentTimeMillis();

		int zm = camera.getZoomLevel();
		boolean flag3DView = camera.is3DView();

		// After a pan at the same zoom, tiles are re-prepared here only if the background thread
		// is idle. Otherwise the old lists are drawn, shifted by px, until the thread publishes
		// new ones.
		if (!lastCamera.equals(camera)) {
			if (zm != lastCamera.getZoomLevel()) {
				prepareViewport();
			} else if (!preparing) {
				prepareViewport();
			}
		}
		// px is the pixel shift from the centre of lastCamera to the live camera's centre, taken
		// under the same lock as the lists it applies to.
		synchronized (visibleLock) {
			visible = visibleTiles;
			pending = pendingTiles;
			px = getSnapOffset(lastCamera.getMapCenter());
		}
		boolean result;
		if (visible != null && px != null) {
			camera.prepareCanvas(canvas);
			try {
				boolean validAngle = false;
				RectF rect = new RectF(0, 0, 0, 0), box = new RectF(0, 0, 0, 0), cameraViewRect = new RectF(
						0, 0, camera.getImageWidth(), camera.getImageHeight());
				Matrix rectTransformMatrix = camera.getMatrix();
				RectF leftBox = null, topBox = null;
				// A non-zero shift exposes strips at the screen edges. For a 480-pixel-wide view,
				// px.x = 30 gives leftBox (0,0,30,h) and px.x = -30 gives (450,0,480,h).
				// validAngle then forces every tile to be clipped against the screen.
				if (px.x != 0 || px.y != 0) {
					validAngle = true;
					if (px.x != 0) {
						leftBox = (px.x > 0) ? new RectF(0f, 0f, px.x,
								cameraViewRect.bottom) : new RectF(
								(cameraViewRect.right + px.x), 0f,
								cameraViewRect.right, cameraViewRect.bottom);
					}
					if (px.y != 0) {
						topBox = (px.y > 0) ? new RectF(0f, 0f,
								cameraViewRect.right, px.y) : new RectF(0f,
								(cameraViewRect.bottom + px.y),
								cameraViewRect.right, cameraViewRect.bottom);
					}

				}

				// r2 stays the whole bitmap. For each tile, r1 is reset to r2 and may be narrowed
				// to a source crop, and r3 holds the destination on screen.
				Rect r1 = new Rect(0, 0, Configs.tileWidth, Configs.tileHeight), r2 = new Rect(
						0, 0, Configs.tileWidth, Configs.tileHeight);
				RectF r3 = new RectF(0, 0, Configs.tileWidth, Configs.tileHeight);
				boolean all;
				boolean isFade = false;

				// While tiles are still pending, or the view is shifted, tiles of every zoom level
				// are drawn so that coarser tiles can fill the gaps. Otherwise only current-zoom
				// tiles are drawn.
				all = !pending.isEmpty() || validAngle;
				mapView.getMapConfig();
				final boolean isAllTileCompleted = this.noPendingTiles;
				// cameraViewRect is the screen rectangle that tiles are clipped against. stop
				// arrives as hasMainIconFlag and turns on the 50 ms rule for skipping tiles of
				// other levels.
				drawTilesInViewport(canvas, spstart, transparentMode, visible,
						px, zm, flag3DView, validAngle, rect, cameraViewRect,
						rectTransformMatrix, leftBox, topBox, r1, r2, r3, all,
						isFade, stop);
				tilesReady = isAllTileCompleted;
				// 有切片才能覆盖地图中心点
				this.coverCenter = !visible.isEmpty();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 绘制交通
			drawTraffic(canvas);
			// Undoes prepareCanvas, so traffic is drawn through the camera transform and the label
			// overlays below are drawn without it.
			camera.restoreCanvas(canvas);

			long mlstart = System.currentTimeMillis();
			// Labels are drawn, and their readiness updated, only on draws called with stop set.
			if (stop) {
				labelReady = vectorRenderer.isLabelReady();
				vectorRenderer.drawOverlays(canvas);
				labelsReady = labelReady;
			}
			long mlend = System.currentTimeMillis();

			result = !checkPaintTimeExceeded(spstart);
		} else {
			coverCenter = false;
			result = false;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private void drawTilesInViewport(Canvas canvas, long spstart,
			boolean transparentMode, Vector visible, Point px, int zm,
			boolean flag3DView, boolean validAngle, RectF rect, RectF box,
			Matrix rectTransformMatrix, RectF leftBox, RectF topBox, Rect r1,
			Rect r2, RectF r3, boolean all, boolean isFade,
			boolean hasMainIconFlag) {
		MapTile bt;
		// Marks the last time a tile more than one level away was skipped. A tile one level away
		// is still drawn within 100 ms of that moment.
		long skipStart = spstart;
		// 最多绘制500毫秒
		for (int k = visible.size() - 1; k >= 0
				&& System.currentTimeMillis() - spstart <= FULL_DRAW_MAXIMUM_MS; k--) {
			bt = (MapTile) visible.elementAt(k);
			if (!all && bt.zm != zm) {
				continue;
			}

			// 超过50毫秒后，跳过相差多于一级的切片；相差一级的切片只在最近一次跳过后100毫秒内绘制
			if (hasMainIconFlag
					&& System.currentTimeMillis() - spstart > LIMITED_DRAW_MAXIMUM_MS
					&& bt.zm != zm) {
				if (Math.abs(bt.zm - zm) > 1) {
					skipStart = System.currentTimeMillis();
					continue;
				}
				if (System.currentTimeMillis() - skipStart > 100) {
					continue;
				}
			}

			// Starts from the tile's visible flag, which prepareUpperLevelViewport sets on upper
			// tiles. On a shifted view it is replaced by a test of the shifted rectangle, mapped
			// through the camera matrix in 3D, against the screen.
			boolean needDraw = (bt.visible);
			if (validAngle) {
				rect.set(bt.viewRect.left + px.x, bt.viewRect.top + px.y,
						bt.viewRect.right + px.x, bt.viewRect.bottom + px.y);
				if (flag3DView) {
					rectTransformMatrix.mapRect(rect);
				}

				if (RectF.intersects(box, rect)) {
					rect.intersect(box);
					needDraw = true;
				} else {
					needDraw = false;
				}
			}
			// Bitmaps that are missing, or recycled by the cache since the list was built, are
			// skipped.
			if (needDraw && bt != null && bt.bmp != null
					&& !bt.bmp.isRecycled()) {

				MapConfig mapConfig = mapView.getMapConfig();

				tilePaint.setAlpha(mapConfig.getTransparencyMode());
				if (bt.zm == zm || all) {
					// The tile's screen rectangle at the live camera position.
					RectF dst = new RectF(bt.viewRect.left + px.x,
							bt.viewRect.top + px.y, bt.viewRect.right + px.x,
							bt.viewRect.bottom + px.y);

					r1.set(r2);
					r3.set(dst);
					// In 2D a tile that is partly off screen is cropped so that only its visible
					// part is sent to the canvas. For example, if dst is (-64,0,192,256) and r2 is
					// 256 wide, r3 becomes (0,0,192,256) and r1 becomes round(64/256*256) = 64,
					// giving (64,0,256,256).
					if (!flag3DView) {
						// 判断切片是否完全或部分位于可视区域内
						if (box.contains(dst)) {
							r1.set(r2);
							r3.set(dst);
						} else if (RectF.intersects(box, dst)) {
							r3.set(dst);
							r3.intersect(box);

							// 不可见的切片只绘制与左、上偏移区域相交的部分
							if (!bt.visible) {
								// Keeps the on-screen part so that the top strip can be cut from
								// it after r3 has been narrowed to the left strip. The continue
								// after both strips stops the rest of the tile from being drawn.
								final RectF hadSplitRect = new RectF();
								hadSplitRect.set(r3);

								if (leftBox != null) {
									r3.intersect(leftBox);
									if (!r3.isEmpty()) {
										r1.set(
												Math
														.round(((r3.left - dst.left) / dst
																.width())
																* r2
																		.width()),
												Math
														.round(((r3.top - dst.top) / dst
																.height())
																* r2.height()),
												Math
														.round(((r3.right - dst.left) / dst
																.width())
																* r2.width()),
												Math
														.round(((r3.bottom - dst.top) / dst
																.height())
																* r2.height()));
										paintTile(bt, canvas, r1, r3,
												mapConfig, transparentMode, all);
									}
								}
								if (topBox != null) {
									r3.set(hadSplitRect);
									r3.intersect(topBox);
									if (!r3.isEmpty()) {
										r1.set(
												Math
														.round(((r3.left - dst.left) / dst
																.width())
																* r2
																		.width()),
												Math
														.round(((r3.top - dst.top) / dst
																.height())
																* r2.height()),
												Math
														.round(((r3.right - dst.left) / dst
																.width())
																* r2.width()),
												Math
														.round(((r3.bottom - dst.top) / dst
																.height())
																* r2.height()));
										paintTile(bt, canvas, r1, r3,
												mapConfig, transparentMode, all);
									}
								}
								continue;
							}

							// 计算源图中对应的区域
							r1.set(
									Math.round(((r3.left - dst.left) / dst
											.width())
											* r2.width()),
									Math.round(((r3.top - dst.top) / dst
											.height())
											* r2.height()),
									Math.round(((r3.right - dst.left) / dst
											.width())
											* r2.width()),
									Math.round(((r3.bottom - dst.top) / dst
											.height())
											* r2.height()));
						}
					}
					// In 3D the whole tile goes through the canvas matrix. In 2D it is drawn only
					// if the cropped destination still meets the screen.
					if (flag3DView || RectF.intersects(r3, box)) {
						paintTile(bt, canvas, r1, r3, mapConfig,
								transparentMode, all);
					}
				}
			}
		}
	}

	/**
	 * Returns false when either rectangle is empty or there is no usable bitmap, and true once a
	 * draw has been attempted. Callers ignore the result.
	 */
	private boolean paintTile(MapTile tile, Canvas g, Rect r1, RectF r2,
			MapConfig mapConfig, boolean transparentMode, boolean all) {
		boolean isPainted = false;
		try {
			if (r1.width() <= 0 || r1.height() <= 0 || r2.width() <= 0 || r2.height() <= 0) {
				return isPainted;
			}
			// On a full or shifted draw, the rectangle behind current-level and first-upper-level
			// tiles is filled with the background colour first.
			if (transparentMode && all && tile.level < 2) {
				this.backgroundPaint.setColor(mapConfig.getBackgroundColor());
				g.drawRect(r2, this.backgroundPaint);
			}
			if (tile == null || tile.bmp == null || tile.bmp.isRecycled()) {
				return isPainted;
			}
			try {
				if (tile.bmp.isMutable()) {
					g.drawBitmap(tile.bmp, r1, r2, tilePaint);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return isPainted;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return isPainted;
		}
		try {
			g.drawBitmap(tile.bmp, r1, r2, tilePaint);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Draws one traffic image per grid cell of the live camera. The images come from the traffic
	 * cache, keyed by each cell's geographic position. trafficReady becomes true only if every
	 * cell reports that it finished; an empty grid leaves it unchanged.
	 */
	public final void drawTraffic(Canvas canvas) {
		try {
			if (mapView.isTraffic()) {
				int zm = camera.getZoomLevel();
				// Traffic is drawn only at zoom levels 8 to 13. At any other level there is
				// nothing to wait for, so traffic counts as ready.
				if ((zm > 13) || (zm < 8)) {
					this.trafficReady = true;
					return;
				}
				TreeSet xys = new TreeSet();
				Point px = new Point();
				updateTileList(camera, xys, zm, Configs.tileWidth, Configs.tileHeight, px);
				if (xys.isEmpty()) {
					return;
				}
				int dx = 0, dy = 0; // 中心调整

				GeoPoint geoPoint = camera.getMapCenter();
				// Coordinates are converted from E6 microdegrees to units of 1e-5 degree, the same
				// units as Configs.getUnitX and Configs.getUnitY.
				dx = geoPoint.getLongitudeE6() / 10;
				dy = geoPoint.getLatitudeE6() / 10;
				int unitX = Configs.getUnitX(zm);
				int unitY = Configs.getUnitY(zm);

				MapGeometry xy = null;
				boolean isFinished = true;
				for (Iterator it = xys.iterator(); it.hasNext();) {
					xy = (MapGeometry) it.next();
					// The row offset is subtracted because screen rows grow downward while
					// latitude grows northward.
					String k = MapGeometry.trafficTileKey(xy.tileX * unitX + dx,
							dy - xy.tileY * unitY, zm);
					int x = xy.tileX * Configs.tileWidth + px.x;
					int y = xy.tileY * Configs.tileHeight + px.y;
					StringBuilder url = new StringBuilder();
					url.append(Configs.trafficUrlPrefix).append(k).append(".png");
					isFinished &= getTrafficCache().handleImageView(mapView,
							canvas, xys.size(), x, y, Configs.tileWidth, Configs.tileHeight,
							false, url.toString(), 0, 0, 0, false, null, false);
				}
				this.trafficReady = isFinished;
			} else {
				this.trafficReady = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int FULL_DRAW_MAXIMUM_MS = 500;
	private static final int LIMITED_DRAW_MAXIMUM_MS = 50;

	private boolean checkPaintTimeExceeded(long spstart) {

		long spend = System.currentTimeMillis() - spstart;
		// 最多绘500毫秒
		return spend > FULL_DRAW_MAXIMUM_MS;
	}

	/**
	 * Converts the geographic distance from the live centre to pt into pixels at the current zoom.
	 * With unitX 1000 and 256-pixel tiles, a pt 20000 microdegrees east gives 20000/10*256/1000 =
	 * 512 pixels to the right. Latitude is negated because screen y grows downward. On an
	 * exception it returns (0,0).
	 */
	private Point getSnapOffset(GeoPoint pt) {
		Point px = new Point();
		try {
			int zoom = camera.getZoomLevel();

			GeoPoint center = camera.getMapCenter();
			int unitX = Configs.getUnitX(zoom);
			int unitY = Configs.getUnitY(zoom);

			px.x = ((pt.getLongitudeE6() - center.getLongitudeE6()) / 10 * Configs.tileWidth / unitX);
			px.y = -((pt.getLatitudeE6() - center.getLatitudeE6()) / 10
					* Configs.tileHeight / unitY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return px;
	}

	/**
	 * Fills xys with the column and row offsets of every tile cell touching the view, and sets out
	 * to the pixel position of cell (0,0). unitX and unitY here are tile sizes in pixels; unitX2
	 * and unitY2 are the geographic span of a tile.
	 */
	private static void updateTileList(Camera3D camera, TreeSet xys, int zoom,
			int unitX, int unitY, Point out) {
		try {
			xys.clear();
			GeoPoint geoPoint = camera.getMapCenter();
			int mapWidth = camera.getImageWidth();
			int mapHeight = camera.getImageHeight();

			RectF box = new RectF(0, 0, mapWidth, mapHeight);
			RectF frame = new RectF(-0.0f, -0.0f, mapWidth + 0.0f, mapHeight + 0.0f);

			int dx = 0, dy = 0; // 中心调整

			dx = geoPoint.getLongitudeE6() / 10;
			dy = geoPoint.getLatitudeE6() / 10;

			int unitX2 = Configs.getUnitX(zoom);
			int unitY2 = Configs.getUnitY(zoom);
			// Flooring snaps the centre to its tile's corner even for negative coordinates. For
			// example, -12345 with unitX2 1000 floors to -13000, which leaves a non-negative
			// remainder of 655.
			dx = (int) Math.floor(dx / (float) unitX2) * unitX2;
			// xdelta is the screen x of the left edge of the centre's tile. With width 480, unitX2
			// 1000, 256-pixel tiles and a centre at 12345, the remainder 345 maps to 345*256/1000
			// = 88 pixels, so xdelta = 240 - 88 = 152.
			dy = (int) Math.floor(dy / (float) unitY2) * unitY2;
			// 为计算方便，确定中心点距离屏幕中心点的xy维度偏移量
			final float xdelta = (mapWidth / 2)
					- ((geoPoint.getLongitudeE6() / 10 - dx) % unitX2) * unitX
					/ unitX2;
			// The remainder moves the tile's bottom edge below the screen centre, and subtracting
			// one tile height gives its top edge; a per-zoom vertical offset is then added.
			int ydelta = (mapHeight / 2)
					+ ((geoPoint.getLatitudeE6() / 10 - dy) % unitY2) * unitY
					/ unitY2 - unitY;
			ydelta += Configs.getOffsetY(zoom);
			out.x = (int) xdelta;
			out.y = ydelta;

			Matrix matrix = camera.getMatrix();
			RectF mapVisibleRect = null;
			float xPlaceMentDeltaAngled = 0f, yPlaceMentDeltaAngled = 0f;

			// In 3D the screen rectangle is mapped back through the inverse matrix to find the
			// ground area shown. The grid is widened on each side by how far that area extends
			// beyond half the screen.
			if (camera != null && camera.is3DView()) {
				// 倾斜视角下的可见矩形
				mapVisibleRect = new RectF(0, 0, mapWidth, mapHeight);
				// 对rect进行逆矩阵操作
				Matrix invertMatrix = camera.getInverseMatrix();
				invertMatrix.mapRect(mapVisibleRect);
				xPlaceMentDeltaAngled = Math.max(Math.abs(mapVisibleRect.left
						- mapWidth / 2), Math.abs(mapVisibleRect.right
						- mapWidth / 2))
						- mapWidth / 2;
				yPlaceMentDeltaAngled = Math.max(Math.abs(mapVisibleRect.top
						- mapHeight / 2), Math.abs(mapVisibleRect.bottom
						- mapHeight / 2))
						- mapHeight / 2;
				int elevation = camera.getElevation();
				if (elevation < 50) {// 仰角小于50时，扩展范围不超过屏幕对角线
					// For a 480 by 800 view the diagonal is about 933. At elevations below 50, the
					// widening is therefore capped at about 226 pixels horizontally and 66
					// vertically.
					float diLaive = (float) Math.sqrt((mapWidth * mapWidth)
							+ (mapHeight * mapHeight));
					xPlaceMentDeltaAngled = Math.min(
							(diLaive - mapWidth) / 2, xPlaceMentDeltaAngled);
					yPlaceMentDeltaAngled = Math.min((diLaive - mapHeight) / 2,
							yPlaceMentDeltaAngled);
				}
			}
			float xdeltaEnd = xPlaceMentDeltaAngled + (mapWidth - xdelta);
			float ydeltaTop = -ydelta - yPlaceMentDeltaAngled;
			float ydeltaBottom = mapHeight - ydelta + yPlaceMentDeltaAngled;

			// Flooring includes partly visible cells. With xdelta 152, 256-pixel tiles and width
			// 480, the columns run from floor(-152/256) = -1 to floor(328/256) = 1, that is, from
			// pixel -104 to 664.
			int goNum = (int) Math.floor((-xdelta - xPlaceMentDeltaAngled)
					/ (float) unitX);
			int endGoNum = (int) Math.floor(xdeltaEnd / (float) unitX);
			{
				int x, csn, y = (int) Math.floor(ydeltaTop / (float) unitY), endRadNum = (int) Math
						.floor(ydeltaBottom / (float) unitY);
				MapGeometry xy = null;
				RectF tilePlacementRect = new RectF(0, 0, 0, 0);
				for (x = goNum; x <= endGoNum; x++) {
					for (csn = y; csn <= endRadNum; csn++) {
						// In 2D every cell in the range is kept. In 3D a cell must meet the
						// back-mapped ground area and, once transformed, the screen frame.
						boolean add = (mapVisibleRect == null);
						if (mapVisibleRect != null) {
							// 先按未变换的坐标与可见矩形比较
							tilePlacementRect.set(x * unitX + xdelta, csn
									* unitY + ydelta, (x + 1) * unitX + xdelta,
									(csn + 1) * unitY + ydelta);
							if (RectF
									.intersects(mapVisibleRect,
											tilePlacementRect)) {
								// 相交后再按变换矩阵调整，与屏幕矩形比较
								matrix.mapRect(tilePlacementRect);
								if (RectF.intersects(frame, tilePlacementRect)) {
									add = true;
								}
							}
						}
						if (add) {
							xy = new MapGeometry(x, csn);
							xys.add(xy);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final TileCache getMapCache() {
		// Created lazily. If creation throws, the method returns null and the next call tries
		// again.
		if (mapCache == null) {
			try {
				// Capacity is twice the number of cells needed to cover the screen plus a one-tile
				// border. With 256-pixel tiles on a 480 by 800 view, that is (1+2)*(3+2) = 15
				// cells, so the capacity is 30.
				defaultTileCount = (camera.getImageWidth() / Configs.tileWidth + 2) * 
						(camera.getImageHeight() / Configs.tileWidth + 2);
				mapCacheCapacity = defaultTileCount << 1;
				// A plain file occupying the cache directory's name is deleted and replaced with a
				// directory.
				File dir = new File(mapView.getContext().getCacheDir(), "vmap");
				if (!dir.exists()) {
					dir.mkdirs();
				} else {
					if (!dir.isDirectory()) {
						dir.delete();
						dir.mkdirs();
					}
				}
				mapView.useLocalData();
				mapView.getLocalDataPath();
				mapCache = new VectorTileCache(dir, Configs.mapStyle,
						mapCacheCapacity, vectorRenderer);
				// Registering this renderer lets update() learn that a tile has loaded, which
				// triggers another preparation pass.
				mapCache.addListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mapCache;
	}
	@Override
	public final void setMapStyle(String style) {
		// A null style, or one equal to the current style ignoring case, changes nothing.
		if (style == null || Configs.mapStyle.equalsIgnoreCase(style)) {
			return;
		}
		String s = Configs.mapStyle;
		StyleConfig.setStyle(style);
		// The cache is destroyed only if setStyle really changed Configs.mapStyle, so the next
		// getMapCache call builds a new cache for the new style.
		if (!Configs.mapStyle.equalsIgnoreCase(s)) {
			try {
				if (null != mapCache) {
					mapCache.destory();
					mapCache = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private TileCache getTrafficCache() {
		if (trafficCache == null) {
			try {
				// The traffic cache holds just enough images to cover the screen plus a border,
				// with no doubling. Creation errors are swallowed and leave the field null.
				defaultTileCount = (camera.getImageWidth() / Configs.tileWidth + 2) * 
						(camera.getImageHeight() / Configs.tileWidth + 2);
				trafficCacheCapacity = defaultTileCount;
				File dir = new File(mapView.getContext().getCacheDir(),
						"traffic");
				if (!dir.exists()) {
					dir.mkdirs();
				} else {
					if (!dir.isDirectory()) {
						dir.delete();
						dir.mkdirs();
					}
				}
				// Traffic files count as stale once they were last modified more than 300000 ms
				// (five minutes) ago.
				FileCacheFactory.FileEjectPolicy policy = new FileCacheFactory.FileEjectPolicy() {
					@Override
					public boolean eject(File file) {
						return System.currentTimeMillis()
								- file.lastModified() > 5 * 60 * 1000;
					}
				};
				trafficCache = new TrafficFileCache(dir, policy,
						trafficCacheCapacity);
			} catch (Exception e) {
			}

		}
		return trafficCache;
	}

	@Override
	public final void clearTraffic() {
		// Goes through getTrafficCache, so it creates the cache if it does not exist yet. If
		// creation failed, the resulting exception is caught here.
		try {
			getTrafficCache().clearCache();
			getTrafficCache().removeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void clear() {
		// Only caches that already exist are cleared; neither is created.
		if (mapCache != null) {
			mapCache.clear();
		}
		if (trafficCache != null) {
			trafficCache.clear();
		}
	}

	@Override
	public final void destory() {
		// Holding prepareLock means a preparation already running finishes first. Once running is
		// false, the thread loop ends and any later preparation returns at once.
		synchronized (prepareLock) {
			running = false;
			if (null != mapCache) {
				mapCache.destory();
				mapCache = null;
			}
			if (null != trafficCache) {
				trafficCache.destory();
				trafficCache = null;
			}
		}
	}

	@Override
	public final Vector<MapLabel> checkHitLabels(float x, float y) {
		return this.vectorRenderer.checkHitLabels(x, y);
	}

	/**
	 * The synchronous path used by drawMap. With forced false, it publishes only current tiles
	 * plus the upper tiles that stand in for pending ones, and it never posts an invalidate.
	 */
	private void prepareViewport() {
		viewportDirty = false;
		prepareViewport(camera.snap(), new Vector(), new Vector(),
				new TreeSet(), false);
	}

	/**
	 * 计算当前视野内当前级别的切片
	 * 
	 * @param camera
	 * @param visibleTiles
	 * @param pendingTiles
	 */
	private void prepareCurrViewport(Camera3D camera, Vector visibleTiles,
			Vector pendingTiles) {
		// Fills only the caller's vectors with current-level tiles at level 0. It does not touch
		// the locks, lastCamera or the published lists.
		int zm = camera.getZoomLevel();

		TreeSet areaTiles = new TreeSet();
		Point px = new Point();

		updateTileList(camera, areaTiles, zm, Configs.tileWidth, Configs.tileHeight, px);
		if (!areaTiles.isEmpty()) {
			StringBuffer area = new StringBuffer();
			int unitX = Configs.getUnitX(zm);
			int unitY = Configs.getUnitY(zm);

			if (!areaTiles.isEmpty()) {
				prepareTiles(camera, areaTiles, zm, unitX, unitY, Configs.tileWidth,
						Configs.tileHeight, px, visibleTiles, pendingTiles, 0, false);
			}
		}
	}

	/**
	 * 计算当前视野所需的切片及其上级切片
	 * 
	 * @param currCamera
	 * @param upperVisibleTiles
	 * @param upperPendingTiles
	 * @param prevAreaTiles
	 * @param forced
	 */
	private void prepareViewport(Camera3D currCamera, Vector upperVisibleTiles,
			Vector upperPendingTiles, TreeSet prevAreaTiles, boolean forced) {
		// Builds the current level and up to three coarser levels for one consistent camera
		// snapshot, then publishes the result. The upper vectors and prevAreaTiles passed in serve
		// only as scratch space and are cleared before use.
		try {
			synchronized (prepareLock) {
				{
					// Checked inside the lock, so a preparation that was queued behind destory
					// does no work.
					if (!running) {
						return;
					}
					preparing = true;

					Vector allVisibleTiles = new Vector();
					Vector visibleTiles = new Vector();
					Vector pendingTiles = new Vector();
					Point px = new Point();
					TreeSet areaTiles = prevAreaTiles;
					// Copies the live camera into the snapshot, so every level is computed for the
					// same position even if the user keeps moving.
					currCamera.assign(camera);
					getMapCache().reset();
					int zm = currCamera.getZoomLevel();
					areaTiles.clear();

					updateTileList(currCamera, areaTiles, zm, Configs.tileWidth, Configs.tileHeight, px);
					if (!areaTiles.isEmpty()) {
						StringBuffer area = new StringBuffer();
						int unitX = Configs.getUnitX(zm);
						int unitY = Configs.getUnitY(zm);

						if (!areaTiles.isEmpty()) {
							prepareTiles(currCamera, areaTiles, zm, unitX,
									unitY, Configs.tileWidth, Configs.tileHeight, px,
									visibleTiles, pendingTiles, 0, forced);
							allVisibleTiles.addAll(visibleTiles);

							// Recorded before the upper levels run, because
							// prepareUpperLevelViewport nulls entries of pendingTiles without
							// removing them.
							if (pendingTiles.isEmpty()) {
								noPendingTiles = true;
							} else {
								noPendingTiles = false;
							}
						}

						// 计算lvl=1的切片
						int bigZM = zm - 1;
						// Level 1 is always zoom-1. UPPER_ZOOM_LEVELS[zm] is added as level 2 only
						// when it differs from zoom-1, and the level above it follows as the last
						// one. A negative entry means there is no upper level.
						int upTileZoomLevel = MapDataConfig.UPPER_ZOOM_LEVELS[zm];
						if (bigZM >= 0 && upTileZoomLevel >= 0) {
							int remainsLvlTilesCount = prepareUpperLevelViewport(
									currCamera, areaTiles, upperVisibleTiles,
									upperPendingTiles, visibleTiles,
									pendingTiles, allVisibleTiles, bigZM,
									unitX, unitY, px, forced, 1);

							int reTileLevel = 2;
							// 计算level=2的切片
							if (upTileZoomLevel != bigZM) {
								remainsLvlTilesCount = prepareUpperLevelViewport(
										currCamera, areaTiles, upperVisibleTiles,
										upperPendingTiles, visibleTiles,
										pendingTiles, allVisibleTiles,
										upTileZoomLevel, unitX, unitY, px,
										forced, 2);
								reTileLevel = 3;
							}

							// 计算再上一级的切片
							upTileZoomLevel = MapDataConfig.UPPER_ZOOM_LEVELS[upTileZoomLevel];
							if (upTileZoomLevel >= 0) {
								remainsLvlTilesCount = prepareUpperLevelViewport(
										currCamera, areaTiles, upperVisibleTiles,
										upperPendingTiles, visibleTiles,
										pendingTiles, allVisibleTiles,
										upTileZoomLevel, unitX, unitY, px,
										forced, reTileLevel);
							}
						}
					} else {
						noPendingTiles = true;
					}
					// Current-zoom tiles are touched by key in the map cache after every
					// preparation.
					if (!visibleTiles.isEmpty()) {
						for (int k = visibleTiles.size() - 1; k >= 0; k--) {
							MapTile bt = (MapTile) visibleTiles.elementAt(k);
							if (bt.zm == zm) {
								getMapCache().touch(bt.key);
							}
						}
						// 所有可用切片调整下显示顺序
						for (int k = allVisibleTiles.size() - 1; k >= 0; k--) {
							MapTile bt = (MapTile) allVisibleTiles.elementAt(k);
							if (bt.zm == zm) {
								getMapCache().touch(bt.key);
							}
						}
					}

					{ // 根据获取的切片更新当前显示切片
						// A redraw is worth requesting only if the camera moved or the number of
						// loaded current tiles changed.
						boolean refresh = false;
						if (!lastCamera.equals(camera)) {
							refresh = true;
						} else if (this.visibleTiles.size() != visibleTiles
								.size()) {
							refresh = true;
						}
						// The background path publishes every loaded tile of every level. The
						// drawMap path publishes current tiles plus the upper tiles that cover
						// pending ones.
						synchronized (this.visibleLock) {
							this.visibleTiles = visibleTiles;
							if (!forced) {
								this.visibleTiles = allVisibleTiles;
							}
							this.pendingTiles = pendingTiles;
							lastCamera.assign(currCamera);
						}
						// 视野或切片数量变化时，重新绘制地图
						if (refresh && forced) {
							// Only the background path invalidates, and only while the viewport is
							// still marked dirty; drawMap is already drawing.
							if (viewportDirty) {
								mapView.postInvalidate();
							}
						}
					}
				}
			}
			preparing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * visibleTiles and prevVisibleTiles receive the loaded and still-loading tiles of the upper
	 * level. currVisibleTiles and currPrevVisibleTiles are the loaded and still-loading lists of the
	 * current level.
	 */
	private int prepareUpperLevelViewport(Camera3D currCamera,
			TreeSet areaTiles, Vector visibleTiles, Vector prevVisibleTiles,
			Vector currVisibleTiles, Vector currPrevVisibleTiles,
			Vector allVisibleTiles, int upTileZoomLevel, float unitX,
			float unitY, Point px, boolean forced, int reTileLevel) {
		int remainsLvlTilesCount = 0;
		try {
			visibleTiles.clear();
			prevVisibleTiles.clear();
			areaTiles.clear();
			int unitX1 = Configs.getUnitX(upTileZoomLevel);
			int unitY1 = Configs.getUnitY(upTileZoomLevel);
			// The pixel size of an upper tile at the current zoom. An upper span of 2000 against a
			// current span of 1000, with 256-pixel tiles, gives 512 pixels.
			int subTileWidth = (int) (unitX1 / unitX * Configs.tileWidth),
			subTileHeight = (int) (unitY1 / unitY * Configs.tileHeight);

			updateTileList(currCamera, areaTiles, upTileZoomLevel,
					subTileWidth, subTileHeight, px);
			if (areaTiles.isEmpty()) {
				return remainsLvlTilesCount;
			}

			// The last flag passed to getTile is set only on the background path, and only for
			// levels marked in FORCED_ZOOM_LEVELS.
			boolean uiFlag = forced
					&& MapDataConfig.FORCED_ZOOM_LEVELS[upTileZoomLevel];
			prepareTiles(currCamera, areaTiles, upTileZoomLevel, unitX1,
					unitY1, subTileWidth, subTileHeight, px, visibleTiles,
					prevVisibleTiles, reTileLevel, uiFlag);
			currVisibleTiles.addAll(visibleTiles);
			if (currPrevVisibleTiles.isEmpty() || visibleTiles.isEmpty()) {
				return remainsLvlTilesCount;
			}
			MapTile bt = null;
			boolean hasRemain = false;
			// 上级切片覆盖了加载中的切片时，用上级切片代替显示
			for (int k = 0; k < visibleTiles.size(); k++) {
				bt = (MapTile) visibleTiles.elementAt(k);
				remainsLvlTilesCount = 0;
				hasRemain = false;
				for (int i = 0; i < currPrevVisibleTiles.size(); i++) {
					MapTile tempBt = (MapTile) currPrevVisibleTiles.elementAt(i);
					if (tempBt != null) {
						if (Rect.intersects(bt.mapRect, tempBt.mapRect)) {
							// Nulling, rather than removing, claims each pending tile for one
							// upper tile and keeps the list non-empty for drawMap. Because the
							// same vector is reused for each coarser level, coarser tiles cover
							// only the gaps that finer ones left.
							currPrevVisibleTiles.setElementAt(null, i);
							hasRemain = true;
						} else {
							remainsLvlTilesCount++;
						}
					}
				}
				if (hasRemain) {
					allVisibleTiles.addElement(bt);
				}
				bt.visible = hasRemain;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return remainsLvlTilesCount;
	}

	@Override
	public final void run() {
		try {
			// The snapshot is updated by prepareViewport's assign, so each iteration compares the
			// live camera with the one last prepared.
			Camera3D prevViewport = camera.snap();
			Vector visibleTiles = new Vector();
			Vector pendingTiles = new Vector();
			TreeSet areaTiles = new TreeSet();
			while (running) {
				try {
					if (!prevViewport.equals(camera)) {
						viewportDirty = true;
					}
					if (viewportDirty) {
						// Cleared before preparing, so that only tiles arriving during this pass
						// force another one.
						tileUpdated = false;
						prepareViewport(prevViewport, visibleTiles,
								pendingTiles, areaTiles, true);
						viewportDirty = false;
						if (tileUpdated) {
							viewportDirty = true;
						}
					}
					Thread.sleep(50);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为给定的切片位置创建切片，已有图片的放入visibleTiles，其余放入prevVisibleTiles
	 */
	private void prepareTiles(Camera3D camera, TreeSet areaTiles,
			int zoomLevel, int unitX, int unitY, int subTileWidth,
			int subTileHeight, Point px, Vector visibleTiles,
			Vector prevVisibleTiles, int reTileLevel, boolean turnOnJXLEngine) {
		// Each grid cell's geographic position is the raw camera centre plus the cell offset times
		// the level's geographic tile span, in 1e-5 degree units.
		int dx;
		GeoPoint geoPoint = camera.getMapCenter();
		dx = geoPoint.getLongitudeE6() / 10;
		int dy = geoPoint.getLatitudeE6() / 10;
		for (Iterator it = areaTiles.iterator(); it.hasNext();) {
			MapGeometry xy = (MapGeometry) it.next();
			int nuStdlonNum = MapPoint.standardizeLongitude(dx
					+ (xy.tileX * unitX));
			// Subtracted because grid rows grow downward while latitude grows northward.
			int nuStdlatNum = dy - (xy.tileY * unitY);
			int[] xunys = MapGeometry.tileXY(zoomLevel, nuStdlonNum,
					nuStdlatNum);
			String key = MapGeometry.tileKey(nuStdlonNum, nuStdlatNum,
					zoomLevel, xunys);
			// The screen position uses the pixel size passed in, which is larger than tileWidth
			// for upper levels, from the origin that updateTileList computed.
			int x = xy.tileX * subTileWidth + px.x;
			int y = xy.tileY * subTileHeight + px.y;
			try {
				// 转换为文件名称进行get操作
				key = MapGeometry.fileKey(key);
				// A failure on one cell is printed and skips only that cell.
				MapTile bt = new MapTile();
				bt.zm = zoomLevel;
				bt.tileXY = xunys;
				bt.mapRect = MapGeometry.tileBounds(zoomLevel, bt.tileXY);
				bt.viewRect = new Rect(x, y, x + subTileWidth, y
						+ subTileHeight);
				bt.bmp = getMapCache().getTile(mapView, key, zoomLevel,
						nuStdlonNum, nuStdlatNum, turnOnJXLEngine);

				bt.key = key;
				bt.level = reTileLevel;
				if (bt.bmp == null) {
					prevVisibleTiles.addElement(bt);
				} else {
					visibleTiles.addElement(bt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public final void update(int tid, String key) {
		// Only notifications with tid 1 trigger a new preparation; other tid values are ignored.
		if (tid == 1) {
			tileUpdated = true;
			viewportDirty = true;
		}
	}

}
