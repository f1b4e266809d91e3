/*
 * Builds a prompt panel with six tappable rows and a text area, and chooses which of them appear
 * from the current TYPE. init inflates prompt_body, then initBtn builds all six rows from a string
 * array and the listener slots. Then reflash puts the rows allowed for the type into
 * prompt_btn_group, each under a divider, and inflates the matching text layout into prompt_text.
 * Changing listeners rebuilds every row and lays them out again. Changing the type only lays them
 * out again.
 */
package com.ellaza.android.mapbarmap.datastore.view.object;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

public class PromptViewBody extends MyLinearLayout {

	/**
	 * Used for inflation, for reading resources and for building every child view.
	 */
	private Context mContext = null;
	/**
	 * Root of the inflated prompt_body layout; reflash looks up both containers inside it. Both
	 * constructors run init, so it is set before any reflash.
	 */
	private View mView = null;
	private static final int ID_BTN_1 = 4390913;
	private static final int ID_BTN_2 = 4390914;
	private static final int ID_BTN_3 = 4390915;
	private static final int ID_BTN_4 = 4390916;
	private static final int ID_BTN_5 = 4390917;
	private static final int ID_BTN_6 = 4390918;

	/**
	 * Position i ties together IDS[i], btnStr[i], mClickListener[i] and btnGroup[i]; so button 1
	 * is index 0.
	 */
	private int[] IDS = (new int[] {
		ID_BTN_1, ID_BTN_2, ID_BTN_3, ID_BTN_4, ID_BTN_5, ID_BTN_6
	});
	/**
	 * Filled by initBtn and read by reflash; each initBtn call replaces all six rows.
	 */
	private LinearLayout[] btnGroup = new LinearLayout[IDS.length];
	
	private String[] btnStr = new String[IDS.length];
	
	/**
	 * Layout used until setType is called.
	 */
	private PromptViewBody.TYPE mType = PromptViewBody. TYPE._202;
	
	/**
	 * A null slot leaves that row with no click listener.
	 */
	private View.OnClickListener[] mClickListener = new View.OnClickListener[6];

