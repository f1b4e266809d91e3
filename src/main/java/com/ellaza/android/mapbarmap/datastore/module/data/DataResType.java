/*
 * Resource-type keys compared against NDataPackage.getResType when NDataJson selects data areas.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

public class DataResType {
		public static final String FREE_CAMERA = "freecamera";
		public static final String CAMERA = "camera";
		public static final String TTS = "tts";			
}
