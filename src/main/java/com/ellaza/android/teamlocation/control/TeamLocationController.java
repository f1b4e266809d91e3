/*
 * A singleton client for the friend-circle service. Each public action builds a POST request with
 * newRequest and addParam, and send attaches a Result that parses the JSON reply. Result hands a
 * reply with code 0 to onOk and any other outcome to the listener's onError and then onFailed.
 * While online, a task on the main-thread Handler downloads the member list every ten seconds. It
 * stores the list as a TeamGroup keyed by group id and picks out the member whose SMS flag equals
 * self_smsFloag as self. The public static fields are read by the download loop and set from
 * outside, except needUpdateTime, which a successful refresh clears.
 */
package com.ellaza.android.teamlocation.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.teamlocation.domain.GroupMember;
import com.ellaza.android.teamlocation.domain.TeamGroup;
import com.ellaza.android.teamlocation.utils.LogTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 朋友圈位置共享服务的客户端：建圈、邀请、接受邀请、退圈、上传自己的位置、在线时定时下载成员。
 * 请求以 POST 发往服务端，应答为 json：code 为 0 时成功，否则为错误码，msg 为说明。
 */
public class TeamLocationController {

	/**
	 * newRequest appends the action name to this base, for example "create" or "members".
	 */
	private static final String SERVER = "http://m.navi.example/team/";
	/** 在线时下载成员的间隔 */
	private static final long DOWNLOAD_INTERVAL = 10 * 1000;
	/** 网络失败的错误码 */
	private static final int ERROR_NET = 1999;

	/** 自己的 friend_token；没有加入朋友圈时为 null */
	public static String friend_tonke;
	/** 自己的短信标记 */
	public static String self_smsFloag;
	/** 为 true 时暂停下载成员（界面不可见） */
	public static boolean isStopDownData;
	/** 位置没有变化、未上传时为 true：下次下载成员时刷新自己的时间 */
	public static boolean needUpdateTime;

	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static TeamLocationController instance;

	private final Context context;
	private TeamGroupStateListener listener;
	/**
	 * Each successful download replaces the whole entry for its group id, and removeGroupOf
	 * deletes entries. Both writers lock on the map, but getGroups hands out the live map without
	 * the lock.
	 */
	private final HashMap<String, TeamGroup> groups = new HashMap<String, TeamGroup>();
	/**
	 * Bound to the main looper, so downloadTask always runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Checked first in each run; when false, the task returns without re-posting itself, which
	 * ends the loop.
	 */
	private boolean onLine;

