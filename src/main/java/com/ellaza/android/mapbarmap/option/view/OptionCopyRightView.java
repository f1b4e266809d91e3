/*
 * Builds the version-information panel. The constructor inflates the layout into this view, and
 * init fills the software, engine and data version rows, then underlines each contact row so it
 * reads as a link. The contact rows get no behaviour here; setTxtClick hands all six rows to one
 * listener supplied by the event class.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.map.NaviManager;

public class OptionCopyRightView extends MyLinearLayout {
	private Context context;
	private TextView txt_SoftVersion;
	private TextView txt_EngineerVersion;
	
	private TextView txt_weibo;
	private TextView txt_web;
	private TextView txt_bbs;
	private TextView txt_hot_line;
	private TextView txt_hot_line2;
	private TextView txt_email;

	public OptionCopyRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.option_copyright, this,
				true);
		this.context = context;
		init();
	}

	/**
	 * If getPackageInfo throws, all four values stay null; if only getApplicationInfo throws,
	 * version and engine version are already set but the two build fields stay null.
	 */
	void init() {
		String version = null;
		String engineVersion = null;
		String svnversion = null;
		String svnpath = null;
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			engineVersion = NaviManager.getNaviManager().getNaviController()
					.getEngineVersion();
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// The leading space and parentheses are added here, so the display line below needs no
			// separators of its own.
			svnversion = " ("+appInfo.metaData.get("SVN_VERSION")+")";
			svnpath = appInfo.metaData.getString("SVN_PATH");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txt_SoftVersion = (TextView) findViewById(R.id.option_copyright_softversion);
		// A build path containing "tags" shows only the version name, and any other path appends
		// the build number and path on a second line; for example, version "2.1", build 812 and
		// path "branches/dev" give "2.1", a newline, then " (812)branches/dev". A null path, as
		// after a failed lookup, also takes the short form.
		if(svnpath != null && !svnpath.contains("tags")){
			txt_SoftVersion.setText(version+"\n"+svnversion+svnpath);
		}else{
			txt_SoftVersion.setText(version);
		}
		txt_EngineerVersion = (TextView) findViewById(R.id.option_copyright_engineerversion);
		txt_EngineerVersion.setText(engineVersion);

		TextView txt_dataversion = (TextView) findViewById(R.id.option_copyright_dataversion);
		txt_dataversion.setText(DataManager.getDataVersion());
		
		txt_weibo = (TextView) findViewById(R.id.txt_option_weibo);
		txt_weibo.setText(Html.fromHtml("<u>@示例出行</u>"));
		
		txt_web = (TextView)findViewById(R.id.txt_option_website);
		txt_bbs = (TextView) findViewById(R.id.txt_option_bbs);
		txt_hot_line = (TextView) findViewById(R.id.txt_option_hot_line);
		txt_hot_line2 = (TextView) findViewById(R.id.txt_option_hot_line2);
		txt_email = (TextView) findViewById(R.id.txt_option_email);

		txt_web.setText(Html.fromHtml("<u>http://mobile.navapp.example</u>"));
		txt_bbs.setText(Html.fromHtml("<u>http://bbs.navapp.example</u>"));
		txt_hot_line.setText(Html.fromHtml("<u>4000000001</u>"));
		txt_hot_line2.setText(Html.fromHtml("<u>01000000002</u>"));
		txt_email.setText(Html.fromHtml("<u>support@navapp.example</u>"));

	}

	/**
	 * Must be called after construction, which is when init has found the rows; the listener
	 * receives the clicked row and can switch on its id.
	 */
	public void setTxtClick(View.OnClickListener ocl) {
		txt_weibo.setOnClickListener(ocl);
		txt_web.setOnClickListener(ocl);
		txt_bbs.setOnClickListener(ocl);
		txt_hot_line.setOnClickListener(ocl);
		txt_hot_line2.setOnClickListener(ocl);
		txt_email.setOnClickListener(ocl);
	}
}
