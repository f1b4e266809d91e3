/*
 * Extracts a zip archive into a folder, either on a background thread started by unAsycFile or
 * directly through upZipFile. The static mIsZiping flag allows one background extraction at a
 * time: unAsycFile sets it, and UnZipThread.run clears it when it finishes. Each entry is written
 * to a .tmp file while a CRC is built from the bytes read, then renamed to its real name only if
 * that CRC matches the one stored in the archive. Existing files with the same length and CRC are
 * left alone. After a background run, the base data state is updated and the listeners get the
 * result.
 */
package com.ellaza.android.mapbarmap.datastore.util;

import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.task.download.DownloadItemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压缩工具类
 */
public class ZipUtil {
	// 缓冲区大小
	private static final int BUFF_SIZE = 1024*1024; 
	/* 是否正在解压 */
	public static boolean mIsZiping = false;
	/*解压缩的回调接口*/
	public interface OnZipListener {
		public void onResult(boolean success);
	};
	/**
	 * @param zipFile  zip压缩包
	 * @param folderPath 需要解压缩到的目录
	 * @param list  过滤列表，不为 null 时不解压任何条目
	 * @param listener 解压结束后的回调
	 * @return -1 正在解压，0 已开始解压
	 */
	public static int unAsycFile(File zipFile, String folderPath, ArrayList<String> list,OnZipListener listener) {
		return unAsycFile(zipFile, folderPath, list, listener, null);
	}
	/**
	 * @param zipFile  zip压缩包
	 * @param folderPath 需要解压缩到的目录
	 * @param list  过滤列表，不为 null 时不解压任何条目
	 * @param listener 解压结束后的回调
	 * @param stateListener 这是解压缩过程的状态回调
	 * @return -1 正在解压，0 已开始解压
	 */
	public static int unAsycFile(File zipFile, String folderPath, ArrayList<String> list,OnZipListener listener,OnZipStateListener stateListener) {
		// While an earlier thread still holds the flag, this returns -1 and starts nothing. The
		// flag is set here, on the caller's thread, before the new thread starts.
		if (mIsZiping) {
			return -1;
		} else {
			mIsZiping = true;
		}
		UnZipThread unZipThread = new UnZipThread();
		unZipThread.mListener = listener;
		unZipThread.mZipFile = zipFile;
		unZipThread.mFolderPath = folderPath;
		unZipThread.mFilterList = list;
		unZipThread.mStateListener=stateListener;
		unZipThread.start();
		return 0;
	}

