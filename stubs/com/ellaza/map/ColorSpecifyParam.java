// Stand-in for the navigation engine's ColorSpecifyParam: colours of a multi-coloured polyline.
package com.ellaza.map;

public class ColorSpecifyParam {
	public int mergeMode;
	public int[] pallette = new int[0];
	public byte[] segColorIndices = new byte[0];
}
