/*
 * A shared back stack for every screen that extends this activity. goTo records the target's class
 * name in a static history list, remembers the launching activity, and then starts the target.
 * goBack pops the top entry and relaunches the new top by class name. When the stack is empty, it
 * falls back to MapViewActivity and finishes the recorded activities. addHistory trims the stack
 * so that MapViewActivity, the search list and the POI detail screen each stay in it at most once.
 * The back and search keys are routed through these methods, and a notification is shown on stop
 * and cancelled on start.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ellaza.android.mapbarmap.RouteActivity;
import com.ellaza.android.mapbarmap.search.POIDetailActivity;
import com.ellaza.android.mapbarmap.search.SearchActivity;
import com.ellaza.android.mapbarmap.SearchListResultActivity;
import com.ellaza.android.mapbarmap.util.CommonUtils;
import com.ellaza.android.mapbarmap.util.NotificationUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity跳转基类
 * 
 */
public class MapJumpActivity extends Activity {

	/**
	 * Fully qualified class names of the screens opened through goTo, with the newest last;
	 * static, so every subclass instance shares it.
	 */
	private static List<String> history = new ArrayList<String>();
	/**
	 * The activities that called goTo, each held once, so they can be finished when the stack
	 * collapses.
	 */
	private static List<Activity> acthistory = new ArrayList<Activity>();
	/**
	 * Index in history of the most recent MapViewActivity entry; addHistory uses it to cut the
	 * stack back to that point.
	 */
	private static int lastMapViewPoisition = 0;
	public final String IS_BACK_PRESSED = "is_back_pressed";
	/**
	 * Sent as the IS_BACK_PRESSED extra on ordinary back navigation; it becomes false once goBack
	 * has collapsed the stack to the map.
	 */
	private boolean isReCreate = true;
	
	protected List<String> getHistory() {
		// Recreates the list if the static field was cleared, so callers never get null.
		if(history == null){
			history = new ArrayList<String>();
		}
		return history;
	}
	private NotificationUtil noti = new NotificationUtil(this);
	
