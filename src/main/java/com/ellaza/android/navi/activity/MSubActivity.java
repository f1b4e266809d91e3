/*
 * Subclass of MapJumpActivity that adds no members of its own.
 */
package com.ellaza.android.navi.activity;

import com.ellaza.android.mapbarmap.MapJumpActivity;

public class MSubActivity extends MapJumpActivity {
	 
}
