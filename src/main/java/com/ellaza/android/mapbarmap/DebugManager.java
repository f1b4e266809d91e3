/*
 * Debug logging is switched on by the static bDebug flag. println echoes tag and message to
 * standard output and appends them, time-stamped, to a daily file under the app directory.
 * catchLogError dumps the AndroidRuntime error lines from logcat and keeps them only if the dump
 * mentions both an exception and the package name; it writes them and then clears logcat. Both
 * paths end in writeDebug, which is synchronized, so concurrent writes do not interleave and the
 * shared SimpleDateFormat instances used only there are not used concurrently.
 */
package com.ellaza.android.mapbarmap;

import android.content.Context;

import com.ellaza.android.util.path.AppPathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Debug
 */
public class DebugManager {
	/**
	 * Relative to the app directory (AppPathUtil.getAppPath()). One file per day, named by its yyyyMMdd date plus
	 * ".txt".
	 */
	private static final String LOG_FILE_PATH = "MapLogs/";
	/**
	 * Formats the file name from the current time, so the log rolls over to a new file each
	 * calendar day.
	 */
	private static final SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	//调试开关
	public static boolean bDebug = false;

	/**
	 * 如果是调试请求那么在控制台和日志中显示
	 * @param tag log的tag段
	 * @param word 要调试的语句
	 */
	public static void println(String tag, String word){
		if (bDebug) {
			StringBuilder sb = new StringBuilder();
			sb.append(tag).append(" ").append(word);
			System.out.println(sb.toString());
			writeDebug(sb.toString(),true);
		}
	}
	
	/**
	 * Creates the log directory if needed and opens the day's file in append mode. It writes one
	 * line encoded as GBK, optionally prefixed by a millisecond timestamp, and swallows every
	 * exception so logging never disturbs the caller.
	 */
	private static synchronized void writeDebug(String word,boolean showTime){
		OutputStream os = null;
		long t1=System.currentTimeMillis();
		try {
			File dir = new File(AppPathUtil.getAppPath() + LOG_FILE_PATH);
			if(!dir.exists()||!dir.isDirectory()){
				dir.mkdirs();
			}
			
			StringBuilder sbPath = new StringBuilder();
			sbPath.append(dir.getAbsolutePath()).append(File.separator).append(mSdf.format(t1)).append(".txt");
			
			File file = new File(sbPath.toString());
			os = new FileOutputStream(file,true);
			
			StringBuilder sb = new StringBuilder();
			if(showTime){
				sb.append(mSdfLog.format(t1)).append(" ");
			}
			sb.append(word);
			sb.append("\n");
			os.write(sb.toString().getBytes("GBK"));
		} catch (Exception e) {
		}finally{
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * 获取出错的日志,并判断是不是mapbar的日志,将其写入文件
	 * @param context
	 */
	public static void catchLogError(Context context){
		if (!bDebug) {
			return;
		}
		String error = "";
		try{
			String packageName="com.ellaza.android";
			String log =""; 
			boolean ifOurs = false;
			boolean ifException = false;
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			// -d dumps the current buffer and exits, which lets the readLine loop reach end of
			// stream; -s AndroidRuntime:E keeps only that tag at error level.
			commandLine.add("-d");
			commandLine.add("-v");
			commandLine.add("time");
			commandLine.add("-s");
			commandLine.add("AndroidRuntime:E");
			Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			String line = bufferedReader.readLine();
			while (line != null) {
				// This check governs only the append on the next line; filtered lines still count
				// toward the exception and package flags.
				if(line.indexOf("thread attach failed") < 0) //过滤此条
				log += line + '\n';
				
				if (! ifException) {
					if (line.toLowerCase().indexOf("exception") >= 0) {
						ifException = true;
					}
				}
				if (! ifOurs) {
					if (line.indexOf(packageName) >= 0) {
						ifOurs = true;
					}
				}
				
				line = bufferedReader.readLine();
			}
			closeProcess(process);
			if (log.length() > 0) {
				// Both flags are gathered over the whole dump, so they may come from different
				// lines.
				if (ifException && ifOurs) {
					error = log;
				}
			}
			// Clearing the buffer stops the next call from writing the same crash again.
			Process clear = Runtime.getRuntime().exec("logcat -c");
			clear.waitFor();
			closeProcess(clear);
		}catch (Exception e) {
		}
		
		// Runs even when nothing qualified or the capture failed; the empty error then appends
		// just a newline.
		writeDebug(error, false);
	}

	private static void closeProcess(Process p) throws IOException {
		p.destroy();
		p.getInputStream().close();
		p.getErrorStream().close();
		p.getOutputStream().close();
	}
}
