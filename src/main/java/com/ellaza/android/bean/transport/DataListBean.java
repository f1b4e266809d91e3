/*
 * Describes one data item to sync, with its files, and turns it into JSON for the transport. It is
 * both Jsonable, for the wire, and Serializable; serializing it also serializes fileList, whose
 * elements must then be serializable too.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.json.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 一项要同步的数据（如一个城市）及其文件列表
 */
public class DataListBean implements Jsonable, Serializable {

	private String dataId;
	private String name;
	private String description;
	private String releaseNotes;
	private String releaseDate;
	private int version;
	private long totalSize;
	private List<FileListBean> fileList;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReleaseNotes(String releaseNotes) {
		this.releaseNotes = releaseNotes;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<FileListBean> getFileList() {
		return fileList;
	}

	public void setFileList(List<FileListBean> fileList) {
		this.fileList = fileList;
	}

	@Override
	public JSONObject parseToJson() {
		// Emits every field, including those with setters only, under keys named like the fields.
		// fileList is converted through JsonUtils.toJsonArray, and version and totalSize go in as
		// numbers.
		return JsonObjectBuilder.create()
				.put("dataId", dataId)
				.put("name", name)
				.put("description", description)
				.put("releaseNotes", releaseNotes)
				.put("releaseDate", releaseDate)
				.put("version", version)
				.put("totalSize", totalSize)
				.put("fileList", JsonUtils.toJsonArray(fileList))
				.build();
	}
}
