/*
 * Single background consumer that takes entries from MobStat.eventQueue forever, inserting state-0
 * entries and updating state-1 entries. An update's attached launch or terminate record becomes
 * MobStat's current one.
 */
package com.ellaza.android.statistics;

import java.util.concurrent.LinkedBlockingQueue;

public final class StatWorker extends Thread{
	
	@Override
	public void run() {
		// 从事件队列取出数据：state为0时插入数据库，为1时更新已有记录
		if (MobStat.eventQueue == null) {
			// Creates the queue if this thread runs before MobStat assigns one.
			MobStat.eventQueue = new LinkedBlockingQueue<LogEntry>();
		}
		while (true) {
			LogEntry log;
			try {
				// Blocks until an entry arrives; an interrupt is printed and the loop continues.
				log = MobStat.eventQueue.take();
				if (log != null) {
					if (log.state == 0) {
						StatHeader.insertRecord(log);
					} else if (log.state == 1) {
						StatHeader.updateRecord(log);
						if (log.location != null) {
							MobStat.launchInfo = log.location;
						}
						if (log.activity != null) {
							MobStat.terminateInfo = log.activity;
							log.activity = null;
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
