/*
 * Builds a bottom sheet dialog with one car type entry. The dialog is created on the first
 * showDialog call and reused after that. createDialog puts the inflated content view into a
 * CustomDialog and registers an orientation callback. Both showDialog and that callback run
 * updateLayout, which restyles the divider, the single button and the dialog insets for landscape
 * or portrait. Tapping the entry reports option 0 to the listener, if one is set, and then
 * dismisses the dialog.
 */
package com.ellaza.android.manager.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;

public class CarTypeDialog {
    /**
     * Taken from the main activity when the object is constructed, so an instance can only be
     * created once that activity exists. The resources field below reads from this one, and field
     * initialisers run in declaration order, so these two fields must keep this order.
     */
    private Context context = GlobalUtil.getMainActivity();
    protected Resources resources = context.getResources();
    
    private CustomDialog carTypeDialog;
    private CustomDialog spareDialog;
    private View divider;
    private CarTypeListener listener;
    


    public interface CarTypeListener {
        
        void onOptionSelected(int option);
    }
    
    public void setListener(CarTypeListener listener) {
        this.listener = listener;
    }




    /**
     * 显示车型类别
     * @param isLand
     */
    public void showDialog(boolean isLand) {
        // Only the first call builds the dialog. Later calls reuse the same dialog and content
        // view, so the divider reference and the click handler stay attached to what is on screen.
        if (carTypeDialog == null) {
            createDialog();
        }
        if(!carTypeDialog.isShowing()){
            carTypeDialog.show(); 
        }
        // Runs after show and on every call, so a repeated call with a different orientation
        // restyles a dialog that is already visible.
        updateLayout(isLand);
    }

    private void createDialog() {
        if (carTypeDialog == null) {
            carTypeDialog = new CustomDialog(context);
            carTypeDialog.setStateMode(CustomDialog.DialogStateMode.BOTTOM_PORTRAIT);
            carTypeDialog.setButtonMode(CustomDialog.ButtonMode.single);
            carTypeDialog.setCustomView(createContentView());
            carTypeDialog.setTitle("");
            carTypeDialog.setMessage("");
            carTypeDialog.setOrientationListener(new CustomDialog.OrientationListener() {
                @Override
                public void onOrientationChanged(boolean isLand) {
                    updateLayout(isLand);
                }
            });
        }
    }

    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_user_car_type,null);
        
        divider = view.findViewById(R.id.divide_line);

        View carTypeText =  view.findViewById(R.id.tv_car_type);
        carTypeText.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onOptionSelected(0);
                }
                // Dismisses whether or not a listener is registered.
                carTypeDialog.dismiss();
            }
        });

        return view;
    }
    private void updateLayout(boolean isLand){
        setDividerColor(divider, isLand);
        setViewMargins(divider, isLand);
        setButtonTextColor(carTypeDialog, isLand);
        setDialogRadius(carTypeDialog, 15);
        // Landscape removes the CustomDialog divider insets entirely. Portrait gives 10dp on the
        // left and on the right, converted to pixels.
        if(isLand){
            carTypeDialog.setDividerMargins(0, 0, 0, 0);
        }else{
            carTypeDialog.setDividerMargins(LayoutUtils.dp2px(10.0F), 0, LayoutUtils.dp2px(10.0F), 0);
        }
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
        // The cast requires the divider's parent to be a LinearLayout; with any other parent, this
        // line throws ClassCastException. The params object is changed in place and then set
        // again, so the view picks up the new margins. Landscape uses no side margins, while
        // portrait uses 10dp on each side.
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
}
