/*
 * Shows the prize result screen reached after a successful code redemption. The constructor takes
 * the prize type from the ViewPara's arg1 and the invite code from its arg3. initView later binds
 * the layout, writes the invite code into its text view and, for type 2, swaps in the voucher
 * title and middle text and reveals a tappable link line. Tapping that line opens a fixed web
 * address through an ACTION_VIEW intent. initView depends on the fields the constructor set, so it
 * must run after construction.
 */
package com.ellaza.android.mapbarmap.move.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;

public class MoveLuckyEvent extends SearchViewEventAbs {
	private TextView movelucky_text_title;
	private TextView movelucky_text_invitecode;
	/**中间显示*/
	private TextView movelucky_text_mid;
	private TextView movelucky_text_midurl;
	private Button moveinfo_btn_shar;
	private TitleBar title;
	/**邀请码*/
	private String invite_code=null;
	/**大本营类型 1、免费观影票 2、反5元代金券*/
	private int type=1;
	
	/**
	 * Shared by the share button and the link text, but only the link text's id has a case; that
	 * case opens the fixed address with whatever app handles ACTION_VIEW, started from context.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.movelucky_text_midurl://URL点击
				Uri uri = Uri.parse("http://short.example/odUCg2O");  
	        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	        	context.startActivity(intent); 
				break;

			}

		}

	};
	
	

	/**
	 * MoveMainEvent.showMoveLuckyView fills these fields. For example, arg1=2 and arg3 set to the
	 * server's invite_code give the voucher screen showing that code.
	 */
	public MoveLuckyEvent(ModType type, ViewPara style, IActivityProxy activity) {
		super(type, style, activity);
		this.type=style.arg1;
		invite_code=style.arg3;
	}
	

	private void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** 开始共享——数据*/
	private void startNewShare(String url) {
		

	}


	/**
	 * Locks the screen to portrait, then looks up every widget in parentView. Each lookup needs
	 * the movelucky layout to be inflated, because the calls made on the returned views would
	 * otherwise fail.
	 */
	public void initView() {
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		title = (TitleBar) parentView.findViewById(R.id.movelucky_title_layout);
		title.setTitle("中奖信息查询");
		title.setOnActionListener(new TitleBar.OnActionListener() {

			@Override
			public void onClickRight() {

			}

			@Override
			public void onClickLeft() {
				keyBack();
			}
		});
		
		moveinfo_btn_shar=(Button)parentView.findViewById(R.id.movelucky_btn_shar);
		moveinfo_btn_shar.setOnClickListener(onclick);
		
		movelucky_text_title=(TextView)parentView.findViewById(R.id.movelucky_text_title);
		
		movelucky_text_invitecode=(TextView)parentView.findViewById(R.id.movelucky_text_invitecode);
		movelucky_text_invitecode.setText(invite_code);
		
		movelucky_text_mid=(TextView)parentView.findViewById(R.id.movelucky_text_mid);
		
		movelucky_text_midurl=(TextView)parentView.findViewById(R.id.movelucky_text_midurl);
		movelucky_text_midurl.setOnClickListener(onclick);
		
		// Only type 2 rewrites the title and middle text and makes the link line visible. For type
		// 1 or any other value, the layout's own texts and visibility stay as they are.
		if (type==2) {
			//5元影票代金券
			movelucky_text_title.setText("恭喜您获得5元影票代金券一张");
			movelucky_text_mid.setText("有效期：8月9日-8月30日，请" +
					"点击登录网易电影票使用：");
			movelucky_text_midurl.setVisibility(View.VISIBLE);
			
		}	
	}

	@Override
	public boolean keyBack() {
		return super.keyBack();
	}

}
