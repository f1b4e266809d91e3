/*
 * Base for an action that holds a SynchroJob and runs through execute.
 */
package com.ellaza.android.sync.task;

/**
 * 同步操作行为.
 */
public abstract class SynchroAction {
	protected SynchroJob task = null;

	public SynchroAction(SynchroJob task) {
		this.task = task;
	}

	public abstract void execute();
}
