/*
 * Offers a bottom sheet where the user picks one of two contact methods, a phone entry or an email
 * entry, reported to the listener as option 1 or 2. showDialog builds the CustomDialog and its
 * content view through createDialog on first use and reuses them afterwards. Because of this, the
 * text views assigned in createContentView exist only after the first show. updateLayout applies
 * orientation styling; it is called before each show and from the dialog's orientation callback.
 * isDialogShowing and dismissDialog let a caller close the sheet and learn whether anything was
 * actually closed.
 */
package com.ellaza.android.manager.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;

public class DiscardAccountDialog {
    /**
     * Read from the main activity at construction. The resources field depends on it, so these two
     * declarations must keep their order.
     */
    private Context context = GlobalUtil.getMainActivity();
    protected Resources resources = context.getResources();
    /**
     * Null until createContentView runs; setContactTexts depends on them being assigned.
     */
    private TextView userPhoneText, userEmailText;
    
    private CustomDialog dialog;
    private View divider;
    private OptionListener listener;
    

    public static final int MALE_CODE = 1;
    public static final int FEMALE_CODE = 2;
    
    public interface OptionListener {
        /**
         * 选中项回调
         * 
         * @param option 1：手机号码，2: 邮箱。
         */
        void onOptionSelected(int option);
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
     * 设置联系方式信息
     * @param contactTypes
     */
    public void setContactTexts(String[] contactTypes){
        // Needs the dialog to have been shown once, so these views exist, and an array of at least
        // two entries: index 0 goes to the phone entry and index 1 to the email entry.
        userPhoneText.setText(contactTypes[0]);
        userEmailText.setText(contactTypes[1]);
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
        // The cast assumes the divider sits inside a LinearLayout. Portrait uses 10dp on each
        // side, converted to pixels; landscape uses none.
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

    private void createDialog() {
        // The guard repeats the caller's null check, so a second call does not replace an existing
        // dialog or its views.
        if (dialog == null) {
            dialog = new CustomDialog(context);
            dialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
            dialog.setButtonMode(CustomDialog.ButtonMode.single);
            dialog.setCustomView(createContentView());
            dialog.setTitle("");
            dialog.setMessage("");
            dialog.setOrientationListener(new CustomDialog.OrientationListener() {
                @Override
                public void onOrientationChanged(boolean isLand) {
                    updateLayout(isLand);
                }
            });
        }
    }

    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_discard_account,null);
        
        divider = view.findViewById(R.id.divide_line);

        userPhoneText =  (TextView)view.findViewById(R.id.tv_user_phone);
        userPhoneText.setOnClickListener(new View.OnClickListener() {   
            
            @Override
            public void onClick(View v) {
                // Both the callback and the dismissal sit inside the null check. With no listener
                // registered, a tap leaves the dialog open.
                if (listener != null) {
                    listener.onOptionSelected(1);
                    dialog.dismiss();
                }
            }
        });
        
        userEmailText = (TextView)view.findViewById(R.id.tv_user_email);
        userEmailText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Same rule as the phone entry, but reports option 2.
                if (listener != null) {
                    listener.onOptionSelected(2);
                    dialog.dismiss();
                }             
            }
        });

        return view;
    }

    /**
     * 显示联系方式选择框
     * @param isLand
     */
    public void showDialog(boolean isLand) {
        if (dialog == null) {
            createDialog();
        }
        // Styling runs before show here, so the dialog appears already styled for the given
        // orientation. Styling also runs when the dialog is already visible.
        updateLayout(isLand);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    private void updateLayout(boolean isLand){
        setDividerColor(divider, isLand);
        setViewMargins(divider, isLand);
        setButtonTextColor(dialog, isLand);
        setDialogRadius(dialog, 15);
        if(isLand){
            dialog.setDividerMargins(0, 0, 0, 0);
        }else{
            dialog.setDividerMargins(LayoutUtils.dp2px(10.0F), 0, LayoutUtils.dp2px(10.0F), 0);
        }
    }
    /**
     * 获取dialog是否显示
     * @return
     */
    public boolean isDialogShowing() {
        // Returns false rather than dereferencing null when the dialog has never been created.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Returns true only when a visible dialog was closed. If the dialog was hidden or never built,
     * nothing happens and the method returns false.
     */
    public boolean dismissDialog(){
        boolean showing = isDialogShowing();
        if(showing){
            dialog.dismiss();
        }
        return showing;
    }
    
    public void setOptionListener(OptionListener listener) {
        this.listener = listener;
    }
    
}
