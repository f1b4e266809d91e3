// Stand-in for the navigation engine's CustomAnnotation: an annotation with a custom bitmap icon.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {
	private Bitmap mIcon;
	private Vector2DF mIconAnchor;

	public CustomAnnotation(int aptCode, Point pt, int id, Vector2DF anchor, Bitmap icon) {
		super(aptCode, pt, id, anchor);
		setPosition(pt);
		mIconAnchor = anchor;
		mIcon = icon;
	}

	public void setCustomIcon(Vector2DF anchor, Bitmap icon) {
		mIconAnchor = anchor;
		mIcon = icon;
	}

	public Bitmap getCustomIcon() {
		return mIcon;
	}
}
