/*
 * Generic payload carrying target and source module tags, an action type, two int arguments, a
 * string and an object, and it can travel through an Android Parcel. Only actionType and obj are
 * written, so an instance rebuilt from a parcel has null tags, zero int arguments and a null
 * string.
 */
package com.ellaza.android.framework.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 
 * <p class="warning">
 * 复用类</p>
 * <p class="answerTo">
 * 通知，UI刷新、通用方法参数调用，大多数的标准接口的数据传递载体</p>
 * 
 * 
 */
public class ActPara implements Parcelable {
	/**
	 * 单一身份ID
	 */
	public ModType tag;
	/**
	 * 源身份ID
	 */
	public ModType srcTag;
	/**
	 * 动作标识
	 */
	public int actionType;
	/**
	 * 参数1
	 */
	public int arg1;
	/**
	 * 参数2
	 */
	public int arg2;
	/**
	 * 第3个参数
	 */
	public String arg3;
	/**
	 * 要传输的复合数据
	 */
	public Object obj;

	protected ActPara() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getActionType() {
		return actionType;
	}

	public Object getObj() {
		return obj;
	}

	public ModType getSrcTag() {
		return srcTag;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setSrcTag(ModType srcTag) {
		this.srcTag = srcTag;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(actionType);
		// obj must be null or Parcelable, otherwise this cast throws ClassCastException.
		dest.writeParcelable((Parcelable) obj, flags);
	}

	public static final Parcelable.Creator<ActPara> CREATOR = new Creator<ActPara>() {

		@Override
		public ActPara createFromParcel(Parcel source) {
			int actionType = source.readInt();
			// The read order must match writeToParcel: the int first, then the parcelable.
			Parcelable para = source.readParcelable(ActPara.class.getClassLoader());
			ActPara param = new ActPara();
			param.actionType = actionType;
			param.obj = para;
			return param;
		}

		@Override
		public ActPara[] newArray(int size) {
			return new ActPara[size];
		}

	};
}
