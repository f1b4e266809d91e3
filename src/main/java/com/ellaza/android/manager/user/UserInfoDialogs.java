/*
 * Groups the user profile dialogs: a gender chooser, an avatar source chooser, a birthday picker,
 * and two confirm dialogs for logging out and unbinding. Each CustomDialog is created on its first
 * show and kept for reuse, and every show method takes the current orientation. The bottom sheet
 * dialogs restyle through an update method, which runs on show and from their orientation
 * callback. The two centred confirm dialogs only switch their state mode on each show. Results
 * leave through listener interfaces set by the caller. Most dialogs have an is-showing method and
 * a dismiss method that report whether anything was closed.
 */
package com.ellaza.android.manager.user;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.controller.PhotoController;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.view.wheel.DateSelectView;
import com.ellaza.android.widget.CustomDialog;

public class UserInfoDialogs {
    /**
     * Read from the main activity at construction; the resources field uses it, so the declaration
     * order of the two must stay as is.
     */
    private Context context = GlobalUtil.getMainActivity();
    protected Resources resources = context.getResources();

    private CustomDialog genderDialog;
    private CustomDialog iconDialog;
    private CustomDialog birthdayDialog;
    private CustomDialog unbindDialog;
    private CustomDialog logoutDialog;
    
    private View genderDivider;
    private View iconDivider;
    private View birthdayDivider;
    /**
     * Public, and assigned only by createBirthdayContentView, so it is null until the birthday
     * dialog is first shown.
     */
    public DateSelectView birthdayPicker;
    /**
     * Values passed to GenderListener: 1 for the first entry and 0 for the second.
     */
    private final int maleCode = 1;
    private final int femaleCode = 0;
    
    private GenderListener genderListener; 
    private BirthdayListener birthdayListener;
    private LogoutListener logoutListener;
    private UnbindListener unbindListener;
    
    /**
     * Assigned in createBirthdayContentView and restyled in updateBirthdayTextStyle, which
     * therefore cannot run before the birthday dialog exists.
     */
    private TextView titleView;
    private TextView cancelView;
    private TextView sureView;

    public interface GenderListener {
        /**
         * 性别选中项回调
         * @param gender
         */
        void onGenderSelected(int gender);
    }
    
    public interface BirthdayListener{
        /**
         * 生日选中项回调
         * @param date
         */
        void onBirthdaySelected(String date);
    }
    
    public interface LogoutListener{
        /**
         * 退出登录回调
         */
        void onLogoutConfirmed();
    }
    
    public interface UnbindListener{
        /**
         * 解除绑定回调
         */
        void onUnbindConfirmed();
    }
    
    /**
     * 显示选择性别
     * @param isLand
     */
    public void showGenderDialog(boolean isLand) {
        // The first call builds the dialog and assigns genderDivider, which the layout update
        // below needs, so creation must come before that update.
        if (genderDialog == null) {
            createGenderDialog();
        }
        if(!genderDialog.isShowing()){
            genderDialog.show(); 
        }
        // Runs whether or not the dialog was already visible, so a repeated call with a new
        // orientation updates the open sheet.
        updateGenderDialogLayout(isLand);
    }

    public boolean isGenderDialogShowing(){
        return genderDialog != null &&genderDialog.isShowing();
    }
    
    /**
     * Returns true only when a visible gender dialog was actually closed; otherwise it does
     * nothing and returns false.
     */
    public boolean dismissGenderDialog(){
        boolean isShowing = isGenderDialogShowing();
        if(isShowing){
            genderDialog.dismiss();
        }
        return isShowing;
    }
    
