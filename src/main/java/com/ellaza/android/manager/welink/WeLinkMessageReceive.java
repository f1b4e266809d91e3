/*
 * Routes incoming broadcasts. The ability action carries boolean extras keyed by module name: each
 * known key turns the matching bridge (InteractionBroadcaster, TxzNaviBridge or WeLinkManager) on
 * or off and triggers one reply broadcast with the new state. Any other action first goes to
 * InteractionBroadcaster or TxzNaviBridge when it matches their action strings, and then always to
 * WeLinkManager.
 */
package com.ellaza.android.manager.welink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ellaza.android.manager.interaction.InteractionBroadcaster;
import com.ellaza.android.manager.interaction.TxzNaviBridge;
import com.ellaza.android.manager.interaction.WeLinkManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.enavi.ar.jni.R;

import java.util.Set;

public class WeLinkMessageReceive extends BroadcastReceiver {

	static final String ACTION_ABILITY = "com.ellaza.action.interaction.ability";
	static final String ACTION_ABILITY_RECV = "com.ellaza.action.interaction.ability.recv";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_ABILITY)) {
			handleAbilitySwitch(context, intent);
		} else {
			if (intent.getAction().equals("MAPBAR_INTERACTION_BROADCAST_SEND")) {
				InteractionBroadcaster.getInstance().dispatchIntent(intent);
			}
			if (intent.getAction().equals("com.txznet.txz.nav.comm.send")) {
				TxzNaviBridge.InstanceHolder.INSTANCE.dispatch(intent);
			}
			// This runs for every non-ability action, even one already dispatched above.
			WeLinkManager.InstanceHolder.INSTANCE.handleIntent(intent);
			if (Log.isLoggable(LogTag.SCENE, Log.DEBUG)) {
				Log.i(LogTag.SCENE, "scenewelink received");
			}

		}

	}

	private void handleAbilitySwitch(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		// One intent can switch several modules; for example extras {mapbar=true, txz=false}
		// enable the first, disable the second and send two separate replies.
		Set<String> keyset = extras.keySet();
		boolean abilityEnable;
		for (String module_key : keyset) {
			// A value that is not a boolean reads as false, which disables that module.
			abilityEnable = intent.getBooleanExtra(module_key, false);
			if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
				Log.i(LogTag.VOICE_CONTROL,  " -->> , this = " + this + ", module_key = " + module_key + ", abilityEnable = " + abilityEnable);
			}

			// Keys other than the three module names are skipped and get no reply.
			switch (module_key) {
				case "mapbar":
					InteractionBroadcaster.getInstance().setAvailable(abilityEnable);
					sendAbilityBroadcast(context, module_key, abilityEnable);
					break;
				case "txz":
					TxzNaviBridge.InstanceHolder.INSTANCE.setAvailable(abilityEnable);
					sendAbilityBroadcast(context, module_key, abilityEnable);
					break;
				case "welink":
					WeLinkManager.InstanceHolder.INSTANCE.setAvailable(abilityEnable);
					sendAbilityBroadcast(context, module_key, abilityEnable);
					break;
			}
		}
	}

	/**
	 * 每一次开关变动，都发广播
	 * <p>
	 *
	 * @param context 用于发送广播的上下文
	 * @param moduleKey 模块标识
	 * @param abilityEnable 对第三方调用能力是否打开
	 */
	private void sendAbilityBroadcast(Context context,
	                                  String moduleKey, boolean abilityEnable) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			Log.i(LogTag.VOICE_CONTROL,  " -->> , this = " + this + ", module_key = " + moduleKey + ", abilityEnable = " + abilityEnable);
		}
		// Each reply holds the app name under SOURCE_APP plus only this one module's state.
		Intent abilityBroadcast = new Intent(ACTION_ABILITY_RECV);
		abilityBroadcast.putExtra("SOURCE_APP", GlobalUtil.getContext().getString(R.string.app_name));
		abilityBroadcast.putExtra(moduleKey, abilityEnable);
		// 也发给处于停止状态的应用
		abilityBroadcast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// Logged before sending, so the log shows exactly what goes out.
		logAbilityBroadcast(abilityBroadcast);
		context.sendBroadcast(abilityBroadcast);
	}

	private void logAbilityBroadcast(@NonNull Intent intent) {
		if (Log.isLoggable(LogTag.VOICE_CONTROL, Log.DEBUG)) {
			StringBuilder log = new StringBuilder();
			log.append("out 对第三方调用能力是否打开，广播内容：\r\n");
			log.append("action:").append(intent.getAction()).append(";");
			Bundle extras = intent.getExtras();
			log.append("extra:");
			// extras cannot be empty here, because the two putExtra calls above always add
			// entries.
			for (String key : extras.keySet()) {
				log.append(key + "=" + extras.get(key) + ";  ");
			}
			log.append("flags:").append(intent.getFlags());

			Log.i(LogTag.VOICE_CONTROL, log.toString());
		}
	}

}
