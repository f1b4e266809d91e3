/*
 * Runs an unlimited sync through the same five steps as LimitSynchroTask but merges differently.
 * Every local record and every leftover remote record lands in tempPois with a resolved state.
 * classifyRecords then sorts them and builds addList, modifyList and deleteList, turning records
 * past remoteLimit into deletes or ignores. Because isLimitReached is always false, the upload
 * always runs and a run ends IDLE, FAILED or ABORTED, never SUCCESS. Upload callbacks change the
 * same objects held in tempPois, so submitChanges writes their final states.
 */
package com.ellaza.android.sync.task;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 同步不限量的兴趣点类型.
 */
public abstract class SynchroTask extends PoiSyncTask {

	@Override
	protected void step() {
		switch (stepIndex) {
		case 0:
			// Action 加载远程数据，加载本地数据。
			stepIndex++;
			fetchFromServer();
			loadLocal();
			break;
		// The run stops only once both loads have finished and at least one of them is negative; a
		// server state of -3 means ABORTED.
		case 1:
			// Action 校验远程、本地数据的加载结果，决定是否
			// 将结果合并，执行下一步骤。
			if (localLoadState != 0 && remoteLoadState != 0 && (localLoadState < 0 || remoteLoadState < 0)) {
				if (remoteLoadState == -3) {
					// 远程加载被拒绝，中止
					setResult(STATE_ABORTED);
					notifyJob(SynchroTask.this);
					return;
				}
				// 远程或本地有错误，停止
				setResult(STATE_FAILED);
				notifyJob(SynchroTask.this);
				return;
			}

			// 远程和本地都要加载完成才能进行数据同步
			if (isRemoteLoaded() && isLocalLoaded()) {
				stepIndex++;
				mergeResults();
			}
			break;
		case 2:
			localLoadCount = remoteCount - deleteList.size() + addList.size();
			// isLimitReached ignores localLoadCount here, so this branch is never taken and
			// uploadChanges always runs.
			if (isLimitReached()) {
				// Action 已达到上限，跳过上传。
				stepIndex++;
				step();
				return;
			}

			// Action 上传需要增量更新的数据。
			stepIndex++;
			uploadChanges();
			break;
		case 3:
			// Action 更新本地数据库对应的数据。
			stepIndex++;
			submitChanges();
			break;
		case 4:
			// Action 达到上限时直接结束，否则根据上传结果结束。
			stepIndex++;
			if (isLimitReached()) {
				setResult(STATE_SUCCESS);
				notifyJob(SynchroTask.this);
				return;
			}

			if (uploadState < 0) {
				if (uploadState == -4) {
					setResult(STATE_ABORTED);
					notifyJob(SynchroTask.this);
				} else {
					setResult(STATE_FAILED);
					notifyJob(SynchroTask.this);
				}
				return;
			}
			setResult(STATE_IDLE);
			notifyJob(SynchroTask.this);
			return;
		default:
			break;
		}
	}

	/**
	 * 本地数据与远程数据逐条对比，按同步策略处理后再归入<code>addList、modifyList、deleteList</code>。
	 */
	public void mergeResults() {
		for (int i = 0; i < localPois.size(); i++) {
			Poi cP = localPois.get(i);
			Poi sP = null;
			if (remotePois != null) {
				// The last remote record that isSameRecord accepts wins, and applyStrategy removes
				// it so that no other local record can match it.
				for (int j = 0; j < remotePois.size(); j++) {
					Poi CP2 = remotePois.get(j);
					if (isSameRecord(cP, CP2)) {
						sP = CP2;
					}
				}
			}
			applyStrategy(cP, sP);
		}

		// 剩余的远程数据在本地没有对应记录，标记为已同步
		if (remotePois != null) {
			for (int i = 0; i < remotePois.size(); i++) {
				Poi sP = remotePois.get(i);
				sP.setSynchroState("synchronized");
				sP.setServerToClient(true);
				tempPois.add(sP);
			}
		}

		// This must run after every record is in tempPois, because list membership depends on each
		// record's sorted position.
		classifyRecords();

		step();
	}

