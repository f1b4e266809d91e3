/*
 * Runs a capped sync as a five-step state machine over stepIndex. The steps load both sides, merge
 * them, upload unless the projected server count passes remoteLimit, write every merged record
 * back through submit, and finally set the job result and notify observers. mergeResults and
 * submitChanges call step themselves to enter the next case, but cases 1 and 3 run only when step
 * is called again after the loads and after the upload. Merged records collect in tempPois, while
 * addList, modifyList and deleteList hold the upload's work until submitChanges folds them back
 * in.
 */
package com.ellaza.android.sync.task;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;

import java.util.List;

/**
 * 同步限量的兴趣点类型.
 */
public abstract class LimitSynchroTask extends PoiSyncTask {
	@Override
	protected void step() {
		switch (stepIndex) {
		case 0:
			// Action 加载远程数据，加载本地数据。
			stepIndex++;
			fetchFromServer();
			loadLocal();
			break;
		// The run stops only when both loads have finished (non-zero) and at least one is
		// negative. If one load fails while the other is still 0, nothing happens yet. Until both
		// loads are done, stepIndex stays at 1 and a later step call checks again.
		case 1:
			// Action 校验远程、本地数据的加载结果，决定是否
			// 将结果合并，执行下一步骤。
			if (localLoadState != 0 && remoteLoadState != 0 && (localLoadState < 0 || remoteLoadState < 0)) {
				if (remoteLoadState == -3) {
					// 远程加载被拒绝，中止
					setResult(STATE_ABORTED);
					notifyJob(LimitSynchroTask.this);
					return;
				}
				// 远程或本地有错误，停止
				setResult(STATE_FAILED);
				notifyJob(LimitSynchroTask.this);
				return;
			}

			// 远程和本地都要加载完成才能进行数据同步
			if (isRemoteLoaded() && isLocalLoaded()) {
				stepIndex++;
				mergeResults();
			}
			break;
		case 2:
			// Projects the server count after this sync. For example, remoteCount 48 with one
			// delete and five adds gives 52, which against remoteLimit 50 counts as reached.
			localLoadCount = remoteCount - deleteList.size() + addList.size();
			if (isLimitReached()) {
				// Action 已达到上限，跳过上传。
				stepIndex++;
				// The recursive call runs case 3 at once, so records are still written back
				// locally even though nothing is uploaded.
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
			// A capped run ends with SUCCESS. Otherwise the result is ABORTED for upload state -4,
			// FAILED for any other negative state, and IDLE when the upload succeeded.
			if (isLimitReached()) {
				setResult(STATE_SUCCESS);
				notifyJob(LimitSynchroTask.this);
				return;
			}

			if (uploadState < 0) {
				if (uploadState == -4) {
					setResult(STATE_ABORTED);
					notifyJob(LimitSynchroTask.this);
				} else {
					// 远程数据同步操作失败
					setResult(STATE_FAILED);
					notifyJob(LimitSynchroTask.this);
				}
				return;
			}
			setResult(STATE_IDLE);
			notifyJob(LimitSynchroTask.this);
			return;
		default:
			break;
		}
	}

	/**
	 * 本地数据与远程数据逐条对比，按同步策略归入<code>addList、modifyList、deleteList</code>。
	 */
	public void mergeResults() {
		// Every remote record is tested against each local record, and the last one isSameRecord
		// accepts becomes the match. applyStrategy then removes that match from remotePois, so no
		// later local record can claim it.
		for (int i = 0; i < localPois.size(); i++) {
			Poi cP = localPois.get(i);
			Poi sP = null;
			if (remotePois != null) {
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

		afterMerge();

		step();
	}

	private void afterMerge() {

	}

	public void submitChanges() {
		// Items that onItemAdded already placed in tempPois are removed first (by equals) so each
		// appears only once. Adds that were never confirmed go in still in their add state.
		tempPois.removeAll(addList);
		tempPois.addAll(addList);
		addList.clear();
		tempPois.removeAll(modifyList);
		tempPois.addAll(modifyList);
		modifyList.clear();
		tempPois.addAll(deleteList);
		deleteList.clear();
		for (Poi newPoi : tempPois) {
			submit(newPoi);
		}

		if (remoteLimit > 0) {
			// 需要对远程服务器的配额进行更新，以便确定远程数据的边界。
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, " -->> LimitSynchroTask.limitCount, LimitSynchroTask.limitCount = " + remoteLimit);
			}
			onRemoteStatus(remoteLimit);
		}
		// Once the limit is passed, neither the count nor the time marker is stored, so the
		// previous values are kept.
		if (remoteCount > 0 && !isLimitReached()) {
			// 如果有上传数据，记录服务器数据的总数，以供下次请求比较。
			onUploadStatus(remoteCount);
		}
		if (!"0".equals(timeSpan) && !isLimitReached()) {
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
		String synchroState = cP.getSynchroState();
		if ("synchronized".equals(synchroState)) {// 已同步
			// 本地数据库的同步标记的数据
			if (remoteLoadState == 2) {
				// When remoteLoadState is 2, the server match is not consulted and every record
				// keeps its local state.
				tempPois.add(cP);
			} else {
				if (sP == null) {
					// 远程没有对应数据，本地标记为忽略
					cP.setSynchroState("none");
					tempPois.add(cP);
					return;
				}
				// 远程已存在的记录，本地已同步，进行字段更新
				cP.setServerId(sP.getServerId());
				LimitSynchroTask.copyFields(cP, sP);
				tempPois.add(cP);
			}
			return;
		} else if ("add".equals(synchroState)) { // 添加
			// 本地数据库的新增标记的数据
			if (remoteLoadState == 2) {
				// An add record that isAvailable rejects, unless it matched a server record, joins
				// no list and is not in tempPois, so submitChanges never writes it.
				if (cP.isAvailable()) {
					addList.add(cP);
				}
			} else {
				if (sP == null) {
					// 未找到远程数据,继续上传新增记录
					if (cP.isAvailable()) {
						addList.add(cP);
					}
					return;
				}
				// 记录已存在远程库
				cP.setServerId(sP.getServerId());
				// 本地与远程数据内容合并处理
				LimitSynchroTask.copyFields(cP, sP);
				cP.setSynchroState("synchronized");
				tempPois.add(cP);
			}
		} else if ("modify".equals(synchroState)) { // 修改
			// 本地数据修改标记的数据
			if (remoteLoadState == 2) {
				// Modify records wait in modifyList instead of tempPois; onItemModified adds the
				// confirmed ones, and submitChanges adds the rest.
				modifyList.add(cP);
			} else {
				if (sP == null) {
					// 远程库不存在本地修改数据,转为忽略
					cP.setSynchroState("none");
					tempPois.add(cP);
					return;
				}
				// 记录已存在远程库
				cP.setServerId(sP.getServerId());
				// 添加到modifyList做上传处理
				modifyList.add(cP);
			}
		} else if ("delete".equals(synchroState)) {
			// 本地数据删除标记的数据
			if (remoteLoadState == 2) {
				deleteList.add(cP);
			} else {
				if (sP == null) {
					// 远程库不存在本地删除数据，转为忽略
					cP.setSynchroState("none");
					tempPois.add(cP);
					return;
				}
				// 记录已存在远程库，取服务器的标识，用于删除远程数据
				cP.setServerId(sP.getServerId());
				// 添加到deleteList做删除操作
				deleteList.add(cP);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onDeleteConfirmed()
	 */
	@Override
	protected void onDeleteConfirmed() {
		// This must run before submitChanges clears deleteList. The same objects are later
		// appended to tempPois, so submit writes them with the none state.
		for (Poi poi : deleteList) {
			poi.setSynchroState("none");
		}
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onItemModified(java.lang.String)
	 */
	@Override
	protected void onItemModified(String serverId) {
		Poi poi = findByServerId(modifyList, serverId);
		if (poi != null) {
			poi.setSynchroState("synchronized");
			tempPois.add(poi);
		}
	}

	/* (non-Javadoc)
	 * @see com.ellaza.android.sync.task.PoiSyncTask#onItemAdded(java.lang.String, java.lang.String)
	 */
	@Override
	protected void onItemAdded(String key, String serverId) {
		// key is parsed as a decimal index into addList. A non-numeric key throws
		// NumberFormatException, and an index outside the list throws IndexOutOfBoundsException.
		Poi poi = addList.get(Integer.valueOf(key));
		poi.setServerId(serverId);
		poi.setSynchroState("synchronized");
		tempPois.add(poi);
	}

	/**
	 * 表示本地数据在进行统计时是否已经超过服务端所允许的上限.
	 */
	boolean isLimitReached() {
		// The comparison is strictly greater, so 50 records against a limit of 50 does not count
		// as reached.
		return localLoadCount > remoteLimit;
	}

	/**
	 * 将同步后的数据写入本地数据库.
	 * @param poi 要写入的数据
	 */
	protected abstract void submit(Poi poi);

	/**
	 * 复制对象属性，因为一些字段在客户端属于临时数据，不与服务器交互，所以不进行数据同步。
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

		// Unlike SynchroTask.copyFields, this also copies the navigation coordinates.
		cP.setNaviLat(sP.getNaviLat());
		cP.setNaviLon(sP.getNaviLon());
		cP.setOftenAddressTrench(sP.getOftenAddressTrench());

		long ct = cP.getUpdateTime();
		long st = sP.getUpdateTime();
		// Keeps the later timestamp: local 300 against server 200 stays 300, and local 100 becomes
		// 200.
		if (ct <= st) {
			ct = st;
		}
		cP.setUpdateTime(ct);
	}

	/**
	 * 从列表中找到与服务端匹配的数据对象，找不到时返回null.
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

	/**
	 * 判断本地记录与远程记录是否为同一条.
	 */
	protected abstract boolean isSameRecord(Poi cP, Poi sP);
}
