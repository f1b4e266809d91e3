// Stand-in for the navigation engine's data version of a data file; the engine's own encoded form is not available, so both forms give the version text.
package com.ellaza.mapdal;

public class DataVersion {
	private final String version;

	public DataVersion(String version) {
		this.version = version;
	}

	public String toEncryptedString() {
		return version;
	}

	@Override
	public String toString() {
		return version;
	}
}
