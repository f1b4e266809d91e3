/*
 * Callbacks through which TeamLocationController reports the result of each request. All requests
 * share one error callback. Each request kind has its own success callback, and the quit and
 * upload requests also report failure through a boolean.
 */
package com.ellaza.android.teamlocation.control;

import com.ellaza.android.teamlocation.domain.GroupMember;

import java.util.ArrayList;

/**
 * 朋友圈服务的回调，在请求线程上回调
 */
public interface TeamGroupStateListener {
	/**
	 * 出错：state 为服务端的错误码（网络失败为 1999），errorStr 为说明
	 */
	void onError(int state, String errorStr);

	/**
	 * Called after each successful member download, once the controller's group map already holds
	 * this list under the same group id.
	 */
	void onDownloadTeamMembers(String groupId, ArrayList<GroupMember> groupMembers);

	/**
	 * 建圈成功：圈号、自己的 friend_token、各被邀请人的短信标记
	 */
	void onTeamGroupCreated(String ret, String friend_token, ArrayList<String> smsFlags);

	/**
	 * 加人成功：圈号、各被邀请人的短信标记
	 */
	void onSmsFlagBack(String ret, ArrayList<String> smsFlags);

	/**
	 * True after the quit succeeded and the local group was dropped; false after onError has
	 * already reported the failure.
	 */
	void onCancelFromTeamGroup(boolean ok);

	/**
	 * 接受邀请成功：自己的 friend_token
	 */
	void acceptReturn(String friend_token);

	/**
	 * True on success; false comes right after onError for the same request.
	 */
	void onUploadSelfState(boolean ok);
}
