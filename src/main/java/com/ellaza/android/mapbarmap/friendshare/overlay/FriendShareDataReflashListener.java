/*
 * Callback with one no-argument method, dataReflash, for signalling a refresh.
 */
package com.ellaza.android.mapbarmap.friendshare.overlay;

public interface FriendShareDataReflashListener {
	public void dataReflash();
}
