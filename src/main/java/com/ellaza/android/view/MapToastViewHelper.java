/*
 * A singleton that shows an inflated message layout in a PopupWindow placed relative to a target
 * view, with a close button and a timed hide callback. initView must run before show, because it
 * stores the context and builds contentView and textView. A listener must be set with setCallback
 * before the hide message arrives, since handleMessage calls it directly. show sizes and places
 * the popup by mode and then schedules the hide after the given seconds. When that message
 * arrives, the callback runs and enabled turns false, so later show calls do nothing until
 * setEnabled(true).
 */
package com.ellaza.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

public class MapToastViewHelper {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private TextView textView;

    private OnToastHideListener callback;
	private boolean enabled = true; /*** 是否允许显示 ***/
	
	public static interface OnToastHideListener {
		public void onHide();
	}
	
	public enum ToastLocationMode {
		Above, Below, Left, Right;
	}	
	
	/**
	 * Created on the first call and reused afterwards; its handler is bound to that caller's
	 * thread.
	 */
	public static MapToastViewHelper getInstance() {
		if (instance == null) {
			instance = new MapToastViewHelper();
		}
		return instance;
	}

	/**
	 * Each call inflates a new layout. A popup that already exists keeps its old content view,
	 * because show sets the content only when it creates the window.
	 */
	public void initView(Context context, String content, int backgroundRes) {
        this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.map_pop_item, null);

		LinearLayout relativeLayout = (LinearLayout) contentView.findViewById(R.id.relative_background);
		relativeLayout.setBackgroundResource(backgroundRes);

        textView = (TextView) contentView.findViewById(R.id.show_text);
		textView.setText(content);
        Button pop_close = (Button) contentView.findViewById(R.id.close);

		pop_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                dismiss();
			}
		});
	};

    /**
     * Has no effect before initView has created the text view.
     */
    public void setTextColor(int color) {
        if(textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(int size){
        if(textView != null) {
            textView.setTextSize(size);
        }
    }

	public void show(View clickTarget, ToastLocationMode locationMode, int seconds, boolean isRight45) {

        // -1 is MATCH_PARENT, so Above and Below popups span the full width.
        int popupWidth = -1;
        if (isEnabled()) {
			if (popupWindow == null) {
				popupWindow = new PopupWindow(context);
				popupWindow.setContentView(contentView);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			}

			// Clearing the field on dismiss makes the next show build a new window with the
			// current contentView.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int widthPixels = dm.widthPixels;

			int[] location = new int[2];
			clickTarget.getLocationInWindow(location);
			int leftMargin = location[0];
			int topMargin = location[1];
            int xOffset = 0 ;
            // Left and Right keep this y offset, the status bar height, and so sit just below the
            // status bar.
            int yOffset = getStatusBarHeight();
            switch (locationMode) {
                // Starts at the target's right edge and takes the remaining width; a 1080 px
                // screen and a target at x 200 that is 100 px wide give xOffset 300 and width 780.
                case Right:
                    xOffset = (leftMargin + clickTarget.getWidth());
                    popupWidth = widthPixels - xOffset;
                    break;
                case Left:
                    // Fills the space left of the target, starting at x 0.
                    popupWidth = leftMargin;
                    break;
                case Above:
                    // Measures the content at full screen width to learn its height and puts its
                    // bottom at the target's top; topMargin 500 and a measured height of 120 give
                    // y 380.
                    contentView.measure(View.MeasureSpec.makeMeasureSpec(widthPixels, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    yOffset = topMargin - contentView.getMeasuredHeight();
                    break;
                case Below:
                    yOffset = topMargin + clickTarget.getHeight();
                    break;
                default:
                    popupWidth = widthPixels;
                    break;
            }
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.style_pop_outside);
			// view to align with screen top and right(gravity=53).
			if (isRight45) {
                popupWindow.showAtLocation(clickTarget, Gravity.TOP | Gravity.RIGHT, 0, yOffset);
			}
			else {
                popupWindow.showAtLocation(clickTarget, Gravity.TOP, xOffset, yOffset);
			}
			popupWindow.update();

			/** 在指定的时间后通知隐藏回调 **/
			if (popupWindow != null && popupWindow.isShowing()) {
				// Dropping the earlier pending hide means only the latest show's timer fires.
				handler.removeMessages(MSG_HIDE);
				// Seconds become milliseconds; 0 sends the hide at the next loop turn.
				handler.sendEmptyMessageDelayed(MSG_HIDE, seconds * 1000);
			}
		}
	}

	public void dismiss() {
        if (popupWindow != null) {
            try {
                // Exceptions from dismiss are swallowed; the field is cleared here and also by the
                // dismiss listener.
                popupWindow.dismiss();
                popupWindow = null;
            } catch (Exception e) {
            }
        }
	}

    public int getStatusBarHeight() {
        Resources resources = context.getResources();
        // Reads the platform's status bar height dimension; if the id is not found, 0 is returned.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }



	private static final int MSG_HIDE = 1;
	private static MapToastViewHelper instance = null;
	private MapToastViewHelper() {
	};
	
	/**
	 * Built with no Looper argument, so it uses the looper of the thread that creates the
	 * singleton, and that thread must have one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			    case MSG_HIDE: 
			    		// The timeout only notifies and disables further shows; it does not
			    		// dismiss the popup.
			    		callback.onHide();
			    		enabled = false;
			    	break;
			}
		};
	};

	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Needed to show again after a timed hide has set this to false.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
    public OnToastHideListener getCallback() {
        return callback;
    }
	public void setCallback(OnToastHideListener callback) {
		this.callback = callback;
	}
}
