/*
 * Drives a popup for editing one user camera record, with a name field, three type options and a
 * speed limit changed in steps of 5. Clicking a type option leaves exactly one of them checked.
 * Views are filled in, and clicks are routed to handleClick, by the companion aspect. Each time
 * the layout switches, appear rebuilds the drawables, the checked state and the texts, carrying
 * the typed name and speed across in saveText and speed. bindCameraData copies a record into the
 * views and flags and needs the drawables that appear creates; saveInput validates the inputs and
 * writes them back into that same record.
 */
package com.ellaza.android.viewer.electron;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.OnClick;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.component.SelectableDrawable;
import com.ellaza.navi.UserCameraData;

@ViewerSetting(layoutIds = {R.layout.electron_dialog_edit, R.layout.lay_land_electron_dialog_edit})
public class ElectronEyeEditViewer extends PopupViewer implements View.OnLongClickListener {

    @InjectView(R.id.tv_cancel_pop)
    TextView cancelView;
    @InjectView(R.id.tv_confirm_pop)
    TextView confirmView;
    @InjectView(R.id.electron_edit)
    ClearEditText editText;
    @InjectView(R.id.electron_edit_monitor)
    View monitorView;
    @InjectView(R.id.electron_edit_traffic)
    View trafficView;
    @InjectView(R.id.electron_edit_camera)
    View cameraView;
    @InjectView(R.id.electron_speed_add)
    ImageView addSpeedView;
    @InjectView(R.id.electron_speed_low)
    ImageView lowSpeedView;
    @InjectView(R.id.electron_speed_content)
    TextView speedView;
    @InjectView(R.id.content_container)
    View contentContainer;

    // Type flags. A type click sets exactly one of them, but bindCameraData only ever sets one to
    // true and never clears the others, so reset must run before binding a new record.
    private boolean monitorSelected;
    private boolean trafficSelected;
    private boolean cameraSelected;
    // Holds the live Editable of the name field, so text typed in one layout is restored into the
    // next by refreshTexts; reset sets it to null.
    private Editable saveText;
    private UserCameraData cameraData;
    private SelectableDrawable monitorDrawable;
    private SelectableDrawable trafficDrawable;
    private SelectableDrawable cameraDrawable;
    private int speedNumber;
    // Speed limit kept as text so it survives layout switches, and parsed as a short by saveInput;
    // it is 60 until a record is bound or a speed button changes it.
    private String speed = "60";

    // Both are invoked with a null dialog and which = 0 when confirm or cancel is tapped, so
    // listeners must not rely on either argument.
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    public UserCameraData getCameraData() {
        return cameraData;
    }

