/*
 * Watches the system clipboard for a group-navigation invitation and offers to join the group it
 * names. A lazily created singleton gets the clipboard service and registers a listener with
 * GlobalUtil's background notifications. When that listener fires while the app is in the
 * foreground and the current page is not one of the three transport pages, it runs checkClipboard
 * with no task. checkClipboard reads the first clip item and requires the "群组导航" keyword. It then
 * takes the first run of six or more digits, clears the clipboard, and shows a GroupJoinDialog
 * unless that number is already the current group. A RegisterListenerTask passed in is finished on
 * each path that shows no dialog; when a dialog is shown, the task is handed to it instead.
 */
package com.ellaza.android.manager.audio;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.transport.TransportDataListPage;
import com.ellaza.android.page.transport.UsbTransportPage;
import com.ellaza.android.page.transport.WiFiTransportPage;
import com.ellaza.android.task.RegisterListenerTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupClipboardManager {

	private ClipboardManager clipboardManager;
	/**
	 * Runs on each event from GlobalUtil's background listeners, but only reads the clipboard
	 * while isBackGround() reports false; it passes null, so there is no task to finish.
	 */
	private Listener.SuccinctListener backgroundListener = new Listener.SuccinctListener() {
		
		@Override
		public void onEvent() {
			if(!GlobalUtil.isBackGround()){
				BasePage current = BackStackManager.getInstance().getCurrent();
				// 数据传输页面不检查剪切板
				boolean needCheck =
						current instanceof TransportDataListPage
						|| current instanceof UsbTransportPage
						|| current instanceof WiFiTransportPage;
				// needCheck is true when the current page is a transport page, so the clipboard is
				// read only on the other pages.
				if(!needCheck){
					checkClipboard(null);
				}
			}
		}
	};
	
	/**
	 * 单例
	 */
	private GroupClipboardManager(){
		initClipboard();
	}
	
	/**
	 * 单例
	 * @return
	 */
	public static GroupClipboardManager getInstance(){
		return ClipboardHolder.instance;
	}
	
	private static final class ClipboardHolder {
		/**
		 * The holder is loaded on the first getInstance() call, so the constructor, and with it
		 * the clipboard lookup and listener registration, runs once at that point.
		 */
		private static final GroupClipboardManager instance = new GroupClipboardManager();
	}

	/**
	 * 清楚剪切板数据
	 */
	private void clearClipboard() {
		// Overwriting the clip with empty text consumes the invitation, so the next foreground
		// event does not offer the same group again.
		ClipData clip = ClipData.newPlainText("text", "");
		if(clipboardManager != null){
			clipboardManager.setPrimaryClip(clip);
		}
	}

	/**
	 * 获取系统剪切板,并设置监听
	 */
	private void initClipboard() {
		clipboardManager = (ClipboardManager) GlobalUtil.getContext().getSystemService(
				Context.CLIPBOARD_SERVICE);
		GlobalUtil.addBackGroundListener(backgroundListener);
	}

	
	/**
	 * 剪切板数据是否是无关数据
	 * 剪切板是否含有群组导航关键字
	 */
	private boolean isClipTextIrrelevant() {
		String clipText = getClipText();
		
		// Empty text and text without the keyword both count as irrelevant; the logging only
		// happens at VERBOSE level.
		if(TextUtils.isEmpty(clipText) || !clipText.contains("群组导航")){
			if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
				Log.d(LogTag.GROUP_NAVI, " -->> "+", clipText = " + clipText);
			}
			return true;
		}
		return false;
	}

	/**
	 * 获取剪切板数据
	 * @return
	 */
	private String getClipText() {
		/*
		 * 获取剪切板数据
		 */
		CharSequence text = null;
		// Only the first item of the primary clip is read. The result is "" when there is no
		// service, no clip, or no text, so callers never receive null.
		if(clipboardManager != null && clipboardManager.hasPrimaryClip()) {
			ClipData primaryClip = clipboardManager.getPrimaryClip();
			ClipData.Item item = primaryClip.getItemAt(0);
			text = item.getText();
		}
		
		return text == null ? "" : text.toString();
	}

	/**
	 * 从剪切板数据中获取群号码
	 * @return
	 */
	private String extractGroupNumber() {
		String clipText = getClipText();
		//提取号码
		Pattern numberPattern = Pattern.compile("\\d{6,}");
		// For example, "群组导航 群号 123456789" yields "123456789"; a run of five digits is skipped,
		// and "" is returned when no run of six or more exists.
		Matcher matcher = numberPattern.matcher(clipText);
		String groupNumber = "";
		if(matcher.find()){
			groupNumber = matcher.group();
		}
		
		if(Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)){
			Log.d(LogTag.GROUP_NAVI, " -->> "+", groupNumber = " + groupNumber);
		}
		return groupNumber;
	}

	/**
	 * 弹出对话框
	 * @param groupNumber
	 * @param registerListener 
	 */
	private void showJoinDialog(String groupNumber, RegisterListenerTask registerListener) {
		GroupJoinDialog dialog = new GroupJoinDialog(groupNumber, registerListener);
		dialog.show();
	}
	
	/**
	 * 检查剪切板
	 */
	public void checkClipboard(RegisterListenerTask registerListener) {
		if (isClipTextIrrelevant()) {
			if(registerListener != null){
				registerListener.finish();
			}
			return;
		}
		String groupNumber = extractGroupNumber();
		String currentGroupId = ChatController.getInstance().getGroupId2();
		if(!TextUtils.isEmpty(groupNumber)){
			// The clipboard is cleared as soon as a number is found, even when it matches the
			// current group and no dialog follows.
			clearClipboard();
			if(!groupNumber.equals(currentGroupId)){
				//与当前群号不同时提示加入
				showJoinDialog(groupNumber, registerListener);
			}else if(registerListener != null){
				registerListener.finish();
			}
		}else{
			if(registerListener != null){
				registerListener.finish();
			}
		}
	}
}
