/*
 * A control strip for simulated navigation: a play/pause toggle, a stop button, a button that
 * opens the speed strip, and five speed buttons. Every choice is reported to the registered
 * SimulationNaviSpeedClickListener as a SPEEDBUTTONTYPE value. onClick is the only dispatcher and
 * keeps two flags. isPause drives the toggle. isFirstClick drives the speed strip, where the first
 * tap on a speed collapses the strip to that button and reports it, and the next tap expands all
 * five again without reporting. setSpeedClickListener must be called before any reporting button
 * is tapped, because onClick calls speedListener directly.
 */
package com.ellaza.android.mapbarmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellaza.android.base.view.MyRelativeLayout;
import com.ellaza.android.framework.navi.ui.OverlayElectronicEyeHelper;
import com.ellaza.android.mapbarmap.R;

/**
 * 模拟导航播放/暂停
 * 
 */
public class SimulationNaviSpeedWidget extends MyRelativeLayout implements View.OnClickListener{
    private LayoutInflater linflater = null;
    private Button simulationSpeedPause = null;    
    private Button simulationSpeedStop = null;
    private Button simulationSpeedBtn = null;   
    private LinearLayout simulationSpeedsLayout = null;
    
    private Button simulationSpeed1Btn = null;
    private Button simulationSpeed2Btn = null;
    private Button simulationSpeed3Btn = null;
    private Button simulationSpeed4Btn = null;
    private Button simulationSpeed5Btn = null;
    
    /**
     * Shared by all five speed buttons: true while the strip shows every speed, false once one
     * speed is chosen and the other four are GONE.
     */
    private Boolean isFirstClick = true;
    /**
     * True means the toggle shows the pause image and its next tap sends PAUSE;
     * resetSimulatePauseBackground returns it to this state.
     */
    private Boolean isPause = true;
    private SimulationNaviSpeedClickListener speedListener = null;
    /**
     * Holds the last value passed to the listener; it starts at 2X, matching the 2X button that is
     * marked selected when the strip first opens.
     */
    private SPEEDBUTTONTYPE mType = SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_2X;
    /**
     * Three playback commands followed by five speed levels, all sent through the same listener
     * callback.
     */
    public enum SPEEDBUTTONTYPE{
        SIMULATION_NAVI_SPEED_START,
        SIMULATION_NAVI_SPEED_PAUSE,
        SIMULATION_NAVI_SPEED_STOP,
        
        SIMULATION_NAVI_SPEED_1X,
        SIMULATION_NAVI_SPEED_2X,
        SIMULATION_NAVI_SPEED_3X,
        SIMULATION_NAVI_SPEED_4X,
        SIMULATION_NAVI_SPEED_5X
    }

    public SimulationNaviSpeedWidget(Context context) {
        super(context);
        loadView(context);
    }
    
