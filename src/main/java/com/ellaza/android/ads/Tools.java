/*
 * Builds percent-encoded text and maps numeric codes to charset names.
 */
package com.ellaza.android.ads;

public class Tools {
	 public static String encodeUTF8(String str){
	  StringBuffer sb = new StringBuffer(str.length()*9);
	  try
	  {
	   for(int i=0;i<str.length();i++){
	    char ch = str.charAt(i);
	    if(ch>255||ch==' '||ch=='%'){   //如果为非单字节字符、空格或%
	     // A surrogate pair is encoded together. For example, "中" gives "%E4%B8%AD" and a space
	     // gives "%20", while characters 128–255 pass through unchanged.
	     int n = (Character.isHighSurrogate(ch) && i+1<str.length() && Character.isLowSurrogate(str.charAt(i+1))) ? 2 : 1;
	     byte b[] = str.substring(i, i+n).getBytes("utf-8");
	     i += n-1;
	     for (int j=0;j<b.length;j++){
	      // Every byte here is at least 0x20, so toHexString always yields two digits.
	      sb.append('%').append(Integer.toHexString(b[j] & 0xFF).toUpperCase());
	     }
	    }else sb.append(ch);
	   }
	  } catch (Exception e)
	  { 
	   e.printStackTrace();
	   return null;
	  }
	  return sb.toString();
	 }
	 
	 public static String getStrCode(int code){
	  String str = "UTF-8";
	  
	  switch (code) {
	  case 0:
	   str = "ASCII";
	   break;
	  case 1:
	   str = "GBK";
	   break;
       case 2:
       // Code 2 and any unlisted code give UTF-8.
       default:
        str = "UTF-8";
        break;
	  case 3:
	   str = "UTF-16LE";
	   break;
	  case 4:
	   str = "UTF-16BE";
	   break;
	  }
	  
	  return str;
	 }

}
