// Stand-in for the navigation engine's DatastoreItem: one node of the data store tree.
package com.ellaza.mapdal;

public class DatastoreItem {
	public String id;
	public String name;
	public String description;
	public int state;
	public long fullUpdateDataSize;
	public long incrementUpdateDataSize;
	public boolean hasSubnodes;
	public DatastoreItem[] subnodes = new DatastoreItem[0];
	public DataUpdateTask updateTask;

	public DatastoreItem[] getSubnodes() {
		return subnodes;
	}
}