	private final Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			if (!onLine) {
				return;
			}
			// While paused or without a token, no request is sent but the task still re-posts
			// itself, so downloading resumes within ten seconds once the condition clears.
			if (!isStopDownData && friend_tonke != null) {
				// needUpdateTime stays true until a refresh succeeds, so a failed refresh is sent
				// again on the next tick.
				if (needUpdateTime) {
					refreshSelfTime(friend_tonke);
				}
				downloadMembers(friend_tonke);
			}
			// The task re-posts itself every DOWNLOAD_INTERVAL, whether or not the requests
			// succeed.
			handler.postDelayed(this, DOWNLOAD_INTERVAL);
		}
	};

	private TeamLocationController(Context context) {
		// Only the application context is kept, so the long-lived singleton never holds an
		// Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized TeamLocationController getInstance(Context context) {
		if (instance == null) {
			instance = new TeamLocationController(context);
		}
		return instance;
	}

	public void setTeamGroupStateListener(TeamGroupStateListener listener) {
		this.listener = listener;
	}

	/**
	 * 已加入的朋友圈，键为圈号
	 */
	public HashMap<String, TeamGroup> getGroups() {
		return groups;
	}

	/**
	 * 上线：立即并定时下载成员
	 */
	public void onLine() {
		// Removing any pending run first keeps repeated onLine calls from starting two parallel
		// loops.
		handler.removeCallbacks(downloadTask);
		onLine = true;
		// The first download runs on the next main-loop turn rather than after a full interval.
		handler.post(downloadTask);
	}

	/**
	 * 下线：停止下载成员
	 */
	public void offLine() {
		onLine = false;
		handler.removeCallbacks(downloadTask);
	}

	/**
	 * 建圈并邀请联系人
	 */
	public void createTeamGroup(String groupName, String phone, String nickName, String icon,
			List<String> phones, List<String> names) {
		HttpHandler http = newRequest("create");
		addParam(http, "group_name", groupName);
		addParam(http, "phone", phone);
		addParam(http, "nick_name", nickName);
		addParam(http, "icon", icon);
		// Lists are joined with commas, so phones ["a", "b"] are sent as "a,b".
		addParam(http, "phones", TextUtils.join(",", phones));
		addParam(http, "names", TextUtils.join(",", names));
		send(http, new Result() {
			@Override
			void onOk(JSONObject json) {
				// Missing fields arrive as empty strings, and a missing sms_flags array as an
				// empty list.
				listener.onTeamGroupCreated(json.optString("group_id"), json.optString("friend_token"),
						toList(json.optJSONArray("sms_flags")));
			}
		});
	}

	/**
	 * 向已有的朋友圈邀请联系人，取得他们的短信标记
	 */
	public void getSmsFlag(String friendToken, List<String> phones, List<String> names) {
		HttpHandler http = newRequest("invite");
		addParam(http, "friend_token", friendToken);
		addParam(http, "phones", TextUtils.join(",", phones));
		addParam(http, "names", TextUtils.join(",", names));
		send(http, new Result() {
			@Override
			void onOk(JSONObject json) {
				listener.onSmsFlagBack(json.optString("group_id"), toList(json.optJSONArray("sms_flags")));
			}
		});
	}

	/**
	 * 接受邀请加入朋友圈
	 */
	public void accept(String phone, String nickName, String icon, String groupId, String smsFlag,
			double lat, double lon, int accuracy) {
		HttpHandler http = newRequest("accept");
		addParam(http, "phone", phone);
		addParam(http, "nick_name", nickName);
		addParam(http, "icon", icon);
		addParam(http, "group_id", groupId);
		addParam(http, "sms_flag", smsFlag);
		addParam(http, "lat", String.valueOf(lat));
		addParam(http, "lon", String.valueOf(lon));
		addParam(http, "accuracy", String.valueOf(accuracy));
		send(http, new Result() {
			@Override
			void onOk(JSONObject json) {
				// Gives an empty string if the reply has no friend_token.
				listener.acceptReturn(json.optString("friend_token"));
			}
		});
	}

	/**
	 * 退出朋友圈
	 */
	public void cancelFromTeamGroup(final String friendToken) {
		HttpHandler http = newRequest("quit");
		addParam(http, "friend_token", friendToken);
		send(http, new Result() {
			@Override
			void onOk(JSONObject json) {
				// The local group is dropped before the listener hears of success, so the listener
				// already sees the updated map.
				removeGroupOf(friendToken);
				listener.onCancelFromTeamGroup(true);
			}

			@Override
			void onFailed() {
				listener.onCancelFromTeamGroup(false);
			}
		});
	}

	/**
	 * 修改自己的昵称、电话与头像
	 */
	public void modifySelfInfo(String friendToken, String nickName, String phone, String icon) {
		HttpHandler http = newRequest("modify");
		addParam(http, "friend_token", friendToken);
		addParam(http, "nick_name", nickName);
		addParam(http, "phone", phone);
		addParam(http, "icon", icon);
		send(http, new Result() {
			// The reply is not used, but a failure still reaches the listener's onError.
			@Override
			void onOk(JSONObject json) {
			}
		});
	}

	/**
	 * 上传自己的位置
	 */
	public void uploadSelf(String friendToken, String lon, String lat, String accuracy, String smsFlag) {
		HttpHandler http = newRequest("upload");
		addParam(http, "friend_token", friendToken);
		addParam(http, "lon", lon);
		addParam(http, "lat", lat);
		addParam(http, "accuracy", accuracy);
		addParam(http, "sms_flag", smsFlag);
		send(http, new Result() {
			@Override
			void onOk(JSONObject json) {
				listener.onUploadSelfState(true);
			}

			@Override
			void onFailed() {
				listener.onUploadSelfState(false);
			}
		});
	}

	private void refreshSelfTime(String friendToken) {
		HttpHandler http = newRequest("refresh");
		addParam(http, "friend_token", friendToken);
		send(http, new Result() {
			@Override
			void onOk(JSONObject json) {
				// Cleared only on success; see the download task for the retry.
				needUpdateTime = false;
			}
		});
	}

	private void downloadMembers(final String friendToken) {
		HttpHandler http = newRequest("members");
		addParam(http, "friend_token", friendToken);
		send(http, new Result() {
			@Override
			void onOk(JSONObject json) {
				// A reply without group_id stores its members under the empty string.
				String groupId = json.optString("group_id");
				ArrayList<GroupMember> members = new ArrayList<GroupMember>();
				GroupMember self = null;
				JSONArray array = json.optJSONArray("members");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						if (item == null) {
							continue;
						}
						GroupMember member = GroupMember.fromJson(item);
						// If several members match, the last one becomes self. If none match, self
						// stays null and removeGroupOf can never find this group by token.
						if (member.getSmsflag().equals(self_smsFloag)) {
							self = member;
						}
						members.add(member);
					}
				}
				synchronized (groups) {
					// Replaces the previous group object as a whole; nothing from the earlier
					// download is merged in.
					groups.put(groupId, new TeamGroup(groupId, self, members));
				}
				// Called after the map update, so the listener can read the new group from
				// getGroups.
				listener.onDownloadTeamMembers(groupId, members);
			}
		});
	}

	private void removeGroupOf(String friendToken) {
		synchronized (groups) {
			// Iterating over a copy of the keys lets entries be removed inside the loop without a
			// ConcurrentModificationException.
			for (String groupId : new ArrayList<String>(groups.keySet())) {
				TeamGroup group = groups.get(groupId);
				// Every group whose self carries this token is removed, not just the first one
				// found.
				if (group.getSelf() != null && friendToken != null
						&& friendToken.equals(group.getSelf().getFriend_token())) {
					groups.remove(groupId);
				}
			}
		}
	}

	private HttpHandler newRequest(String action) {
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(SERVER + action, HttpHandler.HttpRequestType.POST);
		return http;
	}

	private static void addParam(HttpHandler http, String name, String value) {
		// A null value leaves the parameter out of the request instead of sending it.
		if (value != null) {
			http.addParam(name, value);
		}
	}

	private static ArrayList<String> toList(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		}
		return list;
	}

	/**
	 * 一个请求的应答：成功交给 onOk；服务端错误与网络失败交给监听者的 onError，再调 onFailed
	 */
	private abstract class Result implements HttpHandler.ResponseListener {
		/**
		 * Runs only for a parsed reply whose code is 0, and only while a listener is set.
		 */
		abstract void onOk(JSONObject json);

		void onFailed() {
		}

		@Override
		public void onResponse(int statusCode, String statusDesc, byte[] response) {
			// With no listener, the reply is dropped entirely, so side effects in onOk such as
			// updating groups, removeGroupOf or clearing needUpdateTime do not happen either.
			if (listener == null) {
				return;
			}
			// The defaults describe a network failure. They stay in force unless a status-200 body
			// parses as JSON.
			int code = ERROR_NET;
			String msg = "网络连接失败，请检查网络后重试";
			JSONObject json = null;
			if (statusCode == 200 && response != null) {
				try {
					json = new JSONObject(new String(response, "UTF-8"));
					// A parsed body without "code" counts as error 1999, so {"msg":"x"} leads to
					// onError(1999, "x").
					code = json.optInt("code", ERROR_NET);
					msg = json.optString("msg", msg);
				} catch (Exception e) {
					LogTools.d("bad response: " + e);
				}
			}
			// A non-200 status, a null body or an unparsable body all leave json null and end in
			// onError with code 1999.
			if (json != null && code == 0) {
				onOk(json);
			} else {
				LogTools.d("error code=" + code + ", status=" + statusCode + ", " + statusDesc);
				listener.onError(code, msg);
				onFailed();
			}
		}
	}

	private void send(HttpHandler http, Result result) {
		// The listener is attached before execute, so no response can arrive without a handler.
		http.setResponseListener(result);
		http.execute();
	}
}
