/*
 * Saves a download task's fields as one JSON string in private SharedPreferences under the task
 * name, and removes that entry by name.
 */
package com.ellaza.android.sdkota.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载任务的进度记录（用于断点续传），按任务名称保存在 SharedPreferences 中。
 */
public class DownloadStore {

	private static final String PREFS = "sdkota_download_tasks";

	private final SharedPreferences prefs;

	public DownloadStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void saveTask(DownloadTask task) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", task.getName());
			json.put("url", task.getUrl());
			json.put("fileName", task.getFileName());
			json.put("filePath", task.getFilePath());
			json.put("totalLength", task.getTotalLength());
			json.put("downloadedLength", task.getDownloadedLength());
			// apply writes asynchronously. A second task with the same name overwrites the first
			// task's record.
			prefs.edit().putString(task.getName(), json.toString()).apply();
		} catch (JSONException e) {
			// On a JSON error the stack trace is printed and nothing is stored.
			e.printStackTrace();
		}
	}

	/**
	 * 删除任务的进度记录
	 */
	public void deleteTask(String taskKey, String name) {
		prefs.edit().remove(name).apply();
	}
}
