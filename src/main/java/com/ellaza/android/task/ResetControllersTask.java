/*
 * Re-initializes the datastore controller and then the datastore-dialect controller, both with
 * false, and then finishes the task.
 */
package com.ellaza.android.task;

import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.controller.DatastoreDialectController;

public class ResetControllersTask extends BaseTask{

	@Override
	public void doWork() {
		DatastoreController.getInstance().init(false);
		DatastoreDialectController.getInstance().init(false);		
		finish();
	}
	
}
