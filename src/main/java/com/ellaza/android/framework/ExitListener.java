/*
 * Callback interface with a single onExit method for exit notification.
 */
package com.ellaza.android.framework;

public interface ExitListener {

	void onExit();
}
