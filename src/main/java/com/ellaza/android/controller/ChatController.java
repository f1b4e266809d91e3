package com.ellaza.android.controller;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.audio.GroupNaviManager;
import com.ellaza.android.manager.audio.GroupVoiceManager;
import com.ellaza.android.manager.audio.VoiceRecorder;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.AppHttpExplorer;
import com.ellaza.android.prefs.GroupRoutePrefs;
import com.ellaza.android.socket.SocketClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 聊天信息逻辑控制器
 *
 */
@AspectAnnotation
public class ChatController {
	private static class InstanceHolder {
		private static ChatController INSTANCE = new ChatController();
	}

	/**
	 * 为true时表示正在检查下载队列
	 */
	boolean isDownloading;

	/**
	 * 重新开始下载标志
	 * 
	 * 当有下载已经开始，再次要下载的时候，会将此标志打开
	 */
	private boolean recheckPending;

	private ChatController() {
	}

	public static ChatController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@NonNull
	public ArrayList<ChatVoiceBean> getVoiceList() {
		ArrayList<ChatVoiceBean> list = GroupVoiceManager.InstanceHolder.INSTANCE.getVoiceHistory().get(getGroupId2());
		if (list == null) {
			list = new ArrayList<ChatVoiceBean>();
			GroupVoiceManager.InstanceHolder.INSTANCE.getVoiceHistory().put(getGroupId2(), list);
		}
		return list;
	}

