/*
 * Wraps one map engine element, an annotation or one of several overlay kinds, together with the
 * domain object it stands for, and tracks icon, position, orientation, z-level and selection for
 * it. A subclass's createMark runs from the constructor and must bind an element through a bind
 * method; the is*Overlay checks then follow from which typed field was set. Selection is held in a
 * local flag: for annotations, one shared selectMark annotation is drawn over the selected mark
 * with the select icon, while icon overlays swap their image path. Equality and hashing go through
 * the wrapped origin.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.Annotation;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.Mark;
import com.ellaza.map.ModelOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolygonOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

public abstract class BaseMark<T> {
	// 一般情况下的锚点定义
	public static final Vector2DF ANCHOR_BOTTOM = new Vector2DF(0.5f, 1);
	/**
	 * Anchors are fractions of the icon: x 0.5 is the horizontal centre, y 1 the bottom edge.
	 */
	public static final Vector2DF ANCHOR_CENTER = new Vector2DF(0.5f, 0.5f);
	public static final Vector2DF ANCHOR_BOTTOM_RIGHT = new Vector2DF(1, 1);
	public static final Vector2DF ANCHOR_BOTTOM_LEFT = new Vector2DF(0, 1);
	// 比底部稍高的锚点
	public static final Vector2DF ANCHOR_NEAR_BOTTOM = new Vector2DF(0.5f, 0.96f);;
	// 按图标样式的锚点：普通点（大头针），家和公司（圆形图标，选中后为大头针）
	public static final Vector2DF STYLE_NORMAL = ANCHOR_BOTTOM;
	public static final Vector2DF STYLE_HOME_COMPANY = ANCHOR_CENTER;
	public static final Vector2DF STYLE_HOME_COMPANY_SELECTED = ANCHOR_NEAR_BOTTOM;
	// 定义一下dpi
	public static float density = 2;

	/**
	 * 根据屏幕的宽高，计算适用的dpi
	 */
	public static void updateDensity(int screenWidth, int screenHeight) {
		// Picks a scale from the screen's shorter side: up to 240 gives 0.5, 241 to 320 gives
		// 0.6667, and anything larger uses the system display density, or 1.5 if that is not
		// positive. Example: a 480x800 screen takes the system density.
		int screenShortDiameter = Math.min(screenWidth, screenHeight);

		float d;
		if (screenShortDiameter <= 320) {
			if (screenShortDiameter > 240) {
				d = 0.6667f;
			} else {
				d = 0.5f;
			}
		} else {
			d = 1.5f;
			DisplayMetrics displayMetrics = GlobalUtil.getResources().getDisplayMetrics();
			if (displayMetrics.density > 0) {
				d = displayMetrics.density;
			}
		}

		BaseMark.density = d;
	}

	/**
	 * A null anchor means none was given, so the bottom-centre pin anchor is used.
	 */
	private static Vector2DF orDefaultAnchor(Vector2DF anchor) {
		if (anchor == null) {
			return BaseMark.ANCHOR_BOTTOM;
		}
		return anchor;
	}

	public Vector2DF getIconAnchor() {
		return orDefaultAnchor(iconVector);
	}

	public Vector2DF getSelectIconAnchor() {
		return orDefaultAnchor(selectIconVector);
	}

	public int getIconId() {
		return iconId;
	}

	public int getSelectIconId() {
		return selectIconId;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getSelectIconPath() {
		return selectIconPath;
	}

	public void setIcon(int iconId, Vector2DF vector2df) {
		checkAnnotation();
		// Nothing happens when the id is unchanged, even if a new anchor is passed. The annotation
		// is redrawn only while unselected, because a selected mark shows the select icon instead.
		if (this.iconId != iconId) {
			this.iconId = iconId;
			this.iconVector = vector2df;
			if (!isSelected2()) {
				updateAnnotation();
			}
		}
	}

	public void setSelectIcon(int selectIconId, Vector2DF vector2df) {
		checkAnnotation();
		if (this.selectIconId != selectIconId) {
			this.selectIconId = selectIconId;
			this.selectIconVector = vector2df;
			// Redraws only while selected, the only time the select icon is visible.
			if (isSelected2()) {
				updateAnnotation();
			}
		}
	}
	
	public void setIconTextStyle(int textColor, int textSize, Vector2DF textAnchor) {
		checkAnnotation();
		this.textColor = textColor;
		this.textSize = textSize;
		this.textAnchor = textAnchor;
		// Redraws only while selected; updateAnnotation reads these values when it sets the select
		// marker's text.
		if (isSelected2()) {
			updateAnnotation();
		}
	}
	
	public void setSelectedText(String selectedText) {
		// Only stored; it takes effect on the next updateAnnotation, where it is preferred over
		// iconText.
		this.selectIconText = selectedText;
	}
	public void setIconPath(String iconPath) {
		checkIconOverlay();
		// A null path throws here and an unchanged path is ignored. Model overlays pass the type
		// check but are not redrawn because of the isIconOverlay test.
		if (!iconPath.equals(this.iconPath)) {
			this.iconPath = iconPath;
			if (!isSelected2() && isIconOverlay()) {
				updateIconImage();
			}
		}
	}

	public void setSelectIconPath(String selectIconPath) {
		checkIconOverlay();
		if (!selectIconPath.equals(this.selectIconPath)) {
			this.selectIconPath = selectIconPath;
			if (isSelected2() && isIconOverlay()) {
				updateIconImage();
			}
		}
	}

	/**
	 * overlay有变化时，刷新
	 */
	void refresh() {
		// Hidden marks are skipped. Anchors are compared by reference, so separate anchor objects
		// with equal values still trigger a redraw.
		if (isShown()) {

			if (isAnnotation()) {
				if (getIconId() != getSelectIconId()
						|| getIconAnchor() != getSelectIconAnchor()) {
					updateAnnotation();
				}
			} else if (isIconOverlay() && !StringUtil.isEquals(getIconPath(), getSelectIconPath())) {
				updateIconImage();
			}
		}
	}

	private void updateAnnotation() {
		// Valid only for annotation marks; each caller reaches it after checkAnnotation or
		// isAnnotation.
		Annotation mark = (Annotation) getMark();
		boolean select = isSelected2();

		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, "Update annotation: select-" + select + "; this = " + this);
		}

		int selectIconId = getSelectIconId();
		Vector2DF selectIconAnchor = getSelectIconAnchor();

		// A selected mark without a positive select icon id keeps its normal icon, and no select
		// marker is shown.
		boolean showSelectMark = select && selectIconId > 0;

		if (showSelectMark) {
			if (selectMark == null) {
				// The select marker is one static annotation shared by every mark and created on
				// first use; it moves to whichever mark was selected last.
				selectMark = new BaseMark<Object>(new Object()) {
					@Override
					public void createMark() {
						Annotation annotation = new Annotation(28000, new Point(0, 0), 2001,
								ANCHOR_BOTTOM);
						annotation.setIconTextSize(textSize);
						bindAnnotation(annotation);
					}
				};
			}

			selectMark.setPosition2(mark.getPosition());
			selectMark.setIcon(selectIconId, selectIconAnchor);
			
			
			// With no text at all, the marker's text is cleared so text from a previously selected
			// mark does not remain.
			if (iconText == null && selectIconText == null) {
				selectMark.setIconText2("");
			} else {
				selectMark.setIconText4((selectIconText != null) ? selectIconText : iconText, textColor, textAnchor);
				selectMark.getAnnotation().setIconTextSize(textSize);
			}
		}

		// 可选中，同时要显示了，隐藏mark
		if (isSelectable() && showSelectMark) {
			// A selectable mark hides while the select marker covers it, and applySelected unhides
			// it on deselect. isSelectable is false in this class, so only subclasses that
			// override it hide.
			setHidden2(true);
		} else if (getIconId() != 0) {
			// 更新图标
			mark.setIcon(getIconId(), getIconAnchor());
		}
		updateSelectMark(showSelectMark);
	}

	/** 
	 * 根据是否显示选中图标，更新选中标记的显示状态
	 */
	private void updateSelectMark(boolean showSelectMark) {
		if (selectMark != null) {
			if (showSelectMark
					&& !MapOverlayManager.getInstance().containsOverlay(selectMark)) {
				MapOverlayManager.getInstance().addOverlay(selectMark);
				if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
					Log.d(LogTag.UI_POIS, "Add selectMark: " + selectMark);
				}
			}
			// Unhiding comes before setZLevel2, which pushes the level to the annotation only
			// while the mark is shown.
			selectMark.setHidden2(!showSelectMark);
			if (showSelectMark) {
				selectMark.setZLevel2(28000);
			}
		}
	}

	private void updateIconImage() {
		IconOverlay mark = (IconOverlay) getMark();
		boolean select = isSelected2();
		String path;
		if (select) {
			path = getSelectIconPath();
			// A selected icon overlay falls back to the normal path when no select path is set; an
			// empty result throws.
			if (StringUtil.isEmpty(path)) {
				path = getIconPath();
			}
		} else {
			path = getIconPath();
		}
		if (StringUtil.isEmpty(path)) {
			throw new RuntimeException(select ? "select " : "icon path is empty");
		}
		mark.setImage(path);
	}

	private String iconText;
	private String selectIconText;

	public void setIconText2(String iconText) {
		checkAnnotation();
		this.iconText = iconText;
		// Passes -1 for both colours and centres the text on the icon.
		getAnnotation()
				.setIconText(iconText, -1, -1, new Vector2DF(0.5f, 0.5f));
	}

	public void setIconText4(String iconText, int color,
			Vector2DF fontColorAlignment) {
		setIconText3(iconText, color, 0, fontColorAlignment);
	}

	/** 
	 * @param backgroundColor
	 *            文字颜色
	 * @param width
	 *            未使用
	 * @param fontColorAlignment
	 *            文字锚点位置
	 */
	public void setIconText3(String iconText, int backgroundColor, int width,
			Vector2DF fontColorAlignment) {
		checkAnnotation();
		this.iconText = iconText;
		// The one colour argument fills both colour slots.
		getAnnotation().setIconText(iconText, backgroundColor, backgroundColor, fontColorAlignment);
	}

	private void checkIconOverlay() {
		// Model overlays pass this check too.
		if (!isIconOverlay() && !isModelOverlay()) {
			throw new RuntimeException("only icon overlay can use this method");
		}
	}

	private void checkAnnotation() {
		if (!isAnnotation()) {
			throw new RuntimeException("only annotation can use this method");
		}
	}

	// 图标资源ID
	private int iconId = 0;
	private int selectIconId = 0;
	// 定义默认值
	private Vector2DF iconVector = null;
	private Vector2DF selectIconVector = null;

	private String iconPath = null;
	private String selectIconPath = null;
	/**
	 * Position and NDS position are alternative forms: setting one resets the other to (0,0).
	 */
	private Point position = new Point();
	private NdsPoint ndsPosition = new NdsPoint();
	// 方向
	private float orientation;
	// 自定义zLevel
	private int zLevel = -1;
	// 选中后是否居中显示
	private boolean centerSelected = true;
	private T origin;

	/**
	 * createMark runs inside this constructor, before any subclass field initializers, so it can
	 * use origin and this class's fields but not the subclass's own fields.
	 */
	public BaseMark(T origin) {
		this.origin = origin;
		if (mark == null) {
			createMark();
			// If createMark binds no element, construction fails.
			if (mark == null) {
				// 没设置
				throw new RuntimeException("must use setXxx method to set mark type");
			}
		}
	}

	public abstract void createMark();

	public T getOrigin() {
		return origin;
	}

	/** 从地图中移除 */
	public void onDetach() {
	}

	@Override
	public int hashCode() {
		// Hash and equality follow the origin, so a mark with a null origin cannot be hashed or
		// compared.
		return getOrigin().hashCode();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object o) {
		// Requires the exact same runtime class, so marks of different subclasses are never equal
		// even with the same origin.
		return getClass() == o.getClass() && getOrigin().equals(((BaseMark<T>) o).getOrigin());
	}

	public boolean hasOverlay() {
		return getOverlay() != null;
	}

	public boolean isAnnotation() {
		return getAnnotation() != null;
	}

	public boolean isIconOverlay() {
		return getIconOverlay() != null;
	}

	public boolean isModelOverlay() {
		return getModelOverlay() != null;
	}

	public boolean isCircleOverlay() {
		return getCircleOverlay() != null;
	}

	private Mark mark;

	public Mark getMark() {
		return mark;
	}

	/**
	 * Each bind method stores the element both as the generic mark and in its typed field, which
	 * is what the is* checks test. Annotations set no overlay, so getOverlay stays null for them.
	 */
	protected void bindAnnotation(Annotation mark) {
		this.mark = mark;
		this.annotation = mark;
		this.position = mark.getPosition();
		this.ndsPosition = mark.getPositionNds();
	}

	protected void bindIconOverlay(IconOverlay mark) {
		this.mark = mark;
		this.overlay = mark;
		this.iconOverlay = mark;
		this.position = mark.getPosition();
		this.ndsPosition = mark.getPositionNds();
		this.orientation = mark.getOrientAngle();
	}

	protected void bindModelOverlay(ModelOverlay mark) {
		this.mark = mark;
		this.overlay = mark;
		this.modelOverlay = mark;
		this.position = mark.getPosition();
		this.ndsPosition = mark.getPositionNds();
		this.orientation = mark.getHeading();
	}

	protected void bindCircleOverlay(CircleOverlay mark) {
		this.mark = mark;
		this.overlay = mark;
		this.circleOverlay = mark;
		// Circles take their position from their centre.
		this.position = mark.getCenter();
		this.ndsPosition = mark.getPositionNds();
	}
	
	/**
	 * Polygon, arrow, route and polyline overlays bind no position or orientation.
	 */
	protected void bindPolygonOverlay(PolygonOverlay mark){
		this.mark = mark;
		this.overlay = mark;
		this.polygonOverlay = mark;
	}
	
	protected void bindArrowOverlay(ArrowOverlay mark){
		this.mark = mark;
		this.overlay = mark;
		this.arrowOverlay = mark;
	}
	
	protected void bindRouteOverlay(RouteOverlay mark){
		this.mark = mark;
		this.overlay = mark;
		this.routeOverlay = mark;
	}
	
	protected void bindPolylineOverlay(PolylineOverlay mark){
		this.mark = mark;
		this.overlay = mark;
		this.polylineOverlay = mark;
	}

	private Annotation annotation;

	public Annotation getAnnotation() {
		return annotation;
	}

	private Overlay overlay;

	public Overlay getOverlay() {
		return overlay;
	}

	private IconOverlay iconOverlay;

	public IconOverlay getIconOverlay() {
		return iconOverlay;
	}

	private ModelOverlay modelOverlay;

	public ModelOverlay getModelOverlay() {
		return modelOverlay;
	}

	private CircleOverlay circleOverlay;

	public CircleOverlay getCircleOverlay() {
		return circleOverlay;
	}
	private ArrowOverlay arrowOverlay;
	
	public ArrowOverlay getArrowOverlay(){
		return arrowOverlay;
	}
	
	private RouteOverlay routeOverlay;
	
	public RouteOverlay getRouteOverlay(){
		return routeOverlay;
	}
	
	private PolygonOverlay polygonOverlay;
	
	private PolylineOverlay polylineOverlay;
	
	public PolylineOverlay getPolylineOverlay(){
		return polylineOverlay;
	}
	
	public Point getPosition2() {
		return position;
	}

	public void setPosition2(Point position) {
		// Skips the engine call when the point is unchanged; circles move their centre, and all
		// other kinds move their position.
		if (!this.position.equals(position)) {
			this.ndsPosition.set(0, 0);
			this.position.set(position.x, position.y);
			if (isCircleOverlay()) {
				getCircleOverlay().setCenter(position);
			}else{
				getMark().setPosition(position);
			}
		}
	}

	public void setPositionNds2(NdsPoint positionNds) {
		// Works like setPosition2 for NDS coordinates, and resets the screen point to (0,0).
		if (!this.ndsPosition.equals(positionNds)) {
			this.position.set(0, 0);
			this.ndsPosition.set(positionNds.x, positionNds.y);
			if (isCircleOverlay()) {
				getCircleOverlay().setCenterNds(positionNds);
			}else{
				getMark().setPositionNds(positionNds);
			}
		}
	}

	public float getOrientation() {
		return orientation;
	}

	public void setOrientation(float orientAngle) {
		// The engine gets the angle subtracted from 360, so orientation 90 is sent as 270; model
		// headings are cast to int. The stored value changes even when neither overlay kind
		// applies.
		if (this.orientation != orientAngle) {
			if (isModelOverlay()) {
				getModelOverlay().setHeading((int) (360 - orientAngle));
			} else if (isIconOverlay()) {
				getIconOverlay().setOrientAngle(360 - orientAngle);
			}
			this.orientation = orientAngle;
		}
	}

	public int getZLevel2() {
		// -1 means no custom level, so the element's own level is returned.
		return (this.zLevel != -1) ? this.zLevel : (isAnnotation() ? getAnnotation().getZLevel()
				: getOverlay().getZLevel());
	}

	public void setZLevel2(int zLevel) {
		if (this.zLevel != zLevel) {
			this.zLevel = zLevel;
			// Hidden marks and overlays only store the value; an annotation receives it only while
			// shown.
			if (isShown() && isAnnotation()) {
				getAnnotation().setZLevel(zLevel);
			}
		}
	}

	public void addMapListener() {
		final MapCenterManager mapCenterManager = MapCenterManager.getInstance();

		// Each call registers another listener; none is removed here.
		mapCenterManager.addListener(new Listener.GenericListener<MapAnimEvent>() {

			@Override
			public void onEvent(MapAnimEvent event) {
				onMapAnimEvent(event);
			}

			public void onMapAnimEvent(MapAnimEvent event) {
				switch (event.getEvent()) {
					case START:
						// When a map animation starts, the map centre manager is given this mark's
						// current position.
						mapCenterManager.setPosition(getMark().getPosition());
						break;
				}
			}
		});
	}

	public void showCallout2(boolean showCallOut) {
		getMark().showCallout(showCallOut);
	}

	public void setTitle2(String title) {
		getMark().setTitle(title);
	}

	public void setSubtitle2(String subTitle) {
		getMark().setSubtitle(subTitle);
	}

	public boolean isClickable2() {
		return getMark().isClickable();
	}

	public void setClickable2(boolean clickable) {
		getMark().setClickable(clickable);
	}

	public boolean isCenterSelected() {
		return centerSelected;
	}

	public void setCenterSelected(boolean centerSelected) {
		this.centerSelected = centerSelected;
	}

	public boolean isShown() {
		return !isHidden2();
	}

	public boolean isHidden2() {
		return getMark().isHidden();
	}

	public void setHidden2(boolean hide) {
		getMark().setHidden(hide);
	}

	// 记录选中状态
	private boolean selected;

	public boolean isSelected2() {
		return selected;
	}

	public boolean isMarkSelected() {
		return getMark().isSelected();
	}

	public void setSelected2(boolean selected) {
		// The manager is told first, then the local flag and icons are updated.
		MapOverlayManager.getInstance().select(this, selected);
		applySelected(selected);
	}

	void applySelected(boolean selected) {
		// Non-selectable marks keep the engine element unselected, whatever is requested.
		if (!isSelectable()) {
			// 不需要选中状态，取消一下
			updateSelectedState(false);
		}
		if (isSelected2() != selected) {
			this.selected = selected;

			// Deselecting a selectable mark unhides it, undoing the hide applied while the select
			// marker covered it.
			if (isSelectable() && !selected) {
				setHidden2(false);
			}
			refresh();
		}
	}

	public void updateSelectedState(boolean selected) {
		// Calls the engine only when the state differs; non-annotation marks must have an overlay
		// here.
		if (isMarkSelected() != selected) {
			if (isAnnotation()) {
				getAnnotation().setSelected(selected);
			} else {
				getOverlay().setSelected(selected);
			}
		}
	}

	protected boolean isSelectable() {
		return false;
	}

	private Listener.GenericListener<PoiOverlayEvent> listener;

	/**
	 * Shared by every BaseMark, so only one select marker exists at a time.
	 */
	static BaseMark<Object> selectMark;

	public void setListener(Listener.GenericListener<PoiOverlayEvent> listener) {
		this.listener = listener;
	}

	Listener.GenericListener<PoiOverlayEvent> getListener() {
		return listener;
	}

	@Override
	public String toString() {
		return "CommonMark{" + "iconId=" + iconId + ", selectIconId=" + selectIconId
				+ ", iconVector=" + iconVector + ", selectIconVector=" + selectIconVector
				+ ", iconPath='" + iconPath + '\'' + ", selectIconPath='" + selectIconPath + '\''
				+ ", position=" + position + ", ndsPosition=" + ndsPosition + ", orientAngle="
				+ orientation + ", zLevel=" + zLevel + ", centerSelected=" + centerSelected
				+ ", origin=" + origin + '}';
	}

	// 标记是否有效
	private boolean enabled = true;
	/**
	 * Text size given to the select marker's annotation.
	 */
	int textSize = 20; 
	/**
	 * Opaque white as an ARGB int, used for the select marker's text.
	 */
	int textColor = 0xffffffff; 
	Vector2DF textAnchor = new Vector2DF(0.5f, 0.4f);
	/**
	 * 是否能用
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// Only stored; no other behaviour in this class depends on it.
		this.enabled = enabled;
	}

}
