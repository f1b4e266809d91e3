/*
 * Base class for screen controllers: it forwards activity lifecycle, menu, key and refresh
 * callbacks to a current child controller, and keeps a per-parent stack of pushed children. It
 * also keeps one static history stack shared by all instances, used to return to earlier screens.
 * Commands go out as ActPara objects through a static Handler, which registActHandle must set
 * before any send. Pushing history deactivates a view and records it in its parent's stack; goBack
 * pops the top node, restores the parent's previous child and sends a return command to the popped
 * node's module. Truncate rules and a tracked trend cut repeated loops out of the history when
 * commands arrive.
 */
package com.ellaza.android.framework.core.view.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.factory.IViewFactory;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.BackType;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.statistics.api.MapbarMobStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public abstract class ViewEventAbs implements IViewEvent, FrameHelper.IPerspectiveContainer{
	public static final String TAG = "ViewEventAbs";
	/**
	 * Id shared by every instance of the same runtime class, from getSerial_id. A module addresses
	 * this view by putting the id in ActPara.actionType, and refreshViewFromModule compares the
	 * two.
	 */
	private final int serial_id;
	/**
	 * Class name to id map, created lazily and shared by all instances; only the synchronized
	 * getSerial_id changes it.
	 */
	private static Map<String, Integer> serial;
	/**
	 * Node most recently removed by popTopHistoryNode, exposed through getHistoryNode and cleared
	 * by gDestroy.
	 */
	private static HistoryNode currHistoryNode;
	/**
	 * Target of every send method. It stays null until registActHandle runs, so sending earlier
	 * throws a NullPointerException.
	 */
	protected static Handler actHandle;
	protected IViewFactory viewFactory;

	protected View parentView;
	protected ViewPara viewPara;
	protected Context context;
	
	private IActivityProxy proxy;
	/**
	 * Set false by pushHistory and by goBack. While false, refreshes addressed to this view are
	 * queued in refreshCache, and goBack returns unknow.
	 */
	protected boolean isActivate;
	
	protected ModType tag;
	protected int status;
	/**
	 * Class names of children pushed through addViewEventStack, top at the end; one name may
	 * appear several times.
	 */
	private ArrayList<String> subContainer;
	/**
	 * Refresh parameters queued while inactive, replayed in arrival order by reStoreUIData.
	 */
	private Vector<ViewPara> refreshCache;

	/**
	 * One instance per class name for the names in subContainer; an entry is dropped only when its
	 * name's last occurrence leaves the stack.
	 */
	private Map<String, IViewEvent> viewEventContainer;
	/**
	 * Global back stack of every instance; most static helpers lock on this list.
	 */
	private static List<HistoryNode> historyList = new ArrayList<HistoryNode>(); // 历史操作纪录
	/**
	 * Patterns of tag and actionType added by addTruncateRule and matched by
	 * tryTruncateCircleHistoryNode. A rule's arg2 above zero asks for trend tracking.
	 */
	private static List<ViewPara> truncateRule = new ArrayList<ViewPara>();
	/**
	 * Rule being followed as a trend: arg1 holds the history index where it was found, arg2 the
	 * expected loop length. Null means no trend is active.
	 */
	private static ViewPara trendViewPara;
	/**
	 * Set true by both pushHistory() and goBack; nothing in this class sets it false.
	 */
	public static boolean lockScreen = true;
	
	static {
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
            Log.ds(LogTag.FRAMEWORK, " -->> lockScreen=" + lockScreen);
        }
	}
	public static interface ResultListener {
		public void onResult(Result result);
	}
	
	/**
	 * One-shot listener: consumeResultListener calls it once and then clears it.
	 */
	private ResultListener mResultListener;

	public void setResultListener(final ResultListener l) {
		this.mResultListener = l;
	}

	@Override
	public void consumeResultListener(final ViewPara newP, final ViewPara oldP) {
		if (this.mResultListener != null) {
			// Only the new parameter's obj reaches the listener.
			this.mResultListener.onResult(new Result(newP.getObj()));
			this.mResultListener = null;
		}
	}
	
	/**
	 * Inner, non-static class bound to its enclosing controller. Its private constructor means
	 * only this class creates results.
	 */
	public class Result {
		private Object data;
		private Result(final Object data) {
			this.data = data;
		}
		public Object getData() {
			return this.data;
		}
		public void setData(final Object data) {
			this.data = data;
		}
	}
	
	
	/**
	 * Synchronized on the class, so controllers built on different threads can't race on the map.
	 * A known name returns its cached id. Otherwise random non-negative candidates are drawn until
	 * checkSerialId accepts one, and bit 0x20000000 is then set. For example, candidate 0x00ABCDEF
	 * is stored as 0x20ABCDEF.
	 */
	public final static synchronized int getSerial_id(final String className){
		if(serial == null){
			serial = new HashMap<String, Integer>();
		}
		Integer integer = serial.get(className);
		if(integer == null){
			Random random = new Random();
			do{
				integer = Math.abs(random.nextInt());
			}while (checkSerialId(integer));
            integer = integer | 0x20000000;
			serial.put(className, integer);
		}
		return integer;
	}
	
	/**
	 * Returns true (retry) when any stored id equals the candidate with 0x20000000 set, or the
	 * candidate has bit 0x10000000, is not positive, or exceeds 0xffffff. Each test runs per
	 * stored entry, so with an empty map the method returns false for any candidate.
	 */
	private final static boolean checkSerialId(final Integer integer) {
		Iterator<Map.Entry<String, Integer>> iter = serial.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, Integer> entry = iter.next();
			if(entry.getValue() == (integer | 0x20000000) || (integer & 0x10000000) != 0 
					|| integer <= 0 || integer > 0xffffff){
				return true;
			}
		}
		return false;
	}

	/**
	 * Set through setParent, which addSubViewAction calls on each child it adopts.
	 */
	public IViewEvent parent;
	@Override
	public void setParent(final IViewEvent parent) {
		this.parent = parent;
	}
	
	@Override
	public IViewEvent getParent() {
		return this.parent;
	}
	
	public static final void registActHandle(final Handler h) {
		actHandle = h;
	}
	
	/**
	 * The proxy must be non-null, since its context is read at once. The view starts active. The
	 * id is keyed by the runtime class name, so each subclass gets its own id.
	 */
	public ViewEventAbs(final ModType tag, final ViewPara viewPara, final IActivityProxy proxy) {
		this.tag = tag;
		this.viewPara = viewPara;
		this.proxy = proxy;
        this.context = proxy.getContext();
        setActivate(true);
        serial_id = getSerial_id(getClass().getName());
	}
	
	public View getParentView() {
		return this.parentView;
	}
	
	public boolean isSelfBySerial_id(final int actionType){
		return actionType == serial_id;
	}
	
	/**
	 * The cache is created on first use.
	 */
	public void addCacheData(final ViewPara cache) {
		if(this.refreshCache == null){
			this.refreshCache = new Vector<ViewPara>();
		}
		this.refreshCache.add(cache);
	}
	
	/**
	 * The current child pauses if there is one; otherwise this view reports its own hide for
	 * statistics. Every stacked child instance then pauses as well.
	 */
	@Override
	public void pause() {
		if (currViewEvent != null) {
			currViewEvent.pause();
		} else {
			onPageHide();
		}
		
		// 同时暂停容器中的其他子界面
		if (viewEventContainer != null) {
			Iterator<IViewEvent> iterator = this.viewEventContainer.values().iterator();
			while (iterator.hasNext()) {
				iterator.next().pause();
			}
		}
	}
	
	@Override
	public void frameDestroy() {
	}
	
	@Override
	public void bindActDestroy() {
		if (currViewEvent != null) {
			currViewEvent.bindActDestroy();
		}
		if (viewEventContainer != null) {
			Iterator<IViewEvent> iterator = this.viewEventContainer.values().iterator();
			while (iterator.hasNext()) {
				iterator.next().bindActDestroy();
			}
		}
	}
	
	@Override
	public void exit() {
		this.proxy.exit();
	}
	
	@Override
	public void setViewFactory(final IViewFactory viewFactory) {
		this.viewFactory = viewFactory;
	}

	public void hide(final int state) {
		
	}

	public void registerListener(final View v) {
		this.parentView = v;
	}

	public void appendRegisterListener(final int index, final View subView) {
	}
	
	/**
	 * Each view gets this controller as its click listener, which works because the class is a
	 * View.OnClickListener through its interfaces. A null list is ignored.
	 */
	public void registerListener(final ArrayList<View> views) {
		if(views != null){
			int size = views.size();
			for (int i = 0; i < size; i++) {
				views.get(i).setOnClickListener(this);
			}
		}
	}
	
	public ModType getTag() {
		return this.tag;
	}

	public int getStatus() {
		return this.status;
	}

	public void setStatus(final int aStatus) {
		this.status = aStatus;
	}
	
	/**
	 * Fields are copied into the existing viewPara rather than replacing the reference, so other
	 * holders of that object see the new values. The view is reactivated even when the argument is
	 * null.
	 */
	public void updateViewPara(final ViewPara viewPara) {
		setActivate(true);
		if(viewPara != null){
			this.viewPara.actionType = viewPara.actionType;
			this.viewPara.obj = viewPara.obj;
			this.viewPara.tag = viewPara.tag;
			this.viewPara.srcTag = viewPara.srcTag;
			this.viewPara.arg1 = viewPara.arg1;
			this.viewPara.arg2 = viewPara.arg2;
			this.viewPara.arg3 = viewPara.arg3;
		}
	}
	
	/**
	 * The argument is not read. Queued refreshes run through doRefreshView in arrival order, then
	 * the queue is emptied.
	 */
	public void reStoreUIData(final Object data){
		if(refreshCache != null){
			for (int i = 0; i < refreshCache.size(); i++) {
				doRefreshView(refreshCache.get(i));
			}
			refreshCache.clear();
		}
	}

	public IViewEvent currViewEvent;
	/**
	 * Both branches yield currViewEvent, so the result is null exactly when there is no current
	 * child.
	 */
	public IViewEvent getTopViewEvent(){
		if((this.subContainer == null || this.subContainer.size() == 0) && this.currViewEvent == null){
			return null;
		}
		return this.currViewEvent;
	}
	
	public boolean hasViewEvent(final IViewEvent viewEvent){
		final String viewName = viewEvent.getClass().getName();
		// The current child is matched by identity. The stack is matched by class name, so any
		// instance of the same class counts.
		return (this.currViewEvent != null && this.currViewEvent == viewEvent) || (this.viewEventContainer != null && this.viewEventContainer.containsKey(viewName));
	}
	
	/**
	 * Makes sub the current child and its parent. It creates both containers so later stack calls
	 * find them, but pushes nothing onto the stack; addViewEventStack does that at pushHistory.
	 * The map page is hidden only when no child existed before.
	 */
	public void addSubViewAction(final IViewEvent sub){
		if(sub != null){
			if (this.subContainer == null) {
				this.subContainer = new ArrayList<String>();
			}
			if (this.viewEventContainer == null) {
				this.viewEventContainer = new HashMap<String, IViewEvent>();
			}
			// 当前没有子界面时子界面和地图会同时显示，需要把地图界面隐藏掉
			if(getTopViewEventCount() == 0){
				NaviManager.getNaviManager().getMapViewEvent().onPageHide();
			}
			sub.setParent(this);
			this.currViewEvent = sub;
		}
	}
	
	public IViewEvent getViewEventByName(final String className){
		IViewEvent viewEvent = null;
		if((this.subContainer == null || this.subContainer.size() == 0) && this.currViewEvent == null){
			return null;
		} else {
			// The stacked instance is preferred. The current child is returned only when its class
			// name matches and no stacked entry does.
			viewEvent = this.viewEventContainer.get(className);
			if(viewEvent == null){
				if(this.currViewEvent != null && className.equals(this.currViewEvent.getClass().getName())){
					viewEvent = this.currViewEvent;
				}
			}
		}
		return viewEvent;
	}
	
	public void clearSubViewEvent(){
		if(this.subContainer != null){
			this.subContainer.clear();
			this.viewEventContainer.clear();
			this.currViewEvent = null;
		}
	}
	
	@Override
	public void putData(final Object data){
		
	}
	
	/**
	 * Expects the containers created by addSubViewAction. A repeated class name is stacked again,
	 * but the map keeps the first instance registered under that name.
	 */
	public void addViewEventStack(final IViewEvent viewEvent){
		final String className = viewEvent.getClass().getName();
			this.subContainer.add(className);
			if(!this.viewEventContainer.containsKey(className)){
				this.viewEventContainer.put(className, viewEvent);
			}
	}
	
	/**
	 * Returns 1 when a current child exists, otherwise the number of distinct stacked classes,
	 * otherwise 0. For example, no current child and two classes in the map gives 2.
	 */
	public int getTopViewEventCount(){
		int count = 0;
		if ((this.viewEventContainer != null && !this.viewEventContainer.isEmpty()) || this.currViewEvent != null) {
			if (this.currViewEvent != null) {
				return 1;
			} else {
				return this.viewEventContainer.size();
			}
		}
		return count;
	}
	
	/**
	 * The current child refreshes first, then the stack from bottom to top. A name stacked twice
	 * refreshes its instance twice.
	 */
	public void refreshView(final int msg, final Object obj){
		if(currViewEvent != null){
			currViewEvent.refreshView(msg, obj);
		}
		if (subContainer != null) {
			for (int i = 0; i < subContainer.size(); i++) {
				IViewEvent viewEvent = viewEventContainer.get(subContainer.get(i));
				viewEvent.refreshView(msg, obj);
			}
		}
	}
	
	public void configurationChanged(final Configuration newConfig) {
		if (currViewEvent != null) {
			currViewEvent.configurationChanged(newConfig);
		}
		
		if (subContainer != null) {
			for (int i = 0; i < subContainer.size(); i++) {
				IViewEvent viewEvent = viewEventContainer.get(subContainer.get(i));
				viewEvent.configurationChanged(newConfig);
			}
		}
	}
	
	/**
	 * 处理模块发来的刷新命令，返回是否已被处理
	 */
	public boolean refreshViewFromModule(final ModType tag, final ViewPara viewPara){
		boolean isHandle = false;
		// The first match wins: this view when both tag and serial id match, then the current
		// child, then stacked children from the top down. A match while inactive is queued instead
		// of applied.
		if(tag.equals(this.tag) && viewPara.actionType == serial_id){
			if(!isActivate){
				addCacheData(viewPara);
				isHandle = true;
			} else {
				doRefreshView(viewPara);
				isHandle = true;
			}
		} else if(currViewEvent != null && currViewEvent.refreshViewFromModule(tag, viewPara)){
			isHandle = true;
		} else if(subContainer != null){
			for (int i = subContainer.size() - 1; i >= 0; i--) {
				final IViewEvent viewEvent = viewEventContainer.get(subContainer.get(i));
				if(viewEvent.refreshViewFromModule(tag, viewPara)){
					return true;
				}
			}
		}
		return isHandle;
	}

	/**
	 * 系统键事件处理，交给当前子界面响应
	 */
	@Override
	public boolean sysKeyEvent(final KeyEvent event) {
		// Without a current child the key is reported unhandled.
		return (currViewEvent != null) ? currViewEvent.sysKeyEvent(event) : false;
	}
	
	/**
	 * UI线程直接处理Key方法
	 * 
	 */
	protected void uiBack() {
		// Back handling runs only while this view is active.
		if (isActivate) {
			keyBack();
		}
	}

	/**
	 * 返回键的事件处理，交给当前子界面响应
	 */
	public boolean keyBack() {
		// Traced result: false with no current child; true whenever a current child exists, even
		// if that child returns false.
		if(((subContainer == null || subContainer.size() == 0) && currViewEvent == null)){
			return false;
		} else {
			if(currViewEvent != null){
				if(currViewEvent.keyBack()){
					return true;
				}
			} else {
				return false;
			}
		}
		return true;
	}
	
	public Configuration getCurrentConfiguration() {
		return getContext().getResources().getConfiguration();
	}
	
	@Override
	public void setCurrViewEventNULL(){
		this.currViewEvent = null;
	}

	/**
	 * 出栈，需查询后返回
	 */
	@Override
	public BackType goBack() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> ");
        }
		
		BackType result = BackType.unknow;
		if (!isActivate) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> back isActivate=" + isActivate);
            }

			return BackType.unknow;
		} else if (getHistorySize() == 0) {
			return BackType.fail;
		}

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> ");
        }

		lockScreen = true;
		
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
            Log.ds(LogTag.FRAMEWORK, " -->> lockScreen=" + lockScreen);
        }
		
		// update isActivate
		setActivate(false); 

		// 以VIEW的身份出栈，并把数据安置到对应的模块
		ActPara ap = new ViewPara();
		// Fixed action type for a return. It can never equal a serial id, because every id carries
		// bit 0x20000000.
		ap.actionType = 0x10000000;
		
		final HistoryNode historyNode = popTopHistoryNode();
		this.currViewEvent = null;
		if(this.parent != null){
			this.parent.setCurrViewEventNULL();
			if(!this.parent.hasViewEvent(this)){
				frameDestroy();
			}
		} else {
			frameDestroy();
		}
		// selfViewEvent is set only for nodes pushed while a parent existed; that parent pops its
		// own child stack here.
		if(historyNode.selfViewEvent != null){
			final IViewEvent hVEvent = historyNode.selfViewEvent.getParent();
			hVEvent.activateLastViewEventFromStack();
		}

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.d(LogTag.QUERY, " -->> ");
        }
		sendAction(ap, historyNode.viewPara.tag);
		// self means the history returned into this view's own module; other means another module.
		if(historyNode.viewPara.tag.equals(tag)){
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> self");
            }
			result = BackType.self;
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, " -->> other");
            }
			result = BackType.other;
		}
		return result;
	}

	/**
	 * 出栈，带需要传回的参数
	 * @param actPara 需传回的参数
	 * @param isMapToView 是否结束当前Activity
	 */
	public BackType goBack(ActPara actPara, final boolean isMapToView) {
		BackType r = BackType.unknow;

		// I am view to pop
		if (!isActivate) {
			return BackType.unknow;
		} else if (getHistorySize() == 0) {
			return BackType.fail;
		}

		lockScreen = true;
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
            Log.ds(LogTag.FRAMEWORK, " -->> lockScreen=" + lockScreen);
        }

		// update isActivate
		setActivate(false); 
		
		if (actPara == null) {
			actPara = new ViewPara();
		}
		// Overwritten whatever the caller set, so the receiver always sees a return.
		actPara.actionType = 0x10000000;
		final HistoryNode historyNode = popTopHistoryNode();
		this.currViewEvent = null;
		if(isMapToView){
			proxy.finish();
			proxy.unBindActivity();
		}
		if(this.parent != null){
			this.parent.setCurrViewEventNULL();
			if(!this.parent.hasViewEvent(this)){
				frameDestroy();
			}
		} else {
			frameDestroy();
		}
		if (historyNode.selfViewEvent != null) {
			final IViewEvent hVEvent = historyNode.selfViewEvent.getParent();
			hVEvent.activateLastViewEventFromStack();
		}
		sendAction(actPara, historyNode.viewPara.tag);

		if (historyNode.viewPara.tag.equals(tag)) {
			r = BackType.self;
		} else {
			r = BackType.other;
		}

		return r;
	}
	
	/**
	 * Pops the top class name and makes its instance current. The map entry stays while the name
	 * still occurs lower in the stack. For example, with stack [A, B, A], popping A keeps A's
	 * entry and makes A current. With an empty stack, the current child is cleared and false
	 * returned.
	 */
	public boolean activateLastViewEventFromStack() {
		if (this.subContainer != null && this.subContainer.size() > 0) {
			final String sub = this.subContainer.remove(this.subContainer.size() - 1);
			boolean isFind = false;
			int len = this.subContainer.size();
			for (int i = 0; i < len; i++) {
				if(sub.equals(this.subContainer.get(i))){
					isFind = true;
					break;
				}
			}
			this.currViewEvent = this.viewEventContainer.get(sub);
			if(!isFind){
				this.viewEventContainer.remove(sub);
			}
			
			return true;
		} else {
			this.currViewEvent = null;
			return false;
		}
	}
	
	/**
	 * Records the given parameters. Unlike pushHistory(), it does not deactivate the view or touch
	 * lockScreen.
	 */
	protected void pushHistory(final ViewPara viewPara) {
		final HistoryNode historyNode = new HistoryNode();
		historyNode.viewPara = viewPara;
		historyNode.UIData = storeUIData();
		addHistoryNode(historyNode);

		if (parent != null) {
			parent.addViewEventStack(this);
			historyNode.selfViewEvent = this;
			parent.setCurrViewEventNULL();
		}
	}
	
	@Override
	public void pushHistory() {
		lockScreen = true;
		if (Log.isLoggable(LogTag.FRAMEWORK, Log.VERBOSE)) {
            Log.ds(LogTag.FRAMEWORK, " -->> lockScreen=" + lockScreen);
        }

		setActivate(false);
		final HistoryNode historyNode = new HistoryNode();
		historyNode.viewPara = viewPara;
		historyNode.UIData = storeUIData();
		addHistoryNode(historyNode);
		
		if (parent != null) {
			parent.addViewEventStack(this);
			historyNode.selfViewEvent = this;
			parent.setCurrViewEventNULL();
		}
	}
	
	/**
	 * Subclasses return true to record themselves in history instead of their current child.
	 */
	protected boolean isInterception(){
		return false;
	}
	
	/**
	 * With a current child and no interception, only that child records itself (one level deep),
	 * and this view stays active.
	 */
	private void checkPushHistory(){
		if(isInterception()){
			pushHistory();
		} else {
			if(getTopViewEvent() == null){
				pushHistory();
			} else {
				getTopViewEvent().pushHistory();
			}
		}
	}
	
	public boolean isActivate() {
		return this.isActivate;
	}
	
	public void setActivate(final boolean isActivate) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
            Log.ds(LogTag.QUERY, " -->> isActivate=" + isActivate);
        }

		this.isActivate = isActivate;
	}
	
	@Override
	public void reset() {
		setActivate(true);
	}
	
	@Override
	public boolean createOptionsMenu(Menu menu){
		return currViewEvent != null ? currViewEvent.createOptionsMenu(menu) : false;
	}
	
	@Override
	public boolean prepareOptionsMenu(Menu menu){
		return currViewEvent != null ? currViewEvent.prepareOptionsMenu(menu) : false;
	}
	
	@Override
	public boolean optionsItemSelected(MenuItem item){
		return currViewEvent != null ? currViewEvent.optionsItemSelected(item) : false;
	}
	
	@Override
	public void syncViewEvent(final IViewEvent viewEvent){
		final String className = viewEvent.getClass().getName();
		if(subContainer.contains(className)){
			subContainer.remove(className);
			if(!subContainer.contains(className)){
				viewEventContainer.remove(className);
			}
		}
		if (!subContainer.contains(className)) {
			if(viewEvent != currViewEvent){
				viewEvent.frameDestroy();
			}
		}
	}
	
	/**
	 * 发送命令，归入历史堆栈
	 */
	public void sendActionAndPushHistory(final ActPara actPara, final boolean isMapToView){
		checkPushHistory();
		actPara.tag = tag;
		checkHistory(actPara);
		if(isMapToView){
			proxy.finish();
			proxy.unBindActivity();
		}
		sendAction(actPara);
	}
	
	/**
	 * 检查缓存的历史记录
	 * @param actPara
	 */
	private void checkHistory(final ActPara actPara){
		// Bit 0x40000000 selects rule-based truncation. A plain ViewPara instead continues any
		// trend that is already active.
		if ((actPara.actionType & 0x40000000) != 0) { // 重构历史记录
			tryTruncateCircleHistoryNode(viewPara, actPara);
		}else if(actPara instanceof ViewPara){ // 普通的VIEWPARA命令
			checkCircleTrendAndTruncate(viewPara, actPara);
		}
	}
	
	/**
	 * 发送命名并缓存，无返回值模式
	 * @param actPara
	 * @param clazz
	 * @param isMapToView
	 */
	public void sendActionAndPushHistory(final ActPara actPara, final Class clazz, final boolean isMapToView){
		checkPushHistory();
		ModType modType = new ModType(clazz.getName());
		actPara.tag = modType;
		checkHistory(actPara);
		if(isMapToView){
			proxy.finish();
			proxy.unBindActivity();
		}
		sendAction(actPara, modType);
		notifyModuleEvent(actPara);
	}

	public Context getContext() {
		return this.context;
	}
	
	public void setContext(final Context context) {
		this.context = context;
	}
	
	public void sendActionAndPushHistory(final ActPara actPara){
		checkPushHistory();
		actPara.tag = tag;
		checkHistory(actPara);
		sendAction(actPara);
	}
	
	public void sendActionAndPushHistory(final ActPara actPara, final Class clazz){
		checkPushHistory();
		ModType modType = new ModType(clazz.getName());
		actPara.tag = modType;
		checkHistory(actPara);
		sendAction(actPara, modType);
		notifyModuleEvent(actPara);
	}
	
	/**
	 * 当模块命令发送后，需通知栈内所有ViewEvent模块
	 * @param actPara
	 */
	private final static void notifyModuleEvent(final ActPara actPara){
		// Walks history from top to bottom under the list lock.
		synchronized (historyList) {
			for (int j = historyList.size() - 1; j >= 0; j--) {
				final HistoryNode hisNode = historyList.get(j);
				if(hisNode.selfViewEvent != null){
					hisNode.selfViewEvent.ModuleEvent(actPara);
				}
			}
		}
	}
	
	/**
	 * Tag and source tag both become this module's, overriding any tag the caller set. sendMessage
	 * queues the command, so the handler runs it later on its own thread.
	 */
	public void sendAction(final ActPara actPara){
		final Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		actPara.tag = tag;
		actPara.srcTag = tag;
		actHandle.sendMessage(msg);
	}
	
	public void sendAction(final ActPara actPara, final Class clazz){
		ModType modType = new ModType(clazz.getName());
		sendAction(actPara, modType);
	}
	
	public void sendAction(final ActPara actPara, final ModType modType) {
		final Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		actPara.tag = modType;
		actPara.srcTag = tag;
		actHandle.sendMessage(msg);
	}

	public void sendDirectAction(final ActPara para) {
		sendDirectAction(para, tag);
	}

	public void sendDirectAction(final ActPara para, final Class<?> cls) {
		sendDirectAction(para, new ModType(cls.getName()));
	}

	/**
	 * Calls handleMessage directly, so the command runs now on the caller's thread instead of
	 * through the queue.
	 */
	public void sendDirectAction(final ActPara para, final ModType modType) {
		final Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = para;
		para.tag = modType;
		para.srcTag = tag;
		actHandle.handleMessage(msg);
	}

	/**
	 * The flag is cleared before posting so a leftover true can't skip the wait. A null modType
	 * targets this module. The calling thread then blocks until a responder sets
	 * Global.responseFlag[0].
	 */
	public void sendActionAndWait(final FuncPara funcPara, final ModType modType){
		final Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = funcPara;
		
		if (modType == null) {
			funcPara.tag = tag;
		} else {
			funcPara.tag = modType;
		}
		
		funcPara.srcTag = tag;
		Global.responseFlag[0] = false;
		actHandle.sendMessage(msg);
		directCallWait(funcPara);
	}

	private void directCallWait(final FuncPara fPara) {
		Log.d(TAG, "directCallWait start");
		// Checking the flag under the lock means a response that arrives before the wait is not
		// missed, provided the responder sets the flag and notifies while holding the same array.
		// There is a single wait; an interrupt is printed and the method returns.
		synchronized (Global.responseFlag) {
			if (!Global.responseFlag[0]) {
				try {
					Global.responseFlag.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d(TAG, "directCallWait end");
	}
	
	/**
	 * HistoryList的操作方法！
	 */
	public final static void addHistoryNode(final HistoryNode historyNode){
		synchronized (historyList) {
			historyList.add(historyNode);
		}
	}

	/**
	 * Callers must ensure history is not empty; both goBack methods check the size first.
	 */
	public final static HistoryNode popTopHistoryNode() {
		synchronized (historyList) {
			currHistoryNode = historyList.remove(historyList.size()-1);
			return currHistoryNode;
		}
	}

	public final static int getHistorySize() {
		synchronized (historyList) {
			return historyList.size();
		}
	}

	public final static HistoryNode getHistoryNode() {
		return currHistoryNode;
	}
	
	public final static HistoryNode getHistoryNodeByIndex(final int location) {
		synchronized (historyList) {
			return historyList.get(location);
		}
	}

	/**
	 * 清空历史栈
	 */
	public final static void truncateHistory(){
		// Removing from the top lets each parent unstack its child in reverse push order.
		synchronized (historyList) {
			for (int j = historyList.size() - 1; j >= 0; j--) {
				final HistoryNode hisNode = historyList.remove(j);
				if(hisNode.selfViewEvent != null && hisNode.selfViewEvent.getParent() != null){
					final IViewEvent parent = hisNode.selfViewEvent.getParent();
					parent.syncViewEvent(hisNode.selfViewEvent);
				}
			}
			historyList.clear();
		}
	}
	
	/**
	 * 不用检验模块栈画面关联度，直接移除该模块的栈画面。
	 * @param fromTag 要移除的模块
	 */
	public final static void truncateHistoryWithoutCheck(final ModType fromTag) {
		synchronized (historyList) {
			// Iterating downward keeps the remaining indices valid after each removal. Every node
			// whose tag equals fromTag is removed.
			for (int i = historyList.size() - 1; i >= 0; i--) {
				if (checkTruncateNodeWithoutCheck(historyList.get(i).viewPara, fromTag)) {
					final HistoryNode hisNode = historyList.remove(i);
					if(hisNode.selfViewEvent != null && hisNode.selfViewEvent.getParent() != null){
						final IViewEvent parent = hisNode.selfViewEvent.getParent();
						parent.syncViewEvent(hisNode.selfViewEvent);
					}
				}
			}
		}
	}
	
	private final static boolean checkTruncateNodeWithoutCheck(final ViewPara historyViewPara, final ModType fromTag){
		return (fromTag.equals(historyViewPara.tag));
	}
	
	/**
	 * Expects at least one node and takes no lock itself.
	 */
	protected void deleteTopHistoryNode(){
		final int size = historyList.size();
		delSpecailNode(size - 1);
	}
	
	/**
	 * Removes the node at nodeIndex and lets its parent unstack the recorded view. Callers inside
	 * this class hold the history lock when they call it.
	 */
	private final static void delSpecailNode(final int nodeIndex){
		final HistoryNode hisNode = historyList.remove(nodeIndex);
		if(hisNode.selfViewEvent != null && hisNode.selfViewEvent.getParent() != null){
			final IViewEvent parent = hisNode.selfViewEvent.getParent();
			parent.syncViewEvent(hisNode.selfViewEvent);
		}
		Log.d(TAG, "del one");
	}
	
	/**
	 * 当历史栈成环时去除环
	 * @param fromTag 判断条件
	 * @param toTag 判断条件
	 */
	private final static boolean checkCircleTrendAndTruncate(final ViewPara fromTag, ActPara toTag){
		Log.d(TAG, "checkCircleTrendAndTruncate");
		if(trendViewPara != null && trendViewPara.arg2 > 0){ 
			Log.d(TAG, "checkCircleTrendAndTruncate not null");
			synchronized (historyList) {
				final int size = historyList.size();
				int compareLen = 0;
				final int startIndex = trendViewPara.arg1;
				final int trendLen = trendViewPara.arg2;
				int i;
				// Counts compareLen from the top down to the newest occurrence; i is left at its
				// index, so compareLen equals size minus i.
				for (i = size - 1; i >= 0; i--) {
					compareLen ++;
					if(startIndex >= i){
						trendViewPara = null;
						return false;
					}
					final ViewPara tmpViewPara = historyList.get(i).viewPara;
					if(trendViewPara.tag.equals(tmpViewPara.tag) && trendViewPara.actionType == tmpViewPara.actionType){
						break;
					}
				}
				Log.d(TAG, "compareLen:" + compareLen);
				Log.d(TAG, "compareLen i:" + i);
				int circleCount = compareLen;
				// The first pass compares history[arg1 + compareLen] with the new command. Each
				// later pass compares an earlier node after arg1 with a node of the recent path,
				// from the top down.
				do {
					ViewPara startHisNode = historyList.get(startIndex + circleCount).viewPara;
					ActPara endHisNode;
					if(toTag != null){
						 endHisNode = toTag;
						 toTag = null;
					} else {
						 endHisNode = historyList.get(size - 1 - (compareLen - circleCount - 1)).viewPara;
					}
					if(startHisNode == null || endHisNode == null){
						trendViewPara = null;
						return false;
					}
					if(!startHisNode.tag.equals(endHisNode.tag) || startHisNode.actionType != endHisNode.actionType){
						trendViewPara = null;
						return false;
					} else {
						if(startHisNode.tag.equals(endHisNode.tag) && startHisNode.actionType == endHisNode.actionType){
							// Example: arg1 = 2, trend length 1, history h0, h1, R, A, R, new
							// command A. Here i = 4 and compareLen = 1; history[3] equals A, so 4
							// - 2 = 2 nodes are removed at index 2, leaving h0, h1, R. If the
							// lengths differ, the trend stays for the next command.
							if(compareLen == trendLen){
								int delLen = i - startIndex; //需要删除的节点数目
								do {
									delSpecailNode(startIndex);
								} while (--delLen > 0);
								Log.d(TAG, "Trend has completed");
								trendViewPara = null;
								return true;
							}
						}
					}
					Log.d(TAG, "trend good");
				} while (--circleCount > 0);
			}
		} else {
			trendViewPara = null;
		}
		return false;
	}
	
	/**
	 * 判断历史栈中是否有需要去除的节点
	 * @param fromTag
	 * @param toTag
	 * @return
	 */
	private final static boolean tryTruncateCircleHistoryNode(final ViewPara fromTag, final ActPara toTag){
		ViewPara checkVP = null;
		final int ruleLen = truncateRule.size();
		for (int i = 0; i < ruleLen; i++) {
			ViewPara tmp = truncateRule.get(i);
			if(toTag.tag.equals(tmp.tag) && toTag.actionType == tmp.actionType){ // 检验到了特殊的ACTION
				Log.d(TAG, "ruleLen i:" + i);
				checkVP = tmp;
				break;
			}
			if(i == ruleLen - 1){
				return false;
			}
		}
		int findLen = 0;
		int firstPos = 0;
		int lastPos = 0;
		synchronized (historyList) {
			for (int i = historyList.size() - 1; i >= 0; i--) {
				final HistoryNode hisNode = historyList.get(i);
				if(checkVP != null && checkVP.tag.equals(hisNode.viewPara.tag) && checkVP.actionType == hisNode.viewPara.actionType){
					findLen++;
					if(findLen == 1){
						firstPos = i;
					}
					lastPos = i;
				}
				Log.d(TAG, "checkVP findLen:" + findLen + " firstPos:" + firstPos +" lastPos" + lastPos);
				if(i == 0 && findLen > 0){ // reduce
					dealCircleResult(findLen, firstPos, lastPos, checkVP);
					break;
				}
			}
		}
		return false;
	}
	
	/**
	 * One match only starts a trend at its index. With several matches, the nodes from lastPos up
	 * to but not including firstPos are removed, the newest copy slides down to lastPos, and the
	 * trend starts there. The rule object itself becomes trendViewPara, so its arg1 is
	 * overwritten.
	 */
	private static final void dealCircleResult(final int findLen, final int firstPos, final int lastPos, final ViewPara checkVP){
		if(findLen == 1){
			if(checkVP.arg2 > 0){
				Log.d(TAG, "start flag check trend");
				trendViewPara = checkVP;
				trendViewPara.arg1 = firstPos; // 第一次出现位置
			} else {
				Log.d(TAG, "Not trend");
				trendViewPara = null;
			}
		} else {
			// Example: matches at 1 and 4 remove three nodes at index 1, and the former index 4
			// becomes index 1.
			Log.d(TAG, "del len:" + (firstPos - lastPos)); //把中间重组部分全部删除
			delMidNode(lastPos, firstPos);
			if(checkVP.arg2 > 0){
				Log.d(TAG, "start flag check trend");
				trendViewPara = checkVP;
				trendViewPara.arg1 = lastPos; // 第一次首次出现位置
			} else {
				Log.d(TAG, "Not trend");
				trendViewPara = null;
			}
		}
	}
	
	/**
	 * Removes firstNode - lastNode nodes, all at index lastNode. The do-while removes at least
	 * one, so callers pass firstNode greater than lastNode.
	 */
	private static final void delMidNode(final int lastNode, final int firstNode){
		int len = firstNode - lastNode; //需要删除的节点数目
		do {
			delSpecailNode(lastNode);
		} while (--len > 0);
	}
	
	
	/**
	 * 根据命令来清除历史栈
	 * @param viewPara
	 */
	public final static void truncateHistoryByViewPara(final ViewPara viewPara){
		synchronized (historyList) {
			final int size = historyList.size();
			if(size > 1){
				for (int i = size - 1; i >= 0; i--) {
					final HistoryNode hisNode = historyList.get(i);
					if(hisNode.viewPara.tag.toString().equals(viewPara.tag.toString()) && hisNode.viewPara.actionType == viewPara.actionType){
						final HistoryNode hisNode1 = historyList.remove(i);
						if(hisNode1.selfViewEvent != null && hisNode1.selfViewEvent.getParent() != null){
							final IViewEvent parent = hisNode1.selfViewEvent.getParent();
							parent.syncViewEvent(hisNode1.selfViewEvent);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rules are matched on tag and actionType. An arg2 above zero sets the loop length that trend
	 * tracking expects.
	 */
	public final static void addTruncateRule(final ViewPara viewPara){
		truncateRule.add(viewPara);
	}
	
	/**
	 * Reloads the theme in every activity proxy first, then in every controller recorded in
	 * history, bottom to top.
	 */
	public final static void reApplyTheme(){
		IActivityProxy[] proxy = ViewHandleAbs.getAllActivityProxy();
		if(proxy != null){
			for (int i = 0; i < proxy.length; i++) {
				proxy[i].reLoadTheme();
			}
		}
		synchronized (historyList) {
			int size = historyList.size();
			for (int j = 0; j < size; j++) {
				final HistoryNode hisNode = historyList.get(j);
				if(hisNode.selfViewEvent != null){
					hisNode.selfViewEvent.reLoadTheme();
				}
			}
		}
	}
	
	@Override
	public void reLoadTheme() {
	}
	
	/*
	 * Activity生命周期回调
	 */
	public void restart() {
		if (currViewEvent != null) {
			currViewEvent.restart();
		}
	}

	/**
	 * With no current child, this view reports its own page show for statistics.
	 */
	public void resume() {
		if (currViewEvent != null) {
			currViewEvent.resume();
		} else {
			onPageShow();
		}
	}
	
	public void start() {
		if (currViewEvent != null) {
			currViewEvent.start();
		}
	}
		
	public void stop() {
		if (currViewEvent != null) {
			currViewEvent.stop();
		}
	}
	
	public void activityResult(final int requestCode, final int resultCode, final Intent data) {
		if (currViewEvent != null) {
			currViewEvent.activityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Applies a refresh addressed to this view; it is also used when queued refreshes are
	 * replayed.
	 */
	public abstract void doRefreshView(final ViewPara viewPara) ;
	
	/**
	 * Empties history and rules without notifying parents.
	 */
	public static final void gDestroy(){
		synchronized (historyList) {
			historyList.clear();
			truncateRule.clear();
			currHistoryNode = null;
		}
	}
	
	
	@Override
	public void onPageShow() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> onPageShow = " + getClass().getSimpleName());
		}
		// 统计：打开视图
		MapbarMobStat.onResume(getContext(), getClass().getSimpleName());
	}
	
	@Override
	public void onPageHide() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> onPageHide = " + getClass().getSimpleName());
		}
		// 统计：关闭视图
		MapbarMobStat.onPause(getContext());
	}
	
	@Override
	public boolean isPerspective() {
		return false;
	}
}