    /**
     * Bottom sheet styling: divider colour and margins first, then the single button's colour and
     * the value 15, then the CustomDialog divider insets of 0 in landscape or 10dp per side in
     * portrait.
     */
    private void updateGenderDialogLayout(boolean isLand){
        setDividerColor(genderDivider, isLand);
        setViewMargins(genderDivider, isLand);
        setButtonTextColor(genderDialog, isLand);
        setDialogRadius(genderDialog, 15);
        if(isLand){
            genderDialog.setDividerMargins(0, 0, 0, 0);
        }else{
            genderDialog.setDividerMargins(LayoutUtils.dp2px(10.0F), 0, LayoutUtils.dp2px(10.0F), 0);
        }
    }
    
    /**
     * 设置按钮文字颜色
     * @param dialog
     * @param isLand
     */
    public void setButtonTextColor(CustomDialog dialog, boolean isLand){
        //横屏
        if(isLand){
            dialog.setSingleTextColorValue(LayoutUtils.getColorById(R.color.dialog_single_button_cancel_text_color_bottom_h));
        }else{
            dialog.setSingleTextColorValue(LayoutUtils.getColorById(R.color.FC6));
        }
    }
    /**
     * 设置dialog半径
     * @param dialog
     * @param radius
     */
    public void setDialogRadius(CustomDialog dialog, int radius){
        dialog.setSingleTextSizeValue(radius);
    }
    /**
     * 设置分割线的颜色
     * @param divider
     * @param isLand
     */
    public void setDividerColor(View divider, boolean isLand){
        //横屏
        if(isLand){
            divider.setBackgroundColor(LayoutUtils.getColorById(R.color.LC6));
        }else{
            divider.setBackgroundColor(LayoutUtils.getColorById(R.color.user_page_divider));
        }
    }

    /**
     * 设置分割线左右间距
     * @param divider
     * @param isLand
     */
    public void setViewMargins(View divider, boolean isLand){
        // The cast needs the divider's parent to be a LinearLayout, or it throws
        // ClassCastException. Portrait margins are 10dp each side converted to pixels; landscape
        // margins are zero.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)divider.getLayoutParams();
        if(isLand){  // 横屏左右无间距
            params.leftMargin = 0;
            params.rightMargin = 0;
        }else{
            params.leftMargin = (int) (LayoutUtils.dp2px(10.0F));
            params.rightMargin = (int) (LayoutUtils.dp2px(10.0F));
        }
        divider.setLayoutParams(params);
    }

    

    private void createGenderDialog() {
        // The guard repeats the caller's null check, so calling this twice keeps the existing
        // dialog and its views.
        if (genderDialog == null) {
            genderDialog = new CustomDialog(context);
            genderDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
            genderDialog.setButtonMode(CustomDialog.ButtonMode.single);
            genderDialog.setCustomView(createGenderContentView());
            genderDialog.setTitle("");
            genderDialog.setMessage("");
            genderDialog.setOrientationListener(new CustomDialog.OrientationListener() {
                @Override
                public void onOrientationChanged(boolean isLand) {
                    updateGenderDialogLayout(isLand);
                }
            });
        }
    }

