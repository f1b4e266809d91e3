/*
 * Holds the reply of a version check as read by Gson: a status, a message and a list of version
 * records, each with a version code, id, apk address, MD5, byte size and notes. There are only
 * getters, so Gson fills the fields by reflection on their names, and names such as version_id
 * must match the reply keys exactly.
 */
package com.ellaza.android.bean.apkversion;

import java.util.List;

/**
 * 版本检测接口返回的数据（由 Gson 解析）
 */
public class VersionMessageBean {
	/**
	 * 状态码，200 为成功
	 */
	private int status;
	private String msg;
	/**
	 * 版本列表，目前只用第 0 个
	 */
	private List<Data> data;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Gson leaves this null when the key is absent, so reading item 0 needs a check for null and
	 * for an empty list first.
	 */
	public List<Data> getData() {
		return data;
	}

	/**
	 * 一个版本的信息
	 */
	public static class Data {
		/**
		 * 版本号（versionCode）
		 */
		private int versionNo;
		/**
		 * 版本 id
		 */
		private String version_id;
		/**
		 * apk 下载地址
		 */
		private String apkPath;
		/**
		 * apk 文件的 MD5
		 */
		private String md5;
		/**
		 * apk 大小（字节）
		 */
		private long byteSize;
		/**
		 * 更新说明
		 */
		private String update_desc;

		public int getVersionNo() {
			return versionNo;
		}

		public String getVersion_id() {
			return version_id;
		}

		public String getApkPath() {
			return apkPath;
		}

		public String getMd5() {
			return md5;
		}

		public long getByteSize() {
			return byteSize;
		}

		public String getUpdate_desc() {
			return update_desc;
		}

		@Override
		public String toString() {
			// Prints every field, including the download path and the MD5, for logging.
			return "Data{versionNo=" + versionNo + ", version_id=" + version_id + ", apkPath=" + apkPath
					+ ", md5=" + md5 + ", byteSize=" + byteSize + ", update_desc=" + update_desc + "}";
		}
	}
}
