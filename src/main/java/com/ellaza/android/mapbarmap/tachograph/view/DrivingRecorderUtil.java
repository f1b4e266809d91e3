/*
 * Static helpers and shared state for the driving recorder's storage. checkSdCardExists stores the
 * card path and creates the recorder video and picture folders, so it must run before anything
 * reads sdcard_videoPath or sdcard_picPath. Free space is reported in whole megabytes, deleteFile
 * frees room by removing the oldest videos, and getCurTimeToken supplies timestamp names.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.os.Build;

import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DrivingRecorderUtil {
	/** 系统SDK版本号 */
	public static final int CURSDKVERSION = Build.VERSION.SDK_INT;//8为2.2，9为2.3
	/**每段多少分钟*/
	public static final int recordMinutes=10;
	/**检测空间间隔(毫秒)*/
	public static final int checkSeconds=30000;

	public static  String sdcardPath=null;
	public static File mRecVideoDir = null;
	public static String sdcard_videoPath=null;
	public static String sdcard_picPath=null;
	public static boolean isRecording =false;
	
	public static boolean  isArModeRecording=false;
	
	/**最小剩余空间Mb*/
	public static final  int sizeLimits=100;
	public static final  int availLimits=150;
	
	public static boolean checkSdCardExists() {
		boolean isSdcardExists = false;
		if (SdcardExtendUtil.isExsitsSdcard()) {
			sdcardPath = SdcardExtendUtil.getSdcardMapbarPath();
			createRecorderDir();
			isSdcardExists = true;
		} else {
			isSdcardExists = false;
		}
		return isSdcardExists;
	}
	
	/**存储卡剩余空间(Mb)*/
	public static int getSDCardAvailSize2() {
		int sdCardAvailSize=0;
		long lng=SdcardExtendUtil.getSdcardAvailableSize();
		long b=1024*1024;
		// Integer division truncates, so 157,286,400 gives 150.
		sdCardAvailSize=(int) (lng/b);
		return sdCardAvailSize;
	}
	/**为行车记录仪创建文件目录*/
	public static void createRecorderDir(){
		// Each folder is created only when it is missing, and mkdirs also creates any missing
		// parent folders under the card path.
		String recorderPath=sdcardPath+"recorder"+ File.separator;
		sdcard_videoPath=recorderPath+"video"+ File.separator;
		mRecVideoDir=new File(sdcard_videoPath);
		if (!mRecVideoDir.exists()) {
			mRecVideoDir.mkdirs();
		}
		sdcard_picPath=recorderPath+"picture"+ File.separator;
		File photoDir=new File(sdcard_picPath);
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}
	}
	/**获取当前时间标记，用作保存文件名*/
	public static String getCurTimeToken() { 
	        // The digits are fixed-width and most significant first, so names built from these
	        // tokens sort alphabetically in time order.
	        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
	        String dateToken = sDateFormat.format(new Date()); 
	        return dateToken; 
	}
	
	public static final  String firstTipInfo="使用行车记录仪录像功能，会占用手机大量存储空间。";
	public static final  String noSpaceTipInfo1="存储卡空间不足，无法继续录像。";
	public static final  String noSpaceTipInfo2="存储卡空间不足，无法拍照。";
	public static final  String onlySpaceTipInfo="存储卡空间不足，是否继续录像?";
	public static final  String arFirstTipInfo="使用AR导航行录像功能，会占用手机大量存储空间。";
	public static final  String arNoChangeScreenTipInfo="当前正在录屏,无法切换屏幕";
	
	public static final  String startExceptionInfo="录像初始化失败。";
	public static final  String startExceptionInfo2="照相机开启失败。";
	
	
	/**从最前面的文件开始删除，直到剩余空间大于sizeLimits*/
	public static boolean deleteFile(){
		// Sorts by last-modified time, oldest first, deletes files[0] and checks free space again,
		// recursing until more than sizeLimits MB is free, which returns true. It returns false
		// when the folder holds one file or none, so the last file is never removed, and also when
		// the path is not a directory.
		boolean flags=false;
		File parent=new File(sdcard_videoPath);
	           if (parent.isDirectory()) {
	        	   File[] files = parent.listFiles();
	               if (files.length > 1) {
	            	   Arrays.sort(files, new Comparator<File>() {
	            		   public int compare(File a, File b) {
	            			   long ta = a.lastModified(), tb = b.lastModified();
	            			   // The times are compared explicitly instead of subtracted, because
	            			   // a long difference cast to int could change sign.
	            			   return ta < tb ? -1 : (ta > tb ? 1 : 0);
	            		   }
	            	   });
	            	   files[0].delete();
	            	   int size=getSDCardAvailSize2();
	            	   /**删除到大于100*/
	            	   if(size<=sizeLimits){  
							 return deleteFile();
	            	   }
	            	   else{
	            		   flags=true;
	            		   return flags;
	            	   }
	               }else{
	            	   flags=false;
	            	   return flags;
	               }
	           }
	    return flags;
	}

	
}
