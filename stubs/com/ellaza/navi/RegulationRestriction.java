// Stand-in for the navigation engine's RegulationRestriction: one driving rule of a city.
package com.ellaza.navi;

public class RegulationRestriction {
	public int type;
	public String description;
	public RegulationShape[] regulationShapes = new RegulationShape[0];
}
