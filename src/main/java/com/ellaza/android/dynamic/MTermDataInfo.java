/*
 * Holds one term: three int args, a name, a string array of values, a validity flag and an
 * optional child list built by the four-argument setValues. MStoreInfo caches these and calls
 * clean when it releases its data.
 */
package com.ellaza.android.dynamic;

import java.util.Vector;

public class MTermDataInfo {
	public int arg1;
	public int arg2;
	public int arg3;
	public String name = "";
	public String[] values;
	public boolean bEffective = true; // 判断此实体是否有效
	public Vector<MTermDataInfo> vMTermDataInfo;
	public String cities;
	
	public MTermDataInfo(int arg1, int arg2, int arg3, String name) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.name = name;
	}
	
	public MTermDataInfo(int arg1, int arg2, int arg3, String name, String[] values) {
		super();
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.name = name;
		this.values = values;
	}

	/**
	 * Only values is set to null; name, args and the child list remain.
	 */
	public void clean(){
		values=null;
	}
	public void updateData(int arg1, int arg2, int arg3, String name) {
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.name = name;
	}

	public void setName(String value) {
		this.name = value;
	}
	
	public void setArg1(int value) {
		this.arg1 = value;
	}
	
	public int getArg1() {
		return this.arg1;
	}
	
	public void setArg2(int value) {
		this.arg2 = value;
	}
	
	public int getArg2() {
		return this.arg2;
	}
	
	public void setArg3(int value) {
		this.arg3 = value;
	}
	
	public int getArg3() {
		return this.arg3;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
	
	/**
	 * split treats sign as a regular expression, so characters such as "$" or "|" need escaping to
	 * match literally, and trailing empty strings are dropped.
	 */
	public void setValues(String str, String sign){
		this.values= str.split(sign);
	}

	/**
	 * @param str String
	 * @param sign1 String
	 * @param sign2 String
	 * @param subNames String
	 */
	public void setValues(String str, String sign1, String sign2, String subNames){
		// Splits values and names by sign1 and builds one child per index where both are
		// non-empty: str "1,2;3", sign1 ";", sign2 ",", subNames "A;B" gives children A {1, 2} and
		// B {3}. The child list is replaced on each call.
		String[] tempValues = str.split(sign1);
		String[] tempSubNames = subNames.split(sign1);
		int length = tempValues.length;
		vMTermDataInfo = new Vector<MTermDataInfo>();
		cities = subNames;
		for(int i = 0; i < length; i++){
			if(tempValues[i] != null 
					&& !"".equals(tempValues[i])
					&& i < tempSubNames.length
					&& tempSubNames[i] != null
					&& !"".equals(tempSubNames[i])){
				String[] subValues = tempValues[i].split(sign2);
				MTermDataInfo temp = new MTermDataInfo(-1, -1, -1, tempSubNames[i]);
				temp.setValues(subValues);
				vMTermDataInfo.add(temp);
			}
		}
	}
	
	public String[] getValues() {
		return values;
	}
	
	/**
	 * An out-of-range index throws ArrayIndexOutOfBoundsException, unlike get, which returns null.
	 */
	public String getValueAt(int arg) {
		return values != null ? values[arg] : null;
	}
	
	public int getLength(){
		return values == null ? 0 : values.length;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Indexes 0 to 2 give the args as text, 3 the name, 4 the flag, 5 the whole values array, and
	 * 6 onward values[nArg - 6], so get(7) returns values[1]; out of range returns null.
	 */
	public String get(int nArg) {
		String result = null;
		switch (nArg) {
		case 0:
			result = String.valueOf(arg1);
			break;
		case 1:
			result = String.valueOf(arg2);
			break;
		case 2:
			result = String.valueOf(arg3);
			break;
		case 3:
			result = name;
			break;
		case 4:
			result = String.valueOf(bEffective);
			break;
		case 5:
			result = values != null ? java.util.Arrays.toString(values) : null;
			break;
		default:
			if (values != null) {
				int n = nArg-6;
				if (n < 0 || n >= values.length) {
					result = null;
				} else {
					result = values[n];
				}
			}
		}
		return result;
	}

	/**
	 * @return Vector<MTermDataInfo>
	 */
	public Vector<MTermDataInfo> getVector() {
		if(vMTermDataInfo == null){
			vMTermDataInfo = new Vector<MTermDataInfo>();
		}
		return vMTermDataInfo;
	}
	
	/**
	 * @return String
	 */
	public String getCities() {
		if(cities == null){
			cities = "";
		}
		return cities;
	}
}
