/*
 * Holds one turn icon's data: a validity flag, a kind from Type, a target direction and a byte
 * array of all exits, all public and mutable.
 */
package com.ellaza.navi;

import java.util.Arrays;

public class TurnIconModel {

    public static class Type {
	public static final int none = 0;
	public static final int junction = 1;
	public static final int rotary = 2;
    }

    public boolean valid;
    public int type;
    public int toDirection;
    public byte[] allExits;

    private TurnIconModel(boolean valid, int type, int toDirection,
	    byte[] allExits) {
	this.valid = valid;
	this.type = type;
	this.toDirection = toDirection;
	this.allExits = allExits;
    }

    @Override
    public String toString() {
	// Prints the exit bytes' contents via Arrays.toString, not the array reference.
	return "TurnIconModel{" + "valid=" + valid + ", type=" + type
		+ ", toDirection=" + toDirection + ", allExits="
		+ Arrays.toString(allExits) + '}';
    }
}