    public View createGenderContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_gender,null);
        
        genderDivider = view.findViewById(R.id.divide_line);

        View manText =  view.findViewById(R.id.tv_take_photo_or_man);
        manText.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                if(genderListener != null){
                    // The first entry reports maleCode (1) and the second reports femaleCode (0).
                    // Both entries dismiss even when no listener is set.
                    genderListener.onGenderSelected(maleCode);
                }
                genderDialog.dismiss();
            }
        });

        View womanText =  view.findViewById(R.id.tv_photo_album_or_woman);
        womanText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (genderListener != null) {
                    genderListener.onGenderSelected(femaleCode);   
                }
                genderDialog.dismiss();
            }
        });

        return view;
    }
    
   
    
    private void createBirthdayDialog() {
        if (birthdayDialog == null) {
            birthdayDialog = new CustomDialog(context);
            birthdayDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
            // No built-in buttons: cancel and confirm come from the inflated layout. The divider
            // insets are fixed at 0 here, because the orientation callback only restyles the texts
            // and the picker.
            birthdayDialog.setButtonMode(CustomDialog.ButtonMode.none);
            birthdayDialog.setCustomView(createBirthdayContentView());
            birthdayDialog.setTitle("");
            birthdayDialog.setMessage("");
            birthdayDialog.setDividerMargins(0, 0, 0, 0);
            birthdayDialog.setOrientationListener(new CustomDialog.OrientationListener() {
                @Override
                public void onOrientationChanged(boolean isLand) {
                    updateBirthdayTextStyle(isLand);
                }
            });
        }
    }

    public View createBirthdayContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_birthday,null);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        sureView = (TextView) view.findViewById(R.id.tv_sure);
        titleView = (TextView)view.findViewById(R.id.tv_title);
        birthdayDivider = view.findViewById(R.id.horizontal_divide_line);
        birthdayPicker = (DateSelectView)view.findViewById(R.id.user_birthday);
        
        View cancelButton = view.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the listener, so the scrolled date is dropped. The
                // next showBirthdayDialog loads the stored birthday again.
                birthdayDialog.dismiss();
            }
        });
        
        View sureButton = view.findViewById(R.id.tv_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(birthdayListener != null){
                    // Reads the picker's date at the moment of the tap. The dialog closes whether
                    // or not a listener is set.
                    birthdayListener.onBirthdaySelected(birthdayPicker.getDate());
                }
                birthdayDialog.dismiss();
            }
        });
        
        return view;
    }

    private void createIconDialog() {
        if (iconDialog == null) {
            iconDialog = new CustomDialog(context);
            iconDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
            iconDialog.setButtonMode(CustomDialog.ButtonMode.single);
            iconDialog.setCustomView(createIconContentView());
            iconDialog.setTitle("");
            iconDialog.setMessage("");
            iconDialog.setOrientationListener(new CustomDialog.OrientationListener() {
                @Override
                public void onOrientationChanged(boolean isLand) {
                    updateIconDialogLayout(isLand);
                }
            });
        }
    }

    public View createIconContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_user_icon,null);
        
        iconDivider = view.findViewById(R.id.divide_line);

        View manText =  view.findViewById(R.id.tv_take_photo);
        manText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The camera path waits for the permission result. On grant, photo capture starts
                // and the dialog closes; on denial, a toast asks the user to enable the camera and
                // the dialog stays open. The request code comes from the permission manager's map,
                // which must hold an entry for CAMERA, since intValue is called on the lookup
                // result directly.
                PermissionManager.SingletonHolder.INSTANCE.requestPermissions( GlobalUtil.getMainActivity(), 
                        new PermissionCallback() {
                    
                    @Override
                    public void onGranted() {
                        PhotoController.Holder.instance.takePhoto(GlobalUtil.getMainActivity());
                        iconDialog.dismiss();  
                    }
                    
                    @Override
                    public void onDenied(String... permissions) {
                        ToastUtil.showLong("请开启摄像头权限后重试！");
                    }
                }, PermissionManager.SingletonHolder.INSTANCE.permissionCodes.get(Manifest.permission.CAMERA).intValue(), 
                        Manifest.permission.CAMERA);
                
            }
        });

        View womanText =  view.findViewById(R.id.tv_photo_album);
        womanText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 // The album path requests no permission here and closes the dialog right after
                 // starting.
                 PhotoController.Holder.instance.openAlbum(GlobalUtil.getMainActivity());
                 iconDialog.dismiss();
            }
        });

        return view;
    }
    

    /**
     * 设置用户头像
     * @param isLand
     */
    public void showIconDialog(boolean isLand) {
        if (iconDialog == null) {
            createIconDialog();
        }
        if(!iconDialog.isShowing()){
            iconDialog.show(); 
        }
        // Restyles even when the dialog was already open, following the same order as the gender
        // dialog.
        updateIconDialogLayout(isLand);
    }
    private void updateIconDialogLayout(boolean isLand){
        setDividerColor(iconDivider, isLand);
        setViewMargins(iconDivider, isLand);
        setButtonTextColor(iconDialog, isLand);
        setDialogRadius(iconDialog, 15);
        if(isLand){
            iconDialog.setDividerMargins(0, 0, 0, 0);
        }else{
            iconDialog.setDividerMargins(LayoutUtils.dp2px(10.0F), 0, LayoutUtils.dp2px(10.0F), 0);
        }
    }
    
    private void createLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new CustomDialog(context);
            // A centred confirm dialog. No state mode is set here, because showLogoutDialog sets
            // one on every show.
            logoutDialog.setMessage("是否退出登录？");
            logoutDialog.setConfirmText(resources.getString(R.string.user_dialog_logout)); 
            logoutDialog.setCancelText(resources.getString(R.string.user_dialog_cancel));
            // The negative button's callback dismisses the dialog and then calls
            // onLogoutConfirmed; the positive button's callback only dismisses. The dialog is
            // closed before the listener runs.
            logoutDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (logoutListener != null) {
                        logoutListener.onLogoutConfirmed();
                    }
                }
            });
            logoutDialog.setPositiveListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
    
    /**
     * 退出登录对话框
     */
    public void showLogoutDialog(boolean isLand){
        if(logoutDialog == null){
            createLogoutDialog();
        }
        // Set on every call, so a dialog first created in one orientation follows the next one.
        // Unlike the bottom sheets, show is called without checking whether the dialog is already
        // visible.
        logoutDialog.setStateMode(isLand ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE : CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        logoutDialog.show();
    }
    
    public boolean isLogoutDialogShowing(){
        return logoutDialog != null &&logoutDialog.isShowing();
    }
    
    public boolean dismissLogoutDialog(){
        boolean isShowing = isLogoutDialogShowing();
        if(isShowing){
            logoutDialog.dismiss();
        }
        return isShowing;
    }
    
    private void createUnbindDialog() {
        if (unbindDialog == null) {
            unbindDialog = new CustomDialog(context);
            unbindDialog.setMessage("您确定要解除微信绑定吗？");
            unbindDialog.setConfirmText(resources.getString(R.string.user_dialog_unbind_weixin)); 
            unbindDialog.setCancelText(resources.getString(R.string.user_dialog_cancel));
            // As with logout, the negative callback closes the dialog and then reports the unbind,
            // while the positive one only closes.
            unbindDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (unbindListener != null) {
                        unbindListener.onUnbindConfirmed();
                    }
                }
            });
            unbindDialog.setPositiveListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
    
    /**
     * 解除绑定对话框
     * @param isLand
     */
    public void showUnbindDialog(boolean isLand){
        if(unbindDialog == null){
            createUnbindDialog();
        }
        // The orientation is chosen per call, as in showLogoutDialog.
        unbindDialog.setStateMode(isLand ? CustomDialog.DialogStateMode.CENTER_LANDSCAPE : CustomDialog.DialogStateMode.CENTER_PORTRAIT);
        unbindDialog.show();
    }
    
    public boolean isUnbindDialogShowing(){
        return unbindDialog != null &&unbindDialog.isShowing();
    }
    
    public boolean dismissUnbindDialog(){
        boolean isShowing = isUnbindDialogShowing();
        if(isShowing){
            unbindDialog.dismiss();
        }
        return isShowing;
    }
  
    
    public void showBirthdayDialog(boolean isLand) {
        if (birthdayDialog == null) {
            createBirthdayDialog();
        }
        // Reloads the saved birthday on every show, so a date scrolled to earlier but never
        // confirmed is replaced. An empty stored value leaves the picker at whatever it last
        // showed.
        setBirthday(UserInfoManager.getInstance().getUserDetail().getUserBirthday());
        if(!birthdayDialog.isShowing()){
            birthdayDialog.show(); 
        }
        // Styling runs last and also covers a dialog that was already open.
        updateBirthdayTextStyle(isLand);
    }
    
    
    
    /**
     * Must run after createBirthdayContentView, since every view touched here is assigned there.
     * Landscape uses 13sp texts and portrait uses 15sp. Both are converted to pixels and applied
     * with the pixel unit, so the text is not scaled a second time.
     */
    public void updateBirthdayTextStyle(boolean isLand){
        if (isLand) {
            cancelView.setTextColor(LayoutUtils.getColorById(R.color.FC17));
            sureView.setTextColor(LayoutUtils.getColorById(R.color.FC17));
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(13.0F));
            sureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(13.0F));
            titleView.setTextColor(LayoutUtils.getColorById(R.color.FC18));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(13.0F));
            birthdayPicker.setVerticalDividedLineBg(LayoutUtils.getColorById(R.color.LC6));
        } else {
            cancelView.setTextColor(LayoutUtils.getColorById(R.color.FC10));
            sureView.setTextColor(LayoutUtils.getColorById(R.color.FC10));
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(15.0F));
            sureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(15.0F));
            titleView.setTextColor(LayoutUtils.getColorById(R.color.title_color));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.sp2px(15.0F));
            birthdayPicker.setVerticalDividedLineBg(LayoutUtils.getColorById(R.color.LC1));
        }
        // The horizontal divider follows the same colour and margin rules as the bottom sheet
        // dividers, so it also needs a LinearLayout parent.
        setDividerColor(birthdayDivider, isLand);
        setViewMargins(birthdayDivider, isLand);
        birthdayPicker.setLandScape(isLand);
    }
    
    public void setBirthday(String birthday){
        // Null or empty strings are ignored. Otherwise the user controller splits the string and
        // parses the parts into numbers. If fewer than three numbers come back, the picker keeps
        // its current date. If there are three or more, the first three go to setDate in order and
        // any further parts are dropped.
        if (!TextUtils.isEmpty(birthday)) {
            UserController useController = UserController.InstanceHolder.instance;
            int[] dateParts = useController.parseIntArray(useController.splitDash(birthday));
            if (dateParts != null && dateParts.length >= 3) {
                birthdayPicker.setDate(dateParts[0], dateParts[1], dateParts[2]);
            }
        }
    }
    
    public boolean isBirthdayDialogShowing(){
        return birthdayDialog != null &&birthdayDialog.isShowing();
    }
    
    public boolean dismissBirthdayDialog(){
        // Returns true only when a visible birthday dialog was closed.
        boolean isShowing = isBirthdayDialogShowing();
        if(isShowing){
            birthdayDialog.dismiss();
        }
        return isShowing;
    }
    
    public boolean isIconDialogShowing(){
        return iconDialog != null &&iconDialog.isShowing();
    }
    
    public boolean dismissIconDialog(){
        boolean isShowing = isIconDialogShowing();
        if(isShowing){
            iconDialog.dismiss();
        }
        return isShowing;
    }
    
    public void setGenderListener(GenderListener genderListener) {
        this.genderListener = genderListener;
    }
    
    /**
     * Each is…ListenerNull method reports whether that listener is still unset. Calling a setter
     * again replaces the previous listener.
     */
    public boolean isGenderListenerNull(){
        return genderListener == null;
    }
    
    public void setBirthdayListener(BirthdayListener birthdayListener) {
        this.birthdayListener = birthdayListener;
    }
    
    public boolean isBirthdayListenerNull(){
        return birthdayListener == null;
    }
    
    public void setLogoutListener(LogoutListener logoutListener){
        this.logoutListener = logoutListener;
    }
    
    public boolean isLogoutListenerNull(){
        return logoutListener == null;
    }
    
    public void setUnbindListener(UnbindListener unbindListener){
        this.unbindListener = unbindListener;
    }
    
    public boolean isUnbindListenerNull(){
        return unbindListener == null;
    }
}
