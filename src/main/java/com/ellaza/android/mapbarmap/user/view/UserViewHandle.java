/*
 * Routes user-module navigation codes to screens. switchView reads viewPara.actionType. For codes
 * that open a screen, it inflates the matching layout, builds that screen's view event, and
 * registers the inflated view with it. It then adds the event as a sub view action of the current
 * view event and shows the view with FrameHelper. Other codes act on the view event that is
 * already on top: they show a toast and call goBack, close it silently, or forward viewPara to its
 * doRefreshView. back() re-shows a screen from a history node and carries any POIObject from this
 * handle's parameters into that screen's parameters.
 */
package com.ellaza.android.mapbarmap.user.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.HistoryNode;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;

public class UserViewHandle extends ViewHandleAbs {

    public UserViewHandle() {
    }

    @Override
    public void init() {

    }

    @Override
    public void pretreatUI(IActivityProxy act) {
    }

    @Override
    protected Intent getIntent(IActivityProxy act) {
        return null;
    }

    @Override
    public void switchView(IActivityProxy act) {
        // Every branch reads viewPara, so with no parameters switchView does nothing.
        if(viewPara == null){
            return;
        }
        // Codes not listed here fall to the default branch and have no effect.
        switch (viewPara.actionType) {
            case 24576:
                // 用户首页
                View useIndex = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_index, null);
                ViewEventAbs ve = new UserIndexViewEvent(tag,
                        viewPara, act);
                // Each opening case calls registerListener before addSubViewAction and showView,
                // so the event holds its parent view and bound widgets by the time the view
                // appears.
                ve.registerListener(useIndex);
                act.getCurrViewEvent().addSubViewAction(ve);
                FrameHelper.showView(act, useIndex);
                break;
            case 4096:
                // 登录
                View _userlogin = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_login, null);
                ViewEventAbs _ubv = new UserLoginViewEvent(tag,
                        viewPara, act);
                _ubv.registerListener(_userlogin);
                act.getCurrViewEvent().addSubViewAction(_ubv);
                FrameHelper.showView(act, _userlogin);
                break;
            case 4097:
                // 注册
                View _userRegin = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_register, null);
                ViewEventAbs urve = new UserRegisterViewEvent(tag,
                        viewPara, act);
                urve.registerListener(_userRegin);
                act.getCurrViewEvent().addSubViewAction(urve);
                FrameHelper.showView(act, _userRegin);
                break;
            case 4099:
                // 找回密码
                View _userFindPwd = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_findpwd, null);
                ViewEventAbs _ufrve = new UserFindPwdViewEvent(tag, viewPara, act);
                _ufrve.registerListener(_userFindPwd);
                act.getCurrViewEvent().addSubViewAction(_ufrve);
                FrameHelper.showView(act, _userFindPwd);
                break;
            case 4100:
                // 修改密码
                View _userModifyPwd = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_modify_password, null);
                ViewEventAbs _umpve = new UserModifyPwdViewEvent(tag,
                        viewPara, act);
                _umpve.registerListener(_userModifyPwd);
                act.getCurrViewEvent().addSubViewAction(_umpve);
                FrameHelper.showView(act, _userModifyPwd);
                break;
            case 24577:
                // 我的账户
                View useAccount = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_my_account, null);
                ViewEventAbs _uae = new UserMyAccountViewEvent(tag,
                        viewPara, act);
                _uae.registerListener(useAccount);
                // Only the account screen and the network-overlay screen are also given viewPara
                // through doRefreshView. Here the refresh happens before the view is added and
                // shown.
                _uae.doRefreshView(viewPara);
                act.getCurrViewEvent().addSubViewAction(_uae);
                FrameHelper.showView(act, useAccount);
                break;
            case 12288:
                // 登录成功
                Toast.makeText(NaviApplication.getInstance(),"登录成功",Toast.LENGTH_LONG).show();
                // After a login success, goBack is called on whichever view event is on top at
                // that moment.
                IViewEvent cve = act.getCurrViewEvent().getTopViewEvent();
                cve.goBack();
                break;
            case 12289:
                // 校验登录
                ((UserLoginViewEvent) act.getCurrViewEvent().getTopViewEvent())
                        .doRefreshView(viewPara);
                break;
            case 20480:
                // This branch has the same precondition: the top event must be a
                // UserFindPwdViewEvent, or the cast throws.
                UserFindPwdViewEvent ufpve = (UserFindPwdViewEvent) act
                        .getCurrViewEvent().getTopViewEvent();
                ufpve.doRefreshView(viewPara);
                break;
            case 16386:
                // 修改密码成功
                Toast.makeText(NaviApplication.getInstance(),"恭喜您，修改成功",Toast.LENGTH_LONG).show();
                // This matches the login-success branch: a long toast from the application
                // context, then goBack on the top event.
                IViewEvent modifyEvent = act.getCurrViewEvent().getTopViewEvent();
                modifyEvent.goBack();
                break;
            case 16384:
                // This code closes the top event without any message.
                IViewEvent cve1 = act.getCurrViewEvent().getTopViewEvent();
                cve1.goBack();
                break;
            case 24583:
                View _roadCamera = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_roadcamera, null);
                ViewEventAbs roadCamerave = new UserRoadCameraViewEvent(
                        tag, viewPara, act);
                roadCamerave.registerListener(_roadCamera);
                act.getCurrViewEvent().addSubViewAction(roadCamerave);
                FrameHelper.showView(act, _roadCamera);
                break;
            case 24584:
                View _roadCameraEdit = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_roadcamera_editview, null);
                ViewEventAbs roadCameraEditEvent = new UserRoadCamerEditViewEvent(
                        tag, viewPara, act);
                roadCameraEditEvent.registerListener(_roadCameraEdit);
                act.getCurrViewEvent().addSubViewAction(roadCameraEditEvent);
                FrameHelper.showView(act, _roadCameraEdit);
                break;
            case 24581:
                View _settingView = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_setting, null);
                ViewEventAbs _userSettingEvent = new UserSettingViewEvent(tag, viewPara, act);
                _userSettingEvent.registerListener(_settingView);
                act.getCurrViewEvent().addSubViewAction(_userSettingEvent);
                FrameHelper.showView(act, _settingView);
                break;
            case 24578:
                View view = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_software, null);
                // This is the screen built by UserSoftwareViewEvent, whose registerListener(View)
                // binds the whole layout.
                ViewEventAbs ave = new UserSoftwareViewEvent(tag, viewPara, act);
                ave.registerListener(view);
                act.getCurrViewEvent().addSubViewAction(ave);
                FrameHelper.showView(act, view);
                break;
            case 24579:
                View view5 = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.user_more_function, null);
                ViewEventAbs ve5 = new UserMoreFunctionViewEvent(tag, viewPara, act);
                ve5.registerListener(view5);
                act.getCurrViewEvent().addSubViewAction(ve5);
                FrameHelper.showView(act, view5);
                break;
                // 电子眼
            case 203:
                View eleview = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui8_user_eleeye, null);
                ViewEventAbs ele = new UserEleEyeViewEvent(tag, viewPara, act);
                ele.registerListener(eleview);
                act.getCurrViewEvent().addSubViewAction(ele);
                FrameHelper.showView(act, eleview);
                break;
                // 网络覆盖详情
            case 28672:
                View dialogV = ((LayoutInflater) act.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.net_overlay_detail, null);
                ViewEventAbs dialogVE = new NetOverlayViewEvent(tag, viewPara, act);
                dialogVE.registerListener(dialogV);
                act.getCurrViewEvent().addSubViewAction(dialogVE);
                FrameHelper.showView(act, dialogV);
                // This screen is refreshed after FrameHelper.showView, whereas the account screen
                // is refreshed before it is added and shown.
                dialogVE.doRefreshView(viewPara);
                break;
            case 206:
             View carView = ((LayoutInflater) act.getContext().getSystemService(
                     Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.option_caricon,
                     null);
             ViewEventAbs carEvent = new UserCarIconViewEvent(tag, viewPara, act);
             carEvent.registerListener(carView);
             act.getCurrViewEvent().addSubViewAction(carEvent);
             FrameHelper.showView(act, carView);
             break;
            case 24582:
                View _userOftenAddressView = ((LayoutInflater) act.getContext()
                        .getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.user_oftenaddress, null);
                ViewEventAbs _userOftenAddressEvent = new UserOftenAddressViewEvent(
                        tag, viewPara, act);
                _userOftenAddressEvent.registerListener(_userOftenAddressView);
                act.getCurrViewEvent().addSubViewAction(_userOftenAddressEvent);
                FrameHelper.showView(act, _userOftenAddressView);
                break;
            case 24585:
                View designatedView = ((LayoutInflater) act.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.e_designated, null);
                ViewEventAbs designatedEvent = new UserDesignatedViewEvent(tag, viewPara, act);
                designatedEvent.registerListener(designatedView);
                act.getCurrViewEvent().addSubViewAction(designatedEvent);
                FrameHelper.showView(act, designatedView);
                break;
                // The braces only scope sosView and sosEvent. The break inside them still ends the
                // switch.
                case 207:{
                    View sosView = ((LayoutInflater) act.getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui8_user_sos, null);
                    ViewEventAbs sosEvent = new UserSOSViewEvent(tag, viewPara, act);
                    sosEvent.registerListener(sosView);
                    act.getCurrViewEvent().addSubViewAction(sosEvent);
                    FrameHelper.showView(act, sosView);
                    break;
                }
            default:
                break;
        }

    }

    @Override
    public void back(IActivityProxy act, HistoryNode curHistoryNode) {
        // selfPara and event come from the history node being restored. srcPara is the parameter
        // set this handle currently holds.
        ViewPara selfPara = curHistoryNode.viewPara;
        IViewEvent event = curHistoryNode.selfViewEvent;
        ViewPara srcPara = this.viewPara;
        Object obj = null != srcPara ? srcPara.getObj() : null;
        // Only a POIObject is copied over. Example: if srcPara holds a POIObject, the restored
        // screen's selfPara.obj becomes that object, while any other object type leaves
        // selfPara.obj unchanged.
        if (null != obj && obj instanceof POIObject && null != selfPara) {
            selfPara.obj = obj;
        }
        // The screen is re-shown only when all three values are non-null; otherwise back() changes
        // nothing on screen.
        if (null != selfPara && null != event && null != srcPara)
            reStartView(act, event, selfPara, srcPara);
    }

    /**
     * The event's existing parent view is shown again rather than re-inflated. updateViewPara runs
     * before refreshView so that the refresh sees the updated parameters, and refreshView is keyed
     * by selfPara's own action type.
     */
    protected void reStartView(IActivityProxy proxy, IViewEvent event,
            ViewPara selfPara, ViewPara srcPara) {
        FrameHelper.showView(proxy, event.getParentView());
        event.updateViewPara(selfPara);
        event.refreshView(selfPara.actionType, selfPara);
    }
}