	@Override
	protected void onStop() {
		// Posts the notification when the screen leaves the foreground; onStart cancels it again.
		noti.showNoti();		
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		MapApplication  app = ((MapApplication)getApplicationContext());
		if(app.isNotify()){
			noti.cancelNotify();
		}		
		super.onStart();
	}
	/**
	 * 
	 * MethodName：goTo 
	 * Function：activity跳转
	 * @param ctx
	 * @param clazz
	 * @param extras
	 * 
	 */
	public void goTo(Context ctx,Class<?> clazz,Bundle extras){
		if(ctx == null || clazz == null){
			throw new NullPointerException();
		}
		Intent targetIntent = new Intent();
		if(extras != null){
			targetIntent.putExtras(extras);
		}
		targetIntent.setClass(ctx, clazz);
		goTo(ctx,targetIntent);
	}
	/**
	 * 
	 * MethodName：goTo 
	 * Function：activity跳转
	 * @param ctx
	 * @param targetIntent
	 * 
	 */
	public void goTo(Context ctx,Intent targetIntent ){
		
		// The intent must carry an explicit component, because its class name is read for the
		// history, and ctx must be an Activity because of the cast.
		if(ctx == null || targetIntent == null){
			throw new NullPointerException();
		}
		// The entry is recorded before the start, so the stack already holds the new screen when
		// it is created.
		this.addHistory(targetIntent.getComponent().getClassName(), (Activity)(ctx));
		ctx.startActivity(targetIntent);
		if(!targetIntent.getComponent().getClassName().endsWith(".RouteActivity")){
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	@Override
	public String getPackageName(){
		return "com.ellaza.android.mapbarmap";
	}
	/**
	 * 
	 * MethodName：goBack 
	 * Function：返回到前一个Activity界面并结束当前界面
	 * @param activity
	 * 
	 */
	public void goBack(Activity activity){
		// Convenience form that always finishes the current activity after navigating.
		this.goBack(activity, true);
	}
	/**
	 * 
	 * MethodName：goBack 
	 * Function：返回到前一个Activity界面
	 * @param activity
	 * @param ifFinish
	 */
	public synchronized void goBack(Activity activity,boolean ifFinish){
		
		if(activity == null ){
			throw new NullPointerException();
		}
		// The top entry is the current screen, so popping it leaves the screen to return to on
		// top.
		if(getHistory().size()>0){
			getHistory().remove(getHistorySize() - 1);
		}else{			
			// With an empty stack, view type 0 exits; a MapViewActivity in another view type
			// resets to type 0 in place; any other activity falls through to the launch of
			// MapViewActivity below.
			if(MapViewActivity.getViewType()==0){
				activity.finish();
				return ;
			}
			if(activity instanceof MapViewActivity){
				MapViewActivity.setViewType(0);
				((MapViewActivity)activity).createView();
				return ;
			}
		}

	
		if(getHistorySize() == 0){
			Intent targetIntent = new Intent();
			targetIntent.setClass(activity, MapViewActivity.class);			
			//设置默认视图类型
			MapViewActivity.setViewType(0);			
			activity.startActivity(targetIntent);
			if(!activity.getClass().getName().equals(RouteActivity.class.getName())){
				overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);
			}
			if(!(activity instanceof MapViewActivity)){
				activity.finish();
			}

			isReCreate = false;
			// Each pass takes index 0 and removes it, so after `length` passes the list is empty,
			// and only the non-map activities get finished.
			int length = acthistory.size();
			for(int i=0;i<length;i++){
				Activity act = acthistory.get(0);
				if(!(MapViewActivity.class.getName().equals(act.getClass().getName()))){
					act.finish();
				}
				acthistory.remove(act);
			}
		}else{
			Intent targetIntent = new Intent();
			Class<?> targetClazz;
			try {
				
				targetClazz = Class.forName(getHistory().get(getHistorySize() - 1));
				targetIntent.setClass(activity, targetClazz);
				// A map in view type 3 relaunches the previous screen without REORDER_TO_FRONT and
				// always reports a back press.
				if (activity instanceof MapViewActivity && MapViewActivity.getViewType()==3) {
					targetIntent.putExtra(IS_BACK_PRESSED, true);
				} else {
					targetIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 防止返回时多个界面
					// A pending share flag forces the back-press extra to true and is consumed
					// here.
					if(POIDetailActivity.share_flag){
						targetIntent.putExtra(IS_BACK_PRESSED, true);
						POIDetailActivity.share_flag = false;
					}else{
						targetIntent.putExtra(IS_BACK_PRESSED, isReCreate);
					}
				}
				activity.startActivity(targetIntent);
				
				if(isReCreate && !activity.getClass().getName().equals(RouteActivity.class.getName())){
					overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);
					
				}
			} catch (ClassNotFoundException e) {
				// If the stored name cannot be loaded, nothing is started, but the activity is
				// still finished below when ifFinish is true.
				e.printStackTrace();
			}
			((MapApplication)activity.getApplicationContext()).setIfTaped(false);
			if (ifFinish) {
				activity.finish();

			}

		}
		
	}
	/**
	 * 
	 * MethodName：getHistorySize 
	 * Function：获取当前堆栈大小
	 * @return
	 */
	public synchronized int getHistorySize(){
		return getHistory().size();
	}
	/**
	 * 
	 * MethodName：addHistory 
	 * Function：添加类名
	 * @param className
	 */
	private void addHistory(String className,Activity act){
		
		// Re-opening the map drops every entry up to and including the last map position; for
		// example, history [A, Map, B] with position 1 becomes [B] before Map is appended.
		if(MapViewActivity.class.getName().equals(className)){
			
			if(lastMapViewPoisition > 0 && getHistory().contains(className)){
				
				isReCreate  = true;
				int length = getHistorySize();
				for(int i=0;i<length && i<=lastMapViewPoisition;i++){
					getHistory().remove(0);
				}
			}
		}
		checkContains(SearchListResultActivity.class,className);
		checkContains(POIDetailActivity.class,className);

		getHistory().add(className);
		if(!acthistory.contains(act)){
			acthistory.add(act);
		}
		if(MapViewActivity.class.getName().equals(className)){
			// Now the last index, because the name was just appended.
			lastMapViewPoisition = getHistorySize() - 1;
		}
	}
	/**
	 * 
	 * MethodName：checkContains 
	 * Function：页面处理
	 * @param targetClass
	 * @param className
	 */
	private void checkContains(Class<?> targetClass,String className){

		// Only runs when className is this target and is already stacked. It removes the entries
		// up to one below the POI detail entry; for example, [A, List, POI] opening List finds POI
		// at 2, removes A and List, and leaves [POI]. It also finishes the first recorded activity
		// of that class.
		if(getHistory().contains(className) && targetClass.getName().equals(className)){
			//资讯板在列表之上
			int index = getHistory().indexOf(POIDetailActivity.class.getName());
			if(index > 0){
				index = index - 1;
			}
			int length  = getHistorySize();
			for(int i=0;i<=index && i<length;i++){
				getHistory().remove(0);
				// Each removal from the front shifts the stored map index down by one so it still
				// points at the same entry.
				lastMapViewPoisition--;
			}

			for(Activity act:acthistory){
				if(act.getClass().getName().equals(className)){
					act.finish();
					acthistory.remove(act);
					break;
				}
			}
		}
		//Mapview始终保持最前面
		if(getHistorySize() >= 1 && (getHistory().get(0).equals(MapViewActivity.class.getName())) ){
			getHistory().remove(0);
		}
	}
	/**
	 * 
	 * MethodName：checkNetState 
	 * Function：网络状态
	 * @return
	 */
	public boolean checkNetState(){
		return CommonUtils.checkNet(this);	
	}
	/**
	 * 
	 * MethodName：onKeyDown 
	 * Function：处理搜索键和返回键
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyUsed = true;
		if(keyCode == KeyEvent.KEYCODE_SEARCH){
			// Search opens the nearby search, except inside SearchActivity, where it does so only
			// when that screen's search type is 2; either way the key counts as handled.
			if(!(MapJumpActivity.this instanceof SearchActivity)){
				goToSearchRound();
			}else{
				if(((SearchActivity)MapJumpActivity.this).getSearchType()==2){
					goToSearchRound();
				}
			}		
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack(MapJumpActivity.this);
		}else{
			isKeyUsed = super.onKeyDown(keyCode, event);
		}
		return isKeyUsed;
	}
	
	public void goToSearchRound(){
		Bundle bundle = new Bundle();
		// Search type 1 is passed as a boxed Integer under "searchType".
		bundle.putSerializable("searchType", 1);
		goTo(MapJumpActivity.this,SearchActivity.class,bundle);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