    public void setCameraData(UserCameraData cameraData) {
        this.cameraData = cameraData;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void appear() {
        super.appear();
        // Long-click listeners on the two speed buttons only need binding on the first
        // orientation.
        if (isInitOrientation()) {
            bindClickListeners();
        }
        // On a layout switch the drawables are recreated and installed on the current views, and
        // then the checked state and the saved texts are re-applied. initDrawables must come first
        // because applySelectionState writes to the drawables.
        if (isOrientationChange()) {
            initDrawables();
            applySelectionState();
            refreshTexts();
            // The casts assume the container's parent is a FrameLayout. Landscape pins the content
            // to the end edge, the square layout centres it at the bottom, and any other layout
            // keeps its XML gravity.
            if (isTargetLayout("layout_landscape")) {
                ((FrameLayout.LayoutParams) contentContainer.getLayoutParams()).gravity = Gravity.END;
            } else if (isTargetLayout("layout_square")) {
                ((FrameLayout.LayoutParams) contentContainer.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
        }
    }

    private void refreshTexts() {
        // Text colour depends on orientation: BC1 when not portrait, FC2 in portrait.
        int color;
        if (isNotPortrait()) {
            color = getContext().getResources().getColor(R.color.BC1);
        } else {
            color = getContext().getResources().getColor(R.color.FC2);
        }
        // Setting saveText and then re-reading getText() points saveText at the current field's
        // buffer, so later typing keeps it current. The cursor is placed at the end of the
        // restored text.
        editText.setText(saveText);
        editText.setTextColor(color);
        if (saveText != null) {
            editText.setSelection(saveText.toString().length());
        }
        saveText = editText.getText();
        if (speedView != null) {
            // updateSpeedIcons runs after setTextColor and sets the speed colour again, so the
            // colour that actually shows is the one it picks.
            speedView.setText(speed.toString().trim());
            speedView.setTextColor(color);
            updateSpeedIcons();
            speed = speedView.getText().toString();
        }
    }

    private void initDrawables() {
        // Fresh drawables are made on each layout switch, with setSelected true when not portrait
        // and false in portrait. They are then installed as the backgrounds of the three type
        // views.
        monitorDrawable = new SelectableDrawable();
        trafficDrawable = new SelectableDrawable();
        cameraDrawable = new SelectableDrawable();
        cameraDrawable.setSelected(isNotPortrait());
        trafficDrawable.setSelected(isNotPortrait());
        monitorDrawable.setSelected(isNotPortrait());

        cameraDrawable.setTextRes(R.string.electron_list_edit_camera);
        trafficDrawable.setTextRes(R.string.electron_list_edit_traffic);
        monitorDrawable.setTextRes(R.string.electron_list_edit_monitor);

        cameraDrawable.setTextSizeRes(isNotPortrait() ? R.dimen.F2 : R.dimen.F2);
        trafficDrawable.setTextSizeRes(isNotPortrait() ? R.dimen.F2 : R.dimen.F2);
        monitorDrawable.setTextSizeRes(isNotPortrait() ? R.dimen.F2 : R.dimen.F2);

        cameraView.setBackgroundDrawable(cameraDrawable);
        trafficView.setBackgroundDrawable(trafficDrawable);
        monitorView.setBackgroundDrawable(monitorDrawable);
    }

    // Copies cameraData into the views: the name with the cursor at its end, the speed limit as
    // text, and one type flag. Type 1 sets camera, 2 sets traffic, and 12 or any other value sets
    // monitor. If cameraData is null, only the current flags are re-applied. Requires the
    // drawables created in appear.
    public void bindCameraData() {
        if (cameraData != null) {
            int color;
            if (isNotPortrait()) {
                color = getContext().getResources().getColor(R.color.BC1);
            } else {
                color = getContext().getResources().getColor(R.color.FC2);
            }
            editText.setText(cameraData.name.toString());
            editText.setSelection(cameraData.name.toString().length());
            editText.setTextColor(color);
            saveText = editText.getText();
            speedView.setText(String.valueOf(cameraData.speedLimit));
            speed = speedView.getText().toString().trim();
            speedView.setTextColor(color);
            speed = speedView.getText().toString();
            switch (cameraData.type) {
                case 1:
                    cameraSelected = true;
                    break;
                case 2:
                    trafficSelected = true;
                    break;
                case 12:
                    monitorSelected = true;
                    break;
                default:
                    monitorSelected = true;
                    break;
            }
        }
        applySelectionState();
    }

    private void bindClickListeners() {
        addSpeedView.setOnLongClickListener(this);
        lowSpeedView.setOnLongClickListener(this);
    }

    // Copies the three flags onto the drawables without changing them, then refreshes the speed
    // icons.
    private void applySelectionState() {
        monitorDrawable.setChecked(monitorSelected);
        trafficDrawable.setChecked(trafficSelected);
        cameraDrawable.setChecked(cameraSelected);
        updateSpeedIcons();
    }

    // Picks the lower and add icons and the speed colour from two inputs: orientation and whether
    // camera is checked. When not portrait it uses the land icons with FC31 in both cases; in
    // portrait it uses FC29 when camera is checked and FC13 otherwise.
    private int updateSpeedIcons() {
        Resources rs = GlobalUtil.getResources();
        if (isNotPortrait()) {
            if (cameraSelected) {
                lowSpeedView.setImageDrawable(rs.getDrawable(R.drawable.electron_edit_speed_v_low_land_selected));
                addSpeedView.setImageDrawable(rs.getDrawable(R.drawable.electron_edit_speed_v_add_land_selected));
                speedView.setTextColor(rs.getColor(R.color.FC31));
            } else {
                lowSpeedView.setImageDrawable(rs.getDrawable(R.drawable.electron_edit_speed_v_low_land));
                addSpeedView.setImageDrawable(rs.getDrawable(R.drawable.electron_edit_speed_v_add_land));
                speedView.setTextColor(rs.getColor(R.color.FC31));
            }
        } else {
            if (cameraSelected) {
                lowSpeedView.setImageDrawable(rs.getDrawable(R.drawable.electron_edit_speed_v_low_selected));
                addSpeedView.setImageDrawable(rs.getDrawable(R.drawable.electron_edit_speed_v_add_selected));
                speedView.setTextColor(rs.getColor(R.color.FC29));
            } else {
                lowSpeedView.setImageDrawable(rs.getDrawable(R.drawable.electron_edit_speed_v_low));
                addSpeedView.setImageDrawable(rs.getDrawable(R.drawable.electron_edit_speed_v_add));
                speedView.setTextColor(rs.getColor(R.color.FC13));
            }
        }
        return 0;
    }


    // Clears only the type flags and the saved name. speed, cameraData and the drawables keep
    // their values, and nothing is redrawn until applySelectionState or bindCameraData runs.
    public void reset() {
        monitorSelected = false;
        trafficSelected = false;
        cameraSelected = false;
        saveText = null;
    }

    // Sets the flags and the drawables together, unlike applySelectionState, which only copies the
    // flags to the drawables.
    private void applySelection(boolean monitorSelected, boolean trafficSelected, boolean cameraSelected) {
        monitorDrawable.setChecked(monitorSelected);
        trafficDrawable.setChecked(trafficSelected);
        cameraDrawable.setChecked(cameraSelected);
        this.monitorSelected = monitorSelected;
        this.trafficSelected = trafficSelected;
        this.cameraSelected = cameraSelected;
        updateSpeedIcons();
    }

    @OnClick({R.id.electron_edit_monitor, R.id.electron_edit_traffic, R.id.electron_edit_camera,
            R.id.electron_speed_add, R.id.electron_speed_low, R.id.tv_confirm_pop,
            R.id.tv_cancel_pop})
    public void handleClick(View clickView) {
        // These are the same seven ids that the aspect wires to this method.
        switch (clickView.getId()) {
            case R.id.electron_edit_monitor:
                applySelection(true, false, false);
                break;
            case R.id.electron_edit_traffic:
                applySelection(false, true, false);
                break;
            case R.id.electron_edit_camera:
                applySelection(false, false, true);
                break;
            case R.id.electron_speed_low:
                adjustSpeed(false);
                break;
            case R.id.electron_speed_add:
                adjustSpeed(true);
                break;
            case R.id.tv_cancel_pop:
                if (cancelListener != null) {
                    cancelListener.onClick(null, 0);
                }
                break;
            case R.id.tv_confirm_pop:
                if (confirmListener != null) {
                    confirmListener.onClick(null, 0);
                }
                break;
            default:
                break;
        }
    }

    // Validates the trimmed name and cameraData.position, and writes type, speed limit and name
    // into cameraData only if every check passes; returns whether it wrote. A name with emoji
    // returns false at once, and an empty name is replaced by a fixed default before the checks.
    // cameraData must be set, since its position is read unconditionally.
    public boolean saveInput() {
        boolean success = true;
        String name = editText.getText().toString().trim();
        if (StringUtil.isHasEmoji(name)) {
            ToastUtil.showLong("\u8bf7\u8f93\u5165\u5408\u6cd5\u6587\u5b57");
            return false;
        }
        if (StringUtil.isNull(name)) {
            name = "\u81ea\u5b9a\u4e49\u7535\u5b50\u773c";
        }
        Point p = cameraData.position;
        // The length check runs first, so a 32-character name fails even with valid coordinates. A
        // zero or negative x or y fails the coordinate check.
        if (name.length() > 31) {
            ToastUtil.showLong("\u7535\u5b50\u773c\u540d\u79f0\u8fc7\u957f");
            success = false;
        } else if (p.x <= 0 || p.y <= 0) {
            ToastUtil.showLong("\u7ecf\u7eac\u5ea6\u5750\u6807\u503c\u65e0\u6548");
            success = false;
        } else {
            // Type codes match bindCameraData: monitor 12, traffic 2, camera 1. If no flag is set,
            // the record gets 12.
            int type = 12;
            if (monitorSelected) {
                type = 12;
            } else if (trafficSelected) {
                type = 2;
            } else if (cameraSelected) {
                type = 1;
            }
            cameraData.type = type;
            // speed holds the text written from speedLimit or by the speed buttons, so "65" is
            // stored as 65.
            short val = Short.valueOf(speed);
            cameraData.speedLimit = val;
            cameraData.name = name;


        }
        return success;
    }

    // Changes the speed only while camera is checked. Plus adds 5 only below 120 and minus
    // subtracts 5 only above 5, so 60 becomes 65 or 55, while plus at 120 and minus at 5 leave the
    // value unchanged.
    private void adjustSpeed(boolean plus) {
        if (cameraSelected) {
            speedNumber = Integer.parseInt(speedView.getText().toString());
            if (plus && speedNumber < 120) {
                speedNumber = speedNumber + 5;
            } else if (!plus && speedNumber > 5) {
                speedNumber = speedNumber - 5;
            }
            speedView.setText(String.valueOf(speedNumber));
            speed = speedView.getText().toString();
        }
    }

    // While camera is checked, long-pressing lower or add jumps straight to 5 or 120 and returns
    // true, which consumes the press so no click follows. Otherwise it returns false and changes
    // nothing.
    @Override
    public boolean onLongClick(View v) {
        boolean bl = false;
        if (cameraSelected) {
            speedNumber = Integer.parseInt(speedView.getText().toString());
            switch (v.getId()) {
                case R.id.electron_speed_low:
                    speedNumber = 5;
                    break;
                case R.id.electron_speed_add:
                    speedNumber = 120;
                    break;
            }
            speedView.setText(String.valueOf(speedNumber));
            speed = speedView.getText().toString();
            bl = true;
        }
        return bl;
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener){
        this.confirmListener = listener;
    }

    public void setCancelListener(DialogInterface.OnClickListener listener){
        this.cancelListener = listener;
    }

}
