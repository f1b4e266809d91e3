// Stand-in for the navigation engine's InitializationException.
package com.ellaza.mapdal;

public class InitializationException extends Exception {
	public InitializationException() {
	}

	public InitializationException(String message) {
		super(message);
	}
}
