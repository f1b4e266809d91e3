package com.ellaza.android.mapbarmap.route.view;

import android.content.Intent;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;

import java.util.ArrayList;

/**
 * 路线模块的界面切换：打开路线规划页（已打开时把起终点等交给它刷新），显示公交换乘方案列表。
 */
public class RouteViewHandle extends ViewHandleAbs {

	/** 公交换乘方案（obj 为 [RouteBean, List&lt;TransferObject&gt;]） */
	public static final int SHOW_BUS_TRANSFER = 397314;

	@Override
	public void init() {
		viewFactory = new RouteViewFactory();
	}

	@Override
	protected Intent getIntent(IActivityProxy act) {
		return null;
	}

	@Override
	public void pretreatUI(IActivityProxy act) {
	}

	@Override
	public void switchView(IActivityProxy act) {
		if (viewPara.actionType == SHOW_BUS_TRANSFER && viewPara.getObj() instanceof ArrayList) {
			showTransfer(act);
			return;
		}
		IViewEvent opened = act.getCurrViewEvent().getViewEventByName(RouteViewEvent.class.getName());
		if (opened != null) {
			// 路线规划页已打开：交给它刷新（选点结果、途经点等）
			FrameHelper.showView(act.getContext());
			opened.refreshView(viewPara.actionType, viewPara.getObj());
			return;
		}
		// RouteViewEvent puts its page in the map's page area (common_area) and shows it there.
		RouteViewEvent ve = new RouteViewEvent(tag, viewPara, act);
		ve.setViewFactory(viewFactory);
		ve.appendRegisterListener(0, FrameHelper.getLayoutParent(act));
		act.getCurrViewEvent().addSubViewAction(ve);
		ve.refreshView(viewPara.actionType, viewPara.getObj());
	}

	private void showTransfer(IActivityProxy act) {
		RouteTransfer view = new RouteTransfer(act.getContext());
		RouteTransferViewEvent ve = new RouteTransferViewEvent(tag, viewPara, act);
		ve.registerListener(view);
		ve.setViewFactory(viewFactory);
		act.getCurrViewEvent().addSubViewAction(ve);
		FrameHelper.showView(act, view);
		ve.doRefreshView(viewPara);
	}

	@Override
	public void back(IActivityProxy act, HistoryNode historyNode) {
		IViewEvent event = historyNode.selfViewEvent;
		if (event != null) {
			// Its page has no parent view: RouteViewEvent puts it back in common_area as it refreshes.
			// A point handed back goes to the slot its page was opened for: arg2 (history, often
			// address, favourites, search), arg1 (the map's point pick).
			int slot = viewPara.arg2 != 0 ? viewPara.arg2 : viewPara.arg1;
			event.refreshView(viewPara.getObj() instanceof POIObject ? slot : viewPara.actionType, viewPara.getObj());
		}
	}
}