	/**
	 * 排序后按远程限量将记录分配到addList、modifyList和deleteList。
	 */
	private void classifyRecords() {
		// 已删除或忽略的记录排在末尾，其余按更新时间从新到旧排列。
		Collections.sort(tempPois, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareRecords((Poi) lhs, (Poi) rhs);
			}

			/**
			 * 比较两条记录，用于排序
			 * @param cP
			 * @param sP
			 * @return 小于0表示cP靠前，大于0则sP靠前
			 */
			public int compareRecords(Poi cP, Poi sP) {
				// The default of -1 puts cP first. Within the same group, equal times give 0 and
				// an older cP gives 1; across groups, the none or delete record goes last.
				int r = -1;
				if (isNoneOrDelete(cP) == isNoneOrDelete(sP)) {
					// 都是删除或存在的记录，根据时间排序，时间最新的排在最前
					if (cP.getUpdateTime() == sP.getUpdateTime()) {
						r = 0;
					} else if (cP.getUpdateTime() <= sP.getUpdateTime()) {
						r = 1;
					}
				} else if (isNoneOrDelete(cP)) {
					r = 1;
				}
				return r;
			}

			/**
			 * 判断一个记录是否被删除或者被忽略
			 */
			private boolean isNoneOrDelete(Poi cP) {
				return "delete".equals(cP.getSynchroState()) || "none".equals(cP.getSynchroState());
			}
		});

		// After sorting, records A (synchronized, 300), B (add, 200) and C (delete, 500) run in
		// the order A, B, C.
		for (int i = 0; i < tempPois.size(); i++) {
			Poi cP = tempPois.get(i);
			if ("delete".equals(cP.getSynchroState())) {
				// 标记为删除的数据添加到执行删除的队列中
				deleteList.add(cP);
				continue;
			} else if ("none".equals(cP.getSynchroState())) {
				// 标记为忽略的记录，则不执行添加或取消操作
				continue;
			}
			// Deleted and ignored records sort last, so i counts live records. With remoteLimit 3
			// and live records a to e, records a to c stay and d and e pass the limit; with
			// remoteLimit 0, every live record passes it.
			if (i < remoteLimit) {
				// Records that StringUtil.isNull reports as having no server id are uploaded as
				// adds. Synchronized records that already have an id need no upload.
				if (StringUtil.isNull(cP.getServerId())) {
					// 尚未上传到服务端的数据
					addList.add(cP);
				} else if ("modify".equals(cP.getSynchroState())) {
					// 仅上传修改的数据
					modifyList.add(cP);
				}
			} else {
				// 超出限量的数据
				if (StringUtil.isNull(cP.getServerId())) {
					// Past the limit, a record that was never uploaded is simply ignored, while a
					// record the server holds is deleted there.
					cP.setSynchroState("none");
				} else {
					cP.setSynchroState("delete");
					deleteList.add(cP);
				}
			}
		}
	}

	public void submitChanges() {
		// The lists are not merged back, because every record is already in tempPois and the
		// callbacks changed those same objects.
		for (Poi newPoi : tempPois) {
			submit(newPoi);
		}

		if (remoteLimit > 0) {
			// 需要对远程服务器的配额进行更新，以便确定远程数据的边界。
			onRemoteStatus(remoteLimit);
		}
		// isLimitReached is always false, so any positive remoteCount is stored.
		if (remoteCount > 0 && !isLimitReached()) {
			// 如果有上传数据，记录服务器数据的总数，以供下次请求比较。
			onUploadStatus(remoteCount);
		}
		// Unlike LimitSynchroTask, the time marker is stored whenever it is not "0".
		if (!"0".equals(timeSpan)) {
			// 服务端标志记录
			onItemRemoved(timeSpan);
		}

		step();
	}

	public void applyStrategy(Poi cP, Poi sP) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, getClass().getSimpleName() + ".strategy() cP=" + cP + ",sP=" + sP);
		}
		if (sP != null) {
			remotePois.remove(sP);
		}

		// 匹配远程和本地的数据规则
		String synchroState = cP.getSynchroState();
		if ("synchronized".equals(synchroState)) {
			// 本地数据库的同步标记的数据
			if (remoteLoadState == 2) {
				// When remoteLoadState is 2, records enter tempPois unchanged and classifyRecords
				// decides what happens to them.
				tempPois.add(cP);
			} else {
				if (sP == null) {
					// 远程没有对应数据，标记为新增，需要重新上传
					cP.setServerId("");
					cP.setSynchroState("add");
					tempPois.add(cP);
					return;
				}
				// 远程已存在的记录，本地已同步，进行字段更新
				cP.setServerId(sP.getServerId());
				SynchroTask.copyFields(cP, sP);
				tempPois.add(cP);
			}
			return;
		} else if ("add".equals(synchroState)) {
			// 本地数据库的新增标记的数据
			if (remoteLoadState == 2) {
				tempPois.add(cP);
			} else {
				if (sP == null) {
					// 未找到远程数据,继续上传新增记录
					tempPois.add(cP);
					return;
				}
				// 记录已存在远程库
				cP.setServerId(sP.getServerId());
				// The newer local copy wins: local 500 against server 400 becomes modify, while
				// 400 against 400 copies the server fields.
				if (cP.getUpdateTime() > sP.getUpdateTime()) {
					// 本地数据更新，下次上传自动修改该数据
					cP.setSynchroState("modify");
				} else {
					// 本地和远程字段同步
					SynchroTask.copyFields(cP, sP);
					cP.setSynchroState("synchronized");
				}
				tempPois.add(cP);
			}
		} else if ("modify".equals(synchroState)) {
			// 本地数据修改标记的数据
			if (remoteLoadState == 2) {
				tempPois.add(cP);
			} else {
				if (sP == null) {
					// 远程库不存在本地修改数据，转为上传新增
					cP.setServerId("");
					cP.setSynchroState("add");
					tempPois.add(cP);
					return;
				}
				// 记录已存在远程库
				cP.setServerId(sP.getServerId());
				// A local edit newer than the server copy stays modify and carries the server's
				// id, so classifyRecords puts it in modifyList if it falls within the limit.
				if (cP.getUpdateTime() <= sP.getUpdateTime()) {
					// 服务端数据更新时间晚，直接合并并回写本地数据库
					SynchroTask.copyFields(cP, sP);
					cP.setSynchroState("synchronized");
				}
				tempPois.add(cP);
			}
		} else if ("delete".equals(synchroState)) {
			// 本地数据删除标记的数据
			if (remoteLoadState == 2) {
				tempPois.add(cP);
			} else {
				if (sP == null) {
					// 远程库不存在本地删除数据，转为忽略操作
					cP.setServerId("");
					cP.setSynchroState("none");
					tempPois.add(cP);
					return;
				}
				// 记录已存在远程库，取服务器的标识，用于删除远程数据
				cP.setServerId(sP.getServerId());
				// A server copy at least as new as the local delete undoes the delete; for
				// example, local 100 against server 200 copies the fields and becomes
				// synchronized. Otherwise the record stays delete with the server id and ends up
				// in deleteList.
				if (cP.getUpdateTime() <= sP.getUpdateTime()) {
					// 服务端数据更新时间晚，直接合并并回写本地数据库
					SynchroTask.copyFields(cP, sP);
					cP.setSynchroState("synchronized");
				}
				tempPois.add(cP);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onDeleteConfirmed()
	 */
	@Override
	protected void onDeleteConfirmed() {
		// 删除完成的记录标记为忽略。
		for (Poi poi : deleteList) {
			poi.setSynchroState("none");
		}
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onItemModified(java.lang.String)
	 */
	@Override
	protected void onItemModified(String serverId) {
		// The record is already in tempPois, so only its state changes here.
		Poi poi = findByServerId(modifyList, serverId);
		// 将数据提交成功的记录更新为同步。
		if (poi != null) {
			poi.setSynchroState("synchronized");
		}
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onItemAdded(java.lang.String, java.lang.String)
	 */
	@Override
	protected void onItemAdded(String key, String serverId) {
		// key is parsed as a decimal index into addList; a non-numeric key throws
		// NumberFormatException.
		Poi poi = addList.get(Integer.valueOf(key));
		// 服务端标志记录
		poi.setServerId(serverId);
		// 服务端请求成功后，数据无需做上传请求，变换成同步状态。
		poi.setSynchroState("synchronized");
	}

	/**
	 * 不限量的同步不会达到上限.
	 */
	boolean isLimitReached() {
		return false;
	}

	/**
	 * 将同步后的数据写入本地数据库.
	 * @param poi 要写入的数据
	 */
	protected abstract void submit(Poi poi);

	/**
	 * 判断本地记录与远程记录是否为同一条.
	 */
	protected abstract boolean isSameRecord(Poi cP, Poi sP);

	/**
	 * 复制对象属性，因为一些字段在客户端属于临时数据，不与服务器交互，所以不进行数据同步
	 */
	public static void copyFields(Poi cP, Poi sP) {
		// 基础信息
		cP.setNid(sP.getNid());
		cP.setName(sP.getName());
		cP.setLat(sP.getLat());
		cP.setLon(sP.getLon());

		cP.setCustomName(sP.getFitName());
		cP.setAddress(sP.getAddress());
		cP.setPhone(sP.getPhone());
		cP.setCity(sP.getCity());
		cP.setTypeName(sP.getTypeName());
		cP.setStation(sP.isStation());

		// Unlike LimitSynchroTask.copyFields, this does not copy the navigation coordinates.
		cP.setOftenAddressTrench(sP.getOftenAddressTrench());

		long ct = cP.getUpdateTime();
		long st = sP.getUpdateTime();
		// Keeps the later of the two timestamps.
		if (ct <= st) {
			ct = st;
		}
		cP.setUpdateTime(ct);
	}

	/**
	 * 从列表中找到与服务端匹配的数据对象，找不到时返回null
	 */
	public static Poi findByServerId(List<Poi> list, String serverId) {
		Poi poi = null;
		for (int i = 0; i < list.size(); i++) {
			poi = list.get(i);
			if (poi.getServerId().equals(serverId)) {
				return poi;
			}
		}
		return null;
	}
}
