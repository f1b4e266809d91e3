/*
 * Keeps the client-side state of group navigation and sends its HTTP requests. Each public request
 * builds a JsonResponseHandler whose onPrepare fills a GET request and whose callbacks update the
 * shared fields, then passes it to AppHttpExplorer.execute. fetchGroups refills groupList and the
 * trip summary in naviData, while createGroup and joinGroup put their group at the head of
 * groupList. pollGroupStatus reports the device position and driving figures; only when the reply
 * is for the group set through setCurrentGroup does it merge that reply into currentGroup and the
 * member list in usersByGroup, then tell the listener what changed. reset clears the lists, the
 * summary and the voice history, but leaves currentGroup and refreshEnabled as they are.
 */
package com.ellaza.android.manager.audio;

import android.graphics.Point;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.bean.groupnavi.GroupNaviData;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.MyPositionManager;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.AppHttpExplorer;
import com.ellaza.android.net.JsonResponseHandler;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ApiUrls;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群组导航网络请求管理
 */
public class GroupNaviManager {
	/**
	 * Keyed by group id. Each list holds the group's other members, without the signed-in user,
	 * and is reused across polls, so its GroupNaviUser objects are overwritten in place.
	 */
	private HashMap<String, ArrayList<GroupNaviUser>> usersByGroup = new HashMap<String, ArrayList<GroupNaviUser>>();
	/**
	 * Newest first: createGroup and joinGroup insert at index 0, and fetchGroups refills it in
	 * server order.
	 */
	private ArrayList<GroupBean> groupList = new ArrayList<GroupBean>();
	/**
	 * Stays null until the first successful fetchGroups; after that the same object is updated in
	 * place until reset sets it back to null.
	 */
	private GroupNaviData naviData;	//当前数据
	/**
	 * pollGroupStatus applies a reply only when this bean's id matches the polled id, and
	 * parseGroupUpdate changes this object directly.
	 */
	private GroupBean currentGroup;	//界面显示的当前群信息组
	/**
	 * Only stored and returned in this class; nothing here reads it.
	 */
	private boolean refreshEnabled = true;	//界面刷新是否开启开关
	
	/**
	 * 静态内部代理类
	 */
    public static class GroupNaviHolder{
    	public static GroupNaviManager instance = new GroupNaviManager();
    }
    /**
     * Both fields hold the object stored in GroupNaviHolder.instance, the same one getInstance
     * returns.
     */
    public static final class InstanceHolder { public static final GroupNaviManager INSTANCE = GroupNaviHolder.instance, instance = INSTANCE; }
	
    private GroupNaviManager(){}
	
	/**
	 * 单例构造
	 * @return
	 */
    public static GroupNaviManager getInstance(){
    	return GroupNaviHolder.instance;
    }
	
