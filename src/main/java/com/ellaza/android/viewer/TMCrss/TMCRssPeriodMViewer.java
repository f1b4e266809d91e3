/*
 * Lets the user choose an hour and minute on two cycling wheels and toggle days of the week, then
 * hands the edited period bean back to the previous page. appear() does its work in phases: it
 * reads the bean and its day list from page data on viewer init, builds labels and wheel listeners
 * on orientation init, and restores wheel positions, day rows and the title bar on orientation
 * change. Wheel scrolls write hour and minute strings straight into the bean, while day taps add
 * or remove numbers in periodDays. The right title action copies periodDays into the bean, rejects
 * an empty period, and saves either at once or after a confirmation dialog when isDeepDark holds.
 */
package com.ellaza.android.viewer.TMCrss;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.CycleWheelView;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;

import java.util.ArrayList;

/*
 * 重复周期 
 */
@ViewerSetting(layoutIds = { R.layout.lay_rss_period, R.layout.lay_land_rss_period })
public class TMCRssPeriodMViewer extends BaseViewer2 {
	
	
	// @ViewInject fields are sub-viewers that the companion aspect creates after construction and
	// binds to layout views; @InjectView fields are plain views it looks up by id in the content
	// view.
	@ViewInject(R.id.page_title)  
	TitleViewer titleViewer ; 
	
	@InjectView(R.id.rss_period_hour)
	CycleWheelView hourWheel;
	@InjectView(R.id.rss_period_minute)
	CycleWheelView minuteWheel;
	@ViewInject(R.id.rss_time_title)
	SegmentedTextViewer timeTitle ; 
	@ViewInject(R.id.rss_perioid_title)
	SegmentedTextViewer periodTitle ; 
	
	@ViewInject(R.id.title_all)
	SegmentedTextViewer allTitle ; 
	@InjectView(R.id.rss_period_list)
	LinearLayout periodListView;
	// Zero-padded labels whose list index equals their numeric value, so a saved string can be
	// turned back into a wheel position.
	private ArrayList<String> hourLabels;
	private ArrayList<String> minuteLabels;
	private HourMinutePeriodBean periodBean;
	// Day numbers chosen so far; day-name index 0 is stored as 7 and every other index as itself.
	private ArrayList<Integer> periodDays ; 
	private String[] dayNames ; 
	
	private TitleViewer.BackAction leftListener ; 
	private TitleViewer.BackAction rightListener ; 

	// Both title actions are only built here; setupTitleBar attaches them to the title bar later.
	public TMCRssPeriodMViewer() {
		leftListener = new TitleViewer.BackAction() {
			public void onAction() {
				PageManager.back() ;
			}
		};
		
		rightListener = new TitleViewer.BackAction() {
			public void onAction() {
				// The current toggles are copied into the bean before its period is checked; with
				// nothing chosen a toast asks for a day and nothing is saved.
				periodBean.setPeriodList(periodDays)  ;
				if (periodBean.period  == null || periodBean.period.length == 0 ) {
					ToastUtil.showLong("请选择重复周期") ;
					return ; 
				}  
				if (periodBean.isDeepDark()) {
					showDeepDarkConfirm() ;
				} else {
					saveAndReturn() ;
				}		
			}
		};
	}
	
	@Override
	public void appear() {
		// The bean and day list come from page data only on viewer init; later calls keep the same
		// objects.
		if (isInitViewer()) {
			TMCRssPeriodPage.TMCRssPeriodData pagedata = (TMCRssPeriodPage.TMCRssPeriodData) getPageData() ; 
			this.periodBean = pagedata.getPeriodBean() ; 
			periodDays = this.periodBean.getPeriodList() ; 
		}
		
		// Runs before restoreTimeSelection in the same call, since that needs the wheel labels and
		// dayNames set here.
		if (isInitOrientation()) {
			initWheelData();
			bindWheelListeners() ; 
		}
		
		if (isOrientationChange()) {
			restoreTimeSelection() ; 
			setupTitleBar() ;  
		}
		
		initTimeTitles() ;  
	}
	
	private void restoreTimeSelection() {
		this.minuteWheel.setHour(false) ; 
		// Posted so the selection runs after the current message; the parsed value is the
		// position, e.g. hour "08" parses to 8, which is index 8 of hourLabels.
		hourWheel.post(new Runnable() {
			
			@Override
			public void run() {
				hourWheel.setSelection(Integer.parseInt(periodBean.getHour())) ; 
				minuteWheel.setSelection(Integer.parseInt(periodBean.getMinute()));
			}
		});
		
		initWeekDayViews() ;  
	}
	
	private void initTimeTitles() {
		// Items are cleared first so repeated appear calls do not stack duplicate segments;
		// outside portrait one title holds both segments.
		if (isNotPortrait()) {
			allTitle.clearItems() ; 
			allTitle.addItem("设置时间") ; 
			allTitle.addItem("重复周期") ; 
		} else {
			timeTitle.clearItems() ; 
			timeTitle.addItem("设置时间") ; 
			
			periodTitle.clearItems() ; 
			periodTitle.addItem("重复周期") ; 
		}
	}
	
	/**
	 * 设置标题
	 */
	private void setupTitleBar()  {
		titleViewer.setAreaTextRes(R.string.tmc_period_setting,TitleViewer.TitleArea.MID) ; 
		titleViewer.setAreaTextRes(R.string.tmc_period_complete, TitleViewer.TitleArea.RIGHT) ; 
		titleViewer.setAreaListener(leftListener, TitleViewer.TitleArea.LEFT) ; 
		titleViewer.setAreaListener(rightListener, TitleViewer.TitleArea.RIGHT) ; 
	}
	

