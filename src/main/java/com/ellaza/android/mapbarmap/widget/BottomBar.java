/*
 * Builds a bottom button bar inside a RelativeLayout parent, inflating a five-, three-, two- or
 * one-button layout chosen by an XML attribute or by switchType, and placing itself according to
 * screen orientation. refresh is the central path: it sets the bar's RelativeLayout rules, then
 * calls a mode builder. Each builder clears the children, inflates a layout, and may wire clicks
 * (initListener), link the wide left and right bars to outer buttons (bindBtn) and adjust the left
 * padding (checkLeftBar). onClick turns an inner view id plus the current mType into a BUTTONID
 * for the BottomBarClickListener. Badge marks live in mMarkMap across rebuilds and are redrawn by
 * reflashMark, while a TimerTask posts to a Handler that updates digital readouts from the bean
 * set by setMenu3Type1Data.
 */
package com.ellaza.android.mapbarmap.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * autoadapter style bottombar class
 *
 */
public class BottomBar extends MyLinearLayout implements View.OnClickListener {

	/**
	 * Taken from the application context; every builder inflates with a null root, so the inflated
	 * layout root's own layout_ attributes are not applied as parent params.
	 */
	LayoutInflater linflater = null;
	/**
	 * checkLeftBar casts this to Activity, so the bar must be constructed with an Activity
	 * context.
	 */
	Context mContext=null;
	/**
	 * Stays null until setOnClickListener(BottomBarClickListener) is called; onClick reports
	 * nothing while it is null.
	 */
	BottomBarClickListener mListener = null;
	
	/**
	 * The XML value "MENU3" maps to MENU3_STYLE1, so MENU3_STYLE2 is reached only through
	 * switchType or a direct threeButtonStyle2 call.
	 */
	public enum TYPE {
		MENU5_STYLE1, MENU5_STYLE2, MENU1, MENU2, MENU3_STYLE1, MENU3_STYLE2
	}

	/**
	 * Which of these ids onClick emits depends on mType; the MENU3 ids are emitted only in
	 * MENU3_STYLE2, and MENU1_ONLY only in MENU1.
	 */
	public enum BUTTONID {
		MENU5_STYLE1_LEFT1, MENU5_STYLE1_LEFT2, MENU5_STYLE1_MIDDLE, MENU5_STYLE1_RIGHT1, MENU5_STYLE1_RIGHT2, MENU1_ONLY, MENU2_LEFT, MENU2_RIGHT, MENU5_STYLE2_LEFT1, MENU5_STYLE2_LEFT2, MENU5_STYLE2_MIDDLE, MENU5_STYLE2_RIGHT1, MENU5_STYLE2_RIGHT2, MENU3_LEFT1,MENU3_MIDDLE,MENU3_RIGHT
	}

	/**
	 * NULL hides the badge, and each other value selects one badge drawable in reflashMark.
	 */
	public enum MARK_TYPE {
		DOWN, NEW, PAUSE, WARM, NULL,POINT
	}

	/**
	 * Each mode builder rewrites this, and onClick and reflashMark read it to decide what a view
	 * id means.
	 */
	private TYPE mType = TYPE.MENU5_STYLE1;
	private boolean isLandscape = false;

	/**
	 * Holds at most one mark per button id; entries are never removed, only set to NULL, and they
	 * survive layout rebuilds so reflashMark can reapply them.
	 */
	HashMap<BUTTONID, MARK_TYPE> mMarkMap = new HashMap<BUTTONID, MARK_TYPE>();

	
	public BottomBar(Context context) {
		this(context, null);
	}

