/*
 * Singleton that forwards data queries to ClientAppManager and turns the manager's sync-status
 * messages into cycle events. It also keeps two per-instance records: ids that were sent and
 * collected province codes. It builds transfer beans with on-disk file sizes and checks their
 * total against the remaining space before sending a DownloadCommand. recordSendOver,
 * clearRecordHis and calcTotalSize only wrap their work: each builds a join point, packs {this,
 * arguments, joinPoint} into an invoker and passes it to AspectDispatcher.aroundExecution, and the
 * invoker's run calls the static do-method that holds the real body.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.bean.transport.DataInfo;
import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.manager.transport.DatastoreManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@AspectAnnotation
public class ClientAppController {

	private static JoinPoint.StaticPart recordSendOverPart;
	private static JoinPoint.StaticPart clearRecordHisPart;
	private static JoinPoint.StaticPart calcTotalSizePart;

	/**
	 * Forwards each sync status to its matching cycle event; a status not listed here sends
	 * nothing.
	 */
	private Listener.SimpleListener<ClientAppManager.DataSyncListStatus> syncStatusListener = new Listener.SimpleListener() {
		@Override
		public void onEvent(Enum message) {
			dispatchSyncStatus((ClientAppManager.DataSyncListStatus) message);
		}

		public void dispatchSyncStatus(ClientAppManager.DataSyncListStatus message) {
			switch (message) {
			case DOWNLOAD_START: {
				EventManager.getInstance().sendToCycle(R.id.event_client_data_download_start);
				break;
			}
			case FETCHDATA:
				EventManager.getInstance().sendToCycle(R.id.event_client_data_sync);
				break;
			case DOWNLOADING: {
				EventManager.getInstance().sendToCycle(R.id.event_client_data_downloading);
				break;
			}
			case DOWNLOAD_CANCEL: {
				EventManager.getInstance().sendToCycle(R.id.event_client_data_download_cancel);
				break;
			}
			case DOWNLOAD_FINISH: {
				EventManager.getInstance().sendToCycle(R.id.event_client_data_download_finish);
				break;
			}
			case DOWNLOAD_ERROR: {
				EventManager.getInstance().sendToCycle(R.id.event_client_data_download_error);
				break;
			}
			}
		}
	};
	private ClientAppManager clientAppManager = ClientAppManager.getInstance();
	/**
	 * Ids recorded by recordSendOver; only true is ever stored, and an unknown id reads as false.
	 */
	private HashMap<String, Boolean> sendOverRecords = new HashMap<String, Boolean>();
	/**
	 * Used as a set: each stored key maps to itself.
	 */
	private HashMap<String, String> provinceCodes = new HashMap<String, String>();

	static {
		// The static parts must exist before any wrapped method builds its join point.
		initJoinPoints();
	}

	/** 创建切面所用的连接点描述 */
	private static void initJoinPoints() {
		// Each static part records a wrapped method's kind, declaring class, parameter types and
		// names, and void return, for the join points the dispatcher receives.
		Factory factory = new Factory("ClientAppController.java", ClientAppController.class);
		recordSendOverPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "recordSendOver", "com.ellaza.android.controller.ClientAppController", "java.lang.String",
				"id", "", "void"), 124);
		clearRecordHisPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clearRecordHis", "com.ellaza.android.controller.ClientAppController", "", "", "", "void"),
				133);
		calcTotalSizePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "calcTotalSize", "com.ellaza.android.controller.ClientAppController", "java.util.List",
				"downloadList", "", "void"), 218);
	}

	/**
	 * The listener is registered once, since the holder class creates the only instance on the
	 * first getInstance call, under the class-initialization lock.
	 */
	private ClientAppController() {
		ClientAppManager.getInstance().addListener(syncStatusListener);
	}

	private static final class InstanceHolder {
		private static final ClientAppController INSTANCE = new ClientAppController();
	}

	public static ClientAppController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public DataInfo getDataInfo() {
		return ClientAppManager.getInstance().getDataInfo();
	}

	public List<ProvinceBean> getProvinceList() {
		return ClientAppManager.getInstance().getProvinceList();
	}

	public boolean isCnBase(String program) {
		return ClientAppManager.getInstance().isCnBase(program);
	}

	public boolean isCnCmr(String program) {
		return ClientAppManager.getInstance().isCnCmr(program);
	}

	/** recordSendOver 的方法体，由切面回调执行 */
	static final void doRecordSendOver(ClientAppController controller, String dataId, JoinPoint joinPoint) {
		controller.sendOverRecords.put(dataId, true);
	}

	public void recordSendOver(String dataId) {
		try {
			// The join point carries this as both the this and target objects, plus the id as its
			// argument.
			JoinPoint joinPoint = Factory.makeJP(recordSendOverPart, this, this, dataId);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			// The order must match RecordSendOverInvoker, which reads the controller at index 0
			// and the id at index 1.
			Object[] state = {this, dataId, joinPoint};
			dispatcher.aroundExecution(new RecordSendOverInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public boolean isSendOver(String dlid) {
		Boolean result = sendOverRecords.get(dlid);
		return result == null ? false : result;
	}

	/** clearRecordHis 的方法体，由切面回调执行 */
	static final void doClearRecords(ClientAppController controller, JoinPoint joinPoint) {
		controller.sendOverRecords.clear();
		controller.provinceCodes.clear();
	}

	public void clearRecordHis() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearRecordHisPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.aroundExecution(new ClearRecordHisInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public DataListBean toDataListBean(LogicDatastoreItem item) {
		DataListBean bean = new DataListBean();
		bean.setDataId(item.getKey());
		bean.setDescription(item.getDescription());
		bean.setName(item.getName());
		bean.setTotalSize(item.getTotalSize());
		// A path list must exist for the item key, since its size is read without a check.
		List<String> filePaths = ClientAppManager.getInstance().getFilePathsMap().get(item.getKey());
		List<FileListBean> fileList = new ArrayList<FileListBean>(filePaths.size());
		for (String filePath : filePaths) {
			FileListBean fileBean = new FileListBean();
			fileBean.setFilePath(filePath);
			fileBean.setKey_id(item.getKey());
			// The root and relative path are joined by plain concatenation, so any separator must
			// already be in one of them; a missing file counts as 0 bytes.
			fileBean.setSize(getFileSize(DatastoreManager.getStoreRootDir() + filePath));
			fileList.add(fileBean);
		}
		bean.setFileList(fileList);
		return bean;
	}

	/**
	 * Returns 0 for a missing path or a directory.
	 */
	public long getFileSize(String path) {
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			return file.length();
		} else {
			return 0;
		}
	}

	/**
	 * 收集列表中全国基础图和全路况的数据id。
	 * */
	public HashMap<String, String> collectCnProvinces(List<ProvinceBean> list) {
		// Only the ids cn and cn/cmr are kept. Entries build up across calls until clearRecordHis,
		// and the live map is returned, not a copy.
		if (list != null && list.size() > 0) {
			for (ProvinceBean bean : list) {
				if ("cn".equals(bean.getProvinceId())) {
					provinceCodes.put("cn", "cn");
				} else if ("cn/cmr".equals(bean.getProvinceId())) {
					provinceCodes.put("cn/cmr", "cn/cmr");
				}
			}
		}
		return provinceCodes;
	}

	public HashMap<String, String> getProvinceCodes() {
		return provinceCodes;
	}

	public String getDownloadPath() {
		return clientAppManager.getDurationText();
	}

	/** 下载的进度 */
	public double getDownloadProgress() {
		return clientAppManager.getProgress();
	}

	public long getDownloadedSize() {
		return clientAppManager.getDownloadedBytes();
	}

	/** calcTotalSize 的方法体，由切面回调执行 */
	static final void doCalcTotalSize(ClientAppController controller, List<DataListBean> downloadList, JoinPoint joinPoint) {
		// Sums every file size in every item; each bean's file list must be non-null.
		long totalSize = 0;
		for (DataListBean dataListBean : downloadList) {
			for (FileListBean bean : dataListBean.getFileList()) {
				totalSize += bean.getSize();
			}
		}
		// A total strictly above the remaining size raises the out-of-memory event and sends
		// nothing; a total of 300 against 300 remaining is still sent.
		if (totalSize > ClientAppController.getInstance().getDataInfo().getRemainSize()) {
			EventManager.getInstance().sendToCycle(R.id.event_tran_sync_out_of_memory);
		} else {
			DownloadCommand command = new DownloadCommand(downloadList);
			// The command goes out before the send event is posted.
			TransportServerController.InstanceHolder.INSTANCE.sendCommand(command);
			EventManager.getInstance().sendToCycle(R.id.event_tran_sync_send);
		}
	}

	public void calcTotalSize(List<DataListBean> downloadList) {
		try {
			JoinPoint joinPoint = Factory.makeJP(calcTotalSizePart, this, this, downloadList);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, downloadList, joinPoint};
			dispatcher.aroundExecution(new CalcTotalSizeInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/** 不声明受检异常而原样抛出 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
