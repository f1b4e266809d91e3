/*
 * Turns action types sent by the mileage module into screen changes. switchView reads the stored
 * viewPara and does one of four things: it inflates and shows a page (the mileage center or the
 * rules page) as a sub view event, shows a claim dialog, updates a trip's status locally after a
 * claim, or passes the ViewPara to the mileage center when that view is on top. back shows a view
 * event recorded in history again and refreshes it with its saved parameters.
 */
package com.ellaza.android.mapbarmap.integral.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.integral.MileageManager;
import com.ellaza.android.mapbarmap.integral.MileageUtils;
import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.mapbarmap.user.core.UserCenter;
import com.ellaza.android.mapbarmap.user.view.UserIndexViewEvent;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.widget.Dialog;

public class MileageViewHandle extends ViewHandleAbs {

    @Override
    public void init() {

    }

    @Override
    public void pretreatUI(IActivityProxy aIActivityProxy) {

    }

    @Override
    protected Intent getIntent(IActivityProxy aIActivityProxy) {
        return null;
    }

    @Override
    public void switchView(IActivityProxy aIActivityProxy) {
        // Without a viewPara nothing happens, and action types not listed below are ignored.
        if (viewPara != null) {
            switch (viewPara.getActionType()) {
            case 23278129:
                LayoutInflater linflater = (LayoutInflater) aIActivityProxy.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View centerView = linflater.inflate(R.layout.mileage_center, null);
                // registerListener runs on the inflated view before the event is added as a sub
                // view and before the view is shown.
                ViewEventAbs centerViewEvent = new MileageCenterViewEvent(tag, viewPara,
                        aIActivityProxy);
                centerViewEvent.registerListener(centerView);
                aIActivityProxy.getCurrViewEvent().addSubViewAction(centerViewEvent);
                FrameHelper.showView(aIActivityProxy, centerView);
                break;
            case 23278135:
                // When the mileage center is the top view, it handles the claim result through
                // doRefreshView, and the local status update below is skipped.
                if (aIActivityProxy.getCurrViewEvent().getTopViewEvent() instanceof MileageCenterViewEvent) {
                    ((MileageCenterViewEvent) aIActivityProxy.getCurrViewEvent().getTopViewEvent())
                            .doRefreshView(viewPara);
                    return;
                }
                MileageManager.ObtainResult obtain = (MileageManager.ObtainResult) viewPara.obj;
                MileageInfo mileageInfo = obtain.getMileageInfo();
                // A result without a MileageInfo ends here, and nothing is changed.
                if (mileageInfo == null) {
                    return;
                }
                // A task credit of 0 falls back to the trip's own credits. With getTaskCredits 0
                // and getCredits 15, taskCredits is 15; with getTaskCredits 20 it is 20.
                int taskCredits = obtain.getTaskCredits() == 0 ? mileageInfo.getCredits() : obtain
                        .getTaskCredits();
                try {
                    // State 1 stores taskCredits and marks the trip OBTAINED. State 2 marks it
                    // LIMITED and leaves the credits unchanged. Other states change nothing, and
                    // any exception from the local save is caught and dropped.
                    switch (obtain.getState()) {
                    case 1:
                        mileageInfo.setCredits(taskCredits);
                        mileageInfo.setStatus(MileageInfo.OBTAINED);
                        MileageUtils.getInstance().changeLocalMileageInfo(mileageInfo);
                        break;
                    case 2:
                        mileageInfo.setStatus(MileageInfo.LIMITED);
                        MileageUtils.getInstance().changeLocalMileageInfo(mileageInfo);
                        break;
                    }
                } catch (Exception e) {
                }
                break;
            case 23278130:
                LayoutInflater linflaterObtain = (LayoutInflater) aIActivityProxy.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View middleView = linflaterObtain.inflate(R.layout.mileage_dialog_middle_view,
                        null);
                Dialog notifyDialog = new Dialog(aIActivityProxy.getContext(),
                        R.layout.mileage_notify);
                // The tip row is hidden when a user is logged in and shown otherwise.
                if (UserCenter.isLogin()) {
                    notifyDialog.findViewById(R.id.rl_mileage_tip).setVisibility(View.GONE);
                } else {
                    notifyDialog.findViewById(R.id.rl_mileage_tip).setVisibility(View.VISIBLE);
                }
                notifyDialog.setMiddleView(middleView);
                // arg1 becomes the number placed between the two smaller text spans, in the size
                // 12 font. For example, arg1 = 30 puts 30 in the middle of the sentence.
                int pointMum = viewPara.arg1;
                String html = "<font color='#333333' size='8'>本次行程获得 </font>"
                        + "<font color='#ff7f2c' size='12'>" + pointMum + "</font>"
                        + "<font color='#333333' size='8'> 积分 , 可在积分商城兑换精美礼品。</font>";
                TextView notifyText = (TextView) middleView.findViewById(R.id.mileage_dialog_text);
                notifyText.setText(Html.fromHtml(html));
                notifyDialog.setConfirmText("领取");
                // Confirming opens the mileage center through MileageManager and then closes the
                // dialog. Cancelling only closes it.
                notifyDialog.setConfirmClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MileageManager.getInstance().goMileageCenter();
                        dialog.dismiss();
                    }
                });
                notifyDialog.setCancelClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                notifyDialog.show();
                break;
            case 23278131:
                // The total-credits result, like 23278136 and 23278137 below, reaches only a
                // mileage center view that is on top; otherwise it is dropped.
                if (aIActivityProxy.getCurrViewEvent().getTopViewEvent() instanceof MileageCenterViewEvent) {
                    ((MileageCenterViewEvent) aIActivityProxy.getCurrViewEvent().getTopViewEvent())
                            .doRefreshView(viewPara);
                }
                break;
            case 23278136:
                if (aIActivityProxy.getCurrViewEvent().getTopViewEvent() instanceof MileageCenterViewEvent) {
                    ((MileageCenterViewEvent) aIActivityProxy.getCurrViewEvent().getTopViewEvent())
                            .doRefreshView(viewPara);
                }
                break;
            case 23278137:
                if (aIActivityProxy.getCurrViewEvent().getTopViewEvent() instanceof MileageCenterViewEvent) {
                    ((MileageCenterViewEvent) aIActivityProxy.getCurrViewEvent().getTopViewEvent())
                            .doRefreshView(viewPara);
                }
                break;
            case 23278132:
                LayoutInflater desc_inflate = (LayoutInflater) aIActivityProxy.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // This follows the same inflate, register, add and show order as the mileage
                // center case.
                View mileage_descView = desc_inflate.inflate(R.layout.mileage_desc, null);
                ViewEventAbs descViewEvent = new MileageDescViewEvent(tag, viewPara,
                        aIActivityProxy);
                descViewEvent.registerListener(mileage_descView);
                aIActivityProxy.getCurrViewEvent().addSubViewAction(descViewEvent);
                FrameHelper.showView(aIActivityProxy, mileage_descView);
                break;
            case 23278144:
                // Finds the user index view event by class name and asks it to refresh with action
                // 23278144 and null parameters. If no such view event is found, nothing happens.
                IViewEvent v = aIActivityProxy.getCurrViewEvent().getViewEventByName(
                        UserIndexViewEvent.class.getName());
                if (v != null) {
                    v.refreshView(23278144, null);
                }
                break;
            }

        }
    }

    @Override
    public void back(IActivityProxy aIActivityProxy, HistoryNode aCurHistoryNode) {
        // The history node's parameters, its view event and this handle's own viewPara must all be
        // non-null, or back does nothing.
        ViewPara viewPara = aCurHistoryNode.viewPara;
        IViewEvent selfViewEvent = aCurHistoryNode.selfViewEvent;
        ViewPara srcPara = this.viewPara;
        if (viewPara != null && selfViewEvent != null && srcPara != null) {
            reStartView(aIActivityProxy, selfViewEvent, viewPara, srcPara);
        }

    }

    protected void reStartView(IActivityProxy aIActivityProxy, IViewEvent selfViewEvent,
            ViewPara selfHisViewPara, ViewPara srcPara) {
        // Shows the saved view first, then gives it the history parameters, then refreshes it
        // using the action type stored in those parameters.
        FrameHelper.showView(aIActivityProxy, selfViewEvent.getParentView());
        selfViewEvent.updateViewPara(selfHisViewPara);
        selfViewEvent.refreshView(selfHisViewPara.actionType, selfHisViewPara);
    }
}