	public PromptViewBody(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PromptViewBody(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public View.OnClickListener[] getClickListener() {
		return mClickListener;
	}

	/**
	 * The new array must have at least six entries, because initBtn reads indexes 0 to 5 from it.
	 */
	public void setClickListener(View.OnClickListener[] clickListener) {
		this.mClickListener = clickListener;
		initBtn();
		reflash();
	}

	public PromptViewBody.TYPE getType() {
		return this.mType;
	}
	
	// aIndex is 1-based
	public void setBtnClickListener(int aIndex, View.OnClickListener aListener){
		// Any other index is ignored. Each accepted call rebuilds all six rows.
		if(aIndex <= 6 && aIndex >= 1){
			getClickListener()[aIndex -1] = aListener;
			initBtn();
			reflash();
		}
	}
	/**
	 * Only the layout is redone; the rows and their listeners are kept.
	 */
	public void setType(PromptViewBody.TYPE type) {
		this.mType = type;
		reflash();
	}

	/**
	 * Inflates with no parent and then adds the result as this view's child, before the rows are
	 * built and placed.
	 */
	public void init() {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mView = li.inflate(R.layout.prompt_body, null);
		addView(mView);
		initBtn();
		reflash();
	}

	private void initBtn() {
		// Read again on every rebuild; the array needs at least six entries or the loop below
		// fails.
		this.btnStr = mContext.getResources().getStringArray(R.array.prompt_btn_name);
		for (int i = 0; i < this.IDS.length; i++) {
			// Matches ID_BTN_3, the only button with an icon, centred in a full-width
			// row.
			if (this.IDS[i] == ID_BTN_3) {
				final LinearLayout btnLayout = new LinearLayout(mContext);
				btnLayout.setClickable(true);
				btnLayout.setGravity(Gravity.CENTER);
				btnLayout.setPadding(0, 16, 0, 16);
				btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));

				final TextView btn = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
				lp.gravity = Gravity.CENTER;
				// Leaves an 8 px gap between the icon and the label.
				lp.setMargins(8, 0, 0, 0);
				btn.setLayoutParams(lp);
				btn.setTextSize(18.0F);
				btn.setId(this.IDS[i]);
				btnLayout.setBackgroundResource(R.drawable.route_list_selector);
				btnLayout.setOrientation(LinearLayout.HORIZONTAL);
				btnLayout.setOnClickListener(getClickListener()[i]);
				btn.setText(this.btnStr[i]);
				final ImageView iv = new ImageView(mContext);
				iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
				iv.setImageResource(R.drawable.ic_update);
				btnLayout.addView(iv);
				btnLayout.addView(btn);
				btn.setTextColor(Color.BLACK);
				// Swaps the text colour and the icon while the row is pressed or the finger moves,
				// and restores them on any other action. Returning false lets the event go on to
				// the row's click listener.
				btnLayout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
							btn.setTextColor(Color.WHITE);
							iv.setImageResource(R.drawable.ic_update_pressed);
						}else{
							btn.setTextColor(Color.BLACK);
							iv.setImageResource(R.drawable.ic_update);
						}
						return false;
					}
				});
				btnGroup[i] = btnLayout;
			} else {
				LinearLayout btnLayout = new LinearLayout(mContext);
				btnLayout.setClickable(true);
				// Centred horizontally only.
				btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				btnLayout.setPadding(0, 16, 0, 16);
				btnLayout.setBackgroundResource(R.drawable.route_list_selector);
				btnLayout.setOnClickListener(getClickListener()[i]);
				btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
				final TextView btn = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
				lp.gravity = Gravity.CENTER;
				btn.setLayoutParams(lp);
				btn.setId(this.IDS[i]);
				btn.setTextSize(18.0F);
				btn.setTextColor(Color.BLACK);
				// Same pressed-state handling as the icon row, but it only changes the text
				// colour.
				btnLayout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
							btn.setTextColor(Color.WHITE);
						} else {
							btn.setTextColor(Color.BLACK);
						}
						return false;
					}
				});
				btn.setText(this.btnStr[i]);
				btnLayout.addView(btn);
				this.btnGroup[i] = btnLayout;
			}
		}
	}

	public void reflash() {
		LinearLayout btnLayout = (LinearLayout) mView.findViewById(R.id.prompt_btn_group);
		LinearLayout textLayout = (LinearLayout) mView.findViewById(R.id.prompt_text);
		// Detaches the old rows, so rows that are still the same objects can be added again
		// without already having a parent.
		btnLayout.removeAllViews();
		
		for (int i = 0; i < this.btnGroup.length; i++) {
			// For example, _202 skips buttons 3 and 4 and shows 1, 2, 5 and 6. _203 shows 3 to 6.
			// _204 and _205 both show 3, 5 and 6. _0 has no case, so all six are shown.
			switch (this.mType) {
			case _202:
				if ((this.IDS[i] == ID_BTN_3) || (this.IDS[i] == ID_BTN_4)) {
					continue;
				}
				break;
			case _203:
				if ((this.IDS[i] == ID_BTN_1) || (this.IDS[i] == ID_BTN_2)) {
					continue;
				}
				break;
			case _204:
				if ((this.IDS[i] == ID_BTN_1) || (this.IDS[i] == ID_BTN_2) || (this.IDS[i] == ID_BTN_4)) {
					continue;
				}
				break;
			case _205:
				if ((this.IDS[i] == ID_BTN_1) || (this.IDS[i] == ID_BTN_2) || (this.IDS[i] == ID_BTN_4)) {
					continue;
				}
				break;
			}
			// A divider goes before every shown row, including the first one.
			btnLayout.addView(getLine());
			btnLayout.addView(this.btnGroup[i]);
		}
		// The old text is always removed; for _0 getTextView returns null, so the area stays
		// empty.
		textLayout.removeAllViews();
		View textView = getTextView();
		if (textView != null) {
			textLayout.addView(textView);
		}
	}

	/**
	 * Builds a new divider on each call, because one view can only sit in one parent.
	 */
	private View getLine() {
		LinearLayout lineLayout = new LinearLayout(this.mContext);
		lineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F));
		lineLayout.setBackgroundResource(R.drawable.line);
		return lineLayout;
	}

	private View getTextView() {
		View view = null;
		switch (this.mType) {
		case _202:
			view = getTextView202();
			break;
		case _203:
			view = getTextView203();
			break;
		case _204:
			view = getTextView204();
			break;
		case _205:
			view = getTextView205();
			break;
		} 
		return view;
	}

	/**
	 * Inflates a new view with no parent on each call; the three methods below do the same for
	 * their own layouts.
	 */
	private View getTextView202() {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(R.layout.prompt_text_202, null);
	}

	private View getTextView203() {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(R.layout.prompt_text_203, null);
	}

	private View getTextView204() {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(R.layout.prompt_text_204, null);
	}

	private View getTextView205() {
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(R.layout.prompt_text_205, null);
	}

	/**
	 * _0 hides no buttons and has no text layout.
	 */
	public enum TYPE {
		_202, _203, _204, _205,_0;
	}
}
