package com.ellaza.android.framework.core.view.event;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ellaza.android.framework.core.view.factory.IViewFactory;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.BackType;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;

/**
 * 界面事件对象接口
 * 
 */
public interface IViewEvent extends View.OnClickListener {
	/**
	 * 初始化设置
	 */
	void registerListener(View view);

	/**
	 * 对话框类的初始化处理
	 * 
	 * @param dialog
	 */
	void registerListener(Dialog dialog);

	/**
	 * 动态注册view的事件监听
	 */
	void appendRegisterListener(int id, View view);

	/**
	 * 对话框阻塞
	 */
	void consumeResultListener(ViewPara afterResult, ViewPara beforeResult);

	/**
	 * 定时
	 */
	public void start();

	/**
	 * 定时开始后才有意义
	 */
	public void stop();

	/**
	 * 定时开始后才有意义
	 */
	public void pause();

	/**
	 * 定时开始后才有意义
	 */
	public void resume();

	/**
	 * 定时开始后才有意义
	 */
	public void restart();

	/**
	 * 当activity销毁的时候调用此方法以供释放资源
	 */
	public void bindActDestroy();

	public void frameDestroy();

	// --------------------------------------------------------

	/**
	 * 配置资源
	 * 
	 * @param vFactory
	 */
	void setViewFactory(IViewFactory vFactory);

	/**
	 * 赋值
	 * 
	 * @param vEvent
	 */
	void syncViewEvent(IViewEvent vEvent);

	/**
	 * 是否当前事件类本身
	 * 
	 * @param serial_id
	 * @return
	 */
	boolean isSelfBySerial_id(int serial_id);

	/**
	 * 界面未激活时缓存模块发来的刷新参数，恢复时依次处理
	 */
	void addCacheData(ViewPara cache);

	/**
	 * ViewHandleAbs.getHistoryNode calls this with the para saved in a history node, just before
	 * reStoreUIData.
	 */
	public void updateViewPara(ViewPara viewPara);

	/**
	 * 更新View数据
	 * 
	 * @param obj
	 */
	void putData(Object obj);

	/**
	 * 按键处理
	 */
	boolean keyBack();

	/**
	 * 添加子事件类
	 */
	void addSubViewAction(IViewEvent actions);

	/**
	 * 清空子事件类
	 */
	void clearSubViewEvent();

	/**
	 * 设置父事件类
	 */
	void setParent(IViewEvent parent);

	/**
	 * 获取父事件类
	 */
	IViewEvent getParent();

	/**
	 * 查看是否存在
	 * 
	 * @param view
	 * @return
	 */
	boolean hasViewEvent(IViewEvent view);

	/**
	 * 查看View Event是否在栈中存在，若存在并显示
	 * 
	 * @return true的话表示存在，否则使用默认跳转
	 */
	boolean activateLastViewEventFromStack();

	/**
	 * 模块事件处理
	 * 
	 * @param actPara
	 */
	void ModuleEvent(ActPara actPara);

	/**
	 * 取得策略事件资源
	 * 
	 * @return
	 */
	IViewEvent getTopViewEvent();

	/**
	 * 添加Action
	 * 
	 * @param action
	 */
	public void addViewEventStack(IViewEvent action);

	/**
	 * 退出 全场退出
	 */
	void exit();

	/**
	 * 系统按键事件回调
	 * 
	 * @return
	 */
	boolean sysKeyEvent(KeyEvent event);

	/**
	 * 返回事件类的tag
	 * 
	 * @return
	 */
	ModType getTag();

	/**
	 * Activity返回结果
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param resultCode
	 *            结果代码
	 * @param data
	 */
	void activityResult(int requestCode, int resultCode, Intent data);

	/**
	 * 配置项改变 语言，屏幕横竖屏，键盘开关等
	 * 
	 * @param data
	 */
	void configurationChanged(Configuration data);

	public void refreshView(int type, Object extras);

	/**
	 * Takes the same tag and para pair that ViewHandleAbs.doRefreshUI passes to the proxy's
	 * refreshUI.
	 */
	public boolean refreshViewFromModule(ModType tag, ViewPara viewPara);

	/**
	 * 创建选项菜单
	 * 
	 * @param menu
	 * @return
	 */
	public boolean createOptionsMenu(Menu menu);

	public boolean prepareOptionsMenu(Menu menu);

	public boolean optionsItemSelected(MenuItem item);

	public IViewEvent getViewEventByName(String name);

	/**
	 * 存储临时数据...
	 * 
	 * @return
	 */
	public Object storeUIData();

	/**
	 * Receives the object that storeUIData produced, as kept in a history node, when that node is
	 * restored.
	 */
	public void reStoreUIData(Object obj);

	/**
	 * 主题刷新
	 */
	void reLoadTheme();
	
	/**
	 * viewEvent reset
	 */
	void reset();

	public BackType goBack(ActPara actPara, boolean switchHistory);

	/**
	 * 后退
	 * 
	 * @return
	 */
	public BackType goBack();

	/**
	 * 将历史纪录入栈
	 */
	public void pushHistory();
	
	/**
	 * 获取状态
	 * @return
	 */
	public int getStatus();
	
	/**
	 * 获取挂载callback的view对象，若无父则返回自身所属view
	 * @return
	 */
	public View getParentView();
	
	/**
	 * 重置状态
	 */
	public void setCurrViewEventNULL();
}
