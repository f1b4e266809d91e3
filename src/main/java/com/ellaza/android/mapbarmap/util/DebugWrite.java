/*
 * Debug helpers that read a JSON file from the map data directory on the SD card into a JSONObject
 * and forward log calls. Only the deprecated one-argument writeLog and modeLog reach MapbarLog.
 * The tagged writeLog overloads end in an empty method, so they write nothing.
 */
package com.ellaza.android.mapbarmap.util;

import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试用：读取 Json 文件，输出日志
 */
public class DebugWrite {

	public static final boolean bDebug = false;
	public static final String fileName = "log.txt";
	/**
	 * Shared static list of modes; after class initialization it holds only OTHER.
	 */
	public static ArrayList<MODE> debugMode = new ArrayList<MODE>();
	static {
		debugMode.add( MODE.OTHER );
	}

	public static final void modeLog( String msg ) {
		// Always tags the message with the INIT mode's name, whatever the caller is doing.
		MapbarLog.log( 6, MODE.INIT.name(), msg );
	}
	
	public enum MODE{
		WQAD, DATA,OTHER ,NAVI,CV,INIT
	}
	/**
	 * 读取json数据
	 * 
	 * @param jsonFileName
	 * @return
	 */
	public static final JSONObject getJSONObj( String jsonFileName ) {
		BufferedReader br = null;
		try {
			// jsonFileName is relative: it is appended to the SD card map path with a "/" and
			// decoded as UTF-8.
			br = new BufferedReader( new InputStreamReader( new FileInputStream( SdcardExtendUtil.getSdcardMapbarPath()+ "/" + jsonFileName ), "UTF-8" ) );
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ( ( line = br.readLine() ) != null ) buffer.append( line );
			// Lines are joined without separators, e.g. "{" and "\"a\":1}" become "{\"a\":1}", so
			// a line break inside a string value is lost.
			String json = buffer.toString();
			// 去掉 UTF-8 BOM
			if ( null != json && json.startsWith( "\ufeff" ) ) json = json.substring( 1 );
			// Malformed text throws JSONException, which falls to the catch below.
			return new JSONObject( json );
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		} catch ( JSONException e ) {
			e.printStackTrace();
		} finally {
			// Runs on success and on every caught failure, so the reader is released either way.
			IOUtils.closeStream( br );
		}
		// Reached only after an exception; a missing file, read error or bad JSON all give null,
		// so callers must check.
		return null;
	}

	/**
	 * 输出错误日志
	 * 
	 * @param content
	 */
	@Deprecated
	public static final void writeLog( String content ){
			MapbarLog.e( content );
	} 
	
	/**
	 * 写入日志（空实现）
	 * 
	 * @param name
	 * @param content
	 * @param fileName
	 * @param isHaveTime
	 */
	public static final void writeLog( MODE name, String content, String fileName, boolean isHaveTime ) {
	}


	/**
	 * 写入日志
	 * 
	 * @param name
	 * @param content
	 */
	public static final void writeLog( MODE name, String content ) {
		// Passes the default file name and a timestamp flag to the empty overload, so nothing is
		// written.
		writeLog( name, content, fileName, true );
	}
}