	/**
	 * Reads attribute index 0 of the bottombar styleable; a missing or unrecognised value keeps
	 * MENU5_STYLE1, and refresh builds the content before the constructor returns.
	 */
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		isLandscape = isLandscape();
		linflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mType = TYPE.MENU5_STYLE1;
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.bottombar);
			final String bottombarStyle = ta.getString(0);
			if (bottombarStyle != null) {
				if (bottombarStyle.equals("MENU5_STYLE1")) {
					mType = TYPE.MENU5_STYLE1;
				} else if (bottombarStyle.equals("MENU5_STYLE2")) {
					mType = TYPE.MENU5_STYLE2;
				} else if (bottombarStyle.equals("MENU1")) {
					mType = TYPE.MENU1;
				} else if (bottombarStyle.equals("MENU2")) {
					mType = TYPE.MENU2;
				} else if (bottombarStyle.equals("MENU3")) {
					mType = TYPE.MENU3_STYLE1;
				}
			}
			ta.recycle();
		} 
		refresh(mType);
	}


	/**
	 * Does nothing when the type is unchanged; otherwise it rebuilds the layout and then reapplies
	 * the stored marks to the new views.
	 */
	public void switchType(TYPE aType) {
		if(Log.isLoggable(LogTag.UI, Log.VERBOSE)){
			Log.ds(LogTag.UI, " -->> aType="+aType);
		}
		if (mType != aType) {
			mType = aType;
			refresh(mType);
			reflashMark();
		}
	}

	/**
	 * Stores the listener, then attaches this bar as the click handler of whichever buttons the
	 * current layout contains.
	 */
	public void setOnClickListener(BottomBarClickListener aListener) {
		mListener = aListener;
		initListener();
	}

	@Override
	@Deprecated
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	/**
	 * Each known id is looked up in the current layout and skipped if absent, so the same method
	 * serves every layout; all hits are routed to onClick.
	 */
	private void initListener() {

		if (findViewById(R.id.wg_bottombar_btn1) != null) {
			findViewById(R.id.wg_bottombar_btn1).setOnClickListener(this);
		}
		if (findViewById(R.id.wg_bottombar_btn2) != null) {
			findViewById(R.id.wg_bottombar_btn2).setOnClickListener(this);
		}
		if (findViewById(R.id.wg_bottombar_btn3) != null) {
			findViewById(R.id.wg_bottombar_btn3).setOnClickListener(this);
		}
		if (findViewById(R.id.wg_bottombar_btn4) != null) {
			findViewById(R.id.wg_bottombar_btn4).setOnClickListener(this);
		}
		if (findViewById(R.id.wg_bottombar_btn5) != null) {
			findViewById(R.id.wg_bottombar_btn5).setOnClickListener(this);
		}
		if (findViewById(R.id.wg_bottombar_left) != null) {
			findViewById(R.id.wg_bottombar_left).setOnClickListener(this);
		}
		if (findViewById(R.id.wg_bottombar_right) != null) {
			findViewById(R.id.wg_bottombar_right).setOnClickListener(this);
		}
	}
	
	/**
	 * A null mark is stored as NULL, so clearing a mark keeps the key. Every stored mark is
	 * redrawn, not just this one.
	 */
	public void setBtnMarkType(BUTTONID aBtnIndex, MARK_TYPE aMarkTyep) {
		if (aMarkTyep != null&&aMarkTyep!=MARK_TYPE.NULL) {
			mMarkMap.put(aBtnIndex, aMarkTyep);
		}else{
			mMarkMap.put(aBtnIndex, MARK_TYPE.NULL);
		}
		reflashMark();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// MENU1 and MENU2 are not rebuilt because refresh would call their builders with -1 ids,
		// hiding the icons and marks a caller had set. The other types are rebuilt for the new
		// orientation.
		if(mType==TYPE.MENU2||mType==TYPE.MENU1){
			
		}else{
			refresh(mType);
		}
	}
	

	private boolean isLandscape() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	private void refresh(TYPE aType){
		// Re-reads the orientation first, because mapMode and naviMode branch on this field rather
		// than calling isLandscape().
		isLandscape = isLandscape();
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
		// New rules are built and applied on every call; the first call, from the constructor,
		// creates the params. The later modes cast getLayoutParams() and add rules to it, so
		// they rely on this having run first.
		if(params!=null){
			// In landscape, five-button bars align to the parent's right and centre vertically;
			// MENU5_STYLE1 also drops the bottom rule (value 0), while MENU5_STYLE2 keeps it.
			// Every other case sits at the bottom, centred horizontally.
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (isLandscape) {
				if (mType == TYPE.MENU5_STYLE1 || mType == TYPE.MENU5_STYLE2) {
					if(mType == TYPE.MENU5_STYLE1){
						rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
						rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}else{
						rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					}
					rp.addRule(RelativeLayout.CENTER_VERTICAL);
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else {
					rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
					rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
			} else {
				rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
				rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			setLayoutParams(rp);
		}else{
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (isLandscape) {
				if (mType == TYPE.MENU5_STYLE1 || mType == TYPE.MENU5_STYLE2) {
					if(mType == TYPE.MENU5_STYLE1){
						rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
						rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}else{
						rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					}
					rp.addRule(RelativeLayout.CENTER_VERTICAL);
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else {
					rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
					rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
			} else {
				rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
				rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			setLayoutParams(rp);
		}
		// Dispatches on aType, while the rules above were chosen from mType; every call in this
		// class passes mType, so the two agree.
		switch (aType) {
		case MENU5_STYLE1:
			mapMode();
			break;
		case MENU5_STYLE2:
			naviMode();
			break;
		case MENU2:
			// With every id at -1, both icons and marks are hidden and the texts keep their layout
			// defaults.
			twoButtonMode(-1, -1, -1, false, -1, -1, -1, false);
			break;
		case MENU1:
			oneButtonMode(-1, -1);
			break;
		case MENU3_STYLE1:
			threeButtonStyle1();
			break;
		case MENU3_STYLE2:
			threeButtonStyle2();
			break;
		default:
			break;
		}
	}
	
	private void threeButtonStyle1() {
		// Inflates only; nothing here wires clicks, and onClick has no MENU3_STYLE1 branch, so
		// this mode reports no button ids.
		removeAllViews();
		addView(linflater.inflate(R.layout.ui8_wg_bottombar_menu3_type1, null));
		mType = TYPE.MENU3_STYLE1;
		checkLeftBar();
	}
	
	/**
	 * Remembers the last label chosen for the third button so that a rebuild in threeButtonStyle2
	 * restores it; it starts as true.
	 */
	boolean threeButtonSwitchBl=true;
	
	/**
	 * 
	 * @param aBl true:路线信息,false：地图模式
	 */
	public void threeButtonSwitchText(Boolean aBl){
		// Ignored unless the bar is in MENU3_STYLE2, and in that case the flag is not updated
		// either.
		if (mType == TYPE.MENU3_STYLE2) {
			TextView tv = (TextView)(this
					.findViewById(R.id.wg_bottombar_btn3).findViewById(R.id.wg_bottombar_btn_text));
			if (tv != null) {
				tv.setText(aBl ? R.string.ui8_wg_bottombar_routeinfo : R.string.ui8_wg_bottombar_mapmode);
			}
			threeButtonSwitchBl=aBl;
		}
	}

	/**
	 * 根据屏幕和方向跳转到menu3
	 */
	public void threeButtonStyle2() {
		// Picks the layout by calling isLandscape() directly, not through the cached field.
		removeAllViews();
		if (isLandscape()) {
			addView(linflater.inflate(
					R.layout.ui8_wg_bottombar_menu3_type2_l, null));
			// Landscape adds a right-align rule and removes the bottom rule; portrait does the
			// reverse. Both rely on the params that refresh installed.
			RelativeLayout.LayoutParams rp=(RelativeLayout.LayoutParams)getLayoutParams();
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		} else {
			addView(linflater
					.inflate(R.layout.ui8_wg_bottombar_menu3_type2, null));
			RelativeLayout.LayoutParams rp=(RelativeLayout.LayoutParams)getLayoutParams();
			rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		mType = TYPE.MENU3_STYLE2;
		LinearLayout btn1 = ((LinearLayout) this
				.findViewById(R.id.wg_bottombar_btn1));
		LinearLayout btn2 = ((LinearLayout) this
				.findViewById(R.id.wg_bottombar_btn2));
		LinearLayout btn3 = ((LinearLayout) this
				.findViewById(R.id.wg_bottombar_btn3));
		// Only the middle button keeps its icon; the outer two show text alone.
		btn1.findViewById(R.id.wg_bottombar_btn_icon).setVisibility(View.GONE);
		btn2.findViewById(R.id.wg_bottombar_btn_icon).setVisibility(View.VISIBLE);
		btn3.findViewById(R.id.wg_bottombar_btn_icon).setVisibility(View.GONE);
		// Any exception here is printed and swallowed, leaving the rest of the text and mark setup
		// undone.
		try {
			((TextView) (btn1.findViewById(R.id.wg_bottombar_btn_text)))
					.setText(R.string.ui8_wg_bottombar_simulation);
			((TextView) (btn1.findViewById(R.id.wg_bottombar_btn_text)))
				.setTextColor(getResources().getColorStateList(R.drawable.ui8_wg_bg_text_gray_blue2));
			btn1.findViewById(R.id.map_title_bar_arrows_new).setVisibility(View.GONE);
			
			((ImageView) (btn2.findViewById(R.id.wg_bottombar_btn_icon)))
				.setImageResource(R.drawable.ui8_wg_ic_navi2);			
			((TextView) (btn2.findViewById(R.id.wg_bottombar_btn_text)))
					.setText(R.string.ui8_wg_bottombar_startNavi);
			((TextView) (btn2.findViewById(R.id.wg_bottombar_btn_text)))
			.setTextColor(getResources().getColor(R.color.ui8_wg_blue));
			btn2.findViewById(R.id.map_title_bar_arrows_new).setVisibility(View.GONE);
			
			((TextView) (btn3.findViewById(R.id.wg_bottombar_btn_text)))
					.setText(threeButtonSwitchBl?R.string.ui8_wg_bottombar_routeinfo:R.string.ui8_wg_bottombar_mapmode);
			btn3.findViewById(R.id.map_title_bar_arrows_new).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The wide left and right bars mirror the first and third buttons, so touches on them
		// press and click those buttons.
		bindBtn(btn1, findViewById(R.id.wg_bottombar_left));
		bindBtn(btn3, findViewById(R.id.wg_bottombar_right));
		checkLeftBar();
		initListener();

	}

	/**
	 * Ids greater than zero are applied. A non-positive icon id hides the icon, and a non-positive
	 * text id leaves the layout's text.
	 */
	public void oneButtonMode(int aIconId, int aTextId) {
		removeAllViews();
		addView(linflater.inflate(R.layout.ui8_wg_bottombar_menu1, null));
		// Adds a bottom rule on top of the params that refresh built; the cast needs those params
		// to already exist.
		RelativeLayout.LayoutParams rp=(RelativeLayout.LayoutParams)getLayoutParams();
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mType = TYPE.MENU1;
		try {
			if (aIconId > 0) {
				findViewById(R.id.wg_bottombar_btn_icon)
						.setVisibility(View.VISIBLE);
				((ImageView) (findViewById(R.id.wg_bottombar_btn_icon)))
						.setImageResource(aIconId);
			}else{
				findViewById(R.id.wg_bottombar_btn_icon)
				.setVisibility(View.GONE);
			}
			if (aTextId > 0) {
				((TextView) findViewById(R.id.wg_bottombar_btn_text))
						.setText(aTextId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkLeftBar();
		initListener();

	}
	
	/**
	 * Each side takes an icon, text, mark and focus flag. A non-positive icon or mark id hides
	 * that view, and a non-positive text id leaves the text and its colour untouched.
	 */
	public void twoButtonMode(int aIconId, int aTextId, int aMarkIconId,boolean ahasFoucs,
			int bIconId, int bTextId,int bMarkIconId,boolean bhasFoucs) {
		removeAllViews();
		addView(linflater.inflate(R.layout.ui8_wg_bottombar_menu2, null));
		RelativeLayout.LayoutParams rp=(RelativeLayout.LayoutParams)getLayoutParams();
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mType = TYPE.MENU2;

		LinearLayout btn1 = ((LinearLayout) this
				.findViewById(R.id.wg_bottombar_btn1));
		LinearLayout btn2 = ((LinearLayout) this
				.findViewById(R.id.wg_bottombar_btn2));
		try {
			if (aIconId > 0) {
				btn1.findViewById(R.id.wg_bottombar_btn_icon)
						.setVisibility(View.VISIBLE);
				((ImageView) btn1.findViewById(
						R.id.wg_bottombar_btn_icon))
						.setImageResource(aIconId);
			}else{
				btn1.findViewById(R.id.wg_bottombar_btn_icon)
				.setVisibility(View.GONE);
			}
			if (aTextId > 0) {
				((TextView) btn1.findViewById(
						R.id.wg_bottombar_btn_text))
						.setText(aTextId);
				// A focused side gets the fixed blue colour; otherwise the gray/blue colour state
				// list applies, so the text colour follows the button's pressed state.
				if(ahasFoucs){
					((TextView) btn1.findViewById(
							R.id.wg_bottombar_btn_text))
							.setTextColor(getResources().getColor(R.color.ui8_wg_blue));
				}else{
					((TextView) btn1.findViewById(
							R.id.wg_bottombar_btn_text))
							.setTextColor(getResources().getColorStateList(R.drawable.ui8_wg_bg_text_gray_blue2));
				}
			}
			if (aMarkIconId > 0) {
				btn1.findViewById(R.id.map_title_bar_arrows_new)
						.setVisibility(View.VISIBLE);
				((ImageView) btn1.findViewById(
						R.id.map_title_bar_arrows_new))
						.setImageResource(aMarkIconId);
			}else{
				btn1.findViewById(R.id.map_title_bar_arrows_new)
				.setVisibility(View.GONE);
			}

			
			if (bIconId > 0) {
				btn2.findViewById(R.id.wg_bottombar_btn_icon)
						.setVisibility(View.VISIBLE);
				((ImageView) btn2.findViewById(
						R.id.wg_bottombar_btn_icon))
						.setImageResource(bIconId);
			}else{
				btn2.findViewById(R.id.wg_bottombar_btn_icon)
				.setVisibility(View.GONE);
			}
			if (bTextId > 0) {
				((TextView) btn2.findViewById(
						R.id.wg_bottombar_btn_text))
						.setText(bTextId);
				if(bhasFoucs){
					((TextView) btn2.findViewById(
							R.id.wg_bottombar_btn_text))
							.setTextColor(getResources().getColor(R.color.ui8_wg_blue));
				}else{
					((TextView) btn2.findViewById(
							R.id.wg_bottombar_btn_text))
							.setTextColor(getResources().getColorStateList(R.drawable.ui8_wg_bg_text_gray_blue2));
				}
			}
			if (bMarkIconId > 0) {
				btn2.findViewById(R.id.map_title_bar_arrows_new)
						.setVisibility(View.VISIBLE);
				((ImageView) btn2.findViewById(
						R.id.map_title_bar_arrows_new))
						.setImageResource(bMarkIconId);
			}else{
				btn2.findViewById(R.id.map_title_bar_arrows_new)
				.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initListener();
	}

	private void reflashMark() {
		// Resolves each stored key to a view in the current layout, then shows or hides that
		// view's badge.
		View v = null;
		Iterator<BUTTONID> markIt = mMarkMap.keySet().iterator();
		while (markIt.hasNext()) {
			BUTTONID aBtnIndex = markIt.next();
			v = null;
			switch (aBtnIndex) {
			case MENU5_STYLE1_LEFT1:
			// MENU2_LEFT shares the MENU5_STYLE1_LEFT1 branch and MENU2_RIGHT shares the
			// MENU5_STYLE2_LEFT1 branch, so they resolve only under those five-button types. MENU1
			// and MENU3 keys fall to default and are skipped.
			case MENU2_LEFT:
				if (findViewById(R.id.wg_bottombar_btn1) != null
						&& mType == TYPE.MENU5_STYLE1) {
					v = findViewById(R.id.wg_bottombar_btn1);
				}
				break;
			case MENU5_STYLE2_LEFT1:
			case MENU2_RIGHT:
				if (findViewById(R.id.wg_bottombar_btn1) != null
						&& mType == TYPE.MENU5_STYLE2) {
					v = findViewById(R.id.wg_bottombar_btn1);
				}
				break;
			case MENU5_STYLE2_LEFT2:
				if (findViewById(R.id.wg_bottombar_btn2) != null
						&& mType == TYPE.MENU5_STYLE2) {
					v = findViewById(R.id.wg_bottombar_btn2);
				}
				break;
			case MENU5_STYLE1_LEFT2:
				if (findViewById(R.id.wg_bottombar_btn2) != null
						&& mType == TYPE.MENU5_STYLE1) {
					v = findViewById(R.id.wg_bottombar_btn2);
				}
				break;
			case MENU5_STYLE1_MIDDLE:
				if (findViewById(R.id.wg_bottombar_btn3) != null
						&& mType == TYPE.MENU5_STYLE1) {
					v = findViewById(R.id.wg_bottombar_btn3);
				}
				break;
			case MENU5_STYLE2_MIDDLE:
				if (findViewById(R.id.wg_bottombar_btn3) != null
						&& mType == TYPE.MENU5_STYLE2) {
					v = findViewById(R.id.wg_bottombar_btn3);
				}
				break;
			case MENU5_STYLE1_RIGHT1:
				if (findViewById(R.id.wg_bottombar_btn4) != null
						&& mType == TYPE.MENU5_STYLE1) {
					v = findViewById(R.id.wg_bottombar_btn4);
				}
				break;
			case MENU5_STYLE2_RIGHT1:
				if (findViewById(R.id.wg_bottombar_btn4) != null
						&& mType == TYPE.MENU5_STYLE2) {
					v = findViewById(R.id.wg_bottombar_btn4);
				}
				break;
			case MENU5_STYLE1_RIGHT2:
				if (findViewById(R.id.wg_bottombar_btn5) != null
						&& mType == TYPE.MENU5_STYLE1) {
					v = findViewById(R.id.wg_bottombar_btn5);
				}
				break;
			case MENU5_STYLE2_RIGHT2:
				if (findViewById(R.id.wg_bottombar_btn5) != null
						&& mType == TYPE.MENU5_STYLE2) {
					v = findViewById(R.id.wg_bottombar_btn5);
				}
				break;
			default:
				break;
			}

			// Skips the key when no view resolves for it.
			if (v == null) {
				continue;
			}
			// After setBtnMarkType a stored value is never null, but a null value would also hide
			// the badge.
			if (mMarkMap.get(aBtnIndex) != null) {
				v.findViewById(R.id.map_title_bar_arrows_new).setVisibility(
						View.VISIBLE);
				switch (mMarkMap.get(aBtnIndex)) {
				case DOWN:
					((ImageView) v.findViewById(R.id.map_title_bar_arrows_new))
							.setImageResource(R.drawable.ui8_wg_ic_down);
					break;
				case NEW:
					((ImageView) v.findViewById(R.id.map_title_bar_arrows_new))
							.setImageResource(R.drawable.ui8_wg_ic_new);
					break;
				case PAUSE:
					((ImageView) v.findViewById(R.id.map_title_bar_arrows_new))
							.setImageResource(R.drawable.ui8_wg_ic_pause);
					break;
				case WARM:
					((ImageView) v.findViewById(R.id.map_title_bar_arrows_new))
							.setImageResource(R.drawable.ui8_wg_ic_warn);
					break;
				case POINT:
					((ImageView) v.findViewById(R.id.map_title_bar_arrows_new))
					.setImageResource(R.drawable.ui8_wg_ic_point);
					break;
				// MARK_TYPE.NULL lands here: the badge made visible above is hidden again.
				default:
					v.findViewById(R.id.map_title_bar_arrows_new).setVisibility(
							View.GONE);
					break;
				}
			} else {
				v.findViewById(R.id.map_title_bar_arrows_new).setVisibility(
						View.GONE);
			}

		}
	}

	private void mapMode() {
		// The landscape branch skips checkLeftBar; in landscape it would only reset the padding to
		// zero anyway.
		if (isLandscape) {
			removeAllViews();
			addView(linflater
					.inflate(R.layout.ui8_wg_bottombar_menu5_style1_l, null));
			bindBtn(findViewById(R.id.wg_bottombar_btn1),
					findViewById(R.id.wg_bottombar_left));
			bindBtn(findViewById(R.id.wg_bottombar_btn5),
					findViewById(R.id.wg_bottombar_right));
		} else {
			removeAllViews();
			addView(linflater
					.inflate(R.layout.ui8_wg_bottombar_menu5_style1_p, null));
			checkLeftBar();
			bindBtn(findViewById(R.id.wg_bottombar_btn1),
					findViewById(R.id.wg_bottombar_left));
			bindBtn(findViewById(R.id.wg_bottombar_btn5),
					findViewById(R.id.wg_bottombar_right));
		}
		initListener();
		reflashMark();
	}

	private void naviMode() {
		// In landscape no bars are bound, so only the five buttons themselves react to touches.
		if (isLandscape) {
			removeAllViews();
			addView(linflater
					.inflate(R.layout.ui8_wg_bottombar_menu5_style2_l, null));
		} else {
			removeAllViews();
			addView(linflater
					.inflate(R.layout.ui8_wg_bottombar_menu5_style2_p, null));
			checkLeftBar();
			bindBtn(findViewById(R.id.wg_bottombar_btn1),
					findViewById(R.id.wg_bottombar_left));
			bindBtn(findViewById(R.id.wg_bottombar_btn5),
					findViewById(R.id.wg_bottombar_right));
		}
		initListener();
		reflashMark();
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			switch (mType) {
			case MENU5_STYLE1:
				switch (v.getId()) {
				case R.id.wg_bottombar_btn1:
				case R.id.wg_bottombar_left:
					mListener.onClick(BUTTONID.MENU5_STYLE1_LEFT1);
					break;
				case R.id.wg_bottombar_btn2:
					mListener.onClick(BUTTONID.MENU5_STYLE1_LEFT2);
					break;
				// In this mode the wide bars report the same ids as the outer buttons they mirror.
				case R.id.wg_bottombar_right:
				case R.id.wg_bottombar_btn5:
					mListener.onClick(BUTTONID.MENU5_STYLE1_RIGHT2);
					break;
				case R.id.wg_bottombar_btn3:
					mListener.onClick(BUTTONID.MENU5_STYLE1_MIDDLE);
					break;
				case R.id.wg_bottombar_btn4:
					mListener.onClick(BUTTONID.MENU5_STYLE1_RIGHT1);
					break;
				}
				break;
			case MENU5_STYLE2:
				// This mode has no cases for the left and right bar ids.
				switch (v.getId()) {
				case R.id.wg_bottombar_btn1:
					mListener.onClick(BUTTONID.MENU5_STYLE2_LEFT1);
					break;
				case R.id.wg_bottombar_btn2:
					mListener.onClick(BUTTONID.MENU5_STYLE2_LEFT2);
					break;
				case R.id.wg_bottombar_btn3:
					mListener.onClick(BUTTONID.MENU5_STYLE2_MIDDLE);
					break;
				case R.id.wg_bottombar_btn4:
					mListener.onClick(BUTTONID.MENU5_STYLE2_RIGHT1);
					break;
				case R.id.wg_bottombar_btn5:
					mListener.onClick(BUTTONID.MENU5_STYLE2_RIGHT2);
					break;
				}
				break;
			case MENU2:
				switch (v.getId()) {
				case R.id.wg_bottombar_btn1:
					mListener.onClick(BUTTONID.MENU2_LEFT);
					break;
				case R.id.wg_bottombar_btn2:
					mListener.onClick(BUTTONID.MENU2_RIGHT);
					break;
				}
				break;
			case MENU1:
				switch (v.getId()) {
				case R.id.wg_bottombar_btn1:
					mListener.onClick(BUTTONID.MENU1_ONLY);
					break;
				}
				break;
			case MENU3_STYLE2:
				switch (v.getId()) {
				case R.id.wg_bottombar_btn1:
				case R.id.wg_bottombar_left:
					mListener.onClick(BUTTONID.MENU3_LEFT1);
					break;
				case R.id.wg_bottombar_btn2:
					mListener.onClick(BUTTONID.MENU3_MIDDLE);
					break;
				case R.id.wg_bottombar_right:
				case R.id.wg_bottombar_btn3:
					mListener.onClick(BUTTONID.MENU3_RIGHT);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Read only by switchViewHandler, which skips its update while this is null.
	 */
	BottomBarMenu3Type1Bean mBbmtb=null;

	
	public void setMenu3Type1Data(BottomBarMenu3Type1Bean aBbmtb){
		this.mBbmtb=aBbmtb;
	}
	
	public void checkLeftBar(){
		// Left padding goes negative when half of the width beyond 320dp is smaller than
		// LEFT_BAR_SIZE. Example at 360dp width and density 2: (360 - 320) / 2 = 20, 40 - 20 = 20
		// > 0, so padding = -(20 * 2) = -40px. At 400dp the result is 40 - 40 = 0, which is not >
		// 0, so padding is 0.
		View v=findViewById(R.id.wg_bottombar_left);
		if(v!=null){
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
			((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// in portrait, a negative left padding pulls the left bar in when the screen is narrower than needed
			if (!isLandscape()&&BottomBar.LEFT_BAR_SIZE-(dm.widthPixels / dm.density - 320.0)/2.0>0) {
				v.setPadding((int)-((BottomBar.LEFT_BAR_SIZE-(dm.widthPixels / dm.density - 320.0)/2.0)*dm.density), 0, 0, 0);
			}else{
				v.setPadding(0, 0, 0, 0);
			}
		}
	}
	/**
	 * Measured in dp, since checkLeftBar scales it by density.
	 */
	static final int LEFT_BAR_SIZE=40;

	/**
	 * 不能注册srcView,bindView的任何监听
	 */
	private void bindBtn(final View srcView, final View bindView) {
		// Touches on bindView are mirrored onto srcView. If bindView is null, the resulting
		// NullPointerException is caught and nothing is bound.
		try {
			bindView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						srcView.setPressed(true);
						bindView.setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
						// The coordinates are relative to bindView but checked against srcView's
						// size. Example: with srcView 100x60px, a release at (50, 30) clicks,
						// while one at (120, 30) only clears the pressed state.
						if (event.getY() > 0
								&& event.getY() < srcView.getHeight()
								&& event.getX() > 0
								&& event.getX() < srcView.getWidth()) {
							onClick(srcView);
						}
						srcView.setPressed(false);
						bindView.setPressed(false);
						// Returning false on release lets the view's own touch handling see the up
						// event.
						return false;
					case MotionEvent.ACTION_MOVE:
						int[] location = new int[2];
						srcView.getLocationOnScreen(location);
						// Dragging outside srcView's bounds clears the pressed state, so a later
						// release outside does not click.
						if (event.getY() < 0 || event.getY() > srcView.getHeight()||event.getX() < 0
								|| event.getX() > srcView.getWidth()) {
							srcView.setPressed(false);
							bindView.setPressed(false);
							return false;
						}
						break;
					default:
						break;
					}
					// Returning true consumes the down event, so this listener keeps receiving the
					// rest of the gesture.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Paired with task; cancelTimer cancels both and clears this reference.
	 */
	Timer timer = null;
	
	private void cancelTimer() {
		// Nothing is cancelled while the bar is in MENU3_STYLE1.
		if(mType!=TYPE.MENU3_STYLE1){
			if (timer != null) {
				timer.cancel();
				task.cancel();
				timer = null;
			}
		}
	}
	
	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built the view, letting timer ticks touch views safely off the timer thread.
	 */
	private Handler switchViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The view with id distance_time is switched to TIME and given the bean's distance
			// through setDigital; the distance view is switched to NUMBER with 4 and given the
			// bean's time through setTime.
			if (mBbmtb != null&&mType==TYPE.MENU3_STYLE1) {
				((DigitalFonts)findViewById(R.id.wg_bottom_menu3_type1_distance_time)).switchType(DigitalFonts.TYPE.TIME, -1);
				((DigitalFonts)findViewById(R.id.wg_bottom_menu3_type1_distance_time)).setDigital(mBbmtb.getDistance());
				
				((DigitalFonts)findViewById(R.id.wg_bottom_menu3_type1_distance)).switchType(DigitalFonts.TYPE.NUMBER, 4);
				((DigitalFonts)findViewById(R.id.wg_bottom_menu3_type1_distance)).setTime(mBbmtb.getTime());
			}
		};
	};
	
	TimerTask task=new TimerTask() {
		
		@Override
		public void run() {
			// Runs on the Timer's thread, so it only posts an empty message and leaves the view
			// updates to switchViewHandler.
			switchViewHandler.sendEmptyMessage(0);
		}
	};
	
}
