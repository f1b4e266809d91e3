package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.TimeTestHelper;
import com.ellaza.android.mapbarmap.map.view.act.CustomWebView;
import com.ellaza.android.mapbarmap.map.view.act.SplashImageController;

/**
 * 
 * 自定义的广告页面View,系统广告<br>
 * 广告页面布局:<br>
 * 整个页面RelativeLayout<br>
 *    adLayout-LinearLayout<br>
 *        adView-广告网页-WebView<br>
 *        logoLayout-LinearLayout<br>
 *        	   logo_platform-ImageView<br>
 *        	   copyright-TextView<br>
 *    logoView-ImageView<br>
 * 
 */
public class SplashView extends RelativeLayout {

	/**
	 * Static, so every SplashView shares it: the first draw in the process sets it, and later
	 * draws and instances skip the timing print.
	 */
	public static boolean isDraw = false;

	
	/**
	 * Package-visible; assigned once by createView during construction and later handed to
	 * SplashImageController by initWQ.
	 */
	CustomWebView adView = null;




	public SplashView(Context context) {
		super(context);
		initView();
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 创建系统广告页面布局
	 */
	private void createView() {
		//整个页面布局
		LinearLayout adLayout = new LinearLayout(getContext());
		adLayout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		adLayout.setOrientation(LinearLayout.VERTICAL);
		adLayout.setBackgroundColor(Color.WHITE);
		
		//广告网页
		adView = new CustomWebView(getContext());
		// Height 0 with weight 78, against the logo area's 22, splits the column 78:22; for
		// example, a 1000px column gives about 780px to the ad page and 220px to the logo area.
		LinearLayout.LayoutParams detailParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 78.0f);
		detailParam.gravity = Gravity.CENTER;
		adView.setLayoutParams(detailParam);
		adView.setVerticalScrollBarEnabled(false);
		// Consuming every touch here keeps the user from interacting with the ad page;
		// CustomWebView's own onTouchEvent also returns true.
		adView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		//logo布局
		LinearLayout logoLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams logoLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 22.0f);
		logoLayout.setGravity(Gravity.CENTER);
		logoLayout.setOrientation(LinearLayout.VERTICAL);
		logoLayout.setLayoutParams(logoLayoutParam);
		
		//slogan
		ImageView logo_platform = new ImageView(getContext());
		LinearLayout.LayoutParams logo_platformParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		logo_platformParam.gravity = Gravity.CENTER;
		logo_platform.setLayoutParams(logo_platformParam);
		logo_platform.setImageResource(R.drawable.biz_ad_slogan);
		
		//版权信息
		TextView copyright = new TextView(getContext());
		LinearLayout.LayoutParams copyrightParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		copyrightParam.gravity = Gravity.CENTER;
		// Margins in this view are raw pixels, not dp, so their size on screen varies with
		// density.
		copyrightParam.topMargin = 5;
		copyright.setLayoutParams(copyrightParam);
		copyright.setText(R.string.copyright);
		copyright.setTextAppearance(getContext(), R.style.biz_ad_copyright_style);
		
		//logo布局中加slogan和版权信息
		logoLayout.addView(logo_platform, 0);
		logoLayout.addView(copyright, 1);
		
		//整个页面布局中加广告网页和logo布局
		adLayout.addView(adView, 0);
		adLayout.addView(logoLayout, 1);
		
		//主页面布局中加上整个广告页面
		this.addView(adLayout, 0);
		
		//右上角的logo
		ImageView logoView = new ImageView(getContext());
		RelativeLayout.LayoutParams logoViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		logoViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		logoViewParam.topMargin = 10;
		logoViewParam.bottomMargin = 10;
		logoViewParam.leftMargin = 10;
		logoViewParam.rightMargin = 10;
		logoView.setLayoutParams(logoViewParam);
		logoView.setImageResource(R.drawable.logo);
		logoView.setBackgroundColor(Color.TRANSPARENT);
		
		//主页面布局中加右上角的logo
		this.addView(logoView, 1);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Measures the time spent building the view tree and prints it under the label createView.
		TimeTestHelper timeTestHelper = new TimeTestHelper();
		createView();
		timeTestHelper._printConsumeTime("createView");
	}

	/**
	 * 初始化系统广告页面布局
	 */
	public void initWQ() {
		SplashImageController splash = new SplashImageController();
		// The boolean that initAct returns is stored on the application, so other code can tell
		// whether the ad page is showing.
		NaviApplication.getInstance().setbWQAdVisible(splash.initAct(adView, getContext()));
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Prints on every draw, while the sequence timing below prints only on the first draw in
		// the process.
		System.out.println("------onDraw------");
		if (!isDraw) {
			isDraw = true;
			TimeTestHelper.printSequentConsumeTime("-----onDraw-----");
		}
	}

}
