/*
 * Base for commands that take a fresh mission token from the shared transport controller at
 * construction.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.controller.TransportServerController;

public abstract class AMissionCommand extends ACommand {

	public AMissionCommand() {
		super(TransportServerController.InstanceHolder.INSTANCE.randomToken());
	}

}