    public SimulationNaviSpeedWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView(context);
    }

    /**
     * Inflates the strip with the application context's inflater and a null root, so the layout's
     * root layout_ attributes are not applied, then adds it as a child. This widget is set as the
     * click listener of the eight buttons; the speeds container gets no listener and is only shown
     * or hidden.
     */
    private void loadView(Context context) {
        linflater =(LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View widgetLayout = linflater.inflate(R.layout.ui8_wg_simulation_navi_speed, null);
        addView(widgetLayout);
        simulationSpeedPause = (Button) widgetLayout.findViewById(R.id.simulation_speed_pause_btn);
        simulationSpeedPause.setOnClickListener(this);
        simulationSpeedStop = (Button) widgetLayout.findViewById(R.id.simulation_speed_stop_btn);
        simulationSpeedStop.setOnClickListener(this);
        simulationSpeedBtn = (Button) widgetLayout.findViewById(R.id.simulation_speed_btn);
        simulationSpeedBtn.setOnClickListener(this);
        simulationSpeed1Btn = (Button) widgetLayout.findViewById(R.id.simulation_speed1_btn);
        simulationSpeed1Btn.setOnClickListener(this);
        simulationSpeed2Btn = (Button) widgetLayout.findViewById(R.id.simulation_speed2_btn);
        simulationSpeed2Btn.setOnClickListener(this);
        simulationSpeed3Btn = (Button) widgetLayout.findViewById(R.id.simulation_speed3_btn);
        simulationSpeed3Btn.setOnClickListener(this);
        simulationSpeed4Btn = (Button) widgetLayout.findViewById(R.id.simulation_speed4_btn);
        simulationSpeed4Btn.setOnClickListener(this);
        simulationSpeed5Btn = (Button) widgetLayout.findViewById(R.id.simulation_speed5_btn);
        simulationSpeed5Btn.setOnClickListener(this);
        simulationSpeedsLayout = (LinearLayout) widgetLayout.findViewById(R.id.simulation_speeds);        
    }
    
    public void setSpeedClickListener(SimulationNaviSpeedClickListener clickListener){
        this.speedListener = clickListener;
    } 
    
    /**
     * Puts the toggle back in its playing look without calling the listener, so the next tap sends
     * PAUSE again.
     */
    public void resetSimulatePauseBackground(){
        isPause = true;
        simulationSpeedPause.setBackgroundResource(R.drawable.ui8_wg_btn_simulation_navi_speed_pause);
    }
    
    @Override
    public void onClick(View view) {
        // Every button routes here and is told apart only by its view id.
        int btnId = view.getId();
        switch (btnId) {
            case R.id.simulation_speed_pause_btn://暂停
                // Example: isPause starts true, so the first tap shows the start image, sends
                // PAUSE and clears isPause; the second tap shows the pause image, sends START and
                // sets isPause again.
                if (isPause) {
                    simulationSpeedPause.setBackgroundResource(R.drawable.ui8_wg_btn_simulation_navi_speed_start);
                    mType = SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_PAUSE;
                    speedListener.onSimulationNaviSpeedClick(mType);
                    isPause = false;
                } else {
                    simulationSpeedPause.setBackgroundResource(R.drawable.ui8_wg_btn_simulation_navi_speed_pause);
                    mType = SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_START;
                    speedListener.onSimulationNaviSpeedClick(mType);                    
                    isPause = true;
                }
                break;
                
            case R.id.simulation_speed_stop_btn://停止
                // The listener receives STOP first, and then the electronic-eye overlay singleton
                // is cleared.
                mType = SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_STOP;
                speedListener.onSimulationNaviSpeedClick(mType);
                OverlayElectronicEyeHelper.getInstance().clear();
                break;
                
            // Opening the strip marks 2X as selected for display only and hides this button; no
            // speed is reported and isFirstClick is left as it is.
            case R.id.simulation_speed_btn:
                if (simulationSpeedsLayout.getVisibility()==View.GONE) {
                    simulationSpeedsLayout.setVisibility(View.VISIBLE);
                    simulationSpeed2Btn.setSelected(true);
                    simulationSpeedBtn.setVisibility(View.GONE);
                } else {
                    simulationSpeedsLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.simulation_speed1_btn:            
                // Example with the strip open and isFirstClick true: a tap on 1X hides 2X to 5X,
                // selects 1X, sends 1X and clears isFirstClick. Because the other four are now
                // GONE, the next speed tap can only come from 1X, which takes the else branch.
                if(isFirstClick){
                    simulationSpeed2Btn.setVisibility(View.GONE);
                    simulationSpeed3Btn.setVisibility(View.GONE);
                    simulationSpeed4Btn.setVisibility(View.GONE);
                    simulationSpeed5Btn.setVisibility(View.GONE);
                    simulationSpeed1Btn.setSelected(true);
                    isFirstClick = false;
                    mType=SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_1X;
                    speedListener.onSimulationNaviSpeedClick(mType);                    
                    
                }else{
                    // The expand branch shows and deselects the other four but leaves the tapped
                    // button selected. It sets isFirstClick back to true and does not call the
                    // listener.
                    simulationSpeed2Btn.setVisibility(View.VISIBLE);
                    simulationSpeed3Btn.setVisibility(View.VISIBLE);
                    simulationSpeed4Btn.setVisibility(View.VISIBLE);
                    simulationSpeed5Btn.setVisibility(View.VISIBLE);
                    
                    simulationSpeed2Btn.setSelected(false);
                    simulationSpeed3Btn.setSelected(false);
                    simulationSpeed4Btn.setSelected(false);
                    simulationSpeed5Btn.setSelected(false); 
                    isFirstClick = true;
                }
                
                break;
            case R.id.simulation_speed2_btn:            
                // Same collapse and expand pattern as the 1X case, reporting 2X when collapsing.
                if(isFirstClick){
                    simulationSpeed1Btn.setVisibility(View.GONE);
                    simulationSpeed3Btn.setVisibility(View.GONE);
                    simulationSpeed4Btn.setVisibility(View.GONE);
                    simulationSpeed5Btn.setVisibility(View.GONE);
                    simulationSpeed2Btn.setSelected(true);
                    isFirstClick = false;
                    mType=SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_2X;
                    speedListener.onSimulationNaviSpeedClick(mType);                
                    
                }else{
                    simulationSpeed1Btn.setVisibility(View.VISIBLE);
                    simulationSpeed3Btn.setVisibility(View.VISIBLE);
                    simulationSpeed4Btn.setVisibility(View.VISIBLE);
                    simulationSpeed5Btn.setVisibility(View.VISIBLE);
                    
                    simulationSpeed1Btn.setSelected(false);
                    simulationSpeed3Btn.setSelected(false);
                    simulationSpeed4Btn.setSelected(false);
                    simulationSpeed5Btn.setSelected(false); 
                    isFirstClick = true;
                }
                
                break;
            case R.id.simulation_speed3_btn:            
                // Same pattern as the 1X case, reporting 3X when collapsing.
                if(isFirstClick){
                    simulationSpeed1Btn.setVisibility(View.GONE);
                    simulationSpeed2Btn.setVisibility(View.GONE);
                    simulationSpeed4Btn.setVisibility(View.GONE);
                    simulationSpeed5Btn.setVisibility(View.GONE);
                    simulationSpeed3Btn.setSelected(true);
                    isFirstClick = false;
                    mType=SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_3X;
                    speedListener.onSimulationNaviSpeedClick(mType);                    
                    
                }else{
                    simulationSpeed1Btn.setVisibility(View.VISIBLE);
                    simulationSpeed2Btn.setVisibility(View.VISIBLE);
                    simulationSpeed4Btn.setVisibility(View.VISIBLE);
                    simulationSpeed5Btn.setVisibility(View.VISIBLE);
                    
                    simulationSpeed1Btn.setSelected(false);
                    simulationSpeed2Btn.setSelected(false);
                    simulationSpeed4Btn.setSelected(false);
                    simulationSpeed5Btn.setSelected(false); 
                    isFirstClick = true;
                }
                
                break;
            case R.id.simulation_speed4_btn:            
                // Same pattern as the 1X case, reporting 4X when collapsing.
                if(isFirstClick){
                    simulationSpeed1Btn.setVisibility(View.GONE);
                    simulationSpeed2Btn.setVisibility(View.GONE);
                    simulationSpeed3Btn.setVisibility(View.GONE);
                    simulationSpeed5Btn.setVisibility(View.GONE);
                    simulationSpeed4Btn.setSelected(true);
                    isFirstClick = false;
                    mType=SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_4X;
                    speedListener.onSimulationNaviSpeedClick(mType);                    
                    
                }else{
                    simulationSpeed1Btn.setVisibility(View.VISIBLE);
                    simulationSpeed2Btn.setVisibility(View.VISIBLE);
                    simulationSpeed3Btn.setVisibility(View.VISIBLE);
                    simulationSpeed5Btn.setVisibility(View.VISIBLE);
                    
                    simulationSpeed1Btn.setSelected(false);
                    simulationSpeed2Btn.setSelected(false);
                    simulationSpeed3Btn.setSelected(false);
                    simulationSpeed5Btn.setSelected(false); 
                    isFirstClick = true;
                }
                
                break;
            case R.id.simulation_speed5_btn:            
                // Same pattern as the 1X case, reporting 5X when collapsing.
                if(isFirstClick){
                    simulationSpeed1Btn.setVisibility(View.GONE);
                    simulationSpeed2Btn.setVisibility(View.GONE);
                    simulationSpeed3Btn.setVisibility(View.GONE);
                    simulationSpeed4Btn.setVisibility(View.GONE);
                    simulationSpeed5Btn.setSelected(true);
                    isFirstClick = false;
                    mType=SPEEDBUTTONTYPE.SIMULATION_NAVI_SPEED_5X;
                    speedListener.onSimulationNaviSpeedClick(mType);                    
                    
                }else{
                    simulationSpeed1Btn.setVisibility(View.VISIBLE);
                    simulationSpeed2Btn.setVisibility(View.VISIBLE);
                    simulationSpeed3Btn.setVisibility(View.VISIBLE);
                    simulationSpeed4Btn.setVisibility(View.VISIBLE);
                    
                    simulationSpeed1Btn.setSelected(false);
                    simulationSpeed2Btn.setSelected(false);
                    simulationSpeed3Btn.setSelected(false);
                    simulationSpeed4Btn.setSelected(false); 
                    isFirstClick = true;
                }
                
                break;
        }    
    }

}
