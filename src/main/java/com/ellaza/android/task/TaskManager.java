/*
 * Runs startup tasks one at a time from a single shared instance. Tasks are added in order,
 * start() turns running on, and each runNextTask() schedules the first task that is still UNSTART
 * and has not been skipped. skipTo marks pending tasks that carry a tag so that runNextTask passes
 * over them. runTask and submitTask schedule a task directly.
 */
package com.ellaza.android.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务：按加入的顺序逐个执行，一个任务 finish() 后执行下一个
 */
public class TaskManager {
	public enum SkipTag {
		/** skipTo(TAG_BREAK) 时跳过的任务 */
		TAG_BREAK
	}

	public enum TaskStatus {
		UNSTART, RUNNABLE, FINISHED
	}

	private static final TaskManager INSTANCE = new TaskManager();

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	private final List<BaseTask> tasks = new ArrayList<BaseTask>();
	private final List<BaseTask> skipped = new ArrayList<BaseTask>();
	/**
	 * Until start() sets this, runNextTask does nothing.
	 */
	private boolean started;

	public synchronized TaskManager addTask(BaseTask task) {
		tasks.add(task);
		return this;
	}

	public synchronized void removeTask(Class<? extends BaseTask> cls) {
		BaseTask task = getTask(cls);
		if (task != null) {
			tasks.remove(task);
		}
	}

	public synchronized BaseTask getTask(Class<? extends BaseTask> cls) {
		for (BaseTask task : tasks) {
			// Matches the exact class, so a subclass instance does not match its parent class;
			// only the first task of that class is returned.
			if (task.getClass() == cls) {
				return task;
			}
		}
		return null;
	}

	public void start() {
		started = true;
		runNextTask();
	}

	/** 执行下一个未开始的任务 */
	public void runNextTask() {
		BaseTask next = null;
		synchronized (this) {
			if (!started) {
				return;
			}
			for (BaseTask task : tasks) {
				if (task.getStatus() == TaskStatus.UNSTART && !skipped.contains(task)) {
					next = task;
					break;
				}
			}
		}
		if (next != null) {
			// schedule() is called outside the lock, so the manager is not locked while the task
			// starts.
			next.schedule();
		}
	}

	/** 立即执行该任务 */
	public void runTask(Class<? extends BaseTask> cls) {
		BaseTask task = getTask(cls);
		// Does not check the skip list, so a skipped task that is still UNSTART can be run here.
		if (task != null && task.getStatus() == TaskStatus.UNSTART) {
			task.schedule();
		}
	}

	/** 执行一个（子）任务 */
	public void submitTask(BaseTask task) {
		task.schedule();
	}

	/** 跳过尚未开始的、带该标记的任务 */
	public synchronized void skipTo(SkipTag tag) {
		for (BaseTask task : tasks) {
			if (task.getStatus() == TaskStatus.UNSTART && task.hasSkipTag(tag)) {
				// Tasks that have already started are not affected; calling skipTo again adds the
				// same task a second time.
				skipped.add(task);
			}
		}
	}
}
