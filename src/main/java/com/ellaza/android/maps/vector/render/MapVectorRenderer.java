/*
 * Renders vector map tiles into a bitmap and turns road and point labels into overlay items that
 * are painted over the map. updateVisibleTiles works out the visible tiles, stored relative to a
 * centre tile, along with the label region and pixel offsets. refreshLabels calls it, runs
 * collision placement that marks each LabelItem's placement, and then calls layoutLabels, which
 * turns the surviving labels into BitmapItem and DrawItem lists that drawOverlayItems paints
 * against a snapshot of the camera. drawTile works on its own: it takes cached tiles, asks the
 * TileLayer to load missing ones, draws base and road strokes in ordered passes, and feeds a
 * moving average of draw time into the static cacheValid flag. Shared state is locked:
 * visibleTiles on itself, overlayItems together with cameraSnapshot on the snapshot, and each
 * palette Paint while its stroke width is changed for a while.
 */
package com.ellaza.android.maps.vector.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ellaza.android.common.CacheListener;
import com.ellaza.android.maps.Camera3D;
import com.ellaza.android.maps.GeoPoint;
import com.ellaza.android.maps.MapViewBase;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.maps.util.ResourceCheck;
import com.ellaza.android.maps.vector.BitmapItem;
import com.ellaza.android.maps.vector.DrawItem;
import com.ellaza.android.maps.vector.DrawableOverlay;
import com.ellaza.android.maps.vector.HitTester;
import com.ellaza.android.maps.vector.LabelItem;
import com.ellaza.android.maps.vector.LabelPlacer;
import com.ellaza.android.maps.vector.MapTile;
import com.ellaza.android.maps.vector.OverlayRenderer;
import com.ellaza.android.maps.vector.RoadStyle;
import com.ellaza.android.maps.vector.StrokeUtils;
import com.ellaza.android.maps.vector.TileLayer;
import com.ellaza.android.maps.vector.TileUpdater;
import com.ellaza.android.maps.vector.VectorUtils;
import com.ellaza.android.maps.vector.config.MapDataConfig;
import com.ellaza.android.maps.vector.config.StyleConfig;
import com.ellaza.map.MapGeometry;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Holds one map view's renderer state, while the static flags and the cacheValid result are shared
 * by every instance in the process.
 */
public class MapVectorRenderer {

    /**
     * Checked first by drawOverlays; while it is false, drawOverlays draws nothing and returns
     * false.
     */
    public static boolean enabled = true;

    /**
     * Read in the constructor to decide whether an OverlayRenderer is created and attached to the
     * tile layer and the updater, and read again by drawOverlays on each call.
     */
    public static boolean overlayEnabled = true;
    
    /**
     * Derived from the moving average of drawTile times. While it is false, drawTile declines to
     * repaint a view whose key is already recorded in missedQualityTiles, and no draw counts as a
     * full map.
     */
    private static boolean cacheValid = false;
    private static long frameTimeThreshold = 200;//平均绘制耗时（毫秒）低于此值时启用缓存
    /**
     * Caps the moving-average window, so that once 32 draws have been counted, each new draw
     * carries a weight of 1/32.
     */
    private static int maxFrameSamples = 32;

    static {
        int[] tileSizes = new int[8];
        tileSizes[3] = MapTile.pixelSize;
        tileSizes[4] = MapTile.pixelSize;
        tileSizes[5] = MapTile.pixelSize;
        tileSizes[6] = MapTile.pixelSize;
        int[] levels = {10, 20, 30};
    }

    /**
     * Starts above the threshold, but the first sample replaces it entirely, because the old
     * average is weighted by sampleCount - 1, which is zero on the first draw.
     */
    private long avgDrawTime = frameTimeThreshold + 1;

    private int sampleCount = 0;
    /**
     * Guards sampleCount, avgDrawTime and the write to the static cacheValid, since drawTile can
     * be called from more than one thread.
     */
    private Object lock = new Object();

    private Camera3D camera = null;
    /**
     * Filled by updateVisibleTiles with tile indices, not pixels. Its left column and bottom row
     * are the reference tile from which layoutLabels and refreshLabels measure each tile's label
     * offset.
     */
    private Rect labelRegion = new Rect();
    /**
     * offsetX and offsetY are in tile pixels (MapTile.pixelSize units). They measure how far the
     * region's left and bottom edges lie inside the label region's left column and bottom row.
     */
    private float offsetY = 0f;
    private float offsetX = 0f;

    /**
     * Tile that holds the centre of the camera region, set by updateVisibleTiles. The keys in
     * visibleTiles are offsets from this tile, so it has to match the set whenever those keys are
     * turned back into tile indices.
     */
    private Point centerTile = new Point();

    private Paint textPaint = null;
    private Paint bitmapPaint = null;

    public MapViewBase mapView = null;

    /**
     * 销毁标志位
     */
    private boolean destroyed = false;

    /**
     * Set on the first refreshLabels call; until then drawOverlays never calls drawOverlayItems.
     */
    private boolean labelsPrepared = false;

    private Paint borderPaint = null;
    private Context context = null;

    /**
     * Label names already placed during the current refreshLabels pass; a later label with the
     * same name gets placement -1 and is hidden.
     */
    private Hashtable placedKeys = new Hashtable();
    /**
     * visibleTiles is the published set that layoutLabels and refreshLabels copy under its own
     * lock. pendingTiles is the working set that updateVisibleTiles rebuilds and then copies in
     * whole.
     */
    private TreeSet visibleTiles = new TreeSet();
    private TreeSet pendingTiles = new TreeSet();

    private LabelPlacer labelPlacer = null;
    
    private HitTester hitTester = null;

    private boolean labelsVisible = true;

    private OverlayRenderer overlayRenderer = null;

    /**
     * 标注所需的瓦片是否已全部就绪
     */
    private boolean labelsReady = false;

    /**
     * 瓦片图层
     */
    private TileLayer tileLayer = null;

    /**
     * Assigned from StyleConfig.getInstance(), and used for road colours and border widths, icon
     * ids, collision flags and label paints.
     */
    private StrokeUtils styleConfig = null;
    private TileUpdater tileUpdater = null;

    /**
     * 画在地图上层的覆盖物
     */
    private Vector overlayItems = new Vector();
    /**
     * 绘制覆盖物时对应的相机状态
     */
    private Camera3D cameraSnapshot = null;
	/**
	 * 创建绘制图层
	 */
    public MapVectorRenderer(MapViewBase mapView, Camera3D camera) {
        VectorUtils.initialize();
        this.mapView = mapView;
        this.camera = camera;
        // Snapshot taken at construction so that drawOverlayItems has a camera to compare against
        // even before the first layout.
        this.cameraSnapshot = camera.snap();
        this.labelPlacer = new LabelPlacer(this.camera);
        // The label placer and the hit tester share this renderer's camera instance, not a copy.
        this.hitTester =  new HitTester(this.camera) ;
        this.context = mapView.getContext();
        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        // textPaint is attached to every BitmapItem and to the text drawn on icons that
        // layoutLabels creates, so changing its colour affects all items that still refer to it.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(Configs.labelTextSize);// 标注文字大小
        textPaint.setTextScaleX(0.9F);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setSubpixelText(true);
        
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setColor(Color.WHITE);
        
        tileLayer = new TileLayer(context, this.mapView);
        tileUpdater = new TileUpdater();
        styleConfig = StyleConfig.getInstance();
        // When enabled, one OverlayRenderer instance is handed to both the tile layer and the
        // updater, so both work with the same object.
        if (MapVectorRenderer.overlayEnabled) {
            overlayRenderer = new OverlayRenderer(this, this.mapView, this.camera);
            tileLayer.setOverlay(overlayRenderer);
            tileUpdater.setOverlay(overlayRenderer);
        }
        
    }

    /**
     * 归一化1e6经度（0～360）到0～3600万
     * 
     * @param longitudeE6
     * @return
     */
    public static int normalizeE6(int longitudeE6) {
        // Java's % keeps the sign of the dividend, so adding a full turn and taking the modulo
        // again maps negatives into range. For example, -1000000 gives -1000000, then 35000000,
        // then 35000000; 37000000 gives 1000000, then 37000000, then 1000000.
        return (longitudeE6 % 36000000 + 36000000) % 36000000;
    }

    
    
