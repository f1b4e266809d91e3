/*
 * Runs the track-recording settings screen: one switch turns recording of the GPS trace on or off,
 * and one row deletes recorded track files after a confirm dialog. The on/off state lives in the
 * static isTraceing, loaded in registerListener from the SETTINGGPSTRACE boolean and written back
 * on every toggle. Turning on asks NaviManager to show the trace line, while turning off or
 * deleting calls NaviManager clean. registerListener must run first because it fills context and
 * both button fields.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.io.File;

/**
 * 轨迹记录
 */
public class OptionGpsTraceEvent extends ViewEventAbs {
	private SharedPreferences sp;
	private Context context;
	private ImageView traceBtn;
	private View delTraceBtn;
	/**
	 * Static, so the value is shared by every instance and readable by other classes without a
	 * reference to this screen.
	 */
	public static boolean isTraceing = false;

	public OptionGpsTraceEvent(ModType modeltype, ViewPara viewstruct,
			IActivityProxy activityproxy) {
		super(modeltype, viewstruct, activityproxy);
	}

	@Override
	public void registerListener(View view) {
		parentView = view;
		context = view.getContext();
		sp = PreferenceManager.getDefaultSharedPreferences(this.context);
		// On first run the key is absent, so false is written and the switch starts off;
		// afterwards the stored value decides, e.g. a saved true shows ui8_setting_switch_on.
		if (!InitPreferenceUtil.getInitSPFile(context).contains("SETTINGGPSTRACE")) {
			InitPreferenceUtil.saveSharedBoolean(this.context, "SETTINGGPSTRACE", false);
			isTraceing = false;
		} else {
			if (InitPreferenceUtil.readSharedBoolean(this.context, "SETTINGGPSTRACE", false)) {
				isTraceing = true;
			} else{
				isTraceing=false;
			}
		}
		SimpleTopBar topbar=(SimpleTopBar) view.findViewById(R.id.option_top_layout);
		topbar.setOnClickListener(new SimpleTopBarClickListener(){
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				// Only the left top-bar button is handled, leaving through keyBack.
				case SUPER_L_LEFT:
					keyBack();
					break;
				default:
					break;
				}
			}
			
		});
		topbar.setRightBtnText("编辑");
		topbar.setCenterTitleText("轨迹记录");
		traceBtn = (ImageView) view.findViewById(R.id.system_setting_btn_trace);
		delTraceBtn = (View) view.findViewById(R.id.option_soft_view_trace);
		if (isTraceing) {
			traceBtn.setImageResource(R.drawable.ui8_setting_switch_on);
		} else {
			traceBtn.setImageResource(R.drawable.ui8_setting_switch_off);
		}
		traceBtn.setOnClickListener(traceBtnListener);
		delTraceBtn.setOnClickListener(delTraceBtnListener);
	}
	
	@Override
	public void registerListener(android.app.Dialog dialog) {
		
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void ModuleEvent(ActPara actpara) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void doRefreshView(ViewPara para) {
		
	}
	
	@Override
	public boolean keyBack() {
		goBack();
		return true;
	}

	android.view.View.OnClickListener BtnBackListener=new android.view.View.OnClickListener(){

		@Override
		public void onClick(View v) {
			back();
		}};
		
	public void back() {
		goBack();
	}
	
	android.view.View.OnClickListener traceBtnListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the flag, the image and the map line together, then saves the new value so the
			// next registerListener shows the same state.
			if (isTraceing) {
				traceBtn.setImageResource(R.drawable.ui8_setting_switch_off);
				isTraceing = false;
				NaviManager.getNaviManager().clean();
			} else {
				traceBtn.setImageResource(R.drawable.ui8_setting_switch_on);
				isTraceing = true;
				NaviManager.getNaviManager().showGpsTraceLine();
			}
			
			InitPreferenceUtil.saveSharedBoolean(context, "SETTINGGPSTRACE", isTraceing);
		}
	};

	View.OnClickListener delTraceBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Inflates the delete prompt body and shows it in the app's own Dialog; nothing is
			// deleted until the confirm button is pressed.
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View middleView = inflater.inflate(R.layout.option_dialog_delete,null);
			Dialog dialog = new Dialog(context);
			dialog.setMiddleView(middleView);
			dialog.setTitle(R.string.option_delete_alarm);
			dialog.setConfirmClick(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Files are deleted first, then clean clears the trace from the map, then the
					// dialog closes; cancel only dismisses.
					delTrace();
					NaviManager.getNaviManager().clean();
					arg0.dismiss();
				}
			});
			dialog.setCancelClick(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			dialog.show();
		}
	};

	/**
	 * 删除轨迹，保存文件夹下所有文件
	 */
	private void delTrace() {
        // Only the direct entries of the strgpsdata folder under the SD-card path are listed and
        // deleted; if the folder is missing nothing happens.
        File file = new File(SdcardExtendUtil.getSdcardMapbarPath()+"strgpsdata/");
        try {
            if (file.exists()) {
            	// isTraceing is held false while files are deleted, and the finally block restores
            	// the saved value, so the setting is unchanged once delTrace returns, even if a
            	// deletion throws.
            	boolean temp = isTraceing;
                if(isTraceing){
                    isTraceing = false;                
                }
                try {
                String[] f_list = file.list();
                for (int i = 0; i < f_list.length; i++) {
                    File temp_file =  new File(SdcardExtendUtil.getSdcardMapbarPath()+"strgpsdata/"+f_list[i]);
                    if ((temp_file != null) && temp_file.exists()) {
                    	temp_file.getAbsoluteFile().delete();
                    }
                }
                } finally {
                isTraceing = temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