	/**
	 * 解压zip文件
	 * @param zipFile zip文件
	 * @param folderPath 解压到的文件位置
	 * @param entryNameList 过滤列表，不为 null 时不解压任何条目
	 * @return 所有解压出的条目 CRC 校验都通过时为 true
	 * @throws ZipException
	 * @throws IOException
	 */
	public static boolean upZipFile(File zipFile, String folderPath,
			ArrayList<String> entryNameList) throws ZipException, IOException {
		boolean bSuccess = true;
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// The ZipFile is closed in the outer finally, so it is released whether the loop returns
		// or throws.
		ZipFile zip = new ZipFile(zipFile);
		try {
		Enumeration<?> entries = zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// base 或 advanced cmr 数据状态为 4 时跳过 base.cmr
			if (!entry.isDirectory() && 
					(!entry.getName().endsWith("base.cmr")||
							(DataManager.getBaseCmrData().getNaviDataItem().getState()!=4&&
									DataManager.getAdvancedCmrData().getNaviDataItem().getState()!=4
									))) {
				// Entries whose canonical target path would fall outside folderPath are skipped.
				// packet.dat entries are also checked with "/cn" removed, because that is the path
				// they are written to below.
				if (!isInsideFolder(folderPath, entry.getName())
						|| (entry.getName().endsWith("packet.dat")
								&& !isInsideFolder(folderPath, entry.getName().replace("/cn", "")))) {
					continue;
				}
				// The wrapped stream builds a CRC from the bytes read during the copy, and that
				// CRC is read back once the copy is done.
				InputStream input = CrcUtil.doCheck32sum(zip.getInputStream(entry));
				try {
				long zipCrc=entry.getCrc();
				String path = folderPath + File.separator + entry.getName();
				if(entry.getName().endsWith("packet.dat")){
					path=path.replace("/cn", "");
				}
				// The path bytes are read as ISO-8859-1 and decoded as GB2312 before any File is
				// built from the path.
				path = new String(path.getBytes("8859_1"), "GB2312");
				if (entryNameList == null) {
					File desFile = new File(path);
					if(desFile.exists()){
						// A local file is CRC-checked only when its length equals
						// input.available(). Otherwise it is deleted and extracted again.
						int len = input.available();
						long fileLen = desFile.length();
						if(len == fileLen){
							try {							
								CheckedInputStream cis = new CheckedInputStream(
								new FileInputStream(desFile), new CRC32());
								try {
								byte data[] = new byte[BUFF_SIZE];
								while ((cis.read(data)) >= 0){
									// 读完整个文件以计算 CRC
								}
								long resCrc = cis.getChecksum().getValue();
								// 已有文件与压缩包中条目相同，跳过
								if (zipCrc==resCrc) {
										// This continue still runs the finally blocks, so cis and
										// the entry stream are both closed before the next entry.
										continue;
								} 
								} finally {
									cis.close();
								}
							} catch (IOException e) {
							}
							
						}else{
							// 大小不一致，删除本地文件后重新解压
							try {
								desFile.delete();
							} catch (Exception e) {
								continue;
							}	
						}
						
					}
					// The copy goes to path plus ".tmp", and only a copy whose CRC matches is
					// renamed to desFile.
					path=path+".tmp";
					File tempFile=new File(path);
					if(tempFile.exists()){
						try {
							tempFile.delete();
						} catch (Exception e) {
						}
					}
					if(!tempFile.exists()){
						File fileParentDir = tempFile.getParentFile();
						if (!fileParentDir.exists()) {
						   fileParentDir.mkdirs();
						}
						tempFile.createNewFile();
					}
					OutputStream output = new FileOutputStream(tempFile);
					try {
					byte[] buffer = new byte[BUFF_SIZE];
					
					while (true) {
						int realLength = input.read(buffer);
						// read returns -1 at end of stream, and a 0 also ends the copy.
						if(realLength<=0){
							break;
						}
						output.write(buffer, 0,realLength);
					}
					} finally {
						output.close();
					}
					long inCrc = ((CheckedInputStream)input).getChecksum().getValue();
					input.close();
					output.close();
					// On a mismatch the temp file is removed and the overall result becomes false,
					// but the remaining entries are still extracted.
					if(inCrc!=zipCrc){
						tempFile.delete();
						bSuccess=false;
					}else{
						tempFile.renameTo(desFile);
					}
				} 
				} finally {
					input.close();
				}
			}
		}
		return bSuccess;
		} finally {
			zip.close();
		}
	}

	private static boolean isInsideFolder(String folderPath, String name) throws IOException {
		// Canonical paths resolve ".." and links. The separator is added to the base so that
		// "/sd/map" does not accept "/sd/mapx/a". Example: folderPath "/sd/map" with name "../x"
		// gives target "/sd/x", which lacks the prefix "/sd/map/", so the result is false.
		String base = new File(folderPath + File.separator).getCanonicalPath();
		String target = new File(folderPath + File.separator + name).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	private static class UnZipThread extends Thread {
		/* 解压缩完成的回调接口 */
		public OnZipListener mListener;
		/*
		 * 这是解压缩过程状态的回调接口，解压 asr.zip 时不触发
		 */
		public OnZipStateListener mStateListener;	
		private File mZipFile;
		private String mFolderPath;
		private ArrayList<String> mFilterList;

		@Override
		public void run() {
			boolean bSuccess = false;
			try {
				// A ZipException or IOException leaves bSuccess false, so it is handled the same
				// way as a CRC mismatch.
				bSuccess = upZipFile(mZipFile, mFolderPath, mFilterList);
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!bSuccess) {
				// A failed extraction deletes the zip archive itself.
				mZipFile.delete();
			}


			// asr.zip skips the data state update and the state listener. Any other archive sets
			// mUnZiped and passes the result to DataManager.
			if (!"asr.zip".equals(mZipFile.getName())) {				
				//update base data state
				DownloadItemManager.mUnZiped = true;
				DataManager.updateBaseDataState(bSuccess);
				if (mStateListener!=null)
					mStateListener.onState(bSuccess);   
			}
			// The flag is cleared before onResult, so a listener may start another extraction from
			// inside its callback.
			mIsZiping = false;
			if (mListener != null) {
				mListener.onResult(bSuccess);
			}
			
		}
	}
	
	public static interface OnZipStateListener{
		public void onState(boolean success);
	}
}
