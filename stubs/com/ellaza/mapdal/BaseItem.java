// Stand-in for the navigation engine's BaseItem: base class of the engine's data items.
package com.ellaza.mapdal;

public class BaseItem {
	/** Kind of item, set by each subclass. */
	public int type;

	public BaseItem() {
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