    /**
     * 将一个地理坐标系点转换为绘制平面点坐标
     * 
     * @param geoPoint 地理坐标
     * @return 绘制平面点坐标
     */
    private Point geoToScreen(GeoPoint geoPoint) {
    	// If reading the camera throws, the exception is printed and the point is returned as (0,
    	// 0).
    	Point point = new Point();
        try {
            int zoom = this.camera.getZoomLevel();
            GeoPoint lonLat = this.camera.getMapCenter();
            int wr = Configs.getMapWidth(zoom);
            int hr = Configs.getMapHeight(zoom);
            // The offset from the camera centre in 1e6 degrees is divided by 10 and scaled by the
            // screen size over Configs' map size for this zoom. y is negated because latitude
            // grows northwards while screen y grows downwards.
            point.x = Math.round((geoPoint.getLongitudeE6() - lonLat.getLongitudeE6()) / 10f * Configs.screenWidth / wr);
            point.y = Math.round(-(geoPoint.getLatitudeE6() - lonLat.getLatitudeE6()) / 10f * Configs.screenHeight / hr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

    
    /**
     * 判断是否需要绘制覆盖物
     */
    private static boolean isOverlayReady() {
        return false;
    }

    /**
     * 绘制前的画布设置
     * 
     * @param canvas
     */
    private static void saveAndScale(Canvas canvas) {
        // Each call must be followed by exactly one restore, because the save here also covers the
        // optional scale.
        canvas.save();
        // The adaptive scale is applied only when it differs from 1, so on 1:1 screens the canvas
        // matrix is left unchanged.
        if (Configs.scale != 1f) {// 处理自适应
            canvas.scale(Configs.scale, Configs.scale);
        }
    }

    /**
     * 绘制后画布的重置
     * @param canvas
     */
    private static void restoreCanvas(Canvas canvas){
    	canvas.restore();
    }
    
    /**
     * 绘制地图瓦片
     * 
     * @param bitmap 绘制目标图像
     * @return 绘制后的图像，未绘制时为null
     */
    public final Bitmap drawTile(Bitmap bitmap, Bitmap doubleBuffer, Hashtable missedQualityTiles, String missedQualityTilesKey, int z, int mapCenterLongitudeE6IntPart,  int mapCenterLatitudeE6IntPart) {
        // Returns null when nothing was drawn or the draw was declined, and returns the same
        // bitmap when tiles were painted into it. missedQualityTiles maps each view key to the
        // number of core tiles painted in a partial render, which lets later calls decide whether
        // a redraw would show more.
        if (this.destroyed || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // 开始绘制后出错时仍返回该图像
        Bitmap result = null;
        try {

            // With caching judged too slow, a view already painted partially is not repainted
            // until its record is removed.
            if (!MapVectorRenderer.cacheValid && missedQualityTiles.containsKey(missedQualityTilesKey)) {
                return null;
            }
            boolean onCanvas = true;
           
            // The centre longitude is normalized into 0..36000000 before MapGeometry builds the
            // map region, so a centre with a negative or wrapped longitude gives the same region.
            int lon =  normalizeE6(mapCenterLongitudeE6IntPart);
            int vz = MapDataConfig.getViewZoomLevel(z);
            Rect region = MapGeometry.getMapRegion(z, (float) lon, (float) mapCenterLatitudeE6IntPart);
            int tileSize = MapTile.getUnitSize(vz);
            // The buffer widens the tile range by 4 percent of a tile on each side, so tiles that
            // only just touch the region are still picked up. For example, a tile size of 1000
            // gives a buffer of 40.
            int pixelBuffer = tileSize / 25;
            // An example with tileSize 1000 and a region from left 2500 to right 5000: minXTile =
            // floor(2460/1000) = 2 and maxXTile = floor(5040/1000) = 5, so the buffered range
            // covers columns 2 to 5.
            int minYTile = (int) Math.floor((region.top - pixelBuffer) / (float) tileSize);
            int minXTile = (int) Math.floor((region.left - pixelBuffer) / (float) tileSize);
            int maxYTile = (int) Math.floor((region.bottom + pixelBuffer) / (float) tileSize);
            int maxXTile = (int) Math.floor((region.right + pixelBuffer) / (float) tileSize);
            // The core range is shrunk by one unit instead, so it only holds tiles that overlap
            // the region's inside. For the same region, preMinXTile = floor(2501/1000) = 2 and
            // preMaxXTile = floor(4999/1000) = 4, which leaves column 5 as buffer only.
            int preMinXTile = (int) Math.floor((region.left + 1) / (float) tileSize);
            int preMinYTile = (int) Math.floor((region.top + 1) / (float) tileSize);
            int preMaxXTile = (int) Math.floor((region.right - 1) / (float) tileSize);
            int preMaxYTile = (int) Math.floor((region.bottom - 1) / (float) tileSize);
            // These offsets are in tile pixels. With left 2500, minXTile 2, tileSize 1000 and
            // pixelSize 256, offsetX = 500*256/1000 = 128, so the bitmap starts 128 tile pixels
            // into column 2.
            float offsetY = (region.bottom - maxYTile * tileSize) * MapTile.pixelSize / (float) tileSize;
            float offsetX = (region.left - minXTile * tileSize) * MapTile.pixelSize / (float) tileSize;
            int pendingLoadNum = 0;
           
            // cachedTiles holds every ready tile in range, tilesToCache holds new MapTile objects
            // for tiles the layer lacks, pendingCoreTiles holds core tiles still loading, and
            // labeledMapTiles holds ready core tiles. The core lists only fill while labelsVisible
            // is true.
            Vector cachedTiles = new Vector();
            Vector tilesToCache = new Vector();
            Vector pendingCoreTiles = new Vector();
            Vector labeledMapTiles = new Vector();
            // Rows start one below minYTile, so the loop covers an extra row beyond the buffered
            // range.
            for (int y = minYTile - 1; y <= maxYTile; y++) {
                for (int x = minXTile; x <= maxXTile; x++) {
                    System.currentTimeMillis();
                    if (this.tileLayer != null) {
                        MapTile mapTile = this.tileLayer.getTile(vz, y, x);
                        Vector mapTiles;
                        // A tile counts as ready only when the layer returns it and isPending(0)
                        // is false; any other tile makes onCanvas false for the whole draw.
                        if (mapTile != null && !mapTile.isPending(0)) {
                            if (this.labelsVisible && preMinXTile <= x && preMinYTile <= y && preMaxXTile >= x && preMaxYTile >= y) {
                            	labeledMapTiles.addElement(mapTile);
                            }
                            mapTiles = cachedTiles;// 缓存中的瓦片
                        } else {
                            onCanvas = false;
                            if (mapTile == null) {// 缓存中没有瓦片需要加载
                                mapTile = new MapTile(vz, y, x);
                                tilesToCache.addElement(mapTile);
                            }
                            // 瓦片数据载入中
                            if (this.labelsVisible && preMinXTile <= x
                                    && preMinYTile <= y && preMaxXTile >= x
                                    && preMaxYTile >= y) {
                                pendingLoadNum++;
                                mapTiles = pendingCoreTiles;
                            } else {
                                continue;
                            }
                        }
                        mapTiles.addElement(mapTile);
                    }
                }
            }

            // If any core tile is not ready, its load is requested and nothing is drawn, so the
            // view is never painted with holes in its middle.
            if (!pendingCoreTiles.isEmpty()) {// 预加载
                if (!pendingCoreTiles.isEmpty() && this.tileLayer != null) {
                    this.tileLayer.load(pendingCoreTiles);
                }
                return null;
            }
            // A full map needs three things: every tile in range ready, this view already recorded
            // as partially drawn, and cacheValid true.
            boolean fullMap = onCanvas && missedQualityTiles.containsKey(missedQualityTilesKey);
            if (fullMap && MapVectorRenderer.cacheValid) {
                fullMap = true;
            } else {
                fullMap = false;
            }
            boolean ok = (pendingLoadNum == 0);
            // A partial draw goes ahead only if it paints more core tiles than the recorded count.
            // For example, with a record of 4 and 6 core tiles now ready, 6 is stored and the draw
            // proceeds; with 4 ready again, null is returned.
            if (fullMap == false && cachedTiles.isEmpty() == false && ok) {
                if (missedQualityTiles.containsKey(missedQualityTilesKey) == false
                        || ((Integer) missedQualityTiles.get(missedQualityTilesKey)).intValue() < labeledMapTiles.size()) {
                    missedQualityTiles.put(missedQualityTilesKey, new Integer(
                    		labeledMapTiles.size()));
                } else {
                    return null;
                }
            }
            // Once a full map can be drawn and no tile needed creating, the record is dropped, so
            // later partial states are judged from scratch.
            if (tilesToCache.isEmpty() && cachedTiles.isEmpty() == false
                    && fullMap) {// 没有瓦片需要下载了，清除记录
                missedQualityTiles.remove(missedQualityTilesKey);
            }
            // Nothing is drawn without ready tiles, or while core tiles are pending on a draw that
            // is not a full map.
            if (cachedTiles.isEmpty() || ok == false && fullMap == false) {
                return null;
            }

           
            int oldPriority = Thread.currentThread().getPriority();
            long beginTime = System.currentTimeMillis();
            result = bitmap;

            // A partial draw paints only the ready core tiles, not the buffer ring, so the list is
            // swapped before painting.
            if (fullMap == false) {
                cachedTiles = labeledMapTiles;
            }

            Canvas tileCanvas = null;
            if (bitmap == null || bitmap.isRecycled()) {// 外部资源回收
                return null;
            }
                
            // The whole paint holds the bitmap's monitor, so other code that locks the same bitmap
            // waits until the frame is complete.
            synchronized (bitmap) {
                if (fullMap) {
                    // A full map runs at minimum thread priority; the old priority is restored
                    // after painting, outside this block.
                    Thread.currentThread().setPriority( Thread.MIN_PRIORITY);
                }
                // The background colour depends on the view zoom level, and clearing it first
                // removes whatever the bitmap showed before.
                bitmap.eraseColor(StrokeUtils.getBackgroundColor(vz));
                tileCanvas = new Canvas(bitmap);
                    
                // 绘制地图
                if (!cachedTiles.isEmpty()) {
                    // hScale maps tile pixels to bitmap pixels. For example, with screenWidth 480,
                    // a region width of 2000, tileSize 1000 and pixelSize 256, it is
                    // 480/2000*1000/256 = 0.9375.
                    float hScale = (float) Configs.screenWidth / region.width() * tileSize / MapTile.pixelSize;
                    tileCanvas.scale(hScale, hScale);
                    // Offsets are computed once per tile. Released tiles are removed from the list
                    // here, so that in every later pass index i of dx and dy matches the same
                    // tile.
                    float dx[] = new float[cachedTiles.size()];
                    float dy[] = new float[cachedTiles.size()];
                    for (int i = 0; i < cachedTiles.size(); i++) {
                        MapTile mt = (MapTile) cachedTiles.elementAt(i);
                        if (mt != null && !mt.isPrepared()) {
                            mt.prepare();
                        }
                        if (mt.isReleased()) {
                            cachedTiles.remove(i);
                            i--;
                            continue;
                        }
                            
                        // Following the offsetX example, column 2 gets dx2 = 256*0 - 128 = -128,
                        // so its left edge sits 128 tile pixels left of the bitmap origin. A row
                        // equal to maxYTile gets dy2 = offsetY - 256, and each lower row index
                        // moves a tile further down; dy is then divided by
                        // RoadStyle.verticalScale.
                        float dx2 = MapTile.pixelSize * (mt.col - minXTile) - offsetX;
                        float dy2 = (maxYTile - mt.row) * MapTile.pixelSize - (MapTile.pixelSize - offsetY);
                        dx[i] = dx2;
                        dy[i] = dy2 / RoadStyle.verticalScale;
                    }
                    // The base pass draws each tile's ground layer first, so every road pass below
                    // paints on top of it.
                    for (int i = 0; i < cachedTiles.size(); i++) {// 绘制底图
                        MapTile mt = (MapTile) cachedTiles.elementAt(i);
                        if (mt != null && !mt.isPrepared()) {
                            mt.prepare();
                        }
                        if (mt.isReleased()) {
                            continue;
                        }
                        RoadStyle rp = mt.style;
                        if (rp == null) {
                            continue;
                        }
                        tileCanvas.save();
                        tileCanvas.translate(dx[i], dy[i]);
                        try {
                            rp.drawBase(tileCanvas, hScale);
                        } finally {
                            tileCanvas.restore();
                        }
                    }
                    try {
                           
                    	//先绘制宽度大于2像素的背景线
                    	for (int ordinal = 0; ordinal < RoadStyle.roadStyleStart; ordinal++) {
                    		int styleCode = RoadStyle.styleCodes[ordinal];
                    		Paint paint = RoadStyle.palette.getBackgroundPaint(styleCode);
                    		boolean isBackGroundLine = false;
                    		backgroundLine: if (paint != null) {
                    			synchronized (paint) {
                    				float origStrokeWidth = paint.getStrokeWidth();
                    				float strokeWidth = StrokeUtils.getStrokeWidth(z, styleCode,  origStrokeWidth)/ hScale;
                    				// If the background would be 2 screen pixels or thinner, the
                    				// labelled block is left and isBackGroundLine stays false. The
                    				// foreground is then drawn at full width with no outline.
                    				if (strokeWidth <= 2/hScale ) {
                    					break backgroundLine;
                    				}
                    				isBackGroundLine = true;
                    				// The last argument selects the colour variant; false is
                    				// passed for background lines and true for foregrounds
                    				// throughout this method.
                    				int color = styleConfig.getColor(1, z, styleCode, false);
                    				paint.setColor(color);
                    				paint.setStrokeWidth(strokeWidth);
                    				for (int i = 0; i < cachedTiles.size(); i++) {
                    					MapTile mt = (MapTile) cachedTiles.elementAt(i);
                    					if (mt != null && !mt.isPrepared()) {
                    						mt.prepare();
                    					}
                    					if (mt.isReleased()) {
                    						continue;
                    					}
                    					RoadStyle rp = mt.style;
                    					if (rp == null) {
                    						continue;
                    					}
                    					tileCanvas.save();
                    					tileCanvas.translate(dx[i], dy[i]);
                    					try {
                    						rp.drawLines(tileCanvas, styleCode, paint);
                    					} finally {
                    						tileCanvas.restore();
                    					}
                    				}
                    				// Only the stroke width is put back on the shared palette
                    				// paint; the colour set here stays on it.
                    				paint.setStrokeWidth(origStrokeWidth);
                    			}
                    		}
                    		paint = RoadStyle.palette.getPaint(styleCode);
                    		if (paint != null) {
                    			synchronized (paint) {
                    				float origStrokeWidth = paint.getStrokeWidth();
                    				float strokeWidth = StrokeUtils.getStrokeWidth(z, styleCode,  origStrokeWidth)/ hScale;
                    				int color = styleConfig.getColor(1, z, styleCode, true);
                    				boolean isDash = RoadStyle.isDashed(styleCode);
                    				// With a background drawn, the foreground is narrowed by 2
                    				// screen pixels so that one pixel of outline shows on each
                    				// side. For example, with hScale 2, 6 px becomes 3 units, and
                    				// 3 - 1 = 2 units, which is 4 px on screen.
                    				if (isBackGroundLine && strokeWidth > 2/hScale ) {
                    					strokeWidth -= 2/hScale;
                    				}
                    				// Inside the style loop, this continue moves on to the next
                    				// style.
                    				if (strokeWidth <= 0) {
                    					System.out.println("[drawMapTile.FgStroke]" + strokeWidth);
                    					continue;
                    				}
                    				paint.setColor(color);
                    				paint.setStrokeWidth(strokeWidth);
                    				for (int i = 0; i < cachedTiles.size(); i++) {
                    					MapTile mt = (MapTile) cachedTiles.elementAt(i);
                    					if (mt != null && !mt.isPrepared()) {
                    						mt.prepare();
                    					}
                    					if (mt.isReleased()) {
                    						continue;
                    					}
                    					RoadStyle rp = mt.style;
                    					if (rp == null) {
                    						continue;
                    					}
                    					tileCanvas.save();
                    					tileCanvas.translate(dx[i], dy[i]);
                    					try {
                    						if (isDash) {
                    							// The dash is 8 screen pixels on and 12 off, because
                    							// both lengths are divided by hScale. The effect
                    							// stays on the paint after this pass.
                    							paint.setPathEffect(new DashPathEffect(new float[] {8/hScale, 12/hScale}, 0)); // 实（单位：px）, 虚（单位：px）
                    						}
                    						rp.drawLines(tileCanvas, styleCode, paint);
                    					} finally {
                    						tileCanvas.restore();
                    					}
                    				}
                    				paint.setStrokeWidth(origStrokeWidth);
                    			}
                    		}
                    	}
                        	
                    	/**
                    	 * 分层绘制宽度大于2像素且没有路径效果的道路
                    	 */
                    	for (int t = 0 ; t < RoadStyle.layerCount; t++) {
                    		for (int i = RoadStyle.roadStyleStart ; i <= RoadStyle.roadStyleEnd; i++) {
                        		int roadStyleId = RoadStyle.styleCodes[i];
                        		Paint paint = RoadStyle.palette.getPaint(roadStyleId);
                        		if (paint != null ) {
                        			synchronized(paint){
                        				if (paint.getPathEffect() != null) {
                        					continue;//跳过已设置路径效果的画笔
                        				}
                        				float origStrokeWidth = paint.getStrokeWidth();
                        				float strokeWidthRuler = StrokeUtils.getStrokeWidth(z, roadStyleId, origStrokeWidth);
                        				float strokeWidth = strokeWidthRuler/hScale;
                        				int color  =  styleConfig.getColor(1, z, roadStyleId, true);
                        				// Style ids 9 to 22 take their width from StyleConfig's
                        				// border width instead of StrokeUtils, and use the
                        				// background colour variant.
                        				if ((roadStyleId >= 9 && roadStyleId <= 22 ) ){ 
                        					float strokeWidthAlter = styleConfig.getBorderWidth(1, z, roadStyleId, true);
                        					strokeWidth = strokeWidthAlter/hScale;
                        					if (strokeWidth <= 0)  continue;
                        					color = styleConfig.getColor(1, z, roadStyleId, false);
                        					// From id 19 on, a border wider than 2 pixels is drawn
                        					// light grey instead of the configured colour.
                        					if (roadStyleId >= 19) {
                        						if ( strokeWidth > 2/hScale ) {
                        							color = Color.LTGRAY;
                        						}
                        					}
                        				}
                        				// Borders of 2 pixels or less are not drawn; a foreground
                        				// alone is enough at that width.
                        				if (strokeWidth <= 2/hScale) continue;
                        				paint.setColor(color);
                           				paint.setStrokeWidth(strokeWidth);
                               				
                                        for (int j = 0; j < cachedTiles.size(); j++) {
                                        	MapTile mt = (MapTile) cachedTiles.elementAt(j);
                                            if (mt != null && !mt.isPrepared()) {
                                                mt.prepare();
                                            }
                                            if (mt.isReleased()) {
                                                continue;
                                            }
                                            RoadStyle rp = mt.style;
                                            if (rp == null) {
                                                continue;
                                            }
                                            tileCanvas.save();
                                            tileCanvas.translate(dx[j], dy[j]);
                                            try {
                                            	rp.drawLayerLines(tileCanvas, roadStyleId, paint, t);

                                            } finally {
                                                tileCanvas.restore();
                                            }
                                        }
                                        paint.setStrokeWidth(origStrokeWidth);
                        			}
                        		}
                        	}
                    	}
                    	//分层绘制前景
                    	for (int t = 0 ; t < RoadStyle.layerCount; t++) {
                        	for (int i = RoadStyle.roadStyleStart ; i <= RoadStyle.roadStyleEnd; i++) {
                            	 int roadStyleId = RoadStyle.styleCodes[i];
                            	 Paint paint = RoadStyle.palette.getPaint(roadStyleId);
                   			 	 if (paint != null) {
                   			 		synchronized(paint){
                   			 			float origStrokeWidth = paint.getStrokeWidth();
                   			 			float strokeWidthRuler = StrokeUtils.getStrokeWidth(z, roadStyleId, origStrokeWidth);
                   			 			float strokeWidth = strokeWidthRuler /hScale;
                   			 			int color   = styleConfig.getColor(1, z, roadStyleId, true);
                   			 			// For ids 9 to 22 the fill also takes the border width,
                   			 			// and it falls back to the background colour only when
                   			 			// that width is 2 pixels or less, matching the case where
                   			 			// the border pass drew nothing.
                   			 			if (roadStyleId >= 9 
                   			 					&& roadStyleId <= 22) {//整体边框风格
                   			 				float strokeWidthAlter = styleConfig.getBorderWidth(1, z, roadStyleId, true);
                   			 				strokeWidth = strokeWidthAlter/hScale;
                   			 				if (strokeWidth <= 0) continue;
                   			 				if (strokeWidth <= 2/hScale) {
                   			 					color = styleConfig.getColor(1, z, roadStyleId, false);
                   			 				}
                   			 			} 
                   			 			boolean isDash = RoadStyle.isDashed(roadStyleId);
                   			 			// Wide solid lines lose 2 pixels to leave one pixel of
                   			 			// border on each side, while thin lines and dashed lines
                   			 			// keep their full width. For example, with hScale 1, 6 px
                   			 			// becomes 4 px solid and stays 6 px dashed.
                   			 			float finalStrokeWidth = strokeWidth;
                   			 			if (strokeWidth <= 2/hScale ){
                   			 				finalStrokeWidth = strokeWidth;
                   			 			} else {
                   			 				finalStrokeWidth = strokeWidth - 2/hScale;
                   			 			}
                   			 			if (isDash) { //虚线保持原宽度
                   			 				finalStrokeWidth = strokeWidth;
                   			 			}
                   			 			if (finalStrokeWidth <= 0 ) {
                   			 				System.out.println("[drawMapTile.FgStroke]" + finalStrokeWidth);
                   			 				continue;
                   			 			}
                   			 			paint.setColor(color);
                   			 			paint.setStrokeWidth(finalStrokeWidth);
                       			 			
                   			 			for (int j = 0; j < cachedTiles.size(); j++) {
                   			 				MapTile mt = (MapTile) cachedTiles.elementAt(j);
                   			 				if (mt != null && !mt.isPrepared()) {
                   			 					mt.prepare();
                   			 				}
                   			 				if (mt.isReleased()) {//被释放
                   			 					continue;
                   			 				}
                   			 				RoadStyle rp = mt.style;
                   			 				if (rp == null) {
                   			 					continue;
                   			 				}
                   			 				tileCanvas.save();
                   			 				tileCanvas.translate(dx[j], dy[j]);
                   			 				try {
                   			 					if (isDash) {
                   			 						paint.setPathEffect(new DashPathEffect(new float[] {8/hScale, 12/hScale}, 0)); // 实（单位：px）, 虚（单位：px）
                   			 					}
                   			 					rp.drawLayerLines(tileCanvas, roadStyleId, paint, t);

                   			 				} finally {
                   			 					tileCanvas.restore();
                   			 				}
                   			 			}
                   			 			paint.setStrokeWidth(origStrokeWidth);
                   			 		}
                   	        	} 
                        	}
                    	}
                    	//剩余的道路样式
                    	 for (int i = RoadStyle.roadStyleEnd + 1; i < RoadStyle.styleCodes.length; i++) {
                  			 int roadStyleId = RoadStyle.styleCodes[i];
                  			 //背景线
                             Paint paint = RoadStyle.palette.getBackgroundPaint(roadStyleId);
                			 boolean isBackGroundLine = false;
                  			 if (paint != null) {
                  				 synchronized(paint){
                  					 	float origStrokeWidth = paint.getStrokeWidth();
                  					 	float strokeWidthRuler = StrokeUtils.getStrokeWidth(z, roadStyleId, origStrokeWidth);
                  					 	float strokeWidth = strokeWidthRuler /hScale;
                  					 	// This continue moves the outer loop on to the next style,
                  					 	// so a style whose background is 2 pixels or less has its
                  					 	// foreground skipped as well.
                  					 	if (strokeWidth <= 2/hScale ) continue;
                  					 	isBackGroundLine = true;//已绘制背景线
                  					 	int color = styleConfig.getColor(1, z, roadStyleId, false);
                  					 	paint.setColor(color);
                  					 	paint.setStrokeWidth(strokeWidth);
                  					 	for (int j = 0; j < cachedTiles.size(); j++) {
                                            MapTile mt = (MapTile) cachedTiles.elementAt(j);
                                            if (mt != null && !mt.isPrepared()) {
                                                mt.prepare();
                                            }
                                            if (mt.isReleased()) {//被释放
                                                continue;
                                            }
                                            RoadStyle rp = mt.style;
                                            if (rp == null) {
                                                continue;
                                            }
                                            tileCanvas.save();
                                            tileCanvas.translate(dx[j], dy[j]);
                                            try {
                                            	rp.drawLines(tileCanvas, roadStyleId, paint);
                                            } finally {
                                                tileCanvas.restore();
                                            }
                                        }
                  					 	paint.setStrokeWidth(origStrokeWidth);
                  				 }
                      	     }
                  			 //绘制前景
                  			 paint = RoadStyle.palette.getPaint(roadStyleId);
                  			 if (paint != null) {
                  				 synchronized(paint){
                  					 	float origStrokeWidth = paint.getStrokeWidth();
                  					 	float strokeWidthRuler = StrokeUtils.getStrokeWidth(z, roadStyleId, origStrokeWidth);
                  					 	float strokeWidth = strokeWidthRuler /hScale;
                  					 	// The colour-variant flag is the background flag itself,
                  					 	// so a style drawn without a background line gets the same
                  					 	// variant that the background passes request.
                  					 	int color   = styleConfig.getColor(1, z, roadStyleId, isBackGroundLine);
                  					 	boolean isDash = RoadStyle.isDashed(roadStyleId);
                  					 	if (isBackGroundLine && strokeWidth > 2/hScale) {
                  					 		strokeWidth = strokeWidth - 2/hScale;
                  					 	} 
                  					 	if (strokeWidth <= 0 ) {
                  					 		System.out.println("[drawMapTile.FgStroke]" + strokeWidth);
                  					 		continue;
                  					 	}
                  					 	paint.setColor(color);
                      					paint.setStrokeWidth(strokeWidth);
                                        
                                        for (int j = 0; j < cachedTiles.size(); j++) {
                                        	MapTile mt = (MapTile) cachedTiles.elementAt(j);
                                            if (mt != null && !mt.isPrepared()) {
                                                mt.prepare();
                                            }
                                            if (mt.isReleased()) { //被释放
                                                continue;
                                            }
                                            RoadStyle rp = mt.style;
                                            if (rp == null) {
                                                continue;
                                            }
                                            tileCanvas.save();
                                            tileCanvas.translate(dx[j], dy[j]);
                                            try {
                                            	if (isDash) {
                                            		paint.setPathEffect(new DashPathEffect(new float[] {8/hScale, 12/hScale}, 0)); // 实（单位：px）, 虚（单位：px）
                                            	}
                                            	rp.drawLines(tileCanvas, roadStyleId, paint);
                                            } finally {
                                                tileCanvas.restore();
                                            }
                                        }
                                        paint.setStrokeWidth(origStrokeWidth);
                  				 }
                      	     }
                  		 }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 恢复线程优先级
            Thread.currentThread().setPriority(oldPriority);

            // The window grows to 32 samples and then holds a fixed weight. For example, with n =
            // 32, an average of 190 and a 500 ms frame, (500 + 190*31)/32 = 6390/32 = 199 after
            // long division, so cacheValid stays true.
            synchronized (this.lock) {
                long elapsedTime = System.currentTimeMillis() - beginTime;
                this.sampleCount = Math.min(this.sampleCount + 1, MapVectorRenderer.maxFrameSamples);
                this.avgDrawTime = (elapsedTime + this.avgDrawTime * (this.sampleCount - 1))/ this.sampleCount;
                MapVectorRenderer.cacheValid = this.avgDrawTime < MapVectorRenderer.frameTimeThreshold;
            }
            if (pendingCoreTiles.isEmpty() == false && this.tileLayer != null) {
                this.tileLayer.load(pendingCoreTiles);
            }
           
            // On success the caller's bitmap itself is returned, now holding the new frame.
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 销毁资源
     */
    public final void destroy() {
        // The flag is set before anything is stopped, so any method that checks it afterwards
        // returns early instead of using parts being shut down.
        this.destroyed = true;
        if (this.overlayRenderer != null) {
            this.overlayRenderer.stop();
        }
        if (this.tileUpdater != null) {
            this.tileUpdater.stop();
        }
        if (this.tileLayer != null) {
            // The tile layer is released and then dropped; methods that check tileLayer for null
            // skip their tile work afterwards.
            this.tileLayer.release();
            this.tileLayer = null;
        }
    }

    /**
     * 绘制覆盖物
     * 
     * @param canvas
     */
    public final void drawOverlayItems(Canvas canvas) {
        try {
            if (this.overlayItems == null || this.overlayItems.isEmpty()) {
                return;
            }
            Matrix matrix = this.camera.getMatrix();
            Vector items;
            Point c;
            // The snapshot's monitor is the same lock that layoutLabels holds when it swaps in a
            // new list, so the items and the camera state they were laid out for are read as a
            // pair.
            synchronized (this.cameraSnapshot) {
                // Labels laid out at another zoom would be placed at the wrong scale, so nothing
                // is drawn until a new layout matches the current zoom.
                if (this.cameraSnapshot.getZoomLevel() != this.camera.getZoomLevel()) {
                    return;
                }
                items = this.overlayItems;
                // This is where the snapshot's centre now falls, relative to the current camera
                // centre, in screen pixels; it lets overlays follow a pan that has happened since
                // layout.
                c = this.geoToScreen(this.cameraSnapshot.getMapCenter());
            }
            if (items == null || items.isEmpty() || c == null) {
                return;
            }
            // The shift is divided by Configs.scale because it is applied inside the scaled canvas
            // set up just below.
            float mapMatrix[] = new float[] { c.x / Configs.scale, c.y/ Configs.scale };

            // The save made here is undone by the canvas.restore after the loop. Each item catches
            // its own exceptions, so one bad item cannot leave the canvas unrestored.
            saveAndScale(canvas);
            for (int i = 0; i < items.size(); i++) {
                Object obj = items.elementAt(i);
                try {
                    if (obj instanceof DrawableOverlay) {
                        ((DrawableOverlay) obj).draw(canvas, matrix, mapMatrix, this.camera);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加缓存监听器（用于更新显示地图）
     * 
     * @param listener
     */
    public final void setListener(CacheListener listener) {
    	// The listener is attached to the tile layer, which destroy sets to null, so this needs a
    	// renderer that has not been destroyed.
    	this.tileLayer.setCacheListener(listener);
    }
    
    /**
     * 加载地图可见区域范围内的地图块数据 
     * 
     * @param camera 要更新的相机状态，包含更新坐标，缩放级别，方向与倾斜度
     */
    public final void updateVisibleTiles(Camera3D camera) {
        if (this.destroyed) {
            return;
        }
        try {
            // pendingTiles is reused as a scratch set; readers never see it, because only the copy
            // into visibleTiles is published.
            TreeSet tileSet2 = this.pendingTiles;
            tileSet2.clear();
            RectF viewport = new RectF(0, 0, this.mapView.getWidth(), this.mapView.getHeight());
            Rect region = camera.getMapRegion();
            int z = camera.getZoomLevel();
            int viewZoom = MapDataConfig.getViewZoomLevel(z);
            int tileSize = MapTile.getUnitSize(viewZoom);
            Matrix matrix = camera.getMatrix();
            int clon = region.centerX();
            int clat = region.centerY();
            // The centre tile is stored in the field so that the relative keys built below can
            // later be turned back into tile indices by the label methods.
            int centerXTile = (int) Math.floor((float) clon / tileSize);
            int centerYTile = (int) Math.floor((float) clat / tileSize);
            this.centerTile.x = centerXTile;
            this.centerTile.y = centerYTile;
            // In 2D the range is the tiles that cover the region, with no buffer, unlike drawTile.
            int minYTile = (int) Math.floor(region.top / (float) tileSize);
            int minXTile = (int) Math.floor(region.left / (float) tileSize);
            int maxYTile = (int) Math.floor((region.bottom + 0) / (float) tileSize);
            int maxXTile = (int) Math.floor((region.right + 0) / (float) tileSize);
            
            boolean calculateAll = false;

            // A tilted camera sees more ground than the flat region. The viewport is mapped back
            // through the inverse matrix to measure that extent, capped at the region's diagonal.
            // For example, a 3000 by 4000 region has a diagonal of 5000, so an inverse width of
            // twice the viewport, 6000, is cut to 5000.
            if (camera != null && camera.is3DView()) {
                // 重新计算瓦片的范围
                int mapWidth = region.width();
                int mapHeight = region.height();

                RectF rect = new RectF(0, 0, viewport.width(), viewport.height());
                camera.getInverseMatrix().mapRect(rect);

                float width = (float) Math.sqrt(mapWidth * mapWidth + mapHeight * mapHeight);
                int newMapWidth = (int) Math.min(width, mapWidth * rect.width() / viewport.width());
                int mapHeight2 = (int) Math.min(width, mapHeight* rect.height() / viewport.height());
                minYTile = (int) Math.floor((clat - mapHeight2 / 2)/ (float) tileSize);
                minXTile = (int) Math.floor((clon - newMapWidth / 2)/ (float) tileSize);
                maxYTile = (int) Math.floor(((mapHeight2 / 2) + clat + 0)/ (float) tileSize);
                maxXTile = (int) Math.floor(((newMapWidth / 2) + clon + 0)/ (float) tileSize);
                // 3D需要逐块判断可见性
                calculateAll = true;
            }
            // The label region keeps this range, including the 3D widening, because the label
            // offsets must use the same reference tile as this pass.
            this.labelRegion.top = minYTile;
            this.labelRegion.left = minXTile;
            this.labelRegion.bottom = maxYTile;
            this.labelRegion.right = maxXTile;
            // 离瓦片左边和下边的距离
            this.offsetY = (region.bottom - maxYTile * tileSize) * MapTile.pixelSize/ (float) tileSize;
            this.offsetX = (region.left - minXTile * tileSize) * MapTile.pixelSize/ (float) tileSize;

            // X and Y are the centre tile's drawing offset in tile pixels, with Y divided by
            // verticalScale; each tile's rectangle is measured from here.
            float X = MapTile.pixelSize * (centerXTile - minXTile) - this.offsetX;
            float Y = (MapTile.pixelSize * (maxYTile - centerYTile) - (MapTile.pixelSize - this.offsetY)) / (float) RoadStyle.verticalScale;
            float dh = MapTile.pixelSize / RoadStyle.verticalScale;
            // hscale converts tile pixels to screen pixels for this zoom, in the same way as
            // hScale in drawTile.
            float hscale = (Configs.screenWidth / (float) Configs.getMapWidth(z) * tileSize) / MapTile.pixelSize;
            RectF rect2 = new RectF(0, 0, 0, 0);
            for (int y = minYTile; y <= maxYTile; y++) {
                for (int x = minXTile; x <= maxXTile; x++) {
                    boolean visible = true;
                    if (calculateAll) {
                        int dx2 = x - centerXTile;
                        int dy2 = y - centerYTile;
                        visible = false;
                        // In 3D each tile's flat rectangle is built in screen units, projected
                        // through the camera matrix, and kept only if it overlaps the viewport. In
                        // 2D every tile in range is kept.
                        rect2.set((float) ((MapTile.pixelSize * dx2 + X) * hscale),(float) ((Y - dy2 * dh) * hscale),(float) (((dx2 + 1)* MapTile.pixelSize + X) * hscale),(float) ((Y - (dy2 - 1) * dh) * hscale));
                        matrix.mapRect(rect2);
                        if (RectF.intersects(viewport, rect2)) {
                            visible = true;
                        }
                    }
                    if (visible) {// 可见
                        // Keys are stored relative to the centre tile, so they are only meaningful
                        // together with centerTile.
                        tileSet2.add(new MapGeometry(x - centerXTile, y - centerYTile));
                    }
                }
            }
            TreeSet tileSet = this.visibleTiles;
            // The set is cleared and refilled under its lock, so readers copying it never see a
            // partly built set.
            synchronized (tileSet) {
                tileSet.clear();
                tileSet.addAll(tileSet2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 布局地图标注
     * 
     * @param camera
     * @return 覆盖物是否有变化
     */
    public final boolean layoutLabels(Camera3D camera) {
        boolean changed = false;
        if (this.destroyed) {// 渲染器已经销毁
            return changed;
        }
        try {
            System.currentTimeMillis();
            Vector overlayItems = new Vector();
            Vector placedItems = new Vector();
            try {
            	Matrix matrix = camera.getMatrix();
                boolean onCanvas = camera.is3DView();
                // bm extends the screen rectangle below the bottom edge by one label text height,
                // so labels anchored just below the screen still count as on screen.
                int bm = (int) (Configs.labelTextSize / Configs.scale);
                // This method works in canvas units divided by Configs.scale, because
                // drawOverlayItems paints inside a canvas scaled by Configs.scale.
                Rect screen = new Rect(0, 0, (int) (this.mapView.getWidth() / Configs.scale), (int) ((this.mapView.getHeight() + bm) / Configs.scale));
                // 3D视图的剪枝优化
                if (onCanvas) {
                	// The band above the horizon is cut off. For example, at 90 degrees of
                	// elevation topPos is 0, which keeps the whole screen; at 30 degrees sin is
                	// 0.5, so the top half of the height is excluded.
                	int topPos = (int) ((1.0 - Math.sin(Math.toRadians(camera.getElevation())))* this.mapView.getHeight() / Configs.scale); // 去掉天空的屏幕大小
                	screen.set(screen.left, topPos, screen.right, screen.bottom);
                }
                Rect region = camera.getMapRegion();
                int z = camera.getZoomLevel();
                int viewZoom = MapDataConfig.getViewZoomLevel(z);
                int maxViewZoom = MapDataConfig.MAX_VIEW_ZOOM_LEVELS[viewZoom];
                int tileSize = MapTile.getUnitSize(viewZoom);
                int centerXTile = this.centerTile.x;
                int centerYTile = this.centerTile.y;
                try {
                    // Unlike refreshLabels, the scale here is also divided by Configs.scale, to
                    // match the scaled canvas the items are drawn on.
                    float hscale = (this.mapView.getWidth() / (float) region.width() * tileSize)/ MapTile.pixelSize / Configs.scale;
                    TreeSet mapRecords2Cache = new TreeSet();
                    TreeSet mapRecords = new TreeSet();
                    Vector mapTiles = new Vector();
                    TreeSet tileSet = new TreeSet();
                    // The visible set is copied under its lock, so updateVisibleTiles can refill
                    // it while this loop runs.
                    TreeSet tileSet2 = this.visibleTiles;
                    synchronized (tileSet2) {
                        tileSet.addAll(tileSet2);
                    }
                    // Visible tiles are split into those ready in the tile layer and those still
                    // to be loaded.
                    for (Iterator iter = tileSet.iterator(); iter.hasNext();) {
                        MapGeometry mg = (MapGeometry) iter.next();
                        int tileX = mg.dx + this.centerTile.x;
                        int tileY = mg.dy + this.centerTile.y;
                        if (this.tileLayer != null) {
                            MapTile mt = this.tileLayer.getTile(viewZoom, tileY, tileX);
                            if (mt != null && !mt.isPending(0)) {
                                // 缓存中找到了瓦片
                            	mapRecords.add(mg);
                            } else {// 缓存中没有的记录放入该集合
                            	mapRecords2Cache.add(mg);
                            }
                        }
                    }

                    if (!mapRecords2Cache.isEmpty()) {// 加载缺失的瓦片
                        Iterator iter = mapRecords2Cache.iterator();
                        while (iter.hasNext()) {
                            MapGeometry mg = (MapGeometry) iter.next();
                            MapTile mt = null;
                            if (this.tileLayer != null) {
                                mt = this.tileLayer.getTile(viewZoom, mg.dy + centerYTile, mg.dx + centerXTile);
                                mapTiles.addElement(mt == null ? new MapTile(viewZoom, mg.dy + centerYTile, mg.dx + centerXTile): mt);
                            }
                        }
                        // Missing tiles are passed to the layer in reverse order of their relative
                        // keys.
                        Collections.reverse(mapTiles);
                        if (this.tileLayer != null) {
                            this.tileLayer.load(mapTiles);
                        }
                    }

                    // pX and pY are indexed by a tile's position in mapRecords. Every branch of
                    // the tile loop must advance ix, which is why each continue in that loop
                    // increments it first.
                    float pY[] = new float[mapRecords.size()];// 每个瓦片的盛放标注的（图片、文字）的偏移是一样
                    float pX[] = new float[mapRecords.size()];
                    float a[] = new float[2], b[] = new float[2];
                    // Hit regions are rebuilt from scratch on every layout, so checkHitLabels only
                    // sees labels from the latest one.
                    this.hitTester.clear();// 清空命中测试记录
                    int minViewZoom = MapDataConfig.LABEL_VIEW_ZOOMS[z];
                    // Label levels run from the most detailed level down to LABEL_VIEW_ZOOMS[z],
                    // so more detailed labels are added to the list first.
                    for (int vz = maxViewZoom; vz >= minViewZoom; --vz) {// 从高等级向低等级遍历
                        int ix = 0;
                        for (Iterator iter = mapRecords.iterator(); iter.hasNext();) {
                            // 遍历每个网格
                            MapGeometry mg = (MapGeometry) iter.next();
                            if (this.tileLayer == null) {
                            	 ++ix;
                            	continue;
                            }
                            MapTile mt = this.tileLayer.getTile(viewZoom, mg.dy + centerYTile, mg.dx + centerXTile);
                            if (mt != null && !mt.isInvalid()) {
                                // Offsets depend only on the tile, so they are computed on the
                                // first level pass and reused for every lower level.
                                if (vz == maxViewZoom) {// 最大等级样式设置偏移
                                	// 当前网格离标注层（网格中第一层网格）的偏移
                                    float gridOffsetX = MapTile.pixelSize* (mt.col - this.labelRegion.left) - this.offsetX;
                                    float gridOffsetY = MapTile.pixelSize
                                            * (this.labelRegion.bottom - mt.row)
                                            - (MapTile.pixelSize - this.offsetY);
                                    pX[ix] = gridOffsetX;
                                    pY[ix] = gridOffsetY / (float) RoadStyle.verticalScale;
                                }
                                RoadStyle roadStyle = mt.style;// 铺地层
                                if (roadStyle == null) {
                                    ++ix;
                                    continue;
                                }
                                Vector markers = null;
                                markers = roadStyle.getRoadLabels(vz);
                                if (markers.isEmpty() == false) {
                                    for (int i = 0; i < markers.size(); i++) {
                                        LabelItem marker = (LabelItem) markers.elementAt(i);
                                        int sub = this.styleConfig.getIconId(z,marker.type, null);
                                        // Label coordinates are in tile pixels relative to the
                                        // tile. They are scaled to canvas units, and in 3D they
                                        // are taken up to real pixels, projected by the camera
                                        // matrix, and brought back down, because the matrix works
                                        // in real pixels.
                                        float dx1 = (marker.x + pX[ix]) * hscale;
                                        float dy1 = (marker.y + pY[ix]) * hscale;
                                        float dx = dx1;
                                        float dy = dy1;
                                        if (onCanvas) {
                                            a[0] = dx1 * Configs.scale; // 修正缩放的点
                                            a[1] = dy1 * Configs.scale;
                                            matrix.mapPoints(b, a);
                                            dx = b[0] / Configs.scale;
                                            dy = b[1] / Configs.scale;
                                        }
                                        // 无旋转的图标标注
                                        if (marker.rotation == 0) {
                                            if (screen.contains((int) dx, (int) dy)|| screen.contains((int) (marker.width + dx),(int) (dy))) {
                                                Bitmap bitmap = RoadStyle.palette.getIcon(sub);
                                                if (bitmap != null) {
                                                    BitmapItem item = new BitmapItem();
                                                    item.x = dx1;
                                                    item.y = dy1;
                                                    item.bitmap = bitmap;
                                                    item.rotation = -marker.rotation;
                                                    item.paint = this.textPaint;
                                                    overlayItems.addElement(item);
                                                    // 查看是否支持碰撞
                                                    if (this.styleConfig.isCollidable(z,marker.type)) {
                                                        // 开启碰撞检测
                                                        int ri = bitmap.getHeight() / 4;
                                                        marker.bounds.set(
                                                                        (dx - ri)* Configs.scale,
                                                                        (dy - ri)* Configs.scale,
                                                                        (dx + ri)* Configs.scale,
                                                                        (dy + ri) * Configs.scale);
                                                        this.hitTester.add(marker.bounds);
                                                    } else {
                                                        // Icons without collision are drawn at 70 percent
                                                        // opacity and add nothing to the hit tester.
                                                        item.alpha = 0.7F;
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                        
                                        
                                        // 再显示文字
                                        Object drawItem = null;
                                        //判断是否是高速图标
                                        if (this.styleConfig.isHighwayIcon(marker.type)) {
                                            if (screen.contains((int) dx, (int) dy)) {
                                                Bitmap bitmap = RoadStyle.palette.getIcon(sub);
                                                if (bitmap != null) {
                                                    BitmapItem item = new BitmapItem();
                                                    item.x = dx1;
                                                    item.y = dy1;
                                                    item.bitmap = bitmap;
                                                    item.rotation = -marker.rotation;
                                                    item.paint = this.textPaint;
                                                    overlayItems.addElement(item);
                                                    drawItem = item;
                                                }else{
                                                	continue;
                                                }
                                            }else{
                                                continue;
                                            }
                                        } else {
                                            // 判断命中情况
                                            if (screen.contains((int) dx,
                                                            (int) dy) == false
                                                            && screen.contains(
                                                                            (int) (dx + marker.width),
                                                                            (int) (dy + marker.width)) == false) {
                                                continue;//不在屏幕中，忽略标注
                                            }
                                            if (ResourceCheck.isValid(marker.name) == false) {
                                                continue;
                                            }
                                            // A placement of -1 is written by the collision pass
                                            // in refreshLabels, so that pass decides which labels
                                            // appear here.
                                            if (marker.placement == -1) {
                                                continue;// 已被碰撞隐藏
                                            }
                                            boolean isVerical = false;
                                            // The text angle on screen is the label rotation plus
                                            // the camera heading, folded into 0 to 360. For
                                            // example, a rotation of 100 with a heading of 20
                                            // gives (-120 % 360 + 360) % 360 = 240.
                                            float markerRotation = ((-marker.rotation
                                                            - this.camera.getHeading()) % 360 + 360) % 360;
                                            Paint[] paints = null;
                                            DrawItem item = null;
                                            //对于单一道路名的竖标
                                            if (marker.canVertical && Math.abs(markerRotation - 90) <= 45) {
                                                isVerical = true;
                                                paints = this.styleConfig.getLabelPaints(z, marker);
                                                if (paints == null) {
                                                    continue;
                                                }
                                                item = new DrawItem();
                                                item.x = dx1;
                                                item.y = dy1;
                                                item.offsetX = marker.offsetX;
                                                item.offsetY = marker.offsetY;
                                            } else if (marker.canVertical && Math.abs(markerRotation - 270) < 45) {
                                                isVerical = true;
                                                paints = this.styleConfig.getLabelPaints(z, marker);
                                                if (paints == null) {
                                                    continue;
                                                }
                                                item = new DrawItem();
                                                item.x = dx1;
                                                item.y = dy1;
                                                item.offsetX = marker.offsetX;
                                                item.offsetY = marker.offsetY;
                                            } else {
                                                paints = this.styleConfig.getLabelPaints(z, marker);
                                                if (paints == null) {
                                                    continue;
                                                }
                                                item = new DrawItem();
                                                item.x = dx1;
                                                item.y = dy1;
                                                item.offsetX = marker.offsetX;
                                                item.offsetY = marker.offsetY;
                                            }
                                            item.vertical = isVerical;
                                            item.rotation = marker.rotation;
                                            item.text = marker.name;
                                            item.paints = paints;
                                            item.usePaints = true;
                                            overlayItems.addElement(item);
                                            drawItem = item;
                                        }
                                        // placedItems receives each added road item.
                                        placedItems.addElement(drawItem);
                                    }
                                }
                            }
                            ++ix;
                        }
                    }

                    // 再处理注记
                    for (int vz = maxViewZoom; vz >= minViewZoom; --vz) {
                        int ix = 0;
                        for (Iterator iter = mapRecords.iterator(); iter
                                        .hasNext();) {
                            MapGeometry mg = (MapGeometry) iter.next();
                            if (this.tileLayer == null) {
                            	++ix;
                            	continue;
                            }
                            MapTile mt = this.tileLayer.getTile(viewZoom, mg.dy + centerYTile,
                                            mg.dx + centerXTile);
                            if (mt == null || mt.isInvalid()) {
                                ++ix;
                                continue;
                            }
                            RoadStyle roadStyle = mt.style;// 铺地层
                            if (roadStyle == null) {
                                ++ix;
                                continue;
                            }
                            Vector markers = null;
                            markers = roadStyle.getPoiLabels(vz);
                            if (markers.isEmpty() == false) {
                                // At most MAX_LABELS_PER_GRID[z] point labels are taken from each
                                // tile on each level, counting hidden ones.
                                for (int i = 0; i < markers.size() && i < MapDataConfig.MAX_LABELS_PER_GRID[z]; i++) {
                                    LabelItem m = (LabelItem) markers.elementAt(i);
                                    if (m.placement == -1) {
                                        continue;// 已被碰撞隐藏
                                    }
                                    float dx1 = (m.x + pX[ix]) * hscale;
                                    float dy1 = (m.y + pY[ix]) * hscale;
                                    float dx = dx1;
                                    float dy = dy1;
                                    if (onCanvas) {
                                        a[0] = dx1 * Configs.scale;
                                        a[1] = dy1 * Configs.scale;
                                        matrix.mapPoints(b, a);
                                        dx = b[0] / Configs.scale;
                                        dy = b[1] / Configs.scale;
                                    }
                                    if (screen.contains((int) dx, (int) dy)
                                                    || screen.contains(
                                                                    (int) (dx + m.width),
                                                                    (int) (dy))) {
                                        int sub = this.styleConfig.getIconId(z,
                                                        m.type, m.name);
                                        Bitmap bitmap = RoadStyle.palette.getIcon(sub);
                                        // Only unrotated point labels produce items, together with
                                        // a hit region; rotated ones add nothing here.
                                        if (m.rotation == 0) {
                                            labelText: {
                                                if (bitmap != null) {
                                                    BitmapItem item = new BitmapItem();
                                                    item.x = dx1;
                                                    item.y = dy1;
                                                    item.bitmap = bitmap;
                                                    item.rotation = -m.rotation;
                                                    item.paint = this.textPaint;
                                                    overlayItems.addElement(item);
                                                    // Types above 64 carry their text on the icon: black
                                                    // text, or white for odd types. The labelled block
                                                    // is then left, so no side text is added.
                                                    if (m.type > 64) {
                                                        // 图标上的文字
                                                        int textColor = Color.BLACK;
                                                        if (m.type % 2 == 1) {
                                                            textColor = Color.WHITE;
                                                        }
                                                        // textPaint is the single paint object set on the
                                                        // BitmapItems and on-icon text items from this
                                                        // layout, so this colour change applies to all of
                                                        // them.
                                                        this.textPaint.setColor(textColor);
                                                        DrawItem textItem = new DrawItem();
                                                        textItem.x = dx1;
                                                        textItem.y = dy1;
                                                        textItem.offsetX = -m.width / 2.0F;
                                                        textItem.offsetY = Configs.labelTextSize / 2.0F;
                                                        textItem.vertical = true;
                                                        textItem.rotation = 0.0F;
                                                        textItem.text = m.name;
                                                        textItem.paint = this.textPaint;
                                                        textItem.color = textColor;
                                                        overlayItems.addElement(textItem);
                                                        break labelText;
                                                    }
                                                } else if (m.type < 64) {
                                                    BitmapItem item = new BitmapItem();
                                                    item.x = dx1;
                                                    item.y = dy1;
                                                    item.color = Color.DKGRAY;
                                                    item.paint = this.textPaint;
                                                    overlayItems.addElement(item);
                                                }
                                                // For types below 64, placement 0 puts the text 4
                                                // units right of the anchor and placement 1 puts it
                                                // 4 units left of the label's width; other values
                                                // put it at the anchor.
                                                float textOffset;
                                                if (m.type < 64) {
                                                    if (m.placement == 0) {
                                                        textOffset = 4.0F;
                                                    } else if (m.placement == 1) {
                                                        textOffset = -m.width - 4.0F;
                                                    } else {
                                                        textOffset = 0.0F;
                                                    }
                                                } else {
                                                    textOffset = 0.0F;
                                                }
                                                Paint[] paints = this.styleConfig.getLabelPaints(z, m);
                                                if (paints == null) {
                                                    // This continue leaves the label without reaching
                                                    // the hit-tester add below, so a point label with no
                                                    // paints has no hit region.
                                                    continue;
                                                }
                                                int lineCount;
                                                if (m.twoLines) {
                                                    lineCount = 2;
                                                } else {
                                                    lineCount = 1;
                                                }
                                                // paints[1] is added before paints[0] for every
                                                // line, so the first paint's text is drawn over the
                                                // second's. offsetY starts a third of the text size
                                                // down; for example, a size of 24 gives 8 for the
                                                // first line and 32 for the second.
                                                float textSize = paints[1].getTextSize();
                                                // 先画描边，再画文字
                                                for (int line = 0; line < lineCount; line++) {
                                                    DrawItem textItem = new DrawItem();
                                                    textItem.x = dx1;
                                                    textItem.y = dy1;
                                                    textItem.offsetX = textOffset;
                                                    textItem.offsetY = textSize / 3.0F + line * textSize;
                                                    textItem.vertical = true;
                                                    textItem.rotation = 0.0F;
                                                    textItem.text = m.lines[line];
                                                    textItem.paint = paints[1];
                                                    textItem.color = textItem.paint.getColor();
                                                    overlayItems.addElement(textItem);
                                                }
                                                for (int line = 0; line < lineCount; line++) {
                                                    DrawItem textItem = new DrawItem();
                                                    textItem.x = dx1;
                                                    textItem.y = dy1;
                                                    textItem.offsetX = textOffset;
                                                    textItem.offsetY = textSize / 3.0F + line * textSize;
                                                    textItem.vertical = true;
                                                    textItem.rotation = 0.0F;
                                                    textItem.text = m.lines[line];
                                                    textItem.paint = paints[0];
                                                    textItem.color = textItem.paint.getColor();
                                                    overlayItems.addElement(textItem);
                                                }
                                            }
                                            // The label's bounds are registered for hit testing
                                            // even though this method does not set them here.
                                            this.hitTester.add(m.bounds);
                                        }
                                    }
                                }
                            }
                            ++ix;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Error e) {// 测试命中失败也抛出
				e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
           // A change is reported when the renderer's camera differs from the camera passed in, or
           // when the number of overlay items differs from the previous list.
           changed = !this.camera.equals(camera) ||this.overlayItems.size() != overlayItems.size();
            // The new list and the snapshot are swapped together under the lock that
            // drawOverlayItems uses to read them.
            synchronized (this.cameraSnapshot) {
                this.overlayItems = overlayItems;
                this.cameraSnapshot.assign(camera);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return changed;
    }

    /**
     * 更新当前位置正在显示的地图网格并计算标注碰撞
     * 
     * @param camera
     * @return 覆盖物是否有变化
     */
    public final boolean refreshLabels(Camera3D camera) {
        if (this.destroyed) {
            return false;
        }
        boolean changed = true;
        boolean mapAllTileInCache = true;
        try {
            // The visible set, centre tile, label region and offsets must be current before
            // collisions are computed, so this update comes first.
            this.updateVisibleTiles(camera);
            try {
                // The flag is set before any drawing happens, which allows drawOverlays to call
                // drawOverlayItems from now on.
                this.labelsPrepared = true;
                this.labelPlacer.clear();
                Matrix matrix = camera.getMatrix();
                boolean onCanvas = camera.is3DView();
                // Collision placement works in real screen pixels, so the screen, the margin, the
                // label widths and hscale here are not divided by Configs.scale.
                int bm = (int) (Configs.labelTextSize * Configs.scale);
                Rect screen = new Rect(0, 0, this.mapView.getWidth(), this.mapView.getHeight()+ bm);
                if (onCanvas) {// 3D视图剪枝
                	int topPos = (int) ((1.0 - Math.sin(Math.toRadians(camera.getElevation()))) * this.mapView.getHeight()); // 去掉天空的屏幕大小
                	screen.set(screen.left, topPos, screen.right, screen.bottom);
                }
                Rect region = camera.getMapRegion();
                int z = camera.getZoomLevel();
                int viewZoom = MapDataConfig.getViewZoomLevel(z);
                int maxViewZoom = MapDataConfig.MAX_VIEW_ZOOM_LEVELS[viewZoom];
                int tileSize = MapTile.getUnitSize(viewZoom);
                int tileX = this.centerTile.x;
                int tileY = this.centerTile.y;
                try {
                    float hscale = (this.mapView.getWidth()/ (float) region.width() * tileSize)/ MapTile.pixelSize;
                    TreeSet mapRecords2Cache = new TreeSet();
                    TreeSet mapRecords = new TreeSet();
                    Vector mapTiles = new Vector();
                    TreeSet tileSet = new TreeSet();
                    TreeSet tileSet2 = this.visibleTiles;
                    synchronized (tileSet2) {
                        tileSet.addAll(tileSet2);
                    }

                    for (Iterator iter = tileSet.iterator(); iter.hasNext();) {
                        MapGeometry mg = (MapGeometry) iter.next();
                        int xTile = mg.dx + this.centerTile.x;
                        int yTile = mg.dy + this.centerTile.y;
                        if (this.tileLayer != null) {
                            MapTile mt = this.tileLayer.getTile(viewZoom, yTile, xTile);
                            if (mt != null && !mt.isPending(0)) {
                                // 缓存中找到了瓦片
                            	mapRecords.add(mg);
                            } else {// 缓存中没有的记录放入该集合
                            	mapRecords2Cache.add(mg);
                                // Any visible tile missing from the cache means labels are not
                                // ready, which is reported through isLabelReady.
                                mapAllTileInCache = false;
                            }
                        }
                    }

                    if (!mapRecords2Cache.isEmpty()) {// 加载缺失的瓦片
                        for (Iterator iter = mapRecords2Cache.iterator(); iter
                                        .hasNext();) {
                            MapGeometry mg = (MapGeometry) iter.next();
                            MapTile mt = null;
                            if (this.tileLayer != null) {
                                mt = this.tileLayer.getTile(viewZoom, tileY + mg.dy, tileX + mg.dx);
                                mapTiles.addElement(mt == null ? new MapTile(viewZoom,
                                                tileY + mg.dy, tileX + mg.dx) : mt);
                            }
                        }
                        Collections.reverse(mapTiles);
                        if (this.tileLayer != null) {
                            this.tileLayer.load(mapTiles);
                        }
                    }

                    // Only tiles that are valid, not released and up to date take part in
                    // collisions. Stale ones are handed to the updater and also clear the ready
                    // flag.
                    Vector readyTiles = new Vector();
                    if (!mapRecords.isEmpty()) {// 存在缓存
                        for (Iterator iter = mapRecords.iterator(); iter.hasNext();) {
                            MapGeometry mg = (MapGeometry) iter.next();
                            if (this.tileLayer == null) {
                            	continue;
                            }
                        	MapTile mt = this.tileLayer.getTile(viewZoom, mg.dy + tileY,  mg.dx + tileX);
                            if (mt != null && !mt.isInvalid()) {
                                if (!mt.isReleased()) {// 有效瓦片
                                    if (mt.isUpToDate()) {
                                        readyTiles.addElement(mt);
                                    } else {// 更新数据
                                        mapAllTileInCache = false;
                                        this.tileUpdater.update(mt);
                                    }
                                }
                            }
                        }
                    }
                    if (!readyTiles.isEmpty()) {

                        float pY[] = new float[readyTiles.size()];// 每个瓦片的盛放标注的（图片、文字）的偏移是一样
                        float pX[] = new float[readyTiles.size()];
                        float a[] = new float[2], b[] = new float[2];

                        // Deduplication by name covers one pass only, so names placed by an
                        // earlier refresh do not block labels now.
                        this.placedKeys.clear();
                        int minViewZoom = MapDataConfig.LABEL_VIEW_ZOOMS[z];
                        // Levels run from the most detailed down, so labels from higher levels
                        // claim space and names first.
                        for (int vz = maxViewZoom; vz >= minViewZoom; vz--) {
                            for (int ix = 0; ix < readyTiles.size(); ix++) { // 遍历每个网格，计算命中性
                                MapTile mt = (MapTile) (readyTiles.elementAt(ix));
                                if (vz == maxViewZoom) {// 当前网格离标注层的偏移
                                    float gridOffsetX = MapTile.pixelSize* (mt.col - this.labelRegion.left) - this.offsetX;
                                    float gridOffsetY = MapTile.pixelSize* (this.labelRegion.bottom - mt.row)- (MapTile.pixelSize - this.offsetY);
                                    pX[ix] = gridOffsetX;
                                    pY[ix] = gridOffsetY / (float) RoadStyle.verticalScale;
                                }
                                RoadStyle roadStyle = mt.style;// 铺地层
                                if (roadStyle == null) {
                                    continue;
                                }
                                Vector markers = null;
                                markers = roadStyle.getRoadLabels(vz);
                                if (markers.isEmpty() == false) {
                                    for (int i = 0; i < markers.size(); i++) {
                                        LabelItem m = (LabelItem) markers.elementAt(i);
                                        float dx = m.x + pX[ix];
                                        float dy = m.y + pY[ix];
                                        dx *= hscale;
                                        dy *= hscale;
                                        float dw = m.width;
                                        dw *= Configs.scale;
                                        if (onCanvas) {
                                            a[0] = dx;
                                            a[1] = dy;
                                            matrix.mapPoints(b, a);
                                            dx = b[0];
                                            dy = b[1];
                                        }
                                        // 带旋转的文字标注
                                        if (m.rotation != 0
                                                        && (screen.contains(
                                                                        (int) dx,
                                                                        (int) dy) || screen
                                                                        .contains(
                                                                                        (int) (dx + dw),
                                                                                        (int) (dy + dw)))) {
                                            if (m.lines != null
                                                            && ResourceCheck
                                                                            .isValid(m.name)) {
                                                // 文字标注支持碰撞
                                                if (this.placedKeys
                                                                .containsKey(m.name)) {// 同名标注已摆放
                                                    m.placement = -1;
                                                } else {
                                                    // A result of -1 from the placer hides the label.
                                                    int res = this.labelPlacer.place(m, dx, dy,
                                                                    false);
                                                    if (res == -1) {// 无法摆放
                                                        m.placement = -1;
                                                    } else {
                                                        // A label that was hidden and can now be placed is
                                                        // reset to placement 0, while a label already placed
                                                        // keeps its placement value.
                                                        if (m.placement == -1) {
                                                            m.placement = 0;
                                                        } // 否则还是原样
                                                        this.placedKeys
                                                                        .put(m.name,
                                                                                        m.name);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        // 再处理注记
                        for (int vz = maxViewZoom; vz >= minViewZoom; --vz) {
                            for (int ix = 0; ix < readyTiles.size(); ix++) { // 遍历每个网格，计算命中性
                                MapTile mt = (MapTile) (readyTiles.elementAt(ix));
                                RoadStyle roadStyle = mt.style;// 铺地层
                                if (roadStyle == null) {
                                    continue;
                                }
                                Vector markers = null;
                                markers = roadStyle.getPoiLabels(vz);
                                if (markers.isEmpty() == false) {
                                    // Point labels go through the same name deduplication and
                                    // placer, after all road labels, with the same per-tile cap as
                                    // in layoutLabels.
                                    for (int i = 0; i < markers.size() && i < MapDataConfig.MAX_LABELS_PER_GRID[z]; i++) {
                                        LabelItem m = (LabelItem) markers.elementAt(i);
                                        float dx = m.x + pX[ix];
                                        float dy = m.y + pY[ix];
                                        dx *= hscale;
                                        dy *= hscale;
                                        float dw = m.width;
                                        dw *= Configs.scale;
                                        if (onCanvas) {
                                            a[0] = dx;
                                            a[1] = dy;
                                            matrix.mapPoints(b, a);
                                            dx = b[0];
                                            dy = b[1];
                                        }
                                        if (screen.contains((int) dx, (int) dy)
                                                        || screen.contains(
                                                                        (int) (dx + dw),
                                                                        (int) (dy))) {
                                            int sub = this.styleConfig.getIconId(z,
                                                            m.type, m.name);
                                            Bitmap bitmap = RoadStyle.palette
                                                            .getIcon(sub);
                                            // 文字标注支持碰撞
                                            if (this.placedKeys.containsKey(m.name)) {// 同名标注已摆放
                                                m.placement = -1;
                                            } else {
                                                // Whether an icon exists for the label is passed to
                                                // the placer.
                                                boolean hasIcon = bitmap != null ? true : false;
                                                int res = this.labelPlacer.place(m,
                                                                dx, dy, hasIcon);
                                                if (res == -1) {// 无法摆放
                                                    m.placement = -1;
                                                } else {
                                                    if (m.placement == -1) {
                                                        m.placement = 0;
                                                    } // 否则还是原样
                                                    this.placedKeys.put(m.name,
                                                                    m.name);
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The placer is cleared again so it does not keep this pass's rectangles between
            // refreshes.
            this.labelPlacer.clear();// 再次清除
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout always follows the collision pass, even when that pass threw, so the
        // placement values written above are what decide the items drawn.
        changed = this.layoutLabels(camera) ;
        // Reports true only when every visible tile was in the cache and up to date during this
        // refresh.
        this.labelsReady = mapAllTileInCache;
        return changed ;
    }
    
    
    /**
     * 测试点命中符号和标注
     * @param x 点的屏幕X坐标
     * @param y 点的屏幕Y坐标
     * @return 命中项列表
     */
    public Vector checkHitLabels(float x, float y) {
    	// Searches the rectangles collected by the most recent layoutLabels call.
    	return this.hitTester.hitTest(x, y);
    }

    /**
     * 绘制所有覆盖物
     * 
     * @param canvas
     * @return 是否进行了绘制
     */
    public boolean drawOverlays(Canvas canvas) {
        // Returns true when overlay items were drawn in this call, which requires overlays to be
        // enabled and refreshLabels to have run at least once.
        boolean changed = false;
        if (this.destroyed || !MapVectorRenderer.enabled) {
            return changed;
        }
        boolean needOverlay = MapVectorRenderer.isOverlayReady();
        if (needOverlay) {
            changed = true;
        }
        
        if (!MapVectorRenderer.overlayEnabled) {
            try {
                int oldPriority = Thread.currentThread().getPriority();
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                Thread.currentThread().setPriority(oldPriority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (this.labelsPrepared) {
                this.drawOverlayItems(canvas);
                changed = true;
            }
        }

        return changed;
    }
    
    public boolean isLabelReady() {
    	return this.labelsReady;
    }
}
