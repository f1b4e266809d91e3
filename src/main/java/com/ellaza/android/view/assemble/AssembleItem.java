package com.ellaza.android.view.assemble;

/**
 * AssembleView 中的一个条目: 自己测量和绘制, 由 AssembleView 传入按压和点击
 */
public interface AssembleItem {

	/** 条目被点击 (内容变化) 时调用 */
	void notifyChanged();

	/**
	 * 在条目上点击, 参数为点击位置 (AssembleView 中的坐标)
	 */
	void onSizeChanged(int x, int y);

	boolean isVisible();

	void setSelected(boolean selected);

	/**
	 * 按下条目
	 * 
	 * @param id 触摸点 id
	 */
	void onPress(int x, int y, int id);

	boolean isSelected();

	int getPressingColor();
}
