// Stand-in for the navigation engine's BaseItem: base class of the engine's data items.
package com.ellaza.mapdal;

public class BaseItem {
	public BaseItem() {
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
