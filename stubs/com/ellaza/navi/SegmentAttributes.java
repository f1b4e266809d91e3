// Stand-in for the navigation engine's SegmentAttributes: attributes of one route segment.
package com.ellaza.navi;

public class SegmentAttributes {
	public int roadClass;
	public int attributes;
}
