/*
 * Holds one row of list data as an ordered list of strings, together with a view type and an
 * optional vector of child rows built by splitting a delimited string.
 */
package com.ellaza.android.dynamic;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 描述：列表数据<BR>
 * 用于存放列表数据<BR>
 */
public class MListItemData
{
	private int viewType = 0;
	public void clean()
	{
		if(strings != null) strings.clear();
	}
	public int size(){
		return strings.size();
	}
	public Object get(int p){
		// An out-of-range index gives null here, while getString throws instead.
		if(p < 0 || p >= size()){
			return null;
		}
		return strings.get(p);
	}
	public void addString(String value)
	{
		strings.add(value);
	}
	/**
	 * Splits on a literal dollar sign, so "a$b" adds two strings, and String.split drops trailing
	 * empty pieces.
	 */
	public void addStrings(String s){
		String[] items = s.split("\\$");
		for(String item : items){
			strings.add(item);
		}
	}
	/**
	 * Replaces any earlier children, and split is a regular expression. Each piece becomes one
	 * child holding its dollar-separated parts, so "a$b;c" split on ";" gives the children [a, b]
	 * and [c].
	 */
	public void addStrings(String s,String split){
		String[] outs = s.split(split);
		vector = new Vector<MListItemData>();
		for(int i=0;i<outs.length;i++){
			MListItemData data = new MListItemData();
			if(outs[i].indexOf("$") != -1){
				String[] items = outs[i].split("\\$");
				for(String string : items){
					data.strings.add(string);
				}
			}else{
				data.strings.add(outs[i]);
			}
			vector.add(data);
		}
	}
	private Vector<MListItemData> vector;
	public Vector<MListItemData> getVector(){
		if(vector == null){
			vector = new Vector<MListItemData>();
		}
		return vector;
	}
	private ArrayList< String > strings;

	/**
	 * 描述：用于获取对象中string的值<br>
	 * @param index
	 * @return
	 */
	public String getString(int index) {
		return strings.get(index);
	}

	/**
	 * 添加值
	 * @param value : 值
	 */
	public void addInt( int value )
	{
		addString(String.valueOf(value));
	}
	
	/**
	 * 描述：用于获取对象中int的值<br>
	 * @param index
	 * @return
	 */
	public int getInt(int index) {
		return Integer.parseInt(strings.get(index));
	}
	
	public MListItemData()
	{
		strings = new ArrayList< String >();
	}
	
	public void add(String s)
	{
		strings.add(s);
	}
	public void setViewType(int type){
		this.viewType = type;
	}
	/**
	 * 获取视图类型<br>
	 * @return
	 */
	public int getViewType(){
		return viewType;
	}
}
