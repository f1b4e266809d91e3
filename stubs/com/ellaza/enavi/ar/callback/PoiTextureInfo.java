// Stand-in for the AR renderer's PoiTextureInfo: the label texture of one place with its sizes.
package com.ellaza.enavi.ar.callback;

public class PoiTextureInfo {
	public String poiName;
	public int iconTexture;
	public float iconWidth;
	public float iconHeight;
	public float textWidth;
	public float textHeight;
	public float poiWidth;
	public float textWidthRatio;
	public float iconWidthRatio;
	public float textDiffWidth;
	public byte[] textureData;
}
