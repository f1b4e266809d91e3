// Stand-in for the navigation engine's TTSRoleDescription: one voice role of the speech engine.
package com.ellaza.mapdal;

public class TTSRoleDescription {
	private final int mId;
	private final String mName;
	private final String mFileName;
	private final int mType;

	public TTSRoleDescription(int id, String name, String fileName, int type) {
		mId = id;
		mName = name;
		mFileName = fileName;
		mType = type;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getFileName() {
		return mFileName;
	}

	public int getType() {
		return mType;
	}
}
