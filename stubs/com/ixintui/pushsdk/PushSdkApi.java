// Stand-in for the iXinTui push SDK (with its Xiaomi/Meizu channels): registers nothing, so no token and no message arrive.
package com.ixintui.pushsdk;

import android.content.Context;

import java.util.List;

public class PushSdkApi {

	public static void register(Context context, int appKey, String channel, String version) {
	}

	public static void register(Context context, int appKey, String channel, String version, String xiaomiAppId,
			String xiaomiAppKey, String meizuAppId, String meizuAppKey) {
	}

	public static void resumePush(Context context) {
	}

	public static void suspendPush(Context context) {
	}

	public static void addTags(Context context, List<Short> tags) {
	}

	public static void deleteTags(Context context, List<Short> tags) {
	}

	public static void listTags(Context context) {
	}
}
