package com.ellaza.android.framework.core.view;

/**
 * 
 * 
 * <p style="warning:">
 * ActivityProxy走IBindInvoke调</p>
 * <p style="answerTo:">
 * 定义ViewEvent和它对应的一个 ActivityProxy 之间的双向调</p>
 * 
 */
public interface IBindInvoke {
	/**
	 * 双向调用交互接口，在实现此接口之后就完成了sub ViewEvent 和 Activity 之间的双向调
	 * 
	 * @param activityProxy
	 *            线程内持有的 activity
	 * @param actionType
	 *            复用标识
	 */
	public void setRemoteInvoke(IActivityProxy activityProxy, int actionType);

}
