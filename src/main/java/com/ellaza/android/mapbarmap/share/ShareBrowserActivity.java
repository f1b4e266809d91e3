/*
 * Full-screen viewer for the temporary share picture at ShareFactoryUtil.SHAREPIC_TEMP_PATH, which
 * closes when the image is tapped. onCreate builds the view and registers a CloseReceiver for the
 * close broadcast action, and onDestroy unregisters it. onResume and onPause report the activity
 * to the analytics agent.
 */
package com.ellaza.android.mapbarmap.share;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.CloseReceiver;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.IOUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ShareBrowserActivity extends Activity {
	
	private CloseReceiver closeReceiver ;
	
	private void init() {
		setContentView(R.layout.share_home_browser);
		findViewById(R.id.share_home_image_id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareBrowserActivity.this.finish();
			}
		});
		
		// If the file is absent, no image is set here.
		File file = new File(ShareFactoryUtil.SHAREPIC_TEMP_PATH);
		if(file.exists())
		{
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The bitmap is decoded only to read its size; the view itself loads the picture again
			// from the file URI below.
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			IOUtils.closeStream(fis);
			// A portrait image, for example 600 by 800, gets MATCH_PARENT in both dimensions;
			// landscape or undecodable images keep the layout's own params.
			if (bitmap != null && bitmap.getWidth() < bitmap.getHeight()) {
				((ImageView)findViewById(R.id.share_home_image_id)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			((ImageView)findViewById(R.id.share_home_image_id)).setImageURI(Uri.fromFile(file));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		closeReceiver = new CloseReceiver();
		closeReceiver.setActivity(this);
		IntentFilter filter  = new IntentFilter();
		filter.addAction("com.ellaza.android.mapbarmap.closeReceiver");
		this.registerReceiver(closeReceiver,filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate.
		if(closeReceiver!=null)
			this.unregisterReceiver(closeReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
