/*
 * Keeps a small XML file, deviceinfo.xml under AppPathUtil.getPath(), that records whether the
 * user is an old user, the MAC, a comma-joined list of IMEIs and an MD5 sign over those three
 * values. readDeviceInfo parses the file into a DeviceInfo. isValidate recomputes the sign and
 * compares the stored MAC with the current device MAC, deleting the file when either check fails.
 * saveDeviceInfo(String, DeviceInfo) writes the record back with a fresh sign. The Context
 * overload and isOldUser build on these: they read and validate, then merge or rebuild the record
 * before writing.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.ellaza.android.mapbarmap.util.Md5Encrypt;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 保存和读取设备信息文件
 *
 */
public class DeviceInfoUtil {
	
	/**
	 * Mutable holder for one parsed or newly built record; marparSign is filled only by
	 * readDeviceInfo, because saveDeviceInfo computes the sign itself when writing.
	 */
	public static class DeviceInfo {

		private String marparSign;
		private boolean bOldUser  =true;
		private String mac;
		private String imei;
		
		public DeviceInfo(boolean bOldUser, String mac, String imei) {  
			this.bOldUser = bOldUser;
			this.mac = mac;
			this.imei = imei;
		}
		public DeviceInfo(){  
			this(true, "", "");// 默认为老用户，mac和imei为空
		}
		public String getMarparSign() {
			return marparSign;
		}
		public void setMarparSign(String marparSign) {
			this.marparSign = marparSign;
		}
		public boolean isOldUser() {
			return bOldUser;
		}
		public void setbOldUser(boolean bOldUser) {
			this.bOldUser = bOldUser;
		}
		public String getMac() {
			return mac;
		}
		public void setMac(String mac) {
			this.mac = mac;
		}
		public String getImei() {
			return imei;
		}
		public void setImei(String imei) {
			this.imei = imei;
		}
		
	}
	/**
	 * Boolean.parseBoolean returns true only for "true" in any letter case and gives false for
	 * null or any other text, so a missing or garbled isOldUser element reads as false rather than
	 * as the initial true.
	 */
	public final static boolean String2Boolean(String bln){
		boolean b = true;
		try { 
			b = Boolean.parseBoolean(bln);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	/**
	 * 文件名
	 */
	private final static String KEYWORD_FILE = "deviceinfo.xml";
	
	/**
	 * 是否是老用户
	 */
	 public static final String ISOLDSUER = "isOldUser";
	/**
	 * Mac
	 */
	 public static final String MAC = "mac";
	/**
	 * imei
	 */
	 public static final String IMEI = "imei";
	/**
	 * Mapbar sign 
	 */
	 public static final String MAPBARSIGN = "sign";
	/**
	 * deviceinfo
	 */
	 public static final String DEVICEINFO = "deviceinfo";

	/**  
	 * 是否是老用户
	 */
	public static final boolean isOldUser() {
		// Defaults to old user when the file is absent, unparseable or fails validation; a failed
		// check inside isValidate also deletes the file.
		boolean  isOldUser = true;
		DeviceInfo deviceInfo = DeviceInfoUtil.readDeviceInfo(AppPathUtil.getPath());
		// 如果上次保存的设备信息，非空且有效，直接使用。
		if  (deviceInfo != null && isValidate(deviceInfo) ){
			isOldUser = deviceInfo.isOldUser();
		}
		return isOldUser;
	}	
	
	/**
	 * Returns the record to use after reconciling the stored file with the current IMEI and
	 * old-user flag, and writes only when something changed. Example: a valid file holding imei
	 * "A" and a call with "B" and isSaveOldUser false yields "A,B" and one write; a second call
	 * with "B" finds it already present and writes nothing.
	 */
	public static DeviceInfo saveDeviceInfo(final Context context, String imei,boolean isOldUser, boolean isSaveOldUser) {
		boolean bSave = false;
		// These two literal IMEI values are treated as no IMEI, so they are never stored or
		// appended.
		if (" - - ".equals(imei) || "000000-00-000000".equals(imei) ) {
			imei = "";
		}
		
		DeviceInfo deviceInfo = DeviceInfoUtil.readDeviceInfo(AppPathUtil.getPath());
		// A missing or invalid file is replaced by a fresh record carrying the current MAC, so the
		// next isValidate passes its MAC check.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(isOldUser, DeviceUtil.getMacSource(), imei);
			bSave = true;
		} else {
			boolean bIsMDS =  DeviceInfoUtil.isValidate(deviceInfo); // 校验已保存的设备信息是否有效
			if(!bIsMDS){
				deviceInfo = new DeviceInfo(isOldUser, DeviceUtil.getMacSource(), imei);
				bSave = true;
			} else {
			
				 if (!StringUtil.isNull(imei)) { //如果imei不为空则进行字符串拼接
					String nowImeis = getImeis(deviceInfo,imei);
					if (!nowImeis.equals(deviceInfo.getImei())) {
						deviceInfo.setImei(nowImeis);
						bSave = true;
					}
				}
				// The stored old-user flag is kept unless the caller asks to overwrite it, so a
				// valid record keeps its first value by default.
				if (isSaveOldUser) {
					if(deviceInfo.isOldUser() != isOldUser){
						bSave = true;
						deviceInfo.setbOldUser(isOldUser);
					}
				}
				
			}
			
		}
		if (bSave) {
			saveDeviceInfo(AppPathUtil.getPath(), deviceInfo);
		}
		return deviceInfo;
	}
	/**
	 *@Description:取出设备信息中保存的imei数据，和从手机中读取的imei数据进行拼接
	 *@parameter：@param Info
	 *@parameter：@param imei
	 *@return :String 拼接后的结果
	 */
	public static String  getImeis(DeviceInfo Info,String imei){
		// Appends only when the new IMEI does not already occur as a substring of the stored list:
		// stored "A" plus "B" gives "A,B", stored "A,B" plus "B" stays "A,B", and an empty store
		// yields just "B".
		String Imeis = Info.getImei();
		if(!StringUtil.isNull(Imeis)) {
			if (!Imeis.contains(imei)) {
				Imeis = Imeis + "," + imei;
			}
		} else {
			Imeis = imei;
		}
		return Imeis;
	}
	/**
	 * 保存Deviceinfo...
	 * 
	 * @param fileFolder 保存目录
	 * @param deviceInfo 设备信息
	 * @return 是否保存成功
	 */
	public static boolean saveDeviceInfo(String fileFolder, DeviceInfo deviceInfo) {
		boolean result = false;
		File file;
		if (deviceInfo == null) {
			Log.e("SearchUtil", "tempKeywords==null");
			return result;
		}
		FileOutputStream fileStream = null;
		try {
			// Overwrites any existing file at fileFolder/deviceinfo.xml; the result is false if
			// any step throws, and the stream is closed in finally either way.
			file = new File(fileFolder, KEYWORD_FILE);
			fileStream = new FileOutputStream(file);
			// 将串流到xml中
			XmlSerializer fileSerializer = Xml.newSerializer();
			fileSerializer.setOutput(fileStream, "UTF-8");
			fileSerializer.startDocument("UTF-8", true);
			fileSerializer.startTag(null, DeviceInfoUtil.DEVICEINFO);
			fileSerializer.startTag(null, DeviceInfoUtil.ISOLDSUER);
			fileSerializer.text(deviceInfo.isOldUser() + "");
			fileSerializer.endTag(null, DeviceInfoUtil.ISOLDSUER);
			fileSerializer.startTag(null, DeviceInfoUtil.MAC);
			fileSerializer.text(deviceInfo.getMac());
			fileSerializer.endTag(null, DeviceInfoUtil.MAC);
			fileSerializer.startTag(null, DeviceInfoUtil.IMEI);
			fileSerializer.text(deviceInfo.getImei());
			fileSerializer.endTag(null, DeviceInfoUtil.IMEI);
			fileSerializer.startTag(null, DeviceInfoUtil.MAPBARSIGN);
			// The signed string must be built exactly as in isValidate: flag text, then MAC, then
			// IMEI, then the fixed suffix. For example, true, "aa" and "1" give "trueaa1" followed
			// by the suffix. Changing the order or suffix here alone would make every saved file
			// fail validation.
			String tempDesString = deviceInfo.isOldUser() + deviceInfo.getMac()+ deviceInfo.getImei()
					+ "SIGN_SALT_PLACEHOLDER";
			String tempSign = Md5Encrypt.md5(tempDesString);
			fileSerializer.text(tempSign);
			fileSerializer.endTag(null, DeviceInfoUtil.MAPBARSIGN);
			fileSerializer.endTag(null, DeviceInfoUtil.DEVICEINFO);
			fileSerializer.endDocument();
			fileStream.flush();
			result = true;
		} catch (Exception e) {
			Log.e("SearchUtil", e.toString());
		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					Log.e("SearchUtil", e.toString());
				}
			}
		}
		return result;
	}

	/**
	 * Valid only when the stored MAC equals DeviceUtil.getMacSource() and the stored sign matches
	 * the recomputed one, so a record from another device or edited by hand fails. On failure the
	 * file under AppPathUtil.getPath() is deleted as a side effect, whatever folder the record was
	 * read from.
	 */
	public static boolean isValidate(DeviceInfo deviceInfo) {
		boolean result = false;

		String tempDesString = deviceInfo.isOldUser() + deviceInfo.getMac() + deviceInfo.getImei()
				+ "SIGN_SALT_PLACEHOLDER";
		String tempSign = Md5Encrypt.md5(tempDesString);

		if (DeviceUtil.getMacSource().equals(deviceInfo.getMac()) && tempSign.equals(deviceInfo.getMarparSign())) {
			result = true;
		}
		if (!result){
			File deleteFile = new File(AppPathUtil.getPath(), KEYWORD_FILE);
			deleteFile.delete();
		}
		return result;
	}
	/**
	 * Returns null when the file does not exist or has no deviceinfo element. Child elements are
	 * read only after that element opens, and a missing child keeps the constructor default: true,
	 * empty MAC and IMEI, null sign. If parsing throws partway, the partly filled record is still
	 * returned.
	 */
	public static DeviceInfo readDeviceInfo(String fileFolder) {
		InputStream deviceReader = null;
		DeviceInfo deviceInfo = null;
	
		XmlPullParser deviceInfoParser;
		try {
			deviceInfoParser = Xml.newPullParser();
			File f = new File(fileFolder, KEYWORD_FILE);
			if (!f.exists()) {
				return deviceInfo;
			}
			deviceReader = new FileInputStream(f);
			deviceInfoParser.setInput(deviceReader, "UTF-8");
			int eventType = deviceInfoParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (DeviceInfoUtil.DEVICEINFO.equals(deviceInfoParser.getName())) {
						deviceInfo = new DeviceInfo();
						break;
					}
					if (deviceInfo != null) {
						if (DeviceInfoUtil.ISOLDSUER.equals(deviceInfoParser.getName())) {
							// nextText consumes the element's text and its end tag, so the
							// following next() moves past this element.
							deviceInfo.setbOldUser( String2Boolean(deviceInfoParser.nextText()));
						} else if (DeviceInfoUtil.MAC.equals(deviceInfoParser.getName())) {
							deviceInfo.setMac(deviceInfoParser.nextText());
						} else if (DeviceInfoUtil.IMEI.equals(deviceInfoParser.getName())) {
							deviceInfo.setImei(deviceInfoParser.nextText());
						} else if (DeviceInfoUtil.MAPBARSIGN.equals(deviceInfoParser
								.getName())) {
							deviceInfo.setMarparSign(deviceInfoParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = deviceInfoParser.next();
			}
		} catch (Exception e) {
			Log.e("SearchUtil", e.toString());
			e.printStackTrace();
		} finally {
			if (deviceReader != null) {
				try {
					deviceReader.close();
				} catch (IOException e) {
					Log.e("SearchUtil", e.toString());
				}
			}
		}
		return  deviceInfo;
	}

}