	private void initWheelData() {
		hourLabels = new ArrayList<String>();
		// E.g. hour 7 becomes "07" and hour 15 stays "15".
		for (int hour = 0; hour < 24; hour++) {
			if (hour < 10) {
				hourLabels.add("0" + hour);
			} else {
				hourLabels.add("" + hour);
			}
		}
		minuteLabels = new ArrayList<String>();

		for (int minute = 0; minute < 60; minute++) {
			if (minute < 10) {
				minuteLabels.add("0" + minute);
			} else {
				minuteLabels.add("" + minute);
			}
		}
		setupWheel(hourWheel, hourLabels);
		setupWheel(minuteWheel, minuteLabels);
		
		// Loaded here because initWeekDayViews builds one row per name in this array.
		this.dayNames = getContext().getResources().getStringArray(R.array.day_of_weeks) ; 
		
	}
	
	/**
	 * 绑定事件
	 */
	private void bindWheelListeners()  {
		this.hourWheel.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position, String label) {
				// Stores the label text, e.g. "05", not the position.
				periodBean.setHour(label) ; 
			}
				
		});
		
		this.minuteWheel.setOnWheelItemSelectedListener(new CycleWheelView.OnWheelItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position, String label) {
				periodBean.setMinute(label) ; 
			}
				
		});
	}
	
	/**
	 * 重复周期
	 */
	private void initWeekDayViews()  {
		// Old rows are dropped so a rebuild after an orientation change does not duplicate them.
		periodListView.removeAllViews() ; 
		// The bean is primed with the day list before isContainsDay is queried by name below.
		this.periodBean.initData(this.periodDays) ; 
		
		int nameSize =  dayNames.length ; 
		for (int d = 0; d < nameSize; d++) {
			final String dayName = dayNames[d] ; 
			SelectableTextView textView = new SelectableTextView(getContext()) ; 
			textView.setText(dayName) ; 
			
			boolean selectDay = this.periodBean.isContainsDay(dayName) ;
			
			textView.setSelected(selectDay) ; 
			
			textView.setOnClickListener(new DayToggleListener(textView, d));
			periodListView.addView(textView) ; 
			
			// 分割线
			if (d != nameSize - 1) {
				periodListView.addView(createDivider()) ; 
			}
		} 
	}
	
	/**
	 * 切换某一天的选中状态；第0项对应周期值7
	 */
	private class DayToggleListener implements View.OnClickListener {
		/**
		 * Keeps a row's index and view so a tap maps back to a day number, e.g. index 3 to 3 and
		 * index 0 to 7.
		 */
		private int dayIndex = 0 ;
		private SelectableTextView dayView ; 
		
		public DayToggleListener(SelectableTextView view , int index) {
			this.dayIndex = index ; 
			this.dayView = view ; 
		}

		public void onClick(View v) {
			// The view's selected state decides whether the tap adds or removes, so it must stay
			// in step with periodDays.
			if (!dayView.isSelected()) {
				if (this.dayIndex == 0){
					
					periodDays.add(new Integer(7)) ; 
				} else {
					periodDays.add(new Integer(dayIndex));
				}
				dayView.setSelected(true);
			} else {
				dayView.setSelected(false);
				if (this.dayIndex == 0){
					// Boxing makes this remove(Object), which drops the value 7; remove(int) would
					// instead drop the element at that position.
					periodDays.remove(new Integer(7)) ; 
				} else {
					periodDays.remove(new Integer(dayIndex)) ; 
				}
			}
		}
	}
	
	private View createDivider() {
		View view = new View(getContext()) ; 
		// A full-width line one pixel high.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1)) ; 
		view.setBackgroundColor(getContext().getResources().getColor(R.color.LC1)) ; 
		return view  ; 
	}
	
	private void setupWheel(CycleWheelView cycleWheelView, ArrayList<String> labels) {
		cycleWheelView.setLabels(labels);
		// A rejected wheel size is only printed and setup continues with the remaining styling.
		try {
			cycleWheelView.setWheelSize(5);
		} catch (CycleWheelView.CycleWheelViewException e) {
			e.printStackTrace();
		}
		cycleWheelView.setCycleEnable(true); // 设置是否为循环的滚轮
		cycleWheelView.setAlphaGradual(0.5f); // 设置透明度渐变度
		cycleWheelView.setLineStyle(Color.GRAY, 2); // 设置选中项的边框颜色及边框厚度
		cycleWheelView.setBackgroundColors(Color.WHITE, Color.WHITE); // 设置滚轮背景
		cycleWheelView.setLabelColor(Color.GRAY); // 设置未选中项的字体颜色
		cycleWheelView.setLabelSelectColor(Color.BLACK); // 设置选中项的字体颜色
	}
	
	/**
	 * 设置深夜提示框
	 */
	private void showDeepDarkConfirm()  {
		CustomDialog dialog = new CustomDialog(getContext()) ; 
		dialog.setTitle("") ; 
		dialog.setMessage("您设置的提醒时间为深夜，确认设置？") ; 
		// The positive listener only dismisses the dialog; saving happens in the negative listener
		// below.
		dialog.setPositiveListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); 
			}
		}) ;
		dialog.setCancelText("取消") ; 
		dialog.setNegativeListener(new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				saveAndReturn() ; 
			}
		}) ; 
		dialog.setConfirmText("确认") ; 
		dialog.show() ; 
	}
	
	/**
	 * 保存并返回结果
	 */
	private void saveAndReturn() {
		// The result wraps the edited bean in fresh page data, marked RESULT_OK, before going
		// back.
		TMCRssPeriodPage.TMCRssPeriodData data = new TMCRssPeriodPage.TMCRssPeriodData() ; 
		data.setPeriodBean(this.periodBean) ; 
		getPage().setResult(Activity.RESULT_OK, data) ; 
		PageManager.back() ; 
	}

}