	public ChatVoiceBean findVoiceById(String id, boolean inCurrent) {
		if (inCurrent) {
			return this.findVoiceInList(getVoiceList(), id);
		} else {
			Iterator<Map.Entry<String, ArrayList<ChatVoiceBean>>> iterator = GroupVoiceManager.InstanceHolder.INSTANCE
					.getVoiceHistory().entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, ArrayList<ChatVoiceBean>> entry = iterator.next();
				ChatVoiceBean bean = this.findVoiceInList(entry.getValue(), id);
				if (bean != null) {
					return bean;
				}
			}
			return null;
		}
	}

	private ChatVoiceBean findVoiceInList(ArrayList<ChatVoiceBean> voiceList, String id) {
		if (voiceList != null) {
			Iterator<ChatVoiceBean> iterator = voiceList.iterator();
			while (iterator.hasNext()) {
				ChatVoiceBean bean = iterator.next();
				if (bean.getId().equals(id)) {
					return bean;
				}
			}
		}
		return null;
	}

	public boolean isDownloadChecking() {
		Boolean flag = GroupVoiceManager.InstanceHolder.INSTANCE.getReadFlags().get(getGroupId2());
		return flag == null ? false : flag;
	}

	public String getGroupId2() {
		return (GroupNaviManager.InstanceHolder.INSTANCE.getCurrentGroup() == null) ? null : GroupNaviManager.InstanceHolder.INSTANCE
				.getCurrentGroup().getGroupId();
	}

	public GroupBean getCurrentGroup() {
		return GroupNaviManager.InstanceHolder.INSTANCE.getCurrentGroup();
	}

	public int getNewVoiceCount() {
		if (getGroupId2() == null) {
			return 0;
		}

		Integer count = GroupVoiceManager.InstanceHolder.INSTANCE.getUnreadCounts().get(getGroupId2());
		if (count == null) {
			GroupVoiceManager.InstanceHolder.INSTANCE.getUnreadCounts().put(getGroupId2(), 0);
			return 0;
		} else {
			return count;
		}
	}

	public ChatVoiceBean getLatestVoice() {
		return VoiceRecorder.InstanceHolder.INSTANCE.getVoiceBean();
	}

	private SocketClient getAudioController() {
		return GroupVoiceManager.InstanceHolder.INSTANCE.getSocket();
	}

	private boolean isAudioActive() {
		return getAudioController() != null && getAudioController().getState() != -1;
	}

	static final void startSocketIfNotBusy(final ChatController o, final JoinPoint jp) {
		if (!o.isAudioActive()) {
			GroupVoiceManager.InstanceHolder.INSTANCE.fetchSocketInfo(true);
		}
	}

	public void attempStartWebSocket() {
		try {
			AspectDispatcher.getInstance().dispatch(new AttemptStartWebSocketCall(new Object[] { this, Factory.makeJP(attemptStartJoinPoint, this, this) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void disconnectWebSocket(final ChatController o, final JoinPoint jp) {
		GroupVoiceManager.InstanceHolder.INSTANCE.disconnect();
	}

	public void stopWebSocket() {
		try {
			AspectDispatcher.getInstance().dispatch(new StopWebSocketCall(new Object[] { this, Factory.makeJP(stopWebSocketJoinPoint, this, this) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void checkDownloadQueue(final ChatController o, final int fromIdx, final JoinPoint jp) {
		if (!o.isDownloading) {
			if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
				Log.d(LogTag.GROUP_NAVI, "开始连续检查下载语音文件...");
			}

			int idx = fromIdx;
			ChatVoiceBean vb = null;
			while (idx < o.getVoiceList().size()) {
				vb = o.getVoiceList().get(idx);
				File file = new File(GroupVoiceManager.InstanceHolder.INSTANCE.getVoiceFilePath(vb.getGroupid(), vb.getId()));
				if (file.exists()) {
					if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
						Log.d(LogTag.GROUP_NAVI, "文件已存在, 跳过: " + vb.getId());
					}

					idx++;
				} else {
					break;
				}
			}
			if (vb != null) {
				o.isDownloading = true;
				if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
					Log.d(LogTag.GROUP_NAVI, "开始下载文件: " + vb.getFilePath());
				}
				o.loadVoiceFile(vb, idx);
			} else {
				if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
					Log.d(LogTag.GROUP_NAVI, "文件下载检查完毕...");
				}
				if (o.recheckPending) {
					o.loadCheckDownloadVoice(0);
					o.recheckPending = false;
				} else {
					o.isDownloading = false;
				}
			}
		} else {
			if (Log.isLoggable(LogTag.GROUP_NAVI, Log.VERBOSE)) {
				Log.d(LogTag.GROUP_NAVI, "正在检查队列中, 结束之后会重新开始...");
			}
			o.recheckPending = true;
		}
	}

	public void loadCheckDownloadVoice(int startPoint) {
		try {
			AspectDispatcher.getInstance().dispatch(new LoadCheckDownloadVoiceCall(new Object[] { this, startPoint, Factory.makeJP(loadCheckDownloadJoinPoint, this, this, Conversions.intObject(startPoint)) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void downloadVoiceFile(final ChatController o, final ChatVoiceBean bean, final int index, final JoinPoint jp) {
		GroupVoiceManager.InstanceHolder.INSTANCE.downloadVoice(bean, new Listener.SimpleListener() {

			@Override
			public void onEvent(Enum e) {
				AppHttpExplorer.Result result = (AppHttpExplorer.Result) e;
				handleResult(result);
			}

			public void handleResult(AppHttpExplorer.Result result) {
				if (index >= 0) {
					o.isDownloading = false;
					o.loadCheckDownloadVoice(index + 1);
				} else if (bean.getGroupid().equals(o.getGroupId2())
						&& VoiceController.getInstance().isWaiting()
						&& bean.getStatus() == 1) {
					VoiceController.getInstance().playVoice(bean);
				}
			}
		});
	}

	public void loadVoiceFile(ChatVoiceBean bean, int index) {
		try {
			AspectDispatcher.getInstance().dispatch(new LoadVoiceFileCall(new Object[] { this, bean, index, Factory.makeJP(loadVoiceFileJoinPoint, this, this, bean, Conversions.intObject(index)) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void clearNotifyState(final ChatController o, final JoinPoint jp) {
		GroupVoiceManager.InstanceHolder.INSTANCE.getReadFlags().put(o.getGroupId2(), false);
		GroupVoiceManager.InstanceHolder.INSTANCE.getUnreadCounts().put(o.getGroupId2(), 0);
	}

	public void clearNotifyData() {
		try {
			AspectDispatcher.getInstance().dispatch(new ClearNotifyDataCall(new Object[] { this, Factory.makeJP(clearNotifyJoinPoint, this, this) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void fetchGroupVoiceList(final ChatController o, final JoinPoint jp) {
		GroupVoiceManager.InstanceHolder.INSTANCE.loadHistory(new Listener.SimpleListener() {

			@Override
			public void onEvent(Enum e) {
				AppHttpExplorer.Result result = (AppHttpExplorer.Result) e;
				handleResult(result);
			}

			public void handleResult(AppHttpExplorer.Result result) {
				switch (result) {
				case SUCCESS:
					EventManager.getInstance().sendToCycle(R.id.event_group_load_voice_data_success);
					break;
				case ERROR:
				case LOGIC_FAILD:
					EventManager.getInstance().sendToCycle(R.id.event_group_load_voice_data_failed);
					break;
				case NO_DATA:
					EventManager.getInstance().sendToCycle(R.id.event_group_load_voice_data_no_more);
					break;
				default:
				}
			}
		});

	}

	public void loadGroupVoiceList() {
		try {
			AspectDispatcher.getInstance().dispatch(new LoadGroupVoiceListCall(new Object[] { this, Factory.makeJP(loadGroupVoiceListJoinPoint, this, this) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void uploadVoiceBody(final ChatController o, final ChatVoiceBean bean, final boolean isRetry, final JoinPoint jp) {
		GroupVoiceManager.InstanceHolder.INSTANCE.uploadVoice(bean, new Listener.SimpleListener() {

			@Override
			public void onEvent(Enum e) {
				AppHttpExplorer.Result result = (AppHttpExplorer.Result) e;
				handleResult(result);
			}

			public void handleResult(AppHttpExplorer.Result result) {
				if (!isRetry) {
					o.newVoiceData(bean);
				} else {
					EventManager.getInstance().sendToCycle(R.id.event_group_new_voice_data);
				}

			}
		});
	}

	public void uploadVoice(final ChatVoiceBean bean, final boolean isRetry) {
		try {
			AspectDispatcher.getInstance().dispatch(new UploadVoiceCall(new Object[] { this, bean, Boolean.valueOf(isRetry), Factory.makeJP(uploadVoiceJoinPoint, this, this, bean, Conversions.booleanObject(isRetry)) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final void saveVoiceData(final ChatController o, final ChatVoiceBean bean, final JoinPoint jp) {
		if (TextUtils.isEmpty(bean.getGroupid())) {
			if (Log.isLoggable(LogTag.AUDIO, Log.INFO)) {
				Log.w(LogTag.AUDIO, "保存音频数据出错 : " + bean.toString());
			}
			return;
		}

		ArrayList<ChatVoiceBean> voices = GroupVoiceManager.InstanceHolder.INSTANCE.getVoiceHistory()
				.get(bean.getGroupid());
		if (voices == null) {
			voices = new ArrayList<ChatVoiceBean>();
			voices.add(bean);
			GroupVoiceManager.InstanceHolder.INSTANCE.getVoiceHistory().put(bean.getGroupid(), voices);
		} else {
			voices.add(bean);
		}

		if (bean.getGroupid().equals(o.getGroupId2())) {
		    if (!GroupRoutePrefs.isGroupAutoPlay(o.getGroupId2())
                && !bean.getUserid().equals(UserSessionManager.getInstance().getUserInfo().getUserId())) {
				GroupVoiceManager.InstanceHolder.INSTANCE.getUnreadCounts().put(o.getGroupId2(), o.getNewVoiceCount() + 1);
			}

			EventManager.getInstance().sendToCycle(R.id.event_group_new_voice_data);
		}
	}

	public void newVoiceData(@NonNull final ChatVoiceBean bean) {
		try {
			AspectDispatcher.getInstance().dispatch(new NewVoiceDataCall(new Object[] { this, bean, Factory.makeJP(newVoiceDataJoinPoint, this, this, bean) }).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// 不声明受检异常地重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	// 初始化各切面方法的连接点
	static {
        initJoinPointSignatures();
    }
    private static void initJoinPointSignatures() {
        Factory factory = new Factory("ChatController.java", ChatController.class);
        attemptStartJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "attempStartWebSocket", "com.ellaza.android.controller.ChatController", "", "", "", "void"), 179);
        stopWebSocketJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopWebSocket", "com.ellaza.android.controller.ChatController", "", "", "", "void"), 189);
        loadCheckDownloadJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadCheckDownloadVoice", "com.ellaza.android.controller.ChatController", "int", "startPoint", "", "void"), 201);
        loadVoiceFileJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadVoiceFile", "com.ellaza.android.controller.ChatController", "com.ellaza.android.bean.groupnavi.ChatVoiceBean:int", "bean:index", "", "void"), 265);
        clearNotifyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearNotifyData", "com.ellaza.android.controller.ChatController", "", "", "", "void"), 285);
        loadGroupVoiceListJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadGroupVoiceList", "com.ellaza.android.controller.ChatController", "", "", "", "void"), 293);
        uploadVoiceJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "uploadVoice", "com.ellaza.android.controller.ChatController", "com.ellaza.android.bean.groupnavi.ChatVoiceBean:boolean", "bean:isRetry", "", "void"), 319);
        newVoiceDataJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "newVoiceData", "com.ellaza.android.controller.ChatController", "com.ellaza.android.bean.groupnavi.ChatVoiceBean", "bean", "", "void"), 340);
    }
    private static JoinPoint.StaticPart attemptStartJoinPoint;
    private static JoinPoint.StaticPart stopWebSocketJoinPoint;
    private static JoinPoint.StaticPart loadCheckDownloadJoinPoint;
    private static JoinPoint.StaticPart loadVoiceFileJoinPoint;
    private static JoinPoint.StaticPart clearNotifyJoinPoint;
    private static JoinPoint.StaticPart loadGroupVoiceListJoinPoint;
    private static JoinPoint.StaticPart uploadVoiceJoinPoint;
    private static JoinPoint.StaticPart newVoiceDataJoinPoint;
}