	/**
	 * 加载群列表及导航统计数据
	 * @param listener 
	 */
	public void fetchGroups(final Listener.SimpleListener<AppHttpExplorer.Result> listener){
		JsonResponseHandler jsonResponseHandler = new JsonResponseHandler(){

			@Override
			public void onPrepare(HttpRequest request) {
				// The list is fetched from ApiUrls.loginUrl with the user id and nickname. userimg
				// is added only when a user detail is cached. getUserInfo() is dereferenced
				// directly, so a session user is required.
				request.setMethod(HttpMethod.GET);
				request.setUrl(ApiUrls.loginUrl);
				request.addParam("userid", UserSessionManager.getInstance().getUserInfo().getUserId());
				request.addParam("username", UserController.getInstance().getNickName());
				if(UserInfoManager.getInstance().getUserDetail() != null){
					request.addParam("userimg", UserInfoManager.getInstance().getUserDetail().getPhoto());
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				// naviData is created once and then reused. A reply without "user" keeps the
				// previous figures, and a missing number field reads as NaN through optDouble.
				if(naviData == null){
					naviData = new GroupNaviData();
				}
				JSONObject naviObject = response.optJSONObject("user");
				if(naviObject != null){
					naviData.setCityName(naviObject.optString("cityName"));
					naviData.setMaxDistance((float) naviObject.optDouble("maxDistance"));
					naviData.setTotalCitys(naviObject.optInt("totalCitys"));
					naviData.setTotalDistance((float) naviObject.optDouble("totalDistance"));
				}
				JSONArray optJSONArray = response.optJSONArray("groupList");
				// groupList is cleared only when the reply carries "groupList", so a reply without
				// it keeps the old list. Null entries in the array are skipped.
				if(optJSONArray != null){
					groupList.clear();
					for(int j = 0, length = optJSONArray.length(); j < length; j++){
						JSONObject optJSONObject = optJSONArray.optJSONObject(j);
						if(optJSONObject != null){
							GroupBean groupBean = new GroupBean();
							groupBean.setGroupId(optJSONObject.optString("groupId"));
							groupBean.setGroupName(optJSONObject.optString("groupName"));
							// Coordinates are stored as the int form from GISUtils.castToInt; the
							// request builders convert these int fields with castToLatLon before
							// sending.
							groupBean.setLon(GISUtils.castToInt(optJSONObject.optDouble("lon")));
							groupBean.setLat(GISUtils.castToInt(optJSONObject.optDouble("lat")));
							groupBean.setOwerId(optJSONObject.optString("userId"));
							groupBean.setDestName(optJSONObject.optString("destName"));
							groupBean.setCreatTime(optJSONObject.optLong("createTime"));
							groupList.add(groupBean);
						}
					}
				}
				
				// SUCCESS is reported even when the reply held neither "user" nor "groupList".
				if(listener != null){
					listener.onEvent(AppHttpExplorer.Result.SUCCESS);
				}
			}
			
			@Override
			public void showErrorMessage(int errorCode, String errorDescription) {
				// Calling super first keeps the handler's default handling, then the listener gets
				// LOGIC_FAILD. onError below reports ERROR in the same way.
				super.showErrorMessage(errorCode, errorDescription);
				// Null check here, as on the success path.
				if(listener != null){
					listener.onEvent(AppHttpExplorer.Result.LOGIC_FAILD);
				}
			}
			
			@Override
			public void onError(HttpError e) {
				super.onError(e);
				if(listener != null){
					listener.onEvent(AppHttpExplorer.Result.ERROR);
				}
			}
		};
		AppHttpExplorer.execute(jsonResponseHandler);
	}
	
	/**
	 * 创建群组
	 * @param poi
	 * @param succinctListener
	 */
	public void createGroup(final Poi poi,final Listener.SuccinctListener succinctListener) {
		// No error callbacks are overridden here, so on failure this code never calls
		// succinctListener. On success it calls it without a null check, so callers must pass one.
		JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {
			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(ApiUrls.createGroupUrl);
				request.addParam("lon", ""+GISUtils.castToLatLon(poi.getLon()));
				request.addParam("lat", ""+GISUtils.castToLatLon(poi.getLat()));

				// The origin is the device position, with x sent as longitude and y as latitude.
				Point myPoint = MyPositionManager.getInstance().getMyPoint().toPoint();
				request.addParam("origLon", ""+GISUtils.castToLatLon(myPoint.x));
				request.addParam("origLat", ""+GISUtils.castToLatLon(myPoint.y));
				// Sends getFitName for both names; the local bean below uses the same.
				request.addParam("destname", poi.getFitName());
				request.addParam("groupname", poi.getFitName());
				request.addParam("userid", UserSessionManager.getInstance().getUserInfo().getUserId());
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				GroupBean groupBean = new GroupBean();
				groupBean.setGroupId(response.optString("groupid"));
				groupBean.setLon(poi.getLon());
				groupBean.setLat(poi.getLat());
				groupBean.setOwerId(UserSessionManager.getInstance().getUserInfo().getUserId());
				groupBean.setDestName(poi.getFitName());
				groupBean.setGroupName(poi.getFitName());
				if(groupList == null){
					groupList = new ArrayList<GroupBean>();
				}
				// The new group is put first. It has no creation time, and its name and
				// destination both come from getFitName.
				groupList.add(0, groupBean);
				succinctListener.onEvent();
			}
			
		};
		AppHttpExplorer.execute(jsonResponseHandler);
	}
	
	/**
	 * 修改群组名字，更改群目的地，更新导航状态
	 * @param group
	 */
	public void updateGroupStatus(final GroupBean group, final boolean drive, final Listener.SuccinctListener listener){
		// Sends the bean's current name, destination and position, so the caller changes the bean
		// before calling. status is "1" while driving and "0" otherwise. The listener runs only on
		// success.
		JsonResponseHandler jsonResponseHandler = new JsonResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				if(listener != null){
					listener.onEvent();
				}
			}
			
			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(ApiUrls.updateGroupUrl);
				request.addParam("userid", UserSessionManager.getInstance().getUserInfo().getUserId());
				request.addParam("groupid", group.getGroupId());
				request.addParam("groupname", group.getGroupName());
				request.addParam("destname", group.getDestName());
				
