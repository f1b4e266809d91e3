/*
 * Holds the list of shop address entries in a result, with a count that tolerates a missing list.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import java.util.ArrayList;

public class RealShopAddrsResult {
	private ArrayList<RealShopAddrInfo> addrLists;

	public ArrayList<RealShopAddrInfo> getAddrLists() {
		return addrLists;
	}

	public void setAddrLists(ArrayList<RealShopAddrInfo> addrLists) {
		this.addrLists = addrLists;
	}
	
	/**
	 * Returns 0 while no list has been set, so callers need no null check.
	 */
	public int getCount(){
		return addrLists != null? addrLists.size():0;
	}
}
