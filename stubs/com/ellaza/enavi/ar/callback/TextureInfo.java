// Stand-in for the AR renderer's TextureInfo: RGBA pixels of one texture handed to the renderer.
package com.ellaza.enavi.ar.callback;

public class TextureInfo {
	public byte[] textureData;
	public int textureWidth;
	public int textureHeight;
}
