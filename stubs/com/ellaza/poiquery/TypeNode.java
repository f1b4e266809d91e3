// Stand-in for the offline POI engine's TypeNode: a place category.
package com.ellaza.poiquery;

public class TypeNode {
	public String name;
	public int id;
	public TypeNode[] children = new TypeNode[0];
}
