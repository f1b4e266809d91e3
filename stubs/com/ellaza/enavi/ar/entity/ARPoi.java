// Stand-in for the AR renderer's ARPoi: a place shown in the AR view.
package com.ellaza.enavi.ar.entity;

import android.graphics.Point;

public class ARPoi {
	private String name;
	private String aloneType;
	private Point point;
	private Point worldPoint;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAloneType() {
		return aloneType;
	}

	public void setAloneType(String aloneType) {
		this.aloneType = aloneType;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public Point getWorldPoint() {
		return worldPoint;
	}

	public void setWorldPoint(Point worldPoint) {
		this.worldPoint = worldPoint;
	}
}