				request.addParam("lon", ""+GISUtils.castToLatLon(group.getLon()));
				request.addParam("lat", ""+GISUtils.castToLatLon(group.getLat()));
				request.addParam("status", drive ? "1" : "0");
			}
			
		};
		AppHttpExplorer.execute(jsonResponseHandler);
	}
	
	/**
	 * 轮询群状态，同时上报当前位置
	 * @param myPoint 
	 */
	public void pollGroupStatus(final String groupId, final Point myPoint, final Listener.SimpleListener<GroupUserController.GroupChangeType> groupListener) {
		JsonResponseHandler jsonResponseHandler = new JsonResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				// A reply that arrives after the user has switched to another group, or cleared
				// currentGroup, is dropped.
				if(currentGroup != null && currentGroup.getGroupId().equals(groupId)){
					parseGroupUpdate(response, groupListener);
				}
			}
			
			@Override
			public void showErrorMessage(int errorCode, String errorDescription) {
				// Error code 6005 is reported as BREAK_UP. Any other logic error, and any network
				// error, produces no callback; neither override calls super, unlike fetchGroups
				// and joinGroup.
				if(errorCode == 6005 && groupListener != null){
					groupListener.onEvent(GroupUserController.GroupChangeType.BREAK_UP);
				}
			}
			
			@Override
			public void onError(HttpError e) {
			}

			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(ApiUrls.updateTripUrl);
				/*
				 * 查询状态的时候也上报当前位置信息
				 */
				request.addParam("lon", ""+GISUtils.castToLatLon(myPoint.x));
				request.addParam("lat", ""+GISUtils.castToLatLon(myPoint.y));

				request.addParam("userid", UserSessionManager.getInstance().getUserInfo().getUserId());
				request.addParam("groupid", groupId);
				//真实导航中才上报行驶数据
				if(NaviStatus.NAVIGATING.isActive() && NaviStatus.REAL_NAVI.isActive()){
					request.addParam("drive", "1");
					LocationInfo naviInfo = NaviController.InstanceHolder.instance.getNaviInfo();
					RouteInfo2 currentRouteInfo = NaviController.InstanceHolder.instance.getCurrentRouteInfo();
					// With no current route info, only drive=1 is sent along with the position.
					if(currentRouteInfo != null){
						RouteBase routeBase = currentRouteInfo.getRouteBase();
						// Live navigation info gives the speed, the remaining distance in km
						// (12500 m is sent as 12.5) and the TMC of the segment reached. Without
						// it, speed is "0" and the whole route's distance, duration and
						// first-segment TMC are sent.
						if(naviInfo != null){
				            //车速
				            request.addParam("speed", ""+naviInfo.getSpeed());
				            //剩余距离,单位km
				            request.addParam("distance", ""+(naviInfo.getRemainingDistance() / 1000f));
				            //剩余时间
				            request.addParam("duration", ""+naviInfo.getRemainingTime());
				            //当前路段的TMC
				            request.addParam("tmc", ""+routeBase.getSegmentTmc(routeBase.getSegmentIndexByDistance(naviInfo.getTravelledDistance())));
						}else{
				            //车速
				            request.addParam("speed", "0");
				            //剩余距离,单位km
				            request.addParam("distance", ""+(NaviController.InstanceHolder.instance.getCurrentRouteInfo().getDistance() / 1000f));
				            //剩余时间
				            request.addParam("duration", ""+(NaviController.InstanceHolder.instance.getCurrentRouteInfo().getDuration()));
				            //当前路段的TMC
				            request.addParam("tmc", ""+routeBase.getSegmentTmc(routeBase.getSegmentIndexByDistance(0)));
						}
					}
				}else{
					request.addParam("drive", "0");
				}
			}
			
		};
		AppHttpExplorer.execute(jsonResponseHandler);
	}
	
	
	/**
	 * 加入组群
	 * @param groupId
	 * @param listener 
	 */
	public void joinGroup(final String groupId, final Listener.SimpleListener<AppHttpExplorer.Result> listener){
		// Joining uses the same updateTripUrl as polling, reporting the position of
		// LocationController's poi.
		JsonResponseHandler jsonResponseHandler = new JsonResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				JSONObject groupJson = response.optJSONObject("group");
				// When the reply has no "group" object, no entry is added and the listener is not
				// called.
				if(groupJson != null){
					GroupBean groupBean = new GroupBean();
					groupBean.setGroupId(groupId);
					groupBean.setLat(GISUtils.castToInt(groupJson.optDouble("lat")));
					groupBean.setLon(GISUtils.castToInt(groupJson.optDouble("lon")));
					groupBean.setDestName(groupJson.optString("destName"));
					groupBean.setGroupName(groupJson.optString("groupName"));
					groupBean.setOwerId(groupJson.optString("userId"));
					// Removing any entry with the same id first keeps the group in the list once,
					// now at the head.
					removeGroup(groupBean.getGroupId());
					groupList.add(0,groupBean);
					if(listener != null){
						listener.onEvent(AppHttpExplorer.Result.SUCCESS);
					}
				}
			}
			@Override
			public void onError(HttpError e) {
				super.onError(e);
				if(listener != null){
					listener.onEvent(AppHttpExplorer.Result.ERROR);
				}
			}
			
			@Override
			public void showErrorMessage(int errorCode, String errorDescription) {
				super.showErrorMessage(errorCode, errorDescription);
				if(listener != null){
					listener.onEvent(AppHttpExplorer.Result.LOGIC_FAILD);
				}
			}
			
			@Override
			public void onPrepare(HttpRequest request) {
				request.setMethod(HttpMethod.GET);
				request.setUrl(ApiUrls.updateTripUrl);
				Poi poi = LocationController.getInstance().getPoi();
				request.addParam("lon", ""+GISUtils.castToLatLon(poi.getLon()));
				request.addParam("lat", ""+GISUtils.castToLatLon(poi.getLat()));
				request.addParam("userid", UserSessionManager.getInstance().getUserInfo().getUserId());
				request.addParam("groupid", groupId);
			}
		};
		AppHttpExplorer.execute(jsonResponseHandler);
	}
	
	/**
	 * 解析群信息及群成员状态
	 * @param response
	 * @param groupListener
	 */
	private void parseGroupUpdate(JSONObject response, Listener.SimpleListener<GroupUserController.GroupChangeType> groupListener) {
		if(currentGroup != null){
			JSONObject groupJson = response.optJSONObject("group");
			if(groupJson != null){
				// Destination changes are detected only by the int coordinates. destName is
				// refreshed only when those differ, and each change fires its own event.
				if(currentGroup.getLat() != GISUtils.castToInt(groupJson.optDouble("lat"))
						|| currentGroup.getLon() != GISUtils.castToInt(groupJson.optDouble("lon"))){
					currentGroup.setLat(GISUtils.castToInt(groupJson.optDouble("lat")));
					currentGroup.setLon(GISUtils.castToInt(groupJson.optDouble("lon")));
					currentGroup.setDestName(groupJson.optString("destName"));
					if(groupListener != null){
					groupListener.onEvent(GroupUserController.GroupChangeType.DESTINATION);
					}
				}
				// getGroupName() is compared directly, so currentGroup must have a non-null name.
				if(!currentGroup.getGroupName().equals(groupJson.optString("groupName"))){
					currentGroup.setGroupName(groupJson.optString("groupName"));
					if(groupListener != null){
						groupListener.onEvent(GroupUserController.GroupChangeType.NAME);
					}
				}
				
			}
			
			JSONArray userJsonArray = response.optJSONArray("users");
			if(userJsonArray != null){
				ArrayList<GroupNaviUser> groupNaviUsers = usersByGroup.get(currentGroup.getGroupId());
				if(groupNaviUsers == null){
					groupNaviUsers = new ArrayList<GroupNaviUser>();
					usersByGroup.put(currentGroup.getGroupId(), groupNaviUsers);
				}
				//长度为服务器上群用户数量的长度减1
				resizeUserList(groupNaviUsers, userJsonArray.length() - 1);
				
				// Example: 4 entries including the current user resize the list to 3 and fill
				// slots 0, 1 and 2. With 4 entries and no current user, the list is resized to 3
				// and the size check below appends a fourth.
				for(int i = 0, j = 0, length = userJsonArray.length(); i < length; i++){
					JSONObject userJson = userJsonArray.optJSONObject(i);
					// Skips the current user. j advances only for the other members, so it fills
					// slots 0..n-2, or 0..n-1 when the current user is absent.
					if(UserSessionManager.getInstance().getUserInfo().getUserId().equals(userJson.optString("userId"))){
						continue;
					}
					if(j == groupNaviUsers.size()){
						groupNaviUsers.add(new GroupNaviUser());
					}
					GroupNaviUser groupNaviUser = groupNaviUsers.get(j++);
					groupNaviUser.setUserid(userJson.optString("userId"));
					groupNaviUser.setUserimg(userJson.optString("userImg"));
					groupNaviUser.setUserName(userJson.optString("userName"));
					groupNaviUser.setGroupId(userJson.optString("groupId"));
					
					groupNaviUser.setDistance((float) userJson.optDouble("distance"));
					groupNaviUser.setDistanceSurplus((float) userJson.optDouble("distanceSurplus"));
					groupNaviUser.setSurplusTime(userJson.optInt("surplusTime"));
					groupNaviUser.setLon(GISUtils.castToInt(userJson.optDouble("lon")));
					groupNaviUser.setLat(GISUtils.castToInt(userJson.optDouble("lat")));
					groupNaviUser.setSpeedMax((float) userJson.optDouble("speedMax"));
					groupNaviUser.setSpeed((float) userJson.optDouble("speed"));
					groupNaviUser.setUpdateTime(userJson.optLong("updateTime"));
					
					groupNaviUser.setOrigLon(userJson.optDouble("origLon"));
					groupNaviUser.setOrigLat(userJson.optDouble("origLat"));
					groupNaviUser.setCity(userJson.optString("city"));
					groupNaviUser.setTmcState(userJson.optInt("tmcStatus"));
					
					// isOver is true only for the value 1; missing or any other value gives false.
					groupNaviUser.setOver(userJsonArray.optJSONObject(i).optInt("isOver") == 1);
				}
				// USER_INFO_UPDATE fires after every reply that has a users array, whether or not
				// anything changed.
				if(groupListener != null){
					groupListener.onEvent(GroupUserController.GroupChangeType.USER_INFO_UPDATE);
				}
			}
		}
	}

	/**
	 * 重置userList的长度
	 * @param groupNaviUsers
	 * @param j 
	 */
	private void resizeUserList(ArrayList<GroupNaviUser> groupNaviUsers, int j) {
		// A negative target, which an empty users array produces, leaves the list unchanged.
		// Example: size 2 and target 4 appends 2 entries; size 5 and target 3 runs i = 1, 0 and
		// drops the last 2.
		if(groupNaviUsers.size() != j && j >= 0) {
			if(groupNaviUsers.size() < j) {
				final int size = groupNaviUsers.size();
				for(int i = 0; i < j - size; i++) {
					groupNaviUsers.add(new GroupNaviUser());
				}
			} else {
				for(int i = groupNaviUsers.size() - j - 1; i >= 0; i--){
					groupNaviUsers.remove(groupNaviUsers.size() - 1);
				}
			}
		}
	}

	/**
	 * Returns the live map, not a copy, so callers see each poll's updates.
	 */
	public HashMap<String, ArrayList<GroupNaviUser>> getUsersByGroup() {
		return usersByGroup;
	}

	public ArrayList<GroupBean> getGroupList() {
		return groupList;
	}

	public GroupNaviData getNaviData() {
		return naviData;
	}
	
	/**
	 * 返回界面当前显示的群信息组
	 * @return
	 */
	public GroupBean getCurrentGroup() {
		return currentGroup;
	}

	/**
	 * 设置界面当前显示的群信息组
	 * @param bean
	 */
	public void setCurrentGroup(GroupBean bean) {
		this.currentGroup = bean;
	}

	/**
	 * 移除群
	 * @param groupId
	 * @return 
	 */
	private boolean removeGroup(final String groupId) {
		// Only the first match is removed. Returning right after remove matters, because
		// continuing a for-each over a list changed this way would throw
		// ConcurrentModificationException.
		for(GroupBean group : groupList){
			if(group.getGroupId().equals(groupId)){
				groupList.remove(group);
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置界面刷新是否开启开关
	 * @param refreshable
	 */
	public void setRefreshEnabled(boolean refreshable) {
		this.refreshEnabled = refreshable;
	}

	/**
	 * 返回界面刷新是否开启开关
	 * @return
	 */
	public boolean isRefreshEnabled() {
		return refreshEnabled;
	}

	/**
	 * 群组导航重置
	 */
	public void reset(){
		// currentGroup and refreshEnabled are not touched, and the voice history is cleared
		// through GroupVoiceManager.
		usersByGroup.clear();
		groupList.clear();
		naviData = null;
		GroupVoiceManager.getInstance().getVoiceHistory().clear();
	}
}
