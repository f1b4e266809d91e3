/*
 * Builds the driving-recorder settings screen and keeps two on/off switches in step with two
 * boolean keys in the default SharedPreferences. registerListener(View) reads both keys, writing
 * false for any key that is missing, and copies them into isAutoRecording and isLoopRecording. It
 * then shows each flag as a switch image and attaches a listener that flips the flag, swaps the
 * image and commits the new value. The same method wires the top bar's left button to keyBack,
 * which calls goBack. It also fills a text view with the recording folder path and a note on loop
 * recording.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.tachograph.view.DrivingRecorderUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class OptionDrivingRecorderEvent extends ViewEventAbs {
    private Context context;
    private ImageView autoRecordingBtn = null;
    private ImageView loopRecordingBtn = null;
    /**
     * Default preferences of the view's context, set in registerListener; the two click listeners
     * write through it, so they rely on that method having run first.
     */
    private SharedPreferences sp;
    /**
     * In-memory copies of the two stored keys; every toggle updates the flag and the key together,
     * so they stay equal after each click.
     */
    private boolean isAutoRecording = false;
    private boolean isLoopRecording = false;

    public OptionDrivingRecorderEvent(ModType tag, ViewPara viewPara, IActivityProxy wrapper) {
        super(tag, viewPara, wrapper);

    }

    @Override
    public void registerListener(Dialog dialog) {

    }

    @Override
    public void registerListener(View view) {
        parentView = view;
        context = view.getContext();
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key is written as false and committed at once, so on a first visit the key
        // exists afterwards and the switch starts off.
        if (!sp.contains("SETTINGAUTORECORDING")) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("SETTINGAUTORECORDING",
                    false);
            ed.commit();
            isAutoRecording = false;
        } else {
            // The default false is never used here, because the key is known to exist in this
            // branch.
            if (sp.getBoolean("SETTINGAUTORECORDING", false)) {
                isAutoRecording = true;
            } else {
                isAutoRecording = false;
            }
        }

        if (!sp.contains("SETTINGLOOPRECORDING")) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putBoolean("SETTINGLOOPRECORDING",
                    false);
            ed.commit();
            isLoopRecording = false;
        } else {
            if (sp.getBoolean("SETTINGLOOPRECORDING", false)) {
                isLoopRecording = true;
            } else {
                isLoopRecording = false;
            }
        }

        //自动录制
        autoRecordingBtn = (ImageView) view.findViewById(R.id.system_setting_btn_autorecording);
        autoRecordingBtn.setOnClickListener(autoRecordingBtnListener);
        // The initial image must match the loaded flag, because the listener decides the next
        // state from the flag and not from the image.
        if (isAutoRecording == true) {
            autoRecordingBtn.setImageResource(R.drawable.ui8_setting_switch_on);
        } else {
            autoRecordingBtn.setImageResource(R.drawable.ui8_setting_switch_off);
        }

        //循环录制
        loopRecordingBtn = (ImageView) view.findViewById(R.id.system_setting_btn_looprecording);
        loopRecordingBtn.setOnClickListener(loopRecordingBtnListener);
        if (isLoopRecording == true) {
            loopRecordingBtn.setImageResource(R.drawable.ui8_setting_switch_on);
        } else {
            loopRecordingBtn.setImageResource(R.drawable.ui8_setting_switch_off);
        }
        DrivingRecorderUtil.checkSdCardExists();
        SimpleTopBar mSimpleTopBar = (SimpleTopBar) view.findViewById(R.id.option_top_layout);
        SimpleTopBar optionTopView = (SimpleTopBar) view.findViewById(R.id.option_top_layout);
        optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                switch (btnId) {
                    case SUPER_L_LEFT:
                        keyBack();
                        break;

                    default:
                        break;
                }
            }
        });
        optionTopView.setCenterTitleText("行车记录仪");

        String sdcard_picPath = DrivingRecorderUtil.sdcard_picPath;
        final TextView tvT = (TextView) getParentView().findViewById(R.id.option_drivingrecord_text);
        // Html.fromHtml renders the font tag as a coloured path and each br as a line break;
        // "recorder" is appended straight to getSdcardMapbarPath() with no separator added here.
        tvT.setText(Html.fromHtml("录像和照片存储目录：" + "<font color='#3ca193'>" + SdcardExtendUtil.getSdcardMapbarPath() + "recorder" + "</font><br/><br/>"
                + "循环录像：手机存储空间不足100M时,清除时间最早的录像,继续保存新的录像。 关闭循环录像时,手机存储空间不足100M时,不再保存录像。"));

    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void ModuleEvent(ActPara actPara) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void doRefreshView(ViewPara viewPara) {

    }

    @Override
    public boolean keyBack() {
        // Returning true reports the back key as handled after goBack().
        goBack();
        return true;
    }

    /**
     * @功能:返回键
     */
    public void back() {
        goBack();
    }

    View.OnClickListener BtnBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            back();
        }
    };

    /**
     * Each click inverts the state: image first, then the flag, then a synchronous commit.
     * Example: flag true → image off, flag false, key stored false.
     */
    View.OnClickListener autoRecordingBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isAutoRecording == true) {
                autoRecordingBtn.setImageResource(R.drawable.ui8_setting_switch_off);
                isAutoRecording = false;
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("SETTINGAUTORECORDING", false);
                ed.commit();
            } else {
                autoRecordingBtn.setImageResource(R.drawable.ui8_setting_switch_on);
                isAutoRecording = true;
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("SETTINGAUTORECORDING", true);
                ed.commit();
            }
        }
    };

    /**
     * Same toggle as the auto-recording listener, applied to the loop switch and
     * SETTINGLOOPRECORDING.
     */
    View.OnClickListener loopRecordingBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isLoopRecording == true) {
                loopRecordingBtn.setImageResource(R.drawable.ui8_setting_switch_off);
                isLoopRecording = false;
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("SETTINGLOOPRECORDING",
                        false);
                ed.commit();
            } else {
                loopRecordingBtn.setImageResource(R.drawable.ui8_setting_switch_on);
                isLoopRecording = true;
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("SETTINGLOOPRECORDING",
                        true);
                ed.commit();
            }
        }
    };
}
