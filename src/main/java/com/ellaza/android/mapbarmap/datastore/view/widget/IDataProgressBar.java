/*
 * Declares a progress-bar control for one downloadable data item, with setters for city, info and
 * data text (optionally with a drawable), for progress, state and register messages (optionally
 * colored), and for an integer progress, a state code, pressed and border state, and a tool
 * auto-hide flag. Its listener receives register, start, stop, pause, resume, delete and update
 * actions.
 */
package com.ellaza.android.mapbarmap.datastore.view.widget;

/**
 * 进度条
 * 
 */
public interface IDataProgressBar {
    
    /**
     * State codes run from 1000 to 1008 with 1002 unused, so each state is a distinct value.
     */
    int STATE_INIT = 1000;
    int STATE_FINISHED = 1001;
    int STATE_LOADING = 1003;
    int STATE_WAITTING = 1004;
    int STATE_PAUSE = 1005;
    int STATE_REFRESH = 1006;
    int STATE_ERROR = 1007;
    int STATE_UNZIP = 1008;
    
    void setCity(String text);
    
    void setCity(String text, int drawableId);

    void setInfo(String text);

    void setData(String text);
    
    void setData(String text, int drawableId);

    void setProgressMessage(final String message, int color);

    void setProgressMessage(final String message);

    void setStateMessage(final String message, int color);

    void setStateMessage(final String message);

    void setRegisterMessage(final String message, int color, boolean updateDelete);

    void setRegisterMessage(final String message);

    int getProgress();

    void setProgress(int p);

    void setState(int state);

    int getState();

    void setPressedState(boolean pressed);

    boolean getPressedSate();

    void setOnActionListener(OnActionListener listener);

    OnActionListener getOnActionListener();

    String getRegisterMessage();
    
    String getInfo();
    
    void setBorderState(boolean gone);
    
    void setToolsAutoHide(boolean isAutoHide);

    boolean getToolsAutoHide();
    
    static interface OnActionListener {

        void onClickRegister();

        void onStart();

        void onStop();

        void onPause();

        void onResume();

        void onDelete();

        void onUpdate();
    }
}
