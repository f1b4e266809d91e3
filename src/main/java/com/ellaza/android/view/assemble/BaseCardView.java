package com.ellaza.android.view.assemble;

/**
 * 卡片条目: 整张卡片可点击, 点击时调用 notifyChanged
 */
public abstract class BaseCardView extends ClickableAssembleView {
}
